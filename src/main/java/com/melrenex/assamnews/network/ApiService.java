/*
 * Declares Retrofit POST calls to five server scripts. Each call sends a plain string body and
 * returns the raw response body, which the caller must read itself.
 */
package com.melrenex.assamnews.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("news/newsapps.php")
    Call<ResponseBody> getWebNewsLinks(@Body String webNewsOperation);

    @POST("news/news_config.php")
    Call<ResponseBody> getAppConfigDetails(@Body String configOperation);

    @POST("newsapi/v1/main.php")
    Call<ResponseBody> getLiveRssNewsFeeds(@Body String rssOperation);

    /**
     * Posts to the same script as getLiveRssNewsFeeds, so only the string body can tell the two
     * requests apart.
     */
    @POST("newsapi/v1/main.php")
    Call<ResponseBody> getLiveRssIndianMarketFeeds(@Body String rssOperation);

    @POST("ln/add_favorites.php")
    Call<ResponseBody> saveUserAddedFavorites(@Body String withParams);
}
