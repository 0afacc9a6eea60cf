/*
 * Subclass of ByteSource whose getBytes returns the StringDecoder.decode result for its own
 * embedded literal.
 */
package unnamed;

final class KeyBytesSecondary extends ByteSource {
    KeyBytesSecondary(byte[] k) {
        super(k);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
