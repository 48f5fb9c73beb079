package com.talribex.swingers.ui.callback;

/**
 * Three strings picked together: province, city and area.
 */
public interface TripleStringListener {
    void onResult(String first, String second, String third);
}
