/*
 * Keeps the app's preferences in one private SharedPreferences file and builds the settings menu
 * and server payloads from them. init reads the settings menu from a raw JSON resource and keeps
 * only the items allowed for the device's API level and language. It also loads the favourite
 * competitions, which fall back to DataManager's home and euro competition ids when none are
 * saved. Favourites are stored as a comma-separated id string, and team choices per pushgroup as
 * one digit per team. buildUserData and buildSettingsJson turn device data and these preferences
 * into the JSON that syncUserData and sendBugReport post through NetworkingManager.
 */
package com.belderex.utils.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.data.Competition;
import com.belderex.data.NotificationSound;
import com.belderex.data.Pushgroup;
import com.belderex.data.SettingsGroup;
import com.belderex.data.SettingsItem;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.NetworkingManager;

import eu.toralarm.toralarm_women.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager{

    // Constants:
    public final static String PREF_ITEM_NOTIFICATION_ENABLED = "PREF_ITEM_NOTIFICATION_ENABLED";
    public final static String PREF_ITEM_NOTIFICATION_NEWS_ENABLED = "PREF_ITEM_NOTIFICATION_NEWS_ENABLED";
    public final static String PREF_ITEM_VIBRATION_ENABLED = "PREF_ITEM_VIBRATION_ENABLED";
    public final static String PREF_ITEM_SOUND_ENABLED = "PREF_ITEM_SOUND_ENABLED";
    public final static String PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED = "PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED";
    public final static String PREF_ITEM_POPUP_NOTIFICATION = "PREF_ITEM_POPUP_NOTIFICATION";
    public final static String PREF_ITEM_SELECTED_SOUND_FILE = "PREF_ITEM_SELECTED_SOUND_FILE";
    public final static String PREF_ITEM_SELECTED_SOUND_KEY = "PREF_ITEM_SELECTED_SOUND_KEY";
    public final static String PREF_ITEM_FAVORITE_COMPETITIONS = "PREF_ITEM_FAVORITE_COMPETITIONS";
    /**
     * This is only a prefix: the pushgroup id is appended to it, so pushgroup 7 is stored under
     * PREF_ITEM_ACTIVE_TEAMS_7.
     */
    public final static String PREF_ITEM_ACTIVE_TEAMS = "PREF_ITEM_ACTIVE_TEAMS_"; // append pushgroup-id for key

    private static SettingsManager manager = null;

    private SharedPreferences prefs;
    private boolean isInitialized = false;

    /**
     * Null until initFavoriteCompetitions runs, so the favourite methods below need init first;
     * setPrefFavoriteCompetitions later copies new ids into this same list object.
     */
    private List<Integer> favoriteCompetitions = null;


    private List<SettingsGroup> settingsMainMenu = new ArrayList<>(); // Liste aller Einträge im Haupt-Menu (Settings, ForMoreInfos, etc.)

    public static SettingsManager getInstance() {
        if (manager == null) {
            manager = new SettingsManager();
        }

        return manager;
    }

    /**
     * The context parameter is not used; resources come from BaseApplication's context. A second
     * call only logs.
     */
    public void init(Context context) {
        // initialisierung:
        if (isInitialized) {
            Log.e("SettingsManager", "SettingsManager already initialized");
        } else {

            initSettings();
            // When nothing is saved, this reads DataManager's home and euro competitions, so those
            // lists must already be loaded or the stored defaults come out empty.
            initFavoriteCompetitions();

            isInitialized = true;
        }
    }

    private void initSettings() {
        String jsonString = "";

        // Json-File aus /res/raw/ holen:
        try (InputStream in_s = BaseApplication.getContext().getResources().openRawResource(R.raw.settings)) {
            // available() is taken as the length of the whole resource, and one read fills the
            // buffer; the bytes are decoded with the platform default charset.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            jsonString = new String(b);
        } catch (Exception e) {
            // A read failure is only logged; jsonString keeps its initial value.
            Log.e("SettingsManager","SettingsManager failed to read json from raw");
        }

        try {
            // json-parsen:
            JSONArray json = new JSONArray(jsonString);

            // Liste mit Items initialisieren:
            List<SettingsGroup> settingsGroups = new ArrayList<>();

            // all Groups durchlaufen:
            for(int i = 0; i < json.length(); i++){
                JSONObject group = json.optJSONObject(i);

                // initialisieren:
                List<SettingsItem> groupitems = new ArrayList<>();
                String groupKey = group.optString("settings_group");

                JSONArray itemsJson = group.optJSONArray("items");
                for(int j = 0; j < itemsJson.length(); j++){
                    JSONObject itemJson = itemsJson.optJSONObject(j);
                    String key = itemJson.optString("key");
                    String icon = itemJson.optString("icon");
                    boolean isSwitch = itemJson.optBoolean("is_switch");

                    // get min-api-level and max-api-level (0 = no limit):
                    int minApi = itemJson.optInt("min_api");
                    // 0 means no upper limit; min_api also defaults to 0, which every device
                    // passes.
                    int maxApi = itemJson.optInt("max_api", 0);

                    // default-value for switches:
                    boolean defaultValue = itemJson.optBoolean("default_value", false);

                    // is language-specific? (only for some menu-items like "request setup")
                    JSONArray requiredLanguage = itemJson.optJSONArray("required_language");

                    // get name of the subnavigation-target...
                    String fragmentName = itemJson.optString("fragment");

                    SettingsItem settingsItem = new SettingsItem(key, icon, isSwitch, fragmentName, defaultValue);

                    // Only a positive min_api is passed on to the item.
                    if(minApi > 0 ) {
                        settingsItem.setMinApi(minApi);
                    }

                    // check if some conditions are met:
                    boolean minApiOkay = false, maxApiOkay = false, languageOkay = false;

                    // check minApi on local device:
                    if (Build.VERSION.SDK_INT >= minApi) minApiOkay = true;
                        else minApiOkay = false;

                    // check if max API is reached:
                    if (Build.VERSION.SDK_INT > maxApi && maxApi != 0) maxApiOkay = false;
                        else maxApiOkay = true;

                    // check language-only-conditions if parameter aren't disabling:
                    if (requiredLanguage != null)
                    {
                        // The item is kept when the device language equals any listed code:
                        // ["de","en"] keeps it for "en" and drops it for "fr".
                        languageOkay = false;

                        // check if one of the required-languages are correct:
                        for(int k = 0; k < requiredLanguage.length(); k++){
                            if(Utils.getLanguage().equals(requiredLanguage.optString(k))) {
                                languageOkay = true;
                            }
                        }
                    }
                    else
                    {
                        // is no languagespecific item (all languages will be okay)
                        languageOkay = true;
                    }

                    // remove ad-free-settings on not supported markets:
                    if (key.equals("settings_item_ad_free") && !"google_play_".equals("google_play_")) {
                        languageOkay = false;
                    }

                    // Hinzufügen...
                    if (minApiOkay && maxApiOkay && languageOkay) {
                        groupitems.add(settingsItem);
                    }
                }

                // A group is added even when every one of its items was filtered out, so it can be
                // empty.
                settingsGroups.add(new SettingsGroup(groupKey, groupitems));
            }

            // Liste überschreiben:
            settingsMainMenu = settingsGroups;

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("SettingsManager", "SettingsManager failed to parse json");
        }
    }

    //--------------------------

    public List<NotificationSound> getSounds() {
        // The resource is read and parsed again on every call; sounds parsed before a JSON error
        // are still returned.
        List<NotificationSound> sounds = new ArrayList<>();

        String jsonString = "";
        // Json-File aus /res/raw/ holen:
        try (InputStream in_s = BaseApplication.getContext().getResources().openRawResource(R.raw.sounds)) {
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            jsonString = new String(b);
        } catch (Exception e) {
            Log.e("SettingsManager","SettingsManager failed to read json from raw");
        }

        try {
            // json-parsen:
            JSONArray json = new JSONArray(jsonString);

            // alle Sounds durchlaufen:
            for(int i = 0; i < json.length(); i++) {
                JSONObject itemJson = json.getJSONObject(i);

                String key = itemJson.getString("sound_id");
                String fileName = itemJson.getString("filename");

                sounds.add(new NotificationSound(key, fileName));
            }
        }catch (JSONException e) {
            e.printStackTrace();
            Log.e("SettingsManager", "SettingsManager failed to parse json");
        }

        return sounds;
    }


    public List<SettingsGroup> getSettingsMainMenu() {
        return settingsMainMenu;
    }

    public boolean isNotificationSound(String type) {
        String selectedSound = getPrefString(PREF_ITEM_SELECTED_SOUND_KEY);
        // With no saved key, settings_sound_default counts as the selected sound.
        if ((selectedSound == null || selectedSound.equals("")) && type.equals("settings_sound_default")) return true;

        return type.equals(selectedSound);
    }

    public void setNotificationSound(String key, String sound) {
        // File and key are written in two separate commits; isNotificationSound compares against
        // the key and getNotificationSoundFile returns the file.
        setPrefString(PREF_ITEM_SELECTED_SOUND_FILE, sound);
        setPrefString(PREF_ITEM_SELECTED_SOUND_KEY, key);
    }

    public String getNotificationSoundFile() {
        return getPrefString(PREF_ITEM_SELECTED_SOUND_FILE);
    }

    //----------------------------

    public SharedPreferences getPreferences() {
        // Opened lazily and shared by all the getters and setters below.
        if (prefs == null) {
            prefs = BaseApplication.getContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public void setPrefBoolean (String key, boolean enabled) {
        // commit writes to disk synchronously on the calling thread.
        getEditor().putBoolean(key, enabled).commit();
    }

    public boolean getPrefBoolean (String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void setPrefString(String key, String string) {
        getEditor().putString(key, string).commit();
    }

    /**
     * A missing key yields "" rather than null.
     */
    public String getPrefString (String key) { return getPreferences().getString(key, ""); }

    public void setPrefInt(String key, int value) { getEditor().putInt(key, value).commit(); }

    public int getPrefInt (String key) { return getPreferences().getInt(key, 0); }

    //----------------------

    public void initFavoriteCompetitions() {
        // This list is needed when defaults are created: that path calls
        // setPrefFavoriteCompetitions, which clears and fills favoriteCompetitions, before the
        // field is reassigned to the returned list.
        favoriteCompetitions = new ArrayList<>();

        // favorite competitions initialisieren:
        favoriteCompetitions = getPrefFavoriteCompetitions();
    }

    /**
     * Collects home competitions first, then euro competitions, and saves them at once, so
     * defaults are only built while nothing is stored.
     */
    private List<Integer> getDefaultFavoriteCompetitions() {
        List<Integer> defaultList = new ArrayList<>();
        // Liga-Competitions:
        for(Competition cmp : DataManager.getInstance().getHomeCompetitions()) {
            defaultList.add(cmp.getId());
        }
        // Euro-Competitions:
        for(Competition cmp : DataManager.getInstance().getEuroCompetitions()) {
            defaultList.add(cmp.getId());
        }

        // write back default data to settings
        setPrefFavoriteCompetitions(defaultList);

        return defaultList;
    }

    public boolean isFavoriteCompetition(int competitionId) {
        boolean isFavorite = false;
        if (favoriteCompetitions.contains(competitionId)) isFavorite = true;

        return isFavorite;
    }

    public void setFavoriteCompetition(int competition, boolean status) {
        if (status) {
            if (!favoriteCompetitions.contains(competition)) {
                favoriteCompetitions.add(competition);
            }
        } else {
            if (favoriteCompetitions.contains(competition)) {
                // The cast selects remove(Object) instead of remove(int index), so the id 5 is
                // removed, not the element at position 5.
                favoriteCompetitions.remove((Object)competition);
            }
        }

        // String erzeugen...
        setPrefFavoriteCompetitions(favoriteCompetitions);
    }

    public List<Integer> getFavoriteCompeitionIds() {
        return favoriteCompetitions;
    }

    // helper for settings-loading; falls back to default ids if nothing is saved
    public List<Integer> getPrefFavoriteCompetitions() {
        List<Integer> list = new ArrayList<>();
        String str = getPrefString(PREF_ITEM_FAVORITE_COMPETITIONS);
        if (str != null && !str.equals("")) {
            String[] competitionIds = str.split(",");
            for( String id: competitionIds) {
                list.add(Integer.valueOf(id));
            }
        }
        else
        {
            // create default-ids:
            list = getDefaultFavoriteCompetitions();
        }
        return list;
    }

    public void setPrefFavoriteCompetitions(List<Integer> list) {
        // When passed the field's own list, the copy is skipped, since clearing it first would
        // also empty the source.
        if (list != favoriteCompetitions) {
            favoriteCompetitions.clear();
            favoriteCompetitions.addAll(list);
        }

        String str = "";
        for(Integer i : list) {
            str += i.toString() + ",";
        }

        // Drops the trailing comma: [3, 17] builds "3,17," and then stores "3,17". An empty list
        // stores "", which the loader treats as nothing saved and replaces with the defaults.
        if (str.length() > 0) str = str.substring(0, str.length()-1);

        getEditor().putString(PREF_ITEM_FAVORITE_COMPETITIONS, str).commit();
    }

    //--------------------------


    // returns list of team-settings (one digit per team) of given pushgroup
    public List<Integer> getSettingsForPushgroup(int pushgroupId) {
        // The stored value is one digit per team, in the pushgroup's team order.
        String prefString = getPrefString(PREF_ITEM_ACTIVE_TEAMS + pushgroupId);

        if (prefString.equals("")) {
            Pushgroup pushgroup = DataManager.getInstance().getPushGroup(pushgroupId);
            if (pushgroup != null) {
                // Users from a foreign country get the pushgroup's special settings. Other users
                // get its default settings only if their country is in its default list; otherwise
                // every team is off, since the string is all zeros.
                if (Utils.isUserFromForeignCountry()) {
                    prefString = pushgroup.getSpecialSettings();
                } else {
                    // finding current country in default countries:
                    if(Arrays.asList(pushgroup.getDefaultFor()).contains(Utils.getCountry()))
                        prefString = pushgroup.getDefaultSettings();
                    else
                        prefString = "0000000000000000000000000000000000000000000000000000000000000000";
                }
            }
        }

        List<Integer> teamIds = new ArrayList<>();
        for (char c: prefString.toCharArray()) {
            // getNumericValue turns each character into its digit, so "1021" becomes [1, 0, 2, 1].
            teamIds.add(Character.getNumericValue(c));
        }
        return teamIds;
    }

    /**
     * set settings by given pushgroup with teams
     * @param pushgroupId
     * @param teamIds
     */
    public void setSettingsForPushgroup(int pushgroupId, List<Integer> teamIds) {
        // Values are joined without separators, so each must be a single digit to read back
        // correctly: [1, 0, 2] is stored as "102".
        String settings = "";
        for (Integer id : teamIds) {
            settings += id;
        }

        getEditor().putString(PREF_ITEM_ACTIVE_TEAMS + pushgroupId, settings).commit();
    }

    // ----------------------
    public void syncUserData() {
        // Both callbacks are empty, so the sync result and any error are ignored.
        SimpleLoadingCompletionHandler simpleLoadingCompletionHandler = new SimpleLoadingCompletionHandler() {
            @Override
            public void onCompletion(String data, boolean didCachedUrlRequestSuccess) {
            }

            @Override
            public void onError() {
            }
        };

        JSONObject data = buildUserData();

        NetworkingManager.getInstance().httpRequest(NetworkingManager.METHOD_POST, Config.URL_SETTINGS, data, simpleLoadingCompletionHandler,"requestSettings");
    }

    public void sendBugReport(String email, String msg, SimpleLoadingCompletionHandler completionHandler) {

        // build-user-json ...
        JSONObject data = buildUserData();

        // add bug-specific data:
        boolean notificationEnabled = isNotificationEnabled();
        boolean soundEnabled = isSoundEnabled();
        boolean vibrationEnabled = isVibrationEnabled();
        boolean popupNotification = isPopupNotificationEnabled();

        try {
            // A bug report is the normal user-data payload plus these support fields.
            data.put("is_support", true);
            data.put("message", msg);
            data.put("email", email);
            data.put("notification_enabled", notificationEnabled);
            data.put("sound_enabled", soundEnabled);
            data.put("vibration_enabled", vibrationEnabled);
            data.put("popup_notification", popupNotification);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkingManager.getInstance().httpRequest(NetworkingManager.METHOD_POST, Config.URL_SUPPORT, data, completionHandler,"requestSupport");

    }


    public JSONObject buildUserData() {
        Context c = BaseApplication.getContext();

        // get data:
        String token = Utils.getNotificationDeviceToken(c);
        JSONObject settings = buildSettingsJson();
        int deviceType = Config.getDeviceType();
        String language = Utils.getLanguage();
        String appVersion = Utils.getVersionName(c);
        String os = Utils.getDeviceOS();
        String device = Utils.getDeviceModel();
        boolean isTablet = BaseApplication.getContext().getResources().getBoolean(R.bool.isTablet);
        boolean hasWatch = Utils.hasWatch();
        int appStarts = Utils.getUseCount(c);
        long hideAdsUntil = Utils.getHideAdsUntil();

        // When no sound has been chosen, the server receives "default".
        String sound = getPrefString(PREF_ITEM_SELECTED_SOUND_KEY);
        if (sound == null || sound.equals("")) {
            sound = "default";
        }

        String country = Utils.getCountry();
        String userId  = Utils.getUniqueUserId();
        String ta3Token = Utils.getOldTA3Token();

        // generate JSONObject:
        JSONObject data = new JSONObject();

                try {
                    data.put("token", token);
                    data.put("settings", settings);
                    data.put("type", deviceType);
                    data.put("lng", language);
                    data.put("app_version", appVersion);
                    data.put("os", os);
                    data.put("device", device);
                    data.put("is_tablet", isTablet);
                    data.put("has_watch", hasWatch);
                    data.put("app_starts", appStarts);
                    data.put("hide_ads_until", hideAdsUntil);
                    data.put("sound", sound);
                    data.put("country", country);
                    data.put("user_id", userId);
                    data.put("ta3_token", ta3Token);
                    data.put("classic_layout", isClassicLayoutEnabled());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        return data;
    }

    /**
     * Maps each pushgroup id, as a string key, to its digit list, for example {"5":[1,0,1]}; the
     * pushgroup with id -1 is left out.
     */
    public JSONObject buildSettingsJson() {
        JSONObject data = new JSONObject();

        // all pushgroups:
        for (Pushgroup pgrp : DataManager.getInstance().getAllPushgroups()) {

            Integer groupId = pgrp.getId();

            // skip the pushgroup with id -1
            if (!groupId.equals(-1)) {
                try {
                    //prepare settings-file:
                    List<Integer> settingsForPushgroup = getSettingsForPushgroup(groupId);

                    // if notifications disabled: clear options for server-side
                    if (!isNotificationEnabled()) {
                        // Each disabled group is sent as [0]; the list is the fresh one built by
                        // getSettingsForPushgroup, so the stored settings stay unchanged.
                        settingsForPushgroup.clear();
                        settingsForPushgroup.add(0);
                    }

                    data.put(groupId.toString(), new JSONArray(settingsForPushgroup));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }



    /**
     * The notification, sound, news, vibration and popup flags all default to true when unset;
     * only the classic layout defaults to false.
     */
    public boolean isNotificationEnabled() {
        return getPrefBoolean(PREF_ITEM_NOTIFICATION_ENABLED, true);
    }

    public boolean isSoundEnabled() {
        return getPrefBoolean(PREF_ITEM_SOUND_ENABLED, true);
    }

    public boolean isNotificationNewsEnabled() {
        return getPrefBoolean(PREF_ITEM_NOTIFICATION_NEWS_ENABLED, true);
    }

    public boolean isVibrationEnabled() {
        return getPrefBoolean(PREF_ITEM_VIBRATION_ENABLED, true);
    }

    public boolean isPopupNotificationEnabled() {
        return getPrefBoolean(PREF_ITEM_POPUP_NOTIFICATION, true);
    }

    public boolean isClassicLayoutEnabled() { return getPrefBoolean(PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED, false); }

}
