/*
 * Holds one shared static array of two handlers, built once at class load.
 */
package unnamed;

final class HandlerTable {
    static final StringDecoder[] handlers = new StringDecoder[]{new EmptyBlockThree(StringDecoder.decode("")), new PrefixBlock(StringDecoder.decode(""))};
}
