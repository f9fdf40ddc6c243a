/*
 * Holds the grammar that the analyzers fill through IGrammar and turns it into LALR(1) tables in
 * buildTables. A nonterminal is created in named at its first reference and becomes defined by
 * defineNonTerminal. buildTables numbers symbols and productions, builds the LR(0) states,
 * computes lookaheads by spontaneous generation and propagation, and stores one action table per
 * distinct state row plus goto maps in the nonterminals. getStates, getActionTables,
 * getReductionInfos and generateNodesArray read those results, so they hold data only after
 * buildTables has run without an UndefinedName error.
 */
package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.automaton.Factory;
import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.grammar.ICodeGenerator;
import com.landavex.javapg.grammar.IGrammar;
import com.landavex.javapg.grammar.NodeClass;
import com.landavex.javapg.grammar.NonTerminal;
import com.landavex.javapg.runtime.lalr.AbstractLALRParser;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The model of an LALR(1) grammar, and the construction of its parse tables.
 */
public class LALRGrammar implements IGrammar
{
    /**
     * Owns the terminals and lexer patterns; names are looked up here first, so a terminal name
     * shadows a rule of the same name.
     */
    private final Factory factory = new Factory();
    private List<String> packageComponents;
    private String lexerName;
    private String parserName;
    private String visitorName;
    private NonTerminal startSymbol;
    /** The defined nonterminals in definition order; named also holds those only referenced. */
    private final List<NonTerminal> nonTerminals = new ArrayList<NonTerminal>();
    /**
     * Insertion-ordered, so UndefinedName errors come out in order of first appearance.
     */
    private final Map<String, LALRNonTerminal> named = new LinkedHashMap<String, LALRNonTerminal>();
    private final Map<String, NodeClass> nodeClasses = new HashMap<String, NodeClass>();
    /**
     * The <start> rule made by buildTables; null before it, when no nonterminal compares equal to
     * it.
     */
    private LALRNonTerminal start;
    /** Node slots before the first nonterminal's: one per terminal code from 2 to the last precious one. */
    private int terminalSlots;
    /**
     * Filled by buildTables: states in LR(0) construction order, each naming an index into
     * actionTables, which holds each distinct row once; reductionInfos is indexed by production
     * number.
     */
    private final List<DeterministicState> states = new ArrayList<DeterministicState>();
    private final List<ActionTable> actionTables = new ArrayList<ActionTable>();
    private final List<ReductionInfo> reductionInfos = new ArrayList<ReductionInfo>();

    public Factory getAutomatonFactory()
    {
        return factory;
    }

    public List<String> getPackageComponents()
    {
        return packageComponents;
    }

    public void setPackageComponents(List<String> components)
    {
        packageComponents = components;
    }

    public String getLexerName()
    {
        return lexerName;
    }

    public void setLexerName(String name, Position pos)
    {
        lexerName = name;
    }

    public String getParserName()
    {
        return parserName;
    }

    public void setParserName(String name, Position pos)
    {
        parserName = name;
    }

    public String getVisitorName()
    {
        return visitorName;
    }

    public void setVisitorName(String name, Position pos)
    {
        visitorName = name;
    }

    public boolean hasVisitorInterface()
    {
        return false;
    }

    public void markPrecious(String name, Position pos)
    {
        // An unknown name is reported by terminal() and otherwise ignored.
        Terminal t = terminal(name, pos);
        if(t != null)
        {
            t.markPrecious();
        }
    }

    public void markVariable(String name, Position pos)
    {
        Terminal t = terminal(name, pos);
        if(t != null)
        {
            t.markVariable();
        }
    }

    private Terminal terminal(String name, Position pos)
    {
        // Only terminals known to the factory count; nonterminals are not looked up here.
        Terminal t = factory.getTerminal(name);
        if(t == null)
        {
            Messenger.error(pos, "UnknownTerminal", name);
        }
        return t;
    }

    public NonTerminal getStartSymbol()
    {
        return startSymbol;
    }

    public void setStartSymbol(NonTerminal start)
    {
        startSymbol = start;
    }

    public List<NonTerminal> getNonTerminals()
    {
        return nonTerminals;
    }

