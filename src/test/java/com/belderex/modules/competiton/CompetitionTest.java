package com.belderex.modules.competiton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderex.AppStart;
import com.belderex.AppTest;
import com.belderex.MainActivity;
import com.belderex.data.Article;
import com.belderex.modules.competiton.details.DetailsFragment;
import com.belderex.modules.competiton.news.NewsArticleActivity;
import com.belderex.modules.competiton.news.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.toralarm.toralarm_women.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A competition's tabs, matches and rounds, table, news, scorers and match details. */
public class CompetitionTest extends AppTest {

    @Test
    public void tabsFollowTheCompetitionsFlagsAndRefreshReloadsTheVisiblePage() throws IOException {
        // Switching has_news off for the competition removes the News tab, so with show_table=1
        // the expected tab row is Rounds, Matches, Table, Scorers and index 2 is the Table page.
        edit("competitions", "\"Matchday 3\", \"has_news\": true", "\"Matchday 3\", \"has_news\": false");
        Activity activity = open("competition_id=232&show_table=1");
        TabFragment tab = (TabFragment) top(activity);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tab.tabLayout.getTabCount(); i++) {
            tabs.add(tab.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Rounds", "Matches", "Table", "Scorers"), tabs);
        assertEquals(2, tab.viewPager.getCurrentItem());

        // Both fixtures change after the first load. After the refresh, the table shows the new
        // name while the matches page still shows the old one, so the toolbar action reloads only
        // the page being shown.
        edit("competitions/232/table", "Lakeshore United", "Lakeshore City");
        edit("competitions/232/matches", "Lakeshore United", "Lakeshore City");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_right, 0);
        settle();
        assertTrue(page(tab.tablesFragment).contains("Lakeshore City"));
        assertTrue(page(tab.matchesFragment).contains("Lakeshore United"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletShowsMatchesBesideTheTableAndTheNewsPageOfTheDeepLink() {
        // The qualifier selects a large landscape screen, where matches and table share one
        // "Matches & table" page; the news deep link therefore lands on index 2 here, against
        // index 3 on a phone.
        Activity activity = open("competition_id=232&show_news=1");
        assertEquals(2, ((TabFragment) top(activity)).viewPager.getCurrentItem());
        assertTrue(texts(activity).containsAll(Arrays.asList("Matches & table", "Harbor FC edge Lakeshore to stay top",
                "Coastal Breeze WFC", "Table", "Mountain Pine FC")));
    }

    @Test
    public void matchesOfTheCurrentRoundThenOfARoundPickedInTheRoundsList() {
        Activity activity = open("competition_id=232");
        TabFragment tab = (TabFragment) top(activity);
        // Without show_table or show_news the pager opens on Matches, at index 1, showing the
        // current round.
        assertEquals(1, tab.viewPager.getCurrentItem());
        assertTrue(page(tab.matchesFragment).containsAll(Arrays.asList("Matchday 3", "Cascade Rovers", "1 : 1", "Desert Sun SC", "- : -")));
        View matches = tab.matchesFragment.getView();
        // The score "1 : 1" must take the score_live colour and "1 : 0" the plain score colour.
        assertEquals(ContextCompat.getColor(activity, R.color.score_live), find(matches, "1 : 1").getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.score), find(matches, "1 : 0").getCurrentTextColor());

        RecyclerView rounds = activity.findViewById(R.id.rounds_recycler_view);
        // Position 0 of the rounds list is Matchday 1; the tap swaps the matches page to that
        // round and keeps the pager on Matches.
        rounds.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(1, tab.viewPager.getCurrentItem());
        List<String> round1 = page(tab.matchesFragment);
        // A score can carry a second line of text, which must appear in the same view as the
        // score.
        assertTrue(round1.containsAll(Arrays.asList("Matchday 1", "2 : 1", "1 : 2\na.e.t.")));
        assertFalse(round1.contains("Matchday 3"));
    }

    @Test
    public void aRoundCanBePickedWhenTheCurrentRoundIsNotListed() throws IOException {
        // No round has the number 0, so the rounds list has no current round to mark, yet a tap on
        // position 1 (Matchday 2) must still load that round.
        edit("competitions/232/matches", "\"current_round\": 3", "\"current_round\": 0");
        Activity activity = open("competition_id=232");
        ((RecyclerView) activity.findViewById(R.id.rounds_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertTrue(page(((TabFragment) top(activity)).matchesFragment).contains("Matchday 2"));
    }

    @Test
    public void pagesComeBackAfterSettingsAndAfterARestore() {
        MainActivity activity = (MainActivity) open("competition_id=232");
        // Opening settings and coming back rebuilds the competition view; the rounds list must
        // show its rows again, from Matchday 1 to Matchday 5.
        activity.showSettingsMenuFragment();
        settle();
        activity.onBackPressed();
        settle();
        assertTrue(texts(activity).containsAll(Arrays.asList("Matchday 1", "Matchday 5")));

        // A new TabFragment is given the saved state of the current one and shown with the same
        // arguments; its matches page must fill again after the restore.
        TabFragment restored = new TabFragment();
        restored.setInitialSavedState(activity.getSupportFragmentManager().saveFragmentInstanceState(top(activity)));
        activity.showFragment(restored, TabFragment.class.getName(), top(activity).getArguments(), true, true);
        settle();
        assertTrue(page(restored.matchesFragment).contains("Cascade Rovers"));
    }

    @Test
    public void tableShowsEachGroupUnderItsHeader() throws IOException {
        // Puts an ad entry in front of the table data; the exact list below contains no text from
        // it.
        edit("competitions/233/table", "\"data\": [", "\"data\": [{\"type\": \"ad\", \"ad\": {\"layout\": \"large\"}},");
        Activity activity = open("competition_id=233&show_table=1");
        TabFragment tab = (TabFragment) top(activity);
        assertEquals(2, tab.viewPager.getCurrentItem());
        // Each group header comes before its rows, and each row lists its rank, its team and three
        // numbers in that order.
        assertEquals(Arrays.asList("Group A", "1", "Atletico Sierra", "2", "2", "4", "2", "FC Nordlicht", "2", "2", "4",
                "3", "Olympique Riviera", "2", "-4", "0", "Group B", "1", "AC Laguna", "1", "2", "3",
                "2", "Thames Valley Ladies", "1", "0", "1", "3", "Sporting Atlantico", "2", "-2", "1"), page(tab.tablesFragment));
    }

    @Test
    public void newsArticleOpensWithItsTextRelatedNewsAndLinks() throws IOException {
        // After this edit, the article's own file links to the "full" URL while the unedited URL
        // stays elsewhere in the fixtures, so read-more and powered-by can be told apart at
        // 213–216.
        edit("news/7001", "\"cta_link\": \"https://news.example/articles/7001\"", "\"cta_link\": \"https://news.example/full/7001\"");
        // The list also gets a non-empty source icon and, next, a leading ad entry; both articles
        // must still show in their original order.
        edit("competitions/232/news/v2", "\"source_icon\": \"\"", "\"source_icon\": \"https://news.example/icon.png\"");
        edit("competitions/232/news/v2", "\"data\": [", "\"data\": [{\"type\": \"ad\", \"ad\": {\"layout\": \"large\"}},");
        Activity activity = open("competition_id=232&show_news=1");
        assertEquals(3, ((TabFragment) top(activity)).viewPager.getCurrentItem());
        Fragment news = null;
        // Keeps the last NewsFragment among the tab's child fragments; the loop does not stop at
        // the first one.
        for (Fragment fragment : top(activity).getChildFragmentManager().getFragments()) {
            news = fragment instanceof NewsFragment ? fragment : news;
        }
        List<String> list = page(news);
        assertTrue(list.indexOf("Harbor FC edge Lakeshore to stay top") < list.indexOf("Ellis leads the scoring chart"));
        RecyclerView recycler = news.getView().findViewById(R.id.parent_recycler_view);
        // Robolectric records the started intent rather than opening the activity, so the test
        // builds the article activity itself from that intent.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());

        Activity article = Robolectric.buildActivity(NewsArticleActivity.class, open).setup().get();
        settle();
        List<String> texts = AppStart.texts(article.getWindow().getDecorView());
        assertTrue(texts.contains("Harbor FC edge Lakeshore to stay top"));
        // Joining all texts allows a substring check on the body text, whichever view holds it.
        assertTrue(String.join("|", texts).contains("A late header from Maya Thornton gave Bay City Harbor FC a 1-0 win"));
        assertTrue(texts.containsAll(Arrays.asList("Ellis leads the scoring chart", "Desert Sun SC sign a new goalkeeper")));

        article.findViewById(R.id.news_article_read_more).performClick();
        assertEquals("https://news.example/full/7001", shadowOf(article).getNextStartedActivity().getDataString());
        article.findViewById(R.id.news_article_powered).performClick();
        assertEquals("https://news.example/articles/7001", shadowOf(article).getNextStartedActivity().getDataString());
        LinearLayout related = article.findViewById(R.id.llRelatedNews);
        // Child 1 of the related-news container must carry the "Ellis leads the scoring chart"
        // article as its "articleItem" extra.
        related.getChildAt(1).findViewById(R.id.card_view).performClick();
        Article next = shadowOf(article).getNextStartedActivity().getParcelableExtra("articleItem");
        assertEquals("Ellis leads the scoring chart", next.getTitle());
    }

    @Test
    public void scorersListPlayersByGoals() throws IOException {
        // The injected ad entry adds no rank and no text, so the list still starts at rank 1.
        edit("competitions/232/scorers", "\"data\": [", "\"data\": [{\"type\": \"ad\", \"ad\": {\"layout\": \"large\"}},");
        Activity activity = open("competition_id=232");
        ((TabFragment) top(activity)).tabLayout.getTabAt(4).select();
        settle();
        assertEquals(Arrays.asList("1", "Jordan Ellis", "3", "2", "Maya Thornton", "2", "3", "Sofia Lindqvist", "2",
                "4", "Harper Quinn", "1", "5", "Ava Kowalski", "1"), page(((TabFragment) top(activity)).scorersFragment));
    }

    @Test
    public void matchDetailsShowCardEventsAndOddsAndRefreshThemselves() throws IOException {
        // A refresh time of 1 makes the details screen reload within a few settle rounds.
        String file = "competitions/232/matches/23232/details";
        edit(file, "\"refresh_time\": 30", "\"refresh_time\": 1");
        // Replaces a fixed Unix time in the file with one taken 605 s before the test runs.
        edit(file, "1797105720", String.valueOf(System.currentTimeMillis() / 1000 - 605));
        Activity activity = open("competition_id=232&match_id=23232");
        Fragment details = top(activity);
        assertTrue(details instanceof DetailsFragment);
        assertTrue(page(details).containsAll(Arrays.asList("Cascade Rovers", "1 : 1", "Desert Sun SC", "56'",
                "Match details", "Goal: Jordan Ellis", "Goal: Sofia Lindqvist (penalty)", "2.6", "2.9", "3.1")));

        // The default odds button opens the bookmaker's default URL with the language filled in.
        // The home odd opens a URL ending in a 10-digit Unix-seconds timestamp.
        activity.findViewById(R.id.odds_button_default).performClick();
        Intent bet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bet.getAction());
        assertEquals("https://bookmaker.example/?lng=en", bet.getDataString());
        activity.findViewById(R.id.odd_home).performClick();
        String home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        assertTrue(home.matches("https://bookmaker\\.example/bet\\?match=23232&pick=home&lng=en&t=\\d{10}"));

        // Changes the score after the screen has loaded. Three settle rounds let the one-second
        // refresh re-read the file, so "2 : 1" can only appear through that refresh.
        edit(file, "\"team1_goals\": 1, \"team2_goals\": 1, \"period_time\"", "\"team1_goals\": 2, \"team2_goals\": 1, \"period_time\"");
        for (int i = 0; i < 3; i++) {
            settle();
        }
        assertTrue(page(details).contains("2 : 1"));
    }

    /**
     * Settles before returning, so callers see the first load already shown.
     */
    private Activity open(String query) {
        Activity activity = AppStart.launch(Uri.parse("goalalerts://open?" + query));
        settle();
        return activity;
    }

    /** Runs the main looper while requests finish, then its clock past the posted delays. */
    private static void settle() {
        // Three passes let work posted by the responses of one pass start and finish its own
        // requests in the next pass.
        for (int i = 0; i < 3; i++) {
            AppStart.idle(400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /**
     * Gathers the visible texts of the fragment's view through AppStart.texts.
     */
    private static List<String> page(Fragment fragment) {
        return AppStart.texts(fragment.getView());
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given text,
     * or null. Hidden views count as matches here.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Rewrites data/<name>.json under the data directory inherited from AppTest. The assert makes
     * the test fail when the text to replace is absent, instead of running on unchanged data.
     * Every occurrence is replaced, and the file is read and written as UTF-8.
     */
    private void edit(String name, String from, String to) throws IOException {
        Path file = new File(data, "data/" + name + ".json").toPath();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
