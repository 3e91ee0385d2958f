/*
 * Base fragment that gives its subclasses shared helpers. On creation it shows ads only when a
 * stored flag allows it. It builds intents for sharing the app, sending feedback email and opening
 * the store page, and creates content fragments by name with a title argument. It also splits
 * reminder times of the form "hour:minutes AMorPM" and maps their parts to picker indices, and
 * checks network and screen size. Most helpers call getActivity() or getResources(), so the
 * fragment must be attached to an activity when they run.
 */
package com.melrenex.assamnews.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.melrenex.assamnews.CEnglishNewsFragment;
import com.melrenex.assamnews.CHeadlineNewsFragment;
import com.melrenex.assamnews.CLatestNewsFragment;
import com.melrenex.assamnews.CMyFavouritesNewsFragment;
import com.melrenex.assamnews.CWebNewsFragment;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.settings.AboutUs;
import com.melrenex.assamnews.settings.AddNewPaper;
import com.melrenex.assamnews.settings.ApplicationSettings;
import com.melrenex.assamnews.settings.ContactUs;
import com.melrenex.assamnews.settings.Feedback;
import com.melrenex.assamnews.settings.RateApplication;
import com.melrenex.assamnews.settings.TermsOfUse;
import com.melrenex.assamnews.settings.UpgradeApplication;
import com.melrenex.assamnews.utils.Constants;

public class LoadAdvertisement extends Fragment {

	public static String typeOfApplication;
	public static int bannerDisplayCounter = 0;
	public RelativeLayout relaytiveLayout = null;

	private void initializeDisplayAds() {
		if (isDisplayAds()) {
			showAds();
		}
	}

	public void showAds() {

	}

	public void hideAds() {

	}

	public void DisplayInterstitialAds(boolean prepare) {

	}

	public void TrackerUserActivity(String eventTrack) {

	}

	public void FeedbackRequest() {
		// Sending feedback to support team!
		Bundle emailBundle = new Bundle();
		// The three keys put here are the ones sendEmail reads back. The subject resource is a
		// format string that gets the app name filled in.
		emailBundle.putString("email_to_send", getResources().getString(R.string.feedback_email_to_send));
		emailBundle.putString("email_subject", String.format(getResources().getString(R.string.feedback_email_subject), getResources().getString(R.string.app_name)));
		emailBundle.putString("email_body", getResources().getString(R.string.feedback_email_body));
		sendEmail(emailBundle);
	}

