/*
 * ByteSource subclass whose getBytes yields StringDecoder.decode of a fixed string.
 */
package unnamed;

final class FirstEncodedEntry extends ByteSource {
  FirstEncodedEntry(byte[] data) {
    super(data);
  }

  @Override
  protected final byte[] getBytes() {
    return StringDecoder.decode("");
  }
}
