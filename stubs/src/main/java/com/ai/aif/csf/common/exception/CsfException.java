package com.ai.aif.csf.common.exception;

import java.text.MessageFormat;

/**
 * Stand-in for the framework's exception: its message is the error's text with the arguments
 * filled in.
 */
public class CsfException extends Exception
{
    public CsfException(CsfError error, Object[] args)
    {
        super(MessageFormat.format(error.text, args));
    }
}
