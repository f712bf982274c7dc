/*
 * Static helpers around one private SharedPreferences file (use counts, rating and ad timestamps,
 * user id and tokens), plus resource lookup by name, date formatting, opening external links and
 * device checks. Helpers without a Context parameter that need one take it from
 * BaseApplication.getContext, so they depend on BaseApplication.onCreate having run. Preference
 * writes use commit, which writes synchronously and blocks the calling thread until the write is
 * done.
 */
package com.belderex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.Pushgroup;
import com.belderex.utils.manager.DataManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers. All timestamps are UTC seconds unless a member says otherwise.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Keys in the preference file; renaming one makes existing installs lose the value stored
     * under the old key.
     */
    private static final String PREFS_KEY_NOTIFICATION_DEVICE_TOKEN = "notificationDeviceToken";
    private static final String PREFS_KEY_OLD_TA3_TOKEN = "oldTA3Token";
    private static final String PREFS_KEY_HIDE_ADS_UNTIL = "hideAdsUntil";

    // No address for these is held anywhere else; same placeholder account as Config.FACEBOOK_WEB.
    private static final String INSTAGRAM_URL = "https://www.instagram.com/exampleapp";
    private static final String TWITTER_URL = "https://twitter.com/exampleapp";

    /**
     * Every preference helper goes through this, so they all share the single file named by
     * Config.PREF_FILE.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE);
    }

    //--------------------------
    // time

    public static long getUtcTimestamp(Context context) {
        // Integer division drops the milliseconds, e.g. 12345999 ms becomes 12345 s.
        return System.currentTimeMillis() / 1000;
    }

    /** Whole days from a time in seconds until now. */
    public static int getDaysSinceTime(long timestamp) {
        // Truncates toward zero: a time 47 hours ago (169200 s) gives 1 day, and a time less than
        // a day in the future gives 0.
        return (int) ((System.currentTimeMillis() / 1000 - timestamp) / (60 * 60 * 24));
    }

    /** Stores the value as given (callers use seconds or milliseconds per key). */
    public static void setLastActionTime(String key, long value, Context context) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static long getLastActionTime(String key, Context context) {
        // Returns 0 when the key was never written, which callers can treat as "never".
        return getPrefs(context).getLong(key, 0);
    }

    //--------------------------
    // usage, rating, ads

    public static int getUseCount(Context context) {
        return getPrefs(context).getInt(Config.PREFS_KEY_USE_COUNT, 0);
    }

    public static void increaseUseCount(Context context) {
        // Starts from the default of 0 on a fresh install, so the first call stores 1.
        getPrefs(context).edit().putInt(Config.PREFS_KEY_USE_COUNT, getUseCount(context) + 1).commit();
    }

    /** Time of the first call, recorded once. */
    public static long getUserHasAppSince(Context context) {
        SharedPreferences prefs = getPrefs(context);
        long since = prefs.getLong(Config.PREFS_KEY_USER_HAS_APP_SINCE, 0);
        if (since == 0) {
            since = getUtcTimestamp(context);
            prefs.edit().putLong(Config.PREFS_KEY_USER_HAS_APP_SINCE, since).commit();
        }
        return since;
    }

    public static boolean getUserHasRatedApp(Context context) {
        return getPrefs(context).getBoolean(Config.PREFS_KEY_USER_HAS_RATED_APP, false);
    }

    public static void userHasRatedApp(Context context) {
        getPrefs(context).edit().putBoolean(Config.PREFS_KEY_USER_HAS_RATED_APP, true).commit();
    }

    public static long getLastRatePopupShowed(Context context) {
        return getPrefs(context).getLong(Config.PREFS_KEY_LAST_RATE_POPUP_SHOWED, 0);
    }

    public static void setLastRatePopUpedShowed(Context context, long timestamp) {
        getPrefs(context).edit().putLong(Config.PREFS_KEY_LAST_RATE_POPUP_SHOWED, timestamp).commit();
    }

    public static long getHideAdsUntil() {
        // Returned in whatever unit setHideAdsUntil was given; 0 means no ad-free period has been
        // stored.
        return getPrefs(BaseApplication.getContext()).getLong(PREFS_KEY_HIDE_ADS_UNTIL, 0);
    }

    public static void setHideAdsUntil(long timestamp) {
        getPrefs(BaseApplication.getContext()).edit().putLong(PREFS_KEY_HIDE_ADS_UNTIL, timestamp).commit();
    }

    //--------------------------
    // user, tokens, locale

    public static String getUniqueUserId() {
        SharedPreferences prefs = getPrefs(BaseApplication.getContext());
        String userId = prefs.getString(Config.PREFS_KEY_UNIQUE_USER_ID, "");
        // An empty string means no id has been made yet. A random UUID is then created and stored
        // once, so the id stays the same until the app data is cleared.
        if (userId.equals("")) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(Config.PREFS_KEY_UNIQUE_USER_ID, userId).commit();
        }
        return userId;
    }

    public static String getNotificationDeviceToken(Context context) {
        // Returns an empty string, not null, when no token has been stored.
        return getPrefs(context).getString(PREFS_KEY_NOTIFICATION_DEVICE_TOKEN, "");
    }

    public static void setNotificationDeviceToken(Context context, String token) {
        getPrefs(context).edit().putString(PREFS_KEY_NOTIFICATION_DEVICE_TOKEN, token).commit();
    }

    public static String getOldTA3Token() {
        return getPrefs(BaseApplication.getContext()).getString(PREFS_KEY_OLD_TA3_TOKEN, "");
    }

    public static void setOldTA3Token(String token) {
        getPrefs(BaseApplication.getContext()).edit().putString(PREFS_KEY_OLD_TA3_TOKEN, token).commit();
    }

    public static String getLanguage() {
        // The lower-case ISO language code of the current default locale, e.g. "de".
        return Locale.getDefault().getLanguage();
    }

    public static String getLastSyncLanguage() {
        return getPrefs(BaseApplication.getContext()).getString(Config.PREFS_KEY_LAST_SYNC_LNG, "");
    }

    public static void setLastSyncLanguage() {
        // Saves the current language, so a later comparison with getLanguage can show that the
        // locale changed since the last sync.
        getPrefs(BaseApplication.getContext()).edit().putString(Config.PREFS_KEY_LAST_SYNC_LNG, getLanguage()).commit();
    }

    public static String getCountry() {
        // Upper-cased with the English locale so that locale-specific casing rules, such as
        // Turkish dotted and dotless i, do not change the code.
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    /** True when no push group is the default for the user's country. */
    public static boolean isUserFromForeignCountry() {
        // Null while the push groups are not loaded, and in that case the user counts as foreign.
        List<Pushgroup> pushgroups = DataManager.getInstance().getAllPushgroups();
        if (pushgroups != null) {
            for (Pushgroup pushgroup : pushgroups) {
                // Each group's country list is compared with the upper-case code from getCountry;
                // e.g. a device in "DE" matches a group that lists "DE", and the method returns
                // false.
                if (pushgroup.getDefaultFor() != null && Arrays.asList(pushgroup.getDefaultFor()).contains(getCountry())) {
                    return false;
                }
            }
        }
        return true;
    }

    //--------------------------
    // resources by name

    /** 0 when there is no such resource. */
    public static int getResourceId(String name, String type) {
        Context context = BaseApplication.getContext();
        // getIdentifier looks the name up at run time in this app's package; this is slower than
        // using R constants but allows names that come from data.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableRessourceID(String name) {
        return getResourceId(name, "drawable");
    }

    /** The string named so, or the name itself when there is none. */
    public static String getStringFromResourceName(String name) {
        int id = getResourceId(name, "string");
        return id != 0 ? BaseApplication.getContext().getString(id) : name;
    }

    public static Uri getSoundResourceUri(Context context, String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Strips the extension: "goal.mp3" becomes "goal". A name whose only dot is at index 0,
        // such as ".mp3", is kept whole because dot > 0 fails.
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        // The default sound ("null" in res/raw/sounds) has no raw file: the system tone plays.
        if (context.getResources().getIdentifier(name, "raw", context.getPackageName()) == 0) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        // An android.resource URI that names the raw resource by type and name, a form that
        // MediaPlayer and notification sounds accept.
        return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name);
    }

    //--------------------------
    // screen

    public static float dpToPx(int dp) {
        // Density is 1 on a baseline screen, so 16 dp gives 16 px there and 32 px at density 2.
        return dp * BaseApplication.getContext().getResources().getDisplayMetrics().density;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** In pixels. */
    public static int getDisplaysSmallerMetric(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Independent of orientation: a 1080x1920 screen gives 1080 in portrait and in landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** In pixels. */
    public static int getDisplaysLargerMetric(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    //--------------------------
    // dates (timestamps in seconds, shown in the device's time zone)

    public static String timestampToDate(long timestamp, boolean withTime) {
        DateFormat format = withTime
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Seconds are multiplied by 1000 because Date takes milliseconds; the pattern follows the
        // device locale and time zone.
        return format.format(new Date(timestamp * 1000));
    }

    /** "dd.MM.yyyy HH:mm"; without its last six characters it is the date alone. */
    public static String getDate(long timestamp) {
        // A new SimpleDateFormat is created on each call because that class cannot be shared
        // between threads.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /** Relative to now, e.g. "5 minutes ago". */
    public static String formatNewsDate(long timestamp) {
        // The span is measured against the current clock, and the minute is the smallest unit
        // shown.
        return DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Start "dd.MM. - " and end "dd.MM.yyyy", so both joined read "12.05. - 19.05.2018"; "" for no time. */
    public static String formatRoundDate(long timestamp, boolean isStart) {
        // Zero and negative values mean that no time is known, as for rounds whose schedule fields
        // stay 0, so an empty string is returned.
        if (timestamp <= 0) {
            return "";
        }
        String pattern = isStart ? "dd.MM." : "dd.MM.yyyy";
        String date = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp * 1000));
        return isStart ? date + " - " : date;
    }

    //--------------------------
    // links

    private static void startActivity(Context context, Intent intent) {
        // Needed because callers may pass the application context, and an activity can be started
        // from that context only as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing handler is only logged, so a link to an app that is not installed does not
        // crash the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + intent.getData());
        }
    }

    public static void openExternalUrl(String url) {
        startActivity(BaseApplication.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Play Store app, or the Play web page when no app handles market links. */
    public static void goToAppStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // resolveActivity returns null when no installed app handles market links, for example on
        // a device without the store app.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        startActivity(context, intent);
    }

    public static void goToInstagramPage(Context context) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_URL)));
    }

    public static void goToTwitterPage(Context context) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_URL)));
    }

    /** Intent for the Facebook app's page; throws ActivityNotFoundException when no app takes it. */
    public static Intent getOpenFacebookIntent(Context context) {
        // The fb scheme resolves only when an app registered for it is installed. Unlike the other
        // link helpers, this one throws instead of logging, so callers need their own fallback.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Config.FACEBOOK_PROFILE));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("no facebook app");
        }
        return intent;
    }

    //--------------------------
    // device

    public static String getVersionName(Context context) {
        try {
            // Reads this app's own package; the catch turns the checked exception into an empty
            // string for callers.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // GET_ACTIVITIES only adds detail to the result; what matters is whether the lookup
            // throws NameNotFoundException. On newer Android versions, package visibility rules
            // can hide installed apps from this lookup unless they are declared.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A paired watch needs the Wear OS companion app on the phone. */
    public static boolean hasWatch() {
        return isAppInstalled(BaseApplication.getContext(), "com.google.android.wearable.app");
    }

    public static boolean isEmuiDevice() {
        // The manufacturer is checked first. Other devices are tested through a system property
        // read by reflection, because SystemProperties is hidden from the public SDK.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            Object emui = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.build.version.emui");
            // An empty value means the property is not set; any non-empty value counts as a match.
            return emui != null && !emui.toString().equals("");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
