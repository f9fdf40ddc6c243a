/*
 * Static string helpers; the private constructor keeps the class from being instantiated.
 */
package com.landavex.javapg.util;

import java.util.List;

public final class StringUtility
{
    private StringUtility()
    {
    }

    /** Joins the parts with the separator between them. */
    public static String concat(List<String> parts, char separator)
    {
        StringBuilder sb = new StringBuilder();
        for(String part : parts)
        {
            // Parts a, b and c joined with ',' give a,b,c.
            if(sb.length() > 0)
            {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
