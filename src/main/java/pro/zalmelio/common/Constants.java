/*
 * Shared constants: string keys, page and popup identifiers, menu and option ids, timing
 * intervals, colours, image formats, and the download status codes that Cache passes to its
 * listeners. Classes gain these names by implementing or referencing the interface. Many int
 * groups reuse the same small values, so a value means something only within its own group.
 */
package pro.zalmelio.common;

/**
 * Static constants
 */
public interface Constants
	{
	 String VERSION_CODE = "versionCode";
	 String LANGUAGE_CODE = "languageCode";
	 String DEBUG = "debug";

	int INFO = 5;

	String newVersionMessage = "Welcome to Zalmelio Pro. Please contact us through this app or via our website if you have any questions or comments.";

	String SERVER = "server";
	String SIMULATE = "simulate";
	String BEACONS_DISABLED = "beaconsDisabled";
	String SHORTCODE = "shortcode";
	String STARTUP_SCRIPTS = "startupScripts";
	String TRACKING_ZOOM = "trackingZoom";
	String TO_SPEAK = "toSpeak";
	String TRANSMIT_TIME = "transmitTime";
	String VERSION_MESSAGE = "versionMessage";
	String SCREEN = "screen";
	String PAGESET = "pageset";
	String BEACON_SERVICE = "beaconService";
	String LOCATION_UPDATE = "locationUpdate";

	String LATITUDE = "latitude";
	String LONGITUDE = "longitude";


	String ID = "id";

	String HINT_STARTUP = "init";
	String HINT_PAGE_LIST = "barcodelist";
	String HINT_BEACON_LIST = "beaconlist";

	// Popup pages
	String POPUP_BARCODE_MENU = "4A2K";
	String POPUP_BEACON_MENU = "s22r";
	String POPUP_BOOKMARKS = "CKWF";
	String POPUP_GEOLOCATION = "6T9X0";
	String POPUP_LOCATIONS = "4Q9vM";
	String POPUP_PAGE_EDITOR = "962F";
	String POPUP_REFERENCE = "kaRj";
	String POPUP_SYSTEM_INFO = "CU9QI";
	String POPUP_TRACKERS = "3Xt4";
	String POPUP_TUTORIAL = "tBJV";
	String POPUP_USER_INFO = "0K9Ql";

	//pages
	String REFERENCE_MANUAL = "kaRj";
	String ABOUT_PAGE = "m6F";
	String HOME_PAGE = "PHWc";
	String BEACONS_PAGE = "HAK";
	String HISTORY_PAGE = "vfW7";

	// demos and tutorials
	String DEMO_1 = "j4Jd";
	String DEMO_2 = "o6JS";
	String DEMO_3 = "JrW6";
	String TUTORIAL = "CKJl";

	// Maps
	String TRACKER_PAGE = "sr9v5";

	/**
	 * Milliseconds: 1000 times 2 gives 2000, a two-second interval.
	 */
	long LOCATION_INTERVAL = (1000 * 2);
	int MINIMUM_MOVEMENT = 10; // meters between location updates

	String SCRIPT_ACTIVITY_PAGE = "Lct9";

	int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	int LOW_DPI_STATUS_BAR_HEIGHT = 19;

	// owner background colours (AARRGGBB)
	int OWNER_RED = -1604321280;
	/**
	 * Like OWNER_RED above, each colour is negative as a signed int because its alpha byte has the
	 * top bit set, which puts the packed 0xAARRGGBB value above Integer.MAX_VALUE.
	 */
	int OWNER_GREEN = -1610588160;
	int OWNER_GOLD = -1600750553;
	int OWNER_PURPLE = -1602224000;

	int USER_INACTIVE_TIMEOUT = (20 * 1000); // user inactivity time out in milliseconds
	// Option ids
	int NONE = 0;
	int OPTION3 = 0;
	int OPTION2 = 1;
	int OPTION1 = 2;
	String TRACKING_NAME = "trackingName";
	String LOGIN_STATUS = "LoginStatus";
	String BOOKMARKS = "bookmarks";
	String BEACONS = "beacons";
	String SYSTEM = "System_";
	String PASSWORD = "password";
	String NICKNAME = "nickname";
	String EXTRAS_PAGE = "wKX";
	String SCRIPT_PAGE = "wKX";
	String VIEWER_PAGE = "wKX";
	int CABINET = 203;
	int NEW_PAGE = 206;

	// image formats
	int FORMAT_JPG = 1;
	/**
	 * Cache.getImageBitmap picks FORMAT_PNG when the lower-cased URL ends with .png, so photo.PNG
	 * gives 2; any other URL gets FORMAT_JPG, and either value is passed on to
	 * Tools.getScaledBitmap.
	 */
	int FORMAT_PNG = 2;

	// photo types
	int PHOTO = 1;
	/**
	 * 7 times 24 gives 168 hours, one week.
	 */
	int DEFAULT_CACHE_TIME = (7 * 24); // default number of hours to cache a resource

	int SCRIPT = 6;

	int MY_PAGES = 2;
	int SHOW_HISTORY = 202;


	int SCAN_BARCODE = 201;


	// Option ids
	int OPTION_BUTTON_1 = 19;
	int OPTION_BUTTON_2 = 18;
	int OPTION_BUTTON_3 = 17;
	int OPTION_STOP = 20;
	int OPTION_STEP = 21;
	int OPTION_RUN = 22;
	int OPTION_NONE = 23;

	// Option ids (other)
	int OPTION_ABOUT = 10;
	int OPTION_BOOKMARK = 11;
	int OPTION_CONTACT = 9;
	int OPTION_HELP = 1;
	int OPTION_ADVANCED = 2;
	int OPTION_OPTIONS = 3;
	int OPTION_CANCEL = 0;
	int OPTION_OK = 8;
	int OPTION_GOT_IT = 7;
	int OPTION_GALLERY = 4;
	int OPTION_CAMERA = 5;
	int OPTION_WEB = 6;

	/**
	 * 5000 ms, against 15000 ms for BEACON_INTERVAL below.
	 */
	int BEACON_INTERVAL_PLUGGED = 5000;
	int BEACON_INTERVAL = (15 * 1000); // 15 seconds
	String TEN_MINUTE_WAKEUP = "myalarms://tenMinuteWakeup";
	int PAGES_FOR_BARCODE = 1;
	int PAGES_FOR_LOCATION = 3;

	// option ids for options set using the context menu
	int CONTEXT_IMAGE = 1;
	int CONTEXT_SCRIPT_IMAGE = 2;
	int CONTEXT_AVATAR = 3;


	int SCALE_NONE = 0;
	int SCALE_FIT = 1;
	int SCALE_FILL = 2;

	int SORT_BY_NAME = 1;
	int SORT_BY_PROXIMITY = 2;

	// download status constants
	int STATUS_NO_FILE = 1;
	/**
	 * Cache.getImage passes STATUS_NO_FILE above for an empty URL without queueing anything; this
	 * status means a cached copy exists and the request is not forced, sent by getImage directly
	 * or by the queue worker.
	 */
	int STATUS_EXISTING_FILE = 2;
	/**
	 * Worker status after cache() has downloaded and stored the file.
	 */
	int STATUS_NEW_FILE = 3;
	/**
	 * Worker status when cache() returns false, which happens when the app is offline and a toast
	 * has been shown.
	 */
	int STATUS_CANT_DOWNLOAD = 4;
	/**
	 * Worker status when opening, reading or storing the download throws an IOException.
	 */
	int STATUS_NOT_FOUND = 5;

	// constants sharing
	int MENU_SHARE_SOURCE = 6;
	int BOND = 6;
	int BEACON_LIST_SIZE = 5;
	int SHOW_EXTRAS = 204;
	int TRACKER_MAP = 205;


	String HOST = "https://app-server.example/";
	int EDIT = 2;
	int DELETE = 3;
	int HIDE = 4;
	}// end Constants
