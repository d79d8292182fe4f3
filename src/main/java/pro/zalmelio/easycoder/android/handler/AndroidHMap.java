/*
 * Places a Google map into a script's view tree and lets the script draw on it. create inflates
 * the map layout and asks the map fragment for its map asynchronously. setupMap then stores the
 * map, and the next program line is queued only once the first camera move ends. Later calls add
 * routes, pins and step markers, or read the visible bounds, and most of them hand their work to
 * the activity's UI thread, so the script thread returns before the drawing happens. All markers
 * share one table in MapData keyed by their title, and the marker click listener uses that table
 * to find the step to notify.
 */
package pro.zalmelio.easycoder.android.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pro.zalmelio.R;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Avatar;
import pro.zalmelio.domain.MarkerData;
import pro.zalmelio.domain.Picture;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonmap;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHPin;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHRoute;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * This class implements the Map object and its methods. The Map object creates
 * a Google map within a panel, and can have a variety of objects placed upon it
 * in the form of markers and routes.
 */

public class AndroidHMap extends AndroidHView {
    private static final long serialVersionUID = 1L;

    /**
     * Per-map state kept as the handler's private data and reached through getMapData. The markers
     * table is keyed by marker title (avatar nickname, picture name or step name), so a new entry
     * under an existing title replaces the old one in the table; avatars and pictures are keyed
     * the same way. The transient fields are left out of Java serialization, while routeAdded is
     * kept.
     */
    class MapData {
        /**
         * Set by the first addRoute, so only that first route moves the camera to fit itself;
         * clear and reset leave it set.
         */
        private boolean routeAdded;
        private transient GoogleMap map;
        private transient Map<String, MarkerData> markers = new HashMap<String, MarkerData>();
        private transient Map<String, Avatar> avatars = new HashMap<String, Avatar>();
        private transient Map<String, Picture> pictures = new HashMap<String, Picture>();
    }

