/*
 * Compiles popups of four kinds: message, confirm, input and list. A message popup is one
 * ZalmelioHPopup built from its clauses. The other three kinds lay out code in order: a
 * placeholder slot, then each option, button or item block compiled by doKeyword and closed with
 * an ECHStop, then the popup itself. The placeholder is then overwritten with a goto to the popup,
 * so entering the statement skips the blocks, and each entry records the PC where its block
 * starts. Clause loops end at the first unrecognised token, which unGetToken pushes back for the
 * next statement.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonlist;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHPopup;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

/****************************************************************************
 * Popup. A popup can take the following clauses in any order:
 * 
 * title <string>		Title to display
 * text <string>		Message to display ('message' popups)
 * message <string>	Message to display (other popups; also 'prompt')
 * 
 * For 'list', add the following:
 * 
 * item <string>		A list item to add
 * items <buffer>		A buffer or JSON list containing items to add
 * options			Commands that supply the options
 * button <string>		Button label
 * 
 * For 'confirm' or 'input', add the following:
 * 
 * button <string>		Button label (input)
 * option <string>		Option label (confirm)
 * 
 ****************************************************************************/
public class ZalmelioKPopup extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		
		// These defaults apply when no title or text clause appears; a repeated clause overwrites
		// the earlier value, so the last one wins.
		ECVSpec title = new ECVStringConstant("Title");
		ECVSpec text = new ECVStringConstant("Message");
		
		getNextToken();
		if (tokenIs("message")) {
			while (true) {
				getNextToken();
				if (tokenIs("title")) {
					title = getNextValue();
				} else if (tokenIs("text")) {
					text = getNextValue();
				} else {
					unGetToken();
					// getPC is read before the popup is added, so a popup stored at 20 receives
					// 22, two slots past its own index.
					addCommand(
							new ZalmelioHPopup(
									programLine,
									title,
									text,
									getPC()+2));
					return new ECHStop();
				}
			}
		} else if (tokenIs("confirm")) {
			ECVSpec prompt = new ECVStringConstant("Message");
			int gotoPopup = getPC();
			addCommand(new ECHStop());
			List<ZalmelioListItem> options = new ArrayList<ZalmelioListItem>();
			while (true) {
				getNextToken();
				if (tokenIs("title")) {
					title = getNextValue();
				} else if (tokenIs("message") || tokenIs("prompt")) {
					prompt = getNextValue();
				} else if (tokenIs("option")) {
					// The option records the PC where its block begins, doKeyword compiles the
					// command that follows into that block, and the ECHStop closes it before the
					// next clause.
					options.add(new ZalmelioListItem(getNextValue(),getPC()));
					doKeyword();
					addCommand(new ECHStop());
				} else {
					unGetToken();
					// Example, assuming each doKeyword adds one command: the placeholder is at 10,
					// option "Yes" runs at 11 with its stop at 12, and "No" runs at 13 with its
					// stop at 14. Slot 10 then becomes goto 15, the popup sits at 15 and its stop
					// at 16.
					setCommandAt(new BasicHGoto(programLine,getPC()),gotoPopup);
					addCommand(
							new ZalmelioHPopup(
									programLine,
									"confirm",
									title,
									prompt,
									options));
					// Confirm and input add their own trailing stop and return ECHFlag, whereas
					// message and list return an ECHStop.
					addCommand(new ECHStop());
					return new ECHFlag();
				}
			}
		} else if (tokenIs("input")) {
			ECVSpec prompt = new ECVStringConstant("Message");
			int gotoPopup = getPC();
			addCommand(new ECHStop());
			List<ZalmelioListItem> buttonList = new ArrayList<ZalmelioListItem>();
			while (true) {
				getNextToken();
				if (tokenIs("title")) {
					title = getNextValue();
				} else if (tokenIs("message") || tokenIs("prompt")) {
					prompt = getNextValue();
				} else if (tokenIs("button")) {
					buttonList.add(new ZalmelioListItem(getNextValue(),getPC()));
					doKeyword();
					addCommand(new ECHStop());
				} else {
					unGetToken();
					setCommandAt(new BasicHGoto(programLine,getPC()),gotoPopup);
					addCommand(
							new ZalmelioHPopup(
									programLine,
									"input",
									title,
									prompt,
									buttonList));
					addCommand(new ECHStop());
					return new ECHFlag();
				}
			}
	
		} else if (tokenIs("list")) {
			int gotoPopup = getPC();
			// Here the placeholder is a goto with target 0 rather than a stop; it is overwritten
			// the same way before the popup is added.
			addCommand(new BasicHGoto(programLine,0));
			ECVSpec prompt = new ECVStringConstant("Message");
			List<ZalmelioListItem> buttonList = new ArrayList<ZalmelioListItem>();
			List<ZalmelioListItem> itemList = new ArrayList<ZalmelioListItem>();
			ECHVariableHandler items = null;
			int itemsPC = 0;
			int optionsPC = 0;
			int select = 0;
			while (true) {
				getNextToken();
				if (tokenIs("title")) {
					title = getNextValue();
				} else if (tokenIs("message") || tokenIs("prompt")) {
					prompt = getNextValue();
				} else if (tokenIs("item")) {
					itemList.add(new ZalmelioListItem(getNextValue(),getPC()));
					doKeyword();
					addCommand(new ECHStop());
				} 
				else if (tokenIs("items")) {
					getNextToken();
					// Only a buffer or a jsonlist is kept as the item source. Any other token
					// leaves items null, yet the block after it is still compiled and itemsPC is
					// still set.
					if (isSymbol() &&
							(getHandler() instanceof BasicHBuffer ||
									getHandler() instanceof ZalmelioHJsonlist)) {
						items = (ECHVariableHandler)getHandler();
					}
					// itemsPC and optionsPC stay 0 when their clause is absent, and a repeated
					// clause keeps only the start of the last block.
					itemsPC = getPC();
					doKeyword();
					addCommand(new ECHStop());
				} else if (tokenIs("options")) {
					optionsPC = getPC();
					doKeyword();
					addCommand(new ECHStop());
				} else if (tokenIs("button")) {
					buttonList.add(new ZalmelioListItem(getNextValue(),getPC()));
					doKeyword();
					addCommand(new ECHStop());
				} else {
					unGetToken();
					setCommandAt(new BasicHGoto(programLine,getPC()),gotoPopup);
					addCommand(
							new ZalmelioHPopup(
									programLine,
									title,
									prompt,
									items,itemsPC,
									itemList,
									optionsPC,
									buttonList)
							);
					if (select != 0) {
						setCommandAt(new BasicHGoto(programLine,getPC()),select);
					}
					return new ECHStop();
				}
			}
		}
		// An unknown popup kind ends here with null.
		dontUnderstandToken();
		return null;
	}

}
