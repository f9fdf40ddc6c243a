package com.landavex.javapg.grammar.lalr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the synthetic rules behind ?, *, + and parenthesised alternatives. Their names hold '('
 * and name their contents, so equal parts share one rule; their nodes pass their children on.
 */
public class ProductionFactory
{
    private final LALRGrammar grammar;
    private final Map<String, LALRNonTerminal> synthetics = new HashMap<String, LALRNonTerminal>();

    public ProductionFactory(LALRGrammar grammar)
    {
        this.grammar = grammar;
    }

    /** (a|b): one rule with the alternatives; returns the sequence that refers to it. */
    List<Item> group(List<List<Item>> alternatives)
    {
        Item first = alternatives.get(0).get(0);
        return reference(create("(" + ItemList.text(alternatives) + ")", alternatives, first), first);
    }

    /** seq? is empty | seq; seq* is empty | seq* seq; seq+ is seq | seq+ seq. */
    ItemList repeat(List<Item> seq, char op)
    {
        Item first = seq.get(0);
        List<List<Item>> alternatives = new ArrayList<List<Item>>();
        List<Item> recursion = new ArrayList<Item>(seq);
        alternatives.add(op == '+' ? seq : new ArrayList<Item>());
        alternatives.add(op == '?' ? seq : recursion);
        String name = "(" + ItemList.text(List.of(seq)) + ")" + op;
        LALRNonTerminal nt = create(name, alternatives, first);
        // The left recursion is added once the rule exists; unused when ? or when shared.
        recursion.add(0, new Item(nt, first.getPosition(), first.getOwner()));
        List<List<Item>> result = new ArrayList<List<Item>>();
        result.add(reference(nt, first));
        return new ItemList(result);
    }

    private LALRNonTerminal create(String name, List<List<Item>> alternatives, Item first)
    {
        LALRNonTerminal nt = synthetics.get(name);
        if(nt == null)
        {
            nt = (LALRNonTerminal)grammar.defineNonTerminal(name, first.getPosition());
            nt.define(new ItemList(alternatives), null, first.getPosition(), false);
            synthetics.put(name, nt);
        }
        return nt;
    }

    private static List<Item> reference(LALRNonTerminal nt, Item first)
    {
        List<Item> seq = new ArrayList<Item>();
        seq.add(new Item(nt, first.getPosition(), first.getOwner()));
        return seq;
    }
}
