/*
 * Handles the ten-minute wakeup intent on the IntentService worker thread. If the stored time of
 * the last location update is more than 10 hours (36,000,000 ms) old, it republishes the stored
 * coordinates and restarts the location service, then holds the worker for 10 s. The wakeful hold
 * is released through AlarmReceiver for every intent, matched or not.
 */
package pro.zalmelio.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;

public class AlarmService extends IntentService
{

	public AlarmService()
	{
		super("alarm");
	}

	@Override
	protected void onHandleIntent( @Nullable Intent intent )
	{
		Uri data = intent.getData();
		String uri = data != null ? data.toString() : "";

		switch (uri)
		{
		case Constants.TEN_MINUTE_WAKEUP:
		
			Logger.log("10-minute wakeup");
			long time = System.currentTimeMillis();

			// restart location updates if none were received for 10 hours
			if(
					Preferences.getLong("System_locationUpdate") + 36000000L < time)
			{
				Tools.setMyLocation(
						Preferences.getDouble("System_latitude", 0), Preferences.getDouble("System_longitude", 0));
				Logger.log("No recent location update so restart");
				ZalmelioActivity.stopLocationService();
				ZalmelioActivity.startLocationService();
			}

			// The sleep keeps the wakeful hold for 10 s; an interrupt only ends it early.
			try
			{
				Thread.sleep(10000);
			}
			catch( InterruptedException e )
			{
			}

			break;
		}

		AlarmReceiver.completeWakefulIntent(intent);
	}
}
