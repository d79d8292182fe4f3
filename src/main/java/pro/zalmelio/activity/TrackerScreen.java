/*
 * Shows a set of avatars as markers on a hybrid Google map and keeps them refreshed while the
 * screen is visible. onResume starts a background loop that wakes each second and starts a pass
 * whenever none is in flight. The first pass and every 30th after it reload the avatar list from
 * HttpSender first. Each pass clears the map, adds the markers one by one and then moves the
 * camera to fit all avatars or onto the followed one. Passes chain through completion listeners,
 * while the running flag and timestamp, shared by the loop thread and UI-thread callbacks, mark
 * whether a pass is pending. The followed avatar and its zoom live in Preferences and change
 * through the popups or by tapping a marker.
 */
package pro.zalmelio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import pro.zalmelio.common.Preferences;
import pro.zalmelio.domain.Avatar;
import pro.zalmelio.domain.MarkerData;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupStringList;
import pro.zalmelio.popup.PopupTrackers;

public class TrackerScreen extends ZalmelioActivity implements View.OnClickListener, GoogleMap.OnMarkerClickListener {
	
	/**
	 * Background refresh thread; its loop runs until this field is null, which the interrupt
	 * handler sets when onPause stops it.
	 */
	private	Thread		looper;
	/**
	 * True while a pass is in flight; the loop starts a new pass only when it is false, and
	 * doUpdate's completion listener clears it.
	 */
	private boolean		running;
	/**
	 * Time in milliseconds when the last fetch or pass completed, compared with the clock to give
	 * up on a pass whose completion never arrived.
	 */
	private	long		timestamp;
	private boolean		gotAvatars;
	/**
	 * Once a follow animation has finished, later passes keep whatever zoom the map shows instead
	 * of the saved one; choosing a new avatar clears it.
	 */
	private boolean		zoomIsSet;
	
	/**
	 * Keyed by nickname and kept across passes, so a downloaded bitmap is reused after map.clear()
	 * has removed the old Marker objects.
	 */
	private	Map<String,MarkerData>	markers = new HashMap<String,MarkerData>();
	/**
	 * The order doAvatar walks and the list select() offers; also used to drop duplicate nicknames
	 * in a response.
	 */
	private	List<String>			nicknames = new ArrayList<String>();
	private	Map<String,Avatar>		avatars;
	private	String					myNickname;
	
	private GoogleMap			map;

	/**
	 * Starts at -1 so the first increment gives 0 and the first pass fetches avatars.
	 */
	private	int				counter = -1;

