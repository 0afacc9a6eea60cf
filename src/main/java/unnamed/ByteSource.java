package unnamed;

/**
 * A StringDecoder whose subclasses supply a second block of hidden bytes.
 */
abstract class ByteSource extends StringDecoder {
    ByteSource(byte[] data) {
        super(data);
    }

    protected abstract byte[] getBytes();
}
