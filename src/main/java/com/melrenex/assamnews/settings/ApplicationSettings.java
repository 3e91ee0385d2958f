/*
 * Runs the app's settings screen as a fragment: it shows the stored settings, lets the user change
 * them and saves them back. onCreateView inflates the layout and binds the home page radio
 * buttons, then Initialize looks up the other widgets and attaches listeners, SetDefaultSettings
 * copies the stored Bundle from SCParentHelper into them, and setTitle and setStyle run last. The
 * click listeners keep one radio button checked per group, and the spinner listeners rewrite the
 * reminder time text. Save reads every widget into a new Bundle, writes it, shows a Snackbar and
 * replaces this fragment with the chosen home page; Cancel goes straight to the headlines page
 * without writing.
 */
package com.melrenex.assamnews.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.CEnglishNewsFragment;
import com.melrenex.assamnews.CHeadlineNewsFragment;
import com.melrenex.assamnews.CLatestNewsFragment;
import com.melrenex.assamnews.CMarketNewsNewsFragment;
import com.melrenex.assamnews.CMyFavouritesNewsFragment;
import com.melrenex.assamnews.CWebNewsFragment;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.utils.Utility;

import java.util.Random;

/**
 * Holds the widget references and listeners for one settings screen. Nearly all fields stay null
 * until onCreateView runs, so no method here may be used before the view exists.
 */
public class ApplicationSettings extends LoadAdvertisement {

    /**
     * Set to the host activity in Initialize. The ad check in onConfigurationChanged dereferences
     * it, so that check depends on the view having been created first.
     */
    public Context context = null;

    /**
     * Reads and writes the settings Bundle. It is created in Initialize and read again by
     * SetDefaultSettings, setStyle and saveAppSettingsToDB.
     */
    public SCParentHelper persistData = null;

    public TextView textViewSettings = null;

    // News Reminder Section
    public TextView textViewNewsReminder = null;
    /**
     * Shows the reminder time as text. The spinner listeners edit this text and Save stores it
     * unchanged, so the displayed format is also the stored format.
     */
    public TextView textViewNewsReminderTime = null;
    public TextView textViewModifyTime = null;
    /**
     * Holds the three time spinners and is shown only while the reminder is enabled. findViewById
     * casts to the field's type, so the view behind this id must be a LinearLayout or the
     * assignment throws ClassCastException.
     */
    public LinearLayout lLLayoutSelectTimeNewsReminder = null;
    public Spinner spinnerHour = null;
    public Spinner spinnerMinute = null;
    public Spinner spinnerAmOrPm = null;
    /**
     * Each flag starts false, so its spinner's first selection callback is ignored and only arms
     * the flag. The selection applied while the screen is being filled therefore does not rewrite
     * the reminder text.
     */
    public boolean hourFlag = false;
    public boolean minuteFlag = false;
    public boolean amOrPmFlag = false;
    /**
     * Saved as "1" when checked and "0" otherwise.
     */
    public CheckBox checkBoxSoundAlert = null;
    /**
     * These two buttons are kept mutually exclusive in code by newsReminderToggleListener.
     */
    public RadioButton radioButtonNewsReminderEnable = null;
    public RadioButton radioButtonNewsReminderDisable = null;

    // Data Option Section
    public TextView textViewRealTimeNews = null;
    public RadioButton radioButtonAnyTime = null;
    public RadioButton radioButtonWiFiOnly = null;

    // Text Size Section
    public TextView textViewTextSize = null;
    public RadioButton radioButtonLarge = null;
    public RadioButton radioButtonMedium = null;
    public RadioButton radioButtonSmall = null;

    // Home Page (News Option Page) Section
    public TextView textViewSetHomePage = null;
    /**
     * The six home page buttons are bound by ButterKnife in onCreateView, while the other widgets
     * are looked up in Initialize. Initialize sets listeners and labels on these six, so the
     * binding must happen before it runs.
     */
    @BindView(R.id.radioButtonHeadlines)
    public RadioButton radioButtonHeadlines = null;
    @BindView(R.id.radioButtonLatest)
    public RadioButton radioButtonLatest = null;
    @BindView(R.id.radioButtonWebNews)
    public RadioButton radioButtonWebNews = null;
    @BindView(R.id.radioButtonEnglishNews)
    public RadioButton radioButtonEnglishNews = null;
    @BindView(R.id.radioButtonMarketNews)
    public RadioButton radioButtonMarketNews = null;
    @BindView(R.id.radioButtonFavorites)
    public RadioButton radioButtonFavorites = null;

