/*
 * A response that holds an easemob_account and easemob_pwd pair next to the usual HttpResponse
 * status fields.
 */
package com.talribex.swingers.model.response;

public class EaseMobRegistResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String easemob_account;
    private String easemob_pwd;

    public String getEasemobAccount() {
        return easemob_account;
    }

    /**
     * Stores its argument in easemob_account, even though the parameter is named accounts.
     */
    public void setEasemobAccount(String accounts) {
        this.easemob_account = accounts;
    }

    public String getEasemobPwd() {
        return easemob_pwd;
    }

    public void setEasemobPwd(String easemob_pwd) {
        this.easemob_pwd = easemob_pwd;
    }
}
