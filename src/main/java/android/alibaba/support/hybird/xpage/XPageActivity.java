/*
 * Hosts a hybrid page that a web page can turn into a multi-tab layout by sending a JSON manifest.
 * loadUrl makes sure the hybrid component is initialised, then adds one XPageFragment for the
 * request into R.id.content. enableXPage parses and checks the manifest, stores it in the shared
 * XPageDataViewModel and rewrites every unit URL with the entry query. It then calls renderXPage,
 * which builds the bottom navigation web view and an observer that swaps fragments when the
 * selected index changes. The other plugin methods change view model state, route messages or
 * prefetch tab pages, and each reports back as a JSONObject with success and errorMsg.
 */
package android.alibaba.support.hybird.xpage;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.HybridMonkeyController;
import android.alibaba.support.hybird.WebViewHeader;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.hybird.xpage.pageprefetch.TabPagePrefetchCallback;
import android.alibaba.support.hybird.xpage.plugin.XPagePluginInterface;
import android.alibaba.support.hybird.xpage.util.XPageUtils;
import android.alibaba.support.hybird.xpage.viewmodel.XPageDataViewModel;
import android.alibaba.support.util.LogUtil;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugin calls from web pages arrive through XPagePluginInterface; each one parses its own JSON
 * params string and never throws on bad input, returning a failure result instead.
 */
public class XPageActivity extends CommonHybridActivity implements XPagePluginInterface {

    private static final String TAG = "XPageActivity";

    /**
     * Obtained once per activity in onCreate; it holds the parsed manifest and the web view
     * handler that onPause, onDestroy and switchBottomNavigation clear or destroy.
     */
    private XPageDataViewModel mXPageDataViewModel = null;
    private FrameLayout fl_bottom_navigation;
    private HybridWebView mBottomNavigationWebView;
    /**
     * Set only after a manifest passes every check in enableXPage and never reset, so any later
     * enableXPage call fails with code 3.
     */
    private boolean mAlreadyEnableXPage = false;
    /**
     * Raw manifest text as it was received, before updateAllUrlInXPageData rewrites the unit URLs;
     * getXPageEnv returns it and it is null until enableXPage succeeds.
     */
    private String mOriginalManifest = null;

    /**
     * Fragment currently shown in R.id.content; _loadUrl creates it, and the selected-index
     * observer replaces it only after a fragment transaction commits without an exception.
     */
    private XPageFragment mXCurrentPageFragment = null;
    /**
     * Bottom tab index to fragment; created lazily by addXPageFragment, so it stays null on a page
     * without bottom navigation, and postMessage then talks only to the current fragment.
     */
    private HashMap<Integer, XPageFragment> mXPageFragmentMap = null;
    /**
     * Prefetch callbacks keyed by target index; enablePrefetchTab admits one at a time, the page
     * load listener removes the entry when it completes it, and onDestroy empties the map.
     */
    private Map<Integer, TabPagePrefetchCallback> mPendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Query names stripped from the entry URL before its query is copied onto unit URLs; they are
     * added to any ignore list that the manifest supplies.
     */
    private static final List<String> IGNORE_EARLY_KEYS = Arrays.asList("wh_prefetch", "prefetchKey", "disablePrefetch");

    @Override
    public int getActivityCurrentTheme() {
        return super.getActivityCurrentTheme();
    }

    @Override
    public int getEntireLayout() {
        return R.layout.activity_xpage_root_layout;
    }

    /**
     * Runs after the base class has parsed its frame params, so these two assignments override
     * whatever the params asked for: no app bar, and content does not overlap the navigation bar.
     */
    @Override
    public void initActivityFrameParam(String param) {
        super.initActivityFrameParam(param);
        isDisplayAppbar = false;
        mIsContentOverlapsNavigationBar = false;
    }


    @Override
    public boolean isParentPageAnalyticsWork() {
        return false;
    }

    /**
     * Common result shape for the plugin calls: {"success": ret, "errorMsg": errorMsg}.
     */
    private JSONObject buildPluginResult(boolean ret, String errorMsg) {
        JSONObject result = new JSONObject();
        result.put("success", ret);
        result.put("errorMsg", errorMsg);
        return result;
    }

    /**
     * Adds a numeric errorCode; enablePrefetchTab uses it for its codes 1, 2, 4 and 5 and to pass
     * on the network error from the page load.
     */
    private JSONObject buildPluginResult(boolean ret, String errorMsg, int errorCode) {
        JSONObject result = new JSONObject();
        result.put("success", ret);
        result.put("errorCode", errorCode);
        result.put("errorMsg", errorMsg);
        return result;
    }

