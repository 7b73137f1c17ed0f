/*
 * Builds a table from each screen effect kind's ordinal to a fixed case number, so code can branch
 * on a kind through an int array.
 */
package com.zendetix.glue.effect;

final class EffectTypeMap
{
    // Maps each effect kind's ordinal to its switch case index
    static final int[] $SwitchMap$com$paste$glue$render$effect$ScreenEffect$Kind = new int[ScreenEffect.Kind.values().length];

    static
    {
        // Each assignment has its own try, so a kind missing at run time affects only itself: its
        // slot stays 0 and the remaining entries still fill.
        try
        {
            $SwitchMap$com$paste$glue$render$effect$ScreenEffect$Kind[ScreenEffect.Kind.ChromaticAberrations.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$paste$glue$render$effect$ScreenEffect$Kind[ScreenEffect.Kind.RgbShift.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$paste$glue$render$effect$ScreenEffect$Kind[ScreenEffect.Kind.None.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
