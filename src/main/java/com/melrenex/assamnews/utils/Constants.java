/*
 * Central app-wide settings read by other classes: timing values in milliseconds, preference file
 * names and stored option strings, display and text sizes, and server addresses. Most fields are
 * public static but not final, so any class could reassign them at runtime; the final ones are
 * compile-time constants. Several values are written as products so the units show, for example
 * 60*1000 for one minute in milliseconds.
 */
package com.melrenex.assamnews.utils;

public class Constants {
	public  static int LIVE_NEWS_RETAIN_DAYS = 1;
	public  static int LIVE_NEWS_DELETE_DAYS = 7;
	public static String NEWS_PAPER_PRIORITY_FILE_NAME = "/priority.txt";
	public static String USER_FAVORITES_DATA_FILE_NAME = "/favorites.txt";
	public static final int ACTION_BAR_MENU_SUPPORTED_SDK_VERSION = 14;
	/**
	 * Timeout for the self-join in CMarketNewsThread.run, so a pass of its loop starts roughly
	 * every 60,000 ms.
	 */
	public   static int MAIN_THREAD_LONG_SLEEP_DURATION=60*1000;
	public   static int MAIN_THREAD_SHORT_SLEEP_DURATION=3*60*1000;
	public   static int MAIN_THREAD_NETWORK_OUTAGE_SLEEP_DURATION = 1*30*1000;
	/**
	 * Name of the SharedPreferences file where CMarketNewsThread keeps refresh_ui_flag.
	 */
	public static final String CURRENT_VISIBLE_PAGE = "PrefCurrentVisiblePage";
	public   static String HOME_PAGE_HEADLINES = "HEADLINES";
	public   static String HOME_PAGE_LATEST_NEWS = "LATEST_NEWS";
	public   static String HOME_PAGE_MARKET_NEWS = "MARKET_NEWS";
	public   static String HOME_PAGE_WEB_NEWS = "WEB_NEWS";
	public   static String HOME_PAGE_ENGLISH_NEWS = "ENGLISH_NEWS";
	public   static String HOME_PAGE_MY_FAVORITES = "MY_FAVORITES";
	public   static int DEFAULT_NOTIFICATION_ID = 33201;
	public   static int REFRESH_NEWS_INTERVAL = 10*1000;
	public   static int REFRESH_NEWS_INTERVAL_PERIOD = 15*1000;
	public   static String DEFAULT_NEWS_REMINDER_TIME = "07:30 AM";
	public   static String DEFAULT_NEWS_REMINDER_SOUND = "0";
	/**
	 * Measured in minutes from midnight, unlike the millisecond intervals around it.
	 */
	public   static long SERVICE_START_TIME_IN_MINS = 6*60; //6:00AM
	public   static long SERVICE_END_TIME_IN_MINS = 20*60; //8:00PM
	public   final static int REFRESH_DAY_OFFSET = 15;
	/**
	 * Maximum number of consecutive failed market-news requests that CMarketNewsThread follows
	 * with another request before it stops.
	 */
	public   static int RSS_FEED_DOWNLOAD_RETRY_COUNT = 5;
	public final static int ROME_PARSER_SUPPORTED_SDK_VERSION = 12;	
	public final static int HTTP_RESPONSE_SUCCESS = 200;
	public final static int RSS_FEED_DESCRIPTION_LENGTH = 80;
	/**
	 * Regular expression matching an opening, closing or self-closing markup tag with optional
	 * attributes, whose values may be double-quoted, single-quoted or bare.
	 */
	public final static String SPECIAL_CHARACTERS_TO_FILTER = "</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>";
	public final static int AD_DISPLAY_BOTTOM_SPACE = 80; 
	public static int LIVE_NEWS_LIST_LONG_LONG_SLEEP_DURATION=600*1000;
	public static int LISTVIEW_FOOTER_SPACE = 120;
	public static int LIVE_NEWS_LIST_UPDATE_LONG_SLEEP_DURATION=120*1000;
	public static int LIVE_NEWS_LIST_UPDATE_SHORT_SLEEP_DURATION=10*1000;
	public static int LIVE_NEWS_REFRESH_SERVICE_INTERVAL_ON_WIFI=60*60*1000;
	public static int LIVE_NEWS_REFRESH_SERVICE_INTERVAL_ON_3G=6*60*60*1000;
	public static final int LIVE_NEWS_DELETE_DURATION=1;
	/**
	 * 600,000 ms (ten minutes); the market-news loop requests a fresh first page only when its
	 * last stored update is at least this old.
	 */
	public static int LIVE_NEWS_THREAD_REFRESH_INTERVAL=10*60*1000;
	public static String strUserLastSearchedItem_NEW;
	/**
	 * Compared, ignoring case, with the saved data_option; WIFI_ONLY limits market-news downloads
	 * to a connected Wi-Fi network.
	 */
	public static String DATA_OPTION_WIFI_ONLY = "WIFI_ONLY";
	public static String DATA_OPTION_ANY_TIME = "ANY_TIME";
	public static String DATA_OPTION_DEFAULT = DATA_OPTION_ANY_TIME;
	public static String WATER_MARK_SIGNATURE = "By Example News";
	public static String LIVE_NEWS_LAST_UPDATED_DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm aa";
	public static String WEB_NEWS_LAST_UPDATED_DATE_TIME_FORMAT = "EEE, dd MMM yyyy, hh:mm aa";
	
