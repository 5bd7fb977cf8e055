/*
 * Lets the user answer the questions of one contest phase afresh and send them to the server.
 * onCreate clears every question's stored answer and requests the user's data-transfer status. It
 * then fetches the server time; when that time arrives, it may warn that the phase is over, builds
 * one section per question, and enables submit only when isValid holds. Clicking submit checks the
 * server time again before submit builds and posts the answers. The reply chooses a bottom sheet,
 * and the sheet's callbacks either finish the activity or open the ranking.
 */
package app.android.conquis;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.QuestionSection;
import app.android.conquis.content.AnswerBody;
import app.android.conquis.content.Phase;
import app.android.conquis.content.Question;
import app.android.conquis.content.SetAnswersResponse;
import app.android.conquis.content.SetUserDataTransferRequest;
import app.android.conquis.content.SubmitAnswer;
import app.android.conquis.content.UserDataTransferContestResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.LocalizedMessageHelper;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.TimeService;
import app.android.conquis.view.ParticipateContestSheet;
import app.android.conquis.view.PhaseCompleteSheet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReanswerQuestionsActivity extends NotificationAwareActivity implements QuestionSection.OnQuestionInteraction, PhaseCompleteSheet.OnGoBackClicked, ParticipateContestSheet.OnParticipateInteraction {

    /**
     * Taken from the intent. The sections edit its questions in place, and isValid and submit read
     * those same objects.
     */
    private Phase phase;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.submit)
    Button submitButton;
    @BindView(R.id.loading)
    ProgressBar loading;
    int contestId;
    boolean showResults;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Starts true and is set false when a time check finds the phase ended or cannot read the
     * time. It is read only by the branches of the first time callback.
     */
    boolean canAnswer = true;
    TimeService timeService = ServiceFactory.getTimeService();
    /**
     * Stays null until the status request returns a body. If the answers are submitted before that
     * happens, or if the request failed, the reply shows the plain thank-you sheet.
     */
    UserDataTransferContestResponse dataTransferStatus = null;
    /**
     * Parses the phase end. A string that does not match this pattern, including the zone offset
     * after the seconds, throws ParseException, and the time callbacks catch it.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reanswer_questions);
        // The intent must carry a "bundle" extra holding a serializable "phase"; without it this
        // line throws a NullPointerException.
        phase = (Phase) getIntent().getBundleExtra("bundle").getSerializable("phase");
        contestId = getIntent().getIntExtra("contest_id", 0);
        // The show_results extra must be present. Only "1", in any case, makes it true.
        showResults = getIntent().getStringExtra("show_results").equalsIgnoreCase("1");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(phase.getNameEs());
        }
        // Must run before recyclerView is used on the next line, because the binding is what fills
        // recyclerView, submitButton and loading.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs in parallel with the time request. A failure is ignored and leaves
        // dataTransferStatus null.
        ServiceFactory.getDataContestService().getUserDataTransferContest(ConquisPreferenceManager.getAuthToken(ReanswerQuestionsActivity.this), contestId).enqueue(new Callback<UserDataTransferContestResponse>() {
            @Override
            public void onResponse(Call<UserDataTransferContestResponse> call, Response<UserDataTransferContestResponse> response) {
                if (response.code() == 200 || response.body() != null)
                    dataTransferStatus = response.body();
            }

            @Override
            public void onFailure(Call<UserDataTransferContestResponse> call, Throwable t) {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("phase_id", phase.getPhaseId());
        FirebaseAnalytics.getInstance(ReanswerQuestionsActivity.this).logEvent("lehiaketa_galderak", bundle);

        // Puts every question into the unanswered state that isValid tests for: no selection (-1),
        // empty free text, a free-text id of -1 and no multiple selections.
        for (Question question : phase.getQuestions()) {
            question.setSelection(-1);
            question.setFreeText("");
            question.setFreeTextId(-1);
            question.getMultipleSelection().clear();
            question.setCanAnswer(true);
        }

        sectionAdapter = new SectionedRecyclerViewAdapter();
        // Captured as a final local so the time callback below can build sections from it.
        final List<Question> questions = phase.getQuestions();

        // The sections are only built once the server time replies. If the request fails, no
        // adapter is ever set and the list stays empty.
        timeService.getCurrentTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // The body is read as seconds and multiplied by 1000 to give the milliseconds
                    // Date expects; for example, "90" becomes 90000 ms. A null or non-numeric body
                    // throws, and the catch below handles it.
                    Date current = new Date(Long.parseLong(response.body()) * 1000);
                    Date end = dateParser.parse(phase.getEnd());
                    String message = phase.getResultLabel();
                    // Three outcomes. The first two apply only when canAnswer is already false,
                    // and they differ by whether the end has passed. The third applies when
                    // answering is allowed but the end has passed. If answering is allowed and the
                    // end is still ahead, no dialog appears.
                    if (!canAnswer && current.after(end)) {
                        new AlertDialog.Builder(ReanswerQuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(ReanswerQuestionsActivity.this).getCodeConfig()
                                        .getInfoGeneral().getLiteralak().getLehiaketa().getKadukatutaPartuHartu().getEs()
                                        + "\n" + message)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .create().show();
                    } else if (!canAnswer) {
                        new AlertDialog.Builder(ReanswerQuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(ReanswerQuestionsActivity.this).getCodeConfig()
                                        .getInfoGeneral().getLiteralak().getLehiaketa().getAktibatutaPartuHartu().getEs())
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .create().show();
                    } else if (current.after(end)) {
                        canAnswer = false;
                        new AlertDialog.Builder(ReanswerQuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(ReanswerQuestionsActivity.this).getCodeConfig()
                                        .getInfoGeneral().getLiteralak().getLehiaketa().getKadukatutaEzPartuHartu().getEs() + "\n" + message)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .create().show();
                    }
                } catch (Exception e) {
                    // An unreadable time or end date counts as closed. Execution still falls
                    // through, so the questions are built anyway.
                    canAnswer = false;
                }


                if (questions != null) {
                    for (Question question : questions) {
                        // Questions whose style is "favorito" have their responses shuffled in
                        // place, so their order changes each time the screen opens.
                        if (question.getQuestionStyle().equalsIgnoreCase("favorito"))
                            Collections.shuffle(question.getResponses());
                        // Each section gets this activity both as context and as its listener,
                        // which is how selections reach onResponseSelected and onFreeTextChanged.
                        sectionAdapter.addSection(new QuestionSection(ReanswerQuestionsActivity.this, question, ReanswerQuestionsActivity.this, true, false));
                    }
                }
                recyclerView.setAdapter(sectionAdapter);
                // Because every answer was just reset, any required question leaves the button
                // disabled at first.
                submitButton.setEnabled(isValid());
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showErrorDialog();
            }
        });


    }

    /**
     * Returns false for a null question list. Otherwise it checks only questions whose
     * getRespuestaObligatoria() is 1. An "opcion" question needs a selection other than -1, a
     * "seleccion" question needs at least one chosen id, and a "texto_libre" question needs
     * non-empty text. Other types never block. For example, a required "opcion" question with
     * selection 3 and a required "texto_libre" question with "" give false.
     */
    public boolean isValid() {
        if (phase.getQuestions() != null) {
            boolean valid = true;
            for (Question question : phase.getQuestions()) {
                if (question.getRespuestaObligatoria() == 1)
                    if (question.getQuestionType().equalsIgnoreCase("opcion")) {
                        if (question.getSelection() == -1)
                            valid = false;
                    } else if (question.getQuestionType().equalsIgnoreCase("seleccion")) {
                        if (question.getMultipleSelection().size() == 0)
                            valid = false;
                    } else if (question.getQuestionType().equalsIgnoreCase("texto_libre")) {
                        if (question.getFreeText().equalsIgnoreCase(""))
                            valid = false;
                    }
            }
            return valid;
        } else {
            return false;
        }
    }

    /**
     * Reached through the click listener set up in the view binding. The time is fetched again so
     * that a phase which ended while the screen was open is refused.
     */
    @OnClick(R.id.submit)
    public void checkTimeAndSubmit() {
        timeService.getCurrentTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Date current = new Date(Long.parseLong(response.body()) * 1000);
                    Date end = dateParser.parse(phase.getEnd());
                    // Only a time strictly before the end submits; the exact end instant counts as
                    // ended.
                    if (current.before(end)) {
                        submit();
                    } else {
                        canAnswer = false;
                        new AlertDialog.Builder(ReanswerQuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(ReanswerQuestionsActivity.this).getCodeConfig()
                                        .getInfoGeneral().getLiteralak().getLehiaketa().getKadukatutaEzPartuHartu().getEs())
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .create().show();
                    }
                } catch (Exception e) {
                    // Unlike onCreate, a time or date that cannot be read here shows the generic
                    // error rather than silently closing the phase.
                    e.printStackTrace();
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showErrorDialog();
            }
        });

    }

    // Collects the given answers of the phase and sends them to the server
    public void submit() {
        // Hiding the button while the request runs stops further clicks from starting a second
        // submission.
        loading.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        NireitbService service = ServiceFactory.getNireitbService();
        int idMnk = ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId();
        ArrayList<SubmitAnswer> body = new ArrayList<>();
        for (Question question : phase.getQuestions()) {
            SubmitAnswer answer = new SubmitAnswer();
            answer.setQuestionId(question.getQuestionId());
            // An "opcion" question is sent only when something is selected. A "seleccion" question
            // sends one entry per chosen id and is skipped when none are chosen. A "texto_libre"
            // question is always sent, with its free-text id and text, even when the text is
            // empty. Questions of other types are not sent.
            if (question.getQuestionType().equalsIgnoreCase("opcion")) {
                if (question.getSelection() != -1) {
                    AnswerBody ans = new AnswerBody();
                    ans.setAnswerId(question.getSelection());
                    answer.getAnswers().add(ans);
                    body.add(answer);
                }
            } else if (question.getQuestionType().equalsIgnoreCase("seleccion")) {
                for (Integer selection : question.getMultipleSelection()) {
                    AnswerBody ans = new AnswerBody();
                    ans.setAnswerId(selection);
                    answer.getAnswers().add(ans);
                }
                if (!answer.getAnswers().isEmpty())
                    body.add(answer);
            } else if (question.getQuestionType().equalsIgnoreCase("texto_libre")) {
                AnswerBody ans = new AnswerBody();
                ans.setAnswerId(question.getFreeTextId());
                ans.setText(question.getFreeText());
                answer.getAnswers().add(ans);
                body.add(answer);
            }
        }

        // Posts the collected answers with the auth token, the id read above, the contest id and
        // the phase id.
        service.setAnswers(idMnk, contestId, phase.getPhaseId(), ConquisPreferenceManager.getAuthToken(this), body).enqueue(new Callback<SetAnswersResponse>() {
            @Override
            public void onResponse(Call<SetAnswersResponse> call, Response<SetAnswersResponse> response) {
                loading.setVisibility(View.GONE);
                // After any server reply the button stays hidden. Only a transport failure,
                // handled below, shows it again for another try.
                submitButton.setVisibility(View.GONE);
                if (response.code() == 200) {
                    FirebaseAnalytics.getInstance(ReanswerQuestionsActivity.this).logEvent("lehiaketa_bidalita", null);
                    // When the status request succeeded with data, the participation sheet is
                    // shown. When it succeeded with an already-accepted message, that message goes
                    // into the completion sheet. Otherwise the completion sheet shows the generic
                    // thanks plus the reply's result label. Each completion sheet also receives
                    // showResults and the reply's thanks text.
                    if (dataTransferStatus != null && dataTransferStatus.isSuccess() && dataTransferStatus.getData() != null) {
                        ParticipateContestSheet.newInstance(ReanswerQuestionsActivity.this, dataTransferStatus.getData()).show(getSupportFragmentManager(), "dialog");
                    } else if (dataTransferStatus != null && dataTransferStatus.isSuccess() && dataTransferStatus.getAlreadyAcceptedMessage() != null) {
                        PhaseCompleteSheet.newInstance(ReanswerQuestionsActivity.this, dataTransferStatus.getAlreadyAcceptedMessage().getEs(), showResults, response.body().getThanksEs()).show(getSupportFragmentManager(), "dialog");
                    } else {
                        PhaseCompleteSheet.newInstance(ReanswerQuestionsActivity.this,
                                getString(R.string.thanks_for_participating) + "\n" + response.body().getResultLabel(),
                                showResults, response.body().getThanksEs())
                                .show(getSupportFragmentManager(), "dialog");
                    }
                } else {
                    // A non-200 reply shows the message that LocalizedMessageHelper extracts from
                    // the error body.
                    new AlertDialog.Builder(ReanswerQuestionsActivity.this)
                            .setMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()))
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create().show();
                }
            }

            @Override
            public void onFailure(Call<SetAnswersResponse> call, Throwable t) {
                loading.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                showErrorDialog();
            }
        });
    }

    /**
     * Rebinds every section before revalidating, so the list reflects the new selection; free-text
     * changes below only revalidate.
     */
    @Override
    public void onResponseSelected() {
        sectionAdapter.notifyDataSetChanged();
        submitButton.setEnabled(isValid());
    }


    @Override
    public void onFreeTextChanged() {
        submitButton.setEnabled(isValid());
    }

    @Override
    public void onGoBackClicked() {
        finish();
    }

    /**
     * Passes the same three extras that RankingActivity reads. This screen stays open underneath
     * it.
     */
    @Override
    public void onShowRankingClicked() {
        Intent i = new Intent(this, RankingActivity.class);
        i.putExtra("id_mnk", ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId().intValue());
        i.putExtra("id_contest", contestId);
        i.putExtra("id_phase", phase.getPhaseId());
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends consent flag 0 for this contest; accepting sends 1. The activity finishes whether the
     * request succeeds or fails.
     */
    @Override
    public void denyClicked() {
        ServiceFactory.getDataContestService().setUserDataTransferContest(ConquisPreferenceManager.getAuthToken(ReanswerQuestionsActivity.this), new SetUserDataTransferRequest(contestId, 0)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                finish();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                finish();
            }
        });

    }

    @Override
    public void acceptClicked() {
        ServiceFactory.getDataContestService().setUserDataTransferContest(ConquisPreferenceManager.getAuthToken(ReanswerQuestionsActivity.this), new SetUserDataTransferRequest(contestId, 1)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                finish();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                finish();
            }
        });
    }

    /** The error dialog for a failed submit and a failed or unreadable server time. */
    private void showErrorDialog() {
        new AlertDialog.Builder(ReanswerQuestionsActivity.this)
                .setMessage(R.string.error_message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create().show();
    }
}
