/*
 * A settings screen that shows the installed version name beside the store version saved in the
 * app settings, and lets the user open the store listing or go back to headline news. onCreateView
 * inflates the layout, and init then binds the views, the listeners and the shared settings
 * helper. SetUpgradeClientVersion and setTitle run after init, because both read persistData and
 * the view fields that init fills. setTitle needs a "FRAGMENT_TITLE" argument, so callers must set
 * arguments, since newInstance passes none. A screen event is sent on each start and on each
 * upgrade tap, and ads are hidden on resume and on each configuration change.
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

public class UpgradeApplication extends LoadAdvertisement {
	public Context context = null;
	/**
	 * Static, so it is shared by every instance, and each init replaces it with a helper bound to
	 * that instance's activity.
	 */
	public static SCParentHelper persistData = null;
	public TextView tvUpgradeApplicationTitle = null;
	public TextView tvUpgradeClientMessage = null;
	public TextView tvInstalledVersion = null;
	public TextView tvPlayStoreVersion = null;
	public Button buttonUpgradeClient = null;
	public Button buttonNoThanks = null;
	public String mAppPackageName = null;

	/**
	 * The context parameter is ignored, and the returned fragment has no arguments bundle.
	 */
	public static Fragment newInstance(Context context) {
		return new UpgradeApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.submenu_fragment_upgrade_application, container, false);
		// The order matters: init must fill context, persistData and the view fields before the
		// next three calls dereference them.
		init(root);
		SetUpgradeClientVersion(root);
		setTitle();
		setStyle();
		return root;
	}

	/**
	 * Get the Installed Version and Latest Version on Play Store
	 */
	private void SetUpgradeClientVersion(View root) {
		try {
			String hardInstalledVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			String installedVersion = String.format(getString(R.string.upgrade_client_installed_version), hardInstalledVersion);
			// The stored value decides the button. For example, installed "2.1" with stored "2.3"
			// shows it, and stored "2.1" hides it.
			String latestVersionDB = persistData.ReadAppSettings().getString("app_play_store_version");
			String latestVersion;
			// With no stored store version, the installed name is shown twice and the button keeps
			// whatever visibility the layout gives it.
			if (latestVersionDB == null){
				latestVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}else{
				latestVersion = latestVersionDB;
				
				// if the versions are same, hide the button
				if(hardInstalledVersion.equalsIgnoreCase(latestVersion)){
					buttonUpgradeClient.setVisibility(View.GONE);
				}else{
					buttonUpgradeClient.setVisibility(View.VISIBLE);
				}
			}
			
			String playStoreVersion = String.format(getString(R.string.upgrade_client_play_store_version), latestVersion);
			
			tvInstalledVersion.setText(installedVersion);
			tvPlayStoreVersion.setText(playStoreVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void init(View root) {
		// This is the host activity, which is null if the fragment is not attached.
		context = getActivity();
		tvUpgradeApplicationTitle = (TextView) root
				.findViewById(R.id.tvUpgradeApplicationTitle);
		tvUpgradeClientMessage = (TextView) root
				.findViewById(R.id.tvApplicationUpgradeMessage);
		tvInstalledVersion = (TextView) root
				.findViewById(R.id.tvInstalledVersion);
		tvPlayStoreVersion = (TextView) root
				.findViewById(R.id.tvPlayStoreVersion);
		buttonUpgradeClient = root.findViewById(R.id.buttonUpgradeClient);
		buttonNoThanks = root.findViewById(R.id.buttonNoThanks);

		tvInstalledVersion.setOnClickListener(installedVersionClickListener);
		tvPlayStoreVersion.setOnClickListener(playStoreVersionClickListener);
		buttonUpgradeClient.setOnClickListener(upgradeClickListener);
		buttonNoThanks.setOnClickListener(noThanksClickListener);

		persistData = new SCParentHelper(context);
		
		try {
			// This reads the app's own package name, which UpgradeApp appends to the store link
			// and sends as the analytics value.
			mAppPackageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setStyle() {
		AssetsObject.dejaVuSerif(context, tvUpgradeApplicationTitle);
		AssetsObject.dejaVuSerif(context, tvUpgradeClientMessage);
		AssetsObject.dejaVuSerif(context, tvInstalledVersion);
		AssetsObject.dejaVuSerif(context, tvPlayStoreVersion);
		AssetsObject.dejaVuSerif(context, buttonUpgradeClient);
		AssetsObject.dejaVuSerif(context, buttonNoThanks);
	}

	private void setTitle() {
		// This throws if the fragment was added without arguments.
		String titleHead = getArguments().getString("FRAGMENT_TITLE");
		getActivity().setTitle(titleHead);
		if (persistData != null) {
			if (persistData != null) {
				Bundle settingsData = persistData.ReadAppSettings();
				if (settingsData != null) {
					// text_size must parse as an integer, otherwise NumberFormatException stops
					// onCreateView. The message is drawn 4 smaller than the rest, so 18 gives 14.
					tvUpgradeApplicationTitle.setTextSize((Integer.parseInt(settingsData
							.getString("text_size"))));
					tvUpgradeClientMessage.setTextSize((Integer.parseInt(settingsData
							.getString("text_size")) - 4));
					tvInstalledVersion.setTextSize((Integer.parseInt(settingsData
							.getString("text_size"))));
					tvPlayStoreVersion.setTextSize((Integer.parseInt(settingsData
							.getString("text_size"))));
					buttonUpgradeClient.setTextSize((Integer.parseInt(settingsData
							.getString("text_size"))));
					buttonNoThanks.setTextSize((Integer.parseInt(settingsData
							.getString("text_size"))));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ads stay hidden on this screen, and onConfigurationChanged repeats the call after
		// rotation.
		hideAds();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Listener for tvInstalledVersion
	 */
	public View.OnClickListener installedVersionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {		}
	};

	/**
	 * Listener for tvPlayStoreVersion
	 */
	public View.OnClickListener playStoreVersionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {}
	};

	/**
	 * Listener for buttonUpgradeClient
	 */
	public View.OnClickListener upgradeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// ask the client to upgrade
			UpgradeApp();
		}
	};

	/**
	 * Listener for buttonNoThanks
	 */
	public View.OnClickListener noThanksClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// This replaces the content frame with a headline news fragment titled from resources.
			// Because the transaction is added to the back stack, Back returns to this screen.
			Bundle bundle = new Bundle();
			bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
			CHeadlineNewsFragment headlineNewsFragment = new CHeadlineNewsFragment();
			headlineNewsFragment.setArguments(bundle);
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, headlineNewsFragment).addToBackStack(null).commit();
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		hideAds();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This sends the screen event with null parameters on every start, including each return
		// from the background.
		trackUpgradeScreen();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		releaseResources();
	}
	
	public void releaseResources(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// Send analytics for currentScreen Name & Screen Class
	public void trackUpgradeScreen(){
		Utility.trackScreen(getActivity(), getResources().getString(R.string.analytics_upgrade_application_fragment), getResources().getString(R.string.menu_upgrade), null);		
	}
	
	
	/**
	 * On clicking upgrade button, it will open the play store where user will be able to upgrade the app
	 */
	public void UpgradeApp(){
		// The event is sent before the store launch, so it is recorded even when no activity can
		// handle the link.
		trackUpgradeScreenWithParam("upgrade_app_name", mAppPackageName);
		// The link is app_market_id followed by the package name. mAppPackageName keeps whatever
		// init set, so a failed lookup there reaches this line unchanged. A device with no store
		// app to open it keeps this screen.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + mAppPackageName)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// Send analytics for currentScreen Name & Screen Class | With Parameters
	public void trackUpgradeScreenWithParam(String paramName, String paramValue){
		// The bundle holds one key, so this screen event carries a single parameter alongside the
		// same screen name and class as trackUpgradeScreen.
		Bundle params = new Bundle();
		params.putString(paramName, paramValue);
		Utility.trackScreen(getActivity(), getResources().getString(R.string.analytics_upgrade_application_fragment), getResources().getString(R.string.menu_upgrade), params);
	}
}
