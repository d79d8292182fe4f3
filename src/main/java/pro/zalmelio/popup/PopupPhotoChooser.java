/*
 * Builds a chooser with four exits: camera capture, gallery pick, download from a typed URL, or
 * cancel. The camera, gallery and web paths each start an outside step (an activity for result, an
 * input popup, or a background download), and only a RESULT_OK result or a completed read goes on
 * to saveImage. The tempFile field is the one piece of state shared across calls: the camera click
 * sets it, and the camera result callback reads it. The context value given at construction
 * decides whether saveImage reports the path at once or waits for the activity's own save. Caught
 * exceptions and results other than RESULT_OK end the flow with no listener call.
 */
package pro.zalmelio.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.ActivityResult;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * Popup that lets the user take an image from the camera, the gallery or a web URL, or cancel.
 * Each successful path copies the image into the photos store through Tools and hands the new path to
 * saveImage, which reports it to the listener once.
 */
public class PopupPhotoChooser extends Popup implements Constants {
    /**
     * Copied into the hint view by getContent.
     */
    private String hint;

    /**
     * A value of 2 sends the path straight to the listener. Any other value is passed on as the
     * first argument of the activity's saveImage.
     */
    private int context;
    /**
     * The result code reported to the listener when cancel is pressed. OPTION_NONE also relabels
     * the cancel button.
     */
    private int cancelOption;
    /**
     * Carries the capture target from the camera click to its result callback. Each camera click
     * replaces it with a new temp file.
     */
    private File tempFile;

