// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves:
// the error handed to onError (a failed connection or a non-2xx status).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
