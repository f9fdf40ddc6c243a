package com.landavex.javapg.runtime.lexer.base;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.io.Reader;

/**
 * What a parser pulls tokens from. The parser creates the lexer with its public no-argument
 * constructor and calls init once before the first token.
 */
public interface ILexer
{
    void init(Reader in, String fileName, MessageReporter reporter);

    /** Reads the next token and returns its code; 0 (EOF) at the end, and again on every call. */
    int nextToken() throws IOException;

    String getLexeme();

    Position getPosition();

    /** The code of the terminal that a weak keyword of this code falls back to, else -1. */
    int getWeakParent(int code);
}
