// Stand-in for the guide-overlay library's MaterialIntroListener (com.russell.extra.guide, a library
// that no registry serves): told when the user dismisses a guide by tapping it.
package com.russell.extra.guide.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
