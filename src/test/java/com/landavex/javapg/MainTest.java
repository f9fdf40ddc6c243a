/*
 * Runs the generator end to end: Main.run writes sources for a grammar into a temporary folder,
 * compile builds them with the system Java compiler and loads them, and the tests parse input with
 * the loaded parser. Trees are checked through the text form from tree, visitors through what they
 * print, and errors through printed. Other tests cover failing runs, which must leave no files,
 * and the optional visitor interface.
 */
package com.landavex.javapg;

import static org.junit.Assert.*;

import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.generated.PGenParser;
import com.landavex.javapg.grammar.VisitorCodeGenerator;
import com.landavex.javapg.grammar.lalr.LALRAnalyzer;
import com.landavex.javapg.grammar.lalr.LALRGrammar;
import com.landavex.javapg.runtime.lalr.AbstractLALRParser;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.javapg.runtime.tree.Visitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String LEXER = "package calc;\n"
        + "import com.landavex.javapg.runtime.lexer.base.ILexer;\n"
        + "import com.landavex.javapg.runtime.messaging.*;\n"
        + "public class CalcLexer implements ILexer\n{\n"
        + "    public static final int EOF = 0;\n"
        + "    public static final int NUM = 2; // PRECIOUS\n"
        + "    public static final int ID = 3; // PRECIOUS\n"
        + "    public static final int PLUS = 4;\n"
        + "    public static final int TIMES = 5;\n"
        + "    public static final int LP = 6;\n"
        + "    public static final int RP = 7;\n"
        + "    public static final int COMMA = 8;\n"
        + "    private String in, file, lexeme;\n    private int at;\n"
        + "    public void init(java.io.Reader r, String f, MessageReporter m)\n    {\n"
        + "        in = new java.io.BufferedReader(r).lines().collect(java.util.stream.Collectors.joining());\n"
        + "        file = f;\n    }\n"
        + "    public int nextToken()\n    {\n        while(at < in.length() && in.charAt(at) == ' ') at++;\n"
        + "        int end = at;\n        while(end < in.length() && Character.isLetterOrDigit(in.charAt(end))) end++;\n"
        + "        if(end == at && at < in.length()) end++;\n"
        + "        lexeme = in.substring(at, end);\n        int c = at == in.length() ? EOF\n"
        + "            : Character.isDigit(lexeme.charAt(0)) ? NUM : Character.isLetter(lexeme.charAt(0)) ? ID\n"
        + "            : 4 + \"+*(),\".indexOf(lexeme);\n"
        + "        at = end;\n        return c;\n    }\n"
        + "    public String getLexeme() { return lexeme; }\n"
        + "    public Position getPosition() { return new Position(file, 1, at - lexeme.length() + 1); }\n"
        + "    public int getWeakParent(int code) { return -1; }\n}\n";

    /**
     * Names the external CalcLexer instead of giving a lexer body; (Binary) and (Atom) name the
     * nodes of those rules, as the expected tree shows.
     */
    private static final String GRAMMAR = "package calc;\nlexer calc.CalcLexer;\nparser CalcParser\n{\n"
        + "    visitor CalcVisitor;\n    precious NUM, ID;\n"
        + "    start Expr (Binary) = Expr PLUS Term | Term;\n"
        + "    deletable Term = Term TIMES Factor | Factor;\n"
        + "    Factor (Atom) = NUM | ID | ID (LP Args? RP)+ | LP Expr RP | COMMA any;\n"
        + "    Args = Expr (COMMA Expr)*;\n}\n";

    /**
     * Extends the generated CalcVisitor; visitAtom records the call and then reaches the children
     * through super, so an ID inside a call is still collected.
     */
    private static final String WALK = "package calc;\nimport com.landavex.javapg.runtime.tree.*;\n"
        + "public class Walk extends CalcVisitor\n{\n    private String s = \"\";\n"
        + "    public void visitID(Leaf l) { s += l.getLexeme() + \" \"; }\n"
        + "    public void visitAtom(InnerNode n) { s += \"call \"; super.visitAtom(n); }\n"
        + "    public String toString() { return s; }\n}\n";

    /**
     * Leaves print their lexeme, and inner nodes print their name followed by the children in List
     * form, such as Args[1, Binary[2, x]].
     */
    private static String tree(Node n)
    {
        if(!(n instanceof InnerNode))
        {
            return n.getLexeme();
        }
        List<String> children = new ArrayList<String>();
        for(Node child : (InnerNode)n)
        {
            children.add(tree(child));
        }
        return n.getName() + children;
    }

    public interface Action
    {
        void run() throws Exception;
    }

    /** What the action prints to standard output and standard error. */
    public static String printed(Action action) throws Exception
    {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        // Points errors at the new System.out, so both streams land in one buffer in the order
        // they are written.
        System.setErr(System.out);
        try
        {
            action.run();
        }
        finally
        {
            // Restored in finally, so a failing action leaves the console streams as they were
            // while its exception still propagates.
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    private static AbstractLALRParser parser(ClassLoader loader, String name) throws Exception
    {
        return (AbstractLALRParser)loader.loadClass(name).getConstructor(MessageReporter.class).newInstance(new MessageReporter());
    }

    /** Compiles every Java file below dir against the class path and loads from there. */
    public static ClassLoader compile(File dir) throws Exception
    {
        // -d puts the class files beside the sources in dir, and the test class path lets the
        // generated code see the runtime classes.
        List<String> args = new ArrayList<String>(List.of("-nowarn", "-d", dir.toString(), "-cp", System.getProperty("java.class.path")));
        args.addAll(Files.walk(dir.toPath()).map(Object::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        // With the test's loader as parent, Node, Visitor and the parser base class are shared, so
        // casts of loaded objects to them work.
        return new URLClassLoader(new java.net.URL[] {dir.toURI().toURL()}, MainTest.class.getClassLoader());
    }

    @Test
    public void externalLexerGrammarGivesAParserThatBuildsTheTree() throws Exception
    {
        File dir = tmp.getRoot();
        new File(dir, "calc").mkdirs();
        Files.writeString(new File(dir, "calc/CalcLexer.java").toPath(), LEXER);
        Files.writeString(new File(dir, "calc.pg").toPath(), GRAMMAR);
        assertEquals(0, Main.run(new String[] {dir + "/calc.pg", dir.toString()}));
        // Walk extends the generated CalcVisitor, so it is written after generation and compiled
        // together with it in one run.
        Files.writeString(new File(dir, "calc/Walk.java").toPath(), WALK);
        ClassLoader loader = compile(dir);
        AbstractLALRParser parser = parser(loader, "calc.CalcParser");
        Node root = parser.parse(new StringReader("f(1, 2+x)() * ,y * 3+(4)"), "in");
        // The expected text holds only the precious NUM and ID leaves, with no PLUS, LP, RP or
        // COMMA, and has no node for a rule left with one child, so (4) is just 4.
        assertEquals("Binary[Term[Term[Atom[f, Args[1, Binary[2, x]]], y], 3], 4]", tree(root));
        Visitor walk = (Visitor)loader.loadClass("calc.Walk").getConstructor().newInstance();
        root.accept(walk);
        // Only one Atom, the call to f, goes through visitAtom; x and y are ID leaves reached
        // through the children.
        assertEquals("call f x y ", walk.toString());
        // Deeper than the parser's first stack.
        assertEquals("1", tree(parser.parse(new StringReader("(".repeat(70) + "1" + ")".repeat(70)), "in")));

        // parse returns null on a syntax error; the '*' is at column 3 by CalcLexer's column
        // arithmetic.
        assertEquals("in:1:3: error: syntax error at '*'\n",
                     printed(() -> assertNull(parser.parse(new StringReader("1+*2"), "in"))));
    }

    @Test
    public void errorsWriteNothing() throws Exception
    {
        File dir = tmp.getRoot();
        File grammar = new File(dir, "g.pg");
        Files.writeString(grammar.toPath(), "package p;\nlexer L\n{\n    X = 'x';\n}\nparser P\n{\n    visitor V;\n    A = X Y;\n}\n");
        String messages = printed(() ->
        {
            // Three failures in a row: an undefined symbol, a missing grammar file and no
            // arguments, each returning 1.
            assertEquals(1, Main.run(new String[] {grammar.toString(), dir.toString()}));
            assertEquals(1, Main.run(new String[] {dir + "/none.pg", dir.toString()}));
            assertEquals(1, Main.run(new String[0]));
        });
        assertEquals(grammar + ":9:11: error: Y is neither a terminal nor a rule\nerror: file not found: " + dir
            + "/none.pg\nerror: usage: java -jar javapg.jar GRAMMAR [SRCDIR]\n", messages);
        // Only the grammar remains, so the failing runs wrote no sources.
        assertEquals(List.of("g.pg"), List.of(dir.list()));
    }

    @Test
    public void lexerBodyGrammarRunsTheWholeChain() throws Exception
    {
        File dir = tmp.getRoot();
        // The example paths are relative, so the test needs the project root as its working
        // directory.
        assertEquals(0, Main.run(new String[] {"examples/calc.pg", dir.toString()}));
        Files.copy(new File("examples/CalcMain.java").toPath(), new File(dir, "CalcMain.java").toPath());
        ClassLoader loader = compile(dir);
        // Expects 1 + 2 * 3 = 7 and -(1 - 4) / 2 = 3 / 2 = 1.5, one result per statement.
        Node root = parser(loader, "calc.CalcParser").parse(new StringReader("1 + 2 * 3; -(1 - 4) / 2 // halved\n"), "in");
        Visitor calc = (Visitor)loader.loadClass("calc.CalcMain").getConstructor().newInstance();
        assertEquals("7\n1.5\n", printed(() -> root.accept(calc)));
    }

    @Test
    public void visitorClassImplementsTheVisitorInterface() throws Exception
    {
        File dir = tmp.getRoot();
        // Anonymous subclass that turns the visitor interface on for this grammar.
        LALRGrammar grammar = new LALRGrammar()
        {
            public boolean hasVisitorInterface()
            {
                return true;
            }
        };
        new PGenParser(new MessageReporter()).parse(new StringReader(Files.readString(Path.of("examples/calc.pg"))), "calc.pg").accept(new LALRAnalyzer(".", grammar));
        grammar.getAutomatonFactory().numberTerminals();
        assertTrue(new VisitorCodeGenerator().generateCode(new FileManager(dir.toString(), grammar.getPackageComponents()), grammar));
        ClassLoader loader = compile(dir);
        Class<?> visitor = loader.loadClass("calc.ICalcVisitor");
        // ICalcVisitor must be an interface extending the runtime Visitor, and CalcVisitor must
        // implement it.
        assertTrue(visitor.isInterface() && Visitor.class.isAssignableFrom(visitor));
        assertTrue(visitor.isAssignableFrom(loader.loadClass("calc.CalcVisitor")));
    }
}
