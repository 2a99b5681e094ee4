/*
 * Runs a full-screen goods picker that lets the user check up to maxLimit items from several
 * server-backed lists and hands them back to the caller as JSON. Launch parameters arrive as
 * string extras (built by start) and are parsed once in initMainParams, which also picks the first
 * tab. Tab and popup clicks go through the initXxxTab methods, which either show a cached per-tab
 * list through showData or ask GoodsSelectController for a page. Pages come back through the
 * onEventMainThread overloads, which merge them into datas, the list the shared GoodsAdapter
 * shows, and setAdapterData caches a copy per tab. Search mode (keyword or category) hides the tab
 * bar and pages by searchPageNo, while tab paging uses pageNo; checks are kept as positions in
 * datas and are cleared on most list replacements.
 */
package com.taobao.daldafen.ui.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.goods.GoodsSelectController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.FootprintItem;
import com.taobao.daldafen.domain.RecommendItemGroup;
import com.taobao.daldafen.domain.SimpleItem;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsComponentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String sTAG = "GoodsComponentActivity";

    /**
     * Intent extra keys read by initMainParams. Every value is read as a string, so numeric ones
     * such as defaultTab and maxLimit must be decimal text for Integer.valueOf to parse.
     */
    public static final String TITLE = "title";
    public static final String NEED_RECOMMEND = "needRecommend";
    public static final String DEFAULT_TAB = "defaultTab";
    public static final String MAX_LIMIT = "maxLimit";
    public static final String ACTION_NAME = "actionName";
    /**
     * Set only when the needRecommend extra equals "1". It shows the recommend tab, makes
     * RECOMMEND_TAB the default, and makes initTab fetch the recommendation groups.
     */
    private boolean needRecommend = false;

    /**
     * Tab ids held by currentTab and defaultTab and switched on in initTab. A defaultTab extra
     * outside 0..3 matches no case, so no tab is set up.
     */
    public static final int COUNT_TAB = 0;
    public static final int NEW_TAB = 1;
    public static final int RECOMMEND_TAB = 2;
    public static final int FOOTPRINT_TAB = 3;

    /**
     * Status filter held in goodsStauts. It decides whether refresh and search query on-sale goods
     * or off-shelf inventory.
     */
    public static final int GOODS_STATUS_ONSALE = 0;
    public static final int GOODS_STATUS_ONHOUSE = 1;
    private int goodsStauts = GOODS_STATUS_ONSALE;

    /**
     * Upper bound for maxLimit; a larger maxLimit extra is cut back to this value.
     */
    public static final int DEFAULT_MAX_LIMIT = 9;

    /**
     * maxLimit is the most rows that may be checked at once. currentRec is the type of the
     * recommend group on show: 0 for the user's own group, 99 for the system list this class adds.
     * currentCount is the view id of the chosen count sort; it stays 0 until a sort is picked and
     * is then treated as total descending.
     */
    private int maxLimit;
    private int currentRec;
    private int currentCount;
    private int currentTab;
    private int defaultTab;
    /**
     * Category filter returned by the category screen. A non-null value is passed to search and
     * shapes the result tip; the cancel button resets both fields to null.
     */
    private String currentCids;
    private String currentCategoryName;//类目id和名称

    /**
     * Views bound in initView. line1 to line4 are the underline bars of the recommend, new, count
     * and footprint tabs, in that order.
     */
    CoTitleBar actionBar;
    EditText searchEdit;
    View tabGroup;
    View recommendLayout;
    TextView text_recommend,
            text_new,
            text_count,
            text_footprint;
    CoPullToRefreshView pullToRefreshView;
    ListView listView;
    TextView cancelView;
    StatusLayout mLoadingLayout;
    TextView noResultTipTv; // 搜索结果中没有
    TextView categotyResult; // 搜索结果不为空
    View categoryButton;
    TextView goodsStatusTv;
    ImageView dropDwonImg;
    View searchView;
    View onsaleTv;
    View onhouseTv;
    View line1;
    View line2;
    View line3;
    View line4;
    View addRec;

    /**
     * Popups built once in init. The status picker opens below searchView, the recommend-type and
     * count-sort lists open below tabGroup, and the addRec panel opens below the action bar.
     */
    private PopupWindow mStatusPopupWindow;
    private PopupWindow mRecommendPopupWindow;
    private PopupWindow mCountPopupWindow;
    private PopupWindow mRecNewPopupWindow;

    private View totalDecrease;
    private View totalIncrease;
    private View monthDecrease;
    private View monthIncrease;

    /**
     * Backs the recommend popup list with recTypes.
     */
    private GoodsRecommendAdapter recAdapter;

    private String title;
    private String actionName;
    private String accountId;

    /**
     * allRecList holds the recommend groups from the server, plus an empty own group when none
     * came. myRecList holds the user's own recommended items and is used to flag rows as
     * self-recommended. sysRecList is the list shown under type 99. recTypes holds the (type,
     * label with count) pairs listed in the recommend popup.
     */
    private List<RecommendItemGroup> allRecList = new ArrayList<>();
    private List<SimpleItem> myRecList = new ArrayList<>();
    private List<SimpleItem> sysRecList = new ArrayList<>();
    private List<Pair<Integer, String>> recTypes = new ArrayList<>();

    /**
     * Per-tab caches, each written by setAdapterData with a copy of what was shown. Switching back
     * to a tab shows its cache without reloading; an empty cache is what makes a tab load again.
     */
    private List<SimpleItem> newList = new ArrayList<>();
    private List<SimpleItem> footprintList = new ArrayList<>();
    private List<SimpleItem> countTotalDescList = new ArrayList<>();
    private List<SimpleItem> countTotalAscList = new ArrayList<>();
    private List<SimpleItem> countRecentDescList = new ArrayList<>();
    private List<SimpleItem> countRecentAscList = new ArrayList<>();
    /**
     * Paging direction last sent for the newest list: DIRECTION_VOID for a first page,
     * DIRECTION_NEXT when continuing from newLastIdNext and newLasttimeStampNext.
     */
    private int direction = Integer.MIN_VALUE;
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_VOID = Integer.MIN_VALUE;

    /**
     * Sends every data request. Its results are the GoodsSelectController event types taken by the
     * onEventMainThread overloads below.
     */
    GoodsSelectController goodsSelectController = new GoodsSelectController();
    private GoodsAdapter adapter;
    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * True while keyword or category results are shown; pull-up then pages the search instead of
     * the current tab.
     */
    private boolean isSearchStatus = false;
    private Context context;
    private InputMethodManager inputMethodManager;

    /**
     * Positions in datas of the checked rows, shared with the adapter created in init. The list is
     * final and is only cleared or refilled, never replaced.
     */
    private final List<Integer> selectedList = new ArrayList<>();
    /**
     * Rows on screen. showData, the event handlers and the search paths assign a new list here, so
     * code must read the field rather than keep an old reference.
     */
    private List<SimpleItem> datas = new ArrayList<>();
    /**
     * pageNo is the tab page number. It is shared by all tabs and reset to 1 before every
     * first-page load. searchPageNo is the page of the search results.
     */
    private int pageNo = 1;
    private int searchPageNo = 1;
    /**
     * Cursor returned with the last newest-items page; it is sent back to fetch the following
     * page.
     */
    private long newLastIdNext;
    private long newLasttimeStampNext;

    /**
     * DEFAULT_ITEM_GET is the page size assumed when deciding whether more pages exist.
     * DEFAULT_COUNT is the size of a footprint request.
     */
    public static final int DEFAULT_PAGE_NO = 1;
    public static final int DEFAULT_COUNT = 20;
    public static final int DEFAULT_ITEM_GET = 20;
    /**
     * Recomputed in setAdapterData and passed to the adapter with the data. It is true only on the
     * recommend tab, for any group except the system list.
     */
    private boolean needUserTrack = false;

    /**
     * usernick is shortened with UserNickHelper when given and is sent with footprint requests.
     * myRecName is the label of the user's own recommend group.
     */
    private String usernick;
    private String myRecName;

    static {
        // Passes two fixed codes to ReportUtil.by when the class loads.
        ReportUtil.by(1888157469);
        ReportUtil.by(-1201612728);
    }

    /**
     * initView must bind the views before init, because init wires listeners and initParams
     * touches recommendLayout. context and inputMethodManager are set before init, so the
     * listeners and the inflater it builds can use them. showLoading runs first so the loading
     * state is up while the first tab requests data. myRecName is read only by the recommendation
     * event handlers and addPersonalRec.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in transition; finish plays the matching slide-out.
        overridePendingTransition(R.anim.translate_bottom_in, R.anim.fake_anim);
        setContentView(R.layout.goods_component_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        showLoading();
        init();
        myRecName = getResources().getString(R.string.self_recommend);
        QnTrackUtil.updatePageName(this, "Page_Shangpintuijian", "a21ah.9222230");
    }

    /**
     * Binds views from goods_component_layout and routes the category button and the four tab
     * areas to onClick. All other listeners are set in init.
     */
    private void initView() {
        actionBar = findViewById(R.id.actionbar);
        searchEdit = findViewById(R.id.edittext_search);
        tabGroup = findViewById(R.id.rgroup_panel_tab);
        recommendLayout = findViewById(R.id.recommend_layout);
        text_recommend = findViewById(R.id.text_recommend);
        text_new = findViewById(R.id.text_new);
        text_count = findViewById(R.id.text_count);
        text_footprint = findViewById(R.id.text_foorprint);
        pullToRefreshView = findViewById(R.id.pull_to_refresh_view);
        listView = findViewById(R.id.list_view);
        cancelView = findViewById(R.id.cancel_btn);
        mLoadingLayout = findViewById(R.id.lyt_loading);
        noResultTipTv = findViewById(R.id.no_result_tip);
        categotyResult = findViewById(R.id.categoty_result_tip);
        categoryButton = findViewById(R.id.category_button);
        goodsStatusTv = findViewById(R.id.txt_goods_status);
        dropDwonImg = findViewById(R.id.img_drop_down);
        searchView = findViewById(R.id.search_view);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        addRec = findViewById(R.id.add_rec);

        categoryButton.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        findViewById(R.id.new_layout).setOnClickListener(this);
        findViewById(R.id.count_layout).setOnClickListener(this);
        findViewById(R.id.footprint_layout).setOnClickListener(this);

    }

    /**
     * Tab clicks pass switchPopupWindow as true. Tapping the recommend or count tab while it is
     * already active therefore toggles its popup instead of reloading.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.category_button) {
            GoodsCategoryActivity.startForResult(this, accountId);
        } else if (v.getId() == R.id.recommend_layout) {
            initRecommendTab(true, false);
        } else if (v.getId() == R.id.new_layout) {
            initNewTab();
        } else if (v.getId() == R.id.count_layout) {
            initCountTab(true, false);
        } else if (v.getId() == R.id.footprint_layout) {
            initFootprintTab();
        }
    }

    /**
     * Hides the keyboard attached to searchEdit while the input method is active. List taps,
     * popups and every hideLoading path call it first.
     */
    private void hideSoftInputFromWindow() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * Adds the slide-out animation after closing. The confirm and cancel buttons both close
     * through here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.translate_bottom_out);
    }

    /**
     * initParams runs first because it sets accountId, needRecommend and maxLimit, which the
     * adapter and the listeners below use. Then the adapter is built over datas and selectedList,
     * and paging, selection, search, the status popup, the recommend and count popups and the
     * add-recommend panel are wired.
     */
    private void init() {
        initParams();
        initActionBar();
        adapter = new GoodsAdapter(this, datas, selectedList, needRecommend, accountId);
        listView.setAdapter(adapter);
        // Only pull-up loading is used; the pull-down callback does nothing.
        pullToRefreshView.setEnableHeader(false);
        pullToRefreshView.setEnableFooter(true);
        pullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
            }

            // A full last page is taken as a sign that more data exists. With 20 rows after page
            // 1, 20 >= 1*20, so page 2 is requested; with 15 rows nothing loads. On the footprint
            // tab refresh sends no request. The indicator is closed 300 ms later in either case.
            @Override
            public void onPullUp() {
                if (isSearchStatus) {
                    if (datas.size() >= searchPageNo * DEFAULT_ITEM_GET) {
                        searchPageNo += 1;
                        search();
                    }
                } else {
                    if (datas.size() >= pageNo * DEFAULT_ITEM_GET) {
                        pageNo += 1;
                        refresh(goodsStauts, currentTab, pageNo);
                    }
                }
                onRefreshFinish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row's position comes from the item_select_view_tag set on the view. Tapping a
            // checked row unchecks it. A new check is refused with a toast once maxLimit rows are
            // checked; with maxLimit 9, the tenth tap only shows the hint.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInputFromWindow();
                Integer selectedIndex = (Integer) view.getTag(R.id.item_select_view_tag);
                if (selectedIndex != null) {
                    if (selectedList.contains(selectedIndex)) {
                        // Removes by the index found with indexOf, so the Integer value is never
                        // taken as a list position.
                        selectedList.remove(selectedList.indexOf(selectedIndex));
                    } else {
                        if (selectedList.size() >= maxLimit) {
                            ToastUtils.showLong(context, getString(R.string.hint_max_limit, maxLimit));
                            return;
                        }
                        selectedList.add(selectedIndex);
                    }
                }
                // Redraws every row so the check marks follow selectedList.
                adapter.notifyDataSetInvalidated();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Emptying the box leaves search mode and restores the tab view, with the tab bar
            // shown only for on-sale goods. Any text switches the UI into search mode but sends no
            // request. The request comes from afterTextChanged or from the search key.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEdit.getText() == null || !StringUtils.isNotEmpty(searchEdit.getText().toString())) {//清空搜索关键字
                    isSearchStatus = false;
                    cancelView.setVisibility(View.GONE);
                    if (goodsStauts == GOODS_STATUS_ONSALE) {
                        tabGroup.setVisibility(View.VISIBLE);
                    } else {
                        tabGroup.setVisibility(View.GONE);
                    }
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    noResultTipTv.setVisibility(View.GONE);
                    categoryButton.setVisibility(View.VISIBLE);
                } else {
                    startSearch();
                }
            }

            // Text of two or more characters posts a search 2 s later. Each edit posts its own
            // search, and each run reads the box as it is at that moment. A single character never
            // searches on its own: "a" only enters search mode, and "ab" queries after the delay.
            @Override
            public void afterTextChanged(Editable s) {
                if (searchEdit.getText() != null && searchEdit.getText().toString().length() > 1) {
                    searchEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            search();
                        }
                    }, 2000);
                }
            }
        });
        // Runs a search on the IME search action; the loop body runs at most once because it ends
        // in break. Returning false leaves the default editor handling in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                while (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    break;
                }
                return false;
            }
        });

        // Clearing the text triggers onTextChanged's empty branch. The category filter is then
        // dropped, and initTab with dataChanged true shows the current tab's cache or reloads it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit.getText() != null) {
                    searchEdit.setText("");
                }
                searchEdit.setHint("");
                currentCategoryName = null;
                currentCids = null;
                tabGroup.setVisibility(View.VISIBLE);
                pullToRefreshView.setVisibility(View.VISIBLE);
                categotyResult.setVisibility(View.GONE);
                noResultTipTv.setVisibility(View.GONE);
                initTab(currentTab, true);
                searchPageNo = 1;
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        //status popup
        View statusPopup = inflater.inflate(R.layout.goods_status_popup, null);
        onsaleTv = statusPopup.findViewById(R.id.status_onsale);
        onhouseTv = statusPopup.findViewById(R.id.status_onhouse);
        mStatusPopupWindow = new PopupWindow(statusPopup, WindowManager.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mStatusPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mStatusPopupWindow.setOutsideTouchable(false);
        mStatusPopupWindow.setFocusable(true);
        mStatusPopupWindow.setTouchable(true);
        mStatusPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The status label and its arrow both toggle the same popup.
        goodsStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow();
                toggleStatusPopupWindow();
            }
        });
        dropDwonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow();
                toggleStatusPopupWindow();
            }
        });
        // Choosing the status already in force only closes the popup. A change resets pageNo,
        // enters search mode and runs the search request with onSale true. The rows are then
        // replaced by search results rather than by a tab reload.
        onsaleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow();
                goodsStatusTv.setText(getString(R.string.goods_onsale));
                closeStatusPopupWindow();
                if (goodsStauts != GOODS_STATUS_ONSALE) {
                    goodsStauts = GOODS_STATUS_ONSALE;
                    tabGroup.setVisibility(View.VISIBLE);
                    pageNo = DEFAULT_PAGE_NO;
                    startSearch();
                    search();
                }
            }
        });
        // Mirrors the on-sale handler for off-shelf goods, so search runs with onSale false.
        onhouseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow();
                goodsStatusTv.setText(getString(R.string.goods_onhouse));
                closeStatusPopupWindow();
                if (goodsStauts != GOODS_STATUS_ONHOUSE) {
                    goodsStauts = GOODS_STATUS_ONHOUSE;
                    tabGroup.setVisibility(View.GONE);
                    pageNo = DEFAULT_PAGE_NO;
                    startSearch();
                    search();
                }
            }
        });


        //recommend popup
        View recommendPopup = inflater.inflate(R.layout.goods_recommend_popup, null);
        ListView recommendList = recommendPopup.findViewById(R.id.recommend_list);
        recAdapter = new GoodsRecommendAdapter(this, recTypes);
        recommendList.setAdapter(recAdapter);
        // Labels are stored as name(count); substringBefore keeps the text before the first "(",
        // so "Mine(3)" becomes "Mine" on the tab. Type 99 shows the system list. Any other type
        // shows the matching group and flags own recommendations, unless the group is type 0
        // itself.
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pair<Integer, String> item = (Pair<Integer, String>) recAdapter.getItem(position);
                String name = StringUtils.substringBefore(item.second, "(");
                text_recommend.setText(name);
                int type = item.first;
                currentRec = type;
                closeReccomendPopupWindow();
                if (type == 99) {
                    showData(sysRecList, true);
                } else {
                    for (RecommendItemGroup group : allRecList) {
                        if (group.type == type) {
                            showData(group.itemList, group.type != 0);
                        }
                    }
                }
            }
        });
        mRecommendPopupWindow = new PopupWindow(recommendPopup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecommendPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecommendPopupWindow.setOutsideTouchable(false);
        mRecommendPopupWindow.setFocusable(true);
        mRecommendPopupWindow.setTouchable(true);
        mRecommendPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //count popup
        View countPopup = inflater.inflate(R.layout.goods_count_popup, null);
        totalDecrease = countPopup.findViewById(R.id.total_decrease);
        totalIncrease = countPopup.findViewById(R.id.total_increase);
        monthDecrease = countPopup.findViewById(R.id.month_decrease);
        monthIncrease = countPopup.findViewById(R.id.month_increase);
        // Each sort option stores its view id in currentCount, then shows its cache or, when the
        // cache is empty, loads page 1 in that order. The arrow on the count tab turns blue in the
        // matching direction.
        totalDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCount = totalDecrease.getId();
                LogUtil.d(sTAG, "totalDecrease currentCount:" + currentCount);
                closeCountPopupWindow();
                if (countTotalDescList.size() == 0) {
                    //第一次加载
                    pageNo = DEFAULT_PAGE_NO;
                    goodsSelectController.loadQuantityItems(accountId, DEFAULT_PAGE_NO, true);
                    showLoading();
                } else {
                    showData(countTotalDescList, true);
                }

                Drawable nav_img1 = getResources().getDrawable(R.drawable.total_desc_blue);
                nav_img1.setBounds( 0, 0, nav_img1.getMinimumWidth(),nav_img1.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, nav_img1, null);
            }
        });
        // Total count, ascending. It passes false to loadQuantityItems where the descending option
        // passes true.
        totalIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCount = totalIncrease.getId();
                LogUtil.d(sTAG, "totalIncrease currentCount:" + currentCount);
                closeCountPopupWindow();
                if (countTotalAscList.size() == 0) {
                    pageNo = DEFAULT_PAGE_NO;
                    goodsSelectController.loadQuantityItems(accountId, DEFAULT_PAGE_NO, false);
                    showLoading();

                } else {
                    showData(countTotalAscList, true);
                }
                Drawable nav_img1 = getResources().getDrawable(R.drawable.total_asc_blue);
                nav_img1.setBounds( 0, 0, nav_img1.getMinimumWidth(),nav_img1.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, nav_img1, null);
            }
        });
        // Recent-period count, using loadRecentQuantityItems; true goes with the descending icon.
        monthDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCount = monthDecrease.getId();
                closeCountPopupWindow();
                if (countRecentDescList.size() == 0) {
                    pageNo = DEFAULT_PAGE_NO;
                    goodsSelectController.loadRecentQuantityItems(accountId, DEFAULT_PAGE_NO, true);
                    showLoading();
                } else {
                    showData(countRecentDescList, true);
                }
                Drawable nav_img1 = getResources().getDrawable(R.drawable.recent_desc_blue);
                nav_img1.setBounds( 0, 0, nav_img1.getMinimumWidth(),nav_img1.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, nav_img1, null);
            }
        });
        // Recent-period count with the flag false, shown with the ascending icon.
        monthIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCount = monthIncrease.getId();
                closeCountPopupWindow();
                if (countRecentAscList.size() == 0) {
                    pageNo = DEFAULT_PAGE_NO;
                    goodsSelectController.loadRecentQuantityItems(accountId, DEFAULT_PAGE_NO, false);
                    showLoading();
                } else {
                    showData(countRecentAscList, true);
                }
                Drawable nav_img1 = getResources().getDrawable(R.drawable.recent_asc_blue);
                nav_img1.setBounds( 0, 0, nav_img1.getMinimumWidth(),nav_img1.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, nav_img1, null);
            }
        });
        mCountPopupWindow = new PopupWindow(countPopup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCountPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCountPopupWindow.setOutsideTouchable(false);
        mCountPopupWindow.setFocusable(true);
        mCountPopupWindow.setTouchable(true);
        mCountPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //recommend new popup
        View recNewPopup = inflater.inflate(R.layout.goods_rec_popup, null);
        // Full-screen panel opened from addRec; a tap on its root layout dismisses it.
        mRecNewPopupWindow = new PopupWindow(recNewPopup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mRecNewPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecNewPopupWindow.setOutsideTouchable(false);
        mRecNewPopupWindow.setFocusable(true);
        mRecNewPopupWindow.setTouchable(true);
        mRecNewPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Switches to the newest-items tab, then opens the panel below the action bar.
        addRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNewTab();
                if (null != mRecNewPopupWindow) {
                    mRecNewPopupWindow.showAsDropDown(actionBar, 0, 0);
                }
            }
        });
        recNewPopup.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecNewPopupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the status popup below searchView, or dismisses it if it is open. Window errors are
     * logged and not rethrown.
     */
    private void toggleStatusPopupWindow() {
        try {
            if (null != mStatusPopupWindow) {
                if (mStatusPopupWindow.isShowing()) {
                    mStatusPopupWindow.dismiss();
                } else {
                    mStatusPopupWindow.showAsDropDown(searchView, 0, 0);
                    mStatusPopupWindow.update();
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void closeStatusPopupWindow() {
        try {
            if (null != mStatusPopupWindow && mStatusPopupWindow.isShowing()) {
                mStatusPopupWindow.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * Same toggle for the recommend-type list, anchored below tabGroup.
     */
    private void toggleReccomendPopupWindow() {
        try {
            if (null != mRecommendPopupWindow) {
                if (mRecommendPopupWindow.isShowing()) {
                    mRecommendPopupWindow.dismiss();
                } else {
                    mRecommendPopupWindow.showAsDropDown(tabGroup, 0, 0);
                    mRecommendPopupWindow.update();
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    public void closeReccomendPopupWindow() {
        try {
            if (null != mRecommendPopupWindow && mRecommendPopupWindow.isShowing()) {
                mRecommendPopupWindow.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * Same toggle for the count-sort list, anchored below tabGroup.
     */
    private void toggleCountPopupWindow() {
        try {
            if (null != mCountPopupWindow) {
                if (mCountPopupWindow.isShowing()) {
                    mCountPopupWindow.dismiss();
                } else {
                    mCountPopupWindow.showAsDropDown(tabGroup, 0, 0);
                    mCountPopupWindow.update();
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    public void closeCountPopupWindow() {
        try {
            if (null != mCountPopupWindow && mCountPopupWindow.isShowing()) {
                mCountPopupWindow.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * Switches the UI into search mode and restarts search paging at page 1. It sends no request,
     * so callers that need results follow it with search().
     */
    private void startSearch() {
        isSearchStatus = true;
        searchPageNo = DEFAULT_PAGE_NO;
        cancelView.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.GONE);
        pullToRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * When the key_account_id extra is missing or empty, accountId falls back to the long nick the
     * account manager returns for userId. defaultTab defaults to the recommend tab when
     * recommendations are on, and to the newest tab otherwise. maxLimit defaults to 9 and is
     * capped at 9: "15" gives 9 and "3" gives 3.
     */
    private void initMainParams(Intent intent) {

        accountId = intent.getStringExtra("key_account_id");
        if (accountId == null || accountId.isEmpty()) {
            accountId = accountManager.getLongNickByUserId(userId);
        }

        title = intent.getStringExtra(TITLE);
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.select_item);
        }

        actionName = intent.getStringExtra(ACTION_NAME);
        if (StringUtils.isEmpty(actionName)) {
            actionName = getString(R.string.aliyw_common_confirm);
        }

        usernick = intent.getStringExtra("usernick");
        if (StringUtils.isNotEmpty(usernick)) {
            usernick = UserNickHelper.getShortUserId(usernick);
        }

        String rec = intent.getStringExtra(NEED_RECOMMEND);
        if (!StringUtils.isEmpty(rec)) {
            if (rec.equals("1")) {
                needRecommend = true;
            }
        }
        if (needRecommend) {
            recommendLayout.setVisibility(View.VISIBLE);
            defaultTab = StringUtils.isEmpty(intent.getStringExtra(DEFAULT_TAB)) ?
                    RECOMMEND_TAB : Integer.valueOf(intent.getStringExtra(DEFAULT_TAB));

        } else {
            recommendLayout.setVisibility(View.GONE);
            defaultTab = StringUtils.isEmpty(intent.getStringExtra(DEFAULT_TAB)) ?
                    NEW_TAB : Integer.valueOf(intent.getStringExtra(DEFAULT_TAB));
        }

        maxLimit = StringUtils.isEmpty(intent.getStringExtra(MAX_LIMIT)) ?
                DEFAULT_MAX_LIMIT : Integer.valueOf(intent.getStringExtra(MAX_LIMIT));
        if (maxLimit > 9) {
            maxLimit = DEFAULT_MAX_LIMIT;
        }
    }

    /**
     * Parses the extras and opens defaultTab with dataChanged false, which is the first-load path
     * of each tab.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            initMainParams(intent);
            //init first tab
            initTab(defaultTab, false);
        }
    }




    /**
     * Draws the count tab's arrow in black for the current sort, used when another tab becomes
     * active. A currentCount of 0 is drawn as total descending.
     */
    private void setCountPicBlack() {

        if(currentCount == 0 || currentCount == totalDecrease.getId()) {
            Drawable xx = getResources().getDrawable(R.drawable.total_desc_black);
            xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
            text_count.setCompoundDrawables(null, null, xx, null);
        }else if(currentCount == totalIncrease.getId()) {
            Drawable xx = getResources().getDrawable(R.drawable.total_asc_black);
            xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
            text_count.setCompoundDrawables(null, null, xx, null);
        }
        else if(currentCount == monthDecrease.getId()) {
            Drawable xx = getResources().getDrawable(R.drawable.recent_desc_black);
            xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
            text_count.setCompoundDrawables(null, null, xx, null);
        }else if(currentCount == monthIncrease.getId()) {
            Drawable xx = getResources().getDrawable(R.drawable.recent_asc_black);
            xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
            text_count.setCompoundDrawables(null, null, xx, null);
        }
    }

    /**
     * When switchPopupWindow is set and the tab is already active, it only toggles the type popup,
     * and only when two or more types exist. Otherwise it highlights the tab. On first load (both
     * flags false) it returns before showing data, and the recommendation events fill the list.
     * Later calls show sysRecList for type 99 or the matching group's cache.
     */
    private void initRecommendTab(boolean switchPopupWindow, boolean dataChanged) {

        if (switchPopupWindow && currentTab == RECOMMEND_TAB) {
            if (recTypes != null && recTypes.size() > 1) {//只有一种推荐不显示小箭头
                hideSoftInputFromWindow();
                toggleReccomendPopupWindow();
            }
        } else {
            currentTab = RECOMMEND_TAB;
            line1.setBackgroundColor(getResources().getColor(R.color.qn_0894ec));
            line2.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
            line3.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
            line4.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
            text_recommend.setTextColor(getResources().getColor(R.color.qn_0894ec));
            // The arrow is shown only when the popup has more than one choice.
            if (recTypes.size() > 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                text_recommend.setCompoundDrawables(null, null, drawable, null);
            }
            text_new.setTextColor(getResources().getColor(R.color.color_radiobutton));
            text_count.setTextColor(getResources().getColor(R.color.color_radiobutton));
            text_footprint.setTextColor(getResources().getColor(R.color.color_radiobutton));

            setCountPicBlack();

            if (!switchPopupWindow && !dataChanged) {//init recommend list
                return;
            }

            //show recommend data list
            if (99 == currentRec) {//system recommend
                showData(sysRecList, true);
            } else {//my recommend and other recommend
                if (allRecList != null && allRecList.size() > 0) {
                    for (RecommendItemGroup group : allRecList) {
                        if (group.type == currentRec) {
                            showData(group.itemList, group.type != 0);
                        }
                    }
                } else {
                    // No groups are loaded yet. showData with null shows the empty state, which
                    // for type 0 is the add-recommend button.
                    showData(null, false);
                }
            }
        }
    }

    /**
     * Shows newList when cached. Otherwise it requests page 1 with no cursor (DIRECTION_VOID, with
     * Long.MIN_VALUE as id and time) and shows loading until EventItemList answers.
     */
    private void initNewTab() {
        currentTab = NEW_TAB;
        line1.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
        line2.setBackgroundColor(getResources().getColor(R.color.qn_0894ec));
        line3.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
        line4.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
        text_new.setTextColor(getResources().getColor(R.color.qn_0894ec));
        text_recommend.setTextColor(getResources().getColor(R.color.color_radiobutton));
        if (recTypes.size() > 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text_recommend.setCompoundDrawables(null, null, drawable, null);
        }
        text_count.setTextColor(getResources().getColor(R.color.color_radiobutton));
        text_footprint.setTextColor(getResources().getColor(R.color.color_radiobutton));

        setCountPicBlack();

        if (newList.size() != 0) {
            showData(newList, true);
        } else {
            pageNo = DEFAULT_PAGE_NO;
            goodsSelectController.loadNewlyItems(accountId, DEFAULT_PAGE_NO, DIRECTION_VOID, Long.MIN_VALUE, Long.MIN_VALUE);
            direction = DIRECTION_VOID;
            showLoading();

        }
    }

    /**
     * The first load always requests page 1 in total-descending order. Later activations show the
     * cache of the sort in currentCount. Only total descending reloads when its cache is empty;
     * the other sorts show their cache even when it is empty, which leads to the no-result state.
     */
    private void initCountTab(boolean switchPopupWindow, boolean dataChanged) {
        if (switchPopupWindow && currentTab == COUNT_TAB) {
            hideSoftInputFromWindow();
            toggleCountPopupWindow();
        } else {
            currentTab = COUNT_TAB;
            line1.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
            line2.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
            line3.setBackgroundColor(getResources().getColor(R.color.qn_0894ec));
            line4.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
            text_count.setTextColor(getResources().getColor(R.color.qn_0894ec));
            text_footprint.setTextColor(getResources().getColor(R.color.color_radiobutton));
            text_recommend.setTextColor(getResources().getColor(R.color.color_radiobutton));
            if (recTypes.size() > 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                text_recommend.setCompoundDrawables(null, null, drawable, null);
            }
            text_new.setTextColor(getResources().getColor(R.color.color_radiobutton));

            if (!switchPopupWindow && !dataChanged) {//init total list  total_desc_blue
                pageNo = DEFAULT_PAGE_NO;
                goodsSelectController.loadQuantityItems(accountId, DEFAULT_PAGE_NO, true);
                showLoading();
                Drawable nav_img1 = getResources().getDrawable(R.drawable.total_desc_blue);
                nav_img1.setBounds( 0, 0, nav_img1.getMinimumWidth(),nav_img1.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, nav_img1, null);
                return;
            }

            if(currentCount == 0 || currentCount == totalDecrease.getId()) {
                Drawable xx = getResources().getDrawable(R.drawable.total_desc_blue);
                xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, xx, null);
                if(countTotalDescList.size() == 0) {
                    pageNo = DEFAULT_PAGE_NO;
                    goodsSelectController.loadQuantityItems(accountId, DEFAULT_PAGE_NO, true);
                    showLoading();

                } else {
                    showData(countTotalDescList, true);
                }
                return;
            }
            if(currentCount == totalIncrease.getId()) {
                Drawable xx = getResources().getDrawable(R.drawable.total_asc_blue);
                xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, xx, null);
                showData(countTotalAscList, true);
                return;
            }
            if(currentCount == monthDecrease.getId()) {
                Drawable xx = getResources().getDrawable(R.drawable.recent_desc_blue);
                xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, xx, null);
                showData(countRecentDescList, true);
                return;
            }
            if(currentCount == monthIncrease.getId()) {
                Drawable xx = getResources().getDrawable(R.drawable.recent_asc_blue);
                xx.setBounds( 0, 0, xx.getMinimumWidth(),xx.getMinimumHeight());
                text_count.setCompoundDrawables(null, null, xx, null);
                showData(countRecentAscList, true);
                return;
            }
        }
    }

    /**
     * Shows footprintList when cached. Otherwise it requests DEFAULT_COUNT items with
     * Long.MAX_VALUE as the starting value, passing usernick.
     */
    private void initFootprintTab() {
        currentTab = FOOTPRINT_TAB;
        line1.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
        line2.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
        line3.setBackgroundColor(getResources().getColor(R.color.qn_efeff4));
        line4.setBackgroundColor(getResources().getColor(R.color.qn_0894ec));
        text_footprint.setTextColor(getResources().getColor(R.color.qn_0894ec));
        if (recTypes.size() > 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text_recommend.setCompoundDrawables(null, null, drawable, null);
        }
        text_count.setTextColor(getResources().getColor(R.color.color_radiobutton));
        text_recommend.setTextColor(getResources().getColor(R.color.color_radiobutton));

        setCountPicBlack();
        if (footprintList.size() != 0) {
            showData(footprintList, true);
        } else {
            goodsSelectController.loadFootprintItems(accountId, DEFAULT_COUNT, Long.MAX_VALUE, usernick);
            direction = DIRECTION_VOID;
            showLoading();
        }
    }


    /**
     * When recommendations are on and nothing has loaded (no types and no own items), it first
     * requests the group list and the recommend items for the account's nick. Then it opens the
     * requested tab.
     */
    private void initTab(int whichTab, boolean dataChanged) {

        if (needRecommend && recTypes.size() == 0 && myRecList.size() == 0) {
            goodsSelectController.loadRecommendList(accountId, DEFAULT_PAGE_NO);//第一次全量加载
            String nick = this.accountManager.getAccount(accountId).getNick();
            goodsSelectController.loadRecommendItems(accountId, nick);
            showLoading();
        }
        switch (whichTab) {
            case COUNT_TAB:
                initCountTab(false, dataChanged);
                break;
            case NEW_TAB:
                initNewTab();
                break;
            case RECOMMEND_TAB:
                initRecommendTab(false, dataChanged);
                break;
            case FOOTPRINT_TAB:
                initFootprintTab();
                break;
        }
    }

    /**
     * Fetches one page for the given status, tab and page number. Off-shelf status ignores the tab
     * and loads inventory. For on-sale goods, the newest tab sends no cursor on page 1 and the
     * saved cursor after that. The count tab picks endpoint and order from currentCount. The
     * recommend tab pages a group by its type, while the system list (99) and the footprint tab
     * send nothing.
     */
    private void refresh(int goodsStautsCurrent, int currentTabCurrent, int currentPageNoCurrent) {
        if (goodsStautsCurrent == GOODS_STATUS_ONSALE) { //"在售商品"
            if (currentTabCurrent == NEW_TAB) {
                if (DEFAULT_PAGE_NO == currentPageNoCurrent) {
                    goodsSelectController.loadNewlyItems(accountId, DEFAULT_PAGE_NO, DIRECTION_VOID, Long.MIN_VALUE, Long.MIN_VALUE);
                    direction = DIRECTION_VOID;
                } else {//下一页
                    goodsSelectController.loadNewlyItems(accountId, currentPageNoCurrent, DIRECTION_NEXT, newLastIdNext, newLasttimeStampNext);
                    direction = DIRECTION_NEXT;
                }
            } else if (currentTabCurrent == COUNT_TAB) {
                if (currentCount == 0 || currentCount == totalDecrease.getId()) {
                    goodsSelectController.loadQuantityItems(accountId, currentPageNoCurrent, true);
                } else if (currentCount == totalIncrease.getId()) {
                    goodsSelectController.loadQuantityItems(accountId, currentPageNoCurrent, false);
                } else if (currentCount == monthDecrease.getId()) {
                    goodsSelectController.loadRecentQuantityItems(accountId, currentPageNoCurrent, true);
                } else if (currentCount == monthIncrease.getId()) {
                    goodsSelectController.loadRecentQuantityItems(accountId, currentPageNoCurrent, false);
                }
            } else if (currentTabCurrent == RECOMMEND_TAB && currentRec != 99) {
                goodsSelectController.loadRecommendItemGroup(accountId, String.valueOf(currentRec), currentPageNoCurrent);
            }
        } else {//"下架商品"
            goodsSelectController.loadInventoryItems(accountId, currentPageNoCurrent);
        }
    }

    /**
     * Cancel sets a fail result with an empty string and closes. Confirm turns the checked
     * positions into a JSON result and closes, or shows a toast when nothing is checked.
     */
    private void initActionBar() {
        actionBar.setTitle(title);
        actionBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QnTrackUtil.ctrlClick("Page_Shangpintuijian", "a21ah.9222230", "button-back");
                hideSoftInputFromWindow();
                setFailResult("");
                GoodsComponentActivity.this.finish();
            }
        }));
        actionBar.addRightAction(new TextButtonAction(actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QnTrackUtil.ctrlClick("Page_Shangpintuijian", "a21ah.9222230", "button-sure");
                if (selectedList.size() > 0) {
                    List<SimpleItem> selectedItemList = new ArrayList<>();

                    // Each chosen item's detail URL gets a tracking suffix built from a fixed
                    // prefix, userId and the item id. The SimpleItem is changed in place, so the
                    // cached lists that share the object see the change too.
                    StringBuffer scm = new StringBuffer("&scm=20140619.rec.");
                    scm.append(userId).append(".");

                    for (Integer selected : selectedList) {
                        // Positions past the end of datas are skipped rather than read.
                        if (selected >= datas.size()) {
                            continue;
                        }

                        SimpleItem item = datas.get(selected);

                        String scmStr = scm.toString() + item.getItemId();
                        item.setDetailUrl(item.getDetailUrl() + scmStr);

                        selectedItemList.add(item);
                    }

                    // Result JSON: items holds the chosen SimpleItems and key_account_id echoes
                    // the account.
                    JSONObject result = new JSONObject();
                    result.put("items", selectedItemList);
                    result.put("key_account_id", GoodsComponentActivity.this.accountId);

                    setSuccessResult(result.toJSONString());
                    hideSoftInputFromWindow();
                    finish();

                } else {
                    ToastUtils.showLong(context, getString(R.string.item_not_selected_text));
                }
            }
        }));
    }

    /** display with full data */
    private void showData(List<SimpleItem> list, boolean checkSelfRec) {

        // Shows a full list in place of the current rows. A null or empty list shows the
        // add-recommend button on the user's own group (type 0) and the no-result state elsewhere.
        // Otherwise, when checkSelfRec is set, every item whose id appears in myRecList is flagged
        // self-recommended before display.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        hideLoadingWhenFinish();
        if (list == null || list.isEmpty()) {
            if (currentTab == RECOMMEND_TAB && currentRec == 0) {
                addRec.setVisibility(View.VISIBLE);
                pullToRefreshView.setVisibility(View.GONE);
            } else {
                addRec.setVisibility(View.GONE);
                hideLoadingWhenNoReslut();
            }
            datas.clear();
            setAdapterData(datas, true);
            return;
        }
        if (checkSelfRec && myRecList != null && myRecList.size() > 0) {
            for (SimpleItem item1 : list) {
                for (SimpleItem item2 : myRecList) {
                    if (item1.getItemId() == item2.getItemId()) {
                        item1.setSelfRecommend(true);
                    }
                }
            }
        }
        // The copy is taken before datas.clear() because callers such as showAntherData pass datas
        // itself. Clearing first would empty the very list being shown.
        List<SimpleItem> copy = new ArrayList<>(list);
        datas.clear();
        datas = copy;
        setAdapterData(datas, true);
    }

    /**
     * setAdapterData clears selectedList, so the checks are saved before the call and restored
     * after it. Rows checked before a later page is appended therefore stay checked.
     */
    private void resetAdapterData(List<? extends SimpleItem> datas, boolean neadTop) {
        List<Integer> tempSelectedList = new ArrayList<>();
        tempSelectedList.addAll(selectedList);
        setAdapterData(datas, neadTop);
        selectedList.clear();
        selectedList.addAll(tempSelectedList);
    }

    /**
     * Hands the data to the adapter with the user-info flag, clears every check, optionally
     * scrolls to the top, and stores a shallow copy as the cache of the active tab or sort. For a
     * recommend group other than 99 the copy replaces that group's itemList; for type 0 it also
     * replaces myRecList.
     */
    private void setAdapterData(List<? extends SimpleItem> data, boolean ntStatus) {
        if (selectedList != null) {
            selectedList.clear();
        }
        if (currentTab == RECOMMEND_TAB && currentRec != 99) {//推荐列表是否需要显示用户信息
            needUserTrack = true;
        } else {
            needUserTrack = false;
        }
        adapter.setDatasAndNeedUserTrack(data, needUserTrack);
        if (ntStatus) {
            listView.setSelection(0);
        }
        // New list object with the same items: later changes to datas leave the cache alone, but
        // flag changes on items show in both.
        ArrayList temp = new ArrayList(data);//轻量级拷贝
        if (currentTab == NEW_TAB) {
            newList = temp;
        } else if (currentTab == FOOTPRINT_TAB) {
            footprintList = temp;
        } else if (currentTab == COUNT_TAB && (currentCount == 0 || currentCount == totalDecrease.getId())) {
            countTotalDescList = temp;
        } else if (currentTab == COUNT_TAB && currentCount == totalIncrease.getId()) {
            countTotalAscList = temp;
        } else if (currentTab == COUNT_TAB && currentCount == monthDecrease.getId()) {
            countRecentDescList = temp;
        } else if (currentTab == COUNT_TAB && currentCount == monthIncrease.getId()) {
            countRecentAscList = temp;
        } else if (currentTab == RECOMMEND_TAB) {
            if (currentRec == 99) {
                sysRecList = temp;
            } else {
                for (RecommendItemGroup group : allRecList) {
                    if (group.type == currentRec) {
                        group.itemList = temp;
                    }
                }
                if (currentRec == 0) {
                    myRecList = temp;
                }
            }
        }
    }

    /** 足迹 */
    public void onEventMainThread(GoodsSelectController.EventFootprintItemList events) {
        // An empty answer on the footprint tab keeps whatever footprintList holds, and shows the
        // no-result state only if that list is empty too. Otherwise datas is rebuilt from the
        // items and the event list is shown and cached. Footprint answers replace the rows rather
        // than append to them.
        List<FootprintItem> items = events.itemList;
        if ((null == items || items.isEmpty()) && FOOTPRINT_TAB == currentTab
                && (null == events.itemList || events.itemList.isEmpty())) {
            if (footprintList.size() == 0) {
                addRec.setVisibility(View.GONE);
                hideLoadingWhenNoReslut();
            }
            setAdapterData(footprintList, false);
            return;
        }
        datas = new ArrayList<>();
        for (FootprintItem footprintItem : items) {
            datas.add(footprintItem);
        }
        hideLoadingWhenFinish();
        setAdapterData(events.itemList, false);
    }

    /** 最新 库存 */
    public void onEventMainThread(GoodsSelectController.EventItemList events) {
        // Takes the newest, count, inventory and recommend-group pages. An empty answer leaves the
        // active tab's cache on screen, so an empty later page simply ends paging. It shows the
        // no-result or add-recommend state only when that cache is empty as well.
        List<SimpleItem> list = events.itemList;
        if (datas == null) {
            datas = new ArrayList<>();
        }
        hideLoadingWhenFinish();
        if (list == null || list.isEmpty()) {
            if (currentTab == NEW_TAB) {
                if (newList.size() == 0) {
                    addRec.setVisibility(View.GONE);
                    hideLoadingWhenNoReslut();
                }
                setAdapterData(newList, false);
                return;
            }
            if (currentTab == COUNT_TAB) {
                // A currentCount of 0 counts as total descending here too, so the first count load
                // falls into this branch.
                if (currentCount == 0 || currentCount == totalDecrease.getId()) {
                    if (countTotalDescList.size() != 0) {
                        setAdapterData(countTotalDescList, false);
                        return;
                    } else {
                        addRec.setVisibility(View.GONE);
                        hideLoadingWhenNoReslut();
                    }
                }
                if (currentCount == totalIncrease.getId()) {
                    if (countTotalAscList.size() != 0) {
                        setAdapterData(countTotalAscList, false);
                        return;
                    } else {
                        addRec.setVisibility(View.GONE);
                        hideLoadingWhenNoReslut();
                    }
                }
                if (currentCount == monthDecrease.getId()) {
                    if (countRecentDescList.size() != 0) {
                        setAdapterData(countRecentDescList, false);
                        return;
                    } else {
                        addRec.setVisibility(View.GONE);
                        hideLoadingWhenNoReslut();
                    }
                }
                if (currentCount == monthIncrease.getId()) {
                    if (countRecentAscList.size() != 0) {
                        setAdapterData(countRecentAscList, false);
                        return;
                    } else {
                        addRec.setVisibility(View.GONE);
                        hideLoadingWhenNoReslut();
                    }
                }
            }
            if (currentTab == RECOMMEND_TAB) {
                if (currentRec == 0) {
                    if (myRecList.size() == 0) {
                        addRec.setVisibility(View.VISIBLE);
                        pullToRefreshView.setVisibility(View.GONE);
                    } else {
                        setAdapterData(myRecList, false);
                    }
                } else if (currentRec == 99) {
                    if (sysRecList.size() == 0) {
                        addRec.setVisibility(View.GONE);
                        hideLoadingWhenNoReslut();
                    } else {
                        setAdapterData(sysRecList, false);
                    }
                } else {
                    for (RecommendItemGroup group : allRecList) {
                        if (group.type == currentRec) {
                            List<SimpleItem> ls = group.itemList;
                            if (ls == null || ls.size() == 0) {
                                addRec.setVisibility(View.GONE);
                                hideLoadingWhenNoReslut();
                            } else {
                                setAdapterData(ls, false);
                            }
                        }
                    }
                }
            }
            return;
        }

        // Flags rows the user already recommends, matched by item id.
        if (myRecList != null && myRecList.size() > 0) {
            for (SimpleItem item1 : list) {
                for (SimpleItem item2 : myRecList) {
                    if (item1.getItemId() == item2.getItemId()) {
                        item1.setSelfRecommend(true);
                    }
                }
            }
        }

        // Page 1 replaces the rows, and on the newest tab the cached newList is added after the
        // fresh page. Later pages append and keep the checks through resetAdapterData: 20 rows
        // plus a page of 20 gives 40 rows, with the earlier checks intact.
        if (pageNo == DEFAULT_PAGE_NO) {
            if (currentTab == NEW_TAB) {
                list.addAll(newList);
            } else {
                datas.clear();
            }
            datas = (ArrayList<SimpleItem>) list;
        } else if (pageNo > DEFAULT_PAGE_NO) {
            datas.addAll(list);
        }
        if (pageNo == DEFAULT_PAGE_NO) {
            setAdapterData(datas, false);
        } else {
            resetAdapterData(datas, false);
        }
        // Saves this answer's cursor for the next newest-items page.
        if (currentTab == NEW_TAB) {
            newLastIdNext = events.id;
            newLasttimeStampNext = events.timeStamp;
        }
    }

    /**
     * Replaces the rows with search results without touching selectedList or the per-tab caches.
     * An empty result shows the no-result tip and hides the list.
     */
    private void showSearchData(List<SimpleItem> items) {
        if (items == null || items.isEmpty()) {
            noResultTipTv.setVisibility(View.VISIBLE);
            pullToRefreshView.setVisibility(View.GONE);
        } else {
            LogUtil.d(sTAG, "搜索出的商品数量：" + items.size());
            noResultTipTv.setVisibility(View.GONE);
            pullToRefreshView.setVisibility(View.VISIBLE);

            if (myRecList != null && myRecList.size() > 0) {
                for (SimpleItem item1 : items) {
                    for (SimpleItem item2 : myRecList) {
                        if (item1.getItemId() == item2.getItemId()) {
                            item1.setSelfRecommend(true);
                        }
                    }
                }
            }
            datas.clear();
            datas = items;
            adapter.setDatas(datas);

        }
    }

    /**
     * An empty result hides the list and shows either the generic no-result tip or a message
     * naming the chosen category. A non-empty result flags own recommendations, then replaces the
     * rows on page 1 or appends them on later pages. Rows go to the adapter directly, so checks
     * and tab caches are left as they were.
     */
    public void onEventMainThread(GoodsSelectController.EventSearchByCategoryList events) {
        hideLoadingWhenFinish();
        List<SimpleItem> items = events.itemList;
        if (items == null || items.isEmpty()) {
            pullToRefreshView.setVisibility(View.GONE);
            if (StringUtils.isEmpty(currentCategoryName)) {
                noResultTipTv.setVisibility(View.VISIBLE);
                categotyResult.setVisibility(View.GONE);
            } else {
                categotyResult.setText(AppContext.getInstance().getContext().getString(R.string.goods_component_active) + "\"" + currentCategoryName + "\"" + AppContext.getInstance().getContext().getString(R.string.goods_component_no_items_under_the_classification));
                categotyResult.setVisibility(View.VISIBLE);
                noResultTipTv.setVisibility(View.GONE);
            }
        } else {
            LogUtil.d(sTAG, "EventSearchByCategoryList搜索出的商品数量：" + events.itemList.size());
            noResultTipTv.setVisibility(View.GONE);
            // Results hide the tab bar even when this answer arrives outside search mode.
            tabGroup.setVisibility(View.GONE);
            pullToRefreshView.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(currentCategoryName)) {
                String tip = AppContext.getInstance().getContext().getString(R.string.goods_component_found) + currentCategoryName + AppContext.getInstance().getContext().getString(R.string.goods_component_items_under_the_category);
                int length = currentCategoryName.length();
                SpannableString ss = new SpannableString(tip);
                // Colours the category name, assuming it starts at character offset 3 of the tip
                // text and runs for its own length.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qn_4995eb)), 3, 3 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                categotyResult.setText(ss);
                categotyResult.setVisibility(View.VISIBLE);
            } else {
                categotyResult.setVisibility(View.GONE);
            }

            List<SimpleItem> temp = events.itemList;

            if (myRecList != null && myRecList.size() > 0) {
                for (SimpleItem item1 : temp) {
                    for (SimpleItem item2 : myRecList) {
                        if (item1.getItemId() == item2.getItemId()) {
                            item1.setSelfRecommend(true);
                        }
                    }
                }
            }
            int currentPostion = listView.getSelectedItemPosition();
            if (searchPageNo == DEFAULT_PAGE_NO) {
                datas.clear();
                datas = temp;
                currentPostion = 0;
            } else {
                datas.addAll(temp);
            }
            adapter.setDatas(datas);
            // Only a first page, where the position is forced to 0, scrolls back to the top.
            if (currentPostion == 0) {
                listView.setSelection(currentPostion);
            }
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    /**
     * Leaving the screen drops the search flag, so a later pull-up pages the tab even if search
     * results are still on screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isSearchStatus = false;
    }

    /**
     * Copies each map entry into a string extra, because initMainParams reads every value as a
     * string. It adds userId as the long key_user_id extra and starts for result from the
     * activity, or else from the fragment; with both null nothing starts.
     */
    public static void start(Activity activity, Fragment fragment,
                             int reqCode, Map<String, String> paramsMap, long userId) {
        Bundle extras = new Bundle();
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                extras.putString(key, paramsMap.get(key));
            }
        }

        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance().getContext(), GoodsComponentActivity.class);
        intent.putExtras(extras);
        intent.putExtra("key_user_id", userId);

        if (activity != null) {
            activity.startActivityForResult(intent, reqCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * Closes the pull-up indicator 300 ms later from a callback posted to the decor view.
     */
    private void onRefreshFinish() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshView.setRefreshComplete(null);
            }
        }, 300);
    }

    /**
     * Used by the no-result retry: hides the status layout and shows the list area before refresh
     * runs.
     */
    protected void showLoadingTip() {
        mLoadingLayout.hide();
        pullToRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: the list, the category tip and the add-recommend button are hidden behind the
     * loading layout.
     */
    protected void showLoading() {
        mLoadingLayout.setStatus(LoadStatus.LOADING);
        mLoadingLayout.setVisibility(View.VISIBLE);
        pullToRefreshView.setVisibility(View.GONE);
        categotyResult.setVisibility(View.GONE);
        addRec.setVisibility(View.GONE);
    }

    /**
     * Runs when data arrives: hides the keyboard, ends pull-up, shows the list and ends the
     * loading status.
     */
    protected void hideLoadingWhenFinish() {
        hideSoftInputFromWindow();
        pullToRefreshView.setRefreshComplete(null);
        pullToRefreshView.setVisibility(View.VISIBLE);

        mLoadingLayout.setStatus(LoadStatus.FINISH);
    }

    /**
     * No-result state with a retry. A tap reloads page 1 of the current status and tab through
     * refresh, which sends nothing for the footprint tab or the system list.
     */
    protected void hideLoadingWhenNoReslut() {
        hideSoftInputFromWindow();

        pullToRefreshView.setRefreshComplete(null);
        pullToRefreshView.setVisibility(View.GONE);
        mLoadingLayout.setStatus(LoadStatus.NO_RESULT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingTip();
                refresh(goodsStauts, currentTab, DEFAULT_PAGE_NO);
            }
        });
    }

    /** 系统推荐 */
    public void onEventMainThread(
            GoodsSelectController.EventSysRecList events) {
        // A non-empty list becomes sysRecList and adds a type 99 entry to the recommend popup,
        // labelled with the item count followed by ")". Once two or more types exist the tab gets
        // an arrow, blue if the tab is active. The list is shown only when the user is on the
        // recommend tab with type 99 chosen.
        List<SimpleItem> list = events.itemList;
        if (list.size() > 0) {
            sysRecList = list;
            String name = AppContext.getInstance().getContext().getString(R.string.goods_component_system_recommended_) + list.size() + ")";
            Pair<Integer, String> pair = new Pair<>(99, name);
            recTypes.add(pair);
            recAdapter.setDatas(recTypes);

            if (recTypes.size() > 1) {
                if (currentTab == RECOMMEND_TAB) {
                    Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_blue);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    text_recommend.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    text_recommend.setCompoundDrawables(null, null, drawable, null);
                }

            }
        }

        if (currentTab == RECOMMEND_TAB && currentRec == 99) {
            showData(list, true);
        }
    }

    /** 全部推荐，自己推荐 */
    public void onEventMainThread(
            GoodsSelectController.EventRecommendList events) {
        // An empty group list still creates an empty own group, so the popup entry and the
        // add-recommend button have something to work with. Otherwise the groups replace
        // allRecList, and the own group (type 0) fills myRecList. Other groups are listed only
        // when totalCnt is positive.
        List<RecommendItemGroup> list = events.itemList;
        if (list == null || list.isEmpty()) {
            LogUtil.e(sTAG, "推荐列表为空");
            text_recommend.setText(R.string.self_recommend);
            text_recommend.setCompoundDrawables(null, null, null, null);
            addPersonalRec();
            showData(null, false);
            return;
        }
        if (list.size() > 0) {
            allRecList = list;
            List<SimpleItem> otherRec = null;
            String otherName = "";
            boolean initMyRec = false;
            boolean initOtherRec = false;
            for (RecommendItemGroup group : list) {
                if (group.type == 0) {//自己推荐
                    myRecList = group.itemList;
                    String name = group.name + "(" + group.totalCnt + ")";
                    Pair<Integer, String> pair = new Pair<>(0, name);
                    recTypes.add(pair);
                    initMyRec = true;

                } else {
                    if (group.totalCnt > 0) {//其他推荐个数大于0才显示
                        String name = group.name + "(" + group.totalCnt + ")";
                        Pair<Integer, String> pair = new Pair<>(group.type, name);
                        recTypes.add(pair);
                        if (group.type == 1) {//以前推荐
                            initOtherRec = true;
                            otherRec = group.itemList;
                            otherName = group.name;
                        }
                    }
                }
            }
            if (!initMyRec) {
                addPersonalRec();
            }
            // recTypes may already hold the type 99 entry if the system list arrived first, and it
            // counts here. A single entry selects the own group with no arrow. Otherwise a listed
            // type 1 group is preferred, and failing that the own group with an arrow. For
            // example, groups of type 0 and type 1 with totalCnt 5 give two entries and currentRec
            // 1. Off the recommend tab, showAntherData redraws the current rows so their flags
            // follow myRecList.
            if (recTypes.size() == 1) {//只有自己的推荐
                currentRec = 0;
                text_recommend.setText(myRecName);
                text_recommend.setCompoundDrawables(null, null, null, null);
                if (currentTab == RECOMMEND_TAB) {
                    showData(myRecList, false);
                } else {
                    showAntherData();
                }
            } else if (initOtherRec) {
                currentRec = 1;
                text_recommend.setText(otherName);
                Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                text_recommend.setCompoundDrawables(null, null, drawable, null);
                if (currentTab == RECOMMEND_TAB) {
                    showData(otherRec, true);
                } else {
                    showAntherData();
                }
            } else {//我的推荐
                currentRec = 0;
                text_recommend.setText(myRecName);
                Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                text_recommend.setCompoundDrawables(null, null, drawable, null);
                if (currentTab == RECOMMEND_TAB) {
                    showData(myRecList, false);
                } else {
                    showAntherData();
                }
            }
        }
    }

    /**
     * Adds an empty own group, labelled with count 0, to both recTypes and allRecList. Its null
     * itemList makes showData show the add-recommend button for type 0.
     */
    private void addPersonalRec() {//新增一条空的"我的推荐"
        String name = myRecName + "(0)";
        Pair<Integer, String> pair = new Pair<>(0, name);
        recTypes.add(pair);

        RecommendItemGroup group = new RecommendItemGroup();
        group.type = 0;
        group.totalCnt = 0;
        group.name = myRecName;
        group.itemList = null;
        allRecList.add(group);
    }

    /**
     * Shows the current rows again with own-recommend flags applied; the category tip is visible
     * only in search mode.
     */
    private void showAntherData() {
        if (isSearchStatus) {
            categotyResult.setVisibility(View.VISIBLE);
        } else {
            categotyResult.setVisibility(View.GONE);
        }
        showData(datas, true);
    }

    /** 推荐结果 */
    public void onEventMainThread(GoodsSelectController.BooleanEvent events) {
        // Handles the result of adding (type 1) or cancelling (type 2) an own recommendation for
        // events.itemId. A failure shows the server message, or a generic one when the message is
        // empty.
        if (events.isSuccess) {
            SimpleItem simpleItem = null;
            // Flags the matching rows and redraws them, which clears the checks. The item then
            // moves to the front of myRecList without duplicates, and the type 0 group points at
            // the new list. The popup label is rebuilt with the new count and added at the end of
            // recTypes.
            if (events.getEventType() == 1) {//添加推荐
                for (SimpleItem item : datas) {
                    if (item.getItemId() == events.itemId) {
                        item.setSelfRecommend(true);
                        item.setRecommend(true);
                        simpleItem = item;
                    }
                }
                setAdapterData(datas, false);
                ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.goods_component_added_to_my_recommendation));

                if (simpleItem != null) {
                    List<SimpleItem> items = new ArrayList<>();
                    items.add(simpleItem);
                    for (SimpleItem item : myRecList) {
                        if (item.getItemId() != simpleItem.getItemId()) {
                            items.add(item);
                        }
                    }

                    myRecList = items;
                    for (RecommendItemGroup group : allRecList) {
                        if (group.type == 0) {
                            group.itemList = myRecList;
                        }
                    }
                    // The break straight after the remove ends the iteration before the changed
                    // list is walked any further.
                    for (Pair<Integer, String> pair : recTypes) {
                        if (pair.first == 0) {
                            recTypes.remove(pair);
                            String name = myRecName + "(" + myRecList.size() + ")";
                            Pair<Integer, String> newPair = new Pair<>(0, name);
                            recTypes.add(newPair);
                            break;
                        }
                    }
                }


            } else if (events.getEventType() == 2) {//取消推荐
                // Clears the flag on matching rows and removes that object from myRecList through
                // List.remove, which matches by equals. The type 0 group and its popup label are
                // then updated as in the add branch.
                for (SimpleItem item : datas) {
                    if (item.getItemId() == events.itemId) {
                        item.setSelfRecommend(false);
                        simpleItem = item;
                    }
                }
                setAdapterData(datas, false);
                ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.goods_component_recommendation_canceled_));

                if (simpleItem != null) {
                    myRecList.remove(simpleItem);
                    for (RecommendItemGroup group : allRecList) {
                        if (group.type == 0) {
                            group.itemList = myRecList;
                        }
                    }
                    for (Pair<Integer, String> pair : recTypes) {
                        if (pair.first == 0) {
                            recTypes.remove(pair);
                            String name = myRecName + "(" + myRecList.size() + ")";
                            Pair<Integer, String> newPair = new Pair<>(0, name);
                            recTypes.add(newPair);
                            break;
                        }
                    }
                }


            }
        } else {
            if (events.errMsg != null && events.errMsg.length() > 0) {
                ToastUtils.showShort(this, events.errMsg);
            } else {
                ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.goods_component_failed));
            }
        }
    }

    /**
     * For request code 0 with RESULT_OK, the cids and name extras set the category filter, and a
     * search runs from page 1. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            currentCids = data.getStringExtra("cids");
            currentCategoryName = data.getStringExtra("name");
            LogUtil.d(sTAG, "cids:" + currentCids + ",name:" + currentCategoryName);
            startSearch();
            search();
        }

    }

    /**
     * Queries by category and keyword for the current status and searchPageNo. Loading is shown
     * only for page 1, and an empty box sends a null keyword.
     */
    private void search() {
        if (searchPageNo == DEFAULT_PAGE_NO) {
            showLoading();
        }
        String keyword = null;
        if (searchEdit.getText() != null && searchEdit.getText().toString().length() > 0) {
            keyword = searchEdit.getText().toString();
        }
        boolean onSale = goodsStauts == GOODS_STATUS_ONSALE;
        goodsSelectController.searchByCategoryAndKeyword(accountId, currentCids, keyword, onSale, searchPageNo);
    }

    /**
     * Count of touch starts over the life of the screen, reported in onDestroy.
     */
    private int mTouchCount;

    /**
     * Counts each ACTION_DOWN; the event still goes through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchCount++;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reports the touch count as the touch parameter when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("touch", "" + mTouchCount);
        QnTrackUtil.ctrlClickWithParam("Page_Shangpintuijian", "a21ah.9222230",
                "button-touch", paramsMap);
    }

    /**
     * Runs the default back handling, which finishes the screen, then logs the back click.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        QnTrackUtil.ctrlClick("Page_Shangpintuijian", "a21ah.9222230", "button-back");
    }
}
