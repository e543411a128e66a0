package com.lanrevo.sdk.analytics.base;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Base of the providers that AnalyticsManager loads by reflection; each also declares
 * getInstance() and init(Context, HashMap).
 */
public abstract class AnalyticsBase
{
	protected boolean mDebug = false;
	protected IAnalyticsListener mListener = null;

	public void setDebug(boolean flag)
	{
		mDebug = flag;
	}

	public void setListener(IAnalyticsListener listener)
	{
		mListener = listener;
	}

	public abstract void trackEvent(String eventName, HashMap<String, Object> parameters);

	public abstract void onReceive(Context context, Intent intent);

	public abstract void resume();

	public abstract void pause();

	public abstract void destroy();
}
