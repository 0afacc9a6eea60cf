package unnamed;

final class SecondEncodedEntry extends ByteSource {
  SecondEncodedEntry(byte[] data) {
    super(data);
  }

  @Override
  protected final byte[] decodeBytes() {
    return StringDecoder.decode("");
  }
}
