/*
 * Holds a parsed XPage configuration: a scene with an optional bottom navigation and a list of
 * pages, each made of frames with optional top tabs. Callers set the data with setXPageData, then
 * look up pages by the key of their first frame. They drive tab selection, visibility and height
 * through LiveData objects that the units create lazily. A LiveData getter must run before its
 * matching setter, because the setters post to that field without creating it. The model also
 * lazily creates one BackgroundWebViewHandler per instance under a double-checked lock.
 */
package android.alibaba.support.hybird.xpage.viewmodel;

import android.alibaba.support.hybird.xpage.pageprefetch.BackgroundWebViewHandler;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ViewModel holding the XPage configuration data
 */
public class XPageDataViewModel extends ViewModel {

    /**
     * Values posted together to top-tab observers; setTopTabsProperties fills both fields,
     * replacing null arguments with stored values.
     */
    public static class TopTabProperties {
        public Integer height;
        public Boolean visible;
    }

    public static class TopTabs extends XPageUnit {
        public int selected_index;  // 0:起始值
        public int height;

        /**
         * Both stay null until the LiveData getters below create them.
         */
        private SingleLiveEvent<Integer> _selectedIndex = null;
        private SingleLiveEvent<TopTabProperties>  _properties = null;
        /**
         * Last visibility passed to setTopTabsProperties; starts true.
         */
        private boolean visible = true;


        /**
         * A null argument keeps the stored value and a non-null one replaces it, then a fresh
         * TopTabProperties is posted. Example: with height 48 and visible true, calling (false,
         * null) stores visible false and posts {false, 48}. getTopTabPropertiesLiveData must have
         * run first, because _properties is only created there.
         */
        public TopTabs setTopTabsProperties(@Nullable Boolean visible, @Nullable Integer height) {
            if (visible == null) {
                visible = this.visible;
            } else {
                this.visible = visible;
            }
            if (height == null) {
                height = this.height;
            } else {
                this.height = height;
            }
            TopTabProperties topTabProperties = new TopTabProperties();
            topTabProperties.visible = visible;
            topTabProperties.height  = height;
            _properties.setValue(topTabProperties);
            return this;
        }


        /**
         * fastjson skips this getter, so the LiveData is neither written nor read as a JSON
         * property. The first call seeds it with the current visibility and height.
         */
        @JSONField(serialize = false, deserialize = false)
        public LiveData<TopTabProperties>  getTopTabPropertiesLiveData() {
            if (_properties == null) {
                TopTabProperties topTabProperties = new TopTabProperties();
                topTabProperties.visible = this.visible;
                topTabProperties.height  = this.height;
                _properties = new SingleLiveEvent<>(topTabProperties);
            }
            return _properties;
        }

        /**
         * Seeded with selected_index as parsed, so the first observer sees the configured start
         * tab.
         */
        @JSONField(serialize = false, deserialize = false)
        public LiveData<Integer> getTopTabSelectedIndex() {
            if (_selectedIndex == null) {
                _selectedIndex = new SingleLiveEvent<Integer>(selected_index);
            }
            return _selectedIndex;
        }

        /**
         * Clamps index into 0..tabCount-1: with 4 tabs, -2 becomes 0 and 7 becomes 3; with
         * tabCount 0 the result is -1. getTopTabSelectedIndex must have been called first.
         */
        public void setTopTabSelectedIndex(int index, int tabCount) {
            selected_index = Math.min(Math.max(index, 0), tabCount-1);
            _selectedIndex.setValue(selected_index);
        }

    }

    public static class BottomNavigation extends XPageUnit {
        public int selected_index; // 0: 起始值
        public int height;
        /**
         * Created lazily by the getters below; the setters assume they already exist.
         */
        private SingleLiveEvent<Boolean> _bottomNavigationVisible = null;
        private SingleLiveEvent<Integer> _bottomNavigationSelectedIndex = null;

        private boolean visible = true;

        /**
         * Posts the new visibility without changing the visible field, which only seeds the
         * LiveData when it is first created. getBottomNavigationVisibleLiveData must have been
         * called first.
         */
        public BottomNavigation setBottomNavigationVisible(boolean visible) {
            _bottomNavigationVisible.setValue(visible);
            return this;
        }

