/*
 * Checks the LALR analyzer from grammar text to finished tables. The analyze helper parses the
 * text with the generated grammar parser and visits it into an LALRGrammar. It then numbers the
 * terminals and builds the tables only when no error was reported. It keeps the printed output and
 * error count in fields that each test checks afterwards. assertError wraps a fragment in a fixed
 * grammar and expects exactly one error at a computed position, and rows renders the action tables
 * as text so tests can match whole rows.
 */
package com.landavex.javapg.grammar.lalr;

import static org.junit.Assert.*;

import com.landavex.javapg.MainTest;
import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.generated.PGenParser;
import com.landavex.javapg.runtime.lalr.AbstractLALRParser;
import com.landavex.javapg.runtime.messaging.MessageReporter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LALRAnalyzerTest
{
    /**
     * Each analyze call overwrites this field and errors, so they describe only the most recently
     * analyzed grammar.
     */
    private String messages;
    private int errors;

    /** Reads and analyzes the grammar as Main does, keeping what is reported. */
    private LALRGrammar analyze(String text) throws Exception
    {
        MessageReporter reporter = new MessageReporter();
        Messenger.setReporter(reporter);
        LALRGrammar grammar = new LALRGrammar();
        messages = MainTest.printed(() ->
        {
            // The visit fills the grammar, and the terminals must then be numbered before
            // buildTables runs.
            new PGenParser(reporter).parse(new StringReader(text), "g.pg").accept(new LALRAnalyzer(".", grammar));
            grammar.getAutomatonFactory().numberTerminals();
            // With errors present no tables are built, so error tests can check only the messages.
            if(reporter.getErrorCount() == 0)
            {
                grammar.buildTables();
            }
        });
        // This is read after the printed block, so it also counts anything reported while building
        // tables.
        errors = reporter.getErrorCount();
        return grammar;
    }

    @Test
    public void everyConstructBuildsTheModel() throws Exception
    {
        LALRGrammar g = analyze("package p.q;\nlexer L\n{\n    tokens T;\n"
            + "    charset digit = '0'..'9';\n    charset hex = digit | 'a'..'f' | \"ABCDEF\";\n"
            + "    charset nz = digit - '0';\n    charset let = $letter - $digit;\n"
            + "    NUM = nz digit* | '0' | '\\u0030' 'x' hex+;\n    precious WS = ($whitespace)+;\n"
            + "    ignorable COMMENT = \"//\" @*;\n    variable SEMI = ';';\n    token RESERVED;\n"
            + "    error '#';\n    skip ^'%' (@)*;\n"
            + "    insensitive group ID = let (let | digit | '_')? { ignorable weak IF = \"if\"; ELSE = \"else\"; };\n"
            + "    LP = '('; RP = ')'; PLUS = NUM;\n}\n"
            + "parser P\n{\n    visitor V;\n    precious NUM, ID, IF;\n    start Prog = Stmt+;\n"
            + "    deletable Stmt (Statement) = IF LP Expr RP Stmt | Expr? SEMI | Other | any;\n"
            + "    Other (Statement) = LP ID RP;\n    Expr = NUM (PLUS NUM)* | ID;\n}\n");
        assertEquals("", messages);
        assertEquals(List.of("p", "q"), g.getPackageComponents());
        assertEquals("L/P/V", g.getLexerName() + "/" + g.getParserName() + "/" + g.getVisitorName());
        Terminal ws = g.getAutomatonFactory().getTerminal("WS");
        Terminal in = g.getAutomatonFactory().getTerminal("IF");
        assertTrue(ws.isIgnorable() && !ws.isPrecious());
        assertTrue(g.getAutomatonFactory().getTerminal("COMMENT").isIgnorable());
        assertTrue(g.getAutomatonFactory().getTerminal("SEMI").isVariable());
        assertTrue(g.getAutomatonFactory().getTerminal("ID").isInsensitive());
        assertNotNull(g.getAutomatonFactory().getTerminal("RESERVED"));
        assertTrue(in.isPrecious() && in.isWeak() && in.getKeyword().equals("if") && in.getParent().getName().equals("ID"));
        assertFalse(g.getAutomatonFactory().getTerminal("ELSE").isPrecious());
        assertEquals("Prog", g.getStartSymbol().getName());
        LALRNonTerminal stmt = (LALRNonTerminal)g.getNamedObject("Stmt", null);
        // The four alternatives are the IF statement, Expr? SEMI, Other and any.
        assertEquals(4, stmt.getAlternatives().size());
        assertTrue(stmt.isDeletable());
        assertEquals("Statement", stmt.getNodeClass().getName());
        List<String> names = new ArrayList<String>();
        for(GrammarSymbol sym : g.getNodes())
        {
            names.add(sym.getName());
        }
        // Precious terminals by code, then each node class once.
        assertEquals(List.of("NUM", "ID", "IF", "Prog", "Statement", "Expr"), names);
        List<String> rules = new ArrayList<String>();
        for(Object nt : g.getNonTerminals())
        {
            rules.add(nt.toString());
        }
        // Each ?, + or * group becomes its own nonterminal named by its contents and listed after
        // the rule holding it, and <start> comes last.
        assertEquals(List.of("Prog", "(Stmt)+", "Stmt", "(Expr)?", "Other", "Expr", "(PLUS NUM)*", "<start>"), rules);
    }

    /** The position of the last occurrence of token in text. */
    private static String at(String text, String token)
    {
        // Using the last occurrence matters when a token appears in both the lexer and the rules,
        // as "X =" does.
        int i = text.lastIndexOf(token);
        String before = text.substring(0, i);
        return "g.pg:" + (before.split("\n", -1).length) + ":" + (i - before.lastIndexOf('\n'));
    }

    private void assertError(String lexer, String rules, String token, String message) throws Exception
    {
        // X = 'x' is always the last lexer entry, so a fragment that redefines X is flagged at
        // this later definition.
        String text = "package p;\nlexer L\n{\n" + lexer + "    X = 'x';\n}\nparser P\n{\n    visitor V;\n" + rules + "}\n";
        analyze(text);
        // Passing messages as the failure text shows what was printed when the count is wrong.
        assertEquals(messages, 1, errors);
        assertEquals(at(text, token) + ": error: " + message, messages.trim());
    }

    @Test
    public void errorsAreReportedWithTheirPositions() throws Exception
    {
        assertError("", "    A = X B;\n", "B", "B is neither a terminal nor a rule");
        assertError("", "    A = X;\n    A = X;\n", "A", "A is defined twice");
        // The rules follow the lexer, so the last "X =" is the rule that clashes with terminal X.
        assertError("", "    X = X;\n", "X =", "X is defined twice");
        assertError("    X = 'y';\n", "    A = X;\n", "X =", "terminal X is defined twice");
        assertError("    Y = foo;\n", "    A = X;\n", "foo", "foo is neither a char set nor a terminal with a pattern");
        assertError("    charset c = bar;\n", "    A = X;\n", "bar", "unknown char set bar");
        assertError("", "    precious Q;\n    A = X;\n", "Q", "unknown terminal Q");
        assertError("    Y = '\\q';\n", "    A = X;\n", "'\\q'", "illegal escape \\q");
        assertError("    Y = 'ab';\n", "    A = X;\n", "'ab'", "a character literal must hold one character: 'ab'");
        assertError("", "    A = X any | any;\n", "any", "only one alternative may hold any");
        assertError("", "    A = X;\n    B = X;\n", "B", "no rule reaches B");
    }

    /** Each action table as "TERMINAL=action,action ...", one line a table. */
    private static String rows(LALRGrammar g)
    {
        StringBuilder sb = new StringBuilder();
        for(ActionTable table : g.getActionTables())
        {
            for(GrammarSymbol t : table)
            {
                List<String> actions = new ArrayList<String>();
                for(int a : table.getActionsFor((Terminal)t))
                {
                    // The top two bits give the action kind, and for a reduction the low 14 bits
                    // index getReductionInfos.
                    int kind = a & 0xC000;
                    actions.add(kind == AbstractLALRParser.SHIFT ? "shift" : kind == AbstractLALRParser.ERROR ? "error"
                        : kind == AbstractLALRParser.ACCEPT ? "accept" : "reduce " + g.getReductionInfos().get(a & 0x3FFF).getRuleName());
                }
                // Every entry ends with a space and every row with " \n", so the contains checks
                // below match complete rows only.
                sb.append(t.getName()).append('=').append(String.join(",", actions)).append(' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void rowsKeepConflictsAndEndInTheirFallback() throws Exception
    {
        LALRGrammar g = analyze("package p;\nlexer L\n{\n    NUM = '1'; PLUS = '+'; X = 'x'; Q = '?';\n}\n"
            + "parser P\n{\n    visitor V;\n    S = E | Q any | A | B;\n    E = E PLUS E | NUM;\n    A = X;\n    B = X;\n}\n");
        // The leading newline lets the first row be matched with the same "\n...\n" pattern as the
        // others.
        String rows = "\n" + rows(g);
        assertTrue(rows, rows.contains("\nNUM=shift X=shift Q=shift ANY=error \n"));
        // A reduction on several lookaheads becomes the fallback; any is shifted, but not EOF.
        assertTrue(rows, rows.contains("\nANY=reduce E \n"));
        assertTrue(rows, rows.contains("\nEOF=error ANY=shift \n"));
        // Conflicting actions stay: shift first, then the earlier rule.
        assertTrue(rows, rows.contains("\nPLUS=shift,reduce E ANY=reduce E \n"));
        assertTrue(rows, rows.contains("\nEOF=reduce A,reduce B ANY=error \n"));
        assertEquals(0, errors);
        assertTrue(messages, messages.matches("g.pg:11:5: warning: conflict in state \\d+ on EOF: reduce A, reduce B\n"
            + "g.pg:10:5: warning: conflict in state \\d+ on PLUS: shift in E, reduce E\n"));
    }
}
