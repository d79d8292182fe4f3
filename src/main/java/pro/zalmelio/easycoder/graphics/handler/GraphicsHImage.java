/*
 * Creates an Image actor and loads its picture, arranging for the script to resume at a given pc
 * once the source is dealt with. Web addresses go to the image's URL loader together with that pc,
 * while any other source is set directly and the pc is queued at once.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.graphics.core.Image;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHImage extends GraphicsHActor {
    private static final long serialVersionUID = 1L;

    public void create(Stage stage, ECVSpec x, ECVSpec y,
                       ECVSpec width, ECVSpec height,
                       ECVSpec source, String scale,
                       boolean visible, boolean draggable,
                       int nextPC) throws ECRException {
        super.create(new Image(stage, this, getName()));
        setLocation(x,y);
        // Width and height are required here, as in the inherited setSize.
        setSize(width, height);
        setVisible(visible);
        setDraggable(draggable);
        // The source is set last because it queues the continuation, so all other properties are
        // applied before the script is allowed to resume.
        setSource(source, scale, nextPC);
    }

    public Image getImage() throws ECRException {
        return (Image) getActor();
    }


    public void setSource(ECVSpec source, String scale, int nextPC) throws ECRException {
        if (source != null) {
            String src = source.getStringValue();
            if (src != null) {
                // Only these exact lowercase prefixes count as URLs; an uppercase prefix is
                // treated as a local source.
                if (src.startsWith("http://") || src.startsWith("https://")) {
                    getImage().setUrl(src, scale, nextPC);
                } else {
                    getImage().setSource(src, scale);
                    getProgram().addQueue(nextPC);
                }
            }
        } else {
            // With no source at all, the script still resumes at nextPC.
            getProgram().addQueue(nextPC);
        }
    }

    /**
     * Passes the URL string and nextPC to the image; a null spec or a null string leaves the image
     * unchanged.
     */
    public void setUrl(ECVSpec url, int nextPC) throws ECRException {
        if (url != null) {
            String source = url.getStringValue();
            if (source != null) {
                getImage().setUrl(url.getStringValue(), nextPC);
            }
        }
    }

}
