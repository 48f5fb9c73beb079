/*
 * Lists purchasable products as rows and opens PayActivity for the payment channel the user picks.
 * ProductPresenter2, created in createPresenter, feeds the rows through showProducts and a note
 * through showTips. Which channel choices a row offers depends on which of the product's alipay
 * and wechat strings are non-empty. A menu item opens chat with the official user; when that user
 * has no avatar, a UserDetailPresenter2 is created on first use and loads it first, with
 * onUserUpdated finishing the flow. UpdateManager's update flag picks the title and whether the
 * tips are shown.
 */
package com.talribex.swingers.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ProductPresenter2;
import com.talribex.swingers.presenter.UserDetailPresenter2;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Product;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextFormatter;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.view.DiamondPayView;
import com.talribex.swingers.view.UserView;

import java.util.ArrayList;
import java.util.List;

public class DiamondPayActivity extends LoadingActivity implements DiamondPayView, UserView {
    /**
     * Returned from createPresenter, so the base class owns its lifecycle, unlike userPresenter,
     * which this class detaches itself.
     */
    private ProductPresenter2 diamondPresenter;
    private UserDetailPresenter2 userPresenter;

    @Bind(R.id.pay_container) LinearLayout mContainer;
    @Bind(R.id.pay_tips) TextView mTvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update flag is read again in showTips; these two spots pick the title and the tips
        // visibility.
        if (UpdateManager.getInstance().isUpdateAvailable()) {
            setTitle(R.string.vip_update);
        } else {
            setTitle(R.string.diamond_member);
        }
    }

    @Override
    protected ViewPresenter createPresenter() {
        diamondPresenter = new ProductPresenter2();
        return diamondPresenter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_diamond_member, parent, false);
    }

    /**
     * The online-service item opens chat with the official user at once if an avatar is already
     * present; otherwise it loads the user first, and onUserUpdated opens the chat.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.online_server,
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        User user = SessionManager.getInstance().getOfficialUser(false);
                        if (user.avatar == null) {
                            // Created and attached on the first tap only; later taps reuse it, and
                            // onDestroy detaches it.
                            if (userPresenter == null) {
                                userPresenter = new UserDetailPresenter2();
                                userPresenter.attachView(DiamondPayActivity.this);
                            }
                            userPresenter.loadUser(user);
                        } else {
                            Navigator.openChat(getSelf(), user);
                        }
                        return true;
                    }
                }
        ));
    }

    /**
     * Appends one inflated item_pay row per product without clearing mContainer, so each call adds
     * rows after any already present; an empty array adds none.
     */
    @Override
    public void showProducts(Product[] data) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (final Product item : data) {
            View view = layoutInflater.inflate(R.layout.item_pay, mContainer, false);
            new PayItemViewHolder(view).bindProduct(item);
            mContainer.addView(view);
        }
    }

    /**
     * With the update flag set, the tips view is hidden and the given text is ignored.
     */
    @Override
    public void showTips(String tips) {
        if (UpdateManager.getInstance().isUpdateAvailable()) {
            UiUtils.setVisibleOrGone(mTvTips, false);
        } else {
            UiUtils.setVisibleOrGone(mTvTips, true);
            TextViews.setText(mTvTips, tips);
        }
    }

    /**
     * Stores the loaded official user so later menu taps find it in SessionManager, then opens the
     * chat.
     */
    @Override
    public void onUserUpdated(User user) {
        SessionManager.getInstance().setOfficialUser(user);
        Navigator.openChat(getSelf(), user);
    }

    @Override
    public void onServerBusy() {
        showToast("请稍后再试");
    }

    /**
     * userPresenter is created here rather than by the base class, so this class detaches and
     * drops it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userPresenter != null) {
            userPresenter.detachView(false);
            userPresenter = null;
        }
    }

    /**
     * Both channels: item 0 is WeChat and starts PayActivity with type 2, item 1 is Alipay with
     * type 1. These are the same codes bindProduct passes to showPayChannel.
     */
    private void showPayChannels(final Product product) {
        List<String> dataList = new ArrayList<>();
        dataList.add(getString(R.string.wechat_qr_pay_item));
        dataList.add(getString(R.string.alipay_qr_pay_item));
        DialogUtils.showListDialog(this, "", dataList, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        // putExtra with a Product compiles only if Product is Parcelable or
                        // Serializable; PayActivity reads the product and type from these keys.
                        Intent wechatCodeIntent = new Intent(DiamondPayActivity.this, PayActivity.class);
                        wechatCodeIntent.putExtra("type", 2);
                        wechatCodeIntent.putExtra("product", product);
                        startActivity(wechatCodeIntent);
                        AnalyticsHelper.onEvent(DiamondPayActivity.this, "exbuy_click");
                        break;
                    case 1:
                        Intent alipayCodeIntent = new Intent(DiamondPayActivity.this, PayActivity.class);
                        alipayCodeIntent.putExtra("type", 1);
                        alipayCodeIntent.putExtra("product", product);
                        startActivity(alipayCodeIntent);
                        AnalyticsHelper.onEvent(DiamondPayActivity.this, "exbuy_click");
                        break;
                }
            }
        });
    }

    /**
     * Single-channel version: the list holds one item chosen by payType (2 is WeChat, anything
     * else Alipay), and choosing it passes payType on unchanged.
     */
    private void showPayChannel(final Product product, final int payType) {
        List<String> dataList = new ArrayList<>();
        if (payType == 2) {
            dataList.add(getString(R.string.wechat_qr_pay_item));
        } else {
            dataList.add(getString(R.string.alipay_qr_pay_item));
        }

        // With one item, index 0 is the only case that can occur.
        DialogUtils.showListDialog(this, "", dataList, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(DiamondPayActivity.this, PayActivity.class);
                        intent.putExtra("type", payType);
                        intent.putExtra("product", product);
                        startActivity(intent);
                        AnalyticsHelper.onEvent(DiamondPayActivity.this, "exbuy_click");
                        break;
                }
            }
        });
    }

    /**
     * Non-static inner class, so a row's click handler can call showPayChannels and showPayChannel
     * on this activity.
     */
    class PayItemViewHolder extends ButterKnifeViewHolder {
        @Bind(R.id.pay_text) TextView tvText;
        @Bind(R.id.pay_price) TextView tvPrice;
        View itemView;

        PayItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * Sets name and price, falling back to hints, and makes the whole row the click target.
         */
        void bindProduct(final Product product) {
            UiUtils.setTextOrHint(tvText, product.product_name);
            UiUtils.setTextOrHint(tvPrice, TextFormatter.formatPrice(product.product_price));
            itemView.setOnClickListener(new ClickHandler() {
                @Override
                public void onViewClicked(int viewId) {
                    // Example: alipay non-empty and wechat empty goes to showPayChannel with type
                    // 1. Both non-empty gives the two-item dialog, and both empty shows the
                    // cannot-buy dialog.
                    if (!TextUtils.isEmpty(product.alipay) && !TextUtils.isEmpty(product.wechat)) {
                        showPayChannels(product);
                    } else if (!TextUtils.isEmpty(product.alipay)) {
                        showPayChannel(product, 1);
                    } else if (!TextUtils.isEmpty(product.wechat)) {
                        showPayChannel(product, 2);
                    } else {
                        DialogUtils.showConfirmUserDialog(getSelf(), ResourceUtils.getString(R.string.cannot_buy_chat_server));
                    }
                }
            });
        }
    }
}
