package com.facebook;

/** Stand-in for the Facebook SDK 3.x "user cancelled" error (see Session). */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
