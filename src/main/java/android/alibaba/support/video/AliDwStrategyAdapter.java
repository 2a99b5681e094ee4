/*
 * Answers the player's strategy queries: autoplay follows the Wi-Fi state at each call, H.265
 * depends on API level, and the definition ranking is fixed.
 */
package android.alibaba.support.video;

import android.alibaba.support.util.NetworkUtil;
import android.os.Build;

import com.taobao.avplayer.IDWStrategyAdapter;

public class AliDwStrategyAdapter implements IDWStrategyAdapter {
    private static final String TAG = "AliDwStrategy";

    /**
     * 是否自动播放，仅在wifi下自动播放
     */
    @Override
    public Boolean isAutoPlayVideo() {
        return NetworkUtil.isWifiConnected();
    }

    /**
     * 是否H265
     */
    @Override
    public Boolean isH265() {
        // O_MR1 is API level 27, so devices on Android 8.1 or newer report true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * 清晰度优先级
     */
    @Override
    public String getExpectedDefPriority() {
        return "hd#sd#ld#ud";
    }
}
