/*
 * Builds a table-driven LALR parser for the generator's own specification language by passing
 * fixed grammar tables to AbstractLALRParser, which does all the parsing. The static arrays form
 * one set: nodes holds a prototype per grammar symbol slot, actionTables holds the distinct action
 * rows that stateActions picks out per state, and gotoTable and reductionTable complete the data.
 * Both constructors pass the same four arrays along with a lexer class and a MessageReporter. The
 * string constants give the grammar symbol names in the same order as the non-null entries of
 * nodes.
 */
package com.landavex.javapg.generated;

import com.landavex.javapg.generated.node.NT_Basic;
import com.landavex.javapg.generated.node.NT_BasicPattern;
import com.landavex.javapg.generated.node.NT_CharSet;
import com.landavex.javapg.generated.node.NT_CharSetDef;
import com.landavex.javapg.generated.node.NT_CharSetElem;
import com.landavex.javapg.generated.node.NT_CharSetItem;
import com.landavex.javapg.generated.node.NT_ClassDecl;
import com.landavex.javapg.generated.node.NT_Elem;
import com.landavex.javapg.generated.node.NT_Element;
import com.landavex.javapg.generated.node.NT_ExternalLexer;
import com.landavex.javapg.generated.node.NT_Group;
import com.landavex.javapg.generated.node.NT_Keyword;
import com.landavex.javapg.generated.node.NT_LexerBody;
import com.landavex.javapg.generated.node.NT_LexerSpec;
import com.landavex.javapg.generated.node.NT_Modifier;
import com.landavex.javapg.generated.node.NT_PackageSpec;
import com.landavex.javapg.generated.node.NT_ParserGen;
import com.landavex.javapg.generated.node.NT_ParserSpec;
import com.landavex.javapg.generated.node.NT_Pattern;
import com.landavex.javapg.generated.node.NT_PrecList;
import com.landavex.javapg.generated.node.NT_Rhs;
import com.landavex.javapg.generated.node.NT_Rule;
import com.landavex.javapg.generated.node.NT_Seq;
import com.landavex.javapg.generated.node.NT_Term;
import com.landavex.javapg.generated.node.NT_TokSeq;
import com.landavex.javapg.generated.node.NT_TokenDecl;
import com.landavex.javapg.generated.node.NT_TokenSet;
import com.landavex.javapg.generated.node.NT_TokenSpec;
import com.landavex.javapg.generated.node.NT_VisitorSpec;
import com.landavex.javapg.generated.node.T_ANY;
import com.landavex.javapg.generated.node.T_ASTERISK;
import com.landavex.javapg.generated.node.T_AT;
import com.landavex.javapg.generated.node.T_ATBOL;
import com.landavex.javapg.generated.node.T_CHAR;
import com.landavex.javapg.generated.node.T_DELETABLE;
import com.landavex.javapg.generated.node.T_IDENT;
import com.landavex.javapg.generated.node.T_IGNORABLE;
import com.landavex.javapg.generated.node.T_INSENSITIVE;
import com.landavex.javapg.generated.node.T_KWERROR;
import com.landavex.javapg.generated.node.T_KWSKIP;
import com.landavex.javapg.generated.node.T_OPT;
import com.landavex.javapg.generated.node.T_PLUS;
import com.landavex.javapg.generated.node.T_PRECIOUS;
import com.landavex.javapg.generated.node.T_PREDEF;
import com.landavex.javapg.generated.node.T_START;
import com.landavex.javapg.generated.node.T_STRING;
import com.landavex.javapg.generated.node.T_TOKEN;
import com.landavex.javapg.generated.node.T_VARIABLE;
import com.landavex.javapg.generated.node.T_WEAK;
import com.landavex.javapg.runtime.lalr.AbstractLALRParser;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;

/**
 * Declares no methods or instance fields of its own, so every parsing call and all its error
 * reporting come from AbstractLALRParser, working on the static tables below.
 */
