package com.melrenex.assamnews.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrenex.assamnews.R;
import com.melrenex.assamnews.utils.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SQLite store: the settings row, the web newspapers, the favourites, the live-news
 * articles and their feed links. Columns are named as the Bundle and JSON keys, and each table's
 * row id is config_row_id, so rows read back carry the callers' keys. Every instance shares one
 * SQLiteOpenHelper, because the UI thread, AsyncTasks, Retrofit callbacks and the refresh Timer all
 * use it at once.
 */
public class SCParentHelper {

	private static final String DATABASE_NAME = "news_store.db";
	private static final int DATABASE_VERSION = 1;

	private static final String SETTINGS = "app_settings";
	private static final String UPDATE_TIMES = "news_updated_deleted_time";
	private static final String NEWS_PAPERS = "news_papers";
	private static final String FAVORITES = "favorites";
	private static final String LIVE_NEWS = "live_news";
	private static final String LIVE_NEWS_LINKS = "live_news_links";

	private static final String[] SETTINGS_COLUMNS = {"uid", "news_reminder_time", "news_reminder_sound_state",
			"data_option", "text_size", "news_option", "home_page", "app_ratings_dialog_displayed_time",
			"app_play_store_version", "app_play_store_version_last_checked_date", "data_restored_state"};
	private static final String[] UPDATE_TIMES_COLUMNS = {"uid", "news_updated_time", "news_deleted_time"};
	private static final String[] NEWS_PAPERS_COLUMNS = {"news_paper_name", "news_paper_link",
			"news_paper_image_link", "news_paper_priority INTEGER", "news_paper_image BLOB", "news_paper_stored_date"};
	private static final String[] FAVORITES_COLUMNS = {"uid", "name", "link", "caption", "category",
			"news_source", "icon", "news_image BLOB"};
	private static final String[] LIVE_NEWS_LINKS_COLUMNS = {"uid", "country_name", "state_name", "feed_name",
			"feed_link", "feed_language"};
	/**
	 * The first seven are the server item's own keys. news_state is the item's "state", the state
	 * its feed was asked for; news_stored_time is in milliseconds.
	 */
	private static final String[] LIVE_NEWS_COLUMNS = {"headlines", "description", "link", "news_feed_name",
			"image_url", "news_category", "news_language", "news_state", "news_read_status", "news_stored_time INTEGER"};
	private static final String[] LIVE_NEWS_ITEM_KEYS = Arrays.copyOf(LIVE_NEWS_COLUMNS, 7);

	private static SQLiteOpenHelper sOpenHelper = null;
	private static Context sOpenHelperContext = null;
	private static final Map<String, Long> sRoundTimes = new HashMap<String, Long>();

	private Context mContext = null;

