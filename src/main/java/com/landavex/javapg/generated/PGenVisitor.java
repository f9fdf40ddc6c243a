/*
 * Provides a do-nothing base visitor for parse trees of grammar specifications. Each leaf kind has
 * an empty visit method, each inner-node kind has a method that only visits its children, and each
 * leaf kind also has an integer code. Subclasses override only the methods for the nodes they
 * handle and compare node types against these codes to tell leaves apart. The defaults walk
 * through or ignore every other node.
 */
package com.landavex.javapg.generated;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;

public class PGenVisitor implements Visitor
{
 /**
  * Leaf visits do nothing by default, so a subclass that does not override one simply ignores that
  * kind of leaf.
  */
 public void visitCHAR(Leaf arg) {}
 /**
  * Each leaf kind's code sits right after its visit method. The codes run from 2 to 21 without
  * gaps, and subclasses compare them with Node.getType() to identify a leaf.
  */
 public static final int CHAR = 2;
 public void visitPREDEF(Leaf arg) {}
 public static final int PREDEF = 3;
 public void visitIDENT(Leaf arg) {}
 public static final int IDENT = 4;
 public void visitSTRING(Leaf arg) {}
 public static final int STRING = 5;
 public void visitWEAK(Leaf arg) {}
 public static final int WEAK = 6;
 public void visitOPT(Leaf arg) {}
 public static final int OPT = 7;
 public void visitKWERROR(Leaf arg) {}
 public static final int KWERROR = 8;
 public void visitATBOL(Leaf arg) {}
 public static final int ATBOL = 9;
 public void visitDELETABLE(Leaf arg) {}
 public static final int DELETABLE = 10;
 public void visitPRECIOUS(Leaf arg) {}
 public static final int PRECIOUS = 11;
 public void visitASTERISK(Leaf arg) {}
 public static final int ASTERISK = 12;
 public void visitTOKEN(Leaf arg) {}
 public static final int TOKEN = 13;
 public void visitAT(Leaf arg) {}
 public static final int AT = 14;
 public void visitIGNORABLE(Leaf arg) {}
 public static final int IGNORABLE = 15;
 public void visitANY(Leaf arg) {}
 public static final int ANY = 16;
 public void visitVARIABLE(Leaf arg) {}
 public static final int VARIABLE = 17;
 public void visitINSENSITIVE(Leaf arg) {}
 public static final int INSENSITIVE = 18;
 public void visitKWSKIP(Leaf arg) {}
 public static final int KWSKIP = 19;
 public void visitSTART(Leaf arg) {}
 public static final int START = 20;
 public void visitPLUS(Leaf arg) {}
 public static final int PLUS = 21;
 
 /**
  * Inner-node visits only recurse into the children, so the defaults reach the whole tree. An
  * override that leaves out arg.visitChildren(this) stops the walk at that node unless it visits
  * the subtree itself.
  */
 public void visitParserGen(InnerNode arg) {arg.visitChildren(this);}
 public void visitPackageSpec(InnerNode arg) {arg.visitChildren(this);}
 public void visitLexerSpec(InnerNode arg) {arg.visitChildren(this);}
 public void visitExternalLexer(InnerNode arg) {arg.visitChildren(this);}
 public void visitLexerBody(InnerNode arg) {arg.visitChildren(this);}
 public void visitParserSpec(InnerNode arg) {arg.visitChildren(this);}
 public void visitVisitorSpec(InnerNode arg) {arg.visitChildren(this);}
 public void visitTokenSet(InnerNode arg) {arg.visitChildren(this);}
 public void visitCharSetDef(InnerNode arg) {arg.visitChildren(this);}
 public void visitCharSet(InnerNode arg) {arg.visitChildren(this);}
 public void visitCharSetElem(InnerNode arg) {arg.visitChildren(this);}
 public void visitCharSetItem(InnerNode arg) {arg.visitChildren(this);}
 public void visitTokenSpec(InnerNode arg) {arg.visitChildren(this);}
 public void visitModifier(InnerNode arg) {arg.visitChildren(this);}
 public void visitTokenDecl(InnerNode arg) {arg.visitChildren(this);}
 public void visitGroup(InnerNode arg) {arg.visitChildren(this);}
 public void visitKeyword(InnerNode arg) {arg.visitChildren(this);}
 public void visitPattern(InnerNode arg) {arg.visitChildren(this);}
 public void visitBasicPattern(InnerNode arg) {arg.visitChildren(this);}
 public void visitSeq(InnerNode arg) {arg.visitChildren(this);}
 public void visitTerm(InnerNode arg) {arg.visitChildren(this);}
 public void visitBasic(InnerNode arg) {arg.visitChildren(this);}
 public void visitPrecList(InnerNode arg) {arg.visitChildren(this);}
 public void visitRule(InnerNode arg) {arg.visitChildren(this);}
 public void visitClassDecl(InnerNode arg) {arg.visitChildren(this);}
 public void visitRhs(InnerNode arg) {arg.visitChildren(this);}
 public void visitTokSeq(InnerNode arg) {arg.visitChildren(this);}
 public void visitElement(InnerNode arg) {arg.visitChildren(this);}
 public void visitElem(InnerNode arg) {arg.visitChildren(this);}
}
