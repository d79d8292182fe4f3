/*
 * Scans for Bluetooth LE beacons in a repeating cycle and drives a bonding process for them. Each
 * start command builds and connects a Google API client. Once it is connected, and only if the
 * device has BLE and an adapter, scanRunner posts itself on the main handler. Each round,
 * scanForBeacons clears the seen flags and scans for 5 s, then processScanResults ages unseen
 * beacons, applies the stored bonding choices, collects locations in bond and writes the beacon
 * list back to preferences. Scan results are merged into the shared beacons map on threads of
 * their own.
 */
package pro.zalmelio.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ConcurrentModificationException;

import pro.zalmelio.R;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.listeners.ActionCompletedListener;

public class BeaconService extends Service implements GoogleApiClient.ConnectionCallbacks, Constants
{
	private final static int BEACON_TIMEOUT = 60 * 1000; // 1 min
	/**
	 * Together with SCAN_ON this sets the round length: 1 s off when charging gives a 6 s round,
	 * and 5 s off on battery gives a 10 s round.
	 */
	private final static int SCAN_OFF_POWERED = 1000;
	private final static int SCAN_ON = 5000;
	private final static int SCAN_OFF = 5000;
	/**
	 * bond asks the server for ownership once a beacon holds more than this many locations, that
	 * is, on the seventh.
	 */
	private final static int OWNER_LOCATIONS = 6;
	private final static int LOCATION_INTERVAL = 5 * 60 * 1000; // 5 minutes
	private final static int OWNER_DISTANCE = 1000; // 1 km
	private final static int SIMULATE_INTERVAL = 5000;
	/**
	 * When true, bond skips the 10 m and 1 km distance checks and collects a location every 5 s;
	 * scanForBeacons sets it back to false each round.
	 */
	private boolean simulate;
	private BluetoothAdapter bluetoothAdapter;
	private Beacons beacons = new Beacons();
	private Handler scanRunnerHandler = new Handler();
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	protected GoogleApiClient googleApiClient;

	private ScanCallback scanCallback = new ScanCallback()
	{
		@Override
		public void onScanResult( int callbackType, ScanResult result )
		{
			super.onScanResult(callbackType, result);

			final BluetoothDevice device = result.getDevice();
			final int power = result.getRssi();
			final byte[] scanRecord = result.getScanRecord() != null && result.getScanRecord().getBytes() != null
					? result.getScanRecord().getBytes() : new byte[0];

			// Each result is handled on a new thread, so the callback returns at once, while the
			// work writes to the shared beacons map keyed by device address.
			new Thread()
			{
				@Override
				public void run()
				{
					String address = device.getAddress();
					Beacon entry = beacons.get(address);

					if( entry != null )
					{
						int prevPower = entry.getPower();
						// A stronger reading replaces the stored power and a weaker one is
						// averaged with it, e.g. stored -70 and new -80 give (-3500 - 4000) / 100
						// = -75.
						entry.setPower(power > prevPower ? power : (prevPower * 50 + 50 * power) / 100);
					}
					else
					{
						entry = new Beacon(address, power);
						beacons.put(address, entry);
					}

					entry.setActive(true);
					entry.setSeen(true);
					entry.setLastSeen(System.currentTimeMillis());

					// look for the iBeacon prefix (0x02 0x15)
					int offset = 2;
					boolean isBeacon = false;
					// Tries start offsets 2 to 5 against bytes offset+2 and offset+3. With no
					// match, isBeacon stays false and only the power and seen data are kept; a
					// missing record is an empty array and never matches.
					while( offset <= 5 && offset + 3 < scanRecord.length )
					{
						int type = scanRecord[offset + 2] & 0xff; // read as unsigned byte
						if( type == 0x02 && (scanRecord[offset + 3] & 0xff) == 0x15 )
						{
							isBeacon = true;
							break;
						}

						offset++;
					}

					// Minor's last byte is offset+23. With offset 5, the UUID is bytes 9 to 24,
					// major 25 to 26 and minor 27 to 28, so the record must hold at least 29
					// bytes.
					if( isBeacon && offset + 23 < scanRecord.length )
					{
						byte[] uuidBytes = new byte[16];
						System.arraycopy(scanRecord, offset + 4, uuidBytes, 0, 16);
						String hex = bytesToHex(uuidBytes);

						String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" +
								hex.substring(16, 20) + "-" + hex.substring(20, 32);
						// Major and minor are big-endian unsigned 16-bit values, e.g. bytes 0x01
						// 0x2C give 300.
						int major = (scanRecord[offset + 20] & 0xff) * 0x100 + (scanRecord[offset + 21] & 0xff);
						int minor = (scanRecord[offset + 22] & 0xff) * 0x100 + (scanRecord[offset + 23] & 0xff);

						entry.setUuid(uuid);
						entry.setMajor(major);
						entry.setMinor(minor);
					}
				}
			}.start();
		}
	};

