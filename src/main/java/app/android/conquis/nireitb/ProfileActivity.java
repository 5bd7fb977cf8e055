/*
 * Shows the signed-in user's profile and lets the user log out, open the edit or delete screens,
 * change the avatar, or open the media upload screen. loadData fetches the profile on every resume
 * and fills the header and rows. It stores the result in userData, which the edit and delete
 * screens receive. Changing the avatar runs through changePhotoClicked,
 * PhotoOptionsDialogFragment, then onDialogCameraClick or onDialogGalleryClick, then
 * onActivityResult. The shared photoUri carries the chosen image between those steps; it is
 * resized and uploaded as multipart, then the profile is reloaded.
 */
package app.android.conquis.nireitb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.android.conquis.PermissionActivity;
import app.android.conquis.R;
import app.android.conquis.content.UserDataResponse;
import app.android.conquis.nireitb.files.FileCategoryActivity;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.preferences.Constants;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.utils.FileHelper;
import app.android.conquis.utils.ImageHelper;
import app.android.conquis.utils.PermissionUtils;
import app.android.conquis.view.InfoMessage;
import app.android.conquis.view.ProfileHeader;
import app.android.conquis.view.ProfileRow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both listener interfaces so the header's change-photo tap and the dialog's two
 * buttons both land in this activity.
 */
public class ProfileActivity extends PermissionActivity implements ProfileHeader.ProfileHeaderListener, PhotoOptionsDialogFragment.PhotoOptionsListener {

