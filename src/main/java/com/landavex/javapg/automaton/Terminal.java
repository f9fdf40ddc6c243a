package com.landavex.javapg.automaton;

import com.landavex.javapg.common.GrammarSymbol;
import com.landavex.javapg.runtime.messaging.Position;

/**
 * A terminal of the grammar; a keyword terminal also knows the group terminal it replaces.
 */
public class Terminal extends GrammarSymbol
{
    private boolean precious;
    private boolean variable;
    private boolean insensitive;
    private boolean ignorable;
    private boolean weak;
    private int serial = -1;
    private Terminal parent;
    private String keyword;

    public Terminal(String name, Position pos)
    {
        super(name, pos);
    }

    public void markPrecious()
    {
        precious = true;
    }

    void clearPrecious()
    {
        precious = false;
    }

    public boolean isPrecious()
    {
        return precious;
    }

    public void markVariable()
    {
        variable = true;
    }

    public boolean isVariable()
    {
        return variable;
    }

    public void markInsensitive()
    {
        insensitive = true;
    }

    public boolean isInsensitive()
    {
        return insensitive;
    }

    public void setIgnorable()
    {
        ignorable = true;
    }

    public boolean isIgnorable()
    {
        return ignorable;
    }

    public void setSerial(int serial)
    {
        this.serial = serial;
    }

    /** The terminal's code, -1 before it is numbered. */
    public int getSerial()
    {
        return serial;
    }

    void setKeyword(Terminal parent, String keyword, boolean weak)
    {
        this.parent = parent;
        this.keyword = keyword;
        this.weak = weak;
    }

    /** The group terminal that this keyword replaces, or null when it is no keyword. */
    public Terminal getParent()
    {
        return parent;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public boolean isWeak()
    {
        return weak;
    }
}
