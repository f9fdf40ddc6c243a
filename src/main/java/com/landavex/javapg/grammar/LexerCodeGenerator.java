/*
 * Turns the Factory's terminals and patterns into the source of a lexer class that extends
 * AbstractLexer. generateCode writes the terminal constants and the keyword arrays, then calls
 * buildDfa. buildDfa numbers the NFA states of every pattern through number, splits the character
 * range into classes by the labels that hold each interval, and runs a subset construction with
 * closure; row compresses each DFA state's targets. The fields fill during that one buildDfa call
 * and writeTable reads classRows afterwards, so an instance serves one generation and the classes
 * table must not be written before buildDfa.
 */
package com.landavex.javapg.grammar;

import com.landavex.javapg.automaton.Automaton;
import com.landavex.javapg.automaton.Automaton.State;
import com.landavex.javapg.automaton.Factory;
import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.runtime.lexer.base.AbstractLexer;
import com.landavex.javapg.util.intset.CharacterSet;

import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Builds one DFA over character classes from every pattern of the Factory and writes it as a
 * lexer class on AbstractLexer (its comment describes the tables).
 */
public class LexerCodeGenerator implements ICodeGenerator
{
    /**
     * NFA states by number; a state's index here is its value in ids and its bit in the BitSets of
     * buildDfa and closure.
     */
    private final List<State> nfa = new ArrayList<State>();
    private final Map<State, Integer> ids = new HashMap<State, Integer>();
    /**
     * An identity map, so two CharacterSet objects with equal ranges still get separate ids; an id
     * is the bit a label sets in a class signature.
     */
    private final Map<CharacterSet, Integer> labelIds = new IdentityHashMap<CharacterSet, Integer>();
    /** Per class: the labels that hold it. */
    private final List<BitSet> classLabels = new ArrayList<BitSet>();
    /**
     * Rows of the classes table, each a pair {first char of a run, class}; a run lasts up to the
     * char before the next row's.
     */
    private final List<int[]> classRows = new ArrayList<int[]>();

    public boolean generateCode(FileManager mgr, IGrammar grammar)
    {
        PrintWriter out = mgr.createJavaModule(grammar.getLexerName());
        // A null writer means the module could not be created, which the ICodeGenerator contract
        // reports as false.
        if(out == null)
        {
            return false;
        }
        Factory factory = grammar.getAutomatonFactory();
        out.println("import com.landavex.javapg.runtime.lexer.base.AbstractLexer;");
        out.println();
        out.println("public class " + grammar.getLexerName() + " extends AbstractLexer");
        out.println("{");
        StringBuilder texts = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        for(Terminal t : factory.getTerminals())
        {
            out.println("    public static final int " + t.getName() + " = " + t.getSerial() + ";"
                        + (t.isPrecious() ? " // PRECIOUS" : t.isVariable() ? " // VARIABLE" : ""));
            Terminal parent = t.getParent();
            // Only terminals with a parent get a keyword entry; texts and codes stay parallel, one
            // text per three codes.
            if(parent != null)
            {
                // Keywords of a case-insensitive parent are stored in lower case, with Locale.ROOT
                // so the result does not depend on the default locale.
                String text = parent.isInsensitive() ? t.getKeyword().toLowerCase(Locale.ROOT) : t.getKeyword();
                texts.append("        \"" + escape(text) + "\",\n");
                // The flags value packs 1 for a weak keyword and 2 for an insensitive parent, so a
                // weak keyword of an insensitive parent gives 3.
                codes.append("        " + t.getName() + ", " + parent.getName() + ", "
                             + ((t.isWeak() ? 1 : 0) | (parent.isInsensitive() ? 2 : 0)) + ",\n");
            }
        }
        out.println();
        out.println("    private static final String[] keywordTexts =\n    {\n" + texts + "    };");
        out.println();
        out.println("    private static final int[] keywordCodes =\n    {\n" + codes + "    };");
        out.println();
        // buildDfa fills classRows as a side effect, so it must run before the classes table is
        // written on the next line.
        List<int[]> transitionRows = buildDfa(factory);
        String calls = writeTable(out, "classes", classRows) + writeTable(out, "transitions", transitionRows);
        // The static block runs every init method before any constructor can hand the tables to
        // AbstractLexer.
        out.println("    static");
        out.println("    {");
        out.print(calls);
        out.println("    }");
        out.println();
        out.println("    public " + grammar.getLexerName() + "()");
        out.println("    {");
        out.println("        super(classes, transitions, keywordTexts, keywordCodes);");
        out.println("    }");
        out.println("}");
        out.close();
        return true;
    }

