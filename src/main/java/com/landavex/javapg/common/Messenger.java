/*
 * Static front for reporting. error and warning look up a pattern by key in the messages bundle,
 * fill its placeholders with MessageFormat, and pass the text to the current reporter. Until
 * setReporter is called, messages go to a private default reporter.
 */
package com.landavex.javapg.common;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reports the generator's errors and warnings, their texts taken by key from the messages bundle.
 */
public final class Messenger
{
    private static final ResourceBundle messages = ResourceBundle.getBundle("com.landavex.javapg.common.messages");
    private static MessageReporter reporter = new MessageReporter();

    private Messenger()
    {
    }

    public static void setReporter(MessageReporter rep)
    {
        reporter = rep;
    }

    public static void error(Position pos, String key, Object... args)
    {
        reporter.error(pos, MessageFormat.format(messages.getString(key), args));
    }

    public static void warning(Position pos, String key, Object... args)
    {
        reporter.warning(pos, MessageFormat.format(messages.getString(key), args));
    }
}
