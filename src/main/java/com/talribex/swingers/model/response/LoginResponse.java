/*
 * Login result: the User, a token string and an array of MeConfig key/value pairs.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.MeConfig;
import com.talribex.swingers.model.entity.User;

public class LoginResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private User user;
    private String token;
    private MeConfig[] me_config;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The accessors are camelCase but the field keeps the name me_config; anything that maps by
     * field name sees me_config.
     */
    public MeConfig[] getMeConfig() {
        return me_config;
    }

    public void setMeConfig(MeConfig[] me_config) {
        this.me_config = me_config;
    }
}
