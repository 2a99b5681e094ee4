/*
 * Hosts a search screen whose one container switches between a home page, an association page and
 * a result page. Each page is a fragment created on first use, added once, then hidden or shown.
 * onCreate reads the caller's business type and optional query in initData, builds the input bar
 * in initView and picks the first page in initFragment, in that order. Typing updates the shared
 * keyWords field, and a runnable delayed by 500 ms pushes the latest value to whichever fragment
 * is current. Fragments navigate through the pageTransaction callback, and the caller gets back
 * activity results carrying clean_up or need_refresh flags.
 */
package com.taobao.daldafen.module.search;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;
import com.taobao.daldafen.module.search.view.BaseSearchFragment;
import com.taobao.daldafen.module.search.view.SearchAssociationFragment;
import com.taobao.daldafen.module.search.view.SearchHomePageFragment;
import com.taobao.daldafen.module.search.view.SearchResultNewFragment;
import com.taobao.qui.QUI;
import com.taobao.qui.cell.CeIconFontTextView;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Opens the search screen with no preset query, so the home page is shown and the keyboard
     * opens. fromTask travels as the back extra and, when true, hides the back button. The knet
     * extra is true only for the market type.
     */
    public static void start(Activity activity, String bizType, boolean fromTask) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("kb", bizType);
        intent.putExtra("back", fromTask);
        intent.putExtra("knet", "market".equals(bizType));
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens the search screen with a preset query in ksearch, which makes initFragment go straight
     * to results for the market, market_loacl, circles and web_all types. Both overloads use
     * request code 0, and a calling SearchActivity handles the returned flags in onActivityResult.
     */
    public static void start(Activity activity, String bizType, String keyWords) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("ksearch", keyWords);
        intent.putExtra("kb", bizType);
        intent.putExtra("knet", "market".equals(bizType));
        activity.startActivityForResult(intent, 0);
    }

    protected View mBackView;
    protected EditText mSearchEditText;
    protected View mCloseButton;
    protected View cancelBtn;
    /**
     * The fragment now shown in the container. It is null until the first switchFragment call and
     * is compared by reference to decide whether a hide and show is needed.
     */
    protected BaseSearchFragment currentPage;
    /**
     * Current query, shared by the text watcher, the editor action, switchFragment and
     * keyWordsRunnable. The watcher and the editor action store it trimmed.
     */
    protected String keyWords;
    protected String bizType;
    protected FragmentManager fragmentManager;
    /**
     * True only when bizType is market; it is passed to the result fragment as its knet argument.
     */
    private boolean mSearchNet;
    private boolean hideBack;
    /**
     * Each page fragment is created on first use, added once to fl_fragment_container, then reused
     * by hiding and showing it.
     */
    private SearchResultNewFragment searchResultFragment;
    private SearchAssociationFragment associationFragment;
    private SearchHomePageFragment searchHomePageFragment;
    /**
     * Main-thread handler for the typing delay and the deferred keyboard request. It is created
     * before initView because setting preset text there already posts to it.
     */
    private Handler handler;

    /**
     * Non-null exactly while registered, from onResume until onPause.
     */
    private HomePressReceiver homePressReceiver;
    //资源id
    protected int mDrawableId;
    protected int mHintStringId;
    /**
     * Set only by setHintText. When true, pressing search on an empty box searches the hint text
     * instead.
     */
    private boolean isHintSearchable;  //hint中的文字是否可以作点击搜索

    /**
     * 搜索埋点
     */
    String utPageName;
    /**
     * Both stay null for business types missing from the switch in initData, and then no page name
     * is sent.
     */
    String utPageSpm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
        getWindow().setBackgroundDrawableResource(R.color.qn_efeff4);
        setContentView(R.layout.search_activity_new);
        // With no intent there is no business type or query to read, so the screen closes before
        // any setup.
        if (getIntent() == null) {
            finish();
            return;
        }
        handler = new Handler(getMainLooper());
        // initData fills bizType and keyWords, which initView uses for the icon and the initial
        // text. initFragment runs after initView, so switching to results clears the handler queue
        // and drops the delayed post that initView's setText triggered.
        initData();
        initView();
        initFragment();
        SearchTrackProxy.getInstance().setPage(bizType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen decides again whether to show the
        // keyboard.
        configSoftKeyBoards();

        //注册Home键，弹出系统Dialog触发的广播接收器
        if (homePressReceiver == null) {
            IntentFilter homePressFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            homePressReceiver = new HomePressReceiver(mSearchEditText);
            registerReceiver(homePressReceiver, homePressFilter);
        }

        SearchTrackProxy.getInstance().setPage(bizType);
        // The user id is only passed on when a foreground account exists.
        if (CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() != null) {
            SearchTrackProxy.getInstance().setUserId(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount().getUserId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //注销Home键，弹出系统Dialog触发的广播接收器
        if (homePressReceiver != null) {
            unregisterReceiver(homePressReceiver);
            homePressReceiver = null;
        }
    }

    public void configSoftKeyBoards() {
        // With a query already present the keyboard is hidden; with an empty box the edit text
        // takes focus and the keyboard opens.
        if (StringUtils.isNotEmpty(keyWords)) {
            SearchUtil.hideSoftKeyBoard(SearchActivity.this, mSearchEditText);
        } else {
            // Posted to the main handler rather than run directly, so focus and the keyboard
            // request happen after onResume has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mSearchEditText.requestFocus();
                    SearchUtil.showSoftKeyBoard(SearchActivity.this, mSearchEditText);
                }
            });
        }
    }


    /**
     * Reads the launch extras into fields and maps the business type to a tracking page name and
     * spm.
     */
    protected void initData() {
        isHintSearchable = false;
        if (getIntent() != null) {
            bizType = getIntent().getStringExtra("kb");
            hideBack = getIntent().getBooleanExtra("back", false);
            keyWords = getIntent().getStringExtra("ksearch");
            // Derived from kb rather than read from the knet extra, so both start overloads give
            // the same value for the same type.
            mSearchNet = "market".equals(bizType);
            if (StringUtils.isNotBlank(bizType)) {
                // For example, kb=market gives Page_ToolSearch_default with its own spm, while
                // message and web_all share the IM page. question and question_question map to the
                // same page.
                switch (bizType) {
                    case "all":
                        utPageName = "Page_MainSearch_default";
                        utPageSpm = "Page_MainSearch_default";
                        break;
                    case "market":
                        utPageName = "Page_ToolSearch_default";
                        utPageSpm = "a21ah.9164623";
                        break;
                    case "question":
                        utPageName = "Page_QASearch_default";
                        utPageSpm = "Page_QASearch_default";
                        break;
                    case "message":
                    case "web_all":
                        utPageName = "Page_IMSearch_default";
                        utPageSpm = "a21ah.9164691";
                        break;
                    case "circles":
                        utPageName = "Page_InfoSearch_default";
                        utPageSpm = "a21ah.9164739";
                        break;
                    case "waptaosource":
                        utPageName = "Page_SupplySearch_default";
                        utPageSpm = "Page_SupplySearch_default";
                        break;
                    case "question_topic":
                        utPageName = "Page_QASearch_topic";
                        utPageSpm = "Page_QASearch_topic";
                        break;
                    case "question_question":
                        utPageName = "Page_QASearch_default";
                        utPageSpm = "Page_QASearch_default";
                        break;
                    case "question_user":
                        utPageName = "Page_QASearch_user";
                        utPageSpm = "Page_QASearch_user";
                        break;
                    case "item":
                        utPageName = "Page_ProductSearch_default";
                        utPageSpm = "Page_ProductSearch_default";
                        break;
                }
                // Types not listed, such as market_loacl, leave utPageName null, and the page name
                // update is skipped.
                if (!TextUtils.isEmpty(utPageName)){
                    QnTrackUtil.updatePageName(this, utPageName, utPageSpm);
                }
            }

        }
    }

    /**
     * Wires the three header buttons to onClick and prepares the input box.
     */
    protected void initView() {
        mBackView = findViewById(R.id.btn_search_back);
        mBackView.setOnClickListener(this);
        // hideBack comes from the back extra, which only the first start overload sets.
        if (hideBack) {
            mBackView.setVisibility(View.GONE);
        }
        cancelBtn = findViewById(R.id.btn_search_cancel);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(this);
        mCloseButton = findViewById(R.id.btn_search_close);
        mCloseButton.setOnClickListener(this);
        mSearchEditText = (EditText) findViewById(R.id.et_search_input);
        setSearchEditText();
        // Top padding is replaced by the status bar height, while the side and bottom padding are
        // kept.
        int status_height = QUI.getStatusBarHeight(this);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.lyt_search_layout);
        topLayout.setPadding(topLayout.getPaddingLeft(), status_height, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
    }

    /**
     * With no preset query the home page is shown. With a query, only the market, market_loacl,
     * circles and web_all types go to results; for any other type no page is switched to, and
     * currentPage stays null.
     */
    protected void initFragment() {
        fragmentManager = getSupportFragmentManager();
        if (TextUtils.isEmpty(keyWords)) {
            pageTransaction.switchFragment("SearchHomePageFragment", null);
        } else if ("market".equals(bizType) || "market_loacl".equals(bizType)) {
            pageTransaction.switchFragment("SearchResultNewFragment", keyWords);
        } else if ("circles".equals(bizType)) {
            pageTransaction.switchFragment("SearchResultNewFragment", keyWords);
        } else if ("web_all".equals(bizType)) {
            pageTransaction.switchFragment("SearchResultNewFragment", keyWords);
        }
    }

    /**
     * Installs the keyboard search action, the text watcher with its delay, the icon for the type
     * and the hint, then fills in any preset query.
     */
    protected void setSearchEditText() {
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rewrites keyWords trimmed, so a box holding only spaces counts as
                // empty.
                keyWords = s.toString().trim();
                // Empty text is pushed at once with a null category. A delayed post still pending
                // then does nothing, since keyWordsRunnable checks that keyWords is non-empty when
                // it runs.
                if (StringUtils.isEmpty(keyWords)) {
                    mCloseButton.setVisibility(View.GONE);
                    if (currentPage != null) {
                        currentPage.onKeyWordsChange(keyWords, null);
                    }
                } else {
                    mCloseButton.setVisibility(View.VISIBLE);
                    // Removing before reposting delays delivery until typing pauses. Typing s, h,
                    // o within 500 ms of each other leaves one post, which fires 500 ms after the
                    // o with keyWords=sho. The monitor track below still runs on each non-empty
                    // change.
                    handler.removeCallbacks(keyWordsRunnable);
                    TrackMap trackMap = new TrackMap().addMap("status", "success").addMap("keyWord", keyWords);
                    IcbuTrack.icbuMonitorTrack("searchData", trackMap);
                    handler.postDelayed(keyWordsRunnable, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions lets the
                // view do its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // As in onTextChanged, this value is trimmed.
                    keyWords = v.getText().toString().trim();

                    SearchUtil.hideSoftKeyBoard(SearchActivity.this, mSearchEditText);
                    if (StringUtils.isEmpty(keyWords)) {
                        // Example: the box is empty and setHintText gave a hint earlier, so the
                        // hint becomes the query and is written into the box. Its setText posts a
                        // delayed run, which switchFragment below clears. Hint searches are not
                        // saved to history, unlike typed queries.
                        if (isHintSearchable) {
                            keyWords = mSearchEditText.getHint().toString();
                            mSearchEditText.setText(keyWords);
                            mSearchEditText.setSelection(keyWords.length());
                            SearchTrackProxy.getInstance().onDiscoveryClick();
                        }
                    } else {
                        SearchUtil.saveHistoryKeyWords(bizType, keyWords);
                    }
                    // If both the box and the hint are unusable, no page switches, but the search
                    // action is still consumed.
                    if (StringUtils.isNotEmpty(keyWords)) {
                        pageTransaction.switchFragment("SearchResultNewFragment", keyWords);
                    }
                    return true;
                }
                return false;
            }

        });

        // Defaults for types without an icon case. The hint id is never changed here, so a custom
        // hint only comes from setHintText.
        mDrawableId = R.string.ic_search;
        mHintStringId = R.string.aliyw_common_search;
        if (StringUtils.isNotBlank(bizType)) {
            switch (bizType) {
                case "waptaosource":
                    mDrawableId = R.string.ic_huoyuan;
                    break;
                case "circles":
                    mDrawableId = R.string.ic_barrage;
                    break;
                case "question":
                    mDrawableId = R.string.ic_wenda;
                    break;
                case "market":
                case "market_loacl":
                    mDrawableId = R.string.ic_gongju;
                    break;

            }
        }
        mSearchEditText.setHint(mHintStringId);
        CeIconFontTextView iconFontTextView = (CeIconFontTextView) findViewById(R.id.icf_search);
        iconFontTextView.setText(mDrawableId);
        // Setting preset text fires the watcher above, which shows the clear button and posts a
        // delayed run.
        if (StringUtils.isNotEmpty(keyWords)) {
            mSearchEditText.setText(keyWords);
            mSearchEditText.setSelection(keyWords.length());
        }
    }

    /**
     * An empty hint leaves the old hint text shown but stops it from being searchable.
     */
    public void setHintText(String hint) {
        if (StringUtils.isNotEmpty(hint)) {
            mSearchEditText.setHint(hint);
            isHintSearchable = true;
        } else {
            isHintSearchable = false;
        }
    }

    /**
     * Navigation callback handed to every page fragment. switchFragment picks the page by tag and
     * keeps one fragment per tag.
     */
    public FragmentTransactionCallback pageTransaction = new FragmentTransactionCallback() {

        @Override
        public void switchFragment(String fragmentTag, Object extra) {
            if (fragmentTag == null || fragmentTag.length() == 0) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            boolean isNew = false;

            switch (fragmentTag) {

                case "SearchResultNewFragment": {
                    // tempKeyWords ends equal to the new query in every case: if the old value was
                    // empty or different it is reassigned, and otherwise it already equals it.
                    // Example: old shoe and extra bag give bag for both.
                    String tempKeyWords = keyWords;
                    keyWords = (String) extra;
                    if (StringUtils.isEmpty(tempKeyWords) || !StringUtils.equals(tempKeyWords, keyWords)) {
                        tempKeyWords = keyWords;
                    }
                    // On first use the query and mSearchNet go in as arguments, so
                    // onKeyWordsChange is not called below for a new fragment.
                    if (searchResultFragment == null) {
                        searchResultFragment = SearchResultNewFragment.instance();
                        Bundle data = new Bundle();
                        data.putString("key", tempKeyWords);
                        data.putBoolean("knet", mSearchNet);
                        searchResultFragment.setArguments(data);
                        searchResultFragment.setPageTransaction(pageTransaction);
                        searchResultFragment.setBizType(bizType);
                        fragmentTransaction.add(R.id.fl_fragment_container, searchResultFragment, fragmentTag);
                        isNew = true;
                    }
                    // Only a real page change hides the old page and commits. Switching to results
                    // while already on results commits nothing and just pushes the new query.
                    if (currentPage != searchResultFragment) {
                        if (currentPage != null) {
                            fragmentTransaction.hide(currentPage);
                        }
                        fragmentTransaction.show(searchResultFragment);
                        // commitAllowingStateLoss lets the switch go through even after the
                        // activity state was saved; the change is then not kept in that saved
                        // state.
                        fragmentTransaction.commitAllowingStateLoss();
                        currentPage = searchResultFragment;
                    }
                    // Clears every pending post, including the delayed run, so a typed query does
                    // not also reach the result page 500 ms later.
                    handler.removeCallbacksAndMessages(null);
                    if (isNew) {
                        keyWords = tempKeyWords;
                    } else {
                        currentPage.onKeyWordsChange(keyWords, null);
                    }
                    // Only an empty box is filled, so text already typed is kept. Filling it fires
                    // the watcher, which posts a new delayed run.
                    if (StringUtils.isEmpty(mSearchEditText.getText().toString())) {
                        mSearchEditText.setText(keyWords);
                        mSearchEditText.setSelection(keyWords.length());
                    }
                }
                break;
                case "SearchHomePageFragment":
                    if (null == searchHomePageFragment) {
                        searchHomePageFragment = SearchHomePageFragment.instance();
                        searchHomePageFragment.setPageTransaction(pageTransaction);
                        searchHomePageFragment.setBizType(bizType);
                        fragmentTransaction.add(R.id.fl_fragment_container, searchHomePageFragment, fragmentTag);
                    }
                    if (currentPage != null) {
                        fragmentTransaction.hide(currentPage);
                    }
                    fragmentTransaction.show(searchHomePageFragment).commitAllowingStateLoss();
                    currentPage = searchHomePageFragment;
                    // Called on every switch to the home page, not only when the fragment is
                    // created.
                    searchHomePageFragment.refreshHomePageData();
                    break;
                case "SearchAssociationFragment":
                    if (associationFragment == null) {
                        associationFragment = SearchAssociationFragment.instance();
                        Bundle data = new Bundle();
                        // extra is read only when the fragment is first created. Later switches
                        // rely on the immediate keyWordsRunnable post below to deliver the current
                        // query.
                        data.putString("key", (String) extra);
                        associationFragment.setArguments(data);
                        associationFragment.setPageTransaction(pageTransaction);
                        associationFragment.setBizType(bizType);
                        fragmentTransaction.add(R.id.fl_fragment_container, associationFragment, fragmentTag);
                    }

                    if (currentPage != null) {
                        fragmentTransaction.hide(currentPage);
                    }

                    fragmentTransaction.show(associationFragment).commitAllowingStateLoss();
                    currentPage = associationFragment;
                    // Removing and then posting with no delay replaces any pending run, so the
                    // association page gets the current keyWords right after the switch.
                    handler.removeCallbacks(keyWordsRunnable);
                    handler.post(keyWordsRunnable);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void goBack() {
        }

        @Override
        public void sendMessage(int type, Object extra) {
            // Type 1 from a fragment drops focus and hides the keyboard; other types are ignored.
            switch (type) {
                // 关闭软键盘
                case 1:
                    mSearchEditText.clearFocus();
                    SearchUtil.hideSoftKeyBoard(SearchActivity.this, mSearchEditText);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Delivers the keyWords value at the time it runs, not at the time it was posted, to whichever
     * page is current then.
     */
    Runnable keyWordsRunnable = new Runnable() {
        public String category;

        @Override
        public void run() {
            if (StringUtils.isNotEmpty(keyWords) && null != currentPage) {
                currentPage.onKeyWordsChange(keyWords, category);
            }
        }
    };

    @Override
    public void finish() {
        // The fade is applied after super.finish and matches the fade used on entry in onCreate.
        super.finish();
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed and focus posts, so none of them runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Tracking teardown here is limited to the all type; the cancel button in onClick does it
        // for every type.
        if ("all".equals(bizType)) {
            SearchTrackProxy.getInstance().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A clean_up flag from a child search screen closes this one too and forwards the same
        // result, so a chain of search screens unwinds to the first caller.
        if (data != null) {
            if (data.getBooleanExtra("clean_up", false)) {
                setResult(resultCode, data);
                finish();
            }
            // A refresh applies only while results are the visible page; the check still runs
            // after finish above.
            if (data.getBooleanExtra("need_refresh", false)) {
                if (searchResultFragment != null) {
                    if (currentPage == searchResultFragment) {
                        searchResultFragment.refresh();
                    }
                }
            }

        }
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel marks the returned intent with clean_up, so a calling SearchActivity also
        // finishes in its onActivityResult.
        if (id == R.id.btn_search_cancel) {
            SearchUtil.hideSoftKeyBoard(this, mSearchEditText);
            Intent intent = getIntent();
            intent.putExtra("clean_up", true);
            setResult(RESULT_OK, intent);
            QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default", "Page_MainSearch_default", "Btn_Cancel", null);
            SearchTrackProxy.getInstance().onDestroy();
            finish();
        } else if (id == R.id.btn_search_close) {
            // Clearing the text fires the watcher, which pushes the empty query to the current
            // page at once.
            mCloseButton.setVisibility(View.GONE);
            mSearchEditText.setText("");
            SearchUtil.showSoftKeyBoard(this, mSearchEditText);
            // Only the association page goes back to the home page; on results the page stays
            // while its query is cleared.
            if (currentPage == associationFragment) {
                pageTransaction.switchFragment("SearchHomePageFragment", "");
            }
            QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default", "Page_MainSearch_default", "Btn_XXX", null);
        } else if (id == R.id.btn_search_back) {
            finish();
        }

    }
}
