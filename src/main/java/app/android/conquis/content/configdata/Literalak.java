/*
 * Binds the "literalak" object of info_general. It groups the string pairs whose values are split
 * under "es" and "eu" keys. Seven of its eight children are flat pairs read with one more getter,
 * while lehiaketa opens a further tree of pairs. Gson sets all fields by reflection and leaves
 * null for any missing key, so each getter result should be null-checked before getEs() or
 * getEu().
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Literalak {

    @Expose
    @SerializedName("partekatu_lehiaketa")
    private PartekatuLehiaketa partekatuLehiaketa;
    @Expose
    @SerializedName("jakinarazpenak")
    private Jakinarazpenak jakinarazpenak;
    @Expose
    @SerializedName("adingabea")
    private Adingabea adingabea;
    @Expose
    @SerializedName("partekatu_bideoa")
    private PartekatuBideoa partekatuBideoa;
    /**
     * Typed Pasahitza, the flat es/eu class, whereas InfoGeneral binds its own "pasahitza" key to
     * PasahitzaData. Changing either type affects only that parent.
     */
    @Expose
    @SerializedName("pasahitza")
    private Pasahitza pasahitza;
    @Expose
    @SerializedName("adina")
    private Adina adina;
    @Expose
    @SerializedName("elkarbanatu")
    private Elkarbanatu elkarbanatu;
    /**
     * The only child that is not a flat pair. Its strings sit two or three getters deeper, behind
     * Lehiaketa and possibly ParteHartu.
     */
    @Expose
    @SerializedName("lehiaketa")
    private Lehiaketa lehiaketa;

    /**
     * The getter order differs from the field order. Gson binds by key name, so reordering members
     * has no effect on parsing.
     */
    public PartekatuBideoa getPartekatuBideoa() {
        return partekatuBideoa;
    }

    public void setPartekatuBideoa(PartekatuBideoa partekatuBideoa) {
        this.partekatuBideoa = partekatuBideoa;
    }

    public PartekatuLehiaketa getPartekatuLehiaketa() {
        return partekatuLehiaketa;
    }

    public void setPartekatuLehiaketa(PartekatuLehiaketa partekatuLehiaketa) {
        this.partekatuLehiaketa = partekatuLehiaketa;
    }

    public Adina getAdina() {
        return adina;
    }

    public void setAdina(Adina adina) {
        this.adina = adina;
    }

    public Pasahitza getPasahitza() {
        return pasahitza;
    }

    public void setPasahitza(Pasahitza pasahitza) {
        this.pasahitza = pasahitza;
    }

    public Adingabea getAdingabea() {
        return adingabea;
    }

    public void setAdingabea(Adingabea adingabea) {
        this.adingabea = adingabea;
    }

    public Jakinarazpenak getJakinarazpenak() {
        return jakinarazpenak;
    }

    public void setJakinarazpenak(Jakinarazpenak jakinarazpenak) {
        this.jakinarazpenak = jakinarazpenak;
    }

    public Elkarbanatu getElkarbanatu() {
        return elkarbanatu;
    }

    public void setElkarbanatu(Elkarbanatu elkarbanatu) {
        this.elkarbanatu = elkarbanatu;
    }

    public Lehiaketa getLehiaketa() {
        return lehiaketa;
    }

    public void setLehiaketa(Lehiaketa lehiaketa) {
        this.lehiaketa = lehiaketa;
    }
}
