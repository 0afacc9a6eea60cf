package unnamed;

import android.util.Log;
import android.util.SparseArray;
import android.webkit.URLUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Helper class for decoding Eddystone URLs.
 */
public class EddystoneUrlDecoder {
  private static final String TAG = EddystoneUrlDecoder.class.getSimpleName();

  // Scheme prefix and expansion tables, keyed by encoded byte
  private static final SparseArray<String> schemePrefixes = new UrlSchemePrefixes();
  private static final SparseArray<String> urlExpansions = new UrlExpansions();

  /**
   * Decodes an encoded Eddystone URL as a URI string.
   *
   * @param serviceData The encoded data, starting with the scheme prefix byte.
   * @return A URI string, an empty string if the prefix is unknown, or null if a UUID is too short
   */
  public static String decodeUrl(byte[] serviceData) {
    StringBuilder builder = new StringBuilder();
    // Byte 0 is the scheme byte, so an empty array throws. The byte is sign-extended before
    // lookup, so values 0x80 and above become negative keys.
    byte prefixByte = serviceData[0];
    String prefix = schemePrefixes.get(prefixByte);
    if (prefix == null) {
      return builder.toString();
    }
    if (URLUtil.isNetworkUrl(prefix)) {
      return decodeExpansions(serviceData, 1, builder.append(prefix));
    } else if ("urn:uuid:".equals(prefix)) {
      return decodeUrnUuid(serviceData, 1, builder.append(prefix));
    } else {
      // Any other known prefix yields an empty string, like an unknown one.
      return builder.toString();
    }
  }

  private static String decodeExpansions(byte[] serviceData, int byteNum, StringBuilder builder) {
    while (byteNum < serviceData.length) {
      byte expansionByte = serviceData[byteNum++];
      // Each byte is looked up alone; a byte with no expansion is appended as the character with
      // that code.
      String expansion = urlExpansions.get(expansionByte);
      if (expansion != null) {
        builder.append(expansion);
      } else {
        builder.append((char) expansionByte);
      }
    }
    return builder.toString();
  }

  private static String decodeUrnUuid(byte[] serviceData, int byteNum, StringBuilder builder) {
    ByteBuffer uuidBytes = ByteBuffer.wrap(serviceData);
    uuidBytes.order(ByteOrder.BIG_ENDIAN);
    long mostSignificantBytes;
    long leastSignificantBytes;
    try {
      // The UUID is read big-endian from bytes 1..16. Fewer than 17 bytes underflow and return
      // null; extra bytes are ignored.
      uuidBytes.position(byteNum);
      mostSignificantBytes = uuidBytes.getLong();
      leastSignificantBytes = uuidBytes.getLong();
    } catch (BufferUnderflowException exception) {
      // If too few bytes have been passed in, ignore the URL
      Log.w(TAG, "decodeUrnUuid BufferUnderflowException!");
      return null;
    }
    builder.append(new UUID(mostSignificantBytes, leastSignificantBytes).toString());
    return builder.toString();
  }
}
