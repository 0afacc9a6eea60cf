/*
 * Two-entry table pairing FirstEncodedEntry and SecondEncodedEntry, each given decoded bytes.
 */
package unnamed;

final class PairedStringTableB {
    static final StringDecoder[] ENTRIES = {new FirstEncodedEntry(StringDecoder.decode("")), new SecondEncodedEntry(StringDecoder.decode(""))};
}
