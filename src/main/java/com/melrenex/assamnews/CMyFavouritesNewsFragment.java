/*
 * Shows the user's saved favourite news papers in a list read from a local database, and lets the
 * user open one in a web page fragment or delete it with a long-press. onCreateView first copies
 * any favourites left in an old data file into the database on a background task. onResume shows a
 * progress dialog, sets up the list and starts DisplayFavoritesLinksTask, which reads every
 * favourite into the static myFavouritesJSONArray, refreshes the adapter and closes the dialog.
 * The adapter, onItemClick and the context menu all index that shared array by list position.
 * onPause saves the scroll position, and the next onResume restores it.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.fragments.SCTabParentHelper;
import com.melrenex.assamnews.settings.ApplicationSettings;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.utils.LazyDownloader;
import com.melrenex.assamnews.utils.Utility;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that row taps on the list, wired up in
 * DisplayFavoritesNewsListView, arrive at onItemClick.
 */
public class CMyFavouritesNewsFragment extends SCTabParentHelper implements AdapterView.OnItemClickListener{
	public Context context = null;
	public LinearLayout linerLayout = null;
	
	public ListView displayMyFavouritesNewsPapersList = null;
	public MyFavouritesNewsPaperListAdapter newsPaperAdapter = null;
	
	public AlertDialog.Builder contactUsDialogBuilder = null;
	
	/**
	 * Position of the row last long-pressed; onCreateContextMenu sets it and onContextItemSelected
	 * reads it to find the record to delete.
	 */
	public int menuItemIndex = 0;
	public SCParentHelper persistData = null;
	public LazyDownloader imageDownloader = null;
	
	/**
	 * Static, so it outlives a single fragment instance; the adapter's getCount and getView,
	 * onItemClick and onContextItemSelected all read rows from it by position, and only
	 * DisplayFavoritesLinksTask replaces it.
	 */
	public static JSONArray myFavouritesJSONArray;
	/**
	 * Blank spacer created in Initilize; DisplayFavoritesNewsListView adds it to the list and then
	 * sets this to null, which is what stops it being added twice.
	 */
	public View footerListviewSpace = null;
	
	/**
	 * A new dialog is built by each showProgressDialog call; DisplayFavoritesLinksTask closes it
	 * when loading ends.
	 */
	public ProgressDialog showProgressDlg = null;

	/**
	 * -1 means no position has been saved yet, so onResume skips restoring the scroll on the first
	 * showing.
	 */
	public int listItemIndex 		= -1;
	/**
	 * Pixel offset of the first visible row's top from the list's padded top, saved in onPause and
	 * passed to setSelectionFromTop in onResume.
	 */
	public int viewTopPoistion 	= 0;
	/**
	 * Message shown while no records are displayed; DisplayFavoritesLinksTask hides it when the
	 * read returns at least one row.
	 */
	public TextView defaultTTBMessage = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no container the fragment has no UI, so it returns before Initilize and inflation
		// run.
		if (container == null) {
			return null;
		}
		
		// Must run before the file check below, because it creates persistData.
		Initilize();
		
        linerLayout =  (LinearLayout)inflater.inflate(R.layout.menu_fragment_favorite_news_main_layout, container, false);
        
		// If there are existing favorites in the old file, rewrite them into the database
        if (persistData != null) {
            // A non-null result means favourites still sit in the old file; the task writes each
            // one into the database off the UI thread and then deletes the file.
            JSONArray favorites = persistData.ReadFromFile(Constants.USER_FAVORITES_DATA_FILE_NAME);
            if (favorites != null) {
                UpdateFavouitesDBAfterAppUpgradeTask updateFavouitesDBAfterAppUpgradeTask = new UpdateFavouitesDBAfterAppUpgradeTask();
                updateFavouitesDBAfterAppUpgradeTask.execute(favorites);
            }
        }
		
        
		setTitle();
        
        setDefaultTextView(linerLayout);
		
