/*
 * Supplies DiagramImage for share mails with the thumbnail file that ThumbnailStore returns for
 * the diagram ID and "l", the same lookup DiagramThumbnail makes, labelled "share diagram".
 */
package app.selritia;

import com.vp.vpserver.server.model.TWPublishDiagram;

import java.io.IOException;

import org.orm.PersistentException;

import server.publish.ThumbnailStore;

public class ShareThumbnail
        extends DiagramImage
{
    public ShareThumbnail(String serverUrl, TWPublishDiagram diagram, Integer publisherId) throws PersistentException, IOException
    {
        super(serverUrl, diagram, ThumbnailStore.getInstance().getThumbnailFile(diagram.getDiagramId(), "l"));
    }

    @Override protected String getTypeLabel() {return "share diagram";}
}
