/*
 * Builds the Contact Us screen as an ad-capable fragment. onCreateView inflates the layout, then
 * init binds the three text views and opens the settings helper, and setApplicationVersion fills
 * in the contact message and installed version. After that, setTitle sets the activity title from
 * the fragment arguments, and setStyle applies the serif font and the stored text size. The order
 * matters because setStyle and setApplicationVersion read the views and context that init stores
 * in the public fields. onStart reports the screen to analytics, and onResume and configuration
 * changes hide ads.
 */
package com.melrenex.assamnews.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class ContactUs extends LoadAdvertisement
{
	/**
	 *  Initialize attributes
	 */
	public Context context = null;
	public TextView tvContactUsTitle = null;
	public TextView tvContactUs = null;
	public TextView tvApplicationVersion = null;
	public SCParentHelper persistData = null;
	
	/**
	 * Initialize variables needed
	 */
	private void init(View root)
	{	
		// The activity is the Context for the package lookup, the settings helper and the font
		// calls below.
		context = getActivity();
		tvContactUsTitle = root.findViewById(R.id.tvContactUsTitle);
		tvContactUs = root.findViewById(R.id.tvContactUsMessage);
		tvApplicationVersion = root.findViewById(R.id.tvApplicationVersion);
		persistData = new SCParentHelper(context);
	}
	
	/**
	 * Creates a new instance of Contact Us fragment
	 */
	public static Fragment newInstance(Context context) 
	{	
		return new ContactUs();
	}
	
	/**
	 *  Set the Application Version 
	 */
	private void setApplicationVersion()
	{
		String contact_us_message = null;
		String version = null;
		PackageInfo packageInfo = null;
		
		try 
		{
			// Formatted before the package lookup, so the contact message is still shown if that
			// lookup throws.
			contact_us_message = String.format(getString(R.string.contact_us_details), getResources().getString(R.string.app_name));
			// If this throws NameNotFoundException, version stays null and is passed to setText
			// below.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = String.format(getString(R.string.application_version), packageInfo.versionName);
		} 
		catch (PackageManager.NameNotFoundException exception) 
		{
			exception.printStackTrace();
		}
		
		tvContactUs.setText(contact_us_message);
		tvApplicationVersion.setText(version);
	}
	
	/**
	 * Change the font style
	 */
	private void setStyle()
	{
		AssetsObject.dejaVuSerif(context, tvContactUs);
		AssetsObject.dejaVuSerif(context, tvApplicationVersion);
		
		if(persistData != null)
		{
			if(persistData != null)
		    {
		    	Bundle appSettings = null;
		    	appSettings = persistData.ReadAppSettings();
		    	
		    	if(appSettings != null)
		    	{
		    		// text_size is parsed as an integer for each view: with "18" the title gets
		    		// 18, the message 14 and the version 16. A value that is not an integer makes
		    		// parseInt throw NumberFormatException.
		    		tvContactUsTitle.setTextSize(Integer.parseInt(appSettings.getString("text_size")));
		    		tvContactUs.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 4);
		    		tvApplicationVersion.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 2);
		    	}
		    }
		}
	}
	
	/**
	 *  Set the title of the ActionBar
	 */
	private void setTitle()
	{
		// Precondition: the caller sets an arguments Bundle holding FRAGMENT_TITLE, since
		// newInstance sets none; without arguments getArguments returns null.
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
			this.getResources().getString(R.string.analytics_contact_us_fragment), 
			this.getResources().getString(R.string.menu_contact_us),
			null);	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
		// Ads are hidden again after a rotation or other configuration change, as in onResume.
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
		/*  Inflate the layout for this fragment */
		View root = inflater.inflate(R.layout.submenu_fragment_contact_us, container, false);
		
		// init must run first: every later step uses the context and views it stores.
		init(root);
		setApplicationVersion();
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
