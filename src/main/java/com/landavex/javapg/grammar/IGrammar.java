package com.landavex.javapg.grammar;

import com.landavex.javapg.automaton.Factory;
import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.PrintWriter;
import java.util.List;

/**
 * The grammar model that the analyzers fill and the code generators read.
 */
public interface IGrammar
{
    Factory getAutomatonFactory();

    List<String> getPackageComponents();

    void setPackageComponents(List<String> components);

    /** The lexer's name; an external lexer's is its full name, such as a.b.C. */
    String getLexerName();

    void setLexerName(String name, Position pos);

    String getParserName();

    void setParserName(String name, Position pos);

    String getVisitorName();

    void setVisitorName(String name, Position pos);

    /** The grammar language cannot ask for a visitor interface. */
    boolean hasVisitorInterface();

    void markPrecious(String name, Position pos);

    void markVariable(String name, Position pos);

    NonTerminal getStartSymbol();

    void setStartSymbol(NonTerminal start);

    /** The nonterminals in the order of their definition. */
    List<NonTerminal> getNonTerminals();

    NonTerminal defineNonTerminal(String name, Position pos);

    NodeClass getOrCreateNodeClass(String name, Position pos);

    /** The terminal or nonterminal of that name; a nonterminal may be defined later. */
    GrammarSymbol getNamedObject(String name, Position pos);

    GrammarSymbol getAnySymbol(Position pos);

    /** The precious terminals in the order of their codes, then the node classes. */
    List<GrammarSymbol> getNodes();

    /** Writes the parser's nodes array and the initNodes() method that fills it. */
    void generateNodesArray(PrintWriter out);
}