        return linerLayout;
    }

	/**
	 * Clears the static country selection held by CWebNewsFragment and builds the helper, adapter
	 * and footer spacer that onCreateView and DisplayFavoritesNewsListView use later.
	 */
	private void Initilize() {
		context 			= getActivity();
		CWebNewsFragment.userSelectedCountryFromWorlNewsPage = null;
		
		persistData 		= new SCParentHelper(context);
		// The adapter's constructor also creates imageDownloader if it is still null.
		newsPaperAdapter 	= new MyFavouritesNewsPaperListAdapter(this);
		footerListviewSpace 	= new View(context);
		// The spacer's height comes from Constants.LISTVIEW_FOOTER_SPACE and adds empty room below
		// the last row.
		footerListviewSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Constants.LISTVIEW_FOOTER_SPACE));
	}
	
	/**
	 * Looks the list up through the activity rather than linerLayout, so it relies on the view
	 * already being attached; onResume calls it each time the fragment resumes.
	 */
	private synchronized void DisplayFavoritesNewsListView() {
		displayMyFavouritesNewsPapersList 	= getActivity().findViewById(R.id.my_favourites_news_list);
		
		// Add the footer space only once
		if (footerListviewSpace != null) {	
            // Because onResume runs repeatedly, nulling the reference after the first add keeps a
            // single footer on the list.
            displayMyFavouritesNewsPapersList.addFooterView(footerListviewSpace);
            footerListviewSpace = null;
        }
		
		displayMyFavouritesNewsPapersList.invalidateViews();
		displayMyFavouritesNewsPapersList.setOnItemClickListener(this);
		displayMyFavouritesNewsPapersList.setScrollingCacheEnabled(false); 
		displayMyFavouritesNewsPapersList.setCacheColorHint(0);
		displayMyFavouritesNewsPapersList.requestLayout(); 
        
        // The footer is added before setAdapter, an order that older Android list views require.
        displayMyFavouritesNewsPapersList.setAdapter(newsPaperAdapter);
        
        // Adds 80 px of bottom padding when isDisplayAds reports that ads are shown.
        if (isDisplayAds())	displayMyFavouritesNewsPapersList.setPadding(0, 0, 0, 80); // bottom space for ads display
        
		// Registering the list makes a long-press on a row call onCreateContextMenu.
		this.registerForContextMenu(displayMyFavouritesNewsPapersList);
		displayMyFavouritesNewsPapersList.setOnCreateContextMenuListener(this);	
		
	}
	
	/**
	 * Builds a plain-text share intent: the subject is the app name, and the body is the store
	 * link string followed by this package's name. If a lookup throws, the chooser still opens
	 * with only the extras added before the failure.
	 */
	private void ShareApp() {
		Intent sendIntent 				= new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		try {
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName);			        
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share_app)));
	}
	
	/**
	 * Shows a message dialog whose only button cancels it.
	 */
	public void ContactUsDialog()
	{
		contactUsDialogBuilder = new AlertDialog.Builder(getActivity());
		
		String message = getResources().getString(R.string.contact_us_message);
		
		contactUsDialogBuilder.setTitle(R.string.menu_contact_us).setMessage(message).setIcon(R.drawable.ic_owner).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
		
        contactUsDialogBuilder.create();
        
        // show it
        contactUsDialogBuilder.show();
		
	}
	
	/**
	 * Opens the settings activity and finishes the host activity, so pressing back from settings
	 * does not come back here.
	 */
	private void AppSettings() {
		Intent i = new Intent(getActivity(), ApplicationSettings.class);        
        startActivity(i);        
        getActivity().finish();
	}
	
	
	/**
	 * setHasOptionsMenu lets this fragment receive options menu callbacks; the two calls after it
	 * come from SCTabParentHelper.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        refreshConfiguration();
        prepareFragment();
    }
	
	/**
	 * Uses the FRAGMENT_TITLE argument as the activity title; without arguments the title is left
	 * unchanged.
	 */
	private void setTitle() {
		if (getArguments() != null) {
            getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
        }
	}

	/**
	 * Holds one row's sub-views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolderNewsPaper {
		public ImageView 	icon;
		public TextView 	name;
		public TextView 	newsSource;
		public TextView 	caption;
		public TextView 	category;
		public ImageView 	rightArrow;
	}
	
	/**
	 * Backed directly by the static myFavouritesJSONArray; getItem and getItemId return
	 * placeholders because every caller reads rows from the array by position instead.
	 */
	public class MyFavouritesNewsPaperListAdapter extends BaseAdapter {		
		public LayoutInflater mInflater = null;
		
		public MyFavouritesNewsPaperListAdapter(CMyFavouritesNewsFragment fragment) {
			mInflater = LayoutInflater.from(fragment.getActivity());
			
			// Create a LazyDownloader instance to convert the stored image bytes
			if (imageDownloader == null) imageDownloader = new LazyDownloader(getContext());				
		}
		
		/**
		 * A null array, as before the first load finishes, gives an empty list.
		 */
		public int getCount() {
			if (myFavouritesJSONArray != null)
				return myFavouritesJSONArray.length();
			else
				return 0;			
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Fills one row from the record at position, choosing the icon in this order: the record's
		 * own news_image bytes, else a paper icon found by name in the helper's icon table, else
		 * the drawable from SelectFavoritesIcon.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderNewsPaper holder = null;	
			JSONObject jsonRecords = null;
			
			try {
				if (myFavouritesJSONArray != null)
					jsonRecords = myFavouritesJSONArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonRecords = null;
			}
				
			// Inflation, the view lookups and the fonts happen only for new rows; recycled rows
			// reuse the holder saved as their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_favourites_news_item, null);
				holder = new ViewHolderNewsPaper();
				
				holder.icon 			= convertView.findViewById(R.id.icon);
				holder.name 			= convertView.findViewById(R.id.name);
				holder.category			= convertView.findViewById(R.id.category);
				holder.newsSource		= convertView.findViewById(R.id.newsSource);
				holder.caption			= convertView.findViewById(R.id.caption);
				holder.rightArrow 		= convertView.findViewById(R.id.rightArrow);
				
				AssetsObject.dejaVuSerif  (getContext(), holder.name);
				AssetsObject.dejaVuSerif  (getContext(), holder.category);
				AssetsObject.dejaVuSerif  (getContext(), holder.newsSource);
				AssetsObject.dejaVuSerif  (getContext(), holder.caption);
				
		        convertView.setTag(holder);
	        } else {		        	
	            holder = (ViewHolderNewsPaper) convertView.getTag();
	        }
			
			try {
				Bitmap bmp = null;
				// A record whose news_image is present but fails to decode gets the default
				// drawable instead of trying the name lookup.
				if (!jsonRecords.isNull("news_image")) {
					byte[] imageByte = (byte[])jsonRecords.get("news_image");
					bmp = imageDownloader.ByteArrayToImage(imageByte);
					if (bmp != null) {
						// Above API 18 the scaled bitmap is used as is; on API 18 and below it is
						// resized again to a fixed 120 x 48 px without filtering.
						if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
						{
						    holder.icon.setImageBitmap(scaleFavouriteBitmap(bmp, getResources().getString(R.string.my_favourite)));
						}
						else
						{
							holder.icon.setImageBitmap(Bitmap.createScaledBitmap(scaleFavouriteBitmap(bmp, getResources().getString(R.string.my_favourite)), 120, 48, false));
						}
					} else 
					{
						Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), SelectFavoritesIcon());
						if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
						{
							holder.icon.setImageBitmap(scaleFavouriteBitmap(bmp1, getResources().getString(R.string.my_favourite)));
						}
						else
						{
							holder.icon.setImageBitmap(Bitmap.createScaledBitmap(scaleFavouriteBitmap(bmp1, getResources().getString(R.string.my_favourite)), 120, 48, false));
						}
					}
				}
				else
				{			
					// Looks up a stored paper icon by the record's name; the first returned row's
					// news_paper_image bytes are used.
					JSONArray iconImage = persistData.GetNewsPaperIconFromFDB(jsonRecords.getString("name"));
					
					if (iconImage != null && iconImage.length() > 0 && !iconImage.getJSONObject(0).isNull("news_paper_image")) {
						byte[] imageByte = (byte[])iconImage.getJSONObject(0).get("news_paper_image");
						bmp = imageDownloader.ByteArrayToImage(imageByte);
						
						if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
						{
							holder.icon.setImageBitmap(scaleFavouriteBitmap(bmp, getResources().getString(R.string.my_favourite)));
						}
						else
						{
							holder.icon.setImageBitmap(Bitmap.createScaledBitmap(scaleFavouriteBitmap(bmp, getResources().getString(R.string.my_favourite)), 120, 48, false));
						}
					} else 
					{
						// This fallback sets the scaled drawable without the API-level resize that
						// the other branches apply.
						Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), SelectFavoritesIcon());
						holder.icon.setImageBitmap(scaleFavouriteBitmap(bmp1, getResources().getString(R.string.my_favourite)));
					}
				}
				
				// Selecting the text views lets them run a marquee if the row layout sets one.
				holder.name.setSelected(true);
				holder.name.setText(jsonRecords.getString("name"));
				holder.newsSource.setText(jsonRecords.getString("news_source"));
				
				// Setting null text when a key is missing clears text that a recycled row may
				// still show from an earlier record.
				if (jsonRecords.has("caption")) {
					holder.caption.setSelected(true);
					holder.caption.setText(jsonRecords.getString("caption"));
				}
				else
				{
					holder.caption.setSelected(true);
					holder.caption.setText(null);
				}
				
				if (jsonRecords.has("category")) {
					holder.category.setSelected(true);
					holder.category.setText(jsonRecords.getString("category"));
				}
				else
				{
					holder.category.setSelected(true);
					holder.category.setText(null);
				}
				
				holder.rightArrow.setImageResource(SelectRandomArrow());
				
				// Apply the news paper name font size from the app settings
				if (persistData != null) {
					Bundle appSettings = persistData.ReadAppSettings();
					if (appSettings != null) {
						// The text_size setting is stored as a string and parsed as an integer;
						// setTextSize treats the value as sp. Settings are read again for every
						// row drawn.
						holder.name.setTextSize(Integer.parseInt(appSettings.getString("text_size")));
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
	}
	
	/**
	 * Reads every favourite from the database in doInBackground, off the UI thread; onPostExecute
	 * then runs on the UI thread to publish the result.
	 */
	public class DisplayFavoritesLinksTask extends AsyncTask<Void, Integer, JSONArray> {
		private DisplayFavoritesLinksTask() {}

		@Override
		public JSONArray doInBackground (Void... params) 
		{
			return persistData.ReadAllNewsPaperDetailsFromFavorites();
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		public void onProgressUpdate (Integer... values) {
			super.onProgressUpdate(values);
			
		}
		
		@Override
		public void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// The array is replaced before notifyDataSetChanged so that getCount already reflects
			// the new data when the list redraws.
			setMyFavouritesJSONArray(result);	
			
			if (result != null) 
			{
				// An empty result shows the default message and, while the view is there, a
				// snackbar. A null result shows only the message.
				if (result.length() > 0) defaultTTBMessage.setVisibility(View.INVISIBLE);
				else 	
				{
					defaultTTBMessage.setVisibility(View.VISIBLE);
					if (getView() != null)
						Snackbar.make(getView(), getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}
			} else defaultTTBMessage.setVisibility(View.VISIBLE);
			
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the Runnable at
			// once; when the fragment is detached, only the dialog is dismissed.
			if (isAdded() && getActivity() != null) getActivity().runOnUiThread(new Runnable() 
			{
					public synchronized void run() 
					{
						if (newsPaperAdapter != null && isAdded()) {
							newsPaperAdapter.notifyDataSetChanged();							
						}
						dismissProgressDialog();
					}
			});
			else
			{
				dismissProgressDialog();
			}
			
		}
	}	
	
	public static JSONArray getMyFavouritesJSONArray() {
		return myFavouritesJSONArray;
	}

	/**
	 * Replaces the shared array and returns the array it was given.
	 */
	public static JSONArray setMyFavouritesJSONArray(JSONArray myFavouritesJSONArray) {
		CMyFavouritesNewsFragment.myFavouritesJSONArray = myFavouritesJSONArray;
		return myFavouritesJSONArray;
	}

	/**
	 * Returns the helper's result; true is treated as a successful delete.
	 */
	private boolean DeleteSingleFavourite(String rowId) {
		return persistData.DeleteDataFromDB(rowId);
	}
	
	/* Delete single record confirmation */
	private void DeleteSingleRecordConfirmation(final String rowId) {
		// setCancelable(false) means back or an outside tap cannot close the dialog; only Yes or
		// No closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getResources().getString(R.string.delete_confirmation_title))
				.setMessage(getActivity().getResources().getString(R.string.delete_confirmation_message))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// On success the list is reloaded from the database, so the removed row
						// disappears.
						if (DeleteSingleFavourite(rowId)) {
							Snackbar.make(getView(), getResources().getString(R.string.general_delete_record_successful), Snackbar.LENGTH_LONG).setAction("Action", null).show();
							DisplayFavoritesLinksTask displayFavoritesLinksTask = new DisplayFavoritesLinksTask();
							displayFavoritesLinksTask.execute();
						}
						else
						{
							Snackbar.make(getView(), getResources().getString(R.string.general_delete_record_failed), Snackbar.LENGTH_LONG).setAction("Action", null).show();
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Copies favourites from the old file's JSON array into the database, one entry at a time, and
	 * then deletes the file.
	 */
	public class UpdateFavouitesDBAfterAppUpgradeTask extends AsyncTask<JSONArray, Integer, Void> {
		private UpdateFavouitesDBAfterAppUpgradeTask() {}

		@Override
	    public Void doInBackground (JSONArray... params)
        {
            // The try sits inside the loop, so an entry that lacks a required key is skipped and
            // the remaining entries are still copied.
            for (int i=0; i < params[0].length(); i++) {
                try {
                    JSONObject newsPaperObject = params[0].getJSONObject(i);
                    Bundle favouriteData = new Bundle();
                    // A null row id is passed; an entry without an icon key gets "N/A" instead of
                    // failing.
                    favouriteData.putString("config_row_id", null);
                    favouriteData.putString("uid", newsPaperObject.getString("uid"));
                    favouriteData.putString("name", newsPaperObject.getString("name"));
                    favouriteData.putString("link", newsPaperObject.getString("link"));
                    favouriteData.putString("caption", newsPaperObject.getString("caption"));
                    favouriteData.putString("category", newsPaperObject.getString("category"));
                    if (newsPaperObject.has("icon")) {
                        favouriteData.putString("icon", newsPaperObject.getString("icon"));
                    } else {
                        favouriteData.putString("icon", "N/A");
                    }
                    favouriteData.putString("news_source", newsPaperObject.getString("news_source"));

                    long insertedId = persistData.WriteNewsPaperDetailsIntoFavorites(favouriteData);

                    // -1 is treated as a failed insert; otherwise the paper's stored icon bytes,
                    // if found by name, are saved under the new id.
                    if (insertedId != -1) {
                        JSONArray iconImage = persistData.GetNewsPaperIconFromFDB(newsPaperObject.getString("name"));
                        if (iconImage != null && iconImage.length() > 0) {
                            byte[] pBuff = (byte[]) iconImage.getJSONObject(0).get("news_paper_image");
                            persistData.InsertImageInToFavoritesDB(Long.toString(insertedId), Long.toString(insertedId), pBuff);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The file is deleted after the loop even if some entries failed, so failed entries
            // are not tried again.
            persistData.DeleteFile(Constants.USER_FAVORITES_DATA_FILE_NAME);

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate (Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
	}

	/**
	 * Order: the progress dialog opens first, the list and adapter are attached, then the load
	 * task starts and later closes the dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog();
		DisplayFavoritesNewsListView();

        DisplayFavoritesLinksTask displayFavoritesLinksTask = new DisplayFavoritesLinksTask();
        displayFavoritesLinksTask.execute();

		// For example, onPause stores index 5 and top -30, so the list reopens with item 5
		// scrolled 30 px above the top edge.
		if (listItemIndex != -1) displayMyFavouritesNewsPapersList.setSelectionFromTop(listItemIndex, viewTopPoistion);
	}

	
	/**
	 * Closes the dialog only if one exists and is showing, so a repeated or early call does
	 * nothing.
	 */
	public void dismissProgressDialog()
	{
		if (showProgressDlg != null && showProgressDlg.isShowing())
		{
			showProgressDlg.dismiss();
		}
	}
	
	/**
	 * Builds and shows a fresh cancelable spinner dialog on the UI thread. Its Stop button only
	 * closes the dialog; the load task keeps running, and any exception thrown while closing is
	 * ignored.
	 */
	public void showProgressDialog() 
	{
		getActivity().runOnUiThread(new Runnable() 
		{
            public void run() 
            {
            	showProgressDlg = new ProgressDialog(getActivity());
            	showProgressDlg.setTitle(getResources().getString(R.string.my_favourite));
            	showProgressDlg.setMessage(getResources().getString(R.string.please_wait));
            	showProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            	showProgressDlg.setIcon(R.drawable.ic_launcher);
            	showProgressDlg.setCancelable(true);
            	showProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new DialogInterface.OnClickListener() {
            		public void onClick (DialogInterface dialog, int id) 
            		{
            			try {
            				dialog.cancel();
            				showProgressDlg.dismiss();
            			} catch (Exception e) { }
            		}
            	});
            	showProgressDlg.show();
            }
		});
	}
	
	public void releaseResources() {
		
	}
		
	/**
	 * Reports this screen through Utility.trackScreen; onStart calls it each time the fragment
	 * starts.
	 */
	public void trackFavouritesScreen()
	{
		Utility.trackScreen(getActivity(), getResources().getString(R.string.analytics_favourite_news_fragment), getResources().getString(R.string.favorite_news), null);
	}

	 /**
	  * True only when an active network exists and reports itself connected; any exception during
	  * the check gives false.
	  */
	 public boolean isNetworkAvailable() {
		 boolean status = false;
		 
		 try {
	        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
	        if (activeNetwork != null && activeNetwork.isConnected()) status = true;
		 } catch (Exception e) {e.printStackTrace();}
		 
	        return status;
	   
	}
	 
	 /**
	  * Vibrates for 80 ms, remembers the pressed row's position and offers a single delete item.
	  */
	 @Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
			
			/*-- Start vibrate whenever the user presses on a contact --*/
		  	Vibrator myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		  	myVib.vibrate(80);
		  	/*-- End vibrate --*/
		  	
			AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menuItemIndex = adapterMenuInfo.position;
			
			// The item uses the view's id, so onContextItemSelected recognises it by its title
			// instead.
			menu.add(0, view.getId(), 0, R.string.general_delete_single_record);
				
			super.onCreateContextMenu(menu, view, menuInfo);
		}
		
		/**
		 * Matches the delete item by its title, ignoring case, and deletes the record at
		 * menuItemIndex by its config_row_id straight away, with no confirmation dialog.
		 */
		@Override
	    public boolean onContextItemSelected(MenuItem item) {
			JSONObject jsonObjects = null;
	
			if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.general_delete_single_record)))
			{
				try {
							if (myFavouritesJSONArray != null) {
								jsonObjects 	  = myFavouritesJSONArray.getJSONObject(menuItemIndex);
								DeleteFavouriteSingleRecord(jsonObjects.getString("config_row_id"));
							} else {
								Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();					
							}
		
				} catch (JSONException e) {
						e.printStackTrace();
				}
			}
			
			return super.onOptionsItemSelected(item);
		}
		
		/**
		 * Deletes the row, then starts a reload so the list shows the change, and reports the
		 * outcome in a snackbar.
		 */
		private void DeleteFavouriteSingleRecord(String rowId) {
			
			if (DeleteSingleFavourite(rowId)) {
				DisplayFavoritesLinksTask displayFavoritesLinksTask = new DisplayFavoritesLinksTask();
				displayFavoritesLinksTask.execute();
				Snackbar.make(getView(), getResources().getString(R.string.general_delete_record_successful), Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}
			else
			{
				Snackbar.make(getView(), getResources().getString(R.string.general_delete_record_failed), Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}
			
		}
		
		@Override
		public void onStop() {
			releaseResources();
			super.onStop();
		}
		
		@Override
		public void onStart() {
			// Tracking runs before super.onStart, once each time the fragment becomes visible.
			trackFavouritesScreen();
			super.onStart();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Reapplies configuration through the inherited helper after a rotation or other
			// configuration change.
			refreshConfiguration();
		}

		/**
		 * Opens the tapped record's link by replacing content_frame with LoadWebPageFragment and
		 * adding the change to the back stack, so back returns to this list. With no network, or
		 * before any data has loaded, a no-internet snackbar is shown instead.
		 */
		@Override
		public void onItemClick(AdapterView<?> resultView, View view, int position,	long id) {
			
			try {
				
				if (myFavouritesJSONArray != null) {
					JSONObject jObjects = myFavouritesJSONArray.getJSONObject(position);				
					
					if (isNetworkAvailable()) {
						Bundle b = new Bundle();
						b.putString("URL_TO_FETCH", 	jObjects.getString("link"));
						b.putString("PAPER_NAME", 		jObjects.getString("name"));
						// Passes this class's name so the web page fragment knows which page it
						// came from.
						b.putString("NAVIGATION_PAGE", 	"CMyFavouritesNewsFragment");
						b.putString("FRAGMENT_TITLE",   getResources().getString(R.string.headline_news));
						
						Fragment loadSelectedWebPage = new LoadWebPageFragment();
						loadSelectedWebPage.setArguments(b);
						FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();					
						fragmentManager.beginTransaction().replace(R.id.content_frame, loadSelectedWebPage).addToBackStack(null).commit();
					} else {
						Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
					}
				} else {
					Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// Example: first visible position 5 and a first child top of -40 with top padding 10
			// give a saved index of 5 and an offset of -50.
			listItemIndex 	= displayMyFavouritesNewsPapersList.getFirstVisiblePosition();
			View v 		= displayMyFavouritesNewsPapersList.getChildAt(0);
			// Subtracting the padding makes the offset relative to the content area, which is what
			// setSelectionFromTop expects; an empty list saves 0.
			viewTopPoistion 	= (v == null) ? 0 : v.getTop() - displayMyFavouritesNewsPapersList.getPaddingTop();
			
			if (isAdded() && getActivity() != null) getActivity().runOnUiThread(new Runnable() 
			{
					public synchronized void run() 
					{
						if (newsPaperAdapter != null) {
							// Marks the current data invalid while paused; the next onResume loads
							// it again.
							newsPaperAdapter.notifyDataSetInvalidated();							
						}
					}
			});
		}

	/**
	 * Finds the message in the inflated layout, applies the font and shows it until a load returns
	 * records.
	 */
	private void setDefaultTextView(LinearLayout viewLayout) {
		defaultTTBMessage = viewLayout.findViewById(R.id.tvDefaultTTB);
		AssetsObject.dejaVuSerif(context, defaultTTBMessage);
		defaultTTBMessage.setVisibility(View.VISIBLE);
	}
}
