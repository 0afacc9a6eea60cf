package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Arrays;

import unnamed.ByteUtils;
import unnamed.EddystoneUrlDecoder;

/**
 * Model class for a beacon advertised ID. This class wraps a type name and the encoded ID
 * bytes of Eddystone, Eddystone URL, Eddystone EID, iBeacon and AltBeacon beacons.
 * <p/>
 * This class also provides several utility methods.
 */
public class AdvertisedId implements Parcelable {

  /**
   * Type names are what the type field holds; getNamespace, getInstance and the other getters
   * switch on these strings, not on the ordinals.
   */
  public static final String TYPE_EDDYSTONE_URL_NAME = "EDDYSTONE_URL";
  public static final String TYPE_EDDYSTONE_NAME = "EDDYSTONE";
  public static final String TYPE_IBEACON_NAME = "IBEACON";
  public static final String TYPE_EDDYSTONE_EID_NAME = "EDDYSTONE_EID";
  public static final String TYPE_ALTBEACON_NAME = "ALTBEACON";
  public static final String TYPE_UNKNOWN_NAME = "UNKNOWN";

  /**
   * Type ordinals are kept in typeOrdinal and parcelled. They also form the N in a Beacon's
   * "beacons/N!hex" name.
   */
  public static final int TYPE_EDDYSTONE_URL = -2;
  public static final int TYPE_EDDYSTONE = 3;
  public static final int TYPE_UNKNOWN = -1;
  public static final int TYPE_IBEACON = 1;
  public static final int TYPE_EDDYSTONE_EID = 4;
  public static final int TYPE_ALTBEACON = 5;

  @Expose
  public final String type;
  int typeOrdinal;
  byte[] idBytes;
  @Expose
  public final String id;

  /**
   * Creates a new {@link AdvertisedId} from the specified typeId and ID bytes.
   */
  public AdvertisedId(int typeId, byte[] idBytes) {
    // An unlisted typeId gets the name "UNKNOWN" but keeps its raw value in typeOrdinal. Name and
    // ordinal can then disagree until setTypeOrdinal runs.
    switch(typeId) {
      case TYPE_EDDYSTONE:
        type = "EDDYSTONE";
        break;
      case TYPE_EDDYSTONE_URL:
        type = "EDDYSTONE_URL";
        break;
      case TYPE_IBEACON:
        type = "IBEACON";
        break;
      case TYPE_EDDYSTONE_EID:
        type = "EDDYSTONE_EID";
        break;
      case TYPE_ALTBEACON:
        type = "ALTBEACON";
        break;
      default:
        type = "UNKNOWN";
    }
    this.typeOrdinal = typeId;
    this.idBytes = idBytes;
    // id is the Base64 form of idBytes. setIdBytes decodes it back, so id is the value that
    // survives serialization.
    this.id = ByteUtils.encodeBase64(idBytes);
  }

  /**
   * Builds the ID bytes from the encoded ID string
   */
  public void setIdBytes() {
    // Replaces idBytes with the bytes decoded from id. Any bytes set earlier are dropped.
    this.idBytes = ByteUtils.decodeBase64(id);
  }

  /**
   * Sets the type ordinal from the type name
   */
  public void setTypeOrdinal() {
    // Any name not listed, including null-safe mismatches, maps to TYPE_UNKNOWN.
    if (type.equals("EDDYSTONE")) {
      this.typeOrdinal = TYPE_EDDYSTONE;
    } else if (type.equals("EDDYSTONE_EID")) {
      this.typeOrdinal = TYPE_EDDYSTONE_EID;
    } else if (type.equals("EDDYSTONE_URL")) {
      this.typeOrdinal = TYPE_EDDYSTONE_URL;
    } else if (type.equals("IBEACON")) {
      this.typeOrdinal = TYPE_IBEACON;
    } else if (type.equals("ALTBEACON")) {
      this.typeOrdinal = TYPE_ALTBEACON;
    } else {
      this.typeOrdinal = TYPE_UNKNOWN;
    }
  }


  /**
   * Returns the beacon namespace in hex format, or a placeholder string for types
   * that have no namespace.
   */
  public String getNamespace() {
    String beaconNamespace;
    // ALTBEACON has no case here, so it yields "UNKNOWN". copyOfRange pads with zero bytes when
    // idBytes is shorter than 16 or 10.
    switch (type) {
      case "EDDYSTONE_URL":
        beaconNamespace = "Eddystone-URLs";
        break;
      case "IBEACON":
        beaconNamespace = ByteUtils.bytesToHex(Arrays.copyOfRange(idBytes,0,16));
        break;
      case "EDDYSTONE":
        beaconNamespace = ByteUtils.bytesToHex(Arrays.copyOfRange(idBytes,0,10));
        break;
      case "EDDYSTONE_EID":
        beaconNamespace = "EIDs";
        break;
      default:
        beaconNamespace = "UNKNOWN";
    }
    return beaconNamespace;
  }

