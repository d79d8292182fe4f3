/*
 * Shows and edits the user's numeric id and password, nickname, avatar and tracker list, all in
 * one popup. The id and password come from Preferences in the constructor, and getContent puts
 * them into paired read-only and editable views; tapping a value or its title swaps in the editor.
 * Save takes one of two exclusive paths. A changed id or password is stored locally and forces an
 * app restart. Otherwise the nickname and serialized trackers are sent through HttpSender. The
 * avatar starts as a resized placeholder and is replaced asynchronously when the server returns an
 * image reference that the Cache can turn into a bitmap.
 */
package pro.zalmelio.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.adapters.TrackerListAdapter;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Tracker;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * PopupUserInfo manages, displays, and dismisses the user info popup
 */
public class PopupUserInfo extends Popup implements View.OnClickListener {
    /**
     * Last saved id and password; the save handler compares the edited values against these to
     * decide whether a restart is needed.
     */
    private int userId;
    private int password;
    private TextView idViewer;
    private EditText idEditor;
    private TextView passwordViewer;
    private EditText passwordEditor;
    private TextView nicknameViewer;
    private ImageButton avatar;
    private ListView trackerList;
    private TrackerListAdapter trackerListAdapter;

    public PopupUserInfo(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
        super(program, activity, "User Information", R.layout.popup_user_info, listener);
        // These must be read before getContent, because getContent writes them into the viewers
        // and editors.
        userId = Preferences.getInt("System_id");
        password = Preferences.getInt("System_password");
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        // Retrieve basic data
        String nickname = Preferences.getString("System_nickname");

        // Display basic data
        idViewer = findViewById(R.id.id);
        passwordViewer = findViewById(R.id.password);
        nicknameViewer = findViewById(R.id.nickname);
        idEditor = findViewById(R.id.idEditor);
        passwordEditor = findViewById(R.id.passwordEditor);

        // The editor starts with the same text as the viewer, so a save with an untouched editor
        // sees no change.
        idViewer.setText(String.valueOf(userId));
        idEditor.setText(idViewer.getText());
        idViewer.setOnClickListener(this);
        findViewById(R.id.idTitle).setOnClickListener(this);
        passwordViewer.setText(String.valueOf(password));
        passwordEditor.setText(passwordViewer.getText());
        passwordViewer.setOnClickListener(this);
        findViewById(R.id.passwordTitle).setOnClickListener(this);
        // With no stored nickname the view keeps whatever text the layout gives it, and the save
        // handler later reads that text back as the nickname.
        if (nickname != null && ! nickname.isEmpty()) {
            nicknameViewer.setText(nickname);
        }
        nicknameViewer.setOnClickListener(this);
        findViewById(R.id.nicknameTitle).setOnClickListener(this);

        // Display avatar
        avatar = findViewById(R.id.avatar);
        avatar.setOnClickListener(this);

        // Build and display tracker list
        trackerList = findViewById(R.id.trackers);
        // No completion listener is given here, so adapter changes are only read back when Save is
        // pressed.
        trackerListAdapter = new TrackerListAdapter(activity, null);
        trackerList.setAdapter(trackerListAdapter);

        Button addTrackerButton = findViewById(R.id.addTracker);
        addTrackerButton.setOnClickListener(this);
        Button saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        Button helpButton = findViewById(R.id.help);
        helpButton.setOnClickListener(this);
        Button sysInfoButton = findViewById(R.id.sysinfo);
        sysInfoButton.setOnClickListener(this);
        Button closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        // Get the avatar
        getAvatar();
    }

