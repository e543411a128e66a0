/*
 * Receives a provider's tracking results, each tagged with its AnalyticsType and carrying the
 * provider's response as text.
 */
package com.lanrevo.sdk.analytics.base;

public interface IAnalyticsListener
{
	void onSessionSuccess(AnalyticsType type, String info);

	void onSessionFailure(AnalyticsType type, String info);

	void onEventSuccess(AnalyticsType type, String info);

	void onEventFailure(AnalyticsType type, String info);

	void onAttributionChanged(AnalyticsType type, String info);
}
