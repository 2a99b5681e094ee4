/*
 * Lets the user choose a delivery location and hand it back through
 * NavigateHelper.onResultToHomeAct. The choices are saved addresses, the device's current position
 * resolved to a nearby point of interest, or a keyword search. Typing in the search box runs a
 * fast tips lookup on each change. The search key runs a paged keyword search instead, and later
 * pages load as the list is scrolled to its end. Location flows from flushCurLocation into
 * onGDLocation and then fillCurLocation, which fill the list header. mCurLat, mCurLon and mCurCity
 * are shared by the searches and the add-address flow. Network callbacks check for null adapters,
 * so results that arrive after onDestroy are dropped.
 */
package com.taobao.lifeservice.addrsearch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.lifeservice.addrsearch.DataUtils;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.HistorySearchUtil;
import com.taobao.lifeservice.addrsearch.adapter.DeliverAddressAdapter;
import com.taobao.lifeservice.addrsearch.adapter.HistorySearchAdapter;
import com.taobao.lifeservice.addrsearch.adapter.KeyWordSearchAdapter;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.model.SearchTipsData;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;
import com.taobao.lifeservice.addrsearch.server.DeliverAddrBusiness;
import com.taobao.lifeservice.addrsearch.server.DeliverAddresslistener;
import com.taobao.lifeservice.addrsearch.server.InputTipsSearchBusiness;
import com.taobao.lifeservice.addrsearch.server.InputTipsSearchListener;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.PoiIdSearchBusiness;
import com.taobao.lifeservice.addrsearch.server.PoiIdSearchListener;
import com.taobao.lifeservice.addrsearch.server.WlcKeywordSearchListener;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchListener;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.SystemUtils;
import com.taobao.lifeservice.home2.utils.UTHelper;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.login4android.api.Login;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.Theme;

import java.util.Arrays;
import java.util.List;

