/*
 * Supplies DiagramImage with the file TopicImages returns for the post's topic content ID;
 * SelriTiaMail picks this for posts of type TOPIC instead of the diagram thumbnail.
 */
package app.selritia;

import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublisherUpdate;

import java.io.IOException;

/**
 * An image file ready to embed in SelriTia email
 */
public class TopicThumbnail
        extends DiagramImage
{
    public TopicThumbnail(String serverUrl, TWPublishDiagram diagram, TWPublisherUpdate post) throws IOException
    {
        super(serverUrl, diagram, TopicImages.getImageFile(post.getTopicContent().getTopicContentId()));
    }

    @Override protected String getTypeLabel() {return "topic";}
}
