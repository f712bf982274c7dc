// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves:
// a small HTTP client on java.net.HttpURLConnection with the calls NetworkingManager makes.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /** Nothing to set up: HttpURLConnection needs no context. */
    public static void initialize(Context context) {
    }

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }

    /** Drops every request started so far under this tag: none of them delivers anything. */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
