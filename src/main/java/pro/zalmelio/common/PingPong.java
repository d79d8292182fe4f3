/*
 * Animates a back-and-forth indicator by growing and shrinking leftView's width inside the bounds
 * of pingPongView. A Handler created on the constructing thread runs runner every 50 ms while
 * running is set. Each tick moves the width by STEP and posts the layout change to the UI thread.
 * start resets the width to 0 and shows blobView; stop cancels pending ticks and hides it.
 */
package pro.zalmelio.common;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import pro.zalmelio.activity.ZalmelioActivity;

public class PingPong {
    private static final int STEP = 20;

    private ZalmelioActivity activity;
    private View pingPongView;
    private View blobView;
    private View leftView;

    private Handler pingPongHandler = new Handler();

    private int width;
    private boolean reverse;
    private boolean running;

    private Runnable runner = new Runnable() {
        public void run() {
            if (running) {
                pingPong();
                // Rescheduling only while running lets stop end the loop, even if a tick is
                // already queued.
                pingPongHandler.postDelayed(runner, 50);
            }
        }
    };


    public PingPong(ZalmelioActivity aActivity, View aPingPongView, View aLeftView, View aBlobView) {
        activity = aActivity;
        pingPongView = aPingPongView;
        leftView = aLeftView;
        blobView = aBlobView;
    }

    private void pingPong() {
        final int barWidth = pingPongView.getWidth();
        final int blobWidth = blobView.getWidth();
        final int height = pingPongView.getHeight();

        if (reverse)
            width -= STEP;
        else
            width += STEP;

        // With a 300 px bar and a 40 px blob, the width climbs 20, 40 and so on up to 240, where
        // reverse flips. It then falls back to 0 and climbs again.
        if (width >= barWidth - blobWidth - STEP)
            reverse = true;
        else if (width <= 0)
            reverse = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
        });
    }

    public void start() {
        width = 0;
        reverse = false;
        running = true;
        blobView.setVisibility(View.VISIBLE);

        pingPongHandler.post(runner);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blobView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void stop() {
        running = false;
        pingPongHandler.removeCallbacks(runner);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blobView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
