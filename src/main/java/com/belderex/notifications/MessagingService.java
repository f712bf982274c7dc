/*
 * Links the push service to the app. Each incoming data message is copied into a Bundle and handed
 * to NotificationHandler. Each new device token is stored before the user data is synced.
 */
package com.belderex.notifications;

import android.os.Bundle;

import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the push messages and the device token.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        // Only the data payload is copied into the bundle; no other part of the message is passed
        // on.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        NotificationHandler.showNotification(data);
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved first and the sync runs only after that.
        Utils.setNotificationDeviceToken(this, token);
        SettingsManager.getInstance().syncUserData();
    }
}
