package android.alibaba.support.widget.access;

/**
 * 用于获取widget状态和相关操作的接口
 */

public interface AccessWidget {
    /**
     * addToHome 优先使用一键添加，不支持走手动添加，最后兜底是 addToHomeManually
     */
    boolean addToHome();

    /**
     * 手动添加
     */
    boolean addToHomeManually();

    /**
     * 是否已经添加widget到桌面
     *
     * @return true -- 已经添加， false -- 未添加
     */
    boolean hasWidgetAdded();

    /**
     * 是否支持自动添加widget到桌面
     *
     * @return true -- 支持， false -- 不支持
     */
    boolean isWidgetSupported();

    /**
     * 系统本身是否支持一键添加
     *
     * @return true -- 支持， false -- 不支持
     */
    boolean oneClickSupported();

    /**
     * 发送widget 刷新广播
     */
    void sendAppWidgetUpdateBroadcast();

}
