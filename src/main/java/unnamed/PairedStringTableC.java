/*
 * The same two entry types as PairedStringTable, held in a separate static array.
 */
package unnamed;

final class PairedStringTableC {
  static final StringDecoder[] ENTRIES = {new EmptyPayloadFirst(
      StringDecoder.decode("")),
      new EmptyPayloadSecond(StringDecoder.decode(""))};
}
