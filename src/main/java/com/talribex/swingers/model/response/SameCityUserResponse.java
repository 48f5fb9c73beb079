/*
 * A page of Users with a total_page count instead of the cursor string that NearbyUserResponse
 * uses.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public class SameCityUserResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<User> users;
    private int total_page;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * The field is an int, so this reads 0 when total_page was never set.
     */
    public int getTotalPage() {
        return total_page;
    }

    public void setTotalPage(int total_page) {
        this.total_page = total_page;
    }
}
