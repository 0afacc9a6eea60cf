/*
 * Checks AdvertisedId's type names and formatted namespace and instance for the Eddystone-UID,
 * iBeacon, Eddystone-EID, Eddystone-URL and unknown types. It also round-trips an id through a
 * Gson that serializes only exposed fields, and runs EddystoneUrlDecoder.decodeUrl on scheme,
 * expansion, UUID and error cases. The tests run under Robolectric, and the bytes helper builds
 * byte arrays from int literals.
 */
package com.google.android.apps.location.beacon.beacontools.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EddystoneUrlDecoder;

@RunWith(RobolectricTestRunner.class)
public class AdvertisedIdTest {

  /**
   * Takes ints so values above 0x7F need no cast; each is cut to its low byte, so 0xF9 is stored
   * as -7.
   */
  private static byte[] bytes(int... values) {
    byte[] b = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      b[i] = (byte) values[i];
    }
    return b;
  }

  /**
   * For Eddystone-UID these 16 bytes split into a 10-byte namespace and a 6-byte instance.
   */
  private static final byte[] UID = bytes(0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F, 0x60, 0x71, 0x82, 0x93,
      0xA4, 0xB5, 0xC6, 0xD7, 0xE8, 0xF9);

  @Test
  public void typesHaveNamesAndPrettyForms() {
    AdvertisedId uid = new AdvertisedId(AdvertisedId.TYPE_EDDYSTONE, UID);
    assertEquals("Eddystone-UID", uid.getTypeName());
    assertEquals("0a1b2c3d4e5f60718293", uid.getNamespace());
    assertEquals("0a 1b 2c 3d 4e 5f 60 71 82 93", uid.getPrettyNamespace());
    assertEquals("a4 b5 c6 d7 e8 f9", uid.getPrettyInstance());

    byte[] ibeaconId = new byte[20];
    // An iBeacon id is 20 bytes: the 16-byte UUID, then a two-byte major and a two-byte minor.
    System.arraycopy(UID, 0, ibeaconId, 0, 16);
    ibeaconId[16] = 0x01; // major 0x0102 = 258
    ibeaconId[17] = 0x02;
    ibeaconId[18] = (byte) 0xFF; // minor 0xFFFF = 65535
    ibeaconId[19] = (byte) 0xFF;
    AdvertisedId ibeacon = new AdvertisedId(AdvertisedId.TYPE_IBEACON, ibeaconId);
    assertEquals("iBeacon", ibeacon.getTypeName());
    // The UUID is grouped as 8-4-4-4-12 hex digits.
    assertEquals("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9", ibeacon.getPrettyNamespace());
    // Major and minor read as unsigned big-endian numbers, so 0xFFFF prints as 65535, not -1.
    assertEquals("258 65535", ibeacon.getPrettyInstance());

    AdvertisedId eid = new AdvertisedId(AdvertisedId.TYPE_EDDYSTONE_EID, bytes(1, 2, 3, 4, 5, 6, 7, 0xAB));
    assertEquals("Eddystone-EID", eid.getTypeName());
    assertEquals("", eid.getPrettyNamespace());
    assertEquals("01 02 03 04 05 06 07 ab", eid.getPrettyInstance());

    // URL case is kept, while other pretty forms are lowercased.
    AdvertisedId url = new AdvertisedId(AdvertisedId.TYPE_EDDYSTONE_URL, bytes(0x03, 'A', 'b', 0x08));
    assertEquals("Eddystone-URL", url.getTypeName());
    assertEquals("", url.getPrettyNamespace());
    assertEquals("https://Ab.org", url.getPrettyInstance());

    AdvertisedId other = new AdvertisedId(42, UID);
    assertEquals(AdvertisedId.TYPE_UNKNOWN_NAME, other.type);
    assertEquals("Unknown type", other.getTypeName());
  }

  @Test
  public void idAndTypeSurviveExposedJson() {
    // Only @Expose fields are written, so idBytes is not, and it stays null after parsing.
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    // 0xFB 0xFF encode to '+' and '/' in Base64, which decodeBase64 must read back.
    byte[] idBytes = bytes(0xFB, 0xFF, 0xBF, 0x01, 0x02, 0x03);
    String json = gson.toJson(new AdvertisedId(AdvertisedId.TYPE_EDDYSTONE_EID, idBytes));

    AdvertisedId read = gson.fromJson(json, AdvertisedId.class);
    assertNull(read.idBytes);
    // Both calls rebuild the byte array and the type ordinal from the exposed fields; they must
    // run before the comparisons.
    read.setIdBytes();
    read.setTypeOrdinal();

    assertArrayEquals(idBytes, read.idBytes);
    assertEquals(AdvertisedId.TYPE_EDDYSTONE_EID, read.typeOrdinal);
  }

  @Test
  public void eddystoneUrlsAreDecoded() {
    // Scheme prefix, then each expansion byte in place, other bytes as characters.
    assertEquals("http://www.goo.gl/ab.net",
        EddystoneUrlDecoder.decodeUrl(bytes(0x00, 'g', 'o', 'o', '.', 'g', 'l', '/', 'a', 'b', 0x0A)));
    assertEquals("https://x.info/y.gov/",
        EddystoneUrlDecoder.decodeUrl(bytes(0x03, 'x', 0x04, 'y', 0x06)));
    // Scheme 0x04 formats the following 16 bytes as a UUID.
    assertEquals("urn:uuid:0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9",
        EddystoneUrlDecoder.decodeUrl(concat(bytes(0x04), UID)));
    // A UUID shorter than 16 bytes gives null; an unknown scheme gives "".
    assertNull(EddystoneUrlDecoder.decodeUrl(bytes(0x04, 1, 2, 3)));
    assertEquals("", EddystoneUrlDecoder.decodeUrl(bytes(0x05, 'a', 0x00)));
  }

  /**
   * Builds a new array with a's bytes followed by b's.
   */
  private static byte[] concat(byte[] a, byte[] b) {
    byte[] c = new byte[a.length + b.length];
    System.arraycopy(a, 0, c, 0, a.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
