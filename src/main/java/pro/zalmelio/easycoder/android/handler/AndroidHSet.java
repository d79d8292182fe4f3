/*
 * Carries out the script's set commands for Android views. Each constructor fills only the fields
 * its form needs, and execute picks the action by testing which fields are non-null. colorValue is
 * tested on its own first. Then an else-if chain runs in this order: layout, stage, browser, text
 * view, button, type, options, image view, location, map. The first non-null field in that chain
 * wins. Most branches finish at once and return pc + 1. The image and nickname-location forms
 * return 0 and leave resumption at pc + 1 to their callback or call.
 */
package pro.zalmelio.easycoder.android.handler;

import java.util.List;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.basic.handler.BasicHVariable;
import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.graphics.core.Color;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

public class AndroidHSet extends ECHHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so that null means the integer-colour form was not used; only one constructor sets it.
	 */
	private Integer colorValue;
	
	/**
	 * Sub-property name for text views and buttons, or the location form's argument when no other
	 * location source is set.
	 */
	private String what;
	private ECVSpec value;

	/**
	 * Read as a ScriptOwner target ('title' or 'status'), or, with a browser, as the content kind.
	 */
	private String type;
	private ECVSpec data;

	private AndroidHPanel layout;
	private AndroidHStage stage;
	private AndroidHTextView textView;
	private AndroidHButton button;
	private AndroidHImageView imageView;
	private AndroidHBrowser browser;
	private AndroidHLocation location;
	private AndroidHLocation location2;
	private BasicHVariable distance;
	private AndroidHMap map;

	private GraphicsHColor color;
	private ECColor namedColor;
	private ECVSpec alpha;
	private ECVSpec red;
	private ECVSpec green;
	private ECVSpec blue;

	private ECVSpec url;
	private List<ECVSpec> options;
	private ECVSpec nickname;
	private ZalmelioHStep step;
	private ECVSpec zoom;

	public AndroidHSet(int programLine, String type, ECVSpec data) {
		super(programLine);
		this.type = type;
		this.data = data;
	}

	public AndroidHSet(int programLine, AndroidHPanel layout, GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) {
		super(programLine);
		this.layout = layout;
		this.color = color;
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public AndroidHSet(int programLine, List<ECVSpec> options) {
		super(programLine);
		this.options = options;
	}

	public AndroidHSet(int programLine, AndroidHImageView imageView, ECVSpec url) {
		super(programLine);
		this.imageView = imageView;
		this.url = url;
	}

	public AndroidHSet(int programLine,AndroidHLocation location, String what) {
		super(programLine);
		this.location = location;
		this.what = what;
	}

	public AndroidHSet(int programLine,AndroidHLocation location, ECVSpec nickname) {
		super(programLine);
		this.location = location;
		this.nickname = nickname;
	}

	/**
	 * Also sets type, but execute tests browser first, so this form never reaches the title/status
	 * branch.
	 */
	public AndroidHSet(int programLine,AndroidHBrowser browser, String type, ECVSpec value) {
		super(programLine);
		this.browser = browser;
		this.type = type;
		this.value = value;
	}

	public AndroidHSet(int programLine,int color) {
		super(programLine);
		this.colorValue = color;
	}
	
	public AndroidHSet(int programLine, AndroidHStage stage, GraphicsHColor color, ECColor namedColor, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) {
		super(programLine);
		this.stage = stage;
		this.color = color;
		this.alpha = alpha;
		this.namedColor = namedColor;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public AndroidHSet(int programLine,String what, AndroidHTextView textView, ECVSpec value) {
		super(programLine);
		this.what = what;
		this.textView = textView;
		this.value = value;
	}

	public AndroidHSet(int programLine,String what, AndroidHButton button, ECVSpec value) {
		super(programLine);
		this.what = what;
		this.button = button;
		this.value = value;
	}

	public AndroidHSet(int programLine,AndroidHLocation location, ZalmelioHStep step) {
		super(programLine);
		this.location = location;
		this.step = step;
	}

	public AndroidHSet(int programLine,AndroidHLocation location, AndroidHLocation location2) {
		super(programLine);
		this.location = location;
		this.location2 = location2;
	}

	/**
	 * With map set, execute skips the plain location branch even though location is non-null.
	 */
	public AndroidHSet(int programLine, AndroidHMap map, AndroidHLocation location, ECVSpec zoom) {
		super(programLine);
		this.map = map;
		this.location = location;
		this.zoom = zoom;
	}

	/**
	 * location stays null here, so map.setup receives null for it.
	 */
	public AndroidHSet(int programLine, AndroidHMap map, ECVSpec zoom) {
		super(programLine);
		this.map = map;
		this.zoom = zoom;
	}

	@Override
	public int execute() throws ECRException {
		int returnValue = 0;
		// Outside the else-if chain: with only this field set, every later test fails and
		// execution moves to pc + 1.
		if (colorValue != null) {
			program.getScript().getActivity().getBackground().setBackgroundColor(colorValue);
		}
		if (layout != null) {
			// A colour variable's channels are wrapped as constants so both forms reach the same
			// setter. With neither a colour nor alpha, nothing changes.
			if (color != null) {
				Color ecColor = color.getColor();
				layout.setBackgroundColor(new ECVConstant(ecColor.getAlpha()), new ECVConstant(ecColor.getRed()), new ECVConstant(ecColor.getGreen()), new ECVConstant(ecColor.getBlue()));
			} else if (alpha != null) {
				layout.setBackgroundColor(alpha, red, green, blue);
			}
		} else if (stage != null) {
			stage.setBackgroundColor(color, namedColor, alpha, red, green, blue);

		} else if (browser != null) {
			browser.setContent(type, value);
		} else if (textView != null) {
			// Only 'text' is handled; any other name does nothing and the line still advances.
			switch (what) {
				case "text":
					textView.setText(value);
					break;
			}
		} else if (button != null) {
			switch (what) {
				case "text":
					button.setText(value);
					break;
			}
		} else if (type != null) {
			if (type.equals("title")) {
				// Posted to the UI thread, so the title changes after execute has returned. An
				// ECRException from reading data is swallowed.
				ScriptOwner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							ScriptOwner.setTitle(data.getStringValue());
						} catch (ECRException e) {
						}
					}
				});
			}
			if (type.equals("status")) {
				ScriptOwner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							ScriptOwner.setStatus(data.getStringValue());
						} catch (ECRException e) {
						}
					}
				});
			}
		} else if (options != null) {
			ScriptOwner.setOptionMenu(options);
		} else if (imageView != null) {
			// Continue at the next line once the image has loaded
			imageView.setUrl(url, new ActionCompletedListener() {
				@Override
				public void actionCompleted(Object value) {
					program.addQueue(pc+1);
				}
			});
			// Returns 0 instead of pc + 1; the listener queues the next line once loading
			// completes.
			return returnValue;
		} else if (location != null && map == null) {
			// Tried in order: a second location, then a step, then a nickname, with the what
			// string as the fallback.
			if (location2 != null) {
				location.setLocation(location2);
			} else if (step != null) {
				location.setLocation(step);
			} else if (nickname != null) {
				location.setLocation(nickname, pc+1);
				// Resumption at pc + 1 is handed to setLocation, so execute returns 0 here.
				return returnValue;
			} else {
				location.setLocation(what);
			}
		} else if (map != null) {
			if (zoom != null) {
				// Without a zoom, the map form does nothing.
				map.setup(location, zoom);
			}
		}
		returnValue = pc + 1;
		return returnValue;
	}
}
