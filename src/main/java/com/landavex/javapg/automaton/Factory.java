/*
 * Collects the lexer side of a grammar while the analyzer walks it: terminals by name, named char
 * sets, and patterns as automata. Each pattern is kept in a list parallel to the list of the
 * terminals that own it. The createAutomaton overloads build automata from a char, a range, a
 * string, a set name or the patterns of an earlier terminal. getOrCreate both looks up and defines
 * terminals. numberTerminals gives codes to every terminal held at the time it is called.
 */
package com.landavex.javapg.automaton;

import com.landavex.javapg.common.Constants;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.util.intset.CharacterSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

/**
 * Holds what the lexer generator needs: the terminals in definition order, the named char sets
 * and every pattern with its terminal in definition order.
 */
public class Factory
{
    /**
     * Insertion order keeps EOF first and the other terminals in definition order, which
     * getTerminals and numberTerminals rely on.
     */
    private final Map<String, Terminal> terminals = new LinkedHashMap<String, Terminal>();
    private final Map<String, CharacterSet> charSets = new HashMap<String, CharacterSet>();
    /**
     * owners.get(i) is the terminal of patterns.get(i); addAutomaton appends to both lists, so
     * they stay the same length.
     */
    private final List<Automaton> patterns = new ArrayList<Automaton>();
    private final List<Terminal> owners = new ArrayList<Terminal>();
    /**
     * The error and skip terminals are created lazily and never enter terminals, so getTerminals
     * and numberTerminals leave them out.
     */
    private Terminal errorTerminal;
    private Terminal skipTerminal;

    public Factory()
    {
        // EOF is created first, so it heads the map and keeps code 0; a grammar that defines EOF
        // itself gets TerminalDefinedTwice.
        getOrCreate("EOF", null).setSerial(Constants.EOF);
    }

    /** A char set's name, else an earlier terminal whose patterns are copied. */
    public Automaton createAutomaton(String name, Position pos)
    {
        // A char set name takes precedence over a terminal name, so a name bound to both gives the
        // one-char set.
        CharacterSet set = charSets.get(name);
        if(set != null)
        {
            return new Automaton(set);
        }
        List<Automaton> copies = new ArrayList<Automaton>();
        for(int i = 0; i < patterns.size(); ++i)
        {
            // Every pattern of the named terminal is copied, so a terminal with two patterns
            // becomes a two-way alternative, and later in-place operators leave the stored
            // patterns unchanged.
            if(owners.get(i).getName().equals(name))
            {
                copies.add(patterns.get(i).copy());
            }
        }
        if(copies.isEmpty())
        {
            Messenger.error(pos, "UnknownPatternName", name);
            // After the error, an automaton whose only move carries an empty set is returned, so
            // analysis can go on.
            return new Automaton(new CharacterSet());
        }
        return new Automaton(copies);
    }

    public Automaton createAutomaton(char c)
    {
        return createAutomaton(c, c);
    }

    public Automaton createAutomaton(char from, char to)
    {
        CharacterSet set = new CharacterSet();
        set.add(from, to);
        return new Automaton(set);
    }

    public Automaton createAutomaton(String s)
    {
        // The null-label start matches the empty string; "ab" becomes epsilon, 'a', 'b' in
        // sequence, and "" matches only the empty string.
        Automaton a = new Automaton((CharacterSet)null);
        for(int i = 0; i < s.length(); ++i)
        {
            a.append(createAutomaton(s.charAt(i)));
        }
        return a;
    }

    /** Any one char. */
    public Automaton createAutomaton()
    {
        return createAutomaton('\0', '\uffff');
    }

    public Automaton createAutomaton(List<Automaton> alternatives)
    {
        return new Automaton(alternatives);
    }

    /** The terminal of that name, created when new; pos != null marks a definition. */
    public Terminal getOrCreate(String name, Position pos)
    {
        Terminal t = terminals.get(name);
        if(t == null)
        {
            t = new Terminal(name, pos);
            terminals.put(name, t);
        }
        else if(pos != null)
        {
            Messenger.error(pos, "TerminalDefinedTwice", name);
        }
        return t;
    }

