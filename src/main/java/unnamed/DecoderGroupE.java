package unnamed;

final class DecoderGroupE {
    static final StringDecoder[] decoders;

    static {
        decoders = new StringDecoder[]{
                new GroupEFirstDecoder(StringDecoder.decode("")),
                new GroupESecondDecoder(StringDecoder.decode(""))};
    }


}
