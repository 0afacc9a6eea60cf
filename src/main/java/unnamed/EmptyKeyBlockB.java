/*
 * ByteSource subclass whose getBytes runs StringDecoder.decode again on every call.
 */
package unnamed;

final class EmptyKeyBlockB extends ByteSource {
    EmptyKeyBlockB(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
