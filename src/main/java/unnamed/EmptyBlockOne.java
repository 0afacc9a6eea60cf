/*
 * ByteSource subclass whose getBytes override returns StringDecoder's decoding of a fixed literal.
 */
package unnamed;

final class EmptyBlockOne extends ByteSource {

    EmptyBlockOne(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
