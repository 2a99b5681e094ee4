package com.alibaba.openatm.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.accs.interfaces.AccsConnectInfo;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;

import java.util.HashMap;
import java.util.Map;

public class ImChannelHelper
{
    private static final String TAG = "ImChannelHelper";

    public static final int  CHANNEL_DT = 2;
    public static final String DT = "dt";

    private AccsConnectInfo mAccsConnectInfo = null;
    private boolean         mTokenGetCustomDomain = false;

    /**
     * Every input, including unknown channel numbers, maps to "dt"; for example getChannelName(7)
     * returns "dt".
     */
    public static String getChannelName(int channel)
    {
        switch (channel)
        {
            case CHANNEL_DT:
                return DT;
            default:
                return DT;
        }
    }

    public String getChannelName()
    {
        return DT;
    }

    /**
     * Returns a tri-state code: 1 when connected, 0 when the interface exists but is not
     * connected, and -1 when no interface instance is available.
     */
    public static int accsConnected()
    {
        if (AccsInterface.getInstance() != null)
        {
            return (AccsInterface.getInstance().isAccsConnected(null) ? 1 : 0);
        }

        return -1;
    }

    public static void postFlutterEventTribeSettingRefresh(String cId)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("cId", cId);

        FlutterInterface.getInstance().postFlutterEvent("TribeSettingDataChangeRefresh", map);
    }

    public static void postFlutterEventConversationListRefreshForce(String redDotCount)
    {
        postFlutterEventConversationListRefreshForce(redDotCount,null);
    }

    /**
     * The red-dot count travels under the key "type", while targetAliId is added only when it is
     * non-null and non-empty, so listeners must treat it as optional.
     */
    public static void postFlutterEventConversationListRefreshForce(String redDotCount,@Nullable String targetAliId)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("type", redDotCount);
        if(!TextUtils.isEmpty(targetAliId)){
            map.put("targetAliId",targetAliId);
        }
        FlutterInterface.getInstance().postFlutterEvent("ConversationListRefreshControlShouldRefresh", map);
    }

    public int getChannel()
    {
        return CHANNEL_DT;
    }

    public static ImChannelHelper getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call, and JVM class initialization runs that construction once.
     */
    public static class SingletonHolder
    {
        private static final ImChannelHelper INSTANCE = new ImChannelHelper();

        private SingletonHolder()
        {
        }
    }

    private ImChannelHelper()
    {
    }

    /**
     * Returns -1 while no connect info has been set, otherwise the stored code; accsErrDetail and
     * accsInApp follow the same pattern with "Null" and -1 as their sentinels.
     */
    public int accsErrCode()
    {
        if (mAccsConnectInfo == null)
        {
            return -1;
        }

        return mAccsConnectInfo.errorCode;
    }

    public String accsErrDetail()
    {
        if (mAccsConnectInfo == null)
        {
            return "Null";
        }

        return mAccsConnectInfo.errorDetail;
    }

    public int accsInApp()
    {
        if (mAccsConnectInfo == null)
        {
            return -1;
        }

        return (mAccsConnectInfo.isInapp ? 1 : 0);
    }

    public boolean launchByIcon()
    {
        return AppStartMonitor.getInstance().isLaunchByIcon();
    }

    public void setAccsConnectInfo(AccsConnectInfo accsConnectInfo)
    {
        mAccsConnectInfo = accsConnectInfo;
    }

    /**
     * 专用于获取TOKEN URL添加自定义域名
     */
    public void setTokenGetCustomDomain(boolean enable)
    {
        mTokenGetCustomDomain = enable;
        if (ImLog.debug())
        {
            ImLog.eLogin(TAG, "setTokenGetCustomDomain=" + enable);
        }
    }

    /**
     * 专用于获取TOKEN URL自定义域名
     */
    public boolean tokenGetCustomDomain()
    {
        return mTokenGetCustomDomain;
    }
}