    public NonTerminal defineNonTerminal(String name, Position pos)
    {
        LALRNonTerminal nt = named.get(name);
        // A name is taken when it is a terminal or its nonterminal is already in nonTerminals; a
        // nonterminal only in named was merely referenced and is reused below, so earlier
        // references and the definition share one object.
        if(factory.getTerminal(name) != null || (nt != null && nonTerminals.contains(nt)))
        {
            Messenger.error(pos, "DefinedTwice", name);
            // A stand-in keeps the analysis going; nothing is generated after an error.
            nt = new LALRNonTerminal(name, pos);
        }
        else if(nt == null)
        {
            nt = new LALRNonTerminal(name, pos);
            named.put(name, nt);
        }
        // Every call appends, also after DefinedTwice, so a nonterminal's index in this list is
        // its goto index in buildTables.
        nonTerminals.add(nt);
        return nt;
    }

    public NodeClass getOrCreateNodeClass(String name, Position pos)
    {
        // One NodeClass per name; the position of the first request is kept.
        NodeClass cls = nodeClasses.get(name);
        if(cls == null)
        {
            cls = new NodeClass(name, pos);
            nodeClasses.put(name, cls);
        }
        return cls;
    }

    public GrammarSymbol getNamedObject(String name, Position pos)
    {
        Terminal t = factory.getTerminal(name);
        if(t != null)
        {
            return t;
        }
        // A rule may be defined after its use; one never defined is reported by buildTables.
        LALRNonTerminal nt = named.get(name);
        // The position of the first reference is the one UndefinedName reports.
        if(nt == null)
        {
            nt = new LALRNonTerminal(name, pos);
            named.put(name, nt);
        }
        return nt;
    }

    public GrammarSymbol getAnySymbol(Position pos)
    {
        // One shared symbol for every use; buildTables gives it the last terminal id.
        return ActionTable.ANY;
    }

    /** The construction treats any as a terminal of its own; its items need no more. */
    public void addAnyItem(Item item)
    {
    }

    public List<GrammarSymbol> getNodes()
    {
        List<GrammarSymbol> nodes = new ArrayList<GrammarSymbol>();
        for(Terminal t : factory.getTerminals())
        {
            if(t.isPrecious())
            {
                nodes.add(t);
            }
        }
        nodes.sort((a, b) -> ((Terminal)a).getSerial() - ((Terminal)b).getSerial());
        // A LinkedHashSet keeps definition order and lists a class shared by several rules once;
        // nodeClass may create a class named after the rule.
        LinkedHashSet<GrammarSymbol> classes = new LinkedHashSet<GrammarSymbol>();
        for(NonTerminal nt : nonTerminals)
        {
            // Synthetic rules and the start rule build no node.
            if(nt != start && !((LALRNonTerminal)nt).isSynthetic())
            {
                classes.add(nodeClass((LALRNonTerminal)nt));
            }
        }
        nodes.addAll(classes);
        return nodes;
    }

    private NodeClass nodeClass(LALRNonTerminal nt)
    {
        NodeClass cls = nt.getNodeClass();
        return cls != null ? cls : getOrCreateNodeClass(nt.getName(), nt.getPosition());
    }

    public void generateNodesArray(PrintWriter out)
    {
        // Needs terminalSlots and reductionInfos from buildTables; a precious terminal with code c
        // goes to slot c-2, so codes 2 and 5 with terminalSlots 4 fill slots 0 and 3 and leave 1
        // and 2 null.
        Terminal[] bySlot = new Terminal[terminalSlots];
        for(Terminal t : factory.getTerminals())
        {
            if(t.isPrecious())
            {
                bySlot[t.getSerial() - 2] = t;
            }
        }
        out.println("    private static Node[] nodes;");
        out.println();
        out.println("    private static void initNodes()");
        out.println("    {");
        out.println("        nodes = new Node[] {");
        int slot = 0;
        for(Terminal t : bySlot)
        {
            out.println("            /* " + slot++ + " */ " + (t == null ? "null" : "new T_" + t.getName() + "()") + ",");
        }
        // Productions come grouped by nonterminal in definition order after production 0; the
        // start production has goto index -1 and never matches, since slot - terminalSlots is not
        // negative here.
        for(ReductionInfo info : reductionInfos)
        {
            // One slot per nonterminal, written at its first production.
            if(info.getGotoIndex() == slot - terminalSlots)
            {
                // The slot terminalSlots + gotoIndex equals the node index buildTables stored, so
                // with 4 terminal slots the rule of goto index 2 lands in slot 6; synthetic rules
                // get null.
                out.println("            /* " + slot++ + " */ " + (info.getNodeIndex() == -1 ? "null"
                    : "new NT_" + info.getNodeName() + "()") + ",");
            }
        }
        out.println("        };");
        out.println("    }");
        out.println();
    }

