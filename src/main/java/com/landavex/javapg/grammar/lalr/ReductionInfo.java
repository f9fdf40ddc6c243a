/*
 * Describes one production: the rule it reduces to, its right-hand items, the generated node's
 * name and index, and its goto row. Deletability is read from the rule and the length from the
 * items.
 */
package com.landavex.javapg.grammar.lalr;

import java.util.List;

/**
 * One production: the node it builds, its goto row and its length.
 */
public class ReductionInfo
{
    private final LALRNonTerminal rule;
    private final List<Item> items;
    private final String nodeName;
    private final int nodeIndex;
    private final int gotoIndex;

    ReductionInfo(LALRNonTerminal rule, List<Item> items, String nodeName, int nodeIndex, int gotoIndex)
    {
        this.rule = rule;
        this.items = items;
        this.nodeName = nodeName;
        this.nodeIndex = nodeIndex;
        this.gotoIndex = gotoIndex;
    }

    LALRNonTerminal getRule()
    {
        return rule;
    }

    List<Item> getItems()
    {
        return items;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public int getNodeIndex()
    {
        return nodeIndex;
    }

    /**
     * Read from the rule on each call, so it follows the flag passed to define.
     */
    public boolean isDeletable()
    {
        return rule.isDeletable();
    }

    public int getGotoIndex()
    {
        return gotoIndex;
    }

    public String getRuleName()
    {
        return rule.getName();
    }

    public int getLength()
    {
        // An empty alternative, such as the first one of seq*, has length 0.
        return items.size();
    }
}
