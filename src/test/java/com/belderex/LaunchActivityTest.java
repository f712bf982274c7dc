/*
 * Checks how LaunchActivity starts the app. A launcher start reaches MainActivity showing the
 * default competition's matches. A goalalerts deep link has its query parameters turned into
 * extras on the intent that starts MainActivity, and unreadable ids are left out. A first start
 * converts the old settings preferences into the current settings.
 */
package com.belderex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belderex.modules.competiton.TabFragment;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher or a deep link, and the previous version's settings. */
public class LaunchActivityTest extends AppTest {

    @Test
    public void launcherOpensMainActivityWithTheDefaultCompetitionsMatches() {
        Activity activity = AppStart.launch(null);
        // A second and a half lets the match list load from the sample server before its texts are
        // read.
        AppStart.idle(1500);
        assertTrue(activity instanceof MainActivity);
        assertTrue(top(activity) instanceof TabFragment);
        List<String> texts = texts(activity);
        assertTrue(texts.contains("US Women's Pro League"));
        assertTrue(texts.contains("Bay City Harbor FC"));
    }

    @Test
    public void deepLinkParametersBecomeExtras() {
        // One use is recorded first, so this launch does not count as a first start.
        Utils.increaseUseCount(RuntimeEnvironment.getApplication());
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("goalalerts://open?competition_id=233&match_id=23232&show_table=1&push_settings=1"))).setup().get();
        // Robolectric records the started intent instead of starting it, so its extras can be read
        // here.
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The parameters competition_id, match_id, show_table=1 and push_settings map to
        // competitionId, matchId, showTable and settingsId; show_news is absent, so no showNews
        // extra is added.
        assertEquals(233, next.getIntExtra("competitionId", 0));
        assertEquals(23232, next.getIntExtra("matchId", 0));
        assertTrue(next.getBooleanExtra("showTable", false));
        assertFalse(next.hasExtra("showNews"));
        assertEquals(1, next.getIntExtra("settingsId", 0));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void deepLinkWithEmptyOrNonNumericIdsStillOpensMainActivity() {
        Utils.increaseUseCount(RuntimeEnvironment.getApplication());
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("goalalerts://open?competition_id=abc&match_id=&push_settings=x"))).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("competitionId"));
        assertFalse(next.hasExtra("matchId"));
        assertFalse(next.hasExtra("settingsId"));
    }

    @Test
    public void firstStartCarriesOverThePreviousVersionsSettings() {
        // Writes the previous version's preferences file, named settings, with commit so it is
        // stored before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("homeMenuOrder", "1,7,0")
                .putBoolean("pushEnabled", false)
                .putInt("0", 3)
                .putString("pushSelection_pushGroup1", "1,0,1")
                .putString("notificationDeviceToken", "old-token")
                .commit();
        AppStart.launch(null);
        SettingsManager settings = SettingsManager.getInstance();
        assertEquals(Arrays.asList(44, 35), settings.getPrefFavoriteCompetitions());
        assertFalse(settings.isNotificationEnabled());
        assertEquals("sound_3", settings.getNotificationSoundFile());
        List<Integer> group1 = settings.getSettingsForPushgroup(1);
        // The old group 1 selection of three flags is padded with zeros to 64 entries: 1, 0, 1,
        // then 0 up to index 63.
        assertEquals(64, group1.size());
        assertEquals(Arrays.asList(1, 0, 1, 0), group1.subList(0, 4));
        assertEquals(0, (int) group1.get(63));
        assertEquals("old-token", Utils.getOldTA3Token());
    }
}
