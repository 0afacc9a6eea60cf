/*
 * ByteSource subclass that forwards its constructor bytes to the superclass.
 */
package unnamed;

final class EmptyBlockThree extends ByteSource {

    EmptyBlockThree(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getBytes() {
        // Ignores those bytes and decodes the literal again on each call.
        return StringDecoder.decode("");
    }
}
