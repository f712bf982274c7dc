/*
 * Holds the app's competition and pushgroup lists in one shared instance and builds the request
 * URLs for competitions, matches, settings and news that it hands to NetworkingManager. The lists
 * come from a base64 JSON payload: first from the cache, then from a bundled raw resource chosen
 * by language, and later from reloadCompetitions. Each successful parse writes the payload back to
 * the cache under the same key. After parsing, pushgroups that are the default for the user's
 * country and competitions shown on home for that country move to the front, and the lookup
 * methods read these ordered lists. Until init runs, the lookups see the empty lists made by the
 * constructor.
 */
package com.belderex.utils.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.CacheHelper;
import com.belderex.utils.helper.JsonDecoderHelper;
import com.belderex.utils.helper.NetworkingManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.toralarm.toralarm_women.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
    public static String TAG = "DataManager";

    private static DataManager manager = null;
    private boolean isInitialized;

    /**
     * Both lists start empty and keep their previous contents whenever a payload cannot be
     * decoded.
     */
    private List<Pushgroup> pushgroups;
    private List<Competition> competitions;

    public DataManager()
    {
        this.competitions = new ArrayList<>();
        this.pushgroups = new ArrayList<>();
        isInitialized = false;
    }

    /**
     * Creates the shared instance lazily, without locking.
     */
    public static DataManager getInstance()
    {
        if (manager == null)
        {
            manager = new DataManager();
        }

        return manager;
    }

    /**
     * Loads the lists at most once per process; later calls only log, so fresh data has to come
     * through reloadCompetitions.
     */
    public void init()
    {
        if (this.isInitialized)
        {
            Log.e(TAG,"already initialized");
            return;
        }
        String base64Data = null;

        // 1. try to read data from cache
        base64Data = CacheHelper.retrieve(Config.URL_COMPETITIONS);

        // 2. if cache is not available - read from raw resources
        initCompetitions(base64Data);
        sortCompetitons();

        this.isInitialized = true;
    }

    /**
     * Decodes the payload into the two lists, reading the raw resource when the payload is null or
     * empty. If the competitions key decodes but the pushgroups key is missing, competitions is
     * replaced, pushgroups is not, and nothing is cached.
     */
    private void initCompetitions(String base64Data)
    {
        if (base64Data == null || base64Data.equals(""))
        {
            int rawFile;
            // German gets data_de; every other language falls back to data_en.
            switch (Utils.getLanguage())
            {
                case "de":
                    rawFile = R.raw.data_de;
                    break;
                default:
                    rawFile = R.raw.data_en;
            }

            try (InputStream in_s = BaseApplication.getContext().getResources().openRawResource(rawFile))
            {
                // available() is taken as the resource's size and filled by one read; on any
                // failure base64Data stays as passed in, and the decode below handles that.
                byte[] b = new byte[in_s.available()];
                in_s.read(b);
                base64Data = new String(b);

                Log.d(TAG,"init competitions from raw");
            }
            catch (Exception e)
            {
                Log.d(TAG,"failed to read competitions from raw");
            }
        }
        else
        {
            Log.d(TAG,"init competitions from cache");
        }

        JSONObject jsonObject = null;
        try
        {
            jsonObject = JsonDecoderHelper.base64ToJsonObject(base64Data);
        }
        catch (IOException | JSONException e)
        {
            e.printStackTrace();
        }

        // A payload that fails to decode leaves jsonObject null, so the current lists are kept.
        if (jsonObject != null)
        {
            try
            {
                // CONVERT JSON TO JAVA OBJECTS
                String jsonStrCompetitions = jsonObject.get("competitions").toString();
                Gson gsonCompetitions = new GsonBuilder().create();
                Type collectionTypeCompetition = new TypeToken<ArrayList<Competition>>() {}.getType();
                competitions = gsonCompetitions.fromJson(jsonStrCompetitions, collectionTypeCompetition);

                String jsonStrPushgroup = jsonObject.get("pushgroups").toString();
                Gson gsonPushgroups = new GsonBuilder().create();
                Type collectionTypePushgroup = new TypeToken<ArrayList<Pushgroup>>() {}.getType();
                pushgroups = gsonPushgroups.fromJson(jsonStrPushgroup, collectionTypePushgroup);

                // sort pushgroups by user country
                for (int i = 0; i < pushgroups.size(); i++)
                {
                    Pushgroup pushgroup = pushgroups.get(i);
                    if (Arrays.asList(pushgroup.getDefaultFor()).contains(Utils.getCountry()))
                    {
                        pushgroups.remove(i);
                        pushgroups.add(0, pushgroup);
                    }
                }

                // save
                CacheHelper.save(Config.URL_COMPETITIONS, base64Data);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public List<Pushgroup> getAllPushgroups()
    {
        return this.pushgroups;
    }

    /**
     * A stable partition in place: competitions whose onHome includes the user's country come
     * first, then the rest, each group keeping its order.
     */
    private void sortCompetitons()
    {
        List<Competition> primaryCompetitions = new ArrayList<>();
        List<Competition> otherCompetitions = new ArrayList<>();

        for (Competition comp : competitions)
        {
            if (Arrays.asList(comp.getOnHome()).contains(Utils.getCountry()))
            {
                primaryCompetitions.add(comp);
            }
            else
            {
                otherCompetitions.add(comp);
            }
        }

        competitions.clear();
        competitions.addAll(primaryCompetitions);
        competitions.addAll(otherCompetitions);
    }

    /**
     * Linear search; returns null when no competition has the id.
     */
    public Competition getCompetition(int competitonId)
    {
       for (Competition com : this.competitions)
       {
           if (com.getId() == competitonId)
           {
               return com;
           }
       }

       return null;
    }

    /**
     * Ordered by the favourite ids, not by the sorted list; an id with no loaded competition adds
     * nothing, and a repeated id adds the competition again.
     */
    public List<Object> getFavoriteCompetitions()
    {
        List<Object> favoriteCompetitions = new ArrayList<>();

        for (Integer id : SettingsManager.getInstance().getFavoriteCompeitionIds())
        {
            for (Competition comp : this.competitions)
            {
                if (comp.getId() == id)
                {
                    favoriteCompetitions.add(comp);
                }
            }
        }

        return favoriteCompetitions;
    }

    /**
     * Uses the competition ids of every pushgroup that is default for the user's country, in
     * pushgroup order. Only when none is the default does it fall back to competitions whose
     * onHome lists OTHER. Ids 696 and 2000 are left out on both paths. An id missing from the
     * competition list adds a null entry.
     */
    public List<Competition> getHomeCompetitions()
    {
        List<Competition> homeCompetitions = new ArrayList<>();

        boolean isDefault = false;

        for (Pushgroup pushgroup : this.pushgroups)
        {
            if (Arrays.asList(pushgroup.getDefaultFor()).contains(Utils.getCountry()))
            {
                isDefault = true;

                for (int compId : pushgroup.getCompetitions())
                {
                    if (compId == 696 || compId == 2000)
                    {
                        continue;
                    }

                    homeCompetitions.add(getCompetition(compId));
                }
            }
        }

        if (!isDefault)
        {
            for (Competition competiton : this.competitions)
            {
                if (Arrays.asList(competiton.getOnHome()).contains("OTHER"))
                {
                    if (competiton.getId() == 696 || competiton.getId() == 2000)
                    {
                        continue;
                    }

                    homeCompetitions.add(competiton);
                }
            }
        }

        return homeCompetitions;
    }

    /**
     * Competitions of pushgroup 101 in that group's order. If that pushgroup is not loaded,
     * getPushGroup returns null, the resulting exception is caught, and the list comes back empty.
     */
    public List<Competition> getEuroCompetitions()
    {
        List<Competition> euroCompetitions = new ArrayList<>();

        try
        {
            for (int competitionId : getPushGroup(101).getCompetitions())
            {
                euroCompetitions.add(getCompetition(competitionId));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return euroCompetitions;
    }

    public void getNewsForCompetition(final int competitionId, LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = Config.BASE_URL_DATA + "/competitions/" + competitionId + "/news/v2";
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                url,
                loadingCompletionHandler,
                "requestNews");
    }

    /**
     * A roundId of zero or less asks for the competition's matches without a round; competition 5
     * with round 3 gives the path /competitions/5/matches/round/3.
     */
    public void getMatchesForCompetition(final int competitionId, final int roundId, final LoadingCompletionHandler loadingCompletionHandler)
    {

        String url;
        if (roundId <= 0)
        {
            url = Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches";

            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    url,
                    loadingCompletionHandler,
                    "requestMatches");
        }
        else
        {
            url = Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/round/" + roundId;

            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    url,
                    loadingCompletionHandler,
                    "requestMatches");
        }
    }

    public void getTablesForCompetition(final int competitionId, final LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = Config.BASE_URL_DATA + "/competitions/" + competitionId + "/table";
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                url,
                loadingCompletionHandler,
                "requestTables");
    }

    public void getDetailsForMatch(final int competitionId, final int matchId, final LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = Config.BASE_URL_DATA + "/competitions/" + competitionId + "/matches/" + matchId + "/details";
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                url,
                loadingCompletionHandler,
                "requestDetails");

    }

    public void getSettingsForPushgroup(final int pushgroupId, final LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = Config.BASE_URL_DATA + "/settings/" + pushgroupId;
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                url,
                loadingCompletionHandler,
                "requestPushgroup");
    }

    /**
     * The endpoint follows the current ad state: /recommendations with ads enabled,
     * /recommendations/adfree otherwise.
     */
    public void getRecommendations(LoadingCompletionHandler loadingCompletionHandler)
    {
        String url;
        if (AdsManager.getInstance().adsEnabled())
        {
            url = Config.BASE_URL_DATA + "/recommendations";

            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    url,
                    loadingCompletionHandler,
                    "requestRecommendations");
        }
        else
        {
            url = Config.BASE_URL_DATA + "/recommendations/adfree";

            NetworkingManager.getInstance().downloadJson(
                    NetworkingManager.METHOD_POST,
                    url,
                    loadingCompletionHandler,
                    "requestRecommendations");
        }
    }

    /**
     * Compares the pushgroup shortcut with the country code, unlike the defaultFor lists used
     * elsewhere; the first match wins, and null means none matched.
     */
    public Pushgroup getDefaultPushGroup()
    {
        for (Pushgroup pushgroup : this.pushgroups)
        {
            if (pushgroup.getShortcut().equals(Utils.getCountry()))
            {
                return pushgroup;
            }
        }

        return null;
    }

    public Pushgroup getPushGroup(int pushgroup_id)
    {
        for (Pushgroup pushgroup : this.pushgroups)
        {
            if (pushgroup.getId() == pushgroup_id)
            {
                return pushgroup;
            }
        }
        return null;
    }

    /**
     * Asks the image server which team icons changed since the last sync and evicts those from
     * Fresco's caches so they are fetched again.
     */
    public void syncTeamIcons(final Context context)
    {
        SimpleLoadingCompletionHandler loadingCompletionHandler = new SimpleLoadingCompletionHandler()
        {
            @Override
            public void onCompletion(String response, boolean fromCache)
            {
                try
                {
                    JSONArray jResponse = new JSONArray(response);

                    for (int i = 0; i < jResponse.length(); i++)
                    {
                        // Entries that are not integers read as -1 and are skipped, along with
                        // negative ids.
                        int teamId = jResponse.optInt(i, -1);
                        if (teamId >= 0)
                        {
                            evictTeamIcon(teamId);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The sync time moves forward even when the response could not be parsed, but not
                // on a network error, because onError does nothing.
                Utils.setLastActionTime("lastIconSync",System.currentTimeMillis(), context);
            }

            @Override
            public void onError()
            {

            }
        };

        // The stored time is in milliseconds and the URL takes seconds, so 5,000 ms gives /sync/5.
        long lastIconSync = (Utils.getLastActionTime("lastIconSync", context) / 1000);
        String url = Config.BASE_URL_IMAGES + "/sync/" + lastIconSync;

        NetworkingManager.getInstance().httpRequest(
                NetworkingManager.METHOD_POST,
                url,
                null,
                loadingCompletionHandler,
                "requestIcons");
    }

    /**
     * Evicts both the 64 and the 256 size of the icon URL from the image pipeline's caches.
     */
    public void evictTeamIcon(int teamId)
    {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        Uri teamUri = Uri.parse(Config.getTeamIconUrl(teamId, 64));
        Uri teamLargeUri = Uri.parse(Config.getTeamIconUrl(teamId, 256));

        imagePipeline.evictFromCache(teamUri);
        imagePipeline.evictFromCache(teamLargeUri);
    }

    /**
     * Fetches the competitions payload and rebuilds both lists on the main thread; an empty
     * response makes initCompetitions fall back to the bundled raw data. The handler gets its own
     * list of the sorted competitions, so later reorders of the shared list leave it unchanged.
     */
    public void reloadCompetitions(final LoadingCompletionHandler loadingCompletionHandler)
    {
        SimpleLoadingCompletionHandler simpleLoadingCompletionHandler = new SimpleLoadingCompletionHandler()
        {
            @Override
            public void onCompletion(String response, boolean fromCache)
            {
                Log.d(TAG,"reloadCompetitions response: " + response);

                // notify UI Thread; the lists are replaced there too, where the UI reads them
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Parsing the response also caches it. sortCompetitons has to follow,
                        // because initCompetitions leaves competitions in payload order.
                        initCompetitions(response);
                        sortCompetitons();
                        List<Object> rData = new ArrayList<>();
                        rData.addAll(competitions);
                        loadingCompletionHandler.onCompletion(rData, fromCache,null);
                    }
                });
            }

            @Override
            public void onError()
            {
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadingCompletionHandler.onError();
                    }
                });
            }
        };

        NetworkingManager.getInstance().httpRequest(
                NetworkingManager.METHOD_POST,
                Config.URL_COMPETITIONS,
                null,
                simpleLoadingCompletionHandler,
                "requestCompetitions");
    }

    /**
     * True only when both lists hold at least one item, so a decode that filled just one of them
     * counts as invalid.
     */
    public boolean hasValidCompetitionData()
    {
        return this.competitions != null && this.competitions.size() > 0
                && this.pushgroups  != null && this.pushgroups.size() > 0;
    }

    public void getScorersForCompetition(final int competitionId, final LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = Config.BASE_URL_DATA + "/competitions/" + competitionId + "/scorers";
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                url,
                loadingCompletionHandler,
                "requestScorers");
    }

    /**
     * Unlike the other requests, this one uses GET with a fixed URL instead of
     * Config.BASE_URL_DATA.
     */
    public void getFAQData(final LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = "http://app-vendor.example/sandbox/faq.php";
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_GET,
                url,
                loadingCompletionHandler,
                "requestFAQ");
    }

    /**
     * Uses the same requestNews tag as getNewsForCompetition.
     */
    public void getNewsDetail(final int newsId, final LoadingCompletionHandler loadingCompletionHandler)
    {
        String url = Config.BASE_URL_DATA + "/news/" + newsId;
        NetworkingManager.getInstance().downloadJson(
                NetworkingManager.METHOD_POST,
                url,
                loadingCompletionHandler,
                "requestNews");
    }

}
