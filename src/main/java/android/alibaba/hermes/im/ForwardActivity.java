/*
 * Lets the user pick recipients from a recent-chats tab, a contacts tab or a search page, then
 * forwards a source message, a text or a decoded URL to them. initRuntimeEnv reads the source from
 * the launching intent and builds one contract per tab, and initBodyControl builds the pager and a
 * hidden search fragment from those contracts. Each text change reschedules a single QueryRunnable
 * 200 ms later, which queries contacts in the background and swaps the tabs for the search page.
 * The selection list is shared through getCheckedItems and pushed back to the pages by
 * notifyPagesCheckedChanged. The confirm button either returns the selection as ImTargets in
 * select mode or calls sendForward, which drops targets flagged ifm when the sender is one, then
 * picks a send path by which source was supplied.
 */
package android.alibaba.hermes.im;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.alibaba.hermes.im.control.forward.ForwardCheckedView;
import android.alibaba.hermes.im.control.forward.ImForwardContract;
import android.alibaba.hermes.im.fragment.ForwardContactsFragment;
import android.alibaba.hermes.im.fragment.ForwardRecentFragment;
import android.alibaba.hermes.im.fragment.ForwardSearchFragment;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.TargetChatInfos;
import android.alibaba.hermes.im.search.presenter.VoiceSearchPresenter;
import android.alibaba.hermes.im.util.SearchHelper;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 转发...
 */
@RouteScheme(scheme_host = "forward")
public class ForwardActivity extends ActivityAtmBase implements View.OnClickListener {
    /**
     * Intent extra holding a boolean, read in initBodyControl; when true the confirm button
     * returns the selection instead of forwarding.
     */
    public static String EXTRA_SELECT_MODE = "EXTRA_SELECT_MODE";
    /**
     * Result extra under which select mode returns the ArrayList of ImTarget built by
     * getCheckedImTargets.
     */
    public static String EXTRA_SELECT_IM_TARGET_LIST = "EXTRA_SELECT_IM_TARGET_LIST";
    /**
     * 可转发单个人, 或者是多个人的数量
     **/
    public static final int CHECK_MAX = 100;

    /**
     * Number of tab contracts built in initRuntimeEnv; used only as the list's initial capacity,
     * while the adapter counts the fragments it actually creates.
     */
    private static final int TAB_COUNT = 2;

    private ImageView mButtonClear;

    private EditText mEditSearchBox;

    /**
     * Runs the debounced search; onDestroy clears it so no search is still pending after
     * destruction.
     */
    private Handler mQueryHandler = new Handler();

    /**
     * One runnable is reused; resetting its key and re-posting it means only the last change
     * within 200 ms starts a search.
     */
    private QueryRunnable mQueryRunnable = new QueryRunnable();

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private ForwardSearchFragment mSearchFragment;

    private View mSearchContainer;

    private ForwardCheckedView mCheckedView;

    /**
     * Set by the container's resize callback: true when the last resize made the container
     * shorter. onClick reads it to skip tracking a tap on the search box.
     */
    private boolean mImeActive;

    //Voice
    private VoiceSearchPresenter mVoicePresenter;

    private ImLoginFailedTipsView mImLoginTipsView;
    /**
     * Recent contract first, contacts second; this order fixes tab positions 0 and 1, which
     * onPageSelected maps to its tracking names.
     */
    private ArrayList<ImForwardContract> mForwardContracts;    //ImSearchContract
    /**
     * Live selection handed out by getCheckedItems; the id getters walk it in order, so index i of
     * the login-id list pairs with index i of the ali-id list.
     */
    private final ArrayList<ForwardCheckedItem> mCheckItems = new ArrayList<>();
    private boolean mSelectMode = false;

    /**
     * Decoded from the Base64 "url" query parameter of the intent data; stays null when there is
     * no data or decoding fails.
     */
    private String mUrl;
    private String mSourceConvId;

