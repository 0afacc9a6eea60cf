/*
 * Builds a two-entry decoder array in a static block, so it is filled before any read of decoders.
 */
package unnamed;

final class DecoderGroupE {
    static final StringDecoder[] decoders;

    static {
        decoders = new StringDecoder[]{
                new EmptyBytesLoaderThree(StringDecoder.decode("")),
                new EmptyPayloadThird(StringDecoder.decode(""))};
    }


}
