/*
 * Fetches and shows the phases of one contest, then hands a tapped phase to the questions screen.
 * onCreate wires the list, adapter and service and reads the contest id; each onResume calls
 * loadPhases, whose callback sorts the answer by status code into a sign-out, a message that
 * closes the screen, a filled list, or a plain message. Each request carries the stored auth token
 * and the community id from the stored configuration.
 */
package app.android.conquis;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.PhasesAdapter;
import app.android.conquis.content.GetAnswers403Response;
import app.android.conquis.content.Phase;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.LocalizedMessageHelper;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the phases of one contest ("contest_id" extra) and opens the questions of the phase that
 * is tapped. The list is fetched again on every resume, so a phase answered in QuestionsActivity
 * comes back with the user's answers and stays locked.
 */
public class PhasesActivity extends NotificationAwareActivity implements PhasesAdapter.OnPhaseSelectedListener {

    /**
     * Shown from the start of each request until its answer or failure arrives.
     */
    private ProgressBar loading;
    private RecyclerView recyclerView;
    /**
     * Receives each fetched list whole through setPhases; taps come back through onPhaseSelected,
     * since this activity is the listener.
     */
    private PhasesAdapter adapter;
    private NireitbService service;
    /**
     * 0 when the extra is missing; it is sent with every request and passed on to the questions
     * screen.
     */
    private int contestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phases);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.phases_title);
        }

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhasesAdapter(this, this);
        recyclerView.setAdapter(adapter);

        contestId = getIntent().getIntExtra("contest_id", 0);
        service = ServiceFactory.getNireitbService();

        Bundle params = new Bundle();
        params.putInt("contest_id", contestId);
        // Logged once per creation, not on each reload in onResume.
        FirebaseAnalytics.getInstance(this).logEvent("lehiaketa", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPhases();
    }

    private void loadPhases() {
        loading.setVisibility(View.VISIBLE);
        // The community id is read from the stored configuration on every load, so each resume
        // uses the configuration stored at that moment.
        int idMnk = ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId().intValue();
        service.getPhases(idMnk, contestId, ConquisPreferenceManager.getAuthToken(this)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                loading.setVisibility(View.GONE);
                if (response.code() == 401) {
                    // The stored session is no longer valid: it is forgotten, as the profile
                    // screen does, and the screen closes.
                    ConquisPreferenceManager.setAuthToken(getApplicationContext(), null);
                    ConquisPreferenceManager.setUserId(getApplicationContext(), null);
                    finish();
                } else if (response.code() == 403) {
                    // A 403 body carries the server's own explanation in errorea.mezua; any
                    // failure to read or parse it, including a null error body, falls back to the
                    // generic error text.
                    String message;
                    try {
                        message = new Gson().fromJson(response.errorBody().charStream(), GetAnswers403Response.class).errorea.mezua;
                    } catch (Exception e) {
                        message = getString(R.string.error_message);
                    }
                    showMessageAndClose(message);
                } else if (response.isSuccessful() && response.body() != null) {
                    // The untyped body holds maps with every number as a Double; a round trip
                    // through JSON gives the typed phases.
                    try {
                        Gson gson = new Gson();
                        List<Phase> phases = gson.fromJson(gson.toJson(response.body()), new TypeToken<List<Phase>>(){}.getType());
                        adapter.setPhases(phases);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(getString(R.string.error_message));
                    }
                } else {
                    // Other failing codes show the server's localized message; a successful answer
                    // with an empty body also ends here.
                    showMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network or parsing failures hide the spinner and show the generic error; the
                // current list stays as it was.
                loading.setVisibility(View.GONE);
                showMessage(getString(R.string.error_message));
            }
        });
    }

    private void showMessage(String message) {
        // An answer arriving after the screen began finishing shows nothing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(PhasesActivity.this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                })
                .create().show();
    }

    /**
     * With no access to the contest there is nothing to list, so the screen closes once the
     * message is dismissed.
     */
    private void showMessageAndClose(String message) {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(PhasesActivity.this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (d, id) -> {
                    d.dismiss();
                })
                .create();
        // The dialog is cancelable, and a cancel also dismisses it, so the button, the back key or
        // a tap outside all close the screen.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    @Override
    public void onPhaseSelected(Phase phase) {
        Intent intent = new Intent(PhasesActivity.this, QuestionsActivity.class);
        Bundle bundle = new Bundle();
        // The phase travels serialized inside a nested bundle under the "bundle" key, next to the
        // contest id.
        bundle.putSerializable("phase", phase);
        intent.putExtra("bundle", bundle);
        intent.putExtra("contest_id", contestId);
        // QuestionsActivity requires this extra; a phase without the flag shows no results.
        String showResults = phase.getResultadosVisibles() != null ? phase.getResultadosVisibles() : "0";
        intent.putExtra("show_results", showResults);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