public class PGenParser extends AbstractLALRParser
{
    /**
     * Terminal names start here; each value is the constant's name without the underscore, and the
     * twenty constants follow the order of the T_ entries at nodes indexes 0 to 19, so _CHAR
     * matches T_CHAR at index 0.
     */
    public static final String _CHAR = "CHAR";
    /**
     * Matches T_PREDEF at nodes index 1.
     */
    public static final String _PREDEF = "PREDEF";
    /**
     * Matches T_IDENT at nodes index 2.
     */
    public static final String _IDENT = "IDENT";
    /**
     * Matches T_STRING at nodes index 3.
     */
    public static final String _STRING = "STRING";
    /**
     * Matches T_WEAK at nodes index 4.
     */
    public static final String _WEAK = "WEAK";
    /**
     * Matches T_OPT at nodes index 5.
     */
    public static final String _OPT = "OPT";
    /**
     * Matches T_KWERROR at nodes index 6.
     */
    public static final String _KWERROR = "KWERROR";
    /**
     * Matches T_ATBOL at nodes index 7.
     */
    public static final String _ATBOL = "ATBOL";
    /**
     * Matches T_DELETABLE at nodes index 8.
     */
    public static final String _DELETABLE = "DELETABLE";
    /**
     * Matches T_PRECIOUS at nodes index 9.
     */
    public static final String _PRECIOUS = "PRECIOUS";
    /**
     * Matches T_ASTERISK at nodes index 10.
     */
    public static final String _ASTERISK = "ASTERISK";
    /**
     * Matches T_TOKEN at nodes index 11.
     */
    public static final String _TOKEN = "TOKEN";
    /**
     * Matches T_AT at nodes index 12.
     */
    public static final String _AT = "AT";
    /**
     * Matches T_IGNORABLE at nodes index 13.
     */
    public static final String _IGNORABLE = "IGNORABLE";
    /**
     * Matches T_ANY at nodes index 14.
     */
    public static final String _ANY = "ANY";
    /**
     * Matches T_VARIABLE at nodes index 15.
     */
    public static final String _VARIABLE = "VARIABLE";
    /**
     * Matches T_INSENSITIVE at nodes index 16.
     */
    public static final String _INSENSITIVE = "INSENSITIVE";
    /**
     * Matches T_KWSKIP at nodes index 17.
     */
    public static final String _KWSKIP = "KWSKIP";
    /**
     * Matches T_START at nodes index 18.
     */
    public static final String _START = "START";
    /**
     * Last terminal; matches T_PLUS at nodes index 19, so the terminal block of nodes ends here
     * and slot 20 begins the nonterminals.
     */
    public static final String _PLUS = "PLUS";

    /**
     * Nonterminal names start here, in the order of the non-null NT_ entries of nodes; _ParserGen
     * matches NT_ParserGen at index 20, the first slot after the terminals.
     */
    public static final String _ParserGen = "ParserGen";
    /**
     * Matches NT_PackageSpec at nodes index 21; slot 22 after it is null.
     */
    public static final String _PackageSpec = "PackageSpec";
    /**
     * Matches NT_LexerSpec at nodes index 23.
     */
    public static final String _LexerSpec = "LexerSpec";
    /**
     * Matches NT_ExternalLexer at nodes index 25.
     */
    public static final String _ExternalLexer = "ExternalLexer";
    /**
     * Matches NT_LexerBody at nodes index 27; slots 28 to 30 after it are null.
     */
    public static final String _LexerBody = "LexerBody";
    /**
     * Matches NT_ParserSpec at nodes index 31.
     */
    public static final String _ParserSpec = "ParserSpec";
    /**
     * Matches NT_VisitorSpec at nodes index 34.
     */
    public static final String _VisitorSpec = "VisitorSpec";
    /**
     * Matches NT_TokenSet at nodes index 35.
     */
    public static final String _TokenSet = "TokenSet";
    /**
     * Matches NT_CharSetDef at nodes index 36.
     */
    public static final String _CharSetDef = "CharSetDef";
    /**
     * Matches NT_CharSet at nodes index 37.
     */
    public static final String _CharSet = "CharSet";
    /**
     * Matches NT_CharSetElem at nodes index 39.
     */
    public static final String _CharSetElem = "CharSetElem";
    /**
     * Matches NT_CharSetItem at nodes index 41.
     */
    public static final String _CharSetItem = "CharSetItem";
    /**
     * Matches NT_TokenSpec at nodes index 43.
     */
    public static final String _TokenSpec = "TokenSpec";
    /**
     * Matches NT_Modifier at nodes index 45.
     */
    public static final String _Modifier = "Modifier";
    /**
     * Matches NT_TokenDecl at nodes index 46.
     */
    public static final String _TokenDecl = "TokenDecl";
    /**
     * Matches NT_Group at nodes index 47; slots 48 to 50 after it are null.
     */
    public static final String _Group = "Group";
    /**
     * Matches NT_Keyword at nodes index 51.
     */
    public static final String _Keyword = "Keyword";
    /**
     * Matches NT_Pattern at nodes index 54.
     */
    public static final String _Pattern = "Pattern";
    /**
     * Matches NT_BasicPattern at nodes index 56.
     */
    public static final String _BasicPattern = "BasicPattern";
    /**
     * Matches NT_Seq at nodes index 58.
     */
    public static final String _Seq = "Seq";
    /**
     * Matches NT_Term at nodes index 60.
     */
    public static final String _Term = "Term";
    /**
     * Matches NT_Basic at nodes index 63.
     */
    public static final String _Basic = "Basic";
    /**
     * Matches NT_PrecList at nodes index 64.
     */
    public static final String _PrecList = "PrecList";
    /**
     * Matches NT_Rule at nodes index 66; slots 67 to 69 after it are null.
     */
    public static final String _Rule = "Rule";
    /**
     * Matches NT_ClassDecl at nodes index 70.
     */
    public static final String _ClassDecl = "ClassDecl";
    /**
     * Matches NT_Rhs at nodes index 71.
     */
    public static final String _Rhs = "Rhs";
    /**
     * Matches NT_TokSeq at nodes index 73.
     */
    public static final String _TokSeq = "TokSeq";
    /**
     * Matches NT_Element at nodes index 75.
     */
    public static final String _Element = "Element";
    /**
     * Last nonterminal; matches NT_Elem at nodes index 76, the final slot of nodes.
     */
    public static final String _Elem = "Elem";

