/*
 * Compiles create statements for the screen, for a view variable placed in a parent, and for a
 * location variable. handleKeyword picks one create method from the runtime handler class of the
 * named variable. Each of those methods checks the "in <parent>" clause, collects optional clauses
 * into the props map, mostly through getProperties, and returns an AndroidHCreate. If the pattern
 * fails, the method logs a warning that shows the expected syntax and returns null. props and
 * inputTypeIndex are instance fields that are never reset, so values collected by one
 * handleKeyword call stay there for any later call on the same object.
 */
package pro.zalmelio.easycoder.android.keyword;

import java.util.HashMap;
import java.util.Map;

import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.android.handler.AndroidHBrowser;
import pro.zalmelio.easycoder.android.handler.AndroidHButton;
import pro.zalmelio.easycoder.android.handler.AndroidHCheckbox;
import pro.zalmelio.easycoder.android.handler.AndroidHCreate;
import pro.zalmelio.easycoder.android.handler.AndroidHEditText;
import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.android.handler.AndroidHImageView;
import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.android.handler.AndroidHPanel;
import pro.zalmelio.easycoder.android.handler.AndroidHScroller;
import pro.zalmelio.easycoder.android.handler.AndroidHSeparator;
import pro.zalmelio.easycoder.android.handler.AndroidHSpinner;
import pro.zalmelio.easycoder.android.handler.AndroidHStage;
import pro.zalmelio.easycoder.android.handler.AndroidHTextView;
import pro.zalmelio.easycoder.android.handler.AndroidHView;
import pro.zalmelio.easycoder.android.handler.AndroidHWidget;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

public class AndroidKCreate extends ECKHandler {
	/**
	 * Maps property names to value specs and is handed as-is to AndroidHCreate; keys include plain
	 * names plus derived ones such as "layout gravity", "mapType", "widget_type", "inputType0" and
	 * "entry0".
	 */
	private Map<String, ECVSpec> props;
	/**
	 * Null until the first inputType clause is read, then counts up so that each inputType gets
	 * its own numbered key.
	 */
	private Integer inputTypeIndex;

	public AndroidKCreate() {
		props = new HashMap<String, ECVSpec>();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// Stays null unless the screen form matches; every variable branch returns directly.
		ECHHandler result = null;

		// create screen
		// create <view>
		// create <view>
		// create panel/scroller/map/view in screen/panel/scroller

		getNextToken();
		if (tokenIs("screen")) {
			result = createScreen();
		} else if (isSymbol()) {
			if (getHandler() instanceof AndroidHPanel) {
				return createPanel();
			} else if (getHandler() instanceof AndroidHScroller) {
				return createScroller();
			} else if (getHandler() instanceof AndroidHEditText) {
				return createEditText();
			} else if (getHandler() instanceof AndroidHMap) {
				return createMap();
			} else if (getHandler() instanceof AndroidHTextView) {
				return createTextView();
			} else if (getHandler() instanceof AndroidHImageView) {
				return createImageView();
			} else if (getHandler() instanceof AndroidHCheckbox) {
				return createCheckbox();
			} else if (getHandler() instanceof AndroidHButton) {
				return createButton();
			} else if (getHandler() instanceof AndroidHBrowser) {
				return createBrowser();
			} else if (getHandler() instanceof AndroidHMap) {
				return createMap();
			} else if (getHandler() instanceof AndroidHSpinner) {
				return createSpinner();
			} else if (getHandler() instanceof AndroidHSeparator) {
				return createSeparator();
			} else if (getHandler() instanceof AndroidHGallery) {
				return createGallery();
			} else if (getHandler() instanceof AndroidHWidget) {
				return createWidget();
			} else if (getHandler() instanceof AndroidHStage) {
				return createStage();
			} else if (getHandler() instanceof AndroidHLocation) {
				return createLocation();
			}
		}
		// Holds the screen handler, or null when the word is neither "screen" nor a variable, or
		// when the variable's handler matches none of the listed types.
		return result;
	}

