/*
 * Holds the app's shared constants: preference file names and keys, request identifiers,
 * remote-config parameter names, local numeric settings, base and derived URLs, integer card types
 * and a vibration pattern. Three static helpers build on them: getDeviceType maps a compiled-in
 * flavor string to a number, getAdjustToken picks a token from that number, and getTeamIconUrl
 * builds image addresses from BASE_URL_IMAGES. Several values are public static but not final, so
 * other code can change them at runtime.
 */
package com.belderex;

public class Config {

    public static final String PREF_FILE = "ta4PrefFile";
    public static final String PREF_FILE_NOTIFICATIONS = "ta4PrefFileNotifications";


    /**
     * Key strings only; this class stores no values under them.
     */
    public static final String PREFS_KEY_USE_COUNT = "useCount";
    public static final String PREFS_KEY_LAST_RATE_POPUP_SHOWED = "lastRatePopupShowed";
    public static final String PREFS_KEY_USER_IS_LOYAL = "userIsLoyal";
    public static final String PREFS_KEY_USER_HAS_RATED_APP = "userHasRatedApp";
    public static final String PREFS_KEY_USER_HAS_APP_SINCE = "userHasAppSince";
    public static final String PREFS_KEY_LAST_SYNC_LNG = "lastSyncLng";
    public static final String PREFS_KEY_LAST_USER_SYNC = "lastUserSync";
    public static final String PREFS_KEY_LAST_COMPETITIONS_SYNC = "lastHomeSync";
    public static final String PREFS_KEY_UNIQUE_USER_ID = "uniqueUserId";
    public static final String PREFS_KEY_NTP_TIME_DIFF = "ntpTimeDiff";
    public static final String PREFS_KEY_LAST_ICON_SYNC = "lastIconSync";

    public static final String PREFS_KEY_NOTIFICATION_LAST_PUSH = "lastNotication";

    /**
     * Request identifiers are plain strings with no link to the URLs below inside this class.
     */
    public static final String REQUEST_COMPETITIONS = "requestCompetitions";
    public static final String REQUEST_DETAILS = "requestDetails";
    public static final String REQUEST_ICONS = "requestIcons";
    public static final String REQUEST_NEWS = "requestNews";
    public static final String REQUEST_MATCHES = "requestMatches";
    public static final String REQUEST_TABLES = "requestTables";
    public static final String REQUEST_SCORERS = "requestScorers";
    public static final String REQUEST_FAQ = "requestFAQ";
    public static final String REQUEST_SUPPORT = "requestSupport";
    public static final String REQUEST_RECOMMENDATIONS = "requestRecommendations";
    public static final String REQUEST_PUSHGROUP = "requestPushgroup";
    public static final String REQUEST_SETTINGS = "requestSettings";

    public static final String FACEBOOK_PROFILE = "YOUR_FACEBOOK_PROFILE_ID";
    public static final String FACEBOOK_WEB = "http://www.facebook.com/exampleapp";


    /**
     * Not final, so code elsewhere can switch this at runtime for every reader of the field.
     */
    public static boolean ADS_ENABLED = true;
    public static String BASE_URL_DATA = "https://api-data.example/wo/data";
    public static String BASE_URL_USER = "https://api-user.example/wo/users";
    public static String BASE_URL_IMAGES = "https://api-images.example/wo/images";
    /**
     * Built once when the class is initialised; reassigning BASE_URL_USER or BASE_URL_DATA
     * afterwards does not change these derived URLs.
     */
    public static String URL_SETTINGS = Config.BASE_URL_USER + "/settings";
    public static String URL_SUPPORT = Config.BASE_URL_USER + "/support";
    public static String URL_COMPETITIONS = Config.BASE_URL_DATA + "/competitions";

    public static String URL_ADFREE_IMG_DE = "http://house-images.example/house/werbefrei.png";
    public static String URL_ADFREE_IMG_EN = "http://house-images.example/house/adfree.png";
    /**
     * Only parameter names; this class holds no value for them.
     */
    public static final String REMOTE_CONFIG_HOURS_COMP_SYNC = "hours_between_competition_sync";
    public static final String REMOTE_CONFIG_HOURS_USER_SYNC = "hours_between_user_sync";