    public List<DeterministicState> getStates()
    {
        return states;
    }

    public List<ActionTable> getActionTables()
    {
        return actionTables;
    }

    public List<ReductionInfo> getReductionInfos()
    {
        return reductionInfos;
    }

    /** The parser generator, which also writes the node classes. */
    public ICodeGenerator getParserGenerator()
    {
        return new LALRParserGenerator();
    }

    // The construction works on numbers: symbols are the terminals (ANY last) then the
    // nonterminals; an LR(0) item is production << 10 | dot.
    private List<GrammarSymbol> symbols;
    /**
     * terminalCount includes ANY, so ANY's id is terminalCount-1 and the first nonterminal's is
     * terminalCount.
     */
    private int terminalCount;
    /**
     * rhs and lhs are indexed by production; rhs holds symbol ids, lhs the id of the production's
     * nonterminal.
     */
    private int[][] rhs;
    private int[] lhs;
    /**
     * productionsOf, first and nullable are indexed by nonterminal id minus terminalCount.
     */
    private List<List<Integer>> productionsOf;
    private BitSet[] first;
    private boolean[] nullable;

    /**
     * Builds the LALR(1) tables; reports undefined and unreachable rules and warns of conflicts.
     */
    public void buildTables()
    {
        boolean undefined = false;
        // A name only referenced, never defined, stops the construction and leaves every table
        // empty.
        for(LALRNonTerminal nt : named.values())
        {
            if(!nonTerminals.contains(nt))
            {
                Messenger.error(nt.getPosition(), "UndefinedName", nt.getName());
                undefined = true;
            }
        }
        if(undefined)
        {
            return;
        }
        for(Terminal t : factory.getTerminals())
        {
            if(t.isPrecious())
            {
                // Precious codes 3 and 7 give 6 slots, one for each code from 2 to 7.
                terminalSlots = Math.max(terminalSlots, t.getSerial() - 1);
            }
        }
        // The start rule derives the set start symbol once, so setStartSymbol must have been
        // called; it is appended last, so getNonTerminals also lists it after this call.
        start = new LALRNonTerminal("<start>", null);
        start.define(new ItemList(new Item(startSymbol, null, start)), null, null, false);
        nonTerminals.add(start);
        // Terminal ids are positions in the factory's list, ANY comes next, then nonterminals in
        // definition order with <start> last.
        symbols = new ArrayList<GrammarSymbol>(factory.getTerminals());
        symbols.add(ActionTable.ANY);
        terminalCount = symbols.size();
        symbols.addAll(nonTerminals);
        Map<GrammarSymbol, Integer> ids = new HashMap<GrammarSymbol, Integer>();
        for(GrammarSymbol sym : symbols)
        {
            ids.put(sym, ids.size());
        }
        // Production 0 is the start rule's; the others follow their rules' order.
        List<NonTerminal> order = new ArrayList<NonTerminal>(nonTerminals);
        // Moves <start> to the front so its only production is number 0, the one actionTable turns
        // into ACCEPT.
        order.add(0, order.remove(order.size() - 1));
        productionsOf = new ArrayList<List<Integer>>();
        for(int i = 0; i < nonTerminals.size(); ++i)
        {
            productionsOf.add(new ArrayList<Integer>());
        }
        for(NonTerminal n : order)
        {
            LALRNonTerminal nt = (LALRNonTerminal)n;
            // gotoIndex is the definition index; -1 for <start>.
            int gotoIndex = nt == start ? -1 : nonTerminals.indexOf(nt);
            boolean node = nt != start && !nt.isSynthetic();
            for(List<Item> items : nt.getAlternatives())
            {
                productionsOf.get(ids.get(nt) - terminalCount).add(reductionInfos.size());
                // A node rule reduces into its node class, named after the rule when none was set,
                // with node index terminalSlots + gotoIndex, the slot generateNodesArray writes;
                // other rules get -1.
                reductionInfos.add(new ReductionInfo(nt, items, node ? nodeClass(nt).getName() : nt.getName(),
                                                     node ? terminalSlots + gotoIndex : -1, gotoIndex));
            }
        }
        lhs = new int[reductionInfos.size()];
        rhs = new int[lhs.length][];
        for(int p = 0; p < lhs.length; ++p)
        {
            ReductionInfo info = reductionInfos.get(p);
            lhs[p] = ids.get(info.getRule());
            rhs[p] = new int[info.getLength()];
            for(int i = 0; i < rhs[p].length; ++i)
            {
                // Every item symbol must be in symbols; ANY was added above, so any-items map too.
                rhs[p][i] = ids.get(info.getItems().get(i).getSymbol());
            }
        }
        // FIRST and nullable must exist before closure1 is used below.
        computeFirst();

        // LR(0) states: their kernels and transitions by symbol.
        List<int[]> kernels = new ArrayList<int[]>();
        List<Map<Integer, Integer>> transitions = new ArrayList<Map<Integer, Integer>>();
        Map<String, Integer> stateOf = new HashMap<String, Integer>();
        // State 0's kernel is item 0, production 0 with the dot at 0; kernels are keyed by their
        // sorted, distinct text such as "[2049, 3073]".
        kernels.add(new int[] {0});
        stateOf.put(Arrays.toString(kernels.get(0)), 0);
        for(int s = 0; s < kernels.size(); ++s)
        {
            // A TreeMap visits symbols in ascending id, so new states are numbered in that order.
            Map<Integer, List<Integer>> moves = new TreeMap<Integer, List<Integer>>();
            for(int item : closure(kernels.get(s)))
            {
                int[] r = rhs[item >> 10];
                if((item & 1023) < r.length)
                {
                    // An item advances by adding 1 to the dot: 5122 (production 5, dot 2) moves on
                    // rhs[5][2] to 5123; the 10-bit dot needs right-hand sides shorter than 1024.
                    moves.computeIfAbsent(r[item & 1023], k -> new ArrayList<Integer>()).add(item + 1);
                }
            }
            Map<Integer, Integer> trans = new LinkedHashMap<Integer, Integer>();
            for(Map.Entry<Integer, List<Integer>> move : moves.entrySet())
            {
                int[] kernel = move.getValue().stream().mapToInt(Integer::intValue).sorted().distinct().toArray();
                // Equal kernels mean the same LR(0) state, so a kernel already seen reuses its
                // number.
                Integer target = stateOf.get(Arrays.toString(kernel));
                if(target == null)
                {
                    target = kernels.size();
                    kernels.add(kernel);
                    stateOf.put(Arrays.toString(kernel), target);
                }
                trans.put(move.getKey(), target);
            }
            transitions.add(trans);
        }

        // Lookaheads of the kernel items, generated spontaneously or propagated (bit
        // terminalCount stands for "propagated").
        List<Map<Integer, BitSet>> lookaheads = new ArrayList<Map<Integer, BitSet>>();
        for(int[] kernel : kernels)
        {
            Map<Integer, BitSet> la = new LinkedHashMap<Integer, BitSet>();
            for(int item : kernel)
            {
                la.put(item, new BitSet());
            }
            lookaheads.add(la);
        }
        // Terminal 0 on the start item is the one lookahead not derived from the grammar.
        lookaheads.get(0).get(0).set(0); // EOF
        List<int[]> propagations = new ArrayList<int[]>();
        for(int s = 0; s < kernels.size(); ++s)
        {
            for(int item : kernels.get(s))
            {
                BitSet mark = new BitSet();
                // The marker sits at id terminalCount, above every terminal id, so it never
                // clashes with a real lookahead.
                mark.set(terminalCount);
                Map<Integer, BitSet> seed = new HashMap<Integer, BitSet>();
                seed.put(item, mark);
                for(Map.Entry<Integer, BitSet> e : closure1(seed).entrySet())
                {
                    int i = e.getKey();
                    int[] r = rhs[i >> 10];
                    if((i & 1023) < r.length)
                    {
                        // The transition exists because i is in the closure of s, and the target
                        // kernel holds i+1, since the LR(0) move grouped every item with that
                        // symbol.
                        int target = transitions.get(s).get(r[i & 1023]);
                        BitSet la = e.getValue();
                        if(la.get(terminalCount))
                        {
                            // The marker reached i, so whatever item gains later must also flow to
                            // i+1 in target.
                            propagations.add(new int[] {s, item, target, i + 1});
                        }
                        BitSet spontaneous = (BitSet)la.clone();
                        spontaneous.clear(terminalCount);
                        // The remaining bits are spontaneous and go straight into the target item.
                        lookaheads.get(target).get(i + 1).or(spontaneous);
                    }
                }
            }
        }
        // Repeats until a pass adds nothing; sets only grow and hold at most terminalCount bits,
        // so the loop ends.
        for(boolean changed = true; changed; )
        {
            changed = false;
            for(int[] p : propagations)
            {
                BitSet to = lookaheads.get(p[2]).get(p[3]);
                int before = to.cardinality();
                to.or(lookaheads.get(p[0]).get(p[1]));
                changed |= to.cardinality() != before;
            }
        }

        Map<ActionTable, Integer> tableIndex = new HashMap<ActionTable, Integer>();
        for(int s = 0; s < kernels.size(); ++s)
        {
            // Closing over the full kernel lookaheads gives every item of the state with its LR(1)
            // lookaheads; closure1 copies the sets, so lookaheads stays unchanged.
            Map<Integer, BitSet> items = closure1(lookaheads.get(s));
            ActionTable table = actionTable(s, transitions.get(s), items);
            // ActionTable equality compares the maps, so states with the same row share one table
            // index.
            Integer index = tableIndex.get(table);
            if(index == null)
            {
                index = actionTables.size();
                actionTables.add(table);
                tableIndex.put(table, index);
            }
            states.add(new DeterministicState(index));
            for(Map.Entry<Integer, Integer> t : transitions.get(s).entrySet())
            {
                // Transitions on nonterminals become goto entries of that nonterminal, keyed by
                // source state.
                if(t.getKey() >= terminalCount)
                {
                    ((LALRNonTerminal)symbols.get(t.getKey())).getGotoMap().put(s, t.getValue());
                }
            }
        }
        for(NonTerminal nt : nonTerminals)
        {
            // A nonterminal with no goto is never reached from the start state; synthetic rules
            // are not reported.
            if(nt != start && ((LALRNonTerminal)nt).getGotoMap().isEmpty() && !((LALRNonTerminal)nt).isSynthetic())
            {
                Messenger.error(nt.getPosition(), "Unreachable", nt.getName());
            }
        }
    }

