// Stand-in for the guide-overlay library's FocusGravity (com.russell.extra.guide, a library that no
// registry serves): where on the target the highlight sits. CENTER: on the target's centre.
package com.russell.extra.guide.shape;

public enum FocusGravity {
    CENTER
}
