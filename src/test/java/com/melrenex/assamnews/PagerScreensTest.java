/*
 * Drives the started app under Robolectric through its four pager screens, each opened from the
 * navigation drawer, and checks their pages, headers, arrows, empty state and article-row actions.
 * The helpers hand a drawer item to onNavigationItemSelected and then read what it shows: the
 * content_frame fragment, its ViewPager, the current page's view and that page's first
 * RecyclerView row. The tests compare these views with rows read back through SCParentHelper.
 * startWithArticles waits for a first start to store articles and then starts the app again, so
 * later checks read stored data. Every test finishes its controller in finally, so a failed
 * assertion still ends the activity.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.swipepage.CSwipeViewFragments;
import com.melrenex.assamnews.utils.Utility;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Headline, Latest, English and Market screens: one page per category with its neighbours'
 * titles, the arrows and swiping, the empty state before the first articles, and an article row
 * (open and read on return, share, the long-press menu).
 */
@RunWith(RobolectricTestRunner.class)
public class PagerScreensTest {

    /**
     * A first start downloads the articles and ends; the app then starts again with them stored
     * (as a returning user sees it, and without the first start's refresh timer).
     */
    static ActivityController<CMainActivity> startWithArticles() throws Exception {
        ActivityController<CMainActivity> first = AppHost.startAccepted();
        SCParentHelper db = new SCParentHelper(first.get());
        String assamese = first.get().getString(R.string.news_language);
        String market = first.get().getString(R.string.market_news);
        // The wait ends once the Assamese and market categories together hold at least 6 rows, or
        // after 50 rounds. For example, the 4 state categories plus the 2 market ones give 4 + 2 =
        // 6, which ends it.
        for (int i = 0; i < 50 && db.getLiveNewsCategory(assamese, assamese).length() + db.getLiveNewsCategory(market, market).length() < 6; i++) {
            AppHost.idle(100);
        }
        // The first controller is finished before the second start, so only the restarted activity
        // is live when the tests run.
        AppHost.finish(first);
        return AppHost.start();
    }

