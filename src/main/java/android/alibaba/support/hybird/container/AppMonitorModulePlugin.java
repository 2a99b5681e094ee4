/*
 * Lets hybrid pages submit monitoring data. onMethodCall sends commitAlarm, commitCount and
 * commitStat to handlers that check the JSON parameters and pass them on to AppMonitorStatistic.
 * Missing or unparsable input is answered with a failure result through the callback.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.alibaba.track.base.statistic.CountObject;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AppMonitorModulePlugin extends BaseModulePlugin {

    public static final String TAG = "AppMonitorModulePlugin";

    /**
     * Converts each value with String.valueOf, so nested objects become JSON text and null values
     * become the string "null". A null input returns null.
     */
    private Map<String,String> convertMap(JSONObject param){
        if(param == null){
            return null;
        }
        Map<String,String> result = new HashMap<String,String>();
        for(Map.Entry<String,Object> p:param.entrySet()){
            result.put(p.getKey(), String.valueOf(p.getValue()));
        }
        return result;
    }

    public void commitAlarm(JSONObject parameter, ResultCallback resultCallback){
        // A null parameter becomes an empty string and fails with "params is empty". Otherwise the
        // JSON text is bound to an AlarmObject, and a parse exception is logged and reported as
        // "params is invalid".
        String params = parameter != null ? parameter.toJSONString() : "";
        if(TextUtils.isEmpty(params)){
            resultCallback.sendResult(Result.setResultFail("params is empty"));
            return;
        }
        AlarmObject alarm = null;
        try{
            alarm = JSON.parseObject(params, AlarmObject.class);
        }catch (Exception e){
            LogUtil.e(TAG, e.toString());
        }
        if(alarm != null){
            AppMonitorStatistic.commitAlarm(alarm);
        }else{
            resultCallback.sendResult(Result.setResultFail("params is invalid"));
        }
    }


    public void commitCount(JSONObject parameter, ResultCallback resultCallback){
        // Follows the same flow as commitAlarm, but binds the parameters to a CountObject and
        // passes it to commitCount.
        String params = parameter != null ? parameter.toJSONString() : "";
        if(TextUtils.isEmpty(params)){
            resultCallback.sendResult(Result.setResultFail("params is empty"));
            return;
        }
        CountObject count = null;
        try{
            count = JSON.parseObject(params, CountObject.class);
        }catch (Exception e){
            LogUtil.e(TAG, e.toString());
        }
        if(count != null){
            AppMonitorStatistic.commitCount(count);
        }else{
            resultCallback.sendResult(Result.setResultFail("params is invalid"));
        }
    }


   public void commitStat(JSONObject parameter, ResultCallback resultCallback){
       if(parameter == null){
           resultCallback.sendResult(Result.setResultFail("params is empty"));
           return;
       }
       String module = parameter.getString("module");
       String modulePoint = parameter.getString("modulePoint");
       JSONObject dimensionSetObject = parameter.getJSONObject("dimensionSet");
       JSONObject measureSetObject = parameter.getJSONObject("measureSet");
       // module and modulePoint are required, plus at least one of dimensionSet or measureSet. A
       // set that is absent reaches commitStat as null through convertMap.
       if(TextUtils.isEmpty(module) || TextUtils.isEmpty(modulePoint) || (dimensionSetObject == null && measureSetObject == null)){
           resultCallback.sendResult(Result.setResultFail("missing some params"));
           return;
       }
       AppMonitorStatistic.commitStat(module, modulePoint, convertMap(dimensionSetObject), convertMap(measureSetObject));
   }


    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String s, JSONObject jsonObject, ResultCallback resultCallback) {
        // The method name must be non-null. Each known name returns true after dispatch, and any
        // other name returns false.
        if(s.equals("commitAlarm")){
            commitAlarm(jsonObject, resultCallback);
        }else if(s.equals("commitCount")){
            commitCount(jsonObject, resultCallback);
        }else if(s.equals("commitStat")){
            commitStat(jsonObject, resultCallback);
        }else{
            return false;
        }
        return true;
    }

    @Override
    public String getRegisterPluginToken() {
        return "Q4zLgGgysR/RRdAukNdCexsd26294tthXMArOJjFbrU=";
    }

}
