/*
 * Shows a popup on the top activity's UI thread and lets the script respond from the popup's
 * callback. The first constructor builds a plain message that continues at nextPC. The second
 * builds a confirm or input dialog whose options carry their own program counters. The third
 * builds a list popup whose items come either from a prepared item list or from a buffer or
 * jsonlist variable. execute itself returns pc+1 straight away, so the popup's outcome reaches the
 * script only through addQueue or the program's user data.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.util.Collections;
import java.util.List;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupConfirmation;
import pro.zalmelio.popup.PopupGetInputValue;
import pro.zalmelio.popup.PopupMessage;
import pro.zalmelio.popup.PopupSuperList;

public class ZalmelioHPopup extends ECHHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Chooses between "confirm" and "input", and is read only when optionList is set.
     */
    private String type;
    private ECVSpec title;
    private ECVSpec text;
    private List<ZalmelioListItem> optionList;
    private int nextPC;
    /**
     * A buffer or jsonlist variable used to fill itemList when that list is empty. itemsPC and
     * optionsPC are passed through to the list popup.
     */
    private ECHVariableHandler items;
    private int itemsPC;
    private List<ZalmelioListItem> itemList;
    private int optionsPC;
    private List<ZalmelioListItem> buttonList;

    public ZalmelioHPopup(int pc, ECVSpec title, ECVSpec text, int nextPC) {
        super(pc);
        this.title = title;
        this.text = text;
        this.nextPC = nextPC;
    }

    public ZalmelioHPopup(int pc, String type, ECVSpec title, ECVSpec text, List<ZalmelioListItem> optionList) {
        super(pc);
        this.type = type;
        this.title = title;
        this.text = text;
        this.optionList = optionList;
    }

    public ZalmelioHPopup(int pc, ECVSpec title, ECVSpec text, ECHVariableHandler items, int itemsPC, List<ZalmelioListItem> itemList, int optionsPC, List<ZalmelioListItem> buttonList) {
        super(pc);
        this.title = title;
        this.text = text;
        this.items = items;
        this.itemsPC = itemsPC;
        this.itemList = itemList;
        this.optionsPC = optionsPC;
        this.buttonList = buttonList;
    }

    @Override
    public int execute() throws ECRException {
        // When neither list source is set, this shows a message, confirm or input popup; otherwise
        // it shows the list popup.
        if (items == null && itemList == null) {
            // Without both a title and text, no popup is shown and execution moves on.
            if (title == null || text == null) {
                return pc+1;
            }
            // The strings are read now, on the script thread, and captured as finals for the UI
            // runnable.
            final String title = this.title.getStringValue();
            final String prompt = this.text.getStringValue();
            if (optionList != null) {
                // A type other than "confirm" or "input" shows nothing.
                switch (type) {
                    case "confirm":
                        ZalmelioActivity.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new PopupConfirmation(program, ZalmelioActivity.getTopActivity(), title, prompt, optionList, new PopupClosedListener() {
                                    @Override
                                    public void popupClosed(int value) {
                                        // The chosen option's index selects its program counter;
                                        // for example, value 1 runs the code of the second option.
                                        program.addQueue(optionList.get(value).getPC());
                                    }
                                });
                            }
                        });
                        break;
                    case "input":
                        ZalmelioActivity.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new PopupGetInputValue(program, ZalmelioActivity.getTopActivity(), title, prompt, null, optionList, new PopupClosedListener() {
                                    @Override
                                    public void popupClosed(int value) {
                                        // Stores getValue() under the InputValue key of the
                                        // program's user data.
                                        program.putUserData("InputValue", getValue());
                                    }
                                });
                            }
                        });
                        break;
                }
            } else {
                ZalmelioActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PopupMessage(program, ZalmelioActivity.getTopActivity(), title, prompt, new PopupClosedListener() {
                            @Override
                            public void popupClosed(int value) {
                                // The message popup resumes at nextPC however it is closed.
                                program.addQueue(nextPC);
                            }
                        });
                    }
                });
            }
        } else {
            getPopupList();
        }
        return pc+1;
    }

    /**
     * Fills itemList from the items variable when the list starts empty, then shows a list popup
     * whose buttons each queue their own program counter.
     */
    private void getPopupList() throws ECRException {
        final String titleString = title.getStringValue();
        final String promptString = text.getStringValue();
        // Items are converted only while itemList is empty, so a second run reuses the items added
        // the first time instead of adding them again.
        if (itemList.isEmpty() && items != null && items != null) {
            int elements = 0;
            // A buffer yields one item per element, and a jsonlist yields one item per array
            // entry. For example, a string entry "abc" becomes abc, and an object becomes its JSON
            // text.
            if (items instanceof BasicHBuffer) {
                elements = items.getElementCount();
            } else if (items instanceof ZalmelioHJsonlist) {
                elements = ((ZalmelioHJsonlist) items).getCount();
            }
            for (int n = 0; n < elements; n++) {
                String item = "";
                if (items instanceof BasicHBuffer) {
                    item = items.getStringValue(n);
                } else if (items instanceof ZalmelioHJsonlist) {
                    item = ((ZalmelioHJsonlist) items).getJsonValue(n);
                }
                itemList.add(new ZalmelioListItem(item));
            }
        }
        // The activity is fetched once and reused inside the runnable, so the popup opens on the
        // same activity that runs it.
        final ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
        // Sorting follows ZalmelioListItem's natural order and happens only when optionList is
        // non-empty.
        if (optionList != null && !optionList.isEmpty()) {
            Collections.sort(itemList);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PopupSuperList(program, activity, titleString, promptString, itemList, itemsPC, optionsPC, buttonList, new PopupClosedListener() {
                    @Override
                    public void popupClosed(int n) {
                        // The index n selects from buttonList, not from itemList.
                        ZalmelioListItem item = buttonList.get(n);
                        program.addQueue(item.getPC());
                    }
                });
            }
        });
    }

}
