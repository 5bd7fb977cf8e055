/*
 * A featured item of one of seven types. LinkDeserializer builds it from JSON, and it travels
 * between components as a Parcelable. In the JSON, link may be a primitive or an object. The
 * deserializer stores a primitive as text in link. It turns an object into Params, holding url,
 * start and end for type "Directo", or three ids for any other type. The type is parcelled by
 * ordinal, with -1 standing for null.
 */
package app.android.conquis.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * The parcel layout depends on type. RANKING and DIRECTO write params; every other type writes
 * link as a string; DIRECTO and DIRECTO_PLAYLIST also write the two window strings.
 */
public class Highlight implements Parcelable {

    public enum TipoHighlight {
        @SerializedName("Video Link")
        VIDEO,
        @SerializedName("V\u00eddeos")
        VIDEO_PLAYLIST,
        @SerializedName("Link Externo")
        LINK_EXTERNO,
        @SerializedName("Imagen")
        IMAGEN,
        @SerializedName("DirectoPlaylist")
        DIRECTO_PLAYLIST,
        @SerializedName("Directo")
        DIRECTO,
        @SerializedName("Ranking")
        RANKING
    }

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("type")
    public TipoHighlight type;

    @SerializedName("image")
    public String image;

    /**
     * This field is declared as Object, so Gson fills it with a String, number, list or map to
     * match the JSON. After a parcel round trip, any type other than RANKING or DIRECTO holds a
     * String here.
     */
    @SerializedName("link")
    public Object link;

    public Params params;

    @SerializedName("window_pre")
    public String windowPre;

    @SerializedName("window_post")
    public String windowPost;

    /**
     * votable is parcelled for every type, right after image.
     */
    @SerializedName("votable")
    public String votable;

    public Highlight() {

    }

    public Highlight(Parcel in) {
        title = in.readString();
        description = in.readString();
        int ordinal = in.readInt();
        // -1 marks a null type. Any other value indexes values(), so it must come from the same
        // enum order.
        type = ordinal == -1 ? null : TipoHighlight.values()[ordinal];
        image = in.readString();
        votable = in.readString();
        // Must mirror writeToParcel. link comes back as a String, "" when it was null.
        // RANKING and DIRECTO instead read three ints and three strings into a new Params.
        if (this.type != TipoHighlight.RANKING && this.type != TipoHighlight.DIRECTO) {
            // A null type also takes this branch, because null equals neither RANKING nor DIRECTO.
            this.link = in.readString();
        } else {
            // For these two types, link is left null after reading, because only params were
            // written. A DIRECTO item built from JSON never had its ids set, so 0, 0 and 0 travel
            // along with url, start and end.
            this.params = new Params();
            this.params.setId_mnk(in.readInt());
            this.params.setId_contest(in.readInt());
            this.params.setId_phase(in.readInt());
            this.params.setUrl(in.readString());
            this.params.setStart(in.readString());
            this.params.setEnd(in.readString());
        }

        // The window strings are read only for DIRECTO and DIRECTO_PLAYLIST, matching the write
        // side.
        if (this.type == TipoHighlight.DIRECTO || this.type == TipoHighlight.DIRECTO_PLAYLIST) {
            this.windowPre = in.readString();
            this.windowPost = in.readString();
        }
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TipoHighlight getType() {
        return type;
    }

    public void setType(TipoHighlight type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Object getLink() {
        return link;
    }

    public void setLink(Object link) {
        this.link = link;
    }

    public String getVotable() {
        return votable;
    }

    public void setVotable(String votable) {
        this.votable = votable;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // For example, DIRECTO has ordinal 5, so 5 is written; a null type writes -1.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(image);
        dest.writeString(votable);
        // Types other than RANKING and DIRECTO keep only link's text.
        if (this.type != TipoHighlight.RANKING && this.type != TipoHighlight.DIRECTO) {
            if (this.link != null) {
                // An object link is flattened with toString, so a map stored by Gson arrives as
                // its text, not as a structure.
                dest.writeString(this.link.toString());
            } else {
                dest.writeString("");
            }
        } else {
            // For RANKING and DIRECTO, params must be non-null or these calls throw
            // NullPointerException.
            dest.writeInt(this.params.getId_mnk());
            dest.writeInt(this.params.getId_contest());
            dest.writeInt(this.params.getId_phase());
            dest.writeString(this.params.getUrl());
            dest.writeString(this.params.getStart());
            dest.writeString(this.params.getEnd());
        }
        if (this.type == TipoHighlight.DIRECTO || this.type == TipoHighlight.DIRECTO_PLAYLIST) {
            dest.writeString(this.windowPre);
            dest.writeString(this.windowPost);
        }
    }


    /**
     * Parses a Highlight and then revisits its link. A fresh Gson without this deserializer does
     * the plain parse, so the parse does not call back into this method for the same object.
     */
    public static class LinkDeserializer implements JsonDeserializer<Highlight> {
        @Override
        public Highlight deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Gson gson = new Gson();
            // The plain parse fills title, type, image and the other fields. link gets whatever
            // Gson makes of the raw value, which the steps below may replace.
            Highlight highlight = gson.fromJson(json, Highlight.class);
            Params params;
            JsonObject jsonObject = json.getAsJsonObject();

            // A missing link or a JSON null link keeps the parsed result, with params left null.
            if (jsonObject.has("link")){
                JsonElement link = jsonObject.get("link");
                if (link != null && !link.isJsonNull()){
                    // A non-primitive link becomes Params, and an array here throws
                    // IllegalStateException at getAsJsonObject. A primitive link is stored as its
                    // string form, so 42 becomes "42".
                    if (!link.isJsonPrimitive())
                    {
                        params = new Params();

                        // The match is case-insensitive on the raw type text, which must be
                        // present. "Directo" takes url, start and end. Every other type, including
                        // "DirectoPlaylist" and "Ranking", takes the three ids.
                        if(jsonObject.get("type").getAsString().equalsIgnoreCase("Directo")){
                            params.setUrl(link.getAsJsonObject().get("url").getAsString());
                            params.setStart(link.getAsJsonObject().get("start").getAsString());
                            params.setEnd(link.getAsJsonObject().get("end").getAsString());
                        }else{
                            params.setId_mnk(link.getAsJsonObject().get("id_mnk").getAsInt());
                            params.setId_contest(link.getAsJsonObject().get("id_contest").getAsInt());
                            // The JSON key id_fase fills the phase id.
                            params.setId_phase(link.getAsJsonObject().get("id_fase").getAsInt());
                        }

                        // link still holds the map Gson parsed from the object, alongside the new
                        // params.
                        highlight.setParams(params);
                    }
                    else highlight.setLink(link.getAsString());
                }
            }

            return highlight;
        }
    }
}
