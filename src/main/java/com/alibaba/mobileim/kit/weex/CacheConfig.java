/*
 * Holds the constants for the persistent cache: the store prefixes, the on-disk base directory,
 * the group names, and each group's container type and capacity. The static block registers groups
 * through addConfig. addConfig fills four public maps keyed by group name: the group container's
 * type and capacity, and the type and capacity recorded as defaults for caches inside that group.
 * DISK_BASE and the sizes that depend on IMChannel.DEBUG are fixed once, when the class is first
 * loaded.
 */
package com.alibaba.mobileim.kit.weex;

import com.alibaba.mobileim.channel.IMChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存需要配置的其他信息
 */
public final class CacheConfig {
    /**
     * Every Cache.commit and Cache.load uses this prefix, and the other prefixes are built from
     * it. Entries stored under an earlier value would not be found by load.
     */
    public static final String PERSISTENT_PREFIX = "msgcenter";

    /**
     * This is the key under which CacheManager stores its CacheRecorder, inside
     * PERSISTENT_SYSTEM_PREFIX.
     */
    public static final String SHARED_PREFERENCES_MANAGER = PERSISTENT_PREFIX + "_cache_manager";
    /**
     * 系统值持久序列号
     */
    public static final String PERSISTENT_SYSTEM_PREFIX = PERSISTENT_PREFIX + "_sys";

    /**
     * 默认组的组名
     */
    public final static String NULL_GROUP_DIR = "common";

    public final static String COMMON_KEY = "common";

    /**
     * 缓存路径的根目录
     */
    public static final String DISK_BASE = FileUtil
            .getDiskCacheDir(IMChannel.getApplication(), PERSISTENT_PREFIX);

    public static final String TEST_GROUP = "test";
    /**
     * The test group size is 3 when IMChannel.DEBUG is set and 20 otherwise.
     */
    public static final int TEST_GROUP_MAXSIZE = IMChannel.DEBUG ? 3 : 20;
    /**
     * Type values are CacheManager.TYPE_CACHE_* constants. CacheManager.create maps LRU to an
     * LRUCache with an expiry, FIFO to a FIFOCache, and QUICK to a QuickCache built from the key
     * only.
     */
    public static final int TEST_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;

    public static final String AUDIO_GROUP = "audio";
    public static final int AUDIO_GROUP_MAXSIZE = IMChannel.DEBUG ? 3 : 20;
    public static final int AUDIO_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;

    public static final String PHOTO_GROUP = "photo";
    /**
     * The photo group is of QUICK type, and create passes no size to QuickCache. This capacity of
     * 1 therefore only ends up in mGroupMaxSize.
     */
    public static final int PHOTO_GROUP_MAXSIZE = 1;
    public static final int PHOTO_GROUP_TYPE = CacheManager.TYPE_CACHE_QUICK;

    public static final String VIDEO_GROUP = "video";
    public static final int VIDEO_GROUP_MAXSIZE = 1;
    public static final int VIDEO_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;


    public static final String TEMPLATE_GROUP = "template";
    public static final int TEMPLATE_GROUP_MAXSIZE = 20;
    public static final int TEMPLATE_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;

    public static final String CARD_GROUP = "card";
    /**
     * Integer.MAX_VALUE leaves the card group effectively unbounded.
     */
    public static final int CARD_GROUP_MAXSIZE = Integer.MAX_VALUE;
    public static final int CARD_GROUP_TYPE = CacheManager.TYPE_CACHE_QUICK;

    public static final String EXPRESSION_GROUP = "expression";

    public static final String WW_AUDIO_GROUP = "ww_audio";
    public static final int WW_AUDIO_GROUP_MAXSIZE = IMChannel.DEBUG ? 3 : 20;
    public static final int WW_AUDIO_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;

    public static final String WW_PHOTO_GROUP = "ww_photo";
    public static final int WW_PHOTO_GROUP_MAXSIZE = 1;
    public static final int WW_PHOTO_GROUP_TYPE = CacheManager.TYPE_CACHE_QUICK;

    public static final String WW_VIDEO_GROUP = "ww_video";
    public static final int WW_VIDEO_GROUP_MAXSIZE = 1;
    public static final int WW_VIDEO_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;

