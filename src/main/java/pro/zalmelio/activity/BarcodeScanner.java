package pro.zalmelio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.ActivityResult;
import pro.zalmelio.common.Tools;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Takes a picture of a barcode with the camera app, decodes it and shows the pages for that
 * barcode in the Cabinet. It finishes once the picture is back.
 */
public class BarcodeScanner extends ZalmelioActivity {
	private File tempFile;
	/**
	 * Set once the camera has been asked for, so it is asked for only once.
	 */
	private boolean started;

	@Override
	protected void setupActivity() {
		if (started) {
			return;
		}
		started = true;
		TextView message = new TextView(this);
		message.setText("Take a picture of the barcode");
		setContentView(message);
		startCameraWithCheck(new ActionCompletedListener<Object>() {
			@Override
			public void actionCompleted(Object value) {
				takePicture();
			}
		});
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File directory = new File(ZalmelioApp.getTempFiles());
			directory.mkdirs();
			tempFile = File.createTempFile("barcode", ".jpg", directory);
		} catch (IOException e) {
			tempFile = null;
		}
		if (tempFile == null || intent.resolveActivity(getPackageManager()) == null) {
			toast("The camera cannot be used");
			finish();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "pro.zalmelio.fileprovider", tempFile));
		startActivityForResult(intent, SCAN_BARCODE, new ActivityResult() {
			@Override
			public void onActivityResult(int request, int result, Intent data) {
				String barcode = result == RESULT_OK ? decode(tempFile.getAbsolutePath()) : null;
				tempFile.delete();
				if (barcode != null) {
					Intent cabinet = new Intent(BarcodeScanner.this, CabinetScreen.class);
					cabinet.putExtra("type", PAGES_FOR_BARCODE);
					cabinet.putExtra("barcode", barcode);
					startActivity(cabinet);
				} else if (result == RESULT_OK) {
					toast("No barcode was found in the picture");
				}
				finish();
			}
		});
	}

	/**
	 * The text of the barcode in the picture, or null if none is found.
	 */
	private String decode(String path) {
		// Sampled down to no less than 1024 pixels each way, which keeps a barcode readable
		Bitmap bitmap = Tools.getScaledBitmap(path, 1024, 1024, SCALE_NONE, FORMAT_JPG, false);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
