/*
 * Immutable place that the lexer stamps on each token and that MessageReporter prints before a
 * message; the tests compare the toString text, such as g.pg:2:7, directly.
 */
package com.landavex.javapg.runtime.messaging;

/**
 * A place in an input file; prints as file:line:column.
 */
public class Position
{
    private final String file;
    private final int line;
    private final int column;

    public Position(String file, int line, int column)
    {
        this.file = file;
        this.line = line;
        this.column = column;
    }

    public String getFile()
    {
        return file;
    }

    public int getLine()
    {
        return line;
    }

    public int getColumn()
    {
        return column;
    }

    public String toString()
    {
        return file + ":" + line + ":" + column;
    }
}
