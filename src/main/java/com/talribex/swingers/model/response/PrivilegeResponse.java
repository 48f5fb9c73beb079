/*
 * HttpResponse holding a list of Privilege title/details pairs.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Privilege;

import java.util.List;

public class PrivilegeResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<Privilege> privileges;

    /**
     * The stored list is returned directly; it stays null if it was never set.
     */
    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<Privilege> privileges) {
        this.privileges = privileges;
    }
}
