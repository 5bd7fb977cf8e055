/*
 * Binds the "info_general" object and fans out into the nested groups that the rest of the
 * configuration hangs from. Ads settings arrive through publicidad and AdServer, the "marcadores"
 * object through Marcadores, and the string pairs through literalak. Two plain URL strings and the
 * "adingabea_linka" pair sit directly at this level. Gson matches fields by key name, not by
 * order, so the getters listed in a different order have no effect on parsing. Each getter returns
 * null when its key is absent.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoGeneral {

    @Expose
    @SerializedName("adingabea_linka")
    private AdingabeaLinka adingabeaLinka;
    /**
     * The key "pasahitza" maps to PasahitzaData here, while the same key inside Literalak maps to
     * Pasahitza. The class bound depends on which parent holds the key.
     */
    @Expose
    @SerializedName("pasahitza")
    private PasahitzaData pasahitza;
    @Expose
    @SerializedName("publicidad")
    private Publicidad publicidad;
    /**
     * Read as a bare string, with no es/eu pair. It stays null if "url_app_android_nahieran" is
     * missing.
     */
    @Expose
    @SerializedName("url_app_android_nahieran")
    private String urlAppAndroidNahieran;
    @Expose
    @SerializedName("url_app_ios_nahieran")
    private String urlAppIosNahieran;
    /**
     * The key "AdServer" is capitalized, unlike its snake_case neighbours. Gson requires the exact
     * case, so "adserver" in the JSON would leave this null.
     */
    @Expose
    @SerializedName("AdServer")
    private AdServer adServer;
    @Expose
    @SerializedName("promo_splash")
    private PromoSplash promoSplash;
    @Expose
    @SerializedName("marcadores")
    private Marcadores marcadores;
    @Expose
    @SerializedName("minikomunitatea")
    private Minikomunitatea minikomunitatea;
    /**
     * This is the entry into all es/eu string pairs except adingabea_linka. A typical read chains
     * getLiteralak().getLehiaketa() and further, with a null check at each step.
     */
    @Expose
    @SerializedName("literalak")
    private Literalak literalak;

    public Publicidad getPublicidad() {
        return publicidad;
    }

    public void setPublicidad(Publicidad publicidad) {
        this.publicidad = publicidad;
    }

    public AdServer getAdServer() {
        return adServer;
    }

    public void setAdServer(AdServer adServer) {
        this.adServer = adServer;
    }

    public String getUrlAppAndroidNahieran() {
        return urlAppAndroidNahieran;
    }

    public void setUrlAppAndroidNahieran(String urlAppAndroidNahieran) {
        this.urlAppAndroidNahieran = urlAppAndroidNahieran;
    }

    public String getUrlAppIosNahieran() {
        return urlAppIosNahieran;
    }

    public void setUrlAppIosNahieran(String urlAppIosNahieran) {
        this.urlAppIosNahieran = urlAppIosNahieran;
    }

    public PromoSplash getPromoSplash() {
        return promoSplash;
    }

    public void setPromoSplash(PromoSplash promoSplash) {
        this.promoSplash = promoSplash;
    }

    public Marcadores getMarcadores() {
        return marcadores;
    }

    public void setMarcadores(Marcadores marcadores) {
        this.marcadores = marcadores;
    }

    public Minikomunitatea getMinikomunitatea() {
        return minikomunitatea;
    }

    public void setMinikomunitatea(Minikomunitatea minikomunitatea) {
        this.minikomunitatea = minikomunitatea;
    }

    public Literalak getLiteralak() {
        return literalak;
    }

    public void setLiteralak(Literalak literalak) {
        this.literalak = literalak;
    }

    public AdingabeaLinka getAdingabeaLinka() {
        return adingabeaLinka;
    }

    public void setAdingabeaLinka(AdingabeaLinka adingabeaLinka) {
        this.adingabeaLinka = adingabeaLinka;
    }

    public PasahitzaData getPasahitza() {
        return pasahitza;
    }

    public void setPasahitza(PasahitzaData pasahitza) {
        this.pasahitza = pasahitza;
    }
}
