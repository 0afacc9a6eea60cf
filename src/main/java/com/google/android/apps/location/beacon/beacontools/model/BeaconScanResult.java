/*
 * Bundles one scanned device's address, name, advertised service UUIDs, RSSI and transmit power
 * with the Beacon parsed from it, if any, and carries it through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order: address, name, UUID count then each UUID,
 * rssi, txPower, then a 1/0 flag followed by the beacon only when the flag is 1. getTypeName
 * passes through to the beacon's advertised ID.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for a scan result bundle: the scanned device, its signal values and the beacon
 * parsed from it, if any.
 */
public class BeaconScanResult implements Parcelable {

  public final String deviceAddress;
  public final String deviceName;
  public final int rssi;
  public final int txPower;
  /**
   * Starts empty, but the public constructor replaces it with the list it is given, which may be
   * null.
   */
  public List<ParcelUuid> serviceUuids = new ArrayList<>();
  public Beacon beacon;

  public BeaconScanResult(String address, String name, List<ParcelUuid> serviceIds, int rssi, int txPower, Beacon beacon) {
    deviceAddress = address;
    deviceName = name;
    serviceUuids = serviceIds;
    this.rssi = rssi;
    this.txPower = txPower;
    this.beacon = beacon;
  }

  /**
   * Returns the type name of the beacon, or "Unknown type" if there is no beacon.
   */
  public String getTypeName() {
    if (beacon == null) {
      return "Unknown type";
    }
    // Expects a non-null beacon to have a non-null advertisedId.
    return beacon.advertisedId.getTypeName();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.deviceAddress);
    dest.writeString(this.deviceName);
    // A null list is written as count 0, so after unparcelling it comes back as an empty list
    // rather than null.
    if (this.serviceUuids == null) {
      dest.writeInt(0);
    } else {
      int uuidCount = this.serviceUuids.size();
      dest.writeInt(uuidCount);
      for (ParcelUuid uuid : this.serviceUuids) {
        uuid.writeToParcel(dest, flags);
      }
    }
    dest.writeInt(this.rssi);
    dest.writeInt(this.txPower);
    if (this.beacon == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      this.beacon.writeToParcel(dest, flags);
    }
  }

  protected BeaconScanResult(Parcel in) {
    this.deviceAddress = in.readString();
    this.deviceName = in.readString();
    int uuidCount = in.readInt();
    // For a count of 0 the field initializer's empty list is kept.
    if (uuidCount > 0) {
      this.serviceUuids = new ArrayList<>(uuidCount);
      for (int i=0; i < uuidCount; i++) {
        ParcelUuid u = ParcelUuid.CREATOR.createFromParcel(in);
        this.serviceUuids.add(u);
      }
    }
    this.rssi = in.readInt();
    this.txPower = in.readInt();
    // The flag written by writeToParcel tells whether a Beacon follows; without it a null beacon
    // could not be told apart.
    boolean beaconNotNull = (in.readInt() == 1);
    this.beacon = beaconNotNull ? Beacon.CREATOR.createFromParcel(in) : null;
  }

  public static final Parcelable.Creator<BeaconScanResult> CREATOR = new Parcelable.Creator<BeaconScanResult>() {

    @Override
    public BeaconScanResult createFromParcel(Parcel in) {
      return new BeaconScanResult(in);
    }

    @Override
    public BeaconScanResult[] newArray(int size) {
      return new BeaconScanResult[size];
    }
  };

  @Override
  public String toString() {
    return "deviceAddress: " + deviceAddress + "deviceName: " + deviceName + ", serviceUuids: " + serviceUuids + ", rssi: " + rssi +
            ", txPower: " + txPower + ", beacon: " + beacon;
  }
}
