/*
 * Stores and fetches a user's data-transfer choice for a contest, and both calls send the caller's
 * token in the Authorization header.
 */
package app.android.conquis.service;

import app.android.conquis.content.SetUserDataTransferRequest;
import app.android.conquis.content.UserDataTransferContestResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ContestDataService {

    /**
     * Call<Void> means only the HTTP status tells the caller whether the save worked.
     */
    @POST("setUserDataTransferContest/")
    Call<Void> setUserDataTransferContest(@Header("Authorization") String token,
                                          @Body SetUserDataTransferRequest userDataTransfer);

    /**
     * The contest id goes as the query parameter id_contest rather than in the path.
     */
    @GET("getUserDataTransferContest")
    Call<UserDataTransferContestResponse> getUserDataTransferContest(@Header("Authorization") String token,
                                                      @Query("id_contest") int contestId);
}
