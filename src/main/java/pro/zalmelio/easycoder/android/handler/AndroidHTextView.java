/*
 * Creates and configures a TextView, or an EditText passed in by a subclass, from script
 * properties. create registers the view, attaches it, sets the activity as click listener, then
 * runs doLayout and doProps. doProps sets text, alignment, colour, size, scrolling and hint, plus
 * input type, line count and gravity for editable fields. setText and getText reach the same view
 * through the handler's ViewData, so they need create to have run.
 */
package pro.zalmelio.easycoder.android.handler;

import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHTextView extends AndroidHView {
	private static final long serialVersionUID = 1L;

	public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
		
		// Initialise properties
		setProgram(program, true);

		AbstractScriptActivity activity = getActivity();

		// Create a TextView component
		TextView textView = new TextView(activity);
		setView(textView);
		parent.getViewGroup().addView(textView);
		// The activity is passed as the click listener, so it must implement View.OnClickListener.
		textView.setOnClickListener(activity);

		// Set the properties
		doLayout(parent, textView, props);
		doProps(textView, props);
	}
	
	protected void doProps(TextView textView, Map<String, ECVSpec> props) throws ECRException {
		ECVSpec text = props.get("text");
		if (text != null) {
			textView.setText(text.getStringValue());
		}

		ECVSpec align = props.get("align");
		if (align != null) {
			// Unknown values leave alignment unchanged. 'left' and 'right' map to view start and
			// end, which swap in right-to-left layouts.
			switch (align.getStringValue()) {
			case "left":
				textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
				break;
			case "center":
				textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				break;
			case "right":
				textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
				break;
			}
		}

		ECVSpec color = props.get("color");
		if (color != null) {
			textView.setTextColor(color.getIntegerValue());
		}

		ECVSpec textSize = props.get("textSize");
		if (textSize != null) {
			int multiplier = textSize.getIntegerValue();
			// Size scales with screen width in thousandths. For example, textSize 40 on a
			// 1080-pixel-wide screen gives about 43 px.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * multiplier / 1000));
		}

		ECVSpec scrollHorizontally = props.get("scrollHorizontally");
		if (scrollHorizontally != null) {
			// Only presence counts: any value, even 'false', turns horizontal scrolling on.
			textView.setHorizontallyScrolling(true);
		}

		ECVSpec hint = props.get("hint");
		if (hint != null) {
			textView.setHint(hint.getStringValue());
		}
		
		// Inputs have extra properties
		if (textView instanceof EditText) {
			EditText editText = (EditText)  textView;
			// The flags below are OR-ed onto the text class, and it is applied even when no
			// inputType props are given.
			int inputType = InputType.TYPE_CLASS_TEXT;
			int n = 0;
			while (true) {
				ECVSpec inputTypeSpec = props.get("inputType"+n);
				if (inputTypeSpec == null) {
					break;
				}
				String type = inputTypeSpec.getStringValue();
				// Names match case-insensitively and unknown names are skipped. For example,
				// inputType0 'capWords' and inputType1 'multiline' give TYPE_CLASS_TEXT |
				// CAP_WORDS | MULTI_LINE.
				switch(type.toLowerCase()) {
				case "capwords":
					inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
					break;
				case "capsentences":
					inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
					break;
				case "emailaddress":
					inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
					break;
				case "postaladdress":
					inputType |= InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
					break;
				case "multiline":
					inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
					break;
				case "personname":
					inputType |= InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
					break;
				case "url":
					inputType |= InputType.TYPE_TEXT_VARIATION_URI;
					break;
				}
				n++;
			}
			editText.setInputType(inputType);
			
			ECVSpec lines = props.get("lines");
			if (lines != null) {
				int number = lines.getIntegerValue();
				editText.setLines(number);
				// More than one line makes the keyboard action 'done'; one line or fewer makes it
				// 'next'.
				editText.setImeOptions(number > 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
			}
			// Set for every EditText, so multi-line text starts at the top of the field.
			editText.setGravity(Gravity.TOP);
		}
	}

	public void setText(ECVSpec text) throws ECRException {
		// The view comes from the handler's ViewData, so this only works after create has
		// registered it.
		ViewData viewData = (ViewData)getData();
		TextView textView = (TextView) viewData.getView();
		textView.setText(text.getStringValue());
	}

	public String getText() throws ECRException {
		ViewData viewData = (ViewData)getData();
		TextView textView = (TextView) viewData.getView();
		return textView.getText().toString();
	}
}
