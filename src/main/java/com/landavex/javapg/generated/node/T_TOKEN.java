/*
 * Leaf tree node; accept casts the visitor to PGenVisitor and calls visitTOKEN.
 */
package com.landavex.javapg.generated.node;

import com.landavex.javapg.generated.PGenVisitor;
import com.landavex.javapg.runtime.tree.*;

public class T_TOKEN extends Leaf
{
    public void accept(Visitor v)
    {
        ((PGenVisitor) v).visitTOKEN(this);
    }
}
