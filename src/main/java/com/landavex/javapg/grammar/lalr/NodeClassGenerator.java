/*
 * Writes one Java source per tree symbol through the FileManager: a T_ class extending Leaf for
 * each terminal and an NT_ class extending InnerNode for the rest. Each class has an accept that
 * casts the visitor to the grammar's visitor type and calls that symbol's visit method.
 */
package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.grammar.IGrammar;
import com.landavex.javapg.util.StringUtility;

import java.io.PrintWriter;

/**
 * Writes one class per tree node kind into the sub-package node: T_X leaves and NT_X inner
 * nodes whose accept calls the grammar's visitor.
 */
class NodeClassGenerator
{
    static boolean generateNodeClasses(FileManager mgr, IGrammar grammar)
    {
        // The import needs the visitor's fully qualified name, so the grammar's package components
        // come before the visitor name.
        String visitor = StringUtility.concat(grammar.getPackageComponents(), '.') + "." + grammar.getVisitorName();
        for(GrammarSymbol sym : grammar.getNodes())
        {
            boolean leaf = sym instanceof Terminal;
            String cls = (leaf ? "T_" : "NT_") + sym.getName();
            PrintWriter out = mgr.createJavaModule("node." + cls);
            // Stops at the first module that cannot be created and returns false; files already
            // written are left as they are.
            if(out == null)
            {
                return false;
            }
            out.println("import " + visitor + ";");
            out.println("import com.landavex.javapg.runtime.tree.*;");
            out.println();
            out.println("public class " + cls + " extends " + (leaf ? "Leaf" : "InnerNode"));
            out.println("{");
            out.println("    public void accept(Visitor v)");
            out.println("    {");
            // For symbol expr and visitor V this emits ((V) v).visitexpr(this), so the visitor
            // must declare one visit method per node symbol.
            out.println("        ((" + grammar.getVisitorName() + ") v).visit" + sym.getName() + "(this);");
            out.println("    }");
            out.println("}");
            out.close();
        }
        return true;
    }
}
