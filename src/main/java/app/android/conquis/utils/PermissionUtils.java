/*
 * Asks for the camera and storage permissions at runtime. checkPermission returns true only when
 * the device is below API 23 or both permissions are already granted. Otherwise it starts a
 * request, either directly or through an explanation dialog, and returns false. The answer reaches
 * the Activity's onRequestPermissionsResult under REQUEST_CODE, and the context passed in must be
 * an Activity, because the code casts it to one.
 */
package app.android.conquis.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.android.conquis.R;

import java.util.ArrayList;

public class PermissionUtils {

    public static final int REQUEST_CODE = 100;

    /**
     * checkPermission returns true only when both of these permissions are granted.
     */
    private static String[] neededPermissions =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    public static boolean checkPermission(final Context context)
    {
        boolean result = true;
        // Below API 23 permissions are granted at install time, so nothing is checked and the
        // result stays true.
        int currentApiVersion = Build.VERSION.SDK_INT;

        if(currentApiVersion >= Build.VERSION_CODES.M)
        {
            ArrayList<String> permissionsArray = new ArrayList<>();

            for(String permission : neededPermissions)
                if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    permissionsArray.add(permission);

            if(permissionsArray.size() > 0)
            {
                boolean dialogShouldShow = false;

                // The flag ends up holding the answer for the last missing permission in the list
                // only.
                for(String permission : permissionsArray)
                    dialogShouldShow = ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);

                if(dialogShouldShow)
                    showPermissionAlert(permissionsArray.toArray(new String[permissionsArray.size()]), context);

                else

                    requestPermissions(permissionsArray.toArray(new String[permissionsArray.size()]), context);

                // False means a request is now pending and the caller has to wait for its result.
                result = false;
            }
        }

        return result;
    }

    public static void showPermissionAlert(final String[] permissions, final Context context)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(R.string.warning);
        alertDialog.setMessage(R.string.cam_permission_warning);

        // The dialog has only a positive button, so cancelling it sends no request.
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(permissions, context);
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public static void requestPermissions(String[] permissions, Context context)
    {
        // The cast throws if the context is not an Activity.
        ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
    }

}
