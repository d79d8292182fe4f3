/*
 * Builds form requests for a remote service and sends them by HTTP POST, one at a time. Each
 * public method fills a map with module and request names plus its arguments, then hands it to
 * send. send adds the stored id, password and language and queues the map with the caller's
 * listener. runNextRequest takes packets off the shared queue and runs each on a new thread. After
 * the response is handled, or the request throws, that thread calls runNextRequest again, so
 * packets run in queue order with at most one being sent at a time.
 */
package pro.zalmelio.common;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Page;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * HttpSender
 * <p/>
 * Used to send requests to the remote service via HTTP, one at a time.
 */
public class HttpSender implements Constants {
    /**
     * Wall-clock time in milliseconds, read once when the class is initialized.
     */
    public static long startupTime = System.currentTimeMillis();

    /**
     * Overwritten after each request that gets a response code: true when that one request took
     * more than 5000 ms, so it reflects only the latest request.
     */
    public static boolean networkIsSlow;

    /**
     * Incremented as each worker thread starts, so requests that later throw are counted too.
     */
    public static int networkRequests;
    /**
     * Integer running average of request duration in milliseconds, updated in runNextRequest with
     * a weight of 1/100 for each new sample.
     */
    public static int latency;

    /**
     * Packets waiting to be run. runNextRequest removes a packet before running it, so an empty
     * queue can still mean a request is in flight. Packets are added and taken under its lock.
     */
    private static Queue<Packet> queue = new LinkedList<>();
    /**
     * True from the start of a run until runNextRequest finds the queue empty.
     */
    private static boolean running;
    /**
     * Name of the request most recently passed to send; logException and handleResponse use it to
     * label their log lines.
     */
    private static String request;

    /**
     * Registers when either stored credential is 0 and logs in otherwise; send adds the id and
     * password itself, so a register request still carries the stored values.
     */
    public static void login(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        int id = Preferences.getInt("System_id");
        int password = Preferences.getInt("System_password");

        m.put("module", "user");

        if (id == 0 || password == 0) {
            m.put("request", "register");
        } else {
            m.put("request", "login");
            // When the packet is sent, send has replaced this entry with the same preference read
            // with an "en" default.
            m.put("language", Preferences.getString("System_languageCode"));
        }

        send(m, aListener);
    }

    public static void checkNickname(String aNickname, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "checkNickname");
        m.put("nickname", aNickname);

