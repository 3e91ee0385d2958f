package com.melrenex.assamnews.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.melrenex.assamnews.network.RetrofitFactory;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts "REQUEST_TYPE=REQUIRED_ITEM" to SERVER_URL, all three read from the JSON string given to
 * execute(), and hands the reply text to the listener on the UI thread; null when the request
 * fails or the server does not answer 2xx. The body goes out as the Retrofit calls send theirs:
 * a plain string. It is started from worker threads too, so it does nothing before executing
 * (no view is touched).
 */
public class CHttpServer extends AsyncTask<String, Void, String> {

	private IAsyncTaskServerConnection listener;

	/**
	 * The context is not needed for the request; the signature matches the callers.
	 */
	public CHttpServer(Context context, IAsyncTaskServerConnection listener)
	{
		this.listener = listener;
	}

	@Override
	public String doInBackground(String... params)
	{
		try
		{
			JSONObject request = new JSONObject(params[0]);
			RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
					request.getString("REQUEST_TYPE") + "=" + request.getString("REQUIRED_ITEM"));

			try (Response response = new OkHttpClient().newCall(new Request.Builder()
					.url(RetrofitFactory.serverUrl(request.getString("SERVER_URL")))
					.post(body)
					.build()).execute())
			{
				return response.isSuccessful() ? response.body().string() : null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onPostExecute(String result)
	{
		super.onPostExecute(result);
		listener.onTaskComplete(result);
	}
}
