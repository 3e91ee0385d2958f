/*
 * Hosts the app's main screen: a navigation drawer, a toolbar menu, a floating button and one
 * content frame where news and settings pages are swapped in as fragments, each given a
 * FRAGMENT_TITLE argument. On launch, until the terms dialog has been accepted, nothing else
 * starts; after acceptance Initialize, SetApplicationDefaultSettings and startMainActivity run in
 * that order, because the later steps use the helper, editor and settings row that the earlier
 * ones create. Two background download threads are started from onResume, from startMainActivity
 * and from the refresh timer, and are stopped in onStop and onDestroy. A static Timer re-creates
 * the visible news page at a fixed rate while the database holds no news, and stops a few ticks
 * after content arrives. Ad visibility is fetched from a config endpoint and kept in the
 * AD_INFORMATION shared preferences, and onTaskComplete writes downloaded news arrays into the
 * database.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.network.RetrofitFactory;
import com.melrenex.assamnews.settings.AboutUs;
import com.melrenex.assamnews.settings.AddNewPaper;
import com.melrenex.assamnews.settings.ApplicationSettings;
import com.melrenex.assamnews.settings.ContactUs;
import com.melrenex.assamnews.settings.Feedback;
import com.melrenex.assamnews.settings.RateApplication;
import com.melrenex.assamnews.settings.ShareApplication;
import com.melrenex.assamnews.settings.TermsOfUse;
import com.melrenex.assamnews.settings.UpgradeApplication;
import com.melrenex.assamnews.threads.CMainActivityThread;
import com.melrenex.assamnews.threads.CMarketNewsThread;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.utils.IAsyncTaskListener;
import com.melrenex.assamnews.utils.Utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer's item listener and IAsyncTaskListener; the activity itself is passed to
 * both background thread constructors and to their StartMainActivityThread calls, and
 * onTaskComplete below stores the news arrays it receives.
 */
public class CMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		IAsyncTaskListener 
{
	public static final String TAG = "CMainActivity";
	public Context appContext = null;
	public AlertDialog.Builder exitDialogBuilder = null;
	/**
	 * Key of a boolean in this activity's getPreferences file; once it is true, onCreate and
	 * onResume skip the terms dialog and start the app directly.
	 */
	public static final String LICENSE_ACCEPTED = "LicenseAccepted";
	public static final String buildType = Constants.BuildeType.DEV_BUILD.toString();
	public AlertDialog licenseDialog = null;
	public SCParentHelper persistData = null;
	public AlertDialog mExitDialog = null;

	public CWebNewsAsyncTask webNewsDownloadTask = null;
	public SharedPreferences prefs = null;
	public SharedPreferences.Editor prefsEditor = null;
	public View licenseView = null;
	/**
	 * Created during field initialisation, so it posts to the thread that constructs the activity;
	 * the terms dialog's agree button posts through it.
	 */
	public Handler mHandler = new Handler();
	public Bundle savedInstanceStateForFuture = null;
	public CMainActivityThread mainBackgroundThread = null;
	public CMarketNewsThread marketNewsBackgroundThread = null;
	/**
	 * Written on the UI thread (set true in onResume only when a network is available, set false
	 * in onPause) and read from the refresh timer's thread to decide whether to restart the
	 * download threads.
	 */
	public boolean mIsInForegroundMode = true;
	public NotificationManager mNotificationManager = null;
	/**
	 * Static, so it holds the button of the most recently created instance; onCreate assigns it
	 * each time.
	 */
	public static FloatingActionButton floatingActionButton = null;
	/**
	 * Static so that it outlives one activity instance: Initialize creates it only while it is
	 * null, and onDestroy cancels it and sets it back to null. A timer cancelled from inside its
	 * own task stays in this field until onDestroy clears it, so no new one is created before
	 * then.
	 */
	public static Timer mNotifyTimer = null;
	/**
	 * Written on the timer thread inside refreshCurrentFragment and read later on the UI thread by
	 * the posted transaction, so it holds whichever page the latest tick built.
	 */
	public Fragment mTargetFragment = null;
	/**
	 * Static index into the news_category array; -1 means nothing has been chosen yet. It survives
	 * between dialog showings and activity instances, so later dialogs open with the last choice
	 * checked.
	 */
	public static int mSelectedIndex = -1;
	/**
	 * The "PrefCurrentVisiblePage" file; SetApplicationDefaultSettings writes position and
	 * news_type into it, and refreshCurrentPage reads updated_list_view and news_type.
	 */
	public SharedPreferences mPreferences = null;
	public SharedPreferences.Editor mEditor = null;
	/**
	 * Kept so that onPause and the dialog's own Continue and Cancel buttons can dismiss the dialog
	 * currently shown.
	 */
	public AlertDialog mCategoryDialog = null;

	/**
	 * Downloads newspaper items: params[0] is a JSON string carrying SERVER_URL, REQUEST_TYPE and
	 * REQUIRED_ITEM. The parameter string is written as the request body, the reply is read line
	 * by line, and the result is handed to Utility.SaveNewsPaperItemsToDatabase with the context
	 * given to the constructor.
	 */
	public class CWebNewsAsyncTask extends AsyncTask<String, Long, String>
	{
		public Context webClassContext;

		public CWebNewsAsyncTask(Context context)
		{
			webClassContext = context;
		}

		@Override
		public void onProgressUpdate(Long... progress) 
		{
			super.onProgressUpdate(progress);
		}

