/*
 * Empty abstract base: a plain activity that subclasses must make a list-state listener.
 */
package com.talribex.swingers.ui.base;

import com.talribex.swingers.ui.widget.ListStateListener;

public abstract class NormalListActivity extends BaseActivity implements ListStateListener {
}
