/*
 * Turns plugin page URLs that start with the native prefix into paths under the local HTML
 * directory, opens those files as streams, and caches decoded images in memory. getUrl only
 * rewrites when a directory named after the plugin exists, and it rejects any result whose
 * canonical path falls outside the HTML directory. It returns "" when there is no local file, and
 * loadFile treats "" as "nothing to open". The single instance is created lazily under a class
 * lock.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.icbu.app.seller.constants.AppConstants;
import com.alibaba.icbu.app.seller.security.Utils;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PluginManager
{
    public static final String TAG = "PluginWebViewClient";
    public static PluginManager Instance = null;
    public static final String HTTP = "http://";
    public static final String ALIBABA = "http://native.alibaba.com/";

    private PluginManager()
    {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PluginManager getInstance()
    {
        if (Instance == null)
            synchronized (PluginManager.class)
            {
                if (Instance == null)
                    Instance = new PluginManager();
            }
        return Instance;
    }

    /**
     * True only when the HTML directory has an entry whose name equals pluginId exactly, so a null
     * pluginId or a missing directory gives false.
     */
    public static boolean isPluginExists(String pluginId)
    {
        boolean ret = false;
        String[] files = new File(AppConstants.FileConstants.HTML_DIR).list();
        // list() returns null when the html directory is missing
        if (files == null)
            return ret;
        for(String file : files){
            if(file.equals(pluginId)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public String getUrl(String url, String pluginId)
    {
        String result = "";
        if (!url.startsWith(ALIBABA))
            return result;

        if (isPluginExists(pluginId))
            result =
                    url.contains(pluginId) ?
                            url.replace(ALIBABA, AppConstants.FileConstants.HTML_DIR + "/") :
                            url.replace(ALIBABA, AppConstants.FileConstants.HTML_DIR + "/");
        if (!result.equals("") && !isInsideHtmlDir(result))
            return "";
        return result;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The trailing separator keeps a
     * sibling such as base "/x/html" from matching "/x/html2/a". An I/O error counts as outside,
     * so getUrl returns "".
     */
    private static boolean isInsideHtmlDir(String path)
    {
        try
        {
            String base = new File(AppConstants.FileConstants.HTML_DIR).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * A missing file is logged and gives null, the same as the "" input, so callers fall back to
     * network loading.
     */
    public InputStream loadFile(String url, String pluginId)
    {
        InputStream stream = null;
        if (url.equals(""))
            return null;
        try
        {
            if (Utils.isPic(url))
                stream = new FileInputStream(url);
            else
                stream = new FileInputStream(url);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Logger.e(TAG, "Load File Error: " + url);
        }
        return stream;
    }

    /**
     * Decoding consumes the stream, and the bitmap is stored in the memory cache under the
     * original url.
     */
    public void saveImage(String url, InputStream stream)
    {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        new AsyncBitmap().addBitmapToMemoryCache(url, bitmap);
    }
}
