package com.talribex.swingers;

import android.support.v4.app.Fragment;

/**
 * The app's dependency component, in place of the generated DI component. No class in the app has
 * injected members, so injecting a fragment has nothing to fill.
 */
public class AppComponent {

    public void inject(Fragment fragment) {
    }
}
