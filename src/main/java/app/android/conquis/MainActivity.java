/*
 * Home screen that checks connectivity, then on each resume empties its lists, loads the signed-in
 * user's profile and fetches the server time. Only once that time is known does it fetch menu
 * entries and highlights for the configured web code. Live entries are shown only when that time
 * falls inside a window around their start, and playlist-type live entries need a second request
 * to learn their start times. Selecting an entry routes by its type to another screen or an
 * external viewer. The toolbar holds a settings button, a cast button and a profile icon that
 * becomes the user's avatar once the profile loads.
 */
package app.android.conquis;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.MenuAdapter;
import app.android.conquis.content.Highlight;
import app.android.conquis.content.HomeResponse;
import app.android.conquis.content.StreamResponse;
import app.android.conquis.content.UserDataResponse;
import app.android.conquis.content.WebMedium;
import app.android.conquis.nireitb.LoginActivity;
import app.android.conquis.nireitb.ProfileActivity;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.service.ConquisService;
import app.android.conquis.service.NireitbService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.VideoService;
import app.android.conquis.utils.CircleTransform;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives taps from MenuAdapter through onMenuSelected, since this activity is handed to the
 * adapter as its listener in onCreate.
 */
public class MainActivity extends NotificationAwareActivity implements MenuAdapter.OnMenuSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private NireitbService nireitbService;
    private ConquisService conquisService;
    /**
     * Null when no user token is stored. Otherwise it is set from the profile response, and
     * onPrepareOptionsMenu reads it to choose between the avatar and the default icon.
     */
    private UserDataResponse userData;
    // Picasso holds a Target only weakly, so the avatar's is kept here until it has loaded.
    private Target avatarTarget;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Epoch seconds used for every live window check. onResume sets it, from the server or else
     * from the device clock, before getMenu and getHighlight run.
     */
    long currentTime;
    MenuAdapter menuAdapter;

    private ArrayList<HomeResponse> menuItems;
    /**
     * Rebuilt on each getHighlight call, with live items inserted at the front and other items
     * appended.
     */
    private ArrayList<Highlight> highlightItems;
    /**
     * The last home list. Its entries are marked visible in place, and the same list is pushed to
     * the adapter again as asynchronous checks finish.
     */
    private List<HomeResponse> homeResponses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event is logged before the connectivity check, so it is recorded even when offline.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        mFirebaseAnalytics.logEvent("nagusia", null);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // When offline, no layout, adapter or services are set up; the screen is replaced by
        // NoConnectionActivity and finishes.
        if (isConnected) {
            setContentView(R.layout.activity_main);

            final Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                // The home button shows a settings icon, and onOptionsItemSelected opens settings
                // for it.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_settings);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }


            // Binding must follow setContentView so that recyclerView can be found in the inflated
            // layout.
            ButterKnife.bind(this);

            menuItems = new ArrayList<>();
            highlightItems = new ArrayList<>();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            menuAdapter = new MenuAdapter(this, getSupportFragmentManager(), this);
            recyclerView.setAdapter(menuAdapter);

            conquisService = ServiceFactory.getConquisService();
            nireitbService = ServiceFactory.getNireitbService();
        } else {
            Intent i = new Intent(this, NoConnectionActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are emptied before refetching, so entries from the last visit do not stay on
        // screen while new data loads.
        menuAdapter.setMenuItems(new ArrayList<>());
        menuAdapter.setHighlights(new ArrayList<>());
        loadUserData();
        // The time is fetched first because getMenu and getHighlight compare live windows against
        // currentTime, and both are only started from this callback.
        Call<String> call = ServiceFactory.getTimeService().getCurrentTime();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The server replies with epoch seconds as a plain string. A non-numeric body
                // throws NumberFormatException here. An error status has no body and falls back to
                // the device clock, as a failure does.
                currentTime = response.isSuccessful() ? Long.parseLong(response.body()) : System.currentTimeMillis() / 1000;
                getMenu();
                getHighlight();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Device milliseconds divided by 1000 give the same seconds unit the server sends.
                currentTime = System.currentTimeMillis() / 1000;
                getMenu();
                getHighlight();
            }
        });

    }

    private void loadUserData() {
        // A stored user token means a signed-in user, while the profile request itself carries the
        // auth token.
        if (ConquisPreferenceManager.getUserToken(getApplicationContext()) != null) {
            Call<UserDataResponse> call = nireitbService.getData(ConquisPreferenceManager.getAuthToken(getApplicationContext()));
            call.enqueue(new Callback<UserDataResponse>() {
                @Override
                public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                    // A 401 clears the stored auth token and user id, but userData and the icon
                    // stay as they were until the next check.
                    if (response.code() == 401) {
                        ConquisPreferenceManager.setAuthToken(getApplicationContext(), null);
                        ConquisPreferenceManager.setUserId(getApplicationContext(), null);
                    } else {
                        userData = response.body();
                        // Makes the system call onPrepareOptionsMenu again, which starts loading
                        // the avatar.
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void onFailure(Call<UserDataResponse> call, Throwable t) {
                    // A network failure is only logged, and the previous userData is kept.
                    Log.d(TAG, t.getMessage());
                }
            });
        } else {
            // When signed out, any earlier profile is dropped so the default icon returns.
            userData = null;
            invalidateOptionsMenu();
        }

    }

    private void getMenu() {
        menuItems.clear();
        // The config stored in preferences supplies the web code that selects which home list the
        // server returns.
        Call<List<HomeResponse>> homeCall = conquisService.getHome(ConquisPreferenceManager.getConfig(getApplicationContext()).getIdWebCode());
        homeCall.enqueue(new Callback<List<HomeResponse>>() {
            @Override
            public void onResponse(Call<List<HomeResponse>> call, Response<List<HomeResponse>> response) {
                // An error status has no list, so this screen is replaced as on a failure.
                if (!response.isSuccessful()) {
                    startActivity(new Intent(MainActivity.this, NoConnectionActivity.class));
                    finish();
                    return;
                }
                homeResponses = response.body();
                // Each entry takes one of three paths: a playlist live entry waits on a second
                // request, a single live entry is checked at once from its own params, and any
                // other type is made visible straight away.
                for(HomeResponse menu: homeResponses){
                    if (menu.type == HomeResponse.TipoHome.DIRECTO_PLAYLIST) {
                        VideoService service = ServiceFactory.getVideoService();
                        // The entry's link identifies the live playlist, and the reply lists media
                        // with their start times.
                        Call<StreamResponse> streamCall = service.getDirecto(menu.link.toString());
                        streamCall.enqueue(new Callback<StreamResponse>() {
                            @Override
                            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                                // An error status has no media and, as a failure, leaves the entry hidden.
                                if (!response.isSuccessful()) {
                                    return;
                                }

                                // The first medium whose start puts currentTime inside the window
                                // makes the entry visible and ends the scan, and media with no
                                // start time are skipped. Example: start 1000, windowPre "300" and
                                // windowPost "600" show the entry for currentTime from 700 up to
                                // but not including 1600.
                                for (WebMedium w : response.body().getWebMedia()) {
                                    if (w.getStrStart() == null) {
                                        continue;
                                    }
                                    // Start times and window sizes arrive as text, so a
                                    // non-numeric value throws NumberFormatException.
                                    long start = Long.parseLong(w.getStrStart());
                                    long windowPre = start - Long.parseLong(menu.windowPre);
                                    long windowPost = start + Long.parseLong(menu.windowPost);
                                    if (currentTime >= windowPre && currentTime < windowPost) {
                                        menu.setVisible(true);
                                        // This reply arrives after the loop has already pushed the
                                        // list, so the adapter is given the list again to show the
                                        // newly visible entry.
                                        menuAdapter.setMenuItems(homeResponses);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<StreamResponse> call, Throwable t) {

                            }

                        });
                    } else if (menu.type == HomeResponse.TipoHome.DIRECTO) {
                        // Here the lower bound is exclusive: with start 1000 and windowPre "300",
                        // currentTime 700 is still outside and 701 is inside.
                        long start = Long.parseLong(menu.getParams().getStart());
                        long windowPre = start - Long.parseLong(menu.windowPre);
                        long windowPost = start + Long.parseLong(menu.windowPost);
                        if (currentTime > windowPre && currentTime < windowPost) {
                            menu.setVisible(true);
                            menuAdapter.setMenuItems(homeResponses);
                        }
                    } else {
                            menu.setVisible(true);
                            menuAdapter.setMenuItems(homeResponses);

                    }
                }
                // Pushed once after the loop so that entries made visible synchronously are shown;
                // playlist checks may update the list again later.
                menuAdapter.setMenuItems(homeResponses);

            }

            @Override
            public void onFailure(Call<List<HomeResponse>> call, Throwable t) {
                Intent intent = new Intent(MainActivity.this, NoConnectionActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void getHighlight() {
        // Emptied first so that a repeated resume does not add the same highlights twice.
        highlightItems.clear();
        Call<List<Highlight>> call = conquisService.getDestacados(ConquisPreferenceManager.getConfig(getApplicationContext()).getIdWebCode());
        call.enqueue(new Callback<List<Highlight>>() {
            @Override
            public void onResponse(Call<List<Highlight>> call, Response<List<Highlight>> response) {
                // An error status has no list and, as a failure, leaves the highlights empty.
                if (!response.isSuccessful()) {
                    return;
                }
                for (Highlight highlight : response.body()) {
                    // Live highlights are added only while inside their window and go to the
                    // front, while other highlights are appended in the order the server sent
                    // them.
                    if (highlight.type == Highlight.TipoHighlight.DIRECTO_PLAYLIST) {
                        VideoService service = ServiceFactory.getVideoService();
                        Call<StreamResponse> streamCall = service.getDirecto(highlight.link.toString());
                        streamCall.enqueue(new Callback<StreamResponse>() {
                            @Override
                            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                                // An error status has no media and, as a failure, adds nothing.
                                if (!response.isSuccessful()) {
                                    return;
                                }

                                for (WebMedium w : response.body().getWebMedia()) {
                                    if (w.getStrStart() == null) {
                                        continue;
                                    }
                                    long start = Long.parseLong(w.getStrStart());
                                    long windowPre = start - Long.parseLong(highlight.windowPre);
                                    long windowPost = start + Long.parseLong(highlight.windowPost);
                                    if (currentTime > windowPre && currentTime < windowPost) {
                                        // The check can complete after the list was pushed at the
                                        // end of the loop, so the adapter is updated here as well.
                                        highlightItems.add(0, highlight);
                                        menuAdapter.setHighlights(highlightItems);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<StreamResponse> call, Throwable t) {

                            }

                        });
                    } else if (highlight.type == Highlight.TipoHighlight.DIRECTO) {
                        long start = Long.parseLong(highlight.getParams().getStart());
                        long windowPre = start - Long.parseLong(highlight.windowPre);
                        long windowPost = start + Long.parseLong(highlight.windowPost);
                        if (currentTime > windowPre && currentTime < windowPost) {
                            highlightItems.add(0, highlight);
                            menuAdapter.setHighlights(highlightItems);
                        }
                    } else {
                        // Not pushed here; the push after the loop shows these.
                        highlightItems.add(highlight);
                    }
                }
                menuAdapter.setHighlights(highlightItems);
            }

            @Override
            public void onFailure(Call<List<Highlight>> call, Throwable t) {
                // A failure leaves the highlights as cleared, so none are shown.
                t.printStackTrace();
            }
        });

    }

    @Override
    public void onMenuSelected(HomeResponse homeItem) {
        // Each entry type opens its own destination, and types not listed do nothing.
        switch (homeItem.type) {
            case LOGIN:
                // Signed-in users go to their profile, and others go to the login screen.
                if (ConquisPreferenceManager.getUserToken(this) != null) {
                    startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            case VIDEO:
                Intent videoIntent = new Intent(MainActivity.this, FragmentContainerActivity.class);
                // The whole entry is passed on, so HomeResponse must be storable as an Intent
                // extra.
                videoIntent.putExtra("menu", homeItem);
                startActivity(videoIntent);
                break;
            case LINK_EXTERNO:
                Intent externoIntent = new Intent(Intent.ACTION_VIEW);
                externoIntent.setData(Uri.parse(homeItem.link.toString()));
                startActivity(externoIntent);
                break;
            case CONCURSO:
                if (ConquisPreferenceManager.getUserToken(this) != null) {
                    Intent phasesIntent = new Intent(MainActivity.this, PhasesActivity.class);
                    // The link must be integer text for the contest id; any other text throws
                    // NumberFormatException.
                    phasesIntent.putExtra("contest_id", Integer.parseInt(homeItem.link.toString()));
                    startActivity(phasesIntent);
                } else {
                    // Signed-out users get a non-cancelable notice whose text comes from the
                    // stored config rather than from string resources.
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage(ConquisPreferenceManager.getConfig(MainActivity.this).getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getLogeatuBarik().getEs())
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog2, which) -> dialog2.dismiss())
                            .create();
                    dialog.show();
                }
                break;
            case DIRECTO:

                Intent intentStreaming = new Intent(Intent.ACTION_VIEW);
                // A single live entry opens its stream URL from params directly, with no window
                // check at tap time.
                intentStreaming.setData(Uri.parse(homeItem.params.getUrl()));
                startActivity(intentStreaming);
                break;
            case DIRECTO_PLAYLIST:
                // The countdown screen receives the playlist link and the window sizes as the same
                // strings used here.
                Intent countdownIntent = new Intent(MainActivity.this, DirectoPlaylistCountdownActivity.class);
                countdownIntent.putExtra("link", homeItem.link.toString());
                countdownIntent.putExtra("window_pre", homeItem.windowPre);
                countdownIntent.putExtra("window_post", homeItem.windowPost);
                startActivity(countdownIntent);
                break;
            case CONTAINER:
                Intent subhomeIntent = new Intent(MainActivity.this, SubhomeActivity.class);
                subhomeIntent.putExtra("menu", homeItem);
                startActivity(subhomeIntent);
                break;
            case RANKING:
                Intent rankingIntent = new Intent(MainActivity.this, RankingActivity.class);
                // The ranking screen needs the configured id as an int, plus the entry's contest
                // and phase ids.
                rankingIntent.putExtra("id_mnk", ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId().intValue());
                rankingIntent.putExtra("id_contest", homeItem.params.getId_contest());
                rankingIntent.putExtra("id_phase", homeItem.params.getId_phase());
                startActivity(rankingIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        // Wires the cast item of R.menu.main to the cast framework.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_profile);
        if (userData != null) {
            // The circle-cropped avatar replaces the icon only once the image has loaded; before
            // that, and on failure, the icon stays as it was.
            Picasso.get().load(userData.avatar).transform(new CircleTransform()).into(avatarTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    item.setIcon(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else {
            // With no profile, the default user icon is restored.
            item.setIcon(R.drawable.ic_user2);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two item checks run independently, and the call always falls through to super.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(MainActivity.this, EzarpenakActivity.class));
        }

        if (item.getItemId() == R.id.action_profile) {
            if (ConquisPreferenceManager.getUserToken(getApplicationContext()) != null) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);


    }
}
