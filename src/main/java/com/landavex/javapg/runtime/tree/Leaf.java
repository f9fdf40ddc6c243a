/*
 * Token node: init stores the type, the matched text and the position, and getLexeme returns that
 * text where Node returns null.
 */
package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

public abstract class Leaf extends Node
{
    private String lexeme;

    public void init(int type, String lexeme, Position pos)
    {
        this.type = type;
        this.lexeme = lexeme;
        this.position = pos;
    }

    public String getLexeme()
    {
        return lexeme;
    }
}
