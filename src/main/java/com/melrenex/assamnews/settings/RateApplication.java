/*
 * Shows a prompt asking the user to rate the app, with one button that opens the app's store
 * listing and one that moves on to headline news. onCreateView runs init, which binds views,
 * attaches the two click listeners and reads the package name. InitializeDataBase then opens the
 * settings helper and creates its table, setApplicationRating fills the texts, setTitle sets the
 * activity title, and setStyle applies fonts and stored text sizes. Each step reads fields stored
 * by the ones before it, so their order is fixed. Ads are hidden on resume and on configuration
 * changes, and onStart logs the screen.
 */
package com.melrenex.assamnews.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrenex.assamnews.CHeadlineNewsFragment;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Utility;

public class RateApplication extends LoadAdvertisement
{
	/**
	 * Holds this app's package name once init has run; it stays empty if the lookup throws, and
	 * rateAppListener appends it to the store URI.
	 */
	public String APP_PACKAGE_NAME = "";
	
	/**
	 * Initialize attributes
	 */
	public Context context = null;
	public TextView tvApplicationRatingTitle = null;
	public TextView tvApplicationRatingMessage = null;
	public Button buttonRateApplication = null;
	public Button buttonNoThanks = null;
	public SCParentHelper persistData = null;
	
	/**
	 * Creates a new instance of Rate Application fragment
	 */
	public static Fragment newInstance(Context context) 
	{	
		return new RateApplication();
	}
	
	/**
	 *  Initialize variables needed
	 */
	private void init(View root)
	{
		context = getActivity();
		tvApplicationRatingTitle = root.findViewById(R.id.tvApplicationRatingTitle);
		tvApplicationRatingMessage = root.findViewById(R.id.tvApplicationRatingMessage);
		buttonRateApplication = root.findViewById(R.id.buttonRateApplication);
		buttonNoThanks = root.findViewById(R.id.buttonNoThanks);
		
		// The listener fields are instance initializers, so they are already assigned when init
		// runs and are not null here.
		buttonRateApplication.setOnClickListener(rateAppListener);
		buttonNoThanks.setOnClickListener(openHeadlineListener);
		
		try 
		{
			// Asking the PackageManager about its own package yields the same name as
			// getPackageName.
			APP_PACKAGE_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} 
		catch (PackageManager.NameNotFoundException exception) 
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Initialize and create the data source
	 */
	private void InitializeDataBase()
	{
		persistData = new SCParentHelper(context);
		// The table is created here, before setStyle reads the app settings through this helper.
		persistData.CreateDataTable(context);
	}
	
	/**
	 * Set Application Rating
	 */
	private void setApplicationRating()
	{
		// Both strings are format templates filled with the app name, one for the message and one
		// for the rate button label.
		String rate_application_message_one_line = String.format(
				getResources().getString(R.string.app_rater_new_message),
				getResources().getString(R.string.app_name)
		);
		
		String rate_app = String.format(
				getResources().getString(R.string.app_rater_rate_app),
				getResources().getString(R.string.app_name)
		);
		
		tvApplicationRatingMessage.setText(rate_application_message_one_line);
		buttonRateApplication.setText(rate_app);
	}
	
	/**
	 *  Change the font style
	 */
	private void setStyle()
	{	
		AssetsObject.dejaVuSerif(context, tvApplicationRatingMessage);
		AssetsObject.dejaVuSerif(context, buttonRateApplication);
		AssetsObject.dejaVuSerif(context, buttonNoThanks);
		
		if(persistData != null)
		{
			if(persistData != null)
		    {
		    	Bundle appSettings = null;
		    	appSettings = persistData.ReadAppSettings();
		    	
		    	if(appSettings != null)
		    	{
		    		// With text_size "18", the title and both buttons get 18 and the message gets
		    		// 14.
		    		tvApplicationRatingTitle.setTextSize(Integer.parseInt(appSettings.getString("text_size")));
		    		tvApplicationRatingMessage.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 4);
		    		buttonRateApplication.setTextSize(Integer.parseInt(appSettings.getString("text_size")));
		    		buttonNoThanks.setTextSize(Integer.parseInt(appSettings.getString("text_size")));
		    	}
		    }
		}
	}
	
	/**
	 *  Set the title of the ActionBar
	 */
	private void setTitle()
	{
		// Requires the caller to set arguments holding FRAGMENT_TITLE; newInstance sets none.
		getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
	}
	
	/**
	 *  Track the screen
	 */
	public void trackScreen()
	{
		/* Call the hook which tracks user action when 
		 * a particular screen shown or fragment shown */
		Utility.trackScreen(
			this.getActivity(), 
			this.getResources().getString(R.string.analytics_rate_application_fragment), 
			this.getResources().getString(R.string.menu_rate_app),
			null);	
	}
	
	/**
	 * On Rate Application Click : Opens Rate App Screen
	 */
	public View.OnClickListener rateAppListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View button) 
		{
			// app_market_id is used as a URI prefix, and the package name is appended to it with
			// no separator. A device with no store app to open it keeps this screen.
			try {
				startActivity
				(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + APP_PACKAGE_NAME)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 *  On No Thanks Click: Link to the main page
	 */
	public View.OnClickListener openHeadlineListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			Bundle extras = new Bundle();
			// The headline fragment gets its title through the same FRAGMENT_TITLE argument these
			// screens read in setTitle.
			extras.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
			
			Fragment newsFragment = null;
			newsFragment = new CHeadlineNewsFragment();
			newsFragment.setArguments(extras);

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// The headline fragment replaces this one in content_frame, and addToBackStack lets
			// Back return to this screen.
			fragmentTransaction.replace(R.id.content_frame, newsFragment).addToBackStack(null).commit();
		}
	};
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
		this.hideAds();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.submenu_fragment_rate_application, container, false);
		
		init(root);
		// Must follow init, which sets the context the helper is built with.
		InitializeDataBase();
		setApplicationRating();
		setTitle();
		setStyle();

		return root;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		this.hideAds();
	}
	

	@Override
	public void onStart() 
	{
		super.onStart();
		/*
		 *  Register tracker here
		 */
		this.trackScreen();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		onStopHook();
	}

	public void onStopHook() 
	{
	}
}
