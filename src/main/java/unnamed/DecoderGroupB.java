/*
 * Holds two decoder objects in a static array, built at class initialization.
 */
package unnamed;

final class DecoderGroupB {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new EmptyBlockOne(StringDecoder.decode("")),
            new EmptyBlockTwo(StringDecoder.decode(""))};


}
