/*
 * Drives the drawer's settings, add-newspaper and information screens after a start with the terms
 * accepted. Each test opens a screen by calling the activity's onNavigationItemSelected directly,
 * works the screen's widgets, and then checks three things: what SCParentHelper has stored, which
 * fragment is visible, and which intents were started. Snackbar texts are caught through a
 * hierarchy listener on the window's content view, because they are added there and may still be
 * hidden when they are read. Each test gets a fresh activity from the before and after methods,
 * and the activity is finished even when the test fails.
 */
package com.melrenex.assamnews;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.settings.AddNewPaper;
import com.melrenex.assamnews.settings.ApplicationSettings;
import com.melrenex.assamnews.settings.RateApplication;
import com.melrenex.assamnews.settings.UpgradeApplication;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import newsserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's settings, add-newspaper and information screens, from the app's start with terms
 * accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Set again before each test and finished after it, so every test sees only its own start.
     */
    private ActivityController<CMainActivity> controller;
    private CMainActivity activity;
    /**
     * Reads the same database as the activity. The tests use it both to set up data and to check
     * what a screen saved.
     */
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

    /**
     * Selects the drawer item the way the activity's listener receives it, without a real tap, and
     * idles 500 ms so the fragment transaction runs. The cast is unchecked: asking for the wrong
     * screen type fails at the caller's assignment with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T> T open(int navId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(navId));
        AppHost.idle(500);
        return (T) activity.getVisibleFragment();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getTextSize returns pixels, so the expected sp size is converted with the display's metrics
     * before the two are compared.
     */
    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    /** The intent started by a click, or the one a chooser it started offers. */
    private Intent started(View clicked) {
        // The queue of started intents is cleared first, so an intent left from an earlier click
        // is not mistaken for this one. If the click starts nothing, getNextStartedActivity gives
        // null and the following line throws.
        shadowOf(activity).clearNextStartedActivities();
        clicked.performClick();
        AppHost.idle(100);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * Checks that Save writes the chosen values and that the screens then use them. It also checks
     * that reopening shows the stored values and that Cancel discards changes.
     */
    @Test
    public void settingsSaveTheChosenValuesWhichTheScreensThenUse() throws Exception {
        // Waits up to about 5 s for the articles, because the live news screen checked later needs
        // a headline row.
        for (int i = 0; i < 50 && !persistData.checkDatabaseHasNewsContent(); i++) {
            AppHost.idle(100);
        }
        // A favourite to list (the favourites list itself is tested in FavouritesTest).
        Bundle favourite = new Bundle();
        favourite.putString("name", "Brahmaputra Times");
        favourite.putString("link", "https://paper.example/brahmaputra-times/");
        favourite.putString("news_source", activity.getString(R.string.web_news));
        // Gives the favourites home page a row, so its text size can be measured.
        persistData.WriteNewsPaperDetailsIntoFavorites(favourite);
        // A snapshot of the settings before saving. The fields the screen does not edit must come
        // back unchanged after Save.
        Bundle before = persistData.ReadAppSettings();

        ApplicationSettings settings = open(R.id.nav_application_settings);
        // The reminder time stored before any change.
        assertEquals("07:30 AM", settings.textViewNewsReminderTime.getText().toString());
        // A row picked in a spinner's dropdown is set with setSelection.
        settings.spinnerHour.setSelection(9);
        AppHost.idle(100);
        settings.spinnerMinute.setSelection(3);
        AppHost.idle(100);
        settings.spinnerAmOrPm.setSelection(1);
        AppHost.idle(100);
        assertEquals("09:45 PM", settings.textViewNewsReminderTime.getText().toString());
        // These clicks turn the sound alert on and pick Wi-Fi only, large text and the favourites
        // home page. They are stored as "1", "WIFI_ONLY", "24" and "MY_FAVORITES".
        settings.checkBoxSoundAlert.performClick();
        settings.radioButtonWiFiOnly.performClick();
        settings.radioButtonLarge.performClick();
        settings.radioButtonFavorites.performClick();
        settings.buttonSave.performClick();
        AppHost.idle(500);

        Bundle saved = persistData.ReadAppSettings();
        // Compares all eight fields as one list, so a failure shows every stored value at once.
        // The id, uid and ratings time must equal the snapshot.
        assertEquals(Arrays.asList(before.getString("config_row_id"), before.getString("uid"), "09:45 PM", "1", "WIFI_ONLY", "24", "MY_FAVORITES", before.getString("app_ratings_dialog_displayed_time")),
                Arrays.asList(saved.getString("config_row_id"), saved.getString("uid"), saved.getString("news_reminder_time"), saved.getString("news_reminder_sound_state"),
                        saved.getString("data_option"), saved.getString("text_size"), saved.getString("home_page"), saved.getString("app_ratings_dialog_displayed_time")));

        // The chosen home page opens, and the large text applies to its list, the articles and
        // the web page.
        assertTrue(activity.getVisibleFragment() instanceof CMyFavouritesNewsFragment);
        ListView favourites = activity.findViewById(R.id.my_favourites_news_list);
        // Expected size 24 sp, converted to pixels. The 0.01 delta allows for float rounding.
        assertEquals(sp(24), ((TextView) favourites.getChildAt(0).findViewById(R.id.name)).getTextSize(), 0.01);
        open(R.id.nav_live_news);
        assertEquals(sp(24), ((TextView) activity.findViewById(R.id.rss_feed_headline)).getTextSize(), 0.01);
        open(R.id.nav_web_news);
        activity.findViewById(R.id.cardLayout).performClick();
        AppHost.idle(500);
        // The web page's default font size is compared to 24 as a plain number, with no sp
        // conversion.
        assertEquals(24, ((LoadWebPageFragment) activity.getVisibleFragment()).webView.getSettings().getDefaultFontSize());

        // Opened again, the screen shows what is stored; Cancel keeps it and opens the headlines.
        settings = open(R.id.nav_application_settings);
        // The reopened screen restores the time text, the three spinner positions, the checkbox
        // and the radio buttons from what was stored.
        assertEquals("09:45 PM", settings.textViewNewsReminderTime.getText().toString());
        assertEquals(Arrays.asList(9, 3, 1), Arrays.asList(settings.spinnerHour.getSelectedItemPosition(),
                settings.spinnerMinute.getSelectedItemPosition(), settings.spinnerAmOrPm.getSelectedItemPosition()));
        assertTrue(settings.checkBoxSoundAlert.isChecked() && settings.radioButtonWiFiOnly.isChecked()
                && settings.radioButtonLarge.isChecked() && settings.radioButtonFavorites.isChecked());
        // Small text is picked but Cancel is pressed, so the stored text size is still "24" and
        // the headlines screen opens.
        settings.radioButtonSmall.performClick();
        settings.buttonCancel.performClick();
        AppHost.idle(500);
        assertTrue(activity.getVisibleFragment() instanceof CHeadlineNewsFragment);
        assertEquals("24", persistData.ReadAppSettings().getString("text_size"));
    }

    /** The texts of a view tree, shown or still hidden (a snackbar is added hidden and slides in). */
    private static void collect(View view, List<String> into) {
        // Unlike AppHost.texts, this also collects hidden views and empty texts.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The texts of every view added to the window's content (the snackbars), as they are added. */
    private List<String> shownMessages() {
        // Records the texts of each child at the moment it is added, so a snackbar's message is
        // caught even if the snackbar is later removed. A view keeps one hierarchy listener, so
        // this replaces any earlier listener. It must be called before the actions whose messages
        // are wanted.
        final List<String> shown = new ArrayList<String>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                collect(child, shown);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    /**
     * The checks run in this order. An empty save shows the name hint. A save with a name but no
     * link shows the link hint and stores nothing. Clear resets the fields. A full save stores the
     * paper and sends it to the server. Cancel stores nothing.
     */
    @Test
    public void addNewspaperChecksSavesSendsClearsAndCancels() throws Exception {
        List<String> shown = shownMessages();
        AddNewPaper add = open(R.id.nav_add_new_paper);
        add.buttonSave.performClick();
        AppHost.idle(300);
        assertTrue(shown.contains(activity.getString(R.string.add_news_paper_name_validation_message)));
        add.editTextNewsPaperName.setText("Dibrugarh Tribune");
        add.buttonSave.performClick();
        AppHost.idle(300);
        assertTrue(shown.contains(activity.getString(R.string.add_news_paper_link_validation_message)));
        assertEquals(0, persistData.ReadAllNewsPaperDetailsFromFavorites().length());
        // A refusal keeps what was typed and shows only its own hint.
        assertEquals("Dibrugarh Tribune", add.editTextNewsPaperName.getText().toString());
        // Only the link hint has been shown, not the save-failure message.
        assertFalse(shown.contains(activity.getString(R.string.add_news_paper_name_saved_to_db_fail)));

        add.editTextNewsPaperName.setText("Dibrugarh Tribune");
        add.editTextPaperLink.setText("https://paper.example/dibrugarh-tribune/");
        add.buttonClear.performClick();
        assertEquals(Arrays.asList("", "https://"), Arrays.asList(add.editTextNewsPaperName.getText().toString(), add.editTextPaperLink.getText().toString()));

        add.editTextNewsPaperName.setText("Dibrugarh Tribune");
        add.editTextPaperLink.setText("https://paper.example/dibrugarh-tribune/");
        add.buttonSave.performClick();
        AppHost.idle(1000);
        // A successful save shows a toast, not a snackbar, and returns to the headlines screen.
        assertEquals(activity.getString(R.string.add_news_paper_name_saved_to_db_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getVisibleFragment() instanceof CHeadlineNewsFragment);
        JSONArray favourites = persistData.ReadAllNewsPaperDetailsFromFavorites();
        JSONObject paper = favourites.getJSONObject(0);
        // Fields the user does not type are filled in: caption "Added by you", source "Web News"
        // and the app name as the category.
        assertEquals(Arrays.asList(1, "Dibrugarh Tribune", "https://paper.example/dibrugarh-tribune/", "Added by you", "Web News", "Assam News Reader"),
                Arrays.asList(favourites.length(), paper.getString("name"), paper.getString("link"), paper.getString("caption"), paper.getString("news_source"), paper.getString("category")));
        // The server records each suggestion as state, name and link joined by "=".
        assertTrue(NewsServer.suggestedPapers.contains("Assam=Dibrugarh Tribune=https://paper.example/dibrugarh-tribune/"));

        add = open(R.id.nav_add_new_paper);
        add.editTextNewsPaperName.setText("Silchar Post");
        add.buttonCancel.performClick();
        AppHost.idle(500);
        assertTrue(activity.getVisibleFragment() instanceof CHeadlineNewsFragment);
        // The count is still one: Cancel saved nothing, even though a name was typed.
        assertEquals(1, persistData.ReadAllNewsPaperDetailsFromFavorites().length());
    }

    @Test
    public void drawerInformationScreens() throws Exception {
        String app = activity.getString(R.string.app_name);
        String store = "market://details?id=com.melrenex.assamnews";

        open(R.id.nav_about);
        assertEquals("About", activity.getTitle().toString());
        // The about text is the string resource with the app name formatted into it.
        assertEquals(String.format(activity.getString(R.string.about_details), app), text(R.id.tvAboutUsMessage));

        open(R.id.nav_contact_us);
        assertEquals(String.format(activity.getString(R.string.contact_us_details), app), text(R.id.tvContactUsMessage));
        assertEquals("Version 3.2.0", text(R.id.tvApplicationVersion));

        open(R.id.nav_terms_of_use);
        assertTrue(text(R.id.tvTermsOfUseMessage).startsWith(app + " gathers news"));
        assertEquals("Version 3.2.0", text(R.id.tvApplicationVersion));

        shadowOf(activity).clearNextStartedActivities();
        open(R.id.nav_feedback);
        // Feedback starts a chooser. The mail intent is read from the chooser's EXTRA_INTENT, and
        // it must be an ACTION_SEND of type message/rfc822 with the subject "<app> feedback".
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "message/rfc822", "feedback@newsserver.example", app + " feedback"),
                Arrays.asList(mail.getAction(), mail.getType(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0], mail.getStringExtra(Intent.EXTRA_SUBJECT)));

        open(R.id.nav_rate_app);
        assertEquals(store, started(activity.findViewById(R.id.buttonRateApplication)).getDataString());
        // No thanks on the rate screen returns to the headlines.
        activity.findViewById(R.id.buttonNoThanks).performClick();
        AppHost.idle(500);
        assertTrue(activity.getVisibleFragment() instanceof CHeadlineNewsFragment);

        shadowOf(activity).clearNextStartedActivities();
        open(R.id.nav_share_app);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "https://play.google.com/store/apps/details?id=com.melrenex.assamnews"),
                Arrays.asList(share.getAction(), share.getStringExtra(Intent.EXTRA_TEXT)));

        open(R.id.nav_upgrade);
        // The installed and latest versions match, as the news server reports them.
        assertEquals(Arrays.asList("Installed version: 3.2.0", "Latest version: 3.2.0"), Arrays.asList(text(R.id.tvInstalledVersion), text(R.id.tvPlayStoreVersion)));
        assertEquals(store, started(activity.findViewById(R.id.buttonUpgradeClient)).getDataString());

        // With no store app for the market link, Upgrade and Rate keep their screens.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.buttonUpgradeClient).performClick();
        assertTrue(activity.getVisibleFragment() instanceof UpgradeApplication);
        open(R.id.nav_rate_app);
        activity.findViewById(R.id.buttonRateApplication).performClick();
        assertTrue(activity.getVisibleFragment() instanceof RateApplication);
    }
}
