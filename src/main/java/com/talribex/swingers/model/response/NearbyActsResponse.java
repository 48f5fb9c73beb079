/*
 * One batch of nearby Act items, together with my_act_id, last_act_id and a cursor string. Unlike
 * the other fields, cursor has a getter but no setter here.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Act;

import java.util.List;

public class NearbyActsResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String my_act_id;
    private String last_act_id;
    private List<Act> acts;
    private String cursor;

    public String getCursor() {
        return cursor;
    }

    public String getLast_act_id() {
        return last_act_id;
    }

    public void setLast_act_id(String last_act_id) {
        this.last_act_id = last_act_id;
    }

    /**
     * Stays null until it is set, so check before iterating.
     */
    public List<Act> getActs() {
        return acts;
    }

    public void setActs(List<Act> acts) {
        this.acts = acts;
    }

    public String getMy_act_id() {
        return my_act_id;
    }

    public void setMy_act_id(String my_act_id) {
        this.my_act_id = my_act_id;
    }
}
