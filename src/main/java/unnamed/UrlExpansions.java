/*
 * Fills a sparse array with fourteen expansion strings, one for each code. Codes 0x00-0x06 end in
 * a slash and 0x07-0x0D give the same domains without it. SparseArray.get returns null for any
 * code not listed.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Eddystone-URL text expansions, keyed by the encoded byte (0x00-0x0D, Eddystone-URL spec).
 */
final class UrlExpansions extends SparseArray<String> {
    UrlExpansions() {
        put(0x00, ".com/");
        put(0x01, ".org/");
        put(0x02, ".edu/");
        put(0x03, ".net/");
        put(0x04, ".info/");
        put(0x05, ".biz/");
        put(0x06, ".gov/");
        put(0x07, ".com");
        put(0x08, ".org");
        put(0x09, ".edu");
        put(0x0A, ".net");
        put(0x0B, ".info");
        put(0x0C, ".biz");
        put(0x0D, ".gov");
    }
}
