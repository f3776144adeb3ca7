package com.ai.aif.csf.common.exception;

/**
 * Stand-in for the framework's error codes: each holds a text whose {0}, {1} ... are filled in
 * with the arguments.
 */
public enum CsfError
{
    INVALID_RETURNED_USERINFO("The returned user info is not a UserInfoInterface but {0}");
    
    final String text;
    
    CsfError(String text)
    {
        this.text = text;
    }
}
