// Stand-in for the EaseMob (Hyphenate) chat SDK: client options. The relay has no contact
// invitations, so the one option the app sets changes nothing.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
