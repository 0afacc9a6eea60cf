package unnamed;

final class DecoderGroupF {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new GroupFFirstDecoder(StringDecoder.decode("")),
            new GroupFSecondDecoder(StringDecoder.decode(""))};

}
