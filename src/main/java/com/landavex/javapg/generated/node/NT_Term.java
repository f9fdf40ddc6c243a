/*
 * Inner tree node; accept casts the visitor to PGenVisitor and calls visitTerm.
 */
package com.landavex.javapg.generated.node;

import com.landavex.javapg.generated.PGenVisitor;
import com.landavex.javapg.runtime.tree.*;

public class NT_Term extends InnerNode
{
    public void accept(Visitor v)
    {
        ((PGenVisitor) v).visitTerm(this);
    }
}
