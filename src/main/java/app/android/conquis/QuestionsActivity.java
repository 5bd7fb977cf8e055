/*
 * Shows one contest phase's questions as a sectioned list, restores the user's earlier answers
 * into each Question, and lets the user send answers while the phase is open. onCreate fetches the
 * server time and compares it with the phase end and with whether any question was already
 * answered. From that it shows an expiry dialog, an answer-again sheet or an editable list.
 * checkTimeAndSubmit repeats the time check before submit posts the answers, and selection
 * callbacks from QuestionSection re-run isValid to enable the button. After a successful submit,
 * the data-transfer status fetched in onCreate decides which sheet follows, and the accept or deny
 * choice is posted before the activity finishes.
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
import app.android.conquis.view.AnswerAgainSheet;
import app.android.conquis.view.ParticipateContestSheet;
import app.android.conquis.view.PhaseCompleteSheet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the three listener interfaces so question sections and the bottom sheets call
 * straight back into this activity.
 */
public class QuestionsActivity extends NotificationAwareActivity  implements QuestionSection.OnQuestionInteraction, PhaseCompleteSheet.OnGoBackClicked, ParticipateContestSheet.OnParticipateInteraction {

    /**
     * Taken from the intent; its Question objects are changed in place to hold selections, so the
     * list, isValid and submit all read the same state.
     */
    private Phase phase;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.submit)
    Button submitButton;

    @BindView(R.id.loading)
    ProgressBar loading;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Falls back to 0 when the intent has no contest_id extra.
     */
    int contestId;

    /**
     * Starts true and is only ever set to false: by any already answered question, by a passed
     * phase end, or by an unreadable time. Once false, sections are built read-only and the submit
     * button is hidden.
     */
    boolean canAnswer = true;

    /**
     * Filled by canResendAnswers with the formatted end of the current window and handed to
     * AnswerAgainSheet; stays empty otherwise.
     */
    String answerDate = "";

    TimeService timeService = ServiceFactory.getTimeService();

    /**
     * Parses the phase end, period start and last-answer strings; the Z pattern letter expects a
     * numeric offset such as +0100.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * True only when the show_results extra equals "1", ignoring case; passed to every section and
     * to PhaseCompleteSheet.
     */
    boolean showResults;

    /**
     * Stays null until the request in onCreate answers, so a submit finishing first gets the plain
     * thank-you sheet.
     */
    UserDataTransferContestResponse dataTransferStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Binding has to follow setContentView so the annotated views exist; recyclerView is used
        // on the next line.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The phase comes as a Serializable inside a nested bundle named bundle, the same shape
        // used when starting ReanswerQuestionsActivity below.
        phase = (Phase) getIntent().getBundleExtra("bundle").getSerializable("phase");
        contestId = getIntent().getIntExtra("contest_id", 0);
        showResults = getIntent().getStringExtra("show_results").equalsIgnoreCase("1");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(phase.getNameEs());
        }

        // Asynchronous and only read after a successful submit; a failure leaves the status null
        // and the default thank-you path is taken.
        ServiceFactory.getDataContestService().getUserDataTransferContest(ConquisPreferenceManager.getAuthToken(this), contestId).enqueue(new Callback<UserDataTransferContestResponse>() {
            @Override
            public void onResponse(Call<UserDataTransferContestResponse> call, Response<UserDataTransferContestResponse> response) {
                if (response.code() == 200 || response.body() != null) {
                    dataTransferStatus = response.body();
                }
            }

            @Override
            public void onFailure(Call<UserDataTransferContestResponse> call, Throwable t) {

            }
        });

        Bundle params = new Bundle();
        params.putInt("phase_id", phase.getPhaseId());
        // Logs the phase id as an analytics event each time the screen opens.
        FirebaseAnalytics.getInstance(this).logEvent("lehiaketa_galderak", params);


        // Restores previous answers: a response with userAnswered 1 becomes the question's
        // selection, an entry in its multiple selection, or its free text, and locks the question.
        // For free-text questions the response id is kept even when unanswered, because submit
        // sends the text under that id.
        for (Question question : phase.getQuestions()) {
            for (app.android.conquis.content.Response response : question.getResponses()) {
                if (response.getUserAnswered() == 1) {
                    if (question.getQuestionType().equalsIgnoreCase("opcion")) {
                        question.setSelection(response.getResponseId());
                    } else if (question.getQuestionType().equalsIgnoreCase("seleccion")) {
                        question.getMultipleSelection().add(response.getResponseId());
                    } else if (question.getQuestionType().equalsIgnoreCase("texto_libre")) {
                        question.setFreeText(response.getUserAnswer());
                        question.setFreeTextId(response.getResponseId());
                    }
                    question.setCanAnswer(false);
                } else {
                    if (question.getQuestionType().equalsIgnoreCase("texto_libre")) {
                        question.setFreeTextId(response.getResponseId());
                    }
                }
            }
        }







        sectionAdapter = new SectionedRecyclerViewAdapter();
        List<Question> questions = phase.getQuestions();

        // A single already answered question is enough to make the whole phase read-only.
        if (questions != null) {
            for(Question question: questions) {
                if (!question.isCanAnswer()) {
                    canAnswer = false;
                    break;
                }
            }
        }


        // No section is added until the server time arrives, so the list stays empty until then; a
        // failed time request leaves it empty and only shows the error dialog.
        timeService.getCurrentTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                try {
                    // The body is read as Unix seconds and scaled to milliseconds, so a body of 60
                    // becomes 60000 ms.
                    Date dateToCompare = new Date(Long.parseLong(response.body()) * 1000);
                    Date endDate = dateParser.parse(phase.getEnd());
                    String resultLabel = phase.getResultLabel();
                    // Three cases: answered and past the end shows the expired dialog with the
                    // result label; answered but still open checks the answer windows; unanswered
                    // but past the end turns answering off with a different literal.
                    if (!canAnswer && dateToCompare.after(endDate)) {
                        // The message joins a configured literal with the phase's result label.
                        new AlertDialog.Builder(QuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(QuestionsActivity.this).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getKadukatutaPartuHartu().getEs() + "\n" + resultLabel)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, id) -> {
                                    dialog.dismiss();
                                })
                                .create()
                                .show();
                    } else if (!canAnswer) {
                        // mirar si puede responder antes.
                        if (canResendAnswers(Long.parseLong(response.body()) * 1000)) {
                            // Passing true lets the sheet start ReanswerQuestionsActivity with the
                            // same extras this activity received, then close this one.
                            AnswerAgainSheet.newInstance(phase.getLastAnswerDate(), answerDate, true, new AnswerAgainSheet.AnswerAgainClicked() {
                                @Override
                                public void onAnswerAgainClicked() {
                                    Intent intent = new Intent(QuestionsActivity.this, ReanswerQuestionsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("phase", phase);
                                    intent.putExtra("bundle", bundle);
                                    intent.putExtra("contest_id", contestId);
                                    intent.putExtra("show_results", getIntent().getStringExtra("show_results"));
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onWatchResults() {

                                }
                            }).show(getSupportFragmentManager(), "dialog");
                        } else {
                            // With false the sheet only informs; answerDate holds the end of the
                            // current window when canResendAnswers found one.
                            AnswerAgainSheet.newInstance(phase.getLastAnswerDate(), answerDate, false, new AnswerAgainSheet.AnswerAgainClicked() {
                                @Override
                                public void onAnswerAgainClicked() {

                                }

                                @Override
                                public void onWatchResults() {

                                }
                            }).show(getSupportFragmentManager(), "dialog");
                        }
                    } else if (dateToCompare.after(endDate)) {
                        canAnswer = false;
                        new AlertDialog.Builder(QuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(QuestionsActivity.this).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getKadukatutaEzPartuHartu().getEs() + "\n" + resultLabel)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, id) -> {
                                    dialog.dismiss();
                                })
                                .create().show();
                    }
                } catch (Exception e) {
                    // A missing or non-numeric time body, or an unparseable phase end, makes the
                    // list read-only instead of crashing.
                    canAnswer = false;
                }

                if (questions != null) {
                    for (Question question : questions) {
                        // For favorito-style questions the responses are shuffled, then the
                        // selected one, if any, is moved to the front; the loop breaks right after
                        // the removal so iteration never continues over the changed list.
                        if (question.getQuestionStyle().equalsIgnoreCase("favorito")) {
                            Collections.shuffle(question.getResponses());
                            app.android.conquis.content.Response selectedResponse = null;
                            if (question.getSelection() != -1) {
                                for(app.android.conquis.content.Response candidate: question.getResponses()) {
                                    if (candidate.getResponseId() == question.getSelection()) {
                                        question.getResponses().remove(candidate);
                                        selectedResponse = candidate;
                                        break;
                                    }
                                }

                                if (selectedResponse != null) {
                                    question.getResponses().add(0, selectedResponse);
                                }
                            }
                        }
                        // canAnswer is read after the checks above, so every section gets its
                        // final value.
                        sectionAdapter.addSection(new QuestionSection(QuestionsActivity.this, question, QuestionsActivity.this, canAnswer, showResults));
                    }
                }

                if (!canAnswer) {
                    submitButton.setVisibility(View.GONE);
                }

                recyclerView.setAdapter(sectionAdapter);
                // With a required question still unanswered the button starts disabled until
                // onResponseSelected or onFreeTextChanged re-evaluates it.
                submitButton.setEnabled(isValid());

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showErrorDialog();
            }
        });




    }

    /**
     * Only questions with respuestaObligatoria equal to 1 are checked: opcion needs a selection
     * other than -1, seleccion at least one id, texto_libre non-empty text. Other types always
     * pass; a phase with no question list is never valid.
     */
    public boolean isValid() {
        if (phase.getQuestions() != null) {
            boolean valid = true;
            for(Question question: phase.getQuestions()) {
                if (question.getRespuestaObligatoria() == 1) {
                    if (question.getQuestionType().equalsIgnoreCase("opcion")) {
                        if (question.getSelection() == -1) {
                            valid = false;
                        }
                    } else if (question.getQuestionType().equalsIgnoreCase("seleccion")) {
                        if (question.getMultipleSelection().size() == 0) {
                            valid = false;
                        }
                    } else if (question.getQuestionType().equalsIgnoreCase("texto_libre")) {
                        if (question.getFreeText().equalsIgnoreCase("")) {
                            valid = false;
                        }
                    }
                }
            }
            return valid;

        } else {
            return false;
        }
    }

    /**
     * Rechecks the server time on each tap, because the phase may have ended since the screen
     * opened; answers are sent only when now is strictly before the end.
     */
    @OnClick(R.id.submit)
    public void checkTimeAndSubmit() {
        timeService.getCurrentTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Date currentDate = new Date(Long.parseLong(response.body()) * 1000);
                    Date endDate = dateParser.parse(phase.getEnd());

                    if (currentDate.before(endDate)){
                        submit();
                    } else {
                        // At or after the end nothing is sent; the dialog uses the same literal as
                        // the expired-unanswered case but without the result label.
                        canAnswer = false;
                        new AlertDialog.Builder(QuestionsActivity.this)
                                .setMessage(ConquisPreferenceManager.getConfig(QuestionsActivity.this).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getKadukatutaEzPartuHartu().getEs())
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, (dialog, id) -> {
                                    dialog.dismiss();
                                })
                                .create().show();
                    }
                } catch (Exception e) {
                    // Here a parse failure shows the generic error dialog, unlike onCreate, which
                    // turns answering off.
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

    /**
     * Builds one SubmitAnswer per question that has an answer: opcion is skipped with no selection
     * and seleccion with no ids, while texto_libre is always sent with its stored response id and
     * current text, even when empty.
     */
    public void submit() {
        // Hiding the button while the request runs keeps it from being tapped twice.
        loading.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);

        NireitbService nireitbService = ServiceFactory.getNireitbService();
        int idMnk = ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId();
        ArrayList<SubmitAnswer> submitAnswerList = new ArrayList<>();
        for(Question question: phase.getQuestions()) {
            SubmitAnswer submitAnswer = new SubmitAnswer();
            submitAnswer.setQuestionId(question.getQuestionId());
            if (question.getQuestionType().equalsIgnoreCase("opcion")) {
                if (question.getSelection() != -1) {
                    AnswerBody answerBody = new AnswerBody();
                    answerBody.setAnswerId(question.getSelection());
                    submitAnswer.getAnswers().add(answerBody);
                    submitAnswerList.add(submitAnswer);
                }

            } else if (question.getQuestionType().equalsIgnoreCase("seleccion")) {
                for(Integer answerId: question.getMultipleSelection()) {
                    AnswerBody answerBody = new AnswerBody();
                    answerBody.setAnswerId(answerId);
                    submitAnswer.getAnswers().add(answerBody);
                }
                if (!submitAnswer.getAnswers().isEmpty())
                    submitAnswerList.add(submitAnswer);
            } else if (question.getQuestionType().equalsIgnoreCase("texto_libre")) {
                AnswerBody answerBody = new AnswerBody();
                answerBody.setAnswerId(question.getFreeTextId());
                answerBody.setText(question.getFreeText());
                submitAnswer.getAnswers().add(answerBody);
                submitAnswerList.add(submitAnswer);
            }
        }

        // A 200 reply or any other status leaves the button hidden; only a network failure shows
        // it again for another try.
        nireitbService.setAnswers(idMnk, contestId, phase.getPhaseId(), ConquisPreferenceManager.getAuthToken(this), submitAnswerList).enqueue(
                new Callback<SetAnswersResponse>() {
                    @Override
                    public void onResponse(Call<SetAnswersResponse> call, Response<SetAnswersResponse> response) {
                        loading.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        if (response.code() == 200) {

                            FirebaseAnalytics.getInstance(QuestionsActivity.this).logEvent("lehiaketa_bidalita", null);

                            // Status data present asks the user about the data transfer; an
                            // already-accepted message instead closes the phase with that text;
                            // otherwise the thanks string plus the result label is shown.
                            if (dataTransferStatus != null && dataTransferStatus.isSuccess() && dataTransferStatus.getData() != null) {
                                // Show the accept/deny datatransfer box
                                ParticipateContestSheet.newInstance(QuestionsActivity.this, dataTransferStatus.getData()).show(getSupportFragmentManager(), "dialog");
                            } else if (dataTransferStatus != null && dataTransferStatus.isSuccess() && dataTransferStatus.getAlreadyAcceptedMessage() != null) {
                                PhaseCompleteSheet.newInstance(QuestionsActivity.this, dataTransferStatus.getAlreadyAcceptedMessage().getEs(), showResults, response.body().getThanksEs()).show(getSupportFragmentManager(), "dialog");
                            } else {
                                PhaseCompleteSheet.newInstance(QuestionsActivity.this, getString(R.string.thanks_for_participating) + "\n" + response.body().getResultLabel(), showResults, response.body().getThanksEs()).show(getSupportFragmentManager(), "dialog");
                            }
                        } else {
                            // Shows the message extracted from the error body by
                            // LocalizedMessageHelper.
                            new AlertDialog.Builder(QuestionsActivity.this)
                                    .setMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()))
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.ok, (dialog, id) -> {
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
                }
        );



    }

    @Override
    public void onResponseSelected() {
        // Redraws every section after a selection, then re-evaluates whether submission is
        // allowed.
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

    @Override
    public void onShowRankingClicked() {
        Intent intent = new Intent(this, RankingActivity.class);
        // Passes the community, contest and phase ids so the ranking screen can load this phase.
        intent.putExtra("id_mnk", ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId().intValue());
        intent.putExtra("id_contest", contestId);
        intent.putExtra("id_phase", phase.getPhaseId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // True when the current time lies in an answer window the user has not answered in yet;
    // otherwise stores the start of the next window in answerDate.
    private boolean canResendAnswers(long currentTime) {
        Date endDate;
        Date lastAnswerDate;

        try {
            endDate = dateParser.parse(phase.getEnd());
            if (phase.getLastAnswerDate() != null) {
                lastAnswerDate = dateParser.parse(phase.getLastAnswerDate());
            } else {
                lastAnswerDate = null;
            }
            // Windows start at periodInit, last windowSize seconds and step forward while they
            // start before the phase end. Example: init 10:00, windowSize 3600, now 11:30 gives
            // the window 11:00 to 12:00; a last answer at 11:10 lies inside it, so answerDate
            // becomes the 12:00 end and false is returned, while a last answer at 10:30 returns
            // true.
            if (currentTime <= endDate.getTime()) {
                long init = dateParser.parse(phase.getPeriodInit()).getTime();
                long end = init + Long.parseLong(phase.getWindowSize()) * 1000;
                // If no window contains the current time, the loop ends and false is returned.
                while (init < endDate.getTime()) {
                    if (currentTime >= init && currentTime < end) {
                        if (lastAnswerDate != null && lastAnswerDate.getTime() >= init && lastAnswerDate.getTime() < end) {
                            Date nextDate = new Date(end);
                            answerDate = new SimpleDateFormat("dd MMMM, HH:mm").format(nextDate);

                            return false;
                        } else {
                            return true;
                        }
                    }

                    init += Long.parseLong(phase.getWindowSize()) * 1000;
                    end += Long.parseLong(phase.getWindowSize()) * 1000;
                }
            } else {
                return false;
            }
        } catch (ParseException e) {
            // A parse failure falls through to false, so the sheet is shown without the
            // answer-again option.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void denyClicked() {
        // Sends 0 for deny; the activity finishes whether the request succeeds or fails.
        ServiceFactory.getDataContestService().setUserDataTransferContest(ConquisPreferenceManager.getAuthToken(this), new SetUserDataTransferRequest(contestId, 0)).enqueue(new Callback<Void>() {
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
        // Sends 1 for accept and, like denyClicked, finishes on success or failure.
        ServiceFactory.getDataContestService().setUserDataTransferContest(ConquisPreferenceManager.getAuthToken(this), new SetUserDataTransferRequest(contestId, 1)).enqueue(new Callback<Void>() {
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
        new AlertDialog.Builder(QuestionsActivity.this)
                .setMessage(R.string.error_message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                })
                .create().show();
    }
}
