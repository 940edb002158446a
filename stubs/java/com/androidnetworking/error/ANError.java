package com.androidnetworking.error;

/** Part of the networking stand-in (see AndroidNetworking): why a request failed. */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
