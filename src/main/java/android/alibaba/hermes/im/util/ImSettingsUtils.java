/*
 * Decides whether an IM message may be sent while MonkeyUtils reports monkey mode, letting a fixed
 * set of test accounts through with a monitor event and blocking all others. It also holds a tip
 * interval constant and a settings interface for notification flags.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class ImSettingsUtils {
    public static final int MSG_TIP_INTEVAL_TIME = 2000;

    public interface ImSettingsConfig {
        boolean isImNotifyStatus();
        boolean isImSetPcOnlineNotify();
    }

    /**
     * 是否禁止monkey发送消息
     */
    public static boolean checkAvoidSendImMessage() {
        // A null loginId matches no account, so in monkey mode this overload always returns true.
        return checkAvoidSendImMessage(null);
    }

    /**
     * 是否禁止monkey发送消息
     * @param loginId
     * @return:true 禁止发送
     */
    public static boolean checkAvoidSendImMessage(String loginId) {
        // Outside monkey mode the result stays false and nothing is tracked; in monkey mode,
        // allowed accounts return false after a MonkeyImSendMsg event, and all others return true.
        boolean result = false;
        boolean monkeyEnable = MonkeyUtils.isMonkeyEnable(SourcingBase.getInstance().getApplicationContext());
        if (monkeyEnable) {
            boolean monkeyEnableAccount = monkeyEnableAccount(loginId);
            if (monkeyEnableAccount) {
                MonitorTrackInterface.getInstance().sendCustomEvent("MonkeyImSendMsg", new TrackMap("targetLoginId", loginId));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 可以给Monkey回复消息的测试账号
     */

    public static boolean monkeyEnableAccount(String loginId) {
        // Exact, case-sensitive comparison against six fixed ids; null matches none.
        if (TextUtils.equals(loginId, "cn1513150560")
                || TextUtils.equals(loginId, "cn1524857901snge")
                || TextUtils.equals(loginId, "aliqatest01")
                || TextUtils.equals(loginId, "aliqatest03")
                || TextUtils.equals(loginId, "cn1514584373mpdm")
                || TextUtils.equals(loginId, "alibabatest22")) {
            return true;
        } else {
            return false;
        }
    }
}
