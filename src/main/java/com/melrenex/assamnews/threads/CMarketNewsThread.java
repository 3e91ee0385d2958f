/*
 * Runs a background loop that, about once a minute, checks the saved data option and the network
 * and, when the last update is older than the refresh interval, asks the news server for the first
 * page of market news links. Each page response is stored through SCParentHelper, and its paging
 * fields decide whether the next page is requested, so pages chain one asynchronous request after
 * another until the link total is covered. The static mainThread and isMarketNewsThreadRunning are
 * shared by every instance. StartMainActivityThread creates the database helper and preferences
 * the loop depends on before starting it, and StopMainActivityThread ends the loop. Certain page
 * counts also trigger a refresh of the main activity's current page.
 */
package com.melrenex.assamnews.threads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melrenex.assamnews.CMainActivity;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.network.RetrofitFactory;
import com.melrenex.assamnews.utils.CHttpServer;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.utils.Utility;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CMarketNewsThread extends Activity implements Runnable{
	public final static String TAG = "CMainActivityThread";
	public Context mContext = null;
	/**
	 * Static and shared by every instance; run keeps looping only while it is true.
	 */
	public static boolean isMarketNewsThreadRunning = true;
	/**
	 * Set around each StartService call made from run.
	 */
	public boolean mLockMainThread = false;
	/**
	 * The single loop thread for all instances; StartMainActivityThread refuses to start another
	 * while it is alive, and run exits once it no longer equals the current thread.
	 */
	public static Thread mainThread;
	public SCParentHelper liveNewsLinksDB = null;
	public CHttpServer taskHttpServer = null;
	public CMainActivity mCMainActivity = null;
	/**
	 * Paging values copied from the first link object of the latest response; after
	 * prepareNextDownloadRequest, mPageOffset holds the next page to request.
	 */
	public int mTotalNumberOfLink = 0;
	public int mContentLimit = 0;
	public int mPageOffset = 0;
	/**
	 * Counts consecutive failed requests; it is reset to zero after a response parses and is
	 * capped by Constants.RSS_FEED_DOWNLOAD_RETRY_COUNT.
	 */
	public int mFeedRetryCount = 0;
	public SharedPreferences mPreferences = null;
	public SharedPreferences.Editor mEditor = null;

	public CMarketNewsThread(Context context, CMainActivity cMainActivity){
		mContext = context;		
		mCMainActivity = cMainActivity;
	}
	
	/**
	 * Must run before the loop starts, because StartService reads settings through liveNewsLinksDB
	 * and saveNewsFeedData uses mPreferences and mEditor.
	 */
	private void Initialize(final Context context){
		liveNewsLinksDB = new SCParentHelper(context);			
		if(liveNewsLinksDB != null){                                                                                                                                                                                                        
			liveNewsLinksDB.CreateDataTable(context);			
		}
		// This preference file holds refresh_ui_flag, which saveNewsFeedData reads and clears.
		mPreferences = mContext.getApplicationContext().getSharedPreferences(Constants.CURRENT_VISIBLE_PAGE, MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}
	
	public void InitThread() {
		isMarketNewsThreadRunning = true;
	}

	/**
	 * Returns false without side effects when a loop thread is already alive. Otherwise it
	 * initializes, sets the running flag before starting so that the new loop's condition holds,
	 * and returns true.
	 */
	public synchronized boolean StartMainActivityThread(Context context) {
		if(mainThread != null && mainThread.isAlive()){
			return false;
		}		
		Initialize(context);
		InitThread();
		mainThread = new Thread(this);	
		if (mainThread != null) {
			mLockMainThread = false;
			mainThread.start();		
			return true;
		}		
		return false;
	}

	/**
	 * Fetches only when the saved data_option is WIFI_ONLY and CheckWiFiOr3gConnectivity returns 1
	 * (connected Wi-Fi). Any other option, or no saved settings, fetches on any network. Nothing
	 * happens before Initialize has created liveNewsLinksDB, and the method always returns true.
	 */
	public boolean StartService(){
		if(liveNewsLinksDB != null){
			Bundle newsReminderData = liveNewsLinksDB.ReadAppSettings();
			if(newsReminderData != null){
				String refreshOption = newsReminderData.getString("data_option");
				if(refreshOption.equalsIgnoreCase(Constants.DATA_OPTION_WIFI_ONLY)){
					if(CheckWiFiOr3gConnectivity() == 1){
						runOnUiThread(new Runnable(){
							public synchronized void run() {
								GetNextMarketNewsFeeds();
							}
						});
					}
				}
				else{					
					runOnUiThread(new Runnable(){
						public synchronized void run() {
							GetNextMarketNewsFeeds();
						}
					});
				}
			}
			else{
				runOnUiThread(new Runnable(){
					public synchronized void run() {
						GetNextMarketNewsFeeds();
					}
				});
			}
		}
		
		return true;
	}
	
	/**
	 * Clearing the flag and nulling mainThread both make the loop condition in run false. The
	 * interrupt wakes the thread from its join, so it exits at once instead of after the timeout.
	 * Returns false when no live loop exists.
	 */
	public boolean StopMainActivityThread() {
		if(mainThread != null && mainThread.isAlive()){
			mLockMainThread = false;
			isMarketNewsThreadRunning = false;
			mainThread.interrupt();
			mainThread = null;		
			if(taskHttpServer != null){
				taskHttpServer.cancel(true);
			}
			return true;
		}
		return false;
	}
	
	public void onDestroy() {
		if(taskHttpServer != null){
			taskHttpServer.cancel(true);
		}
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	public void run() {	
		// A loop that a stop has replaced (mainThread is no longer this thread) ends too.
		while(isMarketNewsThreadRunning && mainThread == Thread.currentThread()){
			if(!mLockMainThread){
				mLockMainThread = true;
				StartService();
				mLockMainThread = false;
			}
			try {
				if(mainThread != null && mainThread.isAlive()){
					// Joining the current thread cannot complete while that thread runs, so this
					// waits the full MAIN_THREAD_LONG_SLEEP_DURATION (60,000 ms) and acts as the
					// pause between passes; an interrupt ends the wait early.
					mainThread.join(Constants.MAIN_THREAD_LONG_SLEEP_DURATION);
				}			    
			} 
			catch (InterruptedException e) {
				// After a stop, the exception is only logged, and the loop condition then fails on
				// its next check.
				e.printStackTrace();
			}			
		}
	}

	public synchronized boolean isGetLiveNewsLinksThreadRunning(){
		if(mainThread != null && mainThread.isAlive()){
			return true;
		}
		return false;
	}
		
	/**
	 * Takes the last dot-separated segment of the app's package name. Underscores become spaces
	 * (com.example.new_york gives new york); otherwise only the first letter is upper-cased
	 * (com.example.delhi gives Delhi).
	 */
	public String getCountryName(){
		String packageName = null;
		try {
			PackageInfo pckInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			packageName = pckInfo.packageName;

			packageName = packageName.substring(packageName.lastIndexOf('.')+1, packageName.length());
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		if(packageName.contains("_")){
			packageName = packageName.replace("_", " ");
		}
		else{
			packageName = packageName.substring(0, 1).toUpperCase() + packageName.substring(1);
		}
		return packageName; 
	}
	
	public String getLocationName(){
		return mContext.getResources().getString(R.string.news_location);
	}
	
	/**
	 * Stores the links array only when it is non-empty and holds at least one object. It then
	 * reads total_num_of_links, content_limit and page_offset as strings from the first element
	 * and moves on to the next page.
	 */
	public void saveNewsFeedData(JSONObject jsonObject) {
		JSONArray jsonNewsObj = null;
		try {
			jsonNewsObj = jsonObject.getJSONArray("links");
		} catch(JSONException e1) {
			e1.printStackTrace();
		}
		if(jsonNewsObj != null && jsonNewsObj.length() > 0 && mContext != null && jsonNewsObj.toString().contains("{")){
			liveNewsLinksDB.WriteLiveNewsPaperContentsInToDB(jsonNewsObj);	
			if(mContext != null) {
				try {
					mTotalNumberOfLink = Integer.parseInt(jsonNewsObj.getJSONObject(0).getString("total_num_of_links"));
					mContentLimit = Integer.parseInt(jsonNewsObj.getJSONObject(0).getString("content_limit"));
					mPageOffset = Integer.parseInt(jsonNewsObj.getJSONObject(0).getString("page_offset"));
					prepareNextDownloadRequest();

					// mPageOffset has already been advanced, so the UI refresh fires after server
					// pages 1, 4 and 9 are saved, and only while refresh_ui_flag is set. Reaching
					// 10 clears the flag, so later cycles do not refresh until it is set again.
					if(mPageOffset == 2 || mPageOffset == 5 || mPageOffset == 10) {
						if(mPreferences.getBoolean("refresh_ui_flag", false) == true) {
							sendDownloadCompleteNotification();
							if(mPageOffset == 10) {
								mEditor.putBoolean("refresh_ui_flag", false);
								mEditor.commit();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Advances to the next page and stops when that page would start past the total. Example with
	 * content_limit 15 and total 40: offset 3 gives 45, which exceeds 40 by 5, at least 3, so
	 * downloading ends and the page refreshes. With total 44 the excess is 1, below 3, so page 3
	 * is still requested.
	 */
	private void prepareNextDownloadRequest() {
		mPageOffset = mPageOffset + 1;
		if((mContentLimit*mPageOffset > mTotalNumberOfLink) && (((mContentLimit*mPageOffset) - mTotalNumberOfLink) >= mPageOffset)) {
			sendDownloadCompleteNotification();
		} else {
			GetMarketNews(mPageOffset);
			SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = defaultPreferences.edit();
			// Written after GetMarketNews returns, which happens whether or not a request was
			// sent; GetNextMarketNewsFeeds measures the refresh interval from this stamp.
			editor.putString("LIVE_NEWS_LAST_UPDATED_TIME",Long.toString(System.currentTimeMillis()));
			editor.commit();
		}
	}
	
	private void sendDownloadCompleteNotification() {
		// Runs refreshCurrentPage on the activity passed to the constructor, through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCMainActivity.refreshCurrentPage();
			}
		});
	}
	
	public class ItemPair {
		public ItemPair(String key, Bundle bundle) {
		}
	}
	
	/**
	 * Returns 1 for a connected Wi-Fi network, 2 for connected mobile data, -1 when the active
	 * network is another type or not connected, and 0 when there is no active network.
	 */
	public int CheckWiFiOr3gConnectivity() {
		int status = 0;
		ConnectivityManager connManager =(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		if(networkinfo != null)
			if((networkinfo.getType() == ConnectivityManager.TYPE_WIFI) && (networkinfo.isConnected()))
				status =  1;
			else if(( networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) && (networkinfo.isConnected()))
				status =  2;
			else
				status =  -1;
		else
			status = 0;
		return status;
	}

	/**
	 * Any exception, including one from the system service lookup, yields false.
	 */
	public boolean isNetworkAvailable() {
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}		
		return false;
	}

	/*
	 * Requests the first page of market news when no update time is stored
	 * or the last update is older than the refresh interval.
	 */ 
	public synchronized void GetNextMarketNewsFeeds(){
		if(mContext != null){
			SharedPreferences sharedprefTimeStamp = null;
			sharedprefTimeStamp = PreferenceManager.getDefaultSharedPreferences(mContext);
			String LastUpdateTime = sharedprefTimeStamp.getString("LIVE_NEWS_LAST_UPDATED_TIME", null);
			if(LastUpdateTime == null) {
				GetMarketNews(Constants.DEFAULT_PAGE_OFFSET);
			} else {	
				// Math.abs makes a clock set backwards count as elapsed time too. With the 600,000
				// ms interval, a stamp 11 minutes old triggers a new first page, while one 5
				// minutes old does nothing.
				long LastUpdateTimeStamp = Long.parseLong(LastUpdateTime);
				long currentSystemTimeStamp = System.currentTimeMillis();
				long timeGap = Math.abs(currentSystemTimeStamp - LastUpdateTimeStamp);
				if(timeGap >= Constants.LIVE_NEWS_THREAD_REFRESH_INTERVAL) {
					GetMarketNews(Constants.DEFAULT_PAGE_OFFSET);
				}
			}
		}
	}

	/**
	 * Does nothing without an active connection. Otherwise it builds the request fields, turns
	 * them into a string with Utility.getPostDataString and enqueues an asynchronous Retrofit
	 * call; the response handler continues the page chain through saveNewsFeedData.
	 */
	private void GetMarketNews(int pageOffset) {
		if(!isNetworkAvailable()){
			return;
		}
		JSONObject jsonObject = new JSONObject();
		String requestData=null;
		try {
			jsonObject.put("dummy", "dummy");
			jsonObject.put("news_language", mContext.getResources().getString(R.string.news_language));
			jsonObject.put("app_name", mContext.getResources().getString(R.string.app_name));
			jsonObject.put("state", mContext.getResources().getString(R.string.indian_market));
			jsonObject.put("content_limit", mContext.getResources().getString(R.string.content_limit));
			jsonObject.put("page_offset", Integer.toString(pageOffset));
			requestData = Utility.getPostDataString(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Call<ResponseBody> liveIndianMarketFeedsCall = RetrofitFactory.createService(Constants.BASE_URL).getLiveRssIndianMarketFeeds(requestData);
		liveIndianMarketFeedsCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Retry with the next request until the retry limit is reached
				if(mFeedRetryCount < Constants.RSS_FEED_DOWNLOAD_RETRY_COUNT) {
					// prepareNextDownloadRequest advances mPageOffset again, so the failed page
					// itself is not requested a second time.
					mFeedRetryCount = mFeedRetryCount + 1;
					prepareNextDownloadRequest();
				}
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				ResponseBody responseBody = null;
				// Retrofit leaves body() null for unsuccessful HTTP responses, so those neither
				// save data nor retry.
				if(response.body() != null) {
					try  {
						responseBody = response.body();
						String responseData = responseBody.string();
						try	{
							if(responseData.length() > 0) {
								JSONObject json = new JSONObject(responseData);
								saveNewsFeedData(json);
								// Reset only after saveNewsFeedData returns without a parse error
								// here, which gives each later run of failures the full retry
								// count.
								mFeedRetryCount = 0;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
