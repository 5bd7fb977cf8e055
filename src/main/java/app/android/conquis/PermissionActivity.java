package app.android.conquis;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base for screens that need the camera and storage. Subclasses must bind a view with id
 * content_view before onResume, because every Snackbar is anchored to mLayout.
 */
public abstract class PermissionActivity extends NotificationAwareActivity {

    @BindView(R.id.content_view)
    View mLayout;
    /**
     * Only this request code is handled in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so it also runs again after the permission dialog
        // closes.
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Request for camera permission. An interrupted request comes back with no results.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                Snackbar.make(mLayout, R.string.camera_permission_granted,
                        Snackbar.LENGTH_SHORT)
                        .show();
            } else {
                Snackbar.make(mLayout, R.string.camera_permission_denied, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void checkPermissions() {
        // Check if the storage and camera permissions are already available.
        int writePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        // A single missing permission out of the three is enough to trigger a request.
        if (writePermission != PackageManager.PERMISSION_GRANTED
                || readPermission != PackageManager.PERMISSION_GRANTED
                || cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    private void requestPermission() {
        // When a rationale should be shown for CAMERA, the system prompt is offered through the
        // Snackbar action; otherwise it is requested at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Snackbar.make(mLayout, R.string.camera_access_required,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, view -> {
                // Request the permission
                ActivityCompat.requestPermissions(PermissionActivity.this,
                        PERMISSIONS_CAMERA,
                        PERMISSION_REQUEST_CAMERA);
            })
                    .setActionTextColor(getResources().getColor(R.color.white))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, PERMISSION_REQUEST_CAMERA);
        }
    }

}
