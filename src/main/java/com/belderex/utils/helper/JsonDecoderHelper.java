/*
 * Turns the server's compressed payload into model objects in two steps. First, base64ToJsonObject
 * decodes the Base64, gunzips it and parses the text into a JSONObject. Then decode copies page
 * metadata into a Bundle and walks the "data" array, dispatching each entry on its "type" to a
 * builder that returns one model object. The result list and the Bundle go to a
 * DecodingCompletionHandler together with the caller's cached flag. The builders read fields with
 * opt getters, so an absent scalar field becomes a default such as 0, an empty string or false
 * instead of an error. All methods are static and share no state.
 */
package com.belderex.utils.helper;

import android.os.Bundle;
import android.util.Base64;

import com.belderex.Interfaces.DecodingCompletionHandler;
import com.belderex.data.Article;
import com.belderex.data.CompetitionInPushgroup;
import com.belderex.data.FAQGroup;
import com.belderex.data.FAQItem;
import com.belderex.data.Match;
import com.belderex.data.MatchDetail;
import com.belderex.data.MatchDetails;
import com.belderex.data.MatchGroup;
import com.belderex.data.NativeAd;
import com.belderex.data.Odd;
import com.belderex.data.OddsGroup;
import com.belderex.data.Recommendation;
import com.belderex.data.Round;
import com.belderex.data.ScorerGroup;
import com.belderex.data.ScorerItem;
import com.belderex.data.TableGroup;
import com.belderex.data.TableItem;
import com.belderex.data.TeamInPushgroup;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDecoderHelper {

    /**
     * For a non-null response it calls onCompletion with one element per recognised entry, in
     * "data" order, or onError when org.json throws a JSONException. A null response produces no
     * callback at all.
     */
    public static void decode(JSONObject response, DecodingCompletionHandler decodingCompletionHandler, boolean isCached) {

        if (response != null) {
            Bundle metaBundle = new Bundle();
            List<Object> retArr = new ArrayList<>();
            try {

                // refresh_time is always put, defaulting to 0, while current_round,
                // selectable_rounds and rounds are put only when the response has them, so readers
                // of the Bundle must handle their absence.
                int refreshTime = response.optInt("refresh_time", 0);
                metaBundle.putInt("refreshTime", refreshTime);

                if (response.has("current_round")) {
                    int currentRound = response.optInt("current_round");
                    metaBundle.putInt("currentRound", currentRound);
                }

                if (response.has("selectable_rounds")) {
                    int selectableRounds = response.optInt("selectable_rounds");
                    metaBundle.putInt("selectableRounds", selectableRounds);
                }

                if (response.has("rounds")) {
                    // The rounds array travels as its JSON text, the form getRoundsFromJsonString
                    // parses back into Round objects.
                    metaBundle.putString("rounds", response.optJSONArray("rounds").toString());
                }

                JSONArray jsonDataArr = response.optJSONArray("data");

                for (int i = 0; i < jsonDataArr.length(); i++) {
                    JSONObject jsonObj = jsonDataArr.optJSONObject(i);
                    // An entry without "type" yields an empty string and, like any unknown type,
                    // matches no case and is dropped, so the list can be shorter than "data". Some
                    // builders get the whole entry and others only the nested object or array
                    // named after the type.
                    switch (jsonObj.optString("type")) {
                        case "match":
                            retArr.add(getMatchFromJson(jsonObj.optJSONObject("match")));
                            break;
                        case "ad":
                            retArr.add(getNativeAdFromJson(jsonObj));
                            break;
                        case "details":
                            retArr.add(getDetailsFromJson(jsonObj));
                            break;
                        case "news":
                            retArr.add(getArticleFromJson(jsonObj.optJSONObject("news")));
                            break;
                        case "matches":
                            retArr.add(getMatchGroupFromJson(jsonObj));
                            break;
                        case "recommendation":
                            retArr.add(getRecommendationFromJson(jsonObj.optJSONObject("recommendation")));
                            break;
                        case "table":
                            // optJSONArray returns null when "table" is missing or not an array,
                            // and getTableFromJson turns that into an empty group.
                            retArr.add(getTableFromJson(jsonObj.optJSONArray("table")));
                            break;
                        case "settings":
                            retArr.add(getSettingsFromJson(jsonObj));
                            break;
                        case "odds":
                            retArr.add(getOddsFromJson(jsonObj.optJSONArray("odds")));
                            break;
                        case "faq":
                            retArr.add(getFAQFromJson(jsonObj));
                            break;
                        case "scorers":
                            retArr.add(getScorersFromJson(jsonObj));
                            break;
                    }
                }

                decodingCompletionHandler.onCompletion(retArr,isCached,metaBundle);

            } catch (JSONException e) {
                e.printStackTrace();
                decodingCompletionHandler.onError();
            }
        }
    }

    /**
     * Keeps the order of the "scorers" array; the name comes from "player" and the team only as an
     * id.
     */
    private static ScorerGroup getScorersFromJson(JSONObject jsonObj) {
        List<ScorerItem> scorersArr = new ArrayList<>();
        JSONArray jsonScorersArr = jsonObj.optJSONArray("scorers");
        for (int j = 0; j < jsonScorersArr.length(); j ++ ) {
            JSONObject jsonScorer = jsonScorersArr.optJSONObject(j);
            String name = jsonScorer.optString("player");
            int goals = jsonScorer.optInt("goals");
            int teamId = jsonScorer.optInt("team_id");
            scorersArr.add(new ScorerItem(name,goals,teamId));
        }
        return new ScorerGroup(scorersArr);
    }

    /**
     * Unlike the top-level response, a FAQ entry uses its own "data" key for the list of question
     * and answer pairs, titled by "group".
     */
    private static FAQGroup getFAQFromJson(JSONObject jsonObj) {
        String group = jsonObj.optString("group");
        JSONArray jsonQuestionArr = jsonObj.optJSONArray("data");
        List<FAQItem> faqArr = new ArrayList<>();
        for (int j = 0; j < jsonQuestionArr.length(); j++) {
            JSONObject jsonFaq = jsonQuestionArr.optJSONObject(j);
            String question = jsonFaq.optString("question");
            String answer = jsonFaq.optString("answer");
            faqArr.add(new FAQItem(question,answer));
        }
        return new FAQGroup(group,faqArr);
    }

    public static NativeAd getNativeAdFromJson(JSONObject jsonObj) {
        // The layout falls back to "banner" when the nested "ad" object has no "layout" value.
        String layout = jsonObj.optJSONObject("ad").optString("layout", "banner");
        return new NativeAd(layout);
    }

    /**
     * Flattens a block of matches that share one kickoff time and round label. "time" arrives as a
     * numeric string and is parsed with Long.valueOf, so "1500" becomes 1500, and a missing or
     * non-numeric value makes it throw NumberFormatException. Each match's own kick_off and round
     * are then overwritten with the group's time and round_text.
     */
    public static MatchGroup getMatchGroupFromJson(JSONObject jsonObj) throws JSONException {
        long time = Long.valueOf(jsonObj.optString("time"));
        String roundText = jsonObj.optString("round_text");

        List<Match> matchArr = new ArrayList<>();
        JSONArray jsonMatchesArr = jsonObj.optJSONArray("matches");
        for (int j = 0; j < jsonMatchesArr.length(); ++j) {
            Match match = getMatchFromJson(jsonMatchesArr.optJSONObject(j));
            match.setKickoff(time);
            match.setRoundName(roundText);
            matchArr.add(match);
        }

        return new MatchGroup(time,roundText,matchArr);
    }

    /**
     * Reads one match object. The constructor takes kickOff second and round before periodTime,
     * not in the order the fields are read here, so the positional arguments must stay aligned
     * when fields change.
     */
    public static Match getMatchFromJson(JSONObject jsonObj) throws JSONException {
        int id = jsonObj.optInt("match_id");
        int team1Id = jsonObj.optInt("team1_id");
        int team2Id = jsonObj.optInt("team2_id");
        String team1Name = jsonObj.optString("team1_name");
        String team2Name = jsonObj.optString("team2_name");
        int status = jsonObj.optInt("status");
        int team1Goals = jsonObj.optInt("team1_goals");
        int team2Goals = jsonObj.optInt("team2_goals");
        long periodTime = jsonObj.optLong("period_time");
        boolean showMinute = jsonObj.optBoolean("show_minute");
        long kickOff = jsonObj.optLong("kick_off");
        String round = jsonObj.optString("round");

        return new Match(id, kickOff, team1Id  , team2Id, team1Name, team2Name, status,  team1Goals, team2Goals, round, periodTime, showMinute);
    }

    /**
     * Each event carries the running score, formatted as team1 goals, " : ", team2 goals. For
     * team1_goals 2 and team2_goals 1 the text is "2 : 1", and missing counts give "0 : 0".
     */
    public static MatchDetails getDetailsFromJson(JSONObject jsonObj) throws JSONException {
        List<MatchDetail> matchDetailArr = new ArrayList<>();
        JSONArray jsonArr = jsonObj.optJSONArray("details");
        for (int j = 0; j < jsonArr.length(); j++) {
            JSONObject jsonMatch = jsonArr.optJSONObject(j);
            int minute = jsonMatch.optInt("minute");
            int teamId = jsonMatch.optInt("team_id");
            String teamName = jsonMatch.optString("team_name");
            String text = jsonMatch.optString("event_text");
            int type = jsonMatch.optInt("type");
            String score = jsonMatch.optInt("team1_goals") + " : " + jsonMatch.optInt("team2_goals");
            matchDetailArr.add(new MatchDetail(minute,teamId,text,type,score,teamName));
        }
        return new MatchDetails(matchDetailArr);
    }

    public static Recommendation getRecommendationFromJson(JSONObject jsonData) throws JSONException {
        String title = jsonData.optString("title");
        String info = jsonData.optString("info");
        String targetURL = jsonData.optString("target_url");
        String imageURL = jsonData.optString("image_url");
        String iconURL = jsonData.optString("icon_url");
        String actionText = jsonData.optString("action");
        boolean sponsored = jsonData.optBoolean("sponsored");
        return new Recommendation(title, info, targetURL, imageURL, iconURL, actionText, sponsored);
    }

    /**
     * The JSON key "show_detail_ad" feeds show_detail_add. Related articles are parsed by
     * recursion through this same method, so they can carry their own related_news. When the key
     * is absent, setRelatedNews is not called and the article keeps whatever its constructor set.
     */
    public static Article getArticleFromJson(JSONObject jsonData) throws JSONException {
        int news_id = jsonData.optInt("news_id");
        int timestamp = jsonData.optInt("timestamp");
        String title = jsonData.optString("title");
        String provider = jsonData.optString("provider");
        String provider_info = jsonData.optString("provider_info");
        String provider_icon = jsonData.optString("provider_icon");
        String image = jsonData.optString("image");
        String source_icon = jsonData.optString("source_icon");
        String text = jsonData.optString("text");
        String source = jsonData.optString("source");
        boolean show_detail_add = jsonData.optBoolean("show_detail_ad");
        int newsSize = jsonData.optInt("news_size");
        int newsPrio = jsonData.optInt("news_prio");
        String newsCategory = jsonData.optString("news_category");
        String ctaLink = jsonData.optString("cta_link");
        String ctaTitle = jsonData.optString("cta_title");

        Article article = new Article(news_id,timestamp,title,provider,provider_info,provider_icon,image,source_icon,text,source,show_detail_add,newsSize,newsPrio,newsCategory,ctaLink,ctaTitle);

        if (jsonData.has("related_news")) {
            ArrayList<Article> arRelatedNews = new ArrayList<>();
            JSONArray arr = jsonData.optJSONArray("related_news");
            for (int i = 0; i < arr.length(); i++) {
                arRelatedNews.add(getArticleFromJson(arr.optJSONObject(i)));
            }

            article.setRelatedNews(arRelatedNews);
        }

        return article;
    }

    public static TableGroup getTableFromJson(JSONArray array) throws JSONException {
        List<TableItem> tableItems = new ArrayList<>();
        // A null array, as passed from decode when "table" is missing, gives an empty group rather
        // than an error.
        if (array == null) {
            return new TableGroup(tableItems);
        }
        for (int j = 0; j < array.length(); j++) {
            JSONObject jItem = array.optJSONObject(j);
            String name = jItem.optString("team_name");
            int teamId = jItem.optInt("team_id");
            int games = jItem.optInt("games");
            int dif = jItem.optInt("dif");
            int points = jItem.optInt("points");
            int marker = jItem.optInt("marker");
            tableItems.add(new TableItem(teamId, name, games, dif, points, marker));
        }

        return new TableGroup(tableItems);
    }

    /**
     * Builds a competition and its teams from a "settings" entry. Every team is tagged with the
     * entry's pushgroup_nr, and its push_bit integer is passed through unchanged as the active
     * value.
     */
    public static CompetitionInPushgroup getSettingsFromJson(JSONObject jsonData) throws JSONException {
        JSONArray teamsJson = jsonData.optJSONArray("settings");
        String name = jsonData.optString("competition_name");
        int pushgroupId = jsonData.optInt("pushgroup_nr");
        List<TeamInPushgroup> teamsArr = new ArrayList<>();
        for (int j = 0; j < teamsJson.length(); j++) {
            JSONObject jTeam = teamsJson.optJSONObject(j);
            int teamId = jTeam.optInt("team_id");
            String teamName = jTeam.optString("team_name");
            int active = jTeam.optInt("push_bit");
            teamsArr.add(new TeamInPushgroup(active,teamName,teamId,pushgroupId));
        }
        return new CompetitionInPushgroup(name,teamsArr);
    }

    /**
     * Round numbers are 1-based array positions, and the array values become the round names. With
     * three names, currentRound 2 and selectableRounds 2, rounds 1 and 2 are selectable, round 2
     * is current and round 3 is neither; a currentRound of 0 marks no round current. Text that is
     * not a JSON array throws JSONException.
     */
    public static List<Round> getRoundsFromJsonString(String jsonRoundString, int currentRound, int selectableRounds) throws JSONException {
        JSONArray arr = new JSONArray(jsonRoundString);
        List<Round> rounds = new ArrayList<>();
        for (int j = 0; j < arr.length(); j++) {
            int roundNr = j+1;
            boolean isSelectable = roundNr <= selectableRounds;
            boolean isCurrent = roundNr == currentRound;
            rounds.add(new Round(roundNr,arr.optString(j),isSelectable,isCurrent));
        }
        return rounds;
    }

    public static OddsGroup getOddsFromJson(JSONArray jsonArray) {
        List<Odd> oddsArr = new ArrayList<>();
        // As with tables, a missing "odds" array yields an empty group.
        if (jsonArray == null) {
            return new OddsGroup(oddsArr);
        }
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonOdd = jsonArray.optJSONObject(j);
            String providerName = jsonOdd.optString("provider_name");
            String iconURL = jsonOdd.optString("icon_url");
            String buttonColor = jsonOdd.optString("button_color");
            String buttonTextColor = jsonOdd.optString("font_color");
            String buttonIconColor = jsonOdd.optString("button_logo_color");
            String countryCode = jsonOdd.optString("country_code");
            // share defaults to 100 when absent, while missing home, draw or away prices come back
            // from optDouble as NaN.
            int eisterhuesShare = jsonOdd.optInt("share",100);
            String trackingUrlIntern = jsonOdd.optString("tracking_url_internal");
            String trackingUrlExtern = jsonOdd.optString("tracking_url_external");
            double home = jsonOdd.optDouble("home");
            String homeUrl = jsonOdd.optString("home_url");
            double draw = jsonOdd.optDouble("draw");
            String drawUrl = jsonOdd.optString("draw_url");
            double away = jsonOdd.optDouble("away");
            String awayUrl = jsonOdd.optString("away_url");
            String defaultUrl = jsonOdd.optString("default_url");

            Odd odd = new Odd(providerName,iconURL,buttonColor,buttonTextColor,buttonIconColor,countryCode,eisterhuesShare,trackingUrlIntern,trackingUrlExtern,home,homeUrl,draw,drawUrl,away,awayUrl,defaultUrl);
            oddsArr.add(odd);
        }
        return new OddsGroup(oddsArr);
    }

    /**
     * Inverts the server's encoding: Base64 text to gzip bytes, gzip bytes to UTF-8 text, and text
     * to a JSONObject. Empty input decompresses to "", which the JSONObject constructor rejects
     * with a JSONException.
     */
    public static JSONObject base64ToJsonObject(String root) throws IOException, JSONException {
        byte[] data = Base64.decode(root, Base64.DEFAULT);
        String decompressedString = decompress(data);
        return new JSONObject(decompressedString);
    }

    public static String decompress(byte[] gzipBytes) throws IOException {
        // Skips the gzip stream for null or empty input, which GZIPInputStream would reject for
        // lack of a header.
        if (gzipBytes == null || gzipBytes.length == 0) {
            return "";
        }

        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(gzipBytes));
             BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"))) {
            String outStr = "";
            String line;
            // readLine strips line terminators, so the lines are joined without them. JSON text
            // tolerates this because raw line breaks may only appear as whitespace between tokens.
            while ((line=bf.readLine()) != null) {
                outStr += line;
            }
            return outStr;
        }
    }
}
