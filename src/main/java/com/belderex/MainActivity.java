/*
 * Hosts the app's main screen: a navigation drawer of competitions and links, a toolbar, and a
 * fragment container whose back stack it manages. onCreate fills the drawer from DataManager, puts
 * FavoritesFragment at the bottom of the back stack, then opens a start screen chosen from the
 * launch extras. Every show method funnels into showFragment, which can trim the stack down to
 * that bottom entry before pushing a tagged fragment. The toolbar button and onBackPressed read
 * the top entry to choose between popping and the drawer. Around this it binds the billing
 * service, connects a wearable client between onStart and onStop, and gates the rate dialog, user
 * sync and Preestitial screen on stored timestamps.
 */
package com.belderex;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.belderex.Interfaces.DetailsShownListener;
import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.modules.competition_menu.CompetitionMenuFragment;
import com.belderex.modules.competiton.TabFragment;
import com.belderex.modules.competiton.details.DetailsFragment;
import com.belderex.modules.favorites.FavoritesFragment;
import com.belderex.modules.recommendations.RecommendationsFragment;
import com.belderex.modules.settings.FavoritesSettingsFragment;
import com.belderex.modules.settings.IABFragment;
import com.belderex.modules.settings.LegalNoticeFragment;
import com.belderex.modules.settings.SettingsMenuFragment;
import com.belderex.modules.settings.SettingsPushgroupFragment;
import com.belderex.modules.settings.SoundSettingsFragment;
import com.belderex.modules.settings.SupportFragment;
import com.belderex.modules.settings.faq.FAQAnswerFragment;
import com.belderex.modules.settings.faq.FAQFragment;
import com.belderex.preestitial.Preestitial;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.AdsManager;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.IABManager;
import com.belderex.utils.manager.SettingsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.toralarm.toralarm_women.R;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    private static String TAG = "MainActivity";
    /**
     * Drawer item currently shown as checked; selectMenuItem unchecks it before checking the next,
     * so through that path at most one item is checked.
     */
    private MenuItem currentSelection;
    private Toolbar toolbar;

    //Navigation Drawer
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;

    /**
     * Only stored and returned through the setter and getter below; this class never invokes it.
     */
    private DetailsShownListener detailsShownListener;

    // track mobile app install
    private boolean isAppInstalled;
    /**
     * Read once in onCreate; the Preestitial check skips its screen when either package is
     * present.
     */
    private boolean isAppInstalledPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Computed first because the Preestitial check reads them, both at the end of onCreate and
        // from every showCompetitonFragment call made during onCreate.
        isAppInstalled = appInstalledOrNot("com.belderex");
        isAppInstalledPro = appInstalledOrNot("com.eisterhues_media_TorAlarm_Premium");

        // allow or block orientation change for this app
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            // The orientation request is cleared only when the resource allows rotation; otherwise
            // whatever orientation was requested before stays.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Window features must be requested before super.onCreate and setContentView add content,
        // or requestFeature throws, so these calls come first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // enable content transitions
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navigation_view);
        // A null tint list keeps the flag drawables in their own colours instead of the navigation
        // view's tint.
        mNavigationView.setItemIconTintList(null);
        mNavigationView.inflateMenu(R.menu.drawer_menu_de);

        // add tabs for home competitions
        Menu menu = mNavigationView.getMenu();
        // Each competition is added with its submenu's parent id as group id and the competition
        // id as item id; the selection listener routes taps on both strength of these two ids.
        Menu subMenuCompetitonsHome = menu.findItem(R.id.nav_item_competitons_home).getSubMenu();
        Menu subMenuCompetitonsEuro = menu.findItem(R.id.nav_item_competitons_euro).getSubMenu();

        for(Competition comp : DataManager.getInstance().getHomeCompetitions()){
            // populate tabs with competitions from the local storage
            MenuItem item = subMenuCompetitonsHome.add(R.id.nav_item_competitons_home, comp.getId(), Menu.NONE, comp.getName());
            // The drawable is picked from the flag's first two letters in lower case, e.g. "ABC"
            // gives "ab"; a failed lookup is caught and the item just stays without an icon.
            String flagCode = comp.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);
            try{
                item.setIcon(ContextCompat.getDrawable(MainActivity.this, Utils.getDrawableRessourceID(flagCode)));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // add tabs for euro competitons
        for(Competition comp : DataManager.getInstance().getEuroCompetitions()){

            // populate tabs with competitions from the local storage
            MenuItem item = subMenuCompetitonsEuro.add(R.id.nav_item_competitons_euro, comp.getId(), Menu.NONE, comp.getName());
            String flagCode = comp.getFlag().toLowerCase(Locale.ENGLISH).substring(0,2);
            try {
                item.setIcon(ContextCompat.getDrawable(MainActivity.this, Utils.getDrawableRessourceID(flagCode)));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // The home header uses the default push group's name when DataManager has one, and the
        // generic string otherwise.
        String groupName = getResources().getString(R.string.menu_header_competitions);
        Pushgroup defaultPushGroup = DataManager.getInstance().getDefaultPushGroup();

        if(defaultPushGroup != null)
            groupName = defaultPushGroup.getName();

        menu.findItem(R.id.nav_item_competitons_home).setTitle(groupName);
        menu.findItem(R.id.nav_item_competitons_euro).setTitle(R.string.menu_header_competitions_euro);

        mFragmentManager = getSupportFragmentManager();
        // This is always the bottom back-stack entry. onBackPressed and the pop loops count on it
        // staying at index 0; a stack restored from saved state already has it.
        if (savedInstanceState == null)
            mFragmentManager.beginTransaction().replace(R.id.containerView, new FavoritesFragment(), FavoritesFragment.class.getName())
                    .addToBackStack(FavoritesFragment.class.getName()).commit();

        toolbar = findViewById(R.id.toolbar);
        mDrawerToggle =new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.app_name,R.string.app_name);

        // While the top fragment reports itself as low-level the toolbar button acts as back and
        // pops one entry; otherwise it opens or closes the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment = getTopFragment();
                if(fragment != null && fragment.isLowLevelFragment()){
                    mFragmentManager.popBackStack();
                }else{
                    try {
                        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Registered so drawer slides animate the toolbar icon; openLowLevelFragment removes it
        // again so a slide cannot reset the back arrow.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override

            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                final Context activity = MainActivity.this;

                // The drawer closes at once, but the chosen action is posted to run 300 ms later,
                // after the close has begun.
                mDrawerLayout.closeDrawers();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {



                        if (menuItem.getItemId() == R.id.nav_item_settings) {
                            showSettingsMenuFragment();
                        } else if (menuItem.getGroupId() == R.id.nav_item_competitons_home) {
                            // Only ids of zero or more are passed on as competition ids; negative
                            // ids in these groups do nothing.
                            if(menuItem.getItemId() >= 0) {
                                showCompetitonFragment(menuItem.getItemId(),false, false);
                            }
                        } else if (menuItem.getGroupId() == R.id.nav_item_competitons_euro) {
                            if(menuItem.getItemId() >= 0) {
                                showCompetitonFragment(menuItem.getItemId(),false, false);
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_fb){
                            try {
                                // When no app can handle the app intent, the page is opened with a
                                // plain VIEW intent instead.
                                startActivity(Utils.getOpenFacebookIntent(activity));
                            } catch (ActivityNotFoundException anfe) {
                                // no native fb client installed -> link in browser
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExamplePage")));
                            }
                        } else if (menuItem.getItemId() == R.id.nav_item_instagram){
                            Utils.goToInstagramPage(activity);
                        } else if (menuItem.getItemId() == R.id.nav_item_tw){
                            Utils.goToTwitterPage(activity);
                        } else if (menuItem.getItemId() == R.id.nav_item_rate_app){
                            Utils.goToAppStorePage(activity, activity.getPackageName());
                        } else if (menuItem.getItemId() == R.id.nav_item_recommendations){
                            showRecommendationsFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_all_competitions){
                            showCompetitionMenuFragment();
                        } else if (menuItem.getItemId() == R.id.nav_item_favorites){
                            showFavoritesFragment();
                        }
                    }
                }, 300);
                // Returning false tells NavigationView not to mark the tapped item as selected;
                // checking is done by selectMenuItem inside the show methods.
                return false;
            }
        });

        Handler handler = new Handler();
        // A zero delay still defers the sync until onCreate has returned and the main looper
        // reaches this message.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                syncUserAndIcons();
            }
        }, 0);

        // The use count is raised before showRatePopup reads it, so the current launch already
        // counts toward the threshold.
        Utils.increaseUseCount(this);
        showRatePopup();

        // start service for InAppPurchase

        bindIABService();

        // firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Only a fresh start reads the launch extras. A competitionId opens the tab screen;
        // "recommendations" or the settings extras open those screens; with no matching extra, no
        // extras, or a restored state, competition 232 is opened.
        if(savedInstanceState == null) {
            //geting and evaluating intent data
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                if (extras.containsKey("competitionId")) {
                    // start the app with Competiton View

                    boolean showTable = extras.getBoolean("showTable", false);
                    boolean showNews = extras.getBoolean("showNews", false);
                    showCompetitonFragment(extras.getInt("competitionId"), showTable, showNews);
                    // Details is added without trimming, on top of the tab screen pushed just
                    // before, giving Favorites, tab, details; back from details returns to the
                    // tab.
                    if (extras.containsKey("matchId"))
                        showDetailsFragment(extras.getInt("competitionId"), extras.getInt("matchId"));

                } else if (extras.containsKey("recommendations")) {
                    // recommendations

                    showRecommendationsFragment();
                } else if (extras.containsKey("settingsId")) {

                    // The settings menu is pushed first so that back from the sub-screen returns
                    // to it.
                    showSettingsMenuFragment();
                    showSettingsPushgroupFragment(extras.getInt("settingsId"));

                } else if (extras.containsKey("homescreenSettings")) {

                    showSettingsMenuFragment();
                    showFavoritesSettingsFragment();

                } else if (!Utils.getLanguage().equals("de")) {
                    showCompetitonFragment(232, false, false);
                } else {
                    // German User
                    showCompetitonFragment(232, false, false);
                }

            } else {
                if (!Utils.getLanguage().equals("de")) {
                    showCompetitonFragment(232, false, false);
                } else {
                    // German User
                    showCompetitonFragment(232, false, false);
                }
            }
        } else {
            if (!Utils.getLanguage().equals("de")) {
                showCompetitonFragment(232, false, false);
            } else {
                // German User
                showCompetitonFragment(232, false, false);
            }
        }

        // Built here; it is connected only in onStart and disconnected in onStop.
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // show tor alarm suggestion
        showTorAlarmSuggestion();

    } // end onCreate()

    /**
     * Starts the Preestitial activity only when neither tracked package is installed, the app has
     * been used for more than two days, and 36 hours (129,600,000 ms) have passed since the last
     * showing or none is stored (0). Example: last shown at t, now t + 130,000,000 ms: shown, with
     * the new time saved first so a second call in the same run is blocked.
     */
    private void showTorAlarmSuggestion(){
        if (!isAppInstalled && !isAppInstalledPro) {
            if(Utils.getDaysSinceTime(Utils.getUserHasAppSince(this)) > 2){

                // check last prestitial
                long lastPrestitial = getLasPrestitial();
                if (lastPrestitial == 0 || lastPrestitial + 1000L * 60 * 60 * 36 < System.currentTimeMillis()) { // every 36 hours

                    // save actual time
                    setLastPrestitial(System.currentTimeMillis());
                    // show torAlarm suggestion
                    Intent intent = new Intent(MainActivity.this, Preestitial.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy releases the billing connection while the activity
        // still exists; it does nothing if the bind never succeeded.
        unbindIABService();
        super.onDestroy();
    }

    public void setTitle(String text){
        toolbar.setTitle(text);
    }

    /**
     * Back first closes an open drawer. For a language other than "de", a TabFragment on top of at
     * least two entries finishes the activity. In any language, two or fewer entries finish it,
     * and a deeper stack pops one entry and asks AdsManager for an interstitial. Example:
     * Favorites, tab, details (count 3) pops details.
     */
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        else {
            int count = mFragmentManager.getBackStackEntryCount();

            if(!Utils.getLanguage().equals("de")) {
                if (count > 1) {
                    String name = mFragmentManager.getBackStackEntryAt(count - 1).getName();
                    if (name.equals(TabFragment.class.getName())) {
                        finish();
                        return;
                    }
                }
            }
            // Finishing at two entries means back never pops the first screen off the bottom
            // Favorites entry.
            if(count <= 2){
                finish();
            }else {
                mFragmentManager.popBackStack();
                AdsManager.getInstance().showInterstitial();
            }
        }
    }

    /**
     * Turns the toolbar icon into an arrow and detaches the toggle from drawer events, so a drawer
     * slide cannot turn it back; closeLowLevelFragment reverses both steps.
     */
    public void openLowLevelFragment(){
        // Set the back arrow
        animateArrow(0,1);
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public void closeLowLevelFragment(){
        // Remove back arrow
        animateArrow(1, 0);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Feeds the toggle's drawer-slide callback values from start to end over 250 ms without moving
     * the drawer; offset 0 draws the menu icon and 1 the arrow.
     */
    public void animateArrow(float start, float end){
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250);
        anim.start();
    }

    /**
     * Uses the top entry's back-stack name as a fragment tag, which works because showFragment
     * passes the same string for both. An empty stack makes index -1 throw, and a non-BaseFragment
     * fails the cast; both are caught and give null, which the toolbar handler treats as not
     * low-level.
     */
    public BaseFragment getTopFragment(){
        String tag = "";
        try{
            FragmentManager.BackStackEntry backEntry = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1);
            tag = backEntry.getName();
            return (BaseFragment)mFragmentManager.findFragmentByTag(tag);
        }catch(Exception ex){ex.printStackTrace();}
        return null;
    }

    /**
     * With addLast it first schedules one pop of the top entry for each entry from the top down to
     * index 1 that is not named FavoritesFragment, skipping a CompetitionMenuFragment entry when
     * the stack holds exactly two. Index 0 is never counted. popBackStack only enqueues, so the
     * count stays fixed during the loop. Example: Favorites, tab, details gives two pops, then
     * Favorites plus the new screen; Favorites, CompetitionMenu gives no pop and three entries.
     */
    public void showFragment(Fragment fragment, String tag, Bundle args, boolean addReplace, boolean addLast){
        if(addLast){
            int count = mFragmentManager.getBackStackEntryCount();
            for(int i=count -1;i>0;i--){
                String name = mFragmentManager.getBackStackEntryAt(i).getName();
                if(!name.equals(FavoritesFragment.class.getName())) {
                    if(!name.equals(CompetitionMenuFragment.class.getName())||mFragmentManager.getBackStackEntryCount()!=2) {
                        Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                        try {
                            mFragmentManager.popBackStack();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        // Null args leave any arguments already set on the fragment in place.
        if(args != null) {
            fragment.setArguments(args);
        }
        try {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // replace removes the fragments already in the container, while add stacks the new one
            // over them. In both cases the tag is also the back-stack name that getTopFragment
            // relies on.
            if (addReplace)
                fragmentTransaction.replace(R.id.containerView, fragment, tag);
            else
                fragmentTransaction.add(R.id.containerView, fragment, tag);

            // commit throws once the state has been saved; the catch then drops this screen change
            // instead of crashing.
            fragmentTransaction.addToBackStack(tag).commit();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns to the bottom Favorites entry by scheduling one top pop for each entry above index 0
     * not named FavoritesFragment; nothing new is pushed.
     */
    public void showFavoritesFragment(){
        int count = mFragmentManager.getBackStackEntryCount();
        for(int i=count -1;i>0;i--){
            String name = mFragmentManager.getBackStackEntryAt(i).getName();
            if(!name.equals(FavoritesFragment.class.getName())){
                Log.d("MainActivity", "MainActavity has poped Fragment: " + mFragmentManager.getBackStackEntryAt(i).getName());
                mFragmentManager.popBackStack();
            }
        }
    }

    /**
     * Reruns the Preestitial check and checks the drawer item whose id is the competition id
     * (findItem may give null, which selectMenuItem accepts). It then pushes a TabFragment with
     * replace and trimming, so normally only Favorites stays below it.
     */
    public void showCompetitonFragment(int competitonId, boolean showTable, boolean showNews){
        showTorAlarmSuggestion();
        selectMenuItem(mNavigationView.getMenu().findItem(competitonId));
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        // The tab screen's key is spelled "competitonId", while the launch extras and the details
        // arguments use "competitionId"; readers must match each spelling.
        args.putInt("competitonId", competitonId);
        args.putBoolean("showTable", showTable);
        args.putBoolean("showNews", showNews);
        fragment.setArguments(args);
        showFragment(new TabFragment(), TabFragment.class.getName(), args,true,true);


    }

    /**
     * Adds details over the current screen without trimming, so back shows the screen underneath
     * again.
     */
    public void showDetailsFragment(int competitionId, int matchId) {

        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        args.putInt("matchId", matchId);
        showFragment(new DetailsFragment(), DetailsFragment.class.getName(), args, false, false);
    }

    /**
     * The settings menu trims the stack only for "de"; other languages push it over the current
     * screen.
     */
    public void showSettingsMenuFragment(){
        selectMenuItem(mNavigationView.getMenu().findItem(R.id.nav_item_settings));
        if(!Utils.getLanguage().equals("de")) {
            showFragment(new SettingsMenuFragment(), SettingsMenuFragment.class.getName(), null, true, false);
        } else {
            // German User
            showFragment(new SettingsMenuFragment(), SettingsMenuFragment.class.getName(), null, true, true);
        }
    }
    public void showSettingsPushgroupFragment(int pushgroupId){
        Bundle args = new Bundle();
        args.putInt("pushgroupId", pushgroupId);
        showFragment(new SettingsPushgroupFragment(), SettingsPushgroupFragment.class.getName(), args,true, false);
    }

    public void showLegalNoticeFragment(){
        showFragment(new LegalNoticeFragment(), LegalNoticeFragment.class.getName(),null, true, false);
    }

    public void showFAQFragment() {
        showFragment(new FAQFragment(), FAQFragment.class.getName(), null, true, false);
    }

    /**
     * The answer travels in the fragment's own arguments; showFragment gets null args, so it
     * leaves them in place.
     */
    public void showFAQAnswerFragment(String answer) {

        Bundle bundle = new Bundle();
        bundle.putString("answer", answer);
        FAQAnswerFragment faqFragment = new FAQAnswerFragment();
        faqFragment.setArguments(bundle);

        showFragment(faqFragment, FAQFragment.class.getName(), null, true, false);
    }

    public void showSupportFragment() {
        showFragment(new SupportFragment(), SupportFragment.class.getName(), null, true, false);
    }

    public void showIABFragment(){
        showFragment(new IABFragment(), IABFragment.class.getName(),null, true, false);
    }

    public void showFavoritesSettingsFragment() {
        showFragment(new FavoritesSettingsFragment(), FavoritesSettingsFragment.class.getName(), null, true, false);
    }

    public void showSoundSettingsFragment() {
        showFragment(new SoundSettingsFragment(), SoundSettingsFragment.class.getName(), null, true, false);
    }

    /**
     * Like recommendations below, this trims the stack first, so it replaces the current screen
     * rather than stacking on it.
     */
    public void showCompetitionMenuFragment() {
        showFragment(new CompetitionMenuFragment(), CompetitionMenuFragment.class.getName(), null, true, true);
    }

    public void showRecommendationsFragment() {
        showFragment(new RecommendationsFragment(), RecommendationsFragment.class.getName(), null, true, true);
    }

    /**
     * Removes items added through inflateToolbarMenu and clears the toolbar's click listener.
     */
    public void clearToolbarMenu(){
        toolbar.getMenu().clear();
        toolbar.setOnClickListener(null);
    }

    /**
     * Toolbar.inflateMenu appends to the current menu, so clearToolbarMenu must run first or items
     * from the previous screen remain.
     */
    public void inflateToolbarMenu(int menuId, Toolbar.OnMenuItemClickListener listener){
        toolbar.inflateMenu(menuId);
        toolbar.setOnMenuItemClickListener(listener);
    }

    public void adToolbarShadow(){
        // Elevation exists only from Lollipop on; older versions keep the toolbar unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            toolbar.setElevation(Utils.dpToPx(6));
        }
    }

    public void removeToolbarShadow(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            toolbar.setElevation(Utils.dpToPx(0));
        }
    }

    /**
     * Accepts null, which clears the old check and leaves nothing checked; the new item is made
     * checkable first because setChecked has no effect otherwise.
     */
    public void selectMenuItem(MenuItem newItem){
        if(currentSelection !=null)
            currentSelection.setChecked(false);

        currentSelection = newItem;

        if(currentSelection !=null) {
            currentSelection.setCheckable(true);
            currentSelection.setChecked(true);
        }
    }

    /**
     * Syncs user data and team icons and stamps "lastUserSync" in milliseconds, but only when
     * shouldSyncUserAndIcons allows it.
     */
    public void syncUserAndIcons(){

        if(shouldSyncUserAndIcons()) {
            SettingsManager.getInstance().syncUserData();
            DataManager.getInstance().syncTeamIcons(this);
            Utils.setLastActionTime("lastUserSync", System.currentTimeMillis(), this);
        }

    }

    /**
     * A device token starting with "ID_" or "APA" always syncs. Any other token syncs only when
     * more than Config.HOURS_BETWEEN_USER_SYNC hours have passed since the stored stamp.
     */
    public boolean shouldSyncUserAndIcons(){

        boolean shouldSync = true;

        String token = Utils.getNotificationDeviceToken(this);
        if(token.startsWith("ID_") || token.startsWith("APA")){
            Log.d("UTILS","UTILS: shouldSyncUserAndImage because token is not valid (starts with ID_ OR APA)");
        }else {
            long lastActionTime = System.currentTimeMillis() - Utils.getLastActionTime("lastUserSync", this);
            // Example: with 24 hours the limit is 86,400,000 ms, so a sync 10 hours ago
            // (36,000,000 ms elapsed) is skipped. A missing stamp would normally give a large
            // elapsed time and so a sync.
            if (lastActionTime <= 1000 * 60 * 60 * Config.HOURS_BETWEEN_USER_SYNC) {
                shouldSync = false;
            }
        }
        return shouldSync;
    }

    /**
     * Built in onCreate, which runs before onStart connects it.
     */
    GoogleApiClient googleClient;
    @Override
    protected void onStart() {
        super.onStart();
        googleClient.connect();
    }

    /**
     * False once the user has rated or declined. Otherwise it is true only when the days since
     * install and the use count both reach their Config thresholds and the days since the last
     * showing reach SHOW_RATE_POPUP_LATER_DAYS.
     */
    private boolean shouldShowRatePopup(){

        boolean shouldShow = false;

        if(Utils.getUserHasRatedApp(this)) {
            Log.d("RATE POPUP","RATE POPUP: User has allready rated / don't want to see the popup again");
        }else {

            int hasAppSinceDays = Utils.getDaysSinceTime(Utils.getUserHasAppSince(this));
            int useCount = Utils.getUseCount(this);
            boolean usedEnoughDays = (hasAppSinceDays >= Config.SHOW_RATE_POPUP_AFTER_DAYS) ? true : false;
            boolean usedEnoughTimes =  (useCount >= Config.SHOW_RATE_POPUP_AFTER_USES) ? true : false;

            Log.d("RATE POPUP","RATE POPUP: hasAppSinceDays -> " + hasAppSinceDays + " ; useCount -> " + useCount + " ; usedEnoughTimes -> " + usedEnoughTimes + " ; usedEnoughDays -> " + usedEnoughDays);

            if(usedEnoughDays && usedEnoughTimes) {

                long lastPopupShowed = Utils.getLastRatePopupShowed(this);
                int daysSinceLastPopupShowed = Utils.getDaysSinceTime(lastPopupShowed);
                boolean hasWaitedEnoughTime = (daysSinceLastPopupShowed >= Config.SHOW_RATE_POPUP_LATER_DAYS) ? true : false;

                Log.d("RATE POPUP","RATE POPUP: lastPopupShowed -> " + lastPopupShowed + " ; daysSinceLastPopupShowed -> " + daysSinceLastPopupShowed + " ; hasWaitedEnoughTime -> " + hasWaitedEnoughTime + " ;");

                if(hasWaitedEnoughTime){
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    private void showRatePopup() {

        if(shouldShowRatePopup()){

            final Context activity = this;
            new MaterialDialog.Builder(this)
                .title(R.string.rate_app_title)
                .content(R.string.rate_app_description)
                .positiveText(R.string.rate_app_now)
                .negativeText(R.string.rate_app_never)
                .neutralText(R.string.rate_app_later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both "now" and "never" mark the app as rated, which is the flag
                        // shouldShowRatePopup checks to stop further dialogs.
                        Utils.goToAppStorePage(activity, activity.getPackageName());
                        Utils.userHasRatedApp(activity);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    // "Later" needs no action: the timestamp saved when the dialog is shown
                    // already delays the next one.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {}
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Utils.userHasRatedApp(activity);
                    }
                })
                .show();

            // Stored in seconds, unlike the millisecond stamps kept for "lastUserSync" and
            // "lastPrestitial".
            long currentTimestamp = System.currentTimeMillis() / 1000; // divide through 1000 so we get seconds
            Utils.setLastRatePopUpedShowed(this, currentTimestamp);
        }
    }



    /**
     * The three connection callbacks are required by the interfaces but take no action.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onStop() {
        // Disconnects only a connected client, matching the connect call in onStart.
        if (googleClient != null && googleClient.isConnected()) {
            googleClient.disconnect();
        }
        super.onStop();
    }


    /**
     * Sends message's bytes to path on each connected wearable node. Both await calls block, so
     * run must execute on this separate thread, and it needs googleClient connected between
     * onStart and onStop.
     */
    class SendToDataLayerThread extends Thread {
        String path;
        String message;

        // Constructor to send a message to the data layer
        SendToDataLayerThread(String p, String msg) {
            path = p;
            message = msg;
        }

        @Override
        public void run() {
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
            for (Node node : nodes.getNodes()) {
                // getBytes uses the platform default charset, so the receiver must decode with the
                // same one.
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleClient, node.getId(), path, message.getBytes()).await();
                if (result.getStatus().isSuccess()) {
                    Log.v("myTag", "Message: {" + message + "} sent to: " + node.getDisplayName());
                }
                else {
                    // Log an error
                    Log.v("myTag", "ERROR: failed to send Message");
                }
            }
        }
    }

    public void setDetailsShownListener(DetailsShownListener listener){
        detailsShownListener=listener;
    }

    public DetailsShownListener getDetailsShownListener(){
        return detailsShownListener;
    }


    /**
     * On connect it stores the billing interface on IABManager, then checks bought items, fetches
     * available items and builds the list, in that order. An exception stops the remaining steps
     * and is only printed. On disconnect the stored interface is set back to null.
     */
    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            IABManager.getInstance().mService = null;
            Log.d("InAppBillingService", "InAppBillingService unbind() done");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IABManager.getInstance().mService = IInAppBillingService.Stub.asInterface(service);
            Log.d("InAppBillingService", "InAppBillingService bind");
            try {
                IABManager.getInstance().checkBoughtItems();
                IABManager.getInstance().getAvailableItems();
                IABManager.getInstance().initList();


                Log.d("A", "A");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * True from a successful bindService until unbindIABService. It prevents unbinding a
     * connection that was never bound, which makes unbindService throw.
     */
    private boolean isIABServiceBound;

    public void bindIABService() {
        // build flavor check, always true in this build
        if ("google_play_".equals("google_play_")) {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // bindService returns false when the store's billing service cannot be bound; the flag
            // then keeps unbindIABService from running.
            isIABServiceBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindIABService() {
        // build flavor check, always true in this build
        if ("google_play_".equals("google_play_")) {
            // Unbinds whenever the bind succeeded, also before the service connected or after it
            // disconnected.
            if (isIABServiceBound) {
                // Cleared before unbinding so that a repeated call does nothing.
                isIABServiceBound = false;
                unbindService(mServiceConn);
                Log.d("InAppBillingService", "InAppBillingService unbind...");
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // The banner container is handed to AdsManager again on every resume, after its resume
        // hook runs.
        AdsManager.getInstance().activityOnResume(this);
        FrameLayout bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance().setBannerFrameLayout(bannerView);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        // The ads pause hook runs before super.onPause, while the activity is still in its resumed
        // state.
        AdsManager.getInstance().activityOnPause(this);
        super.onPause();
    }

    // firebase
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Works only after onCreate has set mFirebaseAnalytics; the bundle is logged as a
     * select-content event.
     */
    public void logFirebaseEvent(Bundle bundle) {
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private void setLastPrestitial(long lastPrestitial) {
        // commit writes synchronously, so the stamp is stored before the Preestitial activity is
        // started.
        SharedPreferences sharedpreferences = BaseApplication.getContext().getSharedPreferences("lastPrestitial", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedpreferences.edit();
        prefsEditor.putLong("lastPrestitial", lastPrestitial).commit();
    }

    private long getLasPrestitial(){
        SharedPreferences sharedpreferences = BaseApplication.getContext().getSharedPreferences("lastPrestitial", Context.MODE_PRIVATE);
        // 0 when nothing is stored, which the Preestitial check treats as due.
        return sharedpreferences.getLong("lastPrestitial", 0);
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException means it
     * is absent.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}
