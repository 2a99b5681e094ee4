/*
 * Holds the app key, app id and user id for one IM session, and hands out an IM core that matches
 * the current user. getImCore creates cores lazily: an anonymous core while no user id is set,
 * otherwise a per-user core that is logged out and replaced once setUserId changes the id. An
 * unset app key or app id falls back to a built-in default on first read.
 */
package android.alibaba.openatm.openim;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class OpenImContext {
    private static final String TAG = "OpenImContext";
    public static boolean sDebug;

    private String mAppKey;
    private int mOpenIMAppId;
    private String mUserId;
    private YWIMCore mIMCore;
    /**
     * User id the current core was created for; "-" marks the anonymous core.
     */
    private String mLoginUserId;
    private YWIMCore mIMCoreEmpty;

    static {
        ReportUtil.by(1001385810);
        sDebug = false;
    }

    public OpenImContext(String appKey, int openIMAppId, String userId) {
        mAppKey = appKey;
        mOpenIMAppId = openIMAppId;
        mUserId = userId;
    }

    /**
     * Synchronized so concurrent callers share one core. Example: a core built for "a", then
     * setUserId("b"): the cached login id "a" differs from "b", so the old core is logged out and
     * a new one is built for "b".
     */
    @Nullable
    public synchronized YWIMCore getImCore() {
        if (TextUtils.isEmpty(mUserId)) {
                if (mIMCoreEmpty == null) {
                    mIMCoreEmpty = YWAPI.createIMCore("-", getAppKey());
                    mLoginUserId = "-";
                }
            return mIMCoreEmpty;
        }
        String loginUserId = null;
        if (!TextUtils.isEmpty(mLoginUserId)) {
            loginUserId = mLoginUserId;
        } else if (mIMCore != null) {
            loginUserId = mIMCore.getLoginUserId();
        }

        // Recreate the core when none exists yet or a different user is logged in
        if (mIMCore == null || (!TextUtils.isEmpty(loginUserId) && !TextUtils.equals(loginUserId, mUserId))) {
            if (mIMCore != null && !TextUtils.isEmpty(loginUserId)) {
                // The logout result is ignored, and the replacement core is created without
                // waiting for the callback.
                mIMCore.logout(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                    }

                    @Override
                    public void onError(int errCode, String description) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
            // One specific app key is swapped for a fixed name when the core is created; any other
            // key passes through unchanged.
            mIMCore = YWAPI.createIMCore(mUserId, "21281452".equals(getAppKey()) ? "enaliint" : getAppKey());
            mLoginUserId = mUserId;
            mIMCoreEmpty = null;
        }
        return mIMCore;
    }

    /**
     * Writes the default back into the field, so buyerApp() is true when no key was ever set.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = "21574050";
        }
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public int getOpenIMAppId() {
        if (mOpenIMAppId == 0) {
            mOpenIMAppId = 133299;
        }
        return mOpenIMAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public boolean buyerApp() {
        return "21574050".equals(getAppKey());
    }

    public int getMessagePageSize() {
        return 20;
    }

    public long getMessageTimeOut() {
        return 20 * 1000;
    }
}
