/*
 * Shows the app version and a block of network statistics, read from static fields of HttpSender
 * and refreshed about once a second. A background thread loops while sysInfoRunning is true: it
 * posts each refresh to the UI thread, then sleeps one second. Both buttons clear the flag before
 * they dismiss, so the loop stops after its current sleep. The help button also opens the
 * shortcode page for POPUP_SYSTEM_INFO.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupSystemInfo extends Popup {
    /**
     * Cleared on the UI thread by either button and polled by the refresh thread.
     */
    private boolean sysInfoRunning;
    private TextView version;
    private TextView sysInfo;

    // Constructor
    public PopupSystemInfo(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
        super(program, activity, "System Information", R.layout.popup_system_info, listener);
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        version = (TextView) findViewById(R.id.version);
        sysInfo = (TextView) findViewById(R.id.sysInfo);

        Button button = (Button) findViewById(R.id.help);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.runShortcodePage(POPUP_SYSTEM_INFO);
                sysInfoRunning = false;
                dismiss();
            }
        });
        button = (Button) findViewById(R.id.close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysInfoRunning = false;
                dismiss();
            }
        });

        sysInfoRunning = true;
        ZalmelioApp app = ZalmelioApp.getZalmelioApp();
        version.setText(app.getVersionName());

        new Thread() {
            @Override
            public void run() {
                // Each pass posts one refresh and then waits one second. An interrupted sleep just
                // starts the next pass.
                while (sysInfoRunning) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder sb = new StringBuilder();
                            String units = "seconds";
                            long uptime = System.currentTimeMillis() - HttpSender.startupTime;
                            // Gives the average seconds per request to one decimal. Uptime in ms
                            // divided by requests*100 is in tenths of a second; it is rounded,
                            // then divided by 10.0. Example: 125000 ms and 50 requests give 25.0
                            // tenths, shown as 2.5 seconds.
                            double average = (double) uptime / (HttpSender.networkRequests * 100);
                            uptime /= 1000;
                            average = Math.round(average) / 10.0;
                            // Units are scaled by integer division, so values are truncated.
                            // Example: 20000 seconds exceeds 300 and becomes 333 minutes, which
                            // also exceeds 300 and becomes 5 hours. Days are used only above 72
                            // hours.
                            if (uptime > 300) {
                                uptime /= 60;
                                units = "minutes";
                                if (uptime > 300) {
                                    uptime /= 60;
                                    units = "hours";
                                    if (uptime > 72) {
                                        uptime /= 24;
                                        units = "days";
                                    }
                                }
                            }
                            sb.append("Time since init: " + uptime + " " + units);
                            sb.append("\nNetwork requests: " + HttpSender.networkRequests);
                            sb.append("\nAverage: 1 request every " + average + " seconds");
                            sb.append("\nRolling average network latency: " + HttpSender.latency + "ms");
                            sysInfo.setText(sb.toString());
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();

    }

}
