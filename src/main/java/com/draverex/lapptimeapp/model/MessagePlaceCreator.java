/*
 * Rebuilds MessagePlace objects from a Parcel for its CREATOR field by calling the protected
 * Parcel constructor, and allocates typed arrays of the requested size.
 */
package com.draverex.lapptimeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MessagePlaceCreator implements Parcelable.Creator<MessagePlace> {
    @Override
    public MessagePlace createFromParcel(Parcel source) {
        return new MessagePlace(source);
    }

    @Override
    public MessagePlace[] newArray(int size) {
        return new MessagePlace[size];
    }
}
