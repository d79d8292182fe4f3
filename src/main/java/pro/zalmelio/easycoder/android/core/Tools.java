package pro.zalmelio.easycoder.android.core;

import android.os.Environment;

import java.io.File;

import pro.zalmelio.ZalmelioApp;

public class Tools {
	
	/**
	 * Get the location of the gallery files on this device
	 * @return The path to the gallery as a string
	 */
	public static String getTheGallery() {
        // With a single cache dir only primary storage exists, so its DCIM is used.
        String gallery;
        File[] dirs = ZalmelioApp.getZalmelioApp().getApplicationContext().getExternalCacheDirs();
        int n = dirs.length;
        if (n == 1) {
            gallery = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
        } else {
            // Otherwise the last volume's path is cut before its "Android" component, e.g.
            // "/storage/sd1/Android/data/x/cache" gives "/storage/sd1/DCIM".
            String[] path = dirs[n - 1].getPath().split("/");
            n = path.length - 1;
            // If no component is "Android", n stops at 0 and the result is just DCIM.
            while (n > 0 && !path[n].equals("Android")) {
                n -= 1;
            }
            StringBuilder sb = new StringBuilder();
            for (int m = 0; m < n; m += 1) {
                sb.append(path[m] + "/");
            }
            gallery = sb.toString() + Environment.DIRECTORY_DCIM;
        }
		return gallery;
	}
}
