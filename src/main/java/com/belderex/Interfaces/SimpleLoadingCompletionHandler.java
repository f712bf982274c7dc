/*
 * Callback that hands over a loaded string and whether it came from cache, or reports failure.
 */
package com.belderex.Interfaces;

public interface SimpleLoadingCompletionHandler {
    void onCompletion(String data, boolean isCache);
    void onError();
}
