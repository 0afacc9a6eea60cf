package unnamed;

final class EmptyPayloadH extends ByteSource {
    EmptyPayloadH(byte[] payload) {
        super(payload);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
