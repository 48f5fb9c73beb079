// Stand-in for the EaseMob (Hyphenate) chat SDK: hears when the client's link to the chat relay
// comes up or goes down (error is an EMError code).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
