/*
 * Writes Beacon and BeaconScanResult to a Parcel and reads them back under Robolectric. One case
 * sets every beacon field and another leaves the name, UUIDs, beacon and optional fields unset.
 * roundTrip also checks that reading consumes exactly the bytes that were written.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ParcellingTest {

  private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    // The position after writing is the number of bytes written.
    int written = parcel.dataPosition();
    // Rewinds the parcel; without this, reading would start at the end of the data.
    parcel.setDataPosition(0);
    T read = creator.createFromParcel(parcel);
    // All that is written is read, keeping later parcel values aligned.
    assertEquals(written, parcel.dataPosition());
    // The parcel returns to the pool only after the read object has been fully built.
    parcel.recycle();
    return read;
  }

  @Test
  public void fullBeaconInScanResultSurvivesParcel() {
    Beacon beacon = new Beacon(AdvertisedId.TYPE_EDDYSTONE, new byte[] {1, 2, 3, 4, 5, 6, 7, 8,
        9, 10, 11, 12, 13, 14, 15, 16});
    // isRegistered() on the read copy is derived from this field.
    beacon.isRegistered = Beacon.REGISTERED;
    beacon.status = Beacon.STATUS_INACTIVE;
    beacon.placeId = "place";
    beacon.latLng = new LatLng(51.5, -0.12);
    beacon.setIndoorLevel("2");
    beacon.expectedStability = "STABLE";
    beacon.description = "desk";
    beacon.addProperty("position", "entrance");
    beacon.addAttachment(new Attachment("ns/text", "aGk="));
    beacon.ephemeralIdRegistration = new EphemeralIdRegistration("bk", "sk", "10", "1234", "eid");
    beacon.provisioningKey = "key";
    BeaconScanResult scanResult = new BeaconScanResult("00:11:22:33:44:55", "name",
        Arrays.asList(ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB")), -70, -20,
        beacon);

    BeaconScanResult read = roundTrip(scanResult, BeaconScanResult.CREATOR);

    // The toString output is compared first, then individual fields are checked directly.
    assertEquals(scanResult.toString(), read.toString());
    assertEquals(scanResult.serviceUuids, read.serviceUuids);
    Beacon b = read.beacon;
    assertTrue(b.isRegistered());
    assertArrayEquals(beacon.advertisedId.idBytes, b.advertisedId.idBytes);
    assertEquals(AdvertisedId.TYPE_EDDYSTONE, b.advertisedId.typeOrdinal);
    // A delta of 0 requires the exact double back.
    assertEquals(-0.12, b.latLng.longitude, 0);
    assertEquals("2", b.getIndoorLevel());
    assertEquals(Collections.singletonMap("position", "entrance"), b.getProperties());
    assertEquals(beacon.getAttachments(), b.getAttachments());
    assertEquals("1234", b.ephemeralIdRegistration.initialClockValue);
  }

  @Test
  public void missingPartsSurviveParcel() {
    // Twenty zero bytes, the length of an iBeacon id.
    Beacon beacon = new Beacon(AdvertisedId.TYPE_IBEACON, new byte[20]);
    // Name, service UUIDs and beacon are null.
    BeaconScanResult noBeacon = new BeaconScanResult("00:11:22:33:44:55", null, null, -1, 0, null);

    Beacon b = roundTrip(beacon, Beacon.CREATOR);
    BeaconScanResult r = roundTrip(noBeacon, BeaconScanResult.CREATOR);

    assertEquals(beacon.toString(), b.toString());
    // An indoor level never set reads back as "", not null.
    assertEquals("", b.getIndoorLevel());
    assertTrue(b.getProperties().isEmpty());
    assertNull(b.ephemeralIdRegistration);
    assertNull(r.beacon);
    // A null UUID list comes back as an empty list.
    assertTrue(r.serviceUuids.isEmpty());
  }
}
