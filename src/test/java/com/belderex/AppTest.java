/*
 * Sets up every Robolectric test of the app. Before each test it clears the managers' singleton
 * instances and runs the application's onCreate again, so the managers are built for this test. It
 * then copies the sample folder into a fresh temporary folder and starts AppStart's server on it;
 * after each test the server is stopped. The static helpers launch the main screen, tap views and
 * read the window's texts, each waiting through AppStart.idle first so posted work can run.
 */
package com.belderex;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belderex.notifications.NotificationFactory;
import com.belderex.utils.helper.NetworkingManager;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.IABManager;
import com.belderex.utils.manager.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Base of the tests: each test gets fresh app managers (their singletons outlive Robolectric's
 * per-test application), then the data server stand-in on a copy of the sample folder, as the start
 * sets them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected File data;

    @Before
    public void startApp() throws Exception {
        // Any declared field typed as its own class, which is the instance holder of a singleton,
        // is set to null through reflection, so no instance from an earlier test survives.
        for (Class<?> type : new Class<?>[] {DataManager.class, SettingsManager.class, IABManager.class,
                AdsManager.class, NetworkingManager.class, NotificationFactory.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
        data = Files.createTempDirectory("sample").toFile();
        // Tests write into this copy (FavoritesTest renames a competition in it), so stubs/sample
        // itself stays unchanged.
        copy(new File("stubs/sample").toPath(), data.toPath());
        AppStart.startServer(data);
    }

    @After
    public void stopServer() {
        AppStart.server.stop();
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Files.walk yields the root first and each folder before its contents, so folders
                // exist before their files are copied. The root relativizes to an empty path,
                // which resolves to the new temp folder itself, and createDirectories accepts that
                // folder as already existing.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }

    /** The visible texts of the activity's window, in order. */
    protected static List<String> texts(Activity activity) {
        AppStart.idle(300);
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** The fragment on top of MainActivity's back stack. */
    protected static Fragment top(Activity activity) {
        return ((MainActivity) activity).getTopFragment();
    }

    protected static void click(View view) {
        view.performClick();
        AppStart.idle(500);
    }

    protected static FragmentActivity main() {
        return (FragmentActivity) AppStart.launch(null);
    }
}
