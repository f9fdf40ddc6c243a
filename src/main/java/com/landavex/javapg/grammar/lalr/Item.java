package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.runtime.messaging.Position;

/**
 * One occurrence of a symbol in a right-hand side, owned by the rule it was written in.
 */
public class Item
{
    private final GrammarSymbol symbol;
    private final Position position;
    private final LALRNonTerminal owner;

    public Item(GrammarSymbol symbol, Position pos, LALRNonTerminal owner)
    {
        this.symbol = symbol;
        this.position = pos;
        this.owner = owner;
    }

    public GrammarSymbol getSymbol()
    {
        return symbol;
    }

    public Position getPosition()
    {
        return position;
    }

    public LALRNonTerminal getOwner()
    {
        return owner;
    }
}
