package unnamed;

import java.util.Arrays;

final class PrefixBlock extends StringDecoder
{
    private final byte[] data;

    PrefixBlock(final byte[] data)
    {
        // The base class only receives the first 25 bytes; the full array is kept here.
        super(Arrays.copyOfRange(data, 0, 25));
        this.data = data;
    }

    @Override
    final byte[] getData()
    {
        return data;
    }
}
