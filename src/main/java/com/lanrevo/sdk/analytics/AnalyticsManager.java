/*
 * A lazily created singleton that sends analytics calls to provider classes, which it finds by
 * reflection from AnalyticsType and keeps by provider name in mAnalyticses. Construction loads the
 * native library and reads app_config.json from assets. Per-provider Android configs go into
 * mAppIds for localInit, and per-event tokens are handed to native code. Events reach native code
 * through trackEvent, and the three-argument form also goes to the provider whose key equals the
 * lower-cased uid. Lifecycle calls and listeners are passed to every registered provider, and
 * setListener routes provider callbacks back into native code.
 */
package com.lanrevo.sdk.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrevo.sdk.analytics.base.AnalyticsBase;
import com.lanrevo.sdk.analytics.base.AnalyticsType;
import com.lanrevo.sdk.analytics.base.IAnalyticsListener;
import com.lanrevo.sdk.tools.ContextUtil;
import com.lanrevo.sdk.tools.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManager 
{
	private static AnalyticsManager mInstance = null;
	
	private final String TAG = "AnalyticsManager";
	/**
	 * When false, most caught failures are swallowed without any log line.
	 */
	private boolean mDebug = false;
	private Context mContext = null;
	/**
	 * Set only when nativeInit reaches nativeInitialize and it returns normally; it gates the
	 * native path of the three-argument trackEvent.
	 */
	private boolean mNativeTrackEvent = false;
	private String mAppId = null;
	/**
	 * Set by localInit, so that a later init(String, String) with no config returns immediately.
	 */
	private boolean mIsLocalInit = false;
	/**
	 * Provider instances keyed by AnalyticsType name; filled by init(AnalyticsType, ...) and
	 * setListener.
	 */
	private Map<String,AnalyticsBase> mAnalyticses = null;
	/**
	 * Lower-cased provider key mapped to its Android config as JSON text; stays null if the file
	 * has no Analytics_Config section.
	 */
	private Map<String, String> mAppIds = null;
	private Map<String, String> mEvents = null;
	public void setDebug(boolean flag){
		mDebug = flag;
	}
	
	/**
	 * Created lazily on first call; construction loads the native library, then reads app_config.json.
	 */
	public static AnalyticsManager getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new AnalyticsManager();
		}
		return mInstance;
	}
	
	private AnalyticsManager()
	{
		if(mAnalyticses == null)
		{
			mAnalyticses = new HashMap<String,AnalyticsBase>();
		}
		
		// ReadLocalConfig saves event tokens through a native call, so the library is loaded first.
		try
		{
			System.loadLibrary("LanrevoAnalytics");
		}
		catch (Throwable e)
		{
			// A load failure is only logged and ReadLocalConfig still runs; its native calls then
			// throw, and each one is caught per entry.
			Log.e(TAG, "AnalyticsManager, Throwable: " + e.toString());
		}
		ReadLocalConfig();
	}
	
	/**
	 * Expects {"Analytics_Config": {provider: {"Android": {...}}}, "Events_Config": {event:
	 * {provider: {"AndroidToken": "..."}}}}. A missing asset or bad top-level JSON aborts the
	 * whole read and is logged once.
	 */
	private void ReadLocalConfig()
	{
		try
		{	
			// Resolved here because the constructor runs before any init call could set the
			// context.
			if(mContext == null)
	        {
				mContext = ContextUtil.getApplicationContext();
	        }
			
			// 1.从Assets中读取配置文件
	    	InputStream input = mContext.getResources().getAssets().open("app_config.json");
	    	ByteArrayOutputStream output = new ByteArrayOutputStream();
	    	byte[] buffer = new byte[1024];
	    	// Copies the asset in 1024-byte chunks until read returns -1 at end of stream.
	    	while (true) 
	    	{
	    	    int read = input.read(buffer);
	    	    if (read == -1)
	    	    {
	                    break;
	            }
	    	    output.write(buffer, 0, read);
	    	}
	    	    
	    	output.flush();
	    	input.close();
	    	
	    	// ISO-8859-1 turns each byte into exactly one char, so multi-byte characters in the
	    	// file are not combined.
	    	String config_str = new String(output.toByteArray(), "ISO-8859-1");
	    	JSONObject jObject = new JSONObject(config_str);
	    	
	    	// 2.解析Analytics部分配置
	    	if(jObject.has("Analytics_Config"))
	    	{
	    		if(mAppIds == null)
	    		{
	    			mAppIds = new HashMap<String, String>();
	    		}
	    		
	    		JSONObject object = jObject.getJSONObject("Analytics_Config");
	    		
	    		// Each entry has its own try, so one entry that is not an object or lacks an
	    		// "Android" object is skipped without stopping the loop.
	    		for (Iterator<?> it = object.keys(); it.hasNext();) 
				{
					try
					{
						String key = it.next().toString();
						if (key != null && !key.isEmpty()) 
						{					
							JSONObject app = object.getJSONObject(key);
							JSONObject android = app.getJSONObject("Android");
							if(android != null)
							{
								// Stores the Android object as text; localInit later passes it to
								// init(String, String), which parses it again.
								mAppIds.put(key.toLowerCase(), android.toString());
							}
						}
					}
					catch (Throwable e) 
					{
						if(mDebug)
						{
							Log.w(TAG, "localInit, JSONObject Throwable: " + e.toString());
						}
					}
				}
	    	}
	    	
	    	// 3.解析事件配置
	    	if(jObject.has("Events_Config"))
	    	{
	    		if(mEvents == null)
	    		{
	    			mEvents = new HashMap<String, String>();
	    		}
	    		
	    		JSONObject object = jObject.getJSONObject("Events_Config");
	    		
	    		// Two nested loops, each with its own catch, so one bad event entry or one bad
	    		// provider entry does not stop the rest.
	    		for (Iterator<?> it = object.keys(); it.hasNext();) 
	    		{
					try
					{
						String event = it.next().toString();
						if (event != null && !event.isEmpty()) 
						{					
							JSONObject analytics = object.getJSONObject(event);	
							if(analytics != null)
							{
								for (Iterator<?> itt = analytics.keys(); itt.hasNext();) 
								{
									try
									{
										String analytic = itt.next().toString();
										if (analytic != null && !analytic.isEmpty()) 
										{		
											JSONObject token = analytics.getJSONObject(analytic);	
											String android = token.getString("AndroidToken");
											if (android != null && !android.isEmpty())
											{
												// Registers the token for this event and lower-cased
												// provider with native code. A missing AndroidToken
												// throws in getString and is caught; an empty one is
												// skipped here.
												nativeSaveEvents(event, analytic.toLowerCase(), android);
											}
										}
									}
									catch (Throwable e) 
									{
										if(mDebug)
										{
											Log.w(TAG, "ReadLocalConfig2, JSONObject Throwable: " + e.toString());
										}
									}
								}
							}							
						}
					}
					catch (Throwable e) 
					{
						if(mDebug)
						{
							Log.w(TAG, "ReadLocalConfig1, JSONObject Throwable: " + e.toString());
						}
					}
				}
	    	}
	    	
		}
		catch (Exception e)
		{
			Log.e(TAG, "ReadLocalConfig, Exception: " + e.toString());
		} 
	}
	
	/**
	 * Uses the native tracker when both arguments are non-empty; otherwise it falls back to the
	 * bundled config from app_config.json.
	 */
	public void nativeInit(String app_tracking_id, String configJson)
	{
		try
		{
			// Construction has loaded the library already; loading it again is harmless. A load
			// failure is caught below and leaves mNativeTrackEvent false.
			System.loadLibrary("LanrevoAnalytics");
			
			if (app_tracking_id == null 
					|| configJson == null
					|| app_tracking_id.isEmpty()
					|| configJson.isEmpty()
			) {
				// config parameter is null or empty, use local init
				localInit();
				return;
			}
			
			nativeInitialize(app_tracking_id, configJson);
			// Not reached on the localInit path or when nativeInitialize throws, so the flag then
			// stays false.
			mNativeTrackEvent = true;
		}
		catch (Throwable e)
		{
			Log.e(TAG, "nativeInit, Throwable: " + e.toString());
		}
	}
	
    /**
     * With no config, it runs localInit at most once. With a config, appName must equal an
     * AnalyticsType constant after lower-casing, and the JSON is turned into a HashMap for the
     * typed init. An unknown name or bad JSON is caught and logged only in debug.
     */
    @SuppressLint("DefaultLocale")
	public void init(String appName, String configJson)
    {
    	if (configJson == null || configJson.isEmpty())
    	{ 	
    		// 内置配置信息初始化
    		if(mIsLocalInit)
    		{
    			return;
    		}
    		
    		if(mDebug)
			{
				Log.d(TAG, "init, parameters is null, use localInit");
			}
    		
    		localInit();
    	}
    	else
    	{
    		try
    		{
    			AnalyticsType type = Enum.valueOf(AnalyticsType.class, appName.toLowerCase());		
    			JSONObject jObject  = new JSONObject(configJson);			
    			HashMap<String, Object> parameters = JsonUtil.jsonToHashMap(jObject);		
    			init(type, parameters);
    		}
    		catch (Throwable e)
    		{
    			if(mDebug)
    			{
    				Log.w(TAG, "init, Throwable: " + e.toString());
    			}
    		}
    	}
    }
    
    // Loads the analytics implementation class by reflection and initializes it
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public void init(AnalyticsType type, HashMap<String, Object> parameters)
    {    
    	if(mContext == null)
        {
			mContext = ContextUtil.getApplicationContext();
        }
    	
    	if (parameters == null)
    	{
    		if(mDebug)
    		{
    			Log.e(TAG, "init, parameters is null");
    		}
    		return;
    	}
    	
		String packageName = type.getName();
		String className = type.getClazzName();
		
		try
		{		
			// Provider classes live at com.lanrevo.sdk.analytics.<name>.<class>, both taken from
			// the AnalyticsType.
			Class clazz  = Class.forName("com.lanrevo.sdk.analytics." + packageName  +  "." + className );
			
			Object obj = null;			
			// A provider that is already registered is reused and initialized again with the new
			// parameters. Otherwise getDeclaredMethod("getInstance") must succeed or the whole
			// init is abandoned, and newInstance runs only when getInstance returns null.
			if(mAnalyticses.containsKey(packageName))
			{
				obj = mAnalyticses.get(packageName);
			}
			else
			{
				Method m = clazz.getDeclaredMethod("getInstance");
				
				if(m != null)
				{
					obj = m.invoke(clazz);
				}
				
				if(obj == null)
				{
					obj = clazz.newInstance();
				}
			}	
			
			Method setDebugMethod = clazz.getMethod("setDebug", boolean.class);
            if (setDebugMethod != null) {
                setDebugMethod.invoke(obj, mDebug);
            }
			// init is looked up with getDeclaredMethod, so the provider class itself must declare
			// init(Context, HashMap); setDebug, found with getMethod, may be inherited or public
			// only.
			Method initMethod = clazz.getDeclaredMethod("init", Context.class, HashMap.class);
            initMethod.invoke(obj, mContext, parameters);

			// Reached only when init returns normally; the cast fails unless the class is an
			// AnalyticsBase.
			mAnalyticses.put(packageName,(AnalyticsBase)obj);
		}
		catch (Throwable e)
		{
			if(mDebug)
			{
				Log.w(TAG, "init, can not init: " + packageName + ", from " + className + ", Throwable: " + e.toString());
			}
		}
    }
    
    /**
     * Feeds each mAppIds entry to init(String, String). Those configs are JSON object text and
     * never empty, so the call never loops back into localInit. Nothing happens when the file had
     * no Analytics_Config section.
     */
    public void localInit()
    {
		try
		{
			mIsLocalInit = true;
			
			if(mAppIds != null && !mAppIds.isEmpty())
			{
				for(String key:mAppIds.keySet())
				{					
					init(key, mAppIds.get(key));
				}
			}
		}
		catch (Throwable e)
		{
			if(mDebug)
			{
				Log.w(TAG, "localInit, Throwable: " + e.toString());
			}
		}	
    }
    
    /**
     * Also true for providers that setListener registered without ever initializing them.
     */
    public boolean isAvailable(String name)
    { 	
    	if(mAnalyticses.containsKey(name) )
		{
    		return true;
		}
    	
    	return false;
    }
    
    /**
     * Installs a listener that passes each provider callback to native code as (provider name,
     * callback name, info).
     */
    public void setListener()
    {
    	setListener(new IAnalyticsListener() 
		{
			@Override
			public void onSessionSuccess(AnalyticsType type,String info) 
			{
				try
				{
					nativeCallback(type.getName(), "onSessionSuccess", info);
				}
				catch (Exception e)
				{
					if(mDebug)
		            {
		                Log.e(TAG, "Library not loaded");
		            }
				}
			}

			@Override
			public void onSessionFailure(AnalyticsType type,String info) 
			{
				try
				{
					nativeCallback(type.getName(), "onSessionFailure", info);
				}
				catch (Exception e)
				{
					if(mDebug)
		            {
		                Log.e(TAG, "Library not loaded");
		            }
				}
			}

			@Override
			public void onEventSuccess(AnalyticsType type,String info) 
			{
				try
				{
					nativeCallback(type.getName(), "onEventSuccess", info);
				}
				catch (Exception e)
				{
					if(mDebug)
		            {
		                Log.e(TAG, "Library not loaded");
		            }
				}
			}

			@Override
			public void onEventFailure(AnalyticsType type,String info) 
			{
				try
				{
					nativeCallback(type.getName(), "onEventFailure", info);
				}
				catch (Exception e)
				{
					if(mDebug)
		            {
		                Log.e(TAG, "Library not loaded");
		            }
				}
			}
			
			@Override
			public void onAttributionChanged(AnalyticsType type, String info) 
			{
				try
				{
					nativeCallback(type.getName(), "onAttributionChanged", info);
				}
				catch (Exception e)
				{
					if(mDebug)
		            {
		                Log.e(TAG, "Library not loaded");
		            }
				}
			}
		});
    }
    
    /**
     * First makes sure that every AnalyticsType whose class loads has an instance in mAnalyticses,
     * without calling its init. It then hands the listener to each registered provider. Types
     * whose class is absent fail in Class.forName and are skipped.
     */
    public void setListener(IAnalyticsListener listener)
    {    	
    	for (AnalyticsType type : AnalyticsType.values()) 
    	{
    		String packageName = type.getName();
			String className = type.getClazzName();
			
			try
			{		
				Class clazz  = Class.forName("com.lanrevo.sdk.analytics." + packageName  +  "." + className );
				
				Object obj = null;
				
				if(mAnalyticses.containsKey(packageName))
				{
					obj = mAnalyticses.get(packageName);
				}
				else
				{
					Method m = clazz.getDeclaredMethod("getInstance");
					
					if(m != null)
					{
						obj = m.invoke(clazz);
					}
					
					if(obj == null)
					{
						obj = clazz.newInstance();
					}	
					
					// Stored under the same key that init uses, so a later init reuses this
					// instance rather than creating another.
					mAnalyticses.put(type.getName(),(AnalyticsBase)obj);
				}
			} 
			catch (Exception e) 
			{
				if(mDebug)
				{
					Log.e(TAG, "setListener Excetption: " + e);
				}
			} 
		}
    	
    	if(mAnalyticses != null && !mAnalyticses.isEmpty())
		{
			for(String key:mAnalyticses.keySet())
			{
				AnalyticsBase data = mAnalyticses.get(key);
				if (data != null) 
				{
					data.setListener(listener);
				}
			}
		}
    }
    
    /**
     * Implemented in the LanrevoAnalytics library; calling one before the library has loaded
     * throws UnsatisfiedLinkError.
     */
    private static native void nativeSaveEvents(String eventName, String target, String token);
	
	private static native void nativeInitialize(String app_tracking_id, String configJson);
	
	private static native void nativeTrackEvent(String cmd, String param);
	
	private static native void nativeLanrevoTrackEvent(String uid, String eventName, String params);
	
	private static native void nativeCallback(String type, String msg, String info);
    
	/**
	 * Sends the event only to native code, whatever mNativeTrackEvent holds; a null argument is
	 * logged and the event is dropped.
	 */
	public void trackEvent(String event, String params)
	{
		if(event == null)
		{
			Log.e(TAG, "trackEvent, eventName is null");
			return;
		}
		if(params == null)
		{
			Log.e(TAG, "trackEvent, eventValue is null");
			return;
		}
		
		try
		{
			nativeTrackEvent(event, params);
		}
		catch (Throwable e)
		{
			if(mDebug)
			{
				Log.w(TAG, "trackEvent, nativeTrackEvent, Throwable: " + e.toString());
			}
		}
	}
    
    /**
     * Sends the event to native code when nativeInit succeeded, and separately to the provider
     * registered under the lower-cased uid. params is parsed into a map, or passed as null when it
     * is empty.
     */
    public void trackEvent(String uid, String eventName, String params)
    {
    	if(uid == null || eventName == null || params == null)
    	{
    		Log.e(TAG, "parameter is null");
    	}
    	
    	// native call
    	try
    	{
    		if(mNativeTrackEvent)
        	{
        		nativeLanrevoTrackEvent(uid, eventName, params);
        	}
    	}
    	catch (Exception e)
		{
			if(mDebug)
			{
				Log.w(TAG, "trackEvent, nativeTrackEvent, Throwable: " + e.toString());
			}
		}
    	
    	HashMap<String, Object> parameters = null;
    	try
    	{
			if (params != null && !params.isEmpty()) 
			{
				JSONObject jObject  = new JSONObject(params);			
				parameters = JsonUtil.jsonToHashMap(jObject);	
			}
			
			// uid is lower-cased to match registry keys; sdkTrackEvent ignores a uid that matches
			// no provider.
			sdkTrackEvent(uid.toLowerCase(), eventName, parameters);
    	}
		catch (Exception e)
		{
			if(mDebug)
			{
				Log.w(TAG, "trackEvent, sdkTrackEvent, Throwable: " + e.toString());
			}
		}	
    }
    
    private void sdkTrackEvent(String uid, String eventName, HashMap<String, Object> parameters)
    {
    	if(mAnalyticses.containsKey(uid) )
		{
			AnalyticsBase obj = mAnalyticses.get(uid);

			if(obj != null)
			{
				obj.trackEvent(eventName, parameters);
			}
		}
    }

    
    /**
     * Also reaches providers that were only registered by setListener.
     */
    public void onReceive(Context context,Intent intent){
    	if(mAnalyticses != null)
		{
			Collection<AnalyticsBase> linkeddata = mAnalyticses.values();
			for(AnalyticsBase data:linkeddata)
			{
				data.onReceive(context, intent);
			}
		}		
    }
    
    
    /**
     * true pauses every provider, false resumes them.
     */
    public void onApplicationPause(boolean pausing)
    {
    	if(pausing)
    	{
    		pause();
    	}
    	else
    	{
    		resume();
    	}
    }
    
    public void resume(){
    	if(mAnalyticses != null && !mAnalyticses.isEmpty())
		{
			for(String key:mAnalyticses.keySet())
			{					
				AnalyticsBase data = mAnalyticses.get(key);
				if (data != null) 
				{
					data.resume();
				}
			}
		}
    }
    
    public void pause(){
    	if (mAnalyticses != null && !mAnalyticses.isEmpty()) {
			for (String key : mAnalyticses.keySet()) {

				AnalyticsBase data = mAnalyticses.get(key);
				if (data != null) {
					data.pause();
				}
			}
		}
    }
    
    /**
     * Providers stay in mAnalyticses after destroy, so later calls still reach them.
     */
    public void destroy(){
    	if(mAnalyticses != null && !mAnalyticses.isEmpty())
		{
			for(String key:mAnalyticses.keySet())
			{					
				AnalyticsBase data = mAnalyticses.get(key);
				if (data != null) 
				{
					data.destroy();
				}
			}
		}
    }
    
}
