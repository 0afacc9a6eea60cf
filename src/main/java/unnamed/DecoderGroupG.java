package unnamed;

final class DecoderGroupG {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new GroupGFirstDecoder(StringDecoder.decode("")),
            new GroupGSecondDecoder(StringDecoder.decode(""))};


}
