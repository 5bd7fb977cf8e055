/*
 * Fetches the current time as a String from the root path of this service's base URL.
 */
package app.android.conquis.service;

import retrofit2.Call;
import retrofit2.http.GET;

public interface TimeService {

    @GET("/")
    Call<String> getCurrentTime();
}
