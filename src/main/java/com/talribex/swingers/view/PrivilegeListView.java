/*
 * Receives the full privilege list at once, with no page number.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Privilege;

import java.util.List;

public interface PrivilegeListView extends LoadingView {

    void showPrivileges(List<Privilege> privileges);

}
