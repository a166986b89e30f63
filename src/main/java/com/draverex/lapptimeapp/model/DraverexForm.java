/*
 * Holds the values a user picks for a draverex, with static helpers that turn earlier values into
 * spinner positions. The form is passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor copy the fields one after another with no names attached, so the two
 * must keep the same order and the same set of fields.
 */
package com.draverex.lapptimeapp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.draverex.lapptimeapp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Parcelable form. Unlike Draverex, minAge and range are strings here, and countryCode is
 * serialised by Gson under the name "country".
 */
public class DraverexForm implements Parcelable {
    public boolean isGroup;
    public File image;
    public ArrayList<String> friends;
    public String temptedBy;
    public int temptedByPosition;
    public String lookingFor;
    public String partyType;
    public String minAge;
    public String range;

    public String city;
    @SerializedName("country")
    public String countryCode;
    public double lat, lng;

    public static int LOOKING_FOR_MALE = 1;
    public static int LOOKING_FOR_FEMALE = 2;
    public static int LOOKING_FOR_BOTH = 3;

    public DraverexForm() {
    }

    /**
     * Returns an index into R.array.arr_gender_values. With a previous draverex, it is the
     * position matching its lookingFor (ignoring case), else 0. With no previous draverex, it is 1
     * for a "female" user and 0 otherwise, so userProfile must then be non-null.
     */
    public static int getGenderIndex(UserProfile userProfile, Draverex prevValues, Context ctx) {
        int idx = 0;
        String[] arr = ctx.getResources().getStringArray(R.array.arr_gender_values);

        if (prevValues != null) {
            for (int i = 0; i < arr.length; i++) {

                if (arr[i].equalsIgnoreCase(prevValues.lookingFor)) {
                    idx = i;
                    break;
                }
            }
        } else {
            if ("female".equalsIgnoreCase(userProfile.gender)) {
                idx = 1;
            }
        }

        return idx;
    }


    /**
     * Returns 1 for a group form and 0 otherwise, so prevValues must be non-null. Unlike the other
     * index helpers, this one takes a DraverexForm rather than a Draverex.
     */
    public static int getPartyTypeIndex(DraverexForm prevValues) {
        int idx = 0;
        if (prevValues.isGroup) {
            idx = 1;
        } else {
            idx = 0;
        }
        return idx;
    }

    /**
     * Matches minAge as text against arr_min_age_values, so minAge 21 matches "21". No match gives
     * 0, and no previous draverex gives 1.
     */
    public static int getMinAgeIndex(Draverex prevValues, Context ctx) {
        if (prevValues != null) {

            String[] ages = ctx.getResources().getStringArray(R.array.arr_min_age_values);
            for (int i = 0; i < ages.length; i++) {

                if (ages[i].equalsIgnoreCase(prevValues.minAge + "")) {
                    return i;
                }
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Always position 1, whatever range an earlier draverex used.
     */
    public static int getRangeIndex() {
        return 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in DraverexForm(Parcel) exactly. A field
        // added in one place but not the other shifts every later read.
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        // File is Serializable, so the image travels as its path, and a null image is read back as
        // null.
        dest.writeSerializable(this.image);
        // A null friends list is written as null, and createStringArrayList then gives back null.
        dest.writeStringList(this.friends);
        dest.writeString(this.temptedBy);
        dest.writeInt(this.temptedByPosition);
        dest.writeString(this.lookingFor);
        dest.writeString(this.partyType);
        dest.writeString(this.minAge);
        dest.writeString(this.range);
        dest.writeString(this.city);
        dest.writeString(this.countryCode);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
    }

    protected DraverexForm(Parcel in) {
        // Reads back the single byte written for isGroup; any non-zero value means true.
        this.isGroup = in.readByte() != 0;
        this.image = (File) in.readSerializable();
        this.friends = in.createStringArrayList();
        this.temptedBy = in.readString();
        this.temptedByPosition = in.readInt();
        this.lookingFor = in.readString();
        this.partyType = in.readString();
        this.minAge = in.readString();
        this.range = in.readString();
        this.city = in.readString();
        this.countryCode = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild the form from a
     * Parcel.
     */
    public static final Parcelable.Creator<DraverexForm> CREATOR = new Parcelable.Creator<DraverexForm>() {
        @Override
        public DraverexForm createFromParcel(Parcel source) {
            return new DraverexForm(source);
        }

        @Override
        public DraverexForm[] newArray(int size) {
            // The Parcelable contract needs this to create typed arrays of the form.
            return new DraverexForm[size];
        }
    };

}
