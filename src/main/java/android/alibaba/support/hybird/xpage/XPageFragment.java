/*
 * Hosts one page of a multi-page hybrid screen: an optional top-tabs web view above a ViewPager2
 * whose pages are hybrid web fragments. update(pageIndex) takes the page data from the view model
 * shared across the activity, picks one page and calls renderXPage. renderXPage builds the
 * top-tabs web view and binds its live data to the container's visibility, the container's height
 * and the selected pager item. A child-fragment lifecycle callback, registered in onViewCreated,
 * tells the parent activity which page is current, prefetches or redraws the neighbouring pages
 * and recycles the web views of the others. In pre-render mode, loads are posted to the view
 * model's handler until onResume clears the flag.
 */
package android.alibaba.support.hybird.xpage;

import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.hybird.FragmentHybridCommon;
import android.alibaba.support.hybird.WebViewHeader;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.hybird.xpage.viewmodel.XPageDataViewModel;
import android.alibaba.support.hybird.xpage.viewpage2.ViewPagerExtensions;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;

import java.util.Map;

public class XPageFragment extends ParentBaseFragment implements IWebViewPageLoadListener {
    /**
     * Argument keys written by newInstance and read back in initParamsFromIntent.
     */
    public static final String ARGS_PAGE_INDEX = "pageIndex";
    public static final String ARGS_IS_FIRST_X_PAGE = "isFirstXPage";
    public static final String ARGS_IS_PRE_RENDER = "isFreRender";
    private ViewPager2 vp_pages;
    /**
     * FragmentStateAdapter tags each page fragment in the child manager as "f" plus its item id,
     * so this prefix plus an id locates a page fragment with findFragmentByTag.
     */
    private static String PREFIX_FRAGMENT_TAG = "f";
    private FrameLayout fl_top_tabs;
    private XPageDataViewModel mXPageDataViewModel;
    private XPageDataViewModel.XPage mXPage;
    private HybridWebView mTopTabsWebView;
    /**
     * Set on the first load attempt so that onResume does not load the top tabs a second time
     * after a pre-render.
     */
    private boolean mIsTopWebViewHasBeenLoad = false;
    private boolean mIsFirstXPage = false;
    private boolean mIsPreRender = false;
    private XPageDataViewModel.XPageData mXPageData;
    /**
     * Index into XPageData.pages. It is -1 for an entry instance built from a HybridRequest, and
     * then onViewCreated does not call update.
     */
    private int mPageIndex = 0;

    protected HybridRequest mHybridRequest;
    private IWebViewPageLoadListener mPageLoadListener = null;
    /**
     * Pager position that holds the entry page, taken from the initially selected top tab once the
     * page data is rendered.
     */
    private int mEntryPagePosition = 0;
    /**
     * Hash of the entry request URL, used as the adapter item id at the entry position. A fragment
     * created before the frames were known therefore keeps its "f" + id tag after the data
     * arrives.
     */
    private long mEntryPageItemId = 0;
    private FragmentManager mFragmentManager = null;
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallback = null;
    private static String TAG = "XPageFragment";
    private XPageActivity mParentActivity = null;

    /**
     * Entry instance: carries the request, is marked as the first page and has page index -1, so
     * initParamsFromIntent reads the request instead of rendering by index.
     */
    public static XPageFragment newInstance(HybridRequest hybridRequest) {
        return newInstance(hybridRequest, true, -1, false);
    }

    /**
     * Non-entry page identified only by its index; no request is stored.
     */
    public static XPageFragment newInstance(int pageIndex) {
        return newInstance(pageIndex, false);
    }

    public static XPageFragment newInstance(int pageIndex, boolean isFirstXPage) {
        return newInstance(null, false, pageIndex, isFirstXPage);
    }

