/*
 * Reacts to the Play store INSTALL_REFERRER broadcast by running the same steps as InstallListener
 * on the intent's "referrer" extra. It decodes and caches the referrer, derives a tracking id from
 * the cached channel, reports a changed id or referrer to the channel-change callback, and hands
 * the referrer to UGA. Unlike InstallListener it sends no monitoring events, and any throwable is
 * printed and dropped.
 */
package android.alibaba.support.analytics.referrer;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.usergrowth.uga.UgaClient;

import java.net.URLDecoder;

/**
 * Receives the install referrer broadcast and stores the decoded referrer.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // Broadcasts with any other action, or with a missing intent or context, are ignored.
            if(intent == null || context == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())){
                return;
            }
            // Preferences are written through the application context, while the callback below
            // gets the receiver's own context.
            Context app = context.getApplicationContext();
            String referrer = null;
            String rawReferrer = intent.getStringExtra("referrer");
            if (rawReferrer != null) {
                // Decoding uses UTF-8, so e.g. "a%3Db" becomes "a=b"; a bad escape throws, is
                // swallowed by the outer catch, and skips the UGA step.
                referrer = URLDecoder.decode(rawReferrer, "UTF-8");
                // This is the same key InstallListener writes, so both referrer paths store into
                // one cached value.
                AppCacheSharedPreferences.putCacheString(app, "_sp_referrer_key", referrer);
                if (!TextUtils.isEmpty(referrer)) {
                    String oldChannel = TackingChannelUtil.getCacheChannel(app);
                    if (TextUtils.isEmpty(oldChannel)) {
                        oldChannel = ApkChannelContants._UNKNOW_CHANNEL;
                    }
                    String fullTracId = TackingChannelUtil.addGoogleReferrerTacking(app,  oldChannel);
                    if(!TextUtils.isEmpty(fullTracId)){
                        if (TextUtils.isEmpty(oldChannel)) {
                            oldChannel = "unknown";
                        }
                        SourcingBase.getInstance().getRuntimeContext().setChannel(oldChannel);
                    }
                    BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
                    if (trackInterface.getChannelChangeCallback() != null) {
                        String oldRef = AppCacheSharedPreferences.getCacheString(app, "_sp_key_last_broad_casted_channel");
                        // The callback fires when the tracking id differs from the last reported
                        // one, or, if the id matches, when the referrer differs. The pair is
                        // stored only after the callback fires, so a repeated broadcast with the
                        // same values reports nothing.
                        if (!TextUtils.equals(fullTracId, oldRef)) {
                            trackInterface.getChannelChangeCallback().onChannelChanged( context,oldChannel, fullTracId, referrer);
                            SharedPreferences.Editor oldRefEditor = AppCacheSharedPreferences.getAppCacheEditor(app);
                            oldRefEditor.putString("_sp_key_last_broad_casted_referrer_key", referrer);
                            oldRefEditor.putString("_sp_key_last_broad_casted_channel", fullTracId);
                            oldRefEditor.apply();
                        }else {
                            String oldReferrerKey = AppCacheSharedPreferences.getCacheString(app, "_sp_key_last_broad_casted_referrer_key");
                            if (!TextUtils.equals(referrer, oldReferrerKey)) {
                                trackInterface.getChannelChangeCallback().onChannelChanged( context,oldChannel, fullTracId, referrer);
                                SharedPreferences.Editor oldRefEditor = AppCacheSharedPreferences.getAppCacheEditor(app);
                                oldRefEditor.putString("_sp_key_last_broad_casted_referrer_key", referrer);
                                oldRefEditor.putString("_sp_key_last_broad_casted_channel", fullTracId);
                                oldRefEditor.apply();
                            }
                        }
                    }
                }
            }
            // UGA
            if (!TextUtils.isEmpty(referrer)) {
                // UGA gets the referrer only when decoding produced a non-empty value.
                UgaClient.getIntance().getUgaAttr().setGooglePlayReferrer(app, referrer);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
