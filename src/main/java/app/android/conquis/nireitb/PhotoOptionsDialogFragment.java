package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.android.conquis.R;

/**
 * Dialog offering camera or gallery as the photo source. The button clicks go to the listener set
 * through setListener.
 */
public class PhotoOptionsDialogFragment extends DialogFragment {

    private static final String TAG = "PhotoOptionsDialogFrag.";

    public interface PhotoOptionsListener {
        void onDialogCameraClick();
        void onDialogGalleryClick();
    }

    // Use this instance of the interface to deliver action events
    private PhotoOptionsListener mListener;

    /**
     * Each instance keeps its own listener. It must be set before a button is clicked, because the
     * click handlers call it with no null check; a dialog recreated by the system takes its host
     * activity when that is a listener.
     */
    public void setListener(PhotoOptionsListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            // The caller doesn't implement the interface, throw exception
            throw new ClassCastException(listener.toString() +
                    " must implement PhotoOptionsListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mListener == null && context instanceof PhotoOptionsListener) {
            mListener = (PhotoOptionsListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button means camera and the negative button means gallery.
        builder.setMessage(R.string.photoOptions)
                .setPositiveButton(R.string.use_camera, (dialog, id) -> mListener.onDialogCameraClick())
                .setNegativeButton(R.string.choose_gallery, (dialog, id) -> mListener.onDialogGalleryClick());
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
