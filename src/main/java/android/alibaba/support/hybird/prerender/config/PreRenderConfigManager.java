/*
 * Holds the white list of URL prefixes whose pages may be pre-rendered. It reads the list from
 * Orange config when first used and re-reads it on each update of its namespace.
 * isInPrerenderWhiteList matches a URL, with its query and fragment cut off, against those
 * prefixes.
 */
package android.alibaba.support.hybird.prerender.config;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote configuration of pre-rendered web views: the white list of url prefixes that may be
 * pre-rendered, read from the "hybrid_prerender_config" namespace and kept up to date.
 */
public class PreRenderConfigManager {

    private static final String NAME_SPACE = "hybrid_prerender_config";
    private static final String KEY_WHITE_LIST = "prerenderWhiteList";
    private static final String SPLIT = ",";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile PreRenderConfigManager sInstance;

    private final CopyOnWriteArrayList<String> mWhiteList = new CopyOnWriteArrayList<>();

    private PreRenderConfigManager() {
        // The current values are fetched before the listener is registered, then applied last. An
        // update that arrives in between is handled by the listener.
        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(NAME_SPACE);
        OrangeConfig.getInstance().registerListener(new String[]{NAME_SPACE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                if (TextUtils.equals(NAME_SPACE, namespace)) {
                    // The configs passed to the listener are ignored; the namespace is read again
                    // from OrangeConfig.
                    handleConfig(OrangeConfig.getInstance().getConfigs(namespace));
                }
            }
        }, false);
        handleConfig(configMap);
    }

    public static PreRenderConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (PreRenderConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new PreRenderConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A missing or empty value empties the list, so nothing is pre-rendered.
     */
    private void handleConfig(Map<String, String> configMap) {
        String value = configMap != null ? configMap.get(KEY_WHITE_LIST) : null;
        if (TextUtils.isEmpty(value)) {
            mWhiteList.clear();
            return;
        }
        List<String> entries = new CopyOnWriteArrayList<>();
        // Entries are trimmed and blanks dropped. For example, "a/, b/ ,," gives [a/, b/].
        for (String entry : value.split(SPLIT)) {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty()) {
                entries.add(trimmed);
            }
        }
        // The list is updated in place: entries no longer in the config are removed, new ones are
        // appended, and entries already present are not added twice. For example, [a/, b/] with
        // config "b/,c/" becomes [b/, c/].
        mWhiteList.retainAll(entries);
        mWhiteList.addAllAbsent(entries);
    }

    /**
     * True when the url (query and fragment ignored) starts with one of the listed prefixes.
     */
    public boolean isInPrerenderWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String base = url;
        int cut = indexOfAny(base, '?', '#');
        if (cut >= 0) {
            base = base.substring(0, cut);
        }
        // Iteration walks a snapshot of the copy-on-write list, so a config update during the loop
        // cannot break it.
        for (String prefix : mWhiteList) {
            if (base.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index of either char, or -1 when neither is present. For example, "p#a?b"
     * gives 1.
     */
    private static int indexOfAny(String text, char a, char b) {
        int ia = text.indexOf(a);
        int ib = text.indexOf(b);
        if (ia < 0) {
            return ib;
        }
        return ib < 0 ? ia : Math.min(ia, ib);
    }
}
