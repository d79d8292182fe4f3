package pro.zalmelio.easycoder.android.handler;

import android.content.Intent;

import java.util.Map;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.activity.ScriptActivity;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handler for one create statement. Each constructor sets exactly one target, and execute acts on
 * the first non-null target in a fixed order.
 */
public class AndroidHCreate extends ECHHandler {
	private static final long serialVersionUID = 1L;
	private Map<String, ECVSpec> props;
	/**
	 * Only the screen constructor sets this, and it makes execute skip every view target.
	 */
	private boolean createScreen;
	/**
	 * Arguments for the location constructor only; all other targets use props.
	 */
	private Map<String, ECVSpec> args;

	private AndroidHLocation location;
	private AndroidHWidget widget;
	private AndroidHStage stage;
	private AndroidHGallery gallery;
	private AndroidHMap map;
	private AndroidHView parent;
	private AndroidHEditText editText;
	private AndroidHTextView textView;
	private AndroidHSpinner spinner;
	private AndroidHCheckbox checkbox;
	private AndroidHButton button;
	private AndroidHImageView imageView;
	private AndroidHBrowser browser;
	private AndroidHPanel panel;
	private AndroidHScroller scroller;
	private AndroidHSeparator separator;

	/**
	 * Create statement for a screen
	 * 
	 * <create screen <props>
	 * 
	 * @param unit
	 * @param props
	 */
	public AndroidHCreate(int unit, Map<String, ECVSpec> props) {
		super(unit);
		this.props = props;
		createScreen = true;
	}

	/**
	 * Create a scroller on a container
	 * 
	 * @param unit
	 * @param scroller
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHScroller scroller, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.scroller = scroller;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create panel on an existing view
	 * 
	 * @param unit
	 * @param panel
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHPanel panel, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.panel = panel;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create a text view
	 * 
	 * @param unit
	 * @param textView
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHTextView textView, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.textView = textView;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create an edit text
	 * 
	 * @param unit
	 * @param editText
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHEditText editText, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.editText = editText;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create a spinner
	 * 
	 * @param unit
	 * @param spinner
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHSpinner spinner, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.spinner = spinner;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create a checkbox element view
	 * 
	 * @param unit
	 * @param checkbox
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHCheckbox checkbox, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.checkbox = checkbox;
		this.parent = parent;
		this.props = props;
	}

	public AndroidHCreate(int unit, AndroidHButton button, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.button = button;
		this.parent = parent;
		this.props = props;
	}

	public AndroidHCreate(int unit, AndroidHImageView imageView, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.imageView = imageView;
		this.parent = parent;
		this.props = props;
	}

	public AndroidHCreate(int unit, AndroidHBrowser browser, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.browser = browser;
		this.parent = parent;
		this.props = props;
	}

	public AndroidHCreate(int unit, AndroidHMap map, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.map = map;
		this.parent = parent;
		this.props = props;
	}

	public AndroidHCreate(int unit, AndroidHSeparator separator, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.separator = separator;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create a gallery of items
	 * 
	 * @param unit
	 * @param gallery
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHGallery gallery, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.gallery = gallery;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create a widget
	 * 
	 * @param unit
	 * @param widget
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHWidget widget, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.widget = widget;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create a stage
	 * 
	 * @param unit
	 * @param stage
	 * @param parent
	 * @param props
	 */
	public AndroidHCreate(int unit, AndroidHStage stage, AndroidHView parent, Map<String, ECVSpec> props) {
		super(unit);
		this.stage = stage;
		this.parent = parent;
		this.props = props;
	}

	/**
	 * Create GPS locator
	 * 
	 * @param unit
	 * @param location
	 * @param args
	 */
	public AndroidHCreate(int unit, AndroidHLocation location, Map<String, ECVSpec> args) {
		super(unit);
		this.location = location;
		this.args = args;
	}

	@Override
	public int execute() throws ECRException {
		// Execute our command
		if (location != null) {
			// A location needs no screen, so it is handled before the screen check.
			location.create(args);
		} else {
			if (createScreen) {
				// Screen creation starts a new activity. pc + 1 travels with it as "next", and 0
				// is returned instead of the next address.
				createScreen(pc + 1);
				return 0;
			} else {
				// Without a parent view or a script activity there is nothing to attach the view
				// to.
				if (parent == null && program.getScript().getActivity() == null) {
					throw new ECRException("You haven't created the screen");
				}

				// Execute the create command
				if (panel != null) {
					panel.create(parent, props);
				} else if (scroller != null) {
					scroller.create(parent, props);
				} else if (imageView != null) {
					imageView.create(parent, props);
				} else if (browser != null) {
					browser.create(parent, props);
				} else if (map != null) {
					// Map, gallery, widget and stage take pc + 1 themselves and return 0, leaving
					// the continuation to them. The other views are built in place and fall
					// through to pc + 1.
					map.create(parent, props, pc + 1);
					return 0;
				} else if (editText != null) {
					editText.create(parent, props);
				} else if (textView != null) {
					textView.create(parent, props);
				} else if (spinner != null) {
					spinner.create(parent, props);
				} else if (checkbox != null) {
					checkbox.create(parent, props);
				} else if (button != null) {
					button.create(parent, props);
				} else if (separator != null) {
					separator.create(parent, props);
				} else if (gallery != null) {
					gallery.create(parent, props, pc + 1);
					return 0;
				} else if (widget != null) {
					widget.create(parent, props, pc + 1);
					return 0;
				} else if (stage != null) {
					stage.create(parent, props, pc + 1);
					return 0;
				}
			}
		}
		return pc + 1;
	}

	/**
	 * next is the address to continue at. The extras identify the program by its timestamp and
	 * script name.
	 */
	private void createScreen(int next) throws ECRException {
		// Start a script activity that hosts the new screen
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		Intent intent = new Intent(activity, ScriptActivity.class);
		intent.putExtra("id", program.getTimestamp());
		intent.putExtra("name", program.getScriptName());
		intent.putExtra("next", next);
		if (props.get("title") != null)
			intent.putExtra("title", props.get("title").getStringValue());
		activity.startActivity(intent);
	}
}
