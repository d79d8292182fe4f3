/*
 * Edits the activity's current Page object by assigning to its fields directly. For an unnamed
 * page it first fills in defaults: a timestamp name, and a reverse-geocoded address and locality
 * as the description. It then loads the page into the editors and wires up clipboard helpers, a
 * pageset picker fed by HttpSender.getMyPagesets and a PopupGeolocation launcher. Save copies the
 * editor text back onto the page and sends it with HttpSender.savePage. The listener gets 2 as
 * soon as the save starts, and gets 0 later if the server replies with a new id and shortcode.
 */
package pro.zalmelio.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.easycoder.value.ECVStringConstant;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * This popup edits the details of the current page
 */

public class PopupPageEditor extends Popup {
    /**
     * Defaults are set on this object when the popup opens and editor text is set on it when Save
     * is pressed, so the defaults are already assigned even if the user cancels.
     */
    private Page currentPage;
    private EditText titleEditor;
    private EditText shortcodeEditor;
    private EditText descriptionEditor;
    private EditText linkEditor;
    private EditText urlEditor;
    private EditText pagesetEditor;
    private TextView pagesetSelect;
    private TextView geolocationEdit;
    private EditText geolocationEditor;

    public PopupPageEditor(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
        super(program, activity, "Page Editor", R.layout.popup_page_editor,listener);
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        // Get the page
        currentPage = getActivity().getCurrentPage();

        // If this is a new page, set up some default values
        if (currentPage.name == null || currentPage.name.trim().isEmpty()) {
            // Date name
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            // The name uses the pattern day-month-year with 24-hour hours and minutes.
            currentPage.name = DATE_FORMAT.format(new Date());

            // Get the current location
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                ZalmelioApp app = ZalmelioApp.getZalmelioApp();
                // At most one result is requested, at the latitude and longitude the app object
                // holds.
                List<Address> addresses = geocoder.getFromLocation(app.getLatitude(),app.getLongitude(), 1);
                String address = "";
                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0).getAddressLine(0);
                }
                String city = (addresses == null || addresses.isEmpty())? null: addresses.get(0).getLocality();
                // With an address line A and a locality C, the text becomes "A, C". With no
                // locality it is just A, and with no result at all it becomes an empty string.
                currentPage.text = address + (city != null? ", " + city: "");
            } catch (IOException e) {
                // Location lookup failed; leave the description as it is
            }

        }
        // An empty pageset becomes "default", the same rule Save applies.
        if (currentPage.pageset == null || currentPage.pageset.isEmpty()) {
            currentPage.pageset = "default";
        }

        // Get the various editors
        titleEditor = (EditText) findViewById(R.id.titleText);
        shortcodeEditor = (EditText) findViewById(R.id.shortcodeText);
        descriptionEditor = (EditText) findViewById(R.id.descriptionText);
        linkEditor = (EditText) findViewById(R.id.linkText);
        urlEditor = (EditText) findViewById(R.id.urlText);
        pagesetEditor = (EditText) findViewById(R.id.pagesetText);
        pagesetSelect = (TextView) findViewById(R.id.pagesetSelect);
        geolocationEditor = (EditText) findViewById(R.id.geolocationText);
        geolocationEdit = (TextView) findViewById(R.id.geolocationEdit);

        // OK, now we can use them
        titleEditor.setText(currentPage.name);
        shortcodeEditor.setText(currentPage.shortcode);
        descriptionEditor.setText(currentPage.text);
        linkEditor.setText(currentPage.link);
        urlEditor.setText(currentPage.url);
        pagesetEditor.setText(currentPage.pageset);
        // Coordinates are shown unless both are zero, which is no location.
        if (currentPage.latitude != 0.0 || currentPage.longitude != 0.0) {
            // Coordinates are shown in the form "latitude,longitude", for example 51.5,-0.12.
            geolocationEditor.setText(currentPage.latitude + "," + currentPage.longitude);
        }

        // Make the shortcode non-editable and allow copy to clipboard
        shortcodeEditor.setKeyListener(null);
        // With the key listener removed the shortcode can't be typed into, so this button is the
        // way to take it out.
        findViewById(R.id.copyShortcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cData = ClipData.newPlainText("text", shortcodeEditor.getText());
                cManager.setPrimaryClip(cData);
                activity.toast("Shortcode copied to clipboard");
            }
        });

        // Make the description editor a copy button
        descriptionEditor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cData = ClipData.newPlainText("text", descriptionEditor.getText());
                cManager.setPrimaryClip(cData);
                activity.toast("Copied to clipboard");
                // Returning true consumes the long click, so no other long-click handling runs
                // after the copy.
                return true;
            }
        });

        // Make the the various editor copy/paste buttons
        setClipboardOn(titleEditor, PopupCopyPaste.Types.COPY_PASTE);
        // The shortcode alone gets COPY only, which matches its read-only editor.
        setClipboardOn(shortcodeEditor, PopupCopyPaste.Types.COPY);
        setClipboardOn(descriptionEditor, PopupCopyPaste.Types.COPY_PASTE);
        setClipboardOn(linkEditor, PopupCopyPaste.Types.COPY_PASTE);
        setClipboardOn(urlEditor, PopupCopyPaste.Types.COPY_PASTE);
        setClipboardOn(pagesetEditor, PopupCopyPaste.Types.COPY_PASTE);
        setClipboardOn(geolocationEditor, PopupCopyPaste.Types.COPY_PASTE);

        // Make the pageset editor display a list of choices for selection
        pagesetSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get the list of my pagesets
                HttpSender.getMyPagesets(new ActionCompletedListener<String>() {
                    @Override
                    public void actionCompleted(String response) {

                        // Parse the response
                        String[] args = response.split(" ");
                        final List<ZalmelioListItem> myPagesets = new ArrayList<>();
                        for (String name : args) {
                            myPagesets.add(new ZalmelioListItem(new ECVStringConstant(Tools.urlDecode(name))));
                        }

                        // Display the list
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is sorted case-insensitively before the picker is
                                // built, so the position the picker returns indexes the same
                                // sorted list.
                                Collections.sort(myPagesets, new Comparator<ZalmelioListItem>() {
                                    @Override
                                    public int compare(ZalmelioListItem s1, ZalmelioListItem s2) {
                                        return s1.getStringValue().compareToIgnoreCase(s2.getStringValue());
                                    }
                                });
                                new PopupStringList(program, activity, "My Pagesets",
                                        "Select a pageset",
                                        null, null,
                                        "Close",
                                        myPagesets, new PopupClosedListener() {
                                    @Override
                                    public void popupClosed(int result) {
                                        // A negative result means the picker closed without a
                                        // choice. Only the editor text changes here, and the page
                                        // itself picks up the value on Save.
                                        if (result >= 0) {
                                            pagesetEditor.setText(myPagesets.get(result).getStringValue());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // Make the geolocation editor display options
        geolocationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PopupGeolocation(program, activity, new PopupClosedListener() {
                            @Override
                            public void popupClosed(int result) {
                                // Whatever result PopupGeolocation reports, the field is refreshed
                                // from currentPage's coordinates, and when both are zero the field
                                // is cleared.
                                if (currentPage.latitude != 0.0 || currentPage.longitude != 0.0) {
                                    geolocationEditor.setText(currentPage.latitude + "," + currentPage.longitude);
                                } else {
                                    geolocationEditor.setText("");
                                }
                            }
                        });
                    }
                });
            }
        });

        // Save button
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save the page details
                currentPage.name = titleEditor.getText().toString();
                // Each editor's text overwrites the page field, so an empty editor stores an empty
                // string, not null.
                currentPage.text = descriptionEditor.getText().toString();
                currentPage.link = linkEditor.getText().toString();
                currentPage.url = urlEditor.getText().toString();
                currentPage.pageset = pagesetEditor.getText().toString();

                // Common error checking
                if (currentPage.link.isEmpty()) {
                    // An empty link replaces both the link and the url, including any url the user
                    // typed.
                    currentPage.link = "Home Page";
                    currentPage.url = "https://home.example/m6F";
                }
                if (currentPage.pageset.isEmpty()) {
                    currentPage.pageset = "default";
                }

                // Update the cloud with the edited page
                HttpSender.savePage(currentPage, new ActionCompletedListener<String>() {
                    @Override
                    public void actionCompleted(String response) {
                        // A non-empty reply is split on "|". For example "42|abc" sets pageId to
                        // 42 and shortcode to "abc". A first field that is not a number makes
                        // Long.parseLong throw, and an empty reply leaves the page as it is and
                        // reports nothing.
                        if (!response.isEmpty()) {
                            // The shortcode may have changed, so let's get it
                            String[] args = response.split("\\|");
                            if (currentPage != null) {
                                currentPage.pageId = Long.parseLong(args[0]);
                                currentPage.shortcode = args[1];
                            }
                            // Update the page display
                            if (getListener() != null) {
                                // 0 signals that the server reply has been applied, which is
                                // different from the 2 reported when the save starts.
                                getListener().popupClosed(0);
                            }

                        }
                    }
                });

                // Report the save to the listener
                if (getListener() != null) {
                    // This 2 is reported right after savePage is called, and before the popup is
                    // dismissed.
                    getListener().popupClosed(2);
                }
                dismiss();
            }
        });

        // Cancel Button
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the listener and leaves the editor text unsaved.
                dismiss();
            }
        });

        // Help button
        Button helpButton = (Button) findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens the shortcode page for POPUP_PAGE_EDITOR and then closes this popup.
                activity.runShortcodePage(POPUP_PAGE_EDITOR);
                dismiss();
            }
        });
    }

}
