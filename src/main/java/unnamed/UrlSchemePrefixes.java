package unnamed;

import android.util.SparseArray;

/**
 * Eddystone-URL scheme prefixes, keyed by the frame's scheme byte (0x00-0x03 as the Eddystone-URL
 * spec gives them; 0x04 urn:uuid: from the UriBeacon spec it grew out of, which
 * EddystoneUrlDecoder decodes).
 */
final class UrlSchemePrefixes extends SparseArray<String> {
    UrlSchemePrefixes() {
        put(0x00, "http://www.");
        put(0x01, "https://www.");
        put(0x02, "http://");
        put(0x03, "https://");
        put(0x04, "urn:uuid:");
    }
}
