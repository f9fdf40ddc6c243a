/*
 * Walks the parse tree of a grammar specification and turns it into lexer definitions and grammar
 * settings. Most overrides visit their children first and then combine the values the children
 * left in node attributes. The attribute "value" carries CharacterSet or Automaton objects upward,
 * "terminal" carries the Terminal a token spec defines, "mod" carries a token modifier and "bol" a
 * beginning-of-line flag. Named character sets, token automata, keywords and terminal flags are
 * registered with the grammar's automaton factory, while names, package components, precious and
 * variable symbols and the start symbol go to the grammar. Several visits set attributes on the
 * parent rather than on the node itself, so the order in which siblings are visited matters.
 */
package com.landavex.javapg.grammar;

import com.landavex.javapg.automaton.Automaton;
import com.landavex.javapg.automaton.Factory;
import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.Constants;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.generated.PGenVisitor;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.javapg.util.intset.CharacterSet;
import com.landavex.javapg.util.intset.IntegerSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Analyzer extends PGenVisitor implements Constants
{
    protected IGrammar grammar;
    /**
     * Obtained once from the grammar in the constructor, so every automaton, terminal and
     * character set defined below goes to that grammar's factory.
     */
    private Factory factory;
    /**
     * Base directory under which importTerminals looks for the external lexer's source file.
     */
    private String srcDir;
    
    public Analyzer(String srcDir, IGrammar grammar)
    {
        this.srcDir = srcDir;
        this.grammar = grammar;
        this.factory = grammar.getAutomatonFactory();
    }
    
    /**
     * Imports terminal codes from an existing lexer's Java source instead of defining them from
     * patterns. The lexer name maps to a path under srcDir, so a.b.Lex becomes a/b/Lex.java, and
     * each line in the constant format becomes a defined Terminal with its serial. A missing or
     * unreadable file is reported through Messenger and no exception is thrown.
     */
    private void importTerminals()
    {
        String fileName = grammar.getLexerName().replace('.', '/') + ".java";
        File filePath = new File(srcDir, fileName);
        try(LineNumberReader reader = new LineNumberReader(new FileReader(filePath)))
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                // Only lines indented by exactly four spaces are read, which is the same layout
                // VisitorCodeGenerator prints for its constants; this prefix is 28 characters
                // long.
                if(line.startsWith("    public static final int "))
                {
                    int equalsPos = line.lastIndexOf('=');
                    int semicPos = line.lastIndexOf(';');
                    assert equalsPos != -1;
                    assert semicPos != -1;
                    // Assumes one space on each side of '='. For "    public static final int
                    // IDENT = 4;" the name runs from index 28 to just before that space, giving
                    // "IDENT", and the index is "4", taken between "= " and ';'.
                    String terminalName = line.substring(28, equalsPos - 1);
                    String index = line.substring(equalsPos + 2, semicPos);
                    Terminal terminal = factory.getOrCreate(terminalName, null);
                    // A trailing marker comment carries the terminal's flag, and PRECIOUS takes
                    // precedence when both markers appear.
                    if(line.lastIndexOf("// PRECIOUS") != -1)
                    {
                        terminal.markPrecious();
                    }
                    else if(line.lastIndexOf("// VARIABLE") != -1)
                    {
                        terminal.markVariable();
                    }
                    terminal.setSerial(Integer.parseInt(index));
                    factory.defineTerminal(terminal);
                }
            }
        }
        catch (FileNotFoundException e)
        {
            Messenger.error(null, "FileNotFound", filePath.toString());
        }
        catch (IOException e)
        {
            Messenger.error(null, "ReadError", filePath.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Strips the first and last characters of a quoted lexeme and resolves Java-style backslash
     * escapes in what remains. Unknown escapes are reported at pos, but the escaped character is
     * still appended. For the four characters quote, backslash, n, quote the result is a single
     * newline.
     */
    private String decode(String inp, Position pos)
    {
        int len = inp.length();
        StringBuffer result = new StringBuffer(len - 2);
        // The indexes 1 to len-2 skip the delimiters, which must be present.
        for(int i = 1; i < len - 1; ++i)
        {
            char c = inp.charAt(i);
            if(c == '\\')
            {
                ++i;
                c = inp.charAt(i);
                switch(c)
                {                    
                    case 'b':
                        result.append('\b');
                        break;
                        
                    case 'f':
                        result.append('\f');
                        break;
                        
                    case 'n':
                        result.append('\n');
                        break;
                        
                    case 'r':
                        result.append('\r');
                        break;
                        
                    case 't':
                        result.append('\t');
                        break;
                        
                    case '\'':
                        result.append('\'');
                        break;
                        
                    case '"':
                        result.append('\"');
                        break;
                        
                    case '\\':
                        result.append('\\');
                        break;
                        
                    case 'u':
                        if(i + 4 < len - 1)
                        {
                            String codeStr = inp.substring(i + 1, i + 5);
                            try
                            {
                                int codeValue = Integer.parseInt(codeStr, 16);
                                result.append((char)codeValue);
                                i += 4;
                                break;
                            }
                            catch(NumberFormatException e) {} // fall through
                        }
                        
                    default:
                       Messenger.error(pos, "IllegalEscape", "\\" + c);
                       result.append(c);
                }
            }
            else
            { 
                result.append(c);
            }
        }
        return result.toString();
    }
    
    public void visitATBOL(Leaf arg)
    {
        // visitPattern reads "bol" on the node it visits, so this flag takes effect when the ATBOL
        // leaf is a direct child of a pattern node.
        arg.getParent().setAttribute("bol", Boolean.TRUE);
    }
    
    public void visitCHAR(Leaf arg)
    {
        String lex = decode(arg.getLexeme(), arg.getPosition());
        // The '?' placeholder keeps a Character on the leaf after a bad literal, so code reading
        // "value" still finds one.
        char val = '?';
        // After decoding, a char literal must be exactly one character, so 'ab' or '' is reported
        // as an error.
        if(lex.length() != 1)
        {
            Messenger.error(arg.getPosition(), "BadCharLiteral", arg.getLexeme());
        }
        else 
        {
            val = lex.charAt(0);
        }
        arg.setAttribute("value", new Character(val));
    }
    
    public void visitSTRING(Leaf arg)
    {
        String val = decode(arg.getLexeme(), arg.getPosition());
        arg.setAttribute("value", val);
    }
    
    public void visitBasic(InnerNode arg)
    {
        arg.visitChildren(this); // do children first
        Node child = arg.getChildAt(0);
        Object value = null;
        // Positive types are leaf codes. Otherwise the first child is an inner node whose visit
        // already stored this node's value through getParent(), and the assertion checks that it
        // did.
        if(child.getType() > 0)
        {
            // "regular expression" is a terminal
            if(child.getType() == IDENT)
            {
                value = factory.createAutomaton(child.getLexeme(), child.getPosition());
            }
            else if(child.getType() == PREDEF)
            {
                // Predefined set names can only be looked up after the factory has initialized
                // them, so initialization happens right before the lookup.
                factory.initPredefinedCharSets();
                value = factory.createAutomaton(child.getLexeme(), child.getPosition());
            }
            else if(child.getType() == CHAR)
            {
                Character c1 = (Character)child.getAttribute("value");
                // Two CHAR children form a range, so 'a' and 'z' yield an automaton over a to z.
                if(arg.size() == 2)
                {
                    Character c2 = (Character)arg.getChildAt(1).getAttribute("value");
                    value = factory.createAutomaton(c1.charValue(), c2.charValue());
                }
                else
                {
                    value = factory.createAutomaton(c1.charValue());
                }
            }
            else if(child.getType() == STRING)
            {
                value = factory.createAutomaton((String)child.getAttribute("value"));
            }
            else if(child.getType() == AT)
            {
                value = factory.createAutomaton();
            }
            // A leaf type that none of the branches above handles stores null here.
            arg.setAttribute("value", value);
        }
        else
        {
            assert arg.getAttribute("value") != null;
        }
    }
    
    /**
     * Combines alternatives. With one child, its value passes through unchanged; with several, all
     * their automata go to the factory together as a list. The result is stored on the parent
     * rather than on this node, which is how visitPattern and visitBasic receive it.
     */
    public void visitBasicPattern(InnerNode arg)
    {
        arg.visitChildren(this); // do children first
        Object value;
        if(arg.size() == 1)
        {
            value = arg.getChildAt(0).getAttribute("value");
            assert value != null;
        }
        else
        {
            List<Automaton> alternatives = new ArrayList<Automaton>();
            Iterator<Node> iter = arg.iterator();
            while(iter.hasNext())
            {
                Node node = iter.next();
                Automaton a = (Automaton)node.getAttribute("value");
                assert a != null;
                alternatives.add(a);
            }            
            value = factory.createAutomaton(alternatives);
        }
        arg.getParent().setAttribute("value", value);
    }
    
    /**
     * Computes a set difference in place: the first child's set is kept and each later child's set
     * is removed from it, so children a-z then aeiou leave the consonants. The child values are
     * cleared afterwards so that only this node holds the modified set.
     */
    public void visitCharSet(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 
        CharacterSet val = null;
        for(Node node : arg)
        {
            CharacterSet set = (CharacterSet)node.getAttribute("value");
            if(val == null)
            {
                val = set;
            }
            else
            {
                val.remove(set);
            }
            node.setAttribute("value", null);
        }
        arg.setAttribute("value", val);
    }
    
    /**
     * Computes the union of the children's sets in place on the first child's set; for example,
     * 'a' plus '0'-'9' gives eleven characters. The child values are cleared, as in visitCharSet.
     */
    public void visitCharSetElem(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 
        CharacterSet val = null;
        for(Node node : arg)
        {
            CharacterSet set = (CharacterSet)node.getAttribute("value");
            if(val == null)
            {
                val = set;
            }
            else
            {
                val.add(set);
            }
            node.setAttribute("value", null);
        }
        arg.setAttribute("value", val);
    }
    
    public void visitCharSetDef(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 
        Leaf id = (Leaf)arg.getChildAt(0);        
        // Child 0 is the name leaf and child 1 the set node, whose value visitCharSet computed
        // during the child visit above.
        InnerNode setNode = (InnerNode)arg.getChildAt(1);
        CharacterSet set = (CharacterSet)setNode.getAttribute("value");
        factory.defineNamedCharSet(id.getLexeme(), id.getPosition(), set);
    }

    public void visitCharSetItem(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 
        Leaf child = (Leaf)arg.getChildAt(0);
        IntegerSet set;
        if(child.getType() == CHAR)
        {
            Character val = (Character)child.getAttribute("value");
            set = new CharacterSet();
            if(arg.size() == 2)
            {
                Character to = (Character)arg.getChildAt(1).getAttribute("value");
                // Endpoints given in reverse order are swapped, so 'z'-'a' gives the same set as
                // 'a'-'z'.
                if(to.charValue() >= val.charValue())
                {
                    set.add(val.charValue(), to.charValue());
                }
                else
                {
                    set.add(to.charValue(), val.charValue());
                }
            }
            else
            {
                set.add(val.charValue());
            }
        }
        else if(child.getType() == STRING)
        {
            String val = (String)child.getAttribute("value");            
            set = new CharacterSet();
            for(int i = val.length() - 1; i >= 0; --i)
            {
                set.add(val.charAt(i));
            }
        }
        else
        {
            if(child.getType() == PREDEF)
            {
                factory.initPredefinedCharSets();
            }
            set = factory.getNamedCharSet(child.getLexeme(), child.getPosition());
            // Copied because visitCharSetElem and visitCharSet modify the sets they combine in
            // place; without the copy, using a named set would change its definition.
            set = set.copy();
        }
        arg.setAttribute("value", set);
    }
    
    /**
     * The terminal is stored before the children are visited because visitKeyword reads it from
     * this node. An optional INSENSITIVE leaf in first place shifts the name to child 1. The
     * automaton is read afterwards from this node's value, which a child pattern puts there
     * through getParent().
     */
    public void visitGroup(InnerNode arg)
    {
        boolean insensitive = arg.getChildAt(0).getType() == INSENSITIVE;
        Node id = arg.getChildAt(insensitive ? 1 : 0);
        Terminal term = factory.getOrCreate(id.getLexeme(), id.getPosition());
        if(insensitive)
        {
            term.markInsensitive();
        }
        arg.setAttribute("terminal", term); 
        arg.visitChildren(this);
        Automaton automaton = (Automaton)arg.getAttribute("value");
        factory.addAutomaton(automaton, term);
    }
    
    public void visitKeyword(InnerNode arg)
    {
        // Read before visiting the children; visitGroup has already stored it on the parent.
        Terminal parent = (Terminal)arg.getParent().getAttribute("terminal");
        arg.visitChildren(this);
        Node id = arg.getChild("IDENT");
        Node kw = arg.getChild("STRING");
        // Keywords are precious unless an IGNORABLE leaf is present, and weak only when a WEAK
        // leaf is present.
        boolean precious = arg.getChild("IGNORABLE") == null;
        boolean weak = arg.getChild("WEAK") != null;
        factory.defineKeyword(parent, 
                              id.getPosition(), 
                              id.getLexeme(), 
                              kw.getPosition(), 
                              kw.getString("value"),
                              precious,
                              weak);
    }
    
    public void visitLexerSpec(InnerNode arg)
    {
        Node id = arg.getChildAt(0);
        // Set before visiting the children so that visitExternalLexer can extend this name.
        grammar.setLexerName(id.getLexeme(), id.getPosition());
        arg.visitChildren(this);
    }
    
    /**
     * Appends each child lexeme to the lexer name with dots, so a name Foo with children x and Y
     * becomes Foo.x.Y. It then imports that lexer's terminals from source. The children themselves
     * are not visited.
     */
    public void visitExternalLexer(InnerNode arg)
    {
        StringBuffer sb = new StringBuffer(80);
        sb.append(grammar.getLexerName());
        for(Node node : arg)
        {
            sb.append('.');
            sb.append(node.getLexeme());
        }
        grammar.setLexerName(sb.toString(), null);
        importTerminals();
    }
    
    public void visitPackageSpec(InnerNode arg)
    {
        ArrayList<String> packageComponents
            = new ArrayList<String>();
        // Each child lexeme becomes one package component, in order, and the children are not
        // visited.
        for(Node node : arg) 
        {
            packageComponents.add(node.getLexeme());
        }
        grammar.setPackageComponents(packageComponents);
    }
    
    public void visitPattern(InnerNode arg)
    {
        arg.visitChildren(this);
        // This node's own value was set by its child through getParent(). The beginning-of-line
        // flag is applied to it and the result is handed up to the parent.
        Automaton a = (Automaton)arg.getAttribute("value");
        if(arg.getAttribute("bol") != null)
        {
            a.setAtBol();
        }
        arg.getParent().setAttribute("value", a);
    }
    
    public void visitTerm(InnerNode arg)
    {
        arg.visitChildren(this);
        Automaton a = (Automaton)arg.getChildAt(0).getAttribute("value");
        // Applies the optional postfix operator to the first child's automaton in place: OPT gives
        // zero or one, ASTERISK zero or more, and PLUS one or more.
        if(arg.size() == 2)
        {
            Leaf op = (Leaf)arg.getChildAt(1);
            if(op.getType() == OPT)
            {
                a.zeroOrOne();
            }
            else
            {
                if(op.getType() == ASTERISK)
                {
                    a.zeroToMany();
                }
                else
                {
                    assert op.getType() == PLUS;
                    a.oneToMany();
                }
            }
        }
        arg.setAttribute("value", a);
    }
    
    /**
     * Decides which terminal a token spec defines. The error and skip keywords map to the
     * factory's special terminals; otherwise the last child supplies the terminal that
     * visitTokenDecl stored. Any pattern value present on this node is then registered for that
     * terminal.
     */
    public void visitTokenSpec(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 

        Node firstChild = arg.getChildAt(0);

        Terminal term;
        if(firstChild.getType() == KWERROR)
        {
            term = factory.getErrorTerminal(firstChild.getPosition());
        }
        else if(firstChild.getType() == KWSKIP)
        {
            term = factory.getSkipTerminal(firstChild.getPosition());
        }
        else
        {
            term = (Terminal)arg.getChildAt(arg.size() - 1).getAttribute("terminal");
        }
        
        arg.setAttribute("terminal", term); // just pass it up
        
        Automaton automaton = (Automaton)arg.getAttribute("value");
        // Null when no child copied a pattern here, as happens for the TOKEN form, which
        // visitTokenDecl only reserves.
        if(automaton != null)
        {
            factory.addAutomaton(automaton, term);
        }
    }
    
    public void visitModifier(InnerNode arg)
    {
        Leaf mod = (Leaf)arg.getChildAt(0);
        // Stores the modifier leaf's type code on the parent, where visitTokenDecl reads it, so
        // the modifier must be visited before the declaration.
        arg.getParent().setAttribute("mod", new Integer(mod.getType()));
    }
    
    public void visitTokenDecl(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 
        
        Integer modifier = (Integer)arg.getParent().getAttribute("mod");
        Node firstChild = arg.getChildAt(0);
        Terminal term = null;
        int mod;
        if(modifier == null)
        {
            // A missing modifier is coded as -1, which makes the terminal precious.
            mod = -1;
        }
        else 
        {
            mod = modifier.intValue();
        }
        if(firstChild.getType() == IDENT)
        {
            term = factory.getOrCreate(firstChild.getLexeme(), firstChild.getPosition());
            // Named tokens pass their pattern automaton up so visitTokenSpec can register it.
            arg.getParent().setAttribute("value", arg.getAttribute("value"));
        }
        else if(firstChild.getType() == TOKEN)
        {
            Node id = arg.getChildAt(1);
            term = factory.reserve(id.getLexeme(), id.getPosition());
        }
        
        assert term != null;
        
        // PRECIOUS makes the terminal both ignorable and precious, IGNORABLE only ignorable, and
        // VARIABLE only variable and not precious; any other code changes nothing.
        switch(mod)
        {
            case PRECIOUS: 
                term.setIgnorable();
                term.markPrecious(); 
                break;
                
            case IGNORABLE : 
                term.setIgnorable(); 
                break;
                
            case -1: 
                term.markPrecious(); 
                break;
                    
            case VARIABLE: 
                term.markVariable(); 
                break;
        }
        arg.setAttribute("terminal", term); 
    }
    
    public void visitVarList(InnerNode arg)
    {
        // Marks every IDENT child as a variable in the grammar and skips children of any other
        // type.
        for(Node node : arg)
        {
            if(node.getType() == IDENT)
            {
                grammar.markVariable(node.getLexeme(), node.getPosition());
            }
        }
    }
    
    public void visitVisitorSpec(InnerNode arg)
    {
        Node id = arg.getChildAt(0);
        // Records the visitor name without visiting the children.
        grammar.setVisitorName(id.getLexeme(), id.getPosition());
    }
    
    /**
     * Concatenates the children's automata into the first one in place, so a followed by b gives
     * an automaton for ab; an empty sequence leaves the value null.
     */
    public void visitSeq(InnerNode arg)
    {
        arg.visitChildren(this); // do children first 
        Automaton value = null;
        Iterator<Node> i = arg.iterator();
        while(i.hasNext())
        {
            Node n = i.next();
            Automaton a = (Automaton)n.getAttribute("value");
            assert a != null;
            if(value == null)
            {
                value = a;
            }
            else
            {
                value.append(a);
            }
        }        
        arg.setAttribute("value", value);        
    }
    
    public void visitPrecList(InnerNode arg)
    {
        Iterator<Node> iterator = arg.iterator();
        // The factory's precious terminals are reset before any name in this list is marked; the
        // children are read directly and not visited.
        factory.resetPreciousTerminals();
        iterator.next(); // skip 'PRECIOUS' leaf
        while(iterator.hasNext())
        {
            Node node = iterator.next();
            grammar.markPrecious(node.getLexeme(), node.getPosition());
        }
    }
    
    public void visitParserSpec(InnerNode arg)
    {
        Node id = arg.getChildAt(0);
        grammar.setParserName(id.getLexeme(), id.getPosition());
        arg.visitChildren(this);
        // Defaults the start symbol to the first nonterminal when the rules visited above did not
        // set one.
        if(grammar.getStartSymbol() == null)
        {
            grammar.setStartSymbol(grammar.getNonTerminals().get(0));
        }
    }    
}
