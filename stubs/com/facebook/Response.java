package com.facebook;

/** Stand-in for the Facebook SDK 3.x Graph reply (see Request): only its error. */
public class Response {

    private final FacebookException error;

    Response(FacebookException error) {
        this.error = error;
    }

    public final FacebookException getError() {
        return error;
    }
}
