/*
 * Runs JsonDecoderHelper.decode on hand-written JSON and checks the data list and the metadata
 * Bundle it builds. The data list holds one object for each recognised item type, and the Bundle
 * comes from top-level fields. Results come through the Loaded handler from DataManagerTest, which
 * keeps the items and meta it is given. Two further tests write bad answers into the server's
 * files in the data folder and load them through DataManager. They check that a failure reaches
 * onError with no items, and that a load made after the file is deleted still returns items.
 */
package com.belderex.utils.helper;

import android.os.Bundle;

import com.belderex.AppTest;
import com.belderex.data.Article;
import com.belderex.data.CompetitionInPushgroup;
import com.belderex.data.FAQGroup;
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
import com.belderex.data.TableGroup;
import com.belderex.data.TableItem;
import com.belderex.data.TeamInPushgroup;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.DataManagerTest.Loaded;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Decoding the data server's answers: each item type, the metadata bundle and bad payloads. */
public class JsonDecoderHelperTest extends AppTest {

    @Test
    public void eachItemTypeOfTheDataArray() throws JSONException {
        // Thirteen entries go in. The last, of type 'other', is not recognised and yields nothing,
        // so twelve items come out in the same order.
        List<Object> items = decode("{\"data\": ["
                + "{\"type\": \"match\", \"match\": {\"match_id\": 5, \"team1_name\": \"A\", \"status\": 120, \"team1_goals\": 3, \"team2_goals\": 2}},"
                + "{\"type\": \"ad\", \"ad\": {\"layout\": \"large\"}}, {\"type\": \"ad\", \"ad\": {}},"
                + "{\"type\": \"details\", \"details\": [{\"minute\": 18, \"event_text\": \"Goal\", \"type\": 1, \"team1_goals\": 2, \"team2_goals\": 1}]},"
                + "{\"type\": \"news\", \"news\": {\"news_id\": 9, \"title\": \"T\", \"related_news\": [{\"news_id\": 10, \"title\": \"U\"}]}},"
                + "{\"type\": \"matches\", \"time\": \"1797102000\", \"round_text\": \"Matchday 3\", \"matches\": [{\"match_id\": 6, \"kick_off\": 1, \"round\": \"x\"}]},"
                + "{\"type\": \"recommendation\", \"recommendation\": {\"title\": \"App\", \"target_url\": \"https://app.example\", \"sponsored\": true}},"
                + "{\"type\": \"table\", \"table\": [{\"team_id\": 7, \"team_name\": \"A\", \"games\": 3, \"dif\": -2, \"points\": 4}]},"
                + "{\"type\": \"settings\", \"competition_name\": \"League\", \"pushgroup_nr\": 2, \"settings\": [{\"team_id\": 7, \"push_bit\": 1}]},"
                + "{\"type\": \"odds\", \"odds\": [{\"provider_name\": \"P\", \"country_code\": \"US\", \"home\": 2.5}]},"
                + "{\"type\": \"faq\", \"group\": \"General\", \"data\": [{\"question\": \"Q\", \"answer\": \"Yes\"}]},"
                + "{\"type\": \"scorers\", \"scorers\": [{\"player\": \"Ellis\", \"goals\": 3}]}, {\"type\": \"other\"}]}", null);
        assertEquals(12, items.size());
        Match match = (Match) items.get(0);
        assertEquals(5, match.getId());
        // With this status the score gets a second line under '3 : 2'.
        assertEquals("3 : 2\npen.", match.getScore());
        assertEquals("large", ((NativeAd) items.get(1)).getLayout());
        // An ad object without a layout falls back to 'banner'.
        assertEquals("banner", ((NativeAd) items.get(2)).getLayout());
        MatchDetail detail = ((MatchDetails) items.get(3)).getMatchDetails().get(0);
        assertEquals(18, detail.getMinute());
        assertEquals("2 : 1", detail.getScore());
        Article article = (Article) items.get(4);
        assertEquals("T", article.getTitle());
        assertEquals("U", article.getRelatedNews().get(0).getTitle());
        Match grouped = ((MatchGroup) items.get(5)).getMatches().get(0);
        // The group's time string is parsed to a long and becomes each match's kick-off, in place
        // of the match's own kick_off of 1. The group's round_text becomes the round name.
        assertEquals(1797102000L, grouped.getKickoff());
        assertEquals("Matchday 3", grouped.getRoundName());
        Recommendation recommendation = (Recommendation) items.get(6);
        assertEquals("https://app.example", recommendation.getTargetUrl());
        assertTrue(recommendation.isSponsored());
        TableItem row = ((TableGroup) items.get(7)).getTableItems().get(0);
        assertEquals(-2, row.getDifference());
        assertEquals(4, row.getPoints());
        CompetitionInPushgroup settings = (CompetitionInPushgroup) items.get(8);
        TeamInPushgroup team = settings.getTeams().get(0);
        assertEquals("League", settings.getName());
        assertEquals(1, team.getPushBit());
        // The push group number is taken from the settings entry's pushgroup_nr and copied to each
        // of its teams.
        assertEquals(2, team.getPushgroup());
        Odd odd = ((OddsGroup) items.get(9)).getOdd();
        assertEquals("P", odd.getProviderName());
        // A single provider gets a share of 100, and a missing draw value decodes as NaN rather
        // than 0.
        assertEquals(100, odd.getShare());
        assertTrue(Double.isNaN(odd.getDraw()));
        FAQGroup faq = (FAQGroup) items.get(10);
        assertEquals("General", faq.getName());
        assertEquals("Yes", faq.getFaqItems().get(0).getAnswer());
        assertEquals(3, ((ScorerGroup) items.get(11)).getScorerItems().get(0).getGoals());
    }

