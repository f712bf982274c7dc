/*
 * Exercises the settings menu reached from the drawer and the screens its rows open, on a tall
 * screen so every row is laid out. Each test starts with openSettings, which stores the activity
 * that every later helper reads. tap walks from a visible text up to its list row and clicks it,
 * leave goes back, and send fills and submits the support form. Server effects are checked through
 * posts, which polls the requests recorded by AppStart.server, and through dialog, which reads the
 * latest dialog's texts.
 */
package com.belderex.modules.settings;

import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.AppStart;
import com.belderex.AppTest;
import com.belderex.MainActivity;
import com.belderex.modules.settings.faq.FAQAnswerFragment;
import com.belderex.utils.manager.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.toralarm.toralarm_women.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu from the drawer and the screens its rows open (a tall screen, so every row is laid out). */
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class SettingsTest extends AppTest {

    /**
     * Set by openSettings; the helpers below read it, so each test must call openSettings before
     * any of them.
     */
    private MainActivity activity;

    @Test
    public void menuListsItsRowsAndASwitchWritesItsPreferenceAndSyncsOnLeaving() {
        openSettings();
        assertTrue(texts(activity).containsAll(Arrays.asList("Notifications", "Breaking news", "Vibration",
                "Pop-up notifications", "Notification sound", "Teams", "USA", "Germany", "Europe",
                "Favourite competitions", "Classic home screen", "FAQ", "Support", "Ad-free", "Legal notice")));
        // The baseline waits for at least one settings POST, so syncs made at startup are counted
        // before the visit.
        int syncs = posts("/users/settings", 1).size();
        leave();
        // posts waits up to about 3 s for one more POST; getting back exactly the baseline count
        // shows that leaving without a change sent nothing.
        assertEquals("a visit without a change sends nothing", syncs, posts("/users/settings", syncs + 1).size());

        drawerSettings();
        // Vibration starts enabled, and the tap switches it off.
        tap("Vibration");
        assertFalse(SettingsManager.getInstance().isVibrationEnabled());
        leave();
        assertEquals(syncs + 1, posts("/users/settings", syncs + 1).size());
    }

    @Test
    public void favouriteCompetitionsAreUncheckedAndChecked() {
        openSettings();
        tap("Favourite competitions");
        assertTrue(top(activity) instanceof FavoritesSettingsFragment);
        assertTrue(texts(activity).containsAll(Arrays.asList("USA", "US Women's Pro League", "Germany",
                "German Women's League", "Europe", "European Women's Cup")));
        tap("US Women's Pro League");
        tap("German Women's League");
        // After two leagues are unchecked, the favourites that remain are the expected ids, in
        // order.
        assertEquals(Arrays.asList(233, 234), SettingsManager.getInstance().getPrefFavoriteCompetitions());
    }

    @Test
    public void choosingASoundStoresItAndPlaysThePreview() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a length of 1000 ms, so preparing succeeds, and each new
        // player's shadow is collected; the last one created is the preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openSettings();
        tap("Notification sound");
        assertTrue(top(activity) instanceof SoundSettingsFragment);
        tap("Tone 3");
        SettingsManager settings = SettingsManager.getInstance();
        assertEquals("sound_3", settings.getPrefString(SettingsManager.PREF_ITEM_SELECTED_SOUND_FILE));
        assertEquals("settings_sound_3", settings.getPrefString(SettingsManager.PREF_ITEM_SELECTED_SOUND_KEY));
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.sound_3, preview.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
    }

    @Test
    public void pushGroupTeamsComeFromTheServerAndAToggledTeamIsSavedAndSynced() {
        openSettings();
        tap("USA");
        assertTrue(top(activity) instanceof SettingsPushgroupFragment);
        assertTrue(texts(activity).containsAll(Arrays.asList("US Women's Pro League", "Bay City Harbor FC",
                "Desert Sun SC", "Coastal Breeze WFC")));
        int syncs = posts("/users/settings", 1).size();
        tap("Desert Sun SC");
        // The tap turns entry 2 of push group 1's list to 0 and leaves the other six entries as
        // they were.
        assertEquals(Arrays.asList(1, 1, 0, 1, 1, 1, 0), SettingsManager.getInstance().getSettingsForPushgroup(1).subList(0, 7));
        leave();
        List<String> posts = posts("/users/settings", syncs + 1);
        assertEquals(syncs + 1, posts.size());
        // The sync carries the same values under the push group key "1" in its JSON body.
        assertTrue(posts.get(syncs).contains("\"1\":[1,1,0,1,1,1,0,"));
    }

    @Test
    public void rotatingAPhoneKeepsThePushGroupListWidth() {
        openSettings();
        tap("USA");
        View list = top(activity).getView().findViewById(R.id.swipe_refresh_layout);
        int width = list.getLayoutParams().width;
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only the orientation changes; the list's width in its layout params must stay the same.
        activity.onConfigurationChanged(landscape);
        assertEquals(width, list.getLayoutParams().width);
    }

    @Test
    public void faqQuestionOpensItsAnswerAndTheSupportCardOpensTheForm() {
        openSettings();
        tap("FAQ");
        assertTrue(texts(activity).containsAll(Arrays.asList("Notifications", "Why do I get no goal alerts?",
                "Ad-free", "How long does ad-free last?")));
        tap("How do I change the alert sound?");
        assertTrue(top(activity) instanceof FAQAnswerFragment);
        assertTrue(texts(activity).contains("Open Settings, then Sound, and pick one of the sounds."));
        leave();
        // Back on the FAQ list, the "Contact support" card must open the support form.
        click(find("Contact support"));
        assertTrue(top(activity) instanceof SupportFragment);
    }

    @Test
    public void supportFormRejectsABadEmailThenSendsTheMessage() {
        openSettings();
        tap("Support");
        // An email with no dot after the "@" is refused with a dialog. posts with n = 0 returns at
        // once, so only requests already received are checked.
        send("No alert for the last goal", "fan@example");
        assertTrue(dialog().contains("Missing input"));
        assertTrue(posts("/users/support", 0).isEmpty());

        send("No alert for the last goal", "fan@example.com");
        List<String> posts = posts("/users/support", 1);
        assertEquals(1, posts.size());
        assertTrue(dialog().contains("Message sent"));
        assertTrue(posts.get(0).contains("\"message\":\"No alert for the last goal\""));
        assertTrue(posts.get(0).contains("\"email\":\"fan@example.com\""));
    }

    @Test
    public void supportFormShowsTheErrorDialogWhenSendingFails() {
        openSettings();
        tap("Support");
        // With the server stopped the request fails, and the form must show its error dialog.
        AppStart.server.stop();
        send("No alert for the last goal", "fan@example.com");
        assertTrue(dialog().contains("Sending failed"));
    }

    @Test
    public void supportReplyAfterLeavingTheFormIsDropped() throws Exception {
        // Exceptions thrown on other threads are collected here instead of ending the run.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A loopback socket with a backlog of 1 stands in for the support endpoint, so the reply
        // can be held back until the form has been left.
        try (ServerSocket support = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            com.belderex.Config.URL_SUPPORT = "http://127.0.0.1:" + support.getLocalPort() + "/users/support";
            openSettings();
            tap("Support");
            send("No alert for the last goal", "fan@example.com");
            leave();
            // The minimal 200 reply arrives after leave, and the idle lets its callback run with
            // the form already gone.
            try (Socket reply = support.accept()) {
                reply.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nOK".getBytes());
                AppStart.idle(1000);
            }
        } finally {
            // Restores the previous handler even if a step above throws.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list prints any collected crash when the assert fails.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void legalNoticeRowShowsTheLegalNotice() {
        openSettings();
        tap("Legal notice");
        assertTrue(top(activity) instanceof LegalNoticeFragment);
        assertTrue(texts(activity).contains(activity.getString(R.string.legal_notice_text)));
    }

    private void openSettings() {
        activity = (MainActivity) main();
        // The long idle lets the startup requests finish before the drawer is used.
        AppStart.idle(1000);
        drawerSettings();
    }

    private void drawerSettings() {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_item_settings, 0);
        // Advances the main looper so the drawer's posted navigation runs; the assert then
        // confirms the settings menu is on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppStart.idle(500);
        assertTrue(top(activity) instanceof SettingsMenuFragment);
    }

    private void leave() {
        activity.onBackPressed();
        AppStart.idle(1000);
    }

    /** Taps the list row that shows the text on the top screen. */
    private void tap(String text) {
        View row = find(text);
        // Climbs from the text to the view whose parent is a RecyclerView, so the click reaches
        // the row's own listener.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
        AppStart.idle(500);
    }

    private View find(String text) {
        View view = find(top(activity).getView(), text);
        // Fails with the searched text as the message when nothing on the top screen shows it.
        assertNotNull(text, view);
        return view;
    }

    /**
     * Only a shown TextView whose whole text matches exactly counts here; there is no trimming.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills both input fields and then triggers the toolbar's send action; the idle lets the
     * request and its dialog complete.
     */
    private void send(String message, String email) {
        View form = top(activity).getView();
        ((TextInputLayout) form.findViewById(R.id.support_input_text)).getEditText().setText(message);
        ((TextInputLayout) form.findViewById(R.id.support_input_email)).getEditText().setText(email);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_send, 0);
        AppStart.idle(1000);
    }

    private static List<String> dialog() {
        AppStart.idle(300);
        // Reads the texts of the most recent dialog after a short idle.
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The POSTs to the path the server got, once there are at least n of them (or after 3 s). */
    private static List<String> posts(String path, int n) {
        // Each pass keeps the recorded requests that start with the path plus a space, so a longer
        // path that starts with the same text does not match. It returns once there are n of them,
        // or after 30 waits of 100 ms.
        for (int i = 0; ; i++) {
            List<String> posts = new ArrayList<>();
            for (String post : AppStart.server.received()) {
                if (post.startsWith(path + " ")) {
                    posts.add(post);
                }
            }
            if (posts.size() >= n || i == 30) {
                return posts;
            }
            AppStart.idle(100);
        }
    }
}
