package com.talribex.swingers.ui.widget;

import android.text.style.ClickableSpan;
import android.view.View;

import com.talribex.swingers.util.Navigator;

/**
 * A link in a LinkTextView: a tap opens its URL in the app's web page screen.
 */
public class LinkClickSpan extends ClickableSpan {

    private final String url;

    public LinkClickSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Navigator.openWebPage(widget.getContext(), url);
    }
}
