/*
 * Shows market-news categories as swipeable pages and opens a tapped article in a web page
 * fragment. onCreateView calls init and then initDataBase, because the database helper needs the
 * context that init sets. It then reads the category list and builds one child page per category,
 * each told its neighbours' titles. The last viewed page index is saved to the
 * "PrefCurrentVisiblePage" preferences and restored when the view is created. Lifecycle callbacks
 * write the "updated_list_view", "news_type" and "refresh_ui_flag" flags to the same file. An
 * article tap queues a background read-status update before swapping in the web page fragment.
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

public class CMarketNewsNewsFragment extends LoadAdvertisement {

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
    /**
     * Index of the category that resetButtonState treats as current; it is compared with
     * categoryEndIndex to decide which neighbour titles exist.
     */
    public int categoryStartIndex = 0;
    /**
     * Number of categories, set from the database query in each onCreateView; zero means nothing
     * to show yet.
     */
    public int categoryEndIndex = 0;
    public SwipeRefreshLayout swipeRefreshContainer = null;
    public ViewPager mViewPager = null;
    public String mNewsType = null;
    public List<Fragment> fragments = null;
    /**
     * Root view kept across onCreateView calls, so the pager, adapter and listeners are built only
     * on the first call.
     */
    public View mainView = null;
    public TextView defaultTTBMessage = null;
    public SharedPreferences mPreferences = null;
    public SharedPreferences.Editor mEditor = null;
    public ContentLoadingProgressBar mProgressBar = null;
    public RelativeLayout mRelativeLayout = null;

    public CMarketNewsNewsFragment() {
        // Required empty public constructor
    }

    /**
     * The context argument is ignored and the new instance gets no arguments, so setTitle leaves
     * the activity title unchanged for it.
     */
    public Fragment newInstance(Context context) {
        return new CMarketNewsNewsFragment();
    }

    private void init () {
        context = getActivity();
        mNewsType = getResources().getString(R.string.market_news);
        // Every put on mEditor below is followed by commit, which writes synchronously before
        // returning.
        mPreferences = context.getApplicationContext().getSharedPreferences ("PrefCurrentVisiblePage", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    private void initDataBase () {
        // Created once per fragment instance; later onCreateView calls reuse the same helper.
        if( persistData == null)
            persistData = new SCParentHelper(context);
    }

    /**
     * If the helper does not exist yet, this returns whatever mNewsJSONArray held before, which
     * may be null.
     */
    public JSONArray getData(String category) {
        if (persistData != null)
            mNewsJSONArray = persistData.ReadAllLiveNewsPaperContentsFromDB(getResources().getString(R.string.news_language), category);
        return mNewsJSONArray;
    }

    /**
     * With 3 categories and categoryStartIndex 0, the previous title is hidden and the next shows
     * category 1. At index 2 the test 2 < 2 fails, so the next title is hidden.
     */
    private void resetButtonState() {
        buttonLeftArraow.setVisibility(View.VISIBLE);
        buttonRightArraow.setVisibility(View.VISIBLE);
        tvPreviousPageTitle.setVisibility(View.VISIBLE);
        tvNextPageTitle.setVisibility(View.VISIBLE);
        try {
            if (categoryStartIndex >= 1) {
                tvPreviousPageTitle.setText(jsonArrayNewsCategory.getJSONObject(categoryStartIndex - 1).getString("news_category"));
            } else {
                tvPreviousPageTitle.setVisibility(View.INVISIBLE);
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Needs mainView and jsonArrayNewsCategory already set; the message is shown only when the
     * category list is empty.
     */
    private void setDefaultTextView() {
        defaultTTBMessage = mainView.findViewById(R.id.tvDefaultTTB);
        AssetsObject.dejaVuSerif(context, defaultTTBMessage);
        if(jsonArrayNewsCategory.length() > 0) {
            defaultTTBMessage.setVisibility(View.INVISIBLE);
        } else {
            defaultTTBMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setTitle() {
        // The title comes from the "FRAGMENT_TITLE" argument; with no arguments the activity title
        // stays as it was.
        if (getArguments() != null) {
            getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        init();
        initDataBase();
        // Queried before the cached-view check, so categoryEndIndex reflects the current database
        // even when mainView is reused.
        jsonArrayNewsCategory = persistData.getLiveNewsCategory(mNewsType,
                getResources().getString(R.string.news_english_language));
        categoryEndIndex = jsonArrayNewsCategory.length();

        if (mainView == null) {
            mainView = inflater.inflate(R.layout.menu_fragment_latest_news_main_layout, container, false);
            mProgressBar = mainView.findViewById(R.id.idProgressBar);
            mRelativeLayout = mainView.findViewById(R.id.idRLProgressView);
            fragments = getFragments();
            // The pages live in this fragment's child manager, so they go with this screen.
            CFragmentPageAdapter adapter = new CFragmentPageAdapter(getChildFragmentManager(), fragments);
            mViewPager = mainView.findViewById(R.id.viewpager);
            mViewPager.setAdapter(adapter);
            // Restores the page saved by onPageSelected, so the user returns to the category last
            // viewed.
            mViewPager.setCurrentItem(mPreferences.getInt("position", 0), true);

            CSwipeViewFragments mCSwipeViewFragments = new CSwipeViewFragments();
            mCSwipeViewFragments.SetOnItemClickListener (new CSwipeViewFragments.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject jsonObject, int position) {
                    // Opens the article only while this fragment is attached, since
                    // DisplayNewsFragment needs the activity and resources.
                    if(isAdded()) {
                        DisplayNewsFragment(jsonObject, position);
                    }
                }
            });

            mCSwipeViewFragments.SetOnNavigationItemClickListener (new CSwipeViewFragments.OnNavigationItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Navigation taps jump the pager straight to the given page with a smooth
                    // scroll.
                    mViewPager.setCurrentItem(position, true);
                }
            });

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Saved on every selection so that the restore step above lands on this page
                    // next time.
                    mEditor.putInt("position", position);
                    mEditor.commit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            setDefaultTextView();
        }

        // Runs on every onCreateView. With no categories, it sets "refresh_ui_flag" and shows the
        // progress overlay; otherwise the overlay is hidden, and the pages that a first, empty
        // view lacked are built.
        if(categoryEndIndex == 0) {
            mEditor.putBoolean("refresh_ui_flag", true);
            mEditor.commit();
            mProgressBar.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            if(mViewPager.getAdapter().getCount() == 0) {
                fragments = getFragments();
                mViewPager.setAdapter(new CFragmentPageAdapter(getChildFragmentManager(), fragments));
                setDefaultTextView();
            }
            mProgressBar.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
        }

        setTitle();
        return mainView;
    }

    public void trackMarketNewsScreen() {
        Utility.trackScreen(getActivity(),
                getResources().getString(R.string.analytics_market_news_fragment),
                getResources().getString(R.string.analytics_market_news), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        trackMarketNewsScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideAds();
        // Set while resumed; onPause sets "updated_list_view" back to false.
        mEditor.putBoolean("updated_list_view", true);
        // Same string resource as mNewsType, so the stored type matches what this screen loaded.
        mEditor.putString("news_type", getResources().getString(R.string.market_news));
        mEditor.commit();
    }

    @Override
     public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so the flag is true only between onResume and onPause.
        mEditor.putBoolean("updated_list_view", false);
        mEditor.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopCleanup();
    }

    public void onStopCleanup() {}


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds one page per category, each with its position, the total count, the news type and
     * trimmed titles. For categories [A, B, C], page 0 gets previous "" and next "B", page 1 gets
     * "A" and "C", and page 2 gets "B" and "". A single category gets empty titles on both sides.
     * On a JSON error the pages built so far are returned; null comes back only when the category
     * array is null.
     */
    private List<Fragment> getFragments(){
        List<Fragment> fList = null;
        if (jsonArrayNewsCategory != null) {
            try {
                fList = new ArrayList<Fragment>();
                int j = jsonArrayNewsCategory.length();
                for (int i = 0; i < j; i++) {

                    Bundle args = new Bundle();
                    args.putInt("CATEGORY_POSIION", i);
                    args.putInt("TOTAL_NUMBER_OF_CATEGORY", j);
                    args.putString("NEWS_TYPE", mNewsType);

                    if(j == 1) {
                        args.putString("PREVIOUS_NEWS_TITLE", "");
                        args.putString("PRESENT_NEWS_TITLE",
                                jsonArrayNewsCategory.getJSONObject(i).getString("news_category").trim());
                        args.putString("NEXT_NEWS_TITLE", "");
                    } else
                    if (i == 0) {
                        args.putString("PREVIOUS_NEWS_TITLE", "");
                        args.putString("NEXT_NEWS_TITLE",
                                jsonArrayNewsCategory.getJSONObject(i+1).getString("news_category").trim());
                    } else if (i == (j - 1)) {
                        args.putString("PREVIOUS_NEWS_TITLE",
                                jsonArrayNewsCategory.getJSONObject(i-1).getString("news_category").trim());
                        args.putString("NEXT_NEWS_TITLE", "");
                    } else {
                        args.putString("PREVIOUS_NEWS_TITLE",
                                jsonArrayNewsCategory.getJSONObject(i-1).getString("news_category").trim());
                        args.putString("NEXT_NEWS_TITLE",
                                jsonArrayNewsCategory.getJSONObject(i+1).getString("news_category").trim());
                    }
                    // Runs for every branch, so the value put in the single-category case is
                    // written again with the same text.
                    args.putString("PRESENT_NEWS_TITLE",
                            jsonArrayNewsCategory.getJSONObject(i).getString("news_category").trim());
                    fList.add(CSwipeViewFragments.newInstance(args));
                }
            } catch (Exception exp) {
                return fList;
            }
        }
        return fList;
    }

    /**
     * Runs UpdateNewsPaperReadStatus off the main thread with the first Bundle passed to execute.
     * The private constructor means only this fragment creates it.
     */
    public class updateNewsPaperReadStatusAsyncTask extends AsyncTask<Bundle, Void, Void> {
        private updateNewsPaperReadStatusAsyncTask() {}

        @Override
        public Void doInBackground(Bundle... params) {
            Bundle bundle = params[0];
            persistData.UpdateNewsPaperReadStatus(bundle);
            return null;
        }
    }


    /**
     * Reads four keys in order. A missing key is logged and leaves that field and every later one
     * null, and those nulls still go into the bundle.
     */
    private void DisplayNewsFragment(JSONObject jsonObject, int position) {

        if(jsonObject != null) {
            String url = null;
            String paperName = null;
            String row_id = null;
            String newsReadStatus = null;
            try {
                url = jsonObject.getString("link");
                paperName = jsonObject.getString("headlines");
                row_id = jsonObject.getString("config_row_id");
                newsReadStatus = jsonObject.getString("news_read_status");
            } catch (JSONException exp) {
                exp.printStackTrace();
            }

            if (isNetworkAvailable()) {
                Bundle webNewsFragmentArguments = new Bundle();
                webNewsFragmentArguments.putString("URL_TO_FETCH", url);
                webNewsFragmentArguments.putString("PAPER_NAME", paperName);
                webNewsFragmentArguments.putString("NAVIGATION_PAGE", "CLatestNewsFragment");
                webNewsFragmentArguments.putString("config_row_id", row_id);
                webNewsFragmentArguments.putString("news_read_status", newsReadStatus);
                webNewsFragmentArguments.putString("FRAGMENT_TITLE",
                        getResources().getString(R.string.english_news));
                // The same Bundle serves as the read-status input and as the web fragment's
                // arguments. The update is queued before the page change starts.
                new updateNewsPaperReadStatusAsyncTask().execute(webNewsFragmentArguments);
                Fragment webNewsFragment = new LoadWebPageFragment();
                webNewsFragment.setArguments(webNewsFragmentArguments);
                // Replaces the activity's content frame and adds the change to the back stack.
                // When Back returns here, onCreateView runs again and hands back the cached
                // mainView.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, webNewsFragment)
                        .addToBackStack(null)
                        .commit();
            } else {
                // Without a network, nothing is stored or opened; a snackbar reports it.
                Snackbar.make(getView(), getResources().getString(R.string.internet_not_available),
                        Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }else {
            // A null item shows the internal-error snackbar instead.
            Snackbar.make(getView(), getResources().getString(R.string.sorry_internal_error),
                    Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

}
