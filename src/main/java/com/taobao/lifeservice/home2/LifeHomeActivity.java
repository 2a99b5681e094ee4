/*
 * Hosts a tabbed home screen whose content and chrome are driven by a MainPresenter. onCreate
 * reads the launch URI's query, and for two fruit-page paths first adds default ogn and url
 * parameters. From the query it takes the config group name, a content URL, the remaining query
 * string, a refresh timestamp, a redirect URL and a container-reload flag, and hands them all to
 * the presenter before calling init. The presenter calls back through the update methods
 * (updateTab, updatePage, updateTopLine and others) to build the header, tab bar and WeexFragment
 * pages. LocationHelper results come back through the location callbacks, which update the address
 * bar and notify the selected fragment unless the presenter decides to reload its container
 * config. Address changes go through ChangeLocationAddressActivity with request code 1111, and
 * leave events and durations are reported to the analytics tracker.
 */
package com.taobao.lifeservice.home2;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.compat.ActionBarActivityCompat;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.activity.ChangeLocationAddressActivity;
import com.taobao.lifeservice.home2.base.Constants;
import com.taobao.lifeservice.home2.base.NoDoubleClickListener;
import com.taobao.lifeservice.home2.component.logic.TBLSDialogLogicComp;
import com.taobao.lifeservice.home2.component.logic.TBLSLogicCompProtocol;
import com.taobao.lifeservice.home2.library.location.LocationHelper;
import com.taobao.lifeservice.home2.library.location.LocationUtil;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.model.BackgroundModel;
import com.taobao.lifeservice.home2.model.MainModel;
import com.taobao.lifeservice.home2.model.PageModel;
import com.taobao.lifeservice.home2.model.TabBarItemModel;
import com.taobao.lifeservice.home2.module.DaoJiaJSB;
import com.taobao.lifeservice.home2.page.LifeFragment;
import com.taobao.lifeservice.home2.page.WeexFragment;
import com.taobao.lifeservice.home2.task.PreFetchOrangeConfigTask;
import com.taobao.lifeservice.home2.task.PreLocationTask;
import com.taobao.lifeservice.home2.utils.DensityUtil;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.StringUtils;
import com.taobao.lifeservice.home2.utils.ViewUtil;
import com.taobao.lifeservice.home2.view.GetHomeDialog;
import com.taobao.lifeservice.home2.view.IAlterResultListener;
import com.taobao.lifeservice.home2.view.TabLayout;
import com.taobao.lifeservice.home2.view.TabView;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.Theme;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, the logic components' protocol, the location callback and the web
 * event listener. It is registered with WVEventService from onCreate until onDestroy.
 */
