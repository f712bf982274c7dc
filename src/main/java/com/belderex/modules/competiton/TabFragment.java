/*
 * Shows one competition as a tab strip over a ViewPager whose pages are rounds, matches, table,
 * news and scorers child fragments, chosen by the competition's flags from DataManager. The
 * arguments "competitonId", "showTable" and "showNews" pick the competition and the start page.
 * initTabs builds MyAdapter, which also stores each child it creates in this fragment's fields, so
 * setRounds, showMatchesForRound, loadDataForMatchesAndTable and the toolbar refresh reach the
 * pages directly. On tablets two children share one SplitFragment page. onResume and onPause are
 * passed on to every child, and the MainActivity details listener drives them when a detail view
 * opens or closes.
 */
package com.belderex.modules.competiton;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.BaseApplication;
import com.belderex.BaseFragment;
import com.belderex.Interfaces.DetailsShownListener;
import com.belderex.MainActivity;
import com.belderex.data.Competition;
import com.belderex.modules.competiton.matches.MatchesFragment;
import com.belderex.modules.competiton.news.NewsFragment;
import com.belderex.modules.competiton.rounds.RoundsFragment;
import com.belderex.modules.competiton.scorers.ScorersFragment;
import com.belderex.modules.competiton.tables.TablesFragment;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment {
  /**
   * The child fields are set only by MyAdapter's init methods; each stays null while its
   * competition flag is off, and scorersFragment stays null on tablets.
   */
  public ScorersFragment scorersFragment;
  public TablesFragment tablesFragment;
  private NewsFragment newsFragment;
  public MatchesFragment matchesFragment;
  private RoundsFragment roundsFragment;
  public TabLayout tabLayout;
  public ViewPager viewPager;
  /**
   * Kept across view re-creation so the same pages, and the same child fields, are reused.
   */
  private MyAdapter myAdapter;
  /**
   * Competition name set by initTabs and shown as the activity title in onResume; null until
   * initTabs has run.
   */
  public String title;
  private DetailsShownListener detailsShownListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The pages are built again from the arguments in initTabs, so the saved child pages are not
    // restored beside them.
    super.onCreate(null);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout_ attributes are not resolved against the
    // container.
    View rootView = inflater.inflate(R.layout.tab_layout, null);
    tabLayout = rootView.findViewById(R.id.tabs);
    viewPager = rootView.findViewById(R.id.viewpager);
    // The tabs, the adapter and the details listener are set up on every view creation, including
    // after a restore.
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    // Elevation exists only from API 21; 4 dp is converted to pixels first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      tabLayout.setElevation(Utils.dpToPx(4));
    }
    if (getResources().getBoolean(R.bool.isTablet) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
    // There are at most five pages, and a limit of 4 on each side keeps every page attached
    // whatever the current one, so the child fields keep live views.
    viewPager.setOffscreenPageLimit(4);
    initTabs();

    // Calls this fragment's own onPause or onResume, which pass the call on to all children, so
    // every page pauses while a detail view covers them.
    detailsShownListener = new DetailsShownListener() {
      @Override
      public void detailsShown(boolean detailShown) {
        if (detailShown) {
          onPause();
        } else {
          onResume();
        }
      }
    };
    ((MainActivity) getActivity()).setDetailsShownListener(detailsShownListener);
    return rootView;
  }

  @Override
  public void onStart() {
    // The toolbar shadow is removed while this screen is started, since the tab strip below
    // carries its own elevation, and it is restored in onStop.
    super.onStart();
    ((MainActivity) getActivity()).removeToolbarShadow();
  }

  @Override
  public void onStop() {
    ((MainActivity) getActivity()).adToolbarShadow();
    super.onStop();
  }

  public void initTabs() {
    // The key spelling must match the caller's; a missing int reads as 0 and missing booleans read
    // as false.
    int competitonId = getArguments().getInt("competitonId");
    boolean showTableOnStart = getArguments().getBoolean("showTable");
    boolean showNewsOnStart = getArguments().getBoolean("showNews");
    // The competition must be known to DataManager, since getName is called on it unconditionally.
    Competition competition = DataManager.getInstance().getCompetition(competitonId);
    title = competition.getName();

    // The pages are made once: when the view is made again (back from another screen), the child
    // manager still holds them, and the pager shows those.
    if (myAdapter == null) {
      myAdapter = new MyAdapter(getChildFragmentManager(), competition);
    }
    viewPager.setAdapter(myAdapter);

    // Tablet pages are [rounds, split(matches|table), news?] with a table, or
    // [split(rounds|matches), news?] without one.
    if (getResources().getBoolean(R.bool.isTablet)) {
      if (competition.isHasNews() && showNewsOnStart) {
        // News is the last tablet page, and the count is one past its index; ViewPager clamps it
        // onto that last page.
        viewPager.setCurrentItem(viewPager.getAdapter().getCount());
        // Loaded directly because the page listener that normally triggers loading is only added
        // below, after this selection.
        newsFragment.loadInitialData();
      } else if (competition.isHasTable()) {
        // With a table, index 1 is the matches-and-table split page; rounds at 0 shows beside it
        // at half width.
        viewPager.setCurrentItem(1);
      } else {
        // Without a table, index 0 is the only split page, showing rounds and matches.
        viewPager.setCurrentItem(0);
      }
    } else {
      if (competition.isHasNews() && showNewsOnStart) {
        // Phone order is [rounds, matches, table?, news?, scorers?], so news follows the table.
        viewPager.setCurrentItem(competition.isHasTable() ? 3 : 2);
      } else if (showTableOnStart) {
        // Index 2 is the table page on phones when the competition has one.
        viewPager.setCurrentItem(2);
      } else {
        // Index 1 is the matches page on phones.
        viewPager.setCurrentItem(1);
      }
    }

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Pages are told apart by fully qualified class name, because the page order changes with
        // the competition's flags.
        boolean isNews = getCurrentFragmentName(position).equals(com.belderex.modules.competiton.news.NewsFragment.class.getName());
        if (isNews) {
          newsFragment.loadInitialData();
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // Runs after the current layout pass; the tab labels come from MyAdapter.getPageTitle.
    tabLayout.post(new Runnable() {
      @Override
      public void run() {
        tabLayout.setupWithViewPager(viewPager);
      }
    });
  }

  /**
   * The rounds fragment is created in both page layouts, so it is null only if initTabs never ran
   * here; the app is then relaunched with CLEAR_TOP, in a new task as the application context
   * starts it.
   */
  public void setRounds(final String response, final int current, final int last) {
    if (roundsFragment != null) {
      roundsFragment.setRounds(response, current, last);
    } else {
      // no rounds fragment available: relaunch the app
      try {
        String packageName = BaseApplication.getContext().getPackageName();
        // If the package has no launcher activity this intent is null, and the resulting exception
        // is caught and printed by the handler below.
        Intent launch_intent = BaseApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        launch_intent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        BaseApplication.getContext().startActivity(launch_intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void showMatchesForRound(final int round) {
    // On tablets the matches fragment is always inside a split page, so it is loaded in place
    // without switching pages.
    if (getResources().getBoolean(R.bool.isTablet)) {
      matchesFragment.setRound(round);
      matchesFragment.loadData(true, true, true);
    } else {
      // On phones the matches page is index 1: it is selected with a smooth scroll and emptied at
      // once. The new round is loaded 200 ms later on the calling thread's looper.
      viewPager.setCurrentItem(1, true);
      matchesFragment.clearData();
      // new Handler() binds to the calling thread's looper, so this must run on a thread that has
      // one, such as the main thread.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          matchesFragment.setRound(round);
          matchesFragment.loadData(true, true, true);
        }
      }, 200);
    }
  }

  public void loadDataForMatchesAndTable() {
    // matchesFragment is created in both layouts, but only once initTabs has run; the table is
    // refreshed only when the competition has one.
    matchesFragment.loadData(true, true, true);
    if (tablesFragment != null) {
      tablesFragment.loadData(true, true, true);
    }
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);
    // Only logs the change; the child pages are not told about it.
    if (visible) {
      Log.d("TAB FRAGMENT UI VISIBLE", "TAB FRAGMENT UI VISIBLE");
    } else {
      Log.d("TAB FRAGMENT NOTVISIBLE", "TAB FRAGMENT NOT UI VISIBLE");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.setTitle(title);
    }

    // Children are resumed by hand, after super, including when the details listener calls this
    // while a detail view closes.
    if (roundsFragment != null) {
      roundsFragment.onResume();
    }
    if (matchesFragment != null) {
      matchesFragment.onResume();
    }
    if (tablesFragment != null) {
      tablesFragment.onResume();
    }
    if (newsFragment != null) {
      newsFragment.onResume();
    }
    if (scorersFragment != null) {
      scorersFragment.onResume();
    }
  }

  @Override
  public void onPause() {
    // Children are paused before super, the reverse of onResume's order.
    if (roundsFragment != null) {
      roundsFragment.onPause();
    }
    if (matchesFragment != null) {
      matchesFragment.onPause();
    }
    if (tablesFragment != null) {
      tablesFragment.onPause();
    }
    if (newsFragment != null) {
      newsFragment.onPause();
    }
    if (scorersFragment != null) {
      scorersFragment.onPause();
    }
    super.onPause();
  }

  @Override
  public String getScreenName() {
    return "CompetitionView";
  }

  @Override
  public void initToolbar() {
    super.initToolbar();
    // A failed cast or menu inflation is caught and printed, so toolbar setup does not stop the
    // screen.
    try {
      ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void rightToolbarItemAction() {
    // The refresh goes to the fragment behind the current page; each case also needs its target
    // field to be non-null.
    Log.d("IWYTP", "IWYTP " + getCurrentFragmentName());
    if (getCurrentFragmentName().equals(MatchesFragment.class.getName()) && matchesFragment != null) {
      matchesFragment.onToolbarRefresh();
    } else if (getCurrentFragmentName().equals(TablesFragment.class.getName()) && tablesFragment != null) {
      tablesFragment.onToolbarRefresh();
    } else if (getCurrentFragmentName().equals(NewsFragment.class.getName()) && newsFragment != null) {
      newsFragment.onToolbarRefresh();
    } else if (getCurrentFragmentName().equals(ScorersFragment.class.getName()) && scorersFragment != null) {
      scorersFragment.onToolbarRefresh();
    } else if (getCurrentFragmentName().equals(RoundsFragment.class.getName()) && matchesFragment != null) {
      matchesFragment.onToolbarRefresh();
    } else if (getCurrentFragmentName().equals(SplitFragment.class.getName()) && matchesFragment != null) {
      matchesFragment.onToolbarRefresh();
      if (tablesFragment != null) {
        tablesFragment.onToolbarRefresh();
      }
    }
  }

  private String getCurrentFragmentName() {
    return getCurrentFragmentName(viewPager.getCurrentItem());
  }

  /**
   * With no adapter this returns "", which matches no class name, so rightToolbarItemAction does
   * nothing and onPageSelected loads no news. Any other position must be a valid page index.
   */
  private String getCurrentFragmentName(int position) {
    return myAdapter != null ? myAdapter.getItemClassName(position) : "";
  }

  /**
   * Inner class, so its constructor fills the outer fragment's child fields as it builds the page
   * list. FragmentPagerAdapter asks getItem only for positions the child manager does not already
   * hold.
   */
  class MyAdapter extends FragmentPagerAdapter {
    Competition competition;
    /**
     * The list order is the page order, which initTabs and the position checks rely on.
     */
    List<Fragment> fragments = new ArrayList<>();

    public MyAdapter(FragmentManager fm, Competition competiton) {
      super(fm);
      this.competition = competiton;
      if (getResources().getBoolean(R.bool.isTablet)) {
        initFragmentsWithSplitView();
      } else {
        initFragments();
      }
    }

    /**
     * Example: a competition with table and scorers but no news gives [rounds, matches, table,
     * scorers], with table at 2 and scorers at 3.
     */
    public void initFragments() {
      roundsFragment = new RoundsFragment();
      fragments.add(roundsFragment);

      // One Bundle is shared by the pages below; the rounds page gets no arguments.
      Bundle arg = new Bundle();
      arg.putInt("competitonId", competition.getId());

      matchesFragment = new MatchesFragment();
      matchesFragment.setArguments(arg);
      fragments.add(matchesFragment);

      if (competition.isHasTable()) {
        tablesFragment = new TablesFragment();
        tablesFragment.setArguments(arg);
        fragments.add(tablesFragment);
      }
      if (competition.isHasNews()) {
        newsFragment = new NewsFragment();
        newsFragment.setArguments(arg);
        fragments.add(newsFragment);
      }
      if (competition.isHasScorers()) {
        scorersFragment = new ScorersFragment();
        scorersFragment.setArguments(arg);
        fragments.add(scorersFragment);
      }
    }

    /**
     * Scorers are never created here, so tablets show no scorers tab. Rounds is always created,
     * but it gets its own page only when there is a table.
     */
    public void initFragmentsWithSplitView() {
      Bundle arg = new Bundle();
      arg.putInt("competitonId", competition.getId());
      roundsFragment = new RoundsFragment();
      SplitFragment splitFragment = new SplitFragment();
      matchesFragment = new MatchesFragment();
      matchesFragment.setArguments(arg);
      if (competition.isHasTable()) {
        tablesFragment = new TablesFragment();
        tablesFragment.setArguments(arg);
        splitFragment.setLeftFragments(matchesFragment);
        splitFragment.setRightFragments(tablesFragment);
        fragments.add(roundsFragment);
      } else {
        splitFragment.setLeftFragments(roundsFragment);
        splitFragment.setRightFragments(matchesFragment);
      }
      fragments.add(splitFragment);

      if (competition.isHasNews()) {
        newsFragment = new NewsFragment();
        newsFragment.setArguments(arg);
        fragments.add(newsFragment);
      }
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public float getPageWidth(int position) {
      // On a tablet with a table, page 0 (rounds) is half width, so it shows beside half of the
      // split page; every other page is full width.
      float width = 1;
      if (getResources().getBoolean(R.bool.isTablet) && competition.isHasTable()) {
        switch (position) {
          case 0:
            width = 0.5f;
            break;
        }
      }
      return width;
    }

    public String getItemClassName(int position) {
      // Throws IndexOutOfBoundsException for a position outside the page list.
      return fragments.get(position).getClass().getName();
    }

    @Override
    public String getPageTitle(int position) {
      // The label is chosen by class name and falls back to "" for any other class. A split page
      // is labelled "matches and table" only when it holds the table; otherwise it holds rounds
      // and matches and is labelled "matches".
      String fragmentClassName = fragments.get(position).getClass().getName();
      Resources r = BaseApplication.getContext().getResources();
      return fragmentClassName.equals(RoundsFragment.class.getName()) ?
                      r.getString(R.string.competition_tab_rounds) :
                      fragmentClassName.equals(MatchesFragment.class.getName()) ?
                              r.getString(R.string.competition_tab_matches) :
                              fragmentClassName.equals(TablesFragment.class.getName()) ?
                                      r.getString(R.string.competition_tab_tables) :
                                      fragmentClassName.equals(NewsFragment.class.getName()) ?
                                              r.getString(R.string.competition_tab_news) :
                                              fragmentClassName.equals(ScorersFragment.class.getName()) ?
                                                      r.getString(R.string.competition_tab_scorers) :
                                                      fragmentClassName.equals(SplitFragment.class.getName()) ?
                                                              competition.isHasTable() ? r.getString(R.string.competition_tab_matches_and_table) : r.getString(R.string.competition_tab_matches) : "";
    }
  }
}
