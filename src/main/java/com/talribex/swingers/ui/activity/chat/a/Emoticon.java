/*
 * Holds one emoticon entry: a drawable resource id, the text code that stands for it in messages,
 * and a Type; EmoticonTable builds every entry as NORMAL.
 */
package com.talribex.swingers.ui.activity.chat.a;

public class Emoticon {

    private int resId;
    private String code;
    private Type type;

    public Emoticon() {
    }

    public Emoticon(int resId, String code, Type type) {
        this.resId = resId;
        this.code = code;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public String getCode() {
        return code;
    }

    public enum Type {
        NORMAL, BIG_EXPRESSION
    }
}