    /**
     * Builds the map view under the given parent, or under the activity's content when parent is
     * null, and starts the asynchronous map load. The script does not continue from here: nextPC
     * is queued only when setupMap's first camera animation ends, so the next line runs with the
     * map ready. Any exception while finding the map fragment or requesting its map is rethrown as
     * ECRException.
     */
    public void create(AndroidHView parent, Map<String, ECVSpec> props, int nextPC) throws ECRException {
        ViewGroup parentView;
        if (parent == null) {
            parentView = (ViewGroup) program.getScript().getActivity().getContent();
        } else {
            parentView = (ViewGroup) parent.getView();
        }
        final AbstractScriptActivity activity = getActivity();
        View thisView = LayoutInflater.from(activity).inflate(R.layout.script_map, null, false);
        parentView.addView(thisView);
        setProgram(program, true);
        // Fresh MapData must be in place before getMapAsync, because setupMap reaches it through
        // getMapData when the map arrives.
        setPrivateData(new MapData());
        try {
            ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).
                getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap map) {
                        try {
                            setupMap(map, props, nextPC);
                        } catch (ECRException e) {
                        }
                    }

                });
        } catch (Exception e) {
            throw new ECRException("Cant start map", e);
        }
    }

    /**
     * Stores the ready map, applies the center and mapType properties, then installs the click
     * listeners. Only the center value "_here_" is recognised: it takes the position saved under
     * System_latitude and System_longitude, each defaulting to 0. Any other value, or no center,
     * leaves the camera aiming at latitude 0, longitude 0.
     */
    private void setupMap(final GoogleMap map, final Map<String, ECVSpec> props, final int nextPC) throws ECRException {
        getMapData().map = map;
        setMap(map);
        ECVSpec specs;
        double latitude = 0;
        double longitude = 0;
        specs = props.get("center");
        if (specs != null) {
            String where = specs.getStringValue();
            if ("_here_".equals(where)) {
                latitude = Preferences.getDouble("System_latitude", 0);
                longitude = Preferences.getDouble("System_longitude", 0);
            }
        }
        // mapType accepts "normal" and "hybrid"; any other string keeps the normal type.
        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        specs = props.get("mapType");
        if (specs != null) {
            String mt = specs.getStringValue();
            switch (mt) {
                case "normal":
                    mapType = GoogleMap.MAP_TYPE_NORMAL;
                    break;
                case "hybrid":
                    mapType = GoogleMap.MAP_TYPE_HYBRID;
                    break;
            }
        }
        map.setMapType(mapType);
        // Zooms to level 17 over one second. Both the finish and cancel callbacks queue nextPC, so
        // the script resumes even if another camera move interrupts this one.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17), 1000, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                doneSetup(nextPC);
            }

            @Override
            public void onFinish() {
                doneSetup(nextPC);
            }
        });
        // A tap on the map queues the view's action callback, with the tapped LatLng as its data.
        // A callback number of 0 or less means none is set, so the tap is ignored.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng location) {
                try {
                    ViewData viewData = getViewData();
                    if (viewData != null) {
                        int actionCb = viewData.getOnActionCb();
                        if (actionCb > 0) {
                            program.addQueue(actionCb, location);
                        }
                    }

                } catch (ECRException e) {
                    Logger.log("Exception:", e);
                }
            }
        });

        // The listener holds the markers table itself, so it also sees markers added after setup.
        final Map<String, MarkerData> markers = getMapData().markers;
        // Looks a tapped marker up by its title. Only step markers carry a step; for those,
        // handleTap runs and true is returned to consume the tap. Avatar and picture markers,
        // unknown titles and ECRExceptions return false, which leaves the map to its default
        // marker behaviour.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    String title = marker.getTitle();
                    MarkerData markerData = markers.get(title);
                    if (markerData != null) {
                        ZalmelioHStep step = markerData.getStep();
                        if (step != null) {
                            step.handleTap();
                            return true;
                        }
                    }
                } catch (ECRException e) {
                }
                return false;
            }
        });
    }

    private MapData getMapData() throws ECRException {
        return (MapData) getPrivateData();
    }

    private void doneSetup(int nextPC) {
        program.addQueue(nextPC);
    }

    @Override
    public View getView() {
        // Looks the panel up by id in the activity each time rather than keeping the inflated
        // view; views that name this map as parent are added to that panel.
        return getActivity().findViewById(R.id.mapPanel);
    }

    private void setMap(GoogleMap map) throws ECRException {
        getMapData().map = map;
    }

    /**
     * The map is null until setupMap stores it, so the drawing and bounds calls must come after
     * create has queued nextPC.
     */
    public GoogleMap getMap() throws ECRException {
        return getMapData().map;
    }

    /**
     * Set up parameters for the map.
     * 
     * @param location
     * @param zoom
     * @throws ECRException
     */
    public void setup(AndroidHLocation location, ECVSpec zoom) throws ECRException {
        // Moves the camera to the given location, or to the saved System_latitude/System_longitude
        // position when location is null. The zoom arrives as a string: "15" becomes 15.0f, and a
        // non-numeric zoom makes parseFloat throw NumberFormatException before anything moves.
        double latitude;
        double longitude;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            latitude = Preferences.getDouble("System_latitude", 0.0);
            longitude = Preferences.getDouble("System_longitude", 0.0);
        }
        final LatLng latlng = new LatLng(latitude, longitude);
        final float zoomValue = Float.parseFloat(zoom.getStringValue());
        final GoogleMap map = getMapData().map;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng).zoom(zoomValue).build();
                // Both animation callbacks are empty, so the script does not wait for this camera
                // move.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
    }

    /**
     * Render a Step element onto the map as a route.
     *
     * @param route
     * @throws ECRException
     */
    public void addRoute(ZalmelioHRoute route) throws ECRException {
        // Draws one polyline segment between each pair of consecutive steps while tracking the
        // bounding box of all step positions. minX and maxX hold longitudes; minY and maxY hold
        // latitudes.
        route.setMap(this);
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double lastLatitude;
        double lastLongitude;
        ZalmelioHStep steps = route.getSteps();
        final int width = route.getThickness();
        final GoogleMap map = getMap();
        final int count = steps.getElementCount();
        steps.setTheIndex(0);
        // Step 0 supplies the start of the first segment and of the bounds. The loop begins at
        // step 1.
        lastLatitude = steps.getLatitude(0);
        lastLongitude = steps.getLongitude(0);
        minX = maxX = lastLongitude;
        minY = maxY = lastLatitude;
        for (int n = 1; n < count; n++) {
            steps.setTheIndex(n);
            final double latitude = steps.getLatitude(n);
            final double longitude = steps.getLongitude(n);
            // Segment colours fade from red to blue along the route, using integer division. With
            // 4 steps, segment n=1 gets red 191 and blue 63, and segment n=3 gets red 63 and blue
            // 191.
            final int red = (count - n) * 255 / count;
            final int blue = n * 255 / count;
            // Copied into final locals because the Runnable runs later on the UI thread, after the
            // loop has moved lastLatitude and lastLongitude on.
            final double finalLastLatitude = lastLatitude;
            final double finalLastLongitude = lastLongitude;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The line width is the route thickness in thousandths of the screen width,
                    // truncated: thickness 5 on a 1080-pixel-wide screen gives 5 * 1080 / 1000 =
                    // 5.4, drawn as 5.
                    map.addPolyline(new PolylineOptions().add(
                            new LatLng(finalLastLatitude, finalLastLongitude),
                            new LatLng(latitude, longitude)).
                            width((int) (width * Tools.getScreenWidth(getActivity()) / 1000.0F)).
                            color(Color.argb(255, red, 0, blue)));
                }
            });
            lastLatitude = latitude;
            lastLongitude = longitude;
            if (longitude < minX) {
                minX = longitude;
            }
            if (longitude > maxX) {
                maxX = longitude;
            }
            if (latitude < minY) {
                minY = latitude;
            }
            if (latitude > maxY) {
                maxY = latitude;
            }
        }

        MapData data = getMapData();
        if (!data.routeAdded) {
            // Pads the box before fitting: 10% on each side of longitude, 5% below and 20% above
            // in latitude. Each later line uses the already padded value, so longitudes 0 to 10
            // become -1 to 11.1, and latitudes 0 to 10 become -0.5 to 12.1.
            minX -= (maxX - minX) * 0.1;
            maxX += (maxX - minX) * 0.1;
            minY -= (maxY - minY) * 0.05;
            maxY += (maxY - minY) * 0.2;
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(minY, minX));
            builder.include(new LatLng(maxY, maxX));
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The edge padding passed here is 0; the margin comes only from the widening
                    // above.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
                    map.animateCamera(cu, 1000, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                }
            });
        }
        data.routeAdded = true;
    }

    /**
     * Add an Avatar or a Picture to the map at a given longitude/latitude
     * 
     * @param pin
     * @param nextPC
     * @throws ECRException
     */
    public void addPin(ZalmelioHPin pin, int nextPC) throws ECRException {
        // Chooses by pin.isAvatar. Either path queues nextPC from its image-fetch callback, so the
        // script waits until the icon request reports back.
        if (pin.isAvatar()) {
            addAvatarPin(pin, nextPC);
        } else {
            addPicturePin(pin, nextPC);
        }
    }

    /**
     * When the pin has an avatar, this records it and adds a marker titled with its nickname, on
     * the UI thread. It then fetches the avatar image at a size taken from the launcher icon and
     * swaps that image in as the marker icon. nextPC is queued when the fetch completes, whether
     * or not a bitmap came back.
     */
    public void addAvatarPin(ZalmelioHPin pin, final int nextPC) throws ECRException {
        final MapData mapData = getMapData();
        final GoogleMap map = mapData.map;
        final Map<String, Avatar> avatars = mapData.avatars;
        final Map<String, MarkerData> markers = mapData.markers;
        final Avatar avatar = pin.getAvatar();
        if (avatar != null) {
            program.getScript().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The tables are written on the UI thread, the same thread on which the marker
                    // click listener reads them.
                    avatars.put(avatar.getNickname(), avatar);
                    final MarkerOptions markerOptions = new MarkerOptions().
                            position(new LatLng(avatar.getLatitude(), avatar.getLongitude())).
                            title(avatar.getNickname());
                    // This MarkerData carries no step, so taps on the marker are not consumed by
                    // the click listener.
                    markers.put(avatar.getNickname(), new MarkerData(avatar, map.addMarker(markerOptions), null));
                    Bitmap bitmap = BitmapFactory.decodeResource(program.getScript().getActivity().getResources(),
                            R.drawable.icon_launcher);
                    int width = bitmap.getWidth();
                    // The icon's width sets the image width, and the height is width * 52 / 32: a
                    // 96-pixel-wide icon gives a height of 156.
                    int height = width * 52 / 32;
                    Cache.getImageBitmap(0, avatar.getUrl(), false, width, height, 1,
                        new ActionCompletedListener<Bitmap>() {

                            @Override
                            public void actionCompleted(Bitmap bitmap) {
                                if (bitmap != null) {
                                    setMarkerBitmap(markers, bitmap, avatar.getNickname());
                                }
                                program.addQueue(nextPC);
                            }
                        });
                }
            });
        }
    }

    /**
     * Adds a marker titled with the picture name, then checks on the server for a file whose path
     * is derived from the picture's url. An answer of "N" means savePictureImage is called first
     * and the file is fetched after it replies; any other answer fetches it straight away. In both
     * branches nextPC is queued once the fetch completes, and a returned bitmap becomes the marker
     * icon.
     */
    public void addPicturePin(ZalmelioHPin pin, final int nextPC) throws ECRException {
        final MapData mapData = getMapData();
        final GoogleMap map = mapData.map;
        final Map<String, Picture> pictures = mapData.pictures;
        final Map<String, MarkerData> markers = mapData.markers;

        final Picture picture = pin.getPicture();
        if (picture != null) {
            program.getScript().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pictures.put(picture.getName(), picture);
                    final MarkerOptions markerOptions = new MarkerOptions().
                            position(new LatLng(picture.getLatitude(), picture.getLongitude())).
                            title(picture.getName());
                    markers.put(picture.getName(), new MarkerData(picture, map.addMarker(markerOptions), null));
                    Bitmap bitmap = BitmapFactory.decodeResource(program.getScript().getActivity().getResources(),
                            R.drawable.icon_launcher);
                    // The size comes from the launcher icon's height: a 96-pixel-high icon gives a
                    // height of 144 and a width of 144 * 55 / 52 = 152.
                    int height = bitmap.getHeight() * 3 / 2;
                    int width = height * 55 / 52;

                    final String url = picture.getUrl();
                    // Replaces everything from the url's last dot with "-pin.png", so
                    // "pics/tree.jpg" becomes "pics/tree-pin.png".
                    final String path = url.substring(0, url.lastIndexOf('.')) + "-pin.png";

                    // The existence check, the save and the fetch all reply through callbacks, so
                    // everything below runs after this run() has returned.
                    HttpSender.fileExists(path, new ActionCompletedListener<String>() {

                        @Override
                        public void actionCompleted(String response) {
                            if ("N".equals(response)) {
                                program.getScript().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpSender.savePictureImage(picture.getName(), url, new ActionCompletedListener<String>() {
    
                                            @Override
                                            public void actionCompleted(String value) {
                                                Cache.getImageBitmap(0, "https://maps-host.example/" + path, false, width, height, 1,
                                                    new ActionCompletedListener<Bitmap>() {
    
                                                        @Override
                                                        public void actionCompleted(final Bitmap bitmap) {
                                                            if (bitmap != null) {
                                                                program.getScript().getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        setMarkerBitmap(markers, bitmap, picture.getName());
                                                                    }
                                                                });
                                                            }
                                                            program.addQueue(nextPC);
                                                        }
                                                    });
                                            }
                                        });
                                    }
                                });
                            } else {
                                Cache.getImageBitmap(0, "https://maps-host.example/" + path, false, width, height, 1,
                                    new ActionCompletedListener<Bitmap>() {

                                        @Override
                                        public void actionCompleted(Bitmap bitmap) {
                                            if (bitmap != null) {
                                                setMarkerBitmap(markers, bitmap, picture.getName());
                                            }
                                            program.addQueue(nextPC);
                                        }
                                    });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Add the steps of a route to the map
     * 
     * @param route
     * @throws ECRException
     */
    public void showSteps(ZalmelioHStep route) throws ECRException {
        // Only steps that report visible get a marker. Hidden steps are skipped, not removed, so a
        // marker already shown for them stays until hideStep takes it down.
        for (int index = 0; index < route.getElementCount(); index++) {
            if (route.isVisible(index)) {
                showStep(route, index);
            }
        }
    }

    /**
     * Reads the step's name and position on the calling thread, then adds a marker on the UI
     * thread. The marker is filed under the step name together with the route and index, which the
     * marker click listener uses to call handleTap. A second showStep with the same name replaces
     * the table entry.
     */
    public void showStep(final ZalmelioHStep route, final int index) throws ECRException {
        final MapData mapData = getMapData();
        final String title = route.getStepName(index);
        final double latitude = route.getLatitude(index);
        final double longitude = route.getLongitude(index);
        program.getScript().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarkerOptions markerOptions = new MarkerOptions().
                        position(new LatLng(latitude, longitude)).
                        title(title);
                GoogleMap map = mapData.map;
                Map<String, MarkerData> markers = mapData.markers;
                markers.put(title, new MarkerData(route, index, map.addMarker(markerOptions)));
            }
        });
    }

    /**
     * Removes the marker that showStep drew for the step, if there is one.
     */
    public void hideStep(final ZalmelioHStep route, final int index) throws ECRException {
        final Map<String, MarkerData> markers = getMapData().markers;
        final String title = route.getStepName(index);
        program.getScript().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A name with no entry in the table is ignored.
                MarkerData markerData = markers.remove(title);
                if (markerData != null)
                    markerData.getMarker().remove();
            }
        });
    }

    /**
     * Looks the marker up by title when the UI-thread task runs, not when it is posted, so a
     * marker removed in between by hideStep or clearMarkers is left alone. The bitmap is also
     * stored on the MarkerData, and any exception here is caught with no further action.
     */
    private void setMarkerBitmap(final Map<String, MarkerData> markers, final Bitmap bitmap, final String nickname) {
        program.getScript().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    MarkerData markerData = markers.get(nickname);
                    if (bitmapDescriptor != null && markerData != null && markerData.getMarker() != null) {
                        markerData.setBitmap(bitmap);
                        markerData.getMarker().setIcon(bitmapDescriptor);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reset the map. Removes all data.
     * 
     * @throws ECRException
     */
    public void clear() throws ECRException {
        // Clears everything drawn on the map, on the UI thread. The markers, avatars and pictures
        // tables keep their entries.
        final GoogleMap map = getMapData().map;
        program.getScript().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                map.clear();
            }
        });
    }

    /**
     * Removes every marker in the table from the map and then empties the table, on the UI thread.
     * Routes and the avatars and pictures tables are untouched.
     */
    public void clearMarkers() throws ECRException {
        final Map<String, MarkerData> markers = getMapData().markers;
        program.getScript().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (MarkerData m : markers.values()) {
                    m.getMarker().remove();
                }
                markers.clear();
            }
        });
    }

    /**
     * Reset the map. Removes all data.
     * 
     * @throws ECRException
     */
    public void reset() throws ECRException {
        // Unlike clear, this calls map.clear on the calling thread without posting to the UI
        // thread; the MapData tables and routeAdded are left as they are.
        MapData mapData = getMapData();
        mapData.map.clear();
    }

    public void getBounds(AndroidHBounds bounds) throws ECRException {
        MapData mapData = getMapData();
        GoogleMap map = mapData.map;
        // Reads the map projection on the calling thread.
        LatLngBounds screenBounds = map.getProjection().getVisibleRegion().latLngBounds;
        bounds.setBounds(screenBounds);
    }

    /**
     * Write the bounds of the visible map into a jsonmap.
     *
     * @throws ECRException
     */
    public void getInfo(ZalmelioHJsonmap jsonmap) throws ECRException {
        MapData mapData = getMapData();
        GoogleMap map = mapData.map;
        LatLngBounds screenBounds = map.getProjection().getVisibleRegion().latLngBounds;
        // Each edge is stored as the decimal string of its coordinate: west and east from the
        // corner longitudes, south and north from the corner latitudes.
        jsonmap.put(new ECVStringConstant("west"), new ECVStringConstant(String.valueOf(screenBounds.southwest.longitude)));
        jsonmap.put(new ECVStringConstant("east"), new ECVStringConstant(String.valueOf(screenBounds.northeast.longitude)));
        jsonmap.put(new ECVStringConstant("south"), new ECVStringConstant(String.valueOf(screenBounds.southwest.latitude)));
        jsonmap.put(new ECVStringConstant("north"), new ECVStringConstant(String.valueOf(screenBounds.northeast.latitude)));
    }

    @Override
    /**
     * Transfer any special data
     */
    public void importSpecial(ECHVariableHandler otherHandler) throws ECRException {
        // Takes over the other handler's private data, so this handler then uses the map and
        // tables the other one held. otherHandler must be an AndroidHMap, or the cast throws
        // ClassCastException.
        AndroidHMap other = (AndroidHMap) otherHandler;
        setPrivateData(other.getPrivateData());
    }

    /**
     * Reads the visible region on the UI thread and requests the pictures inside it. The reply
     * text goes into buffer when one is given; otherwise it is parsed as a JSON object into
     * jsonmap. A reply that cannot be stored is logged, and nextPC is then queued so the script
     * carries on.
     */
    public void getPictures(final BasicHBuffer buffer, final ZalmelioHJsonmap jsonmap, final int nextPC) throws ECRException {
        MapData mapData = getMapData();
        final GoogleMap map = mapData.map;
        final AbstractScriptActivity activity = program.getScript().getActivity();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LatLngBounds screenBounds = map.getProjection().getVisibleRegion().latLngBounds;
                double west = screenBounds.southwest.longitude;
                double east = screenBounds.northeast.longitude;
                double south = screenBounds.southwest.latitude;
                double north = screenBounds.northeast.latitude;
                HttpSender.getPictures(west, east, south, north, false, new ActionCompletedListener<String>() {

                    @Override
                    public void actionCompleted(String value) {
                        try {
                            if (buffer != null) {
                                buffer.setValue(value);
                            } else {
                                try {
                                    jsonmap.setMap(new JSONObject(value));
                                } catch (JSONException e) {
                                    throw new ECRException("Can't set a value in a jsonmap");
                                }
                            }
                        } catch (ECRException e) {
                            Logger.log("Can't set a value", e);
                        }
                        program.addQueue(nextPC);
                    }
                });
            }
        });
    }
}
