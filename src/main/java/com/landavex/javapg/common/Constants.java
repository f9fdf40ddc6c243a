package com.landavex.javapg.common;

/**
 * Constants shared by the generator's parts. PGenVisitor's token codes are not repeated here.
 */
public interface Constants
{
    /** The code of the end of input. */
    int EOF = 0;
}
