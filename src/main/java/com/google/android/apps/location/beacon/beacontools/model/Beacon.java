package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ByteUtils;

/**
 * Model class for a beacon. This class wraps information needed to identify and describe a
 * beacon: its registration state, advertised ID, status, location, properties and attachments.
 */
public class Beacon implements Parcelable {

    public static final String STATUS_ACTIVE = "ACTIVE";
    public static final String STATUS_DECOMMISSIONED = "DECOMMISSIONED";
    public static final String STATUS_INACTIVE = "INACTIVE";

    /**
     * isRegistered stores one of these ints, not a boolean. isRegistered() compares it to
     * REGISTERED.
     */
    public static final int UNREGISTERED = 1;
    public static final int REGISTERED = 2;

    /**
     * Registration state, either UNREGISTERED or REGISTERED.
     */
    public int isRegistered = UNREGISTERED;

    /**
     * Resource name of this beacon, of the format "beacons/N!beaconId" where beaconId is the
     * hex ID of the beacon and N is the type ordinal of its advertised ID.
     */
    @Expose
    public String beaconName;

    /**
     * The identifier of a beacon as advertised by it.
     */
    @Expose
    public AdvertisedId advertisedId;

    /**
     * One of STATUS_ACTIVE, STATUS_DECOMMISSIONED or STATUS_INACTIVE.
     */
    @Expose
    public String status;

    /**
     * Identifier of the place the beacon is attached to.
     */
    @Expose
    public String placeId;

    /**
     * Location of the beacon.
     */
    @Expose
    public LatLng latLng;

    /**
     * Reached only through setIndoorLevel, getIndoorLevel and clearFloorLevel.
     */
    @Expose
    private IndoorLevel indoorLevel;

    /**
     * The expected stability of the beacon.
     */
    @Expose
    public String expectedStability;

    /**
     * A short human readable description of the beacon.
     */
    @Expose
    public String description;

    /**
     * Name/value properties that are associated with the beacon
     */
    @Expose
    private Map<String, String> properties;

    @Expose
    public String provisioningKey;

    /**
     * Registration data of Eddystone-EID beacons.
     */
    @Expose
    public EphemeralIdRegistration ephemeralIdRegistration;

    private List<Attachment> attachments;

    private Beacon(int filterType,
                   String name, AdvertisedId advertisedId, String status, String placeId,
                   LatLng latLng, IndoorLevel indoorLevel, String expectedStability, String description,
                   Map<String, String> properties, List<Attachment> attachments,
                   EphemeralIdRegistration ephemeralIdRegistration, String provisioningKey) {
        // The first argument becomes the registration state, UNREGISTERED or REGISTERED.
        this.isRegistered = filterType;
        this.beaconName = name;
        this.advertisedId = advertisedId;
        this.status = status;
        this.placeId = placeId;
        this.latLng = latLng;
        this.indoorLevel = indoorLevel;
        this.expectedStability = expectedStability;
        this.description = description;
        this.properties = properties;
        this.attachments = attachments;
        this.ephemeralIdRegistration = ephemeralIdRegistration;
        this.provisioningKey = provisioningKey;
    }

    /**
     * Must read in the exact order writeToParcel writes. Each nullable Parcelable is preceded by a
     * 1 (present) or 0 (null) flag.
     */
    Beacon(Parcel in) {
        this.isRegistered = in.readInt();
        this.beaconName = in.readString();
        boolean advertisedIdNotNull = (in.readInt() == 1);
        this.advertisedId = advertisedIdNotNull ? AdvertisedId.CREATOR.createFromParcel(in) : null;
        this.status = in.readString();
        this.placeId = in.readString();
        boolean latLngNotNull = (in.readInt() == 1);
        this.latLng = latLngNotNull ? LatLng.CREATOR.createFromParcel(in) : null;
        boolean indoorLevelNotNull = (in.readInt() == 1);
        this.indoorLevel = indoorLevelNotNull ? IndoorLevel.CREATOR.createFromParcel(in) : null;
        this.expectedStability = in.readString();
        this.description = in.readString();

        // Read the properties
        int propertiesCount = in.readInt();
        // A count of 0 leaves properties null, so an empty map comes back as null. getProperties
        // hides this.
        if (propertiesCount > 0) {
            this.properties = new HashMap<>(propertiesCount);
            for (int i = 0; i < propertiesCount; i++) {
                String propertyName = in.readString();
                String propertyValue = in.readString();
                this.properties.put(propertyName, propertyValue);
            }
        }

        // Read the attachments
        int attachmentCount = in.readInt();
        // As with properties, an empty list comes back as null after unparcelling.
        if (attachmentCount > 0) {
            this.attachments = new ArrayList<>(attachmentCount);
            for (int i = 0; i < attachmentCount; i++) {
                Attachment attachment = Attachment.CREATOR.createFromParcel(in);
                this.attachments.add(attachment);
            }
        }

        boolean ephemeralIdRegistrationNotNull = (in.readInt() == 1);
        this.ephemeralIdRegistration = ephemeralIdRegistrationNotNull ?
                EphemeralIdRegistration.CREATOR.createFromParcel(in) : null;

        this.provisioningKey = in.readString();
    }

