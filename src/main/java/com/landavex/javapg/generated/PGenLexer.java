/*
 * Turns grammar-file text into tokens for PGenParser. init binds the reader and resets the
 * position. Each nextToken call skips whitespace and comments, then returns one code and leaves
 * the token's text and start position for getLexeme and getPosition. One character of lookahead in
 * c drives every choice, and advance both appends that character to the token text and tracks line
 * and column. Words and punctuation are classified by looking their text up in SPELLINGS, whose
 * index is the token code.
 */
package com.landavex.javapg.generated;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

/** Hand-written lexer for grammar files; the codes are the ones PGenParser's tables expect. */
public class PGenLexer implements ILexer
{
    /**
     * The codes marked PRECIOUS come right after EOF, in the order numberTerminals gives to
     * precious terminals starting at 2.
     */
    public static final int EOF = 0;
    public static final int CHAR = 2; // PRECIOUS
    public static final int PREDEF = 3; // PRECIOUS
    public static final int IDENT = 4; // PRECIOUS
    public static final int STRING = 5; // PRECIOUS
    public static final int WEAK = 6; // PRECIOUS
    public static final int OPT = 7; // PRECIOUS
    public static final int KWERROR = 8; // PRECIOUS
    public static final int ATBOL = 9; // PRECIOUS
    public static final int DELETABLE = 10; // PRECIOUS
    public static final int PRECIOUS = 11; // PRECIOUS
    public static final int ASTERISK = 12; // PRECIOUS
    public static final int TOKEN = 13; // PRECIOUS
    public static final int AT = 14; // PRECIOUS
    public static final int IGNORABLE = 15; // PRECIOUS
    public static final int ANY = 16; // PRECIOUS
    public static final int VARIABLE = 17; // PRECIOUS
    public static final int INSENSITIVE = 18; // PRECIOUS
    public static final int KWSKIP = 19; // PRECIOUS
    public static final int START = 20; // PRECIOUS
    public static final int PLUS = 21; // PRECIOUS
    public static final int PACKAGE = 22;
    public static final int RBRACE = 23;
    public static final int LBRACE = 24;
    public static final int EQUALS = 25;
    public static final int MINUS = 26;
    public static final int CHARSET = 27;
    public static final int RANGE = 28;
    public static final int LPAREN = 29;
    public static final int RPAREN = 30;
    public static final int GROUP = 31;
    public static final int COMMA = 32;
    public static final int LEXER = 33;
    public static final int BAR = 34;
    public static final int TOKENS = 35;
    public static final int SEMI = 36;
    public static final int DOT = 37;
    public static final int PARSER = 38;
    public static final int VISITOR = 39;

    /** Fixed spellings indexed by token code; "" where the spelling varies. */
    private static final List<String> SPELLINGS = List.of("", "", "", "", "", "", "weak", "?", "error", "^",
        "deletable", "precious", "*", "token", "@", "ignorable", "any", "variable", "insensitive", "skip", "start",
        "+", "package", "}", "{", "=", "-", "charset", "..", "(", ")", "group", ",", "lexer", "|", "tokens", ";",
        ".", "parser", "visitor");

    private Reader in;
    private String fileName;
    private MessageReporter reporter;
    private int c;  // the next unread character, -1 at the end
    /**
     * line stays 0 until the virtual newline set by init is consumed; column counts from 1.
     */
    private int line;
    private int column;
    private final StringBuilder text = new StringBuilder();
    private String lexeme;
    private Position position;

    public void init(Reader in, String fileName, MessageReporter reporter)
    {
        this.in = in;
        this.fileName = fileName;
        this.reporter = reporter;
        // a virtual newline before the input, so the first character is at 1:1
        c = '\n';
        line = 0;
    }

    /** Appends c to the token text and reads the next character; does nothing at the end. */
    private void advance() throws IOException
    {
        // At the end nothing is appended, so an unterminated literal adds no character for -1.
        if(c < 0)
        {
            return;
        }
        text.append((char)c);
        if(c == '\n')
        {
            ++line;
            column = 1;
        }
        else
        {
            ++column;
        }
        // read returns -1 at the end of input, which every loop here tests through c.
        c = in.read();
    }

    public int nextToken() throws IOException
    {
        while(true)
        {
            // Whitespace is consumed first, including the virtual newline from init, which is what
            // moves line from 0 to 1.
            while(Character.isWhitespace(c))
            {
                advance();
            }
            // Text is cleared after the whitespace, so the lexeme excludes it and position marks
            // the token's first character.
            text.setLength(0);
            position = new Position(fileName, line, column);
            int first = c;
            if(first < 0)
            {
                return token(EOF);
            }
            if(Character.isLetter(first) || first == '_')
            {
                while(Character.isLetterOrDigit(c) || c == '_')
                {
                    advance();
                }
                // A word spelling a keyword gets that keyword's code; any other word gives -1,
                // because slots 0 to 5 hold only empty strings, and so becomes IDENT; "start"
                // gives 20 and "foo" gives IDENT.
                int code = SPELLINGS.indexOf(text.toString());
                return token(code > STRING ? code : IDENT);
            }
            // Every other token consumes its first character here, so text already holds it.
            advance();
            if(first == '\'' || first == '"')
            {
                // Escapes are kept; a backslash only protects the next character.
                while(c >= 0 && c != '\n' && c != first)
                {
                    // The backslash and the character it protects are both appended, so '\'' stays
                    // four characters and the escaped quote does not close the literal.
                    if(c == '\\')
                    {
                        advance();
                    }
                    advance();
                }
                if(c != first)
                {
                    reporter.error(position, "unterminated literal");
                }
                // An unterminated literal is still returned as a token; this advance takes the
                // newline into the lexeme, or does nothing at the end of input.
                advance();
                return token(first == '"' ? STRING : CHAR);
            }
            // A $ followed by letters is a predefined set name such as $digit; a lone $ falls
            // through to the spelling lookup and is reported as illegal.
            if(first == '$' && Character.isLetter(c))
            {
                while(Character.isLetter(c))
                {
                    advance();
                }
                return token(PREDEF);
            }
            if(first == '/' && (c == '/' || c == '*'))
            {
                // prev is not the opening '*', so "/*/" does not end the comment
                boolean block = c == '*';
                int prev = 0;
                advance();
                while(c >= 0 && (block ? !(prev == '*' && c == '/') : c != '\n'))
                {
                    prev = c;
                    advance();
                }
                // A line comment stops at its newline, which the final advance consumes; at the
                // end of input that advance does nothing.
                if(block && c < 0)
                {
                    reporter.error(position, "unterminated comment");
                }
                advance();
                // Comments yield no token; the loop goes back and clears text again.
                continue;
            }
            // Two dots become one RANGE token; a single dot stays DOT.
            if(first == '.' && c == '.')
            {
                advance();
            }
            // Single characters such as '+' or '{' find their code; a character with no spelling,
            // such as '#', is reported and dropped, and scanning goes on with the next token.
            int code = SPELLINGS.indexOf(text.toString());
            if(code > STRING)
            {
                return token(code);
            }
            reporter.error(position, "illegal character '" + (char)first + "'");
        }
    }

    private int token(int code)
    {
        // The lexeme is fixed here, while position was already set before the first character was
        // read.
        lexeme = text.toString();
        return code;
    }

    public String getLexeme()
    {
        return lexeme;
    }

    public Position getPosition()
    {
        return position;
    }

    public int getWeakParent(int code)
    {
        // Returns -1 for every code.
        return -1;
    }
}
