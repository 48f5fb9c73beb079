/*
 * Connects a WebView to its host activity. Progress and titles are passed straight on, while a
 * page's file request is held in filePathCallback until the activity reports back. The order of
 * calls is: onShowFileChooser stores the callback, the listener opens a chooser with
 * REQUEST_FILE_CHOOSER, and the activity passes its result to handleFileResult, which answers and
 * clears the stored callback.
 */
package com.talribex.swingers.ui.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talribex.swingers.ui.widget.ProgressController;

/**
 * Shows page progress in a ProgressController, puts the page title on the activity unless
 * keepTitle is set, and answers a page's file input through the FileChooserListener: the chosen
 * file comes back in handleFileResult.
 */
public class WebChromeHandler extends WebChromeClient {

    /**
     * handleFileResult ignores any other request code, so the host must open its chooser and
     * report its result with this value.
     */
    public static final int REQUEST_FILE_CHOOSER = 51;

    public interface FileChooserListener {
        void openFileChooser(int requestCode);
    }

    private final Activity activity;

    private final ProgressController progressController;

    private final boolean keepTitle;

    private FileChooserListener fileChooserListener;

    /**
     * The page callback still waiting for a file; there is at most one at a time.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebChromeHandler(Activity activity, ProgressController progressController, boolean keepTitle) {
        this.activity = activity;
        this.progressController = progressController;
        this.keepTitle = keepTitle;
    }

    public void setFileChooserListener(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no controller, progress is dropped.
        if (progressController != null) {
            progressController.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!keepTitle && title != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams fileChooserParams) {
        // Without a listener there is no way to pick a file, so false leaves the request to the
        // WebView's default handling.
        if (fileChooserListener == null) {
            return false;
        }
        // A previous request that was never answered gets null first, so no page callback is left
        // waiting before it is replaced.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        fileChooserListener.openFileChooser(REQUEST_FILE_CHOOSER);
        return true;
    }

    /**
     * Hands the chosen file, or none when cancelled, to the waiting page.
     */
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // For example, RESULT_OK with a content Uri gives a one-element array, while a cancel or
        // missing data gives null.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        // Cleared so that a repeated result cannot answer the same page twice.
        filePathCallback = null;
    }
}
