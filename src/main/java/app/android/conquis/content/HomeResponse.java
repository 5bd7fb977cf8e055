/*
 * Models a titled, typed content item read from JSON and passed between Android components as a
 * Parcelable. Gson fills the annotated fields, then LinkDeserializer reworks link: a JSON string
 * stays a String, and a JSON object becomes a Params stored in params. The parcel constructor and
 * writeToParcel must handle the same fields in the same order. Both decide which fields to include
 * from type, so a change to one must be mirrored in the other.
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

public class HomeResponse implements Parcelable{

    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("type")
    public TipoHome type;
    @SerializedName("image")
    public String image;
    @SerializedName("link")
    public Object link;
    @SerializedName("votable")
    public String votable;

    /**
     * Starts as a new Params instance, so the parcel code can read and write it without a null
     * check. LinkDeserializer replaces it only when link is a JSON object.
     */
    public Params params = new Params();

    /**
     * Not written to the parcel, so an item rebuilt from a parcel starts at false whatever it held
     * before.
     */
    public boolean isVisible = false;

    @SerializedName("window_pre")
    public String windowPre;

    @SerializedName("window_post")
    public String windowPost;

    public HomeResponse() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a mismatch shifts every
     * later read onto the wrong field.
     */
    protected HomeResponse(Parcel in) {
        title = in.readString();
        description = in.readString();
        int tmpType = in.readInt();
        // -1 stands for a null type; any other value is an ordinal. Reordering TipoHome constants
        // therefore changes what existing parcels decode to; for example, RANKING is ordinal 7.
        type = tmpType == -1 ? null : TipoHome.values()[tmpType];
        image = in.readString();
        votable = in.readString();
        // RANKING and DIRECTO items carry their link as Params. Every other type carries a single
        // string.
        if(type != TipoHome.RANKING && type != TipoHome.DIRECTO) {
            link = in.readString();
        }else{
            params.setId_mnk(in.readInt());
            params.setId_contest(in.readInt());
            params.setId_phase(in.readInt());
            params.setUrl(in.readString());
            params.setStart(in.readString());
            params.setEnd(in.readString());
        }
        // DIRECTO reads params and then both windows, while DIRECTO_PLAYLIST reads a link string
        // and then both windows.
        if(type == TipoHome.DIRECTO || type == TipoHome.DIRECTO_PLAYLIST) {
            windowPre = in.readString();
            windowPost = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // A null type writes -1. Because null is neither RANKING nor DIRECTO, it then takes the
        // link-string branch, which the reader also takes for a null type.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(image);
        dest.writeString(votable);
        if(type != TipoHome.RANKING && type != TipoHome.DIRECTO) {
            // Only a string survives the parcel: a non-string link is written as its toString()
            // text and comes back as a String.
            dest.writeString(link == null ? null : link.toString());
        }else{
            dest.writeInt(params.getId_mnk());
            dest.writeInt(params.getId_contest());
            dest.writeInt(params.getId_phase());
            dest.writeString(params.getUrl());
            dest.writeString(params.getStart());
            dest.writeString(params.getEnd());
        }
        // Must keep the same condition as the reading constructor, or the two window strings are
        // written but never read, or read when absent.
        if(type == TipoHome.DIRECTO || type == TipoHome.DIRECTO_PLAYLIST) {
            dest.writeString(windowPre);
            dest.writeString(windowPost);
        }
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this; Android uses it to rebuild single items and arrays of them from a
     * parcel.
     */
    public static final Creator<HomeResponse> CREATOR = new Creator<HomeResponse>() {
        @Override
        public HomeResponse createFromParcel(Parcel in) {
            return new HomeResponse(in);
        }

        @Override
        public HomeResponse[] newArray(int size) {
            return new HomeResponse[size];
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

    public TipoHome getType() {
        return type;
    }

    public void setType(TipoHome type) {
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

    public Params getParams() {
        return params;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * Gson adapter for HomeResponse. It first parses the whole object by default rules and then
     * reworks only the link value.
     */
    public static class LinkDeserializer implements JsonDeserializer<HomeResponse> {
        public HomeResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A new Gson has no custom adapters, so this call uses the default field mapping
            // rather than coming back into this deserializer.
            HomeResponse response = new Gson().fromJson(json, HomeResponse.class);
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("link")) {
                JsonElement elem = jsonObject.get("link");
                // An absent or JSON-null link leaves link and params as the default parse left
                // them.
                if (elem != null && !elem.isJsonNull()) {
                    // A primitive link is kept as text, so a number such as 12 becomes the String
                    // "12".
                    if(elem.isJsonPrimitive()) {
                        response.setLink(elem.getAsString());
                    }else{
                        Params params = new Params();
                        // Matches type "Directo" in any case. Other object links, including
                        // "DirectoPlaylist" and "Ranking", are read as three ids. Example:
                        // {"type":"Ranking","link":{"id_mnk":1,"id_contest":2,"id_fase":3}} gives
                        // id_mnk 1, id_contest 2 and id_phase 3.
                        if(jsonObject.get("type").getAsString().equalsIgnoreCase("Directo")) {
                            params.setUrl(elem.getAsJsonObject().get("url").getAsString());
                            params.setStart(elem.getAsJsonObject().get("start").getAsString());
                            params.setEnd(elem.getAsJsonObject().get("end").getAsString());
                        }else{
                            params.setId_mnk(elem.getAsJsonObject().get("id_mnk").getAsInt());
                            params.setId_contest(elem.getAsJsonObject().get("id_contest").getAsInt());
                            // The JSON key is id_fase, but the value is stored as the phase id.
                            params.setId_phase(elem.getAsJsonObject().get("id_fase").getAsInt());
                        }
                        response.setParams(params);
                    }
                }
            }
            return response;
        }
    }

    /**
     * JSON strings map to constants through SerializedName, and CONCURSO also accepts "Concurso".
     * Constant order doubles as the parcel encoding, so new constants belong at the end.
     */
    public enum TipoHome { @SerializedName("Vídeos") VIDEO,
                           @SerializedName("Login") LOGIN,
                           @SerializedName("Link Externo") LINK_EXTERNO,
                           @SerializedName(value = "Concursos", alternate = "Concurso") CONCURSO,
                           @SerializedName("Directo") DIRECTO,
                           @SerializedName("DirectoPlaylist") DIRECTO_PLAYLIST,
                           @SerializedName("Container") CONTAINER,
                           @SerializedName("Ranking") RANKING}
}
