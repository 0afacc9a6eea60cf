package unnamed;

final class DecoderGroupC {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new GroupCFirstDecoder(StringDecoder.decode("")),
            new GroupCSecondDecoder(StringDecoder.decode(""))};


}
