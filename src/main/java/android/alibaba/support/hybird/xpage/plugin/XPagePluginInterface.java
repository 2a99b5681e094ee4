package android.alibaba.support.hybird.xpage.plugin;

import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.hybird.xpage.pageprefetch.TabPagePrefetchCallback;

import com.alibaba.fastjson.JSONObject;

/**
 * The XPage container as its JS bridge plugin drives it: tabs, bottom navigation, swiper,
 * messages between its pages and its environment. Each call answers with the result for the page.
 */
public interface XPagePluginInterface {

    JSONObject enableXPage(String params);

    JSONObject bottomNavigation(String params);

    JSONObject switchBottomNavigation(String params);

    JSONObject topTabs(String params);

    JSONObject slideSwiper(String params);

    JSONObject postMessage(String params, String origin);

    JSONObject getXPageEnv(String params);

    JSONObject getXPageInfo(String params, String curXPageKey, WebViewType curWebViewType);

    void enablePrefetchTab(String params, TabPagePrefetchCallback callback);
}