    /**
     * Holds 77 slots: indexes 0 to 19 are one T_ instance per terminal constant, and indexes 20 to
     * 76 are 57 nonterminal slots, of which 29 hold NT_ instances and 28 are null. The count of
     * nonterminal slots equals the 57 rows of gotoTable, so adding or removing a slot here shifts
     * every later index and has to be matched in the other tables. The array is static, so every
     * PGenParser instance passes this same array object to its superclass.
     */
    private static Node[] nodes =
    {
        new T_CHAR(),
        new T_PREDEF(),
        new T_IDENT(),
        new T_STRING(),
        new T_WEAK(),
        new T_OPT(),
        new T_KWERROR(),
        new T_ATBOL(),
        new T_DELETABLE(),
        new T_PRECIOUS(),
        new T_ASTERISK(),
        new T_TOKEN(),
        new T_AT(),
        new T_IGNORABLE(),
        new T_ANY(),
        new T_VARIABLE(),
        new T_INSENSITIVE(),
        new T_KWSKIP(),
        new T_START(),
        new T_PLUS(),
        new NT_ParserGen(),
        new NT_PackageSpec(),
        null,
        new NT_LexerSpec(),
        null,
        new NT_ExternalLexer(),
        null,
        new NT_LexerBody(),
        null,
        null,
        null,
        new NT_ParserSpec(),
        null,
        null,
        new NT_VisitorSpec(),
        new NT_TokenSet(),
        new NT_CharSetDef(),
        new NT_CharSet(),
        null,
        new NT_CharSetElem(),
        null,
        new NT_CharSetItem(),
        null,
        new NT_TokenSpec(),
        null,
        new NT_Modifier(),
        new NT_TokenDecl(),
        new NT_Group(),
        null,
        null,
        null,
        new NT_Keyword(),
        null,
        null,
        new NT_Pattern(),
        null,
        new NT_BasicPattern(),
        null,
        new NT_Seq(),
        null,
        new NT_Term(),
        null,
        null,
        new NT_Basic(),
        new NT_PrecList(),
        null,
        new NT_Rule(),
        null,
        null,
        null,
        new NT_ClassDecl(),
        new NT_Rhs(),
        null,
        new NT_TokSeq(),
        null,
        new NT_Element(),
        new NT_Elem()
    };

