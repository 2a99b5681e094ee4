/*
 * Keeps objects by key in two stores, a memory map and files on disk. The memory store is an
 * access-ordered map that drops its least recently used entry once it holds more than 100, and its
 * calls lock on the map. The disk store is a folder under the app's cache folder that init names;
 * each file holds the key followed by the serialized object. Disk reads and writes lock on the
 * class. Until init has run, disk calls return null or false, except getPersistedCache, which
 * throws.
 */
package android.taobao.cache;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object cache of the SDK, by key: a temporary one in memory (the 100 most recently used entries)
 * and a persisted one in the app's cache folder (serializable objects only).
 */
public class Cache {
    private static final String TAG = "TaoCache";
    private static final int TMP_CAPACITY = 100;

    /**
     * Access order (the true argument) moves an entry to the end on every get, and
     * removeEldestEntry runs after each put, so the 101st entry evicts the one least recently read
     * or written.
     */
    private static final Map<String, Object> sTmp = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > TMP_CAPACITY;
        }
    };
    /**
     * Volatile because init may run on one thread while others read it.
     */
    private static volatile File sDir;

    public static void init(Application application) {
        if (application != null && sDir == null) {
            sDir = new File(application.getCacheDir(), "tao_cache");
        }
    }

    public static Object getTmpObj(String key, Class<?> dataClass) {
        Object value;
        synchronized (sTmp) {
            value = sTmp.get(key);
        }
        // A null dataClass accepts any type; a missing entry or one of another type both give
        // null.
        return dataClass == null || dataClass.isInstance(value) ? value : null;
    }

    public static boolean putTmpCache(String key, Object data, Class<?> dataClass) {
        // Null data is never stored, so a null from getTmpObj can only mean missing or the wrong
        // type.
        if (key == null || data == null || (dataClass != null && !dataClass.isInstance(data))) {
            return false;
        }
        synchronized (sTmp) {
            sTmp.put(key, data);
        }
        return true;
    }

    public static void deleteTmpCache(String key) {
        synchronized (sTmp) {
            sTmp.remove(key);
        }
    }

    public static Object getPersistedObj(String key, Class<?> dataClass) {
        Object value = read(key);
        return dataClass == null || dataClass.isInstance(value) ? value : null;
    }

    public static boolean putPersistedCache(String key, Object data, Class<?> dataClass) {
        // Null data passes this check, but write rejects it because null is not Serializable.
        if (dataClass != null && data != null && !dataClass.isInstance(data)) {
            return false;
        }
        return write(key, data);
    }

    /**
     * @throws IllegalAccessException when the cache was not set up with init
     */
    public static Object getPersistedCache(String key) throws IllegalAccessException {
        if (sDir == null) {
            throw new IllegalAccessException("Cache.init was not called");
        }
        return read(key);
    }

    public static boolean putPersistedCache(String key, Object data) {
        return write(key, data);
    }

    private static File fileOf(String key) {
        File dir = sDir;
        if (dir == null || key == null) {
            return null;
        }
        // The name is the key's hash in hex plus its length, so "ab" (hash 3105) becomes "c21_2";
        // different keys can share a file name, which read handles by checking the stored key.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    private static synchronized Object read(String key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            String storedKey = in.readUTF();
            // A file written for another key with the same name gives null rather than that key's
            // object.
            return key.equals(storedKey) ? in.readObject() : null;
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "read " + key + ": " + e);
            return null;
        }
    }

    private static synchronized boolean write(String key, Object data) {
        File file = fileOf(key);
        if (file == null || !(data instanceof Serializable)) {
            return false;
        }
        File dir = file.getParentFile();
        // The folder is made on the first write.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The key goes first so read can check it; writeUTF throws an IOException for a key
            // over 65535 encoded bytes, so such a key returns false.
            out.writeUTF(key);
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + key + ": " + e);
            return false;
        }
    }
}
