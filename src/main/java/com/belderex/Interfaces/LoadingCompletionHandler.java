/*
 * Callback that hands over loaded items, a cache flag and extras, or reports failure.
 */
package com.belderex.Interfaces;

import android.os.Bundle;

import java.util.List;

public interface LoadingCompletionHandler {
    void onCompletion(List<Object> items, boolean isChache, Bundle extras);
    void onError();
}
