/*
 * Checked exception for unspecified errors, carrying either a fixed default message or the text
 * passed in.
 */
package com.talribex.swingers.exception;

/**
 * 类描述：未定义异常
 */

public class DefaultException extends Exception {
    private String message = "未知的错误";

    public DefaultException() {
        super("未知的错误");
    }

    public DefaultException(String message) {
        super(message);
        this.message = message;
    }
}
