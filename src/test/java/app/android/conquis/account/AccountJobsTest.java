/*
 * Drives each account flow through real activities under Robolectric: logins by email, Google and
 * Facebook, the password reset, the registration steps, activation, viewing and editing the
 * profile, the avatar, logout, deletion, the upload screens and the permission request. Each test
 * seeds accounts with the static helpers of StandIn and Accounts, then moves from screen to screen
 * by taking the activity that StandIn.next finds started by the previous one. Server failures are
 * set with StandIn.failing for the span of a block, and the dialog each raises is dismissed after
 * that block. Results are checked on screen and in the server's records through stored(token) and
 * session().
 */
package app.android.conquis.account;

import static app.android.conquis.StandIn.*;
import static app.android.conquis.account.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.android.conquis.MainActivity;
import app.android.conquis.R;
import app.android.conquis.ReadPolicyActivity;
import app.android.conquis.StandIn;
import app.android.conquis.content.City;
import app.android.conquis.content.Province;
import app.android.conquis.nireitb.DeleteAccountActivity;
import app.android.conquis.nireitb.EditProfileActivity;
import app.android.conquis.nireitb.ForgotPasswordActivity;
import app.android.conquis.nireitb.LoginActivity;
import app.android.conquis.nireitb.ProfileActivity;
import app.android.conquis.nireitb.RegisterActivateActivity;
import app.android.conquis.nireitb.RegisterAgeActivity;
import app.android.conquis.nireitb.RegisterBirthActivity;
import app.android.conquis.nireitb.RegisterCredentialsActivity;
import app.android.conquis.nireitb.RegisterTownActivity;
import app.android.conquis.nireitb.WelcomeActivity;
import app.android.conquis.nireitb.files.FileCategoryActivity;
import app.android.conquis.nireitb.files.FileMetadataActivity;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.facebook.FacebookActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Each account job, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void emailLogin() throws Exception {
        String email = email("login");
        // The account gets an avatar through updateData before the app starts, so the toolbar has
        // an image to load once the login is done.
        call(USERS + "updateData/", user(email, true, "Ane", "Etxeberria"), new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileAvatar", "a.jpg", RequestBody.create(jpeg(64, 64), MediaType.parse("image/jpeg"))).build());
        MainActivity main = StandIn.startApp();
        // With no session yet, the profile menu item leads to LoginActivity.
        shadowOf(main).clickMenuItem(R.id.action_profile);
        LoginActivity login = StandIn.next(main, LoginActivity.class);
        type(login, R.id.username_editText, email);
        type(login, R.id.password_editText, PASSWORD);
        tap(login, R.id.login_button);
        // The login screen finishing marks the end of the login call, so the session and stored
        // user are read only after it.
        StandIn.waitFor(login::isFinishing);
        assertEquals(email, stored(session()).get("email").getAsString());
        // The user id kept in preferences must be the id of the account the session belongs to.
        assertEquals(stored(session()).get("id").getAsString(), ConquisPreferenceManager.getUserId(login));

        resume(main);
        MenuItem profile = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_profile);
        // Picasso holds the menu's Target weakly; a collection may drop it, so the menu is prepared
        // again (as each resume does) until the avatar shows.
        waitForImage(() -> profile.getIcon() instanceof BitmapDrawable || invalidate(main));
    }

    /**
     * Always returns false, so the condition it ends keeps polling; thanks to the short-circuit it
     * runs only while the icon is not yet a bitmap.
     */
    private static boolean invalidate(Activity activity) {
        activity.invalidateOptionsMenu();
        return false;
    }

    @Test
    public void googleLogin() throws Exception {
        // Only the known address gets an account, so the stranger's Google result must lead to
        // registration instead of a login.
        String known = email("google");
        String stranger = email("stranger");
        user(known, true, "Jon", "Arana");
        LoginActivity login = openLogin();
        Intent signIn = googleSignIn(login);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, googleResult("g-" + stranger, stranger));
        waitStarted(login);
        Intent register = StandIn.nextIntent(login, RegisterAgeActivity.class);
        // The registration is told the sign-in type and gets the Google email filled in.
        assertEquals("google", register.getStringExtra("type"));
        assertEquals(stranger, register.getStringExtra("email"));

        // The same sign-in intent is answered again, now for the known user, and this time the
        // login screen closes with a session.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, googleResult("g-" + known, known));
        StandIn.waitFor(login::isFinishing);
        assertEquals("g-" + known, stored(session()).get("google_uid").getAsString());
    }

    /** Facebook's unknown user registers (town typed under "otros"), then logs in from activation. */
    @Test
    public void facebookLoginAndRegistration() {
        // The uid is built from a fresh address, so the first Facebook result finds no account.
        String uid = "fb-" + email("x");
        LoginActivity login = openLogin();
        tap(login, R.id.facebook_login);
        shadowOf(login).receiveResult(StandIn.nextIntent(login, FacebookActivity.class), Activity.RESULT_OK, facebookResult(uid));
        waitStarted(login);
        RegisterAgeActivity age = StandIn.next(login, RegisterAgeActivity.class);
        String email = email("facebook");
        RegisterActivateActivity activate = register(age, email, "otros", "Baiona");
        // The registration keeps the Facebook uid, and the town typed under "otros" is stored as
        // the city.
        assertEquals(uid, stored(session()).get("fb_uid").getAsString());
        assertEquals("Baiona", stored(session()).get("city").getAsString());

        // The login button on the activation screen drops the session and opens LoginActivity,
        // where the same Facebook uid now logs in as the registered email.
        tap(activate, R.id.login_button);
        assertNull(session());
        login = StandIn.next(activate, LoginActivity.class);
        tap(login, R.id.facebook_login);
        shadowOf(login).receiveResult(StandIn.nextIntent(login, FacebookActivity.class), Activity.RESULT_OK, facebookResult(uid));
        StandIn.waitFor(login::isFinishing);
        assertEquals(email, stored(session()).get("email").getAsString());
    }

    @Test
    public void forgotPassword() {
        // Three answers are checked in order: a server error, an unknown address and a known one;
        // each dialog is dismissed before the next tap so dialogMessage reads the new one.
        String email = email("forgot");
        user(email, true, "Mikel", "Olano");
        LoginActivity login = openLogin();
        tap(login, R.id.remember_password);
        ForgotPasswordActivity forgot = StandIn.next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.username_editText, email);
        // Inside the block resetpassword answers 500 and the generic error message shows; the
        // dialog is closed only after the block.
        StandIn.failing(USERS + "resetpassword", 500, () -> {
            tap(forgot, R.id.remember_password);
            assertEquals(forgot.getString(R.string.error_message), dialogMessage());
        });
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        type(forgot, R.id.username_editText, "inor@proba.eus");
        tap(forgot, R.id.remember_password);
        assertEquals("Ez dago konturik email horrekin.", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        type(forgot, R.id.username_editText, email);
        tap(forgot, R.id.remember_password);
        assertEquals("Pasahitza aldatzeko emaila bidali dizugu.", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Only the positive button of the success dialog closes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void registration() {
        LoginActivity login = openLogin();
        tap(login, R.id.create_account_button);
        RegisterAgeActivity age = StandIn.next(login, RegisterAgeActivity.class);
        // Under 14 the next step is no registration screen but a view intent for the minors page
        // at the server's base URL.
        tap(age, R.id.less_14, R.id.next_button);
        Intent minors = shadowOf(age).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, minors.getAction());
        assertEquals(StandIn.server().baseUrl() + "/media/page/adingabeak-eu.html", minors.getDataString());

        String email = email("new");
        // The full registration runs with the ordinary province and town, then the stored record
        // is checked.
        register(age, email, "bizkaia", "getxo");
        JsonObject user = stored(session());
        assertEquals(email, user.get("email").getAsString());
        // birth() sets month index 2, which DatePicker counts from zero, so the birthday is March
        // 5 at midnight.
        assertEquals("2000-03-05 00:00:00", user.get("birthday").getAsString());
        assertEquals("getxo", user.get("city").getAsString());
        assertEquals("[1,2,3]", user.get("policies").toString());
        // The new account is kept inactive until activated.
        assertEquals(0, user.get("active").getAsInt());
    }

    /**
     * From the age step to the activation screen: 14 or more, the credentials with a policy read,
     * born 2000-03-05, and the given province and town (typed for "otros").
     */
    private static RegisterActivateActivity register(RegisterAgeActivity age, String email, String province, String town) {
        RegisterTownActivity place = place(birth(age, email), province, town);
        tap(place, R.id.next_button);
        // The activation screen is taken only after waitStarted, as it follows the answer to the
        // register request.
        waitStarted(place);
        return StandIn.next(place, RegisterActivateActivity.class);
    }

    /** The birth step, reached with the credentials (a policy read) and set to 2000-03-05. */
    private static RegisterBirthActivity birth(RegisterAgeActivity age, String email) {
        tap(age, R.id.more_14, R.id.next_button);
        RegisterCredentialsActivity credentials = StandIn.next(age, RegisterCredentialsActivity.class);
        // Tapping the legal link waits until the policy layout shows.
        StandIn.waitFor(() -> credentials.findViewById(R.id.policy_layout).getVisibility() == View.VISIBLE);
        tap(credentials, R.id.legal);
        // The legal link opens ReadPolicyActivity, whose text must begin with the legal notice
        // heading.
        assertTrue(text(StandIn.next(credentials, ReadPolicyActivity.class), R.id.policy_text).startsWith("Aviso legal"));
        type(credentials, R.id.username_editText, email);
        type(credentials, R.id.password_editText, PASSWORD);
        // tap clicks the given ids in order: the three checkboxes, then next.
        tap(credentials, R.id.policy_checkbox, R.id.legal_checkbox, R.id.contact_me_checkbox, R.id.next_button);
        waitStarted(credentials);
        RegisterBirthActivity birth = StandIn.next(credentials, RegisterBirthActivity.class);
        ((DatePicker) birth.findViewById(R.id.birth_picker)).updateDate(2000, 2, 5);
        return birth;
    }

    /** The place step, loaded, with the province and town (typed for "otros") chosen. */
    private static RegisterTownActivity place(RegisterBirthActivity birth, String province, String town) {
        tap(birth, R.id.next_button);
        RegisterTownActivity place = StandIn.next(birth, RegisterTownActivity.class);
        // The province spinner shows once the place step has loaded its data; selecting before
        // then would find no items.
        StandIn.waitFor(() -> place.findViewById(R.id.province).getVisibility() == View.VISIBLE);
        select(place, R.id.province, province);
        if (province.equals("otros")) {
            // A one-letter town must leave next disabled before the full name is typed.
            type(place, R.id.customtown, "B");
            assertFalse(place.findViewById(R.id.next_button).isEnabled());
            type(place, R.id.customtown, town);
        } else {
            select(place, R.id.town, town);
        }
        return place;
    }

    /**
     * The place step keeps its form closed when the towns or policies fail to load; a failed
     * Facebook registration and a refused one (the email taken meanwhile) show why and keep next.
     */
    @Test
    public void registrationErrors() {
        // Registration starts from a Facebook result, so the register request failed below is a
        // Facebook registration.
        LoginActivity login = openLogin();
        tap(login, R.id.facebook_login);
        shadowOf(login).receiveResult(StandIn.nextIntent(login, FacebookActivity.class), Activity.RESULT_OK,
                facebookResult("fb-" + email("x")));
        waitStarted(login);
        RegisterBirthActivity birth = birth(StandIn.next(login, RegisterAgeActivity.class), email("failed"));
        // Each load fails in turn; the same birth step opens a fresh place step each time, which
        // shows the error with next disabled.
        for (String path : new String[] {"app_multimedia/getCitiesAll", USERS + "getLegalPolicies"}) {
            StandIn.failing(path, 500, () -> {
                tap(birth, R.id.next_button);
                RegisterTownActivity place = StandIn.next(birth, RegisterTownActivity.class);
                assertEquals(place.getString(R.string.error_message), dialogMessage());
                assertFalse(place.findViewById(R.id.next_button).isEnabled());
            });
            dialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        // With both loads answering, place() fills the form on a new place step.
        RegisterTownActivity place = place(birth, "bizkaia", "getxo");
        // A failed register request shows the generic error and leaves next visible for another
        // try.
        StandIn.failing(USERS + "register", 500, () -> {
            tap(place, R.id.next_button);
            assertEquals(place.getString(R.string.error_message), dialogMessage());
        });
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, place.findViewById(R.id.next_button).getVisibility());

        // The ordinary registration passes the email check at the credentials step, and the
        // account is made only afterwards, so the server refuses the register request itself.
        tap(login, R.id.create_account_button);
        String email = email("taken");
        RegisterTownActivity plain = place(birth(StandIn.next(login, RegisterAgeActivity.class), email), "bizkaia", "getxo");
        user(email, false, "Ane", "Lete");
        tap(plain, R.id.next_button);
        assertEquals("Ya existe una cuenta con ese email.", dialogMessage());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.next_button).getVisibility());
        // The refusal starts no activation screen.
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    /** Selects the province or town with the given key in a spinner. */
    private static void select(Activity activity, int id, String key) {
        // Items are matched by key and must be Province or City objects, as anything else fails
        // the City cast; a missing key throws AssertionError naming it.
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            if (key.equals(item instanceof Province ? ((Province) item).key : ((City) item).key)) {
                spinner.setSelection(i);
                // The main looper is idled so the selection's listener has run before the caller
                // goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + key);
    }

    @Test
    public void activationScreen() {
        // The inactive account makes the profile hand over to the activation screen.
        String token = user(email("activate"), false, "Irati", "Goñi");
        ProfileActivity profile = openProfile(token);
        RegisterActivateActivity activate = StandIn.next(profile, RegisterActivateActivity.class);
        tap(activate, R.id.resend_button);
        // The resend button shows again once the resend request is done, and the server counts one
        // validation mail.
        StandIn.waitFor(() -> activate.findViewById(R.id.resend_button).getVisibility() == View.VISIBLE);
        assertEquals(1, stored(token).get("validation_mails").getAsInt());

        tap(activate, R.id.login_button);
        StandIn.nextIntent(activate, MainActivity.class);
        // The login button returns to MainActivity with the session kept.
        assertEquals(token, session());

        // Restart deletes the stored account and clears the session before registration opens.
        tap(activate, R.id.restart_button);
        waitStarted(activate);
        StandIn.nextIntent(activate, RegisterAgeActivity.class);
        assertNull(stored(token));
        assertNull(session());
    }

    /**
     * An inactive account opens the activation screen; once active, missing names open the welcome,
     * which keeps its form when the server fails and sends the newsletter choice.
     */
    @Test
    public void profile() {
        String email = email("profile");
        String token = user(email, false, "", "");
        // The account is inactive with empty names but has a username, which the profile header
        // shows.
        call(USERS + "updateData/", token, new FormBody.Builder().add("username", "ibai").build());
        ProfileActivity profile = openProfile(token);
        // The activation screen is told it was opened from the profile.
        assertTrue(StandIn.nextIntent(profile, RegisterActivateActivity.class).getBooleanExtra("from_profile", false));
        assertEquals(email, row(profile, R.id.email));
        // The profile rows are filled even though the activation screen was started; these date
        // and province values come from what user() sets.
        assertEquals("1990-05-17", row(profile, R.id.birthdate));
        assertEquals("Gipuzkoa", row(profile, R.id.province));
        assertEquals("ibai", text(profile, R.id.profile_header_username));

        // Once the account is activated on the server, the resumed profile finds the names empty
        // and opens WelcomeActivity.
        call("standin/activate?email=" + email, null, null);
        resume(profile);
        waitStarted(profile);
        WelcomeActivity welcome = StandIn.next(profile, WelcomeActivity.class);
        type(welcome, R.id.name, "Ibai");
        type(welcome, R.id.lastname, "Zubia");
        tap(welcome, R.id.newsletter);
        // A failed updateData shows the error and leaves the welcome screen open with its form.
        StandIn.failing(USERS + "updateData", 500, () -> {
            tap(welcome, R.id.create_button);
            assertEquals(welcome.getString(R.string.error_message), dialogMessage());
        });
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(welcome.isFinishing());
        tap(welcome, R.id.create_button);
        StandIn.waitFor(welcome::isFinishing);
        // The newsletter choice tapped above reaches the server as 1.
        assertEquals(1, stored(token).get("newsletter").getAsInt());
        resume(profile);
        StandIn.waitFor(() -> row(profile, R.id.lastname).equals("Zubia"));
        assertEquals("Ibai Zubia", text(profile, R.id.profile_header_name));
        // With names now set, the profile starts no further screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void editProfile() {
        String token = user(email("edit"), true, "Unai", "Lasa");
        ProfileActivity profile = openProfile(token);
        tap(profile, R.id.edit_profile);
        EditProfileActivity edit = StandIn.next(profile, EditProfileActivity.class);
        assertEquals("Lasa", text(edit, R.id.lastname));
        assertEquals("1990-05-17", text(edit, R.id.birthdate));
        // The province spinner holds more than one item only after the provinces have loaded.
        StandIn.waitFor(() -> ((Spinner) edit.findViewById(R.id.province)).getCount() > 1);
        // The town is chosen after the province; select fails if the town key is not among the
        // town items at that point.
        select(edit, R.id.province, "nafarroa");
        select(edit, R.id.town, "lizarra");
        type(edit, R.id.bio, "Mendizalea");
        ((TextInputLayout) edit.findViewById(R.id.birthdate)).getEditText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(1988, 0, 20);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        tap(edit, R.id.save_button);
        StandIn.waitFor(edit::isFinishing);
        assertEquals("Mendizalea", stored(token).get("bio").getAsString());

        resume(profile);
        StandIn.waitFor(() -> row(profile, R.id.town).equals("lizarra"));
        // The province row shows the province's name while the town row shows the key.
        assertEquals("Nafarroa", row(profile, R.id.province));
        assertEquals("1988-01-20", row(profile, R.id.birthdate));
    }

    /**
     * A photo from the camera is shrunk to 500 px wide and uploaded, with the photo options serving
     * the profile recreated (as on a rotation) while they showed; the gallery shows the user's photos.
     */
    @Test
    public void changeAvatar() throws Exception {
        // As on a phone, the public Pictures folder lies in the external storage that the
        // FileProvider's external-path serves (Robolectric keeps the two apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String token = user(email("avatar"), true, "Maite", "Ugarte");
        // A separate controller built from the profile's intent lets the test recreate the
        // activity; setup takes it to resumed.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                openProfile(token).getIntent()).setup();
        tap(controller.get(), R.id.change_photo);
        // The recreation happens while the photo options show, and the positive button then acts
        // for the new activity, whose camera intent is read.
        controller.recreate();
        ProfileActivity profile = controller.get();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent's output names a file under Pictures in a folder named after the app;
        // the test writes an 800 by 600 JPEG there as the camera would.
        File photo = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                profile.getString(R.string.app_name)), output.getLastPathSegment());
        Files.write(photo.toPath(), jpeg(800, 600));
        // The result carries no data, so the photo can be read only from the output file given
        // above.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload is done once the stored avatar is no longer JSON null; the 800 px wide photo
        // must then be 500 px wide.
        StandIn.waitFor(() -> !stored(token).get("avatar").isJsonNull());
        assertEquals(500, avatarWidth(token));
        waitForImage(() -> ((ImageView) profile.findViewById(R.id.profile_header_image)).getDrawable() != null);

        tap(profile, R.id.change_photo);
        // The negative button picks the gallery, which is asked for external images.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
    }

    private static int avatarWidth(String token) throws Exception {
        String url = stored(token).get("avatar").getAsString();
        // The avatar URL is cut from "standin/" on, the path form call() takes; without that part
        // indexOf gives -1 and substring throws.
        return ImageIO.read(new ByteArrayInputStream(call(url.substring(url.indexOf("standin/")), null, null))).getWidth();
    }

    @Test
    public void logout() {
        String token = user(email("logout"), true, "Leire", "Mendia");
        ProfileActivity profile = openProfile(token);
        tap(profile, R.id.logout);
        StandIn.waitFor(profile::isFinishing);
        // Logout removes the stored session record as well as the local session.
        assertNull(stored(token));
        assertNull(session());
    }

    @Test
    public void deleteAccount() {
        String token = user(email("delete"), true, "Oier", "Sarasola");
        // The id is read first, since the deleted account can afterwards be looked up only by id.
        int id = stored(token).get("id_user").getAsInt();
        ProfileActivity profile = openProfile(token);
        tap(profile, R.id.delete_account);
        DeleteAccountActivity delete = StandIn.next(profile, DeleteAccountActivity.class);
        type(delete, R.id.password_editText, "Okerra1!");
        tap(delete, R.id.delete_button);
        assertEquals("Email o contraseña incorrectos.", dialogMessage());
        // A wrong password shows the error and keeps the account.
        assertNotNull(stored(token));

        type(delete, R.id.password_editText, PASSWORD);
        tap(delete, R.id.delete_button);
        StandIn.waitFor(delete::isFinishing);
        // The main screen is reopened with FLAG_ACTIVITY_CLEAR_TOP and the account is gone from
        // the server.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, StandIn.nextIntent(delete, MainActivity.class).getFlags());
        assertNull(StandIn.server().accounts.userById(id));
        assertNull(session());
    }

    @Test
    public void uploadMediaScreens() {
        ProfileActivity profile = openProfile(user(email("upload"), true, "Nerea", "Alkorta"));
        tap(profile, R.id.upload_media);
        FileCategoryActivity category = StandIn.next(profile, FileCategoryActivity.class);
        // Next stays disabled until a category is chosen; radiobutton3 is passed on as category 2.
        assertFalse(category.findViewById(R.id.next).isEnabled());
        tap(category, R.id.radiobutton3, R.id.next);
        FileMetadataActivity metadata = StandIn.next(category, FileMetadataActivity.class);
        assertEquals(2, metadata.getIntent().getIntExtra("category", -1));
        type(metadata, R.id.title, "Uda");
        // Next needs both the title and the description.
        assertFalse(metadata.findViewById(R.id.next).isEnabled());
        type(metadata, R.id.description, "Hondartzan");
        assertTrue(metadata.findViewById(R.id.next).isEnabled());
    }

    /** The profile asks for the camera and storage once one of them is missing. */
    @Test
    public void cameraPermission() {
        ProfileActivity profile = openProfile(user(email("camera"), true, "Aitor", "Iriondo"));
        // No permission is requested while none is denied.
        assertNull(shadowOf(profile).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Denying the camera makes the next resume request permissions with code 0, the camera
        // among them.
        resume(profile);
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
    }
}
