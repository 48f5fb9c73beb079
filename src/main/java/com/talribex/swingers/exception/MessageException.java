/*
 * Checked exception whose getMessage returns only the text given to its one-argument constructor,
 * or null after the no-argument one.
 */
package com.talribex.swingers.exception;

/**
 * 类描述：显示文本的异常
 */
public class MessageException extends Exception {
    /*自定义文本信息*/
    private String message;

    public MessageException() {
        super();
    }

    public MessageException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
