/*
 * Tracks pages and sends hits. Each page object gets a PageState on first use, kept in a weak map.
 * pageAppear stamps the time and takes any pending next-page properties and utparam. The matching
 * pageDisAppear builds a page-view hit with the stay time, unless the page was skipped. Every hit
 * goes through send, which layers the analytics globals, this tracker's globals and the hit's own
 * fields, then passes the result to the plugins, the listeners and the log. Exposure tags are kept
 * per view and turned into hits on commit.
 */
package com.ut.mini;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.module.plugin.UTPluginMgr;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user tracker: keeps the state of each page (name, properties, url, when it appeared), turns a
 * page's leave into a page-view hit (event id 2001), lets the plugins and listeners see each hit,
 * and writes the hits to the log.
 */
public class UTTracker {

    private static final String TAG = "UTTracker";
    private static final String EVENT_PAGE_VIEW = "2001";

    /**
     * Thread-safe map; setGlobalProperty refuses null keys and values, which ConcurrentHashMap
     * would reject anyway.
     */
    private final Map<String, String> globalProperties = new ConcurrentHashMap<>();
    /**
     * Weak keys mean the tracker does not keep page objects alive; keys compare by equals, so two
     * equal String pages share one state.
     */
    private final Map<Object, PageState> pages = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<View, Map<String, String>> exposureTags = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Pending values for the next page that appears; they are guarded by this tracker's lock and
     * cleared once taken.
     */
    private Map<String, String> nextPageProperties;
    private String nextPageUtparam;

    private static final class PageState {
        String name;
        long appearTime;
        boolean appeared;
        /**
         * Set by skipPage, and cleared by pageDisAppear or by an appear with the do-not-skip flag.
         */
        boolean skip;
        Uri url;
        String utparam;
        UTPageStatus status;
        final Map<String, String> properties = new HashMap<>();
    }

    /**
     * Gets or creates the state under the map's lock, so concurrent callers for one page get the
     * same state. The default name is the string itself for a String page, otherwise the class's
     * simple name, e.g. a HomeActivity page is named HomeActivity.
     */
    private PageState state(Object page) {
        synchronized (pages) {
            PageState state = pages.get(page);
            if (state == null) {
                state = new PageState();
                state.name = page instanceof String ? (String) page : page.getClass().getSimpleName();
                pages.put(page, state);
            }
            return state;
        }
    }

    public void send(Map<String, String> logMap) {
        if (logMap == null) {
            return;
        }
        // Later putAll calls win: hit fields override this tracker's globals, which override the
        // analytics globals.
        Map<String, String> hit = new HashMap<>(AnalyticsMgr.getGlobalProperties());
        hit.putAll(globalProperties);
        hit.putAll(logMap);
        // Plugins get the map before the listeners and the log, and both receive the same map
        // object.
        UTPluginMgr.getInstance().dispatch(hit);
        UTTrackerListenerMgr.getInstance().send(this, hit);
        Log.i(TAG, "hit " + hit);
    }

    public void pageAppear(Object page) {
        pageAppear(page, null, false);
    }

    public void pageAppear(Object page, String customPageName) {
        pageAppear(page, customPageName, false);
    }

    public void pageAppear(Object page, String customPageName, boolean isDonotSkipFlag) {
        if (page == null) {
            return;
        }
        PageState state = state(page);
        if (customPageName != null) {
            state.name = customPageName;
        }
        // pageDisAppear checks this flag, so a leave without an appear sends nothing.
        state.appeared = true;
        state.appearTime = System.currentTimeMillis();
        // Without the flag, an earlier skipPage stays in force; with it, the skip is cancelled.
        if (isDonotSkipFlag) {
            state.skip = false;
        }
        // The pending values are taken and cleared under the tracker lock, so only one appearing
        // page receives them.
        synchronized (this) {
            if (nextPageProperties != null) {
                state.properties.putAll(nextPageProperties);
                nextPageProperties = null;
            }
            if (nextPageUtparam != null) {
                state.utparam = nextPageUtparam;
                nextPageUtparam = null;
            }
        }
        // Control hits built without a page name, and exposure hits, use this last-appeared name.
        UTPageHitHelper.getInstance().setCurrentPageName(state.name);
        UTTrackerListenerMgr.getInstance().pageAppear(this, page, state.name, isDonotSkipFlag);
        Log.i(TAG, "page appear " + state.name);
    }

    public void pageAppearDonotSkip(Object page) {
        pageAppear(page, null, true);
    }

    public void pageAppearDonotSkip(Object page, String customPageName) {
        pageAppear(page, customPageName, true);
    }

