/*
 * Turns an incoming push message Bundle into a notification shown on the device. showNotification
 * applies the user's settings and the message filters, parses ids and flags from string values,
 * and fills one of two data objects. A NotificationDefault is built and shown at once. A
 * NotificationMatch waits for two team icons fetched through Fresco. showNotification and the
 * setTeamIcon callbacks all call tryToBuildMatchNotification, which builds and shows the
 * notification only when the data and both icons are marked ready and it has not been served yet.
 */
package com.belderex.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.MainActivity;
import com.belderex.data.Match;
import com.belderex.data.NotificationDefault;
import com.belderex.data.NotificationMatch;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import eu.toralarm.toralarm_women.R;

public class NotificationHandler {

    /**
     * Used both as the log tag and as the prefix of every log message below.
     */
    public static String TAG = "NotifcationHandler";

    /**
     * Type codes are compared with the message's "type" value. They also select the string
     * resource named push_type_ followed by the code.
     */
    public static final int NOTIFICATION_TYPE_DEFAULT = 1;

    public static final int NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH = 7;
    public static final int NOTIFICATION_TYPE_GOAL_BOTH = 8;
    public static final int NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE = 9;
    public static final int NOTIFICATION_TYPE_GOAL_WITH_MINUTE = 10;
    public static final int NOTIFICATION_TYPE_GOAL_NOT_AWARDED = 11;
    public static final int NOTIFICATION_TYPE_KICKOFF = 12;
    public static final int NOTIFICATION_TYPE_BREAK = 13;
    public static final int NOTIFICATION_TYPE_ENDED = 14;
    public static final int NOTIFICATION_TYPE_CONF_KICKOFF = 15;
    public static final int NOTIFICATION_TYPE_CONF_BREAK = 16;
    public static final int NOTIFICATION_TYPE_CONF_ENDED = 17;
    public static final int NOTIFICATION_TYPE_SECOND_HALF = 18;
    public static final int NOTIFICATION_TYPE_CONF_SECOND_HALF = 19;

    public static final int NOTIFICATION_TYPE_EXTRA = 20;
    public static final int NOTIFICATION_TYPE_PENALTIES = 21;


