/*
 * Receives privileges as one list through a single callback.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Privilege;

import java.util.List;

public interface PrivilegeView extends LoadingView {
    void showPrivileges(List<Privilege> list);
}
