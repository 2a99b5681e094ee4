/*
 * Decides whether a feature is on for this device by a percentage rollout. The percentage is
 * either read from a remote configuration entry or passed in directly. Namespace, key and device
 * id are hashed into a bucket from 0 to 99, and the feature is on when the bucket is below the
 * percentage.
 */
package com.alibaba.intl.android.orange;

import android.alibaba.support.util.ApplicationUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class OrangeUtils {
    /**
     * 根据namespace和key对应的配置值，判断是否命中percent
     */
     public static boolean enableByPercentValue(String namespace,String key,boolean defaultResult){
        if(TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)){
            return defaultResult;
        }
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
        if(configs==null){
            return defaultResult;
        }
        String value = configs.get(key);
        if(TextUtils.isEmpty(value)){
            return defaultResult;
        }
        // Only plain digit strings count: "30" goes on as 30, while "30%" or "-5" returns the
        // default.
        if(TextUtils.isDigitsOnly(value)){//number
            return enableByPercent(namespace,key,Integer.parseInt(value));
        }
        return defaultResult;
    }

    /**
     * 根据namespace、key和设备ID，判断是否命中percent
     */
    public static boolean enableByPercent(String namespace,String key,int percent){
        // Zero gives false at once; a negative value reaches the hash and also gives false,
        // because no bucket is below it.
        if(percent == 0){
            return false;
        }
        if(percent >= 100){
            return true;
        }
        //计算percent与id的分组，确定客户端是否参与试验
        String str = namespace+key+ ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
        if(!TextUtils.isEmpty(str)){
            // The bucket is fixed for a given namespace, key and device; e.g. hash -1234 gives
            // -1234 % 100 = -34, so bucket 34, which is on at 50 and off at 30, and raising the
            // percentage only ever adds devices.
            int hash = str.hashCode();
            if (Math.abs(hash % 100)  < percent) {
                return true;
            }
        }
        return false;
    }
}
