package com.landavex.javapg.grammar;

import com.landavex.javapg.common.FileManager;

/**
 * Writes one part of the generated code; returns false when a file could not be written.
 */
public interface ICodeGenerator
{
    boolean generateCode(FileManager mgr, IGrammar grammar);
}