    /**
     * Each row lists value pairs, then a (short) -1 marker, then one trailing value; a row such as
     * {(short) -1,(short) -32767} has no pairs at all. The "action table N" labels count from 1
     * while Java indexes count from 0, so the row labelled "action table 15" is actionTables[14].
     * The 138 rows are not used directly by the superclass; only stateActions refers to them, and
     * the superclass reads their contents.
     */
    private static short[][] actionTables =
    {
    /* action table 1 */
    {22,16548,(short) -1,(short)0},
    /* action table 2 */
    {0,(short) -16384,(short) -1,(short)0},
    /* action table 3 */
    {33,16441,(short) -1,(short)0},
    /* action table 4 */
    {38,16389,(short) -1,(short)0},
    /* action table 5 */
    {(short) -1,(short) -32767},
    /* action table 6 */
    {4,16390,(short) -1,(short)0},
    /* action table 7 */
    {24,16391,(short) -1,(short)0},
    /* action table 8 */
    {39,16392,(short) -1,(short)0},
    /* action table 9 */
    {4,16393,(short) -1,(short)0},
    /* action table 10 */
    {36,16394,(short) -1,(short)0},
    /* action table 11 */
    {(short) -1,(short) -32766},
    /* action table 12 */
    {11,16397,(short) -1,(short) -32765},
    /* action table 13 */
    {(short) -1,(short) -32764},
    /* action table 14 */
    {4,16398,(short) -1,(short)0},
    /* action table 15 */
    {32,16401,(short) -1,(short) -32763},
    /* action table 16 */
    {36,16400,(short) -1,(short)0},
    /* action table 17 */
    {(short) -1,(short) -32762},
    /* action table 18 */
    {4,16402,(short) -1,(short)0},
    /* action table 19 */
    {(short) -1,(short) -32761},
    /* action table 20 */
    {10,16405,20,16438,(short) -1,(short) -32760},
    /* action table 21 */
    {(short) -1,(short) -32759},
    /* action table 22 */
    {4,(short) -32760,10,16405,20,16438,(short) -1,(short) -32758},
    /* action table 23 */
    {4,16408,(short) -1,(short)0},
    /* action table 24 */
    {29,16409,(short) -1,(short) -32757},
    /* action table 25 */
    {4,16410,(short) -1,(short)0},
    /* action table 26 */
    {30,16411,(short) -1,(short)0},
    /* action table 27 */
    {(short) -1,(short) -32756},
    /* action table 28 */
    {(short) -1,(short) -32755},
    /* action table 29 */
    {25,16414,(short) -1,(short)0},
    /* action table 30 */
    {4,16419,16,16420,29,16416,(short) -1,(short)0},
    /* action table 31 */
    {(short) -1,(short) -32754},
    /* action table 32 */
    {4,16419,16,16420,29,16416,(short) -1,(short) -32753},
    /* action table 33 */
    {(short) -1,(short) -32752},
    /* action table 34 */
    {(short) -1,(short) -32751},
    /* action table 35 */
    {7,16426,12,16422,21,16423,(short) -1,(short) -32750},
    /* action table 36 */
    {(short) -1,(short) -32749},
    /* action table 37 */
    {(short) -1,(short) -32748},
    /* action table 38 */
    {(short) -1,(short) -32747},
    /* action table 39 */
    {34,16429,(short) -1,(short) -32746},
    /* action table 40 */
    {(short) -1,(short) -32745},
    /* action table 41 */
    {(short) -1,(short) -32744},
    /* action table 42 */
    {30,16433,(short) -1,(short)0},
    /* action table 43 */
    {(short) -1,(short) -32743},
    /* action table 44 */
    {36,16435,(short) -1,(short)0},
    /* action table 45 */
    {(short) -1,(short) -32742},
    /* action table 46 */
    {(short) -1,(short) -32741},
    /* action table 47 */
    {(short) -1,(short) -32740},
    /* action table 48 */
    {23,16440,(short) -1,(short)0},
    /* action table 49 */
    {(short) -1,(short) -32739},
    /* action table 50 */
    {4,16442,(short) -1,(short)0},
    /* action table 51 */
    {24,16451,37,16443,(short) -1,(short)0},
    /* action table 52 */
    {4,16444,(short) -1,(short)0},
    /* action table 53 */
    {37,16443,(short) -1,(short) -32738},
    /* action table 54 */
    {(short) -1,(short) -32737},
    /* action table 55 */
    {(short) -1,(short) -32736},
    /* action table 56 */
    {(short) -1,(short) -32735},
    /* action table 57 */
    {36,16450,(short) -1,(short)0},
    /* action table 58 */
    {(short) -1,(short) -32734},
    /* action table 59 */
    {35,16453,(short) -1,(short) -32733},
    /* action table 60 */
    {(short) -1,(short) -32732},
    /* action table 61 */
    {4,16454,(short) -1,(short)0},
    /* action table 62 */
    {36,16455,(short) -1,(short)0},
    /* action table 63 */
    {(short) -1,(short) -32731},
    /* action table 64 */
    {27,16457,(short) -1,(short) -32730},
    /* action table 65 */
    {4,16458,(short) -1,(short)0},
    /* action table 66 */
    {25,16459,(short) -1,(short)0},
    /* action table 67 */
    {2,16464,3,16468,4,16469,5,16470,(short) -1,(short)0},
    /* action table 68 */
    {26,16461,(short) -1,(short) -32729},
    /* action table 69 */
    {(short) -1,(short) -32728},
    /* action table 70 */
    {28,16465,(short) -1,(short) -32727},
    /* action table 71 */
    {2,16466,(short) -1,(short)0},
    /* action table 72 */
    {(short) -1,(short) -32726},
    /* action table 73 */
    {(short) -1,(short) -32725},
    /* action table 74 */
    {(short) -1,(short) -32724},
    /* action table 75 */
    {34,16473,(short) -1,(short) -32723},
    /* action table 76 */
    {(short) -1,(short) -32722},
    /* action table 77 */
    {(short) -1,(short) -32721},
    /* action table 78 */
    {(short) -1,(short) -32720},
    /* action table 79 */
    {36,16478,(short) -1,(short)0},
    /* action table 80 */
    {(short) -1,(short) -32719},
    /* action table 81 */
    {8,16523,11,16544,15,16545,17,16532,18,16521,19,16529,31,(short) -32718,(short) -1,(short) -32717},
    /* action table 82 */
    {31,16481,(short) -1,(short)0},
    /* action table 83 */
    {4,16482,(short) -1,(short)0},
    /* action table 84 */
    {25,16483,(short) -1,(short)0},
    /* action table 85 */
    {2,16486,3,16488,4,16489,5,16490,14,16492,29,16484,(short) -1,(short)0},
    /* action table 86 */
    {2,16486,3,16488,4,16489,5,16490,14,16492,29,16484,(short) -1,(short) -32716},
    /* action table 87 */
    {(short) -1,(short) -32715},
    /* action table 88 */
    {(short) -1,(short) -32714},
    /* action table 89 */
    {(short) -1,(short) -32713},
    /* action table 90 */
    {(short) -1,(short) -32712},
    /* action table 91 */
    {30,16496,(short) -1,(short)0},
    /* action table 92 */
    {(short) -1,(short) -32711},
    /* action table 93 */
    {34,16499,(short) -1,(short) -32710},
    /* action table 94 */
    {(short) -1,(short) -32709},
    /* action table 95 */
    {(short) -1,(short) -32708},
    /* action table 96 */
    {(short) -1,(short) -32707},
    /* action table 97 */
    {24,16504,(short) -1,(short)0},
    /* action table 98 */
    {15,16518,23,(short) -32705,(short) -1,(short) -32706},
    /* action table 99 */
    {23,16506,(short) -1,(short)0},
    /* action table 100 */
    {36,16507,(short) -1,(short) -32704},
    /* action table 101 */
    {(short) -1,(short) -32703},
    /* action table 102 */
    {(short) -1,(short) -32702},
    /* action table 103 */
    {6,16515,(short) -1,(short) -32701},
    /* action table 104 */
    {4,16511,(short) -1,(short)0},
    /* action table 105 */
    {25,16512,(short) -1,(short)0},
    /* action table 106 */
    {5,16513,(short) -1,(short)0},
    /* action table 107 */
    {36,16514,(short) -1,(short)0},
    /* action table 108 */
    {(short) -1,(short) -32700},
    /* action table 109 */
    {(short) -1,(short) -32699},
    /* action table 110 */
    {(short) -1,(short) -32698},
    /* action table 111 */
    {(short) -1,(short) -32697},
    /* action table 112 */
    {23,16520,(short) -1,(short)0},
    /* action table 113 */
    {(short) -1,(short) -32696},
    /* action table 114 */
    {(short) -1,(short) -32695},
    /* action table 115 */
    {(short) -1,(short) -32694},
    /* action table 116 */
    {9,16528,(short) -1,(short) -32693},
    /* action table 117 */
    {36,16525,(short) -1,(short)0},
    /* action table 118 */
    {(short) -1,(short) -32692},
    /* action table 119 */
    {(short) -1,(short) -32691},
    /* action table 120 */
    {(short) -1,(short) -32690},
    /* action table 121 */
    {36,16531,(short) -1,(short)0},
    /* action table 122 */
    {(short) -1,(short) -32689},
    /* action table 123 */
    {(short) -1,(short) -32688},
    /* action table 124 */
    {4,16535,13,16540,(short) -1,(short)0},
    /* action table 125 */
    {25,16536,(short) -1,(short)0},
    /* action table 126 */
    {(short) -1,(short) -32687},
    /* action table 127 */
    {36,16539,(short) -1,(short)0},
    /* action table 128 */
    {4,16541,(short) -1,(short)0},
    /* action table 129 */
    {(short) -1,(short) -32686},
    /* action table 130 */
    {8,16523,11,16544,15,16545,17,16532,18,16521,19,16529,23,(short) -32685,31,(short) -32718,(short) -1,(short) -32717},
    /* action table 131 */
    {(short) -1,(short) -32684},
    /* action table 132 */
    {(short) -1,(short) -32683},
    /* action table 133 */
    {4,16549,(short) -1,(short)0},
    /* action table 134 */
    {37,16550,(short) -1,(short) -32682},
    /* action table 135 */
    {4,16551,(short) -1,(short)0},
    /* action table 136 */
    {(short) -1,(short) -32681},
    /* action table 137 */
    {36,16554,(short) -1,(short)0},
    /* action table 138 */
    {(short) -1,(short) -32680},
    };

