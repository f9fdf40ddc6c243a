package com.landavex.javapg.runtime.tree;

/**
 * Marks a grammar's visitor; node classes cast it to their grammar's visitor class.
 */
public interface Visitor
{
}
