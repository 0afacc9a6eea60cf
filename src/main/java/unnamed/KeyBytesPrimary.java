/*
 * Subclass of ByteSource whose getBytes returns the StringDecoder.decode result for an embedded
 * literal.
 */
package unnamed;

final class KeyBytesPrimary extends ByteSource {
    KeyBytesPrimary(byte[] k) {
        super(k);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