    public static final String REMOTE_CONFIG_DAYS_POPUP_USE = "rate_popup_use_days";
    public static final String REMOTE_CONFIG_COUNT_POPUP_USE = "rate_popup_use_count";
    public static final String REMOTE_CONFIG_DAYS_POPUP_LATER = "rate_popup_later_days";
    public static final String REMOTE_CONFIG_SECONDS_ODDS_REFRESH = "odds_refresh_after_seconds";

    public static final String REMOTE_CONFIG_LOYAL_USER = "loyal_user_after_days";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_FULLSCREEN = "days_wo_ads_fullscreen";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_BANNER = "days_wo_ads_banner";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_NATIVE = "days_wo_ads_native";
    public static final String REMOTE_CONFIG_DAYS_WO_ADS_ODDS = "days_wo_ads_odds";

    public static final String REMOTE_CONFIG_SOCIAL_FACEBOOK_URL = "social_facebook_url";
    public static final String REMOTE_CONFIG_SOCIAL_FACEBOOK_PROFILE = "social_facebook_profile";
    public static final String REMOTE_CONFIG_SOCIAL_TWITTER_URL = "social_twitter_url";
    public static final String REMOTE_CONFIG_SOCIAL_INSTAGRAM_URL = "social_instagram_url";

    public static final String REMOTE_CONFIG_NATIVE_STACK_SIZE = "ads_native_stack_size";

    public static String IAB_PACKAGE = "com.belderex";

    /**
     * Mutable, unlike the final sync and refresh intervals below, so callers can overwrite them at
     * runtime.
     */
    public static int SHOW_RATE_POPUP_AFTER_DAYS = 10;
    public static int SHOW_RATE_POPUP_AFTER_USES = 3;
    public static int SHOW_RATE_POPUP_LATER_DAYS = 3;

    public static final int HOURS_BETWEEN_USER_SYNC = 24;
    public static final int HOURS_BETWEEN_COMPETITIONS_SYNC = 6;

    public static final int SECONDS_BETWEEN_ODDS_REFRESH = 30;

    /**
     * View-type ints; CARD_FAVORITES shares 0 with CARD_INVISIBLE, so a comparison on these values
     * cannot tell the two apart.
     */
    public static int CARD_INVISIBLE = 0;
    public static int CARD_MATCHES = 1;
    public static int CARD_TABLE = 2;
    public static int CARD_ARTICLE = 3;
    public static int CARD_MATCH = 4;
    public static int CARD_DETAILS = 5;
    public static int CARD_ODDS = 6;
    public static int CARD_AD_BANNER = 7;
    public static int CARD_AD_LARGE = 8;
    public static int CARD_NEWS = 9;
    public static int CARD_RECOMMENDATION = 10;
    public static int CARD_FAVORITES = 0;
    public static int CARD_SCORERS = 11;


    public static int CARD_FAQ = 12;
    public static int CARD_FAQ_SUPPORT = 13;
    public static int CARD_NEWS_SMALL = 14;


    public static boolean ADJUST_DEBUG = false;

    // The build flavor is fixed at compile time
    public static int getDeviceType() {
        // The switch subject is a fixed literal, so the first case always matches and the method
        // returns 1; changing the literal to the pro string yields 3, and any other string yields
        // -1.
        switch ("google_play_") {
            case "google_play_":
                return 1;

            case "google_play_pro_":
                return 3;

            default:
                return -1;
        }
    }

    public static String getTeamIconUrl(int teamUid, int size) {
        // Only 256 selects the large image; any other size falls back to 64, e.g. team 42 at size
        // 128 gives BASE_URL_IMAGES + "/teams/42/64".
        if (size == 256) {
            return Config.BASE_URL_IMAGES+"/teams/"+teamUid+"/256";
        } else {
            return Config.BASE_URL_IMAGES+"/teams/"+teamUid+"/64";
        }
    }

    public static String getAdjustToken() {
        String token = "";
        // Only device type 1 sets a token and other types keep the initial value; with
        // getDeviceType returning 1 as written, that branch is taken.
        switch (getDeviceType()) {
            case 1:
                token = "YOUR_ADJUST_APP_TOKEN";
                break;
        }
        return token;
    }

    /**
     * In Android's vibrate pattern format, entries alternate wait and vibrate durations in
     * milliseconds, so this waits 0 ms and vibrates for 500 ms.
     */
    public static final long[] VIBRATE_PATTERN = new long[] {0,500};
}