    /**
     * A state's row: per terminal the shift first, then the reductions, earlier rule first. The
     * fallback (ANY) is the shift for any, else the most frequent reduction, else ERROR.
     */
    private ActionTable actionTable(int s, Map<Integer, Integer> trans, Map<Integer, BitSet> items)
    {
        // Keyed by terminal id in ascending order, so ANY, the highest terminal id, comes last.
        Map<Integer, List<Integer>> actions = new TreeMap<Integer, List<Integer>>();
        for(Map.Entry<Integer, Integer> t : trans.entrySet())
        {
            if(t.getKey() < terminalCount)
            {
                // Shifts are added first, so in a conflict the shift leads the list.
                actions.computeIfAbsent(t.getKey(), k -> new ArrayList<Integer>())
                       .add(AbstractLALRParser.SHIFT | t.getValue());
            }
        }
        TreeMap<Integer, BitSet> reductions = new TreeMap<Integer, BitSet>();
        for(Map.Entry<Integer, BitSet> e : items.entrySet())
        {
            // Complete items, with the dot at the end of the rhs, reduce on their lookaheads;
            // several items of one production merge their sets.
            if((e.getKey() & 1023) == rhs[e.getKey() >> 10].length)
            {
                reductions.computeIfAbsent(e.getKey() >> 10, k -> new BitSet()).or(e.getValue());
            }
        }
        for(Map.Entry<Integer, BitSet> r : reductions.entrySet())
        {
            int p = r.getKey();
            // Productions come in ascending number, so the earlier rule's reduction comes first;
            // production 0 accepts.
            r.getValue().stream().forEach(t -> actions.computeIfAbsent(t, k -> new ArrayList<Integer>())
                .add(p == 0 ? AbstractLALRParser.ACCEPT : AbstractLALRParser.REDUCE | p));
        }
        for(Map.Entry<Integer, List<Integer>> a : actions.entrySet())
        {
            if(a.getValue().size() > 1)
            {
                reportConflict(s, a.getKey(), a.getValue(), items);
            }
        }
        int any = terminalCount - 1;
        // When ANY already has an action it stays the fallback and no reduction becomes default;
        // terminal 0, the EOF lookahead, gets an explicit ERROR if it has no action, so it does
        // not take ANY's.
        if(actions.containsKey(any))
        {
            actions.putIfAbsent(0, new ArrayList<Integer>(List.of(AbstractLALRParser.ERROR)));
        }
        else
        {
            Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
            int best = -1;
            for(List<Integer> list : actions.values())
            {
                int action = list.get(0);
                // Only unconflicted entries whose kind bits (0xC000) equal REDUCE count; on a tie
                // the reduction that reached the count first stays.
                if(list.size() == 1 && (action & 0xC000) == AbstractLALRParser.REDUCE)
                {
                    counts.merge(action, 1, Integer::sum);
                    if(best == -1 || counts.get(action) > counts.get(best))
                    {
                        best = action;
                    }
                }
            }
            final int fallback = best;
            // REDUCE|7 on terminals 2, 3, 5 and REDUCE|9 on 4 pick REDUCE|7: entries 2, 3 and 5
            // go, ANY gets REDUCE|7 and 4 stays, so any terminal not listed reduces by 7.
            actions.values().removeIf(list -> list.size() == 1 && list.get(0) == fallback);
            // With no single reduction, every terminal not listed is an error.
            actions.put(any, List.of(best == -1 ? AbstractLALRParser.ERROR : best));
        }
        ActionTable table = new ActionTable();
        for(Map.Entry<Integer, List<Integer>> a : actions.entrySet())
        {
            // Ids below terminalCount map back to their Terminal, and ANY's to ActionTable.ANY.
            table.put((Terminal)symbols.get(a.getKey()), a.getValue());
        }
        return table;
    }

