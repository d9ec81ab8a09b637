/*
 * Holds one country's display name, ISO code, dialing code and a drawable resource id, and carries
 * them between Android components as a Parcelable. CountrySelectionActivity returns one of these
 * in its result intent.
 */
package com.elvalio.itelmobiledialer.util;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable {
    public static final Parcelable.Creator<Country> CREATOR
            = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String name;
    public String isoCode;
    public String dialingCode;
    public int drawableId;

    /**
     * The code argument is stored as isoCode.
     */
    public Country(String name, String code, String dialingCode, int drawableId) {
        this.name = name;
        this.isoCode = code;
        this.dialingCode = dialingCode;
        this.drawableId = drawableId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: three strings, then an int.
     * Changing one order without the other gives each field another field's value.
     */
    public Country(Parcel in) {
        this.name = in.readString();
        this.isoCode = in.readString();
        this.dialingCode = in.readString();
        this.drawableId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(isoCode);
        dest.writeString(dialingCode);
        dest.writeInt(drawableId);
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "Name : " + name +
                "\nISO : " + isoCode +
                "\nDialing code : " + dialingCode +
                "\nDrawable Id : " + drawableId;
    }
}
