/*
 * Shows news categories for one language as swipeable pages and opens a tapped article in a web
 * page fragment. onCreateView first runs init and initDataBase, because the context, preferences
 * and database helper they set are needed to read the categories. It then builds one
 * CSwipeViewFragments page per category in a ViewPager. The inflated view is kept in mainView and
 * returned again on later calls, and only the category count and the progress overlay are
 * refreshed each time. A SharedPreferences file records the selected page, a refresh flag and
 * whether the list is in the foreground.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.assets.AssetsObject;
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

public class CLatestNewsFragment extends LoadAdvertisement {
    public String TAG = "Live News";
    public Context context = null;
    public RecyclerView mRecyclerView = null;
    public RecyclerView.Adapter mAdapter = null;
    public RecyclerView.LayoutManager mLayoutManager = null;

    public Button buttonRightArraow = null;
    public Button buttonLeftArraow = null;
    public TextView tvNewsTitle = null;
    public TextView tvPreviousPageTitle = null;
    public TextView tvNextPageTitle = null;

    public JSONArray jsonArrayNewsCategory = null;
    public SCParentHelper persistData = null;
    public JSONArray mNewsJSONArray = null;
    public int categoryStartIndex = 0;
    /**
     * Set to the category count on every onCreateView; resetButtonState treats it as the exclusive
     * upper bound for categoryStartIndex.
     */
    public int categoryEndIndex = 0;
    public SwipeRefreshLayout swipeRefreshContainer = null;
    public ViewPager mViewPager = null;
    public String mNewsType = null;
    public List<Fragment> fragments = null;
    /**
     * Non-null after the first onCreateView, so later calls reuse this layout, pager and listeners
     * instead of inflating again.
     */
    public View mainView = null;
    public TextView defaultTTBMessage = null;
    /**
     * Backed by the "PrefCurrentVisiblePage" file, which holds position, refresh_ui_flag,
     * updated_list_view and news_type.
     */
    public SharedPreferences mPreferences = null;
    public SharedPreferences.Editor mEditor = null;

    public ContentLoadingProgressBar mProgressBar = null;
    public RelativeLayout mRelativeLayout = null;

    public CLatestNewsFragment() {
        // Required empty public constructor
    }

    private void DisplayNewsFragment(JSONObject jsonObject, int currentPage)
    {
        String url = null;
        String paperName = null;
        String paperID = null;
        String newsReadStatus = null;

        if(jsonObject != null) {
            // getString throws at the first missing key, so that key and any read after it stay
            // null and are still put into the bundle below.
            try {
                url = jsonObject.getString("link");
                paperName = jsonObject.getString("headlines");
                paperID = jsonObject.getString("config_row_id");
                newsReadStatus = jsonObject.getString("news_read_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no network only a snackbar is shown; a null item gives the internal-error
            // snackbar instead.
            if(isNetworkAvailable()) {
                Fragment fragment = new LoadWebPageFragment();
                Bundle arguments = new Bundle();
                arguments.putString("URL_TO_FETCH", url);
                arguments.putString("PAPER_NAME", paperName);
                arguments.putString("NAVIGATION_PAGE", "CLatestNewsFragment");
                arguments.putString("config_row_id", paperID);
                arguments.putString("news_read_status", newsReadStatus);
                arguments.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
                // The read-status update gets the same Bundle that becomes the new fragment's
                // arguments, so the helper sees config_row_id and news_read_status for this
                // article.
                new updateNewsPaperReadStatusAsyncTask().execute(arguments);
                fragment.setArguments(arguments);
                // Replacing content_frame and adding to the back stack lets Back return to this
                // category list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
            else {
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
        else
        {
            Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
    }

    /**
     * Runs the helper's read-status update off the main thread; it has no result and no
     * post-execute step.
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
     * For categories [A, B, C], page 0 gets previous "" and next B, page 1 gets A and C, and page
     * 2 gets B and "". Returns null when no categories were loaded; any exception is swallowed and
     * the pages built so far are returned.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = null;
        int totalNumberOfCategories = 0;
        try {
            if(jsonArrayNewsCategory != null)
            {
                fList = new ArrayList<Fragment>();
                totalNumberOfCategories = jsonArrayNewsCategory.length();
                for(int i = 0; i < totalNumberOfCategories; i++)
                {
                    Bundle args = new Bundle();
                    args.putInt("CATEGORY_POSIION", i);
                    args.putInt("TOTAL_NUMBER_OF_CATEGORY", totalNumberOfCategories);
                    args.putString("NEWS_TYPE", mNewsType);
                    // A single category is handled on its own because both neighbours, i - 1 and i
                    // + 1, would be out of range.
                    if(totalNumberOfCategories == 1)
                    {
                        args.putString("PREVIOUS_NEWS_TITLE", "");
                        args.putString("PRESENT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(i).getString("news_category").trim());
                        args.putString("NEXT_NEWS_TITLE", "");
                    }
                    else
                    {
                        if(i == 0)
                        {
                            args.putString("PREVIOUS_NEWS_TITLE", "");
                            args.putString("NEXT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(i + 1).getString("news_category").trim());
                        }
                        else if(i == totalNumberOfCategories - 1)
                        {
                            args.putString("PREVIOUS_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(i - 1).getString("news_category").trim());
                            args.putString("NEXT_NEWS_TITLE", "");
                        }
                        else
                        {
                            args.putString("PREVIOUS_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(i - 1).getString("news_category").trim());
                            args.putString("NEXT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(i + 1).getString("news_category").trim());
                        }
                        args.putString("PRESENT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject(i).getString("news_category").trim());
                    }
                    fList.add(CSwipeViewFragments.newInstance(args));
                }
            }
        } catch (Exception e) {
        }
        return fList;
    }

    /**
     * Must run before initDataBase, which builds the helper from context. mNewsType comes from the
     * same news_language resource that onCreateView also passes as the language.
     */
    private void init()
    {
        context = getActivity();
        mNewsType = getResources().getString(R.string.news_language);
        mPreferences = context.getApplicationContext().getSharedPreferences("PrefCurrentVisiblePage", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * If no helper exists yet, the array from the previous call (or null) is returned unchanged.
     */
    public JSONArray getData(String category)
    {
        if(persistData != null) {
            mNewsJSONArray = persistData.ReadAllLiveNewsPaperContentsFromDB(getResources().getString(R.string.news_language), category);
        }
        return mNewsJSONArray;
    }

    /**
     * The context argument is ignored; a fresh fragment with no arguments is returned.
     */
    public Fragment newInstance(Context context)
    {
        return new CLatestNewsFragment();
    }

    private void initDataBase() {
        if(persistData == null) {
            persistData = new SCParentHelper(context);
        }
    }

    /**
     * With start 0 and end 3 the previous title is hidden and next shows category 1; with start 2
     * and end 3 previous shows category 1 and next is hidden. The arrow buttons stay visible in
     * both cases.
     */
    private void resetButtonState()
    {
        buttonLeftArraow.setVisibility(View.VISIBLE);
        buttonRightArraow.setVisibility(View.VISIBLE);
        tvPreviousPageTitle.setVisibility(View.VISIBLE);
        tvNextPageTitle.setVisibility(View.VISIBLE);
        try
        {
            if(categoryStartIndex >= 1)
                tvPreviousPageTitle.setText(jsonArrayNewsCategory.getJSONObject(categoryStartIndex - 1).getString("news_category"));
            else
                tvPreviousPageTitle.setVisibility(View.INVISIBLE);
            if(categoryStartIndex < categoryEndIndex - 1)
                tvNextPageTitle.setText(jsonArrayNewsCategory.getJSONObject(categoryStartIndex + 1).getString("news_category"));
            else
                tvNextPageTitle.setVisibility(View.INVISIBLE);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * The empty-state message is visible only when the category list has no entries.
     */
    private void setDefaultTextView()
    {
        defaultTTBMessage = mainView.findViewById(R.id.tvDefaultTTB);
        AssetsObject.dejaVuSerif(context, defaultTTBMessage);
        if(jsonArrayNewsCategory.length() > 0)
        {
            defaultTTBMessage.setVisibility(View.INVISIBLE);
        }
        else
        {
            defaultTTBMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When FRAGMENT_TITLE equals the news_language string, ignoring case, the app name is used as
     * the title; any other title is shown as given.
     */
    private void setTitle()
    {
        if(getArguments() != null)
        {
            if(getArguments().getString("FRAGMENT_TITLE").equalsIgnoreCase(getResources().getString(R.string.news_language)))
            {
                getActivity().setTitle(getResources().getString(R.string.app_name));
            }
            else
            {
                getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
            }
        }
    }

    /*
    * Start: Over ridden methods
    * */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        initDataBase();
        // Categories are read again on every view creation, so the count below reflects the
        // current database even when mainView is reused.
        jsonArrayNewsCategory = persistData.getLiveNewsCategory(mNewsType, getResources().getString(R.string.news_language));
        categoryEndIndex = jsonArrayNewsCategory.length();

        if(mainView == null)
        {
            mainView = inflater.inflate(R.layout.menu_fragment_latest_news_main_layout, container, false);

            mProgressBar = mainView.findViewById(R.id.idProgressBar);
            mRelativeLayout = mainView.findViewById(R.id.idRLProgressView);

            // Pages are built from the categories read just above; an empty list here is replaced
            // later in this method once categories exist.
            fragments = getFragments();
            CFragmentPageAdapter adapter = new CFragmentPageAdapter(getChildFragmentManager(), fragments);
            mViewPager = mainView.findViewById(R.id.viewpager);

            mViewPager.setAdapter(adapter);
            // Restores the page last saved by onPageSelected, or page 0 on the first run.
            mViewPager.setCurrentItem(mPreferences.getInt("position", 0), true);

            CSwipeViewFragments swipeViewFragments = new CSwipeViewFragments();
            swipeViewFragments.SetOnItemClickListener(new CSwipeViewFragments.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject jsonObject, int currentPage) {
                    // DisplayNewsFragment uses getResources, getView and getActivity, so clicks
                    // are acted on only while this fragment is attached.
                    if(isAdded()) {
                        DisplayNewsFragment(jsonObject, currentPage);
                    }
                }
            });

            swipeViewFragments.SetOnNavigationItemClickListener(new CSwipeViewFragments.OnNavigationItemClickListener() {
                @Override
                public void onItemClick(int currentPage) {
                    // Navigation clicks from a page move the pager to the requested page with a
                    // smooth scroll.
                    mViewPager.setCurrentItem(currentPage, true);
                }
            });

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mEditor.putInt("position", position);
                    // commit writes synchronously, so the next onCreateView reads this position
                    // straight away.
                    mEditor.commit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            setDefaultTextView();
        }

        // With no categories the refresh flag is set and the progress overlay stays up; any
        // category count hides the overlay, and builds the pages that a first, empty view lacked.
        if(categoryEndIndex == 0)
        {
            mEditor.putBoolean("refresh_ui_flag", true);
            mEditor.commit();

            mProgressBar.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // A zero page count means the pager was built while no categories existed, so its
            // pages are created now that some do.
            if(mViewPager.getAdapter().getCount() == 0)
            {
                fragments = getFragments();
                mViewPager.setAdapter(new CFragmentPageAdapter(getChildFragmentManager(), fragments));
                setDefaultTextView();
            }
            // Both the progress bar and its overlay layout are hidden together once categories are
            // available.
            mProgressBar.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
        }

        setTitle();

        return mainView;
    }

    public void onStopCleanup()
    {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // updated_list_view is true only between onResume and onPause, marking this list as in the
        // foreground.
        mEditor.putBoolean("updated_list_view", false);
        mEditor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideAds();
        mEditor.putBoolean("updated_list_view", true);
        // news_type is set to the latest_news string each time this screen resumes.
        mEditor.putString("news_type", getResources().getString(R.string.latest_news));
        mEditor.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is reported on every start, so returning from the article page counts
        // again.
        trackScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopCleanup();
    }

    /*
    * End: Over ridden methods
    * */

    public void trackScreen()
    {
        // Passes the analytics screen name and label strings to Utility with a null final
        // argument.
        Utility.trackScreen(getActivity(), getResources().getString(R.string.analytics_latest_news_fragment)
            , getResources().getString(R.string.analytics_latest_news), null);
    }
}
