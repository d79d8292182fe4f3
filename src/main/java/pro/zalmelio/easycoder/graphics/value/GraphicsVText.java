package pro.zalmelio.easycoder.graphics.value;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHText;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The property value class for Graphics
 *
 */
public class GraphicsVText extends ECVSpec {
	private static final long serialVersionUID = 1L;

	private GraphicsHText text;

	public GraphicsVText(GraphicsHText text) {
		this.text = text;
	}
	
	@Override
	public Boolean isNumeric() {
		return false;
	}

	/**
	 * Always yields 0. The content is only available through getStringValue, which returns null
	 * when no text handler is held.
	 */
	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		return text != null ? text.getText() : null;
	}

}
