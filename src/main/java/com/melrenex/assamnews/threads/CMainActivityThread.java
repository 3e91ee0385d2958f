/*
 * Runs a background loop that periodically downloads paged live-news feed links from a web service
 * and stores them in a local database, then asks the main activity to refresh its page.
 * StartMainActivityThread prepares the database and preferences and starts the loop in run(). Each
 * pass calls StartService, which respects the Wi-Fi-only setting and posts GetNextLiveNews through
 * runOnUiThread. GetNextLiveNews calls GetNews only when the last update is old enough. Each
 * response is saved by saveNewsFeedData, which calls prepareNextDownloadRequest to fetch the next
 * page or signal completion. The static thread reference and running flag are shared by all
 * instances, and StopMainActivityThread clears both.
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

public class CMainActivityThread extends Activity implements Runnable {

	public static final String TAG 				= "CMainActivityThread";
	/**
	 * Static, so one loop is shared by every instance; StartMainActivityThread refuses to start
	 * while it holds a live thread.
	 */
	public static Thread mainThread;
	public static boolean isMainActivityThreadRunning = true;
	/**
	 * True while StartService runs inside the loop; StopMainActivityThread resets it to false.
	 */
	public boolean mLockMainThread 				= false;
	public SCParentHelper liveNewsLinksDB 		= null;
	public Context context 						= null;
	public CHttpServer taskHttpServer 			= null;
	public CMainActivity mCMainActivity 		= null;

	
	public SharedPreferences mPreferences 		= null;
	public SharedPreferences.Editor mEditor  	= null;
	
	
	/**
	 * Paging state taken from the first link of the latest saved page and advanced by
	 * prepareNextDownloadRequest; all start at 0.
	 */
	public int		mTotalNumberOfLink			= 0;
	public int		mContentLimit				= 0;
	public int		mPageOffset					= 0;
	/**
	 * Counts failed page requests since the last parsed response; it stops further retries at
	 * Constants.RSS_FEED_DOWNLOAD_RETRY_COUNT.
	 */
	public int		mFeedRetryCount				= 0;

	public CMainActivityThread(Context mContext, CMainActivity mainActivity) {
		this.context = mContext;
		this.mCMainActivity = mainActivity;
	}



	/**
	 * Returns 1 for connected Wi-Fi, 2 for connected mobile data, 0 when there is no active
	 * network, and -1 for any other type or an active network that is not connected.
	 */
	public int CheckWiFiOr3gConnectivity() {
		int status = -1;
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null) {

			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected()) {
				status = 1;
			}
			else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.isConnected()) {
				status = 2;
			}
			else {
				status = -1;
			}

		} else {
			status = 0;
		}
		return status;
	}

	
	/**
	 * Sends a request through taskHttpServer naming the configured location, but only when a
	 * network is connected; a JSONException is only logged.
	 */
	private void GetLiveNewsLinksFromServer() {

		String locationName = getLocationName();
		
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("REQUEST_TYPE", "STATE_LIVE_NEWS");
			jsonObj.put("REQUIRED_ITEM", locationName);
			jsonObj.put("SERVER_URL", "https://www.livenews.example/ln/live_new.php");
			
			if (isNetworkAvailable() ){
				taskHttpServer.execute(jsonObj.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	public class ItemPair {
		public ItemPair(String s, Bundle b) {
		}
	}

	/**
	 * Fetches from the default page offset when no update time is stored, or when the stored time
	 * differs from now by at least the refresh interval. The absolute difference means a clock set
	 * backwards also triggers a fetch, e.g. stored 5000 and now 2000 gives 3000.
	 */
	public synchronized void GetNextLiveNews() {
		
		
		if (context != null) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			
			String	lastLiveNewsUpdateTime = sharedPref.getString("LIVE_NEWS_LAST_UPDATED_TIME", null);
			
			if (lastLiveNewsUpdateTime == null) {
				GetNews(Constants.DEFAULT_PAGE_OFFSET);
			}
			else {
				
				long lastTime = Long.parseLong(lastLiveNewsUpdateTime);
				long currentTime = System.currentTimeMillis();
				if (Math.abs(currentTime - lastTime) >= Constants.LIVE_NEWS_THREAD_REFRESH_INTERVAL) {
					GetNews(Constants.DEFAULT_PAGE_OFFSET);
				}
				
			}
		}
	}
	
	public void InitThread() {
		isMainActivityThreadRunning = true;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Returns false without changes when the shared thread is still alive. Initialize must run
	 * before start() because StartService does nothing while liveNewsLinksDB is null.
	 */
	public synchronized boolean StartMainActivityThread(Context context) {
		
		boolean started = false;

		if (mainThread!=null && mainThread.isAlive() ) {
			started  = false;
		} else {
			Initialize(context);
			InitThread();
			mainThread = new Thread(this);
			if(mainThread != null ) {
				mLockMainThread = false;
				mainThread.start();
				started = true;
			} else {
				started = false;
			}
		}

		return started;
	}
	
	private void Initialize(Context context) {
		
		liveNewsLinksDB = new SCParentHelper(context);
		if (liveNewsLinksDB != null) {
			liveNewsLinksDB.CreateDataTable(context);
		}
		// This preference file holds refresh_ui_flag, which saveNewsFeedData reads and clears.
		mPreferences = context.getApplicationContext().getSharedPreferences("PrefCurrentVisiblePage", MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	@Override
	public void run() {
		// A loop that a stop has replaced (mainThread is no longer this thread) ends too, so a
		// start soon after a stop runs one loop.
		while ( isMainActivityThreadRunning && mainThread == Thread.currentThread() ) {
			if (!mLockMainThread ) {
				mLockMainThread = true;

				StartService ();


				mLockMainThread = false;
			}
			try {
				// mainThread is this same thread here, so join cannot end by the thread finishing.
				// It returns only after the timeout or an interrupt, which makes it a pause
				// between passes.
				if (mainThread != null && mainThread.isAlive()) {
					mainThread.join(Constants.MAIN_THREAD_LONG_SLEEP_DURATION);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * this function fires the hhtp request
	 */
	public boolean StartService () {
		// With no settings row the fetch is always scheduled. Only the Wi-Fi-only option requires
		// connectivity status 1, and every other option fetches over any network. The method
		// returns true in every case.
		if (liveNewsLinksDB!= null) {
			final Bundle appSettings = liveNewsLinksDB.ReadAppSettings();
			
			if (appSettings != null) {
				if (appSettings.getString("data_option").equalsIgnoreCase(Constants.DATA_OPTION_WIFI_ONLY)) {
					
					if (CheckWiFiOr3gConnectivity() == 1) {
						
						runOnUiThread(new Runnable() { 
		                    public synchronized void run() { 
		                    	GetNextLiveNews();
		                    }
		                });
						
					}
				} else {

					// start service regardless of either 3G or Wifi.
					
					runOnUiThread(new Runnable() { 
	                    public synchronized void run() { 
	                    	GetNextLiveNews();
	                    }

	                });
				}
				
			}
			else {
				runOnUiThread(new Runnable() { 
                    public synchronized void run() { 
                    	GetNextLiveNews();
                    }

                });
			}
			
			
		}
		return true;

	}


	/** The method returns true if the main activity thread is running, otherwise returns false. */
	public synchronized boolean isGetLiveNewsLinksThreadRunning() {
		// Reads the static reference, so this reports false right after a stop, even while the old
		// thread is still ending its current pass.
		boolean isThreadRunning = false;
		
		// see if the main activity thread is running.
		if ( (mainThread != null) && mainThread.isAlive()) {
			isThreadRunning = true;
		}
		
		return isThreadRunning;
	}

	/**
	 * Returns false when no live thread exists. Otherwise it stops the loop, cancels the pending
	 * HTTP task and returns true.
	 */
	public boolean StopMainActivityThread() {


		boolean stopped = false;

		if ((mainThread!=null) && (mainThread.isAlive())) {
			mLockMainThread = false;

			// The static flag is cleared before the interrupt, so the woken loop ends at its next
			// check.
			isMainActivityThreadRunning = false;

			// to stop from the internal code

			mainThread.interrupt();

			// With the reference cleared, a later StartMainActivityThread creates a new thread
			// instead of refusing.
			mainThread = null; 

			if (taskHttpServer != null) 
			{
				taskHttpServer.cancel(true);
			}
			stopped = true;
		}

		return stopped;

	}

	/**
	 * The method is used to check whether network available. 
	 */
	public boolean isNetworkAvailable() {
	    // Any connected active network counts, whatever its type; an exception is logged and
	    // yields false.
	    try {
	    	ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

	        if (networkInfo!= null && networkInfo.isConnected()) {
	        	return true;
	        }   
	        
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	    
	    return false;
	}	
	
	/**
	 * The method to get the current location/State name from the strings.xml
	 */
	public String getLocationName() {
		return context.getResources().getString(R.string.news_location);
	}

	/**
	 * The method to extract the country name from the package name.
	 */
	public String getCountryName() {
        
        // Takes the last dot-separated segment of the package name. Underscores become spaces with
        // no capitalisation, e.g. "a.b.new_zealand" gives "new zealand". Otherwise only the first
        // letter is capitalised, e.g. "a.b.india" gives "India".
        String countryName = null;
        
        try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info;
                
                info = manager.getPackageInfo(context.getPackageName(), 0);
                countryName = info.packageName;
                countryName = countryName.substring(countryName.lastIndexOf('.')+1, countryName.length());
        } 
        catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        
        if (countryName.contains("_")) {
                countryName = countryName.replace("_", " ");
        }
        else {
                // capitalize the first letter
                countryName =   countryName.substring(0, 1).toUpperCase() + 
                                                countryName.substring(1); 
        }
        
        return countryName;
        
}
	

	
	@Override
	public void onDestroy() {

		// Cancels any running HTTP task before the activity is torn down.
		if (taskHttpServer != null) 
		{
			taskHttpServer.cancel(true);
		}	
		super.onDestroy();
	}

	/**
	 * Parses a JSON array of links and writes each one to the database. The first entry whose
	 * state_name equals "General", ignoring case, is written first with its state replaced by the
	 * app's news_location string. All other entries follow in their order, so [A, General, B] is
	 * written as General, A, B. A JSONException stops the writing, and rows already written stay.
	 */
	public void onTaskComplete(String response) {
		
		JSONArray links = null;
		
		if (response != null) {
			if(response.contains("{"))
			{
				try {
					if (response.length() > 0) {
						links = new JSONArray(response);
						if (links.length() > 0) {
							
							int generalNewsPos = -1;
							
							for (int index = 0; index < links.length(); index++) {
								if (links.getJSONObject(index).getString("state_name").equalsIgnoreCase("General")) {
									
									generalNewsPos = index;
									Bundle newsItem = new Bundle();
									JSONObject linkItem = links.getJSONObject(index);
									
									newsItem.putString("uid", linkItem.getString("uid"));
									newsItem.putString("country_name", "N/A");
									newsItem.putString("state_name", context.getResources().getString(R.string.news_location));

									newsItem.putString("feed_name", linkItem.getString("feed_name"));
									newsItem.putString("feed_link", linkItem.getString("feed_link"));
									newsItem.putString("feed_language", linkItem.getString("feed_language"));
									
									// insert this general news as the first item of the tuple.
									liveNewsLinksDB.WriteAllLiveNewsLisks(newsItem);		
									// Only the first General entry is moved; later ones keep their
									// own state_name and are written in the second loop.
									break;		
								}
							}

							
							for (int index = 0; index < links.length(); index++) {
								if (index != generalNewsPos) {
									
									Bundle newsItem = new Bundle();
									
									JSONObject linkItem = links.getJSONObject(index);
									
									
									newsItem.putString("uid", linkItem.getString("uid"));
									newsItem.putString("country_name", "N/A");
									newsItem.putString("state_name", linkItem.getString("state_name"));
									newsItem.putString("feed_name", linkItem.getString("feed_name"));
									newsItem.putString("feed_link", linkItem.getString("feed_link"));
									newsItem.putString("feed_language", linkItem.getString("feed_language"));
									
									liveNewsLinksDB.WriteAllLiveNewsLisks(newsItem);
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}				
		}
		
	}

	/**
	 * Replaces the stored newspaper contents only for a non-empty array that contains an object
	 * and while a context is set.
	 */
	public void onTaskComplete(JSONArray links) {
		
		if (links!=null) {
			if (links.length()>0) {
				
				if (context != null && links.toString().contains("{")) {
					// remove the old links and write the new links.
					liveNewsLinksDB.DeleteLiveNewsPapersContents();
					
					liveNewsLinksDB.WriteLiveNewsPaperContentsInToDB(links);
					
				}
				
			}
		}
		
	}

	
	/**
	 * Returns at once when offline, so that pass makes no request and records no retry. Language,
	 * app name, state and content limit come from string resources, and only page_offset varies
	 * between calls.
	 */
	private void GetNews(int offset) {

		if (!isNetworkAvailable()) {
			
			return;
		}
		String parameter = null;

		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("dummy","dummy");            
			jsonObj.put("news_language", context.getResources().getString(R.string.news_language));
			jsonObj.put("app_name", context.getResources().getString(R.string.app_name));
			
			jsonObj.put("state", context.getResources().getString(R.string.news_location));
			jsonObj.put("content_limit", context.getResources().getString(R.string.content_limit));
			jsonObj.put("page_offset",Integer.toString( offset));

			// If building or encoding fails, the exception is logged and parameter stays null, and
			// the call below is still sent.
			parameter = Utility.getPostDataString( jsonObj );
		}
		catch(JSONException e){
			e.printStackTrace();                
		} catch (Exception e) {
			e.printStackTrace();
		}
		String actualURL = "https://www.livenews.example/";

		Call<ResponseBody> call = RetrofitFactory.createService(actualURL).getLiveRssNewsFeeds(parameter);

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// A parsed response resets the retry count. An empty body, unreadable body or
				// invalid JSON is logged or ignored and does not trigger a retry.
				if (response.body() != null) {
					try {
						String strBody = response.body().string();
						JSONObject json_response = null;
						try {
							if (strBody.length() > 0) {
								json_response = new JSONObject(strBody);
								
								saveNewsFeedData(json_response);
								mFeedRetryCount = 0;
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException ex) {

						ex.printStackTrace();

					}

				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A retry goes through prepareNextDownloadRequest, which increments the offset, so
				// the next offset is requested rather than the one that failed.
				if (mFeedRetryCount < Constants.RSS_FEED_DOWNLOAD_RETRY_COUNT) {
					mFeedRetryCount++;
					prepareNextDownloadRequest();
				}
			}
		});

	}
	
	/**
	 * Each saved page replaces the stored contents and reloads the paging counters from the first
	 * link, whose values arrive as strings. Parsing throws NumberFormatException if a value is not
	 * a number.
	 */
	public void saveNewsFeedData(JSONObject json_response) {

		JSONArray links  = null;
		
		try {
			links = json_response.getJSONArray("links");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (links!=null) {
			if (links.length()>0) {
				
				if((links != null) && (links.toString().contains("{"))){
				
					if (context != null) {
						// remove the old links and write the new links.
						liveNewsLinksDB.DeleteLiveNewsPapersContents();
						
						liveNewsLinksDB.WriteLiveNewsPaperContentsInToDB(links);
						
						
						try {
							mTotalNumberOfLink = Integer.parseInt(links.getJSONObject(0).getString("total_num_of_links"));
							mContentLimit = Integer.parseInt(links.getJSONObject(0).getString("content_limit"));
							mPageOffset = Integer.parseInt(links.getJSONObject(0).getString("page_offset"));
							
							// This increments mPageOffset before the check below. A page reporting
							// offset 1 therefore reaches the check as 2 and triggers a refresh, so
							// refreshes follow saved offsets 1, 4 and 9.
							prepareNextDownloadRequest();
							
							if ((mPageOffset == 2 || mPageOffset == 5 || mPageOffset == 10) && mPreferences.getBoolean("refresh_ui_flag", false)) {
								sendDownloadCompleteNotification();
								
								// Clearing the flag at the last refresh point stops mid-download
								// refreshes until refresh_ui_flag is set to true again.
								if (mPageOffset == 10) {
									mEditor.putBoolean("refresh_ui_flag", false);
									mEditor.commit();
								}
							}
							
						} catch (JSONException e) {				
							e.printStackTrace();
						}
						
					}
				}
			}
		}
	}	

	private void prepareNextDownloadRequest() {
		// Requests the next page while limit*offset is at most the total, or exceeds it by less
		// than the offset. Example with limit 10 and total 29: offset 3 gives 30-29=1<3, so page 3
		// is requested; offset 4 gives 11, not below 4, so completion is signalled. With every
		// counter still 0, as after a failure before any success, 0<=0 holds and page 1 is
		// requested.
		mPageOffset++;
		
		// the first condition satisfies in the middle of the download;
		// the second handles the case for a new page request after completion of the current round of download
		if (((mContentLimit * mPageOffset) <= mTotalNumberOfLink)
				|| (((mContentLimit * mPageOffset) > mTotalNumberOfLink) && (((mContentLimit * mPageOffset) - mTotalNumberOfLink) < mPageOffset))) {
			// The update time is stored only when another page is requested, and GetNextLiveNews
			// compares against it.
			GetNews(mPageOffset);
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			sharedPref.edit().putString("LIVE_NEWS_LAST_UPDATED_TIME", Long.toString(System.currentTimeMillis())).commit();
		}
		else {
			sendDownloadCompleteNotification();
		}
	}

	private void sendDownloadCompleteNotification() {
		// Refreshes the main activity's current page through runOnUiThread, but only when an
		// activity was passed to the constructor.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mCMainActivity != null) {
					mCMainActivity.refreshCurrentPage();
				}
			}
		});
	}
	
	
}
