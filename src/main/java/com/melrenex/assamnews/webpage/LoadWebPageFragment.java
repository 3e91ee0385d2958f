package com.melrenex.assamnews.webpage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.database.SCParentHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Loads an online newspaper web page in a WebView.
 *
 * A WebViewClient handles page navigation and load errors,
 * a WebChromeClient handles loading progress and console messages.
 */
public class LoadWebPageFragment extends LoadAdvertisement
{
	// Boolean variable for double tap function
	public static boolean DOUBLE_TAP_STATUS = false;

	//Reserved URL which is requested
	public static String strReservedPageURL;

	/**
	 * Static flag shared by every instance. It is set in onPause, onDestroy and ShareApp, and
	 * cleared in createWebView. When it is true, showWebView builds a new WebView and reloads
	 * pageUrl instead of re-attaching the old one.
	 */
	public static boolean WEB_VIEW_PAGE_REFRESH = false;


	/**
	 * Compared against MenuItem ids in onOptionsItemSelected, so menu items must be added with
	 * these ids.
	 */
	public final int MENU_EXIT = 0,MENU_REFRESH = 1;

	//variable to set the left top right and bottom space around WebView
	public final int LEFT = 5,RIGHT=5,TOP=5, BOTTOM=5;


	//exit confirmation dialog, dismissed when the fragment pauses
	public AlertDialog mTcDialog = null;

	// Variable for the WebView of the application
	public WebView webView = null;

	//page to be loaded according to user request is held by pageUrl
	public static String pageUrl;
	//bind webview layout
	@BindView(R.id.webViewPlaceholder) public FrameLayout webViewPlaceholder;
	@BindView(R.id.icIVBackIcon) public ImageView back;
	@BindView(R.id.toolbar) public Toolbar mToolbar;
	@BindView(R.id.idTVTitle) public TextView mTVTitle;
	@BindView(R.id.idIvShare) public ImageView mIvShare;

	/**
	 * After onCreateView this holds the app name, "-" and the paper name. If PAPER_NAME is
	 * missing, Java concatenation gives "AppName-null".
	 */
	public String strPaperName = null;

	public AlertDialog.Builder contactDialog = null;

	public AlertDialog.Builder exitDialog = null;

	public ProgressDialog progressDialog = null;

	/**
	 * Holds the same Bundle passed to onSaveInstanceState. A non-empty one makes onResume restore
	 * WebView state instead of reloading the URL.
	 */
	public Bundle savedInstanceState = null;

	public SCParentHelper persistData = null;

	public String mParentFragment = null; //variable to hold the name of the parent fragment from where load web page fragment is created

	public LoadWebPageFragment() {}

