/*
 * Keeps fused location updates running and records the device position in preferences. Each start
 * command drops the previous client, builds a new one with a high-accuracy request (7 s interval,
 * 5 s fastest, 7 m displacement) and connects it. onConnected asks for updates only when
 * fine-location permission is granted. Each fix stores the latitude and longitude, and at most
 * once per LOCATION_INTERVAL (five times that on battery) it also stamps System_locationUpdate and
 * calls Tools.setMyLocation. The alarm code restarts this service once that stamp is 10 hours old.
 */
package pro.zalmelio.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;

public class LocationService extends Service implements Constants, LocationListener, com.google
		.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
{
	private final static int INTERVAL = 7 * 1000; /* 7 secs */
	private final static int FASTEST_INTERVAL = 5 * 1000; /* 5 sec */
	private final static float SMALLEST_DISPLACEMENT = 7.0f; /* 7 meters */
	protected GoogleApiClient googleApiClient;
	private LocationRequest locationRequest;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		disconnect();
		super.onDestroy();
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		super.onStartCommand(intent, flags, startId);
		// A new client and request are built on every start command, once the last client is let go.
		disconnect();
		buildGoogleApiClient();
		googleApiClient.connect();

		return START_STICKY;
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		return null;
	}

	/**
	 * Stops the location updates that the client asked for and lets the client go.
	 */
	private void disconnect()
	{
		if( googleApiClient != null )
		{
			// Updates are removed only while the client is connected, and the client is
			// disconnected in either case; onDestroy relies on this to stop updates.
			if( googleApiClient.isConnected() )
			{
				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			}
			googleApiClient.disconnect();
		}
	}

	protected synchronized void buildGoogleApiClient()
	{
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addApi(LocationServices.API)
				.build();

		locationRequest = new LocationRequest();
		locationRequest.setInterval(INTERVAL);
		locationRequest.setFastestInterval(FASTEST_INTERVAL);
		locationRequest.setSmallestDisplacement(SMALLEST_DISPLACEMENT);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	@Override
	public void onConnected( Bundle bundle )
	{
		try
		{
			// Without the permission no request is made and nothing is logged. A SecurityException
			// or IllegalStateException from the request is logged, not thrown.
			if( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
					PackageManager.PERMISSION_GRANTED )
			{
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
				Logger.log("Location updates started");
			}
		}
		catch( SecurityException e )
		{
			Logger.log("Can't start location updates", e);
		}
		catch( IllegalStateException e )
		{
			Logger.log("Can't start location updates", e);
		}
	}

	@Override
	public void onConnectionSuspended( int i )
	{
		Logger.log("LocationService.onConnectionSuspended()");
		// Reconnects the same client, and onConnected then requests updates again.
		googleApiClient.connect();
	}

	@Override
	public void onLocationChanged( Location location )
	{
		double lat = location.getLatitude();
		double lng = location.getLongitude();

		Preferences.putDouble("System_latitude", lat);
		Preferences.putDouble("System_longitude", lng);

		long time = System.currentTimeMillis();
		int multiplier = isPlugged() ? 1 : 5;
		if( Preferences.getLong("System_locationUpdate", 0) + LOCATION_INTERVAL * multiplier < time )
		{
			Preferences.put("System_locationUpdate", time);
			Tools.setMyLocation(lat, lng);
		}
	}

	public boolean isPlugged()
	{
		boolean isPlugged;

		// A null receiver returns the last sticky battery broadcast. AC, USB and wireless count as
		// plugged, and a missing extra (-1) counts as not plugged.
		Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

		isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
		isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

		return isPlugged;
	}
}
