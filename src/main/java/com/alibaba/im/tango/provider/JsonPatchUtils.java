/*
 * Builds ordered lists of JSON Patch style operations (add, remove, replace, copy and move) as
 * JsonPatchItem objects. Each static helper starts a new collector holding one operation, and
 * chained calls on it append more in call order. doNothing gives an empty collector to fill step
 * by step.
 */
package com.alibaba.im.tango.provider;

import com.alibaba.icbu.tango.provider.JsonPatchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * JS 数据流补丁包
 */
public class JsonPatchUtils {
    /**
     * 添加
     */
    public static JsonPatchCollector add(String key, Object value) {
        return new JsonPatchCollector().add(key, value);
    }

    /**
     * 复制
     */
    public static JsonPatchCollector copy(String fromKey, String toKey) {
        return new JsonPatchCollector().copy(fromKey, toKey);
    }

    /**
     * 无操作
     */
    public static JsonPatchCollector doNothing() {
        return new JsonPatchCollector();
    }

    /**
     * 匹配路径
     */
    public static String makePath(String key) {
        // For example, key 42 gives /42; the key is put in as is.
        return "/" + key;
    }

    /**
     * 移动
     */
    public static JsonPatchCollector move(String fromKey, String toKey) {
        return new JsonPatchCollector().move(fromKey, toKey);
    }

    /**
     * 移除
     */
    public static JsonPatchCollector remove(String key) {
        return new JsonPatchCollector().remove(key);
    }

    /**
     * 替换
     */
    public static JsonPatchCollector replace(String key, Object value) {
        return new JsonPatchCollector().replace(key, value);
    }

    public static class JsonPatchCollector {
        private List<JsonPatchItem> mList = new ArrayList<>();

        /**
         * Private, so collectors are made only through the static helpers.
         */
        private JsonPatchCollector() {
        }

        /**
         * 添加patch
         */
        public JsonPatchCollector add(String key, Object value) {
            // Items keep the order of the calls; nothing checks for duplicate or clashing paths.
            JsonPatchItem item = new JsonPatchItem();
            item.op = "add";
            item.path = key;
            item.value = value;
            mList.add(item);
            return this;
        }

        /**
         * 复制
         */
        public JsonPatchCollector copy(String fromKey, String toKey) {
            JsonPatchItem item = new JsonPatchItem();
            item.op = "copy";
            // copy and move put the source in from and the target in path.
            item.from = fromKey;
            item.path = toKey;
            mList.add(item);
            return this;
        }

        /**
         * 获取所有的patch
         */
        public List<JsonPatchItem> get() {
            // Returns the backing list itself, so later calls on this collector also change a list
            // already handed out.
            return mList;
        }

        /**
         * 移动
         */
        public JsonPatchCollector move(String fromKey, String toKey) {
            JsonPatchItem item = new JsonPatchItem();
            item.op = "move";
            item.from = fromKey;
            item.path = toKey;
            mList.add(item);
            return this;
        }

        /**
         * 移除
         */
        public JsonPatchCollector remove(String key) {
            JsonPatchItem item = new JsonPatchItem();
            item.op = "remove";
            item.path = key;
            mList.add(item);
            return this;
        }

        /**
         * 替换
         */
        public JsonPatchCollector replace(String key, Object value) {
            JsonPatchItem item = new JsonPatchItem();
            item.op = "replace";
            item.path = key;
            item.value = value;
            mList.add(item);
            return this;
        }
    }
}
