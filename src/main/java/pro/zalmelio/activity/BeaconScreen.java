package pro.zalmelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.adapters.BeaconListAdapter;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.PingPong;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.domain.Page;
import pro.zalmelio.domain.Pages;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupHint;
import pro.zalmelio.popup.PopupPageEditor;

/**
 * Provides the beacon screen display.
 * <p>Zalmelio</p>
 */
public class BeaconScreen extends ZalmelioActivity {

	/**
	 * Pages from every response accumulate here keyed by page id, so a later record for the same
	 * page replaces the earlier one.
	 */
	private Pages				pages			= new Pages();
	private Beacons				beacons;

	private Thread				beaconUpdater;
	private ListView			listView;
	private BeaconListAdapter	listAdapter;

	private boolean				hintShown;

	private PingPong	pingPong;
	private View		searching;
	private View		pingPongLayout;
	

	/**
	 * Override the onCreate() method.
	 * 
	 * @param savedInstanceState	The saved instance state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Override the setupActivity() method.
	 */
	@Override
	protected void setupActivity() {
		setContentView(R.layout.beacon_screen);
		
		searching = findViewById(R.id.searching);
		pingPongLayout = findViewById(R.id.ping_pong);
		
		listView = (ListView) findViewById(R.id.beaconList);
		
		listAdapter = new BeaconListAdapter(this);
		listAdapter.setPageList(new ArrayList<Page>());
		listView.setAdapter(listAdapter);
		
		createUI();
		
		newPingPong();
		
		new Thread() {
			@Override
			public void run() {
				try { Thread.sleep(1000); } catch (InterruptedException ex) {}
				
				runOnUiThread(new Runnable() { @Override
					public void run() {
						// Shows only if the hint was not closed in this activity and the
						// preference is not "seen". Only OPTION_GOT_IT stores "seen"; any other
						// result suppresses it for this instance alone.
						if (!hintShown && !"seen".equals(Preferences.getString("System_beaconlist"))) {
							findViewById(R.id.content).post(new Runnable() { @Override
								public void run() {
									new PopupHint(null, BeaconScreen.this, "List of nearby beacons", BeaconScreen.this.getString(R.string.beacon_list_hint), new PopupClosedListener() { @Override
										public void popupClosed(int result) {
											switch(result) {
											case OPTION_GOT_IT:
												Preferences.put("System_beaconlist", "seen");
												break;
											}
											hintShown = true;
										}
									});
								}
							});
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Override this method.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Override this method.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// The updater ends by catching the interrupt and nulling the reference if it still holds
		// that updater. If the interrupt arrives between sleeps, the flag stays set and the next
		// sleep throws.
		beaconUpdater.interrupt();
	}

	/**
	 * Override the onResume() method.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume starts a new updater, matching the interrupt in onPause.
		runBeaconUpdater();
	}

	/**
	 * Override the refresh() method.
	 */
	@Override
	public void refresh() {
		if (!uiRefreshDisable) {
			createUI();
		}
	}

	/**
	 * Start a thread running
	 */
	private void runBeaconUpdater() {
		// Polls the stored beacon data and contacts the server only when the serialized string
		// changes. Because lastBeacons starts empty, the first non-empty value always triggers a
		// check.
		beaconUpdater = new Thread() {
			@Override
			public void run() {
				
				String	lastBeacons = "";
				
				while (beaconUpdater != null) {
					try {
						String beaconData = Preferences.getString("System_beacons");
						if (beaconData != null && !beaconData.equals(lastBeacons)) {
							lastBeacons = beaconData;
							beacons = Beacons.deserialize(beaconData);
							if (beacons != null) {
								checkBeacons(beacons.getTopFive());

							}
						}
						// Polls every 5 s while plugged in and every 15 s on battery.
						Thread.sleep(app.isPlugged() ? BEACON_INTERVAL_PLUGGED : BEACON_INTERVAL);
					} catch (InterruptedException ex) {
						// A quick resume may already have started the next updater
						if (beaconUpdater == this) beaconUpdater = null;
						break;
					}
				}
			}
		};
		beaconUpdater.start();
	}

	/**
	 * Send a request to the webserver to get the beacon data.
	 */
	public void checkBeacons(List<Beacon> topFive) {
		// Builds four parallel comma-joined lists in the same beacon order, capped at five
		// entries. For example, two beacons give signatures "s1,s2" and majors "3,7". An empty
		// list sends four empty strings.
		StringBuilder	signatures	= new StringBuilder();
		StringBuilder	uuids		= new StringBuilder();
		StringBuilder	majors		= new StringBuilder();
		StringBuilder	minors		= new StringBuilder();
		int				count		= 0;
		
		for (Beacon beacon : topFive) {
			String 	sig		= beacon.getSignature();
			String 	uuid	= beacon.getUuid();
			String	major	= String.valueOf(beacon.getMajor());
			String	minor	= String.valueOf(beacon.getMinor());

			// Adds a comma before every entry except the first.
			if (count++ > 0) {
				signatures.append(",");
				uuids.append(",");
				majors.append(",");
				minors.append(",");
			}
			signatures.append(sig);
			uuids.append(uuid);
			majors.append(major);
			minors.append(minor);
			
			if (count == 5) break;
		}
		HttpSender.checkBeacons(signatures.toString(), uuids.toString(), majors.toString(), minors.toString(), new ActionCompletedListener<String>() { @Override
				public void actionCompleted(String pageData) {
					// The response is space-separated page records. An empty response leaves the
					// list and animation untouched, but the image pass at the end still runs.
					if (!pageData.isEmpty()) {
						Page page;
						String[] values = pageData.split(" ");
						for (String value : values) {
							page = parsePageData(value);
							if (page != null && page.beacon != null) pages.put(page.pageId, page);
						}
						runOnUiThread(new Runnable() { @Override
							public void run() {
								boolean havePages = false;
								for (Page page : pages.values()) {
									// The list replaces the searching animation only when at least
									// one stored page has an active beacon.
									if (page.beacon.isActive()) {
										havePages = true;
										break;
									}
								}
								if (havePages) {
									searching.setVisibility(View.GONE);
									pingPongLayout.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									if (pingPong != null) {
										pingPong.stop();
										pingPong = null;
									}
								} else {
									searching.setVisibility(View.VISIBLE);
									pingPongLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.INVISIBLE);
									// Stops the running animation before a new one replaces it, so
									// only one animates at a time.
									if (pingPong != null) pingPong.stop();
									newPingPong();
								}
								listAdapter.setPageList(pages.getBeaconPageList(SORT_BY_PROXIMITY));
								listAdapter.notifyDataSetChanged();
								new Thread() { @Override
									public void run() {
										// Runs off the UI thread.
										listAdapter.updatePowerMeters();
									}
								}.start();
							}
						});
					}
					getNextImage(0);
				}
			}
		);
	}

	/**
	 * Download the next image, recursively.
	 * @param index 	Index of next page to be displayed.
	 */
	private void getNextImage(final int index) {
		// Fetches images one page at a time, starting the next only from the previous callback,
		// until index reaches the list size. A cached image sets the icon at once; an uncached one
		// is only downloaded here.
		pageList = this.pages.getBeaconPageList(SORT_BY_PROXIMITY);
		if (index < pageList.size()) {
			Page page = pageList.get(index);
			String image = page.image;
			if (!image.isEmpty()) {
				if (Cache.getFromCache(image) == null) {
					Cache.getImage(0, image, false, new ActionCompletedListener<Integer>() { @Override
						public void actionCompleted(Integer data) {
							getNextImage(index + 1);
						}
					});
				} else {
					listAdapter.setIcon(page);
					getNextImage(index + 1);
				}
			} else {
				getNextImage(index + 1);
			}
		}
	}

	/**
	 * Parse the webserver response into a Page object.
	 */
	public Page parsePageData(String pageData) {
		// Expects 13 pipe-separated fields. Text fields and the signature lose their first
		// character before use. A short or malformed record, or no beacons yet, is logged and
		// yields null, which the caller skips.
		try {
			String[] values	= pageData.split("\\|");
			String signature= values[0].substring(1);
			long beaconId	= Long.parseLong(values[1]);
			long pageId		= Long.parseLong(values[2]);
			String name		= Tools.urlDecode(values[3].substring(1));
			String text		= Tools.urlDecode(values[4].substring(1));
			String link		= Tools.urlDecode(values[5].substring(1));
			String url		= Tools.urlDecode(values[6].substring(1));
			String pageset	= Tools.urlDecode(values[7].substring(1));
			String image	= Tools.urlDecode(values[8].substring(1));
			double latitude	= Double.parseDouble(values[9]);
			double longitude= Double.parseDouble(values[10]);
			int beaconOwner	= Integer.parseInt(values[11]);
			int pageOwner	= Integer.parseInt(values[12]);

			// A beacon already known from the scan is updated in place; an unknown signature gets
			// a new beacon marked active.
			Beacon beacon = beacons.get(signature);
			if (beacon != null) {
				beacon.setId(beaconId);
				beacon.setOwner(beaconOwner);
				beacon.setName(name);
			} else {
				beacon = new Beacon(beaconId, signature);
				beacon.setActive(true);
			}
			return new Page(beacon, pageId, name, image, text, link, url, pageset, latitude, longitude, pageOwner);
		} catch (Exception ex) {
			Logger.log("Exception", ex);
		}
		return null;
	}

	/**
	 * Create a PingPong animation.
	 */
	private void newPingPong() {
		pingPong = new PingPong(this, pingPongLayout, findViewById(R.id.left), findViewById(R.id.blob));
		pingPong.start();
	}


	/**
	 * Re-create the user interface.
	 */
	public void createUI() {
		// The background is rescaled to the current screen size each time the UI is rebuilt.
		Bitmap resizedBitmap = Tools.getResizedResourceBitmap(this, R.drawable.starfield, getScreenWidth(), getScreenHeight());
		View content = findViewById(R.id.content);
		content.setBackground(new BitmapDrawable(getResources(), resizedBitmap));

		findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BeaconScreen.this, BeaconsMap.class));
			}
		});

		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				runShortcodePage(BEACONS_PAGE);
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		postNextMessage();

	}