	/**
	 * Must run after ButterKnife.bind, because back and mIvShare are bound views. persistData must
	 * exist before createWebView, or the saved font size is not applied.
	 */
	private void Initialize()
	{
		persistData = new SCParentHelper(getActivity());

		back.setOnClickListener(clickListener);

		mIvShare.setOnClickListener(clickListener);

		// The activity's action bar is hidden here, so Refresh and Exit sit on the page's toolbar.
		mToolbar.getMenu().add(Menu.NONE, MENU_REFRESH, Menu.NONE, R.string.menu_refresh);
		mToolbar.getMenu().add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.exit_application);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
	}

	public View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.icIVBackIcon:
					// Popping may detach this fragment, so getActivity() is used only while still
					// added.
					getFragmentManager().popBackStackImmediate();
					if (isAdded()) {
						getActivity().overridePendingTransition(R.anim.fadein,
								R.anim.slide_down);
					}
					break;

				case R.id.idIvShare:
					shareArticle();

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Needs a live webView. The current load is stopped before LoadWebviewPage starts pageUrl
	 * again with a new progress dialog.
	 */
	private void RefreshPage()
	{
		webView.stopLoading();
		LoadWebviewPage();
	}

	/**
	 *
	 * This function will reset everything to a state, where you can start from a fresh activity. When it is called from onStop() or onDestroy(),
	 *  this will reset page position and everything to its initial state.
	 */
	private void destroyWebView()
	{
		webView.stopLoading();
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webViewPlaceholder.removeAllViews();
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		webView.onPause();
		webView.removeAllViews();
		webView.clearFormData();
		webView.destroyDrawingCache();
		webView.pauseTimers();
		webView.destroy();
		webView = null;

		System.gc();
	}

	/**
	 * This will create a WebView
	 */
	public void createWebView()
	{
		// With no activity no WebView is created, and callers that dereference webView afterwards
		// get null.
		if (getActivity() != null) {
			this.webView = new WebView(getActivity());
			// destroyWebView pauses the process-wide WebView timers; a new WebView runs them again.
			this.webView.resumeTimers();

			// Cleared here so the next showWebView re-attaches this instance instead of rebuilding
			// it.
			WEB_VIEW_PAGE_REFRESH = false;

			webView.setWebViewClient(new myWebClient()); //Set a WebViewClient for handling the messages from webView.

			//render the WebView in software instead of hardware acceleration
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			webView.getSettings().setJavaScriptEnabled(true);  //enabling javascript
			webView.getSettings().setSupportMultipleWindows(false);  //applications can not open new window
			webView.getSettings().setAllowFileAccess(false); //applications can not access File System

			//JavaScript may not open windows by itself
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

			//Sets whether the WebView should support zooming using its on-screen zoom controls and gestures.
			webView.getSettings().setSupportZoom(true);

			//webview background color is set to a transparent color
			webView.setBackgroundColor(Color.TRANSPARENT);

			// Enables or disables the WebView's built-in zoom mechanisms.
			webView.getSettings().setBuiltInZoomControls(true);

			webView.setScrollbarFadingEnabled(true);

			webView.requestFocus(View.FOCUS_DOWN);

			webView.getSettings().setLoadsImagesAutomatically(true);

			//ISO-8859-1 (Latin-1) as default text encoding
			webView.getSettings().setDefaultTextEncodingName("Latin-1");

			// Cached copies are used only while they are fresh, so a refresh fetches current news.
			// The clearCache call further down empties the cache on every creation.
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);  //Enables or disables DOM Storage API
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			//NARROW_COLUMNS - try to use no more width of the screen.

			//form data will be saved by the WebView
			webView.getSettings().setSaveFormData(true);

			//Uses WebView with zoom support
			if(webView.getSettings().supportZoom())
			{
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setMinimumFontSize(4);
				webView.getSettings().setMinimumLogicalFontSize(2);
			}

			// Every request carries this fixed desktop browser user agent, so sites serve the page
			// they would send to that browser.
			webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");

			//Gets whether this WebView has a back history item.
			if (webView.canGoBack())
			{
			}

			//Gets whether this WebView has a forward history item.
			if(webView.canGoForward())
			{
			}

			// Padding is in pixels, 5 on each side.
			webView.setPadding(LEFT, TOP, RIGHT, BOTTOM);

			//clears navigation history
			webView.clearHistory();

			//remove the resource from the cache
			webView.clearCache(true);

			//clears form data in memory and storage
			webView.clearFormData();

			if(persistData != null)
			{
				//set font to the webView
				Bundle extras = persistData.ReadAppSettings();
				if(extras != null)
				{
					// The "text_size" setting must hold an integer string. A missing or
					// non-numeric value makes parseInt throw NumberFormatException.
					webView.getSettings().setDefaultFontSize(Integer.parseInt(extras.getString("text_size")));
				}
			}

			// CookieManager is process-wide, so this clears cookies for all WebViews in the app,
			// each time a WebView is created.
			CookieManager cookieManager = CookieManager.getInstance();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) //API 22
			{
				cookieManager.removeAllCookies(null);
			}
			else
			{
				cookieManager.removeAllCookie();
			}
		}
		else
		{
			if(isAdded())
			{
				Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	//showWebView -- update the webView to the placeholder
	public void showWebView()
	{
		// Rebuilding also reloads pageUrl, which is the last URL navigated to, not necessarily the
		// one from the arguments.
		if(this.webView == null || WEB_VIEW_PAGE_REFRESH)
		{
			if(this.webView != null)
			{
				destroyWebView();
			}
			createWebView();
			LoadWebviewPage();
		}

		if(this.webView != null)
		{
			// addView throws IllegalStateException if the WebView still has a parent. onPause and
			// ShareApp detach it before it is shown again.
			webViewPlaceholder.addView(this.webView);
		}

	}

	//Open the contact us dialog
	public void ContactUsDialog()
	{
		contactDialog = new AlertDialog.Builder(getActivity());
		String content = getResources().getString(R.string.contact_us_message);


		contactDialog.setTitle(R.string.menu_contact_us).setMessage(content)
				.setIcon(R.drawable.ic_owner)
				.setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

		contactDialog.create();
		contactDialog.show();
	}

	/*Display a progress dialog to inform the user that the page is loading (connecting to the server and retrieving data may take some time
	if network is slow)*/
	public void showProgressDialog()
	{
		// Each call replaces progressDialog, and dismissProgressDialog acts only on the latest
		// one.
		progressDialog = new ProgressDialog(getActivity());
		//configuring progress dialog
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(true);
		progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// Stops the load. Any exception, for example with no WebView, is swallowed so
					// the button never crashes.
					webView.stopLoading();
					dialog.cancel();
					progressDialog.dismiss();
				}
				catch(Exception e) {
				}

			}
		});

		/*Causes the Runnable r to be added to the message queue.
		The runnable will be run on the user interface thread.*/

		getActivity().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						progressDialog.show();
					}
				});
	}

	//Exit menu option dialog asks whether to leave the application
	public void ExitMenuOption()
	{
		exitDialog = new AlertDialog.Builder(getActivity());

		exitDialog.setTitle(R.string.exit_application).setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.exit_confirm_message).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Finishes this activity and then shows the home screen. NEW_TASK is set because
				// the home activity belongs to another task.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().finish();
				startActivity(startMain);
			}
		})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

		// create alert box
		exitDialog.create();

		// show alert
		mTcDialog = exitDialog.show();

	}

	//run the webView in UIThread and on getting finished the Progress bar is dismissed
	public void LoadWebviewPage()
	{
		// Requires a non-null webView and activity. The dialog is dismissed at 100% progress, or
		// on the next progress event after the fragment is detached.
		showProgressDialog();

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(isNetworkAvailable())//check the availability of network
				{
					//loading data
					webView.loadUrl(pageUrl);

					/*Sets WebChromeClient, used here to show loading progress and to handle console messages*/
					webView.setWebChromeClient(new WebChromeClient()
					{
						// progress runs 0 to 100. At 42 the title reads the "page is loading" text
						// followed by "42%".
						public void onProgressChanged(WebView view, int progress)
						{
							if(isAdded())
							{
								getActivity().setTitle(getResources().getString(R.string.page_is_loading) + progress + "%");
								getActivity().setProgress(progress);
								if(progress == 100 )
								{
									if(strPaperName.length() > 0)
									{
										getActivity().setTitle(strPaperName);
									}
									else
									{
										getActivity().setTitle(R.string.app_name);
									}
									dismissProgressDialog();
								}
							}
							else
							{
								dismissProgressDialog();
							}

						}

						/*Request to display a JavaScript console message.
						Return true to suppress the message to the console.*/

						@Override
						public boolean onConsoleMessage(ConsoleMessage cm) {
							// Returning true keeps page console messages out of the log.
							return true;
						}

					});
				}
				else {
					Snackbar mSnakbar = Snackbar.make(LoadWebPageFragment.this.getView(), LoadWebPageFragment.this.getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
							.setAction("Action", null);
					mSnakbar.show();
					FragmentManager mFragmentManager = LoadWebPageFragment.this.getActivity().getSupportFragmentManager();
					// With no network the page is replaced by the fragment named in
					// NAVIGATION_PAGE.
					mFragmentManager.beginTransaction()
							.replace(R.id.content_frame, navigateFragments(mParentFragment))
							.commit();
				}

			}
		});
	}

	//share the application's store link
	@Override
	public void ShareApp()
	{
		Intent intent = new Intent(Intent.ACTION_SEND); //intent for sharing
		intent.setType("text/plain"); //set type for string values to be sent

		String ApplicationLink= null ;

		try {
			// The link is the store prefix followed by the package name. If the lookup fails, the
			// chooser still opens but with no text.
			ApplicationLink = getResources().getString(R.string.google_play_link)+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
			intent.putExtra(Intent.EXTRA_TEXT, ApplicationLink);
		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		startActivity(Intent.createChooser(intent,getResources().getString(R.string.menu_share_app)));
		// The WebView is detached while the chooser is in front. The flag makes showWebView
		// rebuild and reload it afterwards.
		if(webView != null)
		{
			webViewPlaceholder.removeView(webView);
		}

		WEB_VIEW_PAGE_REFRESH = true;
	}

	/*Checks in the background whether the given host can be resolved and reached.
	InetAddress.getByName() resolves the host name; UnknownHostException is thrown
	when the IP address of the host could not be determined. */


	public class NetTask extends AsyncTask<String, Integer, Boolean>
	{

		@Override
		public Boolean doInBackground(String... param)
		{
			InetAddress netAddress=null;

			try
			{
				netAddress = InetAddress.getByName(param[0]);
			} catch (UnknownHostException e) { e.printStackTrace(); return false; }
			try
			{
				// Waits at most 1000 ms for the host to answer. DNS failure or an I/O error also
				// counts as unreachable.
				if(netAddress.isReachable(1000))
					return true;
				else
				{
					return false;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
		}
	}

	//To check the internet connection
	public boolean isInternetAvailable()
	{
		try
		{
			// A new task each call, since an AsyncTask can execute only once.
			NetTask netTask = new NetTask();
			netTask.execute("www.google.com");
			//Wait for the reachability result
			return netTask.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * On configuration change, ads are hidden again unless the package name contains "live".
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			// Ads stay visible only when the package name contains "live".
			final String appPackageName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName; // get name of package
			if(!appPackageName.contains("live"))
			{
				hideAds();
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override //bind the view and read the page arguments
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{


		// With no container nothing is inflated or bound, so Initialize does not run and the bound
		// views stay null.
		if (container == null)
		{
			return null;
		}

		View fragmentView = inflater.inflate(R.layout.webview_state_preserve, container, false);
		ButterKnife.bind(this, fragmentView);
		Bundle extras = this.getArguments(); //extract parameters

		if (extras != null)
		{
			//get the name of the newspaper
			strPaperName = extras.getString("PAPER_NAME");

			//get the name of the parent fragment from where create load web page fragment
			mParentFragment = extras.getString("NAVIGATION_PAGE");

			//set the title of the application
			strPaperName = getResources().getString(R.string.app_name)+"-"+strPaperName;
			getActivity().setTitle(strPaperName);
			mTVTitle.setText(strPaperName);

			//URL to be fetched by our application.
			strReservedPageURL = pageUrl = extras.getString("URL_TO_FETCH");

			Initialize();

			//hide ads on this fragment
			hideAds();

			//for double tap function for newspaper reader application
			if(!LoadWebPageFragment.DOUBLE_TAP_STATUS)
			{
				LoadWebPageFragment.DOUBLE_TAP_STATUS = true;
			}
		}

		//on resuming or creating the webview proper user interface will be seen by setting visibility to visible
		fragmentView.setVisibility(View.VISIBLE);


		return fragmentView;
	}

	/*Fragment is being destroyed: dismiss the progress dialog and release the WebView*/
	@Override
	public void onDestroy()
	{
		dismissProgressDialog();
		WEB_VIEW_PAGE_REFRESH = true;

		if(webView != null){
			destroyWebView();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_EXIT:
				try
				{
					// In a package without "live" and with a network, an interstitial ad is shown
					// instead of the exit dialog.
					final String appPackageName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName; // get name of package
					if(!appPackageName.contains("live"))
					{
						if(isNetworkAvailable())
						{
							DisplayInterstitialAds(true);
						}
						else
						{
							ExitMenuOption(); // to pop up the dialog for the exit
						}
					}
					else
					{
							ExitMenuOption(); // to pop up the dialog for the exit
					}
				}
				catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;

			case MENU_REFRESH:
				TrackerUserActivity(getString(R.string.menu_refresh));
				RefreshPage();
				break;

			/*This option allows users to move up the application structure*/
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(getActivity());
				getActivity().finish();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	//on pause when the fragment is sent to background
	@Override
	public void onPause()
	{
		super.onPause();
		if(mTcDialog != null)
		{
			mTcDialog.dismiss();
		}

		try
		{
			// check if this API is available for this Android version
			Class.forName("android.webkit.WebView")
					.getMethod("onPause").invoke(webView, (Object[]) null);
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		}
		catch (InvocationTargetException ite) {
			ite.printStackTrace();
		}
		catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		//Dismissing progress bar when webview in onpause have to dismiss
		dismissProgressDialog();

		if(webView != null)
		{
			webView.onPause();

			// Detached so onResume can add it again without an IllegalStateException.
			webViewPlaceholder.removeView(this.webView);

		}

		// Forces a new WebView and a reload when the fragment is shown again.
		WEB_VIEW_PAGE_REFRESH = true;

	}

	@Override //web view gets resumed here and restores the savedInstanceState
	public void onResume()
	{
		super.onResume();

		//on resuming webView ,hide the custom actionBar
		((AppCompatActivity)getActivity()).getSupportActionBar().hide();


		// Restores history and position from the saved Bundle. A WebView destroyed in onStop is
		// recreated first.
		if(this.savedInstanceState != null && !this.savedInstanceState.isEmpty())
		{
			if(null == this.webView){
				createWebView();
			}

			this.webView.restoreState(this.savedInstanceState);
			webViewPlaceholder.addView(this.webView);
		}
		else {
			showWebView();
		}

	}

	//saves the WebView state into the given bundle and keeps it for onResume()
    public void onSaveInstanceState(Bundle outState)
    {
    	// State is kept only when both the Bundle and a WebView exist. The stored reference is the
    	// same Bundle object as outState.
    	if ((outState != null) && (webView != null))
		{
    		savedInstanceState	 = new Bundle();
            webView.saveState(outState);
            savedInstanceState = outState;
    		super.onSaveInstanceState(outState);
		}
    }


	@Override
	public void onStart()
	{
		super.onStart();
	}

	//fragment is stopped, the WebView is destroyed here
	@Override
	public void onStop()
	{
		super.onStop();

		//in onStop, show the custom actionbar
		((AppCompatActivity)getActivity()).getSupportActionBar().show();

		dismissProgressDialog();

		if(webView != null)
		{
			// After onStop the WebView is gone, so onResume has to build a new one.
			destroyWebView();
		}
	}

	//To share the URL of the selected article using Web Link, SMS, Email and Social Networking Applications.
	public void shareArticle()
	{
		String strAppLink = "";
		try {
			strAppLink = getResources().getString(R.string.google_play_link)+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String msg = pageUrl + "\n\n"
				+ String.format(getString(R.string.share_live_news_signature),
				getResources().getString(R.string.app_name));
		msg = msg + " application : "	+ strAppLink;
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
	}

	@Override
  	public void TrackerUserActivity(String strMessage)
  	{
   	}

	/**
	 *Class WebViewClient -this will used to receive various notifications and request from WebView
	 * */
	public class myWebClient extends WebViewClient
	{
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(webView, url);
		}


		/**Para 1 - the WebView that is loading the page
		 * para2 - the given URL
		 * para3 - favicon, may be null if it has not yet been loaded*/
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if(url.startsWith("http://"))
			{
			}
			super.onPageStarted(view, url, favicon);
		}

		/*This will be called when a page load error occurs
		 * para 1 - the WebView
		 * para 2 - the error code
		 * para 3 - the error description
		 * para 4 - the URL that failed to load*/

		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Removes cached resources so a later load of this page is fetched from the network.
			view.clearCache(true);

			if(LoadWebPageFragment.this.isAdded() && LoadWebPageFragment.this.getActivity()!=null)
			{
				Snackbar.make(LoadWebPageFragment.this.getView(), getResources().getString(R.string.sorry_page_cant_be_loaded), Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}

			// The device's own connection state decides whether to leave the page; it does not
			// block this (main) thread.
			if(!isNetworkAvailable()) {//if internet connection is not available switch to other fragment
				FragmentManager mFragmentManager = LoadWebPageFragment.this.getActivity().getSupportFragmentManager();
				mFragmentManager.beginTransaction()
						.replace(R.id.content_frame,navigateFragments(mParentFragment))
						.commit();
			}
		}


		/*If the URL is the current page URL, go back to the parent fragment, else load the URL in this WebView
		Para 1 - The webview calling this method
		Para 2 - URL pointing to the resource to follow
		Always returns true, the URL is handled here*/

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// The comparison ignores case, so a URL that differs only in letter case counts as the
			// current page and returns to the parent fragment.
			if(pageUrl.equalsIgnoreCase(url))
			{
				//stop the web page from loading more.
				view.stopLoading();

				FragmentManager mFragmentManager = LoadWebPageFragment.this.getActivity().getSupportFragmentManager();
				mFragmentManager.beginTransaction()
						.replace(R.id.content_frame,navigateFragments(mParentFragment))
						.commit();

			} else {
				// The followed link becomes the static pageUrl used by refresh, share and
				// rebuilds.
				pageUrl = url;
				// A link containing "tel:+" is not dialled. The reserved article URL is reloaded
				// instead.
				if(pageUrl.contains("tel:+"))
				{
					pageUrl = strReservedPageURL;
				}

				//this will reload the WebView using the given URL
				view.loadUrl(pageUrl);
			}
			// Returning true stops the WebView from loading the URL itself, so the loadUrl call
			// above is the only load.
			return true;
		}
	}//end of class myWebClient

	/*JavaScript interface class, receives HTML from the web page*/
	public class WebViewJavaScriptInterface{

		/**
		 * Without this annotation the method cannot be called from page JavaScript on API 17 and
		 * later.
		 */
		@JavascriptInterface
		public void processHTML(String html)
		{
		}//end of the method processHTML
	}//end of class WebViewJavaScriptInterface

}