    // Save & Cancel Button
    public Button buttonSave = null;
    public Button buttonCancel = null;

    /**
     * Looks up the widgets, attaches every listener, fills in the home page labels and hides ads
     * for some builds. It must run after ButterKnife.bind and before SetDefaultSettings and
     * setStyle, which both use the fields set here.
     */
    private void Initialize (View rootView) {

        context = getActivity();

        // Local database helper
        persistData = new SCParentHelper(getActivity());

        textViewSettings = rootView.findViewById(R.id.textViewSettings);

        // News Reminder Section
        textViewNewsReminder = rootView.findViewById(R.id.textViewNewsReminder);
        textViewNewsReminderTime = rootView.findViewById(R.id.textViewNewsReminderTime);
        textViewModifyTime = rootView.findViewById(R.id.textViewModifyTime);
        lLLayoutSelectTimeNewsReminder = rootView.findViewById(R.id.relativeLayoutSelectTimeNewsReminder);
        spinnerHour = rootView.findViewById(R.id.spinnerHour);
        spinnerMinute = rootView.findViewById(R.id.spinnerMinute);
        spinnerAmOrPm = rootView.findViewById(R.id.spinnerAmOrPm);
        // The listeners are attached before SetDefaultSettings sets selections. Their flags are
        // what keep those early selections from editing the reminder text.
        spinnerHour.setOnItemSelectedListener(hourSelectionListener);
        spinnerMinute.setOnItemSelectedListener(minuteSelectionListener);
        spinnerAmOrPm.setOnItemSelectedListener(amOrPmSelectionListener);
        checkBoxSoundAlert = rootView.findViewById(R.id.checkBoxSoundAlert);
        radioButtonNewsReminderEnable = rootView.findViewById(R.id.radioButtonNewsReminderEnable);
        radioButtonNewsReminderDisable = rootView.findViewById(R.id.radioButtonNewsReminderDisable);
        // Both buttons share one listener, which tells them apart by the resource entry name of
        // the clicked view.
        radioButtonNewsReminderEnable.setOnClickListener(newsReminderToggleListener);
        radioButtonNewsReminderDisable.setOnClickListener(newsReminderToggleListener);

        // Data Option Section
        textViewRealTimeNews = rootView.findViewById(R.id.textViewRealTimeNews);
        radioButtonAnyTime = rootView.findViewById(R.id.radioButtonAnyTime);
        radioButtonWiFiOnly = rootView.findViewById(R.id.radioButtonWiFiOnly);
        radioButtonAnyTime.setOnClickListener(dataOptionClickListener);
        radioButtonWiFiOnly.setOnClickListener(dataOptionClickListener);

        // Text Size Section
        textViewTextSize = rootView.findViewById(R.id.textViewTextSize);
        radioButtonLarge = rootView.findViewById(R.id.radioButtonLarge);
        radioButtonMedium = rootView.findViewById(R.id.radioButtonMedium);
        radioButtonSmall = rootView.findViewById(R.id.radioButtonSmall);
        radioButtonLarge.setOnClickListener(textSizeClickListener);
        radioButtonMedium.setOnClickListener(textSizeClickListener);
        radioButtonSmall.setOnClickListener(textSizeClickListener);

        // Home Page (News Option) Section
        textViewTextSize = rootView.findViewById(R.id.textViewTextSize);
        textViewSetHomePage = rootView.findViewById(R.id.textViewSetHomePage);
        // These fields were filled by ButterKnife, so if the layout lacks any of these ids the
        // binding fails before this point is reached.
        radioButtonHeadlines.setOnClickListener(homePageClickListener);
        radioButtonLatest.setOnClickListener(homePageClickListener);
        radioButtonWebNews.setOnClickListener(homePageClickListener);
        radioButtonEnglishNews.setOnClickListener(homePageClickListener);
        radioButtonMarketNews.setOnClickListener(homePageClickListener);
        radioButtonFavorites.setOnClickListener(homePageClickListener);

        // Save & Cancel Button
        buttonSave = rootView.findViewById(R.id.buttonSave);
        buttonCancel = rootView.findViewById(R.id.buttonCancel);
        buttonSave.setOnClickListener(saveClickListener);
        buttonCancel.setOnClickListener(cancelClickListener);

        // Each label is built by putting the section name into its template string from resources.
        radioButtonHeadlines.setText(String.format(getString(R.string.app_settings_set_home_page_headlines), getResources().getString(R.string.headline_news)));
        radioButtonLatest.setText(String.format(getString(R.string.app_settings_set_home_page_latest_news), getResources().getString(R.string.latest_news)));
        radioButtonWebNews.setText(String.format(getString(R.string.app_settings_set_home_page_web_news), getResources().getString(R.string.web_news)));
        radioButtonEnglishNews.setText(String.format(getString(R.string.app_settings_set_home_page_english_news), getResources().getString(R.string.english_news)));
        radioButtonMarketNews.setText(String.format(getString(R.string.app_settings_set_home_page_market_news), getResources().getString(R.string.market_news)));
        radioButtonFavorites.setText(String.format(getString(R.string.app_settings_set_home_page_favorites), getResources().getString(R.string.my_favourite)));

        // For ADs
        try {
            // Ads are hidden unless the package name contains "live". onConfigurationChanged
            // repeats the same check.
            if (!context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName.contains("live")) {
                hideAds();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and the ad state is left as it is.
            e.printStackTrace();
        }

    }

    /**
     * Copies the stored settings into the widgets. If ReadAppSettings returns null, every widget
     * keeps the state the layout gave it.
     */
    private void SetDefaultSettings(View rootView) {

        Bundle appSettings;

        appSettings = persistData.ReadAppSettings();
        if (appSettings != null) {
            String newsReminderTime = appSettings.getString("news_reminder_time");
            String soundState = appSettings.getString("news_reminder_sound_state");
            String dataOption = appSettings.getString("data_option");
            // The stored text size must be an integer string, or a NumberFormatException escapes
            // onCreateView.
            int textSize = Integer.parseInt(appSettings.getString("text_size"));
            appSettings.getString("news_option");
            String homePage = appSettings.getString("home_page");

            // News Reminder Section
            if (newsReminderTime.length() > 0) {
                textViewNewsReminderTime.setText(newsReminderTime);
                if (soundState.equalsIgnoreCase("1")) {
                    checkBoxSoundAlert.setChecked(true);
                } else {
                    checkBoxSoundAlert.setChecked(false);
                }
                // The stored time is split into "hour", "minutes" and "amOrpm" entries. The first
                // two must parse as integers, and each value is turned into a spinner position.
                Bundle timeBundle = getNewsReminderTimeArray(newsReminderTime);
                // These selections are made before the first layout pass, so the first callback
                // each spinner later fires is absorbed by its flag.
                spinnerHour.setSelection(setSelectedHour(Integer.parseInt(timeBundle.getString("hour"))));
                spinnerMinute.setSelection(setSelectedMinute(Integer.parseInt(timeBundle.getString("minutes"))));
                spinnerAmOrPm.setSelection(setSelectedAmOrPm(timeBundle.getString("amOrpm")));
            } else {
                radioButtonNewsReminderEnable.setChecked(false);
                radioButtonNewsReminderDisable.setChecked(true);
                lLLayoutSelectTimeNewsReminder.setVisibility(View.GONE);
                textViewNewsReminderTime.setText(Constants.DEFAULT_NEWS_REMINDER_TIME);
                textViewNewsReminderTime.setVisibility(View.INVISIBLE);
                checkBoxSoundAlert.setChecked(false);
            }

            // Data Option Section
            if (dataOption.equalsIgnoreCase(Constants.DATA_OPTION_ANY_TIME)) {
                radioButtonAnyTime.setChecked(true);
                radioButtonWiFiOnly.setChecked(false);
            } else if (dataOption.equalsIgnoreCase(Constants.DATA_OPTION_WIFI_ONLY)) {
                radioButtonAnyTime.setChecked(false);
                radioButtonWiFiOnly.setChecked(true);
            }

            // Text Size Section
            if (textSize == Constants.TEXT_SIZE_LARGE) {
                radioButtonLarge.setChecked(true);
                radioButtonMedium.setChecked(false);
                radioButtonSmall.setChecked(false);
            } else if (textSize == Constants.TEXT_SIZE_MEDIUM) {
                radioButtonLarge.setChecked(false);
                radioButtonMedium.setChecked(true);
                radioButtonSmall.setChecked(false);
            } else if (textSize == Constants.TEXT_SIZE_SMALL) {
                radioButtonLarge.setChecked(false);
                radioButtonMedium.setChecked(false);
                radioButtonSmall.setChecked(true);
            }

            // Home Page Section
            if (homePage.equalsIgnoreCase(Constants.HOME_PAGE_HEADLINES)) {
                radioButtonHeadlines.setChecked(true);
                radioButtonLatest.setChecked(false);
                radioButtonWebNews.setChecked(false);
                radioButtonEnglishNews.setChecked(false);
                radioButtonMarketNews.setChecked(false);
                radioButtonFavorites.setChecked(false);
            } else if (homePage.equalsIgnoreCase(Constants.HOME_PAGE_LATEST_NEWS)) {
                radioButtonHeadlines.setChecked(false);
                radioButtonLatest.setChecked(true);
                radioButtonWebNews.setChecked(false);
                radioButtonEnglishNews.setChecked(false);
                radioButtonMarketNews.setChecked(false);
                radioButtonFavorites.setChecked(false);
            } else if (homePage.equalsIgnoreCase(Constants.HOME_PAGE_WEB_NEWS)) {
                radioButtonHeadlines.setChecked(false);
                radioButtonLatest.setChecked(false);
                radioButtonWebNews.setChecked(true);
                radioButtonEnglishNews.setChecked(false);
                radioButtonMarketNews.setChecked(false);
                radioButtonFavorites.setChecked(false);
            } else if (homePage.equalsIgnoreCase(Constants.HOME_PAGE_ENGLISH_NEWS)) {
                radioButtonHeadlines.setChecked(false);
                radioButtonLatest.setChecked(false);
                radioButtonWebNews.setChecked(false);
                radioButtonEnglishNews.setChecked(true);
                radioButtonMarketNews.setChecked(false);
                radioButtonFavorites.setChecked(false);
            } else if (homePage.equalsIgnoreCase(Constants.HOME_PAGE_MARKET_NEWS)) {
                radioButtonHeadlines.setChecked(false);
                radioButtonLatest.setChecked(false);
                radioButtonWebNews.setChecked(false);
                radioButtonEnglishNews.setChecked(false);
                radioButtonMarketNews.setChecked(true);
                radioButtonFavorites.setChecked(false);
            } else if (homePage.equalsIgnoreCase(Constants.HOME_PAGE_MY_FAVORITES)) {
                radioButtonHeadlines.setChecked(false);
                radioButtonLatest.setChecked(false);
                radioButtonWebNews.setChecked(false);
                radioButtonEnglishNews.setChecked(false);
                radioButtonMarketNews.setChecked(false);
                radioButtonFavorites.setChecked(true);
            }

        }

    }

    /**
     * Builds a new settings Bundle from the current widget state, keeps the existing row id and
     * uid, writes the Bundle and reports the result. It then navigates to the chosen home page.
     * The v parameter is not read.
     */
    private void saveAppSettingsToDB(View v) {
        Bundle appSettings = new Bundle();
        String uId = null;
        String configRowId = null;
        String newsReminderTime = null;
        String getNewsReminderSoundState = null;
        String dataOption = null;
        String textSize = null;
        String newsOption = null;
        String homePage = null;

        // News Reminder Time
        if (radioButtonNewsReminderEnable.isChecked()) {
            newsReminderTime = textViewNewsReminderTime.getText().toString().trim();
        } else if (radioButtonNewsReminderDisable.isChecked()) {
            newsReminderTime = "";
        }

        // Sound State
        if (checkBoxSoundAlert.isChecked()) {
            getNewsReminderSoundState = "1";
        } else {
            getNewsReminderSoundState = "0";
        }

        // Data Option Section
        if (radioButtonAnyTime.isChecked()) {
            dataOption = Constants.DATA_OPTION_ANY_TIME;
        } else if (radioButtonWiFiOnly.isChecked()) {
            dataOption = Constants.DATA_OPTION_WIFI_ONLY;
        }

        // Text Size Section
        if (radioButtonLarge.isChecked()) {
            textSize = Integer.toString(Constants.TEXT_SIZE_LARGE);
        } else if (radioButtonMedium.isChecked()) {
            textSize = Integer.toString(Constants.TEXT_SIZE_MEDIUM);
        } else if (radioButtonSmall.isChecked()) {
            textSize = Integer.toString(Constants.TEXT_SIZE_SMALL);
        }

        // Home Page Section
        if (radioButtonHeadlines.isChecked()) {
            homePage = Constants.HOME_PAGE_HEADLINES;
        } else if (radioButtonLatest.isChecked()) {
            homePage = Constants.HOME_PAGE_LATEST_NEWS;
        } else if (radioButtonWebNews.isChecked()) {
            homePage = Constants.HOME_PAGE_WEB_NEWS;
        } else if (radioButtonEnglishNews.isChecked()) {
            homePage = Constants.HOME_PAGE_ENGLISH_NEWS;
        } else if (radioButtonMarketNews.isChecked()) {
            homePage = Constants.HOME_PAGE_MARKET_NEWS;
        } else if (radioButtonFavorites.isChecked()) {
            homePage = Constants.HOME_PAGE_MY_FAVORITES;
        }

        // The stored row id and uid are carried over so that the write refers to the same record.
        // Both stay null when nothing has been stored yet.
        if (persistData.ReadAppSettings() != null) {
            configRowId = persistData.ReadAppSettings().getString("config_row_id");
            uId = persistData.ReadAppSettings().getString("uid");
        }
        // A missing uid is replaced with a random number from genRandomNumber, which lies between
        // 2 and 4998. Once saved, that value is reused on every later save.
        if (uId == null) {
            appSettings.putString("uid", Integer.toString(genRandomNumber()));
        } else {
            appSettings.putString("uid", uId);
        }
        // Null on the first save, because no stored settings existed to take it from.
        appSettings.putString("config_row_id", configRowId);
        appSettings.putString("news_reminder_time", newsReminderTime);
        appSettings.putString("news_reminder_sound_state", getNewsReminderSoundState);
        appSettings.putString("data_option", dataOption);
        appSettings.putString("text_size", textSize);
        appSettings.putString("news_option", newsOption);
        appSettings.putString("home_page", homePage);

        // Sends the chosen home page to analytics, whatever the result of the write below.
        trackSettingsScreenWithData("home_page", homePage);

        // A return value of -1 is treated as a failed write and shows the failure message. Any
        // other value shows the success message.
        if (persistData.WriteAppSettings(appSettings) != -1) {
            Snackbar.make(getView(), getResources().getString(R.string.app_settings_validation_success_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            Snackbar.make(getView(), getResources().getString(R.string.app_settings_validation_failure_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }


        // Navigation happens whether or not the write succeeded. goToMainScreen calls
        // equalsIgnoreCase on this value, so one home page button must be checked.
        goToMainScreen(homePage);

    }

    /**
     * Applies the serif typeface to the labels and buttons and scales their text from the stored
     * text size. It relies on Initialize having set context, persistData and every widget field.
     */
    private void setStyle() {

        AssetsObject.dejaVuSerif(context, textViewNewsReminder);
        AssetsObject.dejaVuSerif(context, textViewNewsReminderTime);
        AssetsObject.dejaVuSerif(context, textViewRealTimeNews);
        AssetsObject.dejaVuSerif(context, radioButtonNewsReminderEnable);
        AssetsObject.dejaVuSerif(context, radioButtonNewsReminderDisable);
        AssetsObject.dejaVuSerif(context, radioButtonAnyTime);
        AssetsObject.dejaVuSerif(context, radioButtonWiFiOnly);
        AssetsObject.dejaVuSerif(context, radioButtonLarge);
        AssetsObject.dejaVuSerif(context, radioButtonMedium);
        AssetsObject.dejaVuSerif(context, radioButtonSmall);
        AssetsObject.dejaVuSerif(context, radioButtonHeadlines);
        AssetsObject.dejaVuSerif(context, radioButtonLatest);
        AssetsObject.dejaVuSerif(context, radioButtonWebNews);
        AssetsObject.dejaVuSerif(context, radioButtonEnglishNews);
        AssetsObject.dejaVuSerif(context, radioButtonMarketNews);
        AssetsObject.dejaVuSerif(context, radioButtonFavorites);
        AssetsObject.dejaVuSerif(context, buttonSave);
        AssetsObject.dejaVuSerif(context, buttonCancel);

        if (persistData != null && persistData != null) {
            Bundle appSettings = persistData.ReadAppSettings();
            if (appSettings != null) {
                // Headings and buttons get the stored size minus 2, and the time-modify label and
                // sound checkbox get minus 4. For example, a stored "18" gives 16 and 14.
                // setTextSize with one argument uses scaled pixel units.
                textViewNewsReminder.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 2);
                textViewNewsReminderTime.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 2);
                textViewSetHomePage.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 2);
                textViewRealTimeNews.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 2);
                textViewTextSize.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 2);
                // Set Size Little Smaller than user selected text size
                textViewModifyTime.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 4);
                checkBoxSoundAlert.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 4);
                radioButtonNewsReminderEnable.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonNewsReminderDisable.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonAnyTime.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonWiFiOnly.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonLarge.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonMedium.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonSmall.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonHeadlines.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonLatest.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonWebNews.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonEnglishNews.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonMarketNews.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                radioButtonFavorites.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                buttonSave.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);
                buttonCancel.setTextSize(Integer.parseInt(appSettings.getString("text_size"))- 2);

            }
        }

    }

    /**
     * Updates the hour part of the displayed reminder time when the user picks an hour. Any
     * exception is swallowed, so a failure leaves the text unchanged.
     */
    public AdapterView.OnItemSelectedListener hourSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                String selectedHour = null;
                // The first callback is skipped and only sets the flag. Without this, the callback
                // fired after the initial selection would rewrite the stored time during setup.
                if (hourFlag) {
                    // pos is used as an index into R.array.time_hours, so the spinner's items must
                    // be in the same order as that array.
                    String[] hourValues = getResources().getStringArray(R.array.time_hours);
                    selectedHour = hourValues[pos];
                    String newsReminderTimeExisting = textViewNewsReminderTime.getText().toString();
                    // The third argument tells getNewsReminderTime which part of the existing text
                    // to replace. "Minute" and "AmOrPm" are used the same way below.
                    String newsReminderTimeModified =  getNewsReminderTime(newsReminderTimeExisting, selectedHour, "Hour");
                    textViewNewsReminderTime.setText(newsReminderTimeModified);
                }
                hourFlag = true;
            } catch (Exception e) {
                // do nothing
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    };

    /**
     * Same pattern as the hour listener, but it indexes R.array.time_minutes and edits the minute
     * part.
     */
    public AdapterView.OnItemSelectedListener minuteSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                String selectedMinute = null;
                if (minuteFlag) {
                    String[] minuteValues = getResources().getStringArray(R.array.time_minutes);
                    selectedMinute = minuteValues[pos];
                    String newsReminderTimeExisting = textViewNewsReminderTime.getText().toString();
                    String newsReminderTimeModified =  getNewsReminderTime(newsReminderTimeExisting, selectedMinute, "Minute");
                    textViewNewsReminderTime.setText(newsReminderTimeModified);
                }
                minuteFlag = true;
            } catch (Exception e) {
                // do nothing
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    };

    /**
     * Same pattern again for the AM/PM part, indexing R.array.time_am_or_pm.
     */
    public AdapterView.OnItemSelectedListener amOrPmSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                String selectedAmOrPm = null;
                    if (amOrPmFlag) {
                        String[] amOrPmValues = getResources().getStringArray(R.array.time_am_or_pm);
                        selectedAmOrPm = amOrPmValues[pos];
                        String newsReminderTimeExisting = textViewNewsReminderTime.getText().toString();
                        String newsReminderTimeModified =  getNewsReminderTime(newsReminderTimeExisting, selectedAmOrPm, "AmOrPm");
                        textViewNewsReminderTime.setText(newsReminderTimeModified);
                    }
                amOrPmFlag = true;
            } catch (Exception e) {
                // do nothing
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    };

    /**
     * Switches the reminder on or off in the widgets only; nothing is stored until Save. Turning
     * it on shows the spinner row and the time, and turning it off removes the row (GONE) and
     * hides the time while keeping its space (INVISIBLE).
     */
    public View.OnClickListener newsReminderToggleListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Resources res = v.getResources();
                // The clicked button is identified by its id's entry name. Renaming an id in the
                // layout means the matching string literal below must change too.
                String resourceName = res.getResourceEntryName(v.getId());
                if (resourceName.equalsIgnoreCase("radioButtonNewsReminderEnable")) {
                    radioButtonNewsReminderEnable.setChecked(true);
                    radioButtonNewsReminderDisable.setChecked(false);
                    textViewNewsReminderTime.setVisibility(TextView.VISIBLE);
                    lLLayoutSelectTimeNewsReminder.setVisibility(LinearLayout.VISIBLE);
                } else if (resourceName.equalsIgnoreCase("radioButtonNewsReminderDisable")) {
                    radioButtonNewsReminderEnable.setChecked(false);
                    radioButtonNewsReminderDisable.setChecked(true);
                    lLLayoutSelectTimeNewsReminder.setVisibility(LinearLayout.GONE);
                    textViewNewsReminderTime.setVisibility(TextView.INVISIBLE);

                }
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    /**
     * Keeps exactly one data option checked by checking the clicked button and clearing the other.
     */
    public View.OnClickListener dataOptionClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Resources res = v.getResources();
                String resourceName = res.getResourceEntryName(v.getId());
                if (resourceName.equalsIgnoreCase("radioButtonAnyTime")) {
                    radioButtonAnyTime.setChecked(true);
                    radioButtonWiFiOnly.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonWiFiOnly")) {
                    radioButtonAnyTime.setChecked(false);
                    radioButtonWiFiOnly.setChecked(true);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    /**
     * Keeps exactly one of the three size buttons checked. The new size is applied to the text
     * only after Save, when this screen is created again.
     */
    public View.OnClickListener textSizeClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Resources res = v.getResources();
                String resourceName = res.getResourceEntryName(v.getId());
                if (resourceName.equalsIgnoreCase("radioButtonLarge")) {
                    radioButtonLarge.setChecked(true);
                    radioButtonMedium.setChecked(false);
                    radioButtonSmall.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonMedium")) {
                    radioButtonLarge.setChecked(false);
                    radioButtonMedium.setChecked(true);
                    radioButtonSmall.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonSmall")) {
                    radioButtonLarge.setChecked(false);
                    radioButtonMedium.setChecked(false);
                    radioButtonSmall.setChecked(true);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    /**
     * Keeps exactly one of the six home page buttons checked, matched by resource entry name like
     * the other click listeners.
     */
    public View.OnClickListener homePageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Resources res = v.getResources();
                String resourceName = res.getResourceEntryName(v.getId());
                if (resourceName.equalsIgnoreCase("radioButtonHeadlines")) {
                    radioButtonHeadlines.setChecked(true);
                    radioButtonLatest.setChecked(false);
                    radioButtonWebNews.setChecked(false);
                    radioButtonEnglishNews.setChecked(false);
                    radioButtonMarketNews.setChecked(false);
                    radioButtonFavorites.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonLatest")) {
                    radioButtonHeadlines.setChecked(false);
                    radioButtonLatest.setChecked(true);
                    radioButtonWebNews.setChecked(false);
                    radioButtonEnglishNews.setChecked(false);
                    radioButtonMarketNews.setChecked(false);
                    radioButtonFavorites.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonWebNews")) {
                    radioButtonHeadlines.setChecked(false);
                    radioButtonLatest.setChecked(false);
                    radioButtonWebNews.setChecked(true);
                    radioButtonEnglishNews.setChecked(false);
                    radioButtonMarketNews.setChecked(false);
                    radioButtonFavorites.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonEnglishNews")) {
                    radioButtonHeadlines.setChecked(false);
                    radioButtonLatest.setChecked(false);
                    radioButtonWebNews.setChecked(false);
                    radioButtonEnglishNews.setChecked(true);
                    radioButtonMarketNews.setChecked(false);
                    radioButtonFavorites.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonMarketNews")) {
                    radioButtonHeadlines.setChecked(false);
                    radioButtonLatest.setChecked(false);
                    radioButtonWebNews.setChecked(false);
                    radioButtonEnglishNews.setChecked(false);
                    radioButtonMarketNews.setChecked(true);
                    radioButtonFavorites.setChecked(false);
                } else if (resourceName.equalsIgnoreCase("radioButtonFavorites")) {
                    radioButtonHeadlines.setChecked(false);
                    radioButtonLatest.setChecked(false);
                    radioButtonWebNews.setChecked(false);
                    radioButtonEnglishNews.setChecked(false);
                    radioButtonMarketNews.setChecked(false);
                    radioButtonFavorites.setChecked(true);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    /**
     * Save writes the settings and then navigates away; see saveAppSettingsToDB.
     */
    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveAppSettingsToDB(v);
        }
    };

    /**
     * Cancel discards any edits and goes to the headlines page, even if another home page is
     * stored.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToMainScreen(Constants.HOME_PAGE_HEADLINES);
        }
    };

    /**
     * Maps a home page constant, without regard to case, to a new fragment and its title. It then
     * replaces the content of R.id.content_frame with that fragment, which removes this screen. A
     * null argument throws NullPointerException.
     */
    private void goToMainScreen(String menuDefaultSelection) {
        Bundle bundle = new Bundle();
        Fragment fragment = null;
        String fragmentTitle = null;
         if (menuDefaultSelection.equalsIgnoreCase(Constants.HOME_PAGE_HEADLINES)) {
             fragmentTitle = getResources().getString(R.string.headline_news);
             fragment = new CHeadlineNewsFragment();
         } else if (menuDefaultSelection.equalsIgnoreCase(Constants.HOME_PAGE_LATEST_NEWS)) {
             fragmentTitle = getResources().getString(R.string.latest_news);
             fragment = new CLatestNewsFragment();
         } else if (menuDefaultSelection.equalsIgnoreCase(Constants.HOME_PAGE_WEB_NEWS)) {
             fragmentTitle = getResources().getString(R.string.web_news);
             fragment = new CWebNewsFragment();
         } else if (menuDefaultSelection.equalsIgnoreCase(Constants.HOME_PAGE_ENGLISH_NEWS)) {
             fragmentTitle = getResources().getString(R.string.english_news);
             fragment = new CEnglishNewsFragment();
         } else if (menuDefaultSelection.equalsIgnoreCase(Constants.HOME_PAGE_MARKET_NEWS)) {
             fragmentTitle = getResources().getString(R.string.market_news);
             fragment = new CMarketNewsNewsFragment();
         } else if (menuDefaultSelection.equalsIgnoreCase(Constants.HOME_PAGE_MY_FAVORITES)) {
             fragmentTitle = getResources().getString(R.string.my_favourite);
             fragment = new CMyFavouritesNewsFragment();
         } else {
             // Fall back to the headlines page
             fragmentTitle = getResources().getString(R.string.headline_news);
             fragment = new CHeadlineNewsFragment();
         }
         // The title is passed under "FRAGMENT_TITLE", the same argument key that setTitle reads
         // on this screen.
         bundle.putString("FRAGMENT_TITLE", fragmentTitle);
         fragment.setArguments(bundle);

         FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
         // The transaction is not added to the back stack, so Back does not return to the settings
         // screen through this transaction.
         fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Uses the "FRAGMENT_TITLE" argument as the activity title, so this fragment must have been
     * given an arguments Bundle with that key.
     */
    private void setTitle() {
        getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
    }

    /**
     * nextInt(4997) returns 0 to 4996, and adding 2 shifts the range to 2 to 4998; for example, 0
     * gives 2 and 4996 gives 4998.
     */
    public int genRandomNumber() {
        Random rand = new Random();
        return (rand.nextInt(4997) + 2);
    }

    /**
     * Logs a view of this screen with no extra data. onStart calls it, so it runs each time the
     * fragment starts.
     */
    public void trackSettingsScreen() {
        String SCREEN_LABEL_NAME = getResources().getString(R.string.analytics_application_settings_fragment);
        String SCREEN_LABEL_NAME_SUB = getResources().getString(R.string.menu_settings);
        Utility.trackScreen(getActivity(), SCREEN_LABEL_NAME, SCREEN_LABEL_NAME_SUB, null);
    }

    /**
     * Logs the same screen labels as trackSettingsScreen plus a single key/value pair. Save uses
     * it with the key "home_page".
     */
    public void trackSettingsScreenWithData(String backendVariable, String data) {
        Bundle bundle = new Bundle();
        bundle.putString(backendVariable, data);
        String SCREEN_LABEL_NAME = getResources().getString(R.string.analytics_application_settings_fragment);
        String SCREEN_LABEL_NAME_SUB = getResources().getString(R.string.menu_settings);
        Utility.trackScreen(getActivity(), SCREEN_LABEL_NAME, SCREEN_LABEL_NAME_SUB, bundle);
    }

    /**
     * Creates a fragment with no arguments Bundle, so the caller must attach one containing
     * "FRAGMENT_TITLE" before setTitle runs.
     */
    public static ApplicationSettings newInstance(Context context) {
        return new ApplicationSettings();
    }

    /**
     * Repeats the ad check from Initialize after a configuration change. It uses context, which is
     * only set once the view has been created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // For ADs
        try {
            if (!context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName.contains("live")) {
                hideAds();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ApplicationSettings() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order is fixed: binding fills the home page buttons, Initialize fills and wires the
     * rest, SetDefaultSettings loads the stored values, and setTitle and setStyle finish the
     * screen. Reordering these calls leads to null fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.submenu_fragments_settings, container, false);
        ButterKnife.bind(this, rootView);

        Initialize(rootView);
        SetDefaultSettings(rootView);

        setTitle();
        setStyle();

        return rootView;
    }

    @Override
    public void onStart() {
        // Tracking runs before the superclass start on each start of the fragment.
        trackSettingsScreen();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // releaseResources runs before the superclass stop.
        releaseResources();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void releaseResources() {

    }


}
