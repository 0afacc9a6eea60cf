/*
 * Immutable holder for an Eddystone-EID registration that travels both as Gson JSON and as an
 * Android Parcel. The public constructor sets all five strings, and the Parcel constructor and
 * writeToParcel mirror each other field by field. CREATOR lets the platform rebuild instances
 * through that Parcel constructor.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Model class for the registration data of an Eddystone-EID beacon. The keys and the initial EID
 * are Base64; the exponent and the clock value are decimal strings.
 */
public class EphemeralIdRegistration implements Parcelable {

    @Expose
    public final String beaconEcdhPublicKey;

    @Expose
    public final String serviceEcdhPublicKey;

    @Expose
    public final String rotationPeriodExponent;

    @Expose
    public final String initialClockValue;

    @Expose
    public final String initialEid;

    /**
     * No value is checked or decoded here; null strings are kept as they are and survive a Parcel
     * round trip, since Parcel writes and reads a null string as null.
     */
    public EphemeralIdRegistration(String beaconEcdhPublicKey, String serviceEcdhPublicKey,
                                   String rotationPeriodExponent, String initialClockValue,
                                   String initialEid) {
        this.beaconEcdhPublicKey = beaconEcdhPublicKey;
        this.serviceEcdhPublicKey = serviceEcdhPublicKey;
        this.rotationPeriodExponent = rotationPeriodExponent;
        this.initialClockValue = initialClockValue;
        this.initialEid = initialEid;
    }

    /**
     * Must read in the order writeToParcel writes, which is the constructor's order.
     */
    protected EphemeralIdRegistration(Parcel in) {
        this.beaconEcdhPublicKey = in.readString();
        this.serviceEcdhPublicKey = in.readString();
        this.rotationPeriodExponent = in.readString();
        this.initialClockValue = in.readString();
        this.initialEid = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beaconEcdhPublicKey);
        dest.writeString(serviceEcdhPublicKey);
        dest.writeString(rotationPeriodExponent);
        dest.writeString(initialClockValue);
        dest.writeString(initialEid);
    }

    public static final Parcelable.Creator<EphemeralIdRegistration> CREATOR =
            new Parcelable.Creator<EphemeralIdRegistration>() {
                @Override
                public EphemeralIdRegistration createFromParcel(Parcel in) {
                    return new EphemeralIdRegistration(in);
                }

                @Override
                public EphemeralIdRegistration[] newArray(int size) {
                    // Lets the platform allocate a typed array, for example when an array of
                    // registrations is unparcelled.
                    return new EphemeralIdRegistration[size];
                }
            };
}
