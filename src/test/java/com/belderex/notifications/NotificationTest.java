/*
 * Feeds push messages straight into MessagingService.onMessageReceived and checks what
 * Robolectric's NotificationManager records. For each notification it checks the title and text,
 * the custom match layout, and the MainActivity intent behind its content intent. The push helper
 * builds a message from key/value pairs, then polls the manager in 100 ms steps while running the
 * main looper, because some notifications are posted only after background work. Other tests cover
 * storing a new token and the settings sync it sends, and the rules under which a message produces
 * no notification. Settings flags set in one step stay set for the later steps of the same test,
 * so their order matters.
 */
package com.belderex.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.AppStart;
import com.belderex.AppTest;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import eu.toralarm.toralarm_women.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages to the messaging service become notifications, by the handler's rules. */
public class NotificationTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so each test gets a freshly created
     * service.
     */
    private final MessagingService service = Robolectric.buildService(MessagingService.class).create().get();

    /** Posts a push message (key, value, ...) and returns the notification shown within the wait, or null. */
    private Notification push(long wait, String... data) {
        // The builder needs a destination, but the message is handed straight to the service
        // below, so nothing goes over the network.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        // Arguments must come as key/value pairs: with an odd count the last key has no value and
        // data[i + 1] is out of bounds.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stops at the first notification or when the wait is used up. With wait 500 there are at
        // most five idle rounds of 100 ms, so a message that is dropped costs the whole wait.
        for (long waited = 0; waited < wait && shadowOf(manager).getAllNotifications().isEmpty(); waited += 100) {
            AppStart.idle(100);
        }
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the first recorded notification is returned, so a later push in the same test reads
        // an earlier one if that one was shown.
        return shown.isEmpty() ? null : shown.get(0);
    }

    /**
     * Reads the saved intents of the content PendingIntent and takes the last, the topmost when
     * several are stacked. It asserts that this intent targets MainActivity, then returns it for
     * checks on its extras.
     */
    private static Intent opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        Intent intent = intents[intents.length - 1];
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A missing extra gives a NullPointerException here, which also fails the test.
     */
    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void defaultNotificationOpensTheNews() {
        // Title and text are copied as given. The ids and flag arrive as strings and must reach
        // the intent as int and boolean extras under camel-case names.
        Notification notification = push(500, "type", "1", "title", "Transfer news", "text", "Star striker signs",
                "competition_id", "232", "news_id", "7001", "show_news", "true");
        assertEquals("Transfer news", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Star striker signs", text(notification, Notification.EXTRA_TEXT));
        Intent intent = opens(notification);
        assertEquals(232, intent.getIntExtra("competitionId", 0));
        assertEquals(7001, intent.getIntExtra("newsId", 0));
        assertTrue(intent.getBooleanExtra("showNews", false));
    }

    @Test
    public void conferenceNotificationNamesTheCompetition() {
        // The message carries no title or text: the expected title comes from the app, and the
        // text joins the competition name with ': kick-off'.
        Notification notification = push(500, "type", "15", "competition", "US Women's Pro League", "competition_id", "232");
        assertEquals("Goal Alerts", text(notification, Notification.EXTRA_TITLE));
        assertEquals("US Women's Pro League: kick-off", text(notification, Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        assertEquals(232, opens(notification).getIntExtra("competitionId", 0));
    }

    @Test
    public void matchNotificationShowsTeamsScoreAndDefaultIcons() {
        // Waits up to 5000 ms, far longer than the other pushes, because this notification is
        // posted only after both team icon requests finish.
        Notification notification = push(5000, "type", "10", "scoring_team", "Bay City Harbor FC", "minute", "23",
                "id_team1", "1101", "id_team2", "1102", "name_team1", "Bay City Harbor FC", "name_team2", "Cascade Rovers",
                "score_team1", "1", "score_team2", "0", "competition_id", "232", "match_id", "23232");
        assertEquals("Goal for Bay City Harbor FC (23')", text(notification, Notification.EXTRA_TITLE));
        // Inflates the RemoteViews into a throwaway parent so the team names and scores can be
        // read from real views.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Cascade Rovers", ((TextView) view.findViewById(R.id.match_team2_name)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.match_team1_score)).getText().toString());
        assertEquals("0", ((TextView) view.findViewById(R.id.match_team2_score)).getText().toString());
        // The icon request may only read the disk cache, which is empty: both load the default icon (48 px, not 64).
        for (int id : new int[] {R.id.match_team1_icon, R.id.match_team2_icon}) {
            assertEquals(48, ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getWidth());
        }
        // match_id, sent as a string, must arrive as the int extra matchId.
        assertEquals(23232, opens(notification).getIntExtra("matchId", 0));
    }

    @Test
    public void newTokenIsStoredAndSynced() {
        // The token is stored at once and checked right away. The sync to the server is
        // asynchronous, so the loop below waits up to about 2 s for the server to record a
        // request.
        service.onNewToken("token-42");
        assertEquals("token-42", Utils.getNotificationDeviceToken(app));
        for (int i = 0; i < 20 && AppStart.server.received().isEmpty(); i++) {
            AppStart.idle(100);
        }
        // The first recorded request must be the sync: it starts with the settings path and a
        // space, and its JSON carries the new token.
        String sync = AppStart.server.received().get(0);
        assertTrue(sync.startsWith("/users/settings "));
        assertTrue(sync.contains("\"token\":\"token-42\""));
    }

    @Test
    public void rulesDropMessages() {
        // A message without a type gives no notification.
        assertNull(push(200, "title", "heartbeat"));
        // With news notifications off, a message marked breaking is dropped.
        SettingsManager.getInstance().setPrefBoolean(SettingsManager.PREF_ITEM_NOTIFICATION_NEWS_ENABLED, false);
        assertNull(push(200, "type", "1", "title", "Breaking", "breaking", "true"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        // The promoted package is now installed, so the promotion for it is dropped.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertNull(push(200, "type", "1", "title", "Get it", "promote", "com.other.app"));
        // A message aimed at users of a package that is not installed is dropped.
        assertNull(push(200, "type", "1", "title", "For users", "target_user_of", "com.missing.app"));
        // An unknown type is dropped even after waiting 3 s for any icon loading to finish.
        assertNull(push(3000, "type", "99", "id_team1", "1101", "id_team2", "1102"));
        // The main switch off mutes even a plain type 1 message.
        SettingsManager.getInstance().setPrefBoolean(SettingsManager.PREF_ITEM_NOTIFICATION_ENABLED, false);
        assertNull(push(200, "type", "1", "title", "Muted"));
        SettingsManager.getInstance().setPrefBoolean(SettingsManager.PREF_ITEM_NOTIFICATION_ENABLED, true);
        // Notifications are on again and the target package is installed, so this message shows.
        // The news switch, still off, does not drop it because it is not marked breaking.
        assertNotNull(push(200, "type", "1", "title", "For users", "target_user_of", "com.other.app"));
    }
}