    /**
     * When the hybrid component is not initialised yet, checkHybridComponentInit runs through
     * Async and the page is loaded in the completion callback; otherwise it loads at once.
     */
    @Override
    public void loadUrl() {
        if (!HybridFacade.getInstance().isHybridInit()) {
            Async.on(() -> {
                HybridFacade.getInstance().checkHybridComponentInit();
                return null;
            }).complete(() -> {
                _loadUrl();
            }).fireAsync();
        } else {
            _loadUrl();
        }
    }

    /**
     * Builds the single first fragment from mHybridRequest; renderXPage later reuses it as the
     * selected tab page, so without a URL there is no fragment for the tabs to start from.
     */
    private void _loadUrl() {

        // The asynchronous init path can finish after the activity has begun closing, so a
        // fragment commit here is skipped.
        if (isFinishing() || isDestroyed()) {
            finish();
            return;
        }

        // A missing request is replaced with a new one so that mAuthUrl can still be stored on it.
        if (mHybridRequest == null) {
            mHybridRequest = new HybridRequest();
        }
        String url = mHybridRequest.mUrl;
        mHybridRequest.mAuthUrl = mAuthUrl;

        // With no URL nothing is added, mXCurrentPageFragment stays null, and renderXPage then
        // skips the initial fragment update.
        if (url == null) {
            return;
        }
        // Under monkey testing a forbidden URL is swapped for one of two fixed hosts, chosen by a
        // runtime-context flag.
        if (HybridMonkeyController.isForbiddenForMonkeyTest(url)) {
            mHybridRequest.mUrl = SourcingBase.getInstance().getRuntimeContext().isAccioApp()
                    ? "https://assistant.example" : "https://m.shop.example";
        }

        mXCurrentPageFragment = XPageFragment.newInstance(mHybridRequest);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment goes into the same R.id.content container that later tab fragments are
        // added to or shown in.
        fragmentTransaction.add(R.id.content, mXCurrentPageFragment);
        try {
            // Committed synchronously so the fragment is attached before the method returns, with
            // state loss allowed so a late async completion can still commit; any exception is
            // swallowed and the fragment reference is kept.
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model is fetched before super.onCreate so it already exists during base-class
        // setup.
        mXPageDataViewModel = ViewModelProviders.of(this).get(XPageDataViewModel.class);
        // Passing null instead of savedInstanceState stops the base class and fragment manager
        // from restoring saved fragments, so they are not recreated next to the fragment that
        // loadUrl adds.
        super.onCreate(null);

        // Container for the bottom navigation web view; renderXPage sets its height from the
        // manifest and toggles its visibility.
        fl_bottom_navigation = findViewById(R.id.fl_bottom_navigation);
    }

    /**
     * Releases the bottom web view and the shared handler, and drops any prefetch callbacks that
     * are still waiting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mBottomNavigationWebView != null) {
            this.mBottomNavigationWebView.destroy();
        }
        if (mXPageDataViewModel.isWebViewHandlerValid()) {
            mXPageDataViewModel.getWebViewHandler().destroy();
        }
        mPendingCallbacks.clear();
    }

    /**
     * Pauses the bottom web view along with the activity and clears the shared web view handler;
     * switchBottomNavigation clears it in the same way before a tab switch.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.mBottomNavigationWebView != null) {
            this.mBottomNavigationWebView.onPause();
        }
        if (mXPageDataViewModel.isWebViewHandlerValid()) {
            mXPageDataViewModel.getWebViewHandler().clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mBottomNavigationWebView != null) {
            this.mBottomNavigationWebView.onResume();
        }
    }

    /**
     * Returns null when the manifest is usable, otherwise the message for the first problem found,
     * checked in this order: bottom navigation unit, page list, then each page's top_tabs and
     * frames. For example, "pages":[] gives "pages is null or empty", which enableXPage reports
     * with code 4.
     */
    private String checkXPageDataValid(@NonNull XPageDataViewModel.XPageData xPageData) {

        if (xPageData.bottom_navigation != null) {
            if (checkXPageUnitError(xPageData.bottom_navigation)) {
                return "check url or key property in the bottom navigation";
            }
        }


        if (xPageData.pages == null || xPageData.pages.size() == 0) {
            return "pages is null or empty";
        }


        for (final XPageDataViewModel.XPage page : xPageData.pages) {

            if (page.top_tabs != null) {
                if (checkXPageUnitError(page.top_tabs)) {
                    return "check url or key property in the bottom navigation";
                }
            }

            if (page.frames == null || page.frames.size() == 0) {
                return "one of the xpage.frames is null or empty";
            }

            for (final XPageDataViewModel.XPageUnit onePage : page.frames) {
                if (checkXPageUnitError(onePage)) {
                    return "one of the xpage.frames.key or url is null or empty";
                }
            }
        }

        return null;
    }

    /**
     * Creates the map on first use; putting a fragment under an index that is already present
     * replaces the earlier one.
     */
    public void addXPageFragment(int position, XPageFragment xPageFragment) {
        if (mXPageFragmentMap == null) {
            mXPageFragmentMap = new HashMap<>();
        }
        mXPageFragmentMap.put(position, xPageFragment);
    }

    /**
     * Null means that no fragment exists yet for that index, and callers create one in that case.
     */
    public XPageFragment getXPageFragment(int position) {
        if (mXPageFragmentMap == null) {
            return null;
        }
        return mXPageFragmentMap.get(position);
    }

    /**
     * Called once from enableXPage after the data has been stored. It builds the bottom navigation
     * web view and its observers when the manifest has one, then hands the fragment from _loadUrl
     * the selected index and registers it under that index.
     */
    private void renderXPage() {

        XPageDataViewModel.XPageData xPageData = mXPageDataViewModel.getXPageData();

        if (xPageData == null) {
            return;
        }

        if (xPageData.bottom_navigation != null) {

            // The unit key given here is the one postMessage compares a target against through
            // getXPageUnitKey.
            mBottomNavigationWebView = new HybridWebView(getContext(), WebViewType.BOTTOM_NAVIGATION, xPageData.bottom_navigation.key);

            IHybridWebSettings webSettings = mBottomNavigationWebView.getHybridWebSettings();

            // Extra tokens are appended to the existing user agent rather than replacing it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " HavanaSession,UT4Aplus/0.2.29");

            mBottomNavigationWebView.setBackgroundColor(Color.TRANSPARENT);

            // Base metadata comes from the entry URL through buildBasePageMetaData in enableXPage;
            // the remaining entries mark this view as the bottom unit at index "0", with its own
            // page id and query.
            mBottomNavigationWebView.addMetaData(xPageData.getBasePageMetaData());
            mBottomNavigationWebView.addMetaData("Position", "bottom");
            mBottomNavigationWebView.addMetaData("PageIdx", "0");
            mBottomNavigationWebView.addMetaData("PageId", xPageData.bottom_navigation.getPageId());
            mBottomNavigationWebView.addMetaData("PageQuery", xPageData.bottom_navigation.getPageUrlQuery());

            // The manifest height, 128 in MOCK_DATA, is set on the container's existing layout
            // params, and the web view fills the container through MATCH_PARENT.
            ViewGroup.LayoutParams layoutParams = fl_bottom_navigation.getLayoutParams();
            layoutParams.height = xPageData.bottom_navigation.height;
            fl_bottom_navigation.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

            mBottomNavigationWebView.setLayoutParams(fllp);

            fl_bottom_navigation.addView(mBottomNavigationWebView);

            String url = xPageData.bottom_navigation.url;

            // When the core type is anything other than 3, the load also sends the extra request
            // headers from WebViewHeader; for type 3 the plain load is used.
            if (mBottomNavigationWebView.getCurrentViewCoreType() != 3) {
                mBottomNavigationWebView.loadUrl(url, WebViewHeader.generateWebViewRequestExtraHeaders(null));
            } else {
                mBottomNavigationWebView.loadUrl(url);
            }

            fl_bottom_navigation.setVisibility(View.VISIBLE);

            // Tied to this activity's lifecycle; the bottomNavigation plugin call drives this
            // LiveData. INVISIBLE is used rather than GONE, so the bar keeps its space in the
            // layout when hidden.
            xPageData.bottom_navigation.getBottomNavigationVisibleLiveData()
                .observe(this, aBoolean -> {
                    if (fl_bottom_navigation != null) {
                        fl_bottom_navigation.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
                    }
                });

            // Reacts to index changes made through switchBottomNavigation, or from the bottom web
            // page, by hiding the current fragment and showing or creating the fragment for the
            // new index.
            xPageData.bottom_navigation.getBottomNavigationSelectedIndex().observe(this, index -> {
                LogUtil.d(TAG, "switch bottom navigation index to " + index);
                if (mXPageFragmentMap == null) {
                    // The initial fragment is registered after this observer is attached.
                    return;
                }
                XPageFragment prefetchedPageHolder = getXPageFragment(index);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // First visit to this index: the current fragment is hidden and capped at STARTED,
                // so it pauses but keeps its view, and a new fragment for the index is registered
                // and added.
                if (prefetchedPageHolder == null) {
                    // 首次切换Tab
                    fragmentTransaction.hide(mXCurrentPageFragment);
                    fragmentTransaction.setMaxLifecycle(mXCurrentPageFragment, Lifecycle.State.STARTED);
                    prefetchedPageHolder = XPageFragment.newInstance(index);
                    addXPageFragment(index, prefetchedPageHolder);
                    fragmentTransaction.add(R.id.content, prefetchedPageHolder);
                } else if (prefetchedPageHolder != mXCurrentPageFragment) {
                    fragmentTransaction.hide(mXCurrentPageFragment);
                    fragmentTransaction.setMaxLifecycle(mXCurrentPageFragment, Lifecycle.State.STARTED);
                    fragmentTransaction.show(prefetchedPageHolder);
                    fragmentTransaction.setMaxLifecycle(prefetchedPageHolder, Lifecycle.State.RESUMED);
                }
                try {
                    // A synchronous commit means the fragment's view exists by the next line; if
                    // the commit throws, mXCurrentPageFragment keeps pointing at the old page.
                    fragmentTransaction.commitNowAllowingStateLoss();

                    mXCurrentPageFragment = prefetchedPageHolder;

                    // Prefetched fragments are attached INVISIBLE by scheduleViewAttach, so their
                    // view is made visible here the first time they are shown.
                    if (mXCurrentPageFragment.getView().getVisibility() == View.INVISIBLE) {
                        mXCurrentPageFragment.getView().setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }

            });

            LogUtil.d(TAG, "show bottomNavigationWebView");
        } else {
            LogUtil.d(TAG, "bottomNavigationWebView is null");
        }


        // The fragment from _loadUrl becomes the page for the selected index, or index 0 without
        // bottom navigation. Registering it means a later switch back to that index shows it again
        // instead of creating a second one.
        if (mXCurrentPageFragment != null) {
            int selected;
            if (xPageData.bottom_navigation != null) {
                selected = xPageData.bottom_navigation.getBottomNavigationSelectedIndex().getValue();
            } else {
                selected = 0;
            }
            mXCurrentPageFragment.update(selected);
            if (xPageData.bottom_navigation != null) {
                addXPageFragment(selected, mXCurrentPageFragment);
            }
        }


    }

    /**
     * Parses with fastjson into XPageData; a parse exception is logged and null is returned, which
     * enableXPage reports as code 1, "manifest json syntax error".
     */
    @Nullable
    private XPageDataViewModel.XPageData createXPageData(String manifest) {
        XPageDataViewModel.XPageData xPageData;
        try {
            xPageData = JSON.parseObject(manifest, XPageDataViewModel.XPageData.class);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            xPageData = null;
        }
        return xPageData;
    }

    /**
     * Sample manifest showing the expected shape: a bottom_navigation unit with key, url,
     * selected_index and height, and pages that each carry top_tabs and a list of frames.
     */
    private static final String MOCK_DATA = "" +
        "{" +
        "\"background_color\":\"#000000\"," +
        "\"bottom_navigation\":{" +
        "\"key\":\"bottom\"," +
        "\"url\":\"https://demo.example/multi-tab-tabbar.html\"," +
        "\"selected_index\":\"0\"," +
        "\"height\":128," +
        "}," +
        "\"pages\":[{" +
        "\"url\":\"https://demo.example/multi-tab-page1.html\"," +
        "\"background_color\":\"#000000\"," +
        "\"key\":\"page1\"," +
        "\"external\":\"\"," +
        "\"top_tabs\":{" +
        "\"key\":\"toptabs\"," +
        "\"url\":\"https://demo.example/multi-tab-page-header.html\"," +
        "\"height\":166," +
        "\"background_color\":\"#333333\"," +
        "\"selected_index\":\"0\"" +
        "}," +
        "\"frames\":[{" +
        "\"key\":\"page1\"," +
        "\"url\":\"https://demo.example/multi-tab-page1.html\"," +
        "\"background_color\":\"#000000\"" +
        "},{" +
        "\"key\":\"page2\"," +
        "\"url\":\"https://demo.example/multi-tab-page2.html\"," +
        "\"background_color\":\"#000000\"" +
        "},{" +
        "\"key\":\"page3\"," +
        "\"url\":\"https://demo.example/multi-tab-page3.html\"," +
        "\"background_color\":\"#000000\"" +
        "}]" +
        "}]" +
        "}";

    /**
     * A unit is rejected only when key or url is null; empty strings pass this check.
     */
    private boolean checkXPageUnitError(@NonNull XPageDataViewModel.XPageUnit xPageUnit) {
        return xPageUnit.key == null || xPageUnit.url == null;
    }

    /**
     * success and manifestEnable always carry the same value.
     */
    private JSONObject buildEnableXPageResult(boolean manifestEnable, int errorCode, String errorMsg) {

        JSONObject result = new JSONObject();
        result.put("success", manifestEnable);
        result.put("manifestEnable", manifestEnable);
        result.put("errorCode", errorCode);
        result.put("errorMsg", errorMsg);
        return result;
    }

    private JSONObject buildEnableXPageFailResult(int errorCode, String errorMsg) {
        return buildEnableXPageResult(false, errorCode, errorMsg);
    }

    /**
     * Result codes: 3 when already enabled, with a null message; 1 for empty params, bad params
     * JSON or an unparsable manifest; 4 for a failed validation; 0 on success. The enabled flag is
     * set only after validation, so a failed call can be retried.
     */
    @Override
    public JSONObject enableXPage(String params) {

        if (mAlreadyEnableXPage) {
            return buildEnableXPageFailResult(3, null);
        }

        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            return buildEnableXPageFailResult(1, "params is null");
        }

        String manifest;
        try {
            // The manifest travels as a string field named "manifest" inside the params JSON and
            // is parsed a second time by createXPageData.
            JSONObject jsonObject = JSON.parseObject(params);
            manifest = jsonObject.getString("manifest");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return buildEnableXPageFailResult(1, "params json syntax error");
        }

        XPageDataViewModel.XPageData xPageData = createXPageData(manifest);
        if (xPageData == null) {
            LogUtil.d(TAG, "createXPageData failed");
            return buildEnableXPageFailResult(1, "manifest json syntax error");
        }

        String xPageDataCheckResult = checkXPageDataValid(xPageData);
        if (!TextUtils.isEmpty(xPageDataCheckResult)) {
            return buildEnableXPageFailResult(4, xPageDataCheckResult);
        }

        this.mOriginalManifest = manifest;
        this.mAlreadyEnableXPage = true;

        // Base metadata is taken from the entry URL before unit URLs are rewritten, and the bottom
        // web view receives it in renderXPage.
        xPageData.buildBasePageMetaData(this.mHybridRequest.mUrl);
        mXPageDataViewModel.setXPageData(xPageData);

        // The rewrite has to come before renderXPage because the bottom web view loads
        // bottom_navigation.url there.
        updateAllUrlInXPageData();
        renderXPage();

        return buildEnableXPageResult(true, 0, null);
    }

    /**
     * Builds one query string from the entry URL and appends it to every unit URL. For example, an
     * entry "...?a=1&wh_prefetch=x&b=2" with no pass keys gives externalQuery "a=1&b=2". Values
     * come from getQueryParameter, so they are decoded and encoded again before being appended, and a
     * repeated name keeps only its first value.
     */
    private void updateAllUrlInXPageData() {
        XPageDataViewModel.XPageData xPageData = mXPageDataViewModel.getXPageData();

        if (xPageData != null) {
            // Without an entry URL the unit URLs are left as the manifest gave them.
            if (this.mHybridRequest != null && !TextUtils.isEmpty(this.mHybridRequest.mUrl)) {

                Uri uri = null;

                // A parse exception is only logged; the null check below then leaves every URL
                // unchanged.
                try {
                    uri = Uri.parse(this.mHybridRequest.mUrl);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }

                if (uri == null) {
                    return;
                }

                Set<String> strings = uri.getQueryParameterNames();

                // Pass keys act as an allow-list, and the LinkedHashSet keeps the entry URL's
                // order: for "?a=1&b=2&c=3" with pass keys [c, a], the set is {a, c}.
                List<String> queryPassKeys = xPageData.query_params_pass_keys;
                if (queryPassKeys != null && queryPassKeys.size() > 0) {
                    Set<String> wantedSet = new LinkedHashSet<>();
                    for (String name : strings) {
                        if (queryPassKeys.contains(name)) {
                            wantedSet.add(name);
                        }
                    }
                    strings = wantedSet;
                }

                // The manifest's ignore list, when present, gets the built-in keys appended in
                // place; otherwise the built-in list is used on its own.
                List<String> queryIgnoreKeys = xPageData.query_params_pass_ignore_keys;
                if (queryIgnoreKeys == null) {
                    queryIgnoreKeys = IGNORE_EARLY_KEYS;
                } else {
                    queryIgnoreKeys.addAll(IGNORE_EARLY_KEYS);
                }

                if (queryIgnoreKeys != null && queryIgnoreKeys.size() > 0) {
                    Set<String> ignoredSet = new LinkedHashSet<>();
                    for (String name : strings) {
                        if (!queryIgnoreKeys.contains(name)) {
                            ignoredSet.add(name);
                        }
                    }
                    strings = ignoredSet;
                }

                //遍历
                StringBuilder queryBuilder = new StringBuilder();
                // Pairs are joined with "&" and no leading separator; when no names survive the
                // filters, externalQuery is the empty string.
                int index = 0;
                for (String name : strings) {
                    if (index > 0) {
                        queryBuilder.append("&");
                    }
                    index++;
                    queryBuilder.append(name);
                    queryBuilder.append("=");
                    queryBuilder.append(Uri.encode(uri.getQueryParameter(name)));
                }

                String externalQuery = queryBuilder.toString();

                // Bottom navigation and top tabs also get their selected index and the unit
                // marker, for example "wx_page_selectedIndex=0" plus "wx_page_unit=true"; frames
                // get only the unit marker.
                if (xPageData.bottom_navigation != null)
                    xPageData.bottom_navigation.url = XPageUtils.updateUrlByExternalQuerys(xPageData.bottom_navigation.url, externalQuery, "wx_page_selectedIndex=" + xPageData.bottom_navigation.selected_index, "wx_page_unit=true");

                // pages is known to be non-empty here because checkXPageDataValid ran before this
                // method.
                for (XPageDataViewModel.XPage page : xPageData.pages) {
                    if (page.top_tabs != null) {
                        page.top_tabs.url = XPageUtils.updateUrlByExternalQuerys(page.top_tabs.url, externalQuery, "wx_page_selectedIndex=" + page.top_tabs.selected_index, "wx_page_unit=true");
                    }

                    if (page.frames != null) {
                        for (XPageDataViewModel.XPageUnit xPageUnit : page.frames) {
                            xPageUnit.url = XPageUtils.updateUrlByExternalQuerys(xPageUnit.url, externalQuery, "wx_page_unit=true");
                        }
                    }
                }

            }
        }
    }

    /**
     * Reads the key spelled "visiable". A missing key or bad JSON gives a failure result. Without
     * a bottom navigation the call still succeeds but adds no info; otherwise the change reaches
     * the container through the visibility observer set up in renderXPage.
     */
    @Override
    public JSONObject bottomNavigation(String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            return buildPluginResult(false, "params is null");
        }
        Boolean visible;
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            visible = jsonObject.getBoolean("visiable");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return buildPluginResult(false, "params is invalid json");
        }
        if (visible == null) {
            LogUtil.d(TAG, "visible is null");
            return buildPluginResult(false, "visible param is null");
        }
        JSONObject retObj = buildPluginResult(true, "");
        XPageDataViewModel.XPageData xPageData = mXPageDataViewModel.getXPageData();
        if (xPageData != null) {
            if (xPageData.bottom_navigation != null) {
                XPageDataViewModel.BottomNavigation bottomNavigation = xPageData.bottom_navigation.setBottomNavigationVisible(visible);
                retObj.put("info", bottomNavigation);
            }
        }
        return retObj;
    }

    /**
     * Clears the shared web view handler, then passes the requested index and the page count to
     * the view model and returns its BottomNavigation as info. The fragment swap itself happens in
     * the selected-index observer in renderXPage.
     */
    @Override
    public JSONObject switchBottomNavigation(String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            return buildPluginResult(false, "params is null");
        }
        Integer switchTo;
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            switchTo = jsonObject.getInteger("switchTo");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return buildPluginResult(false, "params is invalid json");
        }
        if (switchTo == null) {
            LogUtil.d(TAG, "switchTo is null");
            return buildPluginResult(false, "switchTo param is null");
        }
        JSONObject retObj = buildPluginResult(true, "");
        XPageDataViewModel.XPageData xPageData = mXPageDataViewModel.getXPageData();

        if (xPageData != null && xPageData.bottom_navigation != null) {
            if (mXPageDataViewModel.isWebViewHandlerValid()) {
                mXPageDataViewModel.getWebViewHandler().clear();
            }
            XPageDataViewModel.BottomNavigation bottomNavigation = xPageData.bottom_navigation.switchBottomNavigationIndex(switchTo, xPageData.pages.size());
            retObj.put("info", bottomNavigation);
        }
        return retObj;
    }

    /**
     * Both "visiable" and "height" are required. The change goes to the top tabs of the page held
     * by the current fragment, so it fails while no fragment exists or its page key is empty; a
     * null result from the view model still counts as success, without info.
     */
    @Override
    public JSONObject topTabs(String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            return buildPluginResult(false, "params is null");
        }
        Boolean visible;
        Integer height;
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            visible = jsonObject.getBoolean("visiable");
            height = jsonObject.getInteger("height");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return buildPluginResult(false, "params is invalid json");
        }
        if (visible == null || height == null) {
            LogUtil.d(TAG, "visible or height is null");
            return buildPluginResult(false, "visible or height param is null");
        }


        String pageKey = mXCurrentPageFragment!=null?mXCurrentPageFragment.getPageKey():null;

        if (TextUtils.isEmpty(pageKey)) {
            LogUtil.d(TAG, "xPage key is null");
            return buildPluginResult(false, "xPage key is null");
        }

        JSONObject retObj = buildPluginResult(true, "");
        XPageDataViewModel.TopTabs topTabs = mXPageDataViewModel.updateTopTabs(pageKey, visible, height);
        if (topTabs != null) {
            retObj.put("info", topTabs);
        }
        return retObj;
    }

    /**
     * Moves the current page's top tabs to slideTo through the view model and returns the updated
     * page as info when there is one. Like topTabs, it needs a current fragment with a page key.
     */
    @Override
    public JSONObject slideSwiper(String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            return buildPluginResult(false, "params is null");
        }
        Integer slideTo;
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            slideTo = jsonObject.getInteger("slideTo");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return buildPluginResult(false, "params is invalid json");
        }
        if (slideTo == null) {
            LogUtil.d(TAG, "slideTo is null");
            return buildPluginResult(false, "slideTo param is null");
        }

        String xPageKey = mXCurrentPageFragment!=null?mXCurrentPageFragment.getPageKey():null;
        if (TextUtils.isEmpty(xPageKey)) {
            LogUtil.d(TAG, "xPage key is null");
            return buildPluginResult(false, "xPage key is null");
        }
        JSONObject retObj = buildPluginResult(true, "");
        XPageDataViewModel.XPage xPage = mXPageDataViewModel.switchTopTabsIndex(xPageKey, slideTo);
        if (xPage != null) {
            retObj.put("info", xPage);
        }
        return retObj;
    }

    /**
     * Wraps the message and the sender origin as {"message", "origin"} and delivers it as an
     * "xpage_message" event. A target of "*" goes to the bottom web view and every fragment and
     * returns success without info; any other target stops at the first unit that accepts it.
     */
    @Override
    public JSONObject postMessage(String params, String origin) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            return buildPluginResult(false, "params is null");
        }

        String targetOrigin;
        String message;
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            message = jsonObject.getString("message");
            targetOrigin = jsonObject.getString("target");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return buildPluginResult(false, "params is invalid json");
        }
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(targetOrigin)) {
            LogUtil.d(TAG, "message or targetOrigin is null");
            return buildPluginResult(false, "message or targetOrigin is null");
        }


        JSONObject xPageMessage = new JSONObject();
        xPageMessage.put("message", message);
        xPageMessage.put("origin", origin);

        String messageJson = xPageMessage.toJSONString();

        JSONObject retObj;

        boolean isBroadcastMode = targetOrigin.equals("*");

        // A targeted message whose key matches the bottom navigation returns here with the bottom
        // navigation as info, and no fragment sees it.
        if (mBottomNavigationWebView != null && (isBroadcastMode || targetOrigin.equals(mBottomNavigationWebView.getXPageUnitKey()))) {
            mBottomNavigationWebView.fireEvent("xpage_message", messageJson);
            if (!isBroadcastMode) {
                retObj = buildPluginResult(true, "");
                XPageDataViewModel.BottomNavigation bottomNavigation = mXPageDataViewModel.getBottomNavigation();
                retObj.put("info", bottomNavigation);
                return retObj;
            }
        }

        XPageDataViewModel.XPageUnit infoObject = null;

        // HashMap iteration order is not tab order, so with duplicate keys the fragment that
        // answers first is not defined by its index.
        if (mXPageFragmentMap != null) {
            // broadcast reaches every page; a targeted message stops at the first page that accepts it
            for (int index : mXPageFragmentMap.keySet()) {
                infoObject = mXPageFragmentMap.get(index).postMessage(messageJson, targetOrigin, isBroadcastMode);
                if (!isBroadcastMode && infoObject != null) {
                    break;
                }
            }
        } else {
            // Without a map, the only fragment is the one from _loadUrl.
            infoObject = mXCurrentPageFragment.postMessage(messageJson, targetOrigin, isBroadcastMode);
        }

        if (isBroadcastMode) {
            return buildPluginResult(true, "");
        }

        if (infoObject != null) {
            retObj = buildPluginResult(true, "");
            retObj.put("info", infoObject);
            return retObj;
        }

        return buildPluginResult(false, "Unable to find the page for the specified key");
    }

    /**
     * Both values describe how the page was entered; xpage_manifest is null until enableXPage
     * succeeds.
     */
    @Override
    public JSONObject getXPageEnv(String params) {
        JSONObject retObj = new JSONObject();
        if (this.mHybridRequest != null) {
            retObj.put("xpage_entry", this.mHybridRequest.mUrl);
        }
        retObj.put("xpage_manifest", this.mOriginalManifest);
        return retObj;
    }

    /**
     * Maps the calling web view to "top", "bottom" or "page", and reports bottom and top-tab
     * visibility as false when that unit is absent. Top tabs are looked up for the current
     * fragment's page, not for curXPageKey.
     */
    @Override
    public JSONObject getXPageInfo(String params, String curXPageKey, WebViewType curWebViewType) {
        JSONObject retObj = new JSONObject();
        String curWebview;
        switch (curWebViewType) {
            case TOP_TABS:
                curWebview = "top";
                break;
            case BOTTOM_NAVIGATION:
                curWebview = "bottom";
                break;
            default:
                curWebview = "page";
                break;
        }
        retObj.put("xpage_curWebview", curWebview);
        retObj.put("xpage_curKey", curXPageKey);

        XPageDataViewModel.BottomNavigation bottomNavigation = mXPageDataViewModel.getBottomNavigation();
        retObj.put("xpage_bottomVisible", bottomNavigation != null ? bottomNavigation.getBottomNavigationVisibleLiveData().getValue().booleanValue() : false);

        String pageKey = mXCurrentPageFragment!=null?mXCurrentPageFragment.getPageKey():null;
        XPageDataViewModel.TopTabs topTabs = mXPageDataViewModel.getTopTabs(pageKey);
        retObj.put("xpage_topVisible", topTabs != null ? topTabs.getTopTabPropertiesLiveData().getValue().visible.booleanValue() : false);

        return retObj;
    }

    /**
     * Every outcome is reported through the callback. Codes: 1 for an index outside 0..pages-1, 4
     * when it equals selected_index, 5 for a duplicate pending request, 2 when another prefetch is
     * pending. An existing fragment succeeds at once. For example, with 3 pages, selected 0 and
     * index 1 pending, a request for 2 gets code 2.
     */
    @Override
    public void enablePrefetchTab(String params, @NonNull final TabPagePrefetchCallback callback) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "params is null");
            callback.onComplete(buildPluginResult(false, "params is null"));
            return;
        }
        Integer targetIndex;
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            targetIndex = jsonObject.getInteger("targetIndex");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            callback.onComplete(buildPluginResult(false, "params is invalid json"));
            return;
        }
        if (targetIndex == null) {
            LogUtil.d(TAG, "targetIndex is invalid or null");
            callback.onComplete(buildPluginResult(false, "message or targetOrigin is null"));
            return;
        }
        XPageDataViewModel.XPageData xPageData = mXPageDataViewModel.getXPageData();
        int pageCount = xPageData.pages.size();
        if (targetIndex < 0 || targetIndex >= pageCount) {
            LogUtil.d(TAG, "can't find specific page by targetIndex");
            callback.onComplete(buildPluginResult(false, "can't find specific page by targetIndex", 1));
            return;
        }
        // The comparison uses the selected_index field of the manifest's bottom navigation.
        final int currentSelect = xPageData.bottom_navigation.selected_index;
        if (targetIndex == currentSelect) {
            LogUtil.d(TAG, "the specific page by targetIndex is same to current tab page");
            callback.onComplete(buildPluginResult(false, "the specific page by targetIndex is same to current tab page", 4));
            return;
        }
        if (mPendingCallbacks.get(targetIndex) != null) {
            callback.onComplete(buildPluginResult(false, "already have the same page prefetch task", 5));
            return;
        }
        int total = mPendingCallbacks.size();
        if (total >= 1) {
            callback.onComplete(buildPluginResult(false, "the max page prefetch task count is 1", 2));
            return;
        }
        // A page that was already visited or prefetched needs no new load, so the request succeeds
        // immediately.
        XPageFragment prefetchedPageHolder = getXPageFragment(targetIndex);
        if (prefetchedPageHolder != null) {
            callback.onComplete(buildPluginResult(true, ""));
            return;
        }
        mPendingCallbacks.put(targetIndex, callback);

        XPageFragment frag = XPageFragment.newInstance(targetIndex, true);
        // When the page finishes loading, the pending entry is removed, which frees the single
        // slot, and its callback receives the load outcome, with the network error as errorCode.
        frag.setPageLoadListener(new IWebViewPageLoadListener() {
            @Override
            public void onPageLoadResult(boolean success, int networkErr) {
                LogUtil.d(TAG, "Tab Prefetch Back");
                TabPagePrefetchCallback pendingCallback = mPendingCallbacks.remove(targetIndex);
                pendingCallback.onComplete(buildPluginResult(success, "", networkErr));
            }
        });
        // Registering before the commit lets a tab switch to this index show the prefetched
        // fragment instead of creating a new one.
        addXPageFragment(targetIndex, frag);
        FrameLayout container = findViewById(R.id.content);
        // The view hook is installed before the commit so it is already listening when the
        // fragment's view is created.
        scheduleViewAttach(frag, container);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Added with no container id, so the fragment manager does not place its view; capping
            // it at STARTED lets it load without resuming while it stays hidden.
            fragmentTransaction.add(frag, "");
            fragmentTransaction.setMaxLifecycle(frag, Lifecycle.State.STARTED);
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
        }

    }

    /**
     * Registers a one-shot, non-recursive lifecycle callback. When the given fragment's view is
     * created, it unregisters itself, marks the view INVISIBLE and moves it into container unless
     * it is already there. The selected-index observer makes the view visible when the tab is
     * chosen.
     */
    private void scheduleViewAttach(Fragment f, final FrameLayout container) {
        final Fragment fragmentToAttach = f;
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == fragmentToAttach) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    v.setVisibility(View.INVISIBLE);
                    if (v.getParent() == container) {
                        return;
                    }
                    // A view can only have one parent, so it is detached from any other parent
                    // before being added to container.
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    container.addView(v);
                }
            }
        }, false);
    }

}
