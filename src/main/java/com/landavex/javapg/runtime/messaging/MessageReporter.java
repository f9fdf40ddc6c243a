package com.landavex.javapg.runtime.messaging;

/**
 * Prints errors and warnings with their positions to standard error and counts the errors.
 */
public class MessageReporter
{
    private int errorCount;

    public void error(Position pos, String message)
    {
        ++errorCount;
        print(pos, "error", message);
    }

    public void warning(Position pos, String message)
    {
        print(pos, "warning", message);
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    private void print(Position pos, String kind, String message)
    {
        System.err.println((pos == null ? "" : pos + ": ") + kind + ": " + message);
    }
}
