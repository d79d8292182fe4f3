/*
 * Compiles on blocks that bind an event source to the statement that follows. Each accepted form
 * reserves a slot, compiles the body with doKeyword, appends an ECHStop, and then overwrites the
 * slot with an AndroidHOn that holds the source and the address just past the stop. Sources are a
 * button symbol, the words option and response, end speak, tap or click enter in {edittext}, tap
 * or click on a view, and location change, changed or update.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHButton;
import pro.zalmelio.easycoder.android.handler.AndroidHEditText;
import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.android.handler.AndroidHImageView;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.android.handler.AndroidHOn;
import pro.zalmelio.easycoder.android.handler.AndroidHView;
import pro.zalmelio.easycoder.android.handler.AndroidHWidget;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class AndroidKOn extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// Placeholder, replaced by the event handler once the block is compiled
		int here = getPC();
		addCommand(new ECHNoop(0));
		getNextToken();

		if (isSymbol()) {
			if (getHandler() instanceof AndroidHButton) {
				AndroidHButton button = (AndroidHButton) getHandler();
				doKeyword();
				addCommand(new ECHStop());
				// With here at 10, a body compiled into 11 to 14 and the stop at 15, getPC()
				// returns 16, so the AndroidHOn written at 10 receives 16.
				setCommandAt(new AndroidHOn(programLine, button, getPC()), here);
				// The commands are already in place, so an ECHFlag is returned instead of a
				// command to append.
				return new ECHFlag();
			}
		} else if (tokenIs("option")) {
			doKeyword();
			addCommand(new ECHStop());
			setCommandAt(new AndroidHOn(programLine, "option", getPC()), here);
			return new ECHFlag();

		} else if (tokenIs("response")) {
			doKeyword();
			addCommand(new ECHStop());
			setCommandAt(new AndroidHOn(programLine, "response", getPC()), here);
			return new ECHFlag();

		} else if (tokenIs("end")) {
			getNextToken();
			if (tokenIs("speak")) {
				doKeyword();
				addCommand(new ECHStop());
				setCommandAt(new AndroidHOn(programLine, "endspeak", getPC()),
						here);
				return new ECHFlag();
			}
		} else if (tokenIs("tap") || tokenIs("click")) {
			getNextToken();
			if (tokenIs("enter")) {
				skip("in");
				if (isSymbol() && getHandler() instanceof AndroidHEditText) {
					AndroidHEditText edittext = (AndroidHEditText) getHandler();
					doKeyword();
					addCommand(new ECHStop());
					setCommandAt(new AndroidHOn(programLine, edittext,
							getPC()), here);
					return new ECHFlag();
				}
			} else {
				// Tap or click without enter accepts a button, image view, gallery, widget or map
				// symbol, each of which is passed on as an AndroidHView.
				if (isSymbol()
						&& (getHandler() instanceof AndroidHButton
								|| getHandler() instanceof AndroidHImageView
								|| getHandler() instanceof AndroidHGallery
								|| getHandler() instanceof AndroidHWidget || getHandler() instanceof AndroidHMap)) {
					AndroidHView view = (AndroidHView) getHandler();
					doKeyword();
					addCommand(new ECHStop());
					setCommandAt(new AndroidHOn(programLine, view, getPC()),
							here);
					return new ECHFlag();
				}
			}
		} else if (tokenIs("location")) {
			getNextToken();
			if (tokenIs("change") || tokenIs("changed") || tokenIs("update")) {
				doKeyword();
				addCommand(new ECHStop());
				setCommandAt(new AndroidHOn(programLine, "location",
						getPC()), here);
				return new ECHFlag();
			}
		}

		// Each unmatched form ends here, and the ECHNoop added at here stays in the program.
		return null;
	}

}