    /** Sends the page-view hit of the page, unless it was skipped since it appeared. */
    public void pageDisAppear(Object page) {
        if (page == null) {
            return;
        }
        // The state is read without being created, so leaving an unknown page does nothing.
        PageState state = pages.get(page);
        if (state == null || !state.appeared) {
            return;
        }
        // The flag is cleared before the skip check, so a second leave without a new appear sends
        // nothing either way.
        state.appeared = false;
        // One leave uses up the skip, so the next appear and leave pair sends again.
        if (state.skip) {
            state.skip = false;
            return;
        }
        // Page properties go in first, so the fixed fields below overwrite any property with the
        // same key.
        Map<String, String> hit = new HashMap<>(state.properties);
        hit.put(LogField.PAGE.toString(), state.name);
        hit.put(LogField.EVENTID.toString(), EVENT_PAGE_VIEW);
        // Stay time in ms: a page that appeared at 1000 and left at 4500 gives ARG3 "3500".
        hit.put(LogField.ARG3.toString(), String.valueOf(System.currentTimeMillis() - state.appearTime));
        if (state.url != null) {
            hit.put("url", state.url.toString());
        }
        if (state.utparam != null) {
            hit.put("utparam-cnt", state.utparam);
        }
        if (state.status != null) {
            hit.put("status", state.status.name());
        }
        send(hit);
        // Listeners get the finished hit after it has been sent.
        UTTrackerListenerMgr.getInstance().pageDisAppearEnd(this, page, hit);
    }

    /** The page's next leave sends no page-view hit. */
    public void skipPage(Object page) {
        if (page != null) {
            state(page).skip = true;
        }
    }

    public void updatePageName(Object page, String pageName) {
        if (page == null || pageName == null) {
            return;
        }
        // This also names a page that has not appeared yet, by creating its state.
        state(page).name = pageName;
        UTTrackerListenerMgr.getInstance().updatePageName(this, page, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null && properties != null) {
            state(page).properties.putAll(properties);
        }
    }

    public Map<String, String> getPageProperties(Object page) {
        PageState state = page == null ? null : pages.get(page);
        // Returns a copy, or null for an unknown page, so callers can't change the stored
        // properties.
        return state == null ? null : new HashMap<>(state.properties);
    }

    /** Properties for the next page that appears. */
    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        // The caller's map is copied, so its later changes don't reach the pending properties;
        // null clears them.
        nextPageProperties = properties == null ? null : new HashMap<>(properties);
    }

    /** The utparam of the next page that appears. */
    public synchronized void updateNextPageUtparam(String utparam) {
        nextPageUtparam = utparam;
    }

    public void updatePageUtparam(Object page, String utparam) {
        if (page != null) {
            state(page).utparam = utparam;
        }
    }

    public void updatePageUrl(Object page, Uri url) {
        if (page != null) {
            state(page).url = url;
        }
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
        if (page != null) {
            state(page).status = status;
        }
    }

    public void setGlobalProperty(String key, String value) {
        if (key != null && value != null) {
            globalProperties.put(key, value);
        }
    }

    public void removeGlobalProperty(String key) {
        if (key != null) {
            globalProperties.remove(key);
        }
    }

    public String getGlobalProperty(String key) {
        return key == null ? null : globalProperties.get(key);
    }

    /** Marks a view for exposure: its hits (event id 2201) carry these fields. */
    public void setExposureTag(View view, String arg1, String spm, Map<String, String> properties) {
        if (view == null) {
            return;
        }
        // Properties go in first, then arg1 and spm overwrite them; null arg1 or spm are stored as
        // null values.
        Map<String, String> tag = new HashMap<>();
        if (properties != null) {
            tag.putAll(properties);
        }
        tag.put(LogField.ARG1.toString(), arg1);
        tag.put("spm", spm);
        // A second call for the same view replaces its tag.
        exposureTags.put(view, tag);
    }

    /** Sends an exposure hit for each tagged view that is shown. */
    public void commitExposureData() {
        Map<View, Map<String, String>> tags;
        synchronized (exposureTags) {
            // The map is copied under its lock, so iteration is not disturbed by concurrent
            // tagging.
            tags = new HashMap<>(exposureTags);
        }
        for (Map.Entry<View, Map<String, String>> entry : tags.entrySet()) {
            // Only views shown at commit time are sent, and each commit sends them again, with no
            // record of earlier sends.
            if (entry.getKey().isShown()) {
                Map<String, String> hit = new HashMap<>(entry.getValue());
                // The page field is the last-appeared page, not necessarily the page that was
                // current when the view was tagged.
                hit.put(LogField.PAGE.toString(), UTPageHitHelper.getInstance().getCurrentPageName());
                hit.put(LogField.EVENTID.toString(), "2201");
                send(hit);
            }
        }
    }

    public void refreshExposureData() {
        Log.i(TAG, "refresh exposure");
    }

    public void refreshExposureData(String pageName) {
        Log.i(TAG, "refresh exposure of " + pageName);
    }

    public void refreshExposureDataByViewId(String pageName, String viewId) {
        Log.i(TAG, "refresh exposure of " + pageName + " view " + viewId);
    }
}
