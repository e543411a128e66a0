package com.lanrevo.sdk.analytics.base;

/**
 * One constant per provider, named by its package under com.lanrevo.sdk.analytics.
 */
public enum AnalyticsType
{
	adjust("adjust", "AdjustAnalytics");

	private final String mName;
	private final String mClazzName;

	AnalyticsType(String name, String clazzName)
	{
		mName = name;
		mClazzName = clazzName;
	}

	public String getName()
	{
		return mName;
	}

	public String getClazzName()
	{
		return mClazzName;
	}
}
