package unnamed;

final class EmptyPayloadA extends ByteSource {
    EmptyPayloadA(byte[] payload) {
        super(payload);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
