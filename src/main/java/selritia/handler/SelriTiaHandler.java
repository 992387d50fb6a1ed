/*
 * Base for the request handlers, each of which turns a request into a result in handle. It keeps
 * the client refresh hash, which subclasses read directly, and the session id, which they read
 * through sessionId().
 */
package selritia.handler;

import com.vp.selritia.model.TWKSelritiaRequest;
import com.vp.selritia.model.TWKSelritiaResult;
import com.vp.vpserver.client.model.selritia.SelriTiaClientRefreshHash;

public abstract class SelriTiaHandler {
    
    protected SelriTiaClientRefreshHash clientHash;
    private String sessionId;
    
    protected SelriTiaHandler(SelriTiaClientRefreshHash hash, String sessionId) {
        clientHash = hash;
        this.sessionId = sessionId;
    }
    
    protected String sessionId() {
        return sessionId;
    }
    
    public abstract TWKSelritiaResult handle(TWKSelritiaRequest request);    

}
