/*
 * Static array of two decoders; DecoderGroupG holds the same two types in reverse order.
 */
package unnamed;

final class DecoderGroupH {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new EmptyPayloadH(StringDecoder.decode("")),
            new EmptyPayloadV(StringDecoder.decode(""))};


}