    /**
     * Gives one entry per state, 171 in all (states 0 to 170), and each entry is a reference to an
     * actionTables row rather than a copy. States with identical rows share one array: states 14
     * and 18 both use actionTables[14], and states 30, 32 and 45 all use actionTables[29]. Because
     * rows are shared, changing an element inside one row alters every state that points at it.
     * The index in each entry is zero-based, so state 0 uses the row labelled "action table 1".
     */
    private static short[][] stateActions =
    {
    actionTables[0],/* state 0 */
    actionTables[1],/* state 1 */
    actionTables[2],/* state 2 */
    actionTables[3],/* state 3 */
    actionTables[4],/* state 4 */
    actionTables[5],/* state 5 */
    actionTables[6],/* state 6 */
    actionTables[7],/* state 7 */
    actionTables[8],/* state 8 */
    actionTables[9],/* state 9 */
    actionTables[10],/* state 10 */
    actionTables[11],/* state 11 */
    actionTables[12],/* state 12 */
    actionTables[13],/* state 13 */
    actionTables[14],/* state 14 */
    actionTables[15],/* state 15 */
    actionTables[16],/* state 16 */
    actionTables[17],/* state 17 */
    actionTables[14],/* state 18 */
    actionTables[18],/* state 19 */
    actionTables[19],/* state 20 */
    actionTables[20],/* state 21 */
    actionTables[21],/* state 22 */
    actionTables[22],/* state 23 */
    actionTables[23],/* state 24 */
    actionTables[24],/* state 25 */
    actionTables[25],/* state 26 */
    actionTables[26],/* state 27 */
    actionTables[27],/* state 28 */
    actionTables[28],/* state 29 */
    actionTables[29],/* state 30 */
    actionTables[30],/* state 31 */
    actionTables[29],/* state 32 */
    actionTables[31],/* state 33 */
    actionTables[32],/* state 34 */
    actionTables[33],/* state 35 */
    actionTables[33],/* state 36 */
    actionTables[34],/* state 37 */
    actionTables[35],/* state 38 */
    actionTables[35],/* state 39 */
    actionTables[36],/* state 40 */
    actionTables[37],/* state 41 */
    actionTables[35],/* state 42 */
    actionTables[38],/* state 43 */
    actionTables[39],/* state 44 */
    actionTables[29],/* state 45 */
    actionTables[38],/* state 46 */
    actionTables[40],/* state 47 */
    actionTables[41],/* state 48 */
    actionTables[42],/* state 49 */
    actionTables[43],/* state 50 */
    actionTables[44],/* state 51 */
    actionTables[45],/* state 52 */
    actionTables[46],/* state 53 */
    actionTables[20],/* state 54 */
    actionTables[47],/* state 55 */
    actionTables[48],/* state 56 */
    actionTables[49],/* state 57 */
    actionTables[50],/* state 58 */
    actionTables[51],/* state 59 */
    actionTables[52],/* state 60 */
    actionTables[53],/* state 61 */
    actionTables[54],/* state 62 */
    actionTables[55],/* state 63 */
    actionTables[55],/* state 64 */
    actionTables[56],/* state 65 */
    actionTables[57],/* state 66 */
    actionTables[58],/* state 67 */
    actionTables[59],/* state 68 */
    actionTables[60],/* state 69 */
    actionTables[61],/* state 70 */
    actionTables[62],/* state 71 */
    actionTables[63],/* state 72 */
    actionTables[64],/* state 73 */
    actionTables[65],/* state 74 */
    actionTables[66],/* state 75 */
    actionTables[67],/* state 76 */
    actionTables[66],/* state 77 */
    actionTables[67],/* state 78 */
    actionTables[68],/* state 79 */
    actionTables[69],/* state 80 */
    actionTables[70],/* state 81 */
    actionTables[71],/* state 82 */
    actionTables[72],/* state 83 */
    actionTables[73],/* state 84 */
    actionTables[73],/* state 85 */
    actionTables[73],/* state 86 */
    actionTables[74],/* state 87 */
    actionTables[75],/* state 88 */
    actionTables[66],/* state 89 */
    actionTables[74],/* state 90 */
    actionTables[76],/* state 91 */
    actionTables[77],/* state 92 */
    actionTables[78],/* state 93 */
    actionTables[79],/* state 94 */
    actionTables[80],/* state 95 */
    actionTables[81],/* state 96 */
    actionTables[82],/* state 97 */
    actionTables[83],/* state 98 */
    actionTables[84],/* state 99 */
    actionTables[84],/* state 100 */
    actionTables[85],/* state 101 */
    actionTables[69],/* state 102 */
    actionTables[86],/* state 103 */
    actionTables[87],/* state 104 */
    actionTables[87],/* state 105 */
    actionTables[87],/* state 106 */
    actionTables[88],/* state 107 */
    actionTables[87],/* state 108 */
    actionTables[34],/* state 109 */
    actionTables[89],/* state 110 */
    actionTables[90],/* state 111 */
    actionTables[91],/* state 112 */
    actionTables[92],/* state 113 */
    actionTables[93],/* state 114 */
    actionTables[84],/* state 115 */
    actionTables[92],/* state 116 */
    actionTables[94],/* state 117 */
    actionTables[95],/* state 118 */
    actionTables[96],/* state 119 */
    actionTables[97],/* state 120 */
    actionTables[98],/* state 121 */
    actionTables[99],/* state 122 */
    actionTables[100],/* state 123 */
    actionTables[101],/* state 124 */
    actionTables[102],/* state 125 */
    actionTables[103],/* state 126 */
    actionTables[104],/* state 127 */
    actionTables[105],/* state 128 */
    actionTables[106],/* state 129 */
    actionTables[107],/* state 130 */
    actionTables[108],/* state 131 */
    actionTables[97],/* state 132 */
    actionTables[109],/* state 133 */
    actionTables[110],/* state 134 */
    actionTables[111],/* state 135 */
    actionTables[112],/* state 136 */
    actionTables[113],/* state 137 */
    actionTables[114],/* state 138 */
    actionTables[115],/* state 139 */
    actionTables[116],/* state 140 */
    actionTables[117],/* state 141 */
    actionTables[84],/* state 142 */
    actionTables[118],/* state 143 */
    actionTables[119],/* state 144 */
    actionTables[115],/* state 145 */
    actionTables[120],/* state 146 */
    actionTables[117],/* state 147 */
    actionTables[121],/* state 148 */
    actionTables[122],/* state 149 */
    actionTables[123],/* state 150 */
    actionTables[124],/* state 151 */
    actionTables[115],/* state 152 */
    actionTables[125],/* state 153 */
    actionTables[126],/* state 154 */
    actionTables[117],/* state 155 */
    actionTables[127],/* state 156 */
    actionTables[128],/* state 157 */
    actionTables[129],/* state 158 */
    actionTables[130],/* state 159 */
    actionTables[121],/* state 160 */
    actionTables[121],/* state 161 */
    actionTables[63],/* state 162 */
    actionTables[131],/* state 163 */
    actionTables[132],/* state 164 */
    actionTables[133],/* state 165 */
    actionTables[134],/* state 166 */
    actionTables[133],/* state 167 */
    actionTables[135],/* state 168 */
    actionTables[136],/* state 169 */
    actionTables[137]/* state 170 */
    };

