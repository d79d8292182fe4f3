/*
 * Runs a get step that fills a variable from the beacon store, a map's pictures, step data, pins,
 * a popup dialog or a server list of trackers. Each constructor sets one combination of fields,
 * and execute tests those combinations in a fixed order. Branches whose result arrives later
 * return 0 and either pass pc + 1 to the callee or queue pc + 1 from a listener once the buffer is
 * filled. The rest return pc + 1 at once.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.util.List;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.Popup3Options;
import pro.zalmelio.popup.PopupPhotoChooser;
import pro.zalmelio.popup.PopupTextEditor;

public class ZalmelioHGet extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private AndroidHMap map;
    private BasicHBuffer buffer;
    private ZalmelioHJsonmap jsonmap;
    private String what;
    private String titleString;
    private String messageString;
    private ECVSpec title;
    private ECVSpec message;
    /**
     * Only the first three entries reach the option dialog; any further ones are ignored.
     */
    private List<ECVSpec> optionSpecList;
    private ECVSpec text;
    private ZalmelioHBeacon beacon;
    private ZalmelioHPin pin;
    private int pinType;
    private ECVSpec nickname;
    private ZalmelioHStep steps;
    private BasicHFile file;
    private ECVSpec path;

    public ZalmelioHGet(int pc, ZalmelioHBeacon beacon) {
        super(pc);
        this.beacon = beacon;
    }

    public ZalmelioHGet(int pc, BasicHBuffer buffer, String what) {
        super(pc);
        this.buffer = buffer;
        this.what = what;
    }

    public ZalmelioHGet(int pc, BasicHBuffer buffer, ECVSpec title,
            ECVSpec message, List<ECVSpec> options) {
        super(pc);
        this.buffer = buffer;
        this.title = title;
        this.message = message;
        optionSpecList = options;
    }

    public ZalmelioHGet(int pc, BasicHBuffer buffer, ECVSpec title,
            ECVSpec message, ECVSpec text) {
        super(pc);
        this.buffer = buffer;
        this.title = title;
        this.message = message;
        this.text = text;
    }

    public ZalmelioHGet(int pc, ZalmelioHStep steps, ECVSpec path) {
        super(pc);
        this.steps = steps;
        this.path = path;
    }

    public ZalmelioHGet(int pc, ZalmelioHStep steps, BasicHFile file) {
        super(pc);
        this.steps = steps;
        this.file = file;
    }

    public ZalmelioHGet(int pc, ZalmelioHStep steps, BasicHBuffer buffer) {
        super(pc);
        this.steps = steps;
        this.buffer = buffer;
    }

    public ZalmelioHGet(int pc, ZalmelioHPin pin, ECVSpec nickname) {
        super(pc);
        this.pin = pin;
        this.nickname = nickname;
    }

    public ZalmelioHGet(int pc, ZalmelioHPin pin, BasicHBuffer buffer) {
        super(pc);
        this.pin = pin;
        this.pinType = pinType;
        this.buffer = buffer;
    }

    public ZalmelioHGet(int pc, ZalmelioHPin pin, ZalmelioHJsonmap jsonmap) {
        super(pc);
        this.pin = pin;
        this.jsonmap = jsonmap;
    }

    public ZalmelioHGet(int pc, BasicHBuffer buffer, String title, String message) {
        super(pc);
        this.buffer = buffer;
        this.titleString = title;
        this.messageString = message;
    }

    public ZalmelioHGet(int pc, AndroidHMap map, BasicHBuffer buffer) {
        super(pc);
        this.map = map;
        this.buffer = buffer;
    }

    public ZalmelioHGet(int pc, AndroidHMap map, ZalmelioHJsonmap jsonmap) {
        super(pc);
        this.map = map;
        this.jsonmap = jsonmap;
    }

    @Override
    public int execute() throws ECRException {
        // The order of these tests matters: map and pin steps may also hold a buffer, so they must
        // be matched before the bare buffer branch.
        if (beacon != null) {
            beacon.get();
        } else if (map != null && buffer != null) {
            map.getPictures(buffer, null, pc + 1);
            return 0;
        } else if (map != null && jsonmap != null) {
            map.getPictures(null, jsonmap, pc + 1);
            return 0;
        } else if (steps != null) {
            // Each of the three step constructors sets exactly one of path, file or buffer, and
            // that field decides which get overload reads the steps.
            if (path != null) {
                steps.get(path);
            } else if (file != null) {
                steps.get(file);
            } else if (buffer != null) {
                steps.get(buffer);
            }
        } else if (pin != null) {
            // With a buffer, all avatar pins go into it; with a jsonmap, one picture pin is read;
            // otherwise the avatar pin is looked up by nickname. The two avatar calls take pc + 1.
            if (buffer != null) {
                pin.getAllAvatarPins(buffer, pc + 1);
                return 0;
            } else if (jsonmap != null) {
                pin.getPicturePin(jsonmap);
            } else {
                pin.getAvatarPin(nickname, pc + 1);
                return 0;
            }
        } else if (buffer != null) {
            if (message != null) {
                // Shows a text editor, or without a text a choice of the options. The buffer is
                // filled and pc + 1 is queued only when the popup closes.
                if (text != null) {
                    getOptionValue();
                    return 0;
                }
                getOptionDialog();
                return 0;
            } else if (what != null) {
                switch (what) {
                    case "trackers":
                        getTrackers();
                        return 0;
                    case "image":
                        getImage();
                        return 0;
                }
            }
        }
        return pc + 1;
    }

    /**
     * Evaluates the title, the message and up to three options on the calling thread, then builds
     * a Popup3Options on the UI thread. Missing option slots are passed as null, so a list of two
     * options gives choice3 null.
     */
    private void getOptionDialog() throws ECRException {
        String titleString = title.getStringValue();
        String messageString = message.getStringValue();
        String choice1 = optionSpecList.size() > 0 ? optionSpecList.get(0)
                .getStringValue() : null;
        String choice2 = optionSpecList.size() > 1 ? optionSpecList.get(1)
                .getStringValue() : null;
        String choice3 = optionSpecList.size() > 2 ? optionSpecList.get(2)
                .getStringValue() : null;

        ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Popup3Options(program, activity, titleString,
                        messageString, choice1, choice2, choice3,
                        new PopupClosedListener() {

                            @Override
                            public void popupClosed(int choice) {
                                try {
                                    // The buffer takes whatever getValue returns. pc + 1 is queued
                                    // only if setValue succeeds; on failure the error is logged
                                    // and nothing is queued.
                                    buffer.setValue(getValue());
                                    program.addQueue(pc + 1);
                                } catch (ECRException e) {
                                    Logger.log("Can't use list item", e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows a PopupTextEditor prefilled with the text's current string; all spec values are read
     * before switching to the UI thread.
     */
    private void getOptionValue() throws ECRException {
        String titleString = title.getStringValue();
        String messageString = message.getStringValue();
        String textString = text.getStringValue();

        ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PopupTextEditor(program, activity, titleString,
                        messageString, textString, false,
                        new PopupClosedListener() {
                            @Override
                            public void popupClosed(int mode) {
                                try {
                                    // As with the option dialog, queuing pc + 1 depends on
                                    // setValue succeeding.
                                    buffer.setValue(getValue());
                                    program.addQueue(pc + 1);
                                } catch (ECRException e) {
                                    Logger.log("Exception", e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Asks the server for trackers and turns the reply into one buffer entry per tracker name.
     */
    private void getTrackers() {
        HttpSender.getTrackers(new ActionCompletedListener<String>() {

            @Override
            public void actionCompleted(String trackers) {
                // The reply is split on '|', and each part keeps only its first space-separated
                // token, URL-decoded. Entry 0 is always overwritten with the System_nickname
                // preference, whose appended fields are cut off by that token split. A reply of
                // three parts gives the buffer three names.
                String[] parts = trackers.split("\\|");
                parts[0] = Preferences.getString("System_nickname")
                        + " Y Y Y";
                for (int n = 0; n < parts.length; ++n) {
                    String[] subParts = parts[n].split(" ");
                    parts[n] = Tools.urlDecode(subParts[0]);
                }
                try {
                    // pc + 1 is queued only after setValues succeeds; if it throws, the exception
                    // is dropped and nothing is queued.
                    buffer.setValues(parts);
                    program.addQueue(pc + 1);
                } catch (ECRException e) {
                }
            }
        });
    }

    /**
     * Opens a PopupPhotoChooser titled Choose a photo on the UI thread, and fills the buffer from
     * getValue when it closes with a non-zero result.
     */
    private void getImage() {
        ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PopupPhotoChooser(program, activity, "Choose a photo",
                        2,
                        0,
                        new PopupClosedListener() {
                            @Override
                            public void popupClosed(int result) {
                                // A result of 0 leaves the buffer untouched and queues nothing.
                                if (result != 0) {
                                    try {
                                        buffer.setValue(getValue());
                                    } catch (ECRException e) {
                                        Logger.log(
                                                "Could not set the value",
                                                e);
                                    }
                                    // pc + 1 is queued from a newly started thread, even when
                                    // setValue failed and only a log entry was written.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            program.addQueue(pc + 1);
                                        }
                                    }.start();
                                }
                            }
                        });
            }
        });
    }
}
