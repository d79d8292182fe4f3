/*
 * Compiles graphics values in script expressions. After an optional 'the', a keyword picks the
 * value. 'true' becomes the constant 1. 'text', 'width', 'height', 'left', 'right', 'top' and
 * 'bottom' each skip 'of', then need a symbol whose handler is of the matching type. 'color' or
 * 'colour' reads a literal color, and a bare color symbol is wrapped as a value; other tokens give
 * null.
 */
package pro.zalmelio.easycoder.graphics;

import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.android.handler.AndroidHStage;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetValue;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHText;
import pro.zalmelio.easycoder.graphics.value.GraphicsVBottom;
import pro.zalmelio.easycoder.graphics.value.GraphicsVColor;
import pro.zalmelio.easycoder.graphics.value.GraphicsVHeight;
import pro.zalmelio.easycoder.graphics.value.GraphicsVLeft;
import pro.zalmelio.easycoder.graphics.value.GraphicsVRight;
import pro.zalmelio.easycoder.graphics.value.GraphicsVText;
import pro.zalmelio.easycoder.graphics.value.GraphicsVTop;
import pro.zalmelio.easycoder.graphics.value.GraphicsVWidth;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsCGetValue extends ECGetValue
{
	/**
	 * Retrieves a graphics value from the script
	 */
	@Override
	public ECVSpec getValue(ECCompiler compiler) throws ECException
	{
		this.compiler = compiler;

		if (tokenIs("the"))
		{
			getNextToken();
		}
		// This is tested after 'the' is dropped, so 'the true' also gives 1.
		if (tokenIs("true"))
		{
			return new ECVConstant(1L);
		}

		if (tokenIs("text"))
		{
			skip("of");
			if (isSymbol() && getHandler() instanceof GraphicsHText)
			{
				return new GraphicsVText((GraphicsHText) getHandler());
			}

		}
		else
			if (tokenIs("width"))
			{
				skip("of");
				// Width and height accept either an actor or a stage handler; the position
				// keywords below accept actors only.
				if (isSymbol())
				{
					if (getHandler() instanceof GraphicsHActor)
					{
						return new GraphicsVWidth((GraphicsHActor) getHandler());
					}
					if (getHandler() instanceof AndroidHStage)
					{
						return new GraphicsVWidth((AndroidHStage) getHandler());
					}
				}

			}
			else
				if (tokenIs("height"))
				{
					skip("of");
					if (isSymbol())
					{
						if (getHandler() instanceof GraphicsHActor)
						{
							return new GraphicsVHeight((GraphicsHActor) getHandler());
						}
						if (getHandler() instanceof AndroidHStage)
						{
							return new GraphicsVHeight((AndroidHStage) getHandler());
						}
					}

				}
				else
					if (tokenIs("left"))
					{
						skip("of");
						if (isSymbol() && getHandler() instanceof GraphicsHActor)
						{
							return new GraphicsVLeft((GraphicsHActor) getHandler());
						}
					}
					else
						if (tokenIs("right"))
						{
							skip("of");
							if (isSymbol() && getHandler() instanceof GraphicsHActor)
							{
								return new GraphicsVRight((GraphicsHActor) getHandler());
							}
						}
						else
							if (tokenIs("top"))
							{
								skip("of");
								if (isSymbol() && getHandler() instanceof GraphicsHActor)
								{
									return new GraphicsVTop((GraphicsHActor) getHandler());
								}
							}
							else
								if (tokenIs("bottom"))
								{
									skip("of");
									if (isSymbol() && getHandler() instanceof GraphicsHActor)
									{
										return new GraphicsVBottom((GraphicsHActor) getHandler());
									}
								}
								else
									if (tokenIs("color") || tokenIs("colour"))
									{
										// Tools.getColor reads the color from the compiler's
										// tokens, and the result is wrapped as a constant color
										// value.
										return new GraphicsVColor(new ECVConstant(Tools.getColor(compiler)));
									}
									else
										if (isSymbol() && getHandler() instanceof GraphicsHColor)
										{
											return new GraphicsVColor((GraphicsHColor) getHandler());
										}

		// This is also reached when a keyword matched but the symbol after 'of' had the wrong
		// handler type; the 'of' has already been consumed by then.
		return null;
	}
}
