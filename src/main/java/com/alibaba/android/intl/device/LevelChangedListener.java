package com.alibaba.android.intl.device;

/**
 * Told when an evaluation of the device finishes, with the level and score it found.
 */
public interface LevelChangedListener {

    void onTBLevelChanged(int level, float score);

    void onAIDCLevelChanged(int level, float score);
}
