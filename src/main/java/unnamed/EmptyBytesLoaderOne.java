/*
 * ByteSource subclass whose getBytes result comes from StringDecoder decoding a fixed literal.
 */
package unnamed;

final class EmptyBytesLoaderOne extends ByteSource {
    EmptyBytesLoaderOne(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
