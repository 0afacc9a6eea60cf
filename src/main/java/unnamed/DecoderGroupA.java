package unnamed;

final class DecoderGroupA {
    static final StringDecoder[] decoders;

    static {
        decoders = new StringDecoder[]{
                new GroupAFirstDecoder(StringDecoder.decode("")),
                new GroupASecondDecoder(StringDecoder.decode(""))
                , new GroupAThirdDecoder(StringDecoder.decode("")),
                new GroupAFourthDecoder(StringDecoder.decode("")),};
    }


}
