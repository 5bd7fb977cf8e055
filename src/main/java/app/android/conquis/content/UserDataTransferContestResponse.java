/*
 * Wraps a JSON reply holding a success flag, a DataTransferContent under "data" and an
 * AlreadyAcceptedMessage under "lang", exposed through read-only getters.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDataTransferContestResponse implements Serializable {

    /**
     * Without an annotation, Gson matches the key "success" by field name; if that key is absent,
     * the field stays false.
     */
    private boolean success;

    @SerializedName("data")
    private DataTransferContent data;

    @SerializedName("lang")
    private AlreadyAcceptedMessage alreadyAcceptedMessage;

    public boolean isSuccess() {
        return this.success;
    }

    public DataTransferContent getData() {
        return data;
    }

    public AlreadyAcceptedMessage getAlreadyAcceptedMessage() {
        return alreadyAcceptedMessage;
    }
}