    public Beacon(int typeOrdinal, byte[] idBytes) {
        // New beacons start UNREGISTERED and ACTIVE, with every other field null.
        this(
                UNREGISTERED,
                String.format(Locale.UK, "beacons/%d!%s", typeOrdinal, ByteUtils.bytesToHex(idBytes)),
                new AdvertisedId(typeOrdinal, idBytes),
                STATUS_ACTIVE,
                null,
                null,
                null,
                null, null, null, null, null, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in Beacon(Parcel). Change both together.
        dest.writeInt(this.isRegistered);
        dest.writeString(this.beaconName);
        if (this.advertisedId != null) {
            dest.writeInt(1);
            this.advertisedId.writeToParcel(dest, flags);
        } else {
            // handle null
            dest.writeInt(0);
        }
        dest.writeString(this.status);
        dest.writeString(this.placeId);

        if (this.latLng != null) {
            dest.writeInt(1);
            this.latLng.writeToParcel(dest, flags);
        } else {
            // handle null
            dest.writeInt(0);
        }
        if (this.indoorLevel != null) {
            dest.writeInt(1);
            this.indoorLevel.writeToParcel(dest, flags);
        } else {
            // handle null
            dest.writeInt(0);
        }
        dest.writeString(this.expectedStability);
        dest.writeString(this.description);
        // Null and empty both write a count of 0.
        if (this.properties == null) {
            dest.writeInt(0);
        } else {
            int propertiesCount = this.properties.size();
            dest.writeInt(propertiesCount);
            for (Map.Entry<String, String> entry : this.properties.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        if (this.attachments == null) {
            dest.writeInt(0);
        } else {
            int attachmentCount = this.attachments.size();
            dest.writeInt(attachmentCount);
            for (Attachment attachment : this.attachments) {
                attachment.writeToParcel(dest, flags);
            }
        }
        if (this.ephemeralIdRegistration == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.ephemeralIdRegistration.writeToParcel(dest, flags);
        }
        dest.writeString(this.provisioningKey);
    }

    /**
     * Returns whether the beacon is in the registered state.
     */
    public boolean isRegistered() {
        return isRegistered == REGISTERED;
    }

    /**
     * Removes the placeId and LatLng for the beacon.
     */
    public void clearLocation() {
        placeId = null;
        latLng = null;
    }

    /**
     * Removes the expected stability of the beacon
     */
    public void clearExpectedStability() {
        expectedStability = null;
    }

    /**
     * Removes the short human readable description of the beacon
     */
    public void clearDescription() {
        description = null;
    }

    /**
     * Sets the name of the level of the beacon's location
     *
     * @param levelName Level name
     */
    public void setIndoorLevel(String levelName) {
        if (this.indoorLevel == null) {
            this.indoorLevel = new IndoorLevel(levelName);
        } else {
            // Renames the existing IndoorLevel in place rather than replacing it.
            this.indoorLevel.name = levelName;
        }
    }

    /**
     * @return The level of the beacon's location, or an empty string if none is set
     */
    public String getIndoorLevel() {
        // A missing level and an empty level name both return "".
        return (this.indoorLevel == null || this.indoorLevel.name.isEmpty()) ? "" : this.indoorLevel.name;
    }

    /**
     * Removes the indoor location from the beacon
     */
    public void clearFloorLevel() {
        this.indoorLevel = null;
    }

    /**
     * This returns properties, or an empty map if no properties exist.
     */
    public Map<String, String> getProperties() {
        // When properties is null, the returned map is a new one, and putting into it does not
        // reach the beacon. Use addProperty instead.
        return properties == null ? new HashMap<String, String>() : properties;
    }

    /**
     * Adds a name/value property.
     */
    public void addProperty(String name, String value) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        this.properties.put(name, value);
    }

    /**
     * Removes a property by name.
     */
    public void removeProperty(String name) {
        if (properties != null) {
            this.properties.remove(name);
        }
    }

    /**
     * This returns attachments, or an empty list if no attachments exist.
     */
    public List<Attachment> getAttachments() {
        // When attachments is null, the returned list is detached from the beacon. Use
        // addAttachment instead.
        return attachments == null ? new ArrayList<Attachment>() : attachments;
    }

    /**
     * Adds an attachment.
     */
    public void addAttachment(Attachment attachment) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        this.attachments.add(attachment);
    }

    /**
     * Removes an attachment.
     */
    public void removeAttachment(Attachment attachment) {
        if (attachments != null) {
            // List.remove uses Attachment.equals and removes only the first equal entry.
            this.attachments.remove(attachment);
        }
    }

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {

        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(in);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    @Override
    public String toString() {
        return "beaconName: " + beaconName + ", advertisedId: " + advertisedId + ", status: " + status +
                ", placeId: " + placeId + ", latLng: " + latLng + ", expectedStability: " + expectedStability +
                ", description: " + description + ", indoorLevel: " + indoorLevel + ", properties: " + properties +
                ", attachments: " + attachments;
    }
}