	public SCParentHelper(Context context) {
		mContext = context.getApplicationContext();
		synchronized (SCParentHelper.class) {
			// A new application (each Robolectric test has one) gets its own helper.
			if (sOpenHelper == null || sOpenHelperContext != mContext) {
				sOpenHelperContext = mContext;
				sOpenHelper = new SQLiteOpenHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						createTables(db);
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						createTables(db);
					}
				};
			}
		}
	}

	private static SQLiteDatabase db() {
		return sOpenHelper.getWritableDatabase();
	}

	private static void createTables(SQLiteDatabase db) {
		createTable(db, SETTINGS, SETTINGS_COLUMNS);
		createTable(db, UPDATE_TIMES, UPDATE_TIMES_COLUMNS);
		createTable(db, NEWS_PAPERS, NEWS_PAPERS_COLUMNS);
		createTable(db, FAVORITES, FAVORITES_COLUMNS);
		createTable(db, LIVE_NEWS_LINKS, LIVE_NEWS_LINKS_COLUMNS);
		createTable(db, LIVE_NEWS, LIVE_NEWS_COLUMNS);
	}

	/**
	 * Columns without a type keep values as given (strings, or bytes for the BLOB ones); the
	 * INTEGER ones sort and compare as numbers.
	 */
	private static void createTable(SQLiteDatabase db, String table, String[] columns) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (config_row_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TextUtils.join(", ", columns) + ")");
	}

	/**
	 * Only the keys the bundle holds, so an update keeps the columns it is not given.
	 */
	private static ContentValues toValues(Bundle bundle, String[] columns) {
		ContentValues values = new ContentValues();
		for (String column : columns) {
			String key = column.split(" ")[0];
			if (bundle.containsKey(key)) {
				values.put(key, bundle.getString(key));
			}
		}
		return values;
	}

	/**
	 * One JSON object per row. A NULL column leaves its key out, and a BLOB comes as byte[].
	 */
	private static JSONArray query(String sql, String... args) {
		JSONArray rows = new JSONArray();
		Cursor cursor = db().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
						row.put(cursor.getColumnName(i), cursor.getBlob(i));
					} else if (cursor.getType(i) != Cursor.FIELD_TYPE_NULL) {
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return rows;
	}

	private static Bundle readRow(String table) {
		Cursor cursor = db().rawQuery("SELECT * FROM " + table + " ORDER BY config_row_id LIMIT 1", null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Bundle row = new Bundle();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.putString(cursor.getColumnName(i), cursor.getString(i));
			}
			return row;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Inserts when config_row_id is null, otherwise updates that row; returns the row id or -1.
	 */
	private static long writeRow(String table, String[] columns, Bundle bundle) {
		ContentValues values = toValues(bundle, columns);
		String rowId = bundle.getString("config_row_id");
		if (rowId == null) {
			return db().insert(table, null, values);
		}
		return db().update(table, values, "config_row_id = ?", new String[]{rowId}) > 0 ? Long.parseLong(rowId) : -1;
	}

	public void CreateDataTable(Context context) {
		createTables(db());
	}

	public Bundle ReadAppSettings() {
		return readRow(SETTINGS);
	}

	public long WriteAppSettings(Bundle settings) {
		return writeRow(SETTINGS, SETTINGS_COLUMNS, settings);
	}

	public Bundle GetNewsUpdatedAndDeletedTime() {
		return readRow(UPDATE_TIMES);
	}

	public long WriteNewsUpdatedAndDeletedTime(Bundle times) {
		return writeRow(UPDATE_TIMES, UPDATE_TIMES_COLUMNS, times);
	}

	public String getLocationName() {
		return mContext.getResources().getString(R.string.news_location);
	}

	/**
	 * 2 to 4998, as CMainActivity.genRandomNumber.
	 */
	public int genRandomNumber() {
		return new Random().nextInt(4999 - 2) + 2;
	}

	public Bitmap ByteArrayToImage(byte[] image) {
		return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * No paper is preferred until the user opens it, so the default list is empty and every paper
	 * starts at priority "1".
	 */
	public static JSONArray GetNewsPapersPriority() {
		return new JSONArray();
	}

	/**
	 * fileName is one of Constants' "/priority.txt" or "/favorites.txt" in the app's files dir.
	 */
	public JSONArray ReadFromFile(String fileName) {
		File file = new File(mContext.getFilesDir() + fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return new JSONArray(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean DeleteFile(String fileName) {
		return new File(mContext.getFilesDir() + fileName).delete();
	}

	public void DeleteNewsPapers(String what) {
		if ("DELETE_ALL".equalsIgnoreCase(what)) {
			db().delete(NEWS_PAPERS, null, null);
		}
	}

	public long WriteNewsPaperDetailsIntoDB(Bundle paper) {
		ContentValues values = toValues(paper, NEWS_PAPERS_COLUMNS);
		values.put("news_paper_stored_date", GetToday());
		return db().insert(NEWS_PAPERS, null, values);
	}

	/**
	 * Highest priority first (opening a paper raises it); equal priorities keep the server's
	 * order. Null when no paper is stored.
	 */
	public JSONArray ReadNewsPaperFromFDB() {
		JSONArray papers = query("SELECT * FROM " + NEWS_PAPERS + " ORDER BY news_paper_priority DESC, config_row_id");
		return papers.length() > 0 ? papers : null;
	}

	public String GetNewsPapersStoredDate(String paperName) {
		JSONArray rows = query("SELECT news_paper_stored_date FROM " + NEWS_PAPERS + " WHERE news_paper_name = ? LIMIT 1", paperName);
		return rows.length() > 0 ? rows.optJSONObject(0).optString("news_paper_stored_date", null) : null;
	}

	/**
	 * Days since 1 January 1970, the unit of news_paper_stored_date.
	 */
	public String GetToday() {
		return Long.toString(System.currentTimeMillis() / Constants.ONE_DAY_IN_MILLI_SECONDS);
	}

	public void UpdateNewsPaperPriority(String configRowId, String priority) {
		ContentValues values = new ContentValues();
		values.put("news_paper_priority", priority);
		db().update(NEWS_PAPERS, values, "config_row_id = ?", new String[]{configRowId});
	}

	/**
	 * Called by LazyDownloader once a newspaper's icon has been downloaded.
	 */
	public void UpdateNewsPaperImage(String configRowId, byte[] image) {
		ContentValues values = new ContentValues();
		values.put("news_paper_image", image);
		db().update(NEWS_PAPERS, values, "config_row_id = ?", new String[]{configRowId});
	}

	public JSONArray GetNewsPaperIconFromFDB(String paperName) {
		return query("SELECT config_row_id, news_paper_name, news_paper_image FROM " + NEWS_PAPERS
				+ " WHERE news_paper_name = ? AND news_paper_image IS NOT NULL", paperName);
	}

	public long WriteNewsPaperDetailsIntoFavorites(Bundle favourite) {
		return db().insert(FAVORITES, null, toValues(favourite, FAVORITES_COLUMNS));
	}

	/**
	 * The image goes into the favourite's own row (read back as news_image), so key is not needed.
	 */
	public void InsertImageInToFavoritesDB(String favouriteRowId, String key, byte[] image) {
		ContentValues values = new ContentValues();
		values.put("news_image", image);
		db().update(FAVORITES, values, "config_row_id = ?", new String[]{favouriteRowId});
	}

	public JSONArray ReadAllNewsPaperDetailsFromFavorites() {
		return query("SELECT * FROM " + FAVORITES + " ORDER BY config_row_id");
	}

	public boolean DeleteDataFromDB(String rowId) {
		return db().delete(FAVORITES, "config_row_id = ?", new String[]{rowId}) > 0;
	}

	/**
	 * A feed sent again replaces its row instead of adding a second one.
	 */
	public void WriteAllLiveNewsLisks(Bundle feed) {
		ContentValues values = toValues(feed, LIVE_NEWS_LINKS_COLUMNS);
		if (db().update(LIVE_NEWS_LINKS, values, "feed_link = ? AND state_name = ?",
				new String[]{feed.getString("feed_link"), feed.getString("state_name")}) == 0) {
			db().insert(LIVE_NEWS_LINKS, null, values);
		}
	}

	/**
	 * The new articles of one download round (its first page has page_offset 1) all get the
	 * round's start time, so a newer round lists above an older one and each keeps the server's
	 * order.
	 */
	private static synchronized long roundTime(String state, String pageOffset) {
		if (Integer.toString(Constants.DEFAULT_PAGE_OFFSET).equals(pageOffset) || !sRoundTimes.containsKey(state)) {
			sRoundTimes.put(state, System.currentTimeMillis());
		}
		return sRoundTimes.get(state);
	}

	/**
	 * Stores one page of the server's "links" items. An article already stored for the same feed,
	 * category and language keeps its row, read status and stored time; a new one is unread ("0").
	 */
	public void WriteLiveNewsPaperContentsInToDB(JSONArray links) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			JSONObject first = links.getJSONObject(0);
			String state = first.optString("state");
			long storedTime = roundTime(state, first.optString("page_offset"));
			for (int i = 0; i < links.length(); i++) {
				JSONObject item = links.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (String key : LIVE_NEWS_ITEM_KEYS) {
					values.put(key, item.optString(key));
				}
				values.put("news_state", state);
				if (db.update(LIVE_NEWS, values, "link = ? AND news_category = ? AND news_language = ? AND news_state = ?",
						new String[]{item.optString("link"), item.optString("news_category"), item.optString("news_language"), state}) == 0) {
					values.put("news_read_status", "0");
					values.put("news_stored_time", storedTime);
					db.insert(LIVE_NEWS, null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs before every page is stored, so it only drops articles older than LIVE_NEWS_DELETE_DAYS,
	 * and read ones older than LIVE_NEWS_RETAIN_DAYS.
	 */
	public void DeleteLiveNewsPapersContents() {
		long now = System.currentTimeMillis();
		db().delete(LIVE_NEWS, "news_stored_time < ? OR (news_stored_time < ? AND news_read_status = '1')", new String[]{
				Long.toString(now - Constants.LIVE_NEWS_DELETE_DAYS * Constants.ONE_DAY_IN_MILLI_SECONDS),
				Long.toString(now - Constants.LIVE_NEWS_RETAIN_DAYS * Constants.ONE_DAY_IN_MILLI_SECONDS)});
	}

	public boolean checkDatabaseHasNewsContent() {
		return DatabaseUtils.queryNumEntries(db(), LIVE_NEWS) > 0;
	}

	/**
	 * Market rule: the market feed's articles (state R.string.indian_market) are kept apart from
	 * the state's. newsType R.string.market_news gives the market categories whatever the language;
	 * every other news type gives the state's categories in that language. First seen first.
	 */
	public JSONArray getLiveNewsCategory(String newsType, String language) {
		return readLiveNews("news_category", isMarket(newsType), language, null,
				" GROUP BY news_category ORDER BY MIN(config_row_id)");
	}

	/**
	 * Market rule: a market page passes its NEWS_TYPE (R.string.market_news) as language and gets
	 * the market articles; any other language gives the state's articles in it. Newest first, with
	 * news_stored_time (milliseconds) on each row.
	 */
	public JSONArray ReadAllLiveNewsPaperContentsFromDB(String language, String category) {
		return readLiveNews("*", isMarket(language), language, category,
				" ORDER BY news_stored_time DESC, config_row_id");
	}

	private boolean isMarket(String newsTypeOrLanguage) {
		return mContext.getResources().getString(R.string.market_news).equalsIgnoreCase(newsTypeOrLanguage);
	}

	private JSONArray readLiveNews(String columns, boolean market, String language, String category, String order) {
		List<String> args = new ArrayList<String>();
		args.add(mContext.getResources().getString(R.string.indian_market));
		String where = market ? "news_state = ? COLLATE NOCASE" : "news_state <> ? COLLATE NOCASE AND news_language = ? COLLATE NOCASE";
		if (!market) {
			args.add(language);
		}
		if (category != null) {
			where += " AND news_category = ?";
			args.add(category);
		}
		return query("SELECT " + columns + " FROM " + LIVE_NEWS + " WHERE " + where + order, args.toArray(new String[0]));
	}

	/**
	 * Opening an article marks it read. The long-press menu sets read or unread by adding
	 * new_read_status ("1" / "0").
	 */
	public void UpdateNewsPaperReadStatus(Bundle article) {
		ContentValues values = new ContentValues();
		values.put("news_read_status", article.getString("new_read_status", "1"));
		db().update(LIVE_NEWS, values, "config_row_id = ?", new String[]{article.getString("config_row_id")});
	}
}
