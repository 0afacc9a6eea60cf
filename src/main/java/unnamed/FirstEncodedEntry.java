package unnamed;

final class FirstEncodedEntry extends ByteSource {
  FirstEncodedEntry(byte[] data) {
    super(data);
  }

  @Override
  protected final byte[] decodeBytes() {
    return StringDecoder.decode("");
  }
}