		@Override
		public void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params)
		{
			// Starts empty and is only ever appended to, so with no network or after any caught
			// exception the empty string is what gets saved and returned.
			String responseString = "";

			try
			{
				if(isNetworkAvailable())
				{
					final JSONObject jsonObject = new JSONObject(params[0]);
					final String SERVER_URL = jsonObject.getString("SERVER_URL");
					// SERVER_URL is removed after it is read, leaving REQUEST_TYPE and
					// REQUIRED_ITEM; for example
					// {"SERVER_URL":u,"REQUEST_TYPE":"a","REQUIRED_ITEM":"b"} gives the body
					// "a=b".
					jsonObject.remove("SERVER_URL");
					URL url = new URL(SERVER_URL);
					String urlParameters  = jsonObject.getString("REQUEST_TYPE") + "=" + jsonObject.getString("REQUIRED_ITEM");

					// Process-wide: every run replaces the default cookie handler for all later
					// HttpURLConnection use in the app with one that accepts every cookie.
					CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput (true);
					connection.setDoOutput (true);
					connection.setRequestMethod ("GET");
					// setFollowRedirects is static, so it changes redirect handling for every
					// HttpURLConnection created afterwards, not only this one.
					HttpURLConnection.setFollowRedirects (true);
					// writeBytes writes one byte per char, so the char count of the parameter
					// string equals the number of body bytes sent.
					connection.setRequestProperty ("Content-length", String.valueOf (urlParameters.length ()));
					connection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty ("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows 98; DigExt)");
					DataOutputStream output = new DataOutputStream (connection.getOutputStream ());
					output.writeBytes (urlParameters);
					output.close ();

					InputStream is = connection.getInputStream ();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line = "";
					// readLine drops the line terminators, so a multi-line reply is joined without
					// separators.
					while ((line = rd.readLine()) != null) 
					{
						responseString += line;
					}
					rd.close();
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}	
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Because responseString is never null here, the save runs on every path, including
			// with the empty string.
			if(responseString != null)
			{
				Utility.SaveNewsPaperItemsToDatabase(webClassContext, responseString);
			}

			return responseString;
		}

		@Override
		public void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the newspaper list request through Retrofit. articlePost must be JSON with
	 * REQUEST_TYPE and REQUIRED_ITEM, which are joined as "type=item"; if it does not parse, or no
	 * network is active, nothing is sent. The reply is saved with appContext, so Initialize must
	 * have run first.
	 */
	private void GetListOfNewsPapers(String articlePost)
	{
		String requestPost;
		try 
		{
			final JSONObject jsonObject = new JSONObject(articlePost); 
			requestPost = jsonObject.getString("REQUEST_TYPE") + "=" + jsonObject.getString("REQUIRED_ITEM");
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			requestPost = null;
		}

		if(requestPost != null && isNetworkAvailable())
		{
			// enqueue returns at once; the response is handled later in the callback, on Android's
			// main thread by Retrofit's default.
			RetrofitFactory.createService("https://www.newsportal.example/").getWebNewsLinks(requestPost).enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					// Retrofit gives a null body for unsuccessful HTTP status codes, so only
					// successful replies reach the database.
					if (response.body() != null) {
						try {
							// string() reads the whole body into memory and closes it.
							String responseString = response.body().string();
							Utility.SaveNewsPaperItemsToDatabase(appContext, responseString);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// A failed call is dropped without a retry; the list is requested again only
				// through the first-run path in SetApplicationDefaultSettings.
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {

				}
			});
		}
	}

	/**
	 * Sets up the shared objects that later steps rely on: the application context, the database
	 * helper and its table, both download thread objects, the notification manager, the refresh
	 * timer while no news is stored, and the page preferences and editor. It is called from
	 * onCreate and from startAcceptedApplication, each time before SetApplicationDefaultSettings.
	 */
	private void Initialize() 
	{
		appContext = getApplicationContext();
		persistData = new SCParentHelper(CMainActivity.this);
		mainBackgroundThread = new CMainActivityThread(CMainActivity.this, CMainActivity.this);
		marketNewsBackgroundThread = new CMarketNewsThread(CMainActivity.this, CMainActivity.this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// persistData was assigned on the line above, so this branch always runs.
		if(persistData != null)
		{
			persistData.CreateDataTable(CMainActivity.this);
		}
		
		// Periodically refresh the visible page while the database has no news content yet
		if(mNotifyTimer == null)
		{
			if(!persistData.checkDatabaseHasNewsContent())
			{
				// The timer must be assigned before refreshCurrentFragment, which schedules its
				// task on whatever mNotifyTimer holds.
				mNotifyTimer = new Timer();
				refreshCurrentFragment();
			}
		}

		// SetApplicationDefaultSettings writes through mEditor, so these two assignments must
		// happen before it is called.
		mPreferences = getApplicationContext().getSharedPreferences("PrefCurrentVisiblePage", MODE_PRIVATE);
		mEditor = mPreferences.edit();

		Utility.trackScreen(this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.analytics_application_opened), null);
	}

	public View.OnClickListener handlerRegisterMe = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{
		}
	};

	/**
	 * nextInt(4999 - 2) returns 0 to 4996, and adding 2 gives 2 to 4998; the upper limit 4999
	 * itself is never returned.
	 */
	public int genRandomNumber() 
	{
		int lowerLimit = 2;
		int upperLimit = 4999;

		Random rand = new Random();
		return rand.nextInt(upperLimit-lowerLimit) + lowerLimit;
	}

	/**
	 * Formats the current moment as day, month and four-digit year joined by hyphens, using the
	 * default locale and time zone.
	 */
	public static String GetTodayDDMMYYYYFormat()
	{
		Calendar c = Calendar.getInstance(); 

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		return sdf.format(c.getTime());
	}

	public String getLocationName() 
	{
		return this.getResources().getString(R.string.news_location);
	}

