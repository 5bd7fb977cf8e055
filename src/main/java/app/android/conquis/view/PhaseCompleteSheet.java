/*
 * Tells the user in a bottom sheet that a phase is complete, with a title, a body and a ranking
 * button shown only on request. newInstance stores the texts and flag in the fragment arguments
 * and the listener in a field; onCreate reads the arguments back and onCreateView puts them into
 * the bound views. Both buttons call the listener and then dismiss the sheet.
 */
package app.android.conquis.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.android.conquis.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PhaseCompleteSheet extends BottomSheetDialogFragment {

    @BindView(R.id.go_back_button) Button goBackButton;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.body) TextView bodyTextView;
    @BindView(R.id.show_ranking) Button showRankingButton;

    private String title;
    private String body;
    private boolean showRanking;

    private OnGoBackClicked mListener;

    public static PhaseCompleteSheet newInstance(OnGoBackClicked listener, String body, boolean showRanking, String title) {
        PhaseCompleteSheet fragment = new PhaseCompleteSheet();
        Bundle args = new Bundle();
        args.putString("body", body);
        args.putBoolean("showRanking", showRanking);
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    public PhaseCompleteSheet() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Recreated by the system, the sheet takes its screen as the listener again.
        if (mListener == null && context instanceof OnGoBackClicked) {
            mListener = (OnGoBackClicked) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.body = getArguments().getString("body");
            // showRanking stays false when the key is absent, since getBoolean returns false by
            // default.
            this.showRanking = getArguments().getBoolean("showRanking");
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phase_sent_sheet, container, false);
        ButterKnife.bind(this, v);
        titleTextView.setText(this.title);
        bodyTextView.setText(this.body);
        // GONE rather than INVISIBLE, so the hidden ranking button takes no space in the layout.
        showRankingButton.setVisibility((this.showRanking ? View.VISIBLE: View.GONE));
        return v;
    }

    @OnClick(R.id.go_back_button)
    public void dismissDialog() {
        // mListener is called without a null check: it must be set by newInstance or found in
        // onAttach before a button is tapped.
        mListener.onGoBackClicked();
        this.dismiss();
    }

    @OnClick(R.id.show_ranking)
    public void showRanking() {
        // Same order as dismissDialog: the listener runs before the sheet closes.
        mListener.onShowRankingClicked();
        this.dismiss();
    }

    public interface OnGoBackClicked {
        void onGoBackClicked();
        void onShowRankingClicked();
    }
}
