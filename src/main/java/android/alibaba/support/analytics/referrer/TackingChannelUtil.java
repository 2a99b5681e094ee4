package android.alibaba.support.analytics.referrer;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * Process-wide caches. Once filled, the stored preference is not read again until the process
 * restarts.
 */
public class TackingChannelUtil {
	private static String sChannel;
	private static String sWebsiteReferrerChannel;
	
	/**
	 * Loads the cached channel once per process (see {@link #getCacheChannel}). The install
	 * referrer that {@link #addGoogleReferrerTacking} adds is stored by {@link ReferrerReceiver}.
	 */
	public static void initChannel(Context context) {
		getCacheChannel(context);
	}

	/**
	 * 获取渠道信息
	 * 
	 * @return 渠道号
	 */
	public static String getCacheChannel(Context context) {
		// An empty cached value skips the preference read but still falls through to the meta
		// channel below.
		if(null == sChannel){
            try {
				sChannel = AppCacheSharedPreferences.getCacheString(context, ApkChannelContants._CHANNEL);
			} catch (Throwable e) {
				sChannel = null;
			}
        }
		
		if (TextUtils.isEmpty(sChannel)) {
		    //从sicenceBase 的 runtime meta channle 中获取
		    sChannel = SourcingBase.getInstance().getRuntimeContext().getMetaChannel();
		}
		
		return sChannel;
	}
	
	/**
	 * 为 play 和 unknown 渠道号添加 referrer 信息
	 * 
	 * @param originChannel 原始渠道号
	 * @return 返回具有 referrer的渠道信息号
	 */
	public static String addGoogleReferrerTacking(Context context, String originChannel) {
		// The first result is kept for the whole process, even when a later call passes a
		// different originChannel.
		if(null != sWebsiteReferrerChannel){
			//如果已经有referrer了 就直接使用这个地址
			return sWebsiteReferrerChannel;
		}
		
		String channel = originChannel;
		//对于 play 和 unknow 渠道号,我们需要添加更多的信息
		if (ApkChannelContants._PLAY_CHANNEL.equals(originChannel) || ApkChannelContants._UNKNOW_CHANNEL.equals(originChannel)) {
		    String refrer = AppCacheSharedPreferences.getCacheString(context, ApkChannelContants._REFERRER);
		    if (!TextUtils.isEmpty(refrer)) {
		    	// Example: channel "play" with referrer "x@y" becomes "play_xy". An empty referrer
		    	// leaves the channel unchanged.
		    	channel = originChannel + "_" + refrer.replaceAll("@", "");
		    }
		}
		
    	sWebsiteReferrerChannel = channel;
        
		return channel;
	}
	
}
