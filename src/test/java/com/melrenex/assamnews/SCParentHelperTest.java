/*
 * Tests SCParentHelper against an empty database in Robolectric's application. setUp builds a
 * helper and creates its tables before each test. Each test writes rows through the helper's write
 * methods and checks what its read methods return. The tests cover the single settings row, the
 * newspaper list and its priority order, news contents chosen by news type, language and category,
 * and the read flag. The article-age test needs the database package to read Robolectric's clock,
 * so that ShadowSystemClock.advanceBy makes stored rows older.
 */
package com.melrenex.assamnews;

import android.content.Context;
import android.os.Bundle;

import com.melrenex.assamnews.database.SCParentHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the app rests on, through SCParentHelper as its callers use it. The database package is
 * instrumented so that its clock is Robolectric's, which the article-age test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.melrenex.assamnews.database"})
public class SCParentHelperTest {

    private Context context;
    private SCParentHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new SCParentHelper(context);
        // The tables exist before the first read, so each test can begin by asserting the empty
        // state the helper reports.
        helper.CreateDataTable(context);
    }

    @Test
    public void settingsUpdateOfApplicationSettingsKeepsTheOtherKeys() {
        // No settings row has been written yet, and ReadAppSettings reports that as null rather
        // than as an empty bundle.
        assertNull(helper.ReadAppSettings());
        // The first start's row, as CMainActivity.SetApplicationDefaultSettings writes it.
        Bundle defaults = new Bundle();
        // A null config_row_id makes WriteAppSettings insert a new row and return its id, which
        // rowId keeps for the checks below.
        defaults.putString("config_row_id", null);
        defaults.putString("uid", "77");
        defaults.putString("news_reminder_time", "07:30 AM");
        defaults.putString("news_reminder_sound_state", "0");
        defaults.putString("data_option", "ANY_TIME");
        defaults.putString("text_size", "18");
        defaults.putString("news_option", "BOTH_NEWS");
        defaults.putString("home_page", "WEB_NEWS");
        defaults.putString("app_ratings_dialog_displayed_time", "1000");
        defaults.putString("app_play_store_version_last_checked_date", "2000");
        defaults.putString("data_restored_state", "0");
        long rowId = helper.WriteAppSettings(defaults);

        // ApplicationSettings' save: the stored config_row_id and uid with its six choices.
        Bundle saved = new Bundle();
        // The stored row id is sent back, which makes the write an update of that row.
        // ReadAppSettings is simply called once for each key here.
        saved.putString("config_row_id", helper.ReadAppSettings().getString("config_row_id"));
        saved.putString("uid", helper.ReadAppSettings().getString("uid"));
        saved.putString("news_reminder_time", "09:15 PM");
        saved.putString("news_reminder_sound_state", "1");
        saved.putString("data_option", "WIFI_ONLY");
        saved.putString("text_size", "24");
        saved.putString("news_option", "BOTH_NEWS");
        saved.putString("home_page", "MARKET_NEWS");
        // Getting back the same id shows the second write updated the first row instead of adding
        // another.
        assertEquals(rowId, helper.WriteAppSettings(saved));

        Bundle settings = helper.ReadAppSettings();
        // The row id comes back as the decimal text of the long returned by the first write.
        assertEquals(Long.toString(rowId), settings.getString("config_row_id"));
        assertEquals("77", settings.getString("uid"));
        assertEquals("09:15 PM", settings.getString("news_reminder_time"));
        assertEquals("WIFI_ONLY", settings.getString("data_option"));
        assertEquals("24", settings.getString("text_size"));
        assertEquals("MARKET_NEWS", settings.getString("home_page"));
        // The three keys missing from the saved bundle still hold 1000, 2000 and 0, so an update
        // changes only the keys it is given.
        assertEquals("1000", settings.getString("app_ratings_dialog_displayed_time"));
        assertEquals("2000", settings.getString("app_play_store_version_last_checked_date"));
        assertEquals("0", settings.getString("data_restored_state"));
    }

    @Test
    public void newspapersAreNullWhenNoneStoredHaveNoImageKeyWithoutIconAndComeInPriorityOrder() throws JSONException {
        // With no papers stored, the read returns null, not an empty array.
        assertNull(helper.ReadNewsPaperFromFDB());
        // As Utility.SaveNewsPaperItemsToDatabase stores the server's list: priority "1", no image yet.
        List<String> rowIds = new ArrayList<String>();
        for (String name : new String[]{"Brahmaputra Times", "Guwahati Daily", "Asom Barta"}) {
            Bundle paper = new Bundle();
            paper.putString("news_paper_name", name);
            paper.putString("news_paper_link", "https://paper.example/" + name);
            paper.putString("news_paper_image_link", name + ".png");
            // All three papers share priority "1", so the expected order is the order they were
            // written in.
            paper.putString("news_paper_priority", "1");
            paper.putString("news_paper_image", null);
            // Ids are kept as text because UpdateNewsPaperPriority takes them that way.
            rowIds.add(Long.toString(helper.WriteNewsPaperDetailsIntoDB(paper)));
        }
        JSONArray papers = helper.ReadNewsPaperFromFDB();
        assertEquals(Arrays.asList("Brahmaputra Times", "Guwahati Daily", "Asom Barta"), names(papers));
        JSONObject first = papers.getJSONObject(0);
        assertEquals(rowIds.get(0), first.getString("config_row_id"));
        assertEquals("Brahmaputra Times.png", first.getString("news_paper_image_link"));
        // A null image leaves the JSON without the news_paper_image key, and the icon lookup
        // returns zero bytes.
        assertFalse(first.has("news_paper_image"));
        assertEquals(0, helper.GetNewsPaperIconFromFDB("Brahmaputra Times").length());

        // Opening a paper raises its priority by one (CWebNewsFragment.onItemClick); numbers, not text.
        helper.UpdateNewsPaperPriority(rowIds.get(2), "9");
        helper.UpdateNewsPaperPriority(rowIds.get(1), "10");
        assertEquals(Arrays.asList("Guwahati Daily", "Asom Barta", "Brahmaputra Times"), names(helper.ReadNewsPaperFromFDB()));
    }

    @Test
    public void categoriesFollowNewsTypeAndLanguageWithTheMarketApart() throws JSONException {
        // Before any content is written, the category query returns an empty array, not null.
        assertEquals(0, helper.getLiveNewsCategory(string(R.string.market_news), "English").length());
        // The five Assam items mix two languages. State appears twice in Assamese, which checks
        // that each category is listed only once.
        helper.WriteLiveNewsPaperContentsInToDB(page("Assam", 1, "Assamese/State/a1", "English/Politics/e1",
                "Assamese/Sports/a2", "English/State/e2", "Assamese/State/a3"));
        // The "Indian Market" state holds the market items. The market query below finds only
        // these.
        helper.WriteLiveNewsPaperContentsInToDB(page("Indian Market", 1, "English/Stock Market/m1", "English/Commodities/m2"));

        String assamese = string(R.string.news_language);
        String english = string(R.string.news_english_language);
        // Categories come in order of first appearance without repeats. The Assamese items State,
        // Sports, State give State, Sports.
        List<String> stateAssamese = Arrays.asList("State", "Sports");
        List<String> stateEnglish = Arrays.asList("Politics", "State");
        // The headline string with a language, and that language's own string, select the same
        // categories. The market string returns only the Indian Market page's categories.
        assertEquals(stateAssamese, categories(helper.getLiveNewsCategory(string(R.string.headline_news), assamese)));
        assertEquals(stateEnglish, categories(helper.getLiveNewsCategory(string(R.string.headline_news), english)));
        assertEquals(stateAssamese, categories(helper.getLiveNewsCategory(assamese, assamese)));
        assertEquals(stateEnglish, categories(helper.getLiveNewsCategory(english, english)));
        assertEquals(Arrays.asList("Stock Market", "Commodities"),
                categories(helper.getLiveNewsCategory(string(R.string.market_news), english)));

        // Contents are chosen by language and category: English Politics matches only e1, and
        // market Stock Market matches only m1.
        assertEquals(Arrays.asList("https://paper.example/e1"), links(helper.ReadAllLiveNewsPaperContentsFromDB(english, "Politics")));
        assertEquals(Arrays.asList("https://paper.example/m1"),
                links(helper.ReadAllLiveNewsPaperContentsFromDB(string(R.string.market_news), "Stock Market")));
    }

    @Test
    public void oldArticlesGoWhileTheFreshPagesAndTheUnreadStay() throws JSONException {
        // Each page is stored as the download threads do: old contents deleted, then the page written.
        store(page("Assam", 1, "Assamese/State/old-read", "Assamese/State/old-unread"));
        store(page("Indian Market", 1, "English/Stock Market/market-old"));
        // Only the first stored article is marked read. Its unread twin shows below how the age
        // rule treats the two.
        markRead(helper.ReadAllLiveNewsPaperContentsFromDB("Assamese", "State"), "https://paper.example/old-read");

        // Two days on: the read article has gone, the unread one from day zero stays, and the new
        // article is listed ahead of it.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        store(page("Assam", 1, "Assamese/State/two-days"));
        assertEquals(Arrays.asList("https://paper.example/two-days", "https://paper.example/old-unread"), stateLinks());

        // Six more days, eight after the first store: old-unread and market-old are gone, two-days
        // is six days old and stays, and storing page 2 keeps page 1.
        ShadowSystemClock.advanceBy(Duration.ofDays(6));
        store(page("Assam", 1, "Assamese/State/page-1"));
        store(page("Assam", 2, "Assamese/State/page-2"));
        store(page("Indian Market", 1, "English/Stock Market/market-new"));
        assertEquals(Arrays.asList("https://paper.example/page-1", "https://paper.example/page-2",
                "https://paper.example/two-days"), stateLinks());
        assertEquals(Arrays.asList("https://paper.example/market-new"),
                links(helper.ReadAllLiveNewsPaperContentsFromDB(string(R.string.market_news), "Stock Market")));
    }

    @Test
    public void openingAnArticleMarksItReadAndTheMenuSetsItBack() throws JSONException {
        // An empty table reports no content. Writing one page below is enough to make this true.
        assertFalse(helper.checkDatabaseHasNewsContent());
        helper.WriteLiveNewsPaperContentsInToDB(page("Assam", 1, "English/Sports/ranji", "English/Sports/football"));
        assertTrue(helper.checkDatabaseHasNewsContent());
        JSONObject article = helper.ReadAllLiveNewsPaperContentsFromDB("English", "Sports").getJSONObject(0);
        // Newly written articles start with read status "0".
        assertEquals("0", article.getString("news_read_status"));

        // The bundle the screens hand to the web page and the update when a row is tapped.
        Bundle opened = new Bundle();
        opened.putString("URL_TO_FETCH", article.getString("link"));
        opened.putString("config_row_id", article.getString("config_row_id"));
        opened.putString("news_read_status", article.getString("news_read_status"));
        // The tap's bundle carries the link, the row id and the current status "0", and the write
        // sets only that row to "1". The list order is ranji, then football.
        helper.UpdateNewsPaperReadStatus(opened);
        assertEquals(Arrays.asList("1", "0"), readStatuses());

        // The long-press menu's "unread" (CSwipeViewFragments.onContextItemSelected).
        Bundle unread = new Bundle();
        unread.putString("config_row_id", article.getString("config_row_id"));
        // The menu's bundle names the status under new_read_status. Its "0" sets the row back to
        // unread, where a bundle without it marks the row read, as markRead relies on.
        unread.putString("new_read_status", "0");
        helper.UpdateNewsPaperReadStatus(unread);
        assertEquals(Arrays.asList("0", "0"), readStatuses());
    }

    /** One page of the server's "links" for a state, from "language/category/name" items. */
    private static JSONArray page(String state, int pageOffset, String... items) throws JSONException {
        JSONArray links = new JSONArray();
        for (String item : items) {
            // An item with fewer than three slash-separated parts throws
            // ArrayIndexOutOfBoundsException here.
            String[] part = item.split("/");
            links.put(new JSONObject().put("headlines", part[2]).put("description", "<p>" + part[2] + "</p>")
                    .put("link", "https://paper.example/" + part[2]).put("news_feed_name", "Feed").put("image_url", "N/A")
                    .put("news_category", part[1]).put("news_language", part[0]).put("state", state));
        }
        // The paging fields go on the first link only. A total of 30 with a limit of 15 makes two
        // pages, and pageOffset says which one this is. With no items, getJSONObject(0) throws.
        links.getJSONObject(0).put("total_num_of_links", "30").put("content_limit", "15").put("page_offset", Integer.toString(pageOffset));
        return links;
    }

    private void store(JSONArray page) {
        // The delete pass is where old and read articles are removed, so the age test stores every
        // page through this helper.
        helper.DeleteLiveNewsPapersContents();
        helper.WriteLiveNewsPaperContentsInToDB(page);
    }

    private void markRead(JSONArray articles, String link) throws JSONException {
        // Every article with a matching link is marked read; if no link matches, nothing changes.
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getString("link").equals(link)) {
                Bundle opened = new Bundle();
                opened.putString("config_row_id", articles.getJSONObject(i).getString("config_row_id"));
                helper.UpdateNewsPaperReadStatus(opened);
            }
        }
    }

    private List<String> stateLinks() throws JSONException {
        return links(helper.ReadAllLiveNewsPaperContentsFromDB("Assamese", "State"));
    }

    private List<String> readStatuses() throws JSONException {
        return values(helper.ReadAllLiveNewsPaperContentsFromDB("English", "Sports"), "news_read_status");
    }

    // Labels are read from the app's resources, so the queries use the same strings the app
    // compares against.
    private String string(int id) {
        return context.getString(id);
    }

    private static List<String> names(JSONArray rows) throws JSONException {
        return values(rows, "news_paper_name");
    }

    private static List<String> categories(JSONArray rows) throws JSONException {
        return values(rows, "news_category");
    }

    private static List<String> links(JSONArray rows) throws JSONException {
        return values(rows, "link");
    }

    // getString throws JSONException when a row lacks the key, so a missing field fails the test
    // instead of being skipped.
    private static List<String> values(JSONArray rows, String key) throws JSONException {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            values.add(rows.getJSONObject(i).getString(key));
        }
        return values;
    }
}