    /**
     * Has 57 rows, as many as the nonterminal slots of nodes from index 20 on. Each row has the
     * same shape as an action row: zero or more value pairs, a (short) -1 marker, then one
     * trailing value. For example, {(short) -1,(short)1} has no pairs and only a trailing value,
     * while {167,168,(short) -1,169} has one pair before the marker. The superclass receives the
     * array as given.
     */
    private static short[][] gotoTable =
    {
    {(short) -1,(short)1},
    {(short) -1,(short)2},
    {167,168,(short) -1,169},
    {(short) -1,(short)3},
    {(short) -1,(short)62},
    {(short) -1,(short)63},
    {60,61,(short) -1,65},
    {(short) -1,(short)64},
    {162,163,(short) -1,95},
    {158,159,(short) -1,135},
    {(short) -1,(short)72},
    {(short) -1,(short)4},
    {22,53,(short) -1,55},
    {(short) -1,(short)20},
    {(short) -1,(short)11},
    {(short) -1,(short)68},
    {(short) -1,(short)162},
    {(short) -1,(short)93},
    {78,79,(short) -1,92},
    {77,78,(short) -1,76},
    {90,91,(short) -1,88},
    {89,90,(short) -1,87},
    {102,103,(short) -1,83},
    {(short) -1,(short)158},
    {(short) -1,(short)150},
    {(short) -1,(short)149},
    {(short) -1,(short)154},
    {(short) -1,(short)138},
    {132,133,(short) -1,121},
    {(short) -1,(short)96},
    {(short) -1,(short)124},
    {(short) -1,(short)132},
    {(short) -1,(short)125},
    {(short) -1,(short)126},
    {145,146,152,153,(short) -1,140},
    {(short) -1,(short)142},
    {100,111,142,143,(short) -1,119},
    {116,117,(short) -1,114},
    {115,116,(short) -1,113},
    {101,107,(short) -1,118},
    {(short) -1,(short)101},
    {(short) -1,(short)41},
    {109,110,(short) -1,40},
    {(short) -1,(short)109},
    {(short) -1,(short)12},
    {18,19,(short) -1,15},
    {(short) -1,(short)22},
    {(short) -1,(short)52},
    {(short) -1,(short)23},
    {(short) -1,(short)29},
    {(short) -1,(short)28},
    {32,48,(short) -1,50},
    {46,47,(short) -1,44},
    {45,46,(short) -1,43},
    {33,34,(short) -1,31},
    {(short) -1,(short)33},
    {(short) -1,(short)37}
    };

