/*
 * Describes one task entry: title, subtitle and button texts, an action string drawn from Action,
 * a status int drawn from Status (0, 1 or 2), and a url. Nothing here checks that the action or
 * status values belong to those sets.
 */
package com.talribex.swingers.model.entity;

public class Task implements IEntity {
    private static final long serialVersionUID = 1L;

    public static class Status {
        public static final int DISABLE = 0; // 不可操作
        public static final int AVAILABLE = 1; // 可操作
        public static final int FOWARD = 2; // 向前跳转
    }

    public static class Action {
        public static final String VERIFY = "verify"; // 验证
        public static final String VIP = "vip"; // 开通会员
        public static final String ALBUM = "album"; // 前往相册
        public static final String POST = "post"; // 发帖
        public static final String INVITE = "invite"; // 邀请
        public static final String TIMELINE = "timeline";
        public static final String H5 = "h5";
    }

    public String task_name;
    public String title;
    public String sub_title;
    public String button_title;
    /**
     * A plain string, so a value outside Action is stored without complaint.
     */
    public String task_action; // 见 Action
    public int status; // 见 Status
    public String url;
}
