package unnamed;

final class EmptyPayloadV extends ByteSource {
    EmptyPayloadV(byte[] payload) {
        super(payload);
    }

    @Override
    protected final byte[] getBytes() {
        return StringDecoder.decode("");
    }
}
