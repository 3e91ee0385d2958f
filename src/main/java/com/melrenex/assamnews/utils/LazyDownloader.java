package com.melrenex.assamnews.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.network.RetrofitFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads newspaper icons in the background. Each icon is kept under the paper's config_row_id
 * in a cache shared by every instance (callers make a new instance each time) and its bytes are
 * stored in that paper's row.
 */
public class LazyDownloader {

	private static final Map<String, Bitmap> cachedImages = new ConcurrentHashMap<String, Bitmap>();
	private Context mContext;

	public LazyDownloader(Context context)
	{
		mContext = context;
	}

	/**
	 * Returns at once; a failed download or a reply that is not an image leaves the cache and the
	 * row as they were.
	 */
	public void getImage(final String configRowId, final String url)
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try (Response response = new OkHttpClient().newCall(new Request.Builder()
						.url(RetrofitFactory.serverUrl(url))
						.build()).execute())
				{
					byte[] image = response.body().bytes();
					Bitmap bitmap = response.isSuccessful() ? ByteArrayToImage(image) : null;

					if (bitmap != null)
					{
						cachedImages.put(configRowId, bitmap);
						new SCParentHelper(mContext).UpdateNewsPaperImage(configRowId, image);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Null when no icon has been downloaded under this key in this process.
	 */
	public Bitmap getCachedImage(String key)
	{
		return cachedImages.get(key);
	}

	/**
	 * Downloads report to no listener (they only fill the cache and the database), so there is
	 * nothing to detach.
	 */
	public void resetListener()
	{
	}

	public Bitmap ByteArrayToImage(byte[] image)
	{
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
