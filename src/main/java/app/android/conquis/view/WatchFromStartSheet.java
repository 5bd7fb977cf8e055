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
 * Bottom sheet offered when a live programme has already started: watch it from its beginning or
 * join the live point. mListener is set only through newInstance and is not stored in the
 * arguments.
 */
public class WatchFromStartSheet extends BottomSheetDialogFragment {

    private WatchFromStartClicked mListener;

    public WatchFromStartSheet() {

    }

    public static WatchFromStartSheet newInstance(WatchFromStartClicked mListener) {
        WatchFromStartSheet fragment = new WatchFromStartSheet();
        fragment.mListener = mListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.watch_from_start_sheet, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    public interface WatchFromStartClicked {
        void onStartFromBeginningClicked();
        void onWatchLiveClicked();
    }

    @OnClick(R.id.start_from_beginning)
    public void startFromBeginningClicked() {
        // A sheet recreated by the system has no listener; it only closes then.
        if (mListener != null) {
            mListener.onStartFromBeginningClicked();
        }
        dismiss();
    }

    @OnClick(R.id.watch_live)
    public void watchLiveClicked() {
        if (mListener != null) {
            mListener.onWatchLiveClicked();
        }
        dismiss();
    }

}
