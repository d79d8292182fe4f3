package pro.zalmelio.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;

public class AlarmReceiver extends WakefulBroadcastReceiver
{

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// The next wakeup is scheduled before any other work, so the chain continues even for a
		// URI that matches nothing.
		ZalmelioActivity.setTenMinuteAlarm(context);
		Uri data = intent.getData();
		String uri = data != null ? data.toString() : "";

		switch (uri)
		{
		case Constants.TEN_MINUTE_WAKEUP:
		
			long time = System.currentTimeMillis();

			// restart location updates if none were received for 10 hours
			if(
					Preferences.getLong("System_locationUpdate") + 36000000L < time)
			{
				// Pushes the last stored position again so it is not left stale while the location
				// service restarts.
				Tools.setMyLocation(
						Preferences.getDouble("System_latitude", 0), Preferences.getDouble("System_longitude", 0));
				Logger.log("No recent location update so restart");
				ZalmelioActivity.stopLocationService();
				ZalmelioActivity.startLocationService();
			}

			// Holds the broadcast, and with it the device awake, for 10 s on a thread of its own
			// rather than the main thread; an interrupt just ends the wait early.
			final PendingResult pendingResult = goAsync();
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(10000);
					}
					catch( InterruptedException e )
					{
					}
					pendingResult.finish();
				}
			}.start();

			break;
		}

		// Runs for every URI, including an empty one when the intent has no data.
		completeWakefulIntent(intent);
	}

}
