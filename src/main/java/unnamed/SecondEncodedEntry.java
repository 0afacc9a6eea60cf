/*
 * Second ByteSource variant; getBytes likewise returns StringDecoder.decode of a fixed string.
 */
package unnamed;

final class SecondEncodedEntry extends ByteSource {
  SecondEncodedEntry(byte[] data) {
    super(data);
  }

  @Override
  protected final byte[] getBytes() {
    return StringDecoder.decode("");
  }
}
