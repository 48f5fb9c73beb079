/*
 * Shows the privileges tied to verification and leads into the verify screen. The presenter made
 * in createPresenter delivers a list to showPrivileges, which inflates one item view per privilege
 * into the container. The verify button opens UserVerifyActivity only when the current user has a
 * nickname. Otherwise it shows the fill-info dialog.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Privilege;
import com.talribex.swingers.presenter.MemberPrivilegePresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PrivilegeView;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.viewholder.PrivilegeViewHolder;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UserValidator;

import java.util.List;

public class UserVerifyInfoActivity extends LoadingActivity implements PrivilegeView {

    @Bind(R.id.privilege_container)
    LinearLayout mPrivilegeContainer;

    private MemberPrivilegePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("认证特权");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_verify_info, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new MemberPrivilegePresenter();
        return presenter;
    }

    @OnClick(R.id.verify_btn)
    void onVerifyClick() {
        // Users without a nickname get the dialog with the fill_info_to_verify text instead of the
        // verify screen.
        if (UserValidator.hasNickname(SessionManager.getInstance().getCurrentUser())) {
            startActivityOf(UserVerifyActivity.class);
        }
        else {
            DialogUtils.showFillInfoDialog(getSelf(),
                    ResourceUtils.getString(R.string.fill_info_to_verify));
        }
    }

    @OnClick(R.id.all_privilege)
    void onAllPrivilegeClick() {
        // Opens the same rules page that UserVerifyActivity opens.
        Navigator.openWebPage(this, ServerUrls.getVerifyListUrl());
    }

    @Override
    public void showPrivileges(List<Privilege> privileges) {
        // Items are appended after any already in the container, and an empty list adds nothing.
        for (Privilege privilege : privileges) {
            // Inflated against the container for layout params but not attached, since the flag is
            // false. It is then bound and added explicitly.
            View view = ResourceUtils.inflateWithParent(
                    R.layout.layout_verify_privilege_item, mPrivilegeContainer, false);
            new PrivilegeViewHolder(view).bindPrivilege(privilege);
            mPrivilegeContainer.addView(view);
        }
    }
}
