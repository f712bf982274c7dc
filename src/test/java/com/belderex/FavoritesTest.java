/*
 * Drives the favourites home through the main activity against the sample server. The stored last
 * competitions sync time and language decide whether opening the page reloads. The helpers open
 * the page from the drawer and read card rows and the shown competition id. The tests cover the
 * card and classic layouts, a drag reorder that is saved and read back after a fresh start, ad
 * rows in the adapter, the reload rules and the all competitions menu.
 */
package com.belderex;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belderex.data.NativeAd;
import com.belderex.modules.competition_menu.CompetitionMenuFragment;
import com.belderex.modules.favorites.FavoritesAdapter;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import eu.toralarm.toralarm_women.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites home (cards, tap, classic layout, drag to reorder, reload) and the all competitions menu. */
public class FavoritesTest extends AppTest {

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Records the last competitions load as made at the given time (seconds) in the given language. */
    private static void synced(long time, String language) {
        // Written with commit so the values are stored before the app reads them; the time is in
        // seconds, like now().
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_FILE, 0).edit()
                .putLong("lastHomeSync", time).putString(Config.PREFS_KEY_LAST_SYNC_LNG, language).commit();
    }

    private static long lastSync() {
        return Utils.getLastActionTime("lastHomeSync", RuntimeEnvironment.getApplication());
    }

    /** Opens the favourites home from the drawer, lets a load finish, returns its list. */
    private static RecyclerView favorites(MainActivity a) {
        AppStart.idle(300);
        ((android.support.design.widget.NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_item_favorites, 0);
        // The drawer acts 300 ms after a pick; the idle in between gives the page's load time to
        // finish before the list is read.
        MainActivityTest.pass(300);
        AppStart.idle(1000);
        MainActivityTest.pass(200);
        return a.getTopFragment().getView().findViewById(R.id.parent_recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a view holder, so the tests use positions that are on
        // screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.favorite_name)).getText().toString();
    }

    private static int shownCompetition(MainActivity a) {
        return top(a).getArguments().getInt("competitonId");
    }

    @Test
    public void favoritesShowTheFavouriteCompetitionsAsCardsAndATapOpensOne() {
        synced(now(), "en");
        MainActivity a = (MainActivity) main();
        RecyclerView list = favorites(a);
        assertEquals("Goal Alerts", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        // The sample favourites are two competitions, 232 then 233, so tapping row 1 opens 233.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("US Women's Pro League", name(list, 0));
        assertEquals("European Women's Cup", name(list, 1));
        assertNotNull(row(list, 0).findViewById(R.id.favorite_image));
        click(row(list, 1));
        assertEquals(233, shownCompetition(a));
    }

    @Test
    public void classicLayoutWhenTheSwitchIsOn() {
        synced(now(), "en");
        SettingsManager.getInstance().setPrefBoolean(SettingsManager.PREF_ITEM_CLASSIC_HOMESCREEN_ENABLED, true);
        MainActivity a = (MainActivity) main();
        RecyclerView list = favorites(a);
        // Classic rows have no image view, and their tap target is the fab_favorite button rather
        // than the row itself.
        assertNull(row(list, 1).findViewById(R.id.favorite_image));
        assertEquals("European Women's Cup", name(list, 1));
        click(row(list, 1).findViewById(R.id.fab_favorite));
        assertEquals(233, shownCompetition(a));
    }

    private static void touch(RecyclerView list, int action, float y, long down) {
        // All events of one gesture share the same down time and the list's horizontal centre, so
        // the list sees one continuous touch.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, list.getWidth() / 2f, y, 0));
    }

    @Test
    public void dragMovesACardAndTheOrderIsKeptForTheNextStart() throws Exception {
        synced(now(), "en");
        RecyclerView list = favorites((MainActivity) main());
        View first = row(list, 0);
        float y = first.getTop() + first.getHeight() / 2f;
        // The finger moves from the first card's centre far enough that the card's bottom passes
        // the second card's bottom by 10 px. With cards at 0–100 and 100–200, y = 50 and to = 50 +
        // 200 − 100 + 10 = 160.
        float to = y + row(list, 1).getBottom() - first.getBottom() + 10;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, y, down);
        // Holding for a second on the main looper lets the long-press delay pass, so the moves
        // below drag the card instead of scrolling the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_MOVE, y + 10, down);
        touch(list, MotionEvent.ACTION_MOVE, to, down);
        touch(list, MotionEvent.ACTION_UP, to, down);
        assertEquals(Arrays.asList(233, 232), SettingsManager.getInstance().getPrefFavoriteCompetitions());

        // startApp clears the singletons and serves a fresh sample copy, but the preferences stay,
        // so the new start must read the swapped order from settings.
        AppStart.server.stop();
        startApp();
        list = favorites((MainActivity) main());
        assertEquals("European Women's Cup", name(list, 0));
        assertEquals("US Women's Pro League", name(list, 1));
    }

    @Test
    public void unfilledLargeAdRowsGoAndADragPastAnAdRowSavesTheCompetitionsOrder() {
        synced(now(), "en");
        SettingsManager.getInstance().setPrefFavoriteCompetitions(Arrays.asList(232, 233, 234));
        FavoritesAdapter adapter = (FavoritesAdapter) favorites((MainActivity) main()).getAdapter();
        List<Object> rows = DataManager.getInstance().getFavoriteCompetitions();
        rows.add(1, new NativeAd("large"));
        rows.add(2, new NativeAd("large"));
        adapter.setData(rows);
        // setData removes the unfilled large ad rows from the same list it was given, so
        // afterwards rows equals the plain favourites again.
        AppStart.idle(300);
        assertEquals(DataManager.getInstance().getFavoriteCompetitions(), rows);

        rows.add(1, new NativeAd("banner"));
        adapter.notifyItemInserted(1);
        // With a banner at position 1, the rows are 232, banner, 233, 234; after the move, the
        // saved order keeps only competition ids: 233, 232, 234.
        adapter.onItemMove(0, 2);
        assertEquals(Arrays.asList(233, 232, 234), SettingsManager.getInstance().getPrefFavoriteCompetitions());
    }

    @Test
    public void favoritesReloadAfterSixHoursOrALanguageChange() throws Exception {
        // Five hours is under six, so opening the page must not reload, and the stored time stays
        // as written.
        long fiveHoursAgo = now() - 5 * 3600;
        synced(fiveHoursAgo, "en");
        MainActivity a = (MainActivity) main();
        favorites(a);
        assertEquals(fiveHoursAgo, lastSync());

        Path file = new File(data, "data/competitions.json").toPath();
        // Renaming a competition in the served copy makes a later reload visible in the page's
        // texts.
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("European Women's Cup", "Renamed Cup").getBytes(StandardCharsets.UTF_8));
        synced(now() - 7 * 3600, "en");
        // Showing a competition first means the next drawer pick opens the favourites page again.
        a.showCompetitonFragment(232, false, false);
        favorites(a);
        assertTrue(lastSync() >= now() - 60);
        assertTrue(texts(a).contains("Renamed Cup"));

        // A recent sync made in another language still reloads, and the sync language is then
        // stored as en.
        synced(fiveHoursAgo, "de");
        a.showCompetitonFragment(232, false, false);
        favorites(a);
        assertTrue(lastSync() >= now() - 60);
        assertEquals("en", Utils.getLastSyncLanguage());
    }

    @Test
    public void allCompetitionsMenuListsThePushGroupsCompetitionsAndATapOpensOne() {
        MainActivity a = (MainActivity) main();
        a.mNavigationView.getMenu().performIdentifierAction(R.id.nav_item_all_competitions, 0);
        MainActivityTest.pass(300);
        assertTrue(top(a) instanceof CompetitionMenuFragment);
        List<String> texts = texts(a);
        // Group headers are rows too: USA, its league, Germany, then German Women's League at row
        // 3, which is competition 234.
        assertEquals(Arrays.asList("All competitions", "USA", "US Women's Pro League", "Germany",
                "German Women's League", "Europe", "European Women's Cup"), texts.subList(0, 7));
        RecyclerView list = top(a).getView().findViewById(R.id.competition_menu_recycler_view);
        click(row(list, 3));
        assertEquals(234, shownCompetition(a));
    }
}
