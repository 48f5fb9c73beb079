// Stand-in for the EaseMob (Hyphenate) chat SDK: thrown when a call is started while the client is
// not logged in to the chat relay.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(int errorCode, String message) {
        super(errorCode, message);
    }
}