    /**
     * Together with mSourceConvId, a non-null value makes sendForward forward a stored message
     * rather than text.
     */
    private String mSourceMessageId;
    /**
     * Preferred over mSourceMessageId as the business-card cache key in getCardCacheId.
     */
    private String mSourceClientId;
    private String mSourceContent;
    /**
     * Read once at startup; gates both fetchTargetUsersInfo and the target filtering in
     * sendForward.
     */
    private boolean mIsSelfIfmSeller;
    /**
     * loginId to ifm flag; stays null until a fetch returns a non-empty result, and later fetches
     * add or overwrite entries.
     */
    private HashMap<String, Boolean> mTargetUserIsIfmMap;

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_im_forward;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tips view is looked up in initBodyControl and may be absent, hence the null check
        // before passing on the lifecycle.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueryHandler != null) {
            // Drops any pending debounced search; QueryRunnable.run also checks isDestroyed as a
            // second guard.
            mQueryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Cached value read once; changes to the member state later in the session are not picked
        // up here.
        mIsSelfIfmSeller = MemberInterface.getInstance().isIfmSellerByCache();
        Intent intent = getIntent();
        if (null != intent) {
            // These ids select the stored-message path in sendForward; "forwardContent" is used
            // only when the message or conversation id is missing.
            mSourceMessageId = intent.getStringExtra("messageId");
            mSourceClientId = intent.getStringExtra("msgClientId");
            mSourceConvId = intent.getStringExtra("conversationId");
            mSourceContent = intent.getStringExtra("forwardContent");
            Uri data = intent.getData();
            if (data != null) {
                try {
                    // A missing parameter or malformed Base64 throws inside this block and is
                    // caught, leaving mUrl null. The decoded bytes use the platform default
                    // charset.
                    mUrl = new String(Base64.decode(data.getQueryParameter("url"), Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mVoicePresenter = new VoiceSearchPresenter(this);
        final PageTrackInfo pageTrackInfo = getPageInfo();
        // The adapter is built from this list in initBodyControl, so it must be filled here first.
        mForwardContracts = new ArrayList<>(TAB_COUNT);
        Collections.<ImForwardContract>addAll(mForwardContracts,
                ForwardRecentFragment.newImSearchContract(pageTrackInfo),
                ForwardContactsFragment.newImSearchContract(pageTrackInfo));
    }

    public boolean isSelfIfmSeller(){
        return mIsSelfIfmSeller;
    }

    /**
     * Does nothing unless the sender is an ifm seller. Otherwise it fetches the targets' info on a
     * network thread and merges the flags into mTargetUserIsIfmMap on success. sendForward filters
     * only on entries present at the moment it runs.
     */
    public void fetchTargetUsersInfo(String[] loginIds){
        if(mIsSelfIfmSeller){
            //如果是ifmseller, 要读取一下targetUsers的ifmseller信息
            //防止转发消息给其他ifmseller
            Async.on(this, new Job<TargetChatInfos>() {
                @Override
                public TargetChatInfos doJob() throws Exception {
                    return BizChat.getInstance().fetchTargetUsersInfo(loginIds);
                }
            }).success(new Success<TargetChatInfos>() {
                @Override
                public void result(TargetChatInfos result) {
                    // A null or empty result leaves the map as it was, possibly still null.
                    if(result != null && result.object != null && !result.object.isEmpty()){
                        if(mTargetUserIsIfmMap == null){
                            mTargetUserIsIfmMap = new HashMap<>();
                        }
                        for(TargetChatInfos.ChatInfo ci : result.object){
                            // A later result for the same loginId overwrites the earlier flag.
                            mTargetUserIsIfmMap.put(ci.loginId, ci.ifm);
                        }
                    }
                }
            }).fireNetworkAsync();
        }
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        initCustomTitleControl();
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    /**
     * Starts the picker for a result; in select mode the caller receives
     * EXTRA_SELECT_IM_TARGET_LIST with RESULT_OK once the user confirms.
     */
    public static void start(Activity activity, boolean selectMode, int requestCode){
        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSelectMode = getIntent().getBooleanExtra(EXTRA_SELECT_MODE, false);
        ResizeLinearLayout view = (ResizeLinearLayout) findViewById(R.id.id_container_im_search);
        view.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Example: a height change from 1200 to 700 gives true; growing back to 1200 gives
                // false.
                mImeActive = oldh > h;
            }
        });
        mSearchContainer = findViewById(R.id.id_forward_search_container);
        mCheckedView = (ForwardCheckedView) findViewById(R.id.id_hermes_forward_checked_view);
        mCheckedView.setPageTrackInfo(getPageInfo());
        TextView checkedButton = (TextView) mCheckedView.findViewById(R.id.id_hermes_forward_checked_btn);
        // The ShareActivity subclass relabels the button to the send text; onClick checks that
        // label to decide whether to record the outshare event.
        if(this instanceof ShareActivity){
            checkedButton.setText(R.string.common_send);
        }
        checkedButton.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.id_view_pager_im_search);
        // TabPagerAdapter reads mForwardContracts in its constructor, so initRuntimeEnv must
        // already have run.
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the recent tab and 1 the contacts tab, following the contract
                // order.
                String str = (position == 0) ? "Recentchat" : "Contacts";
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), str);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab titles come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        // Adds the search fragment hidden; showSearchResult reveals it for a non-empty key.
        initSearchFragment();