    @Test
    public void metadataBundleAndTheRoundsItLists() throws JSONException {
        Bundle meta = new Bundle();
        decode("{\"refresh_time\": 30, \"current_round\": 2, \"selectable_rounds\": 3, \"rounds\": [\"R1\", \"R2\", \"R3\", \"R4\"], \"data\": []}", meta);
        assertEquals(30, meta.getInt("refreshTime"));
        assertEquals(2, meta.getInt("currentRound"));
        assertEquals(3, meta.getInt("selectableRounds"));
        // Rounds are numbered from 1 by position. With current 2 and selectable 3, the round
        // numbered 2 is current and those up to 3 are selectable, so R4 is neither.
        List<Round> rounds = JsonDecoderHelper.getRoundsFromJsonString(meta.getString("rounds"), 2, 3);
        assertEquals(4, rounds.size());
        assertEquals("R4", rounds.get(3).getName());
        assertEquals(4, rounds.get(3).getNumber());
        assertTrue(rounds.get(2).isSelectable());
        assertFalse(rounds.get(3).isSelectable());
        assertTrue(rounds.get(1).isCurrent());
        assertFalse(rounds.get(2).isCurrent());

        meta = new Bundle();
        // With no metadata fields, refreshTime is still put, as 0, while currentRound and rounds
        // are left out.
        decode("{\"data\": []}", meta);
        assertEquals(0, meta.getInt("refreshTime", -1));
        assertFalse(meta.containsKey("currentRound"));
        assertFalse(meta.containsKey("rounds"));
    }

    @Test
    public void badPayloadsEndInTheLoadsError() throws IOException {
        // Three bad answers: text that is not JSON, JSON with no data array, and a matches group
        // whose time is not a number.
        for (String payload : new String[] {"<html>busy</html>", "{\"refresh_time\": 5}",
                "{\"data\": [{\"type\": \"matches\", \"time\": \"soon\", \"matches\": []}]}"}) {
            // Each payload replaces the file the scorers load reads for competition 232.
            Files.write(new File(data, "data/competitions/232/scorers.json").toPath(), payload.getBytes(StandardCharsets.UTF_8));
            Loaded loaded = new Loaded();
            DataManager.getInstance().getScorersForCompetition(232, loaded);
            // The payload is the assertion message, so a failure names the case that passed
            // wrongly.
            assertTrue(payload, loaded.await().failed);
            assertNull(loaded.items);
        }
    }

    @Test
    public void aBadAnswerKeepsTheLastGoodOneForOfflineLoads() throws IOException {
        File scorers = new File(data, "data/competitions/232/scorers.json");
        File faq = new File(data, "sandbox/faq.php.json");
        // For both the scorers and the FAQ answer: a good load, then a bad answer that fails, then
        // a load after the file is deleted.
        for (File file : new File[] {scorers, faq}) {
            assertTrue(load(file == faq).items != null);
            Files.write(file.toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
            assertTrue(load(file == faq).failed);
            file.delete();
            // The load after deletion still yields items, although the bad answer came in between.
            assertTrue(file.getName(), load(file == faq).items != null);
        }
    }

    /**
     * Picks the FAQ load or the scorers load for competition 232, and waits for its result.
     */
    private static Loaded load(boolean faq) {
        Loaded loaded = new Loaded();
        if (faq) {
            DataManager.getInstance().getFAQData(loaded);
        } else {
            DataManager.getInstance().getScorersForCompetition(232, loaded);
        }
        return loaded.await();
    }

    /**
     * The third argument to decode is false here. The metadata is copied into the caller's bundle
     * because the handler received its own bundle. The items come back null if the handler was
     * never completed.
     */
    private static List<Object> decode(String json, Bundle meta) throws JSONException {
        Loaded loaded = new Loaded();
        JsonDecoderHelper.decode(new JSONObject(json), loaded, false);
        if (meta != null) {
            meta.putAll(loaded.meta);
        }
        return loaded.items;
    }
}
