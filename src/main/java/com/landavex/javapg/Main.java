/*
 * Runs the generator on one grammar file. PGenParser turns the file into a tree, LALRAnalyzer
 * fills an LALRGrammar from that tree, and the grammar builds its tables; one FileManager then
 * serves the lexer, parser and visitor generators. Every stage reports into the MessageReporter
 * that Messenger is bound to first. Each step runs only while that reporter's error count is zero.
 */
package com.landavex.javapg;

import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.generated.PGenParser;
import com.landavex.javapg.grammar.LexerCodeGenerator;
import com.landavex.javapg.grammar.VisitorCodeGenerator;
import com.landavex.javapg.grammar.lalr.LALRAnalyzer;
import com.landavex.javapg.grammar.lalr.LALRGrammar;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * The start: java -jar javapg.jar GRAMMAR [SRCDIR] writes the grammar's lexer, parser, node
 * classes and visitor below SRCDIR (default "."). Any error: nothing is written, exit code 1.
 */
public class Main
{
    public static void main(String[] args)
    {
        System.exit(run(args));
    }

    public static int run(String[] args)
    {
        MessageReporter reporter = new MessageReporter();
        // Messenger must be bound before parsing, so that errors reported through it land in the
        // same count that is checked below.
        Messenger.setReporter(reporter);
        if(args.length < 1 || args.length > 2)
        {
            Messenger.error(null, "Usage");
            return 1;
        }
        String srcDir = args.length > 1 ? args[1] : ".";
        Node root;
        try(Reader in = new FileReader(args[0]))
        {
            root = new PGenParser(reporter).parse(in, args[0]);
        }
        catch(FileNotFoundException e)
        {
            Messenger.error(null, "FileNotFound", args[0]);
            return 1;
        }
        catch(IOException e)
        {
            Messenger.error(null, "ReadError", args[0] + ": " + e.getMessage());
            return 1;
        }
        // A missing tree or any syntax error stops the run here, before the grammar is analyzed.
        if(root == null || reporter.getErrorCount() > 0)
        {
            return 1;
        }
        LALRGrammar grammar = new LALRGrammar();
        root.accept(new LALRAnalyzer(srcDir, grammar));
        // An external lexer's name holds its package; a lexer body's is a plain name.
        boolean lexerBody = grammar.getLexerName().indexOf('.') == -1;
        // Codes are assigned here only for a lexer body; precious terminals get the lowest codes
        // after EOF.
        if(lexerBody)
        {
            grammar.getAutomatonFactory().numberTerminals();
        }
        // Tables are built only from an analysis that reported no error.
        if(reporter.getErrorCount() == 0)
        {
            grammar.buildTables();
        }
        if(reporter.getErrorCount() > 0)
        {
            return 1;
        }
        FileManager mgr = new FileManager(srcDir, grammar.getPackageComponents());
        // The && chain short-circuits, so a generator that returns false leaves the later ones
        // unrun; the lexer step counts as done when the lexer is external.
        boolean written = (!lexerBody || new LexerCodeGenerator().generateCode(mgr, grammar))
            && grammar.getParserGenerator().generateCode(mgr, grammar)
            && new VisitorCodeGenerator().generateCode(mgr, grammar);
        return written ? 0 : 1;
    }
}
