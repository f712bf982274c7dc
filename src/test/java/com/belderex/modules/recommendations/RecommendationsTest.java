package com.belderex.modules.recommendations;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belderex.AppStart;
import com.belderex.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import eu.toralarm.toralarm_women.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommendations list from the data server (its unfilled ad row collapsed); a tap opens the target URL.
 * The Firebase event it logs leaves nothing observable here (no Firebase project), so only the intent is checked.
 */
public class RecommendationsTest extends AppTest {

    @Test
    public void deepLinkShowsRecommendationsAndTapOpensTarget() {
        Activity activity = AppStart.launch(Uri.parse("goalalerts://open?recommendations=1"));
        // Waits for the list request to finish before the screen is checked.
        AppStart.idle(500);
        assertTrue(top(activity) instanceof RecommendationsFragment);
        List<String> texts = texts(activity);
        assertTrue(texts.contains("Recommendations"));
        assertTrue(texts.contains("Match Radio"));
        assertTrue(texts.contains("Kit Store"));
        RecyclerView list = activity.findViewById(R.id.parent_recycler_view);
        // Position 1 is the unfilled ad row. It keeps its adapter slot but is GONE, and the tap on
        // position 0 must still open Match Radio.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.getVisibility());
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The intent is read from the application's shadow, not the activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/match-radio", open.getDataString());
    }
}
