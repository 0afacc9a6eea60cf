package unnamed;

final class EmptyPayloadV extends ByteSource {
    EmptyPayloadV(byte[] payload) {
        super(payload);
    }

    @Override
    protected final byte[] emptyBytes() {
        return StringDecoder.decode("");
    }
}
