package unnamed;

final class SingleStringTable {
    static final StringDecoder[] ENTRIES = {new SingleEncodedEntry(StringDecoder.decode(""))};
}
