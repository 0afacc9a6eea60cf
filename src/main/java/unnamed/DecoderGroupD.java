/*
 * Builds a two-entry decoder array in a static block, so it is filled before any read of decoders.
 */
package unnamed;

final class DecoderGroupD {
    static final StringDecoder[] decoders;

    static {
        decoders = new StringDecoder[]{
                new EmptyKeyBlockA(StringDecoder.decode("")),
                new EmptyKeyBlockB(StringDecoder.decode(""))};
    }


}
