package com.cm.infoc;

import android.util.Log;

import com.lanrevo.sdk.tools.ContextUtil;
import com.zalvanix.sensorslib.ZalvaNixReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensors platform of both ReportImpl facades. Config keys: server_url, client_id, debug (1 off,
 * 2 debug only, 3 debug and track).
 */
public class SensorsReport {
	public SensorsReport(String configjson) {
		try {
			JSONObject config = new JSONObject(configjson);
			ZalvaNixReport.init(ContextUtil.getApplicationContext(), config.getString("server_url"),
					config.getString("client_id"), config.optInt("debug", 1));
		} catch (JSONException e) {
			Log.e(ReportImpl.logTAG, "SensorsReport config: " + e.toString());
		}
	}

	public void CMReportEventWithProperties(String eventID, String properties) {
		ZalvaNixReport.report(eventID, properties);
	}
}
