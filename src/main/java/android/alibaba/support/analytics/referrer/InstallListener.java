/*
 * Handles the answer of a Play install-referrer client. On success it reads the referrer, decodes
 * it and caches it, derives a tracking id from the cached channel, and tells the channel-change
 * callback when the id or the referrer differs from the last one reported. It then passes the
 * referrer to UGA attribution and sends a monitoring event. Callers create it with of() around the
 * client they connect, and the client calls back into onInstallReferrerSetupFinished. State lives
 * in app cache preferences under the same keys ReferrerReceiver uses for the broadcast path.
 */
package android.alibaba.support.analytics.referrer;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.usergrowth.uga.UgaClient;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLDecoder;

public class InstallListener  implements InstallReferrerStateListener {


    private Context mContext;
    private InstallReferrerClient mInstallReferrerClient;

    public static InstallListener of(InstallReferrerClient mInstallReferrerClient) {
        return new InstallListener(mInstallReferrerClient);
    }

    private InstallListener(InstallReferrerClient mInstallReferrerClient) {
        this.mInstallReferrerClient = mInstallReferrerClient;
        // The application context is read once at construction, so SourcingBase must be set up
        // before of() is called.
        mContext = SourcingBase.getInstance().getApplicationContext();
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Any throwable from handling is printed and swallowed, so nothing is thrown back into the
        // client's callback.
        try{
            handleInstallReferrerSetupFinished(responseCode);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    public void handleInstallReferrerSetupFinished(int responseCode) {
        // With no client there is nothing to read the referrer from, so every response code is
        // ignored.
        if (mInstallReferrerClient == null) {
            return;
        }
        String referrer = null;
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    ReferrerDetails mReferrerDetails =  mInstallReferrerClient.getInstallReferrer();
                    final String referrerUrl = mReferrerDetails.getInstallReferrer();
                    if (referrerUrl != null) {
                        // Decoding turns e.g. "utm_source%3Dgoogle" into "utm_source=google"; a
                        // malformed percent sequence throws and ends in the OK_BUT_FAIL event
                        // below.
                        referrer = URLDecoder.decode(referrerUrl, "UTF-8");
                        // The decoded value is cached even when empty, since the emptiness check
                        // comes after this write.
                        AppCacheSharedPreferences.putCacheString(mContext, "_sp_referrer_key", referrer);
                        if (!TextUtils.isEmpty(referrer)) {
                            String oldChannel = TackingChannelUtil.getCacheChannel(mContext);
                            if (TextUtils.isEmpty(oldChannel)) {
                                oldChannel = ApkChannelContants._UNKNOW_CHANNEL;
                            }
                            // The tracking id is built from the channel read above, and the
                            // runtime channel is set only when that id is non-empty.
                            String fullTracId = TackingChannelUtil.addGoogleReferrerTacking(mContext,  oldChannel);
                            if(!TextUtils.isEmpty(fullTracId)){
                                if (TextUtils.isEmpty(oldChannel)) {
                                    oldChannel = "unknown";
                                }
                                SourcingBase.getInstance().getRuntimeContext().setChannel(oldChannel);
                            }
                            BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
                            if (trackInterface.getChannelChangeCallback() != null) {
                                String oldRef = AppCacheSharedPreferences.getCacheString(mContext, "_sp_key_last_broad_casted_channel");
                                // The callback fires when the tracking id differs from the last
                                // reported one, or when it matches but the referrer differs. For
                                // example, if the last report was id "X" with referrer "r1", then
                                // "X" with "r2" fires and stores "X"/"r2", while "X"/"r1" again
                                // fires nothing. Both keys are saved only after the callback
                                // fires.
                                if (!TextUtils.equals(fullTracId, oldRef)) {
                                    trackInterface.getChannelChangeCallback().onChannelChanged( mContext,oldChannel, fullTracId, referrer);
                                    SharedPreferences.Editor oldRefEditor = AppCacheSharedPreferences.getAppCacheEditor(mContext);
                                    oldRefEditor.putString("_sp_key_last_broad_casted_referrer_key", referrer);
                                    oldRefEditor.putString("_sp_key_last_broad_casted_channel", fullTracId);
                                    oldRefEditor.apply();
                                }else {
                                    String oldReferrerKey = AppCacheSharedPreferences.getCacheString(mContext, "_sp_key_last_broad_casted_referrer_key");
                                    if (!TextUtils.equals(referrer, oldReferrerKey)) {
                                        trackInterface.getChannelChangeCallback().onChannelChanged( mContext,oldChannel, fullTracId, referrer);
                                        SharedPreferences.Editor oldRefEditor = AppCacheSharedPreferences.getAppCacheEditor(mContext);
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
                        UgaClient.getIntance().getUgaAttr().setGooglePlayReferrer(mContext, referrer);
                    }

                    // The event carries the decoded and raw referrer, plus the instant-app flag
                    // and both timestamps from the details.
                    TrackMap trackMap = new TrackMap("referrer", referrer)
                            .addMap("rawReferrer", referrerUrl)
                            .addMap("googlePlayInstantParam", mReferrerDetails.getGooglePlayInstantParam())
                            .addMap("installBeginTimestampSeconds", mReferrerDetails.getInstallBeginTimestampSeconds())
                            .addMap("referrerClickTimestampSeconds", mReferrerDetails.getReferrerClickTimestampSeconds());
                    MonitorTrackInterface.getInstance().sendCustomEvent("OK_AND_SUCCESS", trackMap);
                } catch (Exception e) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("OK_BUT_FAIL", new TrackMap("reason", e.getMessage()));
                } finally {
                    // Within this case the connection is ended on success and on failure alike.
                    mInstallReferrerClient.endConnection();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // Response codes other than the three handled here send no event.
                MonitorTrackInterface.getInstance().sendCustomEvent("FEATURE_NOT_SUPPORTED", null);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                MonitorTrackInterface.getInstance().sendCustomEvent("SERVICE_UNAVAILABLE", null);
                break;
        }
    }
}
