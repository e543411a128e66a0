/*
 * Performs the same dispatch as the other ReportImpl, but only the sensors platform is wired up.
 * An InfoC platform string passes validation and then does nothing in both initialization and
 * reporting. Sensors events are forwarded only after CMInitialize has created the instance from a
 * non-empty config.
 */
package com.cm.infoc;

import android.util.Log;

public class ReportImpl {
	static String logTAG = "reportplatform";
	static String PLATFORM_INFOC = "CMInfoCSDK";
	static String PLATFORM_SENSORS = "CMSentorSDK";
	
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
			// InfoC is not handled by this class
		} else if (platform.equals(PLATFORM_SENSORS)) {
			mSensorsReportImpl = new SensorsReport(configjson);
		}
	}
	
	public static void CMReportEventWithProperties(String platform,String eventID,String properties){
		
		if (platform.equals(PLATFORM_INFOC)) {
			// InfoC is not handled by this class
		} else if (platform.equals(PLATFORM_SENSORS)) {
			if (mSensorsReportImpl != null) {
				mSensorsReportImpl.CMReportEventWithProperties(eventID, properties);
			} else {
				Log.i(logTAG, "上报 - 平台未初始化，无效上报");
			}
		}
		
	}
	
	
	/**
	 * Only null, "" and a single space count as empty.
	 */
	private static boolean isEmpty(String str ){
		
		if (str == null || str.equals("") || str.equals(" ")) {
			return true;
		}
		
		return false;
	}
	
}
