package com.alibaba.hermes.im.aimode.util;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton data cache that holds project details and conversation lists by key.
 */
public class ProjectDataCache {

    /**
     * volatile so the double-checked lazy init in getInstance publishes a fully built instance.
     */
    private static volatile ProjectDataCache sInstance;

    // Cache for project details lists
    // Key: custom cache key
    // Value: List of ProjectDetail
    private final Map<String, List<ProjectDetail>> mDetailsCache = new HashMap<>();

    // Cache for conversation list data
    // Key: custom cache key
    // Value: List of ConversationListNewModel
    private final Map<String, List<ConversationListNewModel>> mChatListCache = new HashMap<>();

    /**
     * Entries never expire; each stays until it is removed by key through one of the remove
     * methods.
     */
    private ProjectDataCache() {
        // Private constructor for singleton
    }

    /**
     * Get singleton instance
     */
    public static ProjectDataCache getInstance() {
        if (sInstance == null) {
            synchronized (ProjectDataCache.class) {
                if (sInstance == null) {
                    sInstance = new ProjectDataCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Store project details list in cache
     *
     * @param key Cache key
     * @param details List of ProjectDetail to cache
     */
    public void putDetails(String key, List<ProjectDetail> details) {
        // Null keys are ignored, so such data is never stored. A later put with the same key
        // replaces the earlier list; the list reference is kept, not copied.
        if (key == null) {
            return;
        }
        mDetailsCache.put(key, details);
    }

    /**
     * Retrieve and remove project details list from cache
     *
     * @param key Cache key
     * @return List of ProjectDetail, or null if not found
     */
    @Nullable
    public List<ProjectDetail> getAndRemoveDetails(String key) {
        // One-shot handoff: the first call returns the list, and later calls with the same key
        // return null.
        if (key == null) {
            return null;
        }
        return mDetailsCache.remove(key);
    }

    /**
     * Retrieve project details without removing from cache
     *
     * @param key Cache key
     * @return List of ProjectDetail, or null if not found
     */
    @Nullable
    public List<ProjectDetail> getDetails(String key) {
        // Leaves the entry in place; a stored null list and a missing key both read as null.
        if (key == null) {
            return null;
        }
        return mDetailsCache.get(key);
    }

    /**
     * Store conversation list data in cache
     *
     * @param key Cache key
     * @param chatList List of ConversationListNewModel to cache
     */
    public void putChatList(String key, List<ConversationListNewModel> chatList) {
        // Same null-key and replace rules as putDetails.
        if (key == null) {
            return;
        }
        mChatListCache.put(key, chatList);
    }

    /**
     * Retrieve and remove conversation list data from cache
     *
     * @param key Cache key
     * @return List of ConversationListNewModel, or null if not found
     */
    @Nullable
    public List<ConversationListNewModel> getAndRemoveChatList(String key) {
        if (key == null) {
            return null;
        }
        return mChatListCache.remove(key);
    }

    /**
     * Remove cached details for a specific key
     *
     * @param key Cache key
     */
    public void removeDetails(String key) {
        if (key == null) {
            return;
        }
        mDetailsCache.remove(key);
    }

    /**
     * Remove cached conversation list for a specific key
     *
     * @param key Cache key
     */
    public void clearChatList(String key) {
        if (key == null) {
            return;
        }
        mChatListCache.remove(key);
    }
}
