/*
 * Mutable holder that pairs a web media id with four integer reaction values. Each value has its
 * own getter and setter, and no value is checked or limited.
 */
package app.android.conquis.utils;

public class LikesContainer {
    private int idWebMedia;
    private int reaction1;
    private int reaction2;
    private int reaction3;
    private int reaction4;

    /**
     * Arguments map to fields in the order given. They are all ints, so passing two reactions in
     * swapped order compiles and goes unnoticed.
     */
    public LikesContainer(int idWebMedia, int reaction1, int reaction2, int reaction3, int reaction4) {
        this.idWebMedia = idWebMedia;
        this.reaction1 = reaction1;
        this.reaction2 = reaction2;
        this.reaction3 = reaction3;
        this.reaction4 = reaction4;
    }

    public int getIdWebMedia() {
        return idWebMedia;
    }

    public void setIdWebMedia(int idWebMedia) {
        this.idWebMedia = idWebMedia;
    }

    public int getReaction1() {
        return reaction1;
    }

    public void setReaction1(int reaction1) {
        this.reaction1 = reaction1;
    }

    public int getReaction2() {
        return reaction2;
    }

    public void setReaction2(int reaction2) {
        this.reaction2 = reaction2;
    }

    public int getReaction3() {
        return reaction3;
    }

    public void setReaction3(int reaction3) {
        this.reaction3 = reaction3;
    }

    public int getReaction4() {
        return reaction4;
    }

    public void setReaction4(int reaction4) {
        this.reaction4 = reaction4;
    }
}
