/*
 * Static two-entry StringDecoder array, each entry built from StringDecoder.decode output.
 */
package unnamed;

final class PairedStringTable {
    static final StringDecoder[] ENTRIES = {new EmptyPayloadFirst(StringDecoder.decode("")), new EmptyPayloadSecond(StringDecoder.decode(""))};
}
