/*
 * Shows VIP privileges and a buy button whose label and action depend on the user.
 * VipPrivilegePresenter supplies the privilege rows through showPrivileges. When UpdateManager
 * reports an update, the button and click lead to a QQ chat and the order menu is not added.
 * Otherwise the click opens DiamondPayActivity for a result, and this screen closes when that
 * result is RESULT_OK.
 */
package com.talribex.swingers.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.VipPrivilegePresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PrivilegeListView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Privilege;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.viewholder.PrivilegeViewHolder;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.UserValidator;

import java.util.List;

public class DiamondPayInfoActivity extends LoadingActivity implements PrivilegeListView {
    private VipPrivilegePresenter infoPresenter;
    /**
     * Read once in onCreate; it then picks the button action, the menu and the button label.
     */
    private boolean isSpecialUser;

    @Bind(R.id.privilege_container)
    LinearLayout mPrivilegeContainer;
    @Bind(R.id.buy_btn)
    Button mBtnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("VIP特权");

        // mBtnBuy must already be bound by super.onCreate here, because its text is set right
        // after.
        isSpecialUser = UpdateManager.getInstance().isUpdateAvailable();
        if (isSpecialUser) {
            TextViews.setText(mBtnBuy, String.format("联系客服QQ:%s升级", "123456789"));
        } else {
            // Without the update flag, the label depends on whether the current user is already a
            // VIP.
            User user = SessionManager.getInstance().getCurrentUser();
            if (user.isVip()) {
                TextViews.setText(mBtnBuy, "延长VIP会员期限");
            } else {
                TextViews.setText(mBtnBuy, "购买VIP会员");
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_diamond_pay_info, parent, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        infoPresenter = new VipPrivilegePresenter();
        return infoPresenter;
    }

    /**
     * Bound by the $$ViewBinder to buy_btn.
     */
    @OnClick(R.id.buy_btn)
    void onBuyClick() {
        if (isSpecialUser) {
            AppLifecycleHelper.openQqChat(this, "123456789");
        } else {
            User user = SessionManager.getInstance().getCurrentUser();
            if (UserValidator.hasNickname(user)) {
                // Request code 18 is matched in onActivityResult; a user without a nickname gets
                // the fill-info dialog instead of the purchase screen.
                startActivityForResult(new Intent(this, DiamondPayActivity.class), 18);
            } else {
                DialogUtils.showFillInfoDialog(getSelf(), ResourceUtils.getString(R.string.fill_info_to_update));
            }
        }
    }

    @OnClick(R.id.all_privilege)
    void onAllPrivilegeClick() {
        Navigator.openWebPage(this, "https://vip.example/?g=SWG&m=Html&a=member_list");
    }

    /**
     * With the update flag set, no order item is added and the base menu is used.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSpecialUser) {
            return super.onCreateOptionsMenu(menu);
        } else {
            return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.my_order, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startActivityOf(PayOrderActivity.class);
                    return true;
                }
            }));
        }
    }

    /**
     * Appends one row per privilege to mPrivilegeContainer without clearing it first.
     */
    @Override
    public void showPrivileges(List<Privilege> data) {
        for (Privilege item : data) {
            View view = ResourceUtils.inflateWithParent(R.layout.layout_vip_privilege_item, mPrivilegeContainer, false);
            new PrivilegeViewHolder(view).bindPrivilege(item);
            mPrivilegeContainer.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 18 that came back RESULT_OK closes this screen; a cancel
        // leaves it open.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
