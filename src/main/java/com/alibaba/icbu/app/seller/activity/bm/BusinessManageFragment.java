/*
 * Shows the business-management page: three grids of plugins (main, tool, system), a header with
 * up to three hot-zone time slots, and a logout button. onCreateView sizes the grid cells and
 * wires adapters and listeners. onViewCreated then creates the presenter, requests all plugins and
 * hot-zone times, and posts a first pull-refresh. The presenter answers through the IBMView
 * callbacks, which pad each list with blank cells so rows stay full. The swipe spinner is driven
 * only through mHandler messages: FLAG_REFRESHING shows it, and FLAG_REFRESHED hides it and
 * reports the page fully displayed. That second message comes only from the main-plugin bind or
 * onCompileRefresh. The presenter is released in onDestroy.
 */
package com.alibaba.icbu.app.seller.activity.bm;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.AndAdapter;
import com.alibaba.icbu.app.seller.business.AccountSwitchAgent;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.seller.sdk.pojo.HotZoneTime;
import com.alibaba.icbu.app.seller.view.ScrollGridView;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusinessManageFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, IBMView {
    /**
     * Message codes for mHandler: show the refresh spinner, or hide it and report full display.
     */
    private static final int FLAG_REFRESHING = 1;
    private static final int FLAG_REFRESHED = 2;
    private SwipeRefreshLayout mSwipeLayout;
    private BusinessManagePresenter mBMPresenter;


    private ScrollGridView mMainGV;
    private ScrollGridView mToolGV;
    private ScrollGridView mSysGV;
    private AndAdapter<BMPluginBean> mAdapterMain;
    private AndAdapter<BMPluginBean> mAdapterTool;
    private AndAdapter<BMPluginBean> mAdapterSys;
    /**
     * Cell size in pixels, computed once in initBindData and applied by every adapter's update.
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;
    private ButtonDPL mLogoutBtn;
    private TextView mHeadHotZoneTimeLabelTV;
    /**
     * Rows are hot-zone slots 0 to 2. Columns are hour, day and address; refreshTimeInfo fills the
     * address column with each entry's city.
     */
    private TextView[][] mHeadHotZoneTimeTVs = new TextView[3][3];


    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and reused by every tracking call and by logout.
        if(null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("BusinessControl");
            mPageTrackInfo.setSpmId("a271x.8062804");
        }
        return mPageTrackInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fg_business_manage, null);
        initBindData(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only from here on, which is why the click handler and pullRefersh
        // check it for null.
        mBMPresenter = new BusinessManagePresenter(getActivity(), this);
        mBMPresenter.requestAllPlugin();
        mBMPresenter.requestHotZoneTime();
        // Posting defers the first refresh until after the current message, when the swipe layout
        // is attached, so the spinner started by FLAG_REFRESHING can show.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                pullRefersh();
            }
        });
    }

    private void initBindData(View contentView) {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int margin = DensityUtil.dip2px(getActivity(), 1f);
        // Three cells share the width minus a 1dp margin. Example: width 1080 px at density 3
        // gives margin 3, width (1080-3)/3 = 359, and height 359*88/125 = 252 with integer
        // division.
        mItemWidth = (screenSize.x - margin) / 3;
        mItemHeight = mItemWidth * 88 / 125;
        this.mMainGV = (ScrollGridView) contentView.findViewById(R.id.fg_bm_main_plugin_gv);
        this.mToolGV = (ScrollGridView) contentView.findViewById(R.id.fg_bm_tool_gv);
        this.mSysGV = (ScrollGridView) contentView.findViewById(R.id.fg_bm_sys_gv);
        this.mLogoutBtn = (ButtonDPL) contentView.findViewById(R.id.fg_bm_logout);

        this.mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.fg_bm_swipe);
        this.mSwipeLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        this.mSwipeLayout.setProgressViewOffset(false, 0, DensityUtil.dip2px(getActivity(), 24f));

        mHeadHotZoneTimeTVs[0][0] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_hour_tv);
        mHeadHotZoneTimeTVs[0][1] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_day_tv);
        mHeadHotZoneTimeTVs[0][2] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_address_tv);

        mHeadHotZoneTimeTVs[1][0] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_hour2_tv);
        mHeadHotZoneTimeTVs[1][1] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_day2_tv);
        mHeadHotZoneTimeTVs[1][2] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_address2_tv);

        mHeadHotZoneTimeTVs[2][0] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_hour3_tv);
        mHeadHotZoneTimeTVs[2][1] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_day3_tv);
        mHeadHotZoneTimeTVs[2][2] = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_time_address3_tv);

        mHeadHotZoneTimeLabelTV = (TextView) contentView.findViewById(R.id.fg_business_manage_head_hot_zone_label_tv);
        mHeadHotZoneTimeLabelTV.setOnClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        // When MonkeyUtils.isMonkeyEnable reports true, the logout button gets no listener, so
        // tapping it does nothing.
        if (!MonkeyUtils.isMonkeyEnable(getActivity())) {
            this.mLogoutBtn.setOnClickListener(this);
        }

        String currentLanguageKey = LanguageInterface.getInstance().getAppLanguageSettingKey();
        LanguageSetModel currentLanguageEnum = LanguageEnumSeller.getInstance().getLangModelByName(currentLanguageKey);
        // Only the language code is compared, so any English variant selects the English title
        // view in the adapters.
        boolean isEnLang = currentLanguageEnum.getLocale().getLanguage().equals(Locale.ENGLISH.getLanguage());
        mAdapterMain = createPluginsAdapter(false/*is local*/, isEnLang);
        mAdapterTool = createPluginsAdapter(false/*is local*/, isEnLang);
        // Only the system grid is local: its icons are resource ids built by BMModel. The other
        // two grids load entity.getIconUrl().
        mAdapterSys = createPluginsAdapter(true/*is local*/, isEnLang);

        this.mMainGV.setAdapter(mAdapterMain);
        this.mToolGV.setAdapter(mAdapterTool);
        this.mSysGV.setAdapter(mAdapterSys);
        this.mMainGV.setOnItemClickListener(this);
        this.mToolGV.setOnItemClickListener(this);
        this.mSysGV.setOnItemClickListener(this);

        String currencyCode = AppCacheSharedPreferences.getCacheString(this.getActivity(), "_select_currency_code_1");
        // The default "CNY" is written only when nothing is cached, so an existing choice is kept.
        if (TextUtils.isEmpty(currencyCode)) {
            AppCacheSharedPreferences.putCacheString(this.getActivity(), "_select_currency_code_1", "CNY");
        }

    }

    private AndAdapter<BMPluginBean> createPluginsAdapter(final boolean isLocal, final boolean isEnLang) {
        return new AndAdapter<BMPluginBean>(getActivity(), R.layout.item_bm_gv) {
            @Override
            public void update(BMPluginBean entity, View view, int position) {
                // Existing layout params are reused when present. Either way, every cell is forced
                // to the computed mItemWidth by mItemHeight.
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
                if (null == lp) {
                    lp = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
                } else {
                    lp.width = mItemWidth;
                    lp.height = mItemHeight;
                }
                view.setLayoutParams(lp);

                // Blank padding cells hide the icon and clear both titles, so they take up space
                // without showing anything.
                if (entity.isBlank()) {
                    view.findViewById(R.id.bm_gv_iv).setVisibility(View.GONE);
                    findText(view, R.id.bm_gv_title_tv).setText(null);
                    findText(view, R.id.bm_gv_title_en_tv).setText(null);
                } else {
                    view.findViewById(R.id.bm_gv_iv).setVisibility(View.VISIBLE);
                    if (isLocal) {
                        ((LoadableImageView) view.findViewById(R.id.bm_gv_iv)).setImageResource(entity.getIconId());
                    } else {
                        ((LoadableImageView) view.findViewById(R.id.bm_gv_iv)).load(entity.getIconUrl(), 0);
                    }
                    if (isEnLang) {
                        findText(view, R.id.bm_gv_title_tv).setVisibility(View.GONE);
                        findText(view, R.id.bm_gv_title_en_tv).setVisibility(View.VISIBLE);
                        findText(view, R.id.bm_gv_title_en_tv).setText(entity.getTitle());
                    } else {
                        findText(view, R.id.bm_gv_title_tv).setVisibility(View.VISIBLE);
                        findText(view, R.id.bm_gv_title_tv).setText(entity.getTitle());
                        findText(view, R.id.bm_gv_title_en_tv).setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    @Override
    public void onBindMainPlugin(List<BMPluginBean> plugins) {
        // Only the main bind sends FLAG_REFRESHED. The tool and system binds leave the spinner as
        // it is.
        mAdapterMain.setAll(dealBlankData(plugins));
        mHandler.sendEmptyMessage(FLAG_REFRESHED);
    }

    @Override
    public void onBindToolPlugin(List<BMPluginBean> plugins) {
        mAdapterTool.setAll(dealBlankData(plugins));
    }

    @Override
    public void onBindSysPlugin(List<BMPluginBean> plugins) {
        mAdapterSys.setAll(dealBlankData(plugins));
    }

    @Override
    public void onShowToast(String messages) {
        Toast.makeText(getActivity(), messages, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowToast(int messageId) {
        Toast.makeText(getActivity(), getActivity().getString(messageId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompileRefresh() {
        mHandler.sendEmptyMessage(FLAG_REFRESHED);
    }

    @Override
    public void onHotTimeZone(List<HotZoneTime> timeZone) {
        this.dismisLoadingControl();
        refreshTimeInfo(timeZone);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive after the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.fg_bm_logout:
                AccountSwitchAgent.logOutLogic(getActivity(), getPageInfo());
                break;
            case R.id.fg_business_manage_head_hot_zone_label_tv:
                // The presenter is null after onDestroy, so the tap is then neither handled nor
                // tracked.
                if (mBMPresenter != null) {
                    mBMPresenter.requestHotZoneTime();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "refresh_hot_zone_time_click", null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        pullRefersh();
    }

    private void pullRefersh() {
        // Starts the spinner first. It stays on until the presenter delivers main plugins or calls
        // onCompileRefresh.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(FLAG_REFRESHING);
        }
        if (null != mBMPresenter) {
            mBMPresenter.requestOnlinePlugin();
            mBMPresenter.requestHotZoneTime();
        }
    }

    /**
     * Bound to the main looper, so presenter callbacks from any thread change the spinner on the
     * UI thread. Messages arriving before the views exist are dropped by the null check below.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == mSwipeLayout) {
                return;
            }
            switch (msg.what) {
                case FLAG_REFRESHING:
                    mSwipeLayout.setRefreshing(true);
                    break;
                case FLAG_REFRESHED:
                    // The spinner is cleared only if it is showing, but reportFullyDisplayed runs
                    // on every FLAG_REFRESHED.
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    BusinessManageFragment.this.reportFullyDisplayed();
                    break;
            }
        }
    };


    /**
     * Appends blank beans until the count is a multiple of three, filling the last grid row.
     * Example: 7 plugins gives 7 % 3 = 1, tail 2, so 9 items. The passed list is modified in place
     * and returned, so an unmodifiable list would throw UnsupportedOperationException. Null or
     * empty lists are returned unchanged.
     */
    private List<BMPluginBean> dealBlankData(List<BMPluginBean> plugins) {
        if (null == plugins || plugins.size() <= 0) {
            return plugins;
        }
        int size = plugins.size();
        if (size % 3 == 0) {
            return plugins;
        }
        int tail = 3 - size % 3;
        if (tail <= 0) {
            return plugins;
        }
        int count = 0;
        while (count < tail) {
            count++;
            plugins.add(addBlank());
        }
        return plugins;
    }

    private BMPluginBean addBlank() {
        BMPluginBean bean = new BMPluginBean();
        bean.setBlank(true);
        return bean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBMPresenter != null) {
            // Nulling the field makes later clicks and pull-refreshes skip presenter calls.
            mBMPresenter.onDestory();
            mBMPresenter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BMPluginBean plugin = (BMPluginBean) parent.getItemAtPosition(position);
        // Blank padding cells are not clickable in effect: no tracking and no navigation.
        if (null == plugin || plugin.isBlank()) {
            return;
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "plugin_click_" + plugin.getPluginId(),
                new TrackMap("id", plugin.getPluginId())
                        .addMap("link", plugin.getHomePageUrl())
                        .addMap("name", plugin.getTitle())
        );

        // "my_minisite" goes straight to the QR code page. Every other plugin is routed by its
        // home page URL, carrying its auto-login flag.
        if ("my_minisite".equals(plugin.getPluginId())) {
            AliSourcingSellerRouteImpl.getInstance().jump2MyQrCode(getActivity(), true/*from bm*/);
        } else {
            RouteInfo routeInfo = new RouteInfo(plugin.getHomePageUrl());
            routeInfo.autoLogin = plugin.isNeedAutoLogin();
            AliSupplierRoute.jump(getActivity(), routeInfo, null);
        }
    }

    private void refreshTimeInfo(List<HotZoneTime> hotZoneTimes) {
        // Null is treated like an empty list. With no entries, the label is shown, the address
        // column is hidden, and all slots get the placeholder.
        if (hotZoneTimes == null || hotZoneTimes.size() == 0) {
            hotZoneTimes = new ArrayList<HotZoneTime>();
        }
        int actualSize = hotZoneTimes.size();
        if (actualSize == 0) {
            mHeadHotZoneTimeLabelTV.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                mHeadHotZoneTimeTVs[i][2].setVisibility(View.GONE);
            }
        } else {
            mHeadHotZoneTimeLabelTV.setVisibility(View.GONE);
            for (int i = 0; i < 3; i++) {
                mHeadHotZoneTimeTVs[i][2].setVisibility(View.VISIBLE);
            }
        }

        for (int i = 0; i < 3; i++) {
            // Only the first three entries are shown and any further ones are ignored. Slots past
            // the list get the placeholder; with 2 entries, row 2 shows "--:--" in every column.
            if (i <= actualSize - 1) {
                mHeadHotZoneTimeTVs[i][0].setText(getHotZoneDefaultStr(hotZoneTimes.get(i).hm));
                mHeadHotZoneTimeTVs[i][1].setText(getHotZoneDefaultStr(hotZoneTimes.get(i).md));
                mHeadHotZoneTimeTVs[i][2].setText(getHotZoneDefaultStr(hotZoneTimes.get(i).city));
            } else {
                mHeadHotZoneTimeTVs[i][0].setText(getHotZoneDefaultStr(null));
                mHeadHotZoneTimeTVs[i][1].setText(getHotZoneDefaultStr(null));
                mHeadHotZoneTimeTVs[i][2].setText(getHotZoneDefaultStr(null));
            }
        }
    }

    /**
     * Null or empty values become the "--:--" placeholder.
     */
    private String getHotZoneDefaultStr(String value) {
        return TextUtils.isEmpty(value) ? "--:--" : value;
    }
}