        send(m, aListener);
    }

    public static void setNickname(String aNickname, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "setNickname");
        m.put("nickname", aNickname);

        send(m, aListener);
    }

    public static void setUserInfo(String aNickname, String aTrackerString, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "setUserInfo");
        m.put("nickname", aNickname);
        m.put("trackers", aTrackerString);

        send(m, aListener);
    }

    public static void setMyLocation(double aLatitude, double aLongitude, ActionCompletedListener<String> aListener) {
        // A location update is dropped, without calling the listener, whenever packets are
        // waiting, so updates never pile up in the queue behind other requests.
        if (queue.size() == 0) {
            Map<String, String> m = new HashMap<>();

            m.put("module", "user");
            m.put("request", "setMyLocation");
            m.put("latitude", "" + aLatitude);
            m.put("longitude", "" + aLongitude);

            send(m, aListener);
        }
    }

    public static void getMyRating(long aPageId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "getMyRating");
        m.put("pageId", "" + aPageId);

        send(m, aListener);
    }

    public static void setMyRating(long aPageId, int aRating, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "setMyRating");
        m.put("pageId", "" + aPageId);
        m.put("rating", "" + aRating);

        send(m, aListener);
    }

    public static void getTrackers(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "getTrackers");

        send(m, aListener);
    }

    public static void setTrackers(String aTrackerString, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "setTrackers");
        m.put("trackers", aTrackerString);

        send(m, aListener);
    }

    public static void getNicknameLocation(String aTrackingNickname, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "getNicknameLocation");
        m.put("nickname", aTrackingNickname);

        send(m, aListener);
    }

    public static void writeUserValue(String aName, String aValue, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "writeUserValue");
        m.put("name", aName);
        m.put("value", aValue);

        send(m, aListener);
    }

    public static void readUserValue(String aName, boolean aNames, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        // aNames selects readUserValueNames instead of readUserValue; the name is sent either way.
        m.put("request", aNames ? "readUserValueNames" : "readUserValue");
        m.put("name", aName);

        send(m, aListener);
    }

    public static void checkUserValue(String aName, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "user");
        m.put("request", "checkUserValue");
        m.put("name", aName);

        send(m, aListener);
    }

    // Pages

    public static void getPage(long aPageId, boolean aScanned, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "getPage");
        m.put("pageId", "" + aPageId);
        // The flag travels as "1" or "0", as owner does in getPictures.
        m.put("scanned", aScanned ? "1" : "0");
        m.put("language", Preferences.getString("System_languageCode"));

        send(m, aListener);
    }

    public static void getPageFromShortcode(String aShortcode, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "getPageFromShortcode");
        m.put("shortcode", aShortcode);
        m.put("language", Preferences.getString("System_languageCode"));

        send(m, aListener);
    }

    public static void getPageForBeacon(Beacon aBeacon, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "getBeaconPage");
        // Each beacon field is concatenated with an empty string, so a null value is sent as the
        // text "null" rather than being left out.
        m.put("signature", aBeacon.getSignature() + "");
        m.put("uuid", aBeacon.getUuid() + "");
        m.put("major", aBeacon.getMajor() + "");
        m.put("minor", aBeacon.getMinor() + "");
        m.put("language", Preferences.getString("System_languageCode"));

        send(m, aListener);
    }

    public static void getPageForBeaconId(long aBeaconId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "getBeaconPageForId");
        m.put("beaconId", "" + aBeaconId);
        m.put("language", Preferences.getString("System_languageCode"));

        send(m, aListener);
    }

    public static void getMyPages(String aPageSet, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "getMyPages");
        m.put("pageset", aPageSet);

        send(m, aListener);
    }

    public static void getMyPagesets(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "getMyPagesets");

        send(m, aListener);
    }

    public static void savePage(Page aPage, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "savePage");
        m.put("pageId", "" + aPage.pageId);
        // A page without a beacon sends an empty signature. Any other null field, such as a
        // missing barcode, is left out of the body because the writer in runNextRequest skips null
        // values.
        m.put("signature", aPage.beacon != null ? aPage.beacon.getSignature() : "");
        m.put("name", aPage.name);
        m.put("text", aPage.text);
        m.put("link", aPage.link);
        m.put("url", aPage.url);
        m.put("pageset", aPage.pageset);
        m.put("latitude", aPage.latitude + "");
        m.put("longitude", aPage.longitude + "");
        m.put("barcode", aPage.barcode);

        send(m, aListener);
    }

    public static void createNewPage(long aBeaconId, String aPageset, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "createNewPage");
        m.put("beaconId", aBeaconId + "");
        m.put("pageset", aPageset);

        send(m, aListener);
    }

    public static void deletePage(long aPageId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "deletePage");
        m.put("pageId", "" + aPageId);

        send(m, aListener);
    }

    public static void countMyPages(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "page");
        m.put("request", "countMyPages");

        send(m, aListener);
    }

    public static void getScript(long aPageId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "script");
        m.put("request", "getScript");
        m.put("pageId", "" + aPageId);

        send(m, aListener);
    }

    public static void saveScript(long aPageId, String aSource, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "script");
        m.put("request", "saveScript");
        m.put("pageId", "" + aPageId);
        m.put("source", aSource);

        send(m, aListener);
    }

    public static void fileExists(String aPath, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "util");
        m.put("request", "fileExists");
        m.put("path", aPath);

        send(m, aListener);
    }

    public static void getAlphabet(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "util");
        m.put("request", "getAlphabet");

        send(m, aListener);
    }

    public static void sendMessage(String aMessage, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "util");
        m.put("request", "request");
        m.put("message", aMessage);

        send(m, aListener);
    }

    // Images

    public static void saveImage(int aTarget, Page aPage, String aBase64, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "image");
        // Coordinates are added only when a page is given, whatever the target.
        if (aPage != null) {
            m.put("latitude", String.valueOf(aPage.latitude));
            m.put("longitude", String.valueOf(aPage.longitude));
        }
        m.put("data", aBase64);

        // 1: beacon page image, 2: web page image, 3: avatar image
        switch (aTarget) {
            // Target 1 falls back to a placeholder name, zero ids and an empty barcode when aPage
            // is null, and keeps beaconId 0 when the page has no beacon.
            case 1: {
                String name = "<name>";
                long pageId = 0;
                long beaconId = 0;
                String barcode = "";

                if (aPage != null) {
                    name = aPage.name;
                    pageId = aPage.pageId;
                    if (aPage.beacon != null)
                        beaconId = aPage.beacon.getId();
                    barcode = aPage.barcode;
                }

                m.put("request", "saveImage");
                m.put("name", "" + name);
                m.put("pageId", "" + pageId);
                m.put("beaconId", "" + beaconId);
                m.put("barcode", barcode);
                break;
            }
            // Target 2 reads aPage.pageId without a null check, so it requires a page.
            case 2: {
                m.put("request", "saveImage");
                m.put("pageId", "" + aPage.pageId);
                break;
            }
            // Avatar uploads carry only the image data and, if a page was given, its coordinates.
            case 3: {
                m.put("request", "saveAvatarImage");
                break;
            }
        }

        // For any other target value, no request entry is added before sending.
        send(m, aListener);
    }

    public static void getPictures(double aWest, double aEast, double aSouth, double aNorth, boolean aOwner, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "image");
        m.put("request", "getPictures");
        m.put("west", String.valueOf(aWest));
        m.put("east", String.valueOf(aEast));
        m.put("south", String.valueOf(aSouth));
        m.put("north", String.valueOf(aNorth));
        m.put("owner", aOwner ? "1" : "0");

        send(m, aListener);
    }

    public static void savePictureImage(String aPageName, String aPath, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "image");
        m.put("request", "savePictureImage");
        m.put("name", aPageName);
        m.put("path", aPath);

        send(m, aListener);
    }

    // Barcodes

    public static void getBarcodeURL(int aPagesetId, long aPageId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "barcode");
        m.put("request", "getBarcodeUrl");
        m.put("pagesetId", "" + aPagesetId);
        m.put("pageId", "" + aPageId);

        send(m, aListener);
    }

    public static void getBarcodePages(String aBarcode, String aPageset, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "barcode");
        m.put("request", "getBarcodePages");
        m.put("barcode", aBarcode);
        m.put("pageSet", aPageset);

        send(m, aListener);
    }

    public static void getBarcode(String aBarcodeUrl, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "barcode");
        m.put("request", "getBarcode");
        m.put("url", aBarcodeUrl);

        send(m, aListener);
    }

    // Docs

    public static void getDocPages(String aKeyword, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("module", "doc");
        m.put("request", "getDocPages");
        m.put("keyword", aKeyword);

        send(m, aListener);
    }

    /**
     * This request and the six after it, up to getMyPage, set no module; send fills one in as an
     * empty string.
     */
    public static void checkBeacons(String aSignatures, String aUuids, String aMajors, String aMinors, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "checkBeacons");
        m.put("signatures", aSignatures);
        m.put("uuids", aUuids);
        m.put("majors", aMajors);
        m.put("minors", aMinors);

        send(m, aListener);
    }

    public static void updateRemovedBeacons(String aSignatures, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "updateRemovedBeacons");
        m.put("signatures", aSignatures);

        send(m, aListener);
    }

    public static void findPagesInArea(String aType, LatLngBounds aBounds, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "findPagesInArea");
        m.put("type", aType);
        // The northeast corner supplies north and east, and the southwest corner supplies south
        // and west.
        m.put("north", aBounds.northeast.latitude + "");
        m.put("east", aBounds.northeast.longitude + "");
        m.put("south", aBounds.southwest.latitude + "");
        m.put("west", aBounds.southwest.longitude + "");

        send(m, aListener);
    }

    public static void claimBarcodePage(long aPageId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "claimBarcodePage");
        m.put("pageId", aPageId + "");

        send(m, aListener);
    }

    public static void setOwner(long aBeaconId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "setOwner");
        m.put("beaconId", aBeaconId + "");

        send(m, aListener);
    }

    public static void getMarkerIcon(long aBeaconId, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "getMarkerIcon");
        m.put("beaconId", aBeaconId + "");

        send(m, aListener);
    }

    public static void getMyPage(String aSignature, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<>();

        m.put("request", "getMyPage");
        m.put("signature", aSignature);

        send(m, aListener);
    }

    public static void getAvatar(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<String, String>();

        m.put("module", "user");
        m.put("request", "getAvatar");

        send(m, aListener);
    }

    public static void getPicturePinIcon(String aPath, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<String, String>();

        m.put("module", "image");
        m.put("request", "getPinIcon");
        m.put("path", aPath);

        send(m, aListener);
    }

    public static void getAvatarPinIcon(String aNickname, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<String, String>();

        m.put("module", "user");
        // Uses the same request name as getPicturePinIcon; the two differ only in module, user
        // here and image there, and in sending a nickname instead of a path.
        m.put("request", "getPinIcon");
        m.put("nickname", aNickname);

        send(m, aListener);
    }

    public static void findAvatars(ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<String, String>();

        m.put("module", "user");
        m.put("request", "findAvatars");

        send(m, aListener);
    }

    public static void sendLog(String aFilename, ActionCompletedListener<String> aListener) {
        Map<String, String> m = new HashMap<String, String>();

        m.put("module", "user");
        m.put("request", "sendLog");
        m.put("logfile", aFilename);

        send(m, aListener);
    }

    /**
     * Completes a request map and either queues it or, when offline, answers the listener at once.
     * Whatever the caller put in the map, the id, password and (when online) language entries are
     * overwritten here.
     */
    private static void send(Map<String, String> aMap, ActionCompletedListener<String> aActionCompletedListener) {
        aMap.put("id", String.valueOf(Preferences.getInt("System_id")));
        aMap.put("password", String.valueOf(Preferences.getInt("System_password")));

        request = aMap.get("request");

        // A null listener is allowed: the packet still runs and its response is dropped by
        // handleResponse.
        if (aActionCompletedListener == null)
            Logger.log("No listener for " + aMap.get("request"));

        Packet p = new Packet(aMap, aActionCompletedListener);

        if (ZalmelioApp.isOnline()) {
            if (aMap.get("module") == null)
                aMap.put("module", "");

            // Overwrites any language a caller set, using "en" when the preference yields nothing.
            aMap.put("language", Preferences.getString("System_languageCode", "en"));

            // Only starts a run when none is running. Otherwise the packet is picked up when
            // the running chain calls runNextRequest.
            synchronized (queue) {
                if (!running) {
                    queue.add(p);
                    runNextRequest();
                } else
                    queue.add(p);
            }
        } else {
            // Offline, the packet is dropped and the listener gets an empty string on the calling
            // thread before send returns.
            Logger.log("Not online to handle " + request);
            if (aActionCompletedListener != null)
                aActionCompletedListener.actionCompleted("");
        }
    }

    /**
     * Takes the next packet and runs it on a new thread. The chain continues because both
     * handleResponse and the exception path call this method again. Ends the run when the queue is
     * empty.
     */
    private static void runNextRequest() {
        final Packet p;
        // Polling and updating running in one locked step means a packet added by send is either
        // seen by this poll or finds running false and starts a new run, so no packet is left
        // waiting.
        synchronized (queue) {
            p = queue.poll();
            running = p != null;
        }
        if (p != null) {
            final Map<String, String> m = p.getMap();

            // The next packet is started only from this thread's completion path, through
            // handleResponse or the catch block.
            Thread thread = new Thread() {
                public void run() {
                    networkRequests++;
                    long startTime = System.currentTimeMillis();

                    StringBuilder b = new StringBuilder();
                    HttpURLConnection conn = null;

                    int responseCode;
                    String output;

                    try {
                        // The endpoint comes from the System_server preference, with a built-in
                        // default.
                        URL url = new URL(Preferences.getString("System_server", "https://api.example/index.php"));
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");

                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("charset", "utf-8");
                        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux)");
                        conn.connect();

                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(5000);

                        boolean first = true;
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                                os, "UTF-8"));

                        // The body is form-encoded key=value pairs joined by &, in the map's
                        // iteration order. Null values are skipped entirely, and first keeps a &
                        // from preceding the first pair written. For example, module=user and
                        // request=getTrackers give module=user&request=getTrackers, in either
                        // order.
                        for (String key : m.keySet()) {
                            String value = m.get(key);

                            if (value == null)
                                continue;

                            if (first)
                                first = false;
                            else
                                writer.write("&");

                            writer.write(Tools.urlEncode(key));
                            writer.write("=");
                            writer.write(Tools.urlEncode(value));
                        }

                        writer.flush();
                        writer.close();
                        os.close();

                        responseCode = conn.getResponseCode();
                        // Any status other than 200 leaves the body empty, so handleResponse
                        // passes an empty string to the listener.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            // Lines are joined with newlines and the whole result is trimmed, so
                            // response lines a and b arrive as a, a newline, then b, with no
                            // trailing newline.
                            while ((output = br.readLine()) != null) {
                                b.append(output + "\n");
                            }
                        } else {
                            b.append("");
                        }

                        long endTime = System.currentTimeMillis();
                        long diff = endTime - startTime;

                        networkIsSlow = diff > 5000;
                        // With latency 200 and a 1200 ms request, this gives (200*99+1200)/100 =
                        // 210. Starting from 0, a 1000 ms request moves it only to 10, so it takes
                        // many requests to approach the real duration.
                        latency = (latency * 99 + (int) diff) / 100;

                        handleResponse(b.toString().trim(), p.getListener());

                    } catch (Exception e) {
                        // A failure skips handleResponse, so the listener is never called for this
                        // packet; the chain still moves on to the next one.
                        e.printStackTrace();
                        logException(e);
                        runNextRequest();
                    } finally {
                        // Runs after handleResponse returns, and so after the next packet's thread
                        // has already been started.
                        if (conn != null)
                            conn.disconnect();
                    }
                }
            };
            thread.start();
        }
    }

    private static void logException(Exception aException) {
        Logger.log(request + ": " + aException.getClass().getSimpleName() + " - " + aException.getMessage());
    }

    /**
     * Any response containing "error" in any letter case, even inside a longer word or page text,
     * goes to Logger.notify and the listener is not called. Other responses, including the empty
     * string, reach the listener on this worker thread. Either way, runNextRequest continues the
     * chain.
     */
    private static void handleResponse(String aResponse, ActionCompletedListener<String> aListener) {
        if (aResponse != null) {
            if (aResponse.toLowerCase().contains("error")) {
                Logger.notify(request + ":\n" + aResponse);
            } else {
                if (aListener != null)
                    aListener.actionCompleted(aResponse);
            }
        } else {
            Logger.log("Empty response");
        }
        runNextRequest();
    }

    /**
     * Pairs a request map with the listener for its response; it stays in the queue until
     * runNextRequest takes it.
     */
    private static class Packet {
        private Map<String, String> map;
        private ActionCompletedListener<String> listener;

        public Packet(Map<String, String> aMap, ActionCompletedListener aListener) {
            map = aMap;
            listener = aListener;
        }

        public Map<String, String> getMap() {
            return map;
        }

        public ActionCompletedListener<String> getListener() {
            return listener;
        }
    }
}
