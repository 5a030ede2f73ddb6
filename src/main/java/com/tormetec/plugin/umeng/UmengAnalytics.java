/*
 * Wraps static MobclickAgent calls for native code, each passing the current TormetecActivity
 * instance and catching any Exception so that a failure is only logged as a warning. Start sets
 * the app key and then reports a resume, while OnPause and OnResume forward pause and resume
 * reports.
 */
package com.tormetec.plugin.umeng;

import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengAnalytics {

    public static void Start(String appId)
    {
        try{
            // Sets the key before the first report goes out through onResume.
            AnalyticsConfig.setAppkey(appId);
            MobclickAgent.onResume(TormetecActivity.Instance());
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    public static void OnPause()
    {
        try{
            MobclickAgent.onPause(TormetecActivity.Instance());
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    public static void OnResume()
    {
        try{
            MobclickAgent.onResume(TormetecActivity.Instance());
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    public static void LogEvent(String eventId)
    {
        try{
            LogManager.LogInfo("Umeng log event: " + eventId);
            MobclickAgent.onEvent(TormetecActivity.Instance(),eventId);
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    public static void LogEventWithParameters(String eventId, String[] namedValues)
    {
        try{
            // A null array throws inside MakeParameters and is caught below, so no event is sent.
            HashMap<String,String> params = MakeParameters(namedValues);
            MobclickAgent.onEvent(TormetecActivity.Instance(),eventId,params);
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    private static HashMap<String, String> MakeParameters(String[] namedValues)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        if(namedValues.length > 0)
        {
            // Reads the array as key, value pairs: ["a","1","b","2","c"] gives 5 / 2 = 2 pairs,
            // {a=1, b=2}, and the unpaired last item is dropped. A repeated key keeps its last
            // value, and an empty array gives an empty map.
            int paramCount = namedValues.length / 2;
            for(int pi=0; pi<paramCount; ++pi)
            {
                int i = pi*2;
                params.put(namedValues[i],namedValues[i+1]);
            }
            return params;
        }
        else
            return params;
    }
    
    public static void ReportError(String error)
    {
        try{
            MobclickAgent.reportError(TormetecActivity.Instance(),error);
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    public static void UpdateOnlineConfig()
    {
        try{
            MobclickAgent.updateOnlineConfig(TormetecActivity.Instance());
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
        }
    }
    
    public static String GetConfigParams(String key)
    {
        String configParams;
        try{
        	configParams = MobclickAgent.getConfigParams(TormetecActivity.Instance(),key);
        	LogManager.LogDebug("Umeng config param \"" + key + "\" is \"" + configParams + "\"");
        }catch (Exception ex){
            LogManager.LogWarn(ex.getMessage());
            // On failure the caller gets an empty string in place of a config value.
            configParams = "";
        }
        
        return configParams;
    }
}
