/*
 * Shows an about screen: the app name is formatted into the about text, the title comes from the
 * fragment arguments, and the font and text sizes come from stored app settings. onCreateView must
 * call init first, because the later steps read the context, views and settings helper that init
 * sets. Ads are hidden on resume and after a configuration change, and the screen is reported to
 * analytics on each start.
 */
package com.melrenex.assamnews.settings;

import android.content.Context;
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

public class AboutUs extends LoadAdvertisement {
	public Context context = null;

	public TextView tvAboutUsTitle = null;
    public TextView tvAboutUsMessage = null;

    public SCParentHelper persistData = null;


	private void init(View view) {
		context = getActivity();
		// get the text views
		tvAboutUsTitle = view.findViewById(R.id.tvAboutTitle);
        tvAboutUsMessage = view.findViewById(R.id.tvAboutUsMessage);

        persistData = new SCParentHelper(context);
	}
	
	/** Creates a new instance of this fragment */
	public static Fragment newInstance(Context context) {
		// The context argument is not kept; init reads the context from getActivity once the view
		// is created.
		return new AboutUs();
    }
	
	/*
	 * Set the about message; the application version is formatted but not shown
	 */
	private void setApplicationVersion() {
        String aboutDetailsMessage = null;
		try {
            aboutDetailsMessage = String.format(getString(R.string.about_details), getResources().getString(R.string.app_name));
            String appVersion = String.format(getString(R.string.application_version),
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        // The about text is assigned before the package lookup, so a NameNotFoundException from
        // that lookup still leaves the text set here.
        tvAboutUsMessage.setText(aboutDetailsMessage);
	}
	
	/*
	 * Set the style of the layout
	 */
	private void setStyle() {
		AssetsObject.dejaVuSerif(context, tvAboutUsMessage);


        if (persistData != null) {
            if (persistData != null) {
                Bundle dataBundle = persistData.ReadAppSettings();
                if (dataBundle != null) {
                    // The title uses the stored text_size as is, and the message is four smaller;
                    // for example, "18" gives 18 and 14. parseInt throws if text_size is missing
                    // or not a number.
                    tvAboutUsTitle.setTextSize(Integer.parseInt(dataBundle.getString("text_size")));

                    tvAboutUsMessage.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 4));
                }
            }
        }
	}

    /**
     * Set the fragment title
     */
    private void setTitle() {
        Bundle dataBundle = getArguments();
        // newInstance sets no arguments, so whoever shows this fragment must supply a bundle with
        // FRAGMENT_TITLE; otherwise getArguments is null and this line throws.
        getActivity().setTitle(dataBundle.getString("FRAGMENT_TITLE"));
    }

    public void trackAboutUsScreen() {
        Utility.trackScreen(getActivity(),
                getResources().getString(R.string.analytics_about_us_fragment),
                getResources().getString(R.string.menu_about), null);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		hideAds();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
	View rootView = null;
	 
	rootView = inflater.inflate(R.layout.submenu_fragment_about_us, container, false);
	 
	// Must run first: setApplicationVersion and setStyle use the context, views and persistData
	// that init assigns.
	init(rootView);
	setApplicationVersion();
	setTitle();
	setStyle();

       return rootView;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		hideAds();
	}

	@Override
	public void onStart() {
		super.onStart();
        trackAboutUsScreen();
	}

	@Override
	public void onStop() {
		super.onStop();
		onStopHook();
	}

	public void onStopHook() {
	}
}