    private void reportConflict(int s, int terminal, List<Integer> list, Map<Integer, BitSet> items)
    {
        // Builds text such as "shift in A B, reduce C": the shift is always first in the list, so
        // only reductions need a comma; the names after "shift in" are the rules whose items read
        // the terminal next.
        StringBuilder rules = new StringBuilder();
        Position pos = null;
        for(int action : list)
        {
            if((action & 0xC000) == AbstractLALRParser.SHIFT)
            {
                rules.append("shift in");
                for(int item : items.keySet())
                {
                    int[] r = rhs[item >> 10];
                    if((item & 1023) < r.length && r[item & 1023] == terminal)
                    {
                        rules.append(' ').append(symbols.get(lhs[item >> 10]).getName());
                    }
                }
            }
            else
            {
                // The low 14 bits (0x3FFF) hold the production number.
                ReductionInfo info = reductionInfos.get(action & 0x3FFF);
                rules.append(rules.length() > 0 ? ", " : "").append("reduce ").append(info.getRuleName());
                if(pos == null)
                {
                    // The first reduction's rule gives the warning its position.
                    pos = info.getRule().getPosition();
                }
            }
        }
        Messenger.warning(pos, "Conflict", String.valueOf(s), symbols.get(terminal).getName(), rules);
    }

