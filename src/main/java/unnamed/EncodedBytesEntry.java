/*
 * Byte source whose getBytes returns StringDecoder.decode of a fixed string.
 */
package unnamed;

final class EncodedBytesEntry extends ByteSource {

    EncodedBytesEntry(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
