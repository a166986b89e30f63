package com.draverex.lapptimeapp.model;

import android.location.Address;

import java.util.ArrayList;
import java.util.Locale;

public class GoogleGeocodeAddress {


    public ArrayList<AddressComponent> addressComponents;
    public String formattedAddress;
    public String placeId;

    public Address toAddress() {
        // With no components there is nothing to map, so null is returned instead of an Address
        // holding only a line.
        if (addressComponents == null || addressComponents.isEmpty()) {
            return null;
        }

        // A component whose types list is null is skipped. If no component has the type, the
        // matching Address fields stay unset.
        Address addr = new Address(Locale.getDefault());
        for (AddressComponent comp : addressComponents) {
            if (comp.types != null && comp.types.contains(AddressComponent.TYPE_COUNTRY)) {
                addr.setCountryName(comp.longName);
                addr.setCountryCode(comp.shortName);
                break;
            }
        }
        for (AddressComponent comp : addressComponents) {
            if (comp.types != null && comp.types.contains(AddressComponent.TYPE_LOCALITY)) {
                addr.setLocality(comp.longName);
                break;
            }
        }
        // A non-null formattedAddress gives the Address exactly one line, at index 0.
        addr.setAddressLine(0, formattedAddress);

        return addr;
    }


    public static class AddressComponent {


        public static final String TYPE_LOCALITY = "locality";
        public static final String TYPE_COUNTRY = "country";
        public String longName;
        public String shortName;
        public ArrayList<String> types;

    }
}
