package com.taobao.tao.imagepool;

import android.app.Application;

/**
 * Base of an image group: its name, priority and cache policy, and the listener the pool feeds
 * results to. start() hands the group to the pool.
 */
public abstract class ImageGroupBase implements ImageGroup {
    protected final String m_groupName;
    protected final Application m_application;
    protected int m_priority;
    protected int m_cachePolicy;
    private volatile ImageGroup m_listener;

    public ImageGroupBase(String groupName, Application application, int priority, int cachePolicy) {
        m_groupName = groupName;
        m_application = application;
        m_priority = priority;
        m_cachePolicy = cachePolicy;
    }

    @Override
    public String getGroupName() {
        return m_groupName;
    }

    public int getCachePolicy() {
        return m_cachePolicy;
    }

    public int getPriority() {
        return m_priority;
    }

    /** The group told of downloaded images and progress; null stops the telling. */
    public void setImageListener(ImageGroup listener) {
        m_listener = listener;
    }

    public ImageGroup getImageListener() {
        return m_listener;
    }

    /** Hands the group to the pool, which starts downloading what it schedules. */
    public void start() {
        ImagePool.getInstance().addImageGroup(this);
    }
}
