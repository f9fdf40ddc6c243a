/*
 * Writes the Java source of a generated LALR parser class from the grammar's states, action
 * tables, goto maps and reduction infos, then generates the node classes. generateCode opens the
 * module, lets generateParserClass write each static table with its own init method, and closes
 * the writer before the node classes are produced. A static block in the emitted class calls those
 * init methods in a fixed order. The constructors hand the filled static tables to
 * AbstractLALRParser.
 */
package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.automaton.Terminal;
import com.landavex.javapg.common.FileManager;
import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.grammar.ICodeGenerator;
import com.landavex.javapg.grammar.IGrammar;
import com.landavex.javapg.grammar.NonTerminal;
import com.landavex.javapg.runtime.lalr.AbstractLALRParser;
import com.landavex.javapg.util.StringUtility;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LALRParserGenerator implements ICodeGenerator
{
  @Override
  public boolean generateCode(FileManager mgr, IGrammar grammar)
  {
    PrintWriter out = mgr.createJavaModule(grammar.getParserName());

    // A null writer means the module could not be created, so failure is reported and no node
    // classes are generated either.
    if (out == null)
    {
      return false;
    }

    generateParserClass(grammar, out);

    out.close();

    // generate the node classes AFTER the parser class
    return NodeClassGenerator.generateNodeClasses(mgr, grammar);
  }

  private void generateParserClass(IGrammar grammar, PrintWriter out)
  {
    // The grammar's package components joined with dots give the prefix for importing the
    // generated node subpackage.
    String packageName = StringUtility.concat(grammar.getPackageComponents(), '.');

    out.println("import " + packageName + ".node.*;\n");
    out.println("import com.landavex.javapg.runtime.messaging.MessageReporter;");
    out.println("import com.landavex.javapg.runtime.lalr.*;\n");
    out.println("import com.landavex.javapg.runtime.lexer.base.ILexer;\n");
    out.println("import com.landavex.javapg.runtime.tree.Node;\n");

    out.println("public class " + grammar.getParserName() + " extends AbstractLALRParser");
    out.println("{");

    grammar.generateNodesArray(out);

    // The returned count decides how many initActionTablesN calls the static block emits further
    // down.
    int noOfActionInitFunctions = generateActionTables((LALRGrammar) grammar, out);

    generateStates((LALRGrammar) grammar, out);

    generateGotoMap(grammar, out);

    generateReductionInfo((LALRGrammar) grammar, out);

    // The action tables must be filled before initStateActions runs, because each stateActions row
    // is read from an actionTables entry while that method executes.
    out.println();
    out.println("    static");
    out.println("    {");
    out.println("        initNodes();");
    for (int i = 0; i < noOfActionInitFunctions; i++)
    {
      out.println(String.format("        initActionTables%d();", i));
    }
    out.println("        initStateActions();");
    out.println("        initGotoTable();");
    out.println("        initReductionTable();");
    out.println("    }");
    out.println();
    // One constructor takes any lexer class; the other fixes it to the grammar's own lexer class.
    out.println("    public " + grammar.getParserName() + "(MessageReporter rep, Class<? extends ILexer> lexerClass)\n" +
         "    {\n" +
         "        super(lexerClass, rep, nodes, stateActions, gotoTable, reductionTable);\n" +
         "    }\n" +
         "    \n" +
         "    public " + grammar.getParserName() + "(MessageReporter rep)\n" +
         "    {\n" +
         "        super(" + grammar.getLexerName() + ".class, rep, nodes, stateActions, gotoTable, reductionTable);        \n" +
         "    }");
    out.println("}");
  }

  private void generateStates(LALRGrammar grammar, PrintWriter out)
  {
    List<DeterministicState> states = grammar.getStates();

    int index = 0;

    out.println("    private static short[][] stateActions;");
    out.println();
    out.println("    private static void initStateActions()");
    out.println("    {");
    out.println("        stateActions = new short[][] {");

    // States with the same action table index get the same array, so identical tables are emitted
    // only once.
    for (DeterministicState state : states)
    {
      out.println("            /* " + index + " */ actionTables[" + state.getActionTableIndex() + "],");
      ++index;
    }

    out.println("        };");
    out.println("    }\n");
  }

  /**
   * Each table becomes a flat short array of alternating terminal and encoded action values. A new
   * init method is opened after every 800th table, and the number of methods is returned: with
   * 1700 tables, splits after 800 and 1600 give initActionTables0 to initActionTables2 and a
   * return value of 3.
   */
  private int generateActionTables(LALRGrammar grammar, PrintWriter out)
  {
    List<ActionTable> actionTables = grammar.getActionTables();

    int index = 0;

    out.println("    private static short[][] actionTables;\n");
    out.println("    private static void initActionTables0()");
    out.println("    {");
    out.println(String.format("        actionTables = new short[%d][];", actionTables.size()));

    int functionIndex = 1;
    for (ActionTable actionTable : actionTables)
    {
      out.print(String.format("        actionTables[%d] = new short[] { ", index));

      ++index;

      Iterator<GrammarSymbol> keys = actionTable.iterator();

      int pairs = 0;
      while (keys.hasNext())
      {
        Terminal t = (Terminal) keys.next();

        List<Integer> encodedActions = actionTable.getActionsFor(t);
        for (Integer intVal : encodedActions)
        {
          // The top two bits select the action kind and the low 14 bits hold its parameter; an
          // encoded value of 0x4005 gives action 0x4000 and parameter 5.
          short encodedAction = intVal.shortValue();
          int action = encodedAction & 0xC000;
          int param = encodedAction & 0x3FFF;

          if (pairs > 0)
          {
            out.print(", ");
          }

          // The ANY terminal is written with key -1 instead of a lexer constant name.
          if (t == ActionTable.ANY)
          {
            out.print(-1);
          }
          else
          {
            out.print(grammar.getLexerName() + "." + t.getName());
          }

          switch (action)
          {
            case AbstractLALRParser.ERROR:
              out.print(", ERROR");
              break;
            case AbstractLALRParser.REDUCE:
              out.print(", (short)(REDUCE | " + param + ")");
              break;
            case AbstractLALRParser.ACCEPT:
              out.print(", (short) ACCEPT");
              break;
            case AbstractLALRParser.SHIFT:
              out.print(", (short)(SHIFT | " + param + ")");
              break;
          }

          ++pairs;
        }
      }

      out.println(" };");

      // Because index has already been incremented, the split happens right after every 800th
      // table, which keeps each emitted init method bounded in size.
      if (index % 800 == 0)
      {
        out.println("    }\n");
        out.println(String.format("    private static void initActionTables%d()", functionIndex++));
        out.println("    {");
      }
    }

    out.println("    }\n");

    return functionIndex;
  }

  private void generateGotoMap(IGrammar grammar, PrintWriter out)
  {
    out.println("    private static short[][] gotoTable;\n");
    out.println("    private static void initGotoTable()");
    out.println("    {");
    out.println("        gotoTable = new short[][] {");

    Iterator<NonTerminal> iter = grammar.getNonTerminals().iterator();

    while (iter.hasNext())
    {
      LALRNonTerminal nt = (LALRNonTerminal) iter.next();

      // The nonterminal named <start> gets no row in the goto table.
      if (nt.getName().equals("<start>"))
      {
        continue;
      }

      Map<Integer, Integer> gotoTable = nt.getGotoMap();

      int pairs = 0;
      Collection<Integer> values = gotoTable.values();
      // The most frequent target state becomes the row's default, so only the other entries are
      // written as explicit pairs. For a map {3→7, 5→7, 9→2}, target 7 counts twice and the row
      // becomes {9, 2, -1, 7}. Because the comparison is strict, a tie goes to the value that
      // first reached the highest count in iteration order.
      Integer mostFrequent = null;
      int count = 0;

      // find maximum and treat it as default

      Map<Integer, Integer> frequencyMap = new LinkedHashMap<Integer, Integer>();

      for (Integer val : values)
      {
        Integer currentCount = frequencyMap.get(val);

        if (currentCount == null)
        {
          currentCount = new Integer(1);
        }
        else
        {
          currentCount = new Integer(currentCount.intValue() + 1);
        }
        if (currentCount.intValue() > count)
        {
          count = currentCount.intValue();
          mostFrequent = val;
        }

        frequencyMap.put(val, currentCount);
      }

      out.print("            /* " + nt.getName() + " */  { ");

      for (Integer key : gotoTable.keySet())
      {
        Integer value = gotoTable.get(key);
        // Keys whose target equals the default are left out, since the trailing default pair
        // covers them.
        if (!value.equals(mostFrequent))
        {
          if (pairs > 0)
          {
            out.print(", ");
          }
          pairs++;
          out.print(key + ", " + value);
        }
      }

      if (pairs > 0)
      {
        out.print(", ");
      }
      // Key -1 closes the row and supplies the default target for every key not listed before it.
      out.print("-1, " + mostFrequent);

      out.println(" },");
    }

    out.println("        };\n    }\n");
  }

  /**
   * Three shorts are written per reduction: the node index (possibly ORed with DELETABLE), the
   * goto index and the rule length.
   */
  private void generateReductionInfo(LALRGrammar grammar, PrintWriter out)
  {
    List<ReductionInfo> reductions = grammar.getReductionInfos();

    int index = 0;

    out.println("    private static short[] reductionTable;\n");
    out.println("    private static void initReductionTable()");
    out.println("    {");
    out.println("        reductionTable = new short[] {");

    for (ReductionInfo info : reductions)
    {
      out.print("        /* " + index + " */ ");

      ++index;

      String nodeName = info.getNodeName();

      // A node name containing '(' gets -1 instead of a node index, so the DELETABLE flag is never
      // applied to it.
      if (nodeName.indexOf('(') == -1)
      {
        if (info.isDeletable())
        {
          out.print("(short)(" + info.getNodeIndex() + " | DELETABLE) /* " + nodeName + " */, ");
        }
        else
        {
          out.print(info.getNodeIndex() + " /* " + nodeName + " */, ");
        }
      }
      else
      {
        out.print("-1 /* " + nodeName + " */, ");
      }

      // The goto index is written with the rule name as a comment, and the length completes the
      // triple.
      out.print(info.getGotoIndex() + " /* " + info.getRuleName() + " */, ");

      out.println(info.getLength() + ",");
    }

    out.println("        };\n    }\n");
  }
}
