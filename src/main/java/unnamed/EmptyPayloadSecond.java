/*
 * getBytes returns StringDecoder's result for a fixed empty literal; the constructor array only
 * goes to ByteSource.
 */
package unnamed;

final class EmptyPayloadSecond extends ByteSource
{
    EmptyPayloadSecond(final byte[] data)
    {
        super(data);
    }

    @Override
    protected final byte[] getBytes()
    {
        return StringDecoder.decode("");
    }
}
