/*
 * Turns chars from a Reader into token codes using the DFA tables that a generated subclass
 * supplies. nextToken starts in state 1 at column 1 and in state 0 elsewhere, follows next until
 * no transition is left, and keeps the last accepting state it passed; chars read past the match
 * stay in buffer for the next call. The matched text advances line and column, and a code may be
 * replaced by a keyword code found by group and text. init must run before nextToken.
 */
package com.landavex.javapg.runtime.lexer.base;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Runs a generated lexer's DFA: longest match, the earlier pattern winning a tie.
 * classes: rows {first char, class} ascending, covering 0..0xFFFF.
 * transitions: a row per state: its action, then class/state pairs closed by -1 and the state
 * for the other classes (-1: none). State 0 starts a token inside a line, state 1 at its start.
 * An action is a terminal code, NONE, DROP or ERROR.
 * keywordCodes: triples {code, group code, flags} (1: weak, 2: insensitive) for keywordTexts.
 */
public abstract class AbstractLexer implements ILexer
{
    public static final int NONE = -1;
    public static final int DROP = -2;
    public static final int ERROR = -3;

    private final int[][] classes;
    private final int[][] transitions;
    private final Map<String, Integer> keywords = new HashMap<String, Integer>();
    private final Map<Integer, Integer> weakParents = new HashMap<Integer, Integer>();
    private final Set<Integer> insensitive = new HashSet<Integer>();
    private Reader in;
    private String fileName;
    private MessageReporter reporter;
    /** Chars read but not yet consumed. */
    private final StringBuilder buffer = new StringBuilder();
    private int line = 1;
    private int column = 1;
    private String lexeme;
    private Position position;

    protected AbstractLexer(int[][] classes, int[][] transitions, String[] keywordTexts, int[] keywordCodes)
    {
        this.classes = classes;
        this.transitions = transitions;
        for(int i = 0; i < keywordTexts.length; ++i)
        {
            int code = keywordCodes[3 * i];
            int parent = keywordCodes[3 * i + 1];
            // Keys join the group code and the text, so one text can be a keyword in several
            // groups; group 3 with "if" gives the key "3 if".
            keywords.put(parent + " " + keywordTexts[i], code);
            if((keywordCodes[3 * i + 2] & 1) != 0)
            {
                weakParents.put(code, parent);
            }
            if((keywordCodes[3 * i + 2] & 2) != 0)
            {
                // Marks the whole group, so every keyword lookup for it lowercases the lexeme with
                // Locale.ROOT; only texts stored in lower case can then match.
                insensitive.add(parent);
            }
        }
    }

    public void init(Reader in, String fileName, MessageReporter reporter)
    {
        this.in = new BufferedReader(in);
        this.fileName = fileName;
        this.reporter = reporter;
    }

    public int nextToken() throws IOException
    {
        while(true)
        {
            position = new Position(fileName, line, column);
            int state = column == 1 ? 1 : 0;
            int action = NONE;
            int length = 0;
            for(int i = 0; state >= 0; ++i)
            {
                // an empty match is no match
                if(i > 0 && transitions[state][0] != NONE)
                {
                    action = transitions[state][0];
                    length = i;
                }
                // Chars are read only when the DFA asks for them, and chars left over after a
                // shorter match are reused here by the next token.
                if(i == buffer.length())
                {
                    int c = in.read();
                    if(c < 0)
                    {
                        break;
                    }
                    buffer.append((char)c);
                }
                state = next(state, buffer.charAt(i));
            }
            if(buffer.length() == 0)
            {
                lexeme = "";
                return 0;
            }
            // When no pattern matches, one char is reported and skipped, so the next call restarts
            // at the char after it.
            if(action == NONE)
            {
                action = ERROR;
                length = 1;
            }
            lexeme = buffer.substring(0, length);
            for(int i = 0; i < length; ++i)
            {
                ++column;
                if(buffer.charAt(i) == '\n')
                {
                    ++line;
                    column = 1;
                }
            }
            buffer.delete(0, length);
            if(action == ERROR)
            {
                reporter.error(position, "illegal token '" + lexeme + "'");
            }
            else if(action != DROP)
            {
                // For an insensitive group, the lexeme "If" looks up the group code followed by "
                // if"; a hit returns the keyword's code, otherwise the group's own code is
                // returned.
                String text = insensitive.contains(action) ? lexeme.toLowerCase(Locale.ROOT) : lexeme;
                Integer keyword = keywords.get(action + " " + text);
                return keyword == null ? action : keyword;
            }
        }
    }

    private int next(int state, char c)
    {
        // the class of c by binary search over the first chars
        int low = 0;
        int high = classes.length - 1;
        while(low < high)
        {
            // Rounding up lets low = mid make progress when high = low + 1, so the search ends on
            // the last row starting at or below c; rows starting 0, '0' and ':' with c = '5' end
            // on row 1.
            int mid = (low + high + 1) / 2;
            if(classes[mid][0] <= c)
            {
                low = mid;
            }
            else
            {
                high = mid - 1;
            }
        }
        int cls = classes[low][1];
        int[] row = transitions[state];
        int i = 1;
        // Scans the class/state pairs from index 1; at the -1 marker, row[i + 1] is the state for
        // unlisted classes. For {action, 1, 5, -1, -1}, class 1 goes to 5 and every other class to
        // -1, which ends the token.
        while(row[i] != -1 && row[i] != cls)
        {
            i += 2;
        }
        return row[i + 1];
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
        Integer parent = weakParents.get(code);
        return parent == null ? -1 : parent;
    }
}
