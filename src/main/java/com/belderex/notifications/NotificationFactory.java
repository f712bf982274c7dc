/*
 * Turns a NotificationDefault, or a NotificationMatch with a custom RemoteViews layout, into an
 * Android Notification. Both public build methods end in build. It returns null until init has
 * supplied a Context. Otherwise it picks one of three builders by API level: a channel-based
 * platform builder from 26, a compat builder with big-text style, priority and a wearable
 * background from 16 to 25, and a plainer compat builder below 16. The single shared instance
 * keeps that Context for all later calls, so init must run before any build.
 */
package com.belderex.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.belderex.data.NotificationDefault;
import com.belderex.data.NotificationMatch;
import com.belderex.utils.Utils;

import eu.toralarm.toralarm_women.R;

public class NotificationFactory {

    /**
     * Created by getInstance on first use and then shared by every caller, so the Context it holds
     * is the one all builders use.
     */
    private static NotificationFactory instance;

    private NotificationFactory() {
    }

    /**
     * Stays null until init runs. build checks it and returns null rather than trying to load
     * resources or system services without it.
     */
    private Context context;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static NotificationFactory getInstance() {
        if (instance == null) instance = new NotificationFactory();
        return instance;
    }

    /**
     * Replaces the stored Context on each call. The handler calls this before every incoming
     * message, so the most recent Context is the one used.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Chooses the builder from the running API level: 26 and up, 16 to 25, or below 16. For
     * example, a device on API 23 goes to buildJellyBeanAnAbove. Returns null when init has not
     * been called.
     */
    private Notification build(final NotificationDefault nData, final RemoteViews mainView) {

        if (context == null) return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return buildOreoAndAbove(nData, mainView);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return buildJellyBeanAnAbove(nData, mainView);
            } else {
                return buildBeforeJellyBean(nData, mainView);
            }
        }

    }

    /**
     * From API 26 a notification is posted only under a channel, so this path registers the goal
     * channel first. Importance, lights and vibration then come from the channel, not from the
     * data object's priority flag.
     */
    @TargetApi(26)
    private Notification buildOreoAndAbove(final NotificationDefault nData, final RemoteViews mainView) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "goal_notifications";
        CharSequence channelName = "Goal Notifications";
        int importance = NotificationManager.IMPORTANCE_MAX;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(nData.getVibratePattern());
        // Creating a channel whose id already exists does not reset the importance, lights or
        // vibration the system stores for it, so the pattern passed on the first call stays in
        // effect.
        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder notificationBuilder = new Notification.Builder(context);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(nData.getTitle());
        notificationBuilder.setContentText(nData.getContent());

        if (mainView != null)
            notificationBuilder.setContent(mainView);

        if (nData.getIntent() != null)
            notificationBuilder.setContentIntent(nData.getIntent());

        if (nData.getTickerText() != null)
            notificationBuilder.setTicker(nData.getTickerText());

        if (nData.getSmallIcon() != 0)
            notificationBuilder.setSmallIcon(nData.getSmallIcon());

        if (nData.getLargeIcon() != 0) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), nData.getLargeIcon()));
        }

        // Big-text style lets the expanded notification show content longer than one line. It is
        // skipped for null or empty content, leaving the plain content text.
        if (nData.getContent() != null && !nData.getContent().equals("")) {
            Notification.BigTextStyle bigText = new Notification.BigTextStyle();
            bigText.bigText(nData.getContent());
            notificationBuilder.setStyle(bigText);
        }

        // Sets a fixed drawable as the background used when the notification is shown on a paired
        // wearable.
        Notification.WearableExtender wearableExtender =
                new Notification.WearableExtender()
                        .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.wearable_bg_3));

        notificationBuilder.extend(wearableExtender);


        // Must equal the id of the channel created above, which is what ties this notification to
        // that channel's settings.
        notificationBuilder.setChannelId(channelId);
        return notificationBuilder.build();
    }

    /**
     * Used below API 16. It has no big-text style, priority or wearable extension, and the lights
     * blink green for 300 ms on and 1000 ms off.
     */
    private Notification buildBeforeJellyBean(final NotificationDefault nData, final RemoteViews mainView) {

        Notification notification;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLights(Color.GREEN, 300, 1000);
        notificationBuilder.setVibrate(nData.getVibratePattern());
        notificationBuilder.setContentTitle(nData.getTitle());
        notificationBuilder.setContentText(nData.getContent());

        if (mainView != null)
            notificationBuilder.setContent(mainView);

        if (nData.getIntent() != null)
            notificationBuilder.setContentIntent(nData.getIntent());

        if (nData.getSound() != null)
            notificationBuilder.setSound(nData.getSound());

        if (nData.getTickerText() != null)
            notificationBuilder.setTicker(nData.getTickerText());

        if (nData.getSmallIcon() != 0)
            notificationBuilder.setSmallIcon(nData.getSmallIcon());

        if (nData.getLargeIcon() != 0) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), nData.getLargeIcon()));
        }

        notification = notificationBuilder.build();

        // Below API 11 the custom layout is also written straight onto the built notification's
        // contentView field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && mainView != null) {
            notification.contentView = mainView;
        }

        return notification;
    }

    /**
     * Compat builder for API 16 to 25. Lights blink green for 500 ms on and 1000 ms off, and
     * priority is set only from API 21, through lollipopPriority.
     */
    @TargetApi(16)
    private Notification buildJellyBeanAnAbove(final NotificationDefault nData, final RemoteViews mainView) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLights(Color.GREEN, 500, 1000);
        notificationBuilder.setVibrate(nData.getVibratePattern());
        notificationBuilder.setContentTitle(nData.getTitle());
        notificationBuilder.setContentText(nData.getContent());

        if (mainView != null)
            notificationBuilder.setContent(mainView);

        if (nData.getIntent() != null)
            notificationBuilder.setContentIntent(nData.getIntent());

        if (nData.getSound() != null)
            notificationBuilder.setSound(nData.getSound());

        if (nData.getTickerText() != null)
            notificationBuilder.setTicker(nData.getTickerText());

        if (nData.getSmallIcon() != 0)
            notificationBuilder.setSmallIcon(nData.getSmallIcon());


        if (nData.getLargeIcon() != 0) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), nData.getLargeIcon()));
        }

        if (nData.getContent() != null && !nData.getContent().equals("")) {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(nData.getContent());
            notificationBuilder.setStyle(bigText);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) lollipopPriority(notificationBuilder, nData);

        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender()
                        .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.wearable_bg_3));

        notificationBuilder.extend(wearableExtender);

        return notificationBuilder.build();
    }

    /**
     * Maps the data object's priority-max flag, which the handler sets from the popup setting, to
     * PRIORITY_MAX or else PRIORITY_DEFAULT.
     */
    @TargetApi(21)
    private void lollipopPriority(final NotificationCompat.Builder nBuilder, final NotificationDefault nData) {
        if (nData.isPriorityMax()) {
            nBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            nBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
    }

    /**
     * Fills the match layout. Team icons are set only when a bitmap is present, so a null icon
     * leaves the layout's own image. Names, scores, the title and the current local time are
     * written as text.
     */
    private void setContentMatchNotificaiton(final NotificationMatch nData, final RemoteViews mainView) {

        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        if (nData.getIcon1() != null)
            mainView.setImageViewBitmap(R.id.match_team1_icon, nData.getIcon1());
        if (nData.getIcon2() != null)
            mainView.setImageViewBitmap(R.id.match_team2_icon, nData.getIcon2());

        mainView.setTextViewText(R.id.notification_title, nData.getTitle());

        mainView.setTextViewText(R.id.match_team1_name, nData.getMatch().getTeam1Name());
        mainView.setTextViewText(R.id.match_team2_name, nData.getMatch().getTeam2Name());

        mainView.setTextViewText(R.id.match_team1_score, String.valueOf(nData.getMatch().getTeam1Goals()));
        mainView.setTextViewText(R.id.match_team2_score, String.valueOf(nData.getMatch().getTeam2Goals()));

        // Hour and minute in 24-hour form from the device's current time zone; for example, 2:05
        // in the afternoon shows as 14:05.
        mainView.setTextViewText(R.id.notification_time, time.format("%H:%M"));
    }


    /**
     * Passes no custom view, so the system template shows the title and content text.
     */
    public Notification buildDefaultNotification(final NotificationDefault nData) {
        return build(nData, null);
    }

    public Notification buildMatchNotification(final NotificationMatch nData) {

        RemoteViews mainView;
        // Picks an alternate match layout when Utils.isEmuiDevice() holds and the API level is 21
        // to 23. Every other device gets the standard match layout.
        if (Utils.isEmuiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mainView = new RemoteViews(context.getPackageName(), R.layout.notification_match_layout_huawei);
        } else {
            mainView = new RemoteViews(context.getPackageName(), R.layout.notification_match_layout);
        }

        // The view is filled before build, so the notification already carries team names, scores
        // and icons when it is created.
        setContentMatchNotificaiton(nData, mainView);

        return build(nData, mainView);
    }
}
