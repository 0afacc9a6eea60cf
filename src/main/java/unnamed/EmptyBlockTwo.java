/*
 * ByteSource subclass whose getBytes override returns StringDecoder's decoding of a fixed literal.
 */
package unnamed;

final class EmptyBlockTwo extends ByteSource {

    EmptyBlockTwo(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
