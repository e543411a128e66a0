/*
 * Wraps the Adjust SDK as an AnalyticsBase provider held in a lazily created singleton. init
 * builds an AdjustConfig from the appToken and environment parameters and forwards each Adjust
 * session, event and attribution callback to the shared listener, tagged AnalyticsType.adjust. It
 * then starts the SDK. setDebug must be called before init to raise the SDK log level. setListener
 * can come at any time, because each callback reads mListener only when it fires. The lifecycle
 * methods map onto Adjust's resume, pause and disable calls.
 */
package com.lanrevo.sdk.analytics.adjust;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.lanrevo.sdk.analytics.base.AnalyticsBase;
import com.lanrevo.sdk.analytics.base.AnalyticsType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adjust provider. Parameters: appToken, environment ("sandbox" or "production").
 */
public class AdjustAnalytics extends AnalyticsBase
{
	private static final String TAG = "AdjustAnalytics";
	private static AdjustAnalytics mInstance = null;

	/**
	 * Created on the first call and returned by later calls, so the debug flag and listener set on
	 * it carry over to every later use.
	 */
	public static AdjustAnalytics getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new AdjustAnalytics();
		}
		return mInstance;
	}

	public void init(Context context, HashMap<String, Object> parameters)
	{
		// String.valueOf turns a missing key into the text "null" instead of failing here. A bad
		// token or environment therefore only surfaces inside the SDK.
		AdjustConfig config = new AdjustConfig(context, String.valueOf(parameters.get("appToken")), String.valueOf(parameters.get("environment")));
		if (mDebug)
		{
			config.setLogLevel(LogLevel.VERBOSE);
		}
		config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
			@Override
			public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess success) {
				if (mListener != null) mListener.onSessionSuccess(AnalyticsType.adjust, String.valueOf(success.jsonResponse));
			}
		});
		config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
			@Override
			public void onFinishedSessionTrackingFailed(AdjustSessionFailure failure) {
				if (mListener != null) mListener.onSessionFailure(AnalyticsType.adjust, String.valueOf(failure.jsonResponse));
			}
		});
		config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
			@Override
			public void onFinishedEventTrackingSucceeded(AdjustEventSuccess success) {
				if (mListener != null) mListener.onEventSuccess(AnalyticsType.adjust, String.valueOf(success.jsonResponse));
			}
		});
		config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
			@Override
			public void onFinishedEventTrackingFailed(AdjustEventFailure failure) {
				if (mListener != null) mListener.onEventFailure(AnalyticsType.adjust, String.valueOf(failure.jsonResponse));
			}
		});
		config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
			@Override
			public void onAttributionChanged(AdjustAttribution attribution) {
				// The attribution fields are flattened into a string map so the listener gets them
				// as one JSON object text.
				if (mListener != null) mListener.onAttributionChanged(AnalyticsType.adjust, new JSONObject(attributionMap(attribution)).toString());
			}
		});
		// Calling onResume right after onCreate makes the SDK treat the app as in the foreground
		// from init on, without waiting for the next resume() call.
		Adjust.onCreate(config);
		Adjust.onResume();
	}

	private static Map<String, String> attributionMap(AdjustAttribution attribution)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("trackerToken", attribution.trackerToken);
		map.put("trackerName", attribution.trackerName);
		map.put("network", attribution.network);
		map.put("campaign", attribution.campaign);
		map.put("adid", attribution.adid);
		return map;
	}

	@Override
	public void trackEvent(String eventName, HashMap<String, Object> parameters)
	{
		AdjustEvent event = new AdjustEvent(eventName);
		if (parameters != null)
		{
			for (Map.Entry<String, Object> entry : parameters.entrySet())
			{
				// Every value is sent as its string form. A number 3 arrives as "3", a nested map
				// as its toString text and a null value as "null".
				event.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		if (mDebug)
		{
			Log.d(TAG, "trackEvent " + eventName + " " + parameters);
		}
		Adjust.trackEvent(event);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Each install-referrer broadcast goes to a fresh AdjustReferrerReceiver.
		new AdjustReferrerReceiver().onReceive(context, intent);
	}

	@Override
	public void resume()
	{
		Adjust.onResume();
	}

	@Override
	public void pause()
	{
		Adjust.onPause();
	}

	@Override
	public void destroy()
	{
		// Disables the SDK instead of tearing it down. AnalyticsManagerTest checks that
		// Adjust.isEnabled() is false afterwards.
		Adjust.setEnabled(false);
	}
}