	/**
	 * Runs the first-start setup only when no settings row exists: it writes the defaults,
	 * requests the newspaper list, and stores web news at position 0 as the current page. The
	 * second block, independent of the first, writes the updated and deleted times when they are
	 * missing.
	 */
	private void SetApplicationDefaultSettings()
	{
		if(persistData.ReadAppSettings() == null)
		{
			// Put default application settings and write into db.
			Bundle settingsDataBundle = new Bundle();

			// A random id in the range 2 to 4998 from genRandomNumber, stored as a string like
			// every other value in this bundle.
			settingsDataBundle.putString("uid", Integer.toString(genRandomNumber()));
			settingsDataBundle.putString("config_row_id", null);
			settingsDataBundle.putString("news_reminder_time", Constants.DEFAULT_NEWS_REMINDER_TIME);
			settingsDataBundle.putString("news_reminder_sound_state", Constants.DEFAULT_NEWS_REMINDER_SOUND);
			settingsDataBundle.putString("data_option", Constants.DATA_OPTION_DEFAULT);
			settingsDataBundle.putString("text_size", Integer.toString(Constants.TEXT_SIZE_DEFAULT));
			settingsDataBundle.putString("news_option", Constants.OPTION_BOTH_NEWS);
			settingsDataBundle.putString("home_page", Constants.HOME_PAGE_WEB_NEWS);
			// Seconds since the epoch, unlike news_updated_time and news_deleted_time below, which
			// are stored in milliseconds.
			settingsDataBundle.putString("app_ratings_dialog_displayed_time", Long.toString(System.currentTimeMillis()/1000));
			settingsDataBundle.putString("app_play_store_version", null);
			settingsDataBundle.putString("app_play_store_version_last_checked_date", Long.toString(System.currentTimeMillis()/1000));
			settingsDataBundle.putString("data_restored_state", "0");

			persistData.WriteAppSettings(settingsDataBundle);

			// GetListOfNewsPapers parses this string as JSON with REQUEST_TYPE and REQUIRED_ITEM;
			// any other content means no request is sent.
			String newsPostItems = Utility.GetWebNewsPapersFromServer(appContext);
			GetListOfNewsPapers(newsPostItems);
			mEditor.putInt("position", 0);
			mEditor.putString("news_type", this.getResources().getString(R.string.web_news));

			// commit writes synchronously, so the values are on disk before startMainActivity
			// runs.
			mEditor.commit();
		}

		if(persistData.GetNewsUpdatedAndDeletedTime() == null)
		{
			Bundle updatedDataBundle = new Bundle();
			updatedDataBundle.putString("config_row_id", null);
			updatedDataBundle.putString("uid", Integer.toString(1000));
			updatedDataBundle.putString("news_updated_time", Long.toString(System.currentTimeMillis()));
			updatedDataBundle.putString("news_deleted_time", Long.toString(System.currentTimeMillis()));

			persistData.WriteNewsUpdatedAndDeletedTime(updatedDataBundle);	
		}
	}

	/**
	 * Sends "<app_name>=APP_CONFIG" to the config endpoint; the reply is stored by
	 * updateAppConfigDetails, which onResume then reads through lastCheckedTime.
	 */
	private void ShowOrHideAds() 
	{
		final String appName = getResources().getString(R.string.app_name);
		String articlePost = appName + "=APP_CONFIG";
		new CGetAppConfigHttpServer().execute(articlePost);
	}

	/**
	 * Its doInBackground only enqueues a Retrofit call, which returns immediately, so the task
	 * itself ends before the reply arrives and always yields null to onPostExecute.
	 */
	public class CGetAppConfigHttpServer extends AsyncTask<String, Long, String> 
	{
		/**
		 * Private, so only this activity creates the task, as ShowOrHideAds does.
		 */
		private CGetAppConfigHttpServer()
		{
		}

		@Override
		public void onProgressUpdate(Long... progress) 
		{
			super.onProgressUpdate(progress);
		}

