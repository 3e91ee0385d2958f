/*
 * Groups static helpers with no shared state between them, since the class holds no fields. For
 * newspapers, GetWebNewsPapersFromServer builds the request text, SaveNewsPaperItemsToDatabase
 * turns a JSON array reply into database rows through SCParentHelper, and
 * DownloadNewsPaperImageFromServer fetches images for objects that carry a config_row_id. The
 * other helpers format local dates and times, show notifications and vibrations, open share and
 * email choosers, hide the soft keyboard, check input and log analytics. shareArticle ends by
 * calling trackAppShare, which passes its bundle on to trackScreen.
 */
package com.melrenex.assamnews.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.melrenex.assamnews.CMainActivity;
import com.melrenex.assamnews.MainApplication;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.database.SCParentHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {


    /**
     * For each object that has news_paper_image_link, builds the image address from a fixed base,
     * the app_name string and that link, then asks LazyDownloader for it under the object's
     * config_row_id key. An object lacking config_row_id throws JSONException. That exception is
     * printed and the object skipped, so the rest of the array is still processed.
     */
    public static void DownloadNewsPaperImageFromServer(Context _context, JSONArray _news_papers_after_adding_configrow_id) {

        LazyDownloader lazyDownloader = new LazyDownloader(_context);
        for (int i = 0; i < _news_papers_after_adding_configrow_id.length(); i++) {
            try {
                JSONObject jsonObj = _news_papers_after_adding_configrow_id.getJSONObject(i);
                if (jsonObj.has("news_paper_image_link")) {
                    String _config_row_id = jsonObj.getString("config_row_id");
                    String _news_paper_image = "https://www.newsapps.example/news/"
                            + _context.getResources().getString(R.string.app_name) + "/"
                            + jsonObj.getString("news_paper_image_link");
                    // Every space becomes an underscore, including any in the app name part, so a
                    // link such as Daily Post.png ends as Daily_Post.png.
                    _news_paper_image = _news_paper_image.replaceAll(" ", "_");
                    // Downloads only on a cache miss for that row id, so repeating the call with
                    // the same ids fetches nothing new.
                    if (lazyDownloader.getCachedImage(_config_row_id) == null) {
                        lazyDownloader.getImage(_config_row_id, _news_paper_image);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Formats the current moment as 24-hour HH:mm in the device's default time zone, so a quarter
     * past two in the afternoon gives 14:15.
     */
    public static String GetCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Parses a dd-MM-yyyy string, steps back one day and formats the result in the same pattern.
     * Calendar carries the change across month and year ends, so the first of a month yields the
     * last day of the month before.
     */
    public static String GetPreviousDay(String _date) {
        String day = "dd";
        String month = "MM";
        String year = "yyyy";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(day + "-" + month + "-" + year);
        Date date = null;
        try {
            date = sdf.parse(_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(date);
        // removing one day from the given date
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return sdf.format(cal.getTime());
    }

    /**
     * Treats the argument as Unix seconds and multiplies by 1000 for the millisecond Date
     * constructor. An input of 90 gives 00:01 on a device set to UTC, and other zones shift the
     * hour.
     */
    public static String GetTimeFromSeconds(long _sec) {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(_sec * 1000);
        return dateFormat.format(date);
    }

    /**
     * Returns today's local date as dd-MM-yyyy, the same pattern GetPreviousDay reads.
     */
    public static String GetToday() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(cal.getTime());
    }

    public static long GetTodayInMilliSeconds() {
        return System.currentTimeMillis();
    }

    public static long GetTodayInMinutes() {
        /*
         * Get all milliseconds that has gone to January 1970, 
		 * then compensate its timezone, 
		 * then finally convert it to minutes
		 */
        Calendar cal = Calendar.getInstance();
        // ZONE_OFFSET plus DST_OFFSET is the local shift from UTC in milliseconds. At UTC+5:30 it
        // is 19,800,000, which adds 330 to the result.
        long Offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        long millisSinceEpoch = cal.getTimeInMillis();
        // Integer division drops partial minutes, so the count moves only at each full local
        // minute.
        return (millisSinceEpoch + Offset) / (60 * 1000);
    }

    /**
     * Returns the current local time as yyyy-MM-dd HH:mm:ss on a 24-hour clock.
     */
    public static String GetTodayYYYYMMDDHHMMSSFormat() {
        String hour = "HH";
        String minute = "mm";
        String second = "ss";
        String day = "dd";
        String month = "MM";
        String year = "yyyy";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
        return sdf.format(cal.getTime());
    }

    /**
     * Zeroes hour, minute, second and millisecond on a local Calendar, giving the start of today
     * in the device's time zone. It then returns that moment as whole Unix seconds.
     */
    public static long GetTodaysMidNightTimeInSeconds() throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long MilliSecond = calendar.getTimeInMillis();
        return MilliSecond / 1000;
    }


    /**
     * Builds request text only and makes no network call. The text is a JSON object with
     * REQUEST_TYPE, REQUIRED_ITEM set to the app_name string, and SERVER_URL. Returns null if
     * building the object throws.
     */
    public static String GetWebNewsPapersFromServer(Context context) {
        String _web_news_papers_details = null;

        try {
            JSONObject jsonBody;

            jsonBody = new JSONObject();
            String _news_category = context.getResources().getString(
                    R.string.app_name);
            jsonBody.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
            jsonBody.put("REQUIRED_ITEM", _news_category);
            jsonBody.put("SERVER_URL", "https://www.newsapps.example/news/newsapps.php");
            _web_news_papers_details = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _web_news_papers_details;

    }

    /**
     * Replaces the stored newspaper list with the papers in a JSON array string, writing each
     * valid entry as one row. Each entry's priority comes from the saved priority file, or from
     * SCParentHelper's defaults when the file read yields null. The priority file is deleted
     * afterwards, and a JSONException at any point skips the rest, that deletion included.
     */
    public static void SaveNewsPaperItemsToDatabase(Context _context,
                                                    String _config_values) {

        if (_config_values != null) {
            _config_values = _config_values.trim();

            // Text with no brace is ignored, so an empty reply such as [] never reaches parsing
            // and the stored rows stay as they are.
            if (_config_values.contains("{") == true) {

                try {

                    String _news_paper_name = null;
                    String _news_paper_link = null;
                    String _news_paper_image_link = null;
                    String _news_paper_image_data = null;
                    String _config_row_id = null;
                    String _news_paper_priority = "1";

                    SCParentHelper helper = new SCParentHelper(_context);

                    JSONArray all_news_papers = new JSONArray(_config_values);

                    // READING NEWS PAPER PRIORITY FROM EXISTING FILE
                    JSONArray _news_papers_priority = helper
                            .ReadFromFile(Constants.NEWS_PAPER_PRIORITY_FILE_NAME);

                    // IF NEWS PRIORITY ARRAY IS NULL THEN INITIALIZE BY DEFAULT
                    // NEWS PRIORITY
                    if (_news_papers_priority == null) {
                        _news_papers_priority = SCParentHelper.GetNewsPapersPriority();
                    }

                    // An empty array deletes nothing, so an empty server reply keeps the existing
                    // rows; so does a reply that arrives offline, when no paper is stored.
                    if (all_news_papers.length() > 0 && isNetworkAvailable(_context)) {
                        helper.DeleteNewsPapers("DELETE_ALL");
                    }

                    for (int i = 0; i < all_news_papers.length(); i++) {

                        JSONObject jsonObj = all_news_papers.getJSONObject(i);

                        // Reset for each entry, so a paper not found in the priority list gets 1
                        // rather than the previous paper's value.
                        _news_paper_priority = "1";
                        if (_news_papers_priority != null
                                && _news_papers_priority.length() > 0) {
                            // Names match ignoring case, and the loop does not stop at a match, so
                            // with duplicate names the last entry's priority wins. A priority
                            // entry without news_paper_name throws and aborts the whole save.
                            for (int cnt = 0; cnt < _news_papers_priority.length(); cnt++) {
                                if (_news_papers_priority.getJSONObject(cnt)
                                        .getString("news_paper_name")
                                        .equalsIgnoreCase(
                                                jsonObj.optString("news_paper_name"))) {
                                    _news_paper_priority = _news_papers_priority
                                            .getJSONObject(cnt).getString(
                                                    "news_paper_priority");
                                }
                            }
                        }

                        // Entries missing any of the three fields are skipped and get no row and
                        // no config_row_id.
                        if (jsonObj.optString("news_paper_name", null) != null
                                && jsonObj.optString("news_paper_link", null) != null
                                && jsonObj.optString("news_paper_image_link", null) != null) {

                            _news_paper_name = jsonObj
                                    .getString("news_paper_name");
                            _news_paper_link = jsonObj
                                    .getString("news_paper_link");
                            _news_paper_image_link = jsonObj
                                    .getString("news_paper_image_link");

                            // Stops at the first paper found while offline; the rows stored before
                            // are then kept, as nothing was deleted above.
                            if (!isNetworkAvailable(_context)) {
                                break;
                            }

                            Bundle newspaper_dbdata = new Bundle();
                            newspaper_dbdata.putString("news_paper_name",
                                    _news_paper_name);
                            newspaper_dbdata.putString("news_paper_link",
                                    _news_paper_link);
                            newspaper_dbdata.putString("news_paper_image_link",
                                    _news_paper_image_link);

                            newspaper_dbdata.putString("news_paper_priority",
                                    _news_paper_priority);
                            // The image data is still null here, so rows are written without image
                            // content.
                            newspaper_dbdata.putString("news_paper_image",
                                    _news_paper_image_data);
                            // The row id returned by WriteNewsPaperDetailsIntoDB is stored back on
                            // the parsed object as a string under config_row_id.
                            _config_row_id = Long
                                    .toString(helper
                                            .WriteNewsPaperDetailsIntoDB(newspaper_dbdata));
                            jsonObj.put("config_row_id", _config_row_id);
                        }
                    }

                    // Deleting the news paper priority file
                    helper.DeleteFile(Constants.NEWS_PAPER_PRIORITY_FILE_NAME);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }


    /**
     * Opens a chooser for an email with the bundle's email as the sole recipient and its message
     * as both subject and chooser title, and sets no body text. Returns false when no app can
     * handle the intent, and true once the chooser starts.
     */
    public static boolean SendEmail(Context _context, Bundle objBundle) {

        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{objBundle.getString("email")});
        email.putExtra(Intent.EXTRA_SUBJECT, objBundle.getString("message"));

        try {
            _context.startActivity(Intent.createChooser(email,
                    objBundle.getString("message")));
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }

    }

    // Shows a status bar notification built from the bundle's "title" and "message".
    @SuppressLint("NewApi")
    public static boolean ShowStatusBarNotificationMessage(Context _context,
                                                           Bundle objBundle) {

        long when = System.currentTimeMillis();

        Notification notification = null;

        // The cast requires _context to be a ContextWrapper, such as an Activity, Service or
        // Application, and any other Context type throws ClassCastException. Tapping the
        // notification opens CMainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
                new Intent(((ContextWrapper) _context).getBaseContext(),
                        CMainActivity.class), 0);

        // build() exists from API 16, so older versions use getNotification() to produce the
        // notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(_context)
                    .setContentTitle(objBundle.getString("title"))
                    .setContentText(objBundle.getString("message"))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            notification = new Notification.Builder(_context)
                    .setContentTitle(objBundle.getString("title"))
                    .setContentText(objBundle.getString("message"))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(contentIntent)
                    .getNotification();

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The accent color is set only from API 21, where the color field exists.
            notification.color = Color.rgb(223, 144, 17);
        }

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // This assignment replaces any flags the builder set, leaving auto-cancel on tap plus
        // lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL |
                Notification.FLAG_SHOW_LIGHTS;

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager)
                _context.getSystemService(ns);
        // A fixed id is used, so each call replaces the notification shown before rather than
        // adding another.
        mNotificationManager.notify(Constants.DEFAULT_NOTIFICATION_ID, notification);

        // Always returns true; a failure surfaces as an exception instead.
        return true;

    }


    /**
     * Plays one of three fixed vibration patterns, for alert_id 0, for 1, or for any other value.
     * Vibrator reads each array as a start delay followed by alternating on and off durations in
     * milliseconds. The repeat index -1 plays it once, and the method always returns true.
     */
    public static boolean VibrationAlert(Context ctx, int alert_id) throws IllegalStateException,
            IOException {


        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (alert_id == 0) {
            // This array has 39 entries: a zero delay, then 38 durations forming 19 on and off
            // pairs.
            long[] pattern = new long[39];
            pattern[0] = 0;
            pattern[1] = 500;
            pattern[2] = 500;
            pattern[3] = 500;
            pattern[4] = 200;
            pattern[5] = 500;
            pattern[6] = 200;
            pattern[7] = 500;
            pattern[8] = 200;
            pattern[9] = 500;
            pattern[10] = 200;
            pattern[11] = 500;
            pattern[12] = 200;
            pattern[13] = 500;
            pattern[14] = 200;
            pattern[15] = 500;
            pattern[16] = 200;
            pattern[17] = 500;
            pattern[18] = 200;
            pattern[19] = 500;
            pattern[20] = 1000;
            pattern[21] = 500;
            pattern[22] = 200;
            pattern[23] = 200;
            pattern[24] = 200;
            pattern[25] = 200;
            pattern[26] = 500;
            pattern[27] = 500;
            pattern[28] = 200;
            pattern[29] = 500;
            pattern[30] = 200;
            pattern[31] = 500;
            pattern[32] = 200;
            pattern[33] = 500;
            pattern[34] = 200;
            pattern[35] = 500;
            pattern[36] = 200;
            pattern[37] = 500;
            pattern[38] = 1000;
            vibrator.vibrate(pattern, -1);
        } else if (alert_id == 1) {
            // This array has 43 entries; the first 23 match the alert 0 pattern, then the two
            // differ and this one runs 4 entries longer.
            long[] pattern = new long[43];
            pattern[0] = 0;
            pattern[1] = 500;
            pattern[2] = 500;
            pattern[3] = 500;
            pattern[4] = 200;
            pattern[5] = 500;
            pattern[6] = 200;
            pattern[7] = 500;
            pattern[8] = 200;
            pattern[9] = 500;
            pattern[10] = 200;
            pattern[11] = 500;
            pattern[12] = 200;
            pattern[13] = 500;
            pattern[14] = 200;
            pattern[15] = 500;
            pattern[16] = 200;
            pattern[17] = 500;
            pattern[18] = 200;
            pattern[19] = 500;
            pattern[20] = 1000;
            pattern[21] = 500;
            pattern[22] = 200;
            pattern[23] = 500;
            pattern[24] = 500;
            pattern[25] = 500;
            pattern[26] = 200;
            pattern[27] = 500;
            pattern[28] = 200;
            pattern[29] = 500;
            pattern[30] = 200;
            pattern[31] = 500;
            pattern[32] = 200;
            pattern[33] = 500;
            pattern[34] = 200;
            pattern[35] = 500;
            pattern[36] = 200;
            pattern[37] = 500;
            pattern[38] = 200;
            pattern[39] = 500;
            pattern[40] = 200;
            pattern[41] = 500;
            pattern[42] = 1000;
            vibrator.vibrate(pattern, -1);
        } else {
            // This array has 37 entries; entries 19 to 36 repeat entries 1 to 18, and each run
            // ends in 1000.
            long[] pattern = new long[37];
            pattern[0] = 0;
            pattern[1] = 200;
            pattern[2] = 200;
            pattern[3] = 200;
            pattern[4] = 200;
            pattern[5] = 200;
            pattern[6] = 500;
            pattern[7] = 500;
            pattern[8] = 200;
            pattern[9] = 500;
            pattern[10] = 200;
            pattern[11] = 500;
            pattern[12] = 500;
            pattern[13] = 200;
            pattern[14] = 200;
            pattern[15] = 200;
            pattern[16] = 200;
            pattern[17] = 200;
            pattern[18] = 1000;
            pattern[19] = 200;
            pattern[20] = 200;
            pattern[21] = 200;
            pattern[22] = 200;
            pattern[23] = 200;
            pattern[24] = 500;
            pattern[25] = 500;
            pattern[26] = 200;
            pattern[27] = 500;
            pattern[28] = 200;
            pattern[29] = 500;
            pattern[30] = 500;
            pattern[31] = 200;
            pattern[32] = 200;
            pattern[33] = 200;
            pattern[34] = 200;
            pattern[35] = 200;
            pattern[36] = 1000;
            vibrator.vibrate(pattern, -1);
        }

        return true;

    }

    /**
     * Logs the share menu event under the general analytics screen string with the subject and
     * link. Passing a null activity to trackScreen means no current screen is set.
     */
    public static void trackAppShare(Context _context, String subject, String linkName) {
        Bundle b = new Bundle();
        b.putString("subject", subject);
        b.putString("link", linkName);
        trackScreen(null, _context.getResources().getString(R.string.analytics_general_fragment),
                _context.getResources().getString(R.string.menu_share_app), b);
    }

    /**
     * The color argument is a color resource id, resolved with ContextCompat.getColor. Clearing
     * the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the
     * status bar with that color.
     */
    public static void customStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    /**
     * Picasso loads the url asynchronously into the view, with no placeholder shown while it
     * loads.
     */
    public static void displayImage(ImageView imageView, String url) {
        Picasso.get()
                .load(url)
                .placeholder(null)
                .into(imageView);
    }

    /**
     * Returns the text after the last '>', so <p>Hi</p>World gives World. With no '>' the index is
     * -1, and the whole string comes back.
     */
    public static String getDescription(String descrTag) {
        int last = descrTag.lastIndexOf(">");
        return descrTag.substring(last + 1, descrTag.length());
    }

    /**
     * The lookbehind matches the characters after <img src=" up to the next quote. The loop keeps
     * the last match, so two img tags yield the second source, and input without one yields null.
     */
    public static String getImageUrl(String imageUrl) {
        Pattern p = Pattern.compile("(?<=<img src=\")[^\"]*");

        Matcher m = p.matcher(imageUrl);
        String foundUrl = null;
        while (m.find()) {
            foundUrl = m.group();
        }
        return foundUrl;
    }

    /**
     * Joins the object's keys and values as key=value pairs separated by &, each part URL-encoded
     * as UTF-8, so {"q":"a b"} gives q=a+b. Pair order follows the JSONObject key iterator, and an
     * empty object gives an empty string.
     */
    public static String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The first pair gets no separator, and each later pair is preceded by &.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Hides the soft keyboard only when an input method is active, using the token of the
     * activity's focused view.
     */
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText())
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

    }

    /**
     * Compares fully qualified class names against the services ActivityManager reports as
     * running, and returns at the first match.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when an active network exists and reports connected. No active network, or
     * any exception, gives false.
     */
    public static boolean isNetworkAvailable(Context _context) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) _context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null or empty input is rejected before the platform email pattern is matched against the
     * whole sequence.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Looks for an extension anywhere in the string, all lower case or all upper case only. So
     * photo.png?w=200 passes, while photo.Jpg and an empty string fail.
     */
    public static boolean isValidImageUrl(String url) {
        return (url != null && url.length() > 0) && (url.contains(".png") || url.contains(".PNG") || url.contains(".jpg") ||
                url.contains(".JPG") || url.contains(".jpeg") || url.contains(".JPEG") || url.contains(".bmp") || url.contains(".BMP")
                || url.contains(".tiff") || url.contains(".TIFF"));
    }

    /**
     * Works like isValidEmail, but with the platform phone pattern.
     */
    public static boolean isValidPhoneNumber(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Writes one unread message into the SMS inbox content provider, with the app name as sender
     * and the bundle's title and message as subject and body. Any exception is caught and ignored,
     * so the caller gets no sign of whether the row was written.
     */
    public static void putInboxMessage(Context context, Bundle b) {
        ContentValues values = new ContentValues();
        try {
            values.put("address", context.getResources().getString(R.string.app_name));
            values.put("person", "Person");
            values.put("protocol", 0);
            values.put("read", 0);
            values.put("status", 0);
            values.put("type", 1);
            values.put("reply_path_present", 0);
            String title = b.getString("title");
            values.put("subject", title);
            String message = b.getString("message");
            values.put("body", message);
            values.put("is_ringtone", true);
            values.put("is_notification", true);
            values.put("is_alarm", true);
            Uri inbox = Uri.parse("content://sms/inbox");
            context.getContentResolver().insert(inbox, values);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string for null, empty input, or the literal text null in any case.
     * Otherwise it turns apostrophe entity forms into a plain apostrophe.
     */
    public static String removeSpecialCharacters(String title) {
        if (title == null || title.length() == 0 || title.equalsIgnoreCase("null")) {
            title = "";
        } else {
            // Longer forms are replaced first; running "#39;" first would leave "&amp;'" behind.
            // "Assam&#39;s" gives "Assam's". Trimming happens only when a replacement is made.
            if (title.contains("&amp;#39;")) {
                title = title.replaceAll("&amp;#39;", "'").trim();
            }
            if (title.contains("&#39;s")) {
                title = title.replaceAll("&#39;s", "'s").trim();
            }
            // This form loses its colon as well, so Assam#39;: becomes Assam'.
            if (title.contains("#39;:")) {
                title = title.replaceAll("#39;:", "'").trim();
            }
            if (title.contains("&#39;")) {
                title = title.replaceAll("&#39;", "'").trim();
            }
            if (title.contains("#39;s")) {
                title = title.replaceAll("#39;s", "'s").trim();
            }
            if (title.contains("#39;")) {
                title = title.replaceAll("#39;", "'").trim();
            }
        }

        return title;
    }

    public static void setPortraitOrientation(Activity activity) {
        activity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Builds share text from the message, the link, a signature formatted with the app name, and a
     * store link made of the google_play_link string plus this package's name. It then opens a
     * chooser and records the share. If the package lookup fails, the store link is left empty.
     */
    public static void shareArticle(Context context, String subject, String message, String link) {
        String appPlayStoreLink = "";
        try {
            appPlayStoreLink = context.getResources()
                    .getString(R.string.google_play_link) + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String shareText = message + "\n\n" + link + "\n\n" +
                String.format(context.getString(R.string.share_live_news_signature),
                        context.getResources().getString(R.string.app_name)) +
                " application : " +
                appPlayStoreLink;
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // A null subject falls back to the app name in the intent, but trackAppShare still
        // receives the original null.
        if (subject != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        } else {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.app_name));
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                shareText);

        // If startActivity throws, the tracking call below is not reached.
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));

        trackAppShare(context, subject, link);
    }

    /**
     * Dismisses the dialog after the given number of milliseconds. new Handler() binds to the
     * calling thread's Looper, so the caller must be on a thread that has one, such as the main
     * thread. The null check runs when the delay ends.
     */
    public static void timerDelayRemoveProgressPopUp(long time, final Dialog progressDialog) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, time);
    }

    /**
     * Logs the event with spaces turned into underscores, sets the current screen only when an
     * activity is given, and copies selected bundle strings into user properties. event must not
     * be null, and screenName must not be null when activity is given.
     */
    public static void trackScreen(Activity activity, String screenName, String event, Bundle b) {
        FirebaseAnalytics mFirebaseAnalytics = MainApplication.getInstance().firebaseAnalytics();
        if (activity != null)
            mFirebaseAnalytics.setCurrentScreen(activity, screenName.replaceAll(" ", "_"), null);
        mFirebaseAnalytics.logEvent(event.replaceAll(" ", "_"), b);
        if (b != null) {
            if (b.getString("home_page") != null) {
                String temp = b.getString("home_page");
                // Values of 35 characters or more are cut to their first 35, so a 40-character
                // value keeps 35 and a 35-character one is unchanged.
                if (temp.length() >= 35) {
                    temp = temp.substring(0, 35);
                }
                mFirebaseAnalytics.setUserProperty("home_page", temp);
            }
            if (b.getString("upgrade_app_name") != null) {
                // upgrade_app_name is passed through without the 35-character cut.
                mFirebaseAnalytics.setUserProperty("upgrade_app_name", b.getString("upgrade_app_name"));
            }
            if (b.getString("name") != null) {
                String temp = b.getString("name");
                if (temp.length() >= 35) {
                    temp = temp.substring(0, 35);
                }
                mFirebaseAnalytics.setUserProperty("name", temp);
            }
            if (b.getString("link") != null) {
                String temp = b.getString("link");
                if (temp.length() >= 35) {
                    temp = temp.substring(0, 35);
                }
                mFirebaseAnalytics.setUserProperty("link", temp);
            }
            if (b.getString("paper") != null) {
                String temp = b.getString("paper");
                if (temp.length() >= 35) {
                    temp = temp.substring(0, 35);
                }
                mFirebaseAnalytics.setUserProperty("paper", temp);
            }
            if (b.getString("subject") != null) {
                String temp = b.getString("subject");
                if (temp.length() >= 35) {
                    temp = temp.substring(0, 35);
                }
                mFirebaseAnalytics.setUserProperty("subject", temp);
            }
        }
    }

    /**
     * Does nothing for a null window, and otherwise uses the token of that window's focused view.
     */
    public static void hideKeyBoard(Context context, Window window) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText() && window != null) {
            imm.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Uses the view's own token, and does nothing when the view is not attached to a window,
     * because the token is then null.
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText() && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
