// Stand-in for the EaseMob (Hyphenate) chat SDK: the content of a message. Each kind writes
// itself into and reads itself from the JSON body that travels through the chat relay.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {
    abstract void write(JSONObject json) throws JSONException;
}