    public static final String OTHER_GROUP = "other";
    public static final int OTHER_GROUP_MAXSIZE = 20;
    public static final int OTHER_GROUP_TYPE = CacheManager.TYPE_CACHE_LRU;

    public static final String WEEX_TEMPLATE_GROUP = "weex_tpl";
    public static final int WEEX_TEMPLATE_GROUP_MAXSIZE = Integer.MAX_VALUE;
    public static final int WEEX_TEMPLATE_GROUP_TYPE = CacheManager.TYPE_CACHE_QUICK;

    /**
     * "system" is reserved. In DEBUG, CacheStrategy rejects keys and groups that contain it, and
     * calcImplSystemKey requires it as the group of every group index key.
     */
    public static final String SYSTEM_GROUP = "system";

    /**
     * 各个group实现类类配置信息
     */
    public static Map<String, Integer> mGroupTypeMap = new HashMap<String, Integer>();
    /**
     * These maps are public, mutable HashMaps keyed by group name. A group that was not registered
     * through addConfig gets null from each of them.
     */
    public static Map<String, Integer> mGroupMaxSize = new HashMap<String, Integer>();
    public static Map<String, Integer> mGroupContentDefaultTypeMap = new HashMap<String, Integer>();
    public static Map<String, Integer> mGroupContentDefaultMaxSizeMap = new HashMap<String, Integer>();

    static {
        // Nine groups are registered here; TEST_GROUP, WW_VIDEO_GROUP, EXPRESSION_GROUP and
        // SYSTEM_GROUP are not. The fourth argument is a type code: 0 for LRU, 1 for FIFO and 2
        // for QUICK. For example, PHOTO's content default is FIFO with 500 entries, or 10 in
        // DEBUG.
        addConfig(AUDIO_GROUP, AUDIO_GROUP_TYPE, AUDIO_GROUP_MAXSIZE, 0, IMChannel.DEBUG ? 10 : 128);
        addConfig(PHOTO_GROUP, PHOTO_GROUP_TYPE, PHOTO_GROUP_MAXSIZE, 1, IMChannel.DEBUG ? 10 : 500);
        addConfig(VIDEO_GROUP, VIDEO_GROUP_TYPE, VIDEO_GROUP_MAXSIZE, 0, IMChannel.DEBUG ? 2 : 20);
        addConfig(WW_AUDIO_GROUP, WW_AUDIO_GROUP_TYPE, WW_AUDIO_GROUP_MAXSIZE, 0, IMChannel.DEBUG ? 10 : 128);
        addConfig(WW_PHOTO_GROUP, WW_PHOTO_GROUP_TYPE, WW_PHOTO_GROUP_MAXSIZE, 1, IMChannel.DEBUG ? 10 : 500);
        addConfig(CARD_GROUP, CARD_GROUP_TYPE, CARD_GROUP_MAXSIZE, 2, Integer.MAX_VALUE);
        addConfig(WEEX_TEMPLATE_GROUP, WEEX_TEMPLATE_GROUP_TYPE, WEEX_TEMPLATE_GROUP_MAXSIZE, 2, Integer.MAX_VALUE);
        addConfig(TEMPLATE_GROUP, TEMPLATE_GROUP_TYPE, TEMPLATE_GROUP_MAXSIZE, 0, 4);
        addConfig(OTHER_GROUP, OTHER_GROUP_TYPE, OTHER_GROUP_MAXSIZE, 1, 10);
    }

    /**
     * 配置每组缓存的容器类型，数量, 内容默认分组类型，内容默认分组的最大数量
     *
     * @param group
     * @param cacheType
     * @param maxSize
     * @param contentDefaultType
     * @param contentDefaultMaxSize
     */
    private static void addConfig(String group, int cacheType, int maxSize, int contentDefaultType, int contentDefaultMaxSize) {
        // A second call for the same group overwrites all four entries.
        mGroupTypeMap.put(group, cacheType);
        mGroupMaxSize.put(group, maxSize);
        mGroupContentDefaultTypeMap.put(group, contentDefaultType);
        mGroupContentDefaultMaxSizeMap.put(group, contentDefaultMaxSize);
    }
}
