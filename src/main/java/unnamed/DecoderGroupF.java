/*
 * Keeps a static array of two decoders, each constructed from StringDecoder.decode output.
 */
package unnamed;

final class DecoderGroupF {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new EmptyPayloadFirst(StringDecoder.decode("")),
            new EmptyPayloadSecond(StringDecoder.decode(""))};

}
