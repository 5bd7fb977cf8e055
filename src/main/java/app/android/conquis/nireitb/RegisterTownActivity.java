/*
 * Collects the province and town for a new account, then registers it and records the legal
 * policies. On start the form is hidden while all provinces with their cities load, then the
 * community's legal policies; only after both does the province spinner appear. Choosing a
 * province fills the city spinner, or, for key "otros", shows a free-text town field. updateViews
 * keeps field visibility and the next button's enabled state in step with the selection and the
 * typed text. Next sends the registration data from the intent (plus the Facebook uid when the
 * launch type is "facebook"), stores the returned token, sends every loaded policy id with it and
 * opens the activation screen.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.android.conquis.R;
import app.android.conquis.adapter.SpinnerAdapter;
import app.android.conquis.content.City;
import app.android.conquis.content.PoliciesRequest;
import app.android.conquis.content.PolicyResponse;
import app.android.conquis.content.Province;
import app.android.conquis.content.RegisterResponse;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterTownActivity extends AppCompatActivity {

    NireitbService service;

    Spinner provincesSpinner;
    Spinner citiesSpinner;
    TextInputLayout customCityInput;
    Button nextButton;

    ProgressBar progressBar;
    ProgressBar loading;

    /**
     * Read once in onCreate; its minikomunitatea id goes out with the registration, the policy
     * load and the policy checks.
     */
    ConfigResponse config;

    /**
     * Taken from the "register_data" extra; supplies the email, password and birthdate sent on
     * registration.
     */
    RegisterData registerData;

    /**
     * Both stay null until the start-up requests answer: provinces from getCitiesAll, policies
     * from getLegalPolicies.
     */
    List<Province> provinces;
    List<PolicyResponse> policies;

    /**
     * The provinces adapter is replaced once the provinces arrive, so code must read this field
     * rather than keep a reference to the first adapter.
     */
    SpinnerAdapter<Province> provincesAdapter;
    SpinnerAdapter<City> citiesAdapter;

    /**
     * Read from the intent at the end of onCreate and used only inside the next button's handler.
     */
    String type;
    String fbUid;

    /**
     * After each edit the old error is cleared, and text shorter than two characters gets the
     * invalid_town error. For example "A" (length 1) shows it and "Ab" clears it. This matches
     * isValid's rule of more than one character, and updateViews then re-evaluates the next
     * button.
     */
    final TextWatcher afterTextChangeListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {

            customCityInput.setError(null);

            if (s.length() < 2) {
                customCityInput.setError(getString(R.string.invalid_town));
            }

            updateViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("erregistroa_bizilekua", null);

        // Later reads of email, password and birthdate assume this extra was supplied.
        registerData = getIntent().getParcelableExtra("register_data");

        service = ServiceFactory.getNireitbService();

        config = ConquisPreferenceManager.getConfig(getApplicationContext());

        setContentView(R.layout.activity_register_town);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        provincesSpinner = findViewById(R.id.province);
        citiesSpinner = findViewById(R.id.town);
        customCityInput = findViewById(R.id.customtown);
        nextButton = findViewById(R.id.next_button);
        progressBar = findViewById(R.id.progress);
        loading = findViewById(R.id.loading);

        View cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener((v) -> finish());

        customCityInput.getEditText().addTextChangedListener(afterTextChangeListener);

        // Empty adapters give both spinners something to bind before the network data exists.
        provincesAdapter = new SpinnerAdapter<Province>(this, R.layout.spinner_item, new ArrayList<Province>());
        provincesSpinner.setAdapter(provincesAdapter);

        citiesAdapter = new SpinnerAdapter<City>(this, R.layout.spinner_item, new ArrayList<City>());
        citiesSpinner.setAdapter(citiesAdapter);

        provincesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Province selectedProvince = provincesAdapter.getItem(position);

                // Any province other than "otros" loads its cities into the city spinner. For
                // "otros" the typed town is cleared instead, which fires the text watcher; since
                // length 0 is below 2, the invalid_town error appears at once.
                if (!selectedProvince.key.equals("otros")) {
                    citiesAdapter.updateItems(selectedProvince.cities);
                } else {
                    customCityInput.getEditText().setText("");
                }

                updateViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // setLoading hides the button, so it cannot be tapped again while the requests run.
        nextButton.setOnClickListener((v) ->
        {
            setLoading(true);
            // The Facebook branch differs only by passing fbUid as the last argument; both
            // branches handle the answers the same way.
            if (type != null && type.equalsIgnoreCase("facebook")) {
                service.register(registerData.email, registerData.password, "eu",
                        config.getCodeConfig().getInfoGeneral().getMinikomunitatea().getId(), registerData.birthdate, getSelectedProvinceKey(), getSelectedCityKey(), fbUid)
                        .enqueue(new Callback<RegisterResponse>() {
                            @Override
                            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                                // Only a non-null success moves on. The token is saved first
                                // because the policy call reads it back from preferences. A refusal
                                // shows its message, and an error status the general one.
                                if (response.body() != null && response.body().success != null) {
                                    ConquisPreferenceManager.setAuthToken(getApplicationContext(), response.body().success.token);
                                    service.setUsersPolicyChecks(ConquisPreferenceManager.getAuthToken(getApplicationContext()),
                                            new PoliciesRequest(getPolicyIds()), config.getCodeConfig().getInfoGeneral().getMinikomunitatea().getId())
                                            .enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    // Any response ends loading and opens the activation
                                                    // screen, whatever its status; only a transport
                                                    // failure shows an error here.
                                                    setLoading(false);
                                                    Intent intent = new Intent(RegisterTownActivity.this, RegisterActivateActivity.class);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable e) {
                                                    showErrorWithMessage(e.getMessage());
                                                    setLoading(false);
                                                }
                                            });
                                } else {
                                    showErrorWithMessage(response.body() != null && response.body().errorea != null
                                            ? response.body().errorea.mezua : getString(R.string.error_message));
                                    setLoading(false);
                                }
                            }

                            @Override
                            public void onFailure(Call<RegisterResponse> call, Throwable e) {
                                showErrorWithMessage(e.getMessage());
                                setLoading(false);
                            }
                        });
            } else {
                service.register(registerData.email, registerData.password, "eu",
                        config.getCodeConfig().getInfoGeneral().getMinikomunitatea().getId(), registerData.birthdate, getSelectedProvinceKey(), getSelectedCityKey())
                        .enqueue(new Callback<RegisterResponse>() {
                            @Override
                            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                                // Same handling as the Facebook branch: token first, then policy
                                // checks, then the activation screen.
                                if (response.body() != null && response.body().success != null) {
                                    ConquisPreferenceManager.setAuthToken(getApplicationContext(), response.body().success.token);
                                    service.setUsersPolicyChecks(ConquisPreferenceManager.getAuthToken(getApplicationContext()),
                                            new PoliciesRequest(getPolicyIds()), config.getCodeConfig().getInfoGeneral().getMinikomunitatea().getId())
                                            .enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    setLoading(false);
                                                    Intent intent = new Intent(RegisterTownActivity.this, RegisterActivateActivity.class);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable e) {
                                                    showErrorWithMessage(e.getMessage());
                                                    setLoading(false);
                                                }
                                            });
                                } else {
                                    showErrorWithMessage(response.body() != null && response.body().errorea != null
                                            ? response.body().errorea.mezua : getString(R.string.error_message));
                                    setLoading(false);
                                }
                            }

                            @Override
                            public void onFailure(Call<RegisterResponse> call, Throwable e) {
                                showErrorWithMessage(e.getMessage());
                                setLoading(false);
                            }
                        });
            }
        });

        // The form stays hidden and next disabled while only the loading indicator shows, until
        // both start-up loads succeed.
        provincesSpinner.setVisibility(View.INVISIBLE);
        citiesSpinner.setVisibility(View.INVISIBLE);
        customCityInput.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);

        // The policy request is queued only after the provinces parse. Both lists are therefore
        // set before the province spinner is shown and next can be enabled, so getPolicyIds has
        // data when registration succeeds.
        service.getCitiesAll().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An HTTP error status has no body and is shown as a failure is.
                if (!response.isSuccessful()) {
                    showErrorWithMessage(getString(R.string.error_message));
                    return;
                }
                provinces = Province.parseProvinces(response.body());

                service.getLegalPolicies(config.getCodeConfig().getInfoGeneral().getMinikomunitatea().getId())
                        .enqueue(new Callback<List<PolicyResponse>>() {
                            @Override
                            public void onResponse(Call<List<PolicyResponse>> call, Response<List<PolicyResponse>> response) {
                                // An HTTP error status leaves the form closed, as a failure does.
                                if (!response.isSuccessful()) {
                                    showErrorWithMessage(getString(R.string.error_message));
                                    return;
                                }
                                policies = response.body();
                                // A fresh adapter over the parsed list replaces the empty one.
                                // updateViews then sets the city field visibility and the button
                                // state from whatever the spinner now selects.
                                provincesAdapter = new SpinnerAdapter<Province>(RegisterTownActivity.this, R.layout.spinner_item, provinces);
                                provincesSpinner.setAdapter(provincesAdapter);
                                provincesSpinner.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.GONE);
                                updateViews();
                            }

                            @Override
                            public void onFailure(Call<List<PolicyResponse>> call, Throwable e) {
                                // On failure the loading indicator stays and the form remains
                                // hidden.
                                showErrorWithMessage(e.getMessage());
                            }
                        });
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // A province load failure never queues the policy request, so the form stays
                // hidden.
                showErrorWithMessage(e.getMessage());
            }
        });

        this.type = getIntent().getStringExtra("type");
        this.fbUid = getIntent().getStringExtra("fb_uid");
    }

    /**
     * Only visibility changes, not the enabled state. INVISIBLE keeps the button's space in the
     * layout while the progress bar shows.
     */
    final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Visibility follows the province. For "otros" the text field is VISIBLE and the cities are
     * GONE. For another province the text field is INVISIBLE and the cities are VISIBLE. With no
     * province, both are hidden.
     */
    private void updateViews() {
        Province province = provincesAdapter.getItem(provincesSpinner.getSelectedItemPosition());

        customCityInput.setVisibility(
                (province != null && province.key.equals("otros")) ? View.VISIBLE : View.INVISIBLE);

        citiesSpinner.setVisibility(
                (province == null || province.key.equals("otros")) ? View.GONE : View.VISIBLE);

        nextButton.setEnabled(isValid());
    }

    /**
     * No province means invalid, and "otros" needs at least two typed characters. Any other
     * province is valid without checking the city spinner.
     */
    private boolean isValid() {
        Province selectedProvince = provincesAdapter.getItem(provincesSpinner.getSelectedItemPosition());

        if (selectedProvince == null)
            return false;

        if (selectedProvince.key.equals("otros")) {
            return customCityInput.getEditText().getText().length() > 1;
        }

        return (selectedProvince != null);
    }

    /**
     * Assumes a province is selected; it is reached only from the next button, which isValid
     * enables only with one.
     */
    private String getSelectedProvinceKey() {
        return provincesAdapter.getItem(provincesSpinner.getSelectedItemPosition()).key;
    }

    /**
     * For "otros" the typed text itself is sent in place of a city key; otherwise the selected
     * city's key is used.
     */
    private String getSelectedCityKey() {

        if (getSelectedProvinceKey().equals("otros")) {
            return customCityInput.getEditText().getText().toString();
        }

        return citiesAdapter.getItem(citiesSpinner.getSelectedItemPosition()).key;
    }

    /**
     * Home returns to LoginActivity with CLEAR_TOP, so activities above an existing LoginActivity
     * in the task are closed, and then the superclass handles the item too.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(RegisterTownActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private CharSequence[] getPolicyTitles() {
        CharSequence[] list = new CharSequence[policies.size()];
        for (int i = 0; i < policies.size(); i++) {
            list[i] = policies.get(i).link_text_eu;
        }

        return list;
    }

    /**
     * Ids follow the order of the policy list. It reads policies, which the start-up chain sets
     * before the province spinner is shown.
     */
    final List<Integer> getPolicyIds() {
        List<Integer> list = new ArrayList<Integer>();
        for (PolicyResponse item : policies) {
            list.add(item.id);
        }

        return list;
    }


    /**
     * The dialog cannot be cancelled; only its OK button dismisses it.
     */
    final void showErrorWithMessage(String message) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();

        alert.show();
    }
}
