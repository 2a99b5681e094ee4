package android.alibaba.support.hybird.ssrpage.base;

/**
 * 服务端渲染页面快照的状态
 */
public enum SSRPageSnapshotStatus {
    /**
     * 没有快照
     */
    NONE,
    /**
     * 有页面索引，快照尚未下载
     */
    HAVE_SSR_PAGE_INDEX,
    /**
     * 快照存在但已过期
     */
    EXISTING_BUT_EXPIRED,
    /**
     * 快照可用
     */
    VALID;

    /**
     * The status as a number for reports: its place in the order above, NONE being 0.
     */
    public int getCode() {
        return ordinal();
    }
}
