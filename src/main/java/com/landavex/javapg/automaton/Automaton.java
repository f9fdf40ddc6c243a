package com.landavex.javapg.automaton;

import com.landavex.javapg.util.intset.CharacterSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An NFA with one start and one end state (Thompson's construction: nothing enters the start,
 * nothing leaves the end), changed in place by the operators.
 */
public class Automaton
{
    /** A state and its moves; a null label is an epsilon move. */
    public static class State
    {
        public final List<CharacterSet> labels = new ArrayList<CharacterSet>();
        public final List<State> targets = new ArrayList<State>();

        void link(CharacterSet label, State target)
        {
            labels.add(label);
            targets.add(target);
        }
    }

    private State start = new State();
    private State end = new State();
    private boolean atBol;

    /** Matches one char of the set, or the empty string when the set is null. */
    public Automaton(CharacterSet label)
    {
        start.link(label, end);
    }

    /** Matches what any of the alternatives matches. */
    public Automaton(List<Automaton> alternatives)
    {
        for(Automaton a : alternatives)
        {
            start.link(null, a.start);
            a.end.link(null, end);
        }
    }

    public State getStart()
    {
        return start;
    }

    public State getEnd()
    {
        return end;
    }

    public void append(Automaton next)
    {
        end.link(null, next.start);
        end = next.end;
    }

    public void zeroOrOne()
    {
        wrap(true, false);
    }

    public void zeroToMany()
    {
        wrap(true, true);
    }

    public void oneToMany()
    {
        wrap(false, true);
    }

    private void wrap(boolean skip, boolean loop)
    {
        State s = new State();
        State e = new State();
        s.link(null, start);
        end.link(null, e);
        if(skip)
        {
            s.link(null, e);
        }
        if(loop)
        {
            end.link(null, start);
        }
        start = s;
        end = e;
    }

    /** The automaton then matches only at the beginning of a line. */
    public void setAtBol()
    {
        atBol = true;
    }

    public boolean isAtBol()
    {
        return atBol;
    }

    /** A copy of the states, sharing the labels; not anchored at line starts. */
    public Automaton copy()
    {
        Map<State, State> map = new HashMap<State, State>();
        Deque<State> work = new ArrayDeque<State>();
        map.put(start, new State());
        work.push(start);
        while(!work.isEmpty())
        {
            State s = work.pop();
            for(int i = 0; i < s.targets.size(); ++i)
            {
                State t = s.targets.get(i);
                if(!map.containsKey(t))
                {
                    map.put(t, new State());
                    work.push(t);
                }
                map.get(s).link(s.labels.get(i), map.get(t));
            }
        }
        Automaton a = new Automaton((CharacterSet)null);
        a.start = map.get(start);
        a.end = map.get(end);
        return a;
    }
}
