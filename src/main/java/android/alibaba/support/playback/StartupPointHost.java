package android.alibaba.support.playback;

/**
 * 应用可能从这里启动的页面（启动页、分享入口、通知点击等），给出启动类型用于启动统计
 */
public interface StartupPointHost {

    /**
     * 启动类型，记录到启动统计中
     */
    String getLauncherSysType();
}
