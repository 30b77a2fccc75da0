package com.ti.eps.emu;

/**
 * The kinds of screen the emulation engine can show.
 */
public enum TIEmulatorScreenType
{
    TICalcScreenType_Unknown,
    TICalcScreenType_EquationEditor,
    TICalcScreenType_TableEditor,
    TICalcScreenType_Graph,
    TICalcScreenType_GraphRangeEditor;

    public int getEnumIndex()
    {
        // The index is the ordinal, so inserting or reordering constants changes the index every
        // caller passes for a type.
        return ordinal();
    }

    /**
     * @return the screen type of the index, TICalcScreenType_Unknown if there is none.
     */
    public static TIEmulatorScreenType getByEnumIndex(int enumIdx)
    {
        TIEmulatorScreenType[] types = values();
        // Any out-of-range index, negative ones included, maps to Unknown instead of throwing.
        return (enumIdx >= 0 && enumIdx < types.length) ? types[enumIdx] : TICalcScreenType_Unknown;
    }
}
