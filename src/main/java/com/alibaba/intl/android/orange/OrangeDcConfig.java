/*
 * Holds the fixed data-centre host names and address lists for the remote configuration client,
 * one set for online use and one for debug, behind a lazily created shared instance.
 */
package com.alibaba.intl.android.orange;

import android.alibaba.support.util.IPHelper;

public class OrangeDcConfig {
    /**
     * Built once at class load by converting numeric addresses into dotted strings.
     */
    private static final String[] DEFAULT_ORANGE_ONLINE_VIP_LIST = {IPHelper.longToIP(804679076L), IPHelper.longToIP(804693930L)};
    private static final String[] DEFAULT_ORANGE_DEBUG_VIP_LIST = {IPHelper.longToIP(804695718L)};
    private static final String DEFAULT_ORANGE_ONLINE_HOST = "global-orange-dc.example";
    private static final String DEFAULT_ORANGE_DEBUG_HOST = "pre-global-orange-dc.example";
    public static final String TAG = "OrangeDcConfig";

    private static OrangeDcConfig mInstance;

    /**
     * Double-checked locking takes the lock only while no instance exists yet.
     */
    public static OrangeDcConfig getInstance(){
        if(mInstance == null){
            synchronized (OrangeDcConfig.class){
                if (mInstance == null){
                    mInstance = new OrangeDcConfig();
                }
            }
        }
        return  mInstance;
    }

    private OrangeDcConfig(){
    }

    public String[] getOnlineVips(){
        // Returns the same array on every call, so a change to an element is seen by all later
        // callers.
        return DEFAULT_ORANGE_ONLINE_VIP_LIST;
    }

    public String getOnlineHost() {
        return DEFAULT_ORANGE_ONLINE_HOST;
    }

    public String[] getDebugVips() {
        return DEFAULT_ORANGE_DEBUG_VIP_LIST;
    }

    public String getDebugHost() {
        return DEFAULT_ORANGE_DEBUG_HOST;
    }

}