    /**
     * A single flat array with no row boundaries, unlike the other tables, so the line breaks in
     * the source carry no meaning. Its layout is read entirely by the superclass, which receives
     * it together with nodes, stateActions and gotoTable. Moving, inserting or removing any
     * element shifts every entry after it.
     */
    private static short reductionTable[] =
    {
    (short) -1,(short) -1,    1,   20,(short)   0,    3,   34,   14,    3,
    (short) -1,   13,(short)   0,(short) -1,   13,(short)   1,(short) -1,   45,(short)   0,   64,
       44,(short)   4,(short) -1,   45,(short)   3,(short) -1,   48,(short)   0,(short) -1,
       47,(short)   1,(short) -1,   12,(short)   1,(short) -1,   49,(short)   0,   70,
       50,(short)   3,(short) -1,   49,(short)   1,   73,   53,(short)   1,(short) -1,   54,
    (short)   1,(short) -1,   54,(short)   2,   76,   56,(short)   1,(short) -1,   42,(short)   0,
    (short) -1,   41,(short)   1,   75,   55,(short)   2,(short) -1,   42,(short)   1,(short) -1,
       52,(short)   0,   71,   51,(short)   2,(short) -1,   52,(short)   3,   76,   56,
    (short)   3,   66,   46,(short)   6,(short) -1,   48,(short)   1,(short) -1,   12,(short)   2,
       31,   11,(short)   7,(short) -1,    6,(short)   2,(short) -1,    6,(short)   3,   23,
    (short)   3,(short)   3,(short) -1,    4,(short)   1,   25,    5,(short)   2,(short) -1,   10,
    (short)   0,(short) -1,   10,(short)   1,   35,   15,(short)   3,(short) -1,    8,(short)   0,
    (short) -1,   18,(short)   0,(short) -1,   18,(short)   3,(short) -1,   22,(short)   0,
    (short) -1,   22,(short)   2,   41,   21,(short)   2,   41,   21,(short)   1,(short) -1,   20,
    (short)   0,   39,   19,(short)   2,(short) -1,   20,(short)   3,   37,   17,(short)   2,
       36,   16,(short)   5,(short) -1,   29,(short)   0,(short) -1,   24,(short)   0,(short) -1,
       39,(short)   1,   63,   43,(short)   2,   63,   43,(short)   1,(short) -1,   39,(short)   2,
       60,   40,(short)   2,   63,   43,(short)   3,(short) -1,   37,(short)   0,   56,   36,
    (short)   2,(short) -1,   37,(short)   3,   58,   38,(short)   1,(short) -1,   32,(short)   0,
    (short) -1,   28,(short)   0,(short) -1,   30,(short)   0,(short) -1,   30,(short)   1,   47,
       27,(short)   9,(short) -1,   33,(short)   0,   51,   31,(short)   6,(short) -1,   33,(short)   1,
    (short) -1,   28,(short)   2,(short) -1,   32,(short)   1,   27,    7,(short)   5,(short) -1,   29,
    (short)   1,   43,   23,(short)   1,(short) -1,   35,(short)   0,   43,   23,(short)   3,   54,
       34,(short)   2,(short) -1,   35,(short)   1,   45,   25,(short)   1,(short) -1,   24,(short)   1,
       46,   26,(short)   3,   46,   26,(short)   2,(short) -1,    9,(short)   1,(short) -1,    9,
    (short)   2,(short) -1,    8,(short)   2,(short) -1,    2,(short)   0,(short) -1,    2,(short)   3,
       21,(short)   1,(short)   4
    };

    /**
     * Lets the caller pick any ILexer implementation by class, for example a subclass of
     * PGenLexer. The class object is passed on rather than an instance, so the superclass is left
     * to decide when and how to create the lexer.
     */
    public PGenParser (final MessageReporter reporter, final Class<? extends ILexer> lexerClass)
    {
        // The superclass takes the lexer class first and the reporter second, the reverse of this
        // constructor's parameter order, followed by the four static tables in a fixed order.
        super (lexerClass, reporter, nodes, stateActions, gotoTable, reductionTable);
    }

    /**
     * Convenience form that always parses with PGenLexer, the lexer paired with these tables; the
     * other constructor is needed only to plug in a different lexer class.
     */
    public PGenParser (final MessageReporter reporter)
    {
        // Passes the same four shared static tables as the other constructor, so the two
        // constructors differ only in which lexer class reaches the superclass.
        super (PGenLexer.class, reporter, nodes, stateActions, gotoTable, reductionTable);
    }
}
