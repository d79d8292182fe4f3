/*
 * Compiles the forms of set into AndroidHSet commands. handleKeyword passes over the via skip and
 * then dispatches on the next word: title, status, background, options, url and text each go to a
 * direct constructor or a helper, while a symbol is matched by handler type as a location, a
 * browser or a map. Each path checks the remaining words in order and returns null, usually after
 * a warning that shows the expected syntax, when a word or a handler type does not match.
 * setBackground fills the colour fields and passes them to AndroidHSet along with the chosen
 * target.
 */
package pro.zalmelio.easycoder.android.keyword;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.android.handler.AndroidHBrowser;
import pro.zalmelio.easycoder.android.handler.AndroidHButton;
import pro.zalmelio.easycoder.android.handler.AndroidHImageView;
import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.android.handler.AndroidHPanel;
import pro.zalmelio.easycoder.android.handler.AndroidHSet;
import pro.zalmelio.easycoder.android.handler.AndroidHStage;
import pro.zalmelio.easycoder.android.handler.AndroidHTextView;
import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidKSet extends ECKHandler {

	/**
	 * Colour variable that setBackground takes from a target symbol whose handler is a
	 * GraphicsHColor.
	 */
	private GraphicsHColor color;
	/**
	 * The alpha, red, green and blue specs are set by setBackground, either from four values after
	 * color or colour or from a parsed colour name with alpha fixed at 255.
	 */
	private ECVSpec alpha = null;
	private ECVSpec red = null;
	private ECVSpec green = null;
	private ECVSpec blue = null;

	@Override
	public ECHHandler handleKeyword() throws ECException {
		skip("the");
		if (tokenIs("title")) {
			skip("to");
			return new AndroidHSet(programLine, "title", getValue());

		} else if (tokenIs("status")) {
			return setTitle();

		} else if (tokenIs("background")) {
			return setBackground();

		} else if (tokenIs("options")) {
			return setOptions();

		} else if (tokenIs("url")) {
			return setUrl();

		} else if (tokenIs("text")) {
			return setText();

		} else if (isSymbol()) {
			// A location can be set from another location, a ZalmelioHStep, here, the location of
			// {value}, or the message location.
			if (getHandler() instanceof AndroidHLocation) {
				AndroidHLocation location = (AndroidHLocation) getHandler();
				getNextToken();
				if (tokenIs("to")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof AndroidHLocation) {
							return new AndroidHSet(programLine, location,
									(AndroidHLocation) getHandler());
						} else if (getHandler() instanceof ZalmelioHStep) {
							return new AndroidHSet(programLine, location,
									(ZalmelioHStep) getHandler());
						}
					} else {
						// Non-symbol sources are passed to AndroidHSet as a keyword string, here
						// or message, or as the value spec read after of.
						if (tokenIs("here")) {
							return new AndroidHSet(programLine, location,
									"here");
						} else if (tokenIs("the")) {
							getNextToken();
							if (tokenIs("location")) {
								getNextToken();
								if (tokenIs("of")) {
									return new AndroidHSet(programLine,
											location, getNextValue());
								}
							} else if (tokenIs("message")) {
								getNextToken();
								if (tokenIs("location")) {
									return new AndroidHSet(programLine,
											location, "message");
								}
							}
						}
					}
				}
				warning(this,
						"Did you mean \"set {location} to the location of {nickname}\"?");
			} else if (getHandler() instanceof AndroidHBrowser) {
				AndroidHBrowser browser = (AndroidHBrowser) getHandler();
				getNextToken();
				// A browser accepts shortcode, url or text followed by to and a value, and the
				// property name is passed on as a string.
				if (tokenIs("shortcode")) {
					skip("to");
					return new AndroidHSet(programLine, browser, "shortcode",
							getValue());
				} else if (tokenIs("url")) {
					skip("to");
					return new AndroidHSet(programLine, browser, "url",
							getValue());
				} else if (tokenIs("text")) {
					skip("to");
					return new AndroidHSet(programLine, browser, "text",
							getValue());
				}
				warning(this,
						"Did you mean \"set {browser} shortcode/url/text to {value}\"?");
			} else if (getHandler() instanceof AndroidHMap) {
				AndroidHMap map = (AndroidHMap) getHandler();
				getNextToken();
				if (tokenIs("to")) {
					ECVSpec zoom = new ECVConstant(16L);
					// Both accepted forms, {location} zoom {z} and here zoom {z}, require the word
					// zoom and take the value that follows it.
					getNextToken();
					if (isSymbol()
							&& getHandler() instanceof AndroidHLocation) {
						AndroidHLocation location = (AndroidHLocation) getHandler();
						getNextToken();
						if (tokenIs("zoom")) {
							zoom = getNextValue();
							return new AndroidHSet(programLine, map, location,
									zoom);
						}
					} else if (tokenIs("here")) {
						getNextToken();
						if (tokenIs("zoom")) {
							zoom = getNextValue();
							return new AndroidHSet(programLine, map, zoom);
						}
					}
				}
				warning(this,
						"Did you mean \"set {map} to {location}/here zoom {zoom}\"?");
			}
		}

		return null;
	}

	private ECHHandler setTitle() throws ECException {
		skip("to");
		return new AndroidHSet(programLine, "title", getValue());
	}

	/**
	 * Handles three targets: the screen via background color, a panel, and a stage. Panels and
	 * stages take a GraphicsHColor symbol, the word color or colour followed by four values, or a
	 * colour name with an optional percentage.
	 */
	private ECHHandler setBackground() throws ECException {
		getNextToken();

		if (tokenIs("color") || tokenIs("colour")) {
			getNextToken();
			if (tokenIs("to")) {
				// The colour comes from Tools.getColor as an int, and the int is stored in the
				// setting.
				int color = Tools.getColor(compiler);
				return new AndroidHSet(programLine, color);
			}
			warning(this, "Did you mean \"set the background color to {color}\"?");
		} else {
			if (tokenIs("of")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHPanel) {
						AndroidHPanel panel = (AndroidHPanel) getHandler();
						skip("to");
						if (isSymbol()) {
							if (getHandler() instanceof GraphicsHColor) {
								color = (GraphicsHColor) getHandler();
							}
							return new AndroidHSet(programLine, panel, color, null, null, null, null);
						} else {
							if (tokenIs("color") || tokenIs("colour")) {
								alpha = getNextValue();
								red = getNextValue();
								green = getNextValue();
								blue = getNextValue();
							} else {
								ECColor nc = new ECColor();
								if (nc.parse(getToken())) {
									getNextToken();
									String token = getToken();
									// A following token such as 50% gives nc.scale(50); any other
									// token is pushed back with unGetToken so the next statement
									// still sees it, and a token such as x% makes Integer.parseInt
									// throw NumberFormatException.
									if (token.endsWith("%")) {
										int percentage = Integer.parseInt(token
												.substring(0, token.indexOf("%")));
										nc.scale(percentage);
									} else
										unGetToken();
									// Named colours become constants with alpha 255 and the red,
									// green and blue parsed from the name.
									alpha = new ECVConstant(255L);
									red = new ECVConstant(nc.getRed());
									green = new ECVConstant(nc.getGreen());
									blue = new ECVConstant(nc.getBlue());
								}
							}
							return new AndroidHSet(programLine,
									panel, color, alpha, red,
									green, blue);
						}
					} else if (getHandler() instanceof AndroidHStage) {
						AndroidHStage stage = (AndroidHStage) getHandler();
						getNextToken();
						if (tokenIs("to")) {
							getNextToken();
							if (isSymbol()) {
								if (getHandler() instanceof GraphicsHColor) {
									color = (GraphicsHColor) getHandler();
									return new AndroidHSet(programLine, stage,
											color, null, null, null, null, null);
								}
								// A stage accepts only a GraphicsHColor symbol, and any other
								// symbol is reported as an inappropriate type.
								inappropriateType();
								return null;
							} else {
								if (tokenIs("color") || tokenIs("colour")) {
									alpha = getNextValue();
									red = getNextValue();
									green = getNextValue();
									blue = getNextValue();
									// The stage constructor takes the four channels in its last
									// four places, after two null slots.
									return new AndroidHSet(programLine, stage, null,
											null, alpha, red, green, blue);
								}
								ECColor nc = new ECColor();
								if (nc.parse(getToken())) {
									getNextToken();
									String token = getToken();
									if (token.endsWith("%")) {
										int percentage = Integer.parseInt(token
												.substring(0, token.indexOf("%")));
										nc.scale(percentage);
									} else
										unGetToken();
									// A named colour goes to the stage as the ECColor itself
									// rather than as channel constants.
									return new AndroidHSet(programLine, stage, null,
											nc, null, null, null, null);
								}
							}
						}
					}
				}
			}
			// Reached when of, the target symbol or the colour form fails to match.
			warning(this,
					"Did you mean \"set the background of {item} to {color}\"?");
		}
		return null;
	}

	/**
	 * Parses the current token as a colour name, with the same optional percentage step as
	 * setBackground, and returns null when the token is not a colour name.
	 */
	private ECColor getNamedColor() throws NumberFormatException, ECException {
		ECColor nc = new ECColor();
		if (nc.parse(getToken())) {
			getNextToken();
			String token = getToken();
			if (token.endsWith("%")) {
				int percentage = Integer.parseInt(token.substring(0, token
						.indexOf("%")));
				nc.scale(percentage);
			} else
				unGetToken();
		} else
			nc = null;
		return nc;
	}

	/**
	 * Collects the value of each option word into a list, and the menu word may be left out; set
	 * options menu option "Yes" option "No" yields two values, and no option words yield an empty
	 * list.
	 */
	private ECHHandler setOptions() throws ECException {
		List<ECVSpec> options = new ArrayList<ECVSpec>();
		getNextToken();
		if (!tokenIs("menu")) {
			unGetToken();
		}
		while (true) {
			getNextToken();
			if (tokenIs("option")) {
				options.add(getNextValue());
			} else
				break;
		}
		// The loop stops on the first word that is not option, and that word is pushed back for
		// the next statement.
		unGetToken();
		return new AndroidHSet(programLine, options);
	}

	/**
	 * Only an image view target is accepted, and its url is the value read after to.
	 */
	private ECHHandler setUrl() throws ECException {
		getNextToken();
		if (tokenIs("of")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHImageView) {
				skip("to");
				return new AndroidHSet(programLine,
						(AndroidHImageView) getHandler(), getValue());
			}
		}
		warning(this, "Did you mean \"set the url of {imageview} to {url}\"?");
		return null;
	}

	/**
	 * Text can be set on a text view or on a button, and both build a text setting from the value
	 * read after to.
	 */
	private ECHHandler setText() throws ECException {
		getNextToken();
		if (tokenIs("of")) {
			getNextToken();
			if (isSymbol()) {
				if (getHandler() instanceof AndroidHTextView) {
					skip("to");
					return new AndroidHSet(programLine, "text",
							(AndroidHTextView) getHandler(), getValue());
				} else if (getHandler() instanceof AndroidHButton) {
					skip("to");
					return new AndroidHSet(programLine, "text",
							(AndroidHButton) getHandler(), getValue());
				}
			}
		}
		warning(this, "Did you mean \"set the text of {textview} to {text}\"?");
		return null;
	}

}
