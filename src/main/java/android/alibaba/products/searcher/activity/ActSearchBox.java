/*
 * Runs the search entry screen: a toolbar text box, product/supplier tabs and a suggestion list
 * below them. An empty box lists search history, with popular keywords in the list header. Typing
 * lists server suggestions, fetched through a 200 ms debounce. Submitting by keyboard, list tap or
 * voice result starts ActSearchFinder with the keyword and the product/supplier flag, then closes
 * this screen. The fields mSearchKeyword, mSuggestionWord and isSearchProduct are shared by the UI
 * callbacks and the background tasks. initRuntimeEnv must run before initHeadControl, because
 * initCustomTitleControl dereferences mVoicePresenter, and both must run before onCreate calls
 * onClickSearcherAction.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.oreo.OreoManager;
import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.adapter.AdapterSuggestion;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchPSList;
import android.alibaba.products.searcher.voice.VoiceSearchPresenter;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.tmall.oreo.OreoContext;

import java.util.ArrayList;

@RouteScheme(scheme_host = "search")
public class ActSearchBox extends ActivityParentSecondary implements AdapterSuggestion.OnItemClickListener, View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Boolean intent extra; when true and a voice recognizer is available, initRuntimeEnv starts
     * voice search as soon as the screen opens.
     */
    public static final String EXTRA_IS_OPEN_VOICE_SEARCH = "extra_is_open_voice_search";

    /**
     * 点击的建议词来自于历史
     */
    private static final int _FROM_HISTORY_SUGGESTION = 1;

    /**
     * 点击的建议词来自于网络
     */
    private static final int _FROM_NETWORK_SUGGESTION = 2;

    /**
     * 搜索框输入监听
     */
    private TextWatcher mFilterTextWatcher;

    private ImageView mCloseImageView;

    private LoadableImageView mDegradeView;

    protected Handler mHandler;

    /**
     * 点击的建议词来源
     */
    private int mOnSuggestionItemClick;

    /**
     * 当前建议词
     */
    private String mSuggestionWord = "";

    /**
     * 当前搜索关键词
     */
    protected String mSearchKeyword;

    /**
     * Category passed from the caller through the intent and sent with every smart-suggestion
     * request; it stays empty when the extra is absent.
     */
    private String mCategoryId = "";

    /**
     * 产品/供应商 切换
     */
    private TabLayout mTabLayout;
    /**
     * Chooses between product (true) and supplier (false) search; it is read by the background
     * tasks, the analytics calls and the intent built for ActSearchFinder.
     */
    private boolean isSearchProduct = true;

    /**
     * 上一页点击后 进入搜索组件 显示列表（最近搜索或者自动补充->全键盘模式）
     * 组件
     */
    protected ResizeLinearLayout mGroupSearcher;

    /**
     * 智能建议 列表
     */
    protected RecyclerViewExtended mListSuggestion;

    protected AdapterSuggestion mAdapterSuggestion;

    /**
     * 搜索框
     */
    protected EditText mEditSearchBox;

    /**
     * 取消搜索按钮
     */
    protected TextView mSearchCancelButton;

    /**
     * 输入框右边的清除按钮
     */
    protected ImageView mButtonClear;

    /**
     * Estimated from layout height changes in initSearchGroups; it is cleared and the keyboard
     * hidden before leaving the screen.
     */
    protected boolean isInputMethodActive;

    private VoiceSearchPresenter mVoicePresenter;

    private View mOreoViewHeader;

    private FrameLayout mOreoGroup;
    private TextView mSkyTitleTv;

    private PageTrackInfo mPageTrackInfo;

    @Override
    public String getPerformancePageName() {
        return "Search";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page-ready and render-start callbacks surround super.onCreate, so the render timing also
        // covers the base class layout set-up.
        onPageReady();

        super.onCreate(savedInstanceState);
        onRenderStart();
        mHandler = new Handler();
        // This builds the suggestion group and the tabs that the tab selection below needs;
        // mEditSearchBox must already exist at this point.
        onClickSearcherAction();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (isNeedFlipAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


        // setText fires the text watcher, which already starts a suggestion request for the full
        // passed keyword.
        if (getIntent().hasExtra("_name_search_key")) {
            mSearchKeyword = getIntent().getStringExtra("_name_search_key");
            mEditSearchBox.setText(mSearchKeyword);
        }

        // Only the stored keyword is cut to 52 characters; the box keeps the full text. For a
        // 60-character keyword, mSearchKeyword becomes its first 52 characters and the cursor sits
        // at position 52, so setSelection always stays inside the text.
        if (!StringUtil.isEmptyOrNull(mSearchKeyword)) {
            final int length = mSearchKeyword.length();
            if (length > 52) {
                mSearchKeyword = mSearchKeyword.substring(0, 52);
                mEditSearchBox.setSelection(52);
            } else {
                mEditSearchBox.setSelection(length);
            }
        }

        if (getIntent().hasExtra("_name_is_search_product")) {
            isSearchProduct = getIntent().getBooleanExtra("_name_is_search_product", true);
        }
        if (getIntent().hasExtra("_name_category_id")) {
            mCategoryId = getIntent().getStringExtra("_name_category_id");
        }

        // Tab 0 is products and tab 1 is suppliers, matching the order in
        // initSearchProductSupplierView.
        mTabLayout.getTabAt(isSearchProduct ? 0 : 1).select();

        // Queues the first suggestion load. An empty keyword gives history plus popular searches;
        // otherwise server suggestions for the possibly truncated keyword.
        onCallSuggestionAsyncTask(mSearchKeyword);

        // The listener is attached after the initial selection, so that selection logs no tab
        // analytics and starts no second suggestion request.
        setTabSelectListener();

        onRenderFinished();
    }

    private void initOreo() {
        // Loads the banner for this page's scene; every outcome goes to setOreoView. Success
        // passes the banner view, degrade passes only its info, and an error passes nothing.
        OreoManager.getInstance().loadView(this, "2001004", getPageInfo(), new OreoManager.OreoLoadViewCallBack() {

            @Override
            public void onLoadOreoSuccess(String sceneNumber, OptBannerInfo optBannerInfo, View view, OreoContext oreoContext) {
                setOreoView(view, optBannerInfo);
            }

            @Override
            public void onLoadOreoDegrade(OptBannerInfo optBannerInfo) {
                setOreoView(null, optBannerInfo);
            }

            @Override
            public void onLoadOreoError(Exception e) {
                setOreoView(null, null);
            }
        });
    }

    private void initOreoHeader() {
        // Inflated without a parent because it is attached later as a list header; both clickable
        // children report to onClick.
        mOreoViewHeader = LayoutInflater.from(this).inflate(R.layout.layout_item_oreo, null);
        mOreoGroup = (FrameLayout) mOreoViewHeader.findViewById(R.id.id_oreo_group);
        mSkyTitleTv = (TextView) mOreoViewHeader.findViewById(R.id.id_sky_eye_title);
        mDegradeView = (LoadableImageView) mOreoViewHeader.findViewById(R.id.id_oreo_degrade_view);
        mDegradeView.setOnClickListener(this);
        mCloseImageView = (ImageView) mOreoViewHeader.findViewById(R.id.id_close_iv);
        mCloseImageView.setOnClickListener(this);
    }

    private void setOreoView(View view, OptBannerInfo optBannerInfo) {
        // The banner result can arrive at any time, so it is ignored unless the list, the adapter
        // and the header have been built.
        if (mListSuggestion == null || mAdapterSuggestion == null || mOreoViewHeader == null)
            return;
        // Without banner info, the adapter shows its own promotion instead of a header.
        if (optBannerInfo == null) {
            mAdapterSuggestion.setDisplayPromotion(true);
            mAdapterSuggestion.notifyDataSetChanged();
            return;
        }

        mAdapterSuggestion.setDisplayPromotion(false);
        OreoManager.configOreo(view, mOreoGroup, mCloseImageView, mSkyTitleTv, optBannerInfo, mDegradeView);
        mListSuggestion.addHeaderView(mOreoViewHeader);
        mAdapterSuggestion.setAddedOreoHeader(true);
        mAdapterSuggestion.notifyDataSetChanged();
        // The exposure event is logged only when the header was actually added.
        trackExposureOreo(optBannerInfo.getSceneNumberStr());
    }

    @Override
    protected int getLayoutContent() {
        return  R.layout.activity_frame_content;
    }

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected Toolbar.LayoutParams getToolbarCustomViewLayoutParams() {
        // Fills the toolbar with the custom search view, aligned to the start edge, with a
        // standard end margin and no start margin.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);

        MarginLayoutParamsCompat.setMarginEnd(layoutParams, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s4));
        MarginLayoutParamsCompat.setMarginStart(layoutParams, 0);
        return layoutParams;
    }

    protected boolean isHeaderNeedChanged() {
        return true;
    }

    @Override
    protected void onScreenRotateAfter(int newOrientation) {
        super.onScreenRotateAfter(newOrientation);

        if (mEditSearchBox != null) {
            /* 之前已经focus的输入框，屏幕旋转后 需要重新获得焦点 */
            mEditSearchBox.requestFocus();
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // Created here because initCustomTitleControl and the text watcher call hasVoiceActivity
        // on it.
        mVoicePresenter = new VoiceSearchPresenter(this);
        // Notification search event
        try {
            // Failures in reading intent extras or starting voice search are caught and printed,
            // so they cannot stop screen set-up.
            if (getIntent().hasExtra("_notification_widget_from_page")) {
                if (getIntent().getBooleanExtra("_notification_widget_from_page", false)) {
                    AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("Notif_Toolbar_Search", null);
                }
            }
            if (getIntent().hasExtra(EXTRA_IS_OPEN_VOICE_SEARCH)
                    && getIntent().getBooleanExtra(EXTRA_IS_OPEN_VOICE_SEARCH, false)
                    && mVoicePresenter.hasVoiceActivity()) {
                mVoicePresenter.startVoiceActivity();
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "VoiceSearchStartFromHome", null);
            }
        } catch (final Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();


        initOreoHeader();

        // After each edit, the clear button and the suggestion source follow the text. An empty
        // box turns the button into the voice icon (or hides it if no recognizer exists) and asks
        // for history. Non-empty text shows the clear icon and asks for suggestions for that text.
        mFilterTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    if (mVoicePresenter.hasVoiceActivity()){
                        mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
                    } else {
                        mButtonClear.setVisibility(View.INVISIBLE);
                    }
                    onCallSuggestionAsyncTask("");
                } else {
                    mButtonClear.setVisibility(View.VISIBLE);
                    mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
                    onCallSuggestionAsyncTask(s.toString());
                }
            }
        };

        initCustomTitleControl();
    }

    private void initCustomTitleControl() {
        mEditSearchBox = (EditText) findViewById(R.id.toolbar_edit_text);
        mEditSearchBox.setHint(R.string.home_searchbar_placeholder);
        mEditSearchBox.addTextChangedListener(mFilterTextWatcher);
        // Any editor action submits the trimmed text. A blank box does nothing, but the action is
        // still consumed by returning true.
        mEditSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String searchKey = v.getText().toString().trim();
                if (!StringUtil.isEmptyOrNull(searchKey)) {
                    mSearchKeyword = searchKey;
                    onOpenSearchFinderAction();
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Search",
                            "StartSearch", "keyword=" + mSearchKeyword, 0);
                }
                return true;
            }
        });
        mEditSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSearcherAction();
            }
        });


        // This one button clears the text when there is text, and starts voice search when the box
        // is empty; onClick decides which by the current text.
        mButtonClear = (ImageView) findViewById(R.id.toolbar_view_custom);
        mButtonClear.setOnClickListener(this);

        if (mVoicePresenter.hasVoiceActivity()){
            mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
            mButtonClear.setVisibility(View.VISIBLE);
        } else {
            mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
            mButtonClear.setVisibility(View.INVISIBLE);
        }

    }

    private void initSearchProductSupplierView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // Adding order sets the tab positions that onCreate and the selection listener depend on:
        // products at 0, suppliers at 1.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.suppliersearch_search_producttab));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.suppliersearch_search_suppliertab));
    }

    private void setTabSelectListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On a tab switch, the hint and search mode change, and then suggestions reload
                // for the current word under the new mode.
                mAdapterSuggestion.changeTab();
                switch (tab.getPosition()) {
                    case 0:
                        //产品
                        mEditSearchBox.setHint(R.string.home_searchbar_placeholder);
                        isSearchProduct = true;
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(),
                                "SearchProductTab", "", 0);
                        break;
                    case 1:
                        //供应商
                        mEditSearchBox.setHint(R.string.suppliersearch_search_placeholdersuppliers);
                        isSearchProduct = false;
                        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(),
                                "SearchSupplierTab", "", 0);
                        break;
                }
                onCallSuggestionAsyncTask(mSuggestionWord);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        onPageLoadFinished();

        OreoManager.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OreoManager.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        OreoManager.getInstance().onPause();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and reused, so every analytics call on this screen uses the same page
        // name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Search", "I01");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedWindowActionModeOverlay() {
        return false;
    }

    /**
     * 点击控制搜索框
     */
    private void onClickSearcherAction() {
        // initSearchGroups does nothing after its first call, so repeated taps on the box only
        // show the group and refocus.
        initSearchGroups();

        mGroupSearcher.setVisibility(View.VISIBLE);
        mEditSearchBox.requestFocus();
    }

    /**
     * 点击监听
     *
     * @param view {@link View}
     */
    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.id_ctrl_searcher_box_cancel) {
            onClickCancelAction();
        } else if (id == R.id.toolbar_view_custom) {
            // clear words in text view, or start voice search when it is empty
            if (TextUtils.isEmpty(mEditSearchBox.getText())) {
                if (mVoicePresenter.hasVoiceActivity()){
                    mVoicePresenter.startVoiceActivity();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "VoiceSearchStartFromSearch", null);
                }
            } else {
                mEditSearchBox.setText("");
            }
        } else if (view.getId() == R.id.id_close_iv) {
            // The banner info is read from the view's tag; without it, no close request is sent.
            OptBannerInfo optBannerInfo = (OptBannerInfo) view.getTag();

            if (optBannerInfo != null) {
                final String sceneStr = optBannerInfo.getSceneNumberStr();

                OreoManager.closeOptActivityBanner(sceneStr, new OreoManager.OreoCloseOptBannerCallBack() {
                    @Override
                    public void onSuccess(OptCloseBanner optCloseBanner) {
                        // The header is removed only if the list still has one, so a late or
                        // repeated success does not remove it twice.
                        if (mListSuggestion != null && mAdapterSuggestion != null && mListSuggestion.getHeaderViewsCount() > 0) {
                            mListSuggestion.removeHeaderView(mOreoViewHeader);
                            mAdapterSuggestion.setAddedOreoHeader(false);
                            mAdapterSuggestion.notifyDataSetChanged();
                        }
                        trackCloseOreo(sceneStr);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        } else if (view.getId() == R.id.id_oreo_degrade_view) {
            // 默认降级显示
            OptBannerInfo optBannerInfo = (OptBannerInfo) view.getTag();
            // The degrade image is only tracked and routed when the banner carries degrade data;
            // an empty route scheme logs the click but opens nothing.
            if (optBannerInfo != null && optBannerInfo.degradeData != null) {
                OptBannerInfo.DegradeData degradeData = optBannerInfo.degradeData;
                trackClickOreo(optBannerInfo.getSceneNumberStr());
                if (!TextUtils.isEmpty(degradeData.routeSchemeStr)) {
                    Router.getInstance().getRouteApi().jumpPage(this, degradeData.routeSchemeStr);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty recognition result starts a search; the first candidate is used and the
        // whole list is sent to analytics.
        ArrayList<String> results = mVoicePresenter.dealVoiceActivityResult(requestCode, resultCode, data);
        if (results != null && !results.isEmpty()) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("result", results.toString());
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Voice_Search_Success", trackMap);
            // setText runs the text watcher, which copies this text into mSearchKeyword;
            // onOpenSearchFinderAction then sends that keyword.
            mEditSearchBox.setText(results.get(0));
            onOpenSearchFinderAction();
        }
    }


    private void onClickCancelAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search",
                "Back", "", 0);
        // The keyboard is hidden only when the resize listener saw it open.
        if (isInputMethodActive) {
            isInputMethodActive = false;
            InputMethodUtil.hideInputMethod(getApplicationContext());
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (isNeedFlipAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void onOpenSearchFinderAction() {
        if (isInputMethodActive) {
            isInputMethodActive = false;
            InputMethodUtil.hideInputMethod(getApplicationContext());
        }


        // Refinement filters from an earlier search are reset, so the new search starts without
        // them.
        clearUserRefine();
        onNextPageStart("PageList");
        Intent intent = new Intent();
        intent.setClass(this, ActSearchFinder.class);
        intent.putExtra("_name_search_key", mSearchKeyword);
        intent.putExtra("_name_is_search_product", isSearchProduct);
        // CLEAR_TOP brings back an existing ActSearchFinder above the stack instead of stacking a
        // second one; this screen then closes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishActivity();
    }

    private Runnable mRunnableWatcher = new Runnable() {
        @Override
        public void run() {
            // Queries whatever mSearchKeyword-derived word is current when the delay ends, so only
            // the last of several quick edits is fetched.
            new AutoSuggestionAsyncTask().execute(0, new String[]{mSuggestionWord});
        }
    };

    private void onCallSuggestionAsyncTask(String keyword) {
        // A null keyword is stored as an empty string, so later checks and the runnable never see
        // null.
        mSearchKeyword = TextUtils.isEmpty(keyword) ? "" : keyword;
        mSuggestionWord = mSearchKeyword;
        // 取消之前的搜索建议任务，延迟 200 毫秒后重新执行
        mHandler.removeCallbacks(mRunnableWatcher);
        mHandler.postDelayed(mRunnableWatcher, 200L);
        // An empty keyword shows the popular-search header; the popular list is fetched only while
        // the adapter has none.
        if (TextUtils.isEmpty(keyword)) {
            mAdapterSuggestion.setIsHeaderVisible(true);
            if (mAdapterSuggestion.getSearchPSList() == null) {
                new PopularSearchAsyncTask().execute(2, new Void[0]);
            }
            mAdapterSuggestion.notifyDataSetChanged();
        } else if (mAdapterSuggestion.isHeaderVisible()) {
            mAdapterSuggestion.setIsHeaderVisible(false);
            mAdapterSuggestion.notifyDataSetChanged();
        }
    }

    @SuppressLint({"InflateParams"})
    private void initSearchGroups() {
        if (mGroupSearcher == null) {
            mGroupSearcher = (ResizeLinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.layout_activity_search_main_auto_suggestion, null);
            mGroupSearcher.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
                @Override
                public void OnResize(int w, int h, int oldW, int oldH) {
                    // A height change from 0 is the first layout and is skipped. After that, a
                    // drop (for example 1800 to 1100) means the keyboard opened, and a rise means
                    // it closed.
                    if(oldH!=0) {
                        isInputMethodActive = (oldH > h);
                    }
                }
            });
            initSearchProductSupplierView();
            //智能建议 列表
            mListSuggestion = (RecyclerViewExtended) mGroupSearcher.findViewById(R.id.id_list_activtiy_main_auto_suggestion);
            mListSuggestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mAdapterSuggestion = new AdapterSuggestion(this);
            mAdapterSuggestion.setOnFooterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search",
                            "ClearHistory", "", 0);
                    // The footer clears history for the current product/supplier mode; the task
                    // disables the tapped view while the request runs.
                    new ClearSearchHistoryAsyncTask(view).execute(2, new Void[0]);
                }
            });
            mAdapterSuggestion.setOnItemClickListener(this);
            mListSuggestion.setAdapter(mAdapterSuggestion);

            addOurContentView(mGroupSearcher);

            // init oreo
            initOreo();
        }
    }

    private void clearUserRefine() {
        // Index 0 selects the refine state that clearUserRefine resets.
        SearchRefineManager.getInstance(0).clearRefine();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The keyword comes from the tapped view's tag. Navigation starts first, and the analytics
        // below still run in this call.
        mSearchKeyword = (String) view.getTag();
        onOpenSearchFinderAction();
        if (view.getTag(R.id.search_item_click) != null && view.getTag(R.id.search_item_click) instanceof String) {
            if (view.getTag(R.id.search_item_click).equals("Popularsearch")) {
                //点击了热门搜索
                if (isSearchProduct)
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "popular_search_clk",
                            "popular_search_clk=" + mSearchKeyword, 0);
                else
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "popular_search_clk1",
                            "popular_search_clk1=" + mSearchKeyword, 0);
            }
        }
        if (view.getTag(R.id.search_item_click_label) != null && view.getTag(R.id.search_item_click_label) instanceof String) {
            // A label tap is logged as a suggestion-box click with its label value. Other tagged
            // taps are logged by the source recorded when the list was last filled.
            if (TextUtils.equals((String) view.getTag(R.id.search_item_click), "Autosuggestionlabel")) {
                //autosuggestion条目label部分点击
                String tagValue = (String) view.getTag(R.id.search_item_click_label);
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "AS_box_clk",
                        "AS_box_clk=" + tagValue, 0);
            } else {
                switch (mOnSuggestionItemClick) {
                    case _FROM_HISTORY_SUGGESTION:
                        //点击了最近搜索的搜索词
                        if (isSearchProduct)
                            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "history_search_clk",
                                    "history_search_clk=" + mSearchKeyword, 0);
                        else
                            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "history_search_clk1",
                                    "history_search_clk1=" + mSearchKeyword, 0);
                        break;
                    case _FROM_NETWORK_SUGGESTION:
                        //点击了自动补全的搜索词
                        if (isSearchProduct)
                            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "Auto_suggestion_clk",
                                    "Auto_suggestion_clk=" + mSearchKeyword, 0);
                        else
                            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "Auto_suggestion_clk1",
                                    "Auto_suggestion_clk1=" + mSearchKeyword, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void trackExposureOreo(String sceneNumber) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Show1", new TrackMap("scence_id", sceneNumber));
    }

    public void trackClickOreo(String sceneNumber) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Click1", new TrackMap("scence_id", sceneNumber));
    }

    public void trackCloseOreo(String sceneNumber) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SkyEye_Close1", new TrackMap("scence_id", sceneNumber));
    }

    public void trackPopularSearchWordList(ArrayList<String> popularSearchKeywords) {
        if (isSearchProduct)
            trackSearchKeywordList("popular_search_shw", "popular_search_shw=", popularSearchKeywords);
        else
            trackSearchKeywordList("popular_search_shw1", "popular_search_shw1=", popularSearchKeywords);
    }

    public void trackSearchKeywordList(String keyA, String keyB, ArrayList<String> popularSearchKeywords) {
        // Joins the keywords with commas and no trailing comma: ["a","b","c"] sends keyB +
        // "a,b,c". A null or empty list sends nothing.
        if (popularSearchKeywords == null || popularSearchKeywords.isEmpty())
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < popularSearchKeywords.size(); i++) {
            sb.append(popularSearchKeywords.get(i));
            if (i == popularSearchKeywords.size() - 1)
                break;
            sb.append(",");
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), keyA, keyB + sb.toString(), 0);
    }

    /**
     * 自动补全结果打点
     */
    private void trackASKeyword() {
        // Posted so that it runs after the list lays out the new suggestions. It then counts the
        // visible suggestion texts (up to three per row) in the attached rows only. For example,
        // rows showing 3 and 1 texts log a count of 4. A count of 0 is not logged.
        mListSuggestion.post(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (int i = 0; i < mListSuggestion.getChildCount(); i++) {
                    View view = mListSuggestion.getChildAt(i);
                    if (view != null) {
                        if (view.findViewById(R.id.id_text_item_auto_suggestion_1) != null && view.findViewById(R.id.id_text_item_auto_suggestion_1).getVisibility() == View.VISIBLE)
                            count++;
                        if (view.findViewById(R.id.id_text_item_auto_suggestion_2) != null && view.findViewById(R.id.id_text_item_auto_suggestion_2).getVisibility() == View.VISIBLE)
                            count++;
                        if (view.findViewById(R.id.id_text_item_auto_suggestion_3) != null && view.findViewById(R.id.id_text_item_auto_suggestion_3).getVisibility() == View.VISIBLE)
                            count++;
                    }
                }
                if (count > 0) AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "AS_box_shw",
                        "AS_box_shw=" + count, 0);
            }
        });
    }

    /**
     * 得到热门搜索关键词
     */
    public class PopularSearchAsyncTask extends AsyncTask<Void, Void, SearchPSList> {

        @Override
        protected SearchPSList doInBackground(final Void... params) {
            // A server or invoke failure leaves the keyword list unset and still returns the empty
            // object, which onPostExecute treats as no data.
            SearchPSList searchPSList = new SearchPSList();
            try {
                searchPSList.setPopularSearchKeywords(BizSearcher.getInstance().getPopularSearch());
            } catch (final ServerStatusException e) {
                e.printStackTrace();
            } catch (final InvokeException e) {
                e.printStackTrace();
            }
            return searchPSList;
        }

        @Override
        protected void onPostExecute(final SearchPSList searchPSList) {
            super.onPostExecute(searchPSList);
            // If the screen is finishing, or another request already filled the adapter, the
            // result is dropped. Otherwise the header is shown only when keywords came back.
            if (!ActSearchBox.this.isFinishing() && mAdapterSuggestion != null
                    && mAdapterSuggestion.getSearchPSList() == null) {
                if (searchPSList != null && searchPSList.getPopularSearchKeywords() != null
                        && !searchPSList.getPopularSearchKeywords().isEmpty()) {
                    mAdapterSuggestion.setIsHeaderVisible(true);
                    mAdapterSuggestion.setSearchPSList(searchPSList);
                    mAdapterSuggestion.notifyDataSetChanged();
                } else {
                    mAdapterSuggestion.setIsHeaderVisible(false);
                    mAdapterSuggestion.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 清除搜索历史
     */
    public class ClearSearchHistoryAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private View view;

        public ClearSearchHistoryAsyncTask(final View view) {
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (view != null) {
                view.setClickable(false);
            }
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            // Any failure counts as not cleared, so the footer stays and history is not reloaded.
            boolean isSuccess = false;
            try {
                isSuccess = BizSearcher.getInstance().searcherSearchHistoryClear(isSearchProduct);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // The view is re-enabled only while the screen is alive. On success, the footer is
            // hidden and the empty-keyword load runs again, showing the now empty history.
            if (!ActSearchBox.this.isFinishing()) {
                if (view != null) {
                    view.setClickable(true);
                }
                if (isSuccess) {
                    mAdapterSuggestion.setIsFooterVisible(false);
                    mAdapterSuggestion.notifyDataSetChanged();
                    onCallSuggestionAsyncTask("");
                }
            }
        }
    }

    /**
     * 智能建议
     */
    public class AutoSuggestionAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItem>> {

        @Override
        protected ArrayList<SearchItem> doInBackground(final String... params) {
            ArrayList<SearchItem> arrayList = null;
            try {
                // An empty word loads history for the current mode and puts a title item of type 0
                // in front when there is any. Other words ask the server with the mode and
                // category. Any exception returns null.
                if (TextUtils.isEmpty(params[0])) {
                    arrayList = BizSearcher.getInstance().getSearchHistory(isSearchProduct);
                    if (arrayList != null && !arrayList.isEmpty()) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setKeywords(getString(R.string.searchlist_history));
                        searchItem.setType(0);
                        arrayList.add(0, searchItem);
                    }
                } else
                    arrayList = BizSearcher.getInstance().searcherSmartSuggestion(params[0], isSearchProduct, mCategoryId);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<SearchItem> arrayList) {
            super.onPostExecute(arrayList);
            if (!ActSearchBox.this.isFinishing()) {
                try {
                    if (mAdapterSuggestion != null) {
                        // The adapter receives the list even when it is null or empty; in that
                        // case the footer is hidden.
                        mAdapterSuggestion.setArrayList(arrayList);
                        if (arrayList != null && !arrayList.isEmpty()) {
                            ArrayList<String> sendTrackNoCatList = new ArrayList<String>();
                            for (SearchItem searchItem1 : arrayList) {
                                // Type-0 title rows are left out of the tracked keywords.
                                if (searchItem1.getType() != 0)
                                    sendTrackNoCatList.add(searchItem1.keyWord);
                            }
                            // History or suggestions are told apart by the current
                            // mSuggestionWord, not by the word this task was started with. History
                            // shows the clear-history footer and marks later clicks as history
                            // clicks.
                            if (StringUtil.isEmptyOrNull(mSuggestionWord) &&
                                    arrayList != null && !arrayList.isEmpty()) {
                                mAdapterSuggestion.setIsFooterVisible(true);
                                mAdapterSuggestion.notifyDataSetChanged();
                                mOnSuggestionItemClick = _FROM_HISTORY_SUGGESTION;
                                if (isSearchProduct)
                                    trackSearchKeywordList("history_search_shw",
                                            "history_search_shw=", sendTrackNoCatList);
                                else
                                    trackSearchKeywordList("history_search_shw1",
                                            "history_search_shw1=", sendTrackNoCatList);
                            } else {
                                mAdapterSuggestion.setIsFooterVisible(false);
                                mAdapterSuggestion.notifyDataSetChanged();

                                // Server suggestions hide the footer, mark later clicks as network
                                // clicks and log their count; only product mode also counts the
                                // visible suggestion texts.
                                mOnSuggestionItemClick = _FROM_NETWORK_SUGGESTION;
                                if (isSearchProduct) {
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Auto_suggestion_shw",
                                            "Auto_suggestion_shw=" + sendTrackNoCatList.size(), 0);
                                    trackASKeyword();
                                } else
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Auto_suggestion_shw1",
                                            "Auto_suggestion_shw1=" + sendTrackNoCatList.size(), 0);
                            }
                        } else {
                            mAdapterSuggestion.setIsFooterVisible(false);
                            mAdapterSuggestion.notifyDataSetChanged();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
