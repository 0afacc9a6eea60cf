/*
 * Static array of two decoders; DecoderGroupH holds the same two types in reverse order.
 */
package unnamed;

final class DecoderGroupG {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new EmptyPayloadV(StringDecoder.decode("")),
            new EmptyPayloadH(StringDecoder.decode(""))};


}