	// Intent for share Application with other person!
	public void ShareApp() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		try {
			// The shared text is the store link prefix followed by this app's package name. If the
			// lookup throws, the catches leave EXTRA_TEXT unset and the chooser below still opens.
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share_app)));
	}

	// Opens the application's market page
	public void UpgradeApplication() {
		try {
			// The package name read from PackageInfo is appended to the market prefix to form the
			// store page address for this app.
			String getPackageName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + getPackageName)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			// No store app on the device handles the market link.
			e.printStackTrace();
		}
	}

	public boolean sendEmail(Bundle emailBundle) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The rfc822 type limits the chooser to apps that handle email rather than any plain-text
		// share target.
		emailIntent.setType("message/rfc822");
		// For Setting Email to address!
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailBundle.getString("email_to_send") });
		// For Setting Subject of Email!
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailBundle.getString("email_subject"));
		// For Setting Body of Email!
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBundle.getString("email_body"));
		// If no activity can handle the chooser, ActivityNotFoundException is caught and the
		// method reports false, so callers can tell whether a mail app was offered.
		try {
			startActivity(Intent.createChooser(emailIntent, emailBundle.getString("email_subject")));
			return true;
		} catch (ActivityNotFoundException ex) {
			return false;
		}
	}

	/**
	 * Navigate Fragments!
	 * 
	 * @param ClassName
	 * @return
	 */
	public Fragment navigateFragments(String ClassName) {
		// Names are matched ignoring case against the fixed list below. Each branch puts a
		// string-resource title under FRAGMENT_TITLE for the new fragment to read from its
		// arguments. A null ClassName throws on the first comparison.
		Bundle bundle = new Bundle();
		Fragment fragment;
		if (ClassName.equalsIgnoreCase("CEnglishNewsFragment")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
			fragment = new CEnglishNewsFragment();
		} else if (ClassName.equalsIgnoreCase("CHeadlineNewsFragment")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
			fragment = new CHeadlineNewsFragment();
		} else if (ClassName.equalsIgnoreCase("CLatestNewsFragment")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.latest_news));
			fragment = new CLatestNewsFragment();
		} else if (ClassName.equalsIgnoreCase("CMyFavouritesNewsFragment")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.my_favourite));
			fragment = new CMyFavouritesNewsFragment();
		} else if (ClassName.equalsIgnoreCase("CWebNewsFragment")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.web_news));
			fragment = new CWebNewsFragment();
		} else if (ClassName.equalsIgnoreCase("AboutUs")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_about));
			fragment = new AboutUs();

		} else if (ClassName.equalsIgnoreCase("AddNewPaper")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_add_new_paper));
			fragment = new AddNewPaper();
		} else if (ClassName.equalsIgnoreCase("ApplicationSettings")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_application_settings));
			fragment = new ApplicationSettings();
		} else if (ClassName.equalsIgnoreCase("ContactUs")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_contact_us));
			fragment = new ContactUs();
		} else if (ClassName.equalsIgnoreCase("Feedback")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_feedback));
			fragment = new Feedback();
		} else if (ClassName.equalsIgnoreCase("RateApplication")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_rate_app));
			fragment = new RateApplication();
		} else if (ClassName.equalsIgnoreCase("TermsOfUse")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_terms_of_use));
			fragment = new TermsOfUse();
		} else if (ClassName.equalsIgnoreCase("UpgradeApplication")) {
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_upgrade));
			fragment = new UpgradeApplication();
		} else {
			// Any name not in the list falls back to the headline news fragment, so this method
			// never returns null.
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
			fragment = new CHeadlineNewsFragment();
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * This Function is used to return News Reminder Scheduler Time!
	 * 
	 * @param selectTime
	 * @return
	 */
	public String getNewsReminderTime(String selectTime, String selectedValue, String selectedType) {
		// Expects selectTime as "hour:minutes AMorPM", for example "7:15 PM"; a value without a
		// space or a colon throws on the indexing below. A null selectTime, or a selectedType
		// other than Hour, Minute or AmOrPm, returns an empty string. selectedValue replaces one
		// part of the time: with "7:15 PM" and type Hour, "9" gives "9:15 PM".
		String newsReminderTime = "";
		if (selectTime != null) {
			String getSelectedTime[] = selectTime.split(" ");
			String selectedAmOrPm = getSelectedTime[1];
			String selectedHour = getSelectedTime[0].split(":")[0];
			String selectedMinutes = getSelectedTime[0].split(":")[1];
			if (selectedType.equalsIgnoreCase("Hour")) {
				newsReminderTime = selectedValue + ":" + selectedMinutes + " " + selectedAmOrPm;
			} else if (selectedType.equalsIgnoreCase("Minute")) {
				newsReminderTime = selectedHour + ":" + selectedValue + " " + selectedAmOrPm;
			} else if (selectedType.equalsIgnoreCase("AmOrPm")) {
				newsReminderTime = selectedHour + ":" + selectedMinutes + " " + selectedValue;
			}
		}
		return newsReminderTime;
	}

	/**
	 * This Function is used to return News Reminder Scheduler Time!
	 * 
	 * @param selectTime
	 * @return
	 */
	public Bundle getNewsReminderTimeArray(String selectTime) {
		// Uses the same split as getNewsReminderTime but returns all three parts. For "7:15 PM" it
		// gives hour "7", minutes "15" and amOrpm "PM". A null input returns null, not an empty
		// Bundle.
		Bundle timeBundle = null;
		if (selectTime != null) {
			String getSelectedTime[] = selectTime.split(" ");
			String selectedAmOrPm = getSelectedTime[1];
			String selectedHour = getSelectedTime[0].split(":")[0];
			String selectedMinutes = getSelectedTime[0].split(":")[1];
			timeBundle = new Bundle();
			timeBundle.putString("hour", selectedHour);
			timeBundle.putString("minutes", selectedMinutes);
			timeBundle.putString("amOrpm", selectedAmOrPm);
		}
		return timeBundle;
	}

	/**
	 * This Function is used to return the index of the hour selected by User!
	 * 
	 * @param selectedHours
	 * @return
	 */
	public int setSelectedHour(int selectedHours) {
		// Passes 1 through 11 through unchanged as the picker index. Any other value, 12 included,
		// gives 0, so 12 and invalid input share the first slot.
		int intHours = 0;
		switch (selectedHours) {
		case 1:
			intHours = 1;
			break;
		case 2:
			intHours = 2;
			break;
		case 3:
			intHours = 3;
			break;
		case 4:
			intHours = 4;
			break;
		case 5:
			intHours = 5;
			break;
		case 6:
			intHours = 6;
			break;
		case 7:
			intHours = 7;
			break;
		case 8:
			intHours = 8;
			break;
		case 9:
			intHours = 9;
			break;
		case 10:
			intHours = 10;
			break;
		case 11:
			intHours = 11;
			break;
		default:
			break;
		}
		return intHours;
	}

	/**
	 * This Function is used to return the index of the minutes selected by User!
	 * 
	 * @param selectedMinutes
	 * @return
	 */
	public int setSelectedMinute(int selectedMinutes) {
		// Minutes map to quarter-hour slots, so 0 gives 0, 15 gives 1, 30 gives 2 and 45 gives 3.
		// Any other minute, such as 20, also gives 0.
		int intMinutes = 0;
		switch (selectedMinutes) {
		case 0:
			intMinutes = 0;

			break;
		case 15:
			intMinutes = 1;
			break;
		case 30:
			intMinutes = 2;
			break;
		case 45:
			intMinutes = 3;
			break;
		default:
			break;
		}
		return intMinutes;
	}

	/**
	 * This Function is used to return the index of am or pm selected by User!
	 * 
	 * @param selectedAmOrPm
	 * @return
	 */
	public int setSelectedAmOrPm(String selectedAmOrPm) {
		// Comparison ignores case, so "pm" gives 1. Any other string gives 0, the same as AM, and
		// a null argument throws.
		int intAmOrPm = 0;
		if (selectedAmOrPm.equalsIgnoreCase("AM")) {
			intAmOrPm = 0;
		} else if (selectedAmOrPm.equalsIgnoreCase("PM")) {
			intAmOrPm = 1;
		}
		return intAmOrPm;
	}

	/**
	 * This Function is used to return true or false for diplay Advertisement!
	 * 
	 * @return
	 */
	public Boolean isDisplayAds() {
		// Reads the displayAds flag from the private preferences file named by
		// Constants.AD_INFORMATION. When the flag was never written, the default is false and ads
		// stay hidden.
		return getActivity().getSharedPreferences(Constants.AD_INFORMATION, Context.MODE_PRIVATE).getBoolean("displayAds", false);

	}

	/**
	 * This Function is used to check for Network connection!
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// Any exception here, such as a null activity when the fragment is detached, is caught and
		// the method reports no network.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networInfo = connectivityManager.getActiveNetworkInfo();
			// Counts as available only when an active network exists and is connected; a
			// connecting network does not count.
			return networInfo != null && networInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isTablet(Context context) {
		// The mask keeps only the screen size bits of screenLayout. Large and xlarge screens count
		// as tablets, while small and normal screens give false.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The ad check runs before super.onCreate. It reads preferences through getActivity(),
		// which works here because the fragment is already attached when onCreate is called.
		initializeDisplayAds();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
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
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
