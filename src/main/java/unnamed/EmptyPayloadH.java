package unnamed;

final class EmptyPayloadH extends ByteSource {
    EmptyPayloadH(byte[] payload) {
        super(payload);
    }

    @Override
    protected final byte[] emptyBytes() {
        return StringDecoder.decode("");
    }
}
