/*
 * Detects the soft keyboard appearing and disappearing by watching global layouts of a root view
 * and measuring how much of the window's height is covered. The first layout records a baseline
 * covered height. A later rise of more than triggerHeight above that baseline marks the keyboard
 * as shown and sends its height to listeners, and a drop back below it notifies them that it hid.
 * The navigation bar height, read from the top activity's display, adjusts the reported height.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();
    private boolean keyboardShown;
    private int baseOffset;

    public KeyboardHeightObserver(View rootView) {
        this(rootView, false);
    }

    public KeyboardHeightObserver(View rootView, boolean keyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = keyboardShown;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Field initializers run before this body, so heightOffset is already set. triggerHeight
        // is heightOffset in dp converted to pixels: 148 dp on API 21 and up gives 444 px at
        // density 3.0, and older releases use 100 dp.
        this.triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                heightOffset, rootView.getResources().getDisplayMetrics());
    }

    private int maxVisibleHeight = 0;
    private final int threshold = 100;
    private final int heightOffset = 100 + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);

    private int triggerHeight;
    private int keyboardHeight;

    @Override
    public void onGlobalLayout() {
        // determine covered screen height
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // This is the covered height, not the visible one: root height minus the visible frame
        // height. For example, 1920 - 1100 = 820 px with a keyboard up.
        int visibleHeight = rootView.getRootView().getHeight() - (r.bottom - r.top);

        // initialize max visible height
        if (maxVisibleHeight <= 0) {
            // The first nonzero measurement becomes the baseline. If the first measurement is 0,
            // the baseline is taken again on the next layout.
            maxVisibleHeight = visibleHeight;
        }

        // Example: baseline 200 px and trigger 444 px. A covered height of 900 exceeds 644, so the
        // keyboard counts as shown with a height of 700. The keyboardShown flag stops repeated
        // layouts from notifying twice.
        if (!keyboardShown && visibleHeight > maxVisibleHeight + triggerHeight) {
            // keyboard probably just became visible
            keyboardShown = true;

            // baseOffset is taken once, on the first show, and is added to the reported height
            // whenever the current navigation bar height is 0.
            if (baseOffset == 0) {
                this.baseOffset = getNavigationBarHeight();
            }

            if (getNavigationBarHeight() > 0) {
                notifyKeyboardShown(visibleHeight - maxVisibleHeight);
            } else {
                notifyKeyboardShown(visibleHeight - maxVisibleHeight + baseOffset);
            }
        } else if (keyboardShown && visibleHeight < maxVisibleHeight + triggerHeight) {
            // keyboard probably just became hidden
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * 如果 @getRealScreenSize 中的第二个数组元素和 defaultDisplay.getMetrics( dm )得到的大小中的第二个元素不等
     * 则说明存在一个高度为第二个数组元素和第二个变量之差的导航栏
     */
    public int getNavigationBarHeight() {

        // Real display height minus the app-usable height from getMetrics, for example 1920 - 1794
        // = 126 px. Both come from the top activity in ActivityStack. If the reflective lookup
        // fails, realHeight is 0 and the result is the negative of the display height.
        int navigationBarHeight = 0;
        int[] real = getRealScreenSize();

        int realHeight = real[1];

        Activity act = ActivityStack.getInstance().getTopActivity();
        WindowManager windowManager = act.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);

        int displayHight = dm.heightPixels;

        navigationBarHeight = realHeight - displayHight;
        return navigationBarHeight;
    }

    public int[] getRealScreenSize() {
        int[] size = new int[2];

        Activity act = ActivityStack.getInstance().getTopActivity();
        WindowManager windowManager = act.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection. On failure the stack trace is printed
            // and both entries stay 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, dm);
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int i) {
        this.keyboardHeight = i;

        // Stores the height, then calls listeners in the order they were added, skipping null
        // entries.
        for (KeyboardListener entry : listeners) {
            if (entry != null) {
                entry.onKeyboardHeightChanged(i);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener entry : listeners) {
            if (entry != null) {
                entry.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardHeightChanged(int i);

        void onKeyboardHidden();
    }

}
