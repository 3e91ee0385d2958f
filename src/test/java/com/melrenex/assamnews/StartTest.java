/*
 * Starts CMainActivity through AppHost and checks the terms dialog, the home page chosen from
 * settings, and the two download threads. Every start is finished in a finally block, so an
 * activity is torn down even when an assertion fails. Between starts the tests change the stored
 * settings row directly and set the active network through Robolectric's ConnectivityManager
 * shadow. The thread test reads the threads' static mainThread fields and idles in bounded loops.
 * The refresh test shortens the static timer constants and restores them in finally, because other
 * tests share them.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.threads.CMainActivityThread;
import com.melrenex.assamnews.threads.CMarketNewsThread;
import com.melrenex.assamnews.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app: the terms dialog, the home page from the settings, and the two download
 * threads that live with the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The terms at a first start, I agree starts the app, the next start asks no more. */
    @Test
    public void firstStartAsksForTheTermsAndTheNextGoesHome() throws Exception {
        // The settings table is still empty, so this start shows the terms dialog.
        ActivityController<CMainActivity> controller = AppHost.start();
        try {
            AlertDialog terms = (AlertDialog) AppHost.shownDialog();
            assertEquals("I agree", terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Cancel", terms.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            // While the terms are open, content_frame holds no fragment.
            assertNull(screen(controller));

            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the work posted by the click run before the checks.
            AppHost.idle(500);
            assertFalse(terms.isShowing());
            // Accepting writes the settings row; that row is what stops the dialog at the next
            // start.
            assertNotNull(new SCParentHelper(controller.get()).ReadAppSettings());
            assertTrue(screen(controller) instanceof CWebNewsFragment);
            assertEquals("Web News", controller.get().getTitle().toString());
        } finally {
            AppHost.finish(controller);
        }

        // This second start uses the same database, whose settings row now exists.
        controller = AppHost.start();
        try {
            assertNull(AppHost.shownDialog());
            assertTrue(screen(controller) instanceof CWebNewsFragment);
        } finally {
            AppHost.finish(controller);
        }
    }

    /** Cancel, or Back, closes the terms and the app. */
    @Test
    public void cancelOrBackClosesTheTerms() throws Exception {
        // Pass 0 presses Cancel and pass 1 sends the Back key. Both must close the dialog and
        // finish the activity.
        for (int back = 0; back < 2; back++) {
            ActivityController<CMainActivity> controller = AppHost.start();
            try {
                AlertDialog terms = (AlertDialog) AppHost.shownDialog();
                if (back == 0) {
                    terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                } else {
                    // A dialog cancels on Back at key-up only after it has tracked the key-down,
                    // so both events are sent.
                    terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                AppHost.idle(100);
                assertFalse(terms.isShowing());
                assertTrue(controller.get().isFinishing());
                // Nothing was saved, so the next start would ask for the terms again.
                assertNull(new SCParentHelper(controller.get()).ReadAppSettings());
            } finally {
                AppHost.finish(controller);
            }
        }
    }

    /** Each home_page choice saved in the settings opens its screen at the next start. */
    @Test
    public void homePageFollowsTheSettings() throws Exception {
        // Each row holds the stored home_page value, the fragment class expected in content_frame,
        // and the expected title. The latest-news page shows the app's name as its title.
        Object[][] pages = {
                {Constants.HOME_PAGE_HEADLINES, CHeadlineNewsFragment.class, "Headline News"},
                {Constants.HOME_PAGE_LATEST_NEWS, CLatestNewsFragment.class, "Assam News Reader"},
                {Constants.HOME_PAGE_ENGLISH_NEWS, CEnglishNewsFragment.class, "English News"},
                {Constants.HOME_PAGE_MARKET_NEWS, CMarketNewsNewsFragment.class, "Market News"},
                {Constants.HOME_PAGE_MY_FAVORITES, CMyFavouritesNewsFragment.class, "My Favourites"},
                {Constants.HOME_PAGE_WEB_NEWS, CWebNewsFragment.class, "Web News"}};
        // Accepting the terms once creates the settings row that setting() needs.
        ActivityController<CMainActivity> controller = AppHost.startAccepted();
        try {
            for (Object[] page : pages) {
                // The home page is read at start, so each choice is written before the activity is
                // finished and started again.
                setting(controller.get(), "home_page", (String) page[0]);
                AppHost.finish(controller);
                controller = AppHost.start();
                AppHost.idle(300);
                // The message is the home_page value, so a failure names the choice that opened
                // the wrong screen.
                assertSame(page[0] + "", page[1], screen(controller).getClass());
                assertEquals(page[2], controller.get().getTitle().toString());
            }
        } finally {
            AppHost.finish(controller);
        }
    }

    /**
     * Both threads run with the main screen and stop with it, Wi-Fi only fetches nothing on
     * mobile data, and on Wi-Fi the news arrives and the visible pager is rebuilt with it.
     */
    @Test
    public void downloadThreadsFollowTheScreenAndTheDataOption() throws Exception {
        // With no network at the first start, no download runs while the settings are changed.
        network(-1);
        ActivityController<CMainActivity> controller = AppHost.startAccepted();
        try {
            setting(controller.get(), "data_option", Constants.DATA_OPTION_WIFI_ONLY);
            setting(controller.get(), "home_page", Constants.HOME_PAGE_LATEST_NEWS);
        } finally {
            AppHost.finish(controller);
        }

        // Mobile data together with the Wi-Fi-only option should start the threads but fetch
        // nothing.
        network(ConnectivityManager.TYPE_MOBILE);
        controller = AppHost.start();
        try {
            // The refresh timer of an empty database rebuilds the page too: without it, only the
            // download can.
            CMainActivity.getNotifyTimer().cancel();
            AppHost.idle(1500);
            Thread live = CMainActivityThread.mainThread;
            Thread market = CMarketNewsThread.mainThread;
            // The thread objects are kept so the later wait can check that these same threads end.
            assertTrue(live.isAlive() && market.isAlive());
            SCParentHelper store = new SCParentHelper(controller.get());
            // The database stays empty after 1.5 s on mobile data, which shows Wi-Fi-only fetched
            // nothing.
            assertFalse(store.checkDatabaseHasNewsContent());

            // Stopping the screen should end both threads. The loop waits up to 50 × 100 ms = 5 s.
            controller.pause().stop();
            for (int wait = 0; wait < 50 && (live.isAlive() || market.isAlive()); wait++) {
                AppHost.idle(100);
            }
            assertFalse(live.isAlive() || market.isAlive());

            network(ConnectivityManager.TYPE_WIFI);
            // The fragment shown before the download is kept, to check later that it was replaced.
            Fragment empty = screen(controller);
            controller.restart().resume();
            // Waits up to 100 × 100 ms = 10 s for the download to store content, then 500 ms more
            // for the page to rebuild.
            for (int wait = 0; wait < 100 && !store.checkDatabaseHasNewsContent(); wait++) {
                AppHost.idle(100);
            }
            AppHost.idle(500);
            // The static fields are read again, because the restart set up threads of its own.
            assertTrue(CMainActivityThread.mainThread.isAlive() && CMarketNewsThread.mainThread.isAlive());
            assertTrue(store.checkDatabaseHasNewsContent());
            assertTrue(screen(controller) instanceof CLatestNewsFragment);
            // A different instance of the same class with an empty back stack means the page was
            // replaced, not stacked.
            assertNotSame(empty, screen(controller));
            assertEquals(0, controller.get().getSupportFragmentManager().getBackStackEntryCount());
            // A headline from the downloaded contents appears in the rebuilt page's text.
            assertTrue(AppHost.texts(controller.get().getWindow().getDecorView()).toString().contains("গুৱাহাটীত নতুন উৰালসেতুৰ নিৰ্মাণ আৰম্ভ"));
        } finally {
            AppHost.finish(controller);
        }
    }

    /** The refresh timer of an empty database rebuilds the page shown in place. */
    @Test
    public void theRefreshTimerRebuildsThePageShownInPlace() throws Exception {
        // The original values are kept so finally can restore them for later tests.
        int interval = Constants.REFRESH_NEWS_INTERVAL;
        int period = Constants.REFRESH_NEWS_INTERVAL_PERIOD;
        // A 100 ms delay and a 200 ms period let the timer fire several times during the 1000 ms
        // idle below.
        Constants.REFRESH_NEWS_INTERVAL = 100;
        Constants.REFRESH_NEWS_INTERVAL_PERIOD = 200;
        // With no network the database stays empty, so the timer's path for an empty database is
        // the one that runs.
        network(-1);
        ActivityController<CMainActivity> controller = AppHost.start();
        try {
            ((AlertDialog) AppHost.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle(300);
            PagerScreensTest.open(controller.get(), R.id.nav_live_news);
            AppHost.idle(300);
            Fragment first = screen(controller);
            AppHost.idle(1000);
            // The same class, a new instance and an empty back stack show the page was rebuilt in
            // place.
            assertTrue(screen(controller) instanceof CLatestNewsFragment);
            assertNotSame(first, screen(controller));
            assertEquals(0, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            Constants.REFRESH_NEWS_INTERVAL = interval;
            Constants.REFRESH_NEWS_INTERVAL_PERIOD = period;
            AppHost.finish(controller);
        }
    }

    static Fragment screen(ActivityController<CMainActivity> controller) {
        // Returns null when no fragment is in content_frame, as while the terms dialog is open.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Changes one stored setting as ApplicationSettings saves them: on the stored row, keeping the rest. */
    static void setting(Context context, String key, String value) {
        // The settings row must already exist; with no row, ReadAppSettings returns null and
        // getString fails.
        SCParentHelper store = new SCParentHelper(context);
        Bundle changed = new Bundle();
        changed.putString("config_row_id", store.ReadAppSettings().getString("config_row_id"));
        changed.putString(key, value);
        store.WriteAppSettings(changed);
    }

    /** The active network: a ConnectivityManager type, or none for -1. */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, so the app sees the device as offline.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
