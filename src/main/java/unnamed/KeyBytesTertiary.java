/*
 * Subclass of ByteSource whose getBytes returns the StringDecoder.decode result for another
 * embedded literal.
 */
package unnamed;

final class KeyBytesTertiary extends ByteSource {
    KeyBytesTertiary(byte[] k) {
        super(k);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
