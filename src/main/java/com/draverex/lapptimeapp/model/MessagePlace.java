/*
 * Holds a shared location as id, name, address, attribution and coordinates, built from a Places
 * API place, a NearbyPlace or bare values. It renders a static map image URL and a display text
 * with a bold name. It also writes itself to a Parcel for passing between Android components, and
 * writeToParcel and the Parcel constructor use the same field order.
 */
package com.draverex.lapptimeapp.model;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;

import com.google.android.gms.location.places.Place;
import com.draverex.lapptimeapp.app.AppConstants;

public class MessagePlace implements Parcelable, IMessageBody {

    public String id;
    public String name;
    public String address;
    public String attribution;
    public double latitude;
    public double longitude;

    public MessagePlace(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public MessagePlace(Place place, String placeAttribution) {
        attribution = placeAttribution;
        id = place.getId();
        address = (String) place.getAddress();
        name = (String) place.getName();
        latitude = place.getLatLng().latitude;
        longitude = place.getLatLng().longitude;
    }

    public MessagePlace(NearbyPlace place) {
        id = place.id;
        address = place.vicinity;
        name = place.getNameFormatted();
        latitude = place.geometry.location.lat;
        longitude = place.geometry.location.lng;
    }

    public String getPlaceMapImageUrl() {
        // The format turns %%7C into a literal %7C between the coordinates, so latitude 1.5 and
        // longitude 2.0 give size=200x200&scale=2&markers=color:red%7C1.5,2.0. That query is
        // Base64-encoded without line breaks and set into the staticMapUrl pattern.
        return String.format(AppConstants.staticMapUrl, Base64.encodeToString(String.format("size=200x200&scale=2&markers=color:red%%7C%s,%s", latitude, longitude).getBytes(), Base64.NO_WRAP));
    }

    public Spannable getNameAddressSpan() {
        Spannable span;
        String text = name + "\n" + address;
        span = new SpannableStringBuilder(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bold covers only the name's characters, so for name "Cafe" it spans 0 to 4 and the
        // newline and address stay plain; an empty name gets no span.
        if (!TextUtils.isEmpty(name)) {
            span.setSpan(boldSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.attribution);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public static final Creator<MessagePlace> CREATOR = new MessagePlaceCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other assigns values to the wrong fields.
     */
    protected MessagePlace(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.attribution = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }
}
