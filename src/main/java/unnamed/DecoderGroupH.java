package unnamed;

final class DecoderGroupH {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new GroupHFirstDecoder(StringDecoder.decode("")),
            new GroupHSecondDecoder(StringDecoder.decode(""))};


}
