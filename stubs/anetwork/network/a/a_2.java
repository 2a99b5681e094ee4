/*
 * Stand-in for the network SDK's file store (anetwork.network): byte arrays kept by key, one file
 * per key under <root>/offline (the root is the app's files folder when none is given).
 */
package anetwork.network.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class a_2 {
    private final File dir;

    public a_2(Context context, String rootDir) {
        File root = rootDir != null ? new File(rootDir)
                : context != null && context.getFilesDir() != null ? context.getFilesDir() : new File(".");
        this.dir = new File(root, "offline");
    }

    private File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** The bytes kept under the key, or null. */
    public synchronized byte[] a(String key) {
        if (key == null) {
            return null;
        }
        File f = file(key);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the bytes under the key. */
    public synchronized boolean a(String key, byte[] data) {
        if (key == null || data == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The keys kept (the stored file names). */
    public synchronized String[] a() {
        String[] names = dir.list();
        if (names == null) {
            return new String[0];
        }
        for (int i = 0; i < names.length; i++) {
            int sep = names[i].indexOf('_');
            names[i] = sep >= 0 ? names[i].substring(sep + 1) : names[i];
        }
        return names;
    }

    /** Removes the key. */
    public synchronized boolean b(String key) {
        return key != null && (!file(key).exists() || file(key).delete());
    }
}
