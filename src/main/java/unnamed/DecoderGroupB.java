package unnamed;

final class DecoderGroupB {
    static final StringDecoder[] decoders = new StringDecoder[]{
            new GroupBFirstDecoder(StringDecoder.decode("")),
            new GroupBSecondDecoder(StringDecoder.decode(""))};


}
