/*
 * Sends analytics events to an HTTP collector. The constructor reads url and product_id from a
 * JSON config string. Each report builds a JSON body of product_id, event and properties and POSTs
 * it from a new thread, so the caller never waits on the network. Failures in that thread are only
 * logged.
 */
package com.cm.cmanalysisimanager;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * InfoC platform: POSTs each event as JSON to the collector. Config keys: url, product_id.
 */
public class InfocReport {
	private String mUrl;
	private String mProductId;

	public InfocReport(String configjson) {
		try {
			JSONObject config = new JSONObject(configjson);
			// With no url key, the null fallback leaves mUrl null. A config that fails to parse
			// leaves it null as well, and every later report is then dropped before a thread
			// starts.
			mUrl = config.optString("url", null);
			mProductId = config.optString("product_id", "");
		} catch (JSONException e) {
			Log.e(ReportImpl.logTAG, "InfocReport config: " + e.toString());
		}
	}

	public void CMReportEventWithProperties(final String eventID, final String properties) {
		if (mUrl == null || mUrl.isEmpty()) {
			Log.i(ReportImpl.logTAG, "InfocReport - no url, event dropped: " + eventID);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("product_id", mProductId);
					body.put("event", eventID);
					// Null or empty properties become {}. Any other text that is not a JSON object
					// throws, and the catch below drops the whole event.
					body.put("properties", properties == null || properties.isEmpty() ? new JSONObject() : new JSONObject(properties));
					HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					int code = connection.getResponseCode();
					connection.disconnect();
					if (code != HttpURLConnection.HTTP_OK) {
						Log.e(ReportImpl.logTAG, "InfocReport - server answered " + code);
					}
				} catch (Exception e) {
					Log.e(ReportImpl.logTAG, "InfocReport - report failed: " + e.toString());
				}
			}
		}).start();
	}
}
