package com.melrenex.assamnews.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melrenex.assamnews.R;
import com.melrenex.assamnews.utils.Constants;

import java.io.ByteArrayOutputStream;

/**
 * Base of the web news list and the favourites: what both tabs share.
 */
public class SCTabParentHelper extends Fragment
{
	public AlertDialog.Builder		dialogBuilder		= null;

	/**
	 * Called from onCreate: the fragment is prepared and the current configuration applied.
	 */
	public void initializeFragment()
	{
		prepareFragment();
		refreshConfiguration();
	}

	/**
	 * The fragment takes part in the activity's options menu.
	 */
	public void prepareFragment()
	{
		setHasOptionsMenu(true);
	}

	/**
	 * Called when the fragment is created and when the device configuration changes: the options
	 * menu is built again for the current configuration.
	 */
	public void refreshConfiguration()
	{
		if (getActivity() != null)
			getActivity().invalidateOptionsMenu();
	}

	/**
	 * Leaves room for the ad banner at the bottom of the fragment's view while ads are displayed.
	 */
	public void refreshDisplay()
	{
		View view = getView();
		if (view != null)
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), isDisplayAds() ? Constants.AD_DISPLAY_BOTTOM_SPACE : 0);
	}

	/**
	 * Nothing is handled here; a tab that handles a key overrides this.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public String getLocationName()
	{
		return getResources().getString(R.string.news_location);
	}

	/**
	 * A missing "displayAds" preference counts as false, as in LoadAdvertisement.
	 */
	public boolean isDisplayAds()
	{
		return getActivity().getSharedPreferences(Constants.AD_INFORMATION, Context.MODE_PRIVATE).getBoolean("displayAds", false);
	}

	// Opens the application's market page
	public void UpgradeApplication()
	{
		try
		{
			String packageName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + packageName)));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The bitmap as PNG bytes, the form the favourites table stores.
	 */
	public byte[] ImageToByteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Fits a newspaper icon, keeping its shape, into the favourites row size (120 x 48 dp) and
	 * writes the label in the lower right corner.
	 */
	public Bitmap scaleFavouriteBitmap(Bitmap bitmap, String label)
	{
		float density 	= getResources().getDisplayMetrics().density;
		Bitmap scaled	= Bitmap.createBitmap((int) (120 * density), (int) (48 * density), Bitmap.Config.ARGB_8888);
		float scale		= Math.min(scaled.getWidth() / (float) bitmap.getWidth(), scaled.getHeight() / (float) bitmap.getHeight());
		Canvas canvas	= new Canvas(scaled);
		Paint paint 	= new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale), paint);
		paint.setColor(Color.GRAY);
		paint.setTextSize(9 * density);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(label, scaled.getWidth() - 2 * density, scaled.getHeight() - 3 * density, paint);
		return scaled;
	}

	/**
	 * The bitmap shown for a favourite whose paper has no stored icon.
	 */
	public int SelectFavoritesIcon()
	{
		return R.drawable.ic_favourite_news;
	}

	/**
	 * The arrow drawn at the end of a favourites row.
	 */
	public int SelectRandomArrow()
	{
		return R.drawable.ic_arrow_right;
	}
}
