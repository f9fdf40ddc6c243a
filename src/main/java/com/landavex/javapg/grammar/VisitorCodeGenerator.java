/*
 * Writes the Java source of a parse-tree visitor for a grammar. When the grammar asks for an
 * interface, it writes an interface I<name> that extends Visitor, and it always writes a class
 * under the name itself. The class gets an int constant holding the serial of each leading
 * terminal, plus a visit method for each symbol. These methods take a Leaf for terminals and an
 * InnerNode otherwise, and only the InnerNode bodies visit children. generateCode writes the
 * interface first and stops if that fails; the class then implements the interface, or Visitor
 * directly when there is none.
 */
package com.landavex.javapg.grammar;

import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.common.GrammarSymbol;

import java.io.PrintWriter;
import java.util.Iterator;

public class VisitorCodeGenerator implements ICodeGenerator
{
    /**
     * Returns false without writing anything when the file manager provides no writer. asInterface
     * selects the I-prefixed interface form, and standAlone decides whether the class implements
     * Visitor or the interface.
     */
    private boolean doGenerateVisitorClass(FileManager fileMgr, 
                                           IGrammar grammar, 
                                           String visitorName,
                                           boolean asInterface,
                                           boolean standAlone)
    {
        PrintWriter out;
        if(asInterface)
        {
            out = fileMgr.createJavaModule("I" + visitorName);
        }
        else
        {
            out = fileMgr.createJavaModule(visitorName);
        }
        if(out == null)
        {
            return false;
        }
      
        out.println("import com.landavex.javapg.runtime.tree.*;\n");
        
        // The interface extends Visitor; a class beside an interface implements it.
        if(asInterface)
        {
            out.println("public interface I" + visitorName + " extends Visitor");
        }
        else
        {
            out.println("public class " + visitorName + " implements " + (standAlone ? "Visitor" : "I" + visitorName));
        }
         
        out.println("{");       

        if(!asInterface)
        {
            // Stops at the first nonterminal, so only the terminals listed before any nonterminal
            // in getNodes() get a constant.
            for(GrammarSymbol obj : grammar.getNodes())
            {
                String name = obj.getName();
                boolean isTerminal = obj instanceof Terminal;
                
                if(isTerminal)
                {
                    Terminal term = (Terminal)obj;
                    // Uses the same layout that importTerminals in Analyzer parses: four spaces of
                    // indent, " = " around the value and a trailing ';'.
                    out.println("    public static final int " + name + " = " + term.getSerial() + ";");
                }
                else 
                {
                    break;
                }
            }
            out.println("");
        }
        
        Iterator<GrammarSymbol> iterator = grammar.getNodes().iterator();
        while(iterator.hasNext())
        {
            GrammarSymbol obj = iterator.next();
            String name = obj.getName();
            // Symbols whose names contain '(' get no visit method, since such a name cannot form a
            // Java method name.
            if(name.indexOf('(') != -1)
            {
                continue;
            }
            boolean isTerminal = obj instanceof Terminal;
            String param = isTerminal ? "Leaf" : "InnerNode";
            if(asInterface)
            {
                out.println("    public void visit" + name + "(" + param + " arg);");
            }
            else
            {
                out.println("    public void visit" + name + "(" + param + " arg)");
                out.println("    {");
                if(!isTerminal)
                {
                    out.println("        arg.visitChildren(this);");
                }
                out.println("    }");
                // A blank line separates the methods, but none follows the last one.
                if(iterator.hasNext())
                {
                    out.println("");
                }
            }        
        }
        out.println("}");
        out.close();
        return true;
    }

    public boolean generateCode(FileManager mgr, IGrammar grammar)
    {
        boolean generateInterface = grammar.hasVisitorInterface(); 
        String visitorName = grammar.getVisitorName();
        if(generateInterface)
        {
            if(!doGenerateVisitorClass(mgr, grammar, visitorName, true, false))
            {
                return false;
            }
        }
        // With an interface the class implements I<name>; without one it implements Visitor
        // directly.
        return doGenerateVisitorClass(mgr, grammar, visitorName, false, !generateInterface);
    }
}
