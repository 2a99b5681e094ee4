/*
 * Runs a search screen over chat contacts, tribes, chat records and message categories for one
 * account. The launching intent supplies the account, search type, keyword and talker. With no
 * keyword it shows an editable search box: typing is debounced and passed to doSearch. With a
 * keyword it shows a titled action bar and searches once. doSearch builds a SearchOption and hands
 * it to SearchController tagged with this instance's uuid. Results return as SearchResultEvent,
 * are matched by uuid, and either replace or append adapter data by page. Child clicks are routed
 * by result type to chat, conversation, message-category or settings pages through UIPageRouter.
 */
package com.taobao.daldafen.module.search.old.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.alibaba.icbu.alisupplier.api.search.SearchResultEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.QnSwipeRefreshLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategoryFolder;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.taobao.daldafen.module.search.domain.YWMessageRecord;
import com.taobao.daldafen.module.search.old.ww.SearchController;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.UUID;

/**
 * One instance serves as its own click, touch, scroll, child-click and group-click listener, so
 * onClick and onChildClick tell sources apart by view id or view tag.
 */
public class OldSearchActivity extends BaseFragmentActivity
        implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    ExpandableListView mExpandableListView;
    View rootLayout, statusLayout;
    ViewStub stubActionBar, stubSearch, stubSearchWeb, stubSearchRecent, stubSearchTypeTip;
    protected SearchOption searchOption;
    private EditText etSearch;
    QnSwipeRefreshLayout qnSwipeRefreshLayout;
    /**
     * Random for each instance and sent with every submitted search; onEventMainThread drops
     * SearchResultEvent whose uuid differs, so another instance of this screen (for example one
     * opened through a "more" row) never fills this list.
     */
    protected int uuid = UUID.randomUUID().hashCode();
    private String talkerId;
    private View recentKeyWord, searchTYpeTip;
    private AppCompatTextView tvSearchWeb;
    private InputMethodManager inputMethodManager;
    protected SearchController searchController;
    protected SearchRecyclerAdapter adapter;
    protected SearchRecentAdapter recentAdapter;
    private Button btnClearContent;
    /**
     * type is the search scope code from the intent; currentPage is the page last applied to the
     * adapter, compared against searchOption's base page to drive paging.
     */
    protected int type = 0, currentPage;
    protected String accountId, keyWords;
    private ProgressDialog mProgressDialog;
    protected IAccount mAccount;

    private Dialog mTipDialog;
    private Handler mHandler;

    /**
     * NEW_TASK is added only for a non-Activity context, because Android requires that flag to
     * start an activity from outside an activity task.
     */
    public static void start(Context context, String accountId, int type, String keyWord, String talker) {
        Intent it = getIntent(context, accountId, type, keyWord, talker);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    /**
     * These extra keys must match the ones initParams reads back.
     */
    private static Intent getIntent(Context context, String accountId, int type, String keyWord, String talker) {
        return new Intent(context, OldSearchActivity.class)
                .putExtra("account_id", accountId)
                .putExtra("type", type)
                .putExtra("key_word", keyWord)
                .putExtra("talker", talker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        rootLayout = findViewById(R.id.root_layout);
        stubActionBar = (ViewStub) findViewById(R.id.stub_actionbar);
        stubSearch = (ViewStub) findViewById(R.id.stub_search);
        stubSearchWeb = (ViewStub) findViewById(R.id.stub_search_from_web);
        stubSearchRecent = (ViewStub) findViewById(R.id.stub_search_keyword_recent);
        stubSearchTypeTip = (ViewStub) findViewById(R.id.stub_search_type);
        qnSwipeRefreshLayout = (QnSwipeRefreshLayout) findViewById(R.id.swipe_layout);

        mExpandableListView = (ExpandableListView) findViewById(R.id.expand_list_view);
        statusLayout = findViewById(R.id.status_layout);

        View framelayout = findViewById(R.id.framelayout);
        framelayout.setOnClickListener(this);

        // The controller is created before initParams and initViews because initViews can already
        // submit a search or a recent-keyword load.
        searchController = new SearchController();
        initParams();
        initViews();
        setSystemBar();
    }

    protected void initParams() {
        Intent intent = getIntent();
        accountId = intent.getStringExtra("account_id");
        // mAccount is looked up by the raw accountId from the intent.
        mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        type = intent.getIntExtra("type", 0);
        keyWords = intent.getStringExtra("key_word");
        talkerId = intent.getStringExtra("talker");

        // Only a type of 0 is remapped from the "search_type" string extra: tribe gives 8, message
        // 16, chat record 32, contact 4. For example "SEARCH_TYPE_CHAT_RECORD" sets searchTyp 2,
        // and the inner switch turns that into 32. An unknown string gives -1, which is non-zero
        // but matches no inner case, so type stays 0. A blank extra also leaves 0.
        if (type == 0) {
            String searchType = intent.getStringExtra("search_type");
            if (StringUtils.isNotBlank(searchType)) {
                int searchTyp;
                switch (searchType) {
                    case "SEARCH_TYPE_TRIBE":  //群组
                        searchTyp = 1;
                        break;
                    case "SEARCH_TYPE_MESSAGE":  //消息
                        searchTyp = 3;
                        break;
                    case "SEARCH_TYPE_CHAT_RECORD":
                        searchTyp = 2;
                        break;
                    case "SEARCH_TYPE_CONTACT":
                        searchTyp = 0;
                        break;
                    default:
                        searchTyp = -1;
                        break;
                }
                if (searchTyp != 0) {
                    switch (searchTyp) {
                        case 3:   //消息
                            type = 16;
                            break;
                        case 2:   //聊天记录
                            type = 32;
                            break;
                        case 1:  //群组
                            type = 8;//群组
                            break;
                    }
                } else {
                    type = 4;//用户
                }
            }
        }

        // Runs inside initParams, so it always happens before initViews can call doSearch.
        YWChannel.initPinyin();
    }

    protected void initViews() {
        rootLayout.setOnClickListener(this);

        // The third argument is true only when a talker id was passed in the intent.
        adapter = new SearchRecyclerAdapter(this, type, StringUtils.isNotBlank(talkerId), false);
        adapter.setAccountId(accountId);
        adapter.setOnClickListener(this);
        mExpandableListView.setAdapter(adapter);

        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnScrollListener(this);
        // Pull-to-refresh is switched off, so the swipe layout only wraps the list.
        qnSwipeRefreshLayout.setEnabled(false);

        //触摸列表时收起键盘
        mExpandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (etSearch != null && etSearch.hasFocus()) {
                    inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                return view.onTouchEvent(event);
            }
        });

        // An empty keyword means interactive mode with a search box. A preset keyword means a
        // results-only screen that searches at once.
        if (StringUtils.isEmpty(keyWords)) {
            initSearchView();

            // For types 772 and 12 the recent keywords are requested here; the reply arrives later
            // as SearchRecentEvent and fills the recent strip.
            if (type == 772) {
                searchController.submitLoadRecentKeywords(accountId);
            }

            // Type 12 also shows the edittext_search view and routes its clicks to onClick.
            if (type == 12) {
                searchController.submitLoadRecentKeywords(accountId);
                View search = findViewById(R.id.edittext_search);
                search.setOnClickListener(this);
                search.setVisibility(View.VISIBLE);
            }

            if (tvSearchWeb != null) {
                tvSearchWeb.setOnClickListener(this);
            }
        } else {
            // The action bar stub is inflated only in this branch. A ViewStub can be inflated
            // once, so it stays exclusive with the search stub.
            ActionBar actionBar = (ActionBar) stubActionBar.inflate();
            actionBar.useStatusBarPaddingOnKitkatAbove();
            actionBar.setBackgroundResource(R.drawable.actionbar_bg);
            actionBar.setForegroundColor(Color.WHITE);
            actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
                @Override
                public void performAction(View view) {
                    OldSearchActivity.this.finish();
                }
            });
            // The title names the current type through the adapter's genTypeName.
            actionBar.setTitle(getString(R.string.search_title, adapter.genTypeName(this, type)));
            doSearch();
        }
    }

    private void initSearchView() {
        View searchView = stubSearch.inflate();
        // Top padding equal to the status bar height keeps the search box below the tinted status
        // bar set in setSystemBar.
        searchView.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
        etSearch = (EditText) searchView.findViewById(R.id.edittext_search);
        TextView cancelBtn = (TextView) searchView.findViewById(R.id.cancel_btn);
        View stubLayout = stubSearchWeb.inflate();
        tvSearchWeb = (AppCompatTextView) stubLayout.findViewById(R.id.tv_search_more);

        // The "search from web" row stays hidden until text is typed and the type has the contact
        // bit.
        tvSearchWeb.setVisibility(View.GONE);

        btnClearContent = (Button) searchView.findViewById(R.id.btn_clear);
        btnClearContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty keyword, which hides the
                // list, the status view and the web row.
                etSearch.clearComposingText();
                etSearch.setText("");
                btnClearContent.setVisibility(View.GONE);
            }
        });
        mHandler = new Handler();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // searchOption is reset so the next doSearch always builds a fresh option starting
                // from its default page. Without it, going "ab" to "a" and back to "ab" inside the
                // delay would match the old keyword, and doSearch would skip submitting.
                keyWords = s.toString().trim();
                searchOption = null;
                if (StringUtils.isEmpty(keyWords)) {
                    tvSearchWeb.setVisibility(View.GONE);
                    mExpandableListView.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                    btnClearContent.setVisibility(View.GONE);
                } else {
                    btnClearContent.setVisibility(View.VISIBLE);
                    // isOpenAccountMain returns false, so only bit 4 of type decides. Type 4 or 12
                    // (12 & 4 = 4) shows the row; type 8 does not.
                    if (!isOpenAccountMain() && (type & 4) != 0) {
                        tvSearchWeb.setVisibility(View.VISIBLE);
                        tvSearchWeb.setText(getString(R.string.search_from_web_contact, keyWords));
                    }

                    if (recentKeyWord != null) {
                        recentKeyWord.setVisibility(View.GONE);
                    }
                    if (searchTYpeTip != null) {
                        searchTYpeTip.setVisibility(View.GONE);
                    }
                    // Debounce: each edit cancels the pending run and reschedules it. Typing "a",
                    // "b", "c" 300 ms apart gives one search for "abc", 800 ms after the last key.
                    mHandler.removeCallbacks(postDelayRunnable);
                    mHandler.postDelayed(postDelayRunnable, 800);
                }
            }
        });
        // The keyboard is requested 500 ms after focus is requested, not in the same pass.
        etSearch.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(etSearch, 0);
            }
        }, 500);
        cancelBtn.setOnClickListener(this);//取消按钮
        cancelBtn.setVisibility(View.VISIBLE);
        tvSearchWeb.setOnClickListener(this);//从网络搜索联系人
    }

    /**
     * Inflates the recent-keyword stub the first time a SearchRecentEvent brings data. Tapping a
     * chip whose tag is a String puts it into etSearch, which triggers the usual debounced search.
     * The chips are limited to two rows.
     */
    private void initRecentView() {
        recentKeyWord = stubSearchRecent.inflate();
        recentKeyWord.findViewById(R.id.btn_clear_recent).setOnClickListener(this);//清除记录
        recentAdapter = new SearchRecentAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof String) {
                    etSearch.setText((String) tag);
                }
            }
        });
        AutoWrapListView listView = (AutoWrapListView) recentKeyWord.findViewById(R.id.list_view);
        listView.setAdapter(recentAdapter);
        listView.setMaxNumRows(2);
    }

    /**
     * A single shared Runnable is needed so removeCallbacks can cancel the search already
     * scheduled. As a field initializer it exists before initSearchView first posts it.
     */
    Runnable postDelayRunnable = new Runnable() {
        @Override
        public void run() {
            doSearch();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * IoC and the message bus are opened on the console before the base class sets up; the
     * onEventMainThread methods below take the events this screen handles.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
        super.openConsole(console);
    }

    /**
     * Returning true consumes group clicks, so groups cannot collapse; expandAllGroup keeps every
     * group open after each result.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /* 子类可在此补充查询参数 */
    protected void setQueryExtras(SearchOption searchOption) {
    }

    /**
     * The local type comes from the clicked row's tag and hides the field. On a mixed-type
     * adapter, the "more" row opens a new instance scoped to that row's type with the same
     * keyword. That instance searches at once because its keyword is non-empty.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        int type = (int) v.getTag(R.id.TAG_TYPE);
        Object tag = v.getTag(R.id.TAG_VALUE);
        String talker = null;
        if (!adapter.isSingleType() && v.getId() == R.id.layout_more) {
            OldSearchActivity.start(this, accountId, type, keyWords, null);
            return true;
        }
        // A row without a value tag returns false, leaving the click to the list's default
        // handling.
        if (tag == null) {
            return false;
        }
        switch (type) {
            case 32:  //聊天记录
                if (tag instanceof YWMessageRecord) {
                    YWMessageRecord record = (YWMessageRecord) tag;
                    // A single-type record opens the chat and passes the last message time, or 0
                    // when there is none. Otherwise a new chat-record search (32) is opened,
                    // limited to the record's conversation id as talker.
                    if (record.isSingleType()) {
                        YWMessage lastMessage = record.ywMessage;
                        YWConversationType conversationType = YWConversationType.unknow;
                        if (record.entity instanceof Contact) {
                            // isOpenAccountMain returns false, so the AccountUtils prefix branch
                            // is the one used for contacts.
                            talker = isOpenAccountMain() ? UserNickHelper.addChatNickPrefix(accountId,
                                ((Contact) record.entity).getUserId())
                                : AccountUtils.addCnTaobaoPrefix(((Contact) record.entity).getUserId());
                            conversationType = YWConversationType.P2P;
                        } else if (record.entity instanceof YWTribe) {
                            talker = String.valueOf(((YWTribe) record.entity).getTribeId());
                            conversationType = YWConversationType.Tribe;
                        }
                        Bundle bundle = new Bundle();
                        long time = 0;
                        if (lastMessage != null) {
                            time = lastMessage.getTime();
                        }
                        // Chat records use the foreground account's long nick here, while the
                        // contact and tribe cases below pass accountId.
                        bundle.putString("key_account_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
                        bundle.putString("talker", talker);
                        bundle.putInt("conv_type", conversationType.getValue());
                        bundle.putLong("extra_load_msg", time);
                        UIPageRouter.startActivity(this, "im_chat", bundle);
                    } else {
                        OldSearchActivity.start(this, accountId, 32, keyWords, record.ywMessage.getConversationId());
                    }
                }
                break;
            case 2:  //会话
                if (tag instanceof Account) {
                    Account account = (Account) tag;
                    Bundle bundle = new Bundle();
                    bundle.putString("select_account", account.getLongNick());
                    UIPageRouter.startActivity(this, "ww_conversation", bundle);
                }
                break;
            // The chat is keyed by contact.getId(), while the user name is kept only for the
            // recent-keyword save. If the tag is not a Contact, talker stays null and null is what
            // gets saved on a mixed-type adapter.
            case 4://联系人
                if (tag instanceof Contact) {
                    Contact contact = (Contact) tag;
                    talker = contact.getUserName();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_account_id", accountId);
                    bundle.putString("talker", contact.getId());
                    bundle.putInt("conv_type", YWConversationType.P2P.getValue());
                    UIPageRouter.startActivity(this, "im_chat", bundle);
                }

                if (!adapter.isSingleType()) {
                    searchController.submitSaveRecentKeywords(accountId, talker);
                }
                break;
            case 8://群组
                if (tag instanceof YWTribe) {
                    YWTribe tribe = (YWTribe) tag;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_account_id", accountId);
                    bundle.putString("talker", tribe.getTribeId() + "");
                    bundle.putInt("conv_type", YWConversationType.Tribe.getValue());
                    UIPageRouter.startActivity(this, "im_chat", bundle);
                }
                break;
            // Categories open their message list, folders open the folded category view, and any
            // other tag is passed as-is to the IM service's invite-message page when that service
            // exists.
            case 16:   //消息分类
                if (tag instanceof MCCategory) {
                    MCCategory category = (MCCategory) tag;
                    Bundle bundle = new Bundle();
                    bundle.putString("kc", category.getCategoryName());
                    bundle.putString("ka", category.getAccountId());
                    bundle.putBoolean("kr", false);
                    UIPageRouter.startActivity(this, "mc_message_list", bundle);
                } else if (tag instanceof MCCategoryFolder) {
                    MCCategoryFolder folder = (MCCategoryFolder) tag;
                    Bundle bundle = new Bundle();
                    bundle.putString("ka", folder.getAccountId());
                    bundle.putString("kf", folder.getType());
                    UIPageRouter.startActivity(this, "mc_category_fold", bundle);
                } else {
                    IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                    if (openImService != null) {
                        openImService.startWWInviteMessageActivity(this, tag);
                    }
                }
                break;
            // Types 64, 128 and 192 all open category settings with showCheckMsg false. Unmatched
            // types fall through, and the method still returns true.
            case 64:
                if (tag instanceof MCCategory) {
                    Bundle bundle = new Bundle();
                    bundle.putString("long_nick", ((MCCategory) tag).getAccountId());
                    bundle.putSerializable("msgCategory", (Serializable) tag);
                    bundle.putBoolean("showCheckMsg", false);
                    UIPageRouter.startActivity(this, "mc_category_setting", bundle);
                }
                break;
            case 128:
            case 192:
                if (tag instanceof MCCategory) {
                    Bundle bundle = new Bundle();
                    bundle.putString("long_nick", ((MCCategory) tag).getAccountId());
                    bundle.putSerializable("msgCategory", (Serializable) tag);
                    bundle.putBoolean("showCheckMsg", false);
                    UIPageRouter.startActivity(this, "mc_category_setting", bundle);
                }
                break;
        }
        return true;
    }

    /**
     * tv_search_more shows the progress dialog and asks for the profile of the lower-cased keyword
     * with the chat prefix; the reply is the ContactEvent handled below. Tapping the root layout
     * only finishes when nothing has been typed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_more) {
            showDialog();
            //从服务器搜索
            IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
            if (openImService != null) {
                openImService.requestContactProfile(accountId, UserNickHelper.addChatNickPrefix(accountId, keyWords.toLowerCase()), EventBus.getDefault());
            }
        } else if (id == R.id.root_layout) {
            if (StringUtils.isEmpty(keyWords)) {
                supportFinishAfterTransition();
            }
        } else if (id == R.id.btn_clear_recent) {
            searchController.submitClearRecentKeywords(accountId);//清空请求
            // The strip is hidden right away, without waiting for the clear request to finish.
            recentKeyWord.setVisibility(View.GONE);
        } else if (id == R.id.framelayout //点击界面结束
                || id == R.id.cancel_btn) {
            supportFinishAfterTransition();
        }
    }

    /**
     * Same behaviour as the list's anonymous touch listener: hide the keyboard if the search box
     * has focus, then keep normal touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (etSearch != null && etSearch.hasFocus()) {
            inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
        return v.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.d("search", "state : " + scrollState);
    }

    /**
     * Fires whenever the last item is on screen, for example first 12 plus 8 visible out of 20.
     * Repeats are absorbed by the page check in checkAdditionalSearch.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LogUtil.d("search", firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            checkAdditionalSearch();
        }
    }


    /**
     * The adapter is cleared on every call with a non-empty keyword. A task is submitted only when
     * there is no option yet or the keyword changed; the type and subclass extras are fixed at
     * that point.
     */
    private void doSearch() {
        if (StringUtils.isNotEmpty(keyWords)) {
            adapter.clearData();
            if (searchOption == null || !StringUtils.equals(keyWords, searchOption.getKeyWord())) {
                searchOption = new SearchOption();
                searchOption.setKeyWord(keyWords);
                searchOption.setType(type);
                setQueryExtras(searchOption);
                searchController.submitSearchTask(accountId, searchOption, type, talkerId, uuid);
            }
        }
    }

    /**
     * Only single-type results page. The base-page check allows one request per page: with
     * currentPage 0 and base page 0, the base page becomes 1 and a task is sent. Further scroll
     * calls see 1 ≠ 0 and skip until the result sets currentPage to 1.
     */
    private void checkAdditionalSearch() {
        if (adapter.isSingleType() && searchOption != null && searchOption.hasNext() && searchOption.getBasePage() == currentPage) {
            searchOption.setBasePage(currentPage + 1);
            searchController.submitSearchTask(accountId, searchOption, type, talkerId, uuid);
        }
    }

    private void expandAllGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * The dialog is built once and reused; the ContactEvent handler dismisses it.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtil.initProgressDialog(this, R.string.common_querying_dialog_msg);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    protected void setSystemBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.qn_44000000);
    }

    /**
     * Results for another uuid, or arriving after searchOption was reset by typing, are ignored. A
     * base page above currentPage means a next page, so it is appended; otherwise it replaces the
     * data. For example, page 1 after page 0 appends, then currentPage becomes 1. No groups shows
     * the status view instead of the list.
     */
    public void onEventMainThread(SearchResultEvent event) {
        if (event.uuid == uuid && searchOption != null) {
            if (searchOption.getBasePage() > currentPage) {
                adapter.addData(event.type, event.result);
            } else {
                adapter.setData(event.type, event.result);
            }
            currentPage = searchOption.getBasePage();
            adapter.setKeyWord(event.keyWord);
            if (adapter.getGroupCount() == 0) {
                statusLayout.setVisibility(View.VISIBLE);
                mExpandableListView.setVisibility(View.GONE);
            } else {
                statusLayout.setVisibility(View.GONE);
                mExpandableListView.setVisibility(View.VISIBLE);
            }
            expandAllGroup();
            adapter.notifyDataSetChanged();
            //联系人首页结果返回后继续取下一页
            if ((event.type & type) == 4 && currentPage == 0 && searchOption != null
                    && searchOption.hasNext()) {
                checkAdditionalSearch();
            }
        }
    }

    /**
     * The progress dialog is dismissed for every ContactEvent, but only event type 13 is acted on.
     * A null object shows the no-result toast. Otherwise the chat id comes from the IWxContact
     * lid, or from the profile's user id with the chat prefix.
     */
    public void onEventMainThread(ContactEvent contactEvent) {

        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }

        if (contactEvent != null && contactEvent.getEventType() == 13) {

            if (contactEvent.getObj() == null) {
                ToastUtils.showShort(this, getString(R.string.search_contact_no_result_tip));
            } else {

                String cntaobaoUid = null;
                if (contactEvent.getObj() instanceof IWxContact) {
                    cntaobaoUid = ((IWxContact) contactEvent.getObj()).getLid();
                } else if (contactEvent.getObj() instanceof YWProfileInfo) {
                    YWProfileInfo profileInfo = (YWProfileInfo) contactEvent.getObj();
                    cntaobaoUid = UserNickHelper.addChatNickPrefix(accountId, profileInfo.userId);
                }

                // The ICBU profile page is tried first. If that service is missing or
                // startProfilePage returns false, the IM service's contact profile is opened with
                // the same id.
                IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
                boolean result = false;
                if (icbuService != null) {
                    result = icbuService.startProfilePage(this, accountId, cntaobaoUid);
                }
                if (!result) {
                    IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                    if (openImService != null) {
                        openImService.startContactProfileActivity(accountId, cntaobaoUid, null);
                    }
                }
            }
        }
    }

    /**
     * The object is cast to String[] for the recent-keyword adapter. The strip is built on first
     * use and made visible each time data arrives.
     */
    public void onEventMainThread(SearchController.SearchRecentEvent event) {
        if (event.getObj() != null) {
            if (recentKeyWord == null || recentAdapter == null) {
                initRecentView();
            }
            recentKeyWord.setVisibility(View.VISIBLE);
            recentAdapter.setData((String[]) event.getObj());
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always false, so every branch testing it takes its false path.
     */
    private boolean isOpenAccountMain() {
        return false;
    }
}
