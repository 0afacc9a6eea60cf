package unnamed;

final class PairedStringTable {
    static final StringDecoder[] ENTRIES = {new FirstPairedEntry(StringDecoder.decode("")), new SecondPairedEntry(StringDecoder.decode(""))};
}
