/*
 * Parcelable snapshot of an Android Address. It keeps the country, a best-effort locality, postal
 * and admin data, the locale's display name and every address line. The Address constructor fills
 * locality through a chain of fallbacks. writeToParcel and the Parcel constructor copy the fields
 * in one fixed order. The empty constructor leaves every string null and addressParts an empty
 * list.
 */
package com.draverex.lapptimeapp.model;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class GeoAddress implements Parcelable {
    public String country;
    public String countryCode;
    public String locality;
    public String postalCode;
    public String adminArea;
    public String featureName;
    public String premises;
    public String locale;

    public ArrayList<String> addressParts = new ArrayList<>();

    public GeoAddress() {
    }

    /**
     * addr must be non-null, because its getters are called without checks.
     */
    public GeoAddress(Address addr) {
        country = addr.getCountryName();
        countryCode = addr.getCountryCode();
        locality = addr.getLocality();
        // Each fallback runs only while locality is still null or empty. The first non-empty value
        // wins, in this order: locality, sub-locality, admin area, sub-admin area, second-to-last
        // address line, thoroughfare.
        if (TextUtils.isEmpty(locality)) {
            locality = addr.getSubLocality();
        }
        if (TextUtils.isEmpty(locality)) {
            locality = addr.getAdminArea();
        }
        if (TextUtils.isEmpty(locality)) {
            locality = addr.getSubAdminArea();
        }
        if (TextUtils.isEmpty(locality) && addr.getMaxAddressLineIndex() >= 1) {
            try {
                locality = addr.getAddressLine(addr.getMaxAddressLineIndex() - 1);
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(locality)) {
            locality = addr.getThoroughfare();
        }

        postalCode = addr.getPostalCode();
        adminArea = addr.getAdminArea();
        featureName = addr.getFeatureName();
        premises = addr.getPremises();
        // Stores a human-readable name such as "English (United States)", not a language tag.
        locale = addr.getLocale().getDisplayName();

        // The bound is inclusive, so a max index of 2 adds three lines. A max index of -1, meaning
        // no lines, leaves the list empty.
        for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
            addressParts.add(addr.getAddressLine(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in GeoAddress(Parcel).
        dest.writeString(this.country);
        dest.writeString(this.countryCode);
        dest.writeString(this.locality);
        dest.writeString(this.postalCode);
        dest.writeString(this.adminArea);
        dest.writeString(this.featureName);
        dest.writeString(this.premises);
        dest.writeString(this.locale);
        dest.writeStringList(this.addressParts);
    }

    protected GeoAddress(Parcel in) {
        this.country = in.readString();
        this.countryCode = in.readString();
        this.locality = in.readString();
        this.postalCode = in.readString();
        this.adminArea = in.readString();
        this.featureName = in.readString();
        this.premises = in.readString();
        this.locale = in.readString();
        // A null list written above is read back as null, replacing the empty default list.
        this.addressParts = in.createStringArrayList();
    }

    public static final Parcelable.Creator<GeoAddress> CREATOR = new Parcelable.Creator<GeoAddress>() {
        @Override
        public GeoAddress createFromParcel(Parcel source) {
            return new GeoAddress(source);
        }

        @Override
        public GeoAddress[] newArray(int size) {
            return new GeoAddress[size];
        }
    };
}
