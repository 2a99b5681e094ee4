package com.alibaba.icbu.alisupplier.bizbase.base.download;

/**
 * equals here takes an AbsDownloadTask, so it overloads Object.equals rather than overriding it.
 * Callers of equals(Object), including collections, never reach it, and hashCode is unaffected.
 */
public abstract class AbsDownloadTask {
    /**
     * 获取下载任务的ID
     *
     * @return 下载任务的ID字符串
     */
    public abstract String getId();

    /**
     * 获取下载任务的URL
     *
     * @return 下载任务的URL
     */
    public abstract String getUrl();

    /**
     * 获取下载任务的完整大小
     *
     * @return 完整大小
     */
    public abstract long getFullSize();

    /**
     * 设置下载任务的完整大小
     *
     * @param fullSize：完整大小
     */
    public abstract void setFullSize(long fullSize);

    /**
     * 获取下载任务当前已经下载的大小
     *
     * @return 任务已经下载的大小
     */
    public abstract long getDownloadedSize();

    /**
     * 设置当前下载任务已经下载的大小
     *
     * @param downloadedSize：下载的大小
     */
    public abstract void setDownloadedSize(long downloadedSize);

    /**
     * 获取下载任务的路径
     *
     * @return 任务的路径
     */
    public abstract String getPath();

    /**
     * 获取当前下载任务的状态
     *
     * @return 任务的状态
     */
    public abstract DownloadStatus getStatus();

    /**
     * 设置任务的状态
     *
     * @param status：任务的状态
     */
    public abstract void setStatus(DownloadStatus status);

    /**
     * 比较当前下载任务和传入的下载任务是否相同
     *
     * @param absDownloadTask：用于比较的下载任务
     * @return true 为相同，false为不相同
     */
    public abstract boolean equals(AbsDownloadTask absDownloadTask);

    /**
     * 拷贝当前下载任务
     *
     * @return 拷贝后的下载任务
     */
    public abstract AbsDownloadTask copy();

    /**
     * 获取当前下载任务的md5
     *
     * @return 任务的md5值
     */
    public abstract String getMd5(String appVer, String env);

    /**
     * 设置当前下载任务的MD5
     *
     * @param md5 下载任务的md5值
     */
    public abstract void setMd5(String md5);
}