    /**
     * Reads a push payload whose values all arrive as strings. A message is dropped, in this
     * order, when notifications are off, when it has no type (a heartbeat), when it is breaking
     * news and news is off, when its promote package is already installed, when its target_user_of
     * package is missing, or when its type code is unknown.
     */
    public static void showNotification(final Bundle data) {

        // Both singletons get the application Context here, before any setting is read or any
        // notification is built.
        SettingsManager.getInstance().init(BaseApplication.getContext());
        NotificationFactory.getInstance().init(BaseApplication.getContext());

        if (SettingsManager.getInstance().isNotificationEnabled()) {

            if (!data.containsKey("type")) {

                Log.d(TAG, TAG + ": heartbeat");

            } else {

                // Boolean.valueOf is true only for "true" in any letter case, so a missing or
                // different value counts as not breaking.
                if (Boolean.valueOf(data.getString("breaking", "false")) && !SettingsManager.getInstance().isNotificationNewsEnabled()) {
                    Crashlytics.log("received disabled breaking news");
                } else {

                    Log.d(TAG, TAG + ": received notification");

                    try {
                        // A promote message is dropped when the promoted package is already
                        // installed. The target_user_of check below works the other way and
                        // requires its package to be present. An exception during either check
                        // lets the message through.
                        if (data.containsKey("promote")) {
                            if (Utils.isAppInstalled(BaseApplication.getContext(), data.getString("promote"))) {
                                Log.d(TAG, TAG + ": cancelled (promo)");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (data.containsKey("target_user_of")) {
                            if (!Utils.isAppInstalled(BaseApplication.getContext(), data.getString("target_user_of"))) {
                                Log.d(TAG, TAG + ": cancelled (target_user_of)");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Each id starts at -1 and keeps that value when its key is missing or not a
                    // number. A -1 later leaves the matching extra out of the intent.
                    int type = -1;
                    int competitionId = -1;
                    int matchId = -1;
                    int settingsId = -1;

                    int newsId = -1;

                    try {
                        type = Integer.valueOf(data.getString("type", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        competitionId = Integer.valueOf(data.getString("competition_id", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        matchId = Integer.valueOf(data.getString("match_id", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        settingsId = Integer.valueOf(data.getString("settings_country", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        newsId = Integer.valueOf(data.getString("news_id", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean showTable = false;
                    try {
                        showTable = Boolean.valueOf(data.getString("show_table", "false"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean showNews = false;
                    try {
                        showNews = Boolean.valueOf(data.getString("show_news", "false"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean recommendations = false;
                    try {
                        recommendations = Boolean.valueOf(data.getString("recommendations", "false"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    final NotificationDefault nDataDefault = new NotificationDefault();

                    final NotificationMatch nDataMatch = new NotificationMatch();

                    String title = "";
                    String content = "";

                    // Type 1 takes its title and text straight from the message and uses the app
                    // icon as the large icon.
                    if (type == NOTIFICATION_TYPE_DEFAULT) {

                        nDataDefault.setTitle(data.getString("title", ""));
                        nDataDefault.setContent(data.getString("text", ""));
                        nDataDefault.setLargeIcon(R.drawable.app_icon);
                        nDataDefault.setSmallIcon(R.drawable.ic_notification);
                        nDataDefault.setTickerText(data.getString("text", ""));

                    } else {
                        // Conference types format push_type_ plus the type code with the
                        // competition name. The result becomes the content and ticker, the app
                        // name becomes the title, and the competition's own drawable is the large
                        // icon.
                        if (type == NOTIFICATION_TYPE_CONF_KICKOFF || type == NOTIFICATION_TYPE_CONF_BREAK || type == NOTIFICATION_TYPE_CONF_SECOND_HALF || type == NOTIFICATION_TYPE_CONF_ENDED) {

                            String titleRaw = Utils.getStringFromResourceName("push_type_" + type);
                            title = String.format(titleRaw, data.getString("competition", ""));

                            nDataDefault.setTitle(BaseApplication.getContext().getResources().getString(R.string.app_name));
                            nDataDefault.setContent(title);
                            nDataDefault.setLargeIcon(getNotificationIconId(competitionId));
                            nDataDefault.setSmallIcon(R.drawable.ic_notification);
                            nDataDefault.setTickerText(title);

                        } else {

                            Match match = new Match();

                            // For example, type 10 loads push_type_10 and, in the switch below,
                            // formats it with the scoring team and the minute.
                            String titleRaw = Utils.getStringFromResourceName("push_type_" + type);

                            // A missing or non-numeric minute leaves the value at 0.
                            int minute = 0;
                            try {
                                minute = Integer.valueOf(data.getString("minute", "0"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Any type not listed here, including -1 from an unparsable type, ends
                            // the method at this switch, so nothing is shown.
                            switch (type) {
                                case NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH:
                                case NOTIFICATION_TYPE_GOAL_BOTH:
                                case NOTIFICATION_TYPE_KICKOFF:
                                case NOTIFICATION_TYPE_BREAK:
                                case NOTIFICATION_TYPE_ENDED:
                                case NOTIFICATION_TYPE_SECOND_HALF:
                                case NOTIFICATION_TYPE_PENALTIES:
                                case NOTIFICATION_TYPE_EXTRA:
                                    content = titleRaw;
                                    break;
                                case NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE:
                                    content = String.format(titleRaw, data.getString("scoring_team", ""));
                                    break;
                                case NOTIFICATION_TYPE_GOAL_WITH_MINUTE:
                                    content = String.format(titleRaw, data.getString("scoring_team", ""), minute);
                                    break;
                                case NOTIFICATION_TYPE_GOAL_NOT_AWARDED:
                                    content = String.format(titleRaw, data.getString("scoring_team", ""));
                                    break;
                                default:
                                    return;
                            }

                            int id1 = -1;
                            int id2 = -1;
                            try {
                                id1 = Integer.valueOf(data.getString("id_team1", "-1"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                id2 = Integer.valueOf(data.getString("id_team2", "-1"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int score1 = 0;
                            int score2 = 0;
                            // Both scores share one try block. If score_team1 fails to parse,
                            // score_team2 is never read and both stay 0. If only score_team2
                            // fails, score1 keeps its parsed value.
                            try {
                                score1 = Integer.valueOf(data.getString("score_team1", "0"));
                                score2 = Integer.valueOf(data.getString("score_team2", "0"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            match.setTeam1Name(data.getString("name_team1", ""));
                            match.setTeam2Name(data.getString("name_team2", ""));
                            match.setTeam1Goals(score1);
                            match.setTeam2Goals(score2);
                            match.setTeam1Id(id1);
                            match.setTeam2Id(id2);
                            // A missing or non-numeric "state" leaves the status at 0.
                            try {
                                match.setStatus(Integer.valueOf(data.getString("state", "0")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A negative id means no icon load is started. The icon is then
                            // ready at once and the layout's own image is shown.
                            if (id1 >= 0) {
                                try {
                                    setTeamIcon(true, id1, nDataMatch);
                                } catch (Exception e) {
                                    // If starting the fetch throws, the icon is marked ready so it
                                    // cannot block the later readiness check.
                                    nDataMatch.setIcon1Ready();
                                    tryToBuildMatchNotification(nDataMatch);
                                }
                            } else {
                                nDataMatch.setIcon1Ready();
                            }

                            if (id2 >= 0) {
                                try {
                                    setTeamIcon(false, id2, nDataMatch);
                                } catch (Exception e) {
                                    nDataMatch.setIcon2Ready();
                                    tryToBuildMatchNotification(nDataMatch);
                                }
                            } else {
                                nDataMatch.setIcon2Ready();
                            }

                            nDataMatch.setMatch(match);
                            nDataMatch.setTitle(content);
                            nDataMatch.setTickerText(content);
                            nDataMatch.setSmallIcon(R.drawable.ic_notification);

                        }
                    }


                    // Sound is used only when the sound setting is on. It is the system default
                    // notification sound, replaced by the custom sound file when one is set. A
                    // null URI means silent.
                    Uri soundUri = null;

                    boolean soundAvailable = SettingsManager.getInstance().isSoundEnabled();
                    String customSoundFile = SettingsManager.getInstance().getNotificationSoundFile();

                    if (soundAvailable) {
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }

                    if (soundAvailable && customSoundFile != null && !customSoundFile.equals("")) {
                        soundUri = Utils.getSoundResourceUri(BaseApplication.getContext(), customSoundFile);
                    }

                    Log.d(TAG, TAG + ": sound uri = " + soundUri);

                    nDataDefault.setSound(soundUri);
                    nDataMatch.setSound(soundUri);

                    Intent baseIntent = new Intent(BaseApplication.getContext(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which then receives
                    // this intent through onNewIntent, instead of stacking a new instance on top.
                    baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Extras are added only for ids of 0 or more and for true flags, so the
                    // activity can treat a missing extra as not given.
                    if (competitionId >= 0) {
                        baseIntent.putExtra("competitionId", competitionId);
                    }

                    if (matchId >= 0) {
                        baseIntent.putExtra("matchId", matchId);
                    }

                    if (newsId >= 0) {
                        baseIntent.putExtra("newsId", newsId);
                    }

                    if (settingsId >= 0) {
                        baseIntent.putExtra("settingsId", settingsId);
                    }

                    if (showTable) {
                        baseIntent.putExtra("showTable", showTable);
                    }

                    if (showNews) {
                        baseIntent.putExtra("showNews", showNews);
                    }

                    if (recommendations) {
                        baseIntent.putExtra("recommendations", recommendations);
                    }

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(BaseApplication.getContext());
                    stackBuilder.addNextIntent(baseIntent);

                    // matchId is the request code, so messages for different matches keep separate
                    // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing one
                    // with the same code, and -1 is shared by every message without a match id.
                    PendingIntent notificationIntent = stackBuilder.getPendingIntent(matchId, PendingIntent.FLAG_UPDATE_CURRENT);

                    nDataDefault.setIntent(notificationIntent);
                    nDataMatch.setIntent(notificationIntent);

                    // The factory reads this flag only on API 21 to 25, where it sets PRIORITY_MAX
                    // or PRIORITY_DEFAULT.
                    if (SettingsManager.getInstance().isPopupNotificationEnabled()) {
                        nDataDefault.setPriorityMax(true);
                        nDataMatch.setPriorityMax(true);
                    } else {
                        nDataDefault.setPriorityMax(false);
                        nDataMatch.setPriorityMax(false);
                    }

                    // A null pattern turns vibration off. Otherwise the pattern the data objects
                    // already hold stays in place.
                    if (!SettingsManager.getInstance().isVibrationEnabled()) {
                        nDataDefault.setVibratePattern(null);
                        nDataMatch.setVibratePattern(null);
                    }

                    // Only match types reach the default branch, because unknown types have
                    // already returned in the earlier switch.
                    switch (type) {
                        case NOTIFICATION_TYPE_DEFAULT:
                        case NOTIFICATION_TYPE_CONF_KICKOFF:
                        case NOTIFICATION_TYPE_CONF_BREAK:
                        case NOTIFICATION_TYPE_CONF_SECOND_HALF:
                        case NOTIFICATION_TYPE_CONF_ENDED: {

                            Notification notification = NotificationFactory.getInstance().buildDefaultNotification(nDataDefault);

                            show(notification);

                            break;
                        }
                        default: {
                            // Match notifications are shown once both team icons have been loaded
                            nDataMatch.setNotificationReady();
                            // The data flag is set only now, after the match, texts, sound and
                            // intent are filled, so an icon callback that fired earlier could not
                            // have shown an incomplete notification.
                            tryToBuildMatchNotification(nDataMatch);

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a drawable named cmp_ plus the id; for example, competition 42 gives cmp_42.
     */
    public static int getNotificationIconId(int competitionId) {

        String resourceName = "cmp_" + competitionId;
        return Utils.getResourceId(resourceName, "drawable");
    }

    /**
     * A null notification, as the factory returns when it has no Context, is ignored. notify runs
     * on the main looper, and the fixed id -1 means each new notification replaces the one
     * currently shown with that id.
     */
    public static void show(final Notification notification) {
        if (notification != null) {

            final NotificationManager notificationManager = (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        notificationManager.notify(-1, notification);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            });

        }
    }


    public static synchronized void tryToBuildMatchNotification(NotificationMatch nData) {
        // Runs from several callbacks. The notification is shown once, only after the data flag
        // and both icon flags are set, and the served flag blocks repeats. The method is
        // synchronized, so the check and set are atomic.
        if (nData.isNotificationReady() && nData.isIcon1Ready() && nData.isIcon2Ready() && !nData.isServed()) {

            // Fall back to the default icon when a team bitmap has already been recycled
            if (nData.getIcon1() != null && nData.getIcon1().isRecycled()) {
                Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                nData.setIcon1(bitmap);
            }

            if (nData.getIcon2() != null && nData.getIcon2().isRecycled()) {
                Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                nData.setIcon2(bitmap);
            }

            // Match data and both icons are final at this point, so the layout is filled exactly
            // once.
            Notification notification = NotificationFactory.getInstance().buildMatchNotification(nData);

            boolean soundAvailable = SettingsManager.getInstance().isSoundEnabled();
            String customSoundFile = SettingsManager.getInstance().getNotificationSoundFile();

            Uri soundUri = null;
            if (soundAvailable) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            if (soundAvailable && customSoundFile != null && !customSoundFile.equals("")) {
                soundUri = Utils.getSoundResourceUri(BaseApplication.getContext(), customSoundFile);
            }

            // The sound is set on the built notification itself, from the settings as they are
            // now. On API 26 and above the channel's settings govern sound instead.
            notification.sound = soundUri;

            show(notification);

            // Marked as served after show, so any later call with the same data object returns
            // without effect.
            nData.setServed(true);

        }
    }

    /**
     * Fetches a team icon at size 64 through Fresco's image pipeline and stores it in icon slot 1
     * or 2, chosen by mainTeam. Every outcome marks that slot ready and calls
     * tryToBuildMatchNotification.
     */
    public static void setTeamIcon(final boolean mainTeam, final int teamId, final NotificationMatch nData) {

        String url = Config.getTeamIconUrl(teamId, 64);

        // DISK_CACHE as the lowest permitted level keeps the request within the memory and disk
        // caches. An icon that is not cached ends as a finished result without a bitmap, which is
        // handled as a failure.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();

        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // they can run alongside showNotification on another thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // The bitmap is only valid during this call, so a copy is kept. A finished result
                // without a bitmap is handled as a failure.
                if (dataSource.isFinished() && bitmap != null) {
                    try {
                        if (mainTeam) {
                            nData.setIcon1(bitmap.copy(bitmap.getConfig(), false));
                        } else {
                            nData.setIcon2(bitmap.copy(bitmap.getConfig(), false));
                        }
                    } catch (Exception e) {
                        // A failed copy leaves the slot null, so the layout's own image shows. The
                        // finally block still marks the slot ready.
                        e.printStackTrace();
                    } finally {
                        if (mainTeam) {
                            nData.setIcon1Ready();
                        } else {
                            nData.setIcon2Ready();
                        }

                        tryToBuildMatchNotification(nData);
                    }

                } else if (dataSource.isFinished()) {
                    onFailureImpl(dataSource);
                }
                if (dataSource != null) {
                    // Closing the data source lets Fresco free or reuse its bitmap; the copy kept
                    // above stays valid.
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // The default icon stands in for a failed fetch, so the match notification still
                // appears.
                Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.team_icon_default);
                if (mainTeam) {
                    nData.setIcon1(bitmap);
                    nData.setIcon1Ready();
                } else {
                    nData.setIcon2(bitmap);
                    nData.setIcon2Ready();
                }

                tryToBuildMatchNotification(nData);

                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

}
