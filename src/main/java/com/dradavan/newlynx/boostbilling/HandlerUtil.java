/*
 * Static helpers that post, front-queue, delay or cancel Runnables on one Handler bound to the
 * main Looper, so every posted task runs on the UI thread.
 */
package com.dradavan.newlynx.boostbilling;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil
{
	private final static Handler sHandler;
	static
	{
		sHandler = new Handler(Looper.getMainLooper());
	}
	
	private HandlerUtil()
	{
	}
	
	public static void post(Runnable run)
	{
		sHandler.post(run);
	}
	
	public static void postAtFrontOfQueue(Runnable run)
	{
		sHandler.postAtFrontOfQueue(run);
	}
	
	public static void postDelayed(Runnable run, long delay)
	{
		sHandler.postDelayed(run, delay);
	}
	
	public static void removeCallbacks(Runnable run)
	{
		sHandler.removeCallbacks(run);
	}

}
