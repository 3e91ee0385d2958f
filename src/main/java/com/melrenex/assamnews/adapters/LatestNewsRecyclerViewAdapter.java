package com.melrenex.assamnews.adapters;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.assamnews.R;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.utils.Utility;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Binds a JSONArray of news items to rows of rss_feed_news_item. The context, the helper and the
 * long-pressed item are static, so the adapter constructed last sets them for every instance.
 */
@SuppressWarnings("deprecation")
public class LatestNewsRecyclerViewAdapter extends RecyclerView.Adapter<LatestNewsRecyclerViewAdapter.ViewHolder>
{
    public JSONArray jsonArrayData=null;

    public interface OnItemClickListener
    {
        void onItemClick(View view , int Position);
    }

    public OnItemClickListener mItemClickListener;
    /**
     * Set by the three-argument constructor; getContext() and getImageScalledSize() read it, so
     * they need such an adapter to have been constructed first.
     */
    public static Context context;
    /**
     * Holds the item whose context menu was opened last, with "item_index" added; read back
     * through getItemObject().
     */
    public static JSONObject returnItemObject;
    public static SCParentHelper persistData;

    public static Context getContext()
    {
        return context;
    }

    /**
     * Returns width and height of image on basis of the screen size and orientation,
     * for screens that are not small, normal or large; otherwise null.
     * @return object
     */
    public static Bundle getImageScalledSize()
    {
        Bundle extras = null;
        Display display = null;
        DisplayMetrics outMetrics = null;

        int screenWidth=0;
        int screenHeight=0;
        // Only the size bits of screenLayout are kept, so the switch sees exactly one size class.
        int screenSize=context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        WindowManager  manager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();


        outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        switch (screenSize)
        {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenWidth=outMetrics.widthPixels;
                screenHeight=(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?outMetrics.heightPixels:outMetrics.heightPixels/2;
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenWidth=outMetrics.widthPixels;
                screenHeight=(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?outMetrics.heightPixels:outMetrics.heightPixels/3;
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenWidth=outMetrics.widthPixels;
                screenHeight=(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?outMetrics.heightPixels:outMetrics.heightPixels/4;
                break;

            default:
                // Only this branch returns a bundle. Portrait 1600x2560 gives width 1590 and
                // height 2560/3 = 853; landscape 2560x1600 gives width 2550 and height
                // (int)(1600/1.3) = 1230.
                screenWidth=outMetrics.widthPixels-10;
                screenHeight=(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?(int)(outMetrics.heightPixels/1.3):outMetrics.heightPixels/3;

                extras= new Bundle();
                extras.putInt("screenWidth",screenWidth);
                extras.putInt("screenHeight",screenHeight);

                return extras;
        }

        return null;
    }

    public static JSONObject getItemObject()
    {
        return returnItemObject;
    }
    public static void setItemObject(JSONObject object)
    {
        LatestNewsRecyclerViewAdapter.returnItemObject=object;
    }

    public LayoutInflater inflater;

    /**
     * Set the OnItemClickListener on RecyclerView for onClick event on the item.
     * @param readItemClickListener
     */
    public void SetOnItemClickListener(final OnItemClickListener readItemClickListener)
    {
        this.mItemClickListener = readItemClickListener;
    }

    /**
     * Inflates the layout of a news item and wraps it in a ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Refer the custom layout( inflate it) for each items of RecyclerView ( View to hold)
        View view = inflater.inflate(R.layout.rss_feed_news_item ,parent,false);
        return new ViewHolder(view, viewType);
    }

    /**
     * Both branches return 0, so every row shares one view type and one layout.
     */
    @Override
    public int getItemViewType(int position)
    {

        if (isPositionHeader(position))
        {
            return 0;
        }

        return 0;
    }

    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }

    /**
     * This ViewHolder class caches the views of each news item while binding them on the
     * RecyclerView. It avoid multiple calls of findViewById() method on the same item,
     * every time RecyclerView asks for View to show on the screen.
     *
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnCreateContextMenuListener {

        public LinearLayout newsItemLayout=null;
        public RelativeLayout thumbnailLayout=null;
        public TextView headlineView=null;
        public TextView descriptionView=null;
        public TextView publishInfoView=null;
        public ImageView newsImageView=null;
        public Button shareButton=null;

        /**
         * Finds the item's views once and registers the holder for clicks and long-press context
         * menus, so both reach the methods below.
         */
        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            itemView.setClickable(true);
            this.newsItemLayout=itemView.findViewById(R.id.rss_feed_news_item);
            this.thumbnailLayout=itemView.findViewById(R.id.idRLThumbNailImageDisplay);
            this.headlineView=itemView.findViewById(R.id.rss_feed_headline);
            this.descriptionView=itemView.findViewById(R.id.rss_feed_description);
            this.publishInfoView=itemView.findViewById(R.id.rss_feed_publish_info);
            this.newsImageView=itemView.findViewById(R.id.rss_feed_news_image);
            this.shareButton=itemView.findViewById(R.id.idButtonShareNews);
            itemView.setOnClickListener(this);
            itemView.setLongClickable(true);
            itemView.setOnCreateContextMenuListener(this);
            AssetsObject.dejaVuSerif(getContext(), this.headlineView);
            AssetsObject.dejaVuSerif(getContext(), this.descriptionView);
            AssetsObject.dejaVuSerif(getContext(), this.publishInfoView);
        }

        /**
         * Expands or collapses the given view with an animation.
         * @param cntView
         */
        public void animationDown( View cntView, int ht ) {

            boolean state = cntView.isShown();
            if (state == false) {
                cntView.setVisibility(View.VISIBLE);
                cntView.setEnabled(true);
            }

            ValueAnimator valueAnimator = null;
            if (!state) {
                valueAnimator = ValueAnimator.ofInt( 0, ht+ht ); // update parent view visibility
            }
            else{
                valueAnimator = ValueAnimator.ofInt( ht+ht, 0 );
                // The 200 ms fade matches the 200 ms height animation, so the view turns invisible
                // and disabled as the collapse ends.
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(200);

                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cntView.setVisibility(View.INVISIBLE);
                        cntView.setEnabled(false);
                    }
                });

                cntView.startAnimation(anim);
            }
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // Changes the height through the layout params, so the view must already have
                    // them, which means it has a parent.
                    cntView.getLayoutParams().height = value.intValue();
                    cntView.requestLayout();
                }
            });
            valueAnimator.start();
        }

        /**
         * Forwards the item click to the registered OnItemClickListener.
         *
         */
        @Override
        @SuppressLint("NewApi")
        public void onClick(View view) {
            // SetOnItemClickListener must have been called before any click reaches this line. The
            // position is -1 when the holder is not bound to a row.
            mItemClickListener.onItemClick(view,getAdapterPosition());
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View view,
                                        ContextMenu.ContextMenuInfo menuInfo) {

            // A 50 ms vibration gives feedback that the long press opened the menu.
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(50);
            // -1 when the holder has no current row. getJSONObject(-1) below then throws a
            // JSONException, which is caught, so the menu shows only the share entry.
            int itemIndex=this.getAdapterPosition();

            menu.setHeaderTitle(getContext().getResources().getString(R.string.popup_menu_title));


            try {
                JSONObject item=jsonArrayData.getJSONObject(itemIndex);
                // A status of "0" means unread, so the menu offers "read"; any other value offers
                // "unread".
                if(item.getString("news_read_status")
                        .equalsIgnoreCase("0"))
                {
                    // Every entry uses the row index as its item id, so the selection handler can
                    // recover the row from the id and tell actions apart by title.
                    menu.add(0, itemIndex, 0, getContext().getResources().getString(R.string.popup_menu_read));
                }
                else
                {
                    menu.add(0, itemIndex, 0, getContext().getResources().getString(R.string.popup_menu_unread));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            menu.add(0, itemIndex, 0, getContext().getResources().getString(R.string.popup_menu_share_news));

            // The item is published only for a real row, so a stale long press leaves the previous
            // item in place.
            if(itemIndex!=-1)
            {
                try {
                    JSONObject item=jsonArrayData.getJSONObject(itemIndex);
                    // Writes into the array's own object, so the row also keeps "item_index" after
                    // the menu closes.
                    item.put("item_index", itemIndex);
                    LatestNewsRecyclerViewAdapter.setItemObject(item);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public LatestNewsRecyclerViewAdapter()
    {
    }

    /**
     * Creates the adapter over the given JSONArray of news items, inflating
     * the layout for each item and binding it with data.
     *
     * @param context
     * @param array
     * @param persistData
     */
    public LatestNewsRecyclerViewAdapter(final Context context, JSONArray array, SCParentHelper persistData) {
        // this.context assigns the static field, replacing any context set by an earlier adapter.
        this.jsonArrayData=array;
        this.context=context;
        LatestNewsRecyclerViewAdapter.persistData=persistData;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Parses the given XML string and maps each end tag name to the text read before it.
     *
     * @param xmlData
     */
    public HashMap<String,String> parseXmlData( String xmlData)
    {
        // Maps each end tag's name to the text read just before it. "<a><b>x</b></a>" gives {b:
        // "x", a: ""}. A repeated tag name keeps its last value. When a tag yields several text
        // events, only the last one is kept.
        HashMap<String,String> xmlItems=new HashMap<String, String>();
        String attribute = "";

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            String textData = "";
            parser.setInput(new StringReader(xmlData));
            int eventType = parser.getEventType();
            //parsing xml document and extracting attribute names and there values to display.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.TEXT:
                            textData = parser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            attribute = parser.getName();
                            //adding populating key and values in HashMap
                            xmlItems.put(attribute, textData);
                            // Resetting here stops a parent tag from inheriting its last child's
                            // text. Whitespace between the tags still counts as text.
                            textData = "";
                            break;
                    }
                    eventType=parser.next();
            }
        }
        catch(XmlPullParserException xppEx)
        {
            xppEx.printStackTrace();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        catch(Exception ex)
        {
            Log.d("Exception attribute", ex+"+"+attribute);
        }
        // On a parse error the map holds the entries read up to that point, or is empty.
        return xmlItems;
    }

    /**
     * This method is used to show the items, as what to show at the position of each item.
     * It can be image data and text data .
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        try {

            JSONObject jsonObject=this.jsonArrayData.getJSONObject(i);
            // The headline gets a star and a space in front. It is then wrapped in html and body
            // tags, so Html.fromHtml renders any entities and markup it holds.
            String headlineString=context.getResources().getString(R.string.star_symbol)+
                    context.getResources().getString(R.string.space_character)+
                    Utility.removeSpecialCharacters(jsonObject.getString("headlines"));
            String descriptionString=jsonObject.getString("description");
            String imageLink=null;

            viewHolder.headlineView.setText(Html.fromHtml("<html><body>"+headlineString+"</body></html>"));

            //if description is not null and not empty and contains html tags
            if(descriptionString!=null && descriptionString.length()>0 && descriptionString.contains("<") && descriptionString.contains(">"))
            {
                //extract image link from description of feed, if any
                imageLink=Utility.getImageUrl(descriptionString);

                String contentHtml=descriptionString;
                //extracting the actual description from content html
                descriptionString=Utility.getDescription(descriptionString.trim());
                // If no description can be extracted, it falls back to the whole HTML with its
                // tags stripped.
                if(descriptionString.length()<=0)
                {
                    //converting the Html to plain text;
                    descriptionString=Html.fromHtml("<html><body>"+contentHtml+"</body></html>").toString().trim();
                }

            }
            else
            {
                //converting the Html to plain text;
                descriptionString=Html.fromHtml("<html><body>"+descriptionString+"</body></html>").toString().trim();
            }

            descriptionString=Utility.removeSpecialCharacters(descriptionString.trim());
            viewHolder.descriptionView.setText(descriptionString);
            viewHolder.publishInfoView.setText(jsonObject.getString("news_feed_name"));
            viewHolder.setIsRecyclable(true);

            // Read items ("1") are drawn at half opacity. Every other value restores full opacity,
            // which matters because holders are reused.
            if(jsonObject.getString("news_read_status")
                    .equalsIgnoreCase("1"))
            {
                //fade out the item to indicate it has been read
                viewHolder.newsItemLayout.setAlpha(0.5f);
            }
            else
            {
                //normal behaviour as enabled
                viewHolder.newsItemLayout.setAlpha(1.0f);
            }

            //check if image link has been extracted from description of feed
            if(imageLink!=null)
            {
                //check whether the image link is valid
                if(Utility.isValidImageUrl(imageLink))
                {
                    //display the image
                    Utility.displayImage( viewHolder.newsImageView, imageLink);
                    viewHolder.thumbnailLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    //set thumbnail as empty
                    viewHolder.newsImageView.setImageBitmap(null);
                    viewHolder.thumbnailLayout.setVisibility(View.GONE);
                }
            }
            else if(jsonObject.has("image_url")==true)
            {
                String imageUrl=jsonObject.getString("image_url");
                //check whether the image link is valid
                if(imageUrl.equalsIgnoreCase("N/A")==false)
                {
                    //check whether the image link is valid
                    if(Utility.isValidImageUrl(imageUrl))
                    {
                        //check if the length of the image > 0
                        if(jsonObject.getString("image_url").length()>0){

                            //display the image
                            Utility.displayImage( viewHolder.newsImageView, imageUrl);
                            viewHolder.thumbnailLayout.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            //set thumbnail as empty
                            viewHolder.newsImageView.setImageBitmap(null);
                            viewHolder.thumbnailLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        //set thumbnail as empty
                        viewHolder.newsImageView.setImageBitmap(null);
                        viewHolder.thumbnailLayout.setVisibility(View.GONE);
                    }

                }
                else
                {
                    //set thumbnail as empty
                    viewHolder.newsImageView.setImageBitmap(null);
                    viewHolder.thumbnailLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                //set thumbnail as empty
                viewHolder.newsImageView.setImageBitmap(null);
                viewHolder.thumbnailLayout.setVisibility(View.GONE);
            }


            //setting share article (news item) button functionality
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    try {
                        //perform the sharing function
                        Utility.shareArticle(getContext(), viewHolder.headlineView.getText().toString(), viewHolder.descriptionView.getText().toString(), jsonObject.getString("link"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });



            if (persistData != null && persistData != null) {

                Bundle extras = persistData.ReadAppSettings();
                if (extras != null) {
                    // The settings value must be an integer string. A value of "18" gives sizes
                    // 18, 14 and 12 for headline, description and publish info.
                    viewHolder.headlineView.setTextSize(Integer.parseInt(extras.getString("text_size")));                  //text size of headline
                    viewHolder.descriptionView.setTextSize(Integer.parseInt(extras.getString("text_size")) - 4);            //text size of description
                    viewHolder.publishInfoView.setTextSize(Integer.parseInt(extras.getString("text_size")) - 6);            //text size of publish info.
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The getItemCount() method needs to be overridden to specify the count of items
     * RecyclerView has to show on the screen. It returns the length of the JSONArray.
     */
    @Override
    public int getItemCount() {

        // A null array shows an empty list.
        if(jsonArrayData!=null)
            return jsonArrayData.length();
        else
            return 0;
    }
}
