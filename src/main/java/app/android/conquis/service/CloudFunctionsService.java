/*
 * Sends a reaction code for a web media id to updateReactions as query parameters and ignores any
 * response body.
 */
package app.android.conquis.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CloudFunctionsService {

    @GET("updateReactions")
    Call<Void> submitReaction(@Query("id") int idWebMedia, @Query("REACTION") int reaction);
}
