/*
 * getBytes returns StringDecoder's result for a fixed empty literal; the constructor array only
 * goes to ByteSource.
 */
package unnamed;

final class EmptyPayloadThird extends ByteSource
{
    EmptyPayloadThird(final byte[] data)
    {
        super(data);
    }

    @Override
    protected final byte[] getBytes()
    {
        return StringDecoder.decode("");
    }
}
