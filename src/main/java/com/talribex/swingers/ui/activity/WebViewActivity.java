/*
 * Shows a single URL, taken from the launching intent, in a WebView under a custom toolbar, and
 * closes at once when no URL is given. createView inflates the page and initWebView wires a
 * ProgressController, a WebChromeHandler and a UrlFilterWebViewClient. The chrome client asks this
 * activity to open an image chooser, and the result comes back through onActivityResult. The web
 * client reports load errors, which reveal a reload panel inflated from a ViewStub. Both the
 * toolbar arrow and the back key step back through web history until there is none or an exit URL
 * is reached, and then finish. Subclasses can override loadUrl, isExitUrl, shouldShowCloseButton
 * and shouldKillProcess.
 */
package com.talribex.swingers.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.callback.UrlFilterWebViewClient;
import com.talribex.swingers.ui.callback.WebChromeHandler;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.ProgressController;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.photo.PhotoHelper;

public class WebViewActivity extends BaseActivity implements WebChromeHandler.FileChooserListener, UrlFilterWebViewClient.WebErrorListener {

    private WebView webView;
    /**
     * Inflated from mViewStubReload the first time a load error is reported, and null until then.
     */
    private View reloadView;

    private WebChromeHandler webChromeClient;
    private ProgressController progressController;

    private View progressLayout;
    private View progressView;

    @Bind(R.id.title) TextView mTvTitle;
    @Bind(R.id.close) View mCloseView;
    @Bind(R.id.web_stub) ViewStub mViewStubReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses mCloseView, and through loadUrl also webView, right after super.onCreate, so
        // the base class must already have built the view through createView and bound the fields
        // by then.
        UiUtils.setVisibleOrGone(mCloseView, shouldShowCloseButton());
        String url = Navigator.getUrlExtra(getIntent());
        // A missing or empty URL extra finishes the activity instead of leaving a blank page.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            loadUrl(url);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_webview, container, false);
        webView = ButterKnife.findById(root, R.id.webview);
        progressLayout = ButterKnife.findById(root, R.id.webview_progress_rl);
        progressView = ButterKnife.findById(root, R.id.webview_progress_v);
        initWebView();
        return root;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_web_toolbar, container, false);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While there is history and the current page is not an exit URL, the arrow
                // navigates back inside the page. Otherwise it leaves the activity.
                if (canGoBackInWeb()) {
                    // Hiding the error panel first keeps a failed page's reload prompt from
                    // covering the previous page.
                    hideReloadButton();
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    private void showReloadButton() {
        // A ViewStub can be inflated only once, so it is inflated on the first error and
        // reloadView is reused after that. If both are null, nothing is shown.
        if (this.reloadView == null && this.mViewStubReload != null) {
            this.reloadView = mViewStubReload.inflate();
        }
        if (this.reloadView != null) {
            UiUtils.setVisibleOrGone(this.reloadView, true);
            View reloadButton = this.reloadView.findViewById(R.id.reload_btn);
            if (reloadButton != null) {
                // The listener is set again on every call. A tap hides the panel and reloads the
                // current page.
                reloadButton.setOnClickListener(new ClickHandler() {
                    @Override
                    public void onViewClicked(int id) {
                        WebViewActivity.this.reloadPage();
                    }
                });
            }
        }
    }

    private void hideReloadButton() {
        if (reloadView != null) {
            UiUtils.setVisibleOrGone(reloadView, false);
        }
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        finish();
    }

    void reloadPage() {
        hideReloadButton();
        webView.reload();
    }

    @Override
    protected ViewPresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        webView.setHorizontalScrollBarEnabled(false);

        progressController = new ProgressController(progressLayout, progressView);
        webChromeClient = new WebChromeHandler(this, progressController, false);
        webChromeClient.setFileChooserListener(this);
        webView.setWebChromeClient(webChromeClient);

        UrlFilterWebViewClient webClient = new UrlFilterWebViewClient(this);
        webClient.setErrorListener(this);
        webView.setWebViewClient(webClient);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The database path is only set below API 19. On newer versions the WebView chooses that
        // location itself.
        if (Build.VERSION.SDK_INT < 19) {
            String dbPath = "/data/data/" + getPackageName() + "/databases/";
            settings.setDatabasePath(dbPath);
        }
        removeJsInterfaces();
    }

    @TargetApi(11)
    private void removeJsInterfaces() {
        // Removes these three named JavaScript interfaces so that scripts in loaded pages cannot
        // call them by those names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private boolean canGoBackInWeb() {
        // isExitUrl lets a subclass treat some pages as a point where back closes the screen even
        // though history exists. Here it always returns false, so only canGoBack decides.
        return webView.canGoBack() && !isExitUrl(webView.getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key when it can go back inside the page. Otherwise the default
        // handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBackInWeb()) {
            hideReloadButton();
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressController.destroy();

        // By default the whole app process is ended when this screen is destroyed. A subclass
        // returns false from shouldKillProcess to keep it running.
        if (shouldKillProcess()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    protected boolean shouldKillProcess() {
        return true;
    }

    protected boolean shouldShowCloseButton() {
        return true;
    }

    protected boolean isExitUrl(String url) {
        return false;
    }

    @Override
    public void onLoadError(WebView view, int errorCode) {
        // Every reported load error, whatever its code, shows the reload panel.
        showReloadButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, with its requestCode, to the chrome client, which started the
        // chooser through openFileChooser below.
        if (webChromeClient != null) {
            webChromeClient.handleFileResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openFileChooser(int requestCode) {
        // Starts the image chooser with the request code the chrome client supplied, so the pick
        // returns through onActivityResult.
        PhotoHelper.startImageChooser(this, requestCode, false);
    }

}
