/*
 * Callback that hands over decoded items, a cache flag and extras, or reports failure.
 */
package com.belderex.Interfaces;

import android.os.Bundle;

import java.util.List;

public interface DecodingCompletionHandler {
    void onCompletion(List<Object> items, boolean isChache, Bundle extras);
    void onError();
}
