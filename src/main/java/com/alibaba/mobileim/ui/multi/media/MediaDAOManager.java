/*
 * Process-wide registry that builds one media DAO per MediaDAOType key on first request and hands
 * back that same DAO afterwards. getDAO is synchronized, so two threads asking for a type that has
 * not been built yet still build it only once. Each DAO is built over the application context when
 * one is available.
 */
package com.alibaba.mobileim.ui.multi.media;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes one media DAO of each MediaDAOType, on first use, over the application context. */
public class MediaDAOManager {
    private final Map<String, Object> mDAOs = new ConcurrentHashMap<>();

    public static MediaDAOManager getInstance() { return MediaDAOManagerHolder.INSTANCE; }

    /** The DAO of the type; null for a type that has none. */
    public synchronized Object getDAO(Context context, String type) {
        if (type == null) {
            return null;
        }
        Object dao = mDAOs.get(type);
        if (dao == null) {
            // Falls back to the given context when it is null or has no application context, so a
            // null context reaches the DAO constructor as null.
            Context appContext = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
            switch (type) {
                case MediaDAOType.IMAGEBUCKET:
                    dao = new ImageBucketDAO(appContext);
                    break;
                case MediaDAOType.MEDIA_ALL:
                    dao = new ImageDAO(appContext);
                    break;
                case MediaDAOType.VIDEO:
                    dao = new VideoDAO(appContext);
                    break;
                case MediaDAOType.VIDEOBUCKET:
                    dao = new VideoBucketDAO(appContext);
                    break;
                default:
                    // An unknown type returns null without being stored, so each such call runs
                    // the switch again.
                    return null;
            }
            mDAOs.put(type, dao);
        }
        return dao;
    }

    private static final class MediaDAOManagerHolder {
        static final MediaDAOManager INSTANCE = new MediaDAOManager();
    }
}
