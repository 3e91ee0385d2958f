/*
 * Shows headline news as a ViewPager of one or two CSwipeViewFragments pages, one per news
 * language, filled with headline categories read from the SCParentHelper database. onCreateView
 * first runs init and initDataBase, then loads the per-language category arrays, builds the pages
 * with getFragments and restores the last selected page from the "PrefCurrentVisiblePage"
 * preferences, which onPageSelected keeps current. Article clicks from a CSwipeViewFragments
 * listener reach DisplayNewsFragment, which records the read status in the background and swaps in
 * a web page fragment. onResume and onPause write flags into the same preferences.
 */
package com.melrenex.assamnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.swipepage.CFragmentPageAdapter;
import com.melrenex.assamnews.swipepage.CSwipeViewFragments;
import com.melrenex.assamnews.utils.Utility;
import com.melrenex.assamnews.webpage.LoadWebPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHeadlineNewsFragment extends LoadAdvertisement {

	public String TAG = "Live News";

	public Context context = null;

	public RecyclerView mRecyclerView = null;
	public RecyclerView.Adapter mAdapter = null;
	public RecyclerView.LayoutManager mLayoutManager = null;

	public Button buttonRightArraow = null;
	public Button buttonLeftArraow = null;

	public TextView tvPreviousPageTitle = null;
	public TextView tvNextPageTitle = null;


	/**
	 * Built in onCreateView as a one-element array whose object holds "news_category" set to
	 * mNewsType; getFragments and resetButtonState read page titles from it.
	 */
	public JSONArray jsonArrayNewsCategory = null;
	/**
	 * Category arrays for the native and English languages, returned by the database; getFragments
	 * serializes them with toString into each page's bundle.
	 */
	public JSONArray jsonArrayNativeHeadlinesCategory=null;
	public JSONArray jsonArrayEnglishHeadlinesCategory=null;


	public SCParentHelper persistData = null;

	/**
	 * Nothing shown changes categoryStartIndex from 0; categoryEndIndex becomes the length of
	 * jsonArrayNewsCategory, so 1 once it is built. It stays 0 if a JSONException is thrown before
	 * that assignment, which makes onCreateView show the progress view.
	 */
	public int categoryStartIndex = 0;
	public int categoryEndIndex = 0;

	public SwipeRefreshLayout swipeRefreshContainer = null;

	public ViewPager mViewPager = null;
	public String mNewsType = null;
	public View mainView = null;
	public SharedPreferences mPreferences = null;
	public SharedPreferences.Editor mEditor = null;
	public ContentLoadingProgressBar mProgressBar = null;
	public RelativeLayout mRelativeLayout = null;

	/**
	 * The context argument is not used, and the new instance has no arguments, so setTitle leaves
	 * the activity title unchanged for it.
	 */
	public Fragment newInstance(Context context) {
		return new CHeadlineNewsFragment();
	}

	/**
	 * Must run before anything that uses context, mNewsType or mEditor; onResume and onPause rely
	 * on mEditor, so they depend on onCreateView having run first.
	 */
	private void init() {
		context = getActivity();
		mNewsType=getResources().getString(R.string.headline_news);
		// Using the application context keeps the preferences
		// independent of this activity instance.
		mPreferences = context.getApplicationContext().getSharedPreferences("PrefCurrentVisiblePage", Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	/**
	 * Creates the helper only once; the field keeps it across later onCreateView calls.
	 */
	private void initDataBase() {
		if (null == persistData)
			persistData = new SCParentHelper(context);
	}
	@Override
	public void onResume() {
		super.onResume();
		hideAds();
		// commit writes synchronously, so the flags are stored before onResume returns.
		mEditor.putBoolean("updated_list_view", true);
		mEditor.putString("news_type",getResources().getString(R.string.headline_news));
		mEditor.commit();
	}
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
							 ViewGroup paramViewGroup, Bundle paramBundle) {

		init();
		initDataBase();

		try {
			// Both queries use the same news type and differ only in the language string resource.
			jsonArrayNativeHeadlinesCategory=persistData.getLiveNewsCategory(mNewsType,getResources().getString(R.string.news_language));
			jsonArrayEnglishHeadlinesCategory=persistData.getLiveNewsCategory(mNewsType,getResources().getString(R.string.news_english_language));

			jsonArrayNewsCategory=new JSONArray();

			JSONObject category=new JSONObject();
			category.put("news_category",mNewsType);
			jsonArrayNewsCategory.put(category);

			categoryEndIndex = jsonArrayNewsCategory.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// The view is inflated only the first time; later calls return the same view with the
		// existing pager, adapter and listeners, and the category arrays reloaded above are not
		// passed to those existing pages.
		if (null == mainView) {
			mainView = paramLayoutInflater.inflate(
					R.layout.menu_fragment_latest_news_main_layout,
					paramViewGroup, false);
			mProgressBar=mainView.findViewById(R.id.idProgressBar);
			mRelativeLayout=mainView.findViewById(R.id.idRLProgressView);

			List<Fragment> fragments= getFragments();
			CFragmentPageAdapter adapter = new CFragmentPageAdapter(getChildFragmentManager(),fragments);
			mViewPager = mainView.findViewById(R.id.viewpager);
			mViewPager.setDrawingCacheEnabled(true);
			mViewPager.setAdapter(adapter);
			// Restores the index saved by onPageSelected, defaulting to 0; ViewPager clamps an
			// index past the last page to the last page.
			mViewPager.setCurrentItem(mPreferences.getInt("position", 0), true);

			// Listeners are registered on this separately created instance: item clicks go to
			// DisplayNewsFragment and navigation clicks move mViewPager to the given page.
			CSwipeViewFragments swipeViewFragments=new CSwipeViewFragments();
			swipeViewFragments.SetOnItemClickListener(new CSwipeViewFragments.OnItemClickListener() {
				@Override
				public void onItemClick(JSONObject jsonObject, int position) {
					DisplayNewsFragment(jsonObject,position);
				}
			});


			swipeViewFragments.SetOnNavigationItemClickListener(new CSwipeViewFragments.OnNavigationItemClickListener() {
				@Override
				public void onItemClick(int position) {
					mViewPager.setCurrentItem(position, true);
				}
			});


			mViewPager.addOnPageChangeListener(
					new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int i, float v, int i2) {

						}

						@Override
						public void onPageSelected(int i) {

							// Saving on every selection lets the next onCreateView reopen the same
							// page.
							mEditor.putInt("position",i);
							mEditor.commit();
						}

						@Override
						public void onPageScrollStateChanged(int i) {

						}
					}
			);
		}


		// An end index of 0 means no category object was added, so the progress view is shown and
		// "refresh_ui_flag" is stored as true.
		if(categoryEndIndex==0){
			mEditor.putBoolean("refresh_ui_flag",true);
			mEditor.commit();
			mProgressBar.setVisibility(View.VISIBLE);
			mRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.GONE);
		}


		setTitle();

		return mainView;
	}

	/**
	 * The previous title shows only when the start index is at least 1, and the next title only
	 * when it is below categoryEndIndex minus 1. Example: start 0 and end 1 fail both checks, so
	 * both titles become invisible while both arrow buttons stay visible.
	 */
	private void resetButtonState() {

		buttonLeftArraow.setVisibility(View.VISIBLE);
		buttonRightArraow.setVisibility(View.VISIBLE);

		tvPreviousPageTitle.setVisibility(View.VISIBLE);
		tvNextPageTitle.setVisibility(View.VISIBLE);


		try {
			if(categoryStartIndex>=1)
			{
				String previousPageTitle = jsonArrayNewsCategory
						.getJSONObject(categoryStartIndex-1).getString(
								"news_category");
				tvPreviousPageTitle.setText(previousPageTitle);

			}else
			{
				tvPreviousPageTitle.setVisibility(View.INVISIBLE);
			}


			if((categoryStartIndex<(categoryEndIndex-1)))
			{
				String nextPageTitle = jsonArrayNewsCategory
						.getJSONObject(categoryStartIndex+1).getString(
								"news_category");
				tvNextPageTitle.setText(nextPageTitle);
			}else
			{
				tvNextPageTitle.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private void setTitle() {

		if (null != getArguments()) {
			String title = getArguments().getString("FRAGMENT_TITLE");
			getActivity().setTitle(title);
		}
	}

	/**
	 * Called from onStart, so the screen is reported each time the fragment becomes visible.
	 */
	public void trackFragmentScreen()
	{
		Utility.trackScreen(getActivity(),getResources().getString(R.string.analytics_headline_news_fragment),getResources().getString(R.string.headline_news),null);
	}

	/**
	 * Runs the database update off the main thread; as an inner class it reaches persistData
	 * through the enclosing fragment.
	 */
	public class updateNewsPaperReadStatusAsyncTask extends AsyncTask<Bundle, Void, Void> {

		private updateNewsPaperReadStatusAsyncTask() {
		}

		@Override
		public Void doInBackground(Bundle... params) {
			Bundle bundle = params[0];
			persistData.UpdateNewsPaperReadStatus(bundle);
			return null;
		}
	}

	/**
	 * The four fields are read in order, and a JSONException stops at the missing key while the
	 * code carries on. Example: without "config_row_id", url and paperName are set but
	 * config_row_id and news_read_status stay null and are still passed on.
	 */
	private void DisplayNewsFragment(JSONObject jsonArticle, int position) {

		if (null != jsonArticle) {

			String url = null;
			String paperName = null;
			String config_row_id = null;
			String news_read_status = null;
			try {
				url = jsonArticle.getString("link");
				paperName = jsonArticle.getString("headlines");
				config_row_id = jsonArticle.getString("config_row_id");
				news_read_status = jsonArticle.getString("news_read_status");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (isNetworkAvailable()) {

				Bundle args = new Bundle();
				args.putString("URL_TO_FETCH", url);
				args.putString("PAPER_NAME", paperName);
				args.putString("NAVIGATION_PAGE", "CHeadlineNewsFragment");
				args.putString("config_row_id", config_row_id);
				args.putString("news_read_status", news_read_status);
				args.putString("FRAGMENT_TITLE",
						getResources().getString(R.string.headline_news));

				// create task to update the read status flag of the recently
				// read paper
				new updateNewsPaperReadStatusAsyncTask().execute(args);

				LoadWebPageFragment WebViewFragment = new LoadWebPageFragment();
				WebViewFragment.setArguments(args);

				// Replacing content_frame with a back stack entry lets the back button return to
				// this fragment.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, WebViewFragment)
						.addToBackStack(null).commit();
			} else {
				Snackbar.make(getView(),
						getResources().getString(R.string.internet_not_available),
						Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}
		} else {
			// A null article shows the internal error message instead of opening a page.
			Snackbar.make(getView(),
					getResources().getString(R.string.sorry_internal_error),
					Snackbar.LENGTH_LONG).setAction("Action", null).show();
		}

	}

	/**
	 * Returns null when jsonArrayNewsCategory is null. If the native language string differs from
	 * the English one, ignoring case, it builds two pages, native at position 0 and English at
	 * position 1; otherwise it builds one English page and breaks. Any exception stops the loop: a
	 * failure on the first page gives an empty list, and a failure on the second leaves one page.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fList = null;
		try {
			if (jsonArrayNewsCategory != null) {

				fList = new ArrayList<Fragment>();
				for (int count = 0; count < 2; count++) {
					try {
						Bundle bundle = new Bundle();

						bundle.putString("NEWS_TYPE",mNewsType);

						if(!getResources().getString(R.string.news_language).equalsIgnoreCase(getResources().getString(R.string.news_english_language)))
						{
							bundle.putString("PREVIOUS_NEWS_TITLE",getResources().getString(R.string.news_language));
							bundle.putString("PRESENT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(0).getString("news_category").trim());
							bundle.putString("NEXT_NEWS_TITLE",  getResources().getString(R.string.news_english_language));

							// Both pages report two categories, and each gets its own position and
							// headline array below.
							bundle.putInt("TOTAL_NUMBER_OF_CATEGORY",2);

							if(count==0)
							{
								bundle.putInt("CATEGORY_POSIION",0);
								bundle.putString("HEADLINES_CATEGORY", jsonArrayNativeHeadlinesCategory.toString());
								bundle.putString("NEWS_LANGUAGE",  getResources().getString(R.string.news_language));
								fList.add(CSwipeViewFragments.newInstance(bundle));
							}else
							{
								bundle.putInt("CATEGORY_POSIION",1);
								bundle.putString("HEADLINES_CATEGORY", jsonArrayEnglishHeadlinesCategory.toString());
								bundle.putString("NEWS_LANGUAGE",  getResources().getString(R.string.news_english_language));
								fList.add(CSwipeViewFragments.newInstance(bundle));
							}
						}else
						{
							bundle.putInt("CATEGORY_POSIION",0);
							// With a single language there are no neighbouring pages, so the
							// previous and next titles are empty.
							bundle.putString("PREVIOUS_NEWS_TITLE","");
							bundle.putString("PRESENT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(0).getString("news_category").trim());
							bundle.putString("NEXT_NEWS_TITLE","");
							bundle.putInt("TOTAL_NUMBER_OF_CATEGORY",1);
							bundle.putString("HEADLINES_CATEGORY", jsonArrayEnglishHeadlinesCategory.toString());
							bundle.putString("NEWS_LANGUAGE",  getResources().getString(R.string.news_english_language));
							fList.add(CSwipeViewFragments.newInstance(bundle));
							break;
						}

					} catch (Exception e) {
						break;
					}
				}
			} else {

				return fList;
			}
		} catch (Exception e) {

		}
		return fList;
	}

	/**
	 * Returns the first visible fragment in the activity's fragment manager list order, or null if
	 * none is visible.
	 */
	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}


	@Override
	public void onStart() {
		super.onStart();
		trackFragmentScreen();
	}

	@Override
	public void onStop() {
		super.onStop();
		// releaseResources has an empty body, so stopping frees nothing here.
		releaseResources();
	}

	public void releaseResources(){

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears the flag that onResume set, so while paused the stored "updated_list_view" value
		// is false.
		mEditor.putBoolean("updated_list_view",false);
		mEditor.commit();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Ads are hidden again after a configuration change, as in onResume.
		hideAds();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
