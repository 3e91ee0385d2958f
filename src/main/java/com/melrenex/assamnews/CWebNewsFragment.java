/*
 * Shows a list of news papers in a RecyclerView, fills it from a local database or from a JSON
 * request to a news server, and opens a tapped paper in a web page fragment. On each resume a new
 * adapter is built and DisplayNewsPaperTask reads the stored papers off the UI thread. If none are
 * stored it posts a NEWS_PAPER_REQUEST through CHttpServer, whose reply arrives in onTaskComplete,
 * is written to the database and is then read back by a fresh DisplayNewsPaperTask.
 * newsPapersJSONArray is the shared state: the adapter, the context menu and item clicks all index
 * into it, and onStop clears it.
 */
package com.melrenex.assamnews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.adapters.WebNewsRecyclerViewAdapter;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.fragments.SCTabParentHelper;
import com.melrenex.assamnews.settings.AddNewPaper;
import com.melrenex.assamnews.settings.ApplicationSettings;
import com.melrenex.assamnews.utils.CHttpServer;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.utils.IAsyncTaskServerConnection;
import com.melrenex.assamnews.utils.LazyDownloader;
import com.melrenex.assamnews.utils.Utility;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists the web news papers and opens the selected one in a web page.
 */
public class CWebNewsFragment extends SCTabParentHelper
implements IAsyncTaskServerConnection
{
	/**
	 * Bound by ButterKnife in onCreateView, so it is null before that call and updateProgressBar
	 * must not run earlier.
	 */
	@BindView(R.id.idRLProgressView)
	public RelativeLayout idRLProgressView;
	@BindView(R.id.idProgressBar)
	public ContentLoadingProgressBar mProgressBar;

	public Context							mContext							= null;
	/**
	 * Static and reassigned by every constructor call, so it refers to the most recently created
	 * instance, not necessarily the one on screen.
	 */
	public static CWebNewsFragment			me									= null;	
	public static final String 				LICENSE_ACCEPTED					= "LicenseAccepted";
	public static		   String			strPackageName;
	public int 								menuItemIndex						= 0;
	public static int						viewTopPoistion;
	/**
	 * Static, so the last tapped position survives the fragment being destroyed and recreated; -1
	 * means nothing has been tapped yet.
	 */
	public static int						listItemIndex						= -1;
	/**
	 * Added to the stored date of the first paper to decide when a stale list prompts for a
	 * refresh; see DisplayNewsPaperTask.onPostExecute.
	 */
	public final int						REFRESH_DAY_OFFSET					= 15;
	public SCParentHelper					persistData							= null;
	public LazyDownloader					imageDownloader						= null;
	public CHttpServer						taskHttpConn						= null;
	public TextView							lastUpdatedTimeTextView				= null;
	public static TextView					flshNewsTextViewHandle;
	public View								footerListViewSpace					= null;
	public SharedPreferences 				prefs								= null;
	public SharedPreferences.Editor  		prefsEditor							= null;
	public View 							licenseView							= null;
	public static String 					userSelectedCountryFromWorlNewsPage;
	public WebNewsRecyclerViewAdapter 		mWebNewsRecyclerViewAdapter			= null;
	public boolean 							appInstallVerifyLock 				= false;
	public AlertDialog.Builder  			alertDialogBuilder 					= null;

	
	/**
	 * Holds the papers as read from the database or parsed from the server reply. A null value is
	 * what tells GetNewsPapersFromServer that a request is needed.
	 */
	public JSONArray						newsPapersJSONArray					= null;
	/**
	 * Static and set on any non-null server reply, so once a download has happened the stale-list
	 * prompt is skipped for as long as the class keeps this value.
	 */
	public static boolean 					NEWS_PAPERS_DOWNLOADED_FLAG;
	/**
	 * Null whenever no dialog is showing. dismissDownloadProgressDialog clears it only when the
	 * dialog is actually showing.
	 */
	public ProgressDialog 					showDownloadProgressDlg				= null;
	public String							strWaterMarkLabel					= null;
	
    public	SwipeRefreshLayout 				swipeWebNewsRefreshContainer 		= null;
    /**
     * Cleared by the pull-down handler so Refresh skips the progress dialog, and set back to true
     * at the end of onTaskComplete.
     */
    public	boolean 						MENU_OPTION_REFRESH_FLAG 			= true;
	
	@BindView(R.id.idRVWebNewsDisplayAdapterView)
	public RecyclerView 							mRVWebNewsDisplayAdapterView;
	

  	public CWebNewsFragment() 
  	{
  		new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  		// Records this instance in the static field as soon as it is constructed, before any
  		// lifecycle callback runs.
  		me = this;
  	}


	public static boolean isNewsPapersDownloaded() 
	{
		return NEWS_PAPERS_DOWNLOADED_FLAG;
	}


	private void GetListOfNewsPapers(String jsonRequest)
	{
		// A new CHttpServer is created per request and kept in taskHttpConn, so only the latest
		// request is cancelled by onPause, onStop, onDestroyView and onDestroy; the reply is
		// delivered to onTaskComplete.
		taskHttpConn = new CHttpServer(getActivity(), this);
		taskHttpConn.execute(jsonRequest);
	}
	
	
	
	/**
	 * This method is called to request the newspapers list from the server when none are loaded.
	 */
	private void GetNewsPapersFromServer()
	{
		// Does nothing while a list is loaded, so it only fills an empty list. No progress dialog
		// is opened here, unlike Refresh.
		if (newsPapersJSONArray == null)
		{
			try 
			{
				// Resource lookups and getView need an attached fragment, hence the isAdded guard
				// before building the request.
				if (isAdded())
				{
        			JSONObject cmdObject  					= new JSONObject();
					String 	   appName 						= getResources().getString(R.string.app_name);

        			cmdObject.put("REQUEST_TYPE", 		"NEWS_PAPER_REQUEST");
        			cmdObject.put("REQUIRED_ITEM", 		appName);
        			cmdObject.put("SERVER_URL", 		"https://www.newsserver.example/news/newsapps.php");
        			
    				if (isNetworkAvailable())
    				{
    					GetListOfNewsPapers(cmdObject.toString());
    				}
    				else
    				{
	                    // When offline no request is sent, so the progress bar shown in onStart
	                    // stays visible until something else hides it.
	                    Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
							 		.setAction("Action", null).show();
    				}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * Called from onCreateView, so persistData and imageDownloader exist before onResume starts
	 * DisplayNewsPaperTask, which relies on persistData.
	 */
	private void Initialize()
	{
		mContext  					= getActivity();
		persistData 				= new SCParentHelper(mContext);
		imageDownloader 			= new LazyDownloader(mContext);
		strWaterMarkLabel			= getResources().getString(R.string.track_the_bird);
	}
	
	
	/**
	 * Unlike GetNewsPapersFromServer this sends the request even when a list is already loaded,
	 * which is what the pull-down refresh needs.
	 */
	private void Refresh()
	{
		try 
		{

			JSONObject cmdObject  					= new JSONObject();
			String 	   appName 						= getResources().getString(R.string.app_name);
			
			cmdObject.put("REQUEST_TYPE", 		"NEWS_PAPER_REQUEST");
			cmdObject.put("REQUIRED_ITEM", 		appName);
			cmdObject.put("SERVER_URL", 		"https://www.newsserver.example/news/newsapps.php");
			
			if (isNetworkAvailable())
			{
		        // The spinner dialog appears only for refreshes that did not come from the
		        // pull-down gesture; the swipe layout draws its own indicator.
		        if (MENU_OPTION_REFRESH_FLAG)
		    		showDownloadProgressDialog();

				GetListOfNewsPapers(cmdObject.toString());
			}
			else
			{
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
				 		.setAction("Action", null).show();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
            Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
			 		.setAction("Action", null).show();
		}
	}

	
    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded by 5 pixels; the input
     * bitmap is left as it is.
     */
    public static Bitmap RoundCorner(Bitmap mBitmap) 
    {
        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            
        Canvas canvas 		= new Canvas(output);
        final int color		= 0xff424242;
        final Paint paint 	= new Paint();
        final Rect rect 	= new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        final RectF rectF 	= new RectF(rect);
        final float roundPx = 5;
            
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque rounded rectangle as a mask. With SRC_IN, the bitmap drawn next keeps
        // its pixels only where this mask has alpha, so the four corners become transparent. Only
        // the mask's alpha matters, not its grey colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, rect, rect, paint);

        return output;
    }

    
    /**
     * Rounds the corners first, then copies the result onto a new bitmap and writes the label over
     * it.
     */
    public static Bitmap AddWaterMark(Bitmap mBitmap, String strWaterMarkLabel)
    { 
        Bitmap mMutableBitmap 		= null;
        Bitmap mDrawableReadyBitmap	= null;
        
        mDrawableReadyBitmap 		= RoundCorner(mBitmap);
        mMutableBitmap 				= Bitmap.createBitmap(mDrawableReadyBitmap.getWidth(), mDrawableReadyBitmap.getHeight(), mDrawableReadyBitmap.getConfig());
                
        Canvas canvas = new Canvas(mMutableBitmap);
        canvas.drawBitmap(mDrawableReadyBitmap, 0, 0, null);       
        
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(13);
        
        Typeface tf = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
           
        paint.setTypeface(tf);
        paint.setAntiAlias(true);
        paint.setUnderlineText(false);
        // The label's baseline sits at y 15 and its text starts at x 170, so a bitmap 170 pixels
        // wide or less shows none of it.
        canvas.drawText(strWaterMarkLabel, 170, 15, paint);
        
        return mMutableBitmap;
    }


	/**
	 * Called on every onResume, so each resume replaces the adapter and layout manager with new
	 * ones. The adapter then stays empty until updateWebNewAdapterView passes it an array.
	 */
	private void createWebNewsLayoutAdapter()
	{
    	mWebNewsRecyclerViewAdapter				= new WebNewsRecyclerViewAdapter(mContext, this, persistData);

    	RecyclerView.LayoutManager mLayoutManager;
    	mLayoutManager							= new LinearLayoutManager(mContext); // LinearLayout
    	((LinearLayoutManager)mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
    	mRVWebNewsDisplayAdapterView.setLayoutManager(mLayoutManager);
    	mRVWebNewsDisplayAdapterView.setItemAnimator(new DefaultItemAnimator());
    	mRVWebNewsDisplayAdapterView.setAdapter(mWebNewsRecyclerViewAdapter);
	}

	
	private void AppSettings()
	{
		Intent myIntent = new Intent(getActivity(), ApplicationSettings.class);
		startActivity(myIntent);
		// Finishing the host activity means pressing back from the settings screen does not return
		// to this list.
		getActivity().finish();
	}
	
	
	private void AddNewPaper()
	{
		Intent myIntent = new Intent(getActivity(), AddNewPaper.class);
		startActivity(myIntent);
		// Same pattern as AppSettings: the host activity is closed once the add-paper screen is
		// started.
		getActivity().finish();
	}

	
	
	private void ShareApp()
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
       
        try 
        {
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			// The shared text is the store link resource followed by this app's package name. If
			// the lookup fails, the exception is caught and the chooser opens with only the
			// subject set.
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link) + 
					getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName);
		} 
        catch (Resources.NotFoundException e) 
		{
		    e.printStackTrace();
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			e.printStackTrace();
		}

		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share_app)));		
	}

	
	public static boolean isTablet(Context context) 
    {
        // Masks out the size bits of screenLayout; large and xlarge screens count as tablets,
        // normal and small do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    /**
     * Set the title on the action bar and navigation drawer.
     */
    private void setTitle()
    {
    	final Bundle mArgs  	= getArguments();
		// The title comes from the FRAGMENT_TITLE argument. Without arguments the activity keeps
		// whatever title it already had.
		if(mArgs != null)
		{
			getActivity().setTitle(mArgs.getString("FRAGMENT_TITLE"));
		}
    }
    
    private void startMainActivity()
    {
    	refreshDisplay();

    }
    
    
    /**
     * Updates the Progressbar visibility in the application
     * 
     * @param isProgressRequired:Flag to identify whether progressbar to be shown or not.
     */
    private void updateProgressBar(boolean isProgressRequired) 
	{
    	if (isProgressRequired) 
    	{
    		idRLProgressView.setVisibility(View.VISIBLE);
    		mProgressBar.setVisibility(View.VISIBLE);

    	}
    	else 
    	{
    		idRLProgressView.setVisibility(View.GONE);
    		mProgressBar.setVisibility(View.GONE);
        }
    }
	
    private void updateWebNewAdapterView() 
    {
		// The Runnable reads newsPapersJSONArray when it runs on the UI thread, not when it is
		// posted, so it shows whatever array is current at that moment.
		if ( isAdded()  && (getActivity() != null))
    	{
	        /**
	         * Displaying main menu on the UI thread
	         */
    		getActivity().runOnUiThread(new Runnable()
	        {
	
				@Override
				public void run() 
				{						
					mWebNewsRecyclerViewAdapter.
								    updateWebNewsRecyclerViewAdapter(newsPapersJSONArray);
					mWebNewsRecyclerViewAdapter.notifyDataSetChanged();
					
					// Closing the dialog here ties its lifetime to the list actually being shown.
					dismissDownloadProgressDialog(); // Dismiss the progress dialog
				}				    	
	        });
    	}
    }


	private void getOverflowMenu() 
	{
		try 
	    {
	        ViewConfiguration config 		= ViewConfiguration.get(mContext);
	        Field menuKeyField 				= ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	      
	        if(menuKeyField != null) 
	        {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } 
	    catch (Exception excp) 
	    {
	    	excp.printStackTrace();
	    }		
	}
	


	
	/**
	 * Life cycle method, called when the device configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration)
	{
		super.onConfigurationChanged(paramConfiguration);
		
		refreshDisplay();
	}

	
	@Override
    public boolean onContextItemSelected(MenuItem menuItem) 
    {
		// Choices are matched by their title text, not by item id, because onCreateContextMenu
		// uses the view id as the item id.
		String menuItemString 		= menuItem.getTitle().toString();

    	if (newsPapersJSONArray != null)
    	{
			if (menuItemString.equalsIgnoreCase(getResources().getString(R.string.menu_add_to_my_favourite)))
			{
				Bundle favouritesDataToBePersisted 	= new Bundle();
				favouritesDataToBePersisted.putString ("config_row_id", null);
				long ret 							= -1;
				
				try 
				{
					// menuItemIndex was set from the long-pressed card in onCreateContextMenu, so
					// it indexes the same array the adapter was given.
					JSONObject newsPaperObject 	= newsPapersJSONArray.getJSONObject(this.menuItemIndex);
					String strConfigRowId			= newsPaperObject.getString("config_row_id");
					favouritesDataToBePersisted.putString ("uid", 			strConfigRowId);
					favouritesDataToBePersisted.putString ("name", 			newsPaperObject.getString("news_paper_name"));
					favouritesDataToBePersisted.putString ("link", 			newsPaperObject.getString("news_paper_link"));
					favouritesDataToBePersisted.putString ("caption", 		getLocationName());
					favouritesDataToBePersisted.putString ("category", 		getResources().getString(R.string.app_name));
					favouritesDataToBePersisted.putString ("news_source", 	getResources().getString(R.string.web_news));	

					// The code treats -1 as a failed write; any other value is used as the
					// favourite's row key when the image is stored.
					ret 							= persistData.WriteNewsPaperDetailsIntoFavorites(favouritesDataToBePersisted);	
					String strImageKey 			= newsPaperObject.getString("config_row_id");

					if (ret != -1)
					{
						// An entry that carries its own image bytes stores them directly.
						// Otherwise the bitmap already cached by the downloader under the paper's
						// config_row_id is watermarked and stored, and if none is cached the
						// favourite is saved without an image.
						if (newsPapersJSONArray.getJSONObject(menuItemIndex).has("news_paper_image") == true)
						{
							byte[] byteStream 		= (byte[])newsPapersJSONArray.getJSONObject(menuItemIndex).
																					get("news_paper_image");
							persistData.InsertImageInToFavoritesDB(Long.toString(ret),
																   strImageKey,
																   byteStream);
						}
						else
						{
							Bitmap bitmap 			= imageDownloader.getCachedImage(strConfigRowId);
							
							if (bitmap != null)
							{
								byte[] byteStream 		= ImageToByteArray(AddWaterMark(bitmap, strWaterMarkLabel));
																   
								persistData.InsertImageInToFavoritesDB(Long.toString(ret),
																   	   strImageKey,
																   	   byteStream);
							}
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}

				// The message depends only on the favourite row: a failed or skipped image insert
				// still reports success.
				if (ret != -1)
				{
                    Snackbar.make(getView(), getResources().getString(R.string.general_save_favourites_successful), Snackbar.LENGTH_LONG)
							 		.setAction("Action", null).show();
				}
				else
				{
                    Snackbar.make(getView(), getResources().getString(R.string.general_save_unsuccessful), Snackbar.LENGTH_LONG)
							 		.setAction("Action", null).show();
				}
				return true;
			}
    	}
    	else
    	{
    		// With no list loaded, any context choice reports that nothing could be saved.
    		if (isAdded())
    		{
                Snackbar.make(getView(), getResources().getString(R.string.general_save_unsuccessful), Snackbar.LENGTH_LONG)
				 		.setAction("Action", null).show();
    		}
    	}

		return super.onOptionsItemSelected(menuItem);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initializeFragment();

		footerListViewSpace = new View(getActivity());
		// The footer's height is Constants.LISTVIEW_FOOTER_SPACE and its width fills the parent.
		footerListViewSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Constants.LISTVIEW_FOOTER_SPACE));
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View v,
			ContextMenu.ContextMenuInfo menuInfo) 
	{
		// get the position in the listview that was selected
		
	    Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	    // Gives an 80 millisecond vibration as feedback for the long press before the menu opens.
	    vibe.vibrate(80);
	    
		// The position is kept for onContextItemSelected, which receives only the MenuItem. v is
		// the long-pressed card, a child of the RecyclerView.
		menuItemIndex = mRVWebNewsDisplayAdapterView.getChildAdapterPosition(v);
		
		contextMenu.add(0, v.getId(), 0, R.string.menu_add_to_my_favourite); //groupId, itemId, order, title

		super.onCreateContextMenu(contextMenu, v, menuInfo);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
	{	
		RelativeLayout rootView	= (RelativeLayout) inflater.inflate(R.layout.menu_fragment_web_news_main_layout, container, false);
		
		// Binds the @BindView fields to the inflated layout; everything that touches them, such as
		// updateProgressBar in onStart, depends on this running first.
		ButterKnife.bind(this, rootView);
		
		Initialize();

		setTitle();
		
		return rootView;
	}

	
    @Override
    public void onDestroy() 
    {
    	/**
    	 * Cancel the task since the background thread is IO along with this.
    	 */
    	if (taskHttpConn != null)
        	taskHttpConn.cancel(true);
    	
        super.onDestroy();
        
        // Runs after super.onDestroy so that a dialog still on screen is not left behind when the
        // fragment is torn down.
        dismissDownloadProgressDialog();
    }

    
	@Override
	public void onDestroyView() 
	{
    	/**
    	 * Cancel the task since the background thread is IO along with this.
    	 */
    	if (taskHttpConn != null)
        	taskHttpConn.cancel(true);

		super.onDestroyView();
	}

	
	public void onItemClick(JSONObject jSONObjectItem, int itemIndex)
	{
		if (isNetworkAvailable())
		{
			// Stored in the static field so onResume can tell whether a paper was opened earlier.
			listItemIndex 	= itemIndex;
			
			try 
			{
				if (newsPapersJSONArray != null)
				{
			        int priorityIncremety          			= 0;

				  	if ( jSONObjectItem.has("news_paper_priority") == true)
				  	{
				  		// Each tap raises the paper's stored priority by one, for example "3"
				  		// becomes "4". A priority that is not a whole number throws
				  		// NumberFormatException, which this catch does not handle.
				  		priorityIncremety 					= Integer.parseInt(jSONObjectItem.getString("news_paper_priority")) + 1;

				        if (persistData != null)
				        {
				        		Bundle data 			        = new Bundle();
					        	data.putString ("config_row_id", 				jSONObjectItem.getString("config_row_id"));
					        	data.putString ("news_paper_priority", 	Integer.toString(priorityIncremety));
					        	// The database write runs on a background thread, so opening the
					        	// paper below does not wait for it.
					        	new UpdateNewsPaperPriorityTask().execute(data);
				        }
				  	}

					// Only reached while a list is loaded; with a null array a tap does nothing
					// except record listItemIndex.
					Display(jSONObjectItem.getString("news_paper_name"),
							jSONObjectItem.getString("news_paper_link"));
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
            Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		}
	}
	
	/**
	 * This is a asynchronous thread for storing the new priority of a news paper
	 * in the database.
	 */
	public class UpdateNewsPaperPriorityTask extends AsyncTask<Bundle, Integer, Void>
	{
		@Override
		public Void doInBackground(Bundle... updateNewsPaperPriority) 
		{
			// Only the first bundle is used; any further bundles passed to execute are ignored.
			Bundle bundle = updateNewsPaperPriority[0];
			
			persistData.UpdateNewsPaperPriority(bundle.getString("config_row_id"),
 																		  bundle.getString("news_paper_priority"));

			return null;
		}

		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... progress) 
		{
			super.onProgressUpdate(progress);
		}

		@Override
		public void onPostExecute(Void result)
		{										
			super.onPostExecute(result);
		}		
	}

	
	/**
	 * This is a asynchronous thread for reading the news papers from the database,
	 * requesting them from the server when none are stored.
	 */
	public class DisplayNewsPaperTask extends AsyncTask<Void, Integer, JSONArray>
	{
		@Override
		public JSONArray doInBackground(Void... nullParams) 
		{
			// The database is read here. onPostExecute asks the server, on the UI thread, only
			// when nothing is stored, and that reply is handled later in onTaskComplete.
			return persistData.ReadNewsPaperFromFDB();
		}

		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... progress) 
		{
			super.onProgressUpdate(progress);
		}

		@Override
		public void onPostExecute(JSONArray newsPapers)
		{										
			super.onPostExecute(newsPapers);
			
			String firstNewsPaperName 	= null;
			
			long nextUpdate				= -1;
			
			// The array is replaced even when null, which is what lets GetNewsPapersFromServer
			// pass its own null check on the next line.
			newsPapersJSONArray			= newsPapers;
			if (newsPapers == null)
			{
				GetNewsPapersFromServer();
			}
			
			// A null result leaves the progress dialog and bar as they are. The server request
			// started above clears them when it completes.
			if (newsPapers != null)
			{
				if (newsPapers.length() > 0)
				{
					updateWebNewAdapterView();
					
					try
					{
						// The first paper's name is used to look up when the list was stored. If
						// parsing fails the name stays null and is passed on as is.
						firstNewsPaperName = newsPapersJSONArray.
												getJSONObject(0).
												getString("news_paper_name");
					} 
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
						
					String strNewsPaperStoredDate = persistData.GetNewsPapersStoredDate(firstNewsPaperName);
					
					if (strNewsPaperStoredDate != null)
					{
						if (isNewsPapersDownloaded() == false) // If not yet downloaded 
						{
							// Example: a stored value of 100 gives 115. A today value of 116
							// prompts, but 115 does not, because the comparison is strictly
							// greater.
							nextUpdate = Long.parseLong(strNewsPaperStoredDate) + REFRESH_DAY_OFFSET;
							
							/**
							 * Check if news papers list needs to be refreshed now.
							 */
							int today = Integer.parseInt(persistData.GetToday());
							if( (today) > (nextUpdate) )
							{
								if (isAdded() == true)
					        	{
									try 
									{
						    			JSONObject cmdObject  					= new JSONObject();
										String 	   appName 						= getResources().getString( R.string.app_name);
						    			cmdObject.put("REQUEST_TYPE", 		"NEWS_PAPER_REQUEST");
						    			cmdObject.put("REQUIRED_ITEM", 		appName);
						    			cmdObject.put("SERVER_URL", 		"https://www.newsserver.example/news/newsapps.php");

						        		if (isNetworkAvailable())
						        		{
						        			// The prompt is shown only when online. Declining it
						        			// leaves the flag false, so the same prompt returns on
						        			// the next resume.
						        			showUpgradeDialog(cmdObject);
						        		}
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
					        	}
							}
						}
					}
				}
				
				// Reached for an empty array too, so an empty database result hides the spinner
				// without asking the server.
				dismissDownloadProgressDialog();
				updateProgressBar(false);
			}

		}		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The first back press is consumed here and not passed on; key repeats fall through to the
		// parent class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onPause()
	{
		// Detaches the image downloader's listener so downloads that finish while paused do not
		// call back into the list.
		if (imageDownloader != null)
			imageDownloader.resetListener();
		
		if (swipeWebNewsRefreshContainer != null)
		{
			// Stops the swipe indicator, because the cancelled request below will not reach
			// onTaskComplete to stop it.
			swipeWebNewsRefreshContainer.setRefreshing(false);
		}
		/**
    	 * Cancel the task since the background thread is IO along with this.
    	 */
    	if (taskHttpConn != null)
        	taskHttpConn.cancel(true);
    	
		dismissDownloadProgressDialog();

		super.onPause();
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
    	
		createWebNewsLayoutAdapter();
		
    	// Reads the papers again on every resume, since onStop cleared the array and a new adapter
    	// was just built.
    	new DisplayNewsPaperTask( ).execute();
    	
    	// Both the static tapped position and viewTopPoistion must be set for the list position to
    	// be applied.
    	if ( (listItemIndex != -1) && (viewTopPoistion != 0) )
    	{
    		mRVWebNewsDisplayAdapterView.setVerticalScrollbarPosition(listItemIndex);
    	}
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// The bar stays visible until DisplayNewsPaperTask gets a non-null result or
		// onTaskComplete runs.
		updateProgressBar(true);
		/**
		 * Start the main Activity
		 */
		startMainActivity();
		
		// Uses getView, so it needs the view created in onCreateView. Each onStart attaches a
		// fresh refresh listener to the same layout.
		StartPullDownToRefresh();
	}
	

	@Override
	public void onStop() 
	{
    	/**
    	 * cancel the task.
    	 */
    	if (taskHttpConn != null)
        	taskHttpConn.cancel(true);

    	// Clearing the array makes the next resume reload from the database and lets
    	// GetNewsPapersFromServer request again if it is empty.
    	newsPapersJSONArray = null;
    	
    	releaseResources();
		
		super.onStop();
	}


	@Override
	public void onTaskComplete(String taskResponse) 
	{
		if (taskResponse != null)
		{
			// Set before parsing, so even a reply that later fails to parse suppresses the
			// stale-list prompt.
			NEWS_PAPERS_DOWNLOADED_FLAG			= true;
			String strTaskResponse 				= taskResponse.trim();
			
			// A reply without any "{", such as "[]" or plain error text, shows the no-records
			// message and leaves both the list and the database untouched.
			if (strTaskResponse.contains("{"))
			{
				try 
				{
					// A reply that contains "{" but is not a JSON array throws here and is only
					// logged; the cleanup after the if block still runs.
					newsPapersJSONArray = new JSONArray(strTaskResponse);
					
					if (newsPapersJSONArray == null)
						return;

					/**
					 * Display the News papers returned from the server by the principal
					 * thread.
					 */
					updateWebNewAdapterView();
					
					/**
					 * Get the new newspaper in to the database.
					 */
					JSONArray newsPaperPriorityJSONArray					= null;
					boolean	  allInsertsSuccessful							= false;
					
					if (persistData != null)
					{
						// Priorities saved in a file are preferred; the built-in defaults from
						// SCParentHelper are used only when no file can be read.
						newsPaperPriorityJSONArray 							= persistData.ReadFromFile(Constants.NEWS_PAPER_PRIORITY_FILE_NAME);
					}

					
					if (newsPaperPriorityJSONArray == null)
					{
						newsPaperPriorityJSONArray							= SCParentHelper.GetNewsPapersPriority();
					}
					
					// Stored papers are wiped only when the reply has at least one entry and the
					// papers can be stored (online), so an empty array "[]" keeps the current list.
					if (newsPapersJSONArray.length() > 0 && isNetworkAvailable())
					{
						persistData.DeleteNewsPapers("DELETE_ALL");
					}
						
					JSONObject newsPapers = null;
					
					allInsertsSuccessful = true;
					
					for(int index = 0; index < newsPapersJSONArray.length(); index++)
					{
						/**
						 * Get the object in the array.
						 */
						newsPapers									= newsPapersJSONArray.getJSONObject(index);
						String strCurrentNewsPaperPriority 			= "1"; // Default priority.
						
						/**
						 * Lookup and get the news paper priority
						 */
						if (newsPaperPriorityJSONArray != null)
						{
							if (newsPaperPriorityJSONArray.length() > 0)
							{
								// The loop has no break, so when several priority entries match a
								// name ignoring case, the last one wins.
								for(int current = 0; current < newsPaperPriorityJSONArray.length(); current ++)
								{
									if (newsPaperPriorityJSONArray.getJSONObject(current).
																	getString("news_paper_name").
																	equalsIgnoreCase(newsPapers.optString("news_paper_name")))
									{
										strCurrentNewsPaperPriority = newsPaperPriorityJSONArray.getJSONObject(current).
																						 		 getString("news_paper_priority");
									}
								}
							}
						}
						
						// Entries whose name, link or image link key is absent are skipped without
						// ending the loop, so they do not mark the inserts as failed.
						if ( (newsPapers.optString("news_paper_name", null) == null) )
						{
							continue;
						}
						else
						if ( (newsPapers.optString("news_paper_link", null) == null) )
						{
							continue;
						}
						else
						if ( (newsPapers.optString("news_paper_image_link", null) == null) )
						{
							continue;
						}

						/**
						 * Store the news paper details only while the Internet is available.
						 */
						if (isNetworkAvailable())
						{
							Bundle data 									= new Bundle();
				        	data.putString ("news_paper_name", 			newsPapers.getString("news_paper_name"));
				        	data.putString ("news_paper_link", 			newsPapers.getString("news_paper_link"));
				        	data.putString ("news_paper_image_link", 	newsPapers.getString("news_paper_image_link"));
				        	data.putString ("news_paper_priority", 		strCurrentNewsPaperPriority);
				        	data.putString ("news_paper_image", 		null);

							long ret 										= persistData.WriteNewsPaperDetailsIntoDB(data);
							
							// Writes the new database row id back into the entry; favourites and
							// priority updates later read config_row_id from it.
							newsPapers.put("config_row_id", Long.toString(ret));
						}
						/**
						 * if the Internet is not working
						 */
						else
						{
							// Losing the connection mid-loop stops further inserts, so the
							// database may hold only the first part of the list, and the network
							// error message is shown.
							allInsertsSuccessful = false;
							break;
						}
					}
					
					// The priority file is deleted whether or not every insert succeeded, so later
					// loads fall back to the defaults or the stored values.
					persistData.DeleteFile(Constants.NEWS_PAPER_PRIORITY_FILE_NAME);
					
					if (allInsertsSuccessful == true)
					{
						// The list is reloaded from the database so the adapter gets entries
						// exactly as they were stored.
						new DisplayNewsPaperTask( ).execute();
					}
					else
					{
						if (isAdded())
						{
							Snackbar.make(getView(), getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG)
									 .setAction("Action", null).show();
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
        	}
			else
        	{
        		if (isAdded())
        		{
	                Snackbar.make(getView(), getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG)
							 		.setAction("Action", null).show();
        		}
        	}
		}

		// This cleanup runs for every reply, including null and unparseable ones, so the spinner,
		// swipe indicator and progress bar never stay up after a reply.
		dismissDownloadProgressDialog();
		MENU_OPTION_REFRESH_FLAG = true;
        if (swipeWebNewsRefreshContainer!= null)
        	swipeWebNewsRefreshContainer.setRefreshing(false);
        
        updateProgressBar(false);
	}





	 
	/**
	 * This method tracks the screen usage of the displayed paper.
	 * @param paperName
	 */
	public void trackPaperScreen(String paperName)
	{
		Bundle 		eventData			= new Bundle();
		eventData.putString("paper", paperName);
		Utility.trackScreen(getActivity(), getResources().getString(R.string.analytics_web_news_fragment), getResources().getString(R.string.web_news), eventData);		
	}

	
	public void dismissDownloadProgressDialog()
	{
		// A dialog that was created but has not yet appeared is not dismissed here and keeps its
		// reference.
		if ( (showDownloadProgressDlg != null) && showDownloadProgressDlg.isShowing())
		{
			showDownloadProgressDlg.dismiss();
			showDownloadProgressDlg = null;
		}
	}

	
	public void showDownloadProgressDialog() 
	{
		// Any dialog still showing is closed first, so repeated refreshes do not stack spinners.
		dismissDownloadProgressDialog(); 
    	
		showDownloadProgressDlg = new ProgressDialog(getActivity());
		showDownloadProgressDlg.setTitle(getResources().getString(R.string.app_name));
		showDownloadProgressDlg.setMessage(getResources().getString(R.string.please_wait));
		showDownloadProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		showDownloadProgressDlg.setIcon(R.drawable.ic_launcher);
		// Cancelable, so back or an outside touch can close the dialog; the field then still holds
		// the closed dialog until the next show call replaces it.
		showDownloadProgressDlg.setCancelable(true);
		
		
		showDownloadProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, 
						   getResources().getString(R.string.stop),
						   new DialogInterface.OnClickListener() 
		{
		       @Override
		        public void onClick(DialogInterface dialog, int id)
		       {
		           try
		           {
		             dialog.cancel();
		             showDownloadProgressDlg.dismiss();
		           }
		           catch (Exception e)
		           {
		           		    // Do Nothing
		           }
		        }
		});

		// Posting show to the UI thread lets this method be called from a background callback; the
		// field is read when the Runnable runs.
		getActivity().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				showDownloadProgressDlg.show();				
			}
		});

	}
	
	public void ContactUsDialog() 
	{
		alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
		String strAlertDialogMessage = getResources().getString(R.string.contact_us_message);

				
		// set title
		alertDialogBuilder.setTitle(R.string.menu_contact_us)
							.setMessage(strAlertDialogMessage)
							.setIcon(R.drawable.ic_owner)
							.setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() 
							{

								@Override
								public void onClick(DialogInterface dialog, int id) 
								{
									dialog.cancel();
								}
							});
						
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show on the builder creates and shows a new dialog, so the dialog made by create just
		// above is not the one the user sees.
		alertDialogBuilder.show();		
	}


	
	/**
	 * This displays the news paper in a webview page.
	 * @param strPaperName
	 * @param strPaperLink
	 */
	public void Display(String strPaperName, String strPaperLink)
	{
		// The screen is tracked before the network check, so a paper is recorded even when it
		// cannot be opened.
		trackPaperScreen(strPaperName);
    	if (isNetworkAvailable())
		{
	        Bundle args = new Bundle();
	        args.putString("PAPER_NAME", strPaperName);
	        args.putString("URL_TO_FETCH", strPaperLink);
	        args.putString("NAVIGATION_PAGE", "CWebNewsFragment");

	        Fragment fragment = new LoadWebPageFragment();
	        fragment.setArguments(args);

	        FragmentManager frgManager = getActivity().getSupportFragmentManager();
	        // Replaces the content frame and adds the change to the back stack, so back returns to
	        // this list, which reloads in onResume.
	        frgManager.beginTransaction()
	                  .replace(R.id.content_frame, fragment)
	                  .addToBackStack(null)
	                  .commit();			
		}
		else
		{
			Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();	
		}
	}


	public void showUpgradeDialog(final JSONObject cmdObject) 
	{
		// setCancelable(false) means the user must choose yes or no; back does not close this
		// dialog.
		dialogBuilder = new AlertDialog.Builder(getActivity());

		// set title
		dialogBuilder.setTitle(R.string.check_for_client_upgrade_title).
							setMessage(R.string.check_for_client_upgrade_message).
							setIcon(R.drawable.ic_launcher).
							setCancelable(false).
							setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int id) 
								{
									/**
									 * Get the new news paper frame in the portal.
									 */
									UpgradeApplication();
									// The request uses the same command object built by the
									// caller, and its reply is handled in onTaskComplete like any
									// other list download.
									GetListOfNewsPapers(cmdObject.toString());
								}
							}).
							setNegativeButton(R.string.no,new DialogInterface.OnClickListener() 
							{

								@Override
								public void onClick(DialogInterface dialog, int id) 
								{	
									dialog.cancel();						
								}
							});
						
		// create alert dialog
		AlertDialog alertDialog = dialogBuilder.create();
		
		dialogBuilder.show();
	}


	public void StartPullDownToRefresh()
	{ 
		/**
		 *	Pull down and refresh logic. 
		 */
		swipeWebNewsRefreshContainer 	= getView().findViewById(R.id.swipe_to_refresh_web_news_container);
        swipeWebNewsRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
        {
			@Override
			public void onRefresh() 
			{
				/**
				 * Clear the flag so that no progress dialog is shown for the pull-down refresh. 
				 */
				MENU_OPTION_REFRESH_FLAG = false;
				Refresh();
			}
        });

        // Set the scheme colors for the pull down to refresh 
        swipeWebNewsRefreshContainer.setColorSchemeResources(android.R.color.holo_orange_light,
        													 android.R.color.holo_green_dark,
        													 android.R.color.holo_blue_bright,
        													 android.R.color.holo_red_dark);
	}

	/**
	 * This method for resizing the bitmap retrieved from the picture url into the preferred bitmap
	 * whose width and height are pre-set parameters.
	 * @param bitmap
	 * @param newHeight
	 * @param newWidth
	 * @return
	 */
	public Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) 
	{
		   int width 			= bitmap.getWidth();
		   int height 			= bitmap.getHeight();
		   // Scales each axis on its own, so the aspect ratio is not kept. For example, a 200 by
		   // 100 bitmap resized to height 50 and width 50 scales width by 0.25 and height by 0.5.
		   float scaleWidth 	= ((float) newWidth) / width;
		   float scaleHeight 	= ((float) newHeight) / height;

		   Matrix matrix 		= new Matrix();
		   matrix.postScale(scaleWidth, scaleHeight);

		   // Passing false for filter selects nearest-neighbour sampling, which is faster but
		   // rougher than bilinear filtering.
		   return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}


	public Fragment getVisibleFragment()
	{
	    if (getActivity() != null)
	    {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		    List<Fragment> fragments 		= fragmentManager.getFragments();
		    if(fragments != null)
		    {
		        // Returns the first visible fragment in the manager's order, or null when none is
		        // visible or the fragment is detached.
		        for(Fragment fragment : fragments)
		        {
		            if(fragment != null && fragment.isVisible())
		                return fragment;
		        }
		    }
	    }
	    return null;
	}


	public boolean isNetworkAvailable() 
	{
		try 
		{
			// If the fragment is detached, getActivity returns null and the resulting exception is
			// caught, so the method reports no network instead of crashing.
			ConnectivityManager connManager 	= (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo				= connManager.getActiveNetworkInfo();
			// A network counts as available only when one is active and connected; a network that
			// is still connecting gives false.
			if ( (networkInfo != null)
				 &&
				 (networkInfo.isConnected())
				)
			{
				return true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}


	public void releaseResources() 
	{
		
	}
}
