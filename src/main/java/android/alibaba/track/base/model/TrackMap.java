/*
 * A HashMap of String to String used as a bag of tracking parameters. Its chained addMap methods
 * store int, long and boolean values as their String forms. Bulk copies use putAll when the source
 * is a ConcurrentMap and otherwise copy entry by entry, while addMapAllSafely snapshots a
 * non-concurrent source into a ConcurrentHashMap first. addMap(TrackFrom) adds the record's span
 * context plus three trackFrom keys. The page name lives in a field, not in the map entries.
 */
package android.alibaba.track.base.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 继承自HashMap, 添加扩展功能
 *
 */
@SuppressWarnings("unused")
public class TrackMap extends HashMap<String, String> implements Serializable {

    public TrackMap() {
    }

    /**
     * Null or empty sources give an empty map. Non-concurrent sources are copied entry by entry,
     * keeping null values as null.
     */
    public TrackMap(Map<String, String> from) {
        if (from == null || from.size() <= 0) {
            return;
        }
        if (from instanceof ConcurrentMap) {
            putAll(from);
        } else {
            Set<Entry<String, String>> entries = from.entrySet();
            if (entries == null) {
                return;
            }
            for (Map.Entry<String, String> next : entries) {
                String value = null;
                if (next.getValue() != null) {
                    value = String.valueOf(next.getValue());
                }
                put(next.getKey(), value);
            }
        }
    }

    public TrackMap(String key, int value) {
        this(key, String.valueOf(value));
    }

    public TrackMap(String key, String value) {
        super();
        put(key, value);
    }

    public TrackMap(String key, boolean value) {
        this(key, String.valueOf(value));
    }

    public TrackMap(TrackFrom from) {
        super();
        addMap(from);
    }

    public TrackMap addMap(String key, boolean value) {
        return addMap(key, String.valueOf(value));
    }

    public TrackMap addMap(String key, int value) {
        return addMap(key, String.valueOf(value));
    }

    public TrackMap addMap(String key, String value) {
        put(key, value);
        return this;
    }

    public TrackMap addMap(String key, long value) {
        return addMap(key, String.valueOf(value));
    }

    public TrackMap addMap(@Nullable TrackFrom from) {
        if (from != null) {
            if (from.getSpanContext() != null) {
                // A failure while merging the span context is printed and skipped, so the three
                // trackFrom keys are still added.
                try  {
                    addMapAllSafely(from.getSpanContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Adds trackFromAll (the fromAll string), trackFrom (the start label, possibly null)
            // and trackFromTime (start time as decimal text). Because they are put after the span
            // context, they overwrite any span-context entries with the same keys.
            return addMap("trackFromAll", from.fromAll()).addMap("trackFrom", from.from()).addMap("trackFromTime", from.getStartTime());
        }
        return this;
    }

    /**
     * Same copying rules as the Map constructor, but returns this for chaining.
     */
    public TrackMap addMapAll(@Nullable Map<String, String> from) {
        if (from == null || from.size() <= 0) {
            return this;
        }
        if (from instanceof ConcurrentMap) {
            putAll(from);
        } else {
            Set<Entry<String, String>> entries = from.entrySet();
            if (entries == null) {
                return this;
            }
            for (Map.Entry<String, String> next : entries) {
                String value = null;
                if (next.getValue() != null) {
                    value = String.valueOf(next.getValue());
                }
                put(next.getKey(), value);
            }
        }
        return this;
    }

    public TrackMap addMapAllSafely(Map<String, String> from) {
        if (from == null || from.size() <= 0) {
            return this;
        }
        if (from instanceof ConcurrentMap) {
            putAll(from);
        } else {
            // Copying into a ConcurrentHashMap throws NullPointerException if the source holds a
            // null key or value; addMap(TrackFrom) catches that.
            putAll(new ConcurrentHashMap<>(from));
        }
        return this;
    }

    /**
     * Kept outside the map entries, so it takes no part in get, put, equals or hashCode.
     */
    private String mPageName;

    public String getPageName() {
        return mPageName;
    }

    public TrackMap withPageName(String pageName) {
        this.mPageName = pageName;
        return this;
    }
}
