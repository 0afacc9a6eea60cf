/*
 * ByteSource subclass whose getBytes decodes anew through StringDecoder on each call.
 */
package unnamed;

final class EmptyKeyBlockA extends ByteSource {
    EmptyKeyBlockA(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
