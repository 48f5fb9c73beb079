/*
 * The base of the response types here: it carries an int code, a msg text and a raw data string,
 * and judges success by the code alone. Subclasses add typed fields, and callers check isOk, or
 * the null-tolerant isResponseOk, before reading them.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.IEntity;

public class HttpResponse implements IEntity {
    private static final long serialVersionUID = 4015424135729634289L;

    public static final int CODE_OK = 0;
    /**
     * Shares the value 405 with Error.LOGIN_EXPIRED.
     */
    public static final int CODE_LOGIN_EXPIRED = 405;
    public static final int CODE_CONDITION_FAILED = 403;

    public static class Error {
        public static final int SERVER_ERROR = 400;
        public static final int NO_DATA = 401;
        public static final int LOGIN_EXPIRED = 405;
        public static final int CHARM_LIMIT = 406; //魅力等级限制
        public static final int ENERGY_LIMIT = 407; //体力不足
        public static final int CREDIT_LIMIT = 408; //信用分限制
        public static final int VERIFY_LIMIT = 409; //未通过验证
        public static final int VIP_LIMIT = 410; //超出vip权限
        public static final int LOSE_CONTACT = 411;
    }

    //状态码:0=>Ok,401：没有更多内容,405: 未登录,
    private int code;
    private String msg; //提示信息
    private String data;

    /**
     * Only code 0 counts as success; 401, 405 and the limit codes 406 to 411 all give false.
     */
    public boolean isOk() {
        return this.code == CODE_OK;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /**
     * A null response counts as failed instead of throwing.
     */
    public static boolean isResponseOk(HttpResponse response) {
        return response != null && response.isOk();
    }
}