        mImLoginTipsView = (ImLoginFailedTipsView) findViewById(R.id.id_view_login_tips);
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setImTrackFrom("Forward");
        }
    }

    @Override
    protected boolean isShowImNotificationInThisPage() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter returns null or an empty list for requests that are not its own. Only the
        // first recognized phrase is used.
        ArrayList<String> result = mVoicePresenter.dealVoiceActivityResult(requestCode, resultCode, data);
        if (result != null && !result.isEmpty()) {
            TrackMap trackMap = new TrackMap("result", result.toString());
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Voice_Search_Success", trackMap);
            final String keyword = result.get(0);
            // setText also fires the TextWatcher, which schedules another debounced search for the
            // same trimmed text.
            mEditSearchBox.setText(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                doSearch(keyword.trim());
            }
        }
    }

    private void initCustomTitleControl() {
        mEditSearchBox = (EditText) findViewById(R.id.toolbar_edit_text);
        // Caps the search box at 50 characters.
        mEditSearchBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEditSearchBox.setHint(R.string.im_search_hint);
        mEditSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is still posted, so doSearch("") ends in showSearchResult, which
                // hides the search page.
                final String searchText = s.toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    if (mVoicePresenter.hasVoiceActivity()) {
                        // With empty text and voice input available, the same button turns into a
                        // microphone; otherwise it is hidden.
                        mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
                    } else {
                        mButtonClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mButtonClear.setVisibility(View.VISIBLE);
                    mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
                }
                // Debounce example: typing "a" then "b" within 200 ms removes the "a" post, so
                // only "ab" is searched, 200 ms after the last change.
                mQueryHandler.removeCallbacks(mQueryRunnable);
                mQueryRunnable.setParam(searchText);
                mQueryHandler.postDelayed(mQueryRunnable, 200);
            }
        });

        mEditSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action searches at once without waiting for the debounce. Returning true
                // consumes the action even when the text is empty.
                final String searchText = v.getText().toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    return true;
                }
                doSearch(searchText);
                return true;
            }
        });

        mEditSearchBox.setOnClickListener(this);

        // This one view is both the clear button and the voice button; onClick picks the role by
        // whether the box is empty.
        mButtonClear = (ImageView) findViewById(R.id.toolbar_view_custom);
        mButtonClear.setOnClickListener(this);
        if (mVoicePresenter.hasVoiceActivity()) {
            mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
            mButtonClear.setVisibility(View.VISIBLE);
        } else {
            mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
            mButtonClear.setVisibility(View.INVISIBLE);
        }
    }

    private void initSearchFragment() {
        mSearchFragment = ForwardSearchFragment.newInstance();
        // State loss is allowed on commit; the container stays GONE until a non-empty search
        // result arrives.
        getSupportFragmentManager().beginTransaction().add(R.id.id_forward_search_container, mSearchFragment).commitAllowingStateLoss();
        mSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily with behavix disabled. The tab contracts receive this instance in
        // initRuntimeEnv, and tracking events reuse it.
        if (this.mPageTrackInfo == null) {
            this.mPageTrackInfo = new PageTrackInfo("SelectContact");
            this.mPageTrackInfo.setEnableBehavix(false);
        }
        return this.mPageTrackInfo;
    }

    /**
     * Runs the contact query on the default queue, off the UI thread, and hands the list to
     * showSearchResult on success. The key may be empty when it comes from the debounce.
     */
    private void doSearch(final String key) {
        Async.on(this, new Job<List<ContactsInfo>>() {
            @Override
            public List<ContactsInfo> doJob() {
                return SearchHelper.queryContactsWithoutSelf(key);
            }
        }).success(new Success<List<ContactsInfo>>() {
            @Override
            public void result(List<ContactsInfo> contactsList) {
                showSearchResult(contactsList, key);
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    private void showSearchResult(List<ContactsInfo> contactsInfos, String key) {
        // An empty key brings the tabs back and discards the query result.
        if (TextUtils.isEmpty(key)) {
            hideSearchPage();
            return;
        }

        // The tabs and pager are hidden while the search page is shown; hideSearchPage reverses
        // this.
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSearchContainer.setVisibility(View.VISIBLE);
        mSearchFragment.showSearchResult(contactsInfos, key);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_view_custom) {
            // With an empty box the button starts voice input; otherwise it clears the text, and
            // the watcher then schedules an empty search that hides the search page.
            if (TextUtils.isEmpty(mEditSearchBox.getText())) {
                if (mVoicePresenter.hasVoiceActivity()) {
                    mVoicePresenter.startVoiceActivity();
                    BusinessTrackInterface.getInstance().onCustomEvent("VoiceSearchStartFromSearch", null);
                }
            } else {
                mEditSearchBox.setText("");
            }
        } else if (id == R.id.toolbar_edit_text) {
            // Tracks the tap only when the keyboard was not already raised.
            if(!mImeActive){
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                        "Search");

            }
        } else if (id == R.id.id_hermes_forward_checked_btn){
            // Select mode returns the chosen targets without sending anything; otherwise the
            // forward is sent.
            if(mSelectMode){
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECT_IM_TARGET_LIST, getCheckedImTargets());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                sendForward();
                if(v instanceof TextView) {
                    // Records the outshare event only when the button shows the send label,
                    // compared case-insensitively.
                    if (getString(R.string.common_send).equalsIgnoreCase(((TextView) v).getText().toString())) {
                        TrackMap trackMap = new TrackMap("source", "outshare");
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                                "forwar_list_send", trackMap);
                    }
                }
            }
    }}

    @Override
    public void onBackPressed() {
        // Back first leaves the search page, and only a second back closes the activity.
        if (isSearchShowing()) {
            mEditSearchBox.setText("");
            hideSearchPage();
        } else {
            super.onBackPressed();
        }
    }

    public ForwardCheckedView getCheckedView() {
        return mCheckedView;
    }

    /**
     * Returns the live list rather than a copy; whatever callers change is what the id getters and
     * sendForward read.
     */
    public ArrayList<ForwardCheckedItem> getCheckedItems() {
        return mCheckItems;
    }

    /**
     * 当数据发生变化, 需要更新数据时执行
     **/
    protected void refreshPage() {
        // Guards against a null or empty contract list before refreshing each tab.
        if (null != mForwardContracts && !mForwardContracts.isEmpty()) {
            for (ImForwardContract contract : mForwardContracts) {
                contract.refreshData();
            }
        }
    }

    public void notifyPagesCheckedChanged(ArrayList<ForwardCheckedItem> checkedItems) {
        // Pushes the new selection to every tab contract, and to the search fragment only while
        // the search page is visible.
        for (ImForwardContract contract : mForwardContracts) {
            contract.update(checkedItems);
        }
        if (ForwardActivity.this.mSearchContainer.getVisibility() == View.VISIBLE) {
            mSearchFragment.update(checkedItems);
        }
    }

    public void showFullDialog() {
        // Fills the "{{count}}" placeholder with CHECK_MAX, giving 100 in the alert.
        String content = getString(R.string.im_forward_alert_max_contacts).replace("{{count}}", "" + CHECK_MAX);
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setConfirmLabel(getResources().getString(R.string.common_ok));
        dialog.setTextContent(content);
        dialog.show();

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"OverNum");
    }

    public List<String> getCheckedItemIds() {
        // Builds a fresh list in selection order, so sendForward can remove entries without
        // touching mCheckItems.
        final List<String> ids = new ArrayList<>(mCheckItems.size());
        for (ForwardCheckedItem item : mCheckItems) {
            ids.add(item.loginId);
        }
        return ids;
    }

    public List<String> getCheckedItemAliIds(){
        final List<String> ids = new ArrayList<>(mCheckItems.size());
        for(ForwardCheckedItem item : mCheckItems){
            ids.add(item.aliId);
        }
        return ids;
    }

    public ArrayList<ImTarget> getCheckedImTargets(){
        final ArrayList<ImTarget> ids = new ArrayList<>(mCheckItems.size());
        for (ForwardCheckedItem item : mCheckItems) {
            ImTarget imTarget = new ImTarget();
            // Each selected item becomes an ImTarget carrying its conversation, login and ali ids.
            imTarget.setIds(item.conversationId, item.loginId, item.aliId);
            ids.add(imTarget);
        }
        return ids;
    }

    protected void sendForward() {
        List<String> targetIds = getCheckedItemIds();
        // An empty selection just closes the page without sending or tracking.
        if(null == targetIds || targetIds.isEmpty()){
            finish();
            return;
        }
        List<String> aliIds = getCheckedItemAliIds();
        // Filtering runs only when the sender is ifm and at least one flag has been fetched.
        if(mIsSelfIfmSeller && mTargetUserIsIfmMap != null && mTargetUserIsIfmMap.size() > 0){
            // Walks backwards so removing index i leaves lower indices valid and keeps both lists
            // aligned. Example: [A,B,C] with B flagged gives [A,C] in both lists.
            for(int i=targetIds.size()-1; i>=0; i--){
                String tid = targetIds.get(i);
                Boolean ifmOfTid = mTargetUserIsIfmMap.get(tid);
                if(ifmOfTid != null && ifmOfTid){
                    //说明是ifmseller, 不能转发消息
                    targetIds.remove(i);
                    aliIds.remove(i);
                }
            }
        }

        // The sender user is needed to build the text messages for the card and URL paths.
        String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        ImUser selfUser = ImContextFactory.getInstance().with().getUser(selfLoginId);
        // Chooses one path: stored message ids forward that message (a card or a plain one), else
        // forwardContent is sent as text, else a non-empty URL is sent as text.
        if (null != mSourceMessageId && null != mSourceConvId) {
            ImMessage forwardMessage = ImContextFactory.getInstance().with().getMessageService().getMessage(mSourceMessageId, mSourceConvId);
            // A business card needs the card info cached under getCardCacheId; unless it is found
            // and both id and parentId are non-zero, nothing is sent for the card.
            if (BusinessCardUtil.isBusinessCard(forwardMessage)) {
                BusinessCardInfo cardInfo = PresenterBusinessCard.getInstance().getCardInfo(getCardCacheId());
                if (null != cardInfo) {
                    android.alibaba.im.common.model.card.ExtraData cardExtraInfo = cardInfo.getExtraData();
                    if (null != cardExtraInfo) {
                        long id = cardExtraInfo.id;
                        long parentId = cardExtraInfo.parentId;
                        if (0 != id && 0 != parentId) {
                            List<Pair<Long, Long>> idsList = new ArrayList<>();
                            idsList.add(new Pair<>(id, parentId));
                            for (int i = 0; i < targetIds.size(); i++) {
                                final String loginId = targetIds.get(i);
                                final String aliId = aliIds.get(i);
                                // One cloud forward per target with the same id pair. onReady,
                                // onProgress and onError have empty bodies, so only onFinish
                                // produces messages.
                                ImCloudFileInterface.getInstance()
                                        .forward(idsList, selfLoginId, loginId, new SendCallback() {
                                            @Override
                                            public void onReady() {

                                            }

                                            @Override
                                            public void onProgress(int i) {

                                            }

                                            @Override
                                            public void onFinish(List<SendCloudResult> results) {
                                                for (SendCloudResult result : results) {
                                                    // loginId and aliId are captured per iteration, so
                                                    // each callback sends every returned fileCardUrl as
                                                    // text to its own target.
                                                    singleForwardMessage(loginId, aliId, createTextMessage(selfUser, loginId, result.fileCardUrl));
                                                }
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMessage) {

                                            }
                                        });
                            }
                        }
                    }
                }
            } else {
                // A plain message is forwarded unchanged to each remaining target.
                realForwardMessage(targetIds, aliIds, forwardMessage);
            }
        } else if (null != mSourceContent) {
            // This text path uses only login ids; the ali ids are not passed.
            sendForwardMessages(targetIds, mSourceContent);
        } else if (!TextUtils.isEmpty(mUrl)) {
            for (int i = 0; i < targetIds.size(); i++) {
                String loginId = targetIds.get(i);
                String aliId = aliIds.get(i);
                // The decoded URL is sent to each target as a text message.
                singleForwardMessage(loginId, aliId, createTextMessage(selfUser, loginId, mUrl));
            }
        }

        // The toast appears only if at least one target survived filtering; the page closes in
        // every case.
        if(targetIds.size()>0){
            showToastMessage(R.string.messenger_inquiry_sentlisttitle,0);
        }
        finish();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Forward");
    }

    private void realForwardMessage(List<String> targetIds, List<String> aliIds, ImMessage forwardMessage) {
        // The two lists are paired by index, as kept by sendForward's backward removal.
        for (int i = 0; i < targetIds.size(); i++) {
            String loginId = targetIds.get(i);
            String aliId = aliIds.get(i);
            singleForwardMessage(loginId, aliId, forwardMessage);
        }
    }

    /**
     * Protected so subclasses can change how one message reaches one target. The null callback
     * means the forward result is not observed.
     */
    protected void singleForwardMessage(String loginId, String aliId, ImMessage forwardMessage){
        ImTarget imTarget = new ImTarget(loginId, aliId);
        ImEngine.with().getImMessageService().forwardMessage(forwardMessage, imTarget, null);
    }

    private void sendForwardMessages(List<String> targetUserList, String content) {
        // Looks up the sender once, then sends one text message per target.
        String loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        ImUser fromUser = ImContextFactory.getInstance().with().getUser(loginId);
        for (String targetId : targetUserList) {
            sendForwardMessage(fromUser, targetId, content);
        }
    }

    private void sendForwardMessage(ImUser fromUser, String targetUserLoginId, String content) {
        ImMessage msg = createTextMessage(fromUser, targetUserLoginId, content);
        // The null callback means the send result is not observed.
        ImContextFactory.getInstance().with().getMessageService().sendMessage(msg, null);
    }

    private ImMessage createTextMessage(ImUser fromUser, String targetUserLoginId, String content) {
        // Tribe ids map to the tribe conversation id; a user known locally maps to its long login
        // id; otherwise the raw login id is used.
        String targetId = targetUserLoginId;
        if (ImUtils.isTribe(targetUserLoginId)) {
            targetId = ImUtils.getTribeConversationId(targetUserLoginId);
        } else {
            ImUser toUser = ImContextFactory.getInstance().with().getUser(targetUserLoginId);
            if (null != toUser) {
                targetId = toUser.getLongLoginId();
            }
        }
        return ImContextFactory.getInstance().with().getMessageFactory()
                .createTextMessage(fromUser, targetId, content, null);
    }

    private boolean isSearchShowing() {
        // The null check covers calls made before initBodyControl has looked the container up.
        return null != mSearchContainer && mSearchContainer.getVisibility() == View.VISIBLE;
    }

    private void hideSearchPage() {
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mSearchContainer.setVisibility(View.GONE);
    }

    /**
     * Creates one fragment and one title per contract once, in the constructor; getItem always
     * returns these same instances.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mTitles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            for (ImForwardContract contract : mForwardContracts) {
                mFragments.add(contract.newFragment());
                mTitles.add(contract.getTitle(ForwardActivity.this));
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells ViewPager that no page keeps its position on
            // notifyDataSetChanged, so every page is removed and added again.
            return POSITION_NONE;
        }
    }

    /**
     * Holds the latest search key; setParam replaces it before each re-post.
     */
    private class QueryRunnable implements Runnable {
        private String searchKey = null;

        @Override
        public void run() {
            // Skips the search if the activity was destroyed while the post was pending.
            if (isDestroyed()) {
                return;
            }
            doSearch(searchKey);
        }

        public void setParam(String param) {
            searchKey = param;
        }
    }

    /**
     * The client id is preferred as the card cache key; the server message id is used when the
     * client id is null or empty.
     */
    private String getCardCacheId(){
        if(!TextUtils.isEmpty(mSourceClientId)){
            return  mSourceClientId;
        }
        return mSourceMessageId;
    }
}
