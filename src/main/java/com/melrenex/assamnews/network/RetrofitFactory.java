package com.melrenex.assamnews.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the ApiService for a base URL, and holds the one place where the "news.server" setting is
 * read.
 */
public class RetrofitFactory {

    /**
     * The bodies are plain strings, so the scalars converter sends them as they are. Callbacks are
     * posted to the main thread, as Retrofit does by itself on a device.
     */
    public static ApiService createService(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        return new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }

    /**
     * When the JVM system property "news.server" is set (e.g. "http://127.0.0.1:8089/"), the URL
     * keeps its path and query and goes to that scheme, host and port: with that setting
     * "https://www.newsserver.example/news/newsapps.php" gives
     * "http://127.0.0.1:8089/news/newsapps.php". Unset, the URL is returned as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("news.server");

        if (server == null) {
            return url;
        }

        Uri address = Uri.parse(server);
        return Uri.parse(url).buildUpon()
                .scheme(address.getScheme())
                .encodedAuthority(address.getEncodedAuthority())
                .build()
                .toString();
    }
}
