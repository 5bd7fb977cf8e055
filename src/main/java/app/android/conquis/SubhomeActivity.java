/*
 * Shows the sub-menu of the HomeResponse passed under "menu" and opens the entry the user picks.
 * onCreate checks connectivity, binds the views, then asks a time service for the current time.
 * getMenu is called only once that call answers or fails, so currentTime is set before any live
 * item's window is tested. Items of live types become visible only while that time lies inside a
 * window around their start, and all other items always become visible. onMenuSelected routes each
 * type to a screen, an external viewer or a dialog; CONTAINER opens this activity again, nesting
 * menus.
 */
package app.android.conquis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.MenuAdapter;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubhomeActivity extends NotificationAwareActivity implements MenuAdapter.OnMenuSelectedListener {

    private final String TAG = "SubhomeActivity";
    private ArrayList<HomeResponse> menuItems;
    private ConquisService conquisService;
    MenuAdapter menuAdapter;
    private NireitbService nireitbService;
    private UserDataResponse userData;
    /**
     * The last fetched list. The stream callbacks for live-playlist items set visibility on its
     * elements and push the whole list to the adapter again.
     */
    private List<HomeResponse> homeResponses;
    /**
     * Seconds since the epoch, from the time service or else from the device clock divided by
     * 1000, compared against the windows in getMenu.
     */
    long currentTime = 0;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.loading)
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this).logEvent("subhome", null);
        // getActiveNetworkInfo returns null when there is no active network, and that case goes to
        // NoConnectionActivity just as a disconnected one does.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            setContentView(R.layout.activity_subhome);
            menuItems = new ArrayList<>();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Runs after setContentView so the views exist. It fills recyclerView and loading
            // through SubhomeActivity_ViewBinding.
            ButterKnife.bind(this);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            menuAdapter = new MenuAdapter(this, getSupportFragmentManager(), this);
            menuAdapter.setShowHighlights(false);
            recyclerView.setAdapter(menuAdapter);
            conquisService = ServiceFactory.getConquisService();
            final HomeResponse menuItem = getIntent().getParcelableExtra("menu");

            // A menu without a type closes the screen before any network call is made.
            if (menuItem.type == null) {
                finish();
                return;
            }

            // The time is fetched before the menu so that currentTime is ready when visibility is
            // decided.
            Call<String> callTime = ServiceFactory.getTimeService().getCurrentTime();
            callTime.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An error status has no body and falls back to device time, as a failure does.
                    currentTime = response.isSuccessful() ? Long.parseLong(response.body()) : System.currentTimeMillis()/1000;
                    // Retrofit delivers callbacks on the Android main thread, so getMenu starts
                    // after currentTime has been assigned.
                    getMenu(menuItem.link.toString());

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    currentTime = System.currentTimeMillis()/1000;
                    getMenu(menuItem.link.toString());
                }
            });

        }else{
            startActivity(new Intent(this, NoConnectionActivity.class));
            finish();
        }
    }

    /**
     * The link is parsed as an integer sub-home id. Each element's visibility is then decided by
     * its type; elements that are not made visible here stay as the server sent them.
     */
    private void getMenu(String link){
        menuItems.clear();
        conquisService.getSubhome(Integer.parseInt(link)).enqueue(new Callback<List<HomeResponse>>() {
            @Override
            public void onResponse(Call<List<HomeResponse>> call, Response<List<HomeResponse>> response) {
                // An error status has no list, so this screen is replaced as on a failure.
                if (!response.isSuccessful()) {
                    startActivity(new Intent(SubhomeActivity.this, NoConnectionActivity.class));
                    finish();
                    return;
                }

                homeResponses = response.body();
                for (final HomeResponse homeResponse : homeResponses) {

                    // A live-playlist item needs its own stream request. It becomes visible when
                    // any medium's start puts currentTime inside its window, possibly after the
                    // list below has already been shown.
                    if (homeResponse.type == HomeResponse.TipoHome.DIRECTO_PLAYLIST) {

                        Call<StreamResponse> callVideos = ServiceFactory.getVideoService().getDirecto(homeResponse.link.toString());
                        callVideos.enqueue(new Callback<StreamResponse>() {
                            @Override
                            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                                // An error status has no media and, as a failure, leaves the item hidden.
                                if (!response.isSuccessful()) return;
                                // The spinner hides on the first successful stream reply, even if
                                // no item becomes visible.
                                loading.setVisibility(View.GONE);
                                StreamResponse streamResponse = response.body();

                                for (WebMedium medium : streamResponse.getWebMedia()) {

                                    // Media without a start time cannot be placed in a window and
                                    // are skipped.
                                    if (medium.getStrStart() == null) continue;

                                    // For example, with start 10000, windowPre 600 and windowPost
                                    // 3600, the window is 9400 to 13600 with both ends excluded: a
                                    // currentTime of 9400 stays hidden and 9401 shows.
                                    long start = Long.parseLong(medium.getStrStart());
                                    long startWindow = start - Long.parseLong(homeResponse.windowPre);
                                    long stopWindow = start + Long.parseLong(homeResponse.windowPost);

                                    if (currentTime > startWindow
                                            && (currentTime < stopWindow)
                                            ) {
                                        homeResponse.setVisible(true);
                                        menuAdapter.setMenuItems(homeResponses);
                                        // One matching medium is enough, so the scan stops there.
                                        break;
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<StreamResponse> call, Throwable t) {}
                        });


                    } else if (homeResponse.type == HomeResponse.TipoHome.DIRECTO) {

                        // A DIRECTO item uses the start time in its own params with the same
                        // exclusive window, decided at once without another request.
                        long start = Long.parseLong(homeResponse.getParams().getStart());
                        long startWindow = start - Long.parseLong(homeResponse.windowPre);
                        long stopWindow = start + Long.parseLong(homeResponse.windowPost);

                        if (currentTime > startWindow
                                && (currentTime < stopWindow)
                                ) {
                            homeResponse.setVisible(true);
                            menuAdapter.setMenuItems(homeResponses);
                        }
                    } else {
                        // Every other type is shown unconditionally.
                        homeResponse.setVisible(true);
                        menuAdapter.setMenuItems(homeResponses);
                    }
                }

                // The list is pushed once more after the loop, so an empty list or one whose live
                // items are still hidden is shown too, and the spinner goes.
                menuAdapter.setMenuItems(homeResponses);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<HomeResponse>> call, Throwable t) {
                // A failed menu request replaces this screen, the same as an error status.
                startActivity(new Intent(SubhomeActivity.this, NoConnectionActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onMenuSelected(HomeResponse menuItem) {
        switch (menuItem.type) {
            case VIDEO:
                Intent videoIntent = new Intent(this, FragmentContainerActivity.class);
                videoIntent.putExtra("menu", menuItem);
                startActivity(videoIntent);
                break;

            case LOGIN:
                // The mere presence of a stored user token picks the profile screen over the login
                // screen.
                if (ConquisPreferenceManager.getUserToken(this) != null) {
                    startActivity(new Intent(this, ProfileActivity.class));
                } else startActivity(new Intent(this, LoginActivity.class));
                break;

            case LINK_EXTERNO:
                Intent externoIntent = new Intent(Intent.ACTION_VIEW);
                externoIntent.setData(Uri.parse(menuItem.link.toString()));
                startActivity(externoIntent);
                break;

            case CONCURSO:
                if (ConquisPreferenceManager.getUserToken(this) != null) {
                    Intent phasesIntent = new Intent(this, PhasesActivity.class);
                    // The link must hold the integer contest id that PhasesActivity reads.
                    phasesIntent.putExtra("contest_id", Integer.parseInt(menuItem.link.toString()));
                    startActivity(phasesIntent);
                } else {
                    // Without a token, a dialog shows the Spanish not-logged-in text from the
                    // stored config. It cannot be cancelled, so only OK closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setMessage(ConquisPreferenceManager.getConfig(this).
                                    getCodeConfig().
                                    getInfoGeneral().
                                    getLiteralak().
                                    getLehiaketa().
                                    getLogeatuBarik().
                                    getEs())
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                            });

                    // Creamos el cuadro de diálogo
                    AlertDialog ad = builder.create();
                    ad.show();
                }
                break;

            case DIRECTO:
                Intent directoIntent = new Intent(Intent.ACTION_VIEW);
                // The stream URL from params is opened by whatever app handles ACTION_VIEW for it,
                // not by a screen of this app.
                directoIntent.setData(Uri.parse(menuItem.params.getUrl()));
                startActivity(directoIntent);
                break;

            case DIRECTO_PLAYLIST:
                Intent countdownIntent = new Intent(SubhomeActivity.this, DirectoPlaylistCountdownActivity.class);
                // The link and both window strings are passed on unparsed, so the countdown screen
                // can apply the same window check.
                countdownIntent.putExtra("link", menuItem.link.toString());
                countdownIntent.putExtra("window_pre", menuItem.windowPre);
                countdownIntent.putExtra("window_post", menuItem.windowPost);
                startActivity(countdownIntent);
                break;

            case CONTAINER:
                // Opens another instance of this activity for the child menu, which repeats the
                // time and menu requests.
                Intent containerIntent = new Intent(SubhomeActivity.this, SubhomeActivity.class);
                containerIntent.putExtra("menu", menuItem);
                startActivity(containerIntent);
                break;

            case RANKING:
                Intent ranking = new Intent(SubhomeActivity.this, RankingActivity.class);
                // The mini-community id comes from the stored config, and the contest and phase
                // ids come from the item's params.
                ranking.putExtra("id_mnk",ConquisPreferenceManager.getConfig(this).getCodeConfig().getInfoGeneral().getMinikomunitatea().getId().intValue());
                ranking.putExtra("id_contest", menuItem.params.getId_contest());
                ranking.putExtra("id_phase", menuItem.params.getId_phase());
                startActivity(ranking);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes only this screen, returning to the parent menu, and the item is still
                // passed on to the superclass.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
