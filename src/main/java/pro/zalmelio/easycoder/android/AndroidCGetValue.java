/*
 * Compiles an Android-specific value expression from the token stream into an ECVSpec. A symbol
 * token becomes a value chosen by its handler type. Otherwise an optional "the" is skipped and a
 * keyword phrase is matched against the following tokens and handler types, such as screen width,
 * dips, text of, selected, address of, url of, gallery, latitude of, longitude of or distance.
 * Some branches set the inherited numeric flag to mark the value as text or number, and null is
 * returned whenever nothing matches.
 */
package pro.zalmelio.easycoder.android;

import pro.zalmelio.easycoder.android.core.Tools;
import pro.zalmelio.easycoder.android.handler.AndroidHEditText;
import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.android.handler.AndroidHImageView;
import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.android.handler.AndroidHSpinner;
import pro.zalmelio.easycoder.android.handler.AndroidHWidget;
import pro.zalmelio.easycoder.android.value.AndroidVAddress;
import pro.zalmelio.easycoder.android.value.AndroidVDips;
import pro.zalmelio.easycoder.android.value.AndroidVDistanceBetween;
import pro.zalmelio.easycoder.android.value.AndroidVDistanceTo;
import pro.zalmelio.easycoder.android.value.AndroidVEditText;
import pro.zalmelio.easycoder.android.value.AndroidVLatitude;
import pro.zalmelio.easycoder.android.value.AndroidVLocation;
import pro.zalmelio.easycoder.android.value.AndroidVLongitude;
import pro.zalmelio.easycoder.android.value.AndroidVPanel;
import pro.zalmelio.easycoder.android.value.AndroidVScreenHeight;
import pro.zalmelio.easycoder.android.value.AndroidVScreenWidth;
import pro.zalmelio.easycoder.android.value.AndroidVSelected;
import pro.zalmelio.easycoder.android.value.AndroidVUrl;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetValue;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

public class AndroidCGetValue extends ECGetValue {

	@Override
	public ECVSpec getValue(ECCompiler compiler) throws ECException {
		this.compiler = compiler;
		
		// Fetched up front because the dips value needs the program along with its operand.
		ECRProgram program = getProgram();
		
		if (isSymbol()) {
			// The first instanceof test that matches wins, so the order of these checks decides
			// which value a handler gets.
			if (getHandler() instanceof AndroidHEditText)
				return new AndroidVEditText(
						(AndroidHEditText) getHandler());
			else if (getHandler() instanceof AndroidHWidget)
				return new AndroidVPanel((AndroidHWidget) getHandler());
			else if (getHandler() instanceof AndroidHLocation)
				return new AndroidVLocation((AndroidHLocation) getHandler());
		} else {
			// The article is optional, so "the screen width" and "screen width" compile alike.
			if (tokenIs("the"))
				getNextToken();
			if (tokenIs("screen")) {
				// Any word other than width or height after screen falls through to the null at
				// the end.
				getNextToken();
				if (tokenIs("width"))
					return new AndroidVScreenWidth();
				else
				if (tokenIs("height"))
					return new AndroidVScreenHeight();
			} else if (tokenIs("dips")) {
				// The dips value takes the next value expression as its operand, as in "dips 16".
				return new AndroidVDips(program, getNextValue());
			} else if (tokenIs("text")) {
				skip("of");
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHEditText) {
						return new AndroidVEditText(
								(AndroidHEditText) getHandler());
					}
				}
			} else if (tokenIs("selected")) {
				// Unlike text and address, selected moves on by one token with no "of" and expects
				// a spinner symbol straight after.
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHSpinner) {
						return new AndroidVSelected(
								(AndroidHSpinner) getHandler());
					}
				}

			// Get the address of an AndroidHLocation object
			} else if (tokenIs("address")) {
				skip("of");
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHLocation) {
						// numeric is cleared only once a location handler has matched.
						numeric = false;
						return new AndroidVAddress(
								(AndroidHLocation) getHandler());
					}
				}

			// Get the URL of an ImageView or Gallery
			} else if (tokenIs("url")) {
				skip("of");
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHImageView) {
						return new AndroidVUrl((AndroidHImageView) getHandler());
					} else if (getHandler() instanceof AndroidHGallery) {
						return new AndroidVUrl((AndroidHGallery) getHandler());
					}
				}
			} else if (tokenIs("gallery")) {
				// The gallery string is read from Tools while compiling and stored as a constant,
				// so later runs use that compile-time value.
				numeric = false;
				return new ECVStringConstant(Tools.getTheGallery());
				
			// Get the latitude of an AndroidHLocation object
			} else if (tokenIs("latitude")) {
				// numeric is cleared before "of" is checked, so it stays false even when the rest
				// of the phrase fails to match.
				numeric = false;
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof AndroidHLocation) {
							return new AndroidVLatitude(
									(AndroidHLocation) getHandler());
						}
					}
				}

			// Get the longitude of an AndroidHLocation object
			} else if (tokenIs("longitude")) {
				numeric = false;
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof AndroidHLocation) {
							return new AndroidVLongitude(
									(AndroidHLocation) getHandler());
						}
					}
				}

			} else if (tokenIs("distance")) {
				getNextToken();
				if (tokenIs("to")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof AndroidHLocation) {
							numeric = true;
							return new AndroidVDistanceTo((AndroidHLocation) getHandler());
						}
					}
				} else if (tokenIs("from")) {
					// A null location stands where the script says here: "from here to B" leaves
					// loc1 null, and "from A to here" leaves loc2 null.
					AndroidHLocation loc1 = null;
					AndroidHLocation loc2 = null;
					getNextToken();
					if (tokenIs("here")) {
						getNextToken();
						if (tokenIs("to")) {
							getNextToken();
							if (isSymbol()) {
								if (getHandler() instanceof AndroidHLocation) {
									loc2 = (AndroidHLocation) getHandler();
								}
							}
						}
					} else if (isSymbol()) {
						if (getHandler() instanceof AndroidHLocation) {
							loc1 = (AndroidHLocation) getHandler();
							getNextToken();
							if (tokenIs("to")) {
								getNextToken();
								if (!tokenIs("here") && isSymbol()) {
									if (getHandler() instanceof AndroidHLocation) {
										loc2 = (AndroidHLocation) getHandler();
									}
								}
							}
						}
					}
					// Reached for any phrase after "from", even a partly matched one, so the
					// returned value may carry one or two null locations.
					numeric = true;
					return new AndroidVDistanceBetween(loc1, loc2);
				}
			}
		}
		// null means that no Android value phrase matched.
		return null;
	}

}
