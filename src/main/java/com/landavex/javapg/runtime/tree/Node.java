/*
 * Base of the tree nodes: a subclass's init sets type and position, InnerNode.init sets parent,
 * and named attributes can be attached to any node with setAttribute.
 */
package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.HashMap;
import java.util.Map;

/**
 * A tree node. Leaves' types are their token codes (positive); inner nodes' are not positive.
 */
public abstract class Node
{
    protected int type;
    protected Position position;
    InnerNode parent;
    private Map<String, Object> attributes;

    public int getType()
    {
        return type;
    }

    public String getLexeme()
    {
        return null;
    }

    public Position getPosition()
    {
        return position;
    }

    public InnerNode getParent()
    {
        return parent;
    }

    public Object getAttribute(String name)
    {
        return attributes == null ? null : attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        if(attributes == null)
        {
            // The map is created on the first set; until then, and for names never set,
            // getAttribute returns null.
            attributes = new HashMap<String, Object>();
        }
        attributes.put(name, value);
    }

    public String getString(String name)
    {
        return (String)getAttribute(name);
    }

    /** The class name without its T_ or NT_ prefix. */
    public String getName()
    {
        String name = getClass().getSimpleName();
        // Drops the text up to the first underscore, so T_IDENT gives IDENT; with no underscore,
        // indexOf is -1 and the whole name stays.
        return name.substring(name.indexOf('_') + 1);
    }

    public abstract void accept(Visitor v);
}
