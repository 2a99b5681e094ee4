package com.alibaba.mobileim.kit.weex;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps byte values on the device for the caches: one file per key, in a folder per prefix under the
 * application's files folder.
 */
public class PersistentStore {
    private static volatile PersistentStore sInstance;
    private final File mRoot;

    private PersistentStore(Context context) {
        mRoot = new File(context.getFilesDir(), "persistent_store");
    }

    public static PersistentStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PersistentStore.class) {
                if (sInstance == null) {
                    sInstance = new PersistentStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    private File file(String prefix, String key) {
        String name = Base64.encodeToString(String.valueOf(key).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new File(new File(mRoot, String.valueOf(prefix)), name);
    }

    /** The stored value of the key; null when none is stored or it can't be read. */
    public synchronized byte[] load(String prefix, String key) {
        File file = file(prefix, key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the value of the key; false when it can't be written. */
    public synchronized boolean store(String prefix, String key, byte[] data) {
        File file = file(prefix, key);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (data != null) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
