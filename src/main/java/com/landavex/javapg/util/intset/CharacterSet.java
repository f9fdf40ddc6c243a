package com.landavex.javapg.util.intset;

/**
 * A set of chars (0..0xFFFF).
 */
public class CharacterSet extends IntegerSet
{
    public CharacterSet copy()
    {
        CharacterSet set = new CharacterSet();
        set.ranges = ranges;
        return set;
    }
}