	//-----------------------------------------------------------------------------------------------
	//	If the ZalmelioActivity subclass needs to save instance state, override this
	//-----------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	//-----------------------------------------------------------------------------------------------
	//	An instance of this method needs to be implemented for each ZalmelioActivity subclass.
	//	This performs any start-up initialization for the ZalmelioActivity.
	//-----------------------------------------------------------------------------------------------
	protected void setupActivity()
	{
		setContentView(R.layout.tracker_map);
		// getMapAsync delivers the map later, so map stays null until onMapReady runs; if the
		// fragment lookup or cast throws, the screen closes.
		try
		{
			((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback()
			{
				@Override
				public void onMapReady(GoogleMap googleMap) 
				{
					map = googleMap;
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					map.setOnMarkerClickListener(TrackerScreen.this);
				}
			});
		}
		catch (Exception e)
		{
			app.toast("Unable to start the map - please try again.");
			finish();
			return;
		}
		findViewById(R.id.manage).setOnClickListener(this);
		findViewById(R.id.select).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		
		// doUpdate uses this to replace this device's own avatar position with the one saved in
		// Preferences.
		myNickname = Preferences.getString("System_nickname");
	}
	//-----------------------------------------------------------------------------------------------
	//	This is called at the end of the activity
	//-----------------------------------------------------------------------------------------------
	public void onDestroy()
	{
		super.onDestroy();
	}
	//-----------------------------------------------------------------------------------------------
	//	Another activity is taking focus
	//-----------------------------------------------------------------------------------------------
	public void onPause()
	{
		super.onPause();
		// The interrupt lands in the sleep's catch, which ends this thread's loop.
		looper.interrupt();
	}
	//-----------------------------------------------------------------------------------------------
	//	This ZalmelioActivity is becoming visible
	//-----------------------------------------------------------------------------------------------
	public void onResume()
	{
		super.onResume();
		// Resetting these makes the new thread's first pass refetch avatars and reapply the saved
		// zoom.
		counter = -1;
		gotAvatars = false;
		zoomIsSet = false;
		running	= false;
		timestamp = 0;
		looper	= new Thread()
		{
			public void run()
			{
				while (looper != null)
				{
					// A pass whose completion never arrives leaves running true; once the last
					// timestamp is older than 60*1000*1000 ms the flag is cleared so passes
					// resume.
					if (gotAvatars && timestamp + 60*1000*1000 < System.currentTimeMillis())
					{
						toast("Updater did not complete");
						running	= false;
					}
					if (!running)
					{
						running = true;
						// Cycles once per started pass: from -1 it goes 0, 1, ..., 29, 0, so only
						// passes landing on 0 reload the avatar list and the rest just redraw.
						counter	= ++counter % 30;
						if (counter == 0)
							getAvatars(new ActionCompletedListener<String>()
							{
								public void actionCompleted(String value)
								{
									timestamp = System.currentTimeMillis();
									// Set even when parsing failed, since getAvatars calls the
									// listener in both cases.
									gotAvatars = true;
									doUpdate();
								}
							});
						else if (gotAvatars)
							doUpdate();
					}
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						// onPause interrupts the sleep, and the loop ends. onResume then starts a
						// fresh thread, which a quick resume may already have put in looper.
						if (looper == this)
							looper	= null;
						break;
					}
				}
			}
		};
		looper.start();
	}
	private void doUpdate()
	{
		if (avatars != null)
		{
			// clearMap posts its clear before doAvatar posts any marker, so the clear runs first;
			// the pass ends when the chain calls back, stamping the time and freeing the loop.
			clearMap();
			Avatar av = avatars.get(myNickname);
			if (av != null)
			{
				// Own position comes from Preferences, 0 when unset, rather than from the server
				// response.
				av.setLatitude(Preferences.getDouble("System_latitude", 0));
				av.setLongitude(Preferences.getDouble("System_longitude", 0));
			}
			doAvatar(0, new ActionCompletedListener<String>()
			{
				public void actionCompleted(String value)
				{
					timestamp = System.currentTimeMillis();
					running	= false;
				}
			});
		}
	}
	
	/**
	 * Rebuilds nicknames and avatars from one findAvatars response and calls the listener with
	 * null whether or not parsing succeeded. Records are split on '|', each with four comma
	 * fields: latitude, longitude, nickname and an image path, the last two losing their first
	 * character. For example "1.5,2.25, bob, pic" gives latitude 1.5, longitude 2.25, nickname
	 * "bob" and a URL ending in "pic.png".
	 */
	private void getAvatars(final ActionCompletedListener<String> listener)
	{
		nicknames.clear();
		avatars	= new HashMap<String,Avatar>();
		HttpSender.findAvatars(new ActionCompletedListener<String>()
		{
			public void actionCompleted(String response)
			{
				try
				{
					String[]		ids = response.split("\\|");
					for (String id : ids)
					{
						String[] items = id.split(",");
						double latitude		= Double.parseDouble(items[0]);
						double longitude	= Double.parseDouble(items[1]);
						String nickname		= items[2].substring(1);
						String url			= ifNotEmpty(items[3].substring(1), "avatar/default");
						url = "https://avatars.example/"+url+".png";
						Avatar a = new Avatar(latitude, longitude, nickname, url);
						// The first record for a nickname wins; later duplicates are ignored.
						if (!nicknames.contains(nickname))
						{
							nicknames.add(nickname);
							avatars.put(nickname, a);
						}
					}
					listener.actionCompleted(null);
				}
				catch (Exception e)
				{
					// Records parsed before the failure stay in avatars, and the listener still
					// fires so the loop is not left waiting.
					Logger.log("Problem getting avatars. Response was\n" + response, e);
					listener.actionCompleted(null);
				}
			}
		});
	}

