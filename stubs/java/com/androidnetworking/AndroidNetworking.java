package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for the networking library the app was written against, which no registry serves:
 * only the calls the app makes. A POST of form fields, done for real on OkHttp.
 */
public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