	/**
	 * Process an activity result.
	 * @param requestCode	The request code - defines which activity has completed.
	 * @param resultCode	The result of the activity or fragment.
	 * @param data			Any returned data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String tempFile = ZalmelioApp.getTempFiles() + "beaconTemp.jpg";
		// OPTION_GALLERY returns a content URI, which is resolved to a file path through the
		// DATA column. The photo chooser's camera (OPTION_CAMERA) reports to its own listener. Any
		// other request code treats the temp file as a captured photo, if the capture was not
		// cancelled.
		switch (requestCode) {
		case OPTION_CAMERA:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		case OPTION_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				saveImage(CONTEXT_IMAGE, 0, picturePath, new ActionCompletedListener<String>() { @Override
					public void actionCompleted(String result) {
						new File(tempFile).delete();
						listAdapter.notifyDataSetChanged();
						checkIfTextEditNeeded();
					}
				});
			}
			break;

		default:
			if (resultCode != Activity.RESULT_OK) break;
			Tools.copyToPhotos(tempFile);
			saveImage(CONTEXT_IMAGE, 0, tempFile, new ActionCompletedListener<String>() { @Override
				public void actionCompleted(String result) {
					new File(tempFile).delete();
					listAdapter.notifyDataSetChanged();
					checkIfTextEditNeeded();
				}
			});
			new File(tempFile).delete();
		}
	}
	
	/**
	 * The editor opens only when the current page has no text. Once it has saved the page, that
	 * page's shortcode is opened.
	 */
	@Override
	public void checkIfTextEditNeeded() {
		final Page page = getCurrentPage();
		if (page.text.isEmpty()) {
			runOnUiThread(new Runnable() { @Override
				public void run() {
					new PopupPageEditor(null, BeaconScreen.this, new PopupClosedListener() { @Override
						public void popupClosed(int result) {
							if (result == 0) // saved; 2 comes at once, before the save
								runShortcodePage(page.shortcode);
						}
					});
				}
			});
		}
	}
}