    private void computeFirst()
    {
        int n = symbols.size() - terminalCount;
        first = new BitSet[n];
        nullable = new boolean[n];
        for(int i = 0; i < n; ++i)
        {
            first[i] = new BitSet();
        }
        // Repeats over all productions until nothing grows, since a production may use a rule
        // handled later in the pass.
        for(boolean changed = true; changed; )
        {
            changed = false;
            for(int p = 0; p < lhs.length; ++p)
            {
                BitSet f = first[lhs[p] - terminalCount];
                int before = f.cardinality();
                // With B -> (nothing) and A -> B c: B becomes nullable, and once it is, first(B c)
                // adds B's empty set, passes B and adds c, so FIRST(A) = {c}.
                if(first(rhs[p], 0, f) && !nullable[lhs[p] - terminalCount])
                {
                    nullable[lhs[p] - terminalCount] = true;
                    changed = true;
                }
                changed |= f.cardinality() != before;
            }
        }
    }

    /** Adds FIRST of r from index i to out; returns whether that part can derive nothing. */
    private boolean first(int[] r, int i, BitSet out)
    {
        // An empty suffix, i at or past the end, returns true: it derives nothing, which closure1
        // uses to pass on an item's own lookahead.
        for(; i < r.length; ++i)
        {
            // A terminal ends the scan; out only ever receives terminal ids.
            if(r[i] < terminalCount)
            {
                out.set(r[i]);
                return false;
            }
            out.or(first[r[i] - terminalCount]);
            if(!nullable[r[i] - terminalCount])
            {
                return false;
            }
        }
        return true;
    }

