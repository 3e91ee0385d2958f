/*
 * Callback contract that delivers a finished server task's result as a string.
 */
package com.melrenex.assamnews.utils;

public interface IAsyncTaskServerConnection<Result> {
	public void onTaskComplete(String result);
}