  /**
   * Returns the beacon instance in hex format. For iBeacon this holds the major and minor numbers.
   * It returns the url for Eddystone-URL format beacons.
   */
  public String getInstance() {
    String beaconInstance;
    switch (type) {
      case "EDDYSTONE":
        // The last 6 bytes are the instance. For a 16-byte ID this is bytes 10 to 15. An ID
        // shorter than 6 bytes makes the start index negative and throws.
        beaconInstance = ByteUtils.bytesToHex(Arrays.copyOfRange(idBytes,idBytes.length - 6,idBytes.length));
        break;
      case "EDDYSTONE_URL":
        beaconInstance = EddystoneUrlDecoder.decodeUrl(idBytes);
        break;
      case "EDDYSTONE_EID":
        beaconInstance = ByteUtils.bytesToHex(idBytes);
        break;
      case "IBEACON":
        // The last 4 bytes hold major then minor, 2 bytes each. For a 20-byte ID this is bytes 16
        // to 19.
        beaconInstance = ByteUtils.bytesToHex(Arrays.copyOfRange(idBytes,idBytes.length - 4,idBytes.length));
        break;
      default:
        beaconInstance = "unknown instance";
    }
    return beaconInstance;
  }

  /**
   * Returns the human friendly beacon type.
   */
  public String getTypeName() {
    // ALTBEACON falls to the default here and shows "Unknown type".
    String beaconTypeName;
    switch (type) {
      case "EDDYSTONE_URL":
        beaconTypeName = "Eddystone-URL";
        break;
      case "IBEACON":
        beaconTypeName = "iBeacon";
        break;
      case "EDDYSTONE":
        beaconTypeName = "Eddystone-UID";
        break;
      case "EDDYSTONE_EID":
        beaconTypeName = "Eddystone-EID";
        break;
      default:
        beaconTypeName = "Unknown type";
    }
    return beaconTypeName;
  }

  /**
   * Creates a namespace String for display: Eddystone namespaces get a space between every two
   * characters, iBeacon UUIDs are separated by dashes.
   */
  public String getPrettyNamespace() {
    StringBuilder buf;

    if (type.equals("EDDYSTONE_EID")) {
      return "";
    } else if (type.equals("EDDYSTONE_URL")) {
      return "";
    } else {
      String namespace = getNamespace();
      buf = new StringBuilder();

      if (type.equals("EDDYSTONE")) {
        // Groups the hex two characters at a time, so "0a1b2c" becomes "0a 1b 2c ". An odd-length
        // string would throw at charAt(i + 1).
        for (int i = 0; i < namespace.length(); i += 2) {
          buf.append(namespace.charAt(i)).append(namespace.charAt(i + 1)).append(" ");
        }
      } else if (type.equals("IBEACON")) {
        // Splits 32 hex characters 8-4-4-4-12 in UUID layout. A shorter string throws in
        // substring.
        buf.append(namespace.substring(0, 8))
            .append("-")
            .append(namespace.substring(8, 12))
            .append("-")
            .append(namespace.substring(12, 16))
            .append("-")
            .append(namespace.substring(16, 20))
            .append("-")
            .append(namespace.substring(20, 32));
      }

      // trim drops the trailing space left by the loop. ALTBEACON and unknown types append nothing
      // and return "".
      return buf.toString().trim().toLowerCase();
    }
  }

  /**
   * Creates an instance String for display: Eddystone instances get a space between every two
   * characters, iBeacon instances show the major and minor numbers.
   */
  public String getPrettyInstance() {
    StringBuilder buf;
    String instance = getInstance();

    buf = new StringBuilder();
    switch (type) {
      case "EDDYSTONE":
      case "EDDYSTONE_EID":
        // EID shows every ID byte, unlike UID, which shows only the last 6.
        for (int i = 0; i < instance.length(); i += 2) {
          buf.append(instance.charAt(i)).append(instance.charAt(i + 1)).append(" ");
        }
        break;
      case "IBEACON":
        // Major is the first 4 hex characters and minor the next 4. For example, "00010002" gives
        // "1 2".
        long major = Long.parseLong(instance.substring(0, 4), 16);
        long minor = Long.parseLong(instance.substring(4, 8), 16);
        buf.append(major).append(" ").append(minor);
        break;
      case "EDDYSTONE_URL":
        // The URL is returned before the lowercasing below, so its case is kept.
        return instance;
      default:
        buf.append("unknown instance");
        break;
    }
    return buf.toString().trim().toLowerCase();
  }

  public static final Parcelable.Creator<AdvertisedId> CREATOR = new Parcelable.Creator<AdvertisedId>() {

    @Override
    public AdvertisedId createFromParcel(Parcel in) {
      return new AdvertisedId(in);
    }

    @Override
    public AdvertisedId[] newArray(int size) {
      return new AdvertisedId[size];
    }
  };

  /**
   * Must read in the exact order writeToParcel writes: type, ordinal, length, bytes, id.
   */
  AdvertisedId(Parcel in) {
    this.type = in.readString();
    this.typeOrdinal = in.readInt();
    // The length written ahead of the bytes sizes the array before readByteArray fills it.
    this.idBytes = new byte[in.readInt()];
    in.readByteArray(idBytes);
    this.id = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type);
    dest.writeInt(typeOrdinal);
    // This length is read back first to allocate the array in AdvertisedId(Parcel).
    dest.writeInt(idBytes.length);
    dest.writeByteArray(idBytes);
    dest.writeString(id);
  }

  @Override
  public String toString() {
    return "type: " + type + ", id: " + id;
  }
}