    private List<Integer> closure(int[] kernel)
    {
        // Items in discovery order; each added production starts with its dot at 0, which is p <<
        // 10.
        List<Integer> items = new ArrayList<Integer>();
        LinkedHashSet<Integer> seen = new LinkedHashSet<Integer>();
        for(int item : kernel)
        {
            seen.add(item);
            items.add(item);
        }
        for(int i = 0; i < items.size(); ++i)
        {
            int[] r = rhs[items.get(i) >> 10];
            int dot = items.get(i) & 1023;
            if(dot < r.length && r[dot] >= terminalCount)
            {
                for(int p : productionsOf.get(r[dot] - terminalCount))
                {
                    // seen stops a production from being added twice, which also ends left
                    // recursion.
                    if(seen.add(p << 10))
                    {
                        items.add(p << 10);
                    }
                }
            }
        }
        return items;
    }

    /** The LR(1) closure of items with their lookahead sets. */
    private Map<Integer, BitSet> closure1(Map<Integer, BitSet> kernel)
    {
        Map<Integer, BitSet> items = new LinkedHashMap<Integer, BitSet>();
        List<Integer> work = new ArrayList<Integer>();
        for(Map.Entry<Integer, BitSet> e : kernel.entrySet())
        {
            // Kernel sets are cloned, so the caller's map is never changed.
            items.put(e.getKey(), (BitSet)e.getValue().clone());
            work.add(e.getKey());
        }
        // The work list is a stack; an item is pushed again whenever its set grows, so lookaheads
        // flow down chains of rules until nothing changes.
        while(!work.isEmpty())
        {
            int item = work.remove(work.size() - 1);
            int[] r = rhs[item >> 10];
            int dot = item & 1023;
            if(dot < r.length && r[dot] >= terminalCount)
            {
                BitSet la = new BitSet();
                // For A -> x . B y with lookahead {EOF}, B's productions get FIRST(y); only if y
                // can derive nothing do they also get EOF.
                if(first(r, dot + 1, la))
                {
                    la.or(items.get(item));
                }
                for(int p : productionsOf.get(r[dot] - terminalCount))
                {
                    BitSet old = items.get(p << 10);
                    if(old == null)
                    {
                        items.put(p << 10, (BitSet)la.clone());
                        work.add(p << 10);
                    }
                    else if(!contains(old, la))
                    {
                        old.or(la);
                        work.add(p << 10);
                    }
                }
            }
        }
        return items;
    }

    private static boolean contains(BitSet set, BitSet part)
    {
        // Whether every bit of part is also in set.
        BitSet rest = (BitSet)part.clone();
        rest.andNot(set);
        return rest.isEmpty();
    }
}
