package app.android.conquis.service;

import android.os.Handler;
import android.os.Looper;

import app.android.conquis.content.Highlight;
import app.android.conquis.content.HomeResponse;
import app.android.conquis.preferences.Constants;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services on the base URLs of Constants. The system property
 * "conquis.server" (e.g. http://127.0.0.1:8080), when set, replaces the scheme, host and port of
 * every base URL and keeps its path.
 */
public class ServiceFactory {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(HomeResponse.class, new HomeResponse.LinkDeserializer())
            .registerTypeAdapter(Highlight.class, new Highlight.LinkDeserializer())
            .create();

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Callbacks run on the main thread, as on a phone; Retrofit only picks that by itself when it
     * runs on Dalvik.
     */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    public static ConquisService getConquisService() {
        return create(Constants.CONQUIS_URL, ConquisService.class);
    }

    public static NireitbService getNireitbService() {
        return create(Constants.ERABILTZAILEAK_URL, NireitbService.class);
    }

    public static TimeService getTimeService() {
        return create(Constants.AKAMAI_TIME_URL, TimeService.class);
    }

    public static VideoService getVideoService() {
        return create(Constants.SERVER_URL, VideoService.class);
    }

    public static ContestDataService getDataContestService() {
        return create(Constants.CONTEST_DATA_URL, ContestDataService.class);
    }

    public static CloudFunctionsService getCloudFunctionsService() {
        return create(Constants.FIREBASE_FUNCTIONS_URL, CloudFunctionsService.class);
    }

    /**
     * The base URL with the scheme, host and port of the "conquis.server" setting, when it is set.
     */
    public static String baseUrl(String url) {
        HttpUrl base = HttpUrl.get(url.trim());
        String server = System.getProperty("conquis.server");
        if (server == null) {
            return base.toString();
        }
        HttpUrl target = HttpUrl.get(server);
        return base.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    private static <T> T create(String url, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(url))
                .client(CLIENT)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
