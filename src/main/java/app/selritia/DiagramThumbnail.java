/*
 * Supplies DiagramImage with the thumbnail file that ThumbnailStore returns for the diagram ID and
 * "l", labelled as a diagram; commit mails and posts that are not topics use it.
 */
package app.selritia;

import com.vp.vpserver.server.model.TWPublishDiagram;

import java.io.IOException;

import org.orm.PersistentException;

import server.publish.ThumbnailStore;

public class DiagramThumbnail
        extends DiagramImage
{
    public DiagramThumbnail(String serverUrl, TWPublishDiagram diagram) throws PersistentException, IOException
    {
        super(serverUrl, diagram, ThumbnailStore.getInstance().getThumbnailFile(diagram.getDiagramId(), "l"));
    }

    @Override protected String getTypeLabel() {return "diagram";}
}
