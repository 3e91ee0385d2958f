/*
 * Callback contract that delivers a finished task's result as a JSON array.
 */
package com.melrenex.assamnews.utils;

import org.json.JSONArray;

public interface IAsyncTaskListener<Result> {
	public void onTaskComplete(JSONArray jsonArray);	 
}
