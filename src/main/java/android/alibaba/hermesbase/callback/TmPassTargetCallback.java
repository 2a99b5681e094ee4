package android.alibaba.hermesbase.callback;

import androidx.annotation.Nullable;

/**
 * 按 aliId 查询 TmPass 目标的结果；查不到时为 null
 */
public interface TmPassTargetCallback {

    void onResult(@Nullable String tmPassTarget);
}
