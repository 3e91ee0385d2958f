/*
 * Shows the Share Application screen. onCreateView stores the activity as context, binds the title
 * and message views and calls ShareApp. It then calls setTitle, which also creates the settings
 * helper, and finally setStyle, which applies the serif font and the stored text sizes. onStart
 * logs the screen and onResume hides ads.
 */
package com.melrenex.assamnews.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrenex.assamnews.R;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Utility;

public class ShareApplication extends LoadAdvertisement
{
	/**
	 * Initialize attributes
	 */
	public Context context = null;
	public TextView tvShareApplicationTitle = null;
	public TextView tvShareApplicationMessage = null;
	public SCParentHelper persistData = null;
	
	/**
	 * Creates a new instance of share application fragment
	 */
	public static Fragment newInstance(Context context) 
	{	
		return new ShareApplication();
	}
	
	/**
	 * Initialize variables needed
	 */
	private void init()
	{
		// Must run before setTitle, which builds the settings helper from this context.
		context = getActivity();
	}
	
	/**
	 * Change the font style
	 */
	private void setStyle()
	{	
		AssetsObject.dejaVuSerif(context, tvShareApplicationMessage);
		
		// persistData is only set by setTitle, so this block sizes text only when setTitle has run
		// first, as it does in onCreateView.
		if(persistData != null)
		{
			if(persistData != null)
		    {
		    	Bundle appSettings = null;
		    	appSettings = persistData.ReadAppSettings();
		    	
		    	if(appSettings != null)
		    	{
		    		// A stored text_size of 16 gives the title 16 and the message 12.
		    		tvShareApplicationTitle.setTextSize(Integer.parseInt(
		    				appSettings.getString("text_size")));
		    		
		    		tvShareApplicationMessage.setTextSize(Integer.parseInt(
		    				appSettings.getString("text_size")) - 4);
		    	}
		    }
		}
	}
	
	/**
	 * Set the title of the ActionBar and create the settings helper
	 */
	private void setTitle()
	{
		// FRAGMENT_TITLE must be in the arguments the caller set; newInstance sets none.
		getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
		// The helper is created here rather than in init, so setStyle must keep running after
		// setTitle or its null check skips text sizing.
		persistData = new SCParentHelper(context);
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
			this.getResources().getString(R.string.analytics_share_application_fragment), 
			this.getResources().getString(R.string.menu_share_app),
			null);	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
		// Ads are hidden again after a configuration change, matching onResume.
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
		View root = inflater.inflate(R.layout.submenu_fragment_share_application, container, false);
		
		init();
		// Views are bound after init but before setStyle, which sets their font and size.
		tvShareApplicationTitle = root.findViewById(R.id.tvShareApplicationTitle);
		tvShareApplicationMessage = root.findViewById(R.id.tvShareApplicationMessage);
		
		ShareApp();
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
		 * Register tracker here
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
