/*
 * Immutable latitude and longitude pair that Gson maps to JSON and that goes into Android parcels
 * as two raw doubles; CREATOR rebuilds it through the Parcel constructor.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Model class for a beacon's position, in degrees.
 */
public class LatLng implements Parcelable {

    @Expose
    public final double latitude;

    @Expose
    public final double longitude;

    /**
     * Both values are stored exactly as given; the class does no conversion or rounding.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Must read in the order writeToParcel writes: latitude, longitude.
     */
    protected LatLng(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two untagged doubles, so the reader and the writer agree on which is which
        // only by their order.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    @Override
    public String toString() {
        // For latitude 37.5 and longitude -122.0 this gives "latitude: 37.5, longitude: -122.0".
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
