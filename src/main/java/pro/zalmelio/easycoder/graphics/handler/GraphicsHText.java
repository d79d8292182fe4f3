/*
 * Runtime variable for a text actor. create builds a core Text tied to the stage, this handler and
 * its name, then applies the position, size and text settings. Every later setter and getText
 * reach that Text through getTextActor, so create must run before any of them. The text is scaled
 * to the width of the script activity's content view.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.R;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.graphics.core.Text;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHText extends GraphicsHActor {
	private static final long serialVersionUID = 1L;

    //------------------------------------------------------------------------------------
    // Initialise a Text
    //------------------------------------------------------------------------------------
	public void create(Stage stage, ECVSpec x, ECVSpec y, ECVSpec width, ECVSpec height, GraphicsHFont font, int align, ECVSpec text, boolean visible, boolean draggable) throws ECRException {
		// This must come first: each setter below reaches the new Text through getActor, which
		// this call supplies.
		super.create(new Text(stage,this,getName()));
		
		setLocation(x,y);
		setSize(width,height);
		
		// font must not be null, since setFont calls font.getFont() directly.
		setFont(font);
		setAlign(align);
		setText(text);
		
		setVisible(visible);
		setDraggable(draggable);
	}
	
    //------------------------------------------------------------------------------------
    // Get the Text actor
    //------------------------------------------------------------------------------------
	public Text getTextActor() throws ECRException {
		// Relies on create having stored a Text as the actor, so the cast matches.
		return (Text)getActor();
	}

    //------------------------------------------------------------------------------------
    // Set the font
    //------------------------------------------------------------------------------------
	protected void setFont(GraphicsHFont font) throws ECRException {
		getTextActor().setFont(font.getFont());
	}
	
    //------------------------------------------------------------------------------------
    // Set the alignment of the text in the field
    //------------------------------------------------------------------------------------
	protected void setAlign(int align) throws ECRException {
		getTextActor().setAlign(align);
	}

    //------------------------------------------------------------------------------------
    // Set the text, scaled to the width of the content view
    //------------------------------------------------------------------------------------
	protected void setText(ECVSpec text) throws ECRException {
		// The scale is the content view's width divided by 1000 as a float. For example, a width
		// of 1080 gives 1.08, and a width of 720 gives 0.72.
		getTextActor().setText(text.getStringValue(),program.getScript().getActivity().findViewById(R.id.content).getWidth()/1000F);
	}
	
    //------------------------------------------------------------------------------------
    // Get the text
    //------------------------------------------------------------------------------------
	public String getText() throws ECRException {
		return getTextActor().getText();
	}

}
