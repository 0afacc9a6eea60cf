/*
 * Mutable floor-level name carried as Gson JSON and through an Android Parcel, with its single
 * string written and read back in the same slot.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Model class for the floor level of a beacon's location. Beacon.setIndoorLevel renames it in
 * place, so the name is not final.
 */
public class IndoorLevel implements Parcelable {

    @Expose
    public String name;

    public IndoorLevel(String name) {
        this.name = name;
    }

    /**
     * Reads the one string writeToParcel writes; a null name comes back as null.
     */
    protected IndoorLevel(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Parcelable.Creator<IndoorLevel> CREATOR = new Parcelable.Creator<IndoorLevel>() {
        @Override
        public IndoorLevel createFromParcel(Parcel in) {
            return new IndoorLevel(in);
        }

        @Override
        public IndoorLevel[] newArray(int size) {
            return new IndoorLevel[size];
        }
    };

    @Override
    public String toString() {
        // Debug text; for example, a level named "2" prints as name: 2.
        return "name: " + name;
    }
}
