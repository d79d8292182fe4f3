/*
 * Runs the app's main screen: a banner, a status line and a 2×2 grid of icon-and-text buttons
 * whose targets depend on a mode stored under the System_screen preference, HOME or SCANNERS. When
 * the screen is opened through an ACTION_VIEW link, setupActivity pulls a shortcode from the URI
 * and runs it. It builds the screen only when getActivityCount() is not above 1. setupUI wires the
 * grid, shows the current version notes once, and starts a background thread that refreshes the
 * status line every second until the activity is destroyed. onClick reads the mode again on every
 * grid tap and opens popups or other screens; the bottom-right pair flips the mode and relabels
 * the grid.
 */
package pro.zalmelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupBookmarkManager;
import pro.zalmelio.popup.PopupBrowse;
import pro.zalmelio.popup.PopupConfirmation;
import pro.zalmelio.popup.PopupMessage;
import pro.zalmelio.popup.PopupPageEditor;
import pro.zalmelio.popup.PopupPhotoChooser;
import pro.zalmelio.popup.PopupStringList;
import pro.zalmelio.popup.PopupUserInfo;

public class Home extends ZalmelioActivity implements View.OnClickListener, Constants {
    /**
     * Mode values stored under System_screen; setupIconsAndButtons and every grid tap branch on
     * them.
     */
    static final int HOME = 0;
    static final int SCANNERS = 1;
    private ImageView topLeftIcon;
    private TextView topLeftText;
    private ImageView topRightIcon;
    private TextView topRightText;
    private ImageView bottomLeftIcon;
    private TextView bottomLeftText;
    private ImageView bottomRightIcon;
    private TextView bottomRightText;
    /**
     * Set on the first banner tap; until then the idle status line invites the user to tap the
     * banner.
     */
    private boolean hasTappedBanner;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation starts in HOME mode, whichever mode was stored before.
        Preferences.put("System_screen", HOME);
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
    }

    /**
     * Picks deep-link handling or the normal home screen by the intent's action.
     */
    @Override
    protected void setupActivity() {
        Logger.log("Home screen createUI");
        Intent intent = getIntent();
        String action = intent.getAction();
        // A link URI yields its last path segment with any leading "?p=" removed, so a URI ending
        // "/?p=abc" or "/abc" gives the shortcode "abc". An empty segment stops here, and no
        // layout is set.
        if (Intent.ACTION_VIEW.equals(action)) {
            String uri = intent.getDataString();
            int slash = uri.lastIndexOf('/');
            String pspage = uri.substring(slash + 1);
            if (pspage.startsWith("?p=")) {
                pspage = pspage.substring(3);
            }
            if (pspage != null && !pspage.isEmpty()) {
                // If other activities exist, this one closes and the shortcode still runs;
                // otherwise the home screen is built first.
                if (getActivityCount() > 1) {
                    finish();
                } else {
                    setupUI();
                }
                Tools.runShortcode(pspage, null);
            }
        } else {
            setupUI();
        }
    }

    private void setupUI() {
        setContentView(R.layout.home);

        topLeftIcon = findViewById(R.id.topLeftIcon);
        topLeftIcon.setOnClickListener(this);
        topLeftText = findViewById(R.id.topLeftButton);
        topLeftText.setOnClickListener(this);
        topRightIcon = findViewById(R.id.topRightIcon);
        topRightIcon.setOnClickListener(this);
        topRightText = findViewById(R.id.topRightButton);
        topRightText.setOnClickListener(this);
        bottomLeftIcon = findViewById(R.id.bottomLeftIcon);
        bottomLeftIcon.setOnClickListener(this);
        bottomLeftText = findViewById(R.id.bottomLeftButton);
        bottomLeftText.setOnClickListener(this);
        bottomRightIcon = findViewById(R.id.bottomRightIcon);
        bottomRightIcon.setOnClickListener(this);
        bottomRightText = findViewById(R.id.bottomRightButton);
        bottomRightText.setOnClickListener(this);
        findViewById(R.id.banner).setOnClickListener(this);

        // Labels and icons follow the mode, which onCreate has just reset to HOME.
        setupIconsAndButtons();

        postNextMessage();

        // The notes dialog appears once per distinct newVersionMessage. The stored copy is updated
        // before the dialog shows, so later launches skip it until the message text changes.
        String versionMessage = Preferences.getString("System_versionMessage");
        if (!newVersionMessage.equals(versionMessage)) {
            Preferences.put("System_versionMessage", newVersionMessage);
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Notes for this version");
            alertDialog.setMessage(newVersionMessage);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
        // The status thread starts only after the layout holding R.id.status has been set.
        runStatusLine();
    }

    private void setupIconsAndButtons() {
        // A stored mode other than HOME or SCANNERS matches no case, so the grid keeps the icons
        // and labels defined in the layout.
        int screen = Preferences.getInt("System_screen");
        switch (screen) {
            case HOME: {
                topLeftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.tracking, null));
                topLeftText.setText("Tracking");
                topRightIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.easycoder, null));
                topRightText.setText("EasyCoder");
                bottomLeftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.cabinet, null));
                bottomLeftText.setText("Cabinet");
                bottomRightIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.scanners, null));
                bottomRightText.setText("Scanners");
                break;
            }
            case SCANNERS: {
                topLeftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.beacons, null));
                topLeftText.setText("Beacons");
                topRightIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.barcodes, null));
                topRightText.setText("Barcodes");
                bottomLeftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.gps, null));
                bottomLeftText.setText("GPS");
                bottomRightIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.home, null));
                bottomRightText.setText("Back");
            }
        }
    }

    /**
     * Polls once a second on a separate thread and picks one message by priority. Being offline
     * beats a slow network, which beats the running-script count: none, one shown with its name,
     * or the total. The text is set on the UI thread, and the view is looked up again on every
     * tick.
     */
    private void runStatusLine() {
        Thread statusThread = new Thread() {
            public void run() {
                // Ends once the screen is destroyed
                while (!isDestroyed()) {
                    String message = null;
                    if (!ZalmelioApp.isOnline()) {
                        message = "You are not currently online";
                    } else if (HttpSender.networkIsSlow) {
                        message = "Network is very slow";
                    }
                    if (message == null) {
                        Collection<Script> scripts = Script.getScripts().values();
                        switch (scripts.size()) {
                            case 0: {
                                // With no scripts running, the text depends on whether the banner
                                // has been tapped yet.
                                if (hasTappedBanner) {
                                    message = "No EasyCoder scripts are running";
                                } else {
                                    message = "Tap the banner for options, help etc.";
                                }
                                break;
                            }
                            case 1: {
                                message = "1 script is running: " + scripts.iterator().next().getName();
                                break;
                            }
                            default: {
                                message = scripts.size() + " scripts are running";
                                break;
                            }
                        }
                    }
                    // Copied into a final local so the UI-thread Runnable can capture it.
                    final String m = message;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView status = findViewById(R.id.status);
                            status.setText(m);
                        }
                    });
                    // An interrupted sleep is ignored; the loop stops only when isDestroyed()
                    // becomes true.
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        statusThread.start();
    }

    /**
     * Dispatches by view id; each grid cell's icon and text share a case, so both respond the same
     * way.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.banner: {
                // Recording the tap changes the idle status text on the thread's next refresh.
                hasTappedBanner = true;
                List<ZalmelioListItem> options = new ArrayList<>();
                // The option order fixes the result indices handled below: 0 user info, 1 manage
                // system, 2 settings, 3 log, 4 contact.
                for (String mItem : Arrays.asList(getString(R.string.userInfo),
                        "Manage system",
                        getString(R.string.settings),
                        "View log",
                        "Contact us")) {
                    options.add(new ZalmelioListItem(mItem));
                }
                new PopupStringList(
                        null,
                        this,
                        "Options",
                        "",
                        "Help",
                        "Close",
                        "Exit",
                        options,
                        new PopupClosedListener() {
                            @Override
                            public void popupClosed(int result) {
                                // Negative results come from the popup's buttons: -1 browses
                                // HOME_PAGE and -3 closes this screen; any other negative does
                                // nothing.
                                switch (result) {
                                    case -3: {
                                        finish();
                                        break;
                                    }
                                    case -1: {
                                        browseShortcodePage(HOME_PAGE);
                                        break;
                                    }
                                    case 0: {
                                        new PopupUserInfo(null, Home.this, null);
                                        break;
                                    }
                                    case 1: {
                                        manageSystem();
                                        break;
                                    }
                                    case 2: {
                                        startActivity(new Intent(Home.this, MyPreferences.class));
                                        break;
                                    }
                                    case 3: {
                                        Intent intent = new Intent(Home.this, LogViewer.class);
                                        // LogViewer is opened with its scroll extra set to false.
                                        intent.putExtra("scroll", false);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 4: {
                                        sendQueryEmail();
                                        break;
                                    }
                                }
                            }
                        }
                );
                break;
            }
            case R.id.topLeftIcon:
            case R.id.topLeftButton: {
                // Each tap reads the mode again, so the same cell acts differently after the
                // bottom-right toggle.
                switch (Preferences.getInt("System_screen")) {
                    case HOME: {
                        // Go to Tracking screen
                        if (!ZalmelioApp.isOnline()) {
                            // The offline warning does not stop the flow; the nickname check below
                            // still runs behind it.
                            new PopupMessage(null, this, "Not online",
                                    "You appear to be off-line. Please check your internet connection.", null);
                        }
                        // If the nickname has not yet been set, do so, otherwise go to the Tracker screen
                        String nickname = Preferences.getString("System_nickname", "");
                        // An empty nickname means none has been set; getNickname assigns one and
                        // opens TrackerScreen after the user closes its notice.
                        if (nickname.isEmpty()) {
                            getNickname();
                        } else {
                            Intent trackerScreen = new Intent(this, TrackerScreen.class);
                            startActivity(trackerScreen);
                        }
                        break;
                    }
                    case SCANNERS: {
                        // Go to Beacon screen
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // A null default adapter means the device has no Bluetooth; an adapter
                        // that is switched off leads to buildAlertMessageNoBluetooth instead of
                        // BeaconScreen.
                        if (mBluetoothAdapter == null) {
                            new PopupMessage(null, this, "Bluetooth",
                                    "Your device does not support Bluetooth", null);
                        } else if (mBluetoothAdapter.isEnabled()) {
                            Intent beacons = new Intent(this, BeaconScreen.class);
                            startActivity(beacons);
                        } else {
                            buildAlertMessageNoBluetooth();
                        }
                        break;
                    }
                }
                break;
            }
            case R.id.topRightIcon:
            case R.id.topRightButton: {
                switch (Preferences.getInt("System_screen")) {
                    case HOME: {
                        new PopupBookmarkManager(null, Home.this, null);
                        break;
                    }
                    case SCANNERS: {
                        Intent barcodes = new Intent(Home.this, BarcodeScanner.class);
                        startActivity(barcodes);
                        break;
                    }
                }
                break;
            }
            case R.id.bottomLeftButton:
            case R.id.bottomLeftIcon: {
                switch (Preferences.getInt("System_screen")) {
                    case HOME: {
                        Intent intent = new Intent(this, CabinetScreen.class);
                        // CabinetScreen is told which list to show through the type extra, here
                        // MY_PAGES.
                        intent.putExtra("type", MY_PAGES);
                        startActivity(intent);
                        break;
                    }
                    case SCANNERS: {
                        // Yes is added first, so it comes back as result 0.
                        List<ZalmelioListItem> options = new ArrayList<>();
                        options.add(new ZalmelioListItem("Yes"));
                        options.add(new ZalmelioListItem("No"));
                        new PopupConfirmation(
                                null,
                                this,
                                "New location",
                                "Do you want to create a page for this location?",
                                options,
                                new PopupClosedListener() {
                                    @Override
                                    public void popupClosed(int result) {
                                        // Only result 0 creates the location page; the
                                        // getPopup().dismiss() call runs for every result.
                                        if (result == 0) {
                                            newLocation();
                                        }
                                        getPopup().dismiss();
                                    }
                                }
                        );
                        break;
                    }
                }
                break;
            }
            case R.id.bottomRightIcon:
            case R.id.bottomRightButton: {
                switch (Preferences.getInt("System_screen")) {
                    case HOME: {
                        // The bottom-right pair toggles between the two modes, saving the new mode
                        // before setupIconsAndButtons reads it back to relabel the grid.
                        Preferences.put("System_screen", SCANNERS);
                        setupIconsAndButtons();
                        break;
                    }
                    case SCANNERS: {
                        Preferences.put("System_screen", HOME);
                        setupIconsAndButtons();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows a second list of system actions; the option order fixes the indices handled by its
     * listener.
     */
    private void manageSystem() {
        List<ZalmelioListItem> options = new ArrayList<>();
        for (String mItem : Arrays.asList("Manage scripts",
                "Stop all scripts",
                "Go to URL",
                getString(R.string.advanced))) {
            options.add(new ZalmelioListItem(mItem));
        }
        new PopupStringList(
                null,
                this,
                "Options",
                "",
                null,
                null,
                "Close",
                options,
                new PopupClosedListener() {
                    @Override
                    public void popupClosed(int result) {
                        // Only non-negative results, the list indices 0 to 3, act; any negative
                        // result is ignored.
                        if (result >= 0) {
                            switch (result) {
                                case 0: {
                                    manageScripts();
                                    break;
                                }
                                case 1: {
                                    Script.stopAllScripts();
                                    break;
                                }
                                case 2: {
                                    new PopupBrowse(null, Home.this);
                                    break;
                                }
                                case 3: {
                                    startActivity(new Intent(Home.this, AdvancedOptions.class));
                                    break;
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Creates a page on the server and expects a reply of at least two space-separated tokens: a
     * numeric page id, then a token whose first character is dropped before it is URL-decoded into
     * the name. E.g. "57 xabc" gives pageId 57 and the name "abc". The page becomes the current
     * page, owned by System_id, and a photo chooser opens on the UI thread; unless that is
     * cancelled, checkIfTextEditNeeded follows.
     */
    private void newLocation() {
        HttpSender.createNewPage(0, "default", new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String response) {
                String[] args = response.split(" ");
                // A reply with fewer than two tokens is ignored and nothing opens; a non-numeric
                // first token makes Long.parseLong throw.
                if (args.length > 1) {
                    Page page = new Page();
                    page.pageId = Long.parseLong(args[0]);
                    page.name = Tools.urlDecode(args[1].substring(1));
                    page.owner = Preferences.getInt("System_id");
                    setCurrentPage(page);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PopupPhotoChooser(
                                    null,
                                    Home.this,
                                    getString(R.string.create_new_page),
                                    CONTEXT_IMAGE,
                                    0,
                                    new PopupClosedListener() {
                                        @Override
                                        public void popupClosed(int result) {
                                            if (result != Activity.RESULT_CANCELED) {
                                                checkIfTextEditNeeded();
                                            }
                                        }
                                    }
                            );
                        }
                    });
                }
            }
        });
    }

    private void showHistory() {
        Intent intent = new Intent(this, ListPagesets.class);
        startActivity(intent);
    }

    /**
     * Assigns "u" plus the System_id preference, so id 42 gives "u42". The nickname is saved
     * locally before the server call. Once the server replies, a notice is shown on the UI thread,
     * and TrackerScreen opens when it closes with any result.
     */
    private void getNickname() {
        final String defaultNickname = "u" + Preferences.getInt("System_id");
        Preferences.put("System_nickname", defaultNickname);
        HttpSender.setNickname(defaultNickname, new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PopupMessage(null, Home.this, "Nickname",
                                "I've given you the nickname \"" + defaultNickname +
                                        "\" that you can change in User Settings on the Home screen.",
                                new PopupClosedListener() {
                                    @Override
                                    public void popupClosed(int result) {
                                        Intent trackerScreen = new Intent(Home.this, TrackerScreen.class);
                                        startActivity(trackerScreen);
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Opens the page editor, from the UI thread, only when the current page has no text or still
     * carries the name "New Mobile Page"; otherwise nothing happens. After the editor closes with
     * result 0, the page is run through its shortcode.
     */
    @Override
    public void checkIfTextEditNeeded() {
        Page page = getCurrentPage();
        if (page.text.isEmpty() || "New Mobile Page".equals(page.name)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PopupPageEditor(
                            null,
                            Home.this,
                            new PopupClosedListener() {
                                @Override
                                public void popupClosed(int result) {
                                    if (result == 0) // saved; 2 comes at once, before the save
                                        runShortcodePage(page.shortcode);
                                }
                            }
                    );
                }
            });
        }
   }
}
