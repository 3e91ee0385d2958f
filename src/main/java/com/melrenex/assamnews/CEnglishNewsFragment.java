/*
 * Shows English-language live news as a swipeable pager with one page per news category read from
 * the local database helper, and opens a tapped story in a web page fragment. onCreateView drives
 * the flow: init sets the context, news type and preferences file, initDataBase then builds the
 * helper from that context, categories are loaded, getFragments builds the pages for the adapter,
 * and the pager returns to its saved position. The page listener and the lifecycle callbacks all
 * write to the one preferences file held by mEditor. Opening a story records its read status on a
 * background task before the web page fragment replaces this screen on the activity's back stack.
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

/**
 * Extends LoadAdvertisement, whose hideAds is called here on every resume and on every
 * configuration change.
 */
public class CEnglishNewsFragment extends LoadAdvertisement {
    public String TAG = "Live News";
    public Context context = null;


    public Button buttonRightArraow = null;
    public Button buttonLeftArraow = null;
    public TextView tvPreviousPageTitle = null;
    public TextView tvNextPageTitle = null;
    /**
     * Category rows from the helper; each entry's "news_category" string is a page title, and its
     * length sets categoryEndIndex in onCreateView.
     */
    public JSONArray jsonArrayNewsCategory = null;
    public SCParentHelper persistData = null;
    public JSONArray mNewsJSONArray = null;
    /**
     * resetButtonState treats categoryStartIndex as the current category and categoryEndIndex as
     * the exclusive upper bound, so a valid current index runs from 0 to categoryEndIndex - 1.
     */
    public int categoryStartIndex = 0;
    public int categoryEndIndex = 0;

    public ViewPager mViewPager = null;

    public String mNewsType = null;
    public List<Fragment> fragments = null;

    /**
     * Cached across view creations, so the layout, pager, adapter and listeners are built only the
     * first time onCreateView finds it null and are reused after that.
     */
    public View mainView = null;
    public CFragmentPageAdapter pageAdapter = null;

    public SharedPreferences mPreferences = null;
    public SharedPreferences.Editor mEditor = null;

    public ContentLoadingProgressBar mProgressBar = null;
    public RelativeLayout mRelativeLayout = null;


    public CEnglishNewsFragment() {
    }


