/*
 * Rebuilds RegistrationForm objects from a Parcel for its CREATOR field through the protected
 * Parcel constructor, and allocates typed arrays of the requested size.
 */
package com.draverex.lapptimeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistrationFormCreator implements Parcelable.Creator<RegistrationForm> {
    @Override
    public RegistrationForm createFromParcel(Parcel source) {
        return new RegistrationForm(source);
    }

    @Override
    public RegistrationForm[] newArray(int size) {
        return new RegistrationForm[size];
    }
}
