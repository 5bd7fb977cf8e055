/*
 * Holds the sign-up answers passed between steps as an intent extra under "register_data". The
 * credentials step sets the email and password, the birth step sets the birth date, and province
 * and town are further fields carried in the same parcel.
 */
package app.android.conquis.nireitb;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterData implements Parcelable {
    public String email;
    public String password;
    public String birthdate;
    public String province;
    public String town;

    public RegisterData() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing either order on its
     * own would shift values into the wrong fields.
     */
    public RegisterData(Parcel in) {
        this.email = in.readString();
        this.password = in.readString();
        this.birthdate = in.readString();
        this.province = in.readString();
        this.town = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(birthdate);
        dest.writeString(province);
        dest.writeString(town);
    }

    /**
     * getParcelableExtra uses this creator to rebuild the object from the parcel in each step.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RegisterData createFromParcel(Parcel in) {
            return new RegisterData(in);
        }

        public RegisterData[] newArray(int size) {
            return new RegisterData[size];
        }
    };
}
