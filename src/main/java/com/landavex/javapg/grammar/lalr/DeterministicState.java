package com.landavex.javapg.grammar.lalr;

/**
 * A state of the LALR(1) automaton; states with equal action rows share one table.
 */
public class DeterministicState
{
    private final int actionTableIndex;

    DeterministicState(int actionTableIndex)
    {
        this.actionTableIndex = actionTableIndex;
    }

    public int getActionTableIndex()
    {
        return actionTableIndex;
    }
}
