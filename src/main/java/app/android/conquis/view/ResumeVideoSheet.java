package app.android.conquis.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.android.conquis.R;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet offered when an episode was left half-watched: start it over or continue where it
 * was left. mListener is set only through newInstance and is not stored in the arguments.
 */
public class ResumeVideoSheet extends BottomSheetDialogFragment {

    private ResumeVideoClicked mListener;

    public ResumeVideoSheet() {

    }

    public static ResumeVideoSheet newInstance(ResumeVideoClicked mListener) {
        ResumeVideoSheet fragment = new ResumeVideoSheet();
        fragment.mListener = mListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.resume_video_sheet, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    public interface ResumeVideoClicked {
        void onStartFromBeginningClicked();
        void onContinueClicked();
    }

    @OnClick(R.id.start_from_beginning)
    public void startFromBeginningClicked() {
        // A sheet recreated by the system has no listener; it only closes then.
        if (mListener != null) {
            mListener.onStartFromBeginningClicked();
        }
        dismiss();
    }

    @OnClick(R.id.continue_watching)
    public void continueClicked() {
        if (mListener != null) {
            mListener.onContinueClicked();
        }
        dismiss();
    }

}
