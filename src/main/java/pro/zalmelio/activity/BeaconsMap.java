/*
 * Shows beacon pages as markers on a Google map and opens a page when its marker is tapped. Once
 * the map fragment reports ready, createUI centers on the device position the first time, wires
 * marker clicks and camera moves, and walks the found list to add markers. Each camera move,
 * unless a marker pass is running, asks the server for pages in the visible bounds, stores them in
 * found and requests a refresh; refresh removes every marker and rebuilds them. Marker icons load
 * asynchronously and are attached by page id through the markers map.
 */
package pro.zalmelio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Page;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Provides a Google Maps-based beacons browser.
 * <p>Zalmelio</p>
 */
public class BeaconsMap extends ZalmelioActivity {

	/**
	 * Null until onMapReady, and createUI does nothing before then.
	 */
	private GoogleMap			map;
	/**
	 * Keyed by page id, the same number written into each marker's title; clearAllMapMarkers
	 * replaces it with an empty map.
	 */
	private Map<Integer, MarkerData>	markers		= new HashMap<Integer, MarkerData>();
	/**
	 * Set by the first refresh so later createUI calls keep the user's camera position and zoom.
	 */
	private boolean				refreshed;

	/**
	 * Entries from the last area search, each read as pageId|latitude|longitude|url.
	 */
	private String[]			found		= new String[0];
	/**
	 * Together with pageId below, these hold the entry that nextBeaconIcon is handling and are
	 * overwritten at each step.
	 */
	private double				latitude;
	private double				longitude;
	private int					pageId;
	/**
	 * True while nextBeaconIcon is walking found; camera moves during that time start no area
	 * search, so found is not replaced mid-pass.
	 */
	private boolean				findingBeacons;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupActivity() {

		setContentView(R.layout.beacon_map);

		try {
			// A failed lookup or cast lands in the catch, which closes the activity.
			final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);


			mapFragment.getMapAsync(new OnMapReadyCallback() { @Override
				public void onMapReady(GoogleMap googleMap) {
			        map = googleMap;
					createUI();
			    }
			});
		} catch (Exception ex) {
			app.toast("Unable to start the map - please try again.");
			BeaconsMap.this.finish();
		}
	}

	/**
	 * Create the UI
	 */
	public void createUI() {
		if (map != null) {
			if (!refreshed) { // only do this on first entry - otherwise, if the user has zoomed in, their position will be reset.
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(app.getLatitude(), app.getLongitude()), 13));
				CameraPosition cameraPosition = new CameraPosition.Builder()
			    .target(new LatLng(app.getLatitude(), app.getLongitude()))
			    .zoom(13)
			    .build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}

			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() { @Override
				public boolean onMarkerClick(final Marker marker) {
					// The title holds the page id that nextBeaconIcon wrote into it.
					int pageId = Integer.parseInt(marker.getTitle());
					HttpSender.getPageForBeaconId(pageId, new ActionCompletedListener<String>() { @Override
						public void actionCompleted(String pageData) {
							// Ignores the response if a page is already on screen. The first
							// space-separated field is URL-encoded page data; the second is passed
							// on as "scanned". A reply without both (offline, it is empty) opens nothing.
							if (!isShowingPage()) {
								String[] data = pageData.split(" ");
								if (data.length < 2)
									return;

								Intent intent = new Intent(BeaconsMap.this, PageViewer.class);
								intent.putExtra("pagedata", Tools.urlDecode(data[0]));
								intent.putExtra("scanned", data[1]);
								startActivity(intent);
								new Thread() { @Override
									public void run() {
										try { Thread.sleep(2000); } catch (InterruptedException ex) { }
									}
								}.start();
							}
						}
					});
					toast("Please wait while I fetch the page...");
					// Returning true consumes the click, so the map skips its default marker
					// behaviour such as showing an info window.
					return true;
				}
			});

			// This event is fired when the user scrolls the map.
			// It fetches the beacons in the visible area.
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() { @Override
				public void onCameraChange(CameraPosition pos) {
					if (!findingBeacons) {
						LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
						HttpSender.findPagesInArea("beacons", bounds, new ActionCompletedListener<String>() { @Override
							public void actionCompleted(String pageList) {
								// An empty reply gives an empty array rather than the single empty
								// entry that split would return.
								found = pageList.isEmpty() ? new String[0] : pageList.split(" ");
								requestRefresh(null);
							}
						});
					}
				}
			});

			findingBeacons = true;
			// Starts at the first entry; each step posts the next one, and the step past the end
			// clears findingBeacons.
			nextBeaconIcon(0);

		}

	}
	
	/**
	 * Adds one marker per entry, in order, each step posted to the UI thread. Entries read
	 * pageId|latitude|longitude|url, and the url loses its first character. An entry whose id or
	 * place can't be read is skipped.
	 */
	private void nextBeaconIcon(final int index) {
		
		if (findingBeacons) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// With an empty found list the pass ends on the first step.
					if (index < found.length) {
						
						String[] data = found[index].split("\\|");
						try {
							pageId		= Integer.parseInt(data[0]);
							latitude	= Double.parseDouble(data[1]);
							longitude	= Double.parseDouble(data[2]);
						} catch (Exception ex) {
							Logger.log("Can't get beacon icon", ex);
							nextBeaconIcon(index + 1);
							return;
						}
						final String url = data[3].substring(1);
						MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.title(""+pageId);
						MarkerData markerData = markers.get(pageId);
						// Reuses a bitmap already held for this id instead of downloading it
						// again; this only works while the markers map still has that id, since
						// refresh empties it.
						if (markerData != null && markerData.bitmap != null) {
							Marker newMarker = map.addMarker(markerOptions);
							markerData.marker = newMarker;
							newMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerData.bitmap));
						} else {
							markers.put(pageId, new MarkerData(map.addMarker(markerOptions), null));
							
							// The launcher icon only sets the size: the height is the width scaled
							// by 52/32, so a 64 px wide icon asks for a 64 by 104 image.
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
							int width	= bitmap.getWidth();
							int height	= width * 52/32;

							// The image arrives later, so keep the id this marker belongs to.
							final int markerPageId = pageId;
							Cache.getImageBitmap(0, url, false, width, height, SCALE_FIT,
								new ActionCompletedListener<Bitmap>() { @Override
									public void actionCompleted(Bitmap bmp) {
										// A null image leaves the marker with its default icon.
										if (bmp != null) setMarkerBitmap(markerPageId, bmp, null);
									}
								}
							);

						}
						nextBeaconIcon(index + 1);
						
					} else findingBeacons = false;
				
				}
			});
		}
		
	}

	/**
	 * Runs on the UI thread and uses bm, or decodes the file at value when bm is null. The icon is
	 * applied only if the id still has a marker, so an image that arrives after a refresh has
	 * emptied the map is dropped. Any exception is swallowed.
	 */
	private void setMarkerBitmap(final int beaconId, final Bitmap bm, final String value) {
		runOnUiThread(new Runnable() { @Override
			public void run() {
				try {
			    	Bitmap bitmap = bm;
			    	if (bitmap == null) bitmap = BitmapFactory.decodeFile(value, new BitmapFactory.Options());
					BitmapDescriptor bd	= BitmapDescriptorFactory.fromBitmap(bitmap);
					MarkerData markerData = markers.get(beaconId);
			    	if (bd != null && markerData != null && markerData.marker != null) {
			    		markerData.bitmap = bitmap;
			    		markerData.marker.setIcon(bd);
			    	}
				} catch (Exception ex ) {}
			}
		});
	}

	/**
	 * Rebuilds all markers from found; setting refreshed first keeps createUI from moving the
	 * camera.
	 */
	@Override
	public void refresh() {
		refreshed = true;
		clearAllMapMarkers();
		createUI();
	}
	
	private void clearAllMapMarkers() {
		try {
			for (Map.Entry<Integer, MarkerData> markerEntry : markers.entrySet()) {
				// If a remove throws IllegalArgumentException, the loop stops and markers keeps
				// its old entries.
				markerEntry.getValue().marker.remove();
			}
			markers = new HashMap<Integer, MarkerData>();
		} catch (IllegalArgumentException ex) {}
	}

	/**
	 * Reads results as alternating page id and name, each name losing its first character and then
	 * being URL-decoded. A single page is fetched at once; any other count, zero included, opens a
	 * popup menu anchored on the buttons layout.
	 */
	public void beaconPages(String[] results) {
		final List<Page>	pages = new ArrayList<Page>();
		int idx = 0;
		while (idx < results.length) {
			long pageId = Integer.parseInt(results[idx++]);
			String name = Tools.urlDecode(results[idx++].substring(1));
			pages.add(new Page(pageId, name));
		}
		if (pages.size() == 1) {
			getPage(pages.get(0).pageId);
			toast("Getting the page...");
		} else {
			runOnUiThread(new Runnable() { @Override
				public void run() {
					LinearLayout layout = (LinearLayout) findViewById(R.id.buttons);
					PopupMenu popupMenu = new PopupMenu(BeaconsMap.this, layout);
					Menu menu = popupMenu.getMenu();
					int i = 0;
					for (Page page : pages) {
						// The item id is the list index, which the click handler uses to pick the
						// page.
						menu.add(0, i++, 0, page.name);
					}

					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { @Override
						public boolean onMenuItemClick(MenuItem item) {
							int id = item.getItemId();
						    getPage(pages.get(id).pageId);
	                        toast("Getting the page...");
	                        return false;
						}
					});
					popupMenu.show();
				}
			});
		}
	}

	/**
	 * Pairs a map marker with its icon bitmap; the bitmap stays null until setMarkerBitmap stores
	 * a downloaded image.
	 */
	class MarkerData {
		Marker marker;
		Bitmap bitmap;
		
		MarkerData(Marker marker, Bitmap bitmap) {
			this.marker = marker;
			this.bitmap = bitmap;
		}
	}
}
