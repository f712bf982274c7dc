/*
 * Rewrites the competitions answer the server serves, reloads it through DataManager, and checks
 * the lists it derives for an en-US device. These are the push groups, ordered with the US default
 * first, the home competitions and the second list. Other tests check that a reload swaps the
 * lists only once its answer runs on the main looper, and that failed loads report on the main
 * thread. One more checks which round text a matches load returns. Loaded, at the end, is the
 * completion handler these and other tests share; its await runs the main looper until a result or
 * an error arrives.
 */
package com.belderex.utils.manager;

import android.os.Bundle;
import android.os.Looper;

import com.belderex.AppStart;
import com.belderex.AppTest;
import com.belderex.Interfaces.DecodingCompletionHandler;
import com.belderex.Interfaces.LoadingCompletionHandler;
import com.belderex.data.Competition;
import com.belderex.data.MatchGroup;
import com.belderex.data.Pushgroup;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The competition and push group lists for the en-US device, and the data URL per round. */
public class DataManagerTest extends AppTest {

    @Test
    public void homeAndEuroListsForTheUsDeviceWithItsPushgroupFirst() throws IOException {
        // Push group 1 is default for US, so it comes first, followed by 2 and 101 as listed. 232
        // and 236 name US on home; 233 names only OTHER and is the one on the second list.
        reload("[" + competition(232, "\"US\"") + ", " + competition(233, "\"OTHER\"") + ", " + competition(236, "\"US\"")
                + "], \"pushgroups\": [" + pushgroup(2, "\"DE\"", "234") + ", " + pushgroup(101, "", "233") + ", "
                + pushgroup(1, "\"US\"", "232, 696, 2000, 236") + "]");
        DataManager manager = DataManager.getInstance();
        List<Integer> pushgroups = new ArrayList<>();
        for (Pushgroup pushgroup : manager.getAllPushgroups()) {
            pushgroups.add(pushgroup.getId());
        }
        assertEquals(Arrays.asList(1, 2, 101), pushgroups);
        assertEquals(Arrays.asList(232, 236), ids(manager.getHomeCompetitions()));
        assertEquals(Arrays.asList(233), ids(manager.getEuroCompetitions()));
    }

    @Test
    public void withoutAPushgroupForTheCountryHomeListsOtherCompetitionsTheCountrysFirst() throws IOException {
        // No push group here is default for US. The expected home list is 12 then 11, both marked
        // OTHER, and the one also marked US comes first. 13, marked only DE, is left out.
        reload("[" + competition(11, "\"OTHER\"") + ", " + competition(2000, "\"US\", \"OTHER\"") + ", "
                + competition(12, "\"US\", \"OTHER\"") + ", " + competition(13, "\"DE\"") + "], \"pushgroups\": ["
                + pushgroup(2, "\"DE\"", "13") + "]");
        // The next start reads the list the reload cached, and sorts it by the device's country.
        DataManager manager = new DataManager();
        // init reads the cached list that the reload above wrote.
        manager.init();
        assertEquals(Arrays.asList(12, 11), ids(manager.getHomeCompetitions()));
        assertTrue(manager.getEuroCompetitions().isEmpty());
    }

    @Test
    public void reloadReplacesTheListsOnTheMainThread() throws InterruptedException {
        AppStart.idle(300);
        List<Pushgroup> before = DataManager.getInstance().getAllPushgroups();
        Loaded loaded = new Loaded();
        DataManager.getInstance().reloadCompetitions(loaded);
        // Waits until the answer has reached the main looper, without running it.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        assertSame(before, DataManager.getInstance().getAllPushgroups());
        // await runs the main looper, which delivers the answer and replaces the lists.
        assertTrue(loaded.await().items != null);
        assertNotSame(before, DataManager.getInstance().getAllPushgroups());
    }

