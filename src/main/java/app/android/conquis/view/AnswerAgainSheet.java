/*
 * A screen opens the sheet through newInstance, which packs the last-answer date, the re-answer
 * date and whether answering is allowed into the arguments. onCreate reads them back, and
 * onCreateView formats the date and fills the title and body from the stored configuration's
 * Spanish literals. Each button informs the listener before closing the sheet.
 */
package app.android.conquis.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.android.conquis.R;
import app.android.conquis.preferences.ConquisPreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bottom sheet showing the date of the last answer and, when given, when the user may answer
 * again. mListener is set only through newInstance and is not stored in the arguments, so a sheet
 * the system recreates closes itself.
 */
public class AnswerAgainSheet extends BottomSheetDialogFragment {

    /**
     * These defaults hold only when the sheet has no arguments. onCreateView still needs date to
     * contain "T".
     */
    String date = "";
    String reanswerDate = "";
    boolean canAnswer = true;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.body)
    TextView body;
    @BindView(R.id.volver_a_responder)
    Button volverAResponder;

    private AnswerAgainClicked mListener;

    public AnswerAgainSheet() {

    }

    public static AnswerAgainSheet newInstance(String date, String reanswerDate, boolean canAnswer, AnswerAgainClicked mListener) {
        AnswerAgainSheet fragment = new AnswerAgainSheet();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("reanswer", reanswerDate);
        args.putBoolean("canAnswer", canAnswer);
        fragment.setArguments(args);
        fragment.mListener = mListener;
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            date = getArguments().getString("date");
            reanswerDate = getArguments().getString("reanswer");
            canAnswer = getArguments().getBoolean("canAnswer");
        }
        // Recreated by the system, the sheet has lost its listener, and the screen shows a new one.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.answer_again_sheet, container, false);
        ButterKnife.bind(this, view);

        // Builds the fallback text: the part before "T", a space, then the first five characters
        // of the time before any "+", which is HH:mm. This runs outside the try, so a date without
        // "T" or with a shorter time throws here.
        String dateString = date.split("T")[0] + " " + date.split("T")[1].split("\\+")[0].substring(0, 5);
        try {
            // When the parse matches, the fallback is replaced by the day, the full month name and
            // the time in the default locale. On any mismatch the fallback is kept.
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date);
            dateString = new SimpleDateFormat("dd MMMM, HH:mm").format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title and body text come from the configuration stored in preferences, using its
        // Spanish field.
        title.setText(ConquisPreferenceManager.getConfig(getActivity()).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getParteHartu().getIzenburua().getEs());

        // With an empty re-answer date the body shows only the description and the date. Otherwise
        // a blank line follows, then the re_answer_date string filled with that date.
        if (reanswerDate.equalsIgnoreCase("")) {
            body.setText(ConquisPreferenceManager.getConfig(getActivity()).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getParteHartu().getParteHartuDesc().getEs() + " " + dateString);
        } else {
            body.setText(ConquisPreferenceManager.getConfig(getActivity()).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getParteHartu().getParteHartuDesc().getEs() + " " + dateString + "\n\n" + getString(R.string.re_answer_date, reanswerDate));
        }

        // The re-answer button stays visible when canAnswer is false, but it is disabled.
        volverAResponder.setEnabled(canAnswer);

        return view;
    }

    public interface AnswerAgainClicked {
        void onAnswerAgainClicked();
        void onWatchResults();
    }

    @OnClick(R.id.ver_resultados)
    public void dismissDialog() {
        // The listener runs before dismiss. It is set only by newInstance, so it must be present
        // here.
        mListener.onWatchResults();
        dismiss();
    }

    @OnClick(R.id.volver_a_responder)
    public void answerClicked() {
        mListener.onAnswerAgainClicked();
        dismiss();
    }

}
