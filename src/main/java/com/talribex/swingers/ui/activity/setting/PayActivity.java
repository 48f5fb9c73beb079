/*
 * Shows a QR code that the user scans with WeChat or Alipay to pay for a product, then records the
 * order once the user confirms the transfer. onCreate reads the product and pay type before
 * calling super.onCreate, and createPresenter passes both to ProductPresenter. configurePayMode
 * then picks the title, tip texts and tutorial link for that pay type. The presenter hands a
 * ProductCode to showPayment, whose image URL is loaded into the QR view. A successful load sets
 * paid and reveals the pay controls and the confirm menu item. Submitting asks for confirmation
 * and calls presenter.saveOrder, whose outcome comes back through onRequestSuccess or
 * onRequestFailed.
 */
package com.talribex.swingers.ui.activity.setting;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ProductPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ProductView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Product;
import com.talribex.swingers.model.entity.ProductCode;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.KeyboardHeightObserver;
import com.talribex.swingers.util.MediaStoreUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.TextFormatter;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.russell.extra.guide.animation.MaterialIntroListener;
import com.russell.extra.guide.prefs.PreferencesManager;
import com.russell.extra.guide.shape.Focus;
import com.russell.extra.guide.shape.FocusGravity;
import com.russell.extra.guide.view.MaterialIntroView;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends LoadingActivity implements ProductView, KeyboardHeightObserver.KeyboardListener {

    @Bind(R.id.pay_qr_code)
    SimpleDraweeView mQRCode;
    @Bind(R.id.pay_scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.scan_tip)
    TextView mTvScanTip;
    @Bind(R.id.finish_tip)
    TextView mTvFinishTip;
    @Bind(R.id.product_desc)
    TextView mTvProductDesc;
    @Bind(R.id.product_price)
    TextView mTvProductPrice;
    @Bind(R.id.pay_submit)
    Button mBtnSubmit;
    @Bind(R.id.pay_control)
    View mLayoutPayControl;

    private ProductPresenter presenter;
    private Product product;
    /**
     * getTypeExtra is given 1 as the default; configurePayMode and openPaySettings treat 2 as
     * WeChat and any other value as Alipay.
     */
    private int payType;
    /**
     * Assigned by showPayment and null until then; the QR load callback, onSubmitClick and
     * downloadQrCode all read it.
     */
    private ProductCode productCode;
    /**
     * tipText, launchLabel, launchUrl and scanTipRes are filled once by configurePayMode and
     * differ only by pay type.
     */
    private String tipText;
    private String launchLabel;
    private String launchUrl;
    private int scanTipRes;
    /**
     * Captured in onCreateOptionsMenu; it can still be null when the QR finishes loading, so
     * setConfirmVisible checks it and onCreateOptionsMenu reapplies paid.
     */
    private MenuItem confirmMenuItem;
    /**
     * Becomes true as soon as the QR image loads, not when money is confirmed; from then on back
     * press shows the submit guide instead of leaving.
     */
    private boolean paid;
    private KeyboardHeightObserver layoutListener;
    private PreferencesManager guideView;
    /**
     * Keeps repeated back presses from stacking guides; it is cleared when the user taps the
     * guide.
     */
    private boolean guideShowing;
    /**
     * Created on the first call to showTutorialDialog and reused on every later call.
     */
    private Dialog tutorialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so product and payType are already set
        // whenever the base class runs its setup.
        product = (Product) Navigator.getSerializableExtra(getIntent(), "product");
        payType = Navigator.getTypeExtra(getIntent(), 1);
        super.onCreate(savedInstanceState);

        configurePayMode();

        // A missing product ends the screen at once, and no keyboard observer is created, which is
        // why onDestroy checks layoutListener for null.
        if (product == null) {
            ToastUtils.show(this, R.string.cannot_pay);
            finish();
        } else {
            layoutListener = new KeyboardHeightObserver(getWindow().getDecorView());
            layoutListener.addListener(this);
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // No up arrow is shown, so leaving goes through onBackPressed or the dialogs that call
        // finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Before the code is shown, back works normally. After that it never leaves and instead
        // points the user at the submit button, at most one guide at a time.
        if (!paid) {
            super.onBackPressed();
        } else if (!guideShowing) {
            guideShowing = true;
            showGuide();
        }
    }

    private void showGuide() {
        if (guideView == null) {
            guideView = new PreferencesManager(getSelf());
        }
        guideView.reset("pay_submit");
        new MaterialIntroView.Builder(getSelf()).enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(0)
                .enableFadeAnimation(true).performClick(false)
                .setInfoText(ResourceUtils.getString(R.string.guide_click_pay_button))
                .setTarget(mBtnSubmit)
                .setUsageId("pay_submit")
                .setMaskColor(ResourceUtils.getColor(R.color.dialog_bg))
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String usageId) {
                        guideShowing = false;
                    }
                })
                .show();
    }

    private void configurePayMode() {
        // 2 selects WeChat; every other value, including the default 1, falls through to Alipay.
        if (payType == 2) {
            setTitle(R.string.wechat_qr_pay);
            tipText = getString(R.string.wechat_qr_code_tip);
            launchLabel = getString(R.string.launch_wechat);
            launchUrl = ServerUrls.getWechatTutorialUrl();
            scanTipRes = R.string.user_wechat_scan;
        } else {
            setTitle(R.string.alipay_qr_pay);
            tipText = getString(R.string.alipay_qr_code_tip);
            launchLabel = getString(R.string.launch_alipay);
            launchUrl = ServerUrls.getAlipayTutorialUrl();
            scanTipRes = R.string.user_alipay_scan;
        }
    }

    private void showQrCode(String codeUrl) {
        // Only a successful image load switches the screen into the paid state; on failure the
        // layout is left as it was and a toast reports it.
        ImageLoader.displayImage(mQRCode, codeUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadSucceeded() {
                setConfirmVisible(true);
                paid = true;

                TextViews.setText(mTvProductDesc, product.product_name);
                // productCode is already set here because showPayment assigns it before
                // calling showQrCode.
                TextViews.setText(mTvProductPrice, TextFormatter.formatPrice(productCode.product_price));

                TextViews.setTextRes(mTvScanTip, scanTipRes);
                TextViews.setTextRes(mTvFinishTip, R.string.pay_finish_tip);
                // The submit and quit controls become visible only at this point, after the code
                // has loaded.
                UiUtils.setVisibleOrGone(mLayoutPayControl, true);
            }

            @Override
            public void onLoadFailed() {
                ToastUtils.show(PayActivity.this, R.string.cannot_pay);
            }
        });
        // The long-press is attached as soon as loading starts, independent of whether the load
        // succeeds.
        mQRCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveOptions();
                return true;
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pay, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new ProductPresenter(product, payType);
        return presenter;
    }

    void saveQrCode() {
        // The loading message stays up until one of downloadQrCode's callbacks calls hideLoading,
        // on either the success or the failure path.
        showLoadingMessage(R.string.save);
        AnalyticsHelper.onEvent(this, "exbuy_save");
        downloadQrCode();
    }

    @OnClick(R.id.pay_submit)
    void onSubmitClick() {
        // An empty pid means there is no order to save, so the tap does nothing.
        if (!TextUtils.isEmpty(productCode.pid)) {
            // The negative button leaves without saving. The positive one logs an event and asks
            // the presenter to save the order for this pid.
            DialogUtils.showTitledTwoButtonDialogCancelable(this,
                    "即将生成订单",
                    "我确认我已经转账完毕",
                    "未转账",
                    "我已转账",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new ClickHandler() {
                        @Override
                        public void onViewClicked(int resId) {
                            AnalyticsHelper.onEvent(PayActivity.this, "exbuy_commit");
                            presenter.saveOrder(productCode.pid);
                        }
                    }, true);
        }
    }

    @OnClick(R.id.pay_quit)
    void onQuitClick() {
        // Asks whether a transfer was made. No closes the screen; Yes goes to onSubmitClick, which
        // shows its own confirmation before saving.
        DialogUtils.showTitledTwoButtonDialogCancelable(
                this,
                null,
                "你刚刚有转账吗？",
                "未转账",
                "我已转账",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmitClick();
                    }
                }, true);
    }

    private void downloadQrCode() {
        // Both callbacks post back with runOnUiThread before touching the loading view, toasts or
        // dialogs.
        ImageLoader.loadBitmap(this, productCode.code_url, new ImageLoader.BitmapCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        ContentResolver cr = getContentResolver();
                        // A null URL from the insert is treated as a failed save.
                        String url = MediaStoreUtils.insertImage(getContentResolver(), bitmap,
                                "huanhuan_pay_code", "");
                        if (url == null) {
                            showToast(R.string.save_qr_code_failed);
                        } else {
                            String path = MediaStoreUtils.getRealPathFromUri(Uri.parse(url), cr);
                            // The saved file's path is sent to the media scanner so gallery apps
                            // pick up the image; only then is the tutorial dialog offered.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                            showTutorialDialog();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showToast(R.string.save_qr_code_failed);
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is labelled with local_pay and opens the same save options as a
        // long-press on the code.
        MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.local_pay, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showLocalPayMenu();
                return true;
            }
        }));
        confirmMenuItem = menu.findItem(R.id.menu_confirm);
        // The menu may be built after the QR has loaded, so visibility is taken from paid here as
        // well as from setConfirmVisible.
        confirmMenuItem.setVisible(paid);
        return true;
    }

    private void showLocalPayMenu() {
        showSaveOptions();
    }

    private void setConfirmVisible(boolean isVisible) {
        if (confirmMenuItem != null) {
            confirmMenuItem.setVisible(isVisible);
        }
    }

    private void openPaySettings() {
        if (payType == 2) {
            AppLifecycleHelper.openWeChat(this);
        } else {
            AppLifecycleHelper.openAlipay(this);
        }
    }

    private void showTutorialDialog() {
        // The first call creates the dialog through DialogUtils and keeps it. Later calls toggle
        // it: a visible dialog is dismissed and its tip repeated as a toast, and a hidden one is
        // shown again.
        if (tutorialDialog == null) {
            tutorialDialog = DialogUtils.showTitledTwoButtonDialogNonCancelable(
                    this,
                    getString(R.string.tip),
                    tipText,
                    launchLabel,
                    getString(R.string.i_want_tutorial),
                    new ClickHandler() {
                        @Override
                        public void onViewClicked(int resId) {
                            // The launch button opens the payment app and closes the dialog; the
                            // tutorial button below opens the web guide and leaves the dialog up.
                            openPaySettings();
                            tutorialDialog.dismiss();
                        }
                    },
                    new ClickHandler() {
                        @Override
                        public void onViewClicked(int resId) {
                            Navigator.openWebPage(PayActivity.this, launchUrl);
                            AnalyticsHelper.onEvent(PayActivity.this, "exbuy_teach");
                        }
                    }
            );
        } else if (tutorialDialog.isShowing()) {
            tutorialDialog.dismiss();
            showToast(tipText);
        } else {
            tutorialDialog.show();
        }
    }

    private void showSaveOptions() {
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.download_qr_pay));
        options.add(getString(R.string.local_pay_tech));

        DialogUtils.showListDialog(this, "", options, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Positions follow the order in which the options were added: 0 saves the code and
                // 1 opens the web tutorial.
                switch (position) {
                    case 0:
                        saveQrCode();
                        break;
                    case 1:
                        Navigator.openWebPage(PayActivity.this, launchUrl);
                        break;
                }
            }
        });
    }

    @Override
    public void onKeyboardHeightChanged(int y) {
        // Scrolls the page to the vertical position the keyboard observer reports.
        mScrollView.smoothScrollTo(0, y);
    }

    @Override
    public void onKeyboardHidden() {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is null when onCreate finished early for a missing product.
        if (layoutListener != null) {
            layoutListener.removeListener(this);
        }
        // A dialog still showing at destroy time is dismissed so its window does not outlive the
        // activity.
        if (tutorialDialog != null && tutorialDialog.isShowing()) {
            tutorialDialog.dismiss();
        }
    }

    @Override
    public void showPayment(ProductCode code) {
        // Stored before showQrCode because the load callback and the later submit and save steps
        // read productCode.
        productCode = code;
        showQrCode(code.code_url);
    }

    @Override
    public void onRequestSuccess(HttpResponse response) {
        AnalyticsHelper.onEvent(this, "exbuy_commit_success");
        // The message comes from the response data first, then the response msg, then the default
        // save_success string. For example, null data with msg "ok" shows "ok".
        String result = null;
        if (response != null) {
            result = response.getData();
            if (result == null) result = response.getMsg();
        }
        String msg = result == null ? ResourceUtils.getString(R.string.save_success) : result;
        // Confirming the dialog opens the order list and closes this screen.
        DialogUtils.showTitledAlertDialog(this, ResourceUtils.getString(R.string.tip), msg, new ClickHandler() {
            @Override
            public void onViewClicked(int resId) {
                startActivityOf(PayOrderActivity.class);
                finish();
            }
        }, true);
    }

    @Override
    public void onRequestFailed(HttpResponse response) {
        // A null response carries no server message, so a generic save_failed toast is shown
        // instead.
        if (response != null) {
            showResponseMessage(response);
        } else {
            ToastUtils.show(this, R.string.save_failed);
        }
    }
}
