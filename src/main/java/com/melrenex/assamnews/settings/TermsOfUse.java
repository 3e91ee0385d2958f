/*
 * Shows the Terms of Use text and the installed app version. onCreateView inflates the layout, and
 * init binds the three text views and stores the activity as context. setApplicationVersion then
 * formats the terms with the app name and current year and looks up the version name, and setTitle
 * sets the activity title from the arguments. Unlike the other settings screens, it applies no
 * font or stored text size. onStart logs the screen and onResume hides ads.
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
import com.melrenex.assamnews.utils.Utility;

import java.util.Calendar;

public class TermsOfUse extends LoadAdvertisement 
{
	/**
	 * Initialize attributes
	 */
	public Context context = null;
	public TextView tvTermsOfUse = null;
	public TextView tvApplicationVersion = null;
	public TextView tvTermsOfUseTitle = null;
	
	/**
	 * Initialize variables needed.
	 */
	private void init(View root)
	{
		context = getActivity();
		tvTermsOfUseTitle = root.findViewById(R.id.tvTermsOfUseTitle);
		tvTermsOfUse = root.findViewById(R.id.tvTermsOfUseMessage);
		tvApplicationVersion = root.findViewById(R.id.tvApplicationVersion);
	}
	
	/**
	 *  Creates a new instance of Terms of Use fragment.
	 */
	public static Fragment newInstance(Context context)
	{
		return new TermsOfUse();
	}
	
	/**
	 * Set Application Version
	 */
	private void setApplicationVersion()
	{
		String termsOfUseMessage = null;
		String version = null;
		PackageInfo packageInfo = null;
			
		try 
		{
			// The terms template takes two values: the app name and the current year from the
			// device calendar, converted to a string.
			termsOfUseMessage = String.format(
					getString(R.string.terms_of_use), 
					getResources().getString(R.string.app_name), 
					Integer.toString(Calendar.getInstance().get(Calendar.YEAR))
			);
			
			// The terms text is built before this lookup, so it is still shown if getPackageInfo
			// throws; version then stays null.
			packageInfo = context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0);
			
			version = String.format(getString(R.string.application_version), packageInfo.versionName);
		} 
		catch (PackageManager.NameNotFoundException exception) 
		{
			exception.printStackTrace();
		}
			
		tvTermsOfUse.setText(termsOfUseMessage);
		tvApplicationVersion.setText(version);
	}
	
	/**
	 *  Set the title of the ActionBar
	 */
	private void setTitle()
	{
		// FRAGMENT_TITLE must be in the arguments set by the caller.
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
			this.getResources().getString(R.string.analytics_terms_of_use_fragment), 
			this.getResources().getString(R.string.menu_terms_of_use),
			null);	
	}
	
	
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
		/*  Inflate the layout for this fragment */
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.submenu_fragment_terms_of_use, null);
		// init must precede setApplicationVersion, which uses the context and views it stores; the
		// root was inflated with no parent and cast, so the layout's root must be a ViewGroup.
		init(root);
		setApplicationVersion();
		setTitle();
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
