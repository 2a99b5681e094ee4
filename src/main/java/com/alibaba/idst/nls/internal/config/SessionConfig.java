/*
 * Keeps one session ID in memory and persists it as a serialized Java string in a file under the
 * directory set by StorageHelper.init. storeSessionId updates the cached value and rewrites the
 * file, load reads the file back into the cache, and getSessionId returns the cache. All three
 * synchronize on the class, so a store and a load never interleave. Until StorageHelper.path is
 * set, store and load return without effect, so init must run first.
 */
package com.alibaba.idst.nls.internal.config;

import com.alibaba.idst.nls.internal.utils.L;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存session信息
 */
public class SessionConfig {

    private static String sSessionId = null;

    static {
        ReportUtil.by(-566121711);
    }

    public static synchronized void storeSessionId(String sessionId) {
        String path = StorageHelper.path;
        if (path == null) {
            return;
        }
        // The cache is updated after the path check but before the write, so a failed write still
        // leaves the new ID visible to getSessionId.
        sSessionId = sessionId;
        String fileName = path + "mrecognizer_sessionid";
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                L.e("File creation error", e);
            }
        }
        FileOutputStream fo = null;
        ObjectOutputStream os = null;
        try {
            fo = new FileOutputStream(file);
            os = new ObjectOutputStream(fo);
            os.writeObject(sSessionId);
            os.close();
        } catch (Exception e) {
            L.e("File write error", e);
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                L.e("Failed to close file", e);
            }
        }
    }

    public static synchronized String getSessionId() {
        return sSessionId;
    }

    public static synchronized void load() {
        String path = StorageHelper.path;
        if (path == null) {
            return;
        }
        String fileName = path + "mrecognizer_sessionid";
        File file = new File(fileName);
        if (!file.exists()) {
            return;
        }
        FileInputStream fi = null;
        ObjectInputStream os = null;
        try {
            fi = new FileInputStream(file);
            os = new ObjectInputStream(fi);
            // A file holding anything other than a String fails the cast; the exception is logged
            // and the previously cached value stays.
            sSessionId = (String)os.readObject();
        } catch (Exception e) {
            L.e("File read error", e);
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                L.e("Failed to close file", e);
            }
        }
    }
}
