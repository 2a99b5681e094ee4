package com.alibaba.mobileim.kit.gifseach.presenter;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The local GIF index: keywords mapped to image URIs (with suffix, width and height query
 * parameters). init reads it from a properties file of keyword=uri lines; the expression packages
 * are kept with it.
 */
public class LocalGifSearchManager {
    private static final String TAG = "LocalGifSearchManager";
    private static final LocalGifSearchManager sInstance = new LocalGifSearchManager();

    private final Map<String, String> mKeywordToGif = new HashMap<>();
    private final ArrayList<IXExpressionPkg> mExpressionPkgs = new ArrayList<>();

    public static LocalGifSearchManager getInstance() {
        return sInstance;
    }

    private LocalGifSearchManager() {
    }

    public synchronized void init(String fileName, ArrayList<IXExpressionPkg> expressionPkgs) {
        mKeywordToGif.clear();
        mExpressionPkgs.clear();
        if (expressionPkgs != null) {
            mExpressionPkgs.addAll(expressionPkgs);
        }
        if (fileName == null) {
            return;
        }
        Properties index = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8)) {
            index.load(reader);
        } catch (Exception e) {
            WxLog.e(TAG, "init: " + e.getMessage(), e);
            return;
        }
        for (String keyword : index.stringPropertyNames()) {
            mKeywordToGif.put(keyword.trim(), index.getProperty(keyword).trim());
        }
    }

    /**
     * The GIF of the keyword that equals the trimmed text, or null.
     */
    public synchronized String searchLocalGif(String text) {
        if (text == null) {
            return null;
        }
        return mKeywordToGif.get(text.trim());
    }

    /**
     * The GIFs of all keywords that the text contains, in no fixed order.
     */
    public synchronized Set<String> getLocalGif(String text) {
        Set<String> result = new LinkedHashSet<>();
        if (text == null) {
            return result;
        }
        for (Map.Entry<String, String> entry : mKeywordToGif.entrySet()) {
            if (!entry.getKey().isEmpty() && text.contains(entry.getKey())) {
                result.add(entry.getValue());
            }
        }
        return result;
    }
}
