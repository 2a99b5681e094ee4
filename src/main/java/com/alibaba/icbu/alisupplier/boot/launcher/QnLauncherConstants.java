package com.alibaba.icbu.alisupplier.boot.launcher;

/**
 * 启动器配置类
 */

public interface QnLauncherConstants {
    /**
     * application oncreate 阶段
     */
    int StartPoint_AppOncreate = 1;

    /**
     * 第一个 activity oncreate 阶段
     */
    int StartPoint_FirstActivityOncreate = 2;

    /**
     * onAccurate boot finished 阶段
     */
    int StartPoint_OnAccurateBootFinished = 3;

    /**
     * onbootFinished 阶段
     */
    int StartPoint_OnBootFinished = 4;

    /**
     * main activity oncreate 阶段
     */
    int StartPoint_MainOnCreate = 5;
}