		@Override
		public void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params) 
		{
			String postData = params[0];
			try 
			{
				if(isNetworkAvailable())
				{
					final String urlEndPoint = "https://api.newsportal.example/";
					// The reply is handled in onResponse; an unsuccessful status gives a null body
					// and leaves the stored ad state unchanged.
					RetrofitFactory.createService(urlEndPoint).getAppConfigDetails(postData).enqueue(new Callback<ResponseBody>() {
						@Override
						public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
							if (response.body() != null) {
								try {
									String responseString = response.body().string();
									updateAppConfigDetails(responseString);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Call<ResponseBody> call, Throwable t) {

						}
					});
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(String response)
		{
			super.onPostExecute(response);
		}
	}

	/**
	 * Expects a JSON array whose first object has news_app_name and app_ad_status. displayAds
	 * becomes true only when the name equals app_name ignoring case and the status is "1"; for
	 * example [{"news_app_name":"x","app_ad_status":"1"}] with app_name "X" gives true, while a
	 * status of "0" or another name gives false. Parse errors are swallowed and leave
	 * lastCheckedTime as it was, so the next onResume asks again.
	 */
	private void updateAppConfigDetails(String appConfigResponseString)
	{
		if(appConfigResponseString != null)
		{
			// Replies without any "{" are not parsed at all, so an error text or an empty reply
			// leaves the preferences untouched.
			if(appConfigResponseString.contains("{"))
			{
				try
				{
					if(appConfigResponseString.length() > 0)
					{
						JSONArray dataArray = new JSONArray(appConfigResponseString);
						JSONObject appConfigObject = dataArray.getJSONObject(0);

						String applicationName = appConfigObject.getString("news_app_name");
						String applicationAdStatus = appConfigObject.getString("app_ad_status");
						SharedPreferences sharedPrefs = getSharedPreferences(Constants.AD_INFORMATION, MODE_PRIVATE);

						final SharedPreferences.Editor editor = sharedPrefs.edit();
						if(applicationName.equalsIgnoreCase(getResources().getString(R.string.app_name)) && applicationAdStatus.equalsIgnoreCase("1"))
						{
							editor.putBoolean("displayAds", true);
							// Stored in milliseconds, the unit onResume compares it in against
							// AD_STATUS_CHECK_INTERVAL.
							editor.putLong("lastCheckedTime", System.currentTimeMillis());
						}
						else
						{
							editor.putBoolean("displayAds", false);
							editor.putLong("lastCheckedTime", System.currentTimeMillis());
						}
						editor.commit();
					}
				}
				catch(Exception exception)
				{
				}
			}
		}
	}

	/**
	 * Synchronized on the activity because both the UI thread (onResume, startMainActivity) and
	 * the refresh timer's thread call it. The thread object is created only if Initialize has not
	 * made one, and StartMainActivityThread is called on every call.
	 */
	private synchronized void StartBackGroundDownloadLiveNewsThread()
	{
		if(mainBackgroundThread == null)
		{
			// Start Headline or Latest News Background thread to download the news contents.
			mainBackgroundThread = new CMainActivityThread(getApplicationContext(), this);
		}

		mainBackgroundThread.StartMainActivityThread(CMainActivity.this);
	}

	/**
	 * Same pattern as the live news starter, for the market news thread; it locks on the same
	 * activity monitor, so the two starters never run at the same time.
	 */
	private synchronized void StartBackGroundDownloadMarketNewsThread()
	{
		if(marketNewsBackgroundThread == null)
		{
			marketNewsBackgroundThread = new CMarketNewsThread(getApplicationContext(), this);
		}

		marketNewsBackgroundThread.StartMainActivityThread(CMainActivity.this);
	}

	/**
	 * Clears the download notification, starts both download threads and opens the home page
	 * chosen in settings. It reads the settings row, which SetApplicationDefaultSettings writes
	 * when it is missing, and mNotificationManager, which Initialize sets, so both must run before
	 * it.
	 */
	private void startMainActivity(Bundle savedInstanceState) 
	{
		// Cancel Notifications if any exist from previous downloads
		cancelAllNotifications();

		// Start Headline or Latest News Background thread to download the news contents.
		StartBackGroundDownloadLiveNewsThread();
		// Start Market News Background thread to download the news contents.
		StartBackGroundDownloadMarketNewsThread();

		Bundle headLineOrNewsBundle = new Bundle();
		Fragment fragment = null;
		String homePageOption = getResources().getString(R.string.news_language);

		final Bundle settingsValuesBundle = persistData.ReadAppSettings();
		homePageOption = settingsValuesBundle.getString("home_page");

		// Maps the stored home_page value to a page; any value that is not listed opens headlines.
		// The latest news title here comes from news_language, while the refresh timer matches
		// that page by latest_news, so the timer rebuilds it only when the two strings are equal.
		if(homePageOption.equalsIgnoreCase(Constants.HOME_PAGE_HEADLINES))
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.headline_news));
			fragment = new CHeadlineNewsFragment();
		}
		else if(homePageOption.equalsIgnoreCase(Constants.HOME_PAGE_LATEST_NEWS))
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", String.format(this.getString(R.string.news_language)));
			fragment = new CLatestNewsFragment();
		}
		else if(homePageOption.equalsIgnoreCase(Constants.HOME_PAGE_WEB_NEWS))
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.web_news));
			fragment = new CWebNewsFragment();
		}
		else if(homePageOption.equalsIgnoreCase(Constants.HOME_PAGE_ENGLISH_NEWS))
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.english_news));
			fragment = new CEnglishNewsFragment();
		}
		else if(homePageOption.equalsIgnoreCase(Constants.HOME_PAGE_MARKET_NEWS))
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.market_news));
			fragment = new CMarketNewsNewsFragment();
		}
		else if(homePageOption.equalsIgnoreCase(Constants.HOME_PAGE_MY_FAVORITES))
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.my_favourite));
			fragment = new CMyFavouritesNewsFragment();
		}
		else
		{
			headLineOrNewsBundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.headline_news));
			fragment = new CHeadlineNewsFragment();
		}

		// set our Bundle to it
		fragment.setArguments(headLineOrNewsBundle);

		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replaces whatever is in content_frame without adding to the back stack;
		// commitAllowingStateLoss lets the commit proceed even after the state has been saved, at
		// the cost of the change being lost if that state is restored.
		fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}

	/**
	 * Adds one fixed string entry before the superclass saves the rest, so the saved bundle is
	 * never empty.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) 
	{
		final String WORKAROUND_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		final String WORKAROUND_VAL = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(WORKAROUND_KEY, WORKAROUND_VAL);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cmain, menu);
		return true;
	}

	/**
	 * Only the exit item is handled here, by showing the confirmation dialog; all other ids go to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if(item.getItemId() == R.id.menu_exit)
		{
			ExitMenuOption();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each drawer id opens a new page with its title; unknown ids open web news. Pages replace
	 * each other without a back stack, so Back leaves the activity instead of returning to the
	 * previous page, and the drawer is closed afterwards.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		Bundle windowParameters = new Bundle();
		Fragment fragment = null;
		switch (id) 
		{
			case R.id.nav_live_news:
				windowParameters.putString("FRAGMENT_TITLE", String.format(this.getResources().getString(R.string.latest_news)));
				fragment = new CLatestNewsFragment();
				break;
			case R.id.nav_breaking_news:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.headline_news));
				fragment = new CHeadlineNewsFragment();
				break;
			case R.id.nav_web_news:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.web_news));
				fragment = new CWebNewsFragment();
				break;
			case R.id.nav_english_news:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.english_news));
				fragment = new CEnglishNewsFragment();
				break;
			case R.id.nav_market_news:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.market_news));
				fragment = new CMarketNewsNewsFragment();
				break;
			case R.id.nav_favourite_news:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.my_favourite));
				fragment = new CMyFavouritesNewsFragment();
				break;
			case R.id.nav_application_settings:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_application_settings));
				fragment = new ApplicationSettings();
				break;
			case R.id.nav_add_new_paper:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_add_new_paper));
				fragment = new AddNewPaper();
				break;
			case R.id.nav_about:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_about));
				fragment = new AboutUs();
				break;
			case R.id.nav_rate_app:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_rate_app));
				fragment = new RateApplication();
				break;
			case R.id.nav_contact_us:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_contact_us));
				fragment = new ContactUs();
				break;
			case R.id.nav_feedback:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_feedback));
				fragment = new Feedback();
				break;
			case R.id.nav_upgrade:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_upgrade));
				fragment = new UpgradeApplication();
				break;
			case R.id.nav_share_app:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_share_app));
				fragment = new ShareApplication();
				break;
			case R.id.nav_terms_of_use:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.menu_terms_of_use));
				fragment = new TermsOfUse();
				break;
			default:
				windowParameters.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.web_news));
				fragment = new CWebNewsFragment();
				break;
		}

		// set our bundle to it
		fragment.setArguments(windowParameters);

		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);

		return true;
	}

	/**
	 * A press first closes an open drawer; only with the drawer closed does Back reach the default
	 * handling.
	 */
	@Override
	public void onBackPressed()
	{
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) 
		{
			drawer.closeDrawer(GravityCompat.START);
		} 
		else 
		{
			super.onBackPressed();
		}
	}

	/**
	 * Builds the toolbar, floating button, drawer toggle and navigation listener first, so they
	 * exist whether or not the terms are accepted. Without acceptance only the terms dialog is
	 * shown; with it, the app is set up and started here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		floatingActionButton = findViewById(R.id.ic_traverse_news);
		floatingActionButton.setOnClickListener(fabClickListener);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// Restore preferences
		this.prefs = getPreferences(MODE_PRIVATE);
		// Now test if the license has been accepted already
		// to avoid asking again
		prefsEditor = prefs.edit();
		boolean licenseAccepted = prefs.getBoolean(LICENSE_ACCEPTED, false);

		if (!(licenseAccepted)) 
		{
			// Launch the dialog before doing anything else
			displayTermsAndCondition(savedInstanceState);
		}
		else 
		{
			// Initialize the internal application defaults
			Initialize();

			// Store the accepted state in the preferences
			prefsEditor.putBoolean(LICENSE_ACCEPTED, true);
			prefsEditor.commit();

			SetApplicationDefaultSettings();

			startMainActivity(savedInstanceState);
		}

		savedInstanceStateForFuture = savedInstanceState;
	}

	/**
	 * Shows the terms as HTML in a WebView, formatted with the app name and the current year.
	 * Agree starts the app; Cancel or dismissing with Back finishes the activity. On first launch
	 * both onCreate and onResume call this, and the check at the end dismisses the first dialog
	 * before the second is shown, so only one stays on screen. onResume passes an empty bundle, so
	 * acceptance then goes ahead with that bundle rather than the one onCreate received.
	 */
	private void displayTermsAndCondition(final Bundle savedInstanceState) 
	{
		licenseView = View.inflate(this, R.layout.activity_webview, null);
		WebView webview = licenseView.findViewById(R.id.webview);
		webview.setVerticalScrollBarEnabled(true);
		webview.invokeZoomPicker();
		StringBuilder fileData = new StringBuilder();
		fileData.append("<html><head></head><body style=\"text-align:justify;color:black;background-color:white;\">");
		fileData.append(String.format(getString(R.string.tc_main_text), getResources().getString(R.string.app_name), Integer.toString(Calendar.getInstance().get(Calendar.YEAR))));
		fileData.append(" </body></html>");

		// loadData takes the markup as the page content with the given MIME type and encoding.
		webview.loadData(fileData.toString(), "text/html", "utf-8");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name) + " - "+ this.getResources().getString(R.string.tc_disclaimer));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setView(licenseView);
		builder.setPositiveButton
				(
						R.string.tc_I_agree, 
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Posting lets the click handler return and the dialog close
								// before the app setup runs on the handler's thread.
								mHandler.post(new Runnable() 
								{
									public void run() 
									{
										startAcceptedApplication(savedInstanceState);
									}
								});
							}
						}
				 );

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				finish();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(final DialogInterface dialog) 
			{
				finish();
			}
		});

		if ((licenseDialog != null) && (licenseDialog.isShowing())) 
		{
			licenseDialog.dismiss();
			licenseDialog = null;
		}

		licenseDialog = builder.show();
	}

	/**
	 * Persists acceptance and then runs the same sequence as onCreate's accepted branch:
	 * Initialize, SetApplicationDefaultSettings, startMainActivity.
	 */
	public void startAcceptedApplication(Bundle savedInstanceState) 
	{
		prefsEditor.putBoolean(LICENSE_ACCEPTED, true);
		prefsEditor.commit();

		// Hides the licence view and drops the reference so that the WebView is no longer held.
		if (licenseView != null) {
			licenseView.setVisibility(View.INVISIBLE);
			licenseView = null;
		}

		licenseDialog = null;

		// Initialize the internal application defaults
		Initialize();
		SetApplicationDefaultSettings();

		startMainActivity(savedInstanceState);
	}

	/**
	 * The dialog can't be dismissed by Back or by touching outside; Yes finishes this activity and
	 * opens the home screen in a new task, while No only closes the dialog.
	 */
	public void ExitMenuOption() 
	{
		exitDialogBuilder = new AlertDialog.Builder(CMainActivity.this);
		exitDialogBuilder.setTitle(R.string.exit_application).setIcon(R.drawable.ic_launcher).setMessage(R.string.exit_confirm_message).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				finish();
				startActivity(intent);
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});

		exitDialogBuilder.create();
		// show() builds and displays its own dialog; the one kept here is what onPause dismisses.
		mExitDialog = exitDialogBuilder.show();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Without a network this neither refreshes the ad state nor sets the foreground flag, which
	 * then keeps the false value onPause gave it, and the timer does not restart the threads.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Continue download only if any internet connection exist
		if(isNetworkAvailable())
		{
			// Mark the app as being in the foreground.
			mIsInForegroundMode = true;

			// Check the Ad status again once the check interval has passed, to show or hide ads.
			SharedPreferences sharedPrefs = getSharedPreferences(Constants.AD_INFORMATION, MODE_PRIVATE);
			final long lastCheckedTime = sharedPrefs.getLong("lastCheckedTime", 0);
			final long checkInterval = Constants.AD_STATUS_CHECK_INTERVAL;
			// With no stored time the default 0 makes the difference equal the current time in
			// milliseconds, so the first resume with a network always fetches the config.
			if((System.currentTimeMillis() - lastCheckedTime) > checkInterval)
			{
				ShowOrHideAds();
			}
		}

		// Restore preferences
		boolean licenseAccepted = prefs.getBoolean(LICENSE_ACCEPTED, false);
		if (licenseAccepted) 
		{
			// Start headline and latest news Background thread if the current threads are stopped.
			StartBackGroundDownloadLiveNewsThread();
			// Start market news Background thread if the current thread is stopped.
			StartBackGroundDownloadMarketNewsThread();
		}
		else 
		{
			// Launch the dialog before doing anything else
			displayTermsAndCondition(new Bundle());
		}
	}

	/**
	 * Cancels only the notification with DEFAULT_NOTIFICATION_ID; notifications with other ids
	 * stay.
	 */
	private void cancelAllNotifications() 
	{
		mNotificationManager.cancel(Constants.DEFAULT_NOTIFICATION_ID);
	}

	/**
	 * dismiss() does not call a dialog's cancel listener, so hiding the terms dialog here does not
	 * finish the activity; onResume shows it again while the terms remain unaccepted.
	 */
	@Override
	public void onPause()
	{
		if (licenseDialog != null) 
		{
			licenseDialog.dismiss();
		}

		if(mExitDialog != null)
		{
			mExitDialog.dismiss();
		}

		if(mCategoryDialog != null)
		{
			mCategoryDialog.dismiss();
		}

		// Mark the app as being in the background.
		mIsInForegroundMode = false;

		super.onPause();
	}

	/**
	 * Stops both download threads while the activity is not visible; onResume starts them again.
	 */
	@Override
	public void onStop()
	{
		// Stop the background download threads.
		if(mainBackgroundThread != null)
		{
			mainBackgroundThread.StopMainActivityThread();
		}

		if(marketNewsBackgroundThread != null)
		{
			marketNewsBackgroundThread.StopMainActivityThread();
		}

		super.onStop();
	}

	/**
	 * Posts to the UI thread's queue so that the category dialog opens after the click has been
	 * handled.
	 */
	public View.OnClickListener fabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Posted to the UI thread's message queue.
			new Handler().post(new Runnable()
			{
				public void run()
				{
					Fragment currentFragment = getVisibleFragment();
					final Bundle bundle = new Bundle();
					showCategoryDialog();
				}
			});
		}
	};

	/**
	 * Clears the static timer so that the next instance's Initialize can create a new one if the
	 * database is still empty.
	 */
	@Override
	public void onDestroy()
	{
		// Stop the background download threads and the refresh timer.
		if(mainBackgroundThread != null)
		{
			mainBackgroundThread.StopMainActivityThread();
		}

		if(marketNewsBackgroundThread != null)
		{
			marketNewsBackgroundThread.StopMainActivityThread();
		}
		
		if(mNotifyTimer != null)
		{
			mNotifyTimer.cancel();
			mNotifyTimer = null;
		}

		super.onDestroy();
	}

	/**
	 * Writes only when the array holds at least one JSON object: for example, "[]" contains no "{"
	 * and is skipped.
	 */
	@Override
	public void onTaskComplete(JSONArray newsContentsArray) 
	{
		if(newsContentsArray.toString().contains("{"))
		{
			// Updating HeadLine and Latest news content in Database
			persistData.WriteLiveNewsPaperContentsInToDB(newsContentsArray);
		}
	}
	
	/**
	 * Returns false when no active network exists, when it is not connected, or when the lookup
	 * throws.
	 */
	public boolean isNetworkAvailable()
    {
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) 
			getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
			{
				return true;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		return false;
    }

	// Joins the items of all given arrays into one array
	private JSONArray concatArray(JSONArray... arrs) throws JSONException 
	{
		// Keeps order: arrays in argument order, items in index order, so [1,2] and [3] give
		// [1,2,3].
		JSONArray result = new JSONArray();
		for (JSONArray arr : arrs) 
		{
			for (int i = 0; i < arr.length(); i++) 
			{
				result.put(arr.get(i));
			}
		}

		return result;
	}

	/**
	 * Builds the live feed request with app name, location, content limit and a fixed page_offset
	 * of "4", then converts it with Utility.getPostDataString.
	 */
	private void getLiveFeeds() 
	{
		JSONObject defaultNewsRequestJsonObject = new JSONObject();
		try 
		{
			defaultNewsRequestJsonObject.put("app_name", getResources().getString(R.string.app_name));
			defaultNewsRequestJsonObject.put("state", this.getResources().getString(R.string.news_location));
			defaultNewsRequestJsonObject.put("content_limit", getResources().getString(R.string.content_limit));
			defaultNewsRequestJsonObject.put("page_offset", "4");

			Utility.getPostDataString(defaultNewsRequestJsonObject);
		} 
		catch (JSONException jsonException) 
		{
			jsonException.printStackTrace();
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Static accessor used by the timer task to cancel the shared timer.
	 */
	public static Timer getNotifyTimer() 
	{
		return mNotifyTimer;
	}

	/**
	 * Schedules a task on mNotifyTimer that runs on the timer's own thread after
	 * REFRESH_NEWS_INTERVAL, then every REFRESH_NEWS_INTERVAL_PERIOD. Each tick finds the visible
	 * page and, if its title matches headlines, latest, English, market or favourites, builds a
	 * fresh copy and swaps it in on the UI thread. Web news pages are never rebuilt. The tick also
	 * counts ticks that find stored news and restarts the threads while in the foreground.
	 */
	private void refreshCurrentFragment() 
	{
		final Timer timer = mNotifyTimer;
		timer.scheduleAtFixedRate(new TimerTask()
		{
			// Belongs to the task instance and is only touched on the timer thread; ticks without
			// stored news leave it unchanged.
			int visibleCount = 0;
			@Override
			public void run() {
				Fragment currentFragment = getVisibleFragment();
				// With no visible fragment the whole tick is skipped, including the count toward
				// cancelling and the thread restarts.
				if (currentFragment != null) {
					Bundle b = currentFragment.getArguments();
					boolean updateNews = false;
					final Bundle bundle = new Bundle();
					if (b != null) {
						if (b.getString("FRAGMENT_TITLE") != null) {
							if (b.getString("FRAGMENT_TITLE").equalsIgnoreCase(getResources().getString(R.string.headline_news))) {
								updateNews = true;
								bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
								mTargetFragment = new CHeadlineNewsFragment();
								mTargetFragment.setArguments(bundle);
							} else if (b.getString("FRAGMENT_TITLE").equalsIgnoreCase(String.format(getResources().getString(R.string.latest_news)))) {
								updateNews = true;
								bundle.putString("FRAGMENT_TITLE", String.format(getResources().getString(R.string.latest_news)));
								mTargetFragment = new CLatestNewsFragment();
								mTargetFragment.setArguments(bundle);
							} else if (b.getString("FRAGMENT_TITLE").equalsIgnoreCase(getResources().getString(R.string.english_news))) {
								updateNews = true;
								bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
								mTargetFragment = new CEnglishNewsFragment();
								mTargetFragment.setArguments(bundle);
							} else if (b.getString("FRAGMENT_TITLE").equalsIgnoreCase(getResources().getString(R.string.market_news))) {
								updateNews = true;
								bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.market_news));
								mTargetFragment = new CMarketNewsNewsFragment();
								mTargetFragment.setArguments(bundle);
							} else if (b.getString("FRAGMENT_TITLE").equalsIgnoreCase(getResources().getString(R.string.my_favourite))) {
								updateNews = true;
								bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.my_favourite));
								mTargetFragment = new CMyFavouritesNewsFragment();
								mTargetFragment.setArguments(bundle);
							}
						}
					}
					if (updateNews) {
						// Fragment transactions must run on the UI thread, and this task runs on
						// the Timer's thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FragmentManager fragmentManager = getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								// mTargetFragment is read when this runnable runs, not when it was
								// posted. A copy of the page shown replaces it in place; over
								// another page (an opened article) Back returns to that page.
								fragmentTransaction.replace(R.id.content_frame, mTargetFragment);
								if (currentFragment.getClass() != mTargetFragment.getClass())
									fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commitAllowingStateLoss();
							}
						});
					}
					// cancel the timer a few runs after the database has news content
					if (persistData.checkDatabaseHasNewsContent()) {
						// Counting from 0, the checks see 0, 1 and 2 and only increment; the
						// fourth tick with stored news sees 3, cancels the timer and leaves the
						// count at 1. Cancelling from inside the task lets the current run finish
						// and stops all later runs.
						if (visibleCount > 2) {
							getNotifyTimer().cancel();
							visibleCount = 0;
						}
						visibleCount++;
					}
					//Restart thread if it died
					// Both thread starts run on every tick while a fragment is visible and the
					// activity is in the foreground, as onStop stops them. The Start methods are
					// synchronized because this timer thread and onResume on the UI thread both
					// reach them.
					if (mIsInForegroundMode)
					{
						StartBackGroundDownloadLiveNewsThread();
						StartBackGroundDownloadMarketNewsThread();
					}
				}
			}
		}, Constants.REFRESH_NEWS_INTERVAL, Constants.REFRESH_NEWS_INTERVAL_PERIOD);
	}

	/**
	 * Rebuilds the page named by news_type when the updated_list_view flag is set.
	 */
	public void refreshCurrentPage()
	{
		// Does nothing unless "updated_list_view" is true in PrefCurrentVisiblePage. news_type
		// defaults to latest news, web news and favourites are not handled, and every page gets
		// its news_type as title, as onNavigationItemSelected gives it.
		if(mPreferences.getBoolean("updated_list_view", false))
		{
			final Bundle bundle = new Bundle();
			Fragment fragment = null;

			String newsType = mPreferences.getString("news_type",  this.getResources().getString(R.string.latest_news));
			bundle.putString("FRAGMENT_TITLE", newsType);
			if(newsType.equalsIgnoreCase(this.getResources().getString(R.string.latest_news)))
			{
				fragment = new CLatestNewsFragment();
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();

			}
			else if(newsType.equalsIgnoreCase(this.getResources().getString(R.string.headline_news)))
			{
				fragment = new CHeadlineNewsFragment();
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			}
			else if(newsType.equalsIgnoreCase(this.getResources().getString(R.string.english_news)))
			{
				fragment = new CEnglishNewsFragment();
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			}
			else if(newsType.equalsIgnoreCase(this.getResources().getString(R.string.market_news)))
			{
				fragment = new CMarketNewsNewsFragment();
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Opens the page whose label matches the category text ignoring case, or latest news if none
	 * matches. Favourites are matched and titled with favorite_news, while the drawer and the
	 * refresh timer use my_favourite, so the timer rebuilds this page only when the two strings
	 * are equal.
	 */
	private void displaySelectedNews(String category)
	{
		final Bundle bundle = new Bundle();
		Fragment fragment = null;
		if(category.equalsIgnoreCase(this.getResources().getString(R.string.headline_news)))
		{
			fragment = new CHeadlineNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.headline_news));
			fragment.setArguments(bundle);
		}
		else if(category.equalsIgnoreCase(this.getResources().getString(R.string.latest_news)))
		{
			fragment = new CLatestNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.latest_news));
			fragment.setArguments(bundle);
		}
		else if(category.equalsIgnoreCase(this.getResources().getString(R.string.web_news)))
		{
			fragment = new CWebNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.web_news));
			fragment.setArguments(bundle);
		}
		else if(category.equalsIgnoreCase(this.getResources().getString(R.string.english_news)))
		{
			fragment = new CEnglishNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.english_news));
			fragment.setArguments(bundle);
		}
		else if(category.equalsIgnoreCase(this.getResources().getString(R.string.market_news)))
		{
			fragment = new CMarketNewsNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.market_news));
			fragment.setArguments(bundle);
		}
		else if(category.equalsIgnoreCase(this.getResources().getString(R.string.favorite_news)))
		{
			fragment = new CMyFavouritesNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.favorite_news));
			fragment.setArguments(bundle);
		}
		else
		{
			fragment = new CLatestNewsFragment();
			bundle.putString("FRAGMENT_TITLE", this.getResources().getString(R.string.latest_news));
			fragment.setArguments(bundle);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}

	/**
	 * Returns the first fragment in the manager's list whose isVisible is true, or null when none
	 * is visible.
	 */
	public Fragment getVisibleFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null)
		{
			for (Fragment fragment : fragments) 
			{
				if (fragment != null && fragment.isVisible())
				{
					return fragment;
				}
			}
		}
		return null;
	}
	
	/**
	 * Shows a single-choice list of the news_category labels together with a custom layout holding
	 * Continue and Cancel buttons; choosing an item only records it, and Continue opens that
	 * category through displaySelectedNews. The dialog's own buttons are hidden when it is shown,
	 * so only the layout's buttons remain.
	 */
	public void showCategoryDialog() 
	{
		LayoutInflater layoutinflater = getLayoutInflater ();
		View dialogview = layoutinflater.inflate(R.layout.dialog_category_details, null);

		final Button continueButton = dialogview.findViewById(R.id.buttonContinue);
		// Continue stays disabled and dimmed until an item has been chosen; since mSelectedIndex
		// is static, dialogs after the first choice open with it already enabled.
		if(mSelectedIndex == -1)
		{
			continueButton.setEnabled(false);
			continueButton.setAlpha(.3f);
		}
		Button cancelButton = dialogview.findViewById(R.id.buttonCancel);


		final String[] categoryDisplaySelection = getResources().getStringArray(R.array.news_category);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_news));
		builder.setIcon(R.drawable.ic_launcher);

		// mSelectedIndex is both the item checked at start and where each choice is stored;
		// clicking an item does not close the dialog.
		builder.setSingleChoiceItems(categoryDisplaySelection, mSelectedIndex, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int selectedItem) 
			{
	            /* User clicked on a radio button do some stuff */
				continueButton.setEnabled(true);
				continueButton.setAlpha(1.0f);
				mSelectedIndex = selectedItem;
			}
		});

		builder.setView(dialogview);

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if(mCategoryDialog != null)
				{
					mCategoryDialog.dismiss();
				}
				// Passes the label text, not the index; displaySelectedNews matches it against the
				// resource strings, so an array entry that differs from them opens latest news.
				displaySelectedNews(categoryDisplaySelection[mSelectedIndex]);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if(mCategoryDialog != null)
				{
					mCategoryDialog.dismiss();
				}
			}
		});

		mCategoryDialog = builder.create();
		mCategoryDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// Hides the framework's positive and negative buttons so that only the Continue
				// and Cancel buttons from the inflated layout act on the dialog.
				final AlertDialog alertDialog = (AlertDialog) dialog;
				Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				negativeButton.setVisibility(Button.GONE);
				Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				positiveButton.setVisibility(Button.GONE);
			}
		});

		// Back and touches outside close the dialog without changing mSelectedIndex.
		mCategoryDialog.setCancelable(true);
		mCategoryDialog.show();
	}
}
