/*
 * Writes diagnostic messages to the Android log and appends them, stamped with an HH:mm:ss time
 * and no date, to the file at ZalmelioApp.getLog(). Each call opens, writes and closes that file
 * in append mode, so lines build up until deleteLog removes it. notify logs the message and also
 * shows a generic toast through the app.
 */
package pro.zalmelio.common;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import pro.zalmelio.ZalmelioApp;

public class Logger {

    public static void log(String aMessage) {
        Log.i("LOG", "~" + aMessage);
        // File errors are swallowed, so the message still reaches logcat and the caller never sees
        // an exception.
        try {
            FileWriter fstream = new FileWriter(ZalmelioApp.getLog(), true);
            BufferedWriter out = new BufferedWriter(fstream);
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
            Date now = new Date();
            String strDate = sdfDate.format(now);
            out.write(strDate + ": " + aMessage + "\n");
            out.flush();
            out.close();
        } catch (IOException ex) {
        }
    }

    public static void log(String aMessage, Throwable aThrowable) {
        Log.e("LOG", "~" + aMessage, aThrowable);
        try {
            FileWriter fstream = new FileWriter(ZalmelioApp.getLog(), true);
            BufferedWriter out = new BufferedWriter(fstream);
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
            Date now = new Date();
            String strDate = sdfDate.format(now);
            out.write(strDate + ": " + aMessage + "\n");
            // The stack trace is written to the file after the message line.
            StringWriter sw = new StringWriter();
            aThrowable.printStackTrace(new PrintWriter(sw));
            out.write(sw.toString());
            out.flush();
            out.close();
        } catch (IOException ex) {
        }
    }

    public static void deleteLog() {
        new File(ZalmelioApp.getLog()).delete();
    }

    public static void notify(String aMessage) {
        log(aMessage);
        ZalmelioApp.getZalmelioApp().toast("An error occurred - see the log for details.");
    }
}
