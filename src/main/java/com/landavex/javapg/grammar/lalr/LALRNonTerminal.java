/*
 * Holds one LALR nonterminal. The constructor sets only the name and position; define later sets
 * the alternatives, node class and deletable flag and replaces the position, so until then the
 * getters return null or false. The goto map starts empty and is filled by callers through the map
 * this object returns.
 */
package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.grammar.NodeClass;
import com.landavex.javapg.grammar.NonTerminal;
import com.landavex.javapg.runtime.messaging.Position;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LALRNonTerminal extends NonTerminal
{
    private List<List<Item>> alternatives;
    private NodeClass nodeClass;
    private boolean deletable;
    /** From state to state, filled when the tables are built. */
    private final Map<Integer, Integer> gotoMap = new LinkedHashMap<Integer, Integer>();

    public LALRNonTerminal(String name, Position pos)
    {
        super(name, pos);
    }

    public void define(ItemList items, NodeClass cls, Position pos, boolean deletable)
    {
        this.alternatives = items.getAlternatives();
        this.nodeClass = cls;
        this.deletable = deletable;
        setPosition(pos);
    }

    public List<List<Item>> getAlternatives()
    {
        return alternatives;
    }

    /** The declared node class, or null for the rule's own. */
    public NodeClass getNodeClass()
    {
        return nodeClass;
    }

    public boolean isDeletable()
    {
        return deletable;
    }

    public boolean isSynthetic()
    {
        // A '(' anywhere in the name marks a synthetic rule, such as one named (a b)*; ordinary
        // rule names hold none.
        return getName().indexOf('(') != -1;
    }

    public Map<Integer, Integer> getGotoMap()
    {
        return gotoMap;
    }
}
