package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Part of the networking stand-in (see AndroidNetworking): the answer of a request, as text. */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
