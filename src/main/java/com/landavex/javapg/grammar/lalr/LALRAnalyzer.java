package com.landavex.javapg.grammar.lalr;

import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.common.Messenger;
import com.landavex.javapg.grammar.Analyzer;
import com.landavex.javapg.grammar.IGrammar;
import com.landavex.javapg.grammar.NodeClass;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Node;

import java.util.Iterator;

/**
 * This class traverses the AST of the input grammar and constructs
 * the internal grammar representation.
 *
 */
public class LALRAnalyzer extends Analyzer
{
  /**
   * Nonterminal of the rule being visited; it is set before the rule's children are visited, so
   * every Item built below records it as its owner.
   */
  private LALRNonTerminal current;
  private ProductionFactory factory;

  public LALRAnalyzer(String srcDir, IGrammar grammar)
  {
    super(srcDir, grammar);
    factory = new ProductionFactory((LALRGrammar) grammar);
  }

  public LALRGrammar getGrammar()
  {
    return (LALRGrammar) grammar;
  }

  @Override
  public void visitRule(InnerNode rule)
  {
    Node id = rule.getChildAt(0);
    boolean deletable = false;
    boolean isStart = false;
    int offset = 0;

    // a leading marker token shifts the identifier to the second child
    if (id.getType() == DELETABLE)
    {
      deletable = true;
      offset = 1;
      id = rule.getChildAt(1);
    }
    else if (id.getType() == START)
    {
      isStart = true;
      offset = 1;
      id = rule.getChildAt(1);
    }

    // The nonterminal is defined before the children are visited, because visitElem reads current.
    current = (LALRNonTerminal) grammar.defineNonTerminal(id.getLexeme(), id.getPosition());

    if (isStart)
    {
      grammar.setStartSymbol(current);
    }

    // The visit is post-order: each child's "value" attribute is set by the time its parent reads
    // it.
    rule.visitChildren(this);

    // the last child is the rhs and therefore its attribute
    // contains the value
    Node rhs = rule.getChildAt(rule.size() - 1);
    ItemList items = (ItemList) rhs.getAttribute("value");

    NodeClass cls = null;

    // if the token type declaration is set including the identifier
    // (not '<empty>'), then the symbol must be deletable!
    if (rule.size() == 3 + offset)
    {
      // in this case it is present
      InnerNode clsDeclNode = (InnerNode) rule.getChildAt(1 + offset);
      Leaf clsNode = (Leaf) clsDeclNode.getChildAt(0);

      cls = grammar.getOrCreateNodeClass(clsNode.getLexeme(), clsNode.getPosition());
      // A rule with a node class declaration is always deletable, even without the leading marker.
      deletable = true;
    }

    current.define(items, cls, id.getPosition(), deletable);
  }

  @Override
  public void visitElem(InnerNode elem)
  {
    elem.visitChildren(this);

    Node n = elem.getChildAt(0);

    // explicitely set attribute value even if it might be null
    // if we encounter ANY we have to be aware of rules or terminals
    // with this name!
    if (n.getType() == IDENT)
    {
      // The name must already resolve to a rule or terminal; the assert only fires with assertions
      // enabled.
      GrammarSymbol sym = grammar.getNamedObject(n.getLexeme(), n.getPosition());
      assert sym != null;
      Item item = new Item(sym, n.getPosition(), current);
      ItemList items = new ItemList(item);
      elem.setAttribute("value", items);
    }
    else if (n.getType() == ANY)
    {
      GrammarSymbol sym = grammar.getAnySymbol(n.getPosition());
      Item item = new Item(sym, n.getPosition(), current);
      ItemList items = new ItemList(item);
      // ANY items are also registered with the grammar, not only placed in this element's list.
      getGrammar().addAnyItem(item);
      elem.setAttribute("value", items);
    }
    else
    {
      // take over the value of the child
      elem.setAttribute("value", n.getAttribute("value"));
    }
  }

  @Override
  public void visitElement(InnerNode element)
  {
    element.visitChildren(this);

    // the first child carries the value
    ItemList items = (ItemList) element.getChildAt(0).getAttribute("value");

    // an optional second child is the postfix operator
    if (element.size() == 2)
    {
      Node op = element.getChildAt(1);
      if (op.getType() == ASTERISK)
      {
        items = items.zeroOrMore(factory);
      }
      else if (op.getType() == PLUS)
      {
        items = items.oneOrMore(factory);
      }
      else
      {
        // Any other operator falls through to optional; only with assertions enabled is it checked
        // to be OPT.
        assert op.getType() == OPT;
        items = items.optional(factory);
      }
    }
    element.setAttribute("value", items);
  }

  @Override
  public void visitRhs(InnerNode rhs)
  {
    rhs.visitChildren(this);

    // the first child is a tok_seq, therefore its attribute
    // contains the value
    ItemList items = (ItemList) rhs.getChildAt(0).getAttribute("value");

    // Assumes at least one child; child 0 already seeded the list.
    Iterator<Node> iterator = rhs.iterator();
    // the first child has already been processed
    iterator.next();

    while (iterator.hasNext())
    {
      Node node = iterator.next();
      ItemList next = (ItemList) node.getAttribute("value");
      // The test runs against the accumulated list, so once one alternative contains ANY, every
      // later alternative with ANY is reported and left out.
      if (items.hasAnyItem() && next.hasAnyItem())
      {
        Messenger.error(node.getPosition(), "MultipleAny");
      }
      else
      {
        // The return value is not used; the alternatives accumulate in the first child's list.
        items.alternative(next);
      }
    }

    rhs.setAttribute("value", items);
  }

  @Override
  public void visitTokSeq(InnerNode seq)
  {
    seq.visitChildren(this);

    // the first child is an element, therefore its attribute
    // contains the value
    ItemList items = (ItemList) seq.getChildAt(0).getAttribute("value");

    Iterator<Node> iterator = seq.iterator();
    // the first child has already been processed
    iterator.next();

    while (iterator.hasNext())
    {
      Node node = iterator.next();
      ItemList next = (ItemList) node.getAttribute("value");
      // append returns the combined list, which must be reassigned; a b c folds as (a b) c.
      items = items.append(next, factory);
    }

    seq.setAttribute("value", items);
  }
}
