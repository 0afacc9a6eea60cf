package unnamed;

final class EmptyBytesLoaderThree extends ByteSource {
    EmptyBytesLoaderThree(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] createBytes() {
        return StringDecoder.decode("");
    }
}
