/*
 * One-element StringDecoder array holding an EncodedBytesEntry built over decoded bytes.
 */
package unnamed;

final class SingleStringTable {
    static final StringDecoder[] ENTRIES = {new EncodedBytesEntry(StringDecoder.decode(""))};
}
