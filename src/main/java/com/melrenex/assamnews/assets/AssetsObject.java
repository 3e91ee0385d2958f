/*
 * Loads DejaVu Serif font files from the app's assets folder and applies them to a given TextView
 * or RadioButton. Each call reads the file again and overwrites the matching static Typeface
 * field, so each field holds the most recently loaded font of its style.
 */
package com.melrenex.assamnews.assets;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RadioButton;
import android.widget.TextView;

public class AssetsObject {

	/**
	 * Default Font Type!
	 */
	public static Typeface dejaVuSerifRegular;
	public static Typeface dejaVuSerifBold;
	public static Typeface dejaVuSerifItalic;

	/**
	 * DejaVuSerif Font!
	 */
	public static void dejaVuSerif(Context context, TextView objTextView) {
		dejaVuSerifRegular = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif.ttf");
		objTextView.setTypeface(dejaVuSerifRegular);
	}

	public static void dejaVuSerifBold(Context context, TextView objTextView) {
		dejaVuSerifBold = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif-Bold.ttf");
		objTextView.setTypeface(dejaVuSerifBold);
	}

	public static void dejaVuSerifItalic(Context context, TextView objTextView) {
		dejaVuSerifItalic = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif-Italic.ttf");
		objTextView.setTypeface(dejaVuSerifItalic);
	}

	/**
	 * DejaVuSerif Font!
	 */
	public static void dejaVuSerifRadioButton(Context context, RadioButton objRadioButton) {
		// RadioButton extends TextView, so this loads the same regular file as dejaVuSerif and
		// replaces the same shared field.
		dejaVuSerifRegular = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif.ttf");
		objRadioButton.setTypeface(dejaVuSerifRegular);
	}
}
