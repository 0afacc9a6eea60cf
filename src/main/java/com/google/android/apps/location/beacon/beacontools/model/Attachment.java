package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Arrays;

/**
 * Model class for a beacon attachment.
 */
public class Attachment implements Parcelable {

    /**
     * Name of the attachment; empty for attachments created locally.
     */
    @Expose
    public final String attachmentName;

    /**
     * Specifies what kind of attachment this is. Format is "namespace/type".
     */
    @Expose
    public final String namespacedType;

    /**
     * The attachment data.
     */
    @Expose
    public final String data;

    /**
     * Locally created attachments get an empty name. Because equals compares names, one of them
     * never equals a server attachment with the same type and data.
     */
    public Attachment(String namespacedType, String data) {
        this.attachmentName = "";
        this.namespacedType = namespacedType;
        this.data = data;
    }

    /**
     * Parses type from namespacedType. Format is "namespace/type".
     *
     * @return Beacon attachment type, or an empty string if there is no type part.
     */
    public String getType() {
        // With a limit of 2, later slashes stay in the type: "ns/a/b" gives "a/b". "ns" gives "",
        // and so does "ns/".
        String[] split = namespacedType.split("/", 2);
        return split.length == 2 ? split[1] : "";
    }

    /**
     * Must read in the order writeToParcel writes: name, type, data.
     */
    protected Attachment(Parcel in) {
        this.attachmentName = in.readString();
        this.namespacedType = in.readString();
        this.data = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachmentName);
        dest.writeString(namespacedType);
        dest.writeString(data);
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attachment that = (Attachment) o;

        // All three fields must be non-null. Value equality lets Beacon.removeAttachment match an
        // equal copy.
        return (attachmentName.equals(that.attachmentName)
                && namespacedType.equals(that.namespacedType)
                && data.equals(that.data));
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, keeping the two consistent.
        return hashCode(attachmentName, namespacedType, data);
    }

    /**
     * Generates a hash code for a sequence of input values, as Arrays#hashCode(Object[]) does.
     *
     * @param objects the objects to be hashed according to Arrays#hashCode(Object[]).
     * @return A hash code for the list of supplied objects.
     */
    private int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
