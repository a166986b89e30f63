/*
 * Holds a latitude and longitude copied from a platform Location and makes them Parcelable, so
 * they can travel between components as a single value.
 */
package com.draverex.lapptimeapp.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position of the user. It is passed to services in intents and stored as JSON by UserSession.
 */
public class GeoLocation implements Parcelable {

    public double latitude;
    public double longitude;

    public GeoLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and the Parcel constructor reads them back in the same
        // order; changing only one side would swap the coordinates.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected GeoLocation(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Parcelable requires this static CREATOR; the system uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
        @Override
        public GeoLocation createFromParcel(Parcel source) {
            return new GeoLocation(source);
        }

        @Override
        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };
}
