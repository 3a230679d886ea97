/*
 * Drives CloudActivity as it is opened after a log-in, against one static CloudStandIn that is
 * reset to its data file before each test. Each test edits that data as needed and opens the
 * activity through open() with an optional intent. It then clicks and scrolls, and checks the
 * fragment in the container, the list adapters, the stored preferences and the requests the
 * service recorded. open() closes any earlier activity first, and tearDown closes the last one and
 * resets the static filter, so no socket or filter setting carries into the next test.
 */
package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.peekStarted;
import static testing.Ui.waitFor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.filter.FilterHolder;
import app.streaming.ArgKeys;
import app.ui.CollectionsFragment;
import app.ui.FilterFragment;
import app.ui.GamesFragment;
import app.ui.MaintenanceErrorFragment;
import app.ui.LoginValidatedFragment;
import app.ui.NetErrorFragment;
import app.ui.SearchFragment;
import app.ui.SessionFragment;
import app.ui.list.GameAdapter;
import app.ui.list.SearchAdapter;
import stubs.CloudStandIn;
import testing.Ui;

/**
 * The main screen's jobs, driven through CloudActivity as the program opens it after a log-in,
 * against the stand-in cloud service.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {
    /**
     * Static, so the service starts once, lazily in setUp, and all tests in the class share it.
     */
    private static CloudStandIn cloud;
    private ActivityController<CloudActivity> controller;
    private CloudActivity activity;

    @Before
    public void setUp() throws Exception {
        if (cloud == null) cloud = CloudStandIn.start();
        // One stand-in serves every test class: each test starts from its data file.
        cloud.reset();
        // Cleared so that request checks see only this test's calls.
        cloud.requests.clear();
        // Registers Picasso's provider under the app's authority, so the image loading the screens
        // do has one.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.elsaro.streaming.com.squareup.picasso");
        // Logs in against the service before any activity opens.
        Ui.logIn(cloud);
    }

    @After
    public void tearDown() {
        close();
        // FilterHolder's filter outlives each test, and the filter tests change genre, platform,
        // type and sort, so all four go back to -1.
        FilterHolder.getFilter().genre = FilterHolder.getFilter().platform = -1;
        FilterHolder.getFilter().type = FilterHolder.getFilter().sort = -1;
    }

    // 1. Games tab

    @Test
    public void gamesTabShowsInstalledGamesWithPlatformIcons() {
        open(null);
        RecyclerView list = gamesList();
        // The data file has one installed game, shown with its frame visible and a platform icon
        // loaded.
        assertEquals(1, list.getAdapter().getItemCount());
        GameAdapter.GameViewHolder item = (GameAdapter.GameViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, item.frameLayout.getVisibility());
        assertNotNull(item.platformIcon.getDrawable());
    }

    @Test
    public void noInstalledGamesSaysSo() {
        // With game 101 uninstalled the list is empty and the no-games text shows.
        game(101).addProperty("installed", false);
        open(null);
        assertTrue(Ui.shown(activity, activity.getString(R.string.no_games)));
    }

    @Test
    public void filterScreenFiltersTheGamesAndShowsItsIndicator() {
        // Installing game 102 gives two games; applying the free filter leaves one and shows the
        // filter indicator.
        game(102).addProperty("installed", true);
        open(null);
        assertEquals(2, gamesList().getAdapter().getItemCount());
        Ui.click(activity, R.id.ib_my_games_filter);
        assertScreen(FilterFragment.class);
        clickText(activity.getString(R.string.free));
        Ui.click(activity, R.id.btn_filter_apply);
        assertScreen(GamesFragment.class);
        assertEquals(1, gamesList().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_filter_indicator).getVisibility());
    }

    @Test
    public void sortOrdersTheGamesByName() {
        game(102).addProperty("installed", true);
        open(null);
        Ui.click(activity, R.id.ib_my_games_filter);
        // Z to A puts Star Racer first, and the order reaches the server as orderBy=za.
        clickText(activity.getString(R.string.z_a));
        Ui.click(activity, R.id.btn_filter_apply);
        assertScreen(GamesFragment.class);
        assertEquals("Star Racer", ((GameAdapter) gamesList().getAdapter()).games.get(0).getName());
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.contains("orderBy=za")));
    }

    @Test
    public void bottomBarSlidesAwayOnScrollAndBack() {
        // Twelve more installed copies make the list long enough to scroll 400 pixels. Scrolling
        // down moves the bar by navOffset, and scrolling back returns it to 0.
        addGames(12, true);
        open(null);
        RecyclerView list = gamesList();
        list.scrollBy(0, 400);
        Ui.settle();
        assertEquals(activity.navOffset, (int) activity.bottomNav.getTranslationY());
        list.scrollBy(0, -400);
        Ui.settle();
        assertEquals(0, (int) activity.bottomNav.getTranslationY());
    }

    // 2. Library tab

    @Test
    public void libraryShowsCollectionsAsTabsAndAGameOpensDetails() {
        open(null);
        Ui.click(activity, R.id.bm_library);
        assertScreen(CollectionsFragment.class);
        // Waits for both collection tabs, which load after the screen appears.
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tl_collections)).getTabCount() == 2);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tl_collections)).getTabCount());
        RecyclerView grid = grid();
        assertEquals(2, grid.getAdapter().getItemCount());
        ((GameAdapter.GameViewHolder) grid.findViewHolderForAdapterPosition(1)).cardView.performClick();
        assertScreen(SessionFragment.class);
        assertEquals(102, current().getArguments().getInt("FragmentInstallGameDetails"));
    }

    @Test
    public void libraryLoadsTheNextPageOnScroll() {
        // Twelve uninstalled copies and a page size of 6: the first page holds 6 games, and
        // scrolling to the end fetches page 2 for 12 in all.
        addGames(12, false);
        cloud.data.addProperty("page_size", 6);
        open(null);
        Ui.click(activity, R.id.bm_library);
        RecyclerView grid = grid();
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 2000);
        waitFor(() -> grid.getAdapter().getItemCount() > 6);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.contains("page=2")));
    }

    // 3. Search tab

    @Test
    public void searchFindsAGameAndOpensItsDetailsOrSaysNoMatch() {
        open(null);
        Ui.click(activity, R.id.bm_search);
        assertScreen(SearchFragment.class);
        SearchFragment search = (SearchFragment) current();
        // The search box is the first child of the fragment's root layout.
        EditText input = (EditText) search.rootLayout.getChildAt(0);
        // No game matches this text, so the no-match message shows; castle then matches game 102
        // only.
        input.setText("nothing like it");
        assertTrue(Ui.shown(activity, activity.getString(R.string.no_found_game)));
        input.setText("castle");
        waitFor(() -> search.resultList.getAdapter() != null && search.resultList.getAdapter().getItemCount() == 1);
        Ui.settle();
        ((SearchAdapter.SearchViewHolder) search.resultList.findViewHolderForAdapterPosition(0)).layout.performClick();
        assertScreen(SessionFragment.class);
        assertEquals(102, current().getArguments().getInt("FragmentInstallGameDetails"));
    }

    // 4. State and navigation

    @Test
    public void screenSavedOnPauseIsReopened() {
        open(null);
        Ui.click(activity, R.id.bm_library);
        // Pausing stores library under CloudState, and the next open returns to the collections
        // screen.
        controller.pause().stop();
        assertEquals("library", prefs().getString("CloudState", ""));
        open(null);
        assertScreen(CollectionsFragment.class);
    }

    @Test
    public void openGameExtraOpensDetailsAndBackGoesToTheList() {
        // The extra opens game 103 directly. Back returns to the games list, and back again
        // finishes the activity.
        open(new Intent().putExtra(ArgKeys.openGame, 103));
        assertScreen(SessionFragment.class);
        assertEquals(103, current().getArguments().getInt("FragmentInstallGameDetails"));
        activity.onBackPressed();
        assertScreen(GamesFragment.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenTheirScreens() {
        // Each open() closes the previous activity, so a fresh one handles each link. The name
        // link is waited on until game 103's details show.
        open(link("game?id=102"));
        assertScreen(SessionFragment.class);
        assertEquals(102, current().getArguments().getInt("FragmentInstallGameDetails"));
        open(link("game?name=puzzle"));
        waitFor(() -> current() instanceof SessionFragment && current().getArguments().getInt("FragmentInstallGameDetails") == 103);
        assertEquals(103, current().getArguments().getInt("FragmentInstallGameDetails"));
        open(link("library"));
        assertScreen(CollectionsFragment.class);
        open(link("favorite"));
        assertScreen(GamesFragment.class);
        // The auth-code link reaches the service's qr-code/validate call and shows the validated
        // screen.
        open(link("validate?auth-code=code-1"));
        assertScreen(LoginValidatedFragment.class);
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.endsWith("qr-code/validate?auth-code=code-1")));
    }

    // 5. Errors

    @Test
    public void noConnectionShowsItsScreenAndComesBack() {
        open(null);
        assertScreen(GamesFragment.class);
        // The queue socket opens first: an open restores the screen a lost network replaced.
        waitFor(() -> activity.mSocket.connected);
        setConnected(false);
        assertScreen(NetErrorFragment.class);
        setConnected(true);
        assertScreen(GamesFragment.class);
    }

    @Test
    public void maintenanceRedirectShowsTheMaintenanceScreen() {
        // With the maintenance flag set in the service's data, opening shows the maintenance
        // screen.
        cloud.data.addProperty("maintenance", true);
        open(null);
        assertScreen(MaintenanceErrorFragment.class);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() {
        String old = prefs().getString("Token", "");
        // The stored token is expired, yet the list still shows one game. The token changes and a
        // refresh-token call is recorded.
        cloud.expireTokens();
        open(null);
        assertEquals(1, gamesList().getAdapter().getItemCount());
        assertNotEquals(old, prefs().getString("Token", ""));
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.equals("/api/v1/auth/refresh-token")));
    }

    @Test
    public void failedRefreshLogsOutToTheStartScreen() {
        cloud.expireTokens();
        // An unusable refresh token ends in StartActivity with Token cleared.
        prefs().edit().putString("RefreshToken", "no-longer-valid").commit();
        open(null);
        waitFor(() -> peekStarted() != null);
        assertEquals(StartActivity.class.getName(), peekStarted().getComponent().getClassName());
        assertEquals("", prefs().getString("Token", ""));
    }

    // Helpers

    private static SharedPreferences prefs() {
        // The same default preferences in which the app keeps Token, RefreshToken and CloudState.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void open(Intent intent) {
        close();
        // A null intent becomes an empty one; either way the component is set to CloudActivity
        // before building.
        if (intent == null) intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), CloudActivity.class.getName());
        // setup() takes the activity through create, start and resume, so it is visible when
        // returned.
        controller = Robolectric.buildActivity(CloudActivity.class, intent).setup();
        activity = controller.get();
        Ui.settle();
    }

    /**
     * Ends the activity a test opened: paused, it closes its queue socket, whose messages (the
     * stand-in sends them to every open socket) would otherwise reach it in later tests.
     */
    private void close() {
        // Nothing to close before the first open().
        if (controller == null) return;
        // Each step runs only from a state that allows it. After screenSavedOnPauseIsReopened has
        // already paused and stopped the activity, only destroy runs here.
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) controller.stop();
        controller.destroy();
        // Cleared so that a later close(), with no activity opened since, returns at once.
        controller = null;
    }

    private static JsonObject game(int id) {
        for (JsonElement g : cloud.data.getAsJsonArray("games")) {
            // Searches the games array linearly by id; a missing id throws rather than returning
            // null.
            if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        }
        throw new IllegalArgumentException("no game " + id);
    }

    /** Copies of Star Racer, in collection 1, so that lists scroll and page. */
    private static void addGames(int count, boolean installed) {
        for (int i = 0; i < count; i++) {
            // A deep copy, so setting id and installed leaves game 101 untouched. The ids run from
            // 200, so twelve copies take 200 to 211.
            JsonObject copy = game(101).deepCopy();
            copy.addProperty("id", 200 + i);
            copy.addProperty("installed", installed);
            cloud.data.getAsJsonArray("games").add(copy);
        }
    }

    private RecyclerView gamesList() {
        assertScreen(GamesFragment.class);
        // The list is read only once its adapter is set.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_my_games)).getAdapter() != null);
        Ui.settle();
        return activity.findViewById(R.id.rv_my_games);
    }

    private RecyclerView grid() {
        // The view itself may not exist yet, so both the view and its adapter are waited for.
        waitFor(() -> activity.findViewById(R.id.rv_collection) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_collection)).getAdapter() != null);
        Ui.settle();
        return activity.findViewById(R.id.rv_collection);
    }

    private void clickText(String text) {
        // Waits until a view with exactly this text is in the window, then finds it again and
        // clicks it.
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        find(activity.getWindow().getDecorView(), text).performClick();
        Ui.settle();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string. The
     * first match in child order wins, and null means none matched.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent link(String path) {
        // A view intent for a path under the service's link base, as a link from outside the app
        // would arrive.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(CloudStandIn.LINK_BASE + path));
    }

    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to a Wi-Fi network in the requested state, then broadcasts the
        // connectivity change so the activity reacts to it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.settle();
    }

    private Fragment current() {
        // The fragment shown in the activity's container, or null before one is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.cloud_fragment_container);
    }

    private void assertScreen(Class<?> fragment) {
        // Waits for the screen, then asserts with a message naming the fragment actually shown.
        waitFor(() -> fragment.isInstance(current()));
        assertTrue("shows " + current(), fragment.isInstance(current()));
    }
}
