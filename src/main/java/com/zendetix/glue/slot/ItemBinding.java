package com.zendetix.glue.slot;

/**
 * Holds a slot width and the required binding data, and reports the data's name as its string
 * form.
 */
public final class ItemBinding
{
    final float width;
    String name;
    int index;
    float rotation;
    private final BindingData data;

    public ItemBinding (float slotWidth, BindingData source)
    {
        // Null data is refused here, since toString reads data.name.
        if (source == null)
        {
            throw new IllegalArgumentException("data cannot be null.");
        }
        width = slotWidth;
        data = source;
    }

    @Override
    public final String toString()
    {
        return data.name;
    }
}
