/*
 * Starts the app under Robolectric as a single test. It serves a data folder through DataServer on
 * a local port, points the app's URL fields and billing binding at it, and launches LaunchActivity
 * as the launcher or a deep link would. It then follows each activity that gets started and prints
 * the final screen. The tests also use the static helpers. startServer must run before any load,
 * and idle runs the main looper while background requests finish. follow turns started intents
 * into built activities, and describe turns a screen into readable text. server and billing are
 * shared static state that tests read.
 */
package com.belderex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.DataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric the way the launcher does, against the data server
 * stand-in, and prints what the screen shows. Run it with the README's start command:
 * -Dstart.data=folder (default stubs/sample), -Dstart.uri=deep link, -Dstart.png=screenshot path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Set by startServer; tests read the requests it has received.
     */
    public static DataServer server;
    public static BillingStandIn billing;

    @Test
    public void start() throws Exception {
        startServer(new File(System.getProperty("start.data", "stubs/sample")));
        String uri = System.getProperty("start.uri", "");
        Activity activity = launch(uri.isEmpty() ? null : Uri.parse(uri));
        // Waits 4000 ms unless start.wait is set, so loads and later activity starts can finish.
        idle(Long.getLong("start.wait", 4000));
        // Follows again, because activities can be started during the wait.
        activity = follow(activity);
        System.out.println(describe(activity));
        String png = System.getProperty("start.png", "");
        if (!png.isEmpty()) {
            screenshot(activity, new File(png));
        }
        server.stop();
    }

    /** Starts the data server on a loopback port, points the app at it and registers billing. */
    public static void startServer(File folder) throws IOException {
        server = new DataServer(folder);
        server.start();
        String base = server.baseUrl();
        // Every URL the app builds from these fields now reaches the server. The settings, support
        // and competitions URLs are set from the new bases as well.
        com.belderex.Config.BASE_URL_DATA = base + "/data";
        com.belderex.Config.BASE_URL_USER = base + "/users";
        com.belderex.Config.BASE_URL_IMAGES = base + "/images";
        com.belderex.Config.URL_SETTINGS = com.belderex.Config.BASE_URL_USER + "/settings";
        com.belderex.Config.URL_SUPPORT = com.belderex.Config.BASE_URL_USER + "/support";
        com.belderex.Config.URL_COMPETITIONS = com.belderex.Config.BASE_URL_DATA + "/competitions";
        // The FAQ URL is fixed in DataManager: it reaches the server through the proxy settings.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the text after the base URL's last colon, e.g. a base ending ':8123' gives
        // '8123'.
        System.setProperty("http.proxyPort", base.substring(base.lastIndexOf(':') + 1));

        // Reads skus.json from the same data folder.
        billing = new BillingStandIn(new File(folder, "skus.json"));
        // A bind to this action and package now reaches the billing object.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), billing);
    }

    /** Starts LaunchActivity as the launcher (or a deep link) does and follows what it starts. */
    public static Activity launch(Uri deepLink) {
        Intent intent = deepLink == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, deepLink);
        // setup takes the activity through creation to a resumed, visible state.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        return follow(launch);
    }

    /** Builds each app activity that the given one started, and returns the last. */
    public static Activity follow(Activity activity) {
        // At most 20 hops, so activities that keep starting others cannot loop forever.
        for (int i = 0; i < 20; i++) {
            idle(300);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component ends the chain, since there is no class to build.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            try {
                // A component class that cannot be loaded ends the chain at the current activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                return activity;
            }
        }
        return activity;
    }

    /** Runs the main looper for up to the given time while requests finish. */
    public static void idle(long millis) {
        // Even for 0 ms there is one idle and one 50 ms sleep. The last idle after the deadline
        // runs work posted during the final sleep.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity, its toolbar title, the visible texts in order and an open dialog. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Activity: " + activity.getClass().getSimpleName() + "\n");
        // Screens without this toolbar get no title line.
        Toolbar toolbar = activity.findViewById(eu.toralarm.toralarm_women.R.id.toolbar);
        if (toolbar != null) {
            out.append("Title: ").append(toolbar.getTitle()).append("\n");
        }
        out.append("Texts: ").append(texts(activity.getWindow().getDecorView())).append("\n");
        // Only the most recent dialog counts, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog: ").append(texts(dialog.getWindow().getDecorView())).append("\n");
        }
        return out.toString();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and all its children are skipped. Texts are gathered depth-first in child
        // order, and empty ones are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