	public static int LONG_INTERVAL_ITEM = 15 ;
	public static int MEDIUM_INTERVAL_ITEM = 10 ;
	public static int SHORT_INTERVAL_ITEM = 5 ;
	public static String OPTION_BOTH_NEWS = "BOTH_NEWS";
	public static String OPTION_LOCAL_NEWS_ONLY = "LOCAL_NEWS";
	public static String OPTION_OTHER_NEWS_ONLY = "OTHER_NEWS";
	public static int FLASH_MESSAGE_REFRESH_TIME = 7*1000;
	public static int FLASH_MESSAGE_SLEEP_TIME = 10*1000;
	public static boolean BACK_BUTTON_ENABLED = false;
	public static int heightToScroll = 20;
	/**
	 * 24*60*60*1000 is 86,400,000, which still fits in int arithmetic before it is widened to
	 * long.
	 */
	public static long ONE_DAY_IN_MILLI_SECONDS = 24*60*60*1000;
	public static int FLASH_NEWS_DISPLAY_DAYS = 1 ;
	public static double TOP_HEADLINE_NEWS_DISPLAY_DAYS = 0.4 ;
	public static int TOP_HEADLINE_NEWS_CATEGORY_LIMIT = 6 ;
	public static long totalScrollTime = 1*10*60*1000;
	public static int scrollPeriod = 500;	

	public static int TEXT_SIZE_SMALL = 12 ;
	public static int TEXT_SIZE_MEDIUM = 18 ;
	public static int TEXT_SIZE_LARGE = 24;
	public static int TEXT_SIZE_DEFAULT = TEXT_SIZE_MEDIUM;

	public static String AD_INFORMATION = "AD_INFORMATION";

	public static final int NEWS_CONTENT_SIZE = 50000;

	public static long AD_STATUS_CHECK_INTERVAL = 30*60*1000;//30min

	/**
	 * Page number of the first request in each market-news download cycle; later pages count up
	 * from it.
	 */
	public static int DEFAULT_PAGE_OFFSET = 1;
	public static final int PageLength = 15;
	public static final int TextSizeSmall = 12;
	public static final int TextSizeMedium = 14;
	public static final int TextSizeBig = 16;
	public static final int NUMBER_OF_FLASH_NEWS_ITEMS = 15 ;
	public static final int NUMBER_OF_INITIAL_NEWS_ITEMS = 10 ;
	public static final int NUMBER_OF_NEWS_COUNT = 5;

	/**
	 * Server bases end in a slash so that the endpoint names below can be appended by plain
	 * concatenation.
	 */
	public static final String SERVER = "https://www.newsserver.example/wn/";
	public static final String ServerURL = SERVER + "wn_new.php";
	public static final String LIVE_NEWS_SERVER = "https://www.newsserver.example/ln/";
	public static final String Live_News_ServerURL = LIVE_NEWS_SERVER + "live_new.php";
	public static final String mAppsServer = "https://www.newsserver.example/news/";
	public static final String mNewsConfigUrl = "news_config.php";
	public static final String mNewsAppServerURL = mAppsServer + "newsapps.php";
	public static final String mApiServerUrl = "https://www.api.newsserver.example/news/";
	public static final String mNewsAppEndPoint = "news/newsapps.php";
	public final static String DeveloperAppsSERVER= "https://www.newsserver.example/developerapps/";
	public final static String DeveloperAppsServerURL= DeveloperAppsSERVER + "devapps.php";
	public static final String Favorites_News_ServerURL = LIVE_NEWS_SERVER + "add_favorites.php";
	public final static String LIVE_NEWS_IMAGE_LINK = LIVE_NEWS_SERVER + "images/";
	/**
	 * Base address passed to RetrofitFactory.createService for the market-news request.
	 */
	public static final String BASE_URL = "https://www.newsserver.example/";
	public static final String BASE_API_URL = "https://www.api.newsserver.example/";
	public static final String GOOGLE_SHORTEN_URL = "https://www.googleapis.com/urlshortener/v1/url";

	public static enum BuildeType {
		DEV_BUILD,
		RELEASE_BUILD

	}
}