public class LifeHomeActivity extends ActionBarActivityCompat
        implements WVEventListener, View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, MainInterface.RequiredViewOps, TBLSLogicCompProtocol,
        LocationHelper.Callback {
    /**
     * Set in onCreate to the newest instance. Because the reference is weak, this static field
     * does not keep a destroyed activity alive.
     */
    public static WeakReference<LifeHomeActivity> activityRef;
    /**
     * Sticky for the process. onCreate only assigns it while it is still false, so once a launch
     * query contains "tmsenvpre" it stays true for later instances, and the value is passed on to
     * each presenter.
     */
    public static boolean s_use_phone_time = false;
    // 左上角：地址栏，位置新增、切换。
    private View mAddressContainer;
    private TextView mAddressTextView;
    private ImageView mAddressIconView;
    private TextView mTurnOnLocationTextView = null;
    private TextView mLocationTextView = null;
    private View mSelectLocationView;
    // 顶栏：Title、返回按钮、刷新按钮、搜索、消息等
    private View mHeadContainer;
    private ImageView mHeadBackView;
    private ImageView mHeadLogoView;
    private TextView mHeadTitleView;
    private ImageView mHeadRefreshView;
    private ImageView mHeadExtendView;
    private View main_footer_container;
    private View mFooterView;
    private TabLayout mTabLayout;
    private View mTopDivider, mBottomDivider;
    private View mLoadingView;
    protected DeliverAddressProvider.ArriveAddressInfo mAddressInfo;
    private LocationHelper mLocationHelper = null;
    /**
     * Set by setNeedRelocationWhenOnResume after the user is sent to the system location settings.
     * onResume consumes it once by requesting location and clearing it.
     */
    private boolean mIsNeedRelocationWhenOnResume = false;
    /**
     * True after onLocationErrorOccur and false again after any location result. updateLocation
     * shows the select-location view only when the location area is selected and this flag is set.
     */
    private boolean mIsLocationError = false;
    private NoDoubleClickListener mSearchListener;
    private NoDoubleClickListener mOpenUrlListener;
    /**
     * Every fragment created by updateFragment, in creation order. updateFragment uses it to hide
     * all the others on each switch, and onDestroy clears it.
     */
    private ArrayList<LifeFragment> mFragments = new ArrayList<>();
    /**
     * Set from the header's extend-icon params in updateHeader. mOpenUrlListener reads it at click
     * time, so it always follows the latest header.
     */
    private String mOpenUrlUrl = "";
    private MainPresenter mPresenter;
    private LifeFragment mSelectedFragment;
    /**
     * elapsedRealtime at the last pause, reset to 0 on resume. onDestroy reports the time elapsed
     * since this value as the pause-to-destroy duration.
     */
    private long mActivityOnPauseTimestamp = 0L;
    /**
     * Taken from the "refreshConfigT" query parameter. It stays 0 when the parameter is absent or
     * not a valid long.
     */
    private long mRefreshConfigTimestamp = 0;
    /**
     * True only when the "containerReload" parameter equals "true" exactly. Any other value leaves
     * it false.
     */
    private boolean mContainerReload;
    /**
     * Wall-clock milliseconds at which onCreate ran.
     */
    public long appearTimestamp = 0L;
    /**
     * orange配置的ggm
     */
    private String mOrangeGroupName = null;
    /**
     * url参数
     */
    private String mContentUrl = null;
    /**
     * Either the literal "dynamic" or the raw, undecoded url parameter. It stays null when the
     * launch query has no url parameter.
     */
    private String mReloadContentUrl = null;
    /**
     * The launch query with its url entry removed and every '?' and lowercase "%3f" stripped. The
     * presenter and updatePage use it as the page's query string.
     */
    private String mUrlQueryString = null;

    /**
     * onlyLocationFinish notifies the fragment held here, but only while this reference is
     * non-null and the fragment is still alive.
     */
    private WeakReference<LifeFragment> mReqLocationFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default group name. A non-empty ogn parameter replaces it, and a url parameter given
        // without ogn turns it into "invalid".
        mOrangeGroupName = "tblifeservice";
        setContentView(R.layout.home_activity2);
        appearTimestamp = System.currentTimeMillis();
        TagAnalytics.getInstance("daojia").start();
        Intent intent = getIntent();
        String redirectUrl = null;
        if (null != intent) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // Parsing through java.net.URL rejects URIs it cannot handle, for example an
                    // unknown scheme. On MalformedURLException the default-parameter step is
                    // skipped and the URI is kept unchanged.
                    URL url1 = new URL(uri.toString());
                    String urlString = url1.toString();
                    // For the two fruit paths, missing ogn and url parameters get defaults. For
                    // example, ".../locallife/fruit/index.html" with no query becomes
                    // "...index.html?ogn=freshfruit", and the url step then appends
                    // "&url=dynamic".
                    if (urlString != null && (urlString.contains("/wow/locallife/act/fruit") || urlString.contains("/locallife/fruit/index.html"))) {
                        // 默认设置ogn和url参数。
                        String query = uri.getQuery();
                        String param = uri.getQueryParameter("ogn");
                        if (null == param) {
                            if (!TextUtils.isEmpty(query)) {
                                urlString = String.format("%s&ogn=%s", urlString, "freshfruit");
                            } else {
                                urlString = String.format("%s?ogn=%s", urlString, "freshfruit");
                                // Updating query here is what makes the url step below use '&'
                                // instead of adding a second '?'.
                                query = String.format("ogn=%s", "freshfruit");
                            }
                        }

                        param = uri.getQueryParameter("url");
                        if (null == param) {
                            if (!TextUtils.isEmpty(query)) {
                                urlString = String.format("%s&url=dynamic", urlString);
                            } else {
                                urlString = String.format("%s?url=dynamic", urlString);
                            }
                        }
                        // Reparsing is needed so the getQueryParameter calls below see the
                        // injected parameters.
                        uri = Uri.parse(urlString);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            if (uri != null && uri.getQuery() != null) {
                // The value is only recomputed while it is false, so one launch with "tmsenvpre"
                // is enough to set it for good.
                if (!s_use_phone_time) {
                    s_use_phone_time = uri.getQuery().contains("tmsenvpre");
                }
                String refreshConfigT = uri.getQueryParameter("refreshConfigT");
                if (!TextUtils.isEmpty(refreshConfigT)) {
                    try {
                        // A non-numeric value is ignored and the timestamp keeps its default of 0.
                        mRefreshConfigTimestamp = Long.parseLong(refreshConfigT);
                    } catch (Exception e) {

                    }
                }
                String redirectURL = uri.getQueryParameter("redirectURL");
                if (!TextUtils.isEmpty(redirectURL)) {
                    try {
                        // Uri.getQueryParameter already percent-decodes once, so this decodes the
                        // redirect value a second time. Values encoded twice therefore come out
                        // plain.
                        redirectUrl = URLDecoder.decode(redirectURL, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String containerReloadFlag = uri.getQueryParameter("containerReload");
                if ("true".equals(containerReloadFlag))
                    mContainerReload = true;
                String ogngm = uri.getQueryParameter("ogn");
                if (!TextUtils.isEmpty(ogngm)) {
                    mOrangeGroupName = ogngm;
                }
                String url = uri.getQueryParameter("url");
                mUrlQueryString = uri.getQuery();
                if (mUrlQueryString != null) {
                    // The url entry is removed first by the helper. replaceAll("%3f") is
                    // case-sensitive, so an uppercase "%3F" is left in place, while "[?]" removes
                    // every literal question mark.
                    mUrlQueryString = StringUtils.replaceURLKVWithEmptyString(mUrlQueryString, "url");
                    mUrlQueryString = mUrlQueryString.replaceAll("%3f", "");
                    mUrlQueryString = mUrlQueryString.replaceAll("[?]", "");
                }
                if (!TextUtils.isEmpty(url)) {
                    // In "dynamic" mode the page body is the launch URI itself, normalised through
                    // URL. If that parsing throws, the raw URI string is used instead.
                    if ("dynamic".equals(url)) {
                        try {
                            URL url1 = new URL(uri.toString());
                            mContentUrl = url1.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mContentUrl = uri.toString();
                        }
                        mReloadContentUrl = "dynamic";
                    } else {
                        try {
                            // Otherwise the url parameter is decoded a second time to become the
                            // content URL. mReloadContentUrl keeps the value as it was before this
                            // decode.
                            mContentUrl = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            mContentUrl = url;
                        }
                        mReloadContentUrl = url;
                    }
                    // A url parameter without ogn forces the group name "invalid", replacing the
                    // "tblifeservice" default.
                    if (TextUtils.isEmpty(ogngm)) {
                        mOrangeGroupName = "invalid";
                    }
                }

            }
        }
        // Both tasks start after query parsing, so the config prefetch uses the final group name.
        new PreLocationTask(LifeHomeActivity.this).start();
        new PreFetchOrangeConfigTask(mOrangeGroupName).start();
        // Registers DaoJiaJSB with WVPluginManager under the name "DaoJiaJSB".
        WVPluginManager.registerPlugin("DaoJiaJSB", DaoJiaJSB.class);
        activityRef = new WeakReference<LifeHomeActivity>(this);
        // obtain location info
        mLocationHelper = new LocationHelper(this, this);
        Constants.init();

        WVUCWebView.initUCLIb(LifeHomeActivity.this);

        // The listener added here is removed again in onDestroy.
        WVEventService.getInstance().addEventListener(this);
        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);

        // Views are bound and listeners attached before the presenter exists, so any update
        // callback it makes during init finds the views ready.
        initView();
        initListener();

        //初始化Presenter
        mPresenter = new MainPresenter(this);
        mPresenter.setOrangeGroupName(mOrangeGroupName);
        mPresenter.setUrlQueryString(mUrlQueryString);
        mPresenter.setReloadContentUrl(mReloadContentUrl);
        mPresenter.setRefreshConfigTimestamp(mRefreshConfigTimestamp);
        mPresenter.setUsePhoneTime(s_use_phone_time);
        mPresenter.setContainerReload(mContainerReload);
        mPresenter.setRedirectUrl(redirectUrl);
        mPresenter.init(this);
    }

    /**
     * Binds the fixed views. The address bar and the select-location panel start hidden until
     * updateLocation or a location error shows them.
     */
    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.main_tab_container);
        mTopDivider = findViewById(R.id.main_top_divider);
        mBottomDivider = findViewById(R.id.main_bottom_divider);
        mHeadContainer = findViewById(R.id.main_head_container);
        mFooterView = findViewById(R.id.main_footer_holder);
        mHeadBackView = (ImageView) findViewById(R.id.main_head_back);
        mHeadLogoView = (ImageView) findViewById(R.id.main_head_logo);
        mHeadExtendView = (ImageView) findViewById(R.id.main_head_search);
        mHeadRefreshView = (ImageView) findViewById(R.id.main_head_refresh);
        mHeadTitleView = (TextView) findViewById(R.id.main_head_title);
        mSelectLocationView = findViewById(R.id.select_location_view);
        mAddressTextView = (TextView) findViewById(R.id.home_current_address);
        mLocationTextView = (TextView) findViewById(R.id.txt_select_location);
        mTurnOnLocationTextView = (TextView) findViewById(R.id.txt_turn_on_location);
        mAddressContainer = findViewById(R.id.current_address_view);
        // The change-address icon is looked up inside the address container rather than the whole
        // layout.
        mAddressIconView = (ImageView) mAddressContainer.findViewById(R.id.home_change_address);
        mLocationTextView = (TextView) mSelectLocationView.findViewById(R.id.txt_select_location);
        main_footer_container = findViewById(R.id.main_footer_container);
        mAddressContainer.setVisibility(View.GONE);
        mSelectLocationView.setVisibility(View.GONE);
    }

    private void initListener() {
        // Tab clicks are forwarded to the presenter with the tab view's tag as the code string.
        mTabLayout.setOnTabClickListener(new TabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(TabView view, boolean isSelected) {
                mPresenter.handleTabClick(view, isSelected, (String) view.getTag());
            }
        });
        mHeadRefreshView.setOnClickListener(this);
        mTurnOnLocationTextView.setOnClickListener(this);
        mHeadBackView.setOnClickListener(this);
        mAddressContainer.setOnClickListener(this);
        mAddressTextView.setOnClickListener(this);
        mAddressIconView.setOnClickListener(this);
        mLocationTextView.setOnClickListener(this);
        // The search button checks location first. Without a successful location it shows a
        // non-cancelable dialog whose only button dismisses it, logs a failure, and returns
        // without navigating. Otherwise it logs success and opens the search URL built with the
        // current mAddressInfo.
        mSearchListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tracker for UT
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_DaoJia_HomePage", "Button-ClickSearch");
                TagAnalytics.getInstance("daojia").getTracker().send(builder.build());
                if (!LocationHelper.isLocationSuccessed()) {
                    // 定位失败，无法搜索
                    new TBMaterialDialog.Builder(LifeHomeActivity.this)
                            .title("无法使用搜索")
                            .positiveText("允许")
                            .content(getString(R.string.life_home_search_location_error))
                            .theme(Theme.LIGHT)
                            .cancelable(false)
                            .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    UTHitBuilders.UTControlHitBuilder builder1 = new UTHitBuilders.UTControlHitBuilder("Daojia", "Search");
                    builder1.setProperty("status", "failure");
                    TagAnalytics.getInstance("daojia").getTracker().send(builder1.build());
                    return;
                } else {
                    UTHitBuilders.UTControlHitBuilder builder1 = new UTHitBuilders.UTControlHitBuilder("Daojia", "Search");
                    builder1.setProperty("status", "success");
                    TagAnalytics.getInstance("daojia").getTracker().send(builder1.build());
                }
                NavigateHelper.navigate2Url(LifeHomeActivity.this, LifeHomeHelper.getUrl(Constants.getSearchUrl(), mAddressInfo));
            }
        };
        // Reads mOpenUrlUrl when clicked, not when created, so it follows the latest header
        // update.
        mOpenUrlListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NavigateHelper.navigate2Url(LifeHomeActivity.this, LifeHomeHelper.getUrl(mOpenUrlUrl, mAddressInfo));
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed once. Later resumes do not request location again until the flag is
        // set anew.
        if (mIsNeedRelocationWhenOnResume) {
            mLocationHelper.requestLocation();
            mIsNeedRelocationWhenOnResume = false;
        }
        // Clearing the timestamp marks the activity as no longer paused.
        mActivityOnPauseTimestamp = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // elapsedRealtime is monotonic, so the duration reported in onDestroy is not affected by
        // changes to the wall clock.
        mActivityOnPauseTimestamp = SystemClock.elapsedRealtime();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.clear();
        DeliverAddressProvider.getInstance().release();
        WVEventService.getInstance().removeEventListener(this);
        DeliverAddressProvider.getInstance().release();

        Map<String, String> properties = new HashMap<>();
        properties.put("leave_type", "android_activity_release");
        // Duration from the last pause to destruction. For example, a pause at 100000 and
        // destruction at 103500 gives "3500".
        properties.put("p_d_duration", "" + (SystemClock.elapsedRealtime() - mActivityOnPauseTimestamp));
        TagAnalytics.getInstance("daojia").stop(properties);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 1111 is the request code used when onClick starts the address picker. The picked
            // address is fed to LocationHelper as a one-item list, flagged as coming from the
            // address list.
            if (requestCode == 1111) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                DeliverAddressProvider.ArriveAddressInfo address = (DeliverAddressProvider.ArriveAddressInfo) bundle.get("address");
                if (address == null) {
                    return;
                }

                if (mLocationHelper != null) {
                    List<DeliverAddressProvider.ArriveAddressInfo> deliverAddresses1 = new ArrayList<>();
                    deliverAddresses1.add(address);
                    mLocationHelper.arriveAddressInfoParse(deliverAddresses1, address.status, true);
                    TagAnalytics.getInstance("daojia").applyTag("location_success", "clickitem", null);
                }
            }
        }
        // On a cancel or any other non-OK result, if no address is known yet, the address saved on
        // file is used. The page then still gets a location after the user backs out of the
        // picker.
        if (resultCode != Activity.RESULT_OK) {
            if (LocationHelper.getLastArriveAddressInfo() == null) {
                DeliverAddressProvider.ArriveAddressInfo addr = LocationUtil.readAddressFromFile();
                if (addr != null) {
                    List<DeliverAddressProvider.ArriveAddressInfo> deliverAddresses1 = new ArrayList<>();
                    deliverAddresses1.add(addr);
                    mLocationHelper.arriveAddressInfoParse(deliverAddresses1, addr.status, true);
                    TagAnalytics.getInstance("daojia").applyTag("location_success", "back", null);
                }
            }
        }
    }

    @Override
    public void navToUrl(String url) {
        // Navigation uses the application context rather than this activity.
        NavigateHelper.navigate2Url(getAppContext(), url);
    }

    @Override
    public WVEventResult onEvent(int id, WVEventContext event, Object... args) {
        // Every path, id 3005 included, returns a result of false. The 3005 branch only inspects
        // args before falling through to the same return.
        switch (id) {
            case 3005:
                if (args == null || args.length == 0) {
                    return new WVEventResult(false);
                }
                break;
        }
        return new WVEventResult(false);
    }

    // 外部接口功能这快头部展示
    @Override
    public void updateTopLine(BackgroundModel model) {
        // Sizes the top divider to the model's height, then applies the model's background to it.
        ViewUtil.setViewSize(LifeHomeActivity.this, mTopDivider, -1, model.height);
        ViewUtil.setViewBackground(mTopDivider, model);
    }

    @Override
    public void updateLocation(boolean selected, String color, String icon, BackgroundModel defaultBackgroundModel) {
        // The address bar follows selected. The select-location panel shows only when it is
        // selected and a location error is pending.
        mAddressContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
        mSelectLocationView.setVisibility(selected && mIsLocationError ? View.VISIBLE : View.GONE);
        if (selected) {
            if (!TextUtils.isEmpty(color)) {
                // Color.parseColor throws IllegalArgumentException on a malformed string, so color
                // must be a valid color or empty.
                mAddressTextView.setTextColor(Color.parseColor(color));
            }
            ViewUtil.setViewBackground(mAddressContainer, defaultBackgroundModel);
            LifeHomeHelper.setImageViewResource(mAddressIconView, icon);
        }
    }

    @Override
    public void updateBottomLine(BackgroundModel model, boolean hideFooter) {
        ViewUtil.setViewSize(LifeHomeActivity.this, mBottomDivider, -1, model.height);
        ViewUtil.setViewBackground(mBottomDivider, model);
        // The divider is still sized and painted first. hideFooter only hides it afterwards.
        if (hideFooter) {
            mBottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTitleBackground(BackgroundModel model) {
        ViewUtil.setViewBackground(mHeadContainer, model);
    }

    @Override
    public void updateFooterBackground(BackgroundModel model) {
        ViewUtil.setViewBackground(mFooterView, model);
    }

    @Override
    public void updateTab(List<TabBarItemModel> listTab, MainModel.TabStyle style, boolean hideFooter) {
        // 设置高度
        ViewGroup.LayoutParams layoutParams = mTabLayout.getLayoutParams();
        // The bar is 50dp high for the NORMAL style and 52dp for every other style.
        int height = DensityUtil.dip2px(this, MainModel.TabStyle.NORMAL == style ? 50 : 52);
        layoutParams.height = height;
        mTabLayout.setLayoutParams(layoutParams);

        for (int index = 0; index < listTab.size(); index++) {
            // Tabs flagged defaultUnLoad are skipped entirely. IMAGE tabs get type 0 with icons
            // only, NORMAL tabs get type 1 with icons, texts and text colors, and other styles get
            // only backgrounds and state.
            if (!listTab.get(index).defaultUnLoad) {
                TabView tabView = new TabView(this);
                if (MainModel.TabStyle.IMAGE == style) {
                    tabView.setTabType(0);
                    tabView.setSelectedIcon(listTab.get(index).selectedIconImgUrl);
                    tabView.setUnselectedIcon(listTab.get(index).normalIconImgUrl);
                } else if (MainModel.TabStyle.NORMAL == style) {
                    tabView.setTabType(1);
                    tabView.setSelectedIcon(listTab.get(index).selectedIconImgUrl);
                    tabView.setUnselectedIcon(listTab.get(index).normalIconImgUrl);
                    tabView.setSelectedTextColor(Color.parseColor(listTab.get(index).selectedTextColor));
                    tabView.setUnselectedTextColor(Color.parseColor(listTab.get(index).normalTextColor));
                    tabView.setSelectedText(listTab.get(index).selectedTextContent);
                    tabView.setUnselectedText(listTab.get(index).normalTextContent);
                }
                if (!TextUtils.isEmpty(listTab.get(index).normalColor)) {
                    tabView.setUnselectedBackgroundColor(Color.parseColor(listTab.get(index).normalColor));
                }
                if (!TextUtils.isEmpty(listTab.get(index).selectedColor)) {
                    tabView.setSelectedBackgroundColor(Color.parseColor(listTab.get(index).selectedColor));
                }
                // -1: 选中, 1: 未选中
                tabView.setState((listTab.get(index).selected ? -1 : 1));
                tabView.refresh();
                mTabLayout.addTab(tabView, listTab.get(index).cId);
            }
        }

        // When the footer is hidden, the tab bar, the footer holder and its container all go GONE
        // after the tabs have been built.
        if (hideFooter) {
            mTabLayout.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
            main_footer_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePage(PageModel pageModel, boolean replaceUrl) {
        if (pageModel == null)
            return;
        // The model is changed in place. The body URL is replaced by the launch content URL only
        // when it contains "DJURLDynamic", and a non-empty launch query string overrides
        // urlQueryStr.
        if (replaceUrl) {
            if (!TextUtils.isEmpty(mContentUrl) && pageModel.bodyUrl.contains("DJURLDynamic")) {
                pageModel.bodyUrl = mContentUrl;
            }
            if (!TextUtils.isEmpty(mUrlQueryString)) {
                pageModel.urlQueryStr = mUrlQueryString;
            }
        }
        // The header is updated before the fragment is shown or created.
        updateHeader(pageModel);
        updateFragment(pageModel);
    }

    private void updateHeader(PageModel mainPageData) {
        // 设置顶部状态栏
        mHeadContainer.setVisibility(mainPageData.title ? View.VISIBLE : View.GONE);
        // 配置左header，是否返回按钮
        setViewIcon(mHeadBackView, mainPageData.titleBackIconUrl);
        // 配置title图片
        setViewIcon(mHeadLogoView, mainPageData.titleTitleIconUrl);
        setViewIcon(mHeadRefreshView, mainPageData.titleRefreshIconUrl);
        // extend Icon
        if (TextUtils.isEmpty(mainPageData.titleExtendIconAction)) {
            mHeadExtendView.setVisibility(View.GONE);
        } else {
            if (PageModel.TitleExtendAction.UNDEFINE != mainPageData.getExtendAction()) {
                setViewIcon(mHeadExtendView, mainPageData.titleExtendIconUrl);
                mOpenUrlUrl = mainPageData.titleExtendIconJSONParams;
                mHeadExtendView.setOnClickListener(PageModel.TitleExtendAction.SEARCH == mainPageData.getExtendAction() ?
                        mSearchListener : mOpenUrlListener);
            } else {
                mHeadExtendView.setVisibility(View.GONE);
            }
        }
        // 配置title文案
        mHeadTitleView.setText(mainPageData.titleTitleContent);
        // The title is hidden when empty. Its color changes only when one is given, so otherwise
        // the previous color stays.
        mHeadTitleView.setVisibility(TextUtils.isEmpty(mainPageData.titleTitleContent) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mainPageData.titleTitleColor)) {
            mHeadTitleView.setTextColor(Color.parseColor(mainPageData.titleTitleColor));
        }
    }

    /**
     * An empty URI hides the view. A non-empty one shows it and loads the image through
     * LifeHomeHelper.
     */
    private void setViewIcon(ImageView view, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            view.setVisibility(View.VISIBLE);
            LifeHomeHelper.setImageViewResource(view, uri);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void updateFragment(PageModel pageModel) {
        // Each page gets its own fragment tag, for example tag "home" gives "Single_home". SHARE
        // open mode always uses "Share", so all pages in that mode reuse one fragment.
        String tag = "Single_" + pageModel.tag;
        if (pageModel.getOpenMode() == PageModel.H5OpenMode.SHARE) {
            tag = "Share";
        }
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();

        LifeFragment fragment = (LifeFragment) fManager.findFragmentByTag(tag);
        // A missing fragment is always created as a WeexFragment, added to the container, and
        // every earlier fragment is hidden. An existing one is shown while every fragment with a
        // different tag is hidden.
        if (fragment == null) {
            fragment = new WeexFragment();
            transaction.add(R.id.life_current_fm, fragment, tag);
            if (mFragments != null) {
                for (int index = 0; index < mFragments.size(); index++) {
                    transaction.hide(mFragments.get(index));
                }
            }
            mFragments.add(fragment);
        } else {
            for (int i = 0; i < mFragments.size(); i++) {
                if (!fragment.getTag().equals(mFragments.get(i).getTag())) {
                    transaction.hide(mFragments.get(i));
                }
            }
            transaction.show(fragment);
        }
        // commit schedules the transaction, and the page model and address are then set directly
        // on the fragment object.
        transaction.commit();
        fragment.setPageModel(pageModel);
        // A "dynamic" body URL is replaced with the launch content URL only after the model has
        // been handed to the fragment.
        if (!TextUtils.isEmpty(mContentUrl) && "dynamic".equals(pageModel.bodyUrl)) {
            pageModel.bodyUrl = mContentUrl;
        }
        // 复用当前选中的fragment时，需手动加载内容
        if (mSelectedFragment == fragment) {
            fragment.loadBodyContent();
        }
        // The fragment gets the address LocationHelper last stored, which may differ from
        // mAddressInfo.
        fragment.setLastAddressInfo(LocationHelper.getLastArriveAddressInfo());
        mSelectedFragment = fragment;
    }

    /**
     * 外部接口或者各种渠道，更新选中的地址，会走该接口
     */
    public void updateAddress(DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        // A null address is stored but does not refresh the view, so the address text keeps its
        // old value.
        mAddressInfo = addressInfo;
        if (mAddressInfo != null) {
            updateView();
        }
    }

    // 只更新业务关联的view
    public void updateView() {
        // Shows the name, falling back to the address, and then to an empty string when both are
        // empty.
        if (mAddressInfo != null) {
            mAddressTextView.setText(TextUtils.isEmpty(mAddressInfo.name) ?
                    (TextUtils.isEmpty(mAddressInfo.address) ? "" : mAddressInfo.address) : mAddressInfo.name);
        }
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // The mask view is looked up once, on first use, and cached.
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.mask_layout);
        }
        LifeHomeHelper.setLoadingVisibility(mLoadingView, isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.main_head_refresh) {
            // Refresh and its analytics event happen only when a fragment has been selected.
            if (mSelectedFragment != null) {
                mSelectedFragment.onClickRefreshBtn();
                //UT埋点
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Daojia", "Refresh");
                TagAnalytics.getInstance("daojia").getTracker().send(builder.build());
            }
        } else if (vId == R.id.txt_turn_on_location) {
            //UT埋点
            UTHitBuilders.UTCustomHitBuilder turnOnBuilder = new UTHitBuilders.UTCustomHitBuilder("Daojia_Button_AllowPositon");
            TagAnalytics.getInstance("daojia").getTracker().send(turnOnBuilder.build());
            // 如果没有授权，去启用定位
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            setNeedRelocationWhenOnResume();
            TagAnalytics.getInstance("daojia").applyTag("location_success", "turnOnLocation", null);
        } else if (vId == R.id.main_head_back) {
            //UT埋点
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Daojia", "Back");
            TagAnalytics.getInstance("daojia").getTracker().send(builder.build());

            // Reports the app back button as the leave type before finishing.
            Map<String, String> properties = new HashMap<>();
            properties.put("leave_type", "app_back_button");
            TagAnalytics.getInstance("daojia").stop(properties);
            finish();
        } else if (vId == R.id.current_address_view
                || vId == R.id.home_current_address
                || vId == R.id.home_change_address
                || vId == R.id.txt_select_location) {

            // The select-location text logs to the default UT tracker. The address bar, address
            // text and icon log to the TagAnalytics tracker.
            if (v == mLocationTextView) {
                //UT埋点
                UTHitBuilders.UTCustomHitBuilder changeAddressBuilder = new UTHitBuilders.UTCustomHitBuilder("Daojia_Button_ChooseAddress");
                UTAnalytics.getInstance().getDefaultTracker().send(changeAddressBuilder.build());
            } else {
                //UT埋点
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_DaoJia_HomePage", "Button-ClickLBS");
                TagAnalytics.getInstance("daojia").getTracker().send(builder.build());
            }

            Intent intent1 = new Intent(this, ChangeLocationAddressActivity.class);
            // Passes the current address id to the picker when one is known. Request code 1111
            // matches the check in onActivityResult.
            DeliverAddressProvider.ArriveAddressInfo addressInfo = LocationHelper.getLastArriveAddressInfo();
            String addressId = null;
            if (addressInfo != null) {
                addressId = addressInfo.addressid;
            }
            Bundle bundle = new Bundle();
            if (addressId != null) {
                bundle.putString("deliverAddressId", addressId);
            }
            intent1.putExtras(bundle);
            startActivityForResult(intent1, 1111);
        }
    }

    public void setNeedRelocationWhenOnResume() {
        mIsNeedRelocationWhenOnResume = true;
    }

    @Override
    public void setSelectTab(String code) {
        if (mTabLayout != null)
            mTabLayout.setSelectedTab(code);
    }

    /*
     * true: show bage
     * false: hide bage
     */
    @Override
    public void setTabStatus(String code, boolean flag) {
        if (mTabLayout != null) {
            mTabLayout.setTabState(code, flag);
        }
    }

    @Override
    public void showDialog(final TBLSDialogLogicComp dialog) {
        // Maps the dialog's result to ok or cancel on the logic component. The key listener
        // consumes every key, back included, so only the dialog's buttons close it.
        if (dialog == null) {
            return;
        }
        GetHomeDialog dialoguiDialog = new GetHomeDialog(LifeHomeActivity.this, new IAlterResultListener() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    dialog.ok();
                } else {
                    dialog.cancel();
                }
            }
        }, dialog.title, dialog.message, dialog.cancelText, dialog.okText);
        dialoguiDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialoguiDialog.show();
    }

    @Override
    public DeliverAddressProvider.ArriveAddressInfo getAddressInfo() {
        // Returns LocationHelper's last stored address, not the mAddressInfo field.
        return LocationHelper.getLastArriveAddressInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key is reported as a leave, and the superclass still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Map<String, String> properties = new HashMap<>();
            properties.put("leave_type", "system_back_button");
            TagAnalytics.getInstance("daojia").stop(properties);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationErrorOccur(LocationHelper.LocationErrorEnum errorEnum) {
        // LOCATION_ERROR shows only the select-location text, and NO_PERM also shows the turn-on
        // button. For any other value those two keep their visibility, but the panel is still
        // shown and the error text set.
        if (errorEnum == LocationHelper.LocationErrorEnum.LOCATION_ERROR) {
            mTurnOnLocationTextView.setVisibility(View.GONE);
            mLocationTextView.setVisibility(View.VISIBLE);
        } else if (LocationHelper.LocationErrorEnum.NO_PERM == errorEnum) {
            mTurnOnLocationTextView.setVisibility(View.VISIBLE);
            mLocationTextView.setVisibility(View.VISIBLE);
        }
        mSelectLocationView.setVisibility(View.VISIBLE);
        mIsLocationError = true;
        mAddressTextView.setText("无法定位");
    }

    @Override
    public void onLocationAddressInfoArrive(DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean isFromAddressList) {
        // A null address is ignored. Otherwise the address bar is updated and the error state
        // cleared.
        if (addressInfo == null) {
            return;
        }
        updateAddress(addressInfo);
        mSelectLocationView.setVisibility(View.GONE);
        mIsLocationError = false;

        if (mPresenter != null) {
            // When the presenter decides the container config must reload, the selected fragment
            // is not notified.
            if (mPresenter.needReloadContainerConfig(addressInfo, isFromAddressList)) return;
        }
        if (mSelectedFragment != null) {
            mSelectedFragment.onLocationOK(addressInfo, isFromAddressList);
        }
    }

    @Override
    public void onlyLocationFinish(DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        // Unlike onLocationAddressInfoArrive, this clears the error state without updating the
        // address bar. The fragment in mReqLocationFragment is notified with isFromAddressList set
        // to true.
        mSelectLocationView.setVisibility(View.GONE);
        mIsLocationError = false;

        if (mPresenter != null) {
            if (mPresenter.needReloadContainerConfig(addressInfo, false)) return;
        }
        if (mReqLocationFragment != null) {
            LifeFragment lifeFragment = mReqLocationFragment.get();
            if (lifeFragment != null) {
                lifeFragment.onLocationOK(addressInfo, true);
            }
        }
    }

    public void requestLocation() {
        // Public entry point that starts a fresh location request through the helper.
        mLocationHelper.requestLocation();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
