// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves:
// the callback of getAsString.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
