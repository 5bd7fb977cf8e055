package app.android.conquis.content;

/**
 * The parameters of an object link: the url, start and end of a "Directo" entry, or the community,
 * contest and phase of a "Ranking" entry. The LinkDeserializers fill it from the link object.
 */
public class Params {

    private int id_mnk;
    private int id_contest;
    private int id_phase;
    private String url;
    private String start;
    private String end;

    public Params() {
    }

    public int getId_mnk() {
        return id_mnk;
    }

    public void setId_mnk(int id_mnk) {
        this.id_mnk = id_mnk;
    }

    public int getId_contest() {
        return id_contest;
    }

    public void setId_contest(int id_contest) {
        this.id_contest = id_contest;
    }

    public int getId_phase() {
        return id_phase;
    }

    public void setId_phase(int id_phase) {
        this.id_phase = id_phase;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
