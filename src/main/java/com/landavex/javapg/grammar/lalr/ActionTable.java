package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.GrammarSymbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions of a state by terminal, each list in the order the parser prefers them. The entry
 * for ANY comes last: it is the row's fallback.
 */
public class ActionTable implements Iterable<GrammarSymbol>
{
    /** The symbol of `any`, and the key of a row's fallback. */
    public static final Terminal ANY = new Terminal("ANY", null);

    private final Map<Terminal, List<Integer>> actions = new LinkedHashMap<Terminal, List<Integer>>();

    void put(Terminal t, List<Integer> list)
    {
        actions.put(t, list);
    }

    public Iterator<GrammarSymbol> iterator()
    {
        List<GrammarSymbol> keys = new ArrayList<GrammarSymbol>(actions.keySet());
        keys.remove(ANY);
        keys.add(ANY);
        return keys.iterator();
    }

    public List<Integer> getActionsFor(Terminal t)
    {
        return actions.get(t);
    }

    public boolean equals(Object o)
    {
        return o instanceof ActionTable && ((ActionTable)o).actions.equals(actions);
    }

    public int hashCode()
    {
        return actions.hashCode();
    }
}
