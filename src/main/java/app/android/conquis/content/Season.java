/*
 * Gson model of a season with an id, a name and a sort order. Its natural order puts a higher
 * orden first.
 */
package app.android.conquis.content;

import com.google.gson.annotations.SerializedName;

public class Season implements Comparable<Season>{

    @SerializedName("ID")
    public String id;
    @SerializedName("NAME")
    public String name;
    @SerializedName("ORDEN")
    public int orden;

    @Override
    public int compareTo(Season o) {
        // Compares the other season's orden to this one's, reversing the order. Example: orden 3
        // against orden 1 gives Integer.compare(1, 3) = -1, so the season with 3 sorts first.
        // Integer.compare avoids the overflow that subtraction could hit.
        return Integer.compare(o.orden, this.orden);
    }

    @Override
    public String toString() {
        // Returns name, which may be null if the JSON lacked NAME.
        return name;
    }

}
