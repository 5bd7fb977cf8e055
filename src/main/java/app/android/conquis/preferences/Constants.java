/*
 * Holds shared constants used across the app. These cover base URLs for remote services, broadcast
 * action names for new messages, and string identifiers for choice, free-text and reaction styles.
 * They also include a video seek step and request codes for camera and image picking.
 */
package app.android.conquis.preferences;

public class Constants {

    public static final String CONQUIS_URL = "https://api.broadcaster.example/android_app/";
    public static final String AKAMAI_TIME_URL = "https://time.akamai.com/";

    public static final String ERABILTZAILEAK_URL = "https://users.broadcaster.example/app_multimedia/";
    public static final String CONTEST_DATA_URL = "https://users.broadcaster.example/api/user/";

    public static final String NEW_MESSAGE_ACTION = "fcm.ACTION.NEWMESSAGE";

    // FCM Broadcasters
    public static final String NEW_MESSAGE_NOTIFICATION = "app.android.conquis.NEW_MESSAGE_EVENT";

    public static final String MULTIPLE_CHOICE = "seleccion";
    public static final String FREE_TEXT = "texto_libre";
    public static final String SINGLE_CHOICE = "opcion";
    public static final String REACTION_STYLE = "reaccion";

    /**
     * 15000 ms means each jump moves the video by 15 seconds.
     */
    public static final long VIDEO_JUMP_MS = 15000;

    public static final String FIREBASE_FUNCTIONS_URL = " https://functions.broadcaster.example/";

    /**
     * The two request codes differ, 50 and 51, so a returned result can be matched to the camera
     * or the media image request.
     */
    public static final int CAMERA_PIC_REQUEST = 50;
    public static final int MEDIA_IMAGE_REQUEST_CODE = 51;
    public static final String IMAGE_AUTHORITY = "app.android.conquis.provider";

    public static final String SERVER_URL = "https://mam.broadcaster.example/mam/REST/ServiceMultiweb/";
}
