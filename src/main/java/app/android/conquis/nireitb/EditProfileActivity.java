package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.android.conquis.NotificationAwareActivity;
import app.android.conquis.R;
import app.android.conquis.adapter.SpinnerAdapter;
import app.android.conquis.content.City;
import app.android.conquis.content.Province;
import app.android.conquis.content.UserDataResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.LocalizedMessageHelper;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.view.DatePickerDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's profile. It starts from the "data" extra (the profile's last load),
 * offers provinces and towns as the registration does, picks the birthday in a date dialog, and
 * Save sends every field to user/updateData/ and closes; the profile reloads when it resumes.
 */
public class EditProfileActivity extends NotificationAwareActivity {

    private static final String DATE_PICKER_TAG = "DatePickerDialogFragment";

    @BindView(R.id.bio)
    TextInputLayout bio;
    @BindView(R.id.web)
    TextInputLayout web;
    @BindView(R.id.facebook)
    TextInputLayout facebook;
    @BindView(R.id.instagram)
    TextInputLayout instagram;
    @BindView(R.id.username)
    TextInputLayout username;
    @BindView(R.id.name)
    TextInputLayout name;
    @BindView(R.id.lastname)
    TextInputLayout lastname;
    @BindView(R.id.birthdate)
    TextInputLayout birthdate;
    @BindView(R.id.phone)
    TextInputLayout phone;
    @BindView(R.id.province)
    Spinner provincesSpinner;
    @BindView(R.id.town)
    Spinner citiesSpinner;
    @BindView(R.id.customtown)
    TextInputLayout customCity;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.save_button)
    Button saveButton;

    NireitbService service;

    UserDataResponse userData;

    List<Province> provinces;

    SpinnerAdapter<Province> provincesAdapter;
    SpinnerAdapter<City> citiesAdapter;

    /**
     * The picked birthday, or null while the user has none and has not picked one. Only a set
     * birthday is sent.
     */
    Calendar selectedBirthday;

    /**
     * The latest birthday that can be picked: 14 years before now, as in registration.
     */
    long maxBirthday;

    /**
     * The server sends the birthday with a time part, which dateParser reads. The field shows, and
     * the update sends, only the yyyy-MM-dd part.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("profila_editatu", null);

        service = ServiceFactory.getNireitbService();

        // Null when the profile was opened and edit tapped before its first load; the data is then
        // loaded here.
        userData = getIntent().getParcelableExtra("data");

        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // the window and throws if a required one is missing.
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -14);
        maxBirthday = latest.getTimeInMillis();

        // The birthday is only picked in the dialog, never typed.
        birthdate.getEditText().setFocusable(false);
        birthdate.getEditText().setOnClickListener((v) -> showDatePicker());

        // Empty adapters are attached until the provinces load.
        provinces = new ArrayList<>();
        provincesAdapter = new SpinnerAdapter<Province>(this, R.layout.spinner_item, provinces);
        provincesSpinner.setAdapter(provincesAdapter);

        citiesAdapter = new SpinnerAdapter<City>(this, R.layout.spinner_item, new ArrayList<City>());
        citiesSpinner.setAdapter(citiesAdapter);

        provincesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Province selectedProvince = getProvinceAt(position);
                if (selectedProvince != null) {
                    showCitiesOf(selectedProvince);
                }
                updateViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        updateViews();

        if (userData != null) {
            fillFields();
        } else {
            loadData();
        }

        loadProvinces();
    }

    /**
     * Only used when no data came with the intent. A 401 means the session is gone: the profile
     * screen clears it on its next load, so this screen just closes.
     */
    private void loadData() {
        setLoading(true);
        service.getData(ConquisPreferenceManager.getAuthToken(getApplicationContext())).enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                setLoading(false);
                if (response.code() == 401) {
                    finish();
                } else if (response.body() == null) {
                    showErrorWithMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()));
                } else {
                    userData = response.body();
                    fillFields();
                    selectUserPlace();
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable e) {
                setLoading(false);
                showErrorWithMessage(e.getMessage());
            }
        });
    }

    private void loadProvinces() {
        service.getCitiesAll().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Without a list the place spinners stay empty, and Save leaves province and city
                // as they are.
                if (response.body() == null) {
                    return;
                }
                provinces = Province.parseProvinces(response.body());
                // The field is reassigned as well as the spinner's adapter, because the getters
                // read provincesAdapter.
                provincesAdapter = new SpinnerAdapter<Province>(EditProfileActivity.this, R.layout.spinner_item, provinces);
                provincesSpinner.setAdapter(provincesAdapter);
                selectUserPlace();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                showErrorWithMessage(e.getMessage());
            }
        });
    }

    /**
     * Copies the user's data into the form. Null values leave the fields empty.
     */
    private void fillFields() {
        setText(username, userData.username);
        setText(name, userData.name);
        setText(lastname, userData.surnames);
        setText(phone, userData.phone);
        setText(bio, userData.bio);
        setText(web, userData.web);
        setText(facebook, userData.facebook_url);
        setText(instagram, userData.instagram_url);

        // A null or unparseable birthday leaves the field empty and is not sent unless one is
        // picked.
        selectedBirthday = null;
        try {
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(dateParser.parse(userData.birthday));
            selectedBirthday = birthday;
        } catch (Exception e) {
            try {
                Calendar birthday = Calendar.getInstance();
                birthday.setTime(dateFormatter.parse(userData.birthday));
                selectedBirthday = birthday;
            } catch (Exception ignored) {
            }
        }
        setText(birthdate, selectedBirthday != null ? dateFormatter.format(selectedBirthday.getTime()) : null);
    }

    /**
     * Selects the user's province and town once both the provinces and the user's data are there.
     * Provinces and towns are matched by key; a province the list lacks leaves the first one.
     */
    private void selectUserPlace() {
        if (userData == null || provinces.isEmpty()) {
            return;
        }

        int position = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).key.equals(userData.province)) {
                position = i;
                break;
            }
        }
        provincesSpinner.setSelection(position);

        Province province = provinces.get(position);
        // For "otros" the user's town was typed, so it goes back into the free-text field.
        if (province.key.equals("otros") && "otros".equals(userData.province)
                && userData.city != null) {
            customCity.getEditText().setText(userData.city);
        }
        showCitiesOf(province);
        updateViews();
    }

    /**
     * Fills the town spinner with the province's towns and selects the user's town when it is one
     * of them, else the first. "otros" has no towns and leaves the spinner as it was.
     */
    private void showCitiesOf(Province province) {
        if (province.key.equals("otros")) {
            return;
        }
        citiesAdapter.updateItems(province.cities);

        int position = 0;
        if (userData != null && province.key.equals(userData.province)) {
            for (int i = 0; i < province.cities.size(); i++) {
                City city = province.cities.get(i);
                if (city.key.equals(userData.city)) {
                    position = i;
                    break;
                }
            }
        }
        if (!province.cities.isEmpty()) {
            citiesSpinner.setSelection(position);
        }
    }

    /**
     * The custom town input shows only for "otros". The town spinner is GONE with no province or
     * with "otros".
     */
    private void updateViews() {
        Province province = getSelectedProvince();

        customCity.setVisibility(
                (province != null && province.key.equals("otros")) ? View.VISIBLE : View.GONE);

        citiesSpinner.setVisibility(
                (province == null || province.key.equals("otros")) ? View.GONE : View.VISIBLE);

        provincesSpinner.setVisibility(provinces.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private Province getProvinceAt(int position) {
        if (position < 0 || position >= provincesAdapter.getCount()) {
            return null;
        }
        return provincesAdapter.getItem(position);
    }

    /**
     * Null while the provinces have not loaded.
     */
    private Province getSelectedProvince() {
        return getProvinceAt(provincesSpinner.getSelectedItemPosition());
    }

    /**
     * For "otros" the typed text is sent in place of a town key. Null when no town is selected.
     */
    private String getSelectedCityKey(Province province) {
        if (province.key.equals("otros")) {
            return customCity.getEditText().getText().toString();
        }

        int position = citiesSpinner.getSelectedItemPosition();
        if (position < 0 || position >= citiesAdapter.getCount()) {
            return null;
        }
        return citiesAdapter.getItem(position).key;
    }

    private void showDatePicker() {
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        // With no birthday yet the dialog opens on the latest allowed date.
        args.putLong("selected_date", selectedBirthday != null ? selectedBirthday.getTimeInMillis() : maxBirthday);
        args.putLong("max_date", maxBirthday);
        datePicker.setArguments(args);
        datePicker.setListener(this::onBirthdaySet);
        datePicker.show(getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * The month is 0-based, as Calendar's is.
     */
    private void onBirthdaySet(int year, int month, int day) {
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(year, month, day);
        selectedBirthday = birthday;
        setText(birthdate, dateFormatter.format(birthday.getTime()));
    }

    /**
     * Old errors are cleared first. All fields are always checked, so every message can show at
     * once. Name and last name are required, as on the welcome screen; "otros" needs a typed town
     * of at least two characters.
     */
    private boolean validate() {
        boolean valid = true;

        name.setError(null);
        lastname.setError(null);

        if (getText(name).length() == 0) {
            name.setError(getString(R.string.invalid_name));
            valid = false;
        }

        if (getText(lastname).length() == 0) {
            lastname.setError(getString(R.string.invalid_lastname));
            valid = false;
        }

        Province province = getSelectedProvince();
        if (province != null && province.key.equals("otros") && getText(customCity).length() < 2) {
            customCity.setError(getString(R.string.invalid_town));
            valid = false;
        }

        return valid;
    }

    @OnClick(R.id.save_button)
    public void saveClicked() {
        if (!validate()) {
            return;
        }

        setLoading(true);

        // Every text field is sent, so a cleared field is stored empty. The last name goes out
        // under the "surnames" key.
        FormBody.Builder form = new FormBody.Builder()
                .add("username", getText(username))
                .add("name", getText(name))
                .add("surnames", getText(lastname))
                .add("phone", getText(phone))
                .add("bio", getText(bio))
                .add("web", getText(web))
                .add("facebook_url", getText(facebook))
                .add("instagram_url", getText(instagram));

        if (selectedBirthday != null) {
            form.add("birthday", dateFormatter.format(selectedBirthday.getTime()));
        }

        // Province and town go together, and only once the provinces have loaded.
        Province province = getSelectedProvince();
        if (province != null) {
            String city = getSelectedCityKey(province);
            if (city != null) {
                form.add("province", province.key);
                form.add("city", city);
            }
        }

        service.updateData(ConquisPreferenceManager.getAuthToken(getApplicationContext()), form.build())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        setLoading(false);
                        // The profile reloads on resume, so closing is enough to show the changes.
                        if (response.isSuccessful()) {
                            finish();
                        } else {
                            showErrorWithMessage(LocalizedMessageHelper.getErrorMessage(response.errorBody()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        showErrorWithMessage(e.getMessage());
                        setLoading(false);
                    }
                });
    }

    /**
     * Hiding the button also blocks repeat taps while a request runs.
     */
    final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    private static void setText(TextInputLayout input, String text) {
        input.getEditText().setText(text != null ? text : "");
    }

    private static String getText(TextInputLayout input) {
        return input.getEditText().getText().toString();
    }

    /**
     * Up (the cross icon) closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Not cancelable, so only OK closes it.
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
