/*
 * Collects sign-up details for a user: identity, social network credentials, device data and
 * optional profile fields such as age, work and city. One constructor fills the form from a
 * SocialAuth Profile and maps the provider id to a short network code through getSocNetworkType.
 * The form travels between Android components as a Parcelable, and writeToParcel and the Parcel
 * constructor keep one fixed field order.
 */
package com.draverex.lapptimeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draverex.lapptimeapp.util.AppUtils;

import org.brickred.socialauth.Profile;

public class RegistrationForm implements Parcelable {

    /**
     * Network codes stored in type; Facebook maps to the shorter fb.
     */
    private static final String REGISTRATION_TYPE_TWITTER  = "twitter";
    private static final String REGISTRATION_TYPE_LINKEDIN = "linkedin";
    private static final String REGISTRATION_TYPE_FACEBOOK = "fb";

    public String fullName;
    public String firstName;
    public String lastName;
    public String email;
    public String gender;
    public String language;
    public String type;
    public String socialNetworkId;
    public String token;
    public String tokenSecret;
    public String deviceType;
    public String deviceId;

    public Integer age;
    public String  favoriteBook;
    public String  brands;
    public String  work;
    public String  education;

    public String  city;
    public String  country;

    /**
     * Each form built by these two constructors reports deviceType Android; the Parcel constructor
     * instead takes whatever value was written.
     */
    public RegistrationForm() {
        deviceType = "Android";
    }

    public RegistrationForm(Profile profile, String token, String tokenSecret, String language, String deviceId) {
        deviceType = "Android";
        fullName = profile.getFullName();
        firstName = profile.getFirstName();
        lastName = profile.getLastName();
        email = profile.getEmail();
        this.gender = profile.getGender();
        this.socialNetworkId = profile.getValidatedId();
        this.type = getSocNetworkType(profile.getProviderId());
        this.language = language;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.deviceId = deviceId;
        // work takes the position entry of the profile's contact info map, or null when the
        // profile has no contact info.
        this.work = (profile.getContactInfo() != null)? profile.getContactInfo().get("position") : null;
        // Age is the current year minus the birth year, less one while this year's birthday is to
        // come, so a birth year of 1990 gives 34 in 2024 once the birthday has passed; age stays
        // null without a date of birth.
        this.age = (profile.getDob() != null)? AppUtils.getAge(profile.getDob().getYear(), profile.getDob().getMonth(), profile.getDob().getDay()) : null;
    }

    /**
     * Compares case-insensitively, so "Facebook" gives fb, "twitter" gives twitter, and both
     * "linkedin" and "linkedin2" give linkedin; null or any other provider gives an empty string.
     */
    public static String getSocNetworkType(String providerId) {
        return
                "facebook".equalsIgnoreCase(providerId) ? REGISTRATION_TYPE_FACEBOOK :
                "twitter" .equalsIgnoreCase(providerId) ? REGISTRATION_TYPE_TWITTER  :
               ("linkedin".equalsIgnoreCase(providerId) ||
                "linkedin2".equalsIgnoreCase(providerId)) ? REGISTRATION_TYPE_LINKEDIN : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fullName);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.language);
        dest.writeString(this.type);
        dest.writeString(this.socialNetworkId);
        dest.writeString(this.token);
        dest.writeString(this.tokenSecret);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceId);
        // age is a nullable Integer, so writeValue is used because it can carry null, which
        // writeInt could not.
        dest.writeValue(this.age);
        dest.writeString(this.favoriteBook);
        dest.writeString(this.brands);
        dest.writeString(this.work);
        dest.writeString(this.education);
        dest.writeString(this.city);
        dest.writeString(this.country);
    }

    public static final Creator<RegistrationForm> CREATOR = new RegistrationFormCreator();

    /**
     * Reads all nineteen values in exactly the writeToParcel order; a new field must be added at
     * the same position in both methods.
     */
    protected RegistrationForm(Parcel in) {
        this.fullName = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.language = in.readString();
        this.type = in.readString();
        this.socialNetworkId = in.readString();
        this.token = in.readString();
        this.tokenSecret = in.readString();
        this.deviceType = in.readString();
        this.deviceId = in.readString();
        // Integer.class.getClassLoader() is the boot loader, which is enough to read back a boxed
        // Integer or null.
        this.age = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favoriteBook = in.readString();
        this.brands = in.readString();
        this.work = in.readString();
        this.education = in.readString();
        this.city = in.readString();
        this.country = in.readString();
    }
}
