/*
 * Nonterminal symbol of the grammar; it only passes its name and position to GrammarSymbol.
 */
package com.landavex.javapg.grammar;

import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.runtime.messaging.Position;

public class NonTerminal extends GrammarSymbol
{
    public NonTerminal(String name, Position pos)
    {
        super(name, pos);
    }
}
