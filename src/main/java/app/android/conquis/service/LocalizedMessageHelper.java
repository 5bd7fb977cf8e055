package app.android.conquis.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * Reads the message out of a server's error body: "langs" in the device's language (Basque or
 * else Spanish), "errorea.mezua", "mezua" or "msg", in that order.
 */
public class LocalizedMessageHelper {

    private static final String GENERIC_MESSAGE = "Errore bat gertatu da. Saiatu berriro geroago.";

    public static String getErrorMessage(ResponseBody errorBody) {
        try {
            JsonObject error = JsonParser.parseString(errorBody.string()).getAsJsonObject();
            if (error.has("langs") && error.get("langs").isJsonObject()) {
                String lang = Locale.getDefault().getLanguage().equals("eu") ? "eu" : "es";
                return error.getAsJsonObject("langs").get(lang).getAsString();
            }
            if (error.has("errorea") && error.get("errorea").isJsonObject()) {
                error = error.getAsJsonObject("errorea");
            }
            for (String key : new String[]{"mezua", "msg"}) {
                JsonElement message = error.get(key);
                if (message != null && message.isJsonPrimitive()) {
                    return message.getAsString();
                }
            }
        } catch (Exception e) {
            // An empty, unreadable or unexpected body falls back to the generic message.
        }
        return GENERIC_MESSAGE;
    }
}
