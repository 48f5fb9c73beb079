/*
 * A response about entering a voice session: whether the current user can enter, how many have
 * joined, how many are waiting, and a uid.
 */
package com.talribex.swingers.model.response;

public class VoiceAccessResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as an int, not a boolean; which values allow entry is up to the code that reads it.
     */
    private int can_insert; //当前用户是否可以进入
    private int inserted;   //　已加入的人数
    private int waiting;    //正在等待加入的人数
    private String uid;

    public int getCanInsert() {
        return can_insert;
    }

    public void setCanInsert(int can_insert) {
        this.can_insert = can_insert;
    }

    public int getInserted() {
        return inserted;
    }

    public void setInserted(int inserted) {
        this.inserted = inserted;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
