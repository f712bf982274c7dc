/*
 * Checks the rules that SettingsManager applies to settings. Push-group settings a device gets by
 * default follow its locale until they are saved. Favourite competitions are stored as a
 * comma-separated string and read back by a fresh manager. Rows of the settings menu JSON are
 * filtered by API level and language. Settings are compared as strings of 0 and 1 digits built by
 * bits. The menu test makes BaseApplication's static context serve its own JSON before a new
 * manager is initialised.
 */
package com.belderex.utils.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;

import com.belderex.AppTest;
import com.belderex.BaseApplication;
import com.belderex.data.SettingsGroup;
import com.belderex.data.SettingsItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the settings screens rest on: push-group defaults, favourites, the menu's filters. */
public class SettingsManagerTest extends AppTest {

    /**
     * 64 zeros: a push group with every setting off.
     */
    private static final String NONE = String.join("", Collections.nCopies(64, "0"));
    /**
     * The same 64 digits with only the first six settings on.
     */
    private static final String FIRST_SIX = "111111" + NONE.substring(6);

    @Test
    public void pushGroupSettingsDefaultByCountryUntilSaved() {
        SettingsManager settings = SettingsManager.getInstance();
        // en-US: the group that is default for US gets its default settings, the others none.
        assertEquals(FIRST_SIX, bits(1));
        assertEquals(NONE, bits(2));
        assertEquals(NONE, bits(101));
        // A push group id that is unknown gives an empty list.
        assertEquals(0, settings.getSettingsForPushgroup(999).size());

        // The defaults change with the locale without a new manager, so they are worked out on
        // each read.
        Locale.setDefault(Locale.FRANCE);
        try {
            // No group is default for FR: each group's special settings.
            assertEquals(NONE, bits(1));
            assertEquals(FIRST_SIX, bits(101));

            List<Integer> saved = settings.getSettingsForPushgroup(101);
            saved.set(0, 0);
            // Saving turns off the first setting; the group keeps the other five defaults.
            settings.setSettingsForPushgroup(101, saved);
            assertEquals("0" + FIRST_SIX.substring(1), bits(101));
        } finally {
            Locale.setDefault(Locale.US);
        }
        // The saved settings stay after the locale is set back, instead of the US defaults.
        assertEquals("0" + FIRST_SIX.substring(1), bits(101));
    }

    @Test
    public void favouritesDefaultToHomeAndEuroAndRoundTripThroughTheirString() {
        SettingsManager settings = SettingsManager.getInstance();
        // With nothing stored, favourites default to 232 and 233.
        assertEquals("232,233", settings.getPrefString(SettingsManager.PREF_ITEM_FAVORITE_COMPETITIONS));

        settings.setFavoriteCompetition(235, true);
        // Adding 235 twice stores it once, and removing 232 leaves "233,235".
        settings.setFavoriteCompetition(235, true);
        settings.setFavoriteCompetition(232, false);
        assertEquals("233,235", settings.getPrefString(SettingsManager.PREF_ITEM_FAVORITE_COMPETITIONS));

        // A new manager reads the stored string back into the ids in the same order.
        SettingsManager restarted = new SettingsManager();
        restarted.init(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(233, 235), restarted.getFavoriteCompeitionIds());
        assertTrue(restarted.isFavoriteCompetition(235));
        assertFalse(restarted.isFavoriteCompetition(232));
    }

    @Test
    public void settingsMenuKeepsOnlyTheRowsForThisApiLevelAndLanguage() {
        // With API level N: min_api N and max_api N are kept, while min_api N+1 and max_api N-1
        // are dropped. lang_en is kept because its languages include the device's en; lang_de is
        // dropped.
        int api = Build.VERSION.SDK_INT;
        final String json = "[{'settings_group':'settings_group_push','items':["
                + "{'key':'plain'},"
                + "{'key':'min_now','min_api':" + api + "},"
                + "{'key':'min_next','min_api':" + (api + 1) + "},"
                + "{'key':'max_now','max_api':" + api + "},"
                + "{'key':'max_before','max_api':" + (api - 1) + "},"
                + "{'key':'lang_en','required_language':['de','en']},"
                + "{'key':'lang_de','required_language':['de']}]}]";
        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // Every raw resource read through these resources returns the test JSON.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(json.getBytes());
            }
        };
        // The new manager reads its menu through this static context, so it must be set before
        // init.
        ReflectionHelpers.setStaticField(BaseApplication.class, "context", new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        SettingsManager settings = new SettingsManager();
        settings.init(app);

        List<String> keys = new ArrayList<>();
        for (SettingsGroup group : settings.getSettingsMainMenu()) {
            for (SettingsItem item : group.getItems()) {
                keys.add(item.getKey());
            }
        }
        assertEquals(Arrays.asList("plain", "min_now", "max_now", "lang_en"), keys);
    }

    /**
     * Joins a group's settings into one digit string, e.g. six ones followed by 58 zeros.
     */
    private static String bits(int pushgroup) {
        StringBuilder bits = new StringBuilder();
        for (int bit : SettingsManager.getInstance().getSettingsForPushgroup(pushgroup)) {
            bits.append(bit);
        }
        return bits.toString();
    }
}