    /**
     * Dismisses the popup first, then asks a camera app to write its full picture into a new temp
     * JPEG instead of returning only a thumbnail.
     */
    View.OnClickListener cameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupPhotoChooser.this.dismiss();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no installed app can handle the capture intent, nothing more happens and the
            // listener is not called.
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    File directory = new File(ZalmelioApp.getTempFiles());
                    // The directory must exist before createTempFile, which otherwise throws
                    // IOException and ends the click through the catch below.
                    directory.mkdirs();
                    tempFile = File.createTempFile("tempfile", ".jpg", directory);
                } catch (IOException ex) {
                    // If the temp file cannot be created, the click ends with no listener call.
                    return;
                }
                if (tempFile != null) {
                    // The authority string must match a FileProvider configured for the app, or
                    // getUriForFile throws IllegalArgumentException. The content URI lets the
                    // camera app write into the app's own file.
                    Uri photoURI = FileProvider.getUriForFile(activity, "pro.zalmelio.fileprovider", tempFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Only RESULT_OK with request code OPTION_CAMERA is handled. If the capture is
                    // cancelled, the listener is not told and the temp file stays on disk.
                    getActivity().startActivityForResult(takePictureIntent, OPTION_CAMERA, new ActivityResult() {
                        @Override
                        public void onActivityResult(int request, int result, Intent data) {
                            switch (result) {
                                case Activity.RESULT_OK:
                                    if (request == OPTION_CAMERA) {
                                        // The capture is copied into the photos store and the temp
                                        // file is then deleted, so only the copy's path is passed
                                        // on.
                                        String path = Tools.copyToPhotos(tempFile.getAbsolutePath());
                                        tempFile.delete();
                                        // saveImage reports OPTION_CAMERA (at once when context is 2,
                                        // otherwise after the activity saves).
                                        saveImage(path, OPTION_CAMERA);
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Unlike the camera path, this starts the picker before it dismisses the popup.
     */
    View.OnClickListener galleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(galleryIntent, OPTION_GALLERY, new ActivityResult() {
                @Override
                public void onActivityResult(int request, int result, Intent data) {
                    switch (result) {
                        case Activity.RESULT_OK:
                            if (request == OPTION_GALLERY) {
                                // data holds the content URI of the picked image.
                                Uri selectedImageUri = data.getData();
                                // Google photos does not use a normal path format
                                // so we need to get the image a different way
                                if (selectedImageUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                                    // The content is opened as a stream, decoded to a bitmap and
                                    // re-encoded as JPEG into the photos store. A
                                    // FileNotFoundException from the resolver ends the pick with
                                    // no listener call.
                                    InputStream is = null;
                                    try {
                                        is = getActivity().getContentResolver().openInputStream(selectedImageUri);
                                        if (is != null) {
                                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                                            String path = Tools.copyBitmapToPhotos(bitmap, Bitmap.CompressFormat.JPEG);
                                            saveImage(path, OPTION_GALLERY);
                                        }
                                    } catch (FileNotFoundException e) {
                                    }
                                } else {
                                    // Any other URI is resolved to a file path through the media
                                    // DATA column, and that file is copied.
                                    String tempPath = getRealPathFromUri(activity, selectedImageUri);
                                    String path = Tools.copyToPhotos(tempPath);
                                    saveImage(path, OPTION_GALLERY);
                                }
                            }
                            break;
                    }
                }
            });
            dismiss();
        }
    };

    /**
     * Dismisses this popup and opens an input popup whose two buttons are built from the list OK,
     * Cancel.
     */
    View.OnClickListener webListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupPhotoChooser.this.dismiss();
            // Ask the user to enter the URL
            List<ZalmelioListItem> list = new ArrayList<>();
            for (String item:Arrays.asList("OK","Cancel")) {
                list.add(new ZalmelioListItem(item));
            }
            new PopupGetInputValue(program,activity,"Image URL","Type or paste the URL of the image you wish to use:", null, list, new PopupClosedListener() {
                @Override
                public void popupClosed(int result) {
                    switch (result) {
                        // Result 0 matches the first list entry, OK. Any other result, such as
                        // Cancel, does nothing.
                        case 0:
                            // The download runs in an AsyncTask because Android does not allow
                            // network reads on the UI thread.
                            new DownloadImageTask().execute(getValue());
                            break;
                    }
                }
            });
        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No value is set before the cancel option is reported.
            PopupPhotoChooser.this.dismiss();
            if (getListener() != null) {
                getListener().popupClosed(cancelOption);
            }
        }
    };

    /**
     * Fetches and stores the image in doInBackground; saveImage and the listener calls then run on
     * the UI thread. A malformed URL or failed read is an IOException and is dropped with no
     * listener call.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            InputStream input = null;
            try {
                // Only the first argument is used. A malformed URL string throws
                // MalformedURLException, which is an IOException.
                URL url = new URL(args[0]);
                input = url.openStream();
                if (input != null) {
                    // The whole stream is decoded into a bitmap before copyBitmapToPhotos writes
                    // it out as JPEG.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    final String path = Tools.copyBitmapToPhotos(bitmap, Bitmap.CompressFormat.JPEG);
                    // The listeners touch views, so they are called on the UI thread
                    activity.runOnUiThread(new Runnable() { public void run() {
                    saveImage(path, OPTION_WEB);
                    }});
                }
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    // Constructor
    public PopupPhotoChooser(ECRProgram program, ZalmelioActivity activity, String hint, int context, int cancelOption, PopupClosedListener listener) {
        super(program, activity, "Photo Chooser", R.layout.popup_photo_chooser, listener);
        this.hint = hint;
        this.context = context;
        this.cancelOption = cancelOption;
        // getContent reads hint and cancelOption, so it runs only after both are assigned.
        getContent();
    }

    /**
     * Returns the DATA column of the first row the media store gives for the URI, which is the
     * file path it recorded. The finally block closes the cursor on every exit.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Does the same lookup as getRealPathFromUri, but returns an empty string when the query has
     * no rows or anything inside the try throws.
     */
    private String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Passes the stored image's path on, together with the option that produced it: OPTION_CAMERA,
     * OPTION_GALLERY or OPTION_WEB.
     */
    private void saveImage(String path, final int option) {
        if (context == 2) {
            if (getListener() != null) {
                getListener().setValue(path);
                getListener().popupClosed(option);
            }
        } else {
            // For any context other than 2, the activity saves first, and the listener is told
            // only in the completion callback. The context value is passed through and the second
            // argument is always 0.
            activity.saveImage(context, 0, path, new ActionCompletedListener<String>() {
                @Override
                public void actionCompleted(String value) {
                    if (getListener() != null) {
                        getListener().setValue(getValue());
                        getListener().popupClosed(option);
                    }
                }
            });
        }
    }

    @Override
    protected void getContent() {
        super.getContent();
        ((TextView) findViewById(R.id.hint)).setText(hint);
        // OPTION_NONE as the cancel option relabels the cancel button as "None".
        if (cancelOption == OPTION_NONE) {
            ((Button) findViewById(R.id.cancel)).setText("None");
        }
        // Each button is wired to one of the four listener fields above.
        findViewById(R.id.camera).setOnClickListener(cameraListener);
        findViewById(R.id.gallery).setOnClickListener(galleryListener);
        findViewById(R.id.web).setOnClickListener(webListener);
        findViewById(R.id.cancel).setOnClickListener(cancelListener);
    }

}
