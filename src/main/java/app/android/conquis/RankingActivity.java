/*
 * Shows a ranked list of users for one contest phase. onCreate reads the ids id_mnk, id_contest
 * and id_phase from the launching intent and logs an analytics event. It then requests the ranking
 * asynchronously while a loading indicator is shown. On a successful reply the adapter gets the
 * users, the participant count is filled in and the top panel appears. An error status or a
 * transport failure closes the screen instead.
 */
package app.android.conquis;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.RankingAdapter;
import app.android.conquis.content.RankingUser;
import app.android.conquis.service.ConquisService;
import app.android.conquis.service.ServiceFactory;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingActivity extends NotificationAwareActivity {

    private ProgressBar loading;
    private RecyclerView recyclerView;
    private ConstraintLayout topLayout;
    private TextView participants;
    private Button myPosition;
    /**
     * Created in onCreate before the request is sent, so the reply callback and the my-position
     * click can both rely on it.
     */
    private RankingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ConquisService service = ServiceFactory.getConquisService();
        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recyclerview);
        topLayout = findViewById(R.id.top_layout);
        participants = findViewById(R.id.participants);
        myPosition = findViewById(R.id.my_position);

        // The listener only runs after onCreate returns, and the adapter is assigned below before
        // then. The scroll target is whatever index the adapter reports for the current user.
        myPosition.setOnClickListener((v) -> {
            recyclerView.smoothScrollToPosition(adapter.getUserPosition());
        });

        // Kept hidden until a successful reply makes it visible, so the participant count and the
        // my-position button never show over an empty list.
        topLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankingAdapter(this);
        recyclerView.setAdapter(adapter);
        // A missing extra reads as 0 and is sent to the server as "0".
        int idMnk = getIntent().getIntExtra("id_mnk", 0);
        int contest = getIntent().getIntExtra("id_contest", 0);
        int phase = getIntent().getIntExtra("id_phase", 0);

        Bundle bundle = new Bundle();
        bundle.putInt("contest_id", contest);
        bundle.putInt("phase_id", phase);
        FirebaseAnalytics.getInstance(RankingActivity.this).logEvent("ranking", bundle);

        // The ids are passed as strings by concatenation, so an idMnk of 12 is sent as "12".
        // Retrofit delivers the callback on the main thread, which lets it touch views directly.
        service.getUserRanking("" + idMnk, "" + contest, "" + phase).enqueue(new Callback<List<RankingUser>>() {
            @Override
            public void onResponse(Call<List<RankingUser>> call, Response<List<RankingUser>> response) {
                // Hidden first, on both the error path and the success path.
                loading.setVisibility(View.GONE);
                // An error status carries no list: the screen closes as it does on a failure.
                if (!response.isSuccessful()) {
                    finish();
                    return;
                }
                adapter.setUsers(response.body());
                // The count is the size of the returned list, formatted into the participants
                // string resource.
                participants.setText(getString(R.string.participants, response.body().size()));
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<RankingUser>> call, Throwable t) {
                loading.setVisibility(View.GONE);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives here as android.R.id.home and simply closes the
        // screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