    static void open(CMainActivity activity, int navId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(navId));
    }

    static Fragment screen(CMainActivity activity) {
        // The screen is whatever fragment sits in content_frame at the moment of the call. Callers
        // read it again after each click or Back, because those can replace it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ViewPager pager(CMainActivity activity) {
        return screen(activity).getView().findViewById(R.id.viewpager);
    }

    static View page(CMainActivity activity) {
        ViewPager pager = pager(activity);
        // The page is looked up by the pager's current index, so after an arrow click or
        // setCurrentItem it follows the newly shown page.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static View firstRow(CMainActivity activity) {
        // Child 0 is the first laid-out row, which the tests match against the first stored
        // article of that page's language and category.
        return ((RecyclerView) page(activity).findViewById(R.id.idRVSwipeNewsList)).getChildAt(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static float alpha(View row) {
        // The row's alpha carries the read state: the tests expect 1 for unread and 0.5 once the
        // article is opened or marked read.
        return row.findViewById(R.id.rss_feed_news_item).getAlpha();
    }

    @Test
    public void eachScreenShowsAPagePerCategoryMovesBetweenThemAndOpensArticles() throws Exception {
        ActivityController<CMainActivity> controller = startWithArticles();
        try {
            CMainActivity activity = controller.get();
            SCParentHelper db = new SCParentHelper(activity);
            String headline = activity.getString(R.string.headline_news);
            String assamese = activity.getString(R.string.news_language);
            String english = activity.getString(R.string.news_english_language);
            String market = activity.getString(R.string.market_news);
            List<String> states = Arrays.asList("State", "Politics", "Sports", "Business");
            List<String> markets = Arrays.asList("Stock Market", "Commodities");
            // Checking the stored category lists first makes sure each page that walk expects
            // exists. Market categories are read with the English language as the second argument.
            assertEquals(states, categories(db.getLiveNewsCategory(assamese, assamese)));
            assertEquals(states, categories(db.getLiveNewsCategory(english, english)));
            assertEquals(markets, categories(db.getLiveNewsCategory(market, english)));

            // Headline pages are the newest articles of each language, titled by the languages.
            walk(activity, R.id.nav_breaking_news, Arrays.asList(assamese, headline, english),
                    new String[]{assamese, english}, new String[]{"State", "State"}, db);
            // For every screen except headlines, the titles and the categories are the same list,
            // so page i is titled by its category and shows that category's first article.
            walk(activity, R.id.nav_live_news, states, new String[]{assamese}, states.toArray(new String[0]), db);
            walk(activity, R.id.nav_english_news, states, new String[]{english}, states.toArray(new String[0]), db);
            walk(activity, R.id.nav_market_news, markets, new String[]{market}, markets.toArray(new String[0]), db);
        } finally {
            AppHost.finish(controller);
        }
    }

    /**
     * Opens a pager screen from the drawer and walks it: page i shows titles[i] between its
     * neighbours (titles[i - 1], titles[i + 1]; for headlines the languages) and, first, the newest
     * article of languages[i] / categories[i]. The right arrow walks to the last page, whose first
     * article opens in the web page and shows read on Back; the left arrow and a swipe go back.
     */
    private void walk(CMainActivity activity, int navId, List<String> titles, String[] languages,
                        String[] categories, SCParentHelper db) throws Exception {
        open(activity, navId);
        AppHost.idle(300);
        // The pages live in the screen's own fragment manager.
        for (Fragment added : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(added instanceof CSwipeViewFragments);
        }
        int pages = categories.length;
        // Only the headline screen passes more titles than pages: three titles (both languages and
        // the headline title) for two pages, so 3 > 2. Latest passes 4 titles for 4 pages, which
        // gives false.
        boolean headlines = titles.size() > pages;
        assertEquals(pages, pager(activity).getAdapter().getCount());
        JSONObject article = null;
        for (int i = 0; i < pages; i++) {
            assertEquals(i, pager(activity).getCurrentItem());
            // For the other screens the header is the current title with its neighbours. Page 0 of
            // four gives subList(0, 2) = [State, Politics]; page 2 gives subList(1, 4) =
            // [Politics, Sports, Business].
            List<String> header = headlines ? new ArrayList<String>(titles) : titles.subList(Math.max(0, i - 1), Math.min(pages, i + 2));
            // On page 0 this leaves [headline, English]; on page 1 it leaves [Assamese, headline].
            if (headlines) {
                // the first page has no previous title, the last no next one
                header.remove(i == 0 ? 0 : 2);
            }
            // The header is the first child of the page's root view, and its texts are compared in
            // order.
            assertEquals(header, AppHost.texts(((ViewGroup) page(activity)).getChildAt(0)));
            // Math.min reuses the last language once i passes the end of the array. Latest passes
            // one language, so all four categories read languages[0]; headlines pass one language
            // per page.
            article = db.ReadAllLiveNewsPaperContentsFromDB(languages[Math.min(i, languages.length - 1)], categories[i]).getJSONObject(0);
            // The row's text only has to end with the stored headline, so any text in front of it
            // still passes.
            assertTrue(text(firstRow(activity), R.id.rss_feed_headline).endsWith(article.getString("headlines")));
            // The last page gets no arrow click, so the loop leaves the pager on index pages - 1,
            // and article holds that page's first stored row.
            if (i < pages - 1) {
                page(activity).findViewById(R.id.buttonRightArrow).performClick();
                AppHost.idle(200);
            }
        }

        // The row reads 1 before it is opened and 0.5 after Back on the same last page, so the
        // read mark holds across the trip to the web page.
        assertEquals(1f, alpha(firstRow(activity)), 0f);
        firstRow(activity).performClick();
        AppHost.idle(300);
        assertTrue(screen(activity) instanceof LoadWebPageFragment);
        // The web page fragment receives the article's link under the URL_TO_FETCH argument.
        assertEquals(article.getString("link"), screen(activity).getArguments().getString("URL_TO_FETCH"));
        activity.onBackPressed();
        AppHost.idle(300);
        assertEquals(pages - 1, pager(activity).getCurrentItem());
        assertEquals(0.5f, alpha(firstRow(activity)), 0f);

        page(activity).findViewById(R.id.buttonLeftArrow).performClick();
        AppHost.idle(200);
        // The left arrow moves back one page: for Latest from 3 to 2, for headlines from 1 to 0.
        assertEquals(pages - 2, pager(activity).getCurrentItem());
        pager(activity).setCurrentItem(0);
        AppHost.idle(200);
        // After moving to page 0, the present-page title is titles[0], except on headlines. There
        // titles[1] is the headline title itself, sitting between the two languages.
        assertEquals(titles.get(headlines ? 1 : 0), text(page(activity), R.id.tvPresentPageTitle));
    }

    private static List<String> categories(JSONArray rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            // optString yields an empty string when a row has no news_category, so such a row
            // shows up as "" in the list.
            names.add(rows.optJSONObject(i).optString("news_category"));
        }
        return names;
    }

    @Test
    public void aScreenOpenedBeforeTheFirstArticlesShowsTheEmptyStateUntilTheyArrive() throws Exception {
        // This test starts without startAccepted and taps the dialog's positive button itself, so
        // it can step the download's replies one task at a time.
        ActivityController<CMainActivity> controller = AppHost.start();
        try {
            CMainActivity activity = controller.get();
            SCParentHelper db = new SCParentHelper(activity);
            ((AlertDialog) AppHost.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The accepted start begins the download; its replies reach the store through the main
            // looper, so Latest opened right away is built before any article is stored.
            for (int i = 0; i < 1000 && db.ReadAppSettings() == null; i++) {
                // Tasks run one by one, at most 1000, and stop as soon as app settings are stored.
                // That leaves the article replies still queued.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            open(activity, R.id.nav_live_news);
            // The same stepping runs only until Latest's fragment is in content_frame, so that
            // fragment is built while nothing is stored.
            for (int i = 0; i < 1000 && !(screen(activity) instanceof CLatestNewsFragment); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The reference is kept so the wait below can end when content_frame holds a different
            // fragment, after at most 30 rounds.
            Fragment empty = screen(activity);
            assertEquals(0, pager(activity).getAdapter().getCount());
            assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.tvDefaultTTB).getVisibility());
            assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.idRLProgressView).getVisibility());

            for (int i = 0; i < 30 && screen(activity) == empty; i++) {
                AppHost.idle(100);
            }
            assertTrue(screen(activity) instanceof CLatestNewsFragment);
            // Once articles arrive, the new fragment has the 4 state category pages, with the
            // default text invisible and the progress view gone.
            assertEquals(4, pager(activity).getAdapter().getCount());
            assertEquals(View.INVISIBLE, screen(activity).getView().findViewById(R.id.tvDefaultTTB).getVisibility());
            assertEquals(View.GONE, screen(activity).getView().findViewById(R.id.idRLProgressView).getVisibility());
        } finally {
            AppHost.finish(controller);
        }
    }

    /**
     * A screen first shown with no articles, covered by another page
     * and shown again once its articles are stored, builds its pages then.
     */
    @Test
    public void anEmptyScreenShownAgainOnceItsArticlesCameBuildsItsPages() throws Exception {
        StartTest.network(-1);
        ActivityController<CMainActivity> controller = AppHost.start();
        try {
            CMainActivity activity = controller.get();
            ((AlertDialog) AppHost.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle(300);
            // Cancelling the notify timer stops its scheduled work, so only the single row written
            // below reaches the store.
            CMainActivity.getNotifyTimer().cancel();
            SCParentHelper db = new SCParentHelper(activity);
            String english = activity.getString(R.string.news_english_language);
            String state = activity.getString(R.string.news_location);
            // Each entry holds the drawer item, then the language and state stored with that
            // screen's article. The market screen uses English with the indian_market string as
            // its state.
            Object[][] screens = {{R.id.nav_live_news, activity.getString(R.string.news_language), state},
                    {R.id.nav_english_news, english, state}, {R.id.nav_market_news, english, activity.getString(R.string.indian_market)}};
            for (Object[] shown : screens) {
                open(activity, (Integer) shown[0]);
                AppHost.idle(300);
                Fragment empty = screen(activity);
                assertEquals(0, pager(activity).getAdapter().getCount());
                // The blank fragment on the back stack covers the empty screen; Back pops it and
                // shows the same fragment again, which must then build from the store.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
                AppHost.idle(100);
                // One article with category State per screen, so the screen shown again must have
                // exactly 1 page.
                db.WriteLiveNewsPaperContentsInToDB(new JSONArray().put(new JSONObject().put("headlines", "Rain in " + shown[2])
                        .put("link", "https://paper.example/" + shown[0]).put("news_category", "State").put("news_language", shown[1]).put("state", shown[2])));
                activity.onBackPressed();
                AppHost.idle(300);
                assertSame(empty, screen(activity));
                assertEquals(1, pager(activity).getAdapter().getCount());
                assertEquals(View.GONE, empty.getView().findViewById(R.id.idRLProgressView).getVisibility());
                assertTrue(text(firstRow(activity), R.id.rss_feed_headline).endsWith("Rain in " + shown[2]));
            }
        } finally {
            AppHost.finish(controller);
        }
    }

    @Test
    public void anArticleRowSharesAndItsLongPressMenuMarksReadUnreadAndShares() throws Exception {
        ActivityController<CMainActivity> controller = startWithArticles();
        try {
            CMainActivity activity = controller.get();
            SCParentHelper db = new SCParentHelper(activity);
            open(activity, R.id.nav_live_news);
            AppHost.idle(300);
            String assamese = activity.getString(R.string.news_language);
            // This is the link of the first stored Assamese State article, which both share checks
            // look for in the shared text.
            String link = db.ReadAllLiveNewsPaperContentsFromDB(assamese, "State").getJSONObject(0).getString("link");

            firstRow(activity).findViewById(R.id.idButtonShareNews).performClick();
            assertShared(activity, link);

            // The dialog's texts start with its title. Because the row is unread, the menu offers
            // "Mark as read"; after that it offers "Mark as unread".
            assertEquals(Arrays.asList("News options", "Mark as read", "Share"), longPress(activity));
            pick("Mark as read");
            assertEquals(0.5f, alpha(firstRow(activity)), 0f);
            // The read status is stored as the string "1" for read and "0" for unread.
            assertEquals("1", db.ReadAllLiveNewsPaperContentsFromDB(assamese, "State").getJSONObject(0).getString("news_read_status"));

            assertEquals(Arrays.asList("News options", "Mark as unread", "Share"), longPress(activity));
            pick("Mark as unread");
            assertEquals(1f, alpha(firstRow(activity)), 0f);
            assertEquals("0", db.ReadAllLiveNewsPaperContentsFromDB(assamese, "State").getJSONObject(0).getString("news_read_status"));

            longPress(activity);
            pick("Share");
            assertShared(activity, link);

            // A row's headline keeps a possessive's s.
            assertEquals("Assam's tea", Utility.removeSpecialCharacters("Assam&#39;s tea"));
        } finally {
            AppHost.finish(controller);
        }
    }

    private static List<String> longPress(CMainActivity activity) {
        firstRow(activity).performLongClick();
        AppHost.idle(100);
        // Collects the shown dialog's texts from its decor view, the title and the entries in
        // order.
        return AppHost.texts(AppHost.shownDialog().getWindow().getDecorView());
    }

    /** Taps the long-press menu's entry, as the menu dialog's list does. */
    private static void pick(String title) {
        ListView list = ((AlertDialog) AppHost.shownDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items match by their toString, and every matching position is clicked, not only the
            // first.
            if (list.getItemAtPosition(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        AppHost.idle(200);
    }

    private static void assertShared(CMainActivity activity, String link) {
        // The share goes through a chooser: the started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT. getNextStartedActivity takes the next started intent, so each call checks
        // a separate share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}
