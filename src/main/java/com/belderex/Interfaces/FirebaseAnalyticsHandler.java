/*
 * Callback that receives a Bundle describing one event to log.
 */
package com.belderex.Interfaces;

import android.os.Bundle;

public interface FirebaseAnalyticsHandler {

    void logEvent(Bundle bundle);
}