        /**
         * Same clamp as the top tabs: with 5 tabs, index 9 selects 4.
         * getBottomNavigationSelectedIndex must have been called first.
         */
        public BottomNavigation switchBottomNavigationIndex(int index, int tabCount) {
            selected_index = Math.min(Math.max(index, 0), tabCount-1);
            _bottomNavigationSelectedIndex.setValue(selected_index);
            return this;
        }

        @JSONField(serialize = false, deserialize = false)
        public LiveData<Integer> getBottomNavigationSelectedIndex() {
            if (_bottomNavigationSelectedIndex == null) {
                _bottomNavigationSelectedIndex = new SingleLiveEvent<Integer>(selected_index);
            }
            return _bottomNavigationSelectedIndex;
        }

        @JSONField(serialize = false, deserialize = false)
        public LiveData<Boolean> getBottomNavigationVisibleLiveData() {
            if (_bottomNavigationVisible == null) {
                _bottomNavigationVisible = new SingleLiveEvent<Boolean>(visible);
            }
            return _bottomNavigationVisible;
        }
    }

    /**
     * One frame of a page, identified by key and loaded from url; the page id and query are
     * derived from url and cached.
     */
    public static class XPageUnit {
        public String key;
        public String url;
        public String background_color;
        private long hashCode = 0l;
        private String mPageId = null;
        private String mPageUrlQuery = null;
        /**
         * Caches key.hashCode() widened to long; a key whose hash is 0 is recomputed on every
         * call. key must be non-null.
         */
        public long getHashCode() {
            if (hashCode == 0l) {
                hashCode = key.hashCode();
            }
            return hashCode;
        }

        /**
         * Builds the key, a colon, then the url's host and path: key "home" with host "h" and path
         * "/p" gives "home:h/p", leaving out query and fragment. The result always contains the
         * colon, so it is cached after the first call.
         */
        public  String getPageId() {
            if (!TextUtils.isEmpty(mPageId)) {
                return mPageId;
            }
            mPageId = "";
            mPageId += key + ":";
            try {
                Uri uri = Uri.parse(url);
                mPageId += uri.getHost() + uri.getPath();
            } catch (Exception e) {
                mPageId += url;
            }
            return mPageId;
        }

        /**
         * Caches the url's query; a url without one yields null, which is not cached and is parsed
         * again on each call.
         */
        public String getPageUrlQuery() {
            if (!TextUtils.isEmpty(mPageUrlQuery)) {
                return mPageUrlQuery;
            }
            try {
               mPageUrlQuery = Uri.parse(url).getQuery();
            } catch(Exception e1) {
                mPageUrlQuery = "";
            }
            return mPageUrlQuery;
        }
    }

    /**
     * A page is identified by the key of its first frame; top_tabs may be null.
     */
    public static class  XPage {
        public List<XPageUnit> frames;
        public TopTabs  top_tabs;

        public String getPageKey() {
            if (frames == null || frames.size() == 0) {
                return null;
            }
            return frames.get(0).key;
        }

        /**
         * Returns the first frame whose key matches, or null; every frame key must be non-null.
         */
        public XPageUnit getXPageUnit(String key) {
            if (frames != null) {
                for (XPageUnit xPageUnit: frames) {
                    if (xPageUnit.key.equals(key)) {
                        return xPageUnit;
                    }
                }
            }
            return null;
        }

    }

    /**
     * Root of the configuration; mBasePageMetaData is one map shared by both metadata methods.
     */
    public static class XPageData {
        public String scene;
        public BottomNavigation bottom_navigation;
        public List<XPage> pages;
        public List<String> query_params_pass_keys;
        public List<String> query_params_pass_ignore_keys;
        public boolean enablePagePrefetch;
        private Map<String, String> mBasePageMetaData;

