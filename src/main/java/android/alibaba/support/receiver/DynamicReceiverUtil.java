/*
 * Registers a broadcast receiver with the export choice always stated. From Android 13 the
 * platform call takes the flag directly. Below that, exported receivers use the plain call and
 * unexported ones go through ContextCompat, which applies the not-exported choice on versions
 * without the flag.
 */
package android.alibaba.support.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 注册动态广播接收者：Android 13 起必须声明是否接收其他应用的广播
 */
public final class DynamicReceiverUtil {

    private DynamicReceiverUtil() {
    }

    /**
     * @param exported true 时也接收其他应用发来的广播
     * @return 与 {@link Context#registerReceiver(BroadcastReceiver, IntentFilter)} 相同
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter,
                    exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        }
        // Below Android 13 the plain registration accepts broadcasts from any app, which matches
        // exported.
        return exported ? context.registerReceiver(receiver, filter)
                : ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
