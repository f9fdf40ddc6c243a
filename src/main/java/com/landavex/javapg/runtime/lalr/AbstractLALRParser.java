/*
 * Turns a token stream into a tree by running generated LALR(1) tables. parse makes a fresh lexer
 * by reflection on each call and keeps a state stack with a parallel value stack: a shift pushes
 * the target state with a leaf or null, and a reduce pops the production's entries, builds or
 * passes on their children and pushes the goto target. Nodes are made by instantiating the class
 * of a prototype. Both table kinds use rows of key/value pairs ended by -1 and a fallback value.
 */
package com.landavex.javapg.runtime.lalr;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Node;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the LALR(1) tables of a generated parser and builds the tree. An action's top two bits
 * give its kind, the low 14 bits the target state or production.
 */
public abstract class AbstractLALRParser
{
    public static final int ERROR = 0;
    public static final int SHIFT = 0x4000;
    public static final int REDUCE = 0x8000;
    public static final int ACCEPT = 0xC000;
    /** OR-ed into a node index: a node with exactly one child is replaced by that child. */
    public static final int DELETABLE = 0x2000;

    private final Class<? extends ILexer> lexerClass;
    private final MessageReporter reporter;
    /**
     * Prototypes: token code c uses slot c - 2, an inner node uses its own slot; only their
     * classes are used.
     */
    private final Node[] nodes;
    private final short[][] stateActions;
    private final short[][] gotoTable;
    /**
     * Three entries per production: node index or -1 for none, goto row index, length.
     */
    private final short[] reductionTable;

    public AbstractLALRParser(Class<? extends ILexer> lexerClass, MessageReporter reporter, Node[] nodes,
                              short[][] stateActions, short[][] gotoTable, short[] reductionTable)
    {
        this.lexerClass = lexerClass;
        this.reporter = reporter;
        this.nodes = nodes;
        this.stateActions = stateActions;
        this.gotoTable = gotoTable;
        this.reductionTable = reductionTable;
    }

    /**
     * Parses the input and returns the root, or null after a reported syntax error.
     */
    public Node parse(Reader in, String fileName) throws IOException
    {
        ILexer lexer;
        try
        {
            lexer = lexerClass.getDeclaredConstructor().newInstance();
        }
        catch(ReflectiveOperationException e)
        {
            throw new IllegalStateException("cannot create lexer " + lexerClass.getName(), e);
        }
        lexer.init(in, fileName, reporter);
        // Slot 0 holds state 0, the start state, with no value.
        int[] states = new int[64];
        // A value is null (no node), a Node, or the child list of a synthetic nonterminal.
        Object[] values = new Object[64];
        int top = 0;
        int code = lexer.nextToken();
        while(true)
        {
            // Each step pushes one entry at most.
            if(top + 1 == states.length)
            {
                // With 64 slots, top is 63 here and both arrays grow to 126.
                states = Arrays.copyOf(states, top * 2);
                values = Arrays.copyOf(values, top * 2);
            }
            short[] row = stateActions[states[top]];
            int index = find(row, code);
            int parent = lexer.getWeakParent(code);
            // A token with no entry of its own may be matched by its weak parent, which then also
            // becomes the shifted code.
            int weak = index < 0 && parent >= 0 ? find(row, parent) : -1;
            if(weak >= 0)
            {
                code = parent;
                index = weak;
            }
            // The short is sign-extended when widened, so the mask restores it: short 0x8005
            // becomes 0x8005, a reduce by production 5, not a negative number.
            int action = (index < 0 ? row[row.length - 1] : row[index]) & 0xFFFF;
            int param = action & 0x3FFF;
            switch(action & 0xC000)
            {
                case SHIFT:
                    ++top;
                    states[top] = param;
                    // Codes below 2, and codes whose slot holds no Leaf, push null and so add no
                    // child.
                    values[top] = code >= 2 && code - 2 < nodes.length && nodes[code - 2] instanceof Leaf
                        ? createLeaf(code, lexer) : null;
                    code = lexer.nextToken();
                    break;

                case REDUCE:
                    int nodeIndex = reductionTable[3 * param];
                    int length = reductionTable[3 * param + 2];
                    List<Node> children = new ArrayList<Node>();
                    // A length of 0 gives an empty child list; lists pushed by synthetic rules are
                    // spliced in flat.
                    for(int i = top - length + 1; i <= top; ++i)
                    {
                        addValue(children, values[i]);
                    }
                    top -= length;
                    Object value = children;
                    // With -1 the list itself is pushed, so a synthetic rule's children go on to
                    // its parent.
                    if(nodeIndex != -1)
                    {
                        int slot = nodeIndex & ~DELETABLE;
                        // For example, nodeIndex 0x2005 with one child pushes that child; with two
                        // children it builds the node in slot 5.
                        if((nodeIndex & DELETABLE) != 0 && children.size() == 1)
                        {
                            value = children.get(0);
                        }
                        else
                        {
                            InnerNode node = (InnerNode)newInstance(nodes[slot]);
                            // The node's code is the negated slot, and its position is where the
                            // lexer stands, after the lookahead.
                            node.init(-slot, children, lexer.getPosition());
                            value = node;
                        }
                    }
                    short[] gotoRow = gotoTable[reductionTable[3 * param + 1]];
                    // The goto row is keyed by the state left on top after the pop.
                    int found = find(gotoRow, states[top]);
                    int target = gotoRow[found < 0 ? gotoRow.length - 1 : found];
                    ++top;
                    states[top] = target;
                    values[top] = value;
                    break;

                case ACCEPT:
                    return (Node)values[top];

                default:
                    reporter.error(lexer.getPosition(), code == 0 ? "syntax error at end of input"
                        : "syntax error at '" + lexer.getLexeme() + "'");
                    return null;
            }
        }
    }

    /** The index of key's value in a row of pairs closed by -1 and a fallback, or -1. */
    private static int find(short[] row, int key)
    {
        // For example, with row {3,10,7,12,-1,99}, key 7 gives 3 and key 5 gives -1, after which
        // the caller takes the last entry, 99.
        for(int i = 0; row[i] != -1; i += 2)
        {
            if(row[i] == key)
            {
                return i + 1;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static void addValue(List<Node> children, Object value)
    {
        if(value instanceof Node)
        {
            children.add((Node)value);
        }
        else if(value != null)
        {
            children.addAll((List<Node>)value);
        }
    }

    private Leaf createLeaf(int code, ILexer lexer)
    {
        Leaf leaf = (Leaf)newInstance(nodes[code - 2]);
        leaf.init(code, lexer.getLexeme(), lexer.getPosition());
        return leaf;
    }

    private static Node newInstance(Node prototype)
    {
        try
        {
            // Prototype classes need a no-argument constructor; a failure becomes an
            // IllegalStateException.
            return prototype.getClass().getDeclaredConstructor().newInstance();
        }
        catch(ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
