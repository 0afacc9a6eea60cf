package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Model class for a Google Cloud project, as the Cloud Resource Manager API lists it.
 */
public class Project implements Parcelable {

    @Expose
    public final String projectId;

    /**
     * The API sends the number as a string; it is shown as text.
     */
    @Expose
    public final String projectNumber;

    @Expose
    public final String name;

    public Project(String projectId, String projectNumber, String name) {
        this.projectId = projectId;
        this.projectNumber = projectNumber;
        this.name = name;
    }

    /**
     * Must read in the order writeToParcel writes: id, number, name.
     */
    protected Project(Parcel in) {
        this.projectId = in.readString();
        this.projectNumber = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectId);
        dest.writeString(projectNumber);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    @Override
    public String toString() {
        return "projectId: " + projectId + ", projectNumber: " + projectNumber + ", name: " + name;
    }
}
