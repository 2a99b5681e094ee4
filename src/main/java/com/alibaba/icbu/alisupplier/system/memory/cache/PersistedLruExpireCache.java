/*
 * Stores each value's string form in an access-ordered map and keeps a running character total in
 * size. Whenever that total exceeds capacity, entries are evicted from the least recently used
 * end. Expiry is an absolute wall-clock time per entry, with zero meaning none, so times read back
 * from the file in a later run still hold. The constructor fills the map from the file, and flush
 * writes the unexpired entries back as one JSON object mapping each key to {"v": text, "e":
 * expireAt}.
 */
package com.alibaba.icbu.alisupplier.system.memory.cache;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text cache kept in a file: entries are dropped least recently used first once their text
 * passes the capacity (in characters), and read as missing after their expiry time. Changes reach
 * the file on flush().
 */
public class PersistedLruExpireCache extends Cache<Object, Object> {
    private static final String TAG = "PersistedLruExpireCache";

    private final File file;
    private final long validInterval;
    /**
     * Access order (the true flag) makes iteration run from least to most recently used, which
     * trim relies on to pick victims.
     */
    private final LinkedHashMap<String, Entry> map = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Sum of the lengths of all stored texts. Every insertion and removal adjusts it, and clear
     * resets it to zero.
     */
    private long size;

    private static class Entry {
        final String value;
        final long expireAt;

        Entry(String value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    /**
     * @param validInterval how long (ms) an entry stays valid when put without its own time; zero
     *                      or less keeps it until it is dropped
     */
    public PersistedLruExpireCache(String accountId, File file, int capacity, long validInterval) {
        super(accountId, capacity);
        this.file = file;
        this.validInterval = validInterval;
        // Loading here makes the file's entries visible from the first get. The capacity set by
        // super already applies to the trim at the end of load.
        load();
    }

    @Override
    public synchronized Object get(Object key) {
        if (key == null) {
            return null;
        }
        // Keys are matched by their toString, so 1 and "1" name the same entry.
        Entry entry = map.get(key.toString());
        if (entry == null) {
            return null;
        }
        // An expired entry is dropped on read, which also takes its length off size.
        if (entry.expireAt > 0 && System.currentTimeMillis() >= entry.expireAt) {
            removeEntry(key.toString());
            return null;
        }
        return entry.value;
    }

    @Override
    public void put(Object key, Object value) {
        put(key, value, validInterval);
    }

    /**
     * Puts the value for the given time (ms); zero or less takes the cache's valid interval.
     */
    public synchronized void put(Object key, Object value, long expireTime) {
        if (key == null) {
            return;
        }
        if (value == null) {
            removeEntry(key.toString());
            return;
        }
        // Example: expireTime 0 with validInterval 60000 gives expireAt = now + 60000. If both are
        // zero or less, expireAt is 0 and the entry never expires.
        long interval = expireTime > 0 ? expireTime : validInterval;
        long expireAt = interval > 0 ? System.currentTimeMillis() + interval : 0;
        // Removing the old entry first keeps size from counting a replaced text twice, and puts
        // the key at the most recent end.
        removeEntry(key.toString());
        String text = value.toString();
        map.put(key.toString(), new Entry(text, expireAt));
        size += text.length();
        // Evicts eldest first. With capacity 10 holding "abcd" and "efghij" (size 10), putting
        // "xyz" raises size to 13 and drops "abcd", leaving 9. A single text longer than the
        // capacity evicts every entry, itself included.
        trim();
    }

    @Override
    public synchronized Object remove(Object key) {
        if (key == null) {
            return null;
        }
        Entry entry = removeEntry(key.toString());
        return entry != null ? entry.value : null;
    }

    @Override
    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    /**
     * Writes the entries that have not expired to the file.
     */
    public synchronized void flush() {
        // Expired entries are left out of the file but stay in memory until a get or clear removes
        // them.
        JSONObject json = new JSONObject();
        long now = System.currentTimeMillis();
        try {
            for (Map.Entry<String, Entry> item : map.entrySet()) {
                Entry entry = item.getValue();
                if (entry.expireAt > 0 && now >= entry.expireAt) {
                    continue;
                }
                JSONObject value = new JSONObject();
                value.put("v", entry.value);
                value.put("e", entry.expireAt);
                json.put(item.getKey(), value);
            }
        } catch (JSONException e) {
            // A JSON error leaves the file as it was.
            LogUtil.e(TAG, "flush " + e.getMessage());
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.e(TAG, "cannot make " + parent);
            return;
        }
        // FileOutputStream truncates, so the file ends up holding exactly this flush's entries.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(TAG, "flush " + e.getMessage());
        }
    }

    private Entry removeEntry(String key) {
        Entry entry = map.remove(key);
        if (entry != null) {
            size -= entry.value.length();
        }
        return entry;
    }

    private void trim() {
        Iterator<Map.Entry<String, Entry>> iterator = map.entrySet().iterator();
        while (size > capacity && iterator.hasNext()) {
            Map.Entry<String, Entry> eldest = iterator.next();
            size -= eldest.getValue().value.length();
            iterator.remove();
        }
    }

    private void load() {
        if (file == null || !file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length(). The loop handles short reads and stops early
            // if the stream ends first.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = json.getJSONObject(key);
                String text = value.getString("v");
                // A missing "e" reads as 0, meaning no expiry. Expired entries are loaded too and
                // are dropped later by get or skipped by flush. If an error occurs partway, the
                // entries already read stay in the map.
                map.put(key, new Entry(text, value.optLong("e", 0)));
                size += text.length();
            }
            // Trims in case the stored text is larger than the capacity given to this instance.
            trim();
        } catch (IOException | JSONException e) {
            LogUtil.e(TAG, "load " + e.getMessage());
        }
    }
}
