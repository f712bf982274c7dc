/*
 * Startup screen that turns deep-link query parameters into extras on an intent for MainActivity,
 * then opens that activity. When the stored use count is below 1, it first copies old values from
 * the "settings" SharedPreferences into SettingsManager. These values are the sound, the general
 * switches, the push groups, the favorites and the old token. It then reloads competitions through
 * DataManager and launches MainActivity. In every other case it launches MainActivity at once. The
 * shared baseIntent field carries the extras from init to launchMainActivity on both paths.
 */
package com.belderex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LaunchActivity extends AppCompatActivity {
    private static String TAG = "LaunchActivity";

    /**
     * This is built in init before either launch path runs, and launchMainActivity starts it, so
     * init must run first.
     */
    Intent baseIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        init();
    }

    private void init(){
        Intent intent = getIntent();
        Uri uri = intent.getData();
        baseIntent = new Intent(getApplicationContext(), MainActivity.class);
        baseIntent.addFlags(268517376);
        if (uri != null) {
            if (uri.getQueryParameterNames() != null) {
                // Only keys that appear in the query are copied over. For example,
                // ?competition_id=12 becomes the int extra competitionId = 12.
                if (uri.getQueryParameterNames().contains("competition_id")) {
                    String competitionIdNumber = uri.getQueryParameter("competition_id");
                    // An empty or non-numeric competition_id is skipped, so MainActivity still
                    // opens.
                    try {
                        int competition_id = Integer.valueOf(competitionIdNumber);
                        baseIntent.putExtra("competitionId", competition_id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                if (uri.getQueryParameterNames().contains("match_id")) {
                    String matchIdNumber = uri.getQueryParameter("match_id");
                    try {
                        int matchId = Integer.valueOf(matchIdNumber);
                        baseIntent.putExtra("matchId", matchId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // show_table, show_news, recommendations and homescreen_settings are presence
                // flags and their values are ignored, so ?show_news=0 still puts showNews = true.
                if (uri.getQueryParameterNames().contains("show_table")) {
                    baseIntent.putExtra("showTable", true);
                }
                if (uri.getQueryParameterNames().contains("show_news")) {
                    baseIntent.putExtra("showNews", true);
                }
                if (uri.getQueryParameterNames().contains("recommendations")) {
                    baseIntent.putExtra("recommendations", true);
                }
                if (uri.getQueryParameterNames().contains("homescreen_settings")) {
                    baseIntent.putExtra("homescreenSettings", true);
                }
                if (uri.getQueryParameterNames().contains("push_settings")) {
                    String pushNumber = uri.getQueryParameter("push_settings");
                    // A push_settings value that is not numeric is skipped, like the ids above.
                    try {
                        baseIntent.putExtra("settingsId", Integer.valueOf(pushNumber));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The deep-link extras are already on baseIntent here, so both paths pass them to
        // MainActivity.
        if (isFirstStart()) {
            performFirstStart();

            Log.d(TAG, "is the first start");
        }else{
            launchMainActivity();

            Log.d(TAG, "is not the first start");
        }
    }

    /**
     * Any use count below 1, including zero or a negative value, counts as a first start.
     */
    private boolean isFirstStart(){

        int useCount = Utils.getUseCount(BaseApplication.getContext());
        Log.d(TAG, "use count:  " + useCount);

        if (useCount < 1) {
            return true;
        }
        return false;
    }

    /**
     * The migration runs synchronously first. The competition reload then opens MainActivity on
     * both success and error, so a failed load never blocks startup.
     */
    private void performFirstStart(){
        mergeSettingsFromTA3();

        LoadingCompletionHandler handler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> items, boolean isChache, Bundle extras) {

                launchMainActivity();
            }

            @Override
            public void onError() {

                launchMainActivity();
            }
        };

        DataManager.getInstance().reloadCompetitions(handler);
    }

    /**
     * finish() closes this screen, so going back from MainActivity does not return here.
     */
    private void launchMainActivity(){
        startActivity(baseIntent);
        finish();
    }

    /**
     * Each step has its own try block, so one failure (for example a non-numeric favorites entry)
     * does not skip the steps after it.
     */
    private void mergeSettingsFromTA3(){
        Log.d(TAG, "start merging from TA3");

        try{
            setOldToken();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            mergeFavorites();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            mergeGeneralSettings();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            mergeSoundSettings();
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            mergeNotificationSettings();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void setOldToken(){
        // A missing token is passed on as an empty string.
        String token = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("notificationDeviceToken", "");
        Utils.setOldTA3Token(token);
    }

    private void mergeSoundSettings(){
        // The sound is stored as an int under the key "0". Values 1 to 8 map to settings_sound_N
        // and sound_N. Any other value, including a missing key read as 0, keeps
        // settings_sound_default with a null title.
        int soundInt = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("0", 0);
        String sound = "settings_sound_default";
        String soundTitle = null; // null = default
        switch (soundInt){
            case 1:
                sound = "settings_sound_1";
                soundTitle = "sound_1";
                break;
            case 2:
                sound = "settings_sound_2";
                soundTitle = "sound_2";
                break;
            case 3:
                sound = "settings_sound_3";
                soundTitle = "sound_3";
                break;
            case 4:
                sound = "settings_sound_4";
                soundTitle = "sound_4";
                break;
            case 5:
                sound = "settings_sound_5";
                soundTitle = "sound_5";
                break;
            case 6:
                sound = "settings_sound_6";
                soundTitle = "sound_6";
                break;
            case 7:
                sound = "settings_sound_7";
                soundTitle = "sound_7";
                break;
            case 8:
                sound = "settings_sound_8";
                soundTitle = "sound_8";
                break;
        }
        SettingsManager.getInstance().setNotificationSound(sound, soundTitle);
    }

    /**
     * Groups 0 to 9 each read their own pushSelection_pushGroupN string; a group with nothing
     * stored is left as it was in SettingsManager.
     */
    private void mergeNotificationSettings(){
        mergePushgroupSettings(0, "pushGroup0");
        mergePushgroupSettings(1, "pushGroup1");
        mergePushgroupSettings(2, "pushGroup2");
        mergePushgroupSettings(3, "pushGroup3");
        mergePushgroupSettings(4, "pushGroup4");
        mergePushgroupSettings(5, "pushGroup5");
        mergePushgroupSettings(6, "pushGroup6");
        mergePushgroupSettings(7, "pushGroup7");
        mergePushgroupSettings(8, "pushGroup8");
        mergePushgroupSettings(9, "pushGroup9");
    }

    /**
     * Always passes exactly 64 integers. Stored entries fill the front, short lists are padded
     * with 0, and entries past 64 are dropped. For example, "1,0,1" gives 1, 0, 1 followed by 61
     * zeros. A non-numeric entry throws, is caught below, and skips only this group.
     */
    private void mergePushgroupSettings(int group, String pushGroup64bitInTAB2){
        try {
            SharedPreferences settingsPrefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            String storedSelection = settingsPrefs.getString("pushSelection_" + pushGroup64bitInTAB2, null);
            Log.d(TAG, pushGroup64bitInTAB2 + " =  " + storedSelection);
            if(storedSelection != null){
                List<Integer> items = new ArrayList<>();
                String[] array = storedSelection.split(",");
                for(int i = 0; i < 64; i++){
                    if(i < array.length){
                        items.add(Integer.parseInt(array[i]));
                    }else{
                        items.add(0);
                    }
                }
                SettingsManager.getInstance().setSettingsForPushgroup(group, items);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void mergeGeneralSettings(){
        SharedPreferences settingsPrefs = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Missing keys default to true, so absent old values leave push, sound and vibration
        // enabled.
        boolean pushEnabled = settingsPrefs.getBoolean("pushEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_NOTIFICATION_ENABLED", pushEnabled);
        boolean soundEnabled = settingsPrefs.getBoolean("soundEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_SOUND_ENABLED", soundEnabled);
        boolean vibrationEnabled = settingsPrefs.getBoolean("vibrationEnabled", true);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_VIBRATION_ENABLED", vibrationEnabled);

        // The popup setting is stored as an int. Only 1 enables it, and a missing key defaults to
        // 1, which means enabled.
        int priority = settingsPrefs.getInt("popupEnabled",1);
        boolean popupEnabled = true;
        if(priority == 1) {
            popupEnabled = true;
        }else{
            popupEnabled = false;
        }
        Log.d(TAG, "merged priority int =  " + priority);
        SettingsManager.getInstance().setPrefBoolean("PREF_ITEM_POPUP_NOTIFICATION", popupEnabled);

        Log.d(TAG, "merged general settings from TA3; pushEnabled="+pushEnabled+" ; soundEnabled="+soundEnabled+" ; vibrationEnabled="+vibrationEnabled+" ; popupEnabled="+popupEnabled);
    }



    /**
     * Keeps the order of the stored tiles and drops any tile id that has no entry in the table
     * below.
     */
    private void mergeFavorites(){
        // convert the stored tile ids into competition ids

        HashMap<Integer, Integer> mergeTileToCompetitionMap = new HashMap<>();
        mergeTileToCompetitionMap.put(0, 35);
        mergeTileToCompetitionMap.put(1, 44);
        mergeTileToCompetitionMap.put(2, 491);
        mergeTileToCompetitionMap.put(3, 9);
        mergeTileToCompetitionMap.put(4, 1);
        mergeTileToCompetitionMap.put(5, 2);
        mergeTileToCompetitionMap.put(6, 0);
        mergeTileToCompetitionMap.put(10, 17);
        mergeTileToCompetitionMap.put(11, 8);
        mergeTileToCompetitionMap.put(12, 54);
        mergeTileToCompetitionMap.put(13, 23);
        mergeTileToCompetitionMap.put(14, 53);
        mergeTileToCompetitionMap.put(15, 34);
        mergeTileToCompetitionMap.put(16, 182);
        mergeTileToCompetitionMap.put(17, 238);
        mergeTileToCompetitionMap.put(18, 239);
        mergeTileToCompetitionMap.put(19, 45);
        mergeTileToCompetitionMap.put(20, 135);
        mergeTileToCompetitionMap.put(21, 215);
        mergeTileToCompetitionMap.put(22, 216);
        mergeTileToCompetitionMap.put(23, 52);
        mergeTileToCompetitionMap.put(24, 98);
        mergeTileToCompetitionMap.put(25, 37);
        mergeTileToCompetitionMap.put(26, 131);
        mergeTileToCompetitionMap.put(28, 19);
        mergeTileToCompetitionMap.put(29, 4);
        mergeTileToCompetitionMap.put(30, 445);
        mergeTileToCompetitionMap.put(31, 399);

        String homeMenuOrder = BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("homeMenuOrder", "");
        Log.d(TAG, "mergeFavorites from: " + homeMenuOrder);
        List<Integer> favorites = new ArrayList<>();
        if(!homeMenuOrder.equals("")){
            // For example, homeMenuOrder "4,7,0" works as follows: tile 4 gives 1, tile 7 has no
            // entry and is skipped, and tile 0 gives 35, so favorites = [1, 35]. A non-numeric
            // entry throws out of this method before anything is saved.
            String[] ids = homeMenuOrder.split(",");
            for (String id : ids) {
                int tileId = Integer.parseInt(id);
                if(mergeTileToCompetitionMap.containsKey(tileId)) {
                    favorites.add(mergeTileToCompetitionMap.get(tileId));
                }
            }
        }
        // Favorites are written only if at least one tile matched, so an empty or fully unmatched
        // order leaves the current favorites untouched.
        if(favorites.size() > 0) {
            Log.d(TAG, "mergeFavorites to: " + favorites.toString());
            SettingsManager.getInstance().setPrefFavoriteCompetitions(favorites);
        }
    }
}