	private Runnable scanRunner = new Runnable()
	{
		@Override
		public void run()
		{
			if( !Preferences.getBoolean("System_beaconsDisabled", false) )
			{
				scanForBeacons();
			}

			// The next round is posted whether or not this one scanned, so the preference pauses
			// scanning without ending the loop.
			scanRunnerHandler.postDelayed(scanRunner, isPlugged() ? SCAN_OFF_POWERED + SCAN_ON : SCAN_OFF + SCAN_ON);
		}
	};

	@Override
	public void onConnected( Bundle bundle )
	{
		Logger.log("BeaconService.onConnected()");

		if( !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) )
		{
			Logger.log(getResources().getString(R.string.ble_not_supported));
		}
		else
		{
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			if( bluetoothAdapter == null )
			{
				Logger.log(getResources().getString(R.string.error_bluetooth_not_supported));
			}
			else
			{
				// The loop starts only after bluetoothAdapter is set, and scanForBeacons relies on
				// it. A loop already running from an earlier connection is replaced, not doubled.
				scanRunnerHandler.removeCallbacks(scanRunner);
				scanRunnerHandler.post(scanRunner);
				Preferences.put("System_beaconService", true);
			}
		}
	}

	@Override
	public void onConnectionSuspended( int i )
	{
		Logger.log("BeaconService.onConnectionSuspended()");
		googleApiClient.connect();
	}

	@Override
	public void onDestroy()
	{
		// Clears every pending post on scanRunnerHandler, which ends the loop; the stop step that
		// scanForBeacons posts goes through another Handler and is not cleared here.
		scanRunnerHandler.removeCallbacksAndMessages(null);
	}

	private void scanForBeacons()
	{
		simulate = false;

		try
		{
			// Clearing the flags first lets processScanResults tell which beacons went unreported
			// this round. If the map changes during the loop, the caught exception ends it early
			// and the remaining beacons keep their flag.
			for( Beacon beacon : this.beacons.values() )
			{
				beacon.setSeen(false);
			}
		}
		catch( ConcurrentModificationException e ) {}

		final BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
		if( bluetoothAdapter.isEnabled() && bluetoothLeScanner != null )
		{
			try
			{
				bluetoothLeScanner.startScan(scanCallback);
			}
			catch( IllegalStateException e )
			{
				Logger.log("Bluetooth error", e);
			}
		}

		// After 5 s the scan is stopped and the results processed, but only if the adapter is
		// still enabled and a scanner was obtained.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if( bluetoothAdapter.isEnabled() && bluetoothLeScanner != null )
				{
					try
					{
						bluetoothLeScanner.stopScan(scanCallback);
					}
					catch( IllegalStateException e )
					{
						Logger.log("Bluetooth error", e);
					}

					processScanResults();
				}
			}
		}, SCAN_ON);
	}

	private void processScanResults()
	{
		long time = System.currentTimeMillis();

		for( Beacon beacon : this.beacons.getValues() )
		{
			if( !beacon.isSeen() && beacon.isActive() )
			{
				// An unseen beacon turns inactive 60 s after its last sighting. Until then its
				// power decays to 0.8 × power − 20, e.g. -70 becomes (-5600 - 2000) / 100 = -76.
				if( beacon.getLastSeen() + BEACON_TIMEOUT < time )
				{
					beacon.setActive(false);
				}
				else
				{
					int power = beacon.getPower();
					beacon.setPower((power * 80 - 20 * 100) / 100);
				}
			}
		}
		// The choices must be read before the put below, which replaces the list that the beacons
		// screen stored.
		takeBondingChoices();
		bond();
		Preferences.put("System_beacons", this.beacons.serialize());
		// The scripts' beacon handlers run after each scan once there is a beacon to read.
		if( !this.beacons.isEmpty() )
		{
			Script.onBeacon();
		}
	}

	private String bytesToHex( byte[] bytes )
	{
		// Each byte becomes two upper-case hex digits, high nibble first.
		char[] hexChars = new char[bytes.length * 2];
		for( int j = 0; j < bytes.length; j++ )
		{
			int v = bytes[j] & 0xff;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0f];
		}

		return new String(hexChars);
	}

	private void bond()
	{
		for( final Beacon beacon : this.beacons.values() )
		{
			if( beacon.isActive() )
			{
				final long id = beacon.getId();

				// Only active, bonding beacons with a positive id and no owner take part. The
				// beacon's latitude and longitude are set to the device position at the end of
				// each pass, so comparing lat1/lng1 with lat2/lng2 gives how far the device moved
				// since the previous pass.
				if( beacon.isBonding() && id > 0 && beacon.getOwner() == 0 )
				{
					double lat1 = beacon.getLatitude();
					double lng1 = beacon.getLongitude();
					double lat2 = Preferences.getDouble("System_latitude", 0);
					double lng2 = Preferences.getDouble("System_longitude", 0);
					float[] results = new float[1];

					Location.distanceBetween(lat1, lng1, lat2, lng2, results);
					// only collect locations when moved away from the beacon or simulating
					if( simulate || results[0] > 10 )
					{
						if( beacon.getLocations() != null )
						{
							// The previous position is added only if it lies 1 km or more from
							// every collected location and 5 min (5 s when simulating) have passed
							// since the last counted one.
							boolean add = true;
							// don't add locations if within 1 km
							for( double[] location : beacon.getLocations() )
							{
								Location.distanceBetween(lat1, lng1, location[0], location[1], results);
								if( (results[0] < OWNER_DISTANCE && !simulate) )
								{
									add = false;
									break;
								}
							}

							long timeNow = System.currentTimeMillis();
							if( add && timeNow > beacon.getLastLocationTime() + (simulate ? SIMULATE_INTERVAL : LOCATION_INTERVAL) )
							{
								double[] location = new double[2];
								location[0] = lat1;
								location[1] = lng1;

								beacon.getLocations().add(location);
								int size = beacon.getLocations().size();
								// Only the first six additions announce "Location 0" to "Location
								// 5" and restart the interval timer.
								if( id > 0 && size > 0 && size <= OWNER_LOCATIONS )
								{
									speak("Location " + (size - 1));
									beacon.setLastLocationTime(timeNow);
								}
							}

							// With a seventh location, the server is asked to set the owner. On
							// "OK", the beacon takes this device's id as owner and leaves bonding;
							// offline, the locations are dropped and collection starts over.
							if( beacon.getLocations().size() > OWNER_LOCATIONS )
							{
								if( isOnline() )
								{
									HttpSender.setOwner(id, new ActionCompletedListener<String>()
									{
										@Override
										public void actionCompleted( String actionReturn )
										{
											if( "OK".equals(actionReturn) )
											{
												speak(getString(R.string.beacon) + id + getString(R.string.is_now_bonded));
												beacon.setOwner(getMyId());
												beacon.setBonding(false);
											}
										}
									});
								}
								else
								{
									if( id > 0 )
									{
										speak(getString(R.string.cant_bond_no_internet));
									}
									beacon.resetLocations();
								}
							}
						}
						else
						{
							beacon.resetLocations();
						}
					}

					beacon.setLatitude(lat2);
					beacon.setLongitude(lng2);
				}
			}
		}
	}

	/**
	 * The beacons screen stores its bonding choice, with the beacon's id, in the stored list: a
	 * beacon with no owner takes both from there.
	 */
	private void takeBondingChoices()
	{
		Beacons choices = Beacons.deserialize(Preferences.getString("System_beacons"));
		for( Beacon beacon : this.beacons.getValues() )
		{
			Beacon choice = choices == null ? null : choices.get(beacon.getSignature());
			if( choice != null && beacon.getOwner() == 0 )
			{
				beacon.setId(choice.getId());
				beacon.setBonding(choice.isBonding());
			}
		}
	}

	private int getMyId()
	{
		return Preferences.getInt("System_id");
	}

	private void speak( String txt )
	{
		// Text is appended to the stored queue with no separator.
		String speak = Preferences.getString("System_toSpeak", "");
		speak += txt;
		Preferences.put("System_toSpeak", speak);
	}

	/**
	 * Any failure, such as no active network leaving netInfo null, counts as offline.
	 */
	public boolean isOnline()
	{
		boolean isConnected = false;

		try
		{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			isConnected = netInfo.isConnectedOrConnecting();
		}
		catch( Exception e ) { }

		return isConnected;
	}

	public BeaconService()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Logger.log("BeaconService.onCreate()");
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		super.onStartCommand(intent, flags, startId);
		Logger.log("BeaconService.onStartCommand()");
		// Every start command builds a new client; its onConnected restarts the scan loop,
		// replacing any earlier one.
		buildGoogleApiClient();
		googleApiClient.connect();

		return START_STICKY;
	}

	protected synchronized void buildGoogleApiClient()
	{
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		return null;
	}

	public boolean isPlugged()
	{
		boolean isPlugged;

		// A null receiver just returns the last sticky battery broadcast. A missing plug extra
		// reads as -1, which counts as not plugged.
		Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

		isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
		isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

		return isPlugged;
	}
}
