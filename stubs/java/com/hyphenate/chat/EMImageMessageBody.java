// Stand-in for the EaseMob (Hyphenate) chat SDK: an image message's content.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(String localUrl) {
        super(localUrl);
    }
}