        /**
         * Writes XPageId (host plus path of url), XPageQuery (its query) and Scene into the shared
         * map, overwriting earlier values, and returns that same map, so later getBasePageMetaData
         * calls see these entries.
         */
        public Map<String, String> buildBasePageMetaData(String url) {
            if(mBasePageMetaData == null) {
                mBasePageMetaData = new HashMap<>();
            }
            String pageStr;
            try {
                Uri xPageInfo = Uri.parse(url);
                pageStr = xPageInfo.getHost() + xPageInfo.getPath();
            } catch (Exception e) {
                pageStr = url;
            }
            mBasePageMetaData.put("XPageId", pageStr);
            String query;
            try {
                Uri xPageInfo = Uri.parse(url);
                query = xPageInfo.getQuery();
            } catch (Exception e) {
                query = url;
            }
            mBasePageMetaData.put("XPageQuery", query);
            mBasePageMetaData.put("Scene", scene);
            return mBasePageMetaData;
        }

        public Map<String, String> getBasePageMetaData() {

            if (mBasePageMetaData == null) {
                mBasePageMetaData = new HashMap<>();
             }
            return mBasePageMetaData;
        }
    }


    /**
     * volatile so a handler assigned inside the lock is fully visible to threads that read it
     * outside the lock.
     */
    private volatile BackgroundWebViewHandler mBackgroundWebViewHandler = null;
    private XPageData xPageData = null;

    public BottomNavigation getBottomNavigation() {
        return xPageData == null ? null : xPageData.bottom_navigation;
    }

    /**
     * Linear search for the first page whose first frame key equals pageKey; returns null for an
     * empty key, missing data or no match.
     */
    private XPage _getXPageInfo(String pageKey) {
        XPage targetXPage = null;
        if (!TextUtils.isEmpty(pageKey) && xPageData != null && xPageData.pages != null && xPageData.pages.size() != 0) {
            for (XPage page : xPageData.pages) {
                if (pageKey.equals(page.getPageKey())) {
                    targetXPage = page;
                    break;
                }
            }
        }
        return targetXPage;
    }

    public TopTabs getTopTabs(String pageKey) {
        XPage targetXPage = _getXPageInfo(pageKey);
        if (targetXPage != null && targetXPage.top_tabs != null) {
            return targetXPage.top_tabs;
        }
        return null;
    }

    /**
     * double lock to make sure there is only one BackgroundWebviewHandler instance alive
     * @return  BackgroundWebViewHandler
     */
    public BackgroundWebViewHandler getWebViewHandler() {
        // 为了提高性能，先直接获取，没有初始化的时候再用锁初始化
        if (mBackgroundWebViewHandler == null) {
            // The lock is the class object, shared by all instances, while the field belongs to
            // this instance; the second null check keeps two threads that both saw null from each
            // creating a handler.
            synchronized(XPageDataViewModel.class) {
                if (mBackgroundWebViewHandler == null) {
                    mBackgroundWebViewHandler = new BackgroundWebViewHandler();
                }
            }
        }
        return mBackgroundWebViewHandler;
    }

    /**
     * True only after getWebViewHandler has created the handler.
     */
    public boolean isWebViewHandlerValid() {
        return mBackgroundWebViewHandler != null;
    }

    public XPageData getXPageData() {
        return xPageData;
    }

    public void setXPageData(XPageData xPageData) {
        this.xPageData = xPageData;
    }

    /**
     * Uses the number of frames as the tab count, so each top tab maps to one frame; with 3
     * frames, index 5 selects 2. Returns null when the page or its top tabs are missing.
     */
    public XPage switchTopTabsIndex(String pageKey, int index) {
        XPage intentPage = _getXPageInfo(pageKey);
        if (intentPage != null && intentPage.top_tabs != null) {
            intentPage.top_tabs.setTopTabSelectedIndex(index, intentPage.frames.size());
            return intentPage;
        }
        return null;
    }

    /**
     * Null arguments keep the current visibility or height; returns the updated top tabs, or null
     * when the page has none.
     */
    public TopTabs updateTopTabs(String pageKey, @Nullable Boolean visible, @Nullable Integer height) {
        XPage intentPage = _getXPageInfo(pageKey);
        if (intentPage != null && intentPage.top_tabs != null) {
            intentPage.top_tabs.setTopTabsProperties(visible, height);
            return intentPage.top_tabs;
        }
        return null;
    }
}
