/*
 * Runs the app under Robolectric to check the download threads, the web paper list, the drawer,
 * the action bar and the web page's toolbar. Most tests obtain an activity through started(),
 * which keeps its controller in a field so tearDown can finish it after each test. A test that
 * finishes the controller itself sets the field to null so tearDown skips it. The tests act
 * through drawer items, card clicks, dialog buttons and toolbar items. They then compare views,
 * titles and stored rows with resource strings and SCParentHelper reads.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.settings.TermsOfUse;
import com.melrenex.assamnews.threads.CMainActivityThread;
import com.melrenex.assamnews.threads.CMarketNewsThread;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Faults once found in the download threads, the web list, the drawer and the web page, each
 * through the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class RegressionTest {

    private ActivityController<CMainActivity> controller;

    @After
    public void tearDown() {
        // The controller is null when no start happened or when the test already finished it, so
        // it is never finished twice.
        if (controller != null) {
            AppHost.finish(controller);
        }
    }

    private CMainActivity started() throws Exception {
        controller = AppHost.startAccepted();
        return controller.get();
    }

    private void drawer(CMainActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(id));
        // Every drawer pick waits AppHost.idle(500) after the selection, before the caller reads
        // the new screen.
        AppHost.idle(500);
    }

    private static String text(CMainActivity activity, int id) {
        return activity.getResources().getString(id);
    }

    /** The first paper card of the web news list, once its icon has come. */
    private View firstPaper(CMainActivity activity) {
        // The wait comes before the list is read, and at least one card must be laid out, or the
        // test fails here.
        AppHost.idle(1000);
        RecyclerView papers = activity.findViewById(R.id.idRVWebNewsDisplayAdapterView);
        assertTrue(papers.getChildCount() > 0);
        return papers.getChildAt(0);
    }

    // A live-feed page that fails (server unreachable) is asked for again, up to the retry count.
    @Test
    public void aFailedLiveFeedPageIsAskedForAgain() throws Exception {
        controller = AppHost.start();
        // Binding port 0 takes a free port, and closing it leaves that port with nothing
        // listening, so requests to news.server cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("news.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            ((AlertDialog) AppHost.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle(2000);
        } finally {
            // Restarting the news server in finally means later tests reach it even if the dialog
            // click throws.
            AppHost.startNewsServer();
        }
        // After the failed requests, the feed's retry counter must have reached exactly
        // RSS_FEED_DOWNLOAD_RETRY_COUNT.
        assertEquals(Constants.RSS_FEED_DOWNLOAD_RETRY_COUNT, controller.get().mainBackgroundThread.mFeedRetryCount);
    }

    // Leaving the app ends both download loops at once and leaves the UI thread alone.
    @Test
    public void leavingEndsTheDownloadLoopsNotTheUiThread() throws Exception {
        started();
        // The thread objects are captured while the app runs, so they can be joined after it is
        // finished.
        Thread live = CMainActivityThread.mainThread;
        Thread market = CMarketNewsThread.mainThread;
        assertTrue(live.isAlive() && market.isAlive());
        AppHost.finish(controller);
        controller = null;
        // Thread.interrupted checks and clears the test thread's interrupt flag, which must still
        // be unset after the app is finished.
        assertFalse("UI thread interrupted", Thread.interrupted());
        // Each join waits at most 2000 milliseconds, after which both threads must have ended.
        live.join(2000);
        market.join(2000);
        assertFalse(live.isAlive());
        assertFalse(market.isAlive());
    }

    // The page a download rebuilds is the page shown, with its own title.
    @Test
    public void aDownloadRebuildsThePageShownWithItsTitle() throws Exception {
        CMainActivity activity = started();
        int[][] pages = {{R.id.nav_market_news, R.string.market_news}, {R.id.nav_breaking_news, R.string.headline_news}};
        for (int[] page : pages) {
            drawer(activity, page[0]);
            Fragment shown = activity.getVisibleFragment();
            // What a download thread calls once a page of news is stored.
            activity.refreshCurrentPage();
            AppHost.idle(500);
            Fragment rebuilt = activity.getVisibleFragment();
            // The rebuilt page must be a new instance of the same class, with both its
            // FRAGMENT_TITLE argument and the activity title set to that page's string.
            assertNotSame(shown, rebuilt);
            assertEquals(shown.getClass(), rebuilt.getClass());
            assertEquals(text(activity, page[1]), rebuilt.getArguments().getString("FRAGMENT_TITLE"));
            assertEquals(text(activity, page[1]), activity.getTitle().toString());
        }
    }

    // A paper list older than 15 days is refreshed with this app's papers.
    @Test
    public void anOldPaperListIsRefreshedWithThisAppsPapers() throws Exception {
        CMainActivity activity = started();
        SCParentHelper store = new SCParentHelper(activity);
        // GetToday's value is parsed as a number, and every paper's stored date is set 20 below
        // it, past the 15-day limit the test targets.
        long today = Long.parseLong(store.GetToday());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("news_store.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE news_papers SET news_paper_stored_date = ?", new Object[]{today - 20});
        db.close();
        // As in a later run of the app, whose papers have not been downloaded yet.
        CWebNewsFragment.NEWS_PAPERS_DOWNLOADED_FLAG = false;

        drawer(activity, R.id.nav_web_news);
        // Opening web news with an old list first shows the check_for_client_upgrade_title dialog,
        // and its positive button starts the refresh.
        AlertDialog ask = (AlertDialog) AppHost.shownDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains(text(activity, R.string.check_for_client_upgrade_title)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(1500);

        // After the refresh, the named paper's stored date equals today and the list holds 5
        // papers.
        assertEquals(Long.toString(today), store.GetNewsPapersStoredDate("Brahmaputra Times"));
        assertEquals(5, store.ReadNewsPaperFromFDB().length());
    }

    // A long press on a paper card offers "Add to my favourites", which saves it with its icon.
    @Test
    public void longPressOnAPaperSavesItToFavourites() throws Exception {
        CMainActivity activity = started();
        View card = firstPaper(activity);
        String name = ((TextView) card.findViewById(R.id.news_paper_title)).getText().toString();

        assertTrue(card.performLongClick());
        ListView items = ((AlertDialog) AppHost.shownDialog()).getListView();
        // The long-press menu holds exactly one entry, so position 0 is "Add to my favourites".
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(text(activity, R.string.menu_add_to_my_favourite), ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
        shadowOf(items).performItemClick(0);
        AppHost.idle(300);

        JSONArray favourites = new SCParentHelper(activity).ReadAllNewsPaperDetailsFromFavorites();
        assertEquals(1, favourites.length());
        assertEquals(name, favourites.getJSONObject(0).getString("name"));
        // The saved icon must be non-empty bytes, which is why firstPaper waits before the card is
        // used.
        assertTrue(((byte[]) favourites.getJSONObject(0).get("news_image")).length > 0);
    }

    // The drawer opens Terms of use; the action bar's Exit asks, and Yes leaves.
    @Test
    public void drawerOpensTermsOfUseAndMenuExitLeaves() throws Exception {
        CMainActivity activity = started();
        drawer(activity, R.id.nav_terms_of_use);
        assertTrue(activity.getVisibleFragment() instanceof TermsOfUse);
        assertEquals(text(activity, R.string.menu_terms_of_use), activity.getTitle().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the Exit item is found and handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_exit, 0));
        AlertDialog exit = (AlertDialog) AppHost.shownDialog();
        assertTrue(AppHost.texts(exit.getWindow().getDecorView()).contains(text(activity, R.string.exit_application)));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(activity.isFinishing());
        // After Yes, the activity is finishing and has started an intent with the home category.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    // The web page shows its title, and its toolbar's Refresh reloads and Exit (offline) asks.
    @Test
    public void webPageToolbarShowsTitleRefreshesAndExits() throws Exception {
        CMainActivity activity = started();
        View card = firstPaper(activity);
        String name = ((TextView) card.findViewById(R.id.news_paper_title)).getText().toString();
        card.performClick();
        AppHost.idle(500);

        LoadWebPageFragment page = (LoadWebPageFragment) activity.getVisibleFragment();
        TextView title = page.getView().findViewById(R.id.idTVTitle);
        // The web page title is the app name and the paper name joined by "-".
        assertEquals(text(activity, R.string.app_name) + "-" + name, title.getText().toString());

        Toolbar toolbar = page.getView().findViewById(R.id.toolbar);
        assertEquals(text(activity, R.string.menu_refresh), toolbar.getMenu().findItem(page.MENU_REFRESH).getTitle().toString());
        // The dialog shown before the refresh is kept so that the check below requires a new
        // ProgressDialog and not the one already shown.
        Dialog loading = AppHost.shownDialog();
        assertTrue(toolbar.getMenu().performIdentifierAction(page.MENU_REFRESH, 0));
        AppHost.idle(100);
        assertTrue(AppHost.shownDialog() instanceof ProgressDialog);
        assertNotSame(loading, AppHost.shownDialog());

        // With no active network, Exit must show the exit_confirm_message dialog.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(toolbar.getMenu().performIdentifierAction(page.MENU_EXIT, 0));
        Dialog exit = AppHost.shownDialog();
        assertTrue(AppHost.texts(exit.getWindow().getDecorView()).contains(text(activity, R.string.exit_confirm_message)));
    }
}
