/*
 * Shows newspapers as cards, each with a title and an icon, from a JSONArray set through
 * updateWebNewsRecyclerViewAdapter; until that array is set, the count is zero. onCreateViewHolder
 * inflates a card, binds its fields and registers the card for the fragment's context menu.
 * onBindViewHolder fills the title, picks the icon from stored bytes, a built download link or a
 * default drawable, and sends card clicks to the fragment. mContext is static, so the most
 * recently constructed adapter sets it for all instances.
 */
package com.melrenex.assamnews.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.melrenex.assamnews.CWebNewsFragment;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.LazyDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebNewsRecyclerViewAdapter extends RecyclerView.Adapter<WebNewsRecyclerViewAdapter.ViewHolder> {

    public static final String TAG = "AboutUsRecyclerViewAdapter";
    public LayoutInflater mInflater;
    public JSONArray mNewsPapersJSONArray = null;
    public static Context mContext;
    public CWebNewsFragment mFragment = null;

    public SCParentHelper mPersistData=null;

    public WebNewsRecyclerViewAdapter(Context context, CWebNewsFragment fragment, SCParentHelper persistData)
    {
        mContext = context;
        mFragment =fragment;
        mPersistData=persistData;
        mInflater = LayoutInflater.from(context);
    }

    public View.OnClickListener onClickListenerHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Creates a new LazyDownloader on each call and asks it for the image, keyed by the
     * newspaper's config row id.
     */
    private void downloadWebThumbImage( String config_row_id, String imageLink) {
        //perform image downloading service
        LazyDownloader downloader = new LazyDownloader( mContext);
        //fetch the image from the web_thumbnail
        downloader.getImage( config_row_id, imageLink);
    }

    @Override
    public int getItemCount() {

        if(mNewsPapersJSONArray!=null)
        {
            return mNewsPapersJSONArray.length();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Only the reference is replaced and no notify method is called here, so the list keeps its
     * old rows until it is notified.
     */
    public void updateWebNewsRecyclerViewAdapter(JSONArray newsPapersJSONArray)
    {
        this.mNewsPapersJSONArray = newsPapersJSONArray;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.cardLayout)
        public CardView mCardLayout;

        @BindView(R.id.news_paper_title)
        public TextView mNewsPaperTitle;

        @BindView(R.id.textView_news_icon)
        public ImageView mNewsIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the three @BindView fields through the generated binding, so it must run
            // before any field is used.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        try
        {
            // Captured for the click listener, which reports the position of the most recent bind
            // until the holder is bound again.
            final int viewPosition = position;
            final JSONObject newsPaper = mNewsPapersJSONArray.getJSONObject(position);

            holder.mNewsPaperTitle.setText(newsPaper.getString("news_paper_name"));
            // Stored icon bytes are only checked when the link key exists; without that key the
            // default drawable is shown even if bytes are stored.
            if(newsPaper.has("news_paper_image_link"))
            {
                // isNull is true both for a missing key and for a JSON null, and either case leads
                // to the download path.
                if(!newsPaper.isNull("news_paper_image"))
                {
                    //extract the byte array image object stored with the news paper
                    byte[] image = (byte[])newsPaper.get("news_paper_image");
                    //load the image into memory
                    Bitmap imageBitmap=mPersistData.ByteArrayToImage(image);

                    //set the image into the view
                    holder.mNewsIcon.setImageBitmap(imageBitmap);
                    holder.mNewsIcon.setImageLevel(15);
                }
                else
                {

                    //get the row's config id
                    String row_id=newsPaper.getString("config_row_id");

                    String link = "https://www.news-host.example/news/";

                    // For example, an app name "X" and an image link "Front Page.png" give
                    // ".../news/X/Front Page.png", which becomes ".../news/X/Front_Page.png" after
                    // the replacement below, which also covers spaces in the app name.
                    String imageLink = link + mContext.getResources().getString(R.string.app_name) + "/" + newsPaper.getString("news_paper_image_link");

                    //replace spaces in image names with underscores
                    imageLink=imageLink.replaceAll(" ", "_");

                    //using picasso image downloading and placement
                    Picasso.get()
                            .load(imageLink)
                            .placeholder(R.drawable.ic_news_paper_background)
                            .error(R.drawable.ic_news_paper_background)
                            .into(holder.mNewsIcon);

                    //start the download process
                    downloadWebThumbImage(row_id, imageLink);
                }
            }
            else{
                holder.mNewsIcon.setImageResource(R.drawable.ic_news_paper_background);
            }

            // A new listener replaces the old one on every bind, so a recycled card reports its
            // current newspaper.
            holder.mCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //call the fragments onItemCLick
                    mFragment.onItemClick(newsPaper, viewPosition);
                }
            });
        }
        catch (JSONException er)
        {
            // Views set before the failing key keep their values and the rest keep those of the
            // previous bind.
            er.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.news_paper_item,parent,false);
        ButterKnife.bind(view);
        // The constructor binds mCardLayout, so it is non-null by the time it is registered below.
        ViewHolder holder = new ViewHolder(view);
        // A long press on a card opens the fragment's "add to favourites" menu.
        mFragment.registerForContextMenu(holder.mCardLayout);
        return holder;
    }
}
