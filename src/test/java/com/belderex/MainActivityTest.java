/*
 * Tests the main activity through launches against the sample server. The helpers write the app's
 * preferences, with times in seconds, and pause resumed activities before each launch. They also
 * move the main looper's clock forward. The tests cover the start screen and drawer, back handling
 * by back-stack depth and recreation. They also check when the rate dialog and the main app
 * suggestion appear, how often user settings are posted, deep links, and screen views logged under
 * the Tracker tag.
 */
package com.belderex;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.modules.favorites.FavoritesFragment;
import com.belderex.modules.recommendations.RecommendationsFragment;
import com.belderex.modules.settings.FavoritesSettingsFragment;
import com.belderex.modules.settings.SettingsMenuFragment;
import com.belderex.preestitial.Preestitial;
import com.belderex.utils.Utils;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import eu.toralarm.toralarm_women.R;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the rate dialog, the suggestion of the main app, the user sync and screen views. */
public class MainActivityTest extends AppTest {

    /**
     * One day in seconds, the unit of the install time and last rate popup time stored below.
     */
    private static final long DAY = 24 * 60 * 60;

    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_FILE, 0).edit();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Pauses the resumed activities (as a new one in front does), then starts from the launcher or a link. */
    static Activity launch(Uri link) {
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(resumed);
        }
        return AppStart.launch(link);
    }

    private static MainActivity start() {
        return (MainActivity) launch(null);
    }

    /** Lets the given time pass on the main looper (the drawer acts 300 ms after a pick). */
    static void pass(long millis) {
        // idleFor moves the looper clock forward so delayed posts, such as the drawer's action,
        // run; AppStart.idle then lets the resulting work settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppStart.idle(300);
    }

    @Test
    public void mainScreenShowsTheCompetitionOverFavoritesAndTheDrawerOpensScreens() {
        MainActivity a = start();
        // Competition 232 is shown on top, while favourites is kept at the bottom of the back
        // stack.
        assertEquals(FavoritesFragment.class.getName(), a.mFragmentManager.getBackStackEntryAt(0).getName());
        assertEquals(232, top(a).getArguments().getInt("competitonId"));
        assertEquals("US Women's Pro League", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        Menu menu = a.mNavigationView.getMenu();
        MenuItem home = menu.findItem(R.id.nav_item_competitons_home);
        // The home group is titled with its country and uses competition ids as menu item ids,
        // here 232 only.
        assertEquals("USA", home.getTitle());
        assertEquals(1, home.getSubMenu().size());
        assertEquals("US Women's Pro League", home.getSubMenu().findItem(232).getTitle());
        Menu euro = menu.findItem(R.id.nav_item_competitons_euro).getSubMenu();
        assertEquals(1, euro.size());
        assertEquals("European Women's Cup", euro.findItem(233).getTitle());

        menu.performIdentifierAction(233, 0);
        pass(300);
        assertTrue(top(a) instanceof TabFragment);
        assertEquals(233, top(a).getArguments().getInt("competitonId"));
        assertEquals(2, a.mFragmentManager.getBackStackEntryCount());
        menu.performIdentifierAction(R.id.nav_item_settings, 0);
        pass(300);
        assertTrue(top(a) instanceof SettingsMenuFragment);
    }

    @Test
    public void backClosesTheDrawerPopsDeeperScreensAndFinishesAtTwoEntriesOrOnACompetition() {
        MainActivity a = start();
        a.mDrawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        a.showSettingsMenuFragment();
        a.showFAQFragment();
        AppStart.idle(300);
        a.onBackPressed();
        AppStart.idle(300);
        assertTrue(top(a) instanceof SettingsMenuFragment);
        assertFalse(a.isFinishing());
        a.showCompetitionMenuFragment();
        AppStart.idle(300);
        // Two entries, favourites and the competition menu, so the next back finishes the
        // activity.
        assertEquals(2, a.mFragmentManager.getBackStackEntryCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = start();
        a.showCompetitionMenuFragment();
        AppStart.idle(300);
        a.showCompetitonFragment(233, false, false);
        AppStart.idle(300);
        // Three entries, but a competition is on top, so back finishes here too.
        assertEquals(3, a.mFragmentManager.getBackStackEntryCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void recreatingKeepsOneFavoritesEntryAtTheBottomOfTheBackStack() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.idle(300);
        c.recreate();
        AppStart.idle(300);
        MainActivity a = c.get();
        // After recreation, favourites is still a single entry at the bottom of the back stack.
        assertEquals(2, a.mFragmentManager.getBackStackEntryCount());
        assertEquals(FavoritesFragment.class.getName(), a.mFragmentManager.getBackStackEntryAt(0).getName());
        assertTrue(top(a) instanceof TabFragment);
    }

    /**
     * Sets the days since install, the use count and the days since the dialog last showed, then
     * launches. It returns the latest dialog only while it is showing, since a dialog from an
     * earlier launch may still be the latest.
     */
    private static Dialog rateDialog(long hasAppDays, int uses, long lastShownDays) {
        prefs().putLong(Config.PREFS_KEY_USER_HAS_APP_SINCE, now() - hasAppDays * DAY)
                .putInt(Config.PREFS_KEY_USE_COUNT, uses)
                .putLong(Config.PREFS_KEY_LAST_RATE_POPUP_SHOWED, now() - lastShownDays * DAY).commit();
        launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void rateDialogAfterEnoughDaysAndUsesUntilNever() {
        // The cases mark the limits: 9 days since install is too early, 1 use is too few and a
        // popup 2 days ago is too recent, while 11 days, 2 uses and 3 days show it.
        assertNull(rateDialog(9, 5, 100));
        assertNull(rateDialog(11, 1, 100));
        assertNull(rateDialog(11, 5, 2));
        MaterialDialog dialog = (MaterialDialog) rateDialog(11, 2, 3);
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("Rate the app"));
        // The negative button records the app as rated, after which even 11 days, 5 uses and 100
        // days bring no dialog.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(Utils.getUserHasRatedApp(RuntimeEnvironment.getApplication()));
        assertFalse(dialog.isShowing());
        assertNull(rateDialog(11, 5, 100));
    }

    @Test
    public void suggestionStartsAfterTwoDaysAtMostEvery36HoursWhenNeitherAppIsInstalled() {
        prefs().putInt(Config.PREFS_KEY_USE_COUNT, 1)
                .putLong(Config.PREFS_KEY_USER_HAS_APP_SINCE, now() - 2 * DAY - 60).commit();
        // At two days and a minute since install the main screen still opens; at three days the
        // suggestion does.
        assertTrue(launch(null) instanceof MainActivity);
        prefs().putLong(Config.PREFS_KEY_USER_HAS_APP_SINCE, now() - 3 * DAY).commit();
        assertTrue(launch(null) instanceof Preestitial);
        // Right after a suggestion, the next launch opens the main screen again.
        assertTrue(launch(null) instanceof MainActivity);
        SharedPreferences.Editor last = RuntimeEnvironment.getApplication().getSharedPreferences("lastPrestitial", 0).edit();
        // lastPrestitial is kept in milliseconds in its own preferences file; 37 hours ago is past
        // the 36-hour gap.
        last.putLong("lastPrestitial", System.currentTimeMillis() - 37 * 3600 * 1000L).commit();
        assertTrue(launch(null) instanceof Preestitial);
        last.putLong("lastPrestitial", 0).commit();
        PackageInfo premium = new PackageInfo();
        premium.packageName = "com.eisterhues_media_TorAlarm_Premium";
        // With the premium package installed, the suggestion is no longer shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(premium);
        assertTrue(launch(null) instanceof MainActivity);
    }

    private static long settingsPosts() {
        AppStart.idle(1000);
        // Waits a second, then counts received requests that start with the settings path and a
        // space.
        return AppStart.server.received().stream().filter(p -> p.startsWith("/users/settings ")).count();
    }

    @Test
    public void userDataSyncsOnStartOncePerDayUnlessTheTokenIsTemporary() {
        start();
        assertEquals(1, settingsPosts());
        start();
        assertEquals(1, settingsPosts());
        // lastUserSync is in milliseconds; 25 hours ago lets the next start post again.
        prefs().putLong("lastUserSync", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        start();
        assertEquals(2, settingsPosts());
        Utils.setNotificationDeviceToken(RuntimeEnvironment.getApplication(), "APA91-token");
        start();
        // A new device token posts again within the same day, and the last post carries that
        // token.
        assertEquals(3, settingsPosts());
        assertTrue(AppStart.server.received().get(AppStart.server.received().size() - 1).contains("APA91-token"));
    }

    @Test
    public void deepLinksOpenHomescreenSettingsOverTheMenuAndRecommendations() {
        MainActivity a = (MainActivity) launch(Uri.parse("goalalerts://open?homescreen_settings=1"));
        assertTrue(top(a) instanceof FavoritesSettingsFragment);
        // The settings menu sits at back-stack index 1, under the homescreen settings page.
        assertEquals(SettingsMenuFragment.class.getName(), a.mFragmentManager.getBackStackEntryAt(1).getName());
        a = (MainActivity) launch(Uri.parse("goalalerts://open?recommendations=1"));
        assertTrue(top(a) instanceof RecommendationsFragment);
    }

    @Test
    public void screenViewsAreSentThroughTheApplicationsTracker() {
        start();
        // The screen view appears in the log under the Tracker tag with the competition screen's
        // name.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.contains("screenview") && log.msg.contains("TA4-CompetitionView")));
    }
}
