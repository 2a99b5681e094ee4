package com.taobao.wswitch.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the content of each config group, one file per app key and group in the
 * app's private "wswitch3" folder (UTF-8 text).
 */
public class CCFileUtil {
    private static final String DIR = "wswitch3";

    private static File file(Context context, String appKey, String groupName) {
        File dir = context.getDir(DIR, Context.MODE_PRIVATE);
        String name = (appKey == null ? "" : appKey) + "_" + groupName;
        return new File(dir, name.replace('/', '_'));
    }

    /** The saved content of the group, or null when there is none or it can't be read. */
    public static String read(Context context, String appKey, String groupName) {
        if (context == null || groupName == null) {
            return null;
        }
        File f = file(context, appKey, groupName);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.Loge("ConfigContainer", "read config file failed:" + f, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Saves the content of the group; true when it was written. */
    public static boolean write(Context context, String appKey, String groupName, String content) {
        if (context == null || groupName == null || content == null) {
            return false;
        }
        File f = file(context, appKey, groupName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.Loge("ConfigContainer", "write config file failed:" + f, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
