/*
 * Checks the app's server calls against the news server that AppHost starts. It reads the expected
 * values straight from the server's tab-separated data file and compares them with what the app
 * stored in its database or showed on screen. These calls are the web newspaper list and its
 * icons, the state and market article feeds, a feed-links reply handed to the download thread
 * directly, and the ad flag from the app config on resume. One test changes the news.server
 * property and puts it back afterwards. A suggested paper reaching the server is checked by the
 * add-newspaper test in MenuScreensTest.
 */
package com.melrenex.assamnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.network.ApiService;
import com.melrenex.assamnews.network.RetrofitFactory;
import com.melrenex.assamnews.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The server calls from the app's start with the news-server stand-in: the web newspaper list and its
 * icons, both live feeds, the app config, and the news.server setting. A suggested paper reaching
 * the server is checked with the Add newspaper screen (MenuScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * The key under which the data file lists this app's papers and config.
     */
    private static final String APP = "Assam News Reader";

    @Test
    public void webNewspaperListFromTheServerReachesTheDatabaseTheScreenAndItsIconsArrive() throws Exception {
        ActivityController<CMainActivity> controller = AppHost.startAccepted();
        try {
            List<String> served = new ArrayList<String>();
            // Field 2 of each paper record is compared with the stored news_paper_name values, in
            // file order. Both the order and the count must match.
            for (String[] paper : records("paper", APP)) {
                served.add(paper[2]);
            }
            JSONArray stored = new SCParentHelper(controller.get()).ReadNewsPaperFromFDB();
            assertEquals(served, values(stored, "news_paper_name"));
            RecyclerView list = controller.get().findViewById(R.id.idRVWebNewsDisplayAdapterView);
            // containsAll is used because the list's texts also include things other than paper
            // names.
            assertTrue(AppHost.texts(list).containsAll(served));

            // LazyDownloader stores each shown paper's icon in its row.
            AppHost.idle(1000);
            stored = new SCParentHelper(controller.get()).ReadNewsPaperFromFDB();
            for (int i = 0; i < stored.length(); i++) {
                byte[] icon = (byte[]) stored.getJSONObject(i).get("news_paper_image");
                assertNotNull(new SCParentHelper(controller.get()).ByteArrayToImage(icon));
            }
        } finally {
            AppHost.finish(controller);
        }
    }

    @Test
    public void bothDownloadThreadsPageThroughTheirFeedsAndTheMarketLandsApart() throws Exception {
        ActivityController<CMainActivity> controller = AppHost.startAccepted();
        try {
            AppHost.idle(1000);
            SCParentHelper helper = new SCParentHelper(controller.get());
            String assamese = controller.get().getString(R.string.news_language);
            String english = controller.get().getString(R.string.news_english_language);
            String market = controller.get().getString(R.string.market_news);

            // The state's feed is two pages of content_limit articles: all of it is stored.
            Set<String> stateLinks = articleLinks(helper, assamese, assamese);
            stateLinks.addAll(articleLinks(helper, english, english));
            assertEquals(links(records("article", controller.get().getString(R.string.news_location))), stateLinks);

            // Market articles are stored under the market news type in English. None of their
            // categories may appear among the English state categories.
            Set<String> marketLinks = articleLinks(helper, market, english);
            assertEquals(links(records("article", controller.get().getString(R.string.indian_market))), marketLinks);
            for (String category : values(helper.getLiveNewsCategory(market, english), "news_category")) {
                assertFalse(values(helper.getLiveNewsCategory(english, english), "news_category").contains(category));
            }

            // A feed-links reply with no "General" entry stores every entry.
            controller.get().mainBackgroundThread.onTaskComplete("[" + feed("Dainik Asom") + "," + feed("Assam Tribune") + "]");
            SQLiteDatabase db = controller.get().openOrCreateDatabase("news_store.db", Context.MODE_PRIVATE, null);
            Cursor feeds = db.rawQuery("SELECT feed_name FROM live_news_links", null);
            assertEquals(2, feeds.getCount());
            feeds.close();
            db.close();
        } finally {
            AppHost.finish(controller);
        }
    }

    /**
     * Builds one feed-links entry. Spaces in the name become hyphens in its link.
     */
    private static String feed(String name) {
        return "{\"uid\":\"1\",\"state_name\":\"Assam\",\"feed_name\":\"" + name + "\",\"feed_link\":\"https://feeds.example/"
                + name.replace(' ', '-') + "\",\"feed_language\":\"English\"}";
    }

    /**
     * Checks that the ad flag comes from the config record on start, that a resume within the
     * check interval does not refresh it, and that a resume after the interval does.
     */
    @Test
    public void onResumeTheAppConfigSetsTheAdsFlagAtMostEveryThirtyMinutes() throws Exception {
        ActivityController<CMainActivity> controller = AppHost.startAccepted();
        try {
            SharedPreferences ads = controller.get().getSharedPreferences(Constants.AD_INFORMATION, Context.MODE_PRIVATE);
            assertEquals("1", records("config", APP).get(0)[2]);
            assertTrue(ads.getBoolean("displayAds", false));

            // Within the 30 minutes the server is not asked, so a changed flag stays as it is.
            ads.edit().putBoolean("displayAds", false).commit();
            controller.pause().resume();
            AppHost.idle(1000);
            assertFalse(ads.getBoolean("displayAds", true));

            long lastChecked = ads.getLong("lastCheckedTime", 0);
            // Moves the last check back by the interval plus one millisecond. The next resume is
            // then past the interval and asks the server again.
            ads.edit().putLong("lastCheckedTime", lastChecked - Constants.AD_STATUS_CHECK_INTERVAL - 1).commit();
            controller.pause().resume();
            AppHost.idle(1000);
            assertTrue(ads.getBoolean("displayAds", false));
        } finally {
            AppHost.finish(controller);
        }
    }

    @Test
    public void theNewsServerSettingReroutesARequestKeepingItsPath() throws Exception {
        AppHost.startNewsServer();
        String server = System.getProperty("news.server");
        ApiService service = RetrofitFactory.createService("https://www.newsserver.example/");
        try {
            // With the property set, the host from the property replaces the service's base URL,
            // but the path news/news_config.php is kept.
            assertEquals(server + "news/news_config.php", service.getAppConfigDetails("").request().url().toString());
            String config = service.getAppConfigDetails(APP + "=APP_CONFIG").execute().body().string();
            assertEquals(records("config", APP).get(0)[2], new JSONArray(config).getJSONObject(0).getString("app_ad_status"));

            // Cleared, the property no longer applies, so a new service uses its own base URL. The
            // finally block puts the property back for later tests in the same JVM.
            System.clearProperty("news.server");
            assertEquals("https://www.newsserver.example/news/news_config.php",
                    RetrofitFactory.createService("https://www.newsserver.example/").getAppConfigDetails("").request().url().toString());
        } finally {
            System.setProperty("news.server", server);
        }
    }

    /** The stand-in's data records of a kind for an app name or state, in file order. */
    private static List<String[]> records(String kind, String key) throws Exception {
        // Each line is split on tabs. Lines with two fields or fewer are skipped, so a blank or
        // short line never matches.
        List<String[]> found = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs", "newsserver", "news-data.txt"), StandardCharsets.UTF_8)) {
            String[] field = line.split("\t");
            if (field.length > 2 && field[0].equals(kind) && field[1].equals(key)) {
                found.add(field);
            }
        }
        return found;
    }

    private static Set<String> links(List<String[]> articles) {
        Set<String> links = new HashSet<String>();
        for (String[] article : articles) {
            // Field 7 of an article record is its link. The emptiness check below stops an empty
            // feed from making the set comparison pass trivially.
            links.add(article[7]);
        }
        assertFalse(links.isEmpty());
        return links;
    }

    /** The stored articles of every category a screen of this news type lists in that language. */
    private static Set<String> articleLinks(SCParentHelper helper, String newsType, String language) throws JSONException {
        Set<String> links = new HashSet<String>();
        // getLiveNewsCategory gives the categories, and each category's stored articles add their
        // links to the set.
        for (String category : values(helper.getLiveNewsCategory(newsType, language), "news_category")) {
            links.addAll(values(helper.ReadAllLiveNewsPaperContentsFromDB(newsType, category), "link"));
        }
        return links;
    }

    private static List<String> values(JSONArray rows, String key) throws JSONException {
        List<String> values = new ArrayList<String>();
        // A null result yields an empty list instead of a NullPointerException.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            values.add(row.getString(key));
        }
        return values;
    }
}
