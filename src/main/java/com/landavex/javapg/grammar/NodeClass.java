package com.landavex.javapg.grammar;

import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.runtime.messaging.Position;

/**
 * The class of the tree nodes that one or more rules build.
 */
public class NodeClass extends GrammarSymbol
{
    public NodeClass(String name, Position pos)
    {
        super(name, pos);
    }
}