	/**
	 * Reads any sequence of name, title and theme clauses in any order; a repeated clause replaces
	 * the earlier value in props.
	 */
	private ECHHandler createScreen() throws ECException {
		// create screen
		while (true) {
			getNextToken();
			if (tokenIs("name")) {
				props.put("name",getNextValue());
			} else if (tokenIs("title")) {
				props.put("title",getNextValue());
			} else if (tokenIs("theme")) {
				props.put("theme",getNextValue());
			} else {
				break;
			}
		}
		// The loop reads one token past the last clause, and pushing it back leaves that token for
		// whatever parses next.
		unGetToken();
		return new AndroidHCreate(programLine, props);
	}
	
	/**
	 * A panel may go straight in the screen, which is passed on as a null parent, or inside an
	 * existing panel, scroller or map; any other parent falls through to the warning.
	 */
	private ECHHandler createPanel() throws ECException {
    	AndroidHPanel panel = (AndroidHPanel)getHandler();
		// create panel in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (tokenIs("screen")) {
				getProperties(panel);
				return new AndroidHCreate(programLine, panel, null, props);
			} else if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				if (parent instanceof AndroidHPanel
				||  parent instanceof AndroidHScroller
				||  parent instanceof AndroidHMap) {
					getProperties(panel);
					return new AndroidHCreate(programLine, panel, parent, props);
				}
			}
		}
		warning(this, "Did you mean \"create {panel} in screen/{panel}/{scroller}/{map}\"?");

		return null;
	}
	
	/**
	 * Accepts the screen, which is passed on as a null parent, or any view variable as the parent.
	 */
	private ECHHandler createScroller() throws ECException {
    	AndroidHScroller scroller = (AndroidHScroller)getHandler();
		// create scroller in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (tokenIs("screen")) {
				getProperties(scroller);
				return new AndroidHCreate(programLine, scroller, null, props);
			} else if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				if (parent instanceof AndroidHView ) {
					getProperties(scroller);
					return new AndroidHCreate(programLine, scroller, parent, props);
				}
			}
		}
		warning(this, "Did you mean \"create {scroller} in {panel}/{scroller}\"?");

		return null;
	}
	
	/**
	 * A map may go in the screen or in a panel or scroller, but not inside another map.
	 */
	private ECHHandler createMap() throws ECException {
    	AndroidHMap map = (AndroidHMap)getHandler();
		// create map in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (tokenIs("screen")) {
				getProperties(map);
				return new AndroidHCreate(programLine, map, null, props);
			} else if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				if (parent instanceof AndroidHPanel
				||  parent instanceof AndroidHScroller) {
					getProperties(map);
					return new AndroidHCreate(programLine, map, parent, props);
				}
			}
		}
		warning(this, "Did you mean \"create {map} in {panel}/{scroller}\"?");

		return null;
	}
	
	/**
	 * Needs a parent view variable, because the word "screen" is not accepted here.
	 */
	private ECHHandler createButton() throws ECException {
    	AndroidHButton button = (AndroidHButton)getHandler();
    	// create button in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(button);
		        // Defaults are applied after the clauses are read, so explicit values win: for
		        // example, "create Btn in Panel label "Go"" ends with text Go, width fill and
		        // height wrap.
		        if (!props.containsKey("width"))
					props.put("width", new ECVStringConstant("fill"));
		        if (!props.containsKey("height"))
					props.put("height", new ECVStringConstant("wrap"));
	    		return new AndroidHCreate(programLine, button, parent, props);
			}
		}
		warning(this, "Did you mean \"create {button} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Same parent rule as buttons but with no default size; align, color, text, textSize, lines
	 * and inputType clauses pass the checks in getProperties.
	 */
	private ECHHandler createTextView() throws ECException {
    	AndroidHTextView textView = (AndroidHTextView)getHandler();
    	// create text in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(textView);
	    		return new AndroidHCreate(programLine, textView, parent, props);
			}
		}
		warning(this, "Did you mean \"create {text} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Properties that getProperties limits to AndroidHTextView apply here only if the edit text
	 * handler is an instance of that class.
	 */
	private ECHHandler createEditText() throws ECException {
    	AndroidHEditText editText = (AndroidHEditText)getHandler();
    	// create edittext in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(editText);
	    		return new AndroidHCreate(programLine, editText, parent, props);
			}
		}
		warning(this, "Did you mean \"create {edittext} in {panel}/{scroller}\"?");
		return null;
	}
	
	private ECHHandler createCheckbox() throws ECException {
    	AndroidHCheckbox checkbox = (AndroidHCheckbox)getHandler();
    	// create checkbox in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(checkbox);
	    		return new AndroidHCreate(programLine, checkbox, parent, props);
			}
		}
		warning(this, "Did you mean \"create {checkbox} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Besides the general layout clauses, browsers accept url and shortcode.
	 */
	private ECHHandler createBrowser() throws ECException {
    	AndroidHBrowser browser = (AndroidHBrowser)getHandler();
    	// create browser in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(browser);
	    		return new AndroidHCreate(programLine, browser, parent, props);
			}
		}
		warning(this, "Did you mean \"create {browser} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Besides the general layout clauses, images accept url and scale.
	 */
	private ECHHandler createImageView() throws ECException {
    	AndroidHImageView imageView = (AndroidHImageView)getHandler();
    	// create image in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(imageView);
	    		return new AndroidHCreate(programLine, imageView, parent, props);
			}
		}
		warning(this, "Did you mean \"create {image} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Unlike the other forms, "in" goes through skip rather than a tested getNextToken, and the
	 * parent check then looks at the current token.
	 */
	private ECHHandler createSeparator() throws ECException {
    	AndroidHSeparator separator = (AndroidHSeparator)getHandler();
    	// create separator in <parent>
			skip("in");
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				// Tags the properties as a separator before getProperties runs; getProperties
				// never writes this key, so the tag stays.
				props.put("widget_type",new ECVStringConstant("separator"));
				getProperties(separator);
	    		return new AndroidHCreate(programLine, separator, parent, props);
			}

		warning(this, "Syntax: create {separator} in {view}\n   width {width} height {height}\n   color red/green/blue etc or color {alpha} {red} {green} {blue}");
		return null;
	}
	
	/**
	 * Spinners bypass getProperties and read only width, height and entry clauses, in any order.
	 */
	private ECHHandler createSpinner() throws ECException {
    	AndroidHSpinner spinner = (AndroidHSpinner)getHandler();
    	// create spinner in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				while (true) {
					getNextToken();
					if (tokenIs("width")) {
						props.put("width",getNextValue());
					} else if (tokenIs("height")) {
						props.put("height",getNextValue());
					} else if (tokenIs("entry")) {
						ECVSpec entry = getNextValue();
			    		// Each entry takes the first free numbered slot, so three entry clauses
			    		// are stored as entry0, entry1 and entry2 in the order they were written.
			    		for (int i = 0 ;; i++ )
			    			if (props.get("entry" + i) == null) {
			    				props.put("entry" + i, entry);
			    				break;
			    			}
					} else {
						break;
					}
				}
				// Returns the word that ended the clause loop to the token stream.
				unGetToken();
	    		return new AndroidHCreate(programLine, spinner, parent, props);
			}
		}
		warning(this, "Did you mean \"create {spinner} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Besides the general layout clauses, galleries accept rows, columns, gap and align.
	 */
	private ECHHandler createGallery() throws ECException {
    	AndroidHGallery gallery = (AndroidHGallery)getHandler();
    	// create gallery in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(gallery);
	    		return new AndroidHCreate(programLine, gallery, parent, props);
			}
		}
		warning(this, "Did you mean \"create {gallery} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Besides the general layout clauses, widgets accept rows, columns, gap, align and a type
	 * word.
	 */
	private ECHHandler createWidget() throws ECException {
    	AndroidHWidget widget = (AndroidHWidget)getHandler();
    	// create widget in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(widget);
	    		return new AndroidHCreate(programLine, widget, parent, props);
			}
		}
		warning(this, "Did you mean \"create {widget} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Stages get only the general layout clauses, since getProperties lists no property specific
	 * to this handler.
	 */
	private ECHHandler createStage() throws ECException {
    	AndroidHStage stage = (AndroidHStage)getHandler();
    	// create stage in <parent>
		getNextToken();
		if (tokenIs("in")) {
			getNextToken();
			if (isSymbol() && getHandler() instanceof AndroidHView ) {
				AndroidHView parent = (AndroidHView)getHandler();
				getProperties(stage);
	    		return new AndroidHCreate(programLine, stage, parent, props);
			}
		}
		warning(this, "Did you mean \"create {stage} in {panel}/{scroller}\"?");
		return null;
	}
	
	/**
	 * Uses its own args map instead of props and takes no parent. The defaults are distance 30,
	 * noRepeat 3600 and multiplier 1, and any distance or "no repeat for" clause replaces them.
	 */
	private ECHHandler createLocation() throws ECException {
    	AndroidHLocation location = (AndroidHLocation)getHandler();
		// create location at <latitude> <longitude>
		ECVSpec latitude;
		ECVSpec longitude;
		Map<String,ECVSpec> args = new HashMap<String,ECVSpec>();
		args.put("distance",new ECVConstant((long)30));
		args.put("noRepeat",new ECVConstant((long)3600));
		args.put("multiplier",new ECVConstant((long)1));
    	while (true) {
    		getNextToken();
    		// "at" and "location" are interchangeable here; latitude and longitude are stored only
    		// when both values parse as non-null.
    		if (tokenIs("at") || tokenIs("location")) {
    			latitude = getNextValue();
    			if (latitude != null) {
    				longitude = getNextValue();
    				if (longitude != null) {
    					args.put("latitude",latitude);
    					args.put("longitude",longitude);
    				}
    			}
    		} else if (tokenIs("distance")) {
    			args.put("distance",getNextValue());
    		} else if (tokenIs("no")) {
				getNextToken();
				if (tokenIs("repeat")) {
					getNextToken();
					if (tokenIs("for")) {
						ECVSpec minutes = getNextValue();
						long multiplier = 1;
						// The unit word scales to seconds, so "no repeat for 2 hours" stores 2
						// with multiplier 3600, which is 7200 seconds; an unknown unit word leaves
						// the multiplier at 1 and is still consumed.
						switch (getNextToken()) {
						case "minutes":
						case "minute":
							multiplier = 60;
							break;
						case "hours":
						case "hour":
							multiplier = 3600;
							break;
						case "days":
						case "day":
							multiplier = 86400;
							break;
						default:
						}
						args.put("noRepeat",minutes);
						args.put("multiplier",new ECVConstant(multiplier));
					}
				}
    		} else {
    			break;
    		}
    	}
    	// The loop stops one token past the last clause, so that token is pushed back.
    	unGetToken();
		return new AndroidHCreate(programLine, location, args);
	}
	
	/**
	 * Reads property clauses until it meets a word that is not a property name, checking each one
	 * against the handler type. A known property that is not allowed for this handler throws an
	 * ECException. Depending on the property, a value is stored either as the raw next token or as
	 * a parsed value spec.
	 */
	private void getProperties(ECHVariableHandler handler) throws ECException {
		Integer mapTypeIndex;
    	while (true) {
			getNextToken();
			String property = getToken();
			switch (property) {
				case "width":
				case "height":
				case "weight":
				case "gravity":
				case "marginLeft":
				case "marginTop":
				case "marginRight":
				case "marginBottom":
					// These values are taken as the raw next token and are not evaluated, so
					// "width fill" stores the string fill.
					props.put(property,new ECVStringConstant(getNextToken()));
					break;
				case "layout":
					getNextToken();
					if (!tokenIs("gravity"))
						throw new ECException("\"layout\" should be followed by \"gravity\"");
					props.put("layout gravity",new ECVStringConstant(getNextToken()));
					break;
				case "background":
					// Tools.getColor is given the compiler to read the colour, and its result is
					// stored as a constant.
					props.put(property,new ECVConstant(Tools.getColor(compiler)));
					break;
				case "align":
					if (handler instanceof AndroidHPanel
					||  handler instanceof AndroidHGallery
					||  handler instanceof AndroidHWidget
					||  handler instanceof AndroidHTextView) {
						props.put(property,new ECVStringConstant(getNextToken()));
						break;
					}
					// Reached only when no allowed handler type matched, because a matching case
					// breaks out before this line.
					throw invalidProperty(property,handler);
				case "orientation":
					if (handler instanceof AndroidHPanel) {
						props.put(property,new ECVStringConstant(getNextToken()));
						break;
					}
					throw invalidProperty(property,handler);
				case "label":
					if (handler instanceof AndroidHButton) {
						// A button shows its label as its text
						props.put("text",getNextValue());
						break;
					}
					throw invalidProperty(property,handler);
				case "color":
					if (handler instanceof AndroidHTextView
					||	handler instanceof AndroidHButton) {
						props.put(property,new ECVConstant(Tools.getColor(compiler)));
						break;
					}
					throw invalidProperty(property,handler);
				case "text":
				case "textSize":
					if (handler instanceof AndroidHTextView
					||	handler instanceof AndroidHButton) {
						props.put(property,getNextValue());
						break;
					}
					throw invalidProperty(property,handler);
				case "lines":
					if (handler instanceof AndroidHTextView) {
						props.put(property,getNextValue());
						break;
					}
					throw invalidProperty(property,handler);
				case "inputType":
					if (handler instanceof AndroidHTextView) {
						if (inputTypeIndex == null)
							inputTypeIndex = 0;
						else
							inputTypeIndex ++;
						// Two inputType clauses produce the keys inputType0 and inputType1.
						String key = property + inputTypeIndex;
						props.put(key,new ECVStringConstant(getNextToken()));
						break;
					}
					throw invalidProperty(property,handler);
				case "shortcode":
					if (handler instanceof AndroidHBrowser) {
						props.put(property,getNextValue());
						break;
					}
					throw invalidProperty(property,handler);
				case "url":
					if (handler instanceof AndroidHImageView
					||  handler instanceof AndroidHBrowser) {
						props.put(property,getNextValue());
						break;
					}
					throw invalidProperty(property,handler);
				case "scale":
					if (handler instanceof AndroidHImageView
					||  handler instanceof AndroidHMap) {
						props.put(property,new ECVStringConstant(getNextToken()));
						break;
					}
					throw invalidProperty(property,handler);
				case "rows":
				case "columns":
				case "gap":
					if (handler instanceof AndroidHGallery
					||  handler instanceof AndroidHWidget) {
						props.put(property,getNextValue());
						break;
					}
					throw invalidProperty(property,handler);
				case "type":
					if (handler instanceof AndroidHWidget) {
						props.put(property,new ECVStringConstant(getNextToken()));
						break;
					}
					if (handler instanceof AndroidHMap) {
						String mapType = getNextToken();
						// Only normal and hybrid are accepted; they map to 0 and 1 and are then
						// stored by name, while any other word throws.
						switch (mapType) {
						case "normal":
							mapTypeIndex = 0;
							break;
						case "hybrid":
							mapTypeIndex = 1;
							break;
						default:
							mapTypeIndex = -1;
							break;
						}
						switch (mapTypeIndex) {
							case 0:
							case 1:
								props.put("mapType",new ECVStringConstant(mapType));
								break;
							default:
								throw new ECException("Invalid map type '" + mapType + "'");
						}
						break;
					}
					throw invalidProperty(property,handler);
				case "center":
				case "centre":
					if (handler instanceof AndroidHMap) {
						getNextToken();
						if (tokenIs("here")) {
							// "center here" is stored as the marker string _here_ under the key
							// "center", whichever spelling was used.
							props.put("center",new ECVStringConstant("_here_"));
							break;
						}
						dontUnderstandToken();
					}
					throw invalidProperty(property,handler);
				default:
					// Not a property: stop reading
					handler = null;
			}
			// The default case clears handler, and that is what ends the loop; allowed properties
			// leave it set.
			if (handler == null)
				break;
    	}
    	// The word that ended the loop is not a property, so it is pushed back for whatever parses
    	// next.
    	unGetToken();
	}

	private ECException invalidProperty(String property, ECHVariableHandler handler) {
		// The message uses the name reported by the handler, such as: Property "orientation" is
		// invalid for "Btn".
		return new ECException("Property \"" + property + "\" is invalid for \"" + handler.getName() + "\".");
	}

}