    @Test
    public void failedLoadsReportOnTheMainThread() {
        // With these files deleted, and competition 999 asked for, each of the three loads is
        // expected to fail.
        new File(data, "data/competitions.json").delete();
        new File(data, "sandbox/faq.php.json").delete();
        Loaded reload = new Loaded();
        Loaded scorers = new Loaded();
        Loaded faq = new Loaded();
        DataManager.getInstance().reloadCompetitions(reload);
        DataManager.getInstance().getScorersForCompetition(999, scorers);
        DataManager.getInstance().getFAQData(faq);
        assertTrue(reload.await().failedOnMain);
        assertTrue(scorers.await().failedOnMain);
        assertTrue(faq.await().failedOnMain);
    }

    @Test
    public void matchesUrlNamesTheRoundOnlyWhenOneIsPicked() throws IOException {
        File current = new File(data, "data/competitions/232/matches.json");
        String json = new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8);
        // Marks the current-round answer so it can be told apart from the answer for a picked
        // round.
        Files.write(current.toPath(), json.replace("\"round_text\": \"Matchday 3\"", "\"round_text\": \"Current\"").getBytes(StandardCharsets.UTF_8));
        // Round 2 reads that round's own answer, while 0 and -1 both read the current one.
        assertEquals("Matchday 2", roundText(2));
        assertEquals("Current", roundText(0));
        assertEquals("Current", roundText(-1));
    }

    private String roundText(int round) {
        Loaded loaded = new Loaded();
        DataManager.getInstance().getMatchesForCompetition(232, round, loaded);
        // Throws if the load failed, since items is then null.
        return ((MatchGroup) loaded.await().items.get(0)).getRoundText();
    }

    /**
     * Wraps the lists in the competitions object that the server serves, then waits for a
     * successful reload.
     */
    private void reload(String lists) throws IOException {
        Files.write(new File(data, "data/competitions.json").toPath(),
                ("{\"competitions\": " + lists + "}").getBytes(StandardCharsets.UTF_8));
        Loaded loaded = new Loaded();
        DataManager.getInstance().reloadCompetitions(loaded);
        assertTrue(loaded.await().items != null);
    }

    /**
     * onHome is pasted as the raw contents of the on_home array, so several quoted codes can be
     * given.
     */
    private static String competition(int id, String onHome) {
        return "{\"id\": " + id + ", \"name\": \"C" + id + "\", \"on_home\": [" + onHome + "]}";
    }

    /**
     * An empty defaultFor gives a push group that is default for no country.
     */
    private static String pushgroup(int id, String defaultFor, String competitions) {
        return "{\"id\": " + id + ", \"name\": \"P" + id + "\", \"shortcut\": \"S\", \"competitions\": [" + competitions
                + "], \"default_for\": [" + defaultFor + "]}";
    }

    private static List<Integer> ids(List<Competition> competitions) {
        List<Integer> ids = new ArrayList<>();
        for (Competition competition : competitions) {
            ids.add(competition.getId());
        }
        return ids;
    }

    /** What a load or a decode hands its completion handler (await runs the main looper). */
    public static class Loaded implements LoadingCompletionHandler, DecodingCompletionHandler {
        /**
         * Set only by onCompletion; null until then, and await polls it.
         */
        public List<Object> items;
        /**
         * The metadata bundle exactly as the loader or decoder handed it over.
         */
        public Bundle meta;
        public boolean failed;
        /**
         * Tells whether onError ran on the main looper's thread.
         */
        public boolean failedOnMain;

        /**
         * Keeps the items and meta, and ignores whether they came from the cache.
         */
        @Override
        public void onCompletion(List<Object> items, boolean fromCache, Bundle meta) {
            this.items = items;
            this.meta = meta;
        }

        @Override
        public void onError() {
            failed = true;
            failedOnMain = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * At most 100 rounds of about 50 ms each, so after about 5 s it returns even with no
         * result. Callers must check items or failed themselves.
         */
        public Loaded await() {
            for (int i = 0; i < 100 && items == null && !failed; i++) {
                AppStart.idle(50);
            }
            return this;
        }
    }
}
