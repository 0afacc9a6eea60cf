/*
 * Holds a fixed static array of four decoder objects, each built from a StringDecoder.decode
 * result when the class initializes.
 */
package unnamed;

final class DecoderGroupA {
    static final StringDecoder[] decoders;

    static {
        decoders = new StringDecoder[]{
                new EmptyPayloadA(StringDecoder.decode("")),
                new KeyBytesPrimary(StringDecoder.decode(""))
                , new KeyBytesSecondary(StringDecoder.decode("")),
                new KeyBytesTertiary(StringDecoder.decode("")),};
    }


}
