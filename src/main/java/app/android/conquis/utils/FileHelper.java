package app.android.conquis.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.android.conquis.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileHelper {
    private static final String TAG = "kitapenak::FileHelper";

    /**
     * Builds a timestamped path in an app-named folder under the public Pictures directory. The
     * file itself is not created here. Two calls within the same second return the same name.
     */
    public static File getOutputMediaFile(Context context) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // When the folder can't be made, the alert is shown and then the exception is thrown.
            // The caller gets no file, while the dialog is still queued on the context.
            if (!mediaStorageDir.mkdirs()) {
                Log.e(TAG, "failed to create directory");
                AlertHelper.displayMessageBox(context,context.getString(R.string.externalStorageNecessaryTitle) ,context.getString(R.string.externalStorageNecessaryMsg),R.string.ok);
                throw new RuntimeException("Ezin izan da argazkiarentzako direktorioa aurkitu");
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Locale.US keeps the timestamp digits ASCII, giving names like IMG_yyyyMMdd_HHmmss.jpg.
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");


        return mediaFile;
    }

    /**
     * Reads the DATA column of the first row only. Uri.encode with "/" allowed escapes spaces and
     * similar characters but keeps the path separators.
     */
    public static Uri getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            String contentPath = cursor.getString(column_index);
            return Uri.parse("file://"+ Uri.encode(contentPath, "/"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
