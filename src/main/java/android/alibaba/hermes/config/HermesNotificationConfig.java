package android.alibaba.hermes.config;

import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.openatm.ImContext;

import com.pnf.dex2jar0;

/**
 * Adapts a subclass's notification answers to the ImSettingsConfig interface; the final isIm
 * methods only forward, so subclasses change behavior through the abstract methods alone.
 */
public abstract class HermesNotificationConfig implements ImSettingsUtils.ImSettingsConfig {

    public abstract boolean isNeedDisplayATMNotification();

    public abstract boolean isNeedGetATMMessageWhenPCOnline();

    public abstract boolean isNeedOpenATMSound();

    public abstract boolean isNeedOpenATMVibrate();

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getATMStatusBarIconResourceId() {
        return 0;
    }

    public abstract boolean isDoNotDisturb();

    @Override
    public final boolean isImNotifyStatus() {
        return isNeedDisplayATMNotification();
    }

    public final boolean isImDontDisturb() {
        return isDoNotDisturb();
    }

    public final boolean isImOpenSound() {
        return isNeedOpenATMSound();
    }

    public final boolean isImVibrateEnable() {
        return isNeedOpenATMVibrate();
    }

    @Override
    public final boolean isImSetPcOnlineNotify() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // True when the subclass wants messages while the PC is online, or when the PC is not
        // online; false only when that flag is false and ImContext reports the PC online.
        return isNeedGetATMMessageWhenPCOnline() || (!ImContext.getInstance().isPcOnline());
    }

}
