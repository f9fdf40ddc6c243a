package com.landavex.javapg.common;

import com.landavex.javapg.util.StringUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Opens the Java files that the generators write, below the source directory in the grammar's
 * package.
 */
public class FileManager
{
    private final String srcDir;
    private final List<String> packageComponents;

    public FileManager(String srcDir, List<String> packageComponents)
    {
        this.srcDir = srcDir;
        this.packageComponents = packageComponents;
    }

    /**
     * Opens SRCDIR/package/name.java and writes its package line; a name "node.X" lies in the
     * sub-package node. Reports and returns null when the file cannot be written.
     */
    public PrintWriter createJavaModule(String name)
    {
        String packageName = StringUtility.concat(packageComponents, '.');
        int dot = name.lastIndexOf('.');
        if(dot != -1)
        {
            packageName += "." + name.substring(0, dot);
        }
        File file = new File(srcDir, packageName.replace('.', '/') + "/" + name.substring(dot + 1) + ".java");
        try
        {
            file.getParentFile().mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(file));
            out.println("package " + packageName + ";");
            out.println();
            return out;
        }
        catch(IOException e)
        {
            Messenger.error(null, "WriteError", file.toString(), e.getMessage());
            return null;
        }
    }
}
