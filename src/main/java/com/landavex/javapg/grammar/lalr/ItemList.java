package com.landavex.javapg.grammar.lalr;

import java.util.ArrayList;
import java.util.List;

/**
 * The alternatives of a right-hand side or of a part of one, each a sequence of items.
 */
public class ItemList
{
    private final List<List<Item>> alternatives;

    public ItemList(Item item)
    {
        alternatives = new ArrayList<List<Item>>();
        alternatives.add(new ArrayList<Item>(List.of(item)));
    }

    ItemList(List<List<Item>> alternatives)
    {
        this.alternatives = alternatives;
    }

    public List<List<Item>> getAlternatives()
    {
        return alternatives;
    }

    /** This list followed by next; a part with several alternatives becomes a synthetic rule. */
    public ItemList append(ItemList next, ProductionFactory factory)
    {
        List<Item> seq = new ArrayList<Item>(sequence(factory));
        seq.addAll(next.sequence(factory));
        List<List<Item>> result = new ArrayList<List<Item>>();
        result.add(seq);
        return new ItemList(result);
    }

    /** Adds next's alternatives to this list's. */
    public ItemList alternative(ItemList next)
    {
        alternatives.addAll(next.alternatives);
        return this;
    }

    public ItemList optional(ProductionFactory factory)
    {
        return factory.repeat(sequence(factory), '?');
    }

    public ItemList zeroOrMore(ProductionFactory factory)
    {
        return factory.repeat(sequence(factory), '*');
    }

    public ItemList oneOrMore(ProductionFactory factory)
    {
        return factory.repeat(sequence(factory), '+');
    }

    public boolean hasAnyItem()
    {
        for(List<Item> seq : alternatives)
        {
            for(Item item : seq)
            {
                if(item.getSymbol() == ActionTable.ANY)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** The one sequence of this list, or a synthetic rule that holds its alternatives. */
    private List<Item> sequence(ProductionFactory factory)
    {
        return alternatives.size() == 1 ? alternatives.get(0) : factory.group(alternatives);
    }

    /** The alternatives as text, such as "A B|C", which names synthetic rules. */
    static String text(List<List<Item>> alternatives)
    {
        StringBuilder sb = new StringBuilder();
        for(List<Item> seq : alternatives)
        {
            if(sb.length() > 0)
            {
                sb.append('|');
            }
            for(int i = 0; i < seq.size(); ++i)
            {
                sb.append(i > 0 ? " " : "").append(seq.get(i).getSymbol().getName());
            }
        }
        return sb.toString();
    }
}
