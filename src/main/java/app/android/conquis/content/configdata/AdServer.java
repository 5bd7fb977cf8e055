/*
 * Binds the "AdServer" object of info_general into one base URL string and six Integer ids, each
 * matched to its exact, case-sensitive JSON key. Gson writes the private fields directly by
 * reflection, so parsing never calls the setters; they only serve code that builds or edits an
 * instance by hand. Every id is a boxed Integer, so a key missing from the JSON leaves null rather
 * than 0.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdServer {

    /**
     * The key must match "smartAdserverBaseUrl" exactly. A key that differs only in case is
     * ignored as unknown, and this field stays null.
     */
    @Expose
    @SerializedName("smartAdserverBaseUrl")
    private String smartAdserverBaseUrl;
    /**
     * A missing or JSON-null id yields null here. Assigning getSmartAdserverSiteId() to an int
     * then throws NullPointerException, so check for null first.
     */
    @Expose
    @SerializedName("smartAdserverSiteId")
    private Integer smartAdserverSiteId;
    @Expose
    @SerializedName("smartAdserverPageId")
    private Integer smartAdserverPageId;
    @Expose
    @SerializedName("smartAdserverBannerFormatId")
    private Integer smartAdserverBannerFormatId;
    @Expose
    @SerializedName("smartAdserverInterstitialFormatId")
    private Integer smartAdserverInterstitialFormatId;
    @Expose
    @SerializedName("smartAdserverMpuFormatId")
    private Integer smartAdserverMpuFormatId;
    @Expose
    @SerializedName("smartAdserverVideoFormatId")
    private Integer smartAdserverVideoFormatId;

    public String getSmartAdserverBaseUrl() {
        return smartAdserverBaseUrl;
    }

    public void setSmartAdserverBaseUrl(String smartAdserverBaseUrl) {
        this.smartAdserverBaseUrl = smartAdserverBaseUrl;
    }

    public Integer getSmartAdserverSiteId() {
        return smartAdserverSiteId;
    }

    public void setSmartAdserverSiteId(Integer smartAdserverSiteId) {
        this.smartAdserverSiteId = smartAdserverSiteId;
    }

    public Integer getSmartAdserverPageId() {
        return smartAdserverPageId;
    }

    public void setSmartAdserverPageId(Integer smartAdserverPageId) {
        this.smartAdserverPageId = smartAdserverPageId;
    }

    public Integer getSmartAdserverBannerFormatId() {
        return smartAdserverBannerFormatId;
    }

    public void setSmartAdserverBannerFormatId(Integer smartAdserverBannerFormatId) {
        this.smartAdserverBannerFormatId = smartAdserverBannerFormatId;
    }

    public Integer getSmartAdserverInterstitialFormatId() {
        return smartAdserverInterstitialFormatId;
    }

    public void setSmartAdserverInterstitialFormatId(Integer smartAdserverInterstitialFormatId) {
        this.smartAdserverInterstitialFormatId = smartAdserverInterstitialFormatId;
    }

    public Integer getSmartAdserverMpuFormatId() {
        return smartAdserverMpuFormatId;
    }

    public void setSmartAdserverMpuFormatId(Integer smartAdserverMpuFormatId) {
        this.smartAdserverMpuFormatId = smartAdserverMpuFormatId;
    }

    public Integer getSmartAdserverVideoFormatId() {
        return smartAdserverVideoFormatId;
    }

    public void setSmartAdserverVideoFormatId(Integer smartAdserverVideoFormatId) {
        this.smartAdserverVideoFormatId = smartAdserverVideoFormatId;
    }

}
