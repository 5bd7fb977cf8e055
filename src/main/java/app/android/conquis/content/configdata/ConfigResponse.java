/*
 * Root of the configuration tree, bound from the uppercase keys "CODE_CONFIG", "ID_WEB_CODE" and
 * "ID_WEB_DESTINATION". Every other value is reached through getCodeConfig(), then
 * getInfoGeneral() and onward, and any level can be null.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @Expose
    @SerializedName("CODE_CONFIG")
    private CodeConfig codeConfig;
    /**
     * Boxed like ID_WEB_DESTINATION, so a missing key gives null. Unboxing that null into an int
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("ID_WEB_CODE")
    private Integer idWebCode;
    @Expose
    @SerializedName("ID_WEB_DESTINATION")
    private Integer idWebDestination;

    public Integer getIdWebDestination() {
        return idWebDestination;
    }

    public void setIdWebDestination(Integer idWebDestination) {
        this.idWebDestination = idWebDestination;
    }

    public Integer getIdWebCode() {
        return idWebCode;
    }

    public void setIdWebCode(Integer idWebCode) {
        this.idWebCode = idWebCode;
    }

    public CodeConfig getCodeConfig() {
        return codeConfig;
    }

    public void setCodeConfig(CodeConfig codeConfig) {
        this.codeConfig = codeConfig;
    }

}
