package com.talribex.swingers.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Drives a page-load bar: the bar's width is the progress share of its layout's width. The layout
 * shows while loading and hides at 100.
 */
public class ProgressController {

    private View progressLayout;

    private View progressView;

    public ProgressController(View progressLayout, View progressView) {
        this.progressLayout = progressLayout;
        this.progressView = progressView;
    }

    public void setProgress(int progress) {
        if (progressLayout == null || progressView == null) {
            return;
        }
        progressLayout.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        if (params != null) {
            params.width = progressLayout.getWidth() * Math.max(0, Math.min(progress, 100)) / 100;
            progressView.setLayoutParams(params);
        }
    }

    public void destroy() {
        if (progressView != null) {
            progressView.clearAnimation();
        }
        progressLayout = null;
        progressView = null;
    }
}
