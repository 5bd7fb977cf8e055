/*
 * Asks the user in a bottom sheet whether to take part in a contest, using texts and an optional
 * image from a DataTransferContent. The content travels as a serializable fragment argument and is
 * read back in onCreate; the listener is set by newInstance or, after recreation, taken from the
 * attached context. onCreateView fills the views and ties the accept button's enabled state to the
 * checkbox; each button reports to the listener and then closes the sheet.
 */
package app.android.conquis.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.android.conquis.R;
import app.android.conquis.content.DataTransferContent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

public class ParticipateContestSheet extends BottomSheetDialogFragment {

  @BindView(R.id.no_quiero_participar_button) Button noQuieroParticipar;
  @BindView(R.id.quiero_participar_button) Button quieroParticipar;
  @BindView(R.id.title) TextView title;
  @BindView(R.id.body) TextView bodyTextView;
  @BindView(R.id.image) ImageView image;
  @BindView(R.id.checkbox) CheckBox checkbox;
  @BindView(R.id.checkbox_text) TextView checkboxText;

  private DataTransferContent resp;
  private OnParticipateInteraction mListener;

  public static ParticipateContestSheet newInstance(OnParticipateInteraction listener,
      DataTransferContent data) {
    ParticipateContestSheet fragment = new ParticipateContestSheet();
    Bundle args = new Bundle();
    args.putSerializable("resp", data);
    fragment.setArguments(args);
    // The listener is held only in a field, not in the arguments, so it is lost when the system
    // recreates the fragment; onAttach then supplies it.
    fragment.mListener = listener;
    return fragment;
  }

  public ParticipateContestSheet() {
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Recreated by the system, the sheet takes its screen as the listener again.
    if (mListener == null && context instanceof OnParticipateInteraction) {
      mListener = (OnParticipateInteraction) context;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      resp = (DataTransferContent) getArguments().getSerializable("resp");
    }
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.participate_contest_sheet, container, false);
    ButterKnife.bind(this, v);

    // The sheet's view needs the resp argument: resp is used here without a null check.
    title.setText(resp.getThanksEs());

    bodyTextView.setText(resp.getQuestionEs());

    if(resp.getImgUrl() != null){
      Picasso.get().load(resp.getImgUrl()).centerInside().fit().into(image);
      image.setVisibility(View.VISIBLE);
    }else{
      image.setVisibility(View.GONE);
    }

    // The checkbox text is rendered as HTML, and LinkMovementMethod makes links in it clickable.
    checkboxText.setText(Html.fromHtml(resp.getTextEs()));
    checkboxText.setMovementMethod(LinkMovementMethod.getInstance());
    // Checking the box enables the accept button and unchecking disables it; the layout decides
    // whether the button starts disabled.
    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        quieroParticipar.setEnabled(b);
      }
    });
    return v;
  }

  @OnClick(R.id.no_quiero_participar_button) public void noParticiparClicked() {
    // The listener is told before the sheet dismisses itself.
    mListener.denyClicked();
    this.dismiss();
  }

  @OnClick(R.id.quiero_participar_button) public void participarClicked() {
    mListener.acceptClicked();
    this.dismiss();
  }

  public interface OnParticipateInteraction {
    void acceptClicked();
    void denyClicked();
  }
}
