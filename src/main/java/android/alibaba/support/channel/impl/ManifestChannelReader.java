package android.alibaba.support.channel.impl;

import android.alibaba.support.channel.ChannelReader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * Reads the channel from the runtime context, falling back to the 'CHANNEL'
 * meta-data element in the manifest of the current APK.
 */
public class ManifestChannelReader implements ChannelReader {
    /**
     * Shared by all instances in the process. Once a non-empty channel has been read, later
     * instances reuse it.
     */
    private static String channel;

    /**
     * @param context the context used to read the manifest meta-data
     */
    public ManifestChannelReader(Context context) {
        // An empty result is not kept, so the next construction reads again.
        if(TextUtils.isEmpty(channel)){
            channel = readChannel(context);
        }
    }

    @Override
    public String getChannel() {
        return channel;
    }

    /**
     * The runtime context's meta channel takes priority over the manifest. Returns null or empty
     * when neither source has a value or the package lookup fails.
     */
    protected static String readChannel(final Context context) {
        // 支持第三方渠道，获取渠道信息
        String metaChannel = SourcingBase.getInstance().getRuntimeContext().getMetaChannel();
        if (!TextUtils.isEmpty(metaChannel)) {
            return metaChannel;
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object metaData = applicationInfo.metaData == null ? null : applicationInfo.metaData.get("CHANNEL");
            if (metaData != null) {
                // Uses toString because manifest meta-data can hold a number rather than a string.
                metaChannel = metaData.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaChannel;
    }
}
