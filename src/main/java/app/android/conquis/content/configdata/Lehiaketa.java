/*
 * Binds the "lehiaketa" object of Literalak into seven children. Six are flat es/eu string pairs,
 * each its own class with identical shape, so a new variant key needs its own class plus a field
 * here. The seventh, parte_hartu, nests two more pairs. Every getter returns null when its key is
 * missing. That holds at each level of the chain, which is the main null-handling burden for
 * callers.
 */
package app.android.conquis.content.configdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lehiaketa {

    @Expose
    @SerializedName("logeatu_barik")
    private LogeatuBarik logeatuBarik;
    /**
     * This pair and the next, together with the two aktibatuta pairs, differ only by key. Swapping
     * two classes would still compile, but would bind the wrong strings.
     */
    @Expose
    @SerializedName("kadukatuta_ez_partu_hartu")
    private KadukatutaEzPartuHartu kadukatutaEzPartuHartu;
    @Expose
    @SerializedName("kadukatuta_partu_hartu")
    private KadukatutaPartuHartu kadukatutaPartuHartu;
    @Expose
    @SerializedName("aktibatuta_ez_partu_hartu")
    private AktibatutaEzPartuHartu aktibatutaEzPartuHartu;
    @Expose
    @SerializedName("aktibatuta_partu_hartu")
    private AktibatutaPartuHartu aktibatutaPartuHartu;
    @Expose
    @SerializedName("aktibatzeko")
    private Aktibatzeko aktibatzeko;
    /**
     * Unlike its six siblings, this is not a string pair itself but wraps two: izenburua and
     * parte_hartu_desc. A full read such as
     * getCodeConfig().getInfoGeneral().getLiteralak().getLehiaketa().getParteHartu().getIzenburua().getEs()
     * makes seven calls, and any of the first six can return null.
     */
    @Expose
    @SerializedName("parte_hartu")
    private ParteHartu parteHartu;

    public LogeatuBarik getLogeatuBarik() {
        return logeatuBarik;
    }

    public void setLogeatuBarik(LogeatuBarik logeatuBarik) {
        this.logeatuBarik = logeatuBarik;
    }

    public KadukatutaEzPartuHartu getKadukatutaEzPartuHartu() {
        return kadukatutaEzPartuHartu;
    }

    public void setKadukatutaEzPartuHartu(KadukatutaEzPartuHartu kadukatutaEzPartuHartu) {
        this.kadukatutaEzPartuHartu = kadukatutaEzPartuHartu;
    }

    public KadukatutaPartuHartu getKadukatutaPartuHartu() {
        return kadukatutaPartuHartu;
    }

    public void setKadukatutaPartuHartu(KadukatutaPartuHartu kadukatutaPartuHartu) {
        this.kadukatutaPartuHartu = kadukatutaPartuHartu;
    }

    public AktibatutaEzPartuHartu getAktibatutaEzPartuHartu() {
        return aktibatutaEzPartuHartu;
    }

    public void setAktibatutaEzPartuHartu(AktibatutaEzPartuHartu aktibatutaEzPartuHartu) {
        this.aktibatutaEzPartuHartu = aktibatutaEzPartuHartu;
    }

    public AktibatutaPartuHartu getAktibatutaPartuHartu() {
        return aktibatutaPartuHartu;
    }

    public void setAktibatutaPartuHartu(AktibatutaPartuHartu aktibatutaPartuHartu) {
        this.aktibatutaPartuHartu = aktibatutaPartuHartu;
    }

    public Aktibatzeko getAktibatzeko() {
        return aktibatzeko;
    }

    public void setAktibatzeko(Aktibatzeko aktibatzeko) {
        this.aktibatzeko = aktibatzeko;
    }

    public ParteHartu getParteHartu() {
        return parteHartu;
    }

    public void setParteHartu(ParteHartu parteHartu) {
        this.parteHartu = parteHartu;
    }
}