    /**
     * Makes s fit inside a Java string literal: a quote or backslash gets a backslash, a char
     * below space becomes a three-digit octal escape (tab, 9, gives backslash 011), and a char
     * above '~' a unicode escape with four hex digits.
     */
    private static String escape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for(char c : s.toCharArray())
        {
            // octal for control chars: a unicode escape of a line break would end the literal
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\%03o", (int)c)
                      : c > '~' ? String.format("\\u%04x", (int)c) : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * Writes rows into a static int[][] by init methods of at most 800 rows or about 4000 numbers,
     * keeping each under the JVM's 64 KB; returns the calls of those methods.
     */
    private static String writeTable(PrintWriter out, String name, List<int[]> rows)
    {
        // The outer array is sized here; each init method fills a consecutive range of its rows.
        out.println("    private static final int[][] " + name + " = new int[" + rows.size() + "][];");
        StringBuilder calls = new StringBuilder();
        // Starting at the limit makes the first row open a method without a separate case.
        int size = 4000;
        for(int i = 0; i < rows.size(); ++i)
        {
            // With rows of 10 numbers the size limit opens a method every 400 rows
            // (initTransitions0, initTransitions400, ...); with the two-number class rows the
            // 800-row limit comes first.
            if(size >= 4000 || i % 800 == 0)
            {
                String method = "init" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + i;
                calls.append("        " + method + "();\n");
                // Each new method closes the previous one first; the last is closed after the
                // loop.
                out.println((i > 0 ? "    }\n" : "") + "\n    private static void " + method + "()");
                out.println("    {");
                size = 0;
            }
            size += rows.get(i).length;
            // Arrays.toString gives text like "[1, 2]"; stripping the brackets leaves the
            // initializer list.
            String row = Arrays.toString(rows.get(i));
            out.println("        " + name + "[" + i + "] = new int[] { " + row.substring(1, row.length() - 1) + " };");
        }
        out.println("    }");
        out.println();
        return calls.toString();
    }

    /** Numbers the NFA states, finds the classes and returns the DFA's transition rows. */
    private List<int[]> buildDfa(Factory factory)
    {
        List<Automaton> patterns = factory.getPatterns();
        BitSet inLine = new BitSet();
        BitSet atBol = new BitSet();
        Map<Integer, Integer> endPattern = new HashMap<Integer, Integer>();
        // Every start state enters atBol and only patterns without isAtBol enter inLine, so at-BOL
        // patterns can begin only in DFA state 1.
        for(int p = 0; p < patterns.size(); ++p)
        {
            Automaton a = patterns.get(p);
            int start = number(a.getStart());
            atBol.set(start);
            if(!a.isAtBol())
            {
                inLine.set(start);
            }
            // An end state maps to its pattern's index, which later decides the winner when one
            // DFA state holds the ends of several patterns.
            endPattern.put(number(a.getEnd()), p);
        }
        // the elementary intervals between the bounds of all labels
        TreeSet<Integer> bounds = new TreeSet<Integer>(Arrays.asList(0, 0x10000));
        // number() must have run for every pattern by now, as it fills labelIds. Each range lo..hi
        // adds lo and hi+1, so every label covers whole intervals; labels 0-9 and a-z give bounds
        // 0, 48, 58, 97, 123, 0x10000 and five intervals.
        for(CharacterSet label : labelIds.keySet())
        {
            int[] r = label.getRanges();
            for(int i = 0; i < r.length; i += 2)
            {
                bounds.add(r[i]);
                bounds.add(r[i + 1] + 1);
            }
        }
        int[] starts = bounds.stream().mapToInt(Integer::intValue).toArray();
        BitSet[] signatures = new BitSet[starts.length - 1];
        for(int j = 0; j < signatures.length; ++j)
        {
            signatures[j] = new BitSet();
        }
        for(Map.Entry<CharacterSet, Integer> e : labelIds.entrySet())
        {
            int[] r = e.getKey().getRanges();
            for(int i = 0; i < r.length; i += 2)
            {
                // The search always finds r[i], since it was added as a bound; the loop stops at
                // the interval starting at r[i+1]+1, which requires ranges to end below 0x10000.
                for(int j = Arrays.binarySearch(starts, r[i]); starts[j] <= r[i + 1]; ++j)
                {
                    signatures[j].set(e.getValue());
                }
            }
        }
        // intervals held by the same labels share a class; neighbours of one class merge
        Map<BitSet, Integer> classOf = new HashMap<BitSet, Integer>();
        for(int j = 0; j < signatures.length; ++j)
        {
            // With the labels above: intervals 0-47, 58-96 and 123-0xFFFF hold no label and share
            // class 0, digits get class 1 and letters class 2, giving class rows {0,0}, {48,1},
            // {58,0}, {97,2}, {123,0}.
            Integer cls = classOf.get(signatures[j]);
            if(cls == null)
            {
                cls = classLabels.size();
                classOf.put(signatures[j], cls);
                classLabels.add(signatures[j]);
            }
            // A row is added only when the class changes, so adjacent intervals of one class form
            // one run.
            if(classRows.isEmpty() || classRows.get(classRows.size() - 1)[1] != cls)
            {
                classRows.add(new int[] { starts[j], cls });
            }
        }
        // subset construction; states 0 and 1 start inside a line and at its start
        List<BitSet> dfa = new ArrayList<BitSet>(Arrays.asList(closure(inLine), closure(atBol)));
        Map<BitSet, Integer> dfaIds = new HashMap<BitSet, Integer>();
        dfaIds.put(dfa.get(0), 0);
        // putIfAbsent: when no pattern is at-BOL both sets are equal and the map keeps 0, so moves
        // lead to state 0 while state 1 still gets its own identical row.
        dfaIds.putIfAbsent(dfa.get(1), 1);
        List<int[]> rows = new ArrayList<int[]>();
        for(int d = 0; d < dfa.size(); ++d)
        {
            BitSet set = dfa.get(d);
            // A label holds a class entirely or not at all, so testing the class's signature bit
            // decides the move for every char of the class.
            int[] targets = new int[classLabels.size()];
            for(int c = 0; c < targets.length; ++c)
            {
                BitSet move = new BitSet();
                for(int s = set.nextSetBit(0); s >= 0; s = set.nextSetBit(s + 1))
                {
                    State state = nfa.get(s);
                    for(int i = 0; i < state.labels.size(); ++i)
                    {
                        CharacterSet label = state.labels.get(i);
                        if(label != null && classLabels.get(c).get(labelIds.get(label)))
                        {
                            move.set(ids.get(state.targets.get(i)));
                        }
                    }
                }
                // -1 means no move on that class.
                targets[c] = -1;
                if(!move.isEmpty())
                {
                    move = closure(move);
                    if(!dfaIds.containsKey(move))
                    {
                        dfaIds.put(move, dfa.size());
                        dfa.add(move);
                    }
                    targets[c] = dfaIds.get(move);
                }
            }
            // The lowest pattern index among the end states present wins, so an earlier pattern
            // beats a later one that accepts the same text.
            int pattern = Integer.MAX_VALUE;
            for(int s = set.nextSetBit(0); s >= 0; s = set.nextSetBit(s + 1))
            {
                pattern = Math.min(pattern, endPattern.getOrDefault(s, Integer.MAX_VALUE));
            }
            int action = AbstractLexer.NONE;
            if(pattern < Integer.MAX_VALUE)
            {
                Terminal t = factory.getPatternTerminals().get(pattern);
                // && binds before ||, so DROP goes to the skip terminal or to an ignorable
                // terminal that is not precious; NONE stays when the state ends no pattern.
                action = t == factory.getErrorTerminal(null) ? AbstractLexer.ERROR
                    : t == factory.getSkipTerminal(null) || t.isIgnorable() && !t.isPrecious() ? AbstractLexer.DROP
                    : t.getSerial();
            }
            rows.add(row(action, targets));
        }
        return rows;
    }

    /** A row: the action, the class/state pairs that differ from the commonest state, -1, that state. */
    private static int[] row(int action, int[] targets)
    {
        // Ties keep the value that reached the higher count first; targets {-1, 3, 3, -1, 3} make
        // 3 common and give {action, 0, -1, 3, -1, -1, 3}.
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int common = targets[0];
        for(int t : targets)
        {
            counts.merge(t, 1, Integer::sum);
            if(counts.get(t) > counts.get(common))
            {
                common = t;
            }
        }
        // 2n+3 is an upper bound; the array is trimmed to the used length at the end.
        int[] row = new int[2 * targets.length + 3];
        int n = 0;
        row[n++] = action;
        for(int c = 0; c < targets.length; ++c)
        {
            if(targets[c] != common)
            {
                row[n++] = c;
                row[n++] = targets[c];
            }
        }
        // Class indices are never negative, so -1 in a class position ends the pairs
        // unambiguously.
        row[n++] = -1;
        row[n++] = common;
        return Arrays.copyOf(row, n);
    }

    /** Gives every state reachable from s a number and every label an id; returns s's number. */
    private int number(State s)
    {
        Deque<State> work = new ArrayDeque<State>();
        // A state already numbered returns at once, because its reachable states were numbered
        // together with it.
        if(!ids.containsKey(s))
        {
            ids.put(s, nfa.size());
            nfa.add(s);
            work.push(s);
        }
        while(!work.isEmpty())
        {
            State state = work.pop();
            for(int i = 0; i < state.targets.size(); ++i)
            {
                State t = state.targets.get(i);
                CharacterSet label = state.labels.get(i);
                // A null label is an epsilon move and gets no id.
                if(label != null)
                {
                    labelIds.putIfAbsent(label, labelIds.size());
                }
                if(!ids.containsKey(t))
                {
                    ids.put(t, nfa.size());
                    nfa.add(t);
                    work.push(t);
                }
            }
        }
        return ids.get(s);
    }

    /** The set with every state reachable by epsilon moves. */
    private BitSet closure(BitSet set)
    {
        // Works on a copy, so the caller's set is unchanged; every state must already be numbered,
        // since ids supplies the bits.
        BitSet result = (BitSet)set.clone();
        Deque<Integer> work = new ArrayDeque<Integer>();
        set.stream().forEach(work::push);
        while(!work.isEmpty())
        {
            State state = nfa.get(work.pop());
            for(int i = 0; i < state.labels.size(); ++i)
            {
                int t = ids.get(state.targets.get(i));
                // Only null-label moves are followed; the result check stops cycles.
                if(state.labels.get(i) == null && !result.get(t))
                {
                    result.set(t);
                    work.push(t);
                }
            }
        }
        return result;
    }
}
