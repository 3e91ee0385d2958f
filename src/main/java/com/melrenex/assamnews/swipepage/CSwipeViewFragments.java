package com.melrenex.assamnews.swipepage;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.assamnews.R;
import com.melrenex.assamnews.adapters.LatestNewsRecyclerViewAdapter;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Constants;
import com.melrenex.assamnews.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category page of the Headline, Latest, English and Market pagers: a header with the
 * neighbouring category titles and arrows, and the category's articles.
 */
public class CSwipeViewFragments extends Fragment
{
	public interface OnItemClickListener
	{
		void onItemClick(JSONObject article, int position);
	}

	public interface OnNavigationItemClickListener
	{
		void onItemClick(int pageIndex);
	}

	/**
	 * Static, because the screens set the listeners on a throw-away instance and every page uses
	 * them.
	 */
	private static OnItemClickListener				itemClickListener				= null;
	private static OnNavigationItemClickListener	navigationItemClickListener		= null;

	private SCParentHelper							persistData						= null;
	private LatestNewsRecyclerViewAdapter			mAdapter						= null;

	public CSwipeViewFragments()
	{
	}

	public static Fragment newInstance(Bundle args)
	{
		CSwipeViewFragments page = new CSwipeViewFragments();
		page.setArguments(args);
		return page;
	}

	public void SetOnItemClickListener(OnItemClickListener listener)
	{
		itemClickListener = listener;
	}

	public void SetOnNavigationItemClickListener(OnNavigationItemClickListener listener)
	{
		navigationItemClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view 		= inflater.inflate(R.layout.swipe_view_fragment, container, false);
		int position 	= getArguments().getInt("CATEGORY_POSIION");

		setHeader(view, R.id.tvPreviousPageTitle, R.id.buttonLeftArrow, "PREVIOUS_NEWS_TITLE", position - 1, position > 0);
		setHeader(view, R.id.tvNextPageTitle, R.id.buttonRightArrow, "NEXT_NEWS_TITLE", position + 1,
				  position < getArguments().getInt("TOTAL_NUMBER_OF_CATEGORY") - 1);
		TextView presentTitle = view.findViewById(R.id.tvPresentPageTitle);
		presentTitle.setText(getArguments().getString("PRESENT_NEWS_TITLE"));
		AssetsObject.dejaVuSerifBold(getActivity(), presentTitle);

		persistData 	= new SCParentHelper(getActivity());
		mAdapter 		= new LatestNewsRecyclerViewAdapter(getActivity(), getArticles(), persistData);
		mAdapter.SetOnItemClickListener(new LatestNewsRecyclerViewAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View itemView, int position)
			{
				itemClickListener.onItemClick(mAdapter.jsonArrayData.optJSONObject(position), position);
			}
		});

		RecyclerView newsList = view.findViewById(R.id.idRVSwipeNewsList);
		newsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		newsList.setAdapter(mAdapter);

		return view;
	}

	/**
	 * A neighbour's title and arrow; the arrow moves the pager to that page. The first page has no
	 * left neighbour and the last no right one.
	 */
	private void setHeader(View view, int titleId, int arrowId, String titleKey, final int pageIndex, boolean hasPage)
	{
		TextView title 	= view.findViewById(titleId);
		View arrow 		= view.findViewById(arrowId);

		title.setText(getArguments().getString(titleKey));
		AssetsObject.dejaVuSerif(getActivity(), title);
		title.setVisibility(hasPage ? View.VISIBLE : View.INVISIBLE);
		arrow.setVisibility(hasPage ? View.VISIBLE : View.INVISIBLE);
		arrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				navigationItemClickListener.onItemClick(pageIndex);
			}
		});
	}

	/**
	 * A page reads its NEWS_TYPE's articles: Latest and English pages are named by their language,
	 * and the store gives market pages (R.string.market_news) the market articles. Headline pages
	 * list the newest articles of each of their categories.
	 */
	private JSONArray getArticles()
	{
		Bundle args 	= getArguments();
		String newsType = args.getString("NEWS_TYPE");

		if (newsType.equals(getString(R.string.headline_news)))
			return getHeadlines(args.getString("NEWS_LANGUAGE"), args.getString("HEADLINES_CATEGORY"));

		return persistData.ReadAllLiveNewsPaperContentsFromDB(newsType, args.getString("PRESENT_NEWS_TITLE"));
	}

	/**
	 * For each category, its TOP_HEADLINE_NEWS_CATEGORY_LIMIT newest articles stored within the
	 * last TOP_HEADLINE_NEWS_DISPLAY_DAYS. The store gives the articles newest first.
	 */
	private JSONArray getHeadlines(String language, String categoriesText)
	{
		JSONArray headlines = new JSONArray();
		long since			= System.currentTimeMillis() - (long) (Constants.TOP_HEADLINE_NEWS_DISPLAY_DAYS * Constants.ONE_DAY_IN_MILLI_SECONDS);

		try
		{
			JSONArray categories = new JSONArray(categoriesText);
			for (int index = 0; index < categories.length(); index++)
			{
				JSONArray articles = persistData.ReadAllLiveNewsPaperContentsFromDB(language, categories.getJSONObject(index).getString("news_category"));
				for (int item = 0; item < Math.min(articles.length(), Constants.TOP_HEADLINE_NEWS_CATEGORY_LIMIT); item++)
				{
					if (articles.getJSONObject(item).optLong("news_stored_time") < since)
						break;
					headlines.put(articles.getJSONObject(item));
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return headlines;
	}

	private void refreshList()
	{
		mAdapter.jsonArrayData = getArticles();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The long-press menu of a row. Every fragment is offered the choice, so only the page whose
	 * list holds the pressed row (the item id is its index) handles it.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public boolean onContextItemSelected(MenuItem item)
	{
		JSONObject article = LatestNewsRecyclerViewAdapter.getItemObject();

		if ((article == null) || (mAdapter.jsonArrayData.opt(item.getItemId()) != article))
			return super.onContextItemSelected(item);

		String choice = item.getTitle().toString();
		if (choice.equals(getString(R.string.popup_menu_share_news)))
		{
			Utility.shareArticle(getActivity(), Utility.removeSpecialCharacters(article.optString("headlines")),
								 Html.fromHtml(article.optString("description")).toString().trim(), article.optString("link"));
		}
		else
		{
			// new_read_status is the status to store: "1" read, "0" unread.
			Bundle status = new Bundle();
			status.putString("config_row_id", article.optString("config_row_id"));
			status.putString("new_read_status", choice.equals(getString(R.string.popup_menu_read)) ? "1" : "0");
			persistData.UpdateNewsPaperReadStatus(status);
			refreshList();
		}
		return true;
	}
}
