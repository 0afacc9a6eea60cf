/*
 * Keeps a two-element static array of decoders, each given StringDecoder.decode output.
 */
package unnamed;

final class DecoderGroupC {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new EmptyBytesLoaderOne(StringDecoder.decode("")),
            new EmptyBytesLoaderTwo(StringDecoder.decode(""))};


}
