package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Whether the app has finished setting the SDK up; requests wait for it.
 */
public class TaoSDK {
    private static final long WAIT_TIMEOUT_MS = 10000;
    private static final CountDownLatch sInited = new CountDownLatch(1);

    /**
     * Sets the SDK up for an app: its context, app key and secret, the API base url, the channel
     * id and the source of the user's ecode; requests may go from then on.
     */
    public static void init(Context context, String appKey, String appSecret, String baseUrl, String ttid,
            IEcodeProvider ecodeProvider) {
        SDKConfig.getInstance().setGlobalContext(context).setGlobalAppkey(appKey).setGlobalAppSecret(appSecret)
                .setGlobalBaseUrl(baseUrl).setGlobalTtid(ttid).setGlobalIEcodeProvider(ecodeProvider);
        setInited();
    }

    /**
     * Sets the SDK up with the API base url and the app key (secret and channel id are set on
     * SDKConfig beforehand). A base url without a scheme gets the given one (such as "http").
     * The app name is not kept.
     */
    public static void init(Context context, String baseUrl, String appKey, String appName, String scheme) {
        if (baseUrl != null && !baseUrl.contains("://") && scheme != null && scheme.length() > 0) {
            baseUrl = scheme + "://" + baseUrl;
        }
        SDKConfig.getInstance().setGlobalContext(context).setGlobalBaseUrl(baseUrl).setGlobalAppkey(appKey);
        setInited();
    }

    /** Called by the app once SDKConfig is filled. */
    public static void setInited() {
        sInited.countDown();
    }

    public static boolean inited() {
        return sInited.getCount() == 0;
    }

    /**
     * Waits (at most ten seconds) until the SDK is set up; false when it still is not.
     */
    public static boolean waitInit() {
        try {
            return sInited.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
