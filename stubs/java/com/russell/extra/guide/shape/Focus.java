// Stand-in for the guide-overlay library's Focus (com.russell.extra.guide, a library that no registry
// serves): how large the highlight around the target is. MINIMUM: a circle over the target's
// shorter side.
package com.russell.extra.guide.shape;

public enum Focus {
    MINIMUM
}