    /**
     * Stores all four values in the arguments bundle, which onCreate reads back through
     * initParamsFromIntent.
     */
    public static XPageFragment newInstance(HybridRequest hybridRequest, boolean isFirstXPage, int pageIndex, boolean isFreRender) {
        XPageFragment fragment = new XPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("_extra_hybrid_request", hybridRequest);
        args.putBoolean(ARGS_IS_FIRST_X_PAGE, isFirstXPage);
        args.putInt(ARGS_PAGE_INDEX, pageIndex);
        args.putBoolean(ARGS_IS_PRE_RENDER, isFreRender);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean isAnalyticsPage() {
        return false;
    }

    /**
     * Null until update has selected a page.
     */
    public String getPageKey() {
        if (mXPage == null) {
            return null;
        }
        return mXPage.getPageKey();
    }

    /**
     * Adds the shared base metadata first, then per-view keys. Position is "top" or "page", and
     * PageIdx is "2" for top tabs or "2-1" for the second frame of page 2. Requires mXPageData,
     * which only update sets.
     */
    private void addMetaData(HybridWebView webView, String position, String pageIdx, String pageId, String pageQuery) {
        webView.addMetaData(mXPageData.getBasePageMetaData());
        webView.addMetaData("Position", position);
        webView.addMetaData("PageIdx", pageIdx);
        webView.addMetaData("PageId", pageId);
        webView.addMetaData("PageQuery", pageQuery);
    }

    /**
     * The flag is set before the null checks, so a page without top tabs also counts as loaded and
     * onResume does not retry.
     */
    private void loadTopTabWebView() {
        mIsTopWebViewHasBeenLoad = true;
        if (mTopTabsWebView != null && mXPage != null) {
            XPageDataViewModel.TopTabs topTabs = mXPage.top_tabs;
            if (topTabs != null) {
                String url = topTabs.url;
                // core type 3 loads without the extra request headers
                if (mTopTabsWebView.getCurrentViewCoreType() != 3) {
                    mTopTabsWebView.loadUrl(url, WebViewHeader.generateWebViewRequestExtraHeaders(null));
                } else {
                    mTopTabsWebView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Requires update to have set mXPage, and onViewCreated to have found the views and attached
     * the adapter, because the pager's item count is read below.
     */
    private void renderXPage() {
        // topTabsWebView
        int topTabSelectedIndex = 0;
        boolean observeTopTabLiveData = false;
        XPageDataViewModel.TopTabs topTabs = mXPage.top_tabs;
        if (topTabs != null) {
            ViewGroup.LayoutParams layoutParams = fl_top_tabs.getLayoutParams();
            // The height from the page data is applied directly as a layout height in pixels.
            layoutParams.height = topTabs.height;
            fl_top_tabs.setLayoutParams(layoutParams);

            mTopTabsWebView = new HybridWebView(getContext(), WebViewType.TOP_TABS, topTabs.key);
            IHybridWebSettings webSettings = mTopTabsWebView.getHybridWebSettings();
            // Appends a fixed token to the web view's default user agent before any URL is loaded.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " HavanaSession,UT4Aplus/0.2.29");
            addMetaData(mTopTabsWebView, "top", String.valueOf(mPageIndex), topTabs.getPageId(), topTabs.getPageUrlQuery());
            // Falls back to transparent when no color is given. Color.parseColor throws on an
            // unparseable string, and the catch keeps the transparent default.
            int backgroundColor = Color.TRANSPARENT;
            try {
                if (!TextUtils.isEmpty(topTabs.background_color)) {
                    backgroundColor = Color.parseColor(topTabs.background_color);
                }
            } catch (Throwable e) {
            }
            mTopTabsWebView.setBackgroundColor(backgroundColor);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mTopTabsWebView.setLayoutParams(lp);
            // Clears any view left by an earlier render so that only one top-tabs web view is
            // attached.
            fl_top_tabs.removeAllViews();
            fl_top_tabs.addView(mTopTabsWebView);
            // In pre-render the load is queued on the shared web-view handler behind other posted
            // web work, instead of running inline.
            if (mIsPreRender) {
                mTopTabsWebView.setPreRender(true);
                mXPageDataViewModel.getWebViewHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadTopTabWebView();
                    }
                });
            } else {
                loadTopTabWebView();
            }

            fl_top_tabs.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "show topTabsWebView");
            observeTopTabLiveData = true;
            // Bound to the view lifecycle. A null visible or height field leaves that property
            // unchanged, and INVISIBLE keeps the tab area's space in the layout.
            mXPage.top_tabs.getTopTabPropertiesLiveData().observe(getViewLifecycleOwner(), new Observer<XPageDataViewModel.TopTabProperties>() {
                @Override
                public void onChanged(XPageDataViewModel.TopTabProperties structuredTopTab) {
                    LogUtil.d(TAG, "update toptabs properties");
                    if (structuredTopTab.visible != null) {
                        LogUtil.d(TAG, "update toptabs visbile to " + structuredTopTab.visible);
                        if (structuredTopTab.visible) {
                            fl_top_tabs.setVisibility(View.VISIBLE);
                        } else {
                            fl_top_tabs.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (structuredTopTab.height != null) {
                        LogUtil.d(TAG, "update toptabs height to " + structuredTopTab.height);
                        ViewGroup.LayoutParams layoutParams = fl_top_tabs.getLayoutParams();
                        layoutParams.height = structuredTopTab.height;
                        fl_top_tabs.setLayoutParams(layoutParams);
                    }
                }
            });
            // Unboxes the current selection, which decides the page the pager opens on.
            topTabSelectedIndex = mXPage.top_tabs.getTopTabSelectedIndex().getValue();
        } else {
            LogUtil.d(TAG, "topTabsWebView is null");
        }


        // Setting the offscreen limit to the full item count keeps every page fragment alive in
        // the child manager. The lifecycle walk and postMessage can then reach all units.
        vp_pages.setOffscreenPageLimit(vp_pages.getAdapter().getItemCount());
        // The entry fragment was created under mEntryPageItemId before the frames were known.
        // Moving mEntryPagePosition to the selected tab makes getItemId report the entry id there,
        // so that fragment is reused with its unit key and metadata. Example: with selected index
        // 2, position 2 reports the entry id and the pager jumps to 2 without animation.
        if (mIsFirstXPage) {
            mEntryPagePosition = topTabSelectedIndex;
            Fragment fragment = mFragmentManager
                    .findFragmentByTag(PREFIX_FRAGMENT_TAG + mEntryPageItemId);
            if (fragment != null) {
                FragmentHybridCommon fragmentHybridCommon = (FragmentHybridCommon) fragment;
                XPageDataViewModel.XPageUnit xPageUnit = mXPage.frames.get(topTabSelectedIndex);
                fragmentHybridCommon.setXPageUnitKey(xPageUnit.key);
                HybridWebView webView = fragmentHybridCommon.getWebView();
                if (webView != null) {
                    addMetaData(webView, "page", mPageIndex + "-" + topTabSelectedIndex, xPageUnit.getPageId(), xPageUnit.getPageUrlQuery());
                }
            }
            // Makes the adapter re-read its count and ids. containsItem still accepts the entry
            // id, so the entry fragment is kept.
            vp_pages.getAdapter().notifyDataSetChanged();
            // Position 0 is already current after the refresh, so the pager only needs to move for
            // other positions.
            if (mEntryPagePosition != 0) {
                vp_pages.setCurrentItem(mEntryPagePosition, false);
            }

        } else {
            // Non-entry pages select the tab first and then refresh the adapter.
            vp_pages.setCurrentItem(topTabSelectedIndex, false);
            vp_pages.getAdapter().notifyDataSetChanged();
        }
        if (observeTopTabLiveData) {
            // Later tab selections made by the top-tabs page move the pager with animation.
            mXPage.top_tabs.getTopTabSelectedIndex().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer index) {
                    LogUtil.d(TAG, "switch toptabs index" + index);
                    vp_pages.setCurrentItem(index, true);
                }
            });
        }
        vp_pages.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                LogUtil.d(TAG, "onPageSelected" + position);
                super.onPageSelected(position);
                // While pre-rendering, a selection neither clears the handler nor notifies the top
                // tabs.
                if (mIsPreRender) {
                    return;
                }
                FragmentHybridCommon fragmentPageHybrid = getTargetHybridFragment(position);
                // When the newly selected page has no fragment yet or has not loaded its URL, work
                // already queued on the handler, such as neighbour prefetches, is dropped.
                if ((fragmentPageHybrid == null || !fragmentPageHybrid.isHasBeenLoadUrl())
                        && mXPageDataViewModel.isWebViewHandlerValid()) {
                    mXPageDataViewModel.getWebViewHandler().clear();
                }
                if (mTopTabsWebView != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", position);
                    // Sends {"index": position} to the top-tabs page as "xpage_swiperchange" so
                    // the highlighted tab follows swipes.
                    mTopTabsWebView.fireEvent("xpage_swiperchange", jsonObject.toJSONString());
                }

            }
        });
    }

    /**
     * Maps a pager position to its fragment through the adapter's item id and the tag prefix.
     * Without an adapter the tag stays empty and the method returns null.
     */
    private FragmentHybridCommon getTargetHybridFragment(int position) {
        if (mFragmentManager == null) {
            return null;
        }
        String tag = "";
        if (vp_pages != null && vp_pages.getAdapter() != null) {
            tag = PREFIX_FRAGMENT_TAG + vp_pages.getAdapter().getItemId(position);
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            return (FragmentHybridCommon) fragment;
        }
        return null;
    }

    /**
     * Passes the resumed page fragment to the parent activity as the current fragment.
     */
    private void updateCurrentFragmentInterface(FragmentHybridCommon fragmentPageHybrid) {
        if (mParentActivity != null) {
            mParentActivity.setCurrentFragmentInterface(fragmentPageHybrid);
        }
    }

    /**
     * Prefers the fragment arguments and falls back to the activity's intent extras. Without
     * either, the fields keep their defaults of index 0 and not pre-rendering.
     */
    public void initParamsFromIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            if (getActivity().getIntent() != null) {
                bundle = getActivity().getIntent().getExtras();
            }
        }
        if (bundle == null) {
            return;
        }
        try {
            // A missing index reads as -1, which is the same value entry instances store, so the
            // request is then read from the bundle.
            mPageIndex = bundle.getInt(ARGS_PAGE_INDEX, -1);
            if (mPageIndex == -1) {
                mHybridRequest = bundle.getParcelable("_extra_hybrid_request");
                if (mHybridRequest != null && !TextUtils.isEmpty(mHybridRequest.mUrl)) {
                    // Deriving the id from the URL hash gives the same id whenever the same URL is
                    // used. Without a URL it stays 0.
                    mEntryPageItemId = mHybridRequest.mUrl.hashCode();
                }
            }
            mIsFirstXPage = bundle.getBoolean(ARGS_IS_FIRST_X_PAGE, false);
            mIsPreRender = bundle.getBoolean(ARGS_IS_PRE_RENDER, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every XPageFragment in it shares one XPageData and one
        // web-view handler.
        mXPageDataViewModel = ViewModelProviders.of(getActivity()).get(XPageDataViewModel.class);
        // FragmentStateAdapter(this) adds page fragments to this child manager, so all tag lookups
        // and fragment walks use it.
        mFragmentManager = getChildFragmentManager();
        // Keeps the host activity so that current-fragment changes can be reported to it.
        mParentActivity = (XPageActivity) getContext();
        initParamsFromIntent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout supplies the pager and the top-tabs container that renderXPage fills.
        View view = inflater.inflate(R.layout.fragment_x_page, container, false);
        vp_pages = view.findViewById(R.id.vp_pages);
        fl_top_tabs = view.findViewById(R.id.fl_top_tabs);
        ViewPagerExtensions.reduceDragSensitivity(vp_pages);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The top-tabs web view belongs to this fragment and is destroyed with it. The child
        // lifecycle callback is unregistered at the same time.
        if (mTopTabsWebView != null) {
            mTopTabsWebView.destroy();
        }
        if (mFragmentLifecycleCallback != null && mFragmentManager != null) {
            mFragmentManager.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallback);
        }
        LogUtil.d(TAG, mPageIndex + "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, mPageIndex + "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, mPageIndex + "onDetach");
    }

    @Override
    public void onPageLoadResult(boolean success, int statusCode) {
        if (mPageLoadListener != null) {
            mPageLoadListener.onPageLoadResult(success, statusCode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, mPageIndex + "onPause");
        if (mTopTabsWebView != null) {
            mTopTabsWebView.onPause();
        }
        if (mFragmentManager != null) {
            for (Fragment fragment : mFragmentManager.getFragments()) {
                FragmentHybridCommon fragmentHybridCommon = (FragmentHybridCommon) fragment;
                HybridWebView webView = fragmentHybridCommon.getWebView();
                if (webView != null) {
                    webView.recycle();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, mPageIndex + "onResume");
        if (mIsPreRender) {
            if (!mIsTopWebViewHasBeenLoad) {
                loadTopTabWebView();
            }
        }
        mIsPreRender = false;
        if (mTopTabsWebView != null) {
            mTopTabsWebView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, mPageIndex + "onStart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view registers a fresh callback, and the old one is removed first so that
        // each event is handled only once.
        if (mFragmentLifecycleCallback != null) {
            mFragmentManager.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallback);
        }

        mFragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {
            // Returns the tag of the page before the current one, or a bare "f" when none exists.
            // A bare "f" matches no page tag, because page tags always end in an id. Example: when
            // the current item is 0, pos is -1 and the result is "f".
            private String getBeforeItemId() {
                int currentItem = vp_pages.getCurrentItem();
                int size = vp_pages.getAdapter().getItemCount();
                int pos = currentItem - 1;
                if (pos >= 0 && pos < size) {
                    return PREFIX_FRAGMENT_TAG + vp_pages.getAdapter().getItemId(pos);
                }
                return PREFIX_FRAGMENT_TAG;
            }

            // Returns the tag of the page after the current one, or "f" when the current page is
            // the last. Example: with 4 items and current item 3, pos is 4, which is out of range.
            private String getAfterItemId() {
                int currentItem = vp_pages.getCurrentItem();
                int size = vp_pages.getAdapter().getItemCount();
                int pos = currentItem + 1;
                if (pos >= 0 && pos < size) {
                    return PREFIX_FRAGMENT_TAG + vp_pages.getAdapter().getItemId(pos);
                }
                return PREFIX_FRAGMENT_TAG;
            }

            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentPaused(fm, f);
                LogUtil.d(TAG, "onFragmentPaused-tag" + f.getTag());
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                LogUtil.d(TAG, "onFragmentResumed-Index" + vp_pages.getCurrentItem());
                LogUtil.d(TAG, "onFragmentResumed-tag" + f.getTag());

                RecyclerView.Adapter adapter = vp_pages.getAdapter();
                if (adapter == null) {
                    return;
                }
                FragmentHybridCommon fragmentPageHybrid = (FragmentHybridCommon) f;
                updateCurrentFragmentInterface(fragmentPageHybrid);
                int currentPage = vp_pages.getCurrentItem();
                if (mXPage != null) {
                    HybridWebView webView = fragmentPageHybrid.getWebView();
                    XPageDataViewModel.XPageUnit xPageUnit = mXPage.getXPageUnit(fragmentPageHybrid.getXPageUnitKey());
                    // An empty Position entry shows that metadata was never added to this view, so
                    // it is attached only once per web view.
                    if (webView != null && TextUtils.isEmpty(webView.getMetaData("Position"))
                            && xPageUnit != null) {
                        addMetaData(webView, "page", mPageIndex + "-" + currentPage, xPageUnit.getPageId(), xPageUnit.getPageUrlQuery());
                    }
                }
                String currentTag = PREFIX_FRAGMENT_TAG + adapter.getItemId(currentPage);
                String beforeTag = getBeforeItemId();
                String afterTag = getAfterItemId();

                for (Fragment fragment : mFragmentManager.getFragments()) {
                    String tag = fragment.getTag();
                    FragmentHybridCommon item = (FragmentHybridCommon) fragment;
                    if (tag.equals(beforeTag) || tag.equals(afterTag)) {
                        // Prefetching requires the feature flag in the page data, no pre-render
                        // and no earlier load. Posting to the handler makes prefetches run one
                        // after another.
                        if (mXPageData != null && mXPageData.enablePagePrefetch && !mIsPreRender && !item.isHasBeenLoadUrl()) {
                            // prefetch the neighbouring page
                            mXPageDataViewModel.getWebViewHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    item.doPreRender(false);
                                }
                            });

                        } else {
                            item.getWebView().redraw();
                        }
                    } else if (!tag.equals(currentTag)) {
                        item.getWebView().recycle();
                    }
                }
            }

            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStarted(fm, f);
                final FragmentHybridCommon fragmentHybridCommon = (FragmentHybridCommon) f;
                String tag = f.getTag();
                LogUtil.d(TAG, "onFragmentStarted" + tag);
                RecyclerView.Adapter adapter = vp_pages.getAdapter();
                if (adapter == null) {
                    return;
                }
                int currentPage = vp_pages.getCurrentItem();
                String currentTag = PREFIX_FRAGMENT_TAG + adapter.getItemId(currentPage);
                if (mIsPreRender) {
                    if (currentTag.equals(tag)) {
                        if (!fragmentHybridCommon.isHasBeenLoadUrl()) {
                            // page selected
                            mXPageDataViewModel.getWebViewHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    fragmentHybridCommon.doPreRender(true);
                                }
                            });
                        }
                    }
                } else if (tag.equals(getBeforeItemId()) || tag.equals(getAfterItemId())) {
                    if (mXPageData != null && mXPageData.enablePagePrefetch && !mIsPreRender && !fragmentHybridCommon.isHasBeenLoadUrl()) {
                        mXPageDataViewModel.getWebViewHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                fragmentHybridCommon.doPreRender(false);
                            }
                        });
                    }
                }
            }
        };
        // The false argument limits the callbacks to direct children of this fragment's child
        // manager.
        mFragmentManager.registerFragmentLifecycleCallbacks(mFragmentLifecycleCallback, false);
        // The adapter is attached before update so that renderXPage can read its item count and
        // ids.
        RecyclerView.Adapter adapter = createViewPagerAdapter();
        vp_pages.setAdapter(adapter);
        // Entry instances, with index -1, render nothing here and show only the request page until
        // update is called with a valid index.
        if (mPageIndex != -1) {
            update(mPageIndex);
        }
    }

    public void setPageLoadListener(IWebViewPageLoadListener mListener) {
        this.mPageLoadListener = mListener;
    }

    /**
     * Posts an "xpage_message" event to the top tabs and/or the page fragments.
     *
     * @param msg             JSON message
     * @param xPageUnitKey    key of the target unit
     * @param isPostToAllPage post to every unit instead of the matching one
     * @return the unit the message was delivered to, or null
     */
    public XPageDataViewModel.XPageUnit postMessage(String msg, String xPageUnitKey, boolean isPostToAllPage) {
        if (mTopTabsWebView != null && (isPostToAllPage || xPageUnitKey.equals(mTopTabsWebView.getXPageUnitKey()))) {
            mTopTabsWebView.fireEvent("xpage_message", msg);
            if (!isPostToAllPage) {
                return mXPage.top_tabs;
            }
        }
        if (mFragmentManager == null) {
            return null;
        }
        Map<String, Object> bundle = null;
        try {
            // Pages receive the message as a map. A string that cannot be parsed is logged and
            // ends the call with null, although the top tabs may already have received it.
            bundle = JSON.parseObject(msg).getInnerMap();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        if (bundle == null) {
            return null;
        }
        XPageDataViewModel.XPageUnit xPageUnit = null;
        // A broadcast reaches every child page and returns null. A targeted message stops at the
        // first fragment whose unit key matches.
        for (Fragment fragment : mFragmentManager.getFragments()) {
            FragmentHybridCommon item = (FragmentHybridCommon) fragment;
            if (!isPostToAllPage && !xPageUnitKey.equals(item.getXPageUnitKey())) {
                continue;
            }
            item.fireGlobalEventCallback("xpage_message", bundle);
            if (!isPostToAllPage) {
                xPageUnit = mXPage.getXPageUnit(item.getXPageUnitKey());
                break;
            }
        }
        return xPageUnit;
    }

    /**
     * Renders nothing when there is no data or the index is out of range. Example: with 3 pages,
     * index 3 leaves mXPage unchanged and skips renderXPage.
     */
    public void update(int pageIndex) {
        mPageIndex = pageIndex;
        mXPageData = mXPageDataViewModel.getXPageData();
        if (mXPageData != null && mXPageData.pages != null) {
            if (pageIndex >= 0 && pageIndex < mXPageData.pages.size()) {
                mXPage = mXPageData.pages.get(pageIndex);
                renderXPage();
            }
        }
    }

    public RecyclerView.Adapter<?> createViewPagerAdapter() {
        // Item ids must be stable so that FragmentStateAdapter can match existing fragments after
        // notifyDataSetChanged. The entry position reports the entry id, other positions report
        // their frame's hash, and the position itself is used only before frames exist.
        return new FragmentStateAdapter(this) {

            @Override
            public long getItemId(int position) {
                if (mIsFirstXPage && position == mEntryPagePosition) {
                    return mEntryPageItemId;
                } else if (mXPage != null && mXPage.frames != null) {
                    return mXPage.frames.get(position).getHashCode();
                }
                return position;
            }

            @Override
            public boolean containsItem(long itemId) {
                // The entry id is always reported as present, so the entry fragment survives
                // refreshes even though no frame hash equals it.
                if (itemId == mEntryPageItemId) {
                    return true;
                }
                if (mXPage != null && mXPage.frames != null) {
                    for (XPageDataViewModel.XPageUnit xPageUnit : mXPage.frames) {
                        if (itemId == xPageUnit.getHashCode()) {
                            return true;
                        }
                    }
                }
                return super.containsItem(itemId);
            }

            @Override
            public int getItemCount() {
                if (mXPage != null && mXPage.frames != null) {
                    return mXPage.frames.size();
                }
                // Before the frames are known there is exactly one page, built from the entry
                // request.
                return 1;
            }


            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // A frame supplies the URL, key and background color. Without frames, only the
                // request URL is available and the key and color stay null.
                String url = null, key = null, color = null;
                if (mXPage != null && mXPage.frames != null) {
                    XPageDataViewModel.XPageUnit xPageUnit = mXPage.frames.get(position);
                    url = xPageUnit.url;
                    key = xPageUnit.key;
                    color = xPageUnit.background_color;
                } else if (mHybridRequest != null) {
                    url = mHybridRequest.mUrl;
                }
                HybridRequest hybridRequest = new HybridRequest();
                hybridRequest.mUrl = url;
                // Only the entry position of the first page skips preloading. Example: with entry
                // position 0, position 0 gets false and position 1 gets true. Every page of a
                // non-first page gets true.
                boolean shouldPreLoad = !mIsFirstXPage || position != mEntryPagePosition;
                FragmentHybridCommon fragment = FragmentHybridCommon.newInstance(hybridRequest,
                        getHybridActivity(getActivity()), key, color, shouldPreLoad);
                fragment.setWebViewType(WebViewType.X_PAGE_UNIT);
                return fragment;
            }

            // Returns null when the activity does not implement IHybridActivityBase.
            private IHybridActivityBase getHybridActivity(Context context) {
                if (context != null && context instanceof IHybridActivityBase) {
                    return (IHybridActivityBase) context;
                }
                return null;
            }
        };
    }

}
