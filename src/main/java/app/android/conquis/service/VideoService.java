/*
 * Retrofit endpoints under MULTIWEBTV for an auth token, program group lists, chapter playlists,
 * live streams and video URLs. Some endpoints exist twice on the same path, once as a Call and
 * once as an RxJava Observable that makes the request only when subscribed.
 */
package app.android.conquis.service;

import app.android.conquis.content.ChapterResponse;
import app.android.conquis.content.EpisodeVideoResponse;
import app.android.conquis.content.ProgramResponse;
import app.android.conquis.content.StreamResponse;
import app.android.conquis.content.TokenResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface VideoService {

    @GET("Security/TokenAuth/")
    Call<TokenResponse> getToken();

    @GET("Grouplist/MULTIWEBTV/{link}")
    Call<ProgramResponse> getDenboraldiak(@Path("link") int link);

    /**
     * Same request as getDenboraldiak(link) with link fixed at 2.
     */
    @GET("Grouplist/MULTIWEBTV/2")
    Call<ProgramResponse> getDenboraldiak();

    @GET("Group2/MULTIWEBTV/{link}/{groupId}")
    Call<ChapterResponse> getGroupedChapters(@Path("link") int link, @Path("groupId") int groupId);

    /**
     * The season is sent as a String path segment, while the grouped chapters call takes int ids.
     */
    @GET("Playlist2/MULTIWEBTV/{seasson}")
    Call<ChapterResponse> getChapters(@Path(value = "seasson") String season);

    /**
     * Observable form of getDirecto, hitting the same Playlist4 path.
     */
    @GET("Playlist4/MULTIWEBTV/{playlistId}")
    Observable<StreamResponse> getDirecto2(@Path("playlistId") String playlistId);

    @GET("Playlist4/MULTIWEBTV/{playlistId}")
    Call<StreamResponse> getDirecto(@Path("playlistId") String playlistId);

    /**
     * Uses the Video path, while getVideoUrl uses Video2, even though both return
     * EpisodeVideoResponse.
     */
    @GET("Video/MULTIWEBTV/{kapituloa}")
    Observable<EpisodeVideoResponse> getVideoUrl2(@Path(value = "kapituloa") int capitulo);

    /**
     * Hits the same Video2 path as getVideoUrl but reads the reply as a StreamResponse and takes
     * the id as a String.
     */
    @GET("Video2/MULTIWEBTV/{idWebMedia}")
    Call<StreamResponse> getVideoStream(@Path(value = "idWebMedia") String idWebMedia);

    @GET("Video2/MULTIWEBTV/{kapituloa}")
    Call<EpisodeVideoResponse> getVideoUrl(@Path(value = "kapituloa") int capitulo);
}
