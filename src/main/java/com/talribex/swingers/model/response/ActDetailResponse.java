/*
 * HttpResponse subtype that holds a single Act behind a plain getter and setter, with no checks.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Act;

public class ActDetailResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private Act act;

    public Act getAct() {
        return act;
    }

    public void setAct(Act act) {
        this.act = act;
    }
}
