/*
 * Generates a lexer from a lexer body set in a minimal grammar, compiles and loads it, and
 * tokenizes input through ILexer. lex returns tokens and reported errors in one string, in the
 * order they occur, so each test is a single comparison.
 */
package com.landavex.javapg.grammar;

import static org.junit.Assert.assertEquals;

import com.landavex.javapg.MainTest;
import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.generated.PGenParser;
import com.landavex.javapg.grammar.lalr.LALRAnalyzer;
import com.landavex.javapg.grammar.lalr.LALRGrammar;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LexerCodeGeneratorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Generates and compiles the lexer of the body, then tokenizes the input: NAME:lexeme per
     * token (NAME/PARENT for a weak keyword), !line:column message per reported error.
     */
    private String lex(String body, String parser, String input) throws Exception
    {
        final StringBuilder sb = new StringBuilder();
        // Appends errors to the token string instead of printing them; the override also skips the
        // base class's count and output.
        MessageReporter reporter = new MessageReporter()
        {
            public void error(Position pos, String message)
            {
                sb.append(" !" + pos.getLine() + ":" + pos.getColumn() + " " + message);
            }
        };
        Messenger.setReporter(reporter);
        File dir = tmp.newFolder();
        LALRGrammar g = new LALRGrammar();
        // The wrapper adds package t, lexer L and a parser P with the one rule S = any, so the
        // generated lexer class is t.L.
        new PGenParser(reporter).parse(new StringReader("package t; lexer L {" + body + "} parser P { visitor V; "
            + parser + " S = any; }"), "g.pg").accept(new LALRAnalyzer(dir.getPath(), g));
        g.getAutomatonFactory().numberTerminals();
        new LexerCodeGenerator().generateCode(new FileManager(dir.getPath(), g.getPackageComponents()), g);
        // Generation must report nothing before any token is read.
        assertEquals("", sb.toString());
        ILexer lexer = (ILexer)MainTest.compile(dir).loadClass("t.L").getDeclaredConstructor().newInstance();
        lexer.init(new StringReader(input), "in", reporter);
        for(int code = lexer.nextToken(); code != 0; code = lexer.nextToken())
        {
            int parent = lexer.getWeakParent(code);
            // A weak keyword shows as NAME/PARENT, such as KEY/ID.
            sb.append(" " + name(g, code) + (parent < 0 ? "" : "/" + name(g, parent)) + ":" + lexer.getLexeme());
        }
        return sb.toString().trim();
    }

    private static String name(LALRGrammar g, int code)
    {
        for(Terminal t : g.getAutomatonFactory().getTerminals())
        {
            if(t.getSerial() == code)
            {
                return t.getName();
            }
        }
        return null;
    }

    @Test
    public void longestMatchThenEarlierDefinition() throws Exception
    {
        // "iff" is ID as the longer match; "if" and "do" are ties, and the earlier pattern wins:
        // IF before ID, and ID before DO.
        assertEquals("IF:if ID:iff ID:do ID:dox LE:<= LT:<",
                     lex("IF = \"if\"; ID = 'a'..'z'+; DO = \"do\"; LT = '<'; LE = \"<=\"; skip ' ';", "",
                         "if iff do dox <= <"));
    }

    @Test
    public void skipAndErrorsAreDropped() throws Exception
    {
        // '#12' matches the error pattern at 1:3; '?' matches nothing, so it is a one-char error
        // at 2:2, after the newline and the space.
        assertEquals("N:1 !1:3 illegal token '#12' !2:2 illegal token '?' N:3",
                     lex("skip (' ' | '\\n')+; error '#' ('0'..'9')*; N = ('0'..'9')+;", "", "1 #12\n ? 3"));
    }

    @Test
    public void bolPatternOnlyAtLineStart() throws Exception
    {
        // A '#' at column 1 starts a C; "#b" is mid-line, so it gives H and then ID, and the final
        // '#' also gives H.
        assertEquals("C:#a H:# ID:b C:#c ID:x H:#",
                     lex("C = ^ '#' ('a'..'z')*; H = '#'; ID = ('a'..'z')+; skip ' ' | '\\n';", "",
                         "#a #b\n#c\nx#"));
    }

    @Test
    public void keywordsReplaceTheirGroup() throws Exception
    {
        // "If" is lowercased in the insensitive group and becomes IF, while "iff" stays ID; group
        // N is case sensitive, so "0X" stays N.
        assertEquals("IF:If KEY/ID:KEY ID:iff ID:other IF:if M:0x N:0X",
                     lex("insensitive group ID = ('a'..'z' | 'A'..'Z')+ { IF = \"if\"; ignorable weak KEY = \"key\"; }"
                         + " group N = ('0'..'9' | 'x' | 'X')+ { M = \"0x\"; } skip ' ';", "", "If KEY iff other if 0x 0X"));
    }

    @Test
    public void ignorableTerminalsAreDropped() throws Exception
    {
        String body = "ignorable C = '#' ('a'..'z')*; precious P = '!'; N = '0'..'9'; skip ' ';";
        // With no precious list, only the ignorable C is dropped.
        assertEquals("P:! N:1", lex(body, "", "#abc ! 1"));
        // a precious list leaves P ignorable only
        assertEquals("N:1", lex(body, "precious N;", "#abc ! 1"));
    }

    @Test
    public void charSetDifferenceAndRange() throws Exception
    {
        // The difference applies to the whole union, so c holds consonants, digits and _; the
        // vowels a and e fall to V.
        assertEquals("W:bcd V:a W:x_9 V:e",
                     lex("charset c = 'a'..'z' | $digit | \"_\" - \"aeiou\"; W = c+; V = 'a'..'z';", "", "bcdax_9e"));
    }
}