	/**
	 * This walks nicknames one at a time: each step adds a marker on the UI thread and only moves
	 * on once that step is done. When n reaches the size, the camera is fitted. An exception (such
	 * as a map not ready yet) ends the chain and calls the listener, so a later pass tries again.
	 */
	private void doAvatar(final int n, final ActionCompletedListener<String> listener)
	{
		if (n == nicknames.size())
			buildBuilder(listener);
		else
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						final Avatar av = avatars.get(nicknames.get(n));
						if (av != null)
						{
							final MarkerOptions marker = new MarkerOptions().position(new LatLng(av.getLatitude(), av.getLongitude())).title(av.getNickname());
							final MarkerData	md = markers.get(av.getNickname());
							// Bitmap cached by an earlier pass: add a fresh marker, point the
							// MarkerData at it and set the icon at once, with no download.
							if (md != null && md.getBitmap() != null)
							{
								Marker m = map.addMarker(marker);
								md.setMarker(m);
								m.setIcon(BitmapDescriptorFactory.fromBitmap(md.getBitmap()));
								doAvatar(n+1, listener);
							}
							else
							{
								// The entry is stored before the download so setMarkerBitmap can
								// find the marker when the image arrives.
								markers.put(av.getNickname(), new MarkerData(av, map.addMarker(marker), null));
								Bitmap		b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
								int			width	= b.getWidth();
								// Height is the launcher icon's width scaled by 52/32; a
								// 96-pixel-wide icon gives 96 * 52 / 32 = 156.
								int			height	= b.getWidth() * 52 / 32;
								Cache.getImageBitmap(0, av.getUrl(), false, width, height, SCALE_FIT, new ActionCompletedListener<Bitmap>()
								{
										public void actionCompleted(Bitmap bm)
										{
											if (bm != null)
												setMarkerBitmap(bm, av.getNickname());
											// The chain moves on even when no bitmap came back,
											// leaving the map's default marker icon.
											doAvatar(n+1, listener);
										}
								});
							}
						}
						else
							doAvatar(n+1, listener);
					}
					catch (Exception e)
					{
						Logger.log("Problem in tracker", e);
						listener.actionCompleted(null);
					}
				}
			});
		}
	}
	/**
	 * On the UI thread, saves the bitmap and sets the icon only when the nickname still has a
	 * marker, so later passes can reuse it; any exception here is dropped.
	 */
	private void setMarkerBitmap(final Bitmap b, final String nickname)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(b);
					MarkerData md	= markers.get(nickname);
					if (bd != null && md != null && md.getMarker() != null)
					{
						md.setBitmap(b);
						md.getMarker().setIcon(bd);
					}
				}
				catch (Exception e) { }
			}
		});
	}
	
	/**
	 * Ends a pass by moving the camera, calling the listener when the animation finishes or is
	 * cancelled, or at once when there is nothing to show.
	 */
	private void buildBuilder(final ActionCompletedListener listener)
	{
		boolean go			= false;
		// north collects the smallest latitude and south the largest; west and east the smallest
		// and largest longitude.
		double	west		= Double.MAX_VALUE;
		double	east		= -Double.MAX_VALUE;
		double	north		= Double.MAX_VALUE;
		double	south		= -Double.MAX_VALUE;
		String	followed	= Preferences.getString("System_trackingName");
		if (followed == null || followed.isEmpty() || "All".equals(followed))
		{
			for (Avatar av : avatars.values())
			{
				// Avatars at exactly 0,0 count as having no position and are skipped.
				if ((av.getLatitude() != 0.0 || av.getLongitude() != 0.0))
				{
					go = true;
					if (av.getLongitude() < west) west = av.getLongitude();
					if (av.getLongitude() > east) east = av.getLongitude();
					if (av.getLatitude() < north) north = av.getLatitude();
					if (av.getLatitude() > south) south = av.getLatitude();
				}
			}
			// east's pad uses the already widened west, and the latitude pads differ: west 10,
			// east 20 gives 9 and 21.1; north 50, south 52 gives 49.96 and 52.408.
			west	= west  - (east  - west)  * 0.10;
			east	= east  + (east  - west)  * 0.10;
			north	= north - (south - north) * 0.02;
			south	= south + (south - north) * 0.20;
		}
		else
		{
			Avatar av = avatars.get(followed);
			if (av != null)
			{
				east = west = av.getLongitude();
				south = north = av.getLatitude();
				// Following needs both coordinates non-zero; otherwise the camera is left alone.
				if (east != 0.0 && north != 0.0)
					go = true;
			}
		}
		if (go)
		{
			final LatLngBounds.Builder	builder = new LatLngBounds.Builder();
			builder.include(new LatLng(north, west));
			builder.include(new LatLng(south, east));
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					CameraUpdate		update;
					final LatLngBounds	b		= builder.build();
					float				zoom	= 0.0f;
					String				nickname= Preferences.getString("System_trackingName");
					// The name is read again here; for All the bounds are fitted with no padding
					// and zoom stays 0, so nothing gets saved.
					if (nickname == null || nickname.isEmpty() || "All".equals(nickname))
						update = CameraUpdateFactory.newLatLngBounds(b, 0);
					else
					{
						// After the first finished animation the user's current zoom is kept;
						// before it the saved zoom, 17 by default, is used.
						if (zoomIsSet)
							zoom	= map.getCameraPosition().zoom;
						else
							zoom	= Preferences.getFloat("System_trackingZoom", 17);
						update = CameraUpdateFactory.newLatLngZoom(b.getCenter(), zoom);
					}
					final float	zoomValue = zoom;
					map.animateCamera(update, 1000, new GoogleMap.CancelableCallback()
					{
						public void onFinish()
						{
							// Only a followed avatar's zoom is saved, so the next first animation
							// starts at that zoom.
							if (zoomValue > 0)
								Preferences.put("System_trackingZoom", zoomValue);
							listener.actionCompleted(null);
							zoomIsSet = true;
						}
						// zoomIsSet is left as it was, so a cancelled first animation means the
						// saved zoom is used again.
						public void onCancel()
						{
							listener.actionCompleted(null);
						}
					});
				}
			});
		}
		else
			listener.actionCompleted(null);
	}
	
	public void onClick(View src)
	{
		switch (src.getId())
		{
			case R.id.manage		:	manage();
										break;
			case R.id.select		:	select();
										break;
			case R.id.close			:	finish();
										break;
			case R.id.help			:	runShortcodePage(TRACKER_PAGE);
										break;
		}
	}
	
	private void manage()
	{
		// After the tracker popup closes, whatever its result, the avatar list is offered on the
		// UI thread.
		new PopupTrackers(null, this, new PopupClosedListener()
		{
			@Override
			public void popupClosed(int result)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						select();
					}
				});
			}
		});
	}
	private void select()
	{
		List<ZalmelioListItem> items	= new ArrayList<>();
		// All is always the first item, followed by the nicknames in fetch order.
		items.add(new ZalmelioListItem("All"));
		for (String s : nicknames)
			items.add(new ZalmelioListItem(s));
		new PopupStringList(null, this, "Avatars", "", null, null, "Close", items, new PopupClosedListener()
		{
			@Override
			public void popupClosed(int result)
			{
				String	prevName	= Preferences.getString("System_trackingName");
				// Leaving All makes the next follow animation start from the saved zoom rather
				// than the fitted-bounds zoom.
				if ("All".equals(prevName))
					zoomIsSet = false;
				if (result >= 0)
				{
					String	trackName	= getValue();
					// The choice takes effect on the next pass, when buildBuilder reads the
					// preference.
					if (!trackName.equals(prevName))
						Preferences.put("System_trackingName", trackName);
				}
			}
		});
	}
	//-----------------------------------------------------------------------------------------------
	//	An avatar marker was clicked.
	//	If it is the avatar already being followed, report it and consume the click.
	//	Otherwise start following that avatar.
	//-----------------------------------------------------------------------------------------------
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		boolean	handled	= false;
		for (MarkerData md : markers.values())
		{
			if (md.getMarker().equals(marker))
			{
				String	name	= Preferences.getString("System_trackingName");
				if (md.getAvatar().getNickname().equals(name))
				{
					toast("Get properties for " + name);
					handled	= true;
					break;
				}
				else
				{
					// The next pass's buildBuilder follows this name, starting from the saved zoom
					// since zoomIsSet is cleared.
					Preferences.put("System_trackingName", md.getAvatar().getNickname());
					zoomIsSet = false;
				}
			}
		}
		// false leaves the click to the map's default marker handling.
		return handled;
	}
	
	private void clearMap()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// map is null until onMapReady runs, and then there is nothing to clear.
				if (map != null)
					map.clear();
			}
		});
	}
}
