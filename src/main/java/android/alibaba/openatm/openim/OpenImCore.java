/*
 * Holds one account's OpenIM core object and rebuilds it when the signed-in account changes.
 * getImCore fills a missing login id from the member service, hands out a placeholder core created
 * for the id "-" while no one is signed in, and otherwise keeps one real core whose owner is
 * tracked in mLoginUserId. When that owner differs from the wanted login id, a logout event is
 * tracked and a new core is created; seller builds also track each creation. getImCore is
 * synchronized, so concurrent callers share one core.
 */
package android.alibaba.openatm.openim;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;

/**
 * 用于保存在OpenIM环境中必要的信息
 * 保存IMCore
 */
public class OpenImCore {
    private static final String TAG = "OpenImContext";

    public static boolean sDebug = false;

    /**
     * 用于切换的空帐号
     */
    private YWIMCore mIMCoreEmpty;

    private YWIMCore mIMCore;

    /**
     * Login id the core should belong to; when empty, getImCore fills it from the current account
     * and keeps it.
     */
    private String mLoginId;
    private String mAliId;
    /**
     * Id the current core was created for: "-" for the placeholder, the login id for a real core;
     * it is never cleared.
     */
    private String mLoginUserId;

    public OpenImCore(String loginId, String aliId) {
        this.mLoginId = loginId;
        this.mAliId = aliId;
    }

    /**
     * 获取IMCore对象
     * 如果用户帐号发生变化，重新创建
     */
    public synchronized YWIMCore getImCore() {
        String appKey = ImContextFactory.getAppKey();
        String loginId = mLoginId;

        if (TextUtils.isEmpty(loginId)) {
            loginId = mLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();

            // InitialContext没有传入loginId，获取用户未登录，用于切换帐号的空帐号对象
            if (TextUtils.isEmpty(loginId)) {
                // The placeholder is built once and reused until a real core is created, which
                // drops it.
                if (mIMCoreEmpty == null) {
                    mIMCoreEmpty = YWAPI.createIMCore("-", appKey);
                    mLoginUserId = "-";
                }
                return mIMCoreEmpty;
            }
        }

        // 获取已经登录的账号
        String loginUserId = null;
        // The stored owner is used first, so mIMCore.getLoginUserId() is only read while
        // mLoginUserId is empty.
        if (!TextUtils.isEmpty(mLoginUserId)) {
            loginUserId = mLoginUserId;
        } else if (mIMCore != null) {
            loginUserId = mIMCore.getLoginUserId();
        }

        // 判断是否需要重新创建
        boolean createImCore = false;
        // Example: core made for "a", now loginId "b": owner "a" differs, so a new core replaces
        // it. An empty owner never forces a rebuild of an existing core.
        if (mIMCore == null) {
            createImCore = true;
        } else if (!TextUtils.isEmpty(loginUserId) && !TextUtils.equals(loginUserId, loginId)) {
            // loginId有变化
            createImCore = true;
        }

        if (createImCore) {
            // 如果之前已有登录的IMCore，上报退出事件
            if (mIMCore != null && !TextUtils.isEmpty(loginUserId)) {
                if (ImLog.debug()) {
                    ImLog.e(TAG,"Logout !!! loginUserId=" + loginUserId + " ,loginId=" + loginId);
                }
                // After a placeholder, mLoginUserId is "-", so a real core that already exists is
                // reported as logged out by "-".
                MonitorTrackInterface.getInstance().sendCustomEvent("OpenImCoreLogOut", new TrackMap("loginUserId", loginUserId).
                        addMap("loginId", loginId));
            }

            // 微信专用的key为enaliint
            mIMCore = YWAPI.createIMCore(loginId, getAppKeyForWx(appKey), getNumberAliId());
            mLoginUserId = loginId;
            // A later signed-out call, after setLoginId clears the id, builds a fresh placeholder.
            mIMCoreEmpty = null;
        }

        if (createImCore) {
            if (ImLog.debug()) {
                ImLog.eLogin(TAG,"getImCore appKey="+appKey+",loginId="+loginId+",aliId="+mAliId);
            }

            // 卖家测追踪创建IMCore流程
            if (!ImContextFactory.buyerApp()) {
                monitorSellerLogin(appKey);
            }
        }

        return mIMCore;
    }


    public String getLoginId() {
        return mLoginId;
    }

    public void setLoginId(String loginId) {
        this.mLoginId = loginId;
    }

    public String getAliId() {
        return mAliId;
    }

    public void setAliId(String aliId) {
        this.mAliId = aliId;
    }

    /**
     * "12345" gives 12345, while an empty or non-digit id such as "a1" gives 0; a digit string too
     * large for a long makes parseLong throw.
     */
    public long getNumberAliId() {
        if (!TextUtils.isEmpty(mAliId) && TextUtils.isDigitsOnly(mAliId)) {
            return Long.parseLong(mAliId);
        }
        return 0;
    }

    /**
     * 将微信专用的appKey映射为enaliint，其它appKey原样返回
     */
    private String getAppKeyForWx(String appKey){
        if("21281452".equals(appKey)){
            //微信专用appKey
            return "enaliint";
        }
        return appKey;
    }

    private void monitorSellerLogin(String appKey) {
        // 卖家测追踪创建IMCore流程
        MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case", "createIMCore").addMap("appKey", appKey).addMap("loginId", mLoginId).
                addMap("aliId", mAliId));
    }


    public int getMessagePageSize() {
        // 旺信消息获取的范围
        return 20;
    }

    public long getMessageTimeOut() {
        // 旺信消息获取的时间 20秒
        return 20000;
    }
}
