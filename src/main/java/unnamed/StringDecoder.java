package unnamed;

/**
 * Holder of bytes that the code keeps hidden. It decodes nothing: decode hands back the string's
 * raw bytes unchanged.
 */
class StringDecoder {
    private final byte[] data;

    StringDecoder(byte[] data) {
        this.data = data;
    }

    static byte[] decode(String encoded) {
        return encoded.getBytes();
    }

    byte[] getData() {
        return data;
    }
}
