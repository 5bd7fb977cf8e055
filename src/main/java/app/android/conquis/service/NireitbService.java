/*
 * Retrofit endpoints for user accounts: login with email and password or through Google or
 * Facebook, registration, password reset, profile data and photo, logout, validation mail, legal
 * policies, and contest answers. Calls that act on a logged-in user take the session token as an
 * Authorization header, while login, registration and lookups send only form fields, a body or a
 * query. Several endpoints return a raw Gson JsonObject instead of a typed response, so the caller
 * reads the fields by name.
 */
package app.android.conquis.service;

import app.android.conquis.content.ExistUserResponse;
import app.android.conquis.content.ForgotPasswordResponse;
import app.android.conquis.content.LoginResponse;
import app.android.conquis.content.PoliciesRequest;
import app.android.conquis.content.PolicyResponse;
import app.android.conquis.content.RegisterResponse;
import app.android.conquis.content.SetAnswersResponse;
import app.android.conquis.content.SubmitAnswer;
import app.android.conquis.content.ThirdPartyLoginRequest;
import app.android.conquis.content.ThirdPartyLoginResponse;
import app.android.conquis.content.UserDataResponse;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NireitbService {

    /**
     * Returns the raw JSON tree, so the caller must pick out the city data itself.
     */
    @GET("getCitiesAll/")
    Call<JsonObject> getCitiesAll();

    @GET("user/logout/")
    @Headers("Accept: application/json")
    Call<JsonObject> logout(@Header("Authorization") String token);

    /**
     * Sent as a form-encoded body with email, password and id_mnk fields, not as JSON.
     */
    @POST("user/login/")
    @FormUrlEncoded
    Call<LoginResponse> login(@Field("email") String email,
                              @Field("password") String password,
                              @Field("id_mnk") int idMnk);

    /**
     * The request object is serialized into a JSON body, unlike the form-encoded email login.
     */
    @POST("user/loginGoogle/")
    Call<ThirdPartyLoginResponse> loginGoogle(@Body ThirdPartyLoginRequest thirdPartyLogin);

    @POST("user/loginFacebook/")
    Call<ThirdPartyLoginResponse> loginFacebook(@Body ThirdPartyLoginRequest thirdPartyLogin);

    /**
     * The lang field is sent along with the email, and the response is typed as
     * ForgotPasswordResponse.
     */
    @POST("user/resetpassword/")
    @FormUrlEncoded
    Call<ForgotPasswordResponse> resetPassword(@Field("email") String email,
                                                              @Field("lang") String lang,
                                                              @Field("id_mnk") int idMnk);

    /**
     * Registration without a social account.
     */
    @POST("user/register/")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    Call<RegisterResponse> register(@Field("email") String email,
                      @Field("password") String password,
                      @Field("lang") String lang,
                      @Field("id_mnk") int idMnk,
                      @Field("birthday") String birthday,
                      @Field("province") String province,
                      @Field("city") String city);

    /**
     * Overload of register that posts to the same endpoint with an extra fb_uid field. It sends
     * every field the first register sends.
     */
    @POST("user/register/")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    Call<RegisterResponse> register(@Field("email") String email,
                      @Field("password") String password,
                      @Field("lang") String lang,
                      @Field("id_mnk") int idMnk,
                      @Field("birthday") String birthday,
                      @Field("province") String province,
                      @Field("city") String city,
                      @Field("fb_uid") String fbUid);

    @GET("user/data/")
    @Headers("Accept: application/json")
    Call<UserDataResponse> getData(@Header("Authorization") String token);

    /**
     * The caller builds the RequestBody itself, so its content type and format are set there
     * rather than by a converter.
     */
    @POST("user/updateData/")
    Call<JsonObject> updateData(@Header("Authorization") String token,
                                @Body RequestBody body);

    /**
     * Posts to the same updateData endpoint as a multipart request whose single part carries the
     * file.
     */
    @Multipart
    @POST("user/updateData/")
    @Headers("Accept: application/json")
    Call<JsonObject> uploadPhoto(@Header("Authorization") String token,
                         @Part MultipartBody.Part file);

    /**
     * The response type is Object, so the JSON is turned into generic maps and lists rather than a
     * model class. The token comes last in the parameters but is still sent as a header.
     */
    @GET("getAnswers/{id_mnk}/{contest_id}")
    Call<Object> getPhases(@Path("id_mnk") Integer id_mnk,
                           @Path("contest_id") Integer contest_id,
                           @Header("Authorization") String token);

    /**
     * All three ids fill the path, and the answer list is serialized as a JSON array body to match
     * the declared Content-Type.
     */
    @POST("setAnswers/{id_mnk}/{contest_id}/{phase_id}/")
    @Headers("Content-Type: application/json")
    Call<SetAnswersResponse> setAnswers(@Path("id_mnk") Integer id_mnk,
                                  @Path("contest_id") Integer contest_id,
                                  @Path("phase_id") Integer phase_id,
                                  @Header("Authorization") String token,
                                  @Body List<SubmitAnswer> answers);

    @GET("user/sendValidationMail/")
    Call<JsonObject> sendValidationMail(@Header("Authorization") String token);

    /**
     * The email is sent as a query parameter, and the result says whether an account exists.
     */
    @GET("user/existUser/")
    Call<ExistUserResponse> existUser(@Query("email") String email);

    /**
     * Form fields are named pass and idmnk, and the id is passed as a String here, unlike the int
     * id_mnk of the other calls.
     */
    @POST("user/komunitateautzi/")
    @Headers("Accept: application/json")
    @FormUrlEncoded
    Call<JsonObject> bajaKomunitatea(@Field("email") String email,
                                     @Field("pass") String password,
                                     @Field("lang") String lang,
                                     @Field("idmnk") String idmnk);

    /**
     * Needs no token; the policies are looked up only by id_mnk.
     */
    @GET("user/getLegalPolicies/{id_mnk}/")
    Call<List<PolicyResponse>> getLegalPolicies(@Path("id_mnk") int id_mnk);

    /**
     * Sends the user's policy choices as a JSON body, with id_mnk in the path and the token as a
     * header.
     */
    @POST("user/setUsersPolicyChecks/{id_mnk}/")
    @Headers("Accept: application/json")
    Call<JsonObject> setUsersPolicyChecks(@Header("Authorization") String token,
                                           @Body PoliciesRequest policiesChecks,
                                           @Path("id_mnk") int id_mnk);
}
