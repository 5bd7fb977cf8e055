/*
 * Request body with a contest id and an integer status, set once through the constructor.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class SetUserDataTransferRequest {

    @SerializedName("id_contest")
    private int contestId;
    @SerializedName("status")
    private int status;

    /**
     * Gson writes both private fields under the keys id_contest and status.
     */
    public SetUserDataTransferRequest(int contestId, int status) {
        this.contestId = contestId;
        this.status = status;
    }
}
