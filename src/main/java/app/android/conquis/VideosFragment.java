/*
 * Shows one program's episodes, chosen by season, and starts playback. onCreateView inflates the
 * layout and opens a Realm query on WatchingVideo whose changes redraw the list.
 * onActivityCreated, which the fragment lifecycle runs after onCreateView, reads the arguments,
 * logs an analytics event, sets up the RecyclerView and services, then calls getSeasons.
 * getSeasons fills the season spinner and loads either grouped chapters or one season's chapters.
 * Each load replaces the Firestore reaction listeners, whose snapshots reach the adapter through
 * onEvent. Picking an episode opens VideoActivity with a queue of up to five episodes and an
 * optional resume prompt.
 */
package app.android.conquis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.adapter.ChaptersAdapter;
import app.android.conquis.cast.EpisodeCastData;
import app.android.conquis.content.Chapter;
import app.android.conquis.content.ChapterResponse;
import app.android.conquis.content.Program;
import app.android.conquis.content.ProgramResponse;
import app.android.conquis.content.Season;
import app.android.conquis.content.configdata.ConfigResponse;
import app.android.conquis.preferences.ConquisPreferenceManager;
import app.android.conquis.realm.RealmUtils;
import app.android.conquis.realm.WatchingVideo;
import app.android.conquis.service.CloudFunctionsService;
import app.android.conquis.service.ServiceFactory;
import app.android.conquis.service.VideoService;
import app.android.conquis.utils.LikesContainer;
import app.android.conquis.utils.NameCleaner;
import app.android.conquis.view.ResumeVideoSheet;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class VideosFragment extends Fragment implements ChaptersAdapter.OnChapterSelectedListener, EventListener<DocumentSnapshot> {

    /**
     * Set in onActivityCreated before getSeasons runs; it serves both the season list and the
     * chapter requests.
     */
    VideoService service;
    /**
     * Used only to submit reactions.
     */
    CloudFunctionsService functionsService;

    private RecyclerView chaptersRecyclerView;
    private ChaptersAdapter chaptersAdapter;
    private View seasonContainer, spinnerContainer;
    private Spinner seasonSpinner;
    private SpinnerAdapter spinnerAdapter;
    /**
     * The season list from the matching program, sorted in place in Season's natural order;
     * spinner positions index into it.
     */
    private List<Season> seasons;

    Realm realm;

    /**
     * Static, so every instance shares it and a later onActivityCreated overwrites it. It is
     * matched against idWebGroup and sent as the "id_web_group" extra.
     */
    static int programId;
    private boolean votable;
    /**
     * Every WatchingVideo row; kept in a field so onDestroyView can remove its listener.
     */
    private RealmResults<WatchingVideo> videos;

    /**
     * The last loaded chapters in the order the server returned them. buildQueue and the cast
     * metadata look up positions in it with indexOf.
     */
    private List<Chapter> sortedEpisodes;
    /**
     * The latest season request; callbacks compare against it by identity.
     */
    private Call<ChapterResponse> chaptersCall;
    /**
     * One registration per episode's reaction document; emptied before each load and in onDestroy.
     */
    private List<ListenerRegistration> firestoreListeners = new ArrayList<>();
    /**
     * The program name from the arguments, used for analytics and the "source" extra.
     */
    private String title = "";

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Static copies of the last selected chapter's name and length, written in onChapterSelected.
     */
    static String nameEu, duration;
    /**
     * Copied from VideoActivity.estadoPlay each time an episode is picked.
     */
    String estadoPlay;

    /**
     * The keys written here are the ones onActivityCreated reads back, so both sides must change
     * together.
     */
    public static VideosFragment newInstance(String source, int idProgram, boolean votable) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putInt("program", idProgram);
        args.putString("title", source);
        args.putBoolean("votable", votable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        programId = getArguments().getInt("program");
        title = getArguments().getString("title");
        votable = getArguments().getBoolean("votable");

        Bundle params = new Bundle();
        params.putString("program", title);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("playlist", params);

        // The RecyclerView was found in onCreateView, which has already run at this point.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        chaptersRecyclerView.setLayoutManager(llm);
        chaptersAdapter = new ChaptersAdapter(getContext(), this, votable);
        chaptersRecyclerView.setAdapter(chaptersAdapter);

        // Both services must exist before getSeasons, which calls service at once.
        service = ServiceFactory.getVideoService();
        functionsService = ServiceFactory.getCloudFunctionsService();

        getSeasons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_videos, container, false);

        // The Realm opened here stays open until onDestroyView closes it. Any change to the
        // WatchingVideo table redraws the whole list; the null check covers changes that arrive
        // before onActivityCreated builds the adapter.
        realm = RealmUtils.getDefaultRealm();
        videos = realm.where(WatchingVideo.class).findAll();
        videos.addChangeListener(new RealmChangeListener<RealmResults<WatchingVideo>>() {
            @Override
            public void onChange(RealmResults<WatchingVideo> element) {
                if (chaptersAdapter != null) {
                    chaptersAdapter.notifyDataSetChanged();
                }
            }
        });

        seasonContainer = view.findViewById(R.id.season_container);
        chaptersRecyclerView = view.findViewById(R.id.chapters_recyclerview);
        seasonSpinner = view.findViewById(R.id.spinner);
        spinnerContainer = view.findViewById(R.id.spinner_container);

        return view;
    }

    /**
     * Builds one intent carrying the episode id, program, a queue from buildQueue and cast
     * metadata. It then either starts it or asks whether to resume.
     */
    @Override
    public void onChapterSelected(Chapter chapter) {
        estadoPlay = VideoActivity.estadoPlay;
        nameEu = chapter.nameEu;
        duration = chapter.getLength();
        final Intent videoActivityIntent = new Intent(getActivity(), VideoActivity.class);
        videoActivityIntent.putExtra("kapituloa", chapter.idWebMedia);
        videoActivityIntent.putExtra("source", title);
        videoActivityIntent.putExtra("id_web_group", programId);
        videoActivityIntent.putParcelableArrayListExtra("queue", buildQueue(chapter));

        // The first argument is the chapter's position in sortedEpisodes, not its media id as in
        // buildQueue. For example, the third episode gives 2.
        EpisodeCastData metadata = new EpisodeCastData(sortedEpisodes.indexOf(chapter),
                chapter.nameEu, "Conquis", chapter.stillImage, null);

        videoActivityIntent.putExtra("metadata", metadata);

        // For an episode with a WatchingVideo record, the sheet offers two choices. Restarting
        // sends the intent unchanged; continuing adds "continue" = true first.
        if (RealmUtils.isWatchingVideo(chapter.idWebMedia)) {
           ResumeVideoSheet.newInstance(new ResumeVideoSheet.ResumeVideoClicked() {
               @Override
               public void onStartFromBeginningClicked() {
                   startActivity(videoActivityIntent);
               }

               @Override
               public void onContinueClicked() {
                   videoActivityIntent.putExtra("continue", true);
                   startActivity(videoActivityIntent);
               }
           })
                   .show(getActivity().getSupportFragmentManager(), "dialog");
        } else {
            startActivity(videoActivityIntent);
        }
    }

    /**
     * The chapter is not used: the text is the configured Spanish share literal and the Android
     * app link, joined by one space. The chooser gets an empty title.
     */
    @Override
    public void onShareClicked(Chapter chapter) {
        ConfigResponse config = ConquisPreferenceManager.getConfig(getActivity());
        String shareMessage = config.getCodeConfig().getInfoGeneral().getLiteralak().getPartekatuBideoa().getEs();
        String link = config.getCodeConfig().getInfoGeneral().getUrlAppAndroidNahieran();
        String mensaje = shareMessage + " " + link;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    @Override
    public void onValorationSelected( Chapter chapter, int valoration) {

        // The response is not used; a failed request shows the error message. In this class the
        // adapter's like counts change only through the reactions listener in onEvent.
        functionsService.submitReaction(chapter.idWebMedia, valoration).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(chaptersRecyclerView.getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Walks forward from the selected chapter and stops at the list's end or after five entries.
     * With eight episodes, selecting the one at index 1 queues indexes 1 to 5. Selecting index 5
     * queues only 5, 6 and 7.
     */
    private ArrayList<EpisodeCastData> buildQueue(Chapter chapter) {
        int index = sortedEpisodes.indexOf(chapter);
        int index2;
        ArrayList<EpisodeCastData> episodeCastDataList = new ArrayList<>();
        for (index2 = index; index2< sortedEpisodes.size() && episodeCastDataList.size()<5; index2++) {
            Chapter episodeItem = sortedEpisodes.get(index2);
            episodeCastDataList.add(new EpisodeCastData(episodeItem.idWebMedia,
                    episodeItem.nameEu, "Conquis", episodeItem.stillImage, null));
        }
        return episodeCastDataList;
    }

    /**
     * Requests the program list for the configured destination, then sets up seasons for the
     * program whose idWebGroup equals programId. If none matches, nothing is loaded and the list
     * stays empty.
     */
    private void getSeasons() {
        Integer idWebDestination = ConquisPreferenceManager.getConfig(getActivity()).getIdWebDestination();
        service.getDenboraldiak(idWebDestination.intValue()).enqueue(new Callback<ProgramResponse>() {
            @Override
            public void onResponse(Call<ProgramResponse> call, Response<ProgramResponse> response) {
                // An unsuccessful status is wrapped in HttpException and passed to onFailure, so
                // both paths show the same toast.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                ProgramResponse responseBody = response.body();

                for (Program serie : responseBody.programs) {
                    if (serie.idWebGroup == programId) {
                        seasons = serie.webPlaylist;
                        Collections.sort(seasons);

                        // The season row is shown only for two or more seasons; with one, it stays
                        // as the layout left it.
                        if (seasons.size() > 1) {
                            seasonContainer.setVisibility(View.VISIBLE);
                        }

                        spinnerAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_item, seasons);

                        seasonSpinner.setAdapter(spinnerAdapter);
                        // Each pick loads that season's chapters. A spinner also reports its first
                        // selection once it is laid out, so the first season can be requested
                        // twice; the chaptersCall check keeps only the newest answer.
                        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                seasonSpinner.setSelection(position);
                                getChapters(seasons.get(position).id);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Do nothing
                            }
                        });

                        // A tap anywhere in the container opens the spinner's drop-down.
                        spinnerContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                seasonSpinner.performClick();
                            }
                        });

                        // viewMode 0 hides the season row and loads all of the program's chapters
                        // together. Any other value loads the first season in sorted order.
                        if (serie.viewMode == 0) {
                            seasonContainer.setVisibility(View.GONE);
                            getGroupedChapters();
                        } else {
                            getChapters(seasons.get(0).id);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProgramResponse> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(chaptersRecyclerView.getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Removes the previous chapters' reaction listeners first, so their counts stop reaching the
     * adapter.
     */
    private void getChapters(String temporada) {
        unregisterFirestoreListeners();

        // Only the answer for the season asked for last is shown; an older one that comes later is
        // passed over.
        chaptersCall = service.getChapters(temporada);
        chaptersCall.enqueue(new Callback<ChapterResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChapterResponse> call, @NonNull Response<ChapterResponse> response) {
                if (call == chaptersCall && response.body() != null) {
                    // A new list over the same Chapter objects, so the name cleaning done in
                    // cleanChapters is visible through it too.
                    sortedEpisodes = new ArrayList<>(response.body().chapters);

                    if (votable) {
                        for (Chapter chapter : sortedEpisodes) {
                            // Each document is keyed by the decimal media id; onEvent parses it
                            // back with Integer.parseInt, so the two formats must agree.
                            ListenerRegistration listenerRegistration = db
                                    .collection("reactions")
                                    .document(String.format("%d", chapter.idWebMedia))
                                    .addSnapshotListener(VideosFragment.this);

                            firestoreListeners.add(listenerRegistration);
                        }
                    }
                    chaptersAdapter.setChapters(cleanChapters(response.body().chapters));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChapterResponse> call, @NonNull Throwable t) {
                if (call == chaptersCall) {
                    // A failure of the current request empties the list instead of leaving the
                    // previous season's episodes.
                    chaptersAdapter.setChapters(new ArrayList<Chapter>());
                }
            }


        });
    }

    /**
     * Loads all chapters of programId for the destination in one request. Unlike getChapters, it
     * does not track the call, so every response it gets is applied.
     */
    private void getGroupedChapters() {
        unregisterFirestoreListeners();

        service.getGroupedChapters(ConquisPreferenceManager.getConfig(getActivity()).getIdWebDestination(), programId)
                .enqueue(new Callback<ChapterResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ChapterResponse> call,
                                           @NonNull Response<ChapterResponse> response) {

                        // A missing body leaves the current list and listeners untouched.
                        if (response.body() != null) {
                            sortedEpisodes = new ArrayList<>(response.body().chapters);

                            if (votable) {
                                for (Chapter chapter : sortedEpisodes) {
                                    ListenerRegistration listenerRegistration = db
                                            .collection("reactions")
                                            .document(String.format("%d", chapter.idWebMedia))
                                            .addSnapshotListener(VideosFragment.this);

                                    firestoreListeners.add(listenerRegistration);
                                }
                            }
                            chaptersAdapter.setChapters(cleanChapters(response.body().chapters));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ChapterResponse> call,
                                          @NonNull Throwable t) {
                        chaptersAdapter.setChapters(new ArrayList<Chapter>());
                    }
                });
    }

    /**
     * Cleans only the title field for the chapter's language: ES, EU, EN or FR, matched without
     * case. Any other value cleans the Spanish field. The Chapter objects are changed in place,
     * and the returned list holds those same objects.
     */
    private List<Chapter> cleanChapters(List<Chapter> chapterList) {
        List<Chapter> result = new ArrayList<>();

        for (Chapter chapter : chapterList) {
            if (chapter.idioma.equalsIgnoreCase("ES")) {
                chapter.chapterEs = NameCleaner.clean(chapter.chapterEs);
            } else if (chapter.idioma.equalsIgnoreCase("EU")) {
                chapter.chapterEu = NameCleaner.clean(chapter.chapterEu);
            } else if (chapter.idioma.equalsIgnoreCase("EN")) {
                chapter.chapterEn = NameCleaner.clean(chapter.chapterEn);
            } else if (chapter.idioma.equalsIgnoreCase("FR")) {
                chapter.chapterFr = NameCleaner.clean(chapter.chapterFr);
            } else {
                chapter.chapterEs = NameCleaner.clean(chapter.chapterEs);
            }

            result.add(chapter);
        }

        return result;
    }

    /**
     * Removes every registration and then empties the list, so a second call in a row does
     * nothing.
     */
    private void unregisterFirestoreListeners() {

        for (ListenerRegistration listener : firestoreListeners) {
            listener.remove();
        }

        firestoreListeners.clear();
    }
    /**
     * Each snapshot becomes a LikesContainer for the adapter. The document id is the media id, and
     * REACTION1 to REACTION4 are read through toString and parseInt. For example, document "1234"
     * holding 3, 0, 1 and 7 yields LikesContainer(1234, 3, 0, 1, 7). Listen errors and missing
     * documents are only logged.
     */
    @Override
    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
        if (e != null) {
            Log.w("Firestore", "Listen failed.", e);
            return;
        }

        if (documentSnapshot != null && documentSnapshot.exists()) {
            Log.d("Firestore", "Current data: " + documentSnapshot.getData());

            Map<String, Object> reaction = documentSnapshot.getData();
            chaptersAdapter.addLike(new LikesContainer(
                    Integer.parseInt(documentSnapshot.getId()),
                    Integer.parseInt(reaction.get("REACTION1").toString()),
                    Integer.parseInt(reaction.get("REACTION2").toString()),
                    Integer.parseInt(reaction.get("REACTION3").toString()),
                    Integer.parseInt(reaction.get("REACTION4").toString())));
        } else {
            Log.d("Firestore", "Current data: null");
        }
    }


    /**
     * Draws the selected season with the drop-down layout and white text. The cast means that
     * layout's root must be a TextView; the resource passed to the constructor is not used by
     * getView.
     */
    class SpinnerAdapter extends ArrayAdapter<Season>{

        /**
         * The same list given to the superclass; getCount and getItem read it directly.
         */
        List<Season> target;

        public SpinnerAdapter(Context context, int resource, List<Season> objects) {
            super(context, resource, objects);
            setDropDownViewResource(R.layout.season_spinner_item);
            this.target = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = (TextView) view;
            textView.setTextColor(Color.WHITE);
            return view;
        }

        @Override
        public int getCount() {
            return target.size();
        }

        @Override
        public Season getItem(int position) {
            return target.get(position);
        }

        @Override
        public int getPosition(Season item) {
            return super.getPosition(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases what onCreateView opened: the progress listener and its Realm instance.
        videos.removeAllChangeListeners();
        realm.close();
    }

    /**
     * Reaction listeners survive onDestroyView and are removed only when the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterFirestoreListeners();
    }
}
