/*
 * Feeds grammar texts in the tool's own notation to the generated PGenParser and checks the tree
 * by child index, node name and lexeme. parse captures everything the reporter prints into errors,
 * and the reporter counts errors for each test. One text uses every construct; two small cases
 * check a syntax error and an illegal character.
 */
package com.landavex.javapg.generated;

import static org.junit.Assert.*;

import com.landavex.javapg.MainTest;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;

import java.io.StringReader;
import org.junit.Test;

public class PGenParserTest
{
    private static final String GRAMMAR = String.join("\n",
        "/* every construct */ package a.b;",
        "lexer L",
        "{",
        "    tokens T;",
        "    charset hex = '0'..'9' | \"ab\" | $digit - x_1;",
        "    precious ID = ^ ('a'..'z' | _x)+ @? $letter* \"q\\\"\";",
        "    token R; ignorable W = ' '; variable N = '\\u0030';",
        "    error '\\\\'; skip (' ' | '\\t')+; // comment",
        "    insensitive group G = 'a'+ { ignorable weak K = \"if\"; };",
        "    group H = 'b' { }",
        "}",
        "parser P",
        "{",
        "    visitor V;",
        "    precious ID, N;",
        "    start Goal (Top) = Item* | any;",
        "    deletable Item = (ID | N)+ K?;",
        "    starts = ID;",
        "}");

    /**
     * JUnit makes a new instance for each test, so each test starts with an error count of 0.
     */
    private final MessageReporter reporter = new MessageReporter();
    private String errors;

    private InnerNode parse(String text) throws Exception
    {
        // A one-element array lets the lambda store the result, since captured locals must be
        // effectively final.
        InnerNode[] root = new InnerNode[1];
        errors = MainTest.printed(() -> root[0] = (InnerNode)new PGenParser(reporter).parse(new StringReader(text), "g.pg"));
        return root[0];
    }

    private static InnerNode inner(Node node, int i)
    {
        // A leaf at that index throws ClassCastException and fails the test.
        return (InnerNode)((InnerNode)node).getChildAt(i);
    }

    private static void assertLeaf(Node node, String name, String lexeme)
    {
        assertEquals(name, node.getName());
        assertEquals(lexeme, node.getLexeme());
    }

    @Test
    public void parsesEveryConstruct() throws Exception
    {
        InnerNode root = parse(GRAMMAR);
        assertEquals("", errors);
        assertEquals("ParserGen", root.getName());
        // package a.b yields two children with b second; the dot adds no node.
        assertEquals(2, inner(root, 0).size());
        assertLeaf(inner(root, 0).getChildAt(1), "IDENT", "b");

        InnerNode lexer = (InnerNode)root.getChild("LexerSpec");
        assertEquals(2, lexer.size());
        assertLeaf(lexer.getChildAt(0), "IDENT", "L");
        assertEquals("g.pg:2:7", lexer.getChildAt(0).getPosition().toString());
        InnerNode body = (InnerNode)lexer.getChild("LexerBody");
        // The ten statements of the lexer body, indexed from 0: 2 is the precious ID, 3 is token
        // R, 7 is skip, and 8 and 9 are the groups.
        assertEquals(10, body.size());
        assertLeaf(inner(body, 0).getChildAt(0), "IDENT", "T");

        InnerNode charSet = (InnerNode)inner(body, 1).getChild("CharSet");
        // The union and the subtracted x_1; in the union, child 0 is the '0'..'9' range and child
        // 2 is $digit.
        assertEquals(2, charSet.size());
        assertLeaf(inner(inner(charSet, 0), 0).getChildAt(1), "CHAR", "'9'");
        assertLeaf(inner(inner(charSet, 0), 2).getChildAt(0), "PREDEF", "$digit");
        assertLeaf(inner(inner(charSet, 1), 0).getChildAt(0), "IDENT", "x_1");

        InnerNode spec = inner(body, 2);
        assertEquals("Modifier", spec.getChildAt(0).getName());
        assertLeaf(inner(spec, 0).getChildAt(0), "PRECIOUS", "precious");
        InnerNode decl = (InnerNode)spec.getChild("TokenDecl");
        assertLeaf(decl.getChildAt(0), "IDENT", "ID");
        InnerNode pattern = (InnerNode)decl.getChild("Pattern");
        assertEquals("ATBOL", pattern.getChildAt(0).getName());
        InnerNode seq = inner(inner(pattern, 1), 0);
        // The four items after ^: the repeated group, @?, $letter* and the string.
        assertEquals(4, seq.size());
        assertEquals("PLUS", inner(seq, 0).getChildAt(1).getName());
        // The string lexeme keeps its quotes and the backslash escape exactly as written.
        assertLeaf(inner(inner(seq, 3), 0).getChildAt(0), "STRING", "\"q\\\"\"");
        assertLeaf(inner(inner(body, 3), 0).getChildAt(0), "TOKEN", "token");
        assertLeaf(inner(body, 7).getChildAt(0), "KWSKIP", "skip");

        InnerNode group = inner(inner(body, 8), 0);
        assertEquals("Group", group.getName());
        assertLeaf(group.getChildAt(0), "INSENSITIVE", "insensitive");
        InnerNode keyword = (InnerNode)group.getChild("Keyword");
        // The four children are ignorable, weak, K and "if", with weak at index 1.
        assertEquals(4, keyword.size());
        assertLeaf(keyword.getChildAt(1), "WEAK", "weak");
        assertLeaf(keyword.getChild("STRING"), "STRING", "\"if\"");

        InnerNode parser = (InnerNode)root.getChild("ParserSpec");
        // The six children are P, the visitor, the precious list and the three rules.
        assertEquals(6, parser.size());
        assertLeaf(inner(parser, 1).getChildAt(0), "IDENT", "V");
        assertEquals(3, inner(parser, 2).size());
        InnerNode rule = inner(parser, 3);
        assertLeaf(rule.getChildAt(0), "START", "start");
        assertLeaf(rule.getChildAt(1), "IDENT", "Goal");
        assertLeaf(inner(rule, 2).getChildAt(0), "IDENT", "Top");
        InnerNode rhs = (InnerNode)rule.getChild("Rhs");
        assertLeaf(inner(inner(inner(rhs, 1), 0), 0).getChildAt(0), "ANY", "any");
        assertLeaf(inner(parser, 4).getChildAt(0), "DELETABLE", "deletable");
        // starts is a name, not start followed by s, because the longest match makes one IDENT of
        // it.
        assertLeaf(inner(parser, 5).getChildAt(0), "IDENT", "starts");
    }

    @Test
    public void reportsSyntaxError() throws Exception
    {
        assertNull(parse("package a;\nlexer L\n{\n    X = ;\n}"));
        assertEquals(1, reporter.getErrorCount());
        assertTrue(errors, errors.startsWith("g.pg:4:9: error: syntax error at ';'"));
    }

    @Test
    public void reportsAndSkipsIllegalCharacter() throws Exception
    {
        // The lexer drops the character, so the parse itself succeeds.
        assertNotNull(parse(GRAMMAR.replace("lexer L", "lexer # L")));
        assertEquals(1, reporter.getErrorCount());
        assertTrue(errors, errors.startsWith("g.pg:2:7: error: illegal character '#'"));
    }
}
