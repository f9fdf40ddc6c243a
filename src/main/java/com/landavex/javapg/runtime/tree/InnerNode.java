/*
 * Tree node holding an ordered child list; init must run before any other method, stores the list
 * as given and makes this node the parent of each child.
 */
package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.Iterator;
import java.util.List;

public abstract class InnerNode extends Node implements Iterable<Node>
{
    private List<Node> children;

    /** The position is the first child's; pos stands in for a node without children. */
    public void init(int type, List<Node> children, Position pos)
    {
        this.type = type;
        this.children = children;
        this.position = children.isEmpty() ? pos : children.get(0).getPosition();
        for(Node child : children)
        {
            child.parent = this;
        }
    }

    public int size()
    {
        return children.size();
    }

    public Node getChildAt(int i)
    {
        return children.get(i);
    }

    /** The first child of that name, or null. */
    public Node getChild(String name)
    {
        for(Node child : children)
        {
            // Names come from class names, so children of one kind share a name and only the first
            // of them is returned.
            if(child.getName().equals(name))
            {
                return child;
            }
        }
        return null;
    }

    public Iterator<Node> iterator()
    {
        return children.iterator();
    }

    public void visitChildren(Visitor v)
    {
        for(Node child : children)
        {
            // Visits the children in list order; whether grandchildren are visited is up to each
            // child's accept.
            child.accept(v);
        }
    }
}
