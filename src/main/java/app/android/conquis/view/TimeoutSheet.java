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
 * Bottom sheet shown when the server answers that it is busy (a timeout). Its texts are fixed in
 * the layout; its one button calls the listener and closes the sheet. mListener is set only through
 * newInstance and is not kept across recreation.
 */
public class TimeoutSheet extends BottomSheetDialogFragment {

    private TimeoutClicked mListener;

    public TimeoutSheet() {

    }

    public static TimeoutSheet newInstance(TimeoutClicked mListener) {
        TimeoutSheet fragment = new TimeoutSheet();
        fragment.mListener = mListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timeout_sheet, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    public interface TimeoutClicked {
        void onTimeoutClicked();
    }

    @OnClick(R.id.timeout_button)
    public void timeoutClicked() {
        // After a recreation the listener is gone; the sheet then only closes.
        if (mListener != null) {
            mListener.onTimeoutClicked();
        }
        dismiss();
    }

}
