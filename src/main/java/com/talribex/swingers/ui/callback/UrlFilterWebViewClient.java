package com.talribex.swingers.ui.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the WebView and hands any other scheme (tel:, mailto:, app links) to the
 * app that handles it. Load errors go to the WebErrorListener.
 */
public class UrlFilterWebViewClient extends WebViewClient {

    public interface WebErrorListener {
        void onLoadError(WebView view, int errorCode);
    }

    private final Activity activity;

    private WebErrorListener errorListener;

    public UrlFilterWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setErrorListener(WebErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // no app for this scheme: the link does nothing
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (errorListener != null) {
            errorListener.onLoadError(view, errorCode);
        }
    }
}
