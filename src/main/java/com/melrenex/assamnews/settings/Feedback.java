/*
 * Shows the Feedback screen and, as soon as its view is built, asks the user to pick an email app
 * with a prefilled feedback message. onCreateView calls init for the context and settings helper
 * and binds the title and message views. FeedbackRequest then builds a Bundle of recipient,
 * subject and body from string resources and hands it to sendEmail, which turns it into an
 * ACTION_SEND chooser. setTitle and setStyle follow, with the same title argument and text-size
 * rules as the other settings screens. onStart logs the screen for analytics and onResume hides
 * ads.
 */
package com.melrenex.assamnews.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

public class Feedback extends LoadAdvertisement
{
	/**
	 * Initialize attributes
	 */
	public Context context = null;
	public TextView tvFeedbackTitle = null;
	public TextView tvFeedbackMessage = null;
	public SCParentHelper persistData = null;
	
	// Initialize variables needed
	private void init()
	{
		// Both fields must be set before setStyle, which reads persistData and passes context to
		// the font helper.
		context = getActivity();
		persistData = new SCParentHelper(context);
	}
	
	@Override
	public boolean sendEmail(Bundle extras) 
	{
	    Intent email = new Intent(Intent.ACTION_SEND);
	    // The message/rfc822 type narrows the chooser to apps that handle email.
	    email.setType("message/rfc822");
	    // EXTRA_EMAIL takes an array of recipients; here it holds the single address stored under
	    // email_to_send.
	    email.putExtra(Intent.EXTRA_EMAIL, new String[]{ extras.getString("email_to_send") });
	    email.putExtra(Intent.EXTRA_SUBJECT, extras.getString("email_subject"));
	    email.putExtra(Intent.EXTRA_TEXT, extras.getString("email_body"));

	    try 
	    {
	        // The chooser is titled with the subject. If no activity can take it,
	        // ActivityNotFoundException is caught and false is returned; FeedbackRequest does not
	        // read the result.
	        startActivity(Intent.createChooser(email, extras.getString("email_subject")));
	        return true;
	    } 
	    catch (ActivityNotFoundException ex) 
	    {
	        return false;
	    }
	}

	// Creates a new instance of feedback fragment
	public static Fragment newInstance(Context context) 
	{	
		
		return new Feedback();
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
		View root = inflater.inflate(R.layout.submenu_fragment_feedback, container, false);
		
		init();
		tvFeedbackTitle = root.findViewById(R.id.tvFeedbackTitle);
		tvFeedbackMessage = root.findViewById(R.id.tvFeedbackMessage);
		
		// Runs on each view creation, so the email chooser opens again whenever this fragment's
		// view is rebuilt.
		FeedbackRequest();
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
	
	//Change the font style
	private void setStyle()
	{	
		AssetsObject.dejaVuSerif(context, tvFeedbackMessage);
		
		if(persistData != null)
		{
			if(persistData != null)
		    {
		    	Bundle appSettings = null;
		    	appSettings = persistData.ReadAppSettings();
		    	
		    	if(appSettings != null)
		    	{
		    		// With a stored text_size of 20 the title is 20 and the message 16.
		    		tvFeedbackTitle.setTextSize(Integer.parseInt(appSettings.getString("text_size")));
		    		tvFeedbackMessage.setTextSize(Integer.parseInt(appSettings.getString("text_size")) - 4);
		    	}
		    }
		}
	}
	
	// Set the title of the ActionBar
	private void setTitle()
	{
		// FRAGMENT_TITLE must be present in the arguments set by the caller; newInstance sets
		// none.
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
			this.getResources().getString(R.string.analytics_feedback_fragment), 
			this.getResources().getString(R.string.menu_feedback),
			null);	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
		this.hideAds();
	}
	
	/*
	 *  Send Email Feedback Request
	 */
	@Override
	public void FeedbackRequest() 
	{
		Bundle email = new Bundle();
		/* 
		 * Email 
		 */
		email.putString("email_to_send", getResources().getString(R.string.feedback_email_to_send));
		
		/* 
		 * Email Subject
		 */
		email.putString("email_subject", String.format(getResources().getString(R.string.feedback_email_subject), 
				getResources().getString(R.string.app_name)));
		
		/* 
		 * Email Body 
		 */
		email.putString("email_body", getResources().getString(R.string.feedback_email_body));
		
		/* 
		 * Send the email
		 */
		sendEmail(email);
	}
}
