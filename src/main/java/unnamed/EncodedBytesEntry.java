package unnamed;

final class EncodedBytesEntry extends ByteSource {

    EncodedBytesEntry(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] decodeBytes() {
        return StringDecoder.decode("");
    }
}
