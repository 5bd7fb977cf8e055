/*
 * Carries a user profile parsed by Gson from snake_case JSON keys, and lets it move between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * fields in the same sequence, five as ints and the rest as strings, and CREATOR rebuilds
 * instances through that constructor. Any field that is added, removed or reordered must change
 * both methods in the same way, or later values are read from the wrong positions. Numeric-looking
 * values such as id_lang or id_genre are strings here, while active, confiable, newsletter and
 * upload are ints.
 */
package app.android.conquis.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserDataResponse implements Parcelable {

    /**
     * id_user is an int, while the separate id key near the end is a string; both are parcelled.
     */
    @SerializedName("id_user")
    public int id_user;

    @SerializedName("name")
    public String name;

    @SerializedName("surnames")
    public String surnames;

    @SerializedName("dni")
    public String dni;

    @SerializedName("address")
    public String address;

    @SerializedName("phone")
    public String phone;

    @SerializedName("mobile_phone")
    public String mobile_phone;

    @SerializedName("city")
    public String city;

    @SerializedName("postal_code")
    public String postal_code;

    @SerializedName("province")
    public String province;

    @SerializedName("country")
    public String country;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("birthplace")
    public String birthplace;

    @SerializedName("basque_family")
    public String basque_family;

    @SerializedName("euskara")
    public String euskara;

    @SerializedName("responsible_name")
    public String responsible_name;

    @SerializedName("professional_experience")
    public String professional_experience;

    @SerializedName("european_youth_card")
    public String european_youth_card;

    @SerializedName("passport")
    public String passport;

    @SerializedName("id_lang")
    public String id_lang;

    @SerializedName("studies")
    public String studies;

    @SerializedName("profession")
    public String profession;

    @SerializedName("hobbies")
    public String hobbies;

    @SerializedName("id_genre")
    public String id_genre;

    @SerializedName("id_civil_status")
    public String id_civil_status;

    @SerializedName("email")
    public String email;

    @SerializedName("username")
    public String username;

    /**
     * active, confiable, newsletter and upload are primitive ints, so a key missing from the JSON
     * leaves 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("active")
    public int active;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("bio")
    public String bio;

    @SerializedName("web")
    public String web;

    @SerializedName("instagram_url")
    public String instagram_url;

    @SerializedName("facebook_url")
    public String facebook_url;

    @SerializedName("fb_uid")
    public String fb_uid;

    @SerializedName("google_uid")
    public String google_uid;

    @SerializedName("confiable")
    public int confiable;

    @SerializedName("newsletter")
    public int newsletter;

    @SerializedName("upload")
    public int upload;

    @SerializedName("alias")
    public String alias;

    @SerializedName("id")
    public String id;

    /**
     * No-argument constructor for building an empty instance, as Gson can; fields stay null or 0
     * until they are set.
     */
    public UserDataResponse() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; a Parcel carries no field
     * names, so position alone decides which value lands in which field.
     */
    public UserDataResponse(Parcel in) {

        // The first value is the int id_user; reading it any other way would misalign every later
        // read.
        id_user = in.readInt();
        name = in.readString();
        surnames = in.readString();
        dni = in.readString();
        address = in.readString();
        phone = in.readString();
        mobile_phone = in.readString();
        city = in.readString();
        postal_code = in.readString();
        province = in.readString();
        country = in.readString();
        birthday = in.readString();
        birthplace = in.readString();
        basque_family = in.readString();
        euskara = in.readString();
        responsible_name = in.readString();
        professional_experience = in.readString();
        european_youth_card = in.readString();
        passport = in.readString();
        id_lang = in.readString();
        studies = in.readString();
        profession = in.readString();
        hobbies = in.readString();
        id_genre = in.readString();
        id_civil_status = in.readString();
        email = in.readString();
        username = in.readString();
        // active is read with readInt between username and avatar, matching the write side.
        active = in.readInt();
        avatar = in.readString();
        bio = in.readString();
        web = in.readString();
        instagram_url = in.readString();
        facebook_url = in.readString();
        fb_uid = in.readString();
        google_uid = in.readString();
        // These three consecutive ints match the writeInt calls for confiable, newsletter and
        // upload, in that order.
        confiable = in.readInt();
        newsletter = in.readInt();
        upload = in.readInt();
        alias = in.readString();
        id = in.readString();
    }

    /**
     * Raw Creator: Android calls createFromParcel to rebuild one object, and newArray to allocate
     * arrays when unparcelling collections.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UserDataResponse createFromParcel(Parcel in) {
            return new UserDataResponse(in);
        }

        public UserDataResponse[] newArray(int size) {
            return new UserDataResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id_user);
        dest.writeString(name);
        dest.writeString(surnames);
        dest.writeString(dni);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(mobile_phone);
        dest.writeString(city);
        dest.writeString(postal_code);
        dest.writeString(province);
        dest.writeString(country);
        dest.writeString(birthday);
        dest.writeString(birthplace);
        dest.writeString(basque_family);
        dest.writeString(euskara);
        dest.writeString(responsible_name);
        dest.writeString(professional_experience);
        dest.writeString(european_youth_card);
        dest.writeString(passport);
        dest.writeString(id_lang);
        dest.writeString(studies);
        dest.writeString(profession);
        dest.writeString(hobbies);
        dest.writeString(id_genre);
        dest.writeString(id_civil_status);
        dest.writeString(email);
        dest.writeString(username);
        dest.writeInt(active);
        dest.writeString(avatar);
        dest.writeString(bio);
        dest.writeString(web);
        dest.writeString(instagram_url);
        dest.writeString(facebook_url);
        dest.writeString(fb_uid);
        dest.writeString(google_uid);
        dest.writeInt(confiable);
        dest.writeInt(newsletter);
        dest.writeInt(upload);
        dest.writeString(alias);
        dest.writeString(id);
    }
}
