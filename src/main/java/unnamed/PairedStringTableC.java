package unnamed;

final class PairedStringTableC {
  static final StringDecoder[] ENTRIES = {new FirstPairedEntryB(
      StringDecoder.decode("")),
      new SecondPairedEntryB(StringDecoder.decode(""))};
}