public class ChangeLocationAddressActivity extends CustomBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private ListView mDeliverAddressListView;
    private ListView mHistoryListView;
    private ListView mKeyWordSearchListView;
    private View mHistoryFooter;
    private View mKeyWordFooter;
    private DeliverAddressAdapter mAdapter;
    private HistorySearchAdapter mHistorySearchAdapter;
    private KeyWordSearchAdapter mKeyWordSearchAdapter;
    private EditText mAddressSearch = null;
    private ImageView mClear = null;
    private TextView mCancelBtn = null;
    /**
     * Latest text of the search box, written by the text watcher. null means the box was never
     * edited or was reset by cancel, which is different from the empty string left by the clear
     * icon.
     */
    private String mInputStr = null;
    /**
     * One-based page number for the paged keyword search; reset to 1 for each new query and
     * incremented by the scroll listener before each further page.
     */
    private int mPageNum = 1;
    /**
     * Lets only the first tap after entering search, or after cancel, reload the history list from
     * storage and toggle the soft keyboard.
     */
    private boolean isFirstClickEditText = true;
    private InputMethodManager imm = null;
    private TextView clearBtn = null;
    private View mErrorView;
    private View mNoResultView;
    private View mNetErrorView;
    private Button mErrorFlushView;
    /**
     * Coordinates from the last location callback; both zero is treated as no fix by
     * fillCurLocation.
     */
    private double mCurLat;
    private double mCurLon;
    /**
     * Set only after a nearby lookup returned at least one point; until then the current-location
     * button ignores taps.
     */
    private boolean isLocationSuccess = false;
    /**
     * First nearby point for the current position, which the current-location button hands back;
     * nulled in onDestroy.
     */
    private WlcPoiNearbyInfo mWlcPoiNearbyInfo = new WlcPoiNearbyInfo();
    /**
     * Chooses what the network-error retry button reloads: the saved addresses while true, the
     * keyword search once a keyword request has failed.
     */
    private boolean isFlushDeliver = true;
    private View mCurLocationBtn;
    private ImageView mCurLocationIconView;
    private TextView mDeliverAddrtile;
    private TextView mCurLocationTextView;
    private TextView mCurLocationTailView;
    private View mDeliverView;
    private View mKeyWordView;
    private View mHistoryView;
    private boolean isBackActivity = false;
    //用于展示定位之后的地址，高亮显示
    private View mDeliverListHeaderView;
    /**
     * Saved-address id read from the launching intent and passed to the address adapter.
     */
    private String mHomeDeliverAddrId = null;
    /**
     * True while the header shows the location-disabled prompt; onCurLocationFailClick then asks
     * for permission or opens settings instead of just locating again.
     */
    private boolean isOpenLocation = false;
    /**
     * City sent with keyword and tips searches; replaced by the city from each successful location
     * callback.
     */
    private String mCurCity = "北京";

    //已收货地址个数
    private int mDeliverNum = -1;

    /**
     * Request code for the fine-location permission request, matched again in doNext.
     */
    private int ACCESS_FINE_LOCATION_CODE = 113;

    /**
     * Created on the first flushCurLocation and reused by later ones; nulled in onDestroy.
     */
    private TBLocationClient mTBLocationClient = null;

    /**
     * Business type from the intent, forwarded to the saved-address request.
     */
    private int mBizType = 0;

    //关键词列表滚动状态，用于分页加载
    private int firstItem;
    /**
     * Index just past the last visible row (first visible plus visible count), compared with
     * totalItem to detect the end of the list.
     */
    private int lastItem;
    private int totalItem;
    /**
     * Guards against starting a second page load before the previous one finishes; cleared by
     * onLoadComplete.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gethome_location);
        initActionBar();
        mHomeDeliverAddrId = null;
        // getExtras() may return null when the activity starts without extras; the exception is
        // swallowed, so the id stays null and the business type stays 0.
        try {
            mHomeDeliverAddrId = getIntent().getExtras().getString("deliverAddressId");
            mBizType = getIntent().getExtras().getInt("biztype");
        } catch (Exception e) {
            //把异常都消灭掉
        }
        // Views and adapters must exist before fillData, because the address callback writes into
        // mAdapter and mDeliverAddrtile.
        initView();
        fillData();
        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);
    }

    /**
     * Replaces the action bar title with a custom centred view whose text button starts the
     * add-address flow.
     */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams actionbarLayoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        View titleView = getLayoutInflater().inflate(R.layout.gethome_change_address_actionbar, null);
        TextView addressDeleteTextView = (TextView) titleView.findViewById(R.id.gethome_home_actionbar_add_address_text);
        addressDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddAddressBtn();
            }
        });
        actionBar.setCustomView(titleView, actionbarLayoutParams);
    }

    /**
     * Builds the three stacked panels: saved addresses with a location header, search history with
     * a clear footer, and keyword results with a loading footer. It also wires the error views and
     * their retry button.
     */
    private void initView() {
        initSearchBarView();
        //初始化收货地址列表
        mAdapter = new DeliverAddressAdapter(this, addressOptionListener);
        mAdapter.setHomeAddressId(mHomeDeliverAddrId);
        mDeliverAddressListView = (ListView) findViewById(R.id.delivery_address_list);
        //增加header用于显示定位后，更换地址
        mDeliverListHeaderView = getLayoutInflater().inflate(R.layout.gethome_address_list_header, null);
        mDeliverAddressListView.addHeaderView(mDeliverListHeaderView);
        mDeliverAddressListView.setAdapter(mAdapter);

        //初始化历史搜索记录列表
        mHistorySearchAdapter = new HistorySearchAdapter(this, historyOptionListener);
        // The footer is added before setAdapter so it belongs to the list, which keeps the clear
        // button below the history rows.
        mHistoryListView = (ListView) findViewById(R.id.history_list_block);
        mHistoryFooter = getLayoutInflater().inflate(R.layout.gethome_history_list_view_footer, null);
        mHistoryFooter.setVisibility(View.VISIBLE);
        mHistoryListView.addFooterView(mHistoryFooter);
        mHistoryListView.setAdapter(mHistorySearchAdapter);

        //初始化历史搜索记录一键清除
        clearBtn = (TextView) mHistoryFooter.findViewById(R.id.history_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String historySearchContent = HistorySearchUtil.getHistorySearchRecords(ChangeLocationAddressActivity.this);
                // Replaces any non-empty stored history with the empty string; a null record is
                // saved back as null.
                historySearchContent = (historySearchContent != null && !historySearchContent.isEmpty()) ? "" : historySearchContent;
                HistorySearchUtil.saveHistorySearchRecords(historySearchContent, ChangeLocationAddressActivity.this);
                mHistoryView.setVisibility(View.GONE);

            }
        });

        //初始化关键词搜索结果列表
        mKeyWordSearchAdapter = new KeyWordSearchAdapter(this, keyWordOptionListener);
        mKeyWordSearchListView = (ListView) findViewById(R.id.keyword_list_block);
        mKeyWordFooter = getLayoutInflater().inflate(R.layout.gethome_keyword_list_view_footer, null);
        mKeyWordFooter.setVisibility(View.GONE);
        mKeyWordSearchListView.addFooterView(mKeyWordFooter);
        mKeyWordSearchListView.setAdapter(mKeyWordSearchAdapter);
        // Pages keyword results: when scrolling stops with the last row visible and no load is
        // running, the next page is requested.
        mKeyWordSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Tips suggestions are a single unpaged list, so paging is off while isTipsSearch
                // is set.
                if (isTipsSearch) {
                    return;
                }
                // totalItem counts the footer too. Example: first visible 5, 6 visible, 11 in
                // total gives lastItem 11, which equals totalItem, and scroll state 0 is idle, so
                // a load starts.
                if (totalItem == lastItem && scrollState == 0) {
                    if (isLoading == false) {
                        isLoading = true;
                        LogUtil.d("DeliverAddrBusiness", "onScrollStateChanged 1");
                        // When the first row is still at the top, the whole list already fits on
                        // screen, so the loading footer stays hidden.
                        if (firstItem == 0) {
                            mKeyWordFooter.setVisibility(View.GONE);
                        } else {
                            mKeyWordFooter.setVisibility(View.VISIBLE);
                        }
                        LogUtil.d("DeliverAddrBusiness", "onScrollStateChanged 2");
                        // The page number advances before the request, and fillKeyWordData reads
                        // it when it builds the call.
                        mPageNum++;
                        fillKeyWordData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int arg3) {
                // Only records positions; the load decision waits for the idle state in
                // onScrollStateChanged.
                lastItem = firstVisibleItem + visibleItemCount;
                totalItem = arg3;
                firstItem = firstVisibleItem;
            }
        });

        //初始化最近收货地址
        mDeliverView = findViewById(R.id.gethome_cur_location);
        mHistoryView = findViewById(R.id.history_search_record);
        mKeyWordView = findViewById(R.id.keyword_search_record);
        mCurLocationBtn = mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_btn);
        // Hands the resolved current position back as the chosen address, caching it first when it
        // has a non-empty address string.
        mCurLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.doClickEventProfiler(new String[]{"ClickCurrentPosition"});
                // Taps before a successful nearby lookup do nothing, so a half-filled
                // mWlcPoiNearbyInfo is never returned.
                if (!isLocationSuccess) {
                    return;
                }
                DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();
                if (deliverAddressProvider != null && mWlcPoiNearbyInfo != null && mWlcPoiNearbyInfo.getAddress() != null
                        && !mWlcPoiNearbyInfo.getAddress().isEmpty()) {
                    deliverAddressProvider.saveLastUsrCache1(mWlcPoiNearbyInfo.getId(), mWlcPoiNearbyInfo.getTel(), mWlcPoiNearbyInfo.getAddress(), mWlcPoiNearbyInfo.getName(), mWlcPoiNearbyInfo.getLocation(), mWlcPoiNearbyInfo.getAdcode());
                }
                NavigateHelper.onResultToHomeAct(ChangeLocationAddressActivity.this, DataUtils.getArriveAddressByNear(mWlcPoiNearbyInfo));
            }
        });
        mCurLocationIconView = (ImageView) mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_icon);
        mCurLocationTextView = (TextView) mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_text);
        mCurLocationTailView = (TextView) mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_fail);
        mCurLocationTailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCurLocationFailClick();
            }
        });
        //每个页面的错误界面
        mErrorView = findViewById(R.id.gethome_location_search_error);
        mNoResultView = findViewById(R.id.gethome_location_search_no_result);
        mNetErrorView = findViewById(R.id.gethome_location_search_net_error);

        mErrorFlushView = (Button) findViewById(R.id.gethome_location_search_net_error_flush);
        // Retry reloads whichever request failed last; a keyword retry clears old rows and
        // restarts at page 1.
        mErrorFlushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFlushDeliver) {
                    fillDeliverAddress();
                } else {
                    mKeyWordSearchAdapter.clearData();
                    mPageNum = 1;
                    fillKeyWordData();
                }
            }
        });

        mDeliverAddrtile = (TextView) mDeliverListHeaderView.findViewById(R.id.gethome_history_address_tile);
    }

    /**
     * Handles taps on the header's tail text. In the location-disabled state it asks for
     * permission from API 23, or opens the system location settings below 23. Otherwise it simply
     * locates again.
     */
    private void onCurLocationFailClick() {
        if (isOpenLocation) {
            // Runtime permissions exist from API 23; when the permission is already granted
            // nothing happens here.
            if (Build.VERSION.SDK_INT >= 23) {
                int checkPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    // True after an earlier denial without "don't ask again"; a dialog explains
                    // why before the system prompt appears again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        new TBMaterialDialog.Builder(ChangeLocationAddressActivity.this)
                                .positiveText("允许")
                                .content(getString(R.string.life_home_location_tips))
                                .theme(Theme.LIGHT)
                                .cancelable(false)
                                .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                        //再次请求位置权限
                                        SystemUtils.requestLocationPerm(ChangeLocationAddressActivity.this, ACCESS_FINE_LOCATION_CODE);
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    } else {
                        //弹到拒绝授权界面
                        SystemUtils.requestLocationPerm(this, ACCESS_FINE_LOCATION_CODE);
                    }
                }
            } else {
                //Android 6.0以下进入设置页面
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

        } else {
            // Reached from the failure text shown by fillCurLocation.
            flushCurLocation();
        }
    }

    /**
     * Wires the search field, the clear icon and the cancel button. Together they move the screen
     * between the saved-address, history and keyword panels.
     */
    private void initSearchBarView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //初始化搜索栏
        mAddressSearch = (EditText) findViewById(R.id.gethome_search_term);
        mAddressSearch.addTextChangedListener(mTextWatcher);
        mAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these keyboard actions hides the keyboard and is consumed by returning
                // true, but only the search action starts a query.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_PREVIOUS || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideIMM();

                    // 通过actionId == EditorInfo.IME_ACTION_SEARCH（搜索）
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Leaving tips mode re-enables scroll paging for the full keyword results.
                        isTipsSearch = false;
                        LogUtil.d("DeliverAddrBusiness", "setOnEditorActionListener 1");
                        mErrorView.setVisibility(View.GONE);
                        mNoResultView.setVisibility(View.GONE);
                        mNetErrorView.setVisibility(View.GONE);

                        mDeliverView.setVisibility(View.GONE);
                        mHistoryView.setVisibility(View.GONE);
                        mKeyWordFooter.setVisibility(View.GONE);
                        mKeyWordView.setVisibility(View.GONE);
                        mPageNum = 1;
                        LogUtil.d("DeliverAddrBusiness", "setOnEditorActionListener 2");
                        // An empty query leaves all panels hidden; a non-empty one is searched
                        // from page 1 and stored in the history.
                        if (mInputStr != null && !mInputStr.isEmpty()) {
                            mKeyWordView.setVisibility(View.VISIBLE);
                            mKeyWordFooter.setVisibility(View.VISIBLE);
                            mKeyWordSearchAdapter.clearData();
                            //只有search 事件才会触发搜索
                            fillKeyWordData();
                            saveSearchHistoryRecord();
                        }
                    }
                    // Also hides the clear icon after an action on an empty box.
                    if (mInputStr == null || mInputStr.isEmpty()) {
                        mClear.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        //点击搜索框
        mAddressSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHelper.doClickEventProfiler(new String[]{"ClickSearch"});
                mCancelBtn.setVisibility(View.VISIBLE);
                mAddressSearch.setFocusable(true);
                mAddressSearch.setFocusableInTouchMode(true);
                mAddressSearch.requestFocus();
                // An empty box shows history rather than stale keyword results.
                if (mInputStr == null || mInputStr.isEmpty()) {
                    showSearchHistory();
                }
                // Only when mInputStr is null, which holds before the first edit and after cancel,
                // is history reloaded from storage.
                if (mInputStr == null) {
                    if (isFirstClickEditText) {
                        isFirstClickEditText = false;
                        LogUtil.d("DeliverAddrBusiness", "mAddressSearch.setOnClickListener 1");
                        String historySearchRecords = HistorySearchUtil.getHistorySearchRecords(ChangeLocationAddressActivity.this);
                        LogUtil.d("DeliverAddrBusiness", "mAddressSearch.setOnClickListener 2" + historySearchRecords);
                        if (historySearchRecords != null && !historySearchRecords.isEmpty()) {
                            mHistoryView.setVisibility(View.VISIBLE);
                            LogUtil.d("DeliverAddrBusiness", "mAddressSearch.setOnClickListener 3");
                            // History is stored as one string with entries joined by "&", newest
                            // first, as built in saveSearchHistoryRecord.
                            String[] listStrings = historySearchRecords.split("&");
                            LogUtil.d("DeliverAddrBusiness", "mAddressSearch.setOnClickListener 4");
                            List<String> data = Arrays.asList(listStrings);
                            LogUtil.d("DeliverAddrBusiness", "mAddressSearch.setOnClickListener 5");
                            mHistorySearchAdapter.setData(data);
                        } else {
                            mHistoryView.setVisibility(View.GONE);
                        }
                        LogUtil.d("DeliverAddrBusiness", "mAddressSearch.setOnClickListener 6");
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput opens the keyboard if hidden, so the first tap both
                        // focuses the box and shows the keyboard.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        //清空搜索框
        mClear = (ImageView) findViewById(R.id.clear_search);
        // Setting the text to empty fires the text watcher, which hides the icon and shows
        // history; onKeyInputing ignores empty text.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isTipsSearch = false;
                // mInputStr is set before setText so it is already empty when the watcher reads
                // it.
                mInputStr = "";
                mAddressSearch.setText("");
                mClear.setVisibility(View.GONE);
            }

        });
        mClear.setVisibility(View.GONE);
        //搜索取消
        mCancelBtn = (TextView) findViewById(R.id.gethome_address_search_cencel_button);
        // Leaves search mode: error and search panels are hidden, the saved-address panel is
        // shown, and the box stops taking focus so the next tap counts as a first click again.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorView.setVisibility(View.GONE);
                mNoResultView.setVisibility(View.GONE);
                mNetErrorView.setVisibility(View.GONE);

                mDeliverView.setVisibility(View.VISIBLE);
                mHistoryView.setVisibility(View.GONE);
                mKeyWordView.setVisibility(View.GONE);
                // setText("") runs the text watcher, which stores the empty string in mInputStr.
                mAddressSearch.setText("");
                mAddressSearch.setFocusable(false);
                mAddressSearch.setFocusableInTouchMode(false);
                isFirstClickEditText = true;
                hideIMM();
                // Reset to null after the watcher ran, so the next tap on the box reloads history.
                mInputStr = null;
                mClear.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                isTipsSearch = false;
                UTHelper.doClickEventProfiler(new String[]{"ClickCancel"});
            }

        });
        mCancelBtn.setVisibility(View.GONE);
    }

    /**
     * Uses the focused view's window token; with no focused view there is nothing to hide.
     */
    public void hideIMM() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Makes the history panel the only visible one of the three.
     */
    private void showSearchHistory() {
        mDeliverView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.VISIBLE);
        mKeyWordView.setVisibility(View.GONE);
    }

    /**
     * Caches the tapped saved address and hands it on; a null item is neither cached nor returned.
     */
    private void onDeliverAddressItemClick(DeliverAddressInfo data, int index) {
        DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();

        if (deliverAddressProvider != null && data != null) {
            deliverAddressProvider.saveLastUsrCache(data.getId(), data.getMobile(), data.getAddress(), data.getName(), data.getY(), data.getX(), data.getCity(), data.getCityCode());
        }
        UTHelper.doClickEventProfiler(new String[]{"ClickAddress"});
        if (data != null) {
            NavigateHelper.onResultToHomeAct(ChangeLocationAddressActivity.this, DataUtils.getArriveAddressByDeliver(data));
        }
    }

    /**
     * Runs a paged keyword search for a history entry, the same way the search key does.
     */
    private void onHistoryRecordItemClick(String data, int index) {
        // Must be set before setText so the text watcher skips the tips search once and clears the
        // flag.
        bClickHistoryItem = true;
        isTipsSearch = false;
        mInputStr = data;
        mAddressSearch.setText(mInputStr);
        mAddressSearch.setTextColor(getResources().getColor(R.color.home_list_item_text_color));
        Editable etable = mAddressSearch.getText();
        // Moves the cursor to the end of the filled-in text.
        Selection.setSelection(etable, etable.length());

        hideIMM();
        mErrorView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mDeliverView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mKeyWordView.setVisibility(View.VISIBLE);
        mPageNum = 1;
        if (mInputStr != null) {
            mKeyWordFooter.setVisibility(View.VISIBLE);
            mKeyWordSearchAdapter.clearData();
            fillKeyWordData();
        }
    }

    /**
     * Tips carry only an id, so the full point is fetched by id before it is returned; tips
     * without an id are ignored.
     */
    private void requestPoiData(WlcPoiNearbyInfo data) {
        if (data.getId() == null || data.getId().isEmpty()) {
            return;
        }

        // Only the first returned point is used; an empty or null result leaves the screen
        // unchanged.
        PoiIdSearchListener poiIdSearchListener = new PoiIdSearchListener();
        poiIdSearchListener.setOnPoiDataListener(new PoiIdSearchListener.OnPoiDataListener() {
            @Override
            public void onPoiData(List<WlcPoiNearbyInfo> data) {
                if (data != null && data.size() > 0) {
                    onKeyWordItemClick(data.get(0));
                }
            }
        });
        PoiIdSearchBusiness poiIdSearchBusiness = new PoiIdSearchBusiness();
        poiIdSearchBusiness.setMtopListener(poiIdSearchListener);
        poiIdSearchBusiness.getPoiInfo(data.getId());
    }

    /**
     * Shared end point for keyword results and resolved tips: caches the point and hands it on.
     */
    private void onKeyWordItemClick(WlcPoiNearbyInfo data) {
        DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();

        if (deliverAddressProvider != null && data != null) {
            deliverAddressProvider.saveLastUsrCache1(data.getId(), data.getTel(), data.getAddress(), data.getName(), data.getLocation(), data.getAdcode());
        }
        if (data != null) {
            NavigateHelper.onResultToHomeAct(this, DataUtils.getArriveAddressByNear(data));
        }
    }


    /**
     * Initial load fetches only saved addresses; the current location comes from onResume.
     */
    private void fillData() {
        fillDeliverAddress();
    }

    /**
     * Resolves mCurLon and mCurLat to the nearest point and shows its name in the header. When
     * there is no fix or no result it shows a refresh prompt, which leads back to
     * flushCurLocation.
     */
    private void fillCurLocation() {
        mCurLocationTailView.setVisibility(View.GONE);
        WlcPoiNearbySearchBusiness wlcPoiNearbySearchBusiness = new WlcPoiNearbySearchBusiness();
        WlcPoiNearbySearchListener wlcPoiNearbySearchListener = new WlcPoiNearbySearchListener(null);
        wlcPoiNearbySearchListener.setOnNearbyPoiDataListener(new WlcPoiNearbySearchListener.OnNearbyPoiDataListener() {
            @Override
            public void onNearbyData(List<WlcPoiNearbyInfo> data) {
                // Only the first point is shown and kept; it is what the current-location button
                // returns.
                if (data != null && data.size() > 0) {
                    LogUtil.d("DeliverAddrBusiness", "fillCurLocation  4");
                    WlcPoiNearbyInfo wlcPoiNearbyInfo = data.get(0);
                    mCurLocationTextView.setText(wlcPoiNearbyInfo.getName());
                    mWlcPoiNearbyInfo = wlcPoiNearbyInfo;
                    mCurLocationIconView.setImageResource(R.drawable.gethome_location_button_icon);
                    mCurLocationTextView.setTextColor(getResources().getColor(R.color.home_title_bg2));
                    isLocationSuccess = true;
                } else {
                    LogUtil.d("DeliverAddrBusiness", "fillCurLocation  5");
                    mCurLocationTailView.setVisibility(View.VISIBLE);
                    mCurLocationTailView.setText("刷新一下");
                    mCurLocationIconView.setImageResource(R.drawable.gethome_location_button_icon_ray);
                    mCurLocationTextView.setText("定位失败");
                    mCurLocationTextView.setTextColor(getResources().getColor(R.color.home_list_item_text_color));
                    isLocationSuccess = false;
                }
            }
        });
        wlcPoiNearbySearchBusiness.setMtopListener(wlcPoiNearbySearchListener);

        double lon = mCurLon;
        double lat = mCurLat;
        // Both coordinates zero is the no-fix value set by onGDLocation, so the header shows the
        // failure without a network call.
        if (lon == 0 && lat == 0) {
            LogUtil.d("DeliverAddrBusiness", "fillCurLocation  7");
            mCurLocationTailView.setVisibility(View.VISIBLE);
            mCurLocationTailView.setText("刷新一下");
            mCurLocationIconView.setImageResource(R.drawable.gethome_location_button_icon_ray);
            mCurLocationTextView.setText("定位失败");
            mCurLocationTextView.setTextColor(getResources().getColor(R.color.home_list_item_text_color));
            isLocationSuccess = false;
            return;
        } else {
            wlcPoiNearbySearchBusiness.getPoiNearByAddr(lon, lat, 1L, true);
        }

    }

    /**
     * Requests the user's saved addresses and fills the list, its title and mDeliverNum, which
     * onToAddAddressPage needs.
     */
    private void fillDeliverAddress() {
        mDeliverView.setVisibility(View.VISIBLE);
        mDeliverAddrtile.setVisibility(View.VISIBLE);
        DeliverAddrBusiness deliverAddrBusiness = new DeliverAddrBusiness();
        DeliverAddresslistener deliverAddressListener = new DeliverAddresslistener(null);
        deliverAddressListener.setOnDeliverAddressDataListener(new DeliverAddresslistener.OnDeliverAddressDataListener() {
            @Override
            public void onDeliverAddressData(List<DeliverAddressInfo> data) {
                // mAdapter is nulled in onDestroy, so a response that arrives after destruction is
                // dropped.
                if (mAdapter == null) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    //有收货地址
                    mAdapter.setData(data);
                    mDeliverNum = data.size();
                } else {
                    //没有收货地址,隐藏掉如下地址
                    // A null list is a failed request; only an empty one clears the rows and count.
                    if (data != null) {
                        mAdapter.setData(data);
                        mDeliverNum = 0;
                    }
                    // The title hides whenever the list is null or empty.
                    mDeliverAddrtile.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMtopRequestException(String errorCode, String error) {
                onTempMaidian(errorCode, error);
            }
        });
        deliverAddrBusiness.setMtopListener(deliverAddressListener);
        // Reports expired-session errors through onTempMaidian; no error view is shown for this
        // request here.
        deliverAddrBusiness.getDeliverAddr(100L, 0L, mBizType);
    }

    // 会话过期但登录态仍有效时做临时埋点
    private void onTempMaidian(String errorCode, String error) {
        // Both the code and the message must match before the login session is checked.
        if (errorCode != null && error != null && errorCode.equals("FAIL_SYS_SESSION_EXPIRED") && error.equals("Session过期")) {
            if (Login.checkSessionValid()) {
                UTHelper.doClickEventProfiler(new String[]{"tempLoginCacheProblem"});
            }
        }
    }

    /**
     * Requests page mPageNum of keyword results for mInputStr in mCurCity, ten per page, and
     * appends them to the keyword adapter.
     */
    private void fillKeyWordData() { //关键词搜索
        mKeyWordView.setVisibility(View.VISIBLE);
        WlcKeywordSearchListener keywordSearchListener = new WlcKeywordSearchListener();
        keywordSearchListener.setOnKeyWordResultDataListener(new WlcKeywordSearchListener.OnKeyWordResultDataListener() {
            @Override
            public void onKeyWorldResult(List<WlcPoiNearbyInfo> data, int pageCount) {
                // Dropped after onDestroy, when the adapter is null.
                if (mKeyWordSearchAdapter == null) {
                    return;
                }
                LogUtil.d("DeliverAddrBusiness", "setOnEditorActionListener 4" + pageCount);
                // 数据不为空 获取数据成功
                if (data != null && data.size() > 0) {
                    OnShowKeyWordList();
                    mKeyWordSearchAdapter.addData(data);
                    onLoadComplete();
                    mKeyWordSearchAdapter.notifyDataSetChanged();
                    mAddressSearch.setTextColor(getResources().getColor(R.color.home_list_item_text_color));
                }
                //数据为空或获取失败
                int count = mKeyWordSearchAdapter.getCount();
                // pageCount selects the view: 1 shows no-result, 2 shows the network error and
                // points retry at the keyword search, and 0 shows no-result only when this page is
                // empty and the adapter holds no rows. Anything else just ends loading.
                if (pageCount == 1 ||
                        (pageCount == 0 && data != null && data.size() <= 0 && count == 0)) {
                    OnShowNoDataError();
                } else if (pageCount == 2) {
                    OnShowNetError();
                    isFlushDeliver = false;
                } else {
                    onLoadComplete();
                }
            }

            @Override
            public void onNetError() {
                OnShowNetError();
                isFlushDeliver = false;
            }

            @Override
            public void onNoData() {
                OnShowNoDataError();
            }
        });
        DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();
        LogUtil.d("DeliverAddrBusiness", "setOnEditorActionListener 7" + mInputStr);
        // mPageNum is read here, after any increment by the scroll listener.
        deliverAddressProvider.KeyWordSearch(mInputStr, 10, mPageNum, keywordSearchListener, mCurCity);
    }

    /**
     * Hides the three error views and shows the keyword list.
     */
    public void OnShowKeyWordList() {
        mErrorView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mKeyWordView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the keyword list with the shared error container in its network-error form.
     */
    public void OnShowNetError() {
        LogUtil.d("DeliverAddrBusiness", "fillKeyWordData onNetError 1");
        mKeyWordView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.VISIBLE);
    }


    /**
     * Same container as the network error, showing the no-result view instead.
     */
    public void OnShowNoDataError() {
        LogUtil.d("DeliverAddrBusiness", "fillKeyWordData OnShowNoDataError 1");
        mKeyWordView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.VISIBLE);
        mNetErrorView.setVisibility(View.GONE);
    }

    /**
     * Hides the loading footer and allows the next page load.
     */
    public void onLoadComplete() {
        mKeyWordFooter.setVisibility(View.GONE);
        isLoading = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTHelper.enterPage(this, "Page_ChangeAddress");
        // Locates again on every resume, so returning from settings or the permission prompt
        // refreshes the header.
        flushCurLocation();
        if (isBackActivity) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing the provider and nulling the adapters makes late network callbacks return
        // early.
        DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();
        deliverAddressProvider.release();
        mAdapter = null;
        mHistorySearchAdapter = null;
        mKeyWordSearchAdapter = null;
        mWlcPoiNearbyInfo = null;
        mTBLocationClient = null;
    }

    @Override
    protected void onRestart() {
        Login.checkSessionValid();
        super.onRestart();
    }

    /**
     * From API 23 this only checks the fine-location permission. Below 23 it checks that the GPS
     * or network provider is on, and when both are off it switches the header to the
     * location-disabled state itself before returning false.
     */
    private boolean isLocationOpen() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps_enabled || network_enabled) {
                return true;
            }
            // Same disabled-state header as in onGDLocation, with isOpenLocation set so the tail
            // text opens settings.
            mCurLocationIconView.setImageResource(R.drawable.gethome_location_button_icon_ray);
            SpannableString spannableString = new SpannableString("未开启定位");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_address_manager_text_color2)), 0, spannableString.length(), 0);
            mCurLocationTextView.setText(spannableString);
            mCurLocationTailView.setVisibility(View.VISIBLE);
            mCurLocationTailView.setText("去开启定位");
            isOpenLocation = true;
            isLocationSuccess = false;
            return false;
        }
        return true;
    }

    /**
     * Starts a fresh location request and clears any disabled-state prompt; the result arrives in
     * onGDLocation.
     */
    private void flushCurLocation() {
        isOpenLocation = false;
        mCurLocationTailView.setVisibility(View.GONE);
        // NO_CACHE asks for a new fix rather than a stored one, and NEED_ADDRESS asks for the city
        // name that onGDLocation reads.
        TBLocationOption mTBLocationOption = new TBLocationOption();
        mTBLocationOption.setTimeLimit(TBLocationOption.TimeLimit.NO_CACHE);
        mTBLocationOption.setAccuracy(TBLocationOption.Accuracy.DEFAULT);
        mTBLocationOption.setTimeout(TBLocationOption.Timeout.DEFAULT);
        mTBLocationOption.setDataModel(TBLocationOption.DataModel.NEED_ADDRESS);


        TBLocationCallback mTBLocationCallback = new TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO location) {
                onGDLocation(location);
            }
        };
        // One client is kept per activity and reused by later refreshes.
        if (mTBLocationClient == null) {
            //初始化TBLocationClient
            mTBLocationClient = TBLocationClient.newInstance(this);
        }

        //启动定位
        if (mTBLocationClient != null) {
            // Passing the main looper delivers the callback on the main thread, where onGDLocation
            // updates views.
            mTBLocationClient.onLocationChanged(mTBLocationOption, mTBLocationCallback, getMainLooper());

        }
    }


    /**
     * Turns the location result into mCurLon, mCurLat and mCurCity, then either shows the disabled
     * prompt or starts the nearby lookup.
     */
    private void onGDLocation(TBLocationDTO amapLocation) { //高德定位回调
        double lon = 0;
        double lat = 0;
        String cityName = "";
        if (amapLocation != null) {
            // Coordinates arrive as strings; empty ones become 0, and a parse failure zeroes the
            // latitude.
            try {
                if (TextUtils.isEmpty(amapLocation.getLongitude())) {
                    lon = 0;
                } else {
                    lon = new Double(amapLocation.getLongitude());
                }

                if (TextUtils.isEmpty(amapLocation.getLatitude())) {
                    lat = 0;
                } else {
                    lat = new Double((amapLocation.getLatitude()));
                }
            } catch (Exception e) {
                lat = 0;
            }
            if (TextUtils.isEmpty(amapLocation.getCityName())) {
                cityName = null;
            } else {
                cityName = amapLocation.getCityName();
            }
        }
        // Stored even when zero, so fillCurLocation and the add-address flow see the no-fix value.
        mCurLon = lon;
        mCurLat = lat;
        // isLocationOpen runs only when the fix is incomplete, because && short-circuits. An
        // incomplete fix with location still enabled therefore goes on to fillCurLocation, which
        // reports failure when both coordinates are zero.
        if ((lon == 0 || lat == 0 || cityName == null || cityName.isEmpty() || !amapLocation.isNavSuccess()) && !isLocationOpen()) {
            mCurLocationIconView.setImageResource(R.drawable.gethome_location_button_icon_ray);
            SpannableString spannableString = new SpannableString("未开启定位");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_address_manager_text_color2)), 0, spannableString.length(), 0);
            mCurLocationTextView.setText(spannableString);
            mCurLocationTailView.setVisibility(View.VISIBLE);
            mCurLocationTailView.setText("去开启定位");
            isOpenLocation = true;
            isLocationSuccess = false;
        } else {
            // The default city is restored when the fix has no city name.
            if (cityName != null && !cityName.isEmpty()) {
                mCurCity = cityName;
            } else {
                mCurCity = "北京";
            }

            fillCurLocation();
        }
    }

    /**
     * Asks the provider for a nearby delivery address at the current coordinates; its listener
     * then opens the add page or the address book.
     */
    private void onAddAddressBtn() {
        UTHelper.doClickEventProfiler(new String[]{"ClickCreateAddress"});
        DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();
        deliverAddressProvider.setOnNearByDeliverAddressListener(new DeliverAddressProvider.OnNearByDeliverAddressListener() {
            @Override
            public void onNearByAddress(DeliverAddressProvider.ArriveAddressInfo nearByAddress, String errorCode, String error) {
                onToAddAddressPage(nearByAddress, errorCode, error);
            }
        });
        deliverAddressProvider.getNearByDeliverAddress(mCurLon, mCurLat, null);
    }

    /**
     * Stops on an expired session. Otherwise it opens the add-address page when the user has fewer
     * than 20 saved addresses, or the address book when there are more. Example: 19 saved opens
     * the add page with request code 1112; 20 opens the book with 1113.
     */
    private void onToAddAddressPage(DeliverAddressProvider.ArriveAddressInfo data, String errorCode, String error) {
        if (errorCode.equals("FAIL_SYS_SESSION_EXPIRED") && error.equals("Session过期")) {
            return;
        }
        // mDeliverNum is set when the address list arrives, so until then the tap reloads the
        // list instead of opening a page.
        if (mDeliverNum == -1) {
            fillDeliverAddress();
            return;
        }
        if (mDeliverNum < 20) { //<20跳到创建收货地址
            Bundle bundle = new Bundle();
            bundle.putBoolean("addressAutoFill", false);
            Nav.from(this).withExtras(bundle).forResult(1112).toUri("http://m.taobao.com/awp/mtb/location_component_addaddress.htm");
        } else {//>=20跳到收货地址管理
            Bundle bundle = new Bundle();
            bundle.putString("defaultAddressId", "");
            // An empty default id is sent to the address book.
            Nav.from(this).withExtras(bundle).forResult(1113).toUri("http://m.taobao.com/awp/mtb/location_component_addressbook.htm");
        }
    }

    /**
     * beforeTextChanged resets the text colour while typing, and afterTextChanged stores the text,
     * toggles the clear icon and starts a tips search.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            mAddressSearch.setTextColor(getResources().getColor(R.color.home_list_item_text_color1));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every programmatic setText also runs this code, which is why
            // onHistoryRecordItemClick sets bClickHistoryItem first.
            mInputStr = s.toString();
            if (mInputStr == null || mInputStr.isEmpty()) {
                mClear.setVisibility(View.GONE);
                showSearchHistory();
            } else {
                mClear.setVisibility(View.VISIBLE);
            }
            // The flag lasts for one change only: a history tap skips the tips search once, and
            // later typing searches again.
            if (bClickHistoryItem == false) {
                onKeyInputing(mInputStr);
            } else {
                bClickHistoryItem = false;
            }
        }
    };

    /**
     * For non-empty text, shows the keyword panel in tips mode, clears old rows and requests
     * suggestions; empty text is left to the history panel.
     */
    private void onKeyInputing(String mInputStr) {
        if (mInputStr != null && !mInputStr.isEmpty()) {
            isTipsSearch = true;
            mErrorView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.GONE);

            mDeliverView.setVisibility(View.GONE);
            mHistoryView.setVisibility(View.GONE);
            mKeyWordView.setVisibility(View.VISIBLE);
            mKeyWordFooter.setVisibility(View.VISIBLE);
            mKeyWordSearchAdapter.clearData();
            fillTipsSearchData(mInputStr);
        }
    }

    /**
     * Fills the keyword list with suggestions for the current text near the current position and
     * city.
     */
    private void fillTipsSearchData(String keyWorld) {
        InputTipsSearchListener inputTipsSearchListener = new InputTipsSearchListener();
        inputTipsSearchListener.setOnInputTipsDataListener(new InputTipsSearchListener.OnInputTipsDataListener() {
            @Override
            public void onTipsData(List<SearchTipsData> data) {
                if (mKeyWordSearchAdapter == null) {
                    return;
                }
                //展示提示数据
                if (data != null && data.size() > 0) {
                    OnShowKeyWordList();
                    mKeyWordSearchAdapter.setTipsData(data);
                }
                // Runs even for an empty result, so the loading footer shown by onKeyInputing is
                // hidden.
                onLoadComplete();
            }
        });
        // One business serves every tips request, so each new request cancels the previous one.
        mInputTipsSearchBusiness.setMtopListener(inputTipsSearchListener);
        mInputTipsSearchBusiness.getTips(keyWorld, mCurCity, mCurLon, mCurLat);
    }

    /**
     * A field initialiser, so it exists before any text change can call fillTipsSearchData.
     */
    private final InputTipsSearchBusiness mInputTipsSearchBusiness = new InputTipsSearchBusiness();

    /**
     * Saved-address taps go to onDeliverAddressItemClick; long taps are ignored.
     */
    private DeliverAddressAdapter.OnAddressOptionListener addressOptionListener = new DeliverAddressAdapter.OnAddressOptionListener() {
        @Override
        public void onClick(DeliverAddressInfo data, int index) {
            onDeliverAddressItemClick(data, index);
        }

        @Override
        public void onLongClick(DeliverAddressInfo data) {

        }
    };

    /**
     * History taps start a keyword search for that entry; long taps are ignored.
     */
    private HistorySearchAdapter.OnAddressOptionListener historyOptionListener = new HistorySearchAdapter.OnAddressOptionListener() {
        @Override
        public void onClick(String data, int index) {
            onHistoryRecordItemClick(data, index);
        }

        @Override
        public void onLongClick(String data) {
        }
    };

    /**
     * Set by onHistoryRecordItemClick and cleared by the next afterTextChanged.
     */
    private boolean bClickHistoryItem = false;

    /**
     * Tips rows are resolved by id and saved to history; full keyword rows already hold the point
     * and are returned directly.
     */
    private KeyWordSearchAdapter.OnAddressOptionListener keyWordOptionListener = new KeyWordSearchAdapter.OnAddressOptionListener() {
        @Override
        public void onClick(WlcPoiNearbyInfo data, int index, boolean isTips) {
            if (isTips) {
                requestPoiData(data);
                saveSearchHistoryRecord();
            } else {
                onKeyWordItemClick(data);
            }

        }

        @Override
        public void onLongClick(WlcPoiNearbyInfo data) {

        }
    };

    /**
     * True while the keyword list shows tips; it blocks scroll paging and is cleared by the search
     * key, the clear icon, cancel and history taps.
     */
    private boolean isTipsSearch = false;

    /**
     * Adds mInputStr to the front of the "&"-joined history when it is not already there. When the
     * stored list already holds 10 entries, the oldest is cut off. Example: "a&...&j" (10 entries)
     * plus "k" becomes "k&a&...&i".
     */
    private void saveSearchHistoryRecord() {
        if (mInputStr == null || mInputStr.isEmpty()) {
            return;
        }
        String historySearchContent = HistorySearchUtil.getHistorySearchRecords(ChangeLocationAddressActivity.this);
        // A null or empty store starts over with the query as the only entry.
        if (historySearchContent == null) {
            historySearchContent = mInputStr;
        } else if (!historySearchContent.isEmpty()) {
            List<String> licastaRecords = Arrays.asList(historySearchContent.split("&"));

            // An existing entry is neither duplicated nor moved to the front.
            if (!licastaRecords.contains(mInputStr)) {
                historySearchContent = mInputStr + "&" + historySearchContent;
                // Only an exact count of 10 triggers the trim, removing the text after the last
                // "&".
                if (licastaRecords.size() == 10) {
                    historySearchContent = historySearchContent.substring(0, historySearchContent.lastIndexOf("&"));
                }
            }
        } else {
            historySearchContent = mInputStr;
        }
        HistorySearchUtil.saveHistorySearchRecords(historySearchContent, ChangeLocationAddressActivity.this);
    }

    /**
     * 1112 is the add-address page and 1113 the address book, both opened from onToAddAddressPage.
     * An early return for missing data skips the final address reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new address only needs the saved list reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 1112) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo = (DeliverAddressProvider.ArriveAddressInfo) bundle.get("deliverAddress");
            if (arriveAddressInfo == null) return;
            LogUtil.d("ChangeLocationAddressActivity", "onActivityResult:" + arriveAddressInfo.toString());
            fillDeliverAddress();
        }
        // An address picked in the book is cached and handed on directly.
        if (resultCode == Activity.RESULT_OK && requestCode == 1113) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo = (DeliverAddressProvider.ArriveAddressInfo) bundle.get("deliverManager");
            if (arriveAddressInfo == null) return;
            LogUtil.d("ChangeLocationAddressActivity", "onActivityResult:" + arriveAddressInfo.toString());
            DeliverAddressProvider deliverAddressProvider = DeliverAddressProvider.getInstance();
            if (deliverAddressProvider != null) {
                deliverAddressProvider.saveLastUsrCache2(arriveAddressInfo);
            }
            // Name and id are cleared on the object before it is handed on.
            arriveAddressInfo.name = null;
            arriveAddressInfo.id = null;
            // 回传和更新homeactivity的当前地址
            NavigateHelper.onResultToHomeAct(this, arriveAddressInfo);
        }
        // Reached for any other result too, so returning from either page refreshes the saved
        // addresses.
        fillDeliverAddress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Only a granted fine-location request starts locating; a denial leaves the header as it was.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限，定位
                flushCurLocation();
            }
        }
    }

    /**
     * Logs the action-bar back tap, then lets the base class handle the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UTHelper.doClickEventProfiler(new String[]{"ClickBack"});
        }
        return super.onOptionsItemSelected(item);
    }
}
