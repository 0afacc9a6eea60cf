package unnamed;

final class DecoderGroupD {
    static final StringDecoder[] decoders;

    static {
        decoders = new StringDecoder[]{
                new GroupDFirstDecoder(StringDecoder.decode("")),
                new GroupDSecondDecoder(StringDecoder.decode(""))};
    }


}
