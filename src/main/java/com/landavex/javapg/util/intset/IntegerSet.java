package com.landavex.javapg.util.intset;

import java.util.Arrays;

/**
 * A set of ints kept as sorted, disjoint, non-adjacent ranges. Every change replaces the range
 * array, so copies may share it.
 */
public class IntegerSet
{
    /** Pairs of first and last value. */
    protected int[] ranges = new int[0];

    public void add(int value)
    {
        add(value, value);
    }

    /** Adds from..to; nothing when from > to. */
    public void add(int from, int to)
    {
        if(from > to)
        {
            return;
        }
        int[] res = new int[ranges.length + 2];
        int n = 0;
        int i = 0;
        for(; i < ranges.length && ranges[i + 1] < from - 1; i += 2)
        {
            res[n++] = ranges[i];
            res[n++] = ranges[i + 1];
        }
        // merge every range that overlaps or touches from..to
        for(; i < ranges.length && ranges[i] <= to + 1; i += 2)
        {
            from = Math.min(from, ranges[i]);
            to = Math.max(to, ranges[i + 1]);
        }
        res[n++] = from;
        res[n++] = to;
        for(; i < ranges.length; ++i)
        {
            res[n++] = ranges[i];
        }
        ranges = Arrays.copyOf(res, n);
    }

    public void add(IntegerSet set)
    {
        for(int i = 0; i < set.ranges.length; i += 2)
        {
            add(set.ranges[i], set.ranges[i + 1]);
        }
    }

    public void remove(IntegerSet set)
    {
        for(int j = 0; j < set.ranges.length; j += 2)
        {
            int from = set.ranges[j];
            int to = set.ranges[j + 1];
            int[] res = new int[ranges.length + 2];
            int n = 0;
            for(int i = 0; i < ranges.length; i += 2)
            {
                if(ranges[i] < from)
                {
                    res[n++] = ranges[i];
                    res[n++] = Math.min(ranges[i + 1], from - 1);
                }
                if(ranges[i + 1] > to)
                {
                    res[n++] = Math.max(ranges[i], to + 1);
                    res[n++] = ranges[i + 1];
                }
            }
            ranges = Arrays.copyOf(res, n);
        }
    }

    public IntegerSet copy()
    {
        IntegerSet set = new IntegerSet();
        set.ranges = ranges;
        return set;
    }

    /** The ranges as pairs of first and last value, ascending; not to be changed. */
    public int[] getRanges()
    {
        return ranges;
    }
}
