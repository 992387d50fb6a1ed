/*
 * Holds what a notification mail needs to show one picture inline: the image file, its Content-ID
 * and matching cid: URL, a display size, and the diagram's link and name. Subclasses choose which
 * file to pass in. The constructor reads that file to scale the size, or records a null file and
 * zero size when the file is absent.
 */
package app.selritia;

import com.vp.vpserver.server.model.TWPublishDiagram;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.cloud.CloudContext;
import common.logging.ErrorLogger;

/**
 * An image file ready to embed in SelriTia email
 */
abstract class DiagramImage
{
    final public File   imageFile;
    final public String imageId;      // img id
    final public String imageUrl;     // URL of the img html tag variable ${diagram-image-url}
    final public String mimeType = "image/png";
    final public String imageWidth;
    final public String imageHeight;
    final public String diagramUrl;
    final public String diagramName;

    //the image's category, e.g. diagram or topic
    protected abstract String getTypeLabel();

    DiagramImage(String serverUrl, TWPublishDiagram diagram, File imageFile) throws IOException
    {
        if(imageFile.exists())
        {
            this.imageFile = imageFile;
            final BufferedImage image = ImageIO.read(imageFile);

            double w = image.getWidth();
            double h = image.getHeight();
            final double MAX_THUMBNAIL_WIDTH = 120;
            // Width is capped at 120 and height is scaled by the same ratio, but the image is
            // never enlarged: 480x300 gives ratio 0.25 and 120x75, while 100x80 keeps ratio 1.
            double ratio = Math.min(1, MAX_THUMBNAIL_WIDTH/w);
            this.imageWidth = String.valueOf( (int)Math.floor(w*ratio) );
            this.imageHeight = String.valueOf( (int)Math.floor(h*ratio) );
        }
        else
        {
            // A null file tells the mail builders not to attach the image.
            this.imageFile = null;
            this.imageHeight = "0";
            this.imageWidth = "0";

            ErrorLogger.logError("Thumbnail for SelriTia email not exists " + imageFile.getAbsolutePath() + ", diagramId = " + diagram.getDiagramId() + ", orgId = " + diagram.getOrgId());
        }
        this.imageId = "diagramThumbnail";
        // The builders set the attachment's Content-ID to "<diagramThumbnail>", and this cid: URL
        // in the HTML img tag points to that part.
        this.imageUrl = "cid:" + this.imageId;
        this.diagramUrl = CloudContext.getBaseUrl() + "selritia.jsp#did=" + diagram.getDiagramId();
        this.diagramName = diagram.getName();
    }
}