    /**
     * Needs a story object with "link", "headlines", "config_row_id" and "news_read_status";
     * getString throws at the first missing key, so that field and every later one stay null while
     * the method still goes on. A null object shows an error snackbar, and with no network an
     * offline snackbar is shown and nothing is opened or updated.
     */
    private void DisplayNewsFragment(JSONObject getObject, int mListViewItemIndex) {
        if (getObject != null) {
            String mPageURLToFetch = null;
            String mPaperName = null;
            String config_row_id = null;
            String news_read_status = null;
            try {
                mPageURLToFetch = getObject.getString("link");
                mPaperName = getObject.getString("headlines");
                config_row_id = getObject.getString("config_row_id");
                news_read_status = getObject.getString("news_read_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isNetworkAvailable()) {

                Bundle newsBundle = new Bundle();
                newsBundle.putString("URL_TO_FETCH", mPageURLToFetch);
                newsBundle.putString("PAPER_NAME", mPaperName);
                newsBundle.putString("NAVIGATION_PAGE", "CEnglishNewsFragment");
                newsBundle.putString("config_row_id", config_row_id);
                newsBundle.putString("news_read_status", news_read_status);
                newsBundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
                // The same bundle serves as the database update input and as the web fragment's
                // arguments; the update runs off the main thread so the write does not hold up the
                // screen change.
                new updateNewsPaperReadStatusAsyncTask().execute(newsBundle);
                Fragment myFragment = new LoadWebPageFragment();

                // set Fragmentclass Arguments
                myFragment.setArguments(newsBundle);
                // Replacing content_frame and adding to the back stack lets Back return to this
                // pager instead of leaving the activity.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, myFragment).addToBackStack(null).commit();
            } else {
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        } else {
            Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
    }


    /**
     * Relies on persistData already being built by initDataBase, which onCreateView does before
     * any story can be tapped; only the first bundle passed to execute is used.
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
     * Returns null when no category array is loaded; otherwise one CSwipeViewFragments per
     * category, each given its index, the total, the news type and its neighbours' trimmed titles.
     * With categories A, B, C, page 0 gets previous "" and next "B", page 1 gets "A" and "C", and
     * page 2 gets "B" and "".
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = null;
        if (jsonArrayNewsCategory != null){
            try {
                fList = new ArrayList<Fragment>();
            } catch (Exception e) {
                return fList;
            }
        }else{
            return fList;
        }

        try {
            int arrayLength = jsonArrayNewsCategory.length();
            for (int iCount = 0; iCount < arrayLength; iCount++) {
                Bundle bundle = new Bundle();
                bundle.putInt("CATEGORY_POSIION", iCount);
                bundle.putInt("TOTAL_NUMBER_OF_CATEGORY", arrayLength);
                bundle.putString("NEWS_TYPE", mNewsType);
                // A single category has no neighbours, so both side titles are empty.
                if(arrayLength == 1){
                    bundle.putString("PREVIOUS_NEWS_TITLE", "");
                    bundle.putString("PRESENT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject( iCount ).getString( "news_category" ).trim());
                    bundle.putString("NEXT_NEWS_TITLE", "");
                }else{
                    if(iCount == 0){
                        bundle.putString("PREVIOUS_NEWS_TITLE", "");
                        bundle.putString("NEXT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject( iCount + 1 ).getString( "news_category" ).trim());
                    }else if(iCount == arrayLength - 1){
                        bundle.putString("PREVIOUS_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject( iCount - 1 ).getString( "news_category" ).trim());
                        bundle.putString("NEXT_NEWS_TITLE", "");
                    }else{
                        bundle.putString("PREVIOUS_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject( iCount - 1 ).getString( "news_category" ).trim());
                        bundle.putString("NEXT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject( iCount + 1 ).getString( "news_category" ).trim());
                    }
                    bundle.putString("PRESENT_NEWS_TITLE", jsonArrayNewsCategory.getJSONObject( iCount ).getString( "news_category" ).trim());
                }
                fList.add(CSwipeViewFragments.newInstance(bundle));
            }
        } catch (Exception e1) {
            return fList;
        }
        return fList;
    }

    /**
     * Must run before initDataBase, which builds the helper from the context set here.
     */
    private void init() {
        context = getActivity();
        mNewsType = getResources().getString(R.string.news_english_language);
        // This file holds the pager position and the list state flags.
        mPreferences = context.getApplicationContext().getSharedPreferences("PrefCurrentVisiblePage", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }


    private void initDataBase() {
        if (persistData == null) {
            persistData = new SCParentHelper(context);
        }
    }


    /**
     * Makes all four controls visible, then hides only the side titles that have no category. With
     * categoryEndIndex 3 and categoryStartIndex 2, the previous title shows index 1 and the next
     * title is hidden because 2 < 2 is false; the arrow buttons stay visible.
     */
    private void resetButtonState() {
        // reset visibility of the button of left and right arrow
        buttonLeftArraow.setVisibility(View.VISIBLE);
        buttonRightArraow.setVisibility(View.VISIBLE);
        tvPreviousPageTitle.setVisibility(View.VISIBLE);
        tvNextPageTitle.setVisibility(View.VISIBLE);
        // get format of next and previous category of news in arrow button
        try {
            if (categoryStartIndex < 1) {
                tvPreviousPageTitle.setVisibility(View.INVISIBLE);
            } else {
                tvPreviousPageTitle.setText(jsonArrayNewsCategory.getJSONObject(categoryStartIndex - 1).getString("news_category"));
            }
            if (categoryStartIndex < (categoryEndIndex - 1)) {
                tvNextPageTitle.setText(jsonArrayNewsCategory.getJSONObject(categoryStartIndex + 1).getString("news_category"));
            } else {
                tvNextPageTitle.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans the activity's fragment manager, not the child manager, and returns the first fragment
     * that is currently visible, or null if none is.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    /**
     * The title comes only from the "FRAGMENT_TITLE" argument; with no arguments the activity
     * title is left as it is.
     */
    private void setTitle() {
        if (getArguments() != null) {
            getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
        }
    }

    /**
     * Holds the last instance made by newInstance; newInstance does not use its context argument.
     */
    public static CEnglishNewsFragment currentFragment;

    public Fragment newInstance(Context context) {
        currentFragment = new CEnglishNewsFragment();
        return currentFragment;
    }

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
        // mNewsType was set from the same string resource in init, so both arguments carry the
        // same value.
        jsonArrayNewsCategory = persistData.getLiveNewsCategory(mNewsType, getResources().getString(R.string.news_english_language));
        categoryEndIndex = jsonArrayNewsCategory.length();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.menu_fragment_latest_news_main_layout, container, false);
            mProgressBar = mainView.findViewById(R.id.idProgressBar);
            mRelativeLayout = mainView.findViewById(R.id.idRLProgressView);
            // one swipe page per news category
            fragments = getFragments();
            pageAdapter = new CFragmentPageAdapter(getChildFragmentManager(), fragments);

            // get View pager reference from fragment xml file
            mViewPager = mainView.findViewById(R.id.viewpager);
            mViewPager.setAdapter(pageAdapter);
            // Restores the page saved by onPageSelected, defaulting to the first page when nothing
            // has been saved.
            mViewPager.setCurrentItem(mPreferences.getInt("position", 0), true);
            CSwipeViewFragments cSwipeViewFragment = new CSwipeViewFragments();
            cSwipeViewFragment.SetOnItemClickListener(new CSwipeViewFragments.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject newsObject, int position) {
                    DisplayNewsFragment(newsObject, position);
                }
            });
            cSwipeViewFragment.SetOnNavigationItemClickListener(new CSwipeViewFragments.OnNavigationItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    mViewPager.setCurrentItem(position, true);
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // commit writes synchronously, so the saved page is stored on every selection
                    // before the listener returns.
                    mEditor.putInt("position", position);
                    mEditor.commit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // With no categories, the progress overlay is shown and refresh_ui_flag is set. Both are
        // cleared only on a later view creation that finds categories, which also builds the
        // pages that the first view lacked.
        if (categoryEndIndex == 0) {
            mEditor.putBoolean("refresh_ui_flag", true);
            mEditor.commit();
            mProgressBar.setVisibility( View.VISIBLE );
            mRelativeLayout.setVisibility( View.VISIBLE );
        }else{
            // Pages are rebuilt only when the cached adapter is empty, which happens when the
            // first view was built before any categories existed.
            if (pageAdapter.getCount() == 0) {
                fragments = getFragments();
                pageAdapter = new CFragmentPageAdapter(getChildFragmentManager(), fragments);
                mViewPager.setAdapter(pageAdapter);
            }
            mProgressBar.setVisibility( View.GONE );
            mRelativeLayout.setVisibility( View.GONE );
        }
        setTitle();
        return mainView;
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
        // Together with onResume, this keeps "updated_list_view" true only while the fragment is
        // between resume and pause.
        mEditor.putBoolean("updated_list_view", false);
        mEditor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideAds();
        mEditor.putBoolean("updated_list_view", true);
        // Records which news screen was last resumed, alongside the foreground flag, in one
        // commit.
        mEditor.putString("news_type", getResources().getString(R.string.english_news));
        mEditor.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is sent to analytics on every start, including each return from a story
        // page.
        trackScreen();
    }

    public void trackScreen() {
        Utility.trackScreen(getActivity(), getResources().getString(R.string.analytics_english_news_fragment), getResources().getString(R.string.english_news), null);
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopCleanup();
    }

    public void onStopCleanup(){
    }

    /**
     * Reads stories for one category from the database using the news_language resource; if the
     * helper was never built, the previously fetched array, or null, is returned.
     */
    public JSONArray getData(String category) {
        if (persistData != null) {
            mNewsJSONArray = persistData.ReadAllLiveNewsPaperContentsFromDB(getResources().getString(R.string.news_language), category );
        }
        return mNewsJSONArray;
    }
    /**
     * Returns null when the back stack is empty; otherwise the top entry's name is used as a
     * fragment tag to find that fragment in the activity's fragment manager.
     */
    public Fragment getActiveFragment() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        String tag = getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }
}
