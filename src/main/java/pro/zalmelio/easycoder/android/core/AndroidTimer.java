package pro.zalmelio.easycoder.android.core;

import android.os.CountDownTimer;

import java.io.Serializable;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * One-shot timer that queues where after count milliseconds.
 */
public class AndroidTimer implements Serializable {
	private static final long serialVersionUID = 1L;
	private volatile CountDownTimer timer;
	private volatile boolean stopped;

	public AndroidTimer(final ECRProgram program, final int count, final int where, final boolean continuous) {
		ScriptOwner.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// CountDownTimer needs a thread with a Looper, so it is built on the UI thread.
				// The interval equals count, so the empty onTick can be ignored.
				timer = new CountDownTimer(count, count) {
					@Override
					public void onFinish() {
						program.removeTimer(AndroidTimer.this);
						// The successor starts before where is queued, so the next period runs
						// from this expiry, not from when the handler finishes.
						if (continuous) {
							program.addTimer(count, where, true);
						}
						program.addQueue(where);
					}

					@Override
					public void onTick(long millisUntilFinished) {
					}

				}.start();
				// A stop that came before this ran cancels it here
				if (stopped)
					timer.cancel();
			}
		});
	}
	
	/**
	 * A cancelled countdown never reaches onFinish, so neither where nor a continuous successor
	 * follows. A stop before the UI thread has built the countdown cancels it once it is built.
	 */
	public void stop() {
			stopped = true;
			if (timer != null)
				timer.cancel();
	}
}
