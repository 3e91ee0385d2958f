/*
 * Checks the web newspaper screen of a started app whose terms are accepted. It covers the stored
 * list and its RecyclerView, the stored icons, pull-to-refresh, tapping a paper into
 * LoadWebPageFragment, how list replies are saved, and the stored-age prompt. @Before starts the
 * activity and @After finishes it; the tests wait for background downloads by idling in bounded
 * loops. The age test rewrites news_paper_stored_date with SQL and clears the static
 * NEWS_PAPERS_DOWNLOADED_FLAG, so the screen acts as it would in a new process.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Utility;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web newspaper list and the web page it opens, from the app's start
 * with terms accepted and the stand-in server's five Assam papers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebNewsScreensTest {

    /**
     * These are the names in the order the list shows them, since every paper starts at the same
     * priority.
     */
    private static final String[] PAPERS = {"Brahmaputra Times", "Guwahati Daily", "Asom Barta", "Northeast Herald", "Tea Valley Weekly"};

    private ActivityController<CMainActivity> controller;
    private CMainActivity activity;
    private SCParentHelper persistData;

    @Before
    public void startApp() throws Exception {
        controller = AppHost.startAccepted();
        activity = controller.get();
        persistData = new SCParentHelper(activity);
    }

    @After
    public void finishApp() {
        AppHost.finish(controller);
    }

    private void showWebNews() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The navigation item is selected as a user's tap would select it, and the wait leaves
        // time for the fragment change.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_web_news));
        AppHost.idle(500);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.idRVWebNewsDisplayAdapterView);
    }

    /** The stored papers, once every icon has been downloaded into its row. */
    private JSONArray storedPapersWithIcons() throws Exception {
        // Waits up to 50 × 100 ms. A null read counts as not ready, so the loop keeps waiting
        // until every row has news_paper_image.
        for (int i = 0; i < 50; i++) {
            JSONArray papers = persistData.ReadNewsPaperFromFDB();
            int withIcon = 0;
            for (int p = 0; papers != null && p < papers.length(); p++) {
                withIcon += papers.getJSONObject(p).has("news_paper_image") ? 1 : 0;
            }
            if (papers != null && withIcon == papers.length()) {
                return papers;
            }
            AppHost.idle(100);
        }
        throw new AssertionError("icons not stored");
    }

    @Test
    public void listIsFetchedShownWithStoredIconsAndPullRefetchesIt() throws Exception {
        assertTrue(activity.getVisibleFragment() instanceof CWebNewsFragment);
        assertEquals(Arrays.asList(PAPERS), AppHost.texts(list()));

        // Once the icons are in the rows, the list shown again draws them from there (16 px
        // icons), not the 48 px placeholder.
        JSONArray papers = storedPapersWithIcons();
        showWebNews();
        for (int i = 0; i < PAPERS.length; i++) {
            ImageView icon = list().getChildAt(i).findViewById(R.id.textView_news_icon);
            byte[] stored = (byte[]) papers.getJSONObject(i).get("news_paper_image");
            // Widths are compared: the decoded stored icon against the drawn bitmap. A placeholder
            // of a different width would fail here.
            assertEquals(persistData.ByteArrayToImage(stored).getWidth(), ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        }

        // Robolectric runs no view animations, and the end of the spinner's animation is what
        // calls the listener, so the listener of the list shown now is called directly.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh_web_news_container);
        // mListener is a private field of SwipeRefreshLayout, so reflection is the only way to
        // reach the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, so the later assertion shows that the screen turned it
        // off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppHost.idle(1500);
        assertFalse(swipe.isRefreshing());
        JSONArray refetched = persistData.ReadNewsPaperFromFDB();
        assertEquals(PAPERS.length, refetched.length());
        assertEquals(PAPERS[0], refetched.getJSONObject(0).getString("news_paper_name"));
        // A row id above 5 shows the papers were deleted and inserted again, not updated in place.
        assertTrue(Long.parseLong(refetched.getJSONObject(0).getString("config_row_id")) > PAPERS.length);
        assertEquals(Arrays.asList(PAPERS), AppHost.texts(list()));
    }

    @Test
    public void tapOpensThePapersPageWhichSharesAndGoesBack() throws Exception {
        // Asom Barta, third at equal priority, is tapped once the fetched list shows.
        for (int i = 0; i < 50 && list().getChildCount() < PAPERS.length; i++) {
            AppHost.idle(100);
        }
        list().getChildAt(2).findViewById(R.id.cardLayout).performClick();
        AppHost.idle(500);
        LoadWebPageFragment page = (LoadWebPageFragment) activity.getVisibleFragment();
        assertEquals("https://paper.example/asom-barta/", shadowOf(page.webView).getLastLoadedUrl());
        // The title is the app's name and the paper's name, joined by a hyphen.
        assertEquals("Assam News Reader-Asom Barta", page.mTVTitle.getText().toString());
        JSONObject first = persistData.ReadNewsPaperFromFDB().getJSONObject(0);
        assertEquals("Asom Barta", first.getString("news_paper_name"));
        // The tap raises Asom Barta's priority from 1 to 2, so the stored read now lists it first.
        assertEquals("2", first.getString("news_paper_priority"));

        // A load error while the device is online keeps the page.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "https://paper.example/asom-barta/");
        AppHost.idle(300);
        assertSame(page, activity.getVisibleFragment());

        // Cleared so the next started activity is the share chooser, which carries the share
        // intent in EXTRA_INTENT.
        shadowOf(activity).clearNextStartedActivities();
        page.mIvShare.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://paper.example/asom-barta/\n"));

        // Back returns to the list, which now puts the opened paper first.
        page.back.performClick();
        AppHost.idle(500);
        assertTrue(activity.getVisibleFragment() instanceof CWebNewsFragment);
        assertEquals("Asom Barta", AppHost.texts(list()).get(0));
    }

    /**
     * A server list with an entry that lacks a field
     * stores the other papers, and a list that arrives offline keeps the stored ones; for the list
     * the start saves (Utility) and the one this screen saves (onTaskComplete).
     */
    @Test
    public void aListWithAnIncompleteEntryOrArrivingOfflineKeepsThePapers() throws Exception {
        // The middle entry has no news_paper_link. The entries on either side of it must still be
        // stored.
        String reply = "[" + paper("Silchar Post") + ",{\"news_paper_name\":\"No Link\",\"news_paper_image_link\":\"No Link.png\"},"
                + paper("Dibrugarh Tribune") + "]";
        CWebNewsFragment screen = (CWebNewsFragment) activity.getVisibleFragment();
        // Pass 0 saves through Utility and pass 1 through the fragment. In each pass the
        // three-entry reply arrives online and the Jorhat Times list offline, and both times only
        // Silchar Post and Dibrugarh Tribune remain stored.
        for (int saver = 0; saver < 2; saver++) {
            for (String list : new String[]{reply, "[" + paper("Jorhat Times") + "]"}) {
                if (saver == 0) {
                    Utility.SaveNewsPaperItemsToDatabase(activity, list);
                } else {
                    screen.onTaskComplete(list);
                }
                AppHost.idle(300);
                JSONArray stored = persistData.ReadNewsPaperFromFDB();
                Set<String> names = new HashSet<String>();
                for (int i = 0; i < stored.length(); i++) {
                    names.add(stored.getJSONObject(i).getString("news_paper_name"));
                }
                assertEquals(new HashSet<String>(Arrays.asList("Silchar Post", "Dibrugarh Tribune")), names);
                // Going offline here makes the next list in the inner loop arrive offline.
                StartTest.network(-1);
            }
            // Back online, so the next pass's first list is saved as an online reply.
            StartTest.network(ConnectivityManager.TYPE_WIFI);
        }
    }

    private static String paper(String name) {
        return "{\"news_paper_name\":\"" + name + "\",\"news_paper_link\":\"https://paper.example/" + name.replace(' ', '-')
                + "/\",\"news_paper_image_link\":\"" + name + ".png\"}";
    }

    /** Stores every paper as stored that many days ago, and shows the list as a new process would. */
    private AlertDialog showListStoredDaysAgo(int days) {
        SQLiteDatabase db = activity.openOrCreateDatabase("news_store.db", Context.MODE_PRIVATE, null);
        // Sets every paper's stored date to today's value minus days, in the same unit GetToday
        // returns.
        db.execSQL("UPDATE news_papers SET news_paper_stored_date = ?", new Object[]{Long.parseLong(persistData.GetToday()) - days});
        db.close();
        // Clearing the flag makes the screen treat the list as not yet downloaded, which is what
        // lets it check the stored date.
        CWebNewsFragment.NEWS_PAPERS_DOWNLOADED_FLAG = false;
        showWebNews();
        // AppHost.shownDialog returns null when no dialog is open.
        return (AlertDialog) AppHost.shownDialog();
    }

    @Test
    public void listStoredOverFifteenDaysAgoAsksToRefreshIt() throws Exception {
        storedPapersWithIcons();
        // Fifteen days shows no prompt and sixteen does, so the limit lies between them.
        assertNull(showListStoredDaysAgo(15));

        AlertDialog prompt = showListStoredDaysAgo(16);
        assertEquals(activity.getString(R.string.check_for_client_upgrade_message), shadowOf(prompt).getMessage().toString());
        // Declining leaves the stored date as it was, so it is not today.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(500);
        assertNull(AppHost.shownDialog());
        assertFalse(persistData.GetToday().equals(persistData.GetNewsPapersStoredDate(PAPERS[0])));

        shadowOf(activity).clearNextStartedActivities();
        // Accepting opens the app's store page, fetches the list again and stores it with today's
        // date.
        showListStoredDaysAgo(16).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(1500);
        assertEquals("market://details?id=com.melrenex.assamnews", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(persistData.GetToday(), persistData.GetNewsPapersStoredDate(PAPERS[0]));
        assertEquals(Arrays.asList(PAPERS), AppHost.texts(list()));
    }
}
