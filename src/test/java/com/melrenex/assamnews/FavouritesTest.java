/*
 * Runs the favourites screen through two app starts. The first start, with the terms accepted,
 * waits until a paper's icon and the articles are stored, then writes a favourites JSON file in
 * the old format and ends the activity. The second start opens the favourites screen, and the test
 * checks that the file is moved into the database, checks each row's texts and icon, then opens
 * one paper and deletes another through the long-press menu. The second test leaves the screen
 * while its background read is still pending. Native graphics mode gives the decoded and scaled
 * bitmaps real pixels, so sameAs can compare them.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Favourites: the papers of an older version's favorites.txt move into the database once and
 * are listed with their icon (the paper's stored one, or the fallback art), name, category,
 * source and caption; a tap opens the paper, a long press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesTest {

    /**
     * Expected values come from the same database helper and the fragment's own scaling, so the
     * test checks which data and which icon source a row gets, not how the data is drawn.
     */
    @Test
    public void favouritesMovedFromTheOldFileAreListedOpenedAndDeleted() throws Exception {
        // A first start stores the web papers with their icons, and the articles (so the second
        // start has no refresh timer); favorites.txt is then left as an older version left it.
        ActivityController<CMainActivity> first = AppHost.startAccepted();
        // Made on the first activity's context and kept after that activity ends. The assertions
        // on the second start read the favourites through it.
        SCParentHelper db = new SCParentHelper(first.get());
        // The icon is written by LazyDownloader on a pool thread, so the test polls: up to 50
        // rounds of 100 ms, about 5 s. The bytes read below must be non-empty before the loop
        // ends, or getJSONObject(0) has no row.
        for (int i = 0; i < 50 && (db.GetNewsPaperIconFromFDB("Brahmaputra Times").length() == 0 || !db.checkDatabaseHasNewsContent()); i++) {
            AppHost.idle(100);
        }
        // These raw bytes are later decoded and scaled the same way the screen does, which gives
        // the expected first-row icon.
        byte[] paperIcon = (byte[]) db.GetNewsPaperIconFromFDB("Brahmaputra Times").getJSONObject(0).get("news_paper_image");
        // The files directory and the constant are joined with no separator added, so any
        // separator must come from the constant itself.
        File file = new File(first.get().getFilesDir() + Constants.USER_FAVORITES_DATA_FILE_NAME);
        FileOutputStream out = new FileOutputStream(file);
        // Two entries. The first uses the name whose icon was stored above. The second uses a name
        // with no stored icon, so it should get the fallback art.
        out.write(("[{\"uid\":\"7\",\"name\":\"Brahmaputra Times\",\"link\":\"https://paper.example/brahmaputra-times/\","
                + "\"caption\":\"Daily news\",\"category\":\"Assam\",\"news_source\":\"Guwahati\"},"
                + "{\"uid\":\"8\",\"name\":\"Village Voice\",\"link\":\"https://paper.example/village-voice/\","
                + "\"caption\":\"Weekly\",\"category\":\"Local\",\"news_source\":\"Nalbari\"}]").getBytes("UTF-8"));
        out.close();
        // Ending the first activity stops its download threads and timer, so they cannot write
        // while the second start runs.
        AppHost.finish(first);

        // Uses start, not startAccepted, so nothing on this start answers a terms dialog.
        ActivityController<CMainActivity> controller = AppHost.start();
        try {
            CMainActivity activity = controller.get();
            PagerScreensTest.open(activity, R.id.nav_favourite_news);
            AppHost.idle(500);
            CMyFavouritesNewsFragment favourites = (CMyFavouritesNewsFragment) PagerScreensTest.screen(activity);
            // The file is deleted and both of its entries are now favourites rows.
            assertFalse(file.exists());
            assertEquals(2, db.ReadAllNewsPaperDetailsFromFavorites().length());
            ListView list = activity.findViewById(R.id.my_favourites_news_list);
            // texts skips hidden views and empty texts, so a row gives exactly name, category,
            // source and caption, in layout order.
            assertEquals(Arrays.asList("Brahmaputra Times", "Assam", "Guwahati", "Daily news"), AppHost.texts(list.getChildAt(0)));
            assertEquals(Arrays.asList("Village Voice", "Local", "Nalbari", "Weekly"), AppHost.texts(list.getChildAt(1)));
            String label = activity.getString(R.string.my_favourite);
            // Both expected icons go through scaleFavouriteBitmap with the same label as the rows.
            // A mismatch can then only mean the wrong source was picked.
            Bitmap stored = favourites.scaleFavouriteBitmap(BitmapFactory.decodeByteArray(paperIcon, 0, paperIcon.length), label);
            Bitmap fallback = favourites.scaleFavouriteBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_favourite_news), label);
            assertTrue(icon(list.getChildAt(0)).sameAs(stored));
            assertTrue(icon(list.getChildAt(1)).sameAs(fallback));

            // A tap on the second row opens the web page screen. That screen's URL_TO_FETCH
            // argument carries the row's link.
            list.performItemClick(list.getChildAt(1), 1, 0);
            AppHost.idle(300);
            assertTrue(PagerScreensTest.screen(activity) instanceof LoadWebPageFragment);
            assertEquals("https://paper.example/village-voice/", PagerScreensTest.screen(activity).getArguments().getString("URL_TO_FETCH"));
            activity.onBackPressed();
            AppHost.idle(500);
            // The list is looked up again after going back, because the favourites screen may have
            // made a new view. The footer views are subtracted so that only the entries are
            // counted.
            list = activity.findViewById(R.id.my_favourites_news_list);
            assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

            // A long press shows an AlertDialog list whose first item is Delete. Picking it leaves
            // one row, and the remaining entry moves up to position 0.
            list.getChildAt(0).performLongClick();
            AppHost.idle(100);
            ListView menu = ((AlertDialog) AppHost.shownDialog()).getListView();
            assertEquals("Delete", menu.getItemAtPosition(0).toString());
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            AppHost.idle(500);
            JSONArray left = db.ReadAllNewsPaperDetailsFromFavorites();
            assertEquals(1, left.length());
            assertEquals("Village Voice", left.getJSONObject(0).getString("name"));
            assertEquals(Arrays.asList("Village Voice", "Local", "Nalbari", "Weekly"), AppHost.texts(list.getChildAt(0)));
            assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        } finally {
            AppHost.finish(controller);
        }
    }

    /** Leaving an empty favourites list before it has loaded is safe. */
    @Test
    public void leavingAnEmptyListBeforeItLoadsIsSafe() throws Exception {
        // Starts with no favourites, so the list the screen reads is empty.
        ActivityController<CMainActivity> controller = AppHost.startAccepted();
        try {
            CMainActivity activity = controller.get();
            PagerScreensTest.open(activity, R.id.nav_favourite_news);
            // Runs the main looper one task at a time, at most 1000 tasks. It stops as soon as the
            // favourites screen is resumed, which is before its background read can post a result.
            for (int i = 0; i < 1000 && !(PagerScreensTest.screen(activity) instanceof CMyFavouritesNewsFragment && PagerScreensTest.screen(activity).isResumed()); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The list is read in the background, and the user goes on before it comes back.
            PagerScreensTest.open(activity, R.id.nav_web_news);
            // Makes the switch to web news happen now. The pending read then returns to a screen
            // that has already been replaced.
            activity.getSupportFragmentManager().executePendingTransactions();
            // Gives the late result time to arrive. The test passes if nothing throws and web news
            // is still shown.
            AppHost.idle(500);
            assertTrue(PagerScreensTest.screen(activity) instanceof CWebNewsFragment);
        } finally {
            AppHost.finish(controller);
        }
    }

    /**
     * Assumes the row's icon view holds a BitmapDrawable. Any other drawable type fails with a
     * ClassCastException.
     */
    private static Bitmap icon(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap();
    }
}