    public void defineTerminal(Terminal t)
    {
        terminals.putIfAbsent(t.getName(), t);
    }

    /** A terminal without pattern. */
    public Terminal reserve(String name, Position pos)
    {
        return getOrCreate(name, pos);
    }

    public Terminal defineKeyword(Terminal parent, Position idPos, String name, Position kwPos,
                                  String keyword, boolean precious, boolean weak)
    {
        // idPos marks a definition, so a keyword named like an existing terminal is reported as
        // defined twice.
        Terminal t = getOrCreate(name, idPos);
        t.setKeyword(parent, keyword, weak);
        if(precious)
        {
            t.markPrecious();
        }
        return t;
    }

    /** Text matching its patterns is reported as illegal. */
    public Terminal getErrorTerminal(Position pos)
    {
        if(errorTerminal == null)
        {
            errorTerminal = new Terminal("error", pos);
        }
        return errorTerminal;
    }

    /** Text matching its patterns is dropped. */
    public Terminal getSkipTerminal(Position pos)
    {
        if(skipTerminal == null)
        {
            skipTerminal = new Terminal("skip", pos);
        }
        return skipTerminal;
    }

    public void addAutomaton(Automaton a, Terminal t)
    {
        patterns.add(a);
        owners.add(t);
    }

    /** All patterns in definition order; see getPatternTerminals. */
    public List<Automaton> getPatterns()
    {
        return patterns;
    }

    /** The terminal of each pattern, at the pattern's index. */
    public List<Terminal> getPatternTerminals()
    {
        return owners;
    }

    public void defineNamedCharSet(String name, Position pos, CharacterSet set)
    {
        // The first definition stays; a second one is reported and has no effect.
        if(charSets.putIfAbsent(name, set) != null)
        {
            Messenger.error(pos, "CharSetDefinedTwice", name);
        }
    }

    public CharacterSet getNamedCharSet(String name, Position pos)
    {
        CharacterSet set = charSets.get(name);
        if(set == null)
        {
            Messenger.error(pos, "UnknownCharSet", name);
            // Callers get an empty set for an unknown name, never null.
            set = new CharacterSet();
        }
        return set;
    }

    public void initPredefinedCharSets()
    {
        // The check on $any makes repeated calls do nothing.
        if(!charSets.containsKey("$any"))
        {
            predefine("$any", c -> true);
            predefine("$letter", Character::isLetter);
            predefine("$digit", Character::isDigit);
            predefine("$whitespace", Character::isWhitespace);
        }
    }

    private void predefine(String name, IntPredicate p)
    {
        CharacterSet set = new CharacterSet();
        int from = -1;
        for(int c = 0; c <= 0x10000; ++c)
        {
            boolean in = c <= 0xFFFF && p.test(c);
            if(in && from < 0)
            {
                from = c;
            }
            else if(!in && from >= 0)
            {
                set.add(from, c - 1);
                from = -1;
            }
        }
        charSets.put(name, set);
    }

    public void resetPreciousTerminals()
    {
        for(Terminal t : terminals.values())
        {
            t.clearPrecious();
        }
    }

    public Terminal getTerminal(String name)
    {
        return terminals.get(name);
    }

    /** EOF first, then the terminals in definition order. */
    public List<Terminal> getTerminals()
    {
        // A new list on each call, so changes to it leave the map unchanged.
        return new ArrayList<Terminal>(terminals.values());
    }

    /** For a generated lexer: EOF 0, the precious terminals from 2 in order, then the others. */
    public void numberTerminals()
    {
        // subList skips EOF, which keeps code 0; with EOF, A, B (precious) and C, B gets 2, A gets
        // 3 and C gets 4.
        List<Terminal> list = getTerminals().subList(1, terminals.size());
        int serial = 2;
        for(Terminal t : list)
        {
            if(t.isPrecious())
            {
                t.setSerial(serial++);
            }
        }
        for(Terminal t : list)
        {
            if(!t.isPrecious())
            {
                t.setSerial(serial++);
            }
        }
    }
}
