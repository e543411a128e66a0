/*
 * Routes analytics initialization and event reports to one of two reporting back ends, chosen by a
 * platform string, and keeps one static instance per back end. CMInitialize must run for a
 * platform before CMReportEventWithProperties can use it; otherwise the report is only logged and
 * dropped. Both methods ignore platform strings they do not recognize.
 */
package com.cm.cmanalysisimanager;

import android.util.Log;

import com.cm.infoc.SensorsReport;

public class ReportImpl {
	static String logTAG = "reportplatform";
	static String PLATFORM_INFOC = "CMInfoCSDK";
	static String PLATFORM_SENSORS = "CMSentorSDK";
	
	/**
	 * Set by CMInitialize; a later call for the same platform replaces the earlier instance.
	 */
	private static InfocReport mInfocReportImpl;
	private static SensorsReport mSensorsReportImpl;
	
	
	public static void CMInitialize(String platform, String configjson){
		
		if(isEmpty(configjson)){
			Log.i(logTAG, "初始化 - 配置信息为空");
			return;
		}
		
		if (isEmpty(platform)) {
			Log.i(logTAG, "初始化 - 平台配置为空");
			return;
		}
		
		if (platform.equals(PLATFORM_INFOC)) {
			mInfocReportImpl = new InfocReport(configjson);
		} else if (platform.equals(PLATFORM_SENSORS)) {
			mSensorsReportImpl = new SensorsReport(configjson);
		}
	}
	
	public static void CMReportEventWithProperties(String platform,String eventID,String properties){
		
		if (platform.equals(PLATFORM_INFOC)) {
			if (mInfocReportImpl != null) {
				mInfocReportImpl.CMReportEventWithProperties(eventID, properties);
			} else {
				Log.i(logTAG, "上报 - 平台未初始化，无效上报");
			}
		} else if (platform.equals(PLATFORM_SENSORS)) {
			if (mSensorsReportImpl != null) {
				mSensorsReportImpl.CMReportEventWithProperties(eventID, properties);
			} else {
				Log.i(logTAG, "上报 - 平台未初始化，无效上报");
			}
		}
		
	}
	
	
	private static boolean isEmpty(String str ){
		
		// Only null, "" and a single space count as empty, so other whitespace-only strings pass.
		if (str == null || str.equals("") || str.equals(" ")) {
			return true;
		}
		
		return false;
	}
	
}