    public static final String TAG = ProfileActivity.class.getSimpleName();

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.datos_personales_layout)
    LinearLayout datosPersonalesLayout;
    @BindView(R.id.upload_media_layout)
    LinearLayout uploadMediaLayout;

    @BindView(R.id.profile_header)
    ProfileHeader profileHeader;
    @BindView(R.id.info_message)
    InfoMessage infoMessage;
    @BindView(R.id.username)
    ProfileRow username;
    @BindView(R.id.name)
    ProfileRow name;
    @BindView(R.id.lastname)
    ProfileRow lastname;
    @BindView(R.id.email)
    ProfileRow email;
    @BindView(R.id.birthdate)
    ProfileRow birthdate;
    @BindView(R.id.province)
    ProfileRow province;
    @BindView(R.id.town)
    ProfileRow town;
    @BindView(R.id.phone)
    ProfileRow phone;

    @BindView(R.id.logout)
    Button logoutButton;
    @BindView(R.id.upload_media)
    Button uploadMediaButton;

    @BindView(R.id.progress)
    ProgressBar loadingProgress;


    /**
     * Null until the first successful loadData. editProfile and deleteAccount pass whatever it
     * holds at click time.
     */
    UserDataResponse userData;
    NireitbService service;
    /**
     * Birthdays arrive with a time and are shown date-only; for example "1990-05-17 08:00:00" is
     * parsed, then formatted as "1990-05-17".
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("profila",null);

        // Must be set before onResume, because loadData uses it straight away.
        service = ServiceFactory.getNireitbService();

        setContentView(R.layout.activity_profile);
        // Must follow setContentView, because binding looks up views in the inflated layout; every
        // @BindView field is null before this.
        ButterKnife.bind(this);

        // Routes the header's photo tap to changePhotoClicked.
        profileHeader.setProfileHeaderListener(this);
        infoMessage.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Position 0 shows the personal data layout; any other position shows the upload-media
        // layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0){
                    datosPersonalesLayout.setVisibility(View.VISIBLE);
                    uploadMediaLayout.setVisibility(View.GONE);
                }
                else{
                    datosPersonalesLayout.setVisibility(View.GONE);
                    uploadMediaLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.selectTab(tabLayout.getTabAt(0));
        // Visibility is also set directly, because selecting the tab that is already current
        // reports onTabReselected, which does nothing here.
        datosPersonalesLayout.setVisibility(View.VISIBLE);
        uploadMediaLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made in the edit screen, or an uploaded avatar,
        // show up when the user returns.
        loadData();
    }

    private void loadData() {
        // The token is read from preferences at call time, so a token cleared elsewhere is sent as
        // stored.
        service.getData(ConquisPreferenceManager.getAuthToken(getApplicationContext())).enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                // A 401 means the token was rejected. Token and user id are cleared before
                // finishing, so later screens see a logged-out state.
                if(response.code()==401){
                    ConquisPreferenceManager.setAuthToken(getApplicationContext(),null);
                    ConquisPreferenceManager.setUserId(getApplicationContext(),null);
                    finish();
                } else if (!response.isSuccessful()) {
                    // Any other error status has no body and shows the general error message.
                    showErrorWithMessage(getString(R.string.error_message));
                } else {
                    userData = response.body();
                    // An inactive account opens the activation screen with from_profile true, so
                    // its back action goes to MainActivity and not login. The rows below are still
                    // filled, and this activity stays underneath.
                    if (userData.active != 1) {
                        startActivity(new Intent(ProfileActivity.this, RegisterActivateActivity.class).putExtra("from_profile", true));
                    } else if (userData.name == null || userData.name.equals("") || userData.surnames == null || userData.surnames.equals("")) {
                        startActivity(new Intent(ProfileActivity.this, WelcomeActivity.class).putExtra("data", userData));
                    }
                    profileHeader.setImage(userData.avatar);
                    profileHeader.setUsername(userData.username);
                    profileHeader.setName(userData.name + " " + userData.surnames);
                    profileHeader.setBio(userData.bio);
                    profileHeader.setFacebook(userData.facebook_url);
                    profileHeader.setInstagram(userData.instagram_url);
                    profileHeader.setWeb(userData.web);

                    username.setValue(userData.username);
                    name.setValue(userData.name);
                    lastname.setValue(userData.surnames);
                    email.setValue(userData.email);
                    try {
                        // A birthday that fails to parse, such as "1990-05-17" without a time, or
                        // null, drops into the catch and is shown exactly as received.
                        Date d = dateParser.parse(userData.birthday);
                        birthdate.setValue(dateFormatter.format(d));
                    } catch (Exception e) {
                        birthdate.setValue(userData.birthday);
                    }
                    // This capitalises only the first letter, so "NORTH" becomes "North". A null or
                    // empty province is shown as it was received.
                    province.setValue(userData.province == null || userData.province.isEmpty() ? userData.province
                            : userData.province.substring(0, 1).toUpperCase() + userData.province.substring(1).toLowerCase());
                    // The server's city field fills the town row.
                    town.setValue(userData.city);
                    phone.setValue(userData.phone);
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                // Network or conversion failures show the throwable's message in a blocking
                // dialog.
                showErrorWithMessage(t.getMessage());
            }
        });
    }

    /**
     * INVISIBLE keeps the logout button's space in the layout, so nothing shifts while the
     * progress bar shows.
     */
    public void setLoading(boolean loading) {
        logoutButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.logout)
    public void logout() {
        setLoading(true);
        // Any server response, even an error status, clears the stored credentials and closes the
        // screen. Only a network failure keeps the user here and restores the button.
        service.logout(ConquisPreferenceManager.getAuthToken(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        ConquisPreferenceManager.setAuthToken(getApplicationContext(),null);
                        ConquisPreferenceManager.setUserId(getApplicationContext(),null);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        showErrorWithMessage(t.getMessage());
                        setLoading(false);
                    }
                });
    }

    @OnClick(R.id.edit_profile)
    public void editProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        // Passes the last loaded profile so the edit screen starts from current values.
        intent.putExtra("data", userData);
        startActivity(intent);
    }

    @OnClick(R.id.delete_account)
    public void deleteAccount() {
        Intent intent = new Intent(this, DeleteAccountActivity.class);
        intent.putExtra("data", userData);
        startActivity(intent);
    }

    @Override
    public void changePhotoClicked() {
        // The dialog opens only when PermissionUtils.checkPermission returns true; otherwise the
        // tap has no effect here.
        if (PermissionUtils.checkPermission(this)) {
            PhotoOptionsDialogFragment photoOptionsDialogFragment = new PhotoOptionsDialogFragment();
            // Set explicitly here. If the system recreates the dialog, its onAttach falls back to
            // this activity, because it implements the listener.
            photoOptionsDialogFragment.setListener(this);
            photoOptionsDialogFragment.show(getSupportFragmentManager(), "PhotoOptionsDialogFragment");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, but super is still called and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showErrorWithMessage(String message) {
        // Not cancelable, so only the OK button dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (DialogInterface dialog1, int whichButton) -> dialog1.dismiss())
                .create();
        dialog.show();
    }

    /**
     * Set to a file URI by onDialogCameraClick and replaced by a gallery pick in onActivityResult.
     * Its path is the file that gets resized and uploaded.
     */
    Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures do nothing.
        if (resultCode == RESULT_OK) {
            // A gallery pick replaces photoUri; otherwise photoUri already points to the camera output
            if (requestCode == Constants.MEDIA_IMAGE_REQUEST_CODE) {
                photoUri = FileHelper.getRealPathFromURI(getApplicationContext(), data.getData());
            }

            // For the camera, this is the path of the file created in onDialogCameraClick; for the
            // gallery, the path returned by FileHelper.getRealPathFromURI.
            File file = new File(photoUri.getPath());
            // Runs before the request body is built, so the upload reads whatever the helper
            // leaves at that same path.
            ImageHelper.resizePhoto(file, photoUri.getPath(), 500);
            RequestBody requestBody = RequestBody.create(file, MediaType.parse("image/*"));
            // The server receives the image under the form field "fileAvatar", with the file's own
            // name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileAvatar", file.getName(), requestBody);

            service.uploadPhoto(ConquisPreferenceManager.getAuthToken(getApplicationContext()),body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Any response, success or error, triggers a reload, so the header shows
                    // whatever avatar the server now holds.
                    loadData();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    showErrorWithMessage(t.getMessage());
                }
            });
        }
    }

    @Override
    public void onDialogCameraClick() {
        try {
            // Creates the output file for the camera app through FileHelper.
            File photo = FileHelper.getOutputMediaFile(getApplicationContext());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // photoUri keeps a file URI so onActivityResult can read a plain path. The camera
                // app is instead given a FileProvider content URI for the same file.
                photoUri = Uri.fromFile(photo);
            } catch (Exception e) {
                // If the URI cannot be made, the camera is not started and the failure is only
                // logged.
                Log.e(TAG, "onDialogCameraClick Exception: " + e.getMessage());
                return;
            }

            // getUriForFile throws for a file outside the provider's configured paths; the outer
            // catch swallows that too.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), Constants.IMAGE_AUTHORITY, photo));
            // CAMERA_PIC_REQUEST marks the camera. Any exception here, such as no camera app, is
            // ignored and the dialog just closes.
            startActivityForResult(intent, Constants.CAMERA_PIC_REQUEST);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDialogGalleryClick() {
        try {
            Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // MEDIA_IMAGE_REQUEST_CODE is what onActivityResult uses to tell a gallery pick from a
            // camera capture.
            startActivityForResult(pictureActionIntent, Constants.MEDIA_IMAGE_REQUEST_CODE);
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.upload_media)
    public void uploadMediaClicked() {
        // Opens the file category screen; no result is expected back.
        startActivity(new Intent(this, FileCategoryActivity.class));
    }
}
