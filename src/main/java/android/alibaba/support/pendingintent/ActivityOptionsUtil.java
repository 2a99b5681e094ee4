/*
 * Builds an options Bundle that lets a PendingIntent start an activity from the background,
 * choosing the creator-side or sender-side setting by OS and target SDK level.
 */
package android.alibaba.support.pendingintent;

import android.alibaba.support.util.AppVersionUtil;
import android.app.ActivityOptions;
import android.os.Bundle;

public class ActivityOptionsUtil {

    /**
     * 生成允许 PendingIntent 在后台启动 Activity 的 Bundle，后台启动模式为 MODE_BACKGROUND_ACTIVITY_START_ALLOWED。
     * 系统版本及 targetSdk 均不低于 V 时设置创建方的后台启动模式，均不低于 U 时设置发送方的后台启动模式，否则返回 null。
     */
    public static Bundle createBackgroundActivityStartAllowBundle() {
        // V is checked before U, so on V and newer only the creator-side mode is set, even though
        // the U condition also holds.
        if (AppVersionUtil.isAtLeastV() && AppVersionUtil.isTargetSdkAtLeastV()) {
            return ActivityOptions.makeBasic().setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle();
        } else if (AppVersionUtil.isAtLeastU() && AppVersionUtil.isTargetSdkAtLeastU()) {
            return ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle();
        }
        // Older systems, or a target SDK below U, get no options bundle.
        return null;
    }
}