    private void getAvatar() {
        // The avatar is square, a quarter of the screen width; on a 1080-pixel-wide screen that is
        // 270 by 270.
        final int size = activity.getScreenWidth()/4;
        avatar.setImageBitmap(Tools.getResizedResourceBitmap(activity, R.drawable.person, size, size));
        // The placeholder is shown first, so the button has an image even if the request returns
        // nothing or no bitmap can be built.
        HttpSender.getAvatar(new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String value) {
                if (value != null && !value.isEmpty()) {
                    Cache.getImageBitmap(0, value, true, size, size, 0, new ActionCompletedListener<Bitmap>() {
                        @Override
                        public void actionCompleted(final Bitmap bitmap) {
                            if (bitmap != null) {
                                // The bitmap arrives in a cache callback, so the view is updated
                                // through runOnUiThread whatever thread delivers it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        avatar.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void notifyMe() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTracker:
                trackerListAdapter.addTracker();
                break;

            case R.id.avatar:
                // Choose an avatar
                new PopupPhotoChooser(null, activity, "Choose an image to use as your avatar:", 3, 0, new PopupClosedListener() {
                    @Override
                    public void popupClosed(int resultCode) {
                        // A zero result leaves the current avatar as it is; any other result
                        // reloads it from the server.
                        if (resultCode != 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getAvatar();
                                }
                            });
                        }
                    }
                });
                break;

            case R.id.save: {
                String idString = idEditor.getText().toString();
                String passwordString = passwordEditor.getText().toString();
                int uid;
                int pwd;
                // Both fields must parse. For example, "0123" becomes 123, while "", "12a" or a
                // value beyond the int range throws, and the break inside the catch leaves the
                // whole switch without saving anything.
                try {
                    uid = Integer.parseInt(idString);
                    pwd = Integer.parseInt(passwordString);
                } catch (NumberFormatException e) {
                    activity.toast("ID and Password must both be numeric");
                    break;
                }
                // A changed id or password takes this branch only: the new values are stored,
                // nickname and tracker edits are not sent, and closing the restart message
                // finishes the activity.
                if (uid != userId || pwd != password) {
                    userId = uid;
                    password = pwd;
                    Preferences.put("System_id", uid);
                    Preferences.put("System_password", pwd);
                    new PopupMessage(program, activity, "Restart needed", "You have changed your user id and/or password, so you will need to restart Zalmelio Pro.", new PopupClosedListener() {
                        @Override
                        public void popupClosed(int resultCode) {
                            activity.finish();
                        }
                    });
                    dismiss();
                } else {
                    // Build the trackers string
                    StringBuilder sb = new StringBuilder();
                    for (Tracker tracker : trackerListAdapter.getTrackers()) {
                        if (sb.length() > 0)
                            sb.append("|");
                        sb.append(Tools.urlEncode(tracker.name));
                        sb.append(" ");
                        sb.append(tracker.wanted ? "Y" : "N");
                        sb.append(" ");
                        sb.append(tracker.permitted ? "Y" : "N");
                        sb.append(" ");
                        sb.append(tracker.visible ? "Y" : "N");
                    }

                    // Save the data
                    String nickname = nicknameViewer.getText().toString();
                    Preferences.put("System_nickname", nickname);

                    activity.toast("Saving your data...");
                    HttpSender.setUserInfo(nickname, sb.toString(), new ActionCompletedListener<String>() {
                        @Override
                        public void actionCompleted(String value) {
                            activity.toast("All data saved");
                        }
                    });
                }
            }
            break;

            case R.id.sysinfo:
                // This popup is dismissed before the system info popup opens, and the new popup is
                // given no closed listener.
                dismiss();
                new PopupSystemInfo(null, activity, null);
                break;

            case R.id.help:
                activity.runShortcodePage(POPUP_USER_INFO);
                break;

            case R.id.close: {
                // Closing only dismisses the popup; nothing in this class calls the closed
                // listener.
                dismiss();
            }
            break;

            case R.id.id:
            case R.id.idTitle: {
                // The swap is one-way: nothing here switches back to the viewer, and the editor
                // text is read only on Save.
                idViewer.setVisibility(View.GONE);
                idEditor.setVisibility(View.VISIBLE);
            }
            break;

            case R.id.password:
            case R.id.passwordTitle: {
                passwordViewer.setVisibility(View.GONE);
                passwordEditor.setVisibility(View.VISIBLE);
            }
            break;

            case R.id.nickname:
            case R.id.nicknameTitle: {
                new PopupTextEditor(null, activity, "My nickname", "Type or paste a nickname", nicknameViewer.getText().toString(), false,
                        new PopupClosedListener() {
                    @Override
                    public void popupClosed(int resultCode) {
                        // An empty value, whether from cancelling or clearing the text, leaves the
                        // current nickname unchanged.
                        final String newName = this.getValue();
                        if (!newName.isEmpty()) {

                            // Check if this nickname is unique
                            HttpSender.checkNickname(getValue(), new ActionCompletedListener<String>() {
                                @Override
                                public void actionCompleted(String response) {
                                    // Only the exact reply "N" lets the name through; any other
                                    // reply, including null, shows the duplicate error. Both
                                    // outcomes touch views, so they run on the UI thread.
                                    if ("N".equals(response)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                nicknameViewer.setText(newName);
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new PopupError(null, activity, "Already a user with the nickname \"" + newName + "\"", null );
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                });
            }
            break;

            default:
                break;
        }
    }
}
