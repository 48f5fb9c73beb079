/*
 * Defines fourteen distinct int event codes, numbered 1 to 14, for kinds of application events
 * such as chat server connect and disconnect, or location permission granted. They are
 * compile-time constants, so they can be used as switch case labels.
 */
package com.talribex.swingers.model.entity;

public class EventType {
    public static final int REFRESH_USER            =   1;
    public static final int PHOTO_MESSAGE_READ      =   2;
    public static final int VISITOR_COUNT_CHANGE    =   3;
    public static final int CHAT_NEW_MESSAGE        =   4;
    /**
     * Code 5 is still taken even though it is deprecated, so a new event needs 15 or higher to
     * avoid clashing with it.
     */
    @Deprecated
    public static final int REFRESH_MATCH_USER_LIST =   5;
    public static final int CHAT_SERVER_CONNECT     =   6;
    public static final int CHAT_SERVER_DISCONNECT     =   7;
    public static final int READ_CHAT_NOTIFY        =   8;
    public static final int LOCATION_PERMISSION_GRANTED        =   9;
    public static final int HOME_SCREEN_BACK_TO_APP        =   10;
    public static final int ACT_CHANGED        =   11;
    public static final int USER_ACTIVE        =   12;
    public static final int CONVERSATION_CHANGED        =   13;
    public static final int FINISH_ALL_AWARD_TASK = 14;
}
