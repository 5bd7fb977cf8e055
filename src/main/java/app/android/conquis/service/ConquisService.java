/*
 * Retrofit endpoints for the app configuration, highlighted items, home and sub-home module lists,
 * a user's ranking in a contest phase, and legal policies. Each method returns a Call that the
 * caller must execute or enqueue.
 */
package app.android.conquis.service;

import app.android.conquis.content.Highlight;
import app.android.conquis.content.HomeResponse;
import app.android.conquis.content.NireEitbPolicy;
import app.android.conquis.content.RankingUser;
import app.android.conquis.content.configdata.ConfigResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConquisService {

    @GET("getConfig/APPCONQUIS")
    Call<ConfigResponse> getConfig();

    @GET("getHighlighted/{id_web_code}")
    Call<List<Highlight>> getDestacados(@Path("id_web_code") Integer id_web_code);

    @GET("getHome/{id_web_code}")
    Call<List<HomeResponse>> getHome(@Path("id_web_code") Integer id_web_code);

    /**
     * Returns the same HomeResponse list shape as getHome, for the container given by link.
     */
    @GET("getModulosContainer/{link}")
    Call<List<HomeResponse>> getSubhome(@Path("link") Integer link);

    /**
     * The three path values are substituted in order into the URL, and the template's trailing "/
     * " segment is kept as written.
     */
    @GET("getUserRanking/{ID_MNK}/{ID_CONTEST}/{ID_PHASE}/ ")
    Call<List<RankingUser>> getUserRanking(@Path("ID_MNK") String userID, @Path("ID_CONTEST") String contestID, @Path("ID_PHASE") String phaseID);

    @GET("user/getLegalPolicies/{ID_MNK}/")
    Call<List<NireEitbPolicy>> getPolicies(@Path("ID_MNK") String userIdMnk);
}
