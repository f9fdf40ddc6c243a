package com.landavex.javapg.common;

import com.landavex.javapg.runtime.messaging.Position;

/**
 * A named symbol of a grammar: a terminal, a nonterminal or a node class.
 */
public abstract class GrammarSymbol
{
    private final String name;
    private Position position;

    protected GrammarSymbol(String name, Position pos)
    {
        this.name = name;
        this.position = pos;
    }

    public String getName()
    {
        return name;
    }

    /** Where the symbol was defined, or null. */
    public Position getPosition()
    {
        return position;
    }

    public void setPosition(Position pos)
    {
        position = pos;
    }

    public String toString()
    {
        return name;
    }
}
