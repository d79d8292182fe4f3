/*
 * Runtime step shared by several "set" commands. Each constructor fills a different group of
 * fields, and execute acts on the first non-null target in a fixed order: actor colours, circle
 * size or location, text content, window title, then image source. The title is applied on the UI
 * thread. The image source passes pc+1 onward and returns 0.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHSet extends ECHHandler {
    private static final long serialVersionUID = 1L;

    // Title
    private String type;
	private ECVSpec data;
	
	// Actor
	private GraphicsHActor actor;
	private GraphicsHColor color;
	private ECVSpec alpha;
	private ECVSpec red;
	private ECVSpec green;
	private ECVSpec blue;
	
	// Circle
	private GraphicsHCircle circle;
    private ECVSpec size;
    private ECVSpec x;
    private ECVSpec y;
 
    // Image
    private GraphicsHImage image;
    private String attribute;
    
    // Text
    private GraphicsHText textField;
    private ECVSpec text;

	/**
	 * Used for the title form: all targets stay null, so execute reaches the type branch, which
	 * acts only when type is "title".
	 */
	public GraphicsHSet(int line, String type, ECVSpec data) {
		super(line);
		this.type = type;
		this.data = data;
	}
	
    public GraphicsHSet(int line, GraphicsHCircle circle, ECVSpec size) {
        super(line);
        this.circle = circle;
        this.type = "size";
        this.size = size;
    }
    
    public GraphicsHSet(int line, GraphicsHCircle circle, ECVSpec x, ECVSpec y) {
        super(line);
        this.circle = circle;
        this.type = "location";
        this.x = x;
        this.y = y;
    }

    /**
     * type stays null here, which is harmless because the textField branch is checked before the
     * type branch.
     */
    public GraphicsHSet(int line, GraphicsHText textField, ECVSpec text) {
        super(line);
        this.textField = textField;
        this.text = text;
    }

    /**
     * type is expected to be "fill" or "outline"; any other value makes execute do nothing but
     * advance.
     */
    public GraphicsHSet(int line, GraphicsHActor actor, String type, GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) {
        super(line);
        this.actor = actor;
        this.type = type;
        this.color = color;
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * type must stay null for this form, because a non-null type would take the title branch
     * before the image branch is reached.
     */
    public GraphicsHSet(int line, GraphicsHImage image, String attribute, ECVSpec source) {
        super(line);
        this.image = image;
        this.attribute = attribute;
        this.data = source;
    }

	@Override
    public int execute() throws ECRException {
		if (actor != null) {
            if (type.equals("fill")) {
                actor.setFillColor(color,alpha,red,green,blue);
            } else if (type.equals("outline")) {
                actor.setOutlineColor(color,alpha,red,green,blue);
		    }
		} else if (circle != null) {
            if (type.equals("size")) {
                circle.setSize(size);
            } else {
                circle.setLocation(x, y);
            }
        } else if (textField != null) {
		    if (text != null) {
                textField.setText(text);
		    }
		} else if (type != null) {
			if (type.equals("title")) {
                // This is run on the UI thread
				ScriptOwner.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							try {
                                ScriptOwner.setTitle(data.getStringValue());
							} catch (ECRException e) {}
						}
					});
			}
		} else if (image != null && "source".equals(attribute)) {
		    // The image receives pc+1 as the counter to continue from, and execute returns 0 here
		    // rather than the next counter.
		    image.setUrl(data, pc+1);
		    return 0;
		}
		return pc + 1;
	}
}
