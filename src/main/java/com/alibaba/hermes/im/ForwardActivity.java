/*
 * Lets the user pick one or more chat targets and then either forwards content to them or, in
 * select mode, hands the picked targets back to the caller as an activity result. initRuntimeEnv
 * reads the intent extras and URI, resolves the sender id, and builds the recent and contacts tab
 * contracts that TabPagerAdapter turns into pages. Typing in the toolbar box is debounced through
 * QueryRunnable into doSearch, which queries contacts off the main thread and shows a search
 * fragment in place of the tabs. Selections collect in mCheckItems and become ImTargets for
 * sendForward. sendForward picks one path: external share, forwarding an existing message, sending
 * plain text, or re-sending a cloud file node.
 */
package com.alibaba.hermes.im;

import android.Manifest;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import com.alibaba.hermes.im.control.forward.ImForwardContract;
import com.alibaba.hermes.im.fragment.ForwardContactsFragment;
import com.alibaba.hermes.im.fragment.ForwardRecentFragment;
import com.alibaba.hermes.im.fragment.ForwardSearchFragment;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.TargetChatInfos;
import android.alibaba.hermes.im.search.presenter.VoiceSearchPresenter;
import com.alibaba.hermes.im.share.BuyerShareDataDistributor;
import com.alibaba.hermes.im.share.BuyerShareDataPreprocessor;
import com.alibaba.hermes.im.util.ForwardUtil;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.message.utils.ForwardUtils;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.presenter.ForwardPresenterImpl;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageCompat;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * The routing annotation binds the scheme host "forward" to this screen.
 */
@RouteScheme(scheme_host = "forward")
public class ForwardActivity extends ActivityAtmBase implements View.OnClickListener {

    /**
     * Must equal the number of contracts added in initRuntimeEnv, because
     * getCurrentForwardActionPage treats index TAB_COUNT - 1, which is 1, as the contacts tab.
     */
    private static final int TAB_COUNT = 2;
    /**
     * Read from the "innerShare" extra. Together with mExternalShare, it decides whether a
     * finished share is broadcast to a chat page or opens the chat directly.
     */
    public boolean mInnerShare;
    /**
     * Read from the "externalShare" extra. It sets the tracking page name and makes sendForward
     * hand off to doExternalShare before any other branch runs.
     */
    public boolean mExternalShare;
    public final static int CHECK_MAX = 1;
    /**
     * Created when the activity is constructed, so it posts to the main looper. onDestroy drops
     * every pending post so a queued search cannot run after teardown.
     */
    private final Handler mQueryHandler = new Handler();
    /**
     * A single reused instance. Each keystroke removes it and posts it again, so only the last key
     * typed within 200 ms reaches doSearch.
     */
    private final QueryRunnable mQueryRunnable = new QueryRunnable();
    /**
     * The current selection, read by getCheckedTargets and getCheckedImTargets. getCheckedItems
     * returns this same list, so fragments that change it change what gets sent.
     */
    private final ArrayList<ForwardCheckedItem> mCheckItems = new ArrayList<>();
    /**
     * Lets ensureSearchFragment find a search fragment the FragmentManager has already restored,
     * instead of adding a second one to the container.
     */
    private static final String TAG_FORWARD_SEARCH_FRAGMENT = "ForwardSearchFragment";
    /**
     * Set from EXTRA_SELECT_MODE in initBodyControl. When true, the checked button returns the
     * targets as a result and sends nothing.
     */
    private boolean mSelectMode = false;
    /**
     * Extra key for the ArrayList of ImTarget placed in the result intent in select mode.
     */
    public static String EXTRA_SELECT_IM_TARGET_LIST = "EXTRA_SELECT_IM_TARGET_LIST";
    public static String EXTRA_SELECT_MODE = "EXTRA_SELECT_MODE";
    /**
     * Used together with mSourceConvId. When both are non-null, sendForward forwards the existing
     * message and ignores mSourceContent and any file node.
     */
    private String mSourceMessageId;
    private String mSourceConvId;
    /**
     * Text to send when no source message is given. The "forwardContent" extra takes priority, and
     * the URI "content" parameter is used only when the extra is empty.
     */
    private String mSourceContent;
    /**
     * Sender id for every ImTarget and send call. initRuntimeEnv resolves it through a chain of
     * fallbacks.
     */
    private String mSelfAliId;
    private String mFromPage;
    private String mFromBizType;
    public static final String KEY_TYPE_FILE = "msgTypeFile";
    /**
     * Intent extra holding a Parcelable FileNode. It is read only in sendForward's last branch,
     * when neither a source message nor text is present.
     */
    public static final String KEY_FILE_NODE = "msgFileNode";
    /**
     * Cached once in initRuntimeEnv. When false, fetchTargetUsersInfo does nothing and
     * filterIfmSellerTarget removes nothing.
     */
    private boolean mIsSelfIfmSeller;
    /**
     * Maps a target aliId to its ifm flag. It stays null until the first non-empty fetch result
     * arrives, and until then no target is filtered.
     */
    private HashMap<String, Boolean> mTargetUserIsIfmMap;
    /**
     * Filled by the preprocessor's complete callback and handed to the distributor in
     * doExternalShare. It is null until that callback runs, or when the data was rejected.
     */
    private List<BuyerShareDataPreprocessor.SharePojo> mSharePojos;
    private VoiceSearchPresenter mVoicePresenter;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mSearchContainer;
    private EditText mEditSearchBox;
    private ImageView mButtonClear;
    /**
     * May be null or detached after recreation, so callers go through ensureSearchFragment rather
     * than reading it directly.
     */
    @Nullable
    private ForwardSearchFragment mSearchFragment;
    /**
     * Enabled only while the search page is visible, so back first clears the search and shows the
     * tabs again before it can close the screen.
     */
    private OnBackPressedCallback mSearchBackCallback;
    private ArrayList<ImForwardContract> mForwardContracts;
    /**
     * Set by the resize listener to bottom > top. onClick uses it to skip tracking taps on the
     * search box while the keyboard is already up.
     */
    private boolean mImeActive;

    private ImLoginFailedTipsView mImLoginTipsView;

    /**
     * Built lazily and then fixed. initRuntimeEnv reads mExternalShare before its own first call,
     * so the name comes out as "Share" for external shares and "SelectContact" otherwise.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            String pageName = mExternalShare ? "Share" : "SelectContact";
            mPageTrackInfo = new PageTrackInfo(pageName);
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Builds a new map on every call, so callers can chain extra keys onto it without leaking them
     * into other events.
     */
    private TrackMap commonTrackMap() {
        TrackMap map = new TrackMap("selfId", mSelfAliId)
                .addMap("fromPage", mFromPage)
                .addMap("fromBizType", mFromBizType);
        if (mInnerShare) {
            map.addMap("source", "innerShare");
        }
        return map;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_im_forward;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    /**
     * Resolves the sender id in order: the selfAliId extra, then the id mapped from the
     * selfLoginId extra, then the same two as URI query parameters, and finally the current
     * account. Each later step runs only while the id still fails isAliIdError. The last step runs
     * only when the id is empty.
     */
    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();
        mIsSelfIfmSeller = MemberInterface.getInstance().isIfmSellerByCache();
        Intent intent = getIntent();
        if (intent != null) {
            mInnerShare = intent.getBooleanExtra("innerShare", false);
            mExternalShare = intent.getBooleanExtra("externalShare", false);
            mSourceMessageId = intent.getStringExtra("messageId");
            mSourceConvId = intent.getStringExtra("conversationId");
            mSourceContent = intent.getStringExtra("forwardContent");
            mSelfAliId = intent.getStringExtra("selfAliId");
            if (ImUtils.isAliIdError(mSelfAliId)) {
                String selfLoginId = intent.getStringExtra("selfLoginId");
                mSelfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
            }
            Uri uri = intent.getData();
            if (uri != null) {
                if (ImUtils.isAliIdError(mSelfAliId)) {
                    mSelfAliId = uri.getQueryParameter("selfAliId");
                    if (ImUtils.isAliIdError(mSelfAliId)) {
                        String selfLoginId = uri.getQueryParameter("selfLoginId");
                        mSelfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);
                    }
                }
                if (TextUtils.isEmpty(mSourceContent)) {
                    mSourceContent = uri.getQueryParameter("content");
                }
                mFromPage = uri.getQueryParameter("fromPage");
                mFromBizType = uri.getQueryParameter("fromBizType");
            }
        }
        // A last fallback that checks only for emptiness, so a non-empty id that failed
        // isAliIdError is kept as it is.
        if (TextUtils.isEmpty(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        mVoicePresenter = new VoiceSearchPresenter(this);
        PageTrackInfo pageInfo = getPageInfo();
        // The order of addition is the tab order: index 0 is recent and index 1 is contacts.
        // onPageSelected and getCurrentForwardActionPage both depend on that order.
        mForwardContracts = new ArrayList<>(TAB_COUNT);
        Collections.addAll(mForwardContracts,
                ForwardRecentFragment.newImForwardContract(pageInfo, mInnerShare),
                ForwardContactsFragment.newImForwardContract(pageInfo, mInnerShare)
        );
        // The loading dialog stays up until the preprocessor calls complete, which is where
        // mSharePojos is filled for doExternalShare.
        if (mExternalShare) {
            showDialogLoading();
            BuyerShareDataPreprocessor.initShareData(this, intent, new BuyerShareDataPreprocessor.IShareDataAction() {
                @Override
                public void complete(List<BuyerShareDataPreprocessor.SharePojo> imageSharePojos) {
                    // A null list means the shared data is unsupported. The user sees a toast and
                    // the screen closes unless it is already finishing.
                    if (imageSharePojos == null && !isFinishing()) {
                        showToastMessage(R.string.im_pro_message_unsupport, Toast.LENGTH_SHORT);
                        finish();
                    }
                    mSharePojos = imageSharePojos;
                    dismissDialogLoading();
                }

                @Override
                public void requestPermission() {
                    if (isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, CHECK_PERMISSION_REQUEST_CODE);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int ret = ContextCompat.checkSelfPermission(ForwardActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (ret != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ForwardActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CHECK_PERMISSION_REQUEST_CODE);
                        }
                    }
                }

                @Override
                public boolean isPermissionGranted() {
                    return ForwardActivity.this.isPermissionGranted();
                }
            });
        }
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();

        mTabLayout = findViewById(R.id.tabs);
        initCustomTitleControl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(null);
        }
        // Tells the listening chat page that the inner share flow has ended, whether or not a send
        // happened.
        if (mInnerShare && mExternalShare) {
            // 发送内部分享结束的事件
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(new Intent("share.im.finish"));
        }
        // Clears the shared state held by the preprocessor and the distributor, so the next share
        // starts empty.
        BuyerShareDataPreprocessor.clear();
        BuyerShareDataDistributor.clear();
    }

    private static final int CHECK_PERMISSION_REQUEST_CODE = 101;

    /**
     * API 30 and above need all-files access, and API 23 to 29 need the READ_EXTERNAL_STORAGE
     * grant. Below 23 it always reports false.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                return ret == PackageManager.PERMISSION_GRANTED;
            } else {
                return false;
            }
        }
    }

    /**
     * Wires the toolbar search box and its trailing button, which acts as a voice button while the
     * box is empty and as a clear button otherwise. The input is capped at 50 characters.
     */
    private void initCustomTitleControl() {
        mEditSearchBox = findViewById(R.id.toolbar_edit_text);
        mEditSearchBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mEditSearchBox.setHint(R.string.im_search_hint);
        mEditSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including setText calls from onClick and onActivityResult, so
            // clearing the box also hides the search page through an empty-key search.
            @Override
            public void afterTextChanged(Editable s) {
                // 开始显示 x
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    if (mVoicePresenter.hasVoiceActivity()) {
                        mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
                    } else {
                        mButtonClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mButtonClear.setVisibility(View.VISIBLE);
                    mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
                }

                // 模糊搜索
                mQueryHandler.removeCallbacks(mQueryRunnable);
                mQueryRunnable.setParam(key);
                mQueryHandler.postDelayed(mQueryRunnable, 200);
            }
        });
        // The keyboard action searches at once, without the 200 ms wait. An empty key is consumed
        // and nothing happens.
        mEditSearchBox.setOnEditorActionListener((v, actionId, event) -> {
            String currentKey = v.getText().toString().trim();
            if (TextUtils.isEmpty(currentKey)) {
                return true;
            }
            doSearch(currentKey);
            return true;
        });

        mEditSearchBox.setOnClickListener(this);
        mButtonClear = findViewById(R.id.toolbar_view_custom);
        mButtonClear.setOnClickListener(this);
        // Sets the starting icon for an empty box. This matches the branches in afterTextChanged
        // and onClick.
        if (mVoicePresenter.hasVoiceActivity()) {
            mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
            mButtonClear.setVisibility(View.VISIBLE);
        } else {
            mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
            mButtonClear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads select mode, builds the tab pager from mForwardContracts, and registers the back
     * callback that closes the search page.
     */
    @Override
    public void initBodyControl() {
        super.initBodyControl();
        mSelectMode = getIntent().getBooleanExtra(EXTRA_SELECT_MODE, false);
        ResizeLinearLayout searchContent = findViewById(R.id.id_container_im_search);
        // The listener reports new bounds. bottom > top is recorded as the keyboard being active.
        searchContent.setOnResizeListener((left, top, right, bottom) -> mImeActive = bottom > top);
        mSearchContainer = findViewById(R.id.id_forward_search_container);
        mSearchContainer.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.id_view_pager_im_search);
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabPagerAdapter);
        // The listener is used only for tracking. Position 0 is logged as "Recentchat" and any
        // other position as "Contacts".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String name = position == 0 ? "Recentchat" : "Contacts";
                BusinessTrackInterface.getInstance().onClickEvent(
                        getPageInfo(), name, commonTrackMap());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);

        // isSystemEntry returns false here, so this runs only when an override returns true.
        if (isSystemEntry()) {
            notifyDataPageLoadingFinished();
        }

        // Starts disabled. showSearchResult enables it and hideSearchPage disables it again.
        mSearchBackCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                mEditSearchBox.setText("");
                hideSearchPage();
            }
        };
        // Registered with this activity as the lifecycle owner, so the dispatcher removes it when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, mSearchBackCallback);
        mImLoginTipsView = findViewById(R.id.id_view_login_tips);
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setSelfInfo(mSelfAliId);
            mImLoginTipsView.setImTrackFrom("Forward");
        }
    }

    /**
     * The voice presenter decides whether this result belongs to it. Only a non-empty list is
     * handled, and only its first entry becomes the search key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> searchResult = mVoicePresenter.dealVoiceActivityResult(requestCode, resultCode, data);
        if (searchResult == null || searchResult.isEmpty()) {
            return;
        }
        BusinessTrackInterface.getInstance().onClickEvent(
                getPageInfo(), "Voice_Search_Success", commonTrackMap().addMap("result", searchResult.toString()));
        String currentKey = searchResult.get(0);
        // setText also sets off afterTextChanged and its delayed search. The direct doSearch call
        // below shows results without waiting for that delay.
        mEditSearchBox.setText(currentKey);
        if (!TextUtils.isEmpty(currentKey)) {
            doSearch(currentKey.trim());
        }
    }

    @Override
    public int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    /**
     * Handles three views: the trailing search button, the search box, and the checked button from
     * the layout.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_view_custom) {
            // With an empty box, the button starts voice input when voice input is available.
            // Otherwise it clears the text, and the delayed empty search that follows hides the
            // search page.
            if (TextUtils.isEmpty(mEditSearchBox.getText())) {
                if (mVoicePresenter.hasVoiceActivity()) {
                    mVoicePresenter.startVoiceActivity();
                    BusinessTrackInterface.getInstance().onClickEvent(
                            getPageInfo(), "VoiceSearchFromForward", commonTrackMap());
                }
            } else {
                mEditSearchBox.setText("");
            }
        } else if (id == R.id.toolbar_edit_text) {
            if (!mImeActive) {
                BusinessTrackInterface.getInstance().onClickEvent(
                        getPageInfo(), "Search", commonTrackMap());
            }
        } else if (id == R.id.id_hermes_forward_checked_btn) {
            // In select mode, the checked targets are returned to the caller with RESULT_OK and
            // nothing is sent.
            if (mSelectMode) {
                Intent intent = new Intent();
                ArrayList<ImTarget> imTargets = getCheckedImTargets();
                intent.putExtra(EXTRA_SELECT_IM_TARGET_LIST, imTargets);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            sendForward();

            // Logged only when the button label equals the "send" string, ignoring case.
            if (view instanceof TextView) {
                if (getString(R.string.common_send).equalsIgnoreCase(((TextView) view).getText().toString())) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                            "forwar_list_send", commonTrackMap().addMap("source", "outshare"));
                }
            }
        }
    }

    /**
     * Shows a confirm dialog with the item's avatar and name. Only the positive button replaces
     * the whole selection with this single item and sends. Cancelling leaves mCheckItems
     * unchanged.
     */
    public void onSelectItem(ForwardCheckedItem item) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCustomTitle(getString(R.string.common_forward));
        View custom = LayoutInflater.from(this).inflate(R.layout.layout_forward_confirm_content, null);
        CircleImageView img = custom.findViewById(R.id.avatar);
        TextView desc = custom.findViewById(R.id.custom_desc);
        desc.setText(item.name);
        img.loadAvatar(item.avatar, item.name);
        confirmDialog.setCustomContent(custom);
        confirmDialog.setConfirmLabel(getString(R.string.common_ok));
        confirmDialog.setCancelLabel(getString(R.string.common_cancel));
        confirmDialog.setOnDialogClickListener(
                which -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mCheckItems.clear();
                        mCheckItems.add(item);
                        sendForward();
                    }
                });
        confirmDialog.show();
    }

    public ArrayList<ForwardCheckedItem> getCheckedItems() {
        return mCheckItems;
    }

    /**
     * Sends to every checked target and then closes. An empty selection just finishes. External
     * share is handled before the ifm filter, so shared data is never filtered.
     */
    public void sendForward() {
        List<ImTarget> imTargets = getCheckedTargets();
        if (imTargets == null || imTargets.isEmpty()) {
            finish();
            return;
        }
        // 分享逻辑
        if (mExternalShare) {
            doExternalShare();
            return;
        }

        // Removes ifm targets in place. If all of them are removed, the screen closes with no
        // toast and no result.
        filterIfmSellerTarget(imTargets);
        if (imTargets.isEmpty()) {
            finish();
            return;
        }

        // The tracking page comes from what is on screen: the search page, the contacts tab, or
        // the recent tab.
        TrackFrom trackFrom = TrackFrom.fromPage(getCurrentForwardActionPage());

        if (mSourceMessageId != null && mSourceConvId != null) {
            ForwardUtil.forwardMsg(mSourceMessageId, mSourceConvId, mSelfAliId, imTargets, trackFrom);
        } else if (mSourceContent != null) {
            trackFrom.setStart("SendForwardCreateText");
            for (int i = 0; i < imTargets.size(); i++) {
                ImTarget target = imTargets.get(i);
                // Each text message is created asynchronously. Its callback can arrive after the
                // finish() call below, and it still sends the message.
                PaasMessageFactory.createTextMessage(target, mSourceContent, new ImCallback<MessageCompat>() {

                    @Override
                    public void onSuccess(@Nullable MessageCompat messageCompat) {
                        if (messageCompat != null) {
                            // 检查账号异常，如果账号异常，直接发送失败即可
                            boolean loginFailed = HermesBizUtil.checkLoginFailedBeforeSendMsg(mSelfAliId);
                            if (loginFailed) {
                                showToastMessage(R.string.common_send_failed, Toast.LENGTH_SHORT);
                            } else {
                                ImEngine.withAliId(mSelfAliId).getImMessageService().sendMessage(messageCompat.message, null, trackFrom);
                            }
                            ImUtils.monitorUT("ImSendForwardTextMsgContent", commonTrackMap()
                                    .addMap("loginFailed", loginFailed).addMap(trackFrom));
                        }
                    }

                    @Override
                    public void onError(Throwable code, String info) {
                        ImUtils.monitorUT("ImSendForwardTextMsgContentError", commonTrackMap()
                                .addMap("case", "createMsgFailed")
                                .addMap("errorMsg", info)
                                .addMap(trackFrom));
                    }
                }, trackFrom);
            }
        } else {
            // The file-node path. If no node is present in the intent, nothing is sent, but the
            // toast and result below still follow.
            FileNode fileNode = null;
            if (getIntent() != null) {
                fileNode = (FileNode) getIntent().getParcelableExtra(KEY_FILE_NODE);
            }
            if (null != fileNode) {
                trackFrom.setStart("forwardMsgByFileNode");
                for (int i = 0; i < imTargets.size(); i++) {
                    // Checked before each target, so each blocked target gets its own failure
                    // toast and is skipped.
                    boolean loginFailed = HermesBizUtil.checkLoginFailedBeforeSendMsg(mSelfAliId);
                    if (loginFailed) {
                        ForwardUtil.toastSendFailed(mSelfAliId, trackFrom, "login failed");
                        // 跳过该轮循环
                        continue;
                    }
                    ImTarget target = imTargets.get(i);
                    // Targets flagged by the settings check are skipped without any toast.
                    if (ImSettingsUtils.checkAvoidSendImMessage(target.aliId)) {
                        continue;
                    }
                    List<FileNode> nodes = new ArrayList<>();
                    nodes.add(fileNode);
                    // A presenter is created for each target, and each batchForward call re-sends
                    // the same one-node list to that target.
                    ForwardPresenterImpl presenter = new ForwardPresenterImpl(new SendCallback() {
                        @Override
                        public void onFinish(List<SendCloudResult> sendCloudResults) {
                            // Only the first cloud result is used. A null or empty list, or a null
                            // first item, ends the callback without a toast.
                            if (sendCloudResults != null && sendCloudResults.size() >= 1) {
                                SendCloudResult item = sendCloudResults.get(0);
                                if (item == null) {
                                    return;
                                }
                                // The card URL is preferred, and the redirect URL is used when the
                                // card URL is empty.
                                String shareUrl = TextUtils.isEmpty(item.fileCardUrl) ?
                                        item.redirectFileUrl : item.fileCardUrl;
                                if (item.isImage() || item.isVideo()) {
                                    // img 和 video  直接使用返回的路径发送图文消息
                                    String imgUrl = item.isVideo() ? item.thumbnailUrl : shareUrl;
                                    String videoUrl = item.isVideo() ? shareUrl : null;
                                    ForwardUtils.createImageOrVideoMessage(target, imgUrl, videoUrl,
                                            item.width, item.height, 0, item.size, new ImCallback<MessageCompat>() {
                                                @Override
                                                public void onSuccess(@Nullable MessageCompat messageCompat) {
                                                    if (messageCompat != null) {
                                                        ImEngine.withAliId(mSelfAliId).getImMessageService().forwardMessage(messageCompat.message,
                                                                target, null, trackFrom);
                                                    }
                                                    ImUtils.monitorUT("ImSendForwardMsgByFileNode",
                                                            commonTrackMap().addMap(trackFrom)
                                                                    .addMap("toAliId", target.aliId)
                                                                    .addMap("toCId", target.getCId())
                                                                    .addMap("fileType", "imageVideo"));
                                                }

                                                @Override
                                                public void onError(Throwable code, String info) {
                                                    ImUtils.monitorUT("ImSendForwardMsgByFileNode", commonTrackMap()
                                                            .addMap("case", "createImageVideoMsgFailed")
                                                            .addMap("errorMsg", info).addMap(trackFrom));
                                                }
                                            }, trackFrom);
                                } else {
                                    // Files that are neither images nor videos are sent as a text
                                    // message carrying the share URL.
                                    PaasMessageFactory.createTextMessage(target, shareUrl, new ImCallback<MessageCompat>() {
                                        @Override
                                        public void onSuccess(@Nullable MessageCompat messageCompat) {
                                            if (messageCompat != null) {
                                                // 文件全都走的发送消息
                                                ImEngine.withAliId(mSelfAliId).getImMessageService().sendMessage(messageCompat.message, null, trackFrom);
                                                showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
                                            } else {
                                                showToastMessage(R.string.common_send_failed, Toast.LENGTH_SHORT);
                                            }
                                            ImUtils.monitorUT("ImSendForwardMsgByFileNode",
                                                    commonTrackMap().addMap(trackFrom)
                                                            .addMap("toAliId", target.aliId)
                                                            .addMap("toCId", target.getCId())
                                                            .addMap("fileType", "file")
                                                            .addMap("success", messageCompat != null));
                                        }

                                        @Override
                                        public void onError(Throwable code, String info) {
                                            showToastMessage(R.string.common_send_failed, Toast.LENGTH_SHORT);
                                            ImUtils.monitorUT("ImSendForwardMsgByFileNode", commonTrackMap()
                                                    .addMap("case", "createFileMsgFailed").addMap("errorMsg", info).addMap(trackFrom));
                                        }
                                    }, trackFrom);
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull ImOssError e) {
                            showToastMessage(R.string.common_failed_retry, Toast.LENGTH_SHORT);
                            ImUtils.monitorUT("ImSendForwardMsgByFileNode", commonTrackMap()
                                    .addMap("case", "batchForwardError")
                                    .addMap("errorMsg", e.getMsg())
                                    .addMap("errorCode", e.getCode())
                                    .addMap(trackFrom));
                        }

                        @Override
                        public void onReady() {
                            // ignore
                        }
                    });
                    presenter.batchForward(mSelfAliId, nodes, mSelfAliId, target.aliId, target.getCId());
                }
            }
        }
        // Runs right after all sends are dispatched, without waiting for their callbacks, so the
        // "sent" toast and RESULT_OK do not reflect individual failures.
        showToastMessage(R.string.messenger_inquiry_sentlisttitle, Toast.LENGTH_SHORT);
        if (mSelectMode) {
            Intent intent = new Intent();
            ArrayList<ImTarget> imTargets2 = getCheckedImTargets();
            intent.putExtra(EXTRA_SELECT_IM_TARGET_LIST, imTargets2);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                "Forward", commonTrackMap().addMap(trackFrom));
    }

    /**
     * The distributor sends mSharePojos to the targets and returns whether that worked. The first
     * target then decides where the user lands. Tracking and finish run on both success and
     * failure.
     */
    private void doExternalShare() {
        List<ImTarget> imTargets = getCheckedTargets();
        boolean shareMessages = BuyerShareDataDistributor.shareMessages(imTargets, mSharePojos, new BuyerShareDataDistributor.IShareDataAction() {
            @Override
            public void showToastMessage(int resId) {
                ForwardActivity.this.showToastMessage(resId, Toast.LENGTH_LONG);
            }
        });
        if (shareMessages) {
            ImTarget target = imTargets.get(0);
            // For an inner share, a scheme for the target's chat is broadcast to the waiting chat
            // page. An empty scheme returns at once and skips the tracking and finish below.
            if (mInnerShare) {
                // 分享事件发送给聊天页面
                String scheme = ForwardUtil.buildShareToChatScheme(target);
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }
                Intent intent = new Intent("share.im.success");
                intent.putExtra("scheme", scheme);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(intent);
            } else {
                ImUtils.openChat(this, target, "shareSendForward", "1");
                showToastMessage(R.string.common_sendsuccess, Toast.LENGTH_LONG);
            }
        } else {
            showToastMessage(R.string.common_send_failed, Toast.LENGTH_LONG);
        }
        // 分享入口点击发送，确认了用户选择，进行埋点
        BusinessTrackInterface.getInstance().onClickEvent(
                getPageInfo(), "ShareForward", commonTrackMap());
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 当前的页面处于激活状态，
        // 添加Context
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

    /**
     * Walks backwards so that each removal leaves the indices still to visit unchanged. Example:
     * targets [A, B, C] with map {B: true, C: false} become [A, C]. The size drops from 3 to 2, so
     * the map's keys are logged joined by "_", such as "B_C".
     */
    private void filterIfmSellerTarget(List<ImTarget> targets) {
        if (mIsSelfIfmSeller) {
            if (mTargetUserIsIfmMap != null && mTargetUserIsIfmMap.size() > 0) {
                int size = targets.size();
                for (int i = size - 1; i >= 0; i--) {
                    ImTarget target = targets.get(i);
                    Boolean ifm = mTargetUserIsIfmMap.get(target.aliId);
                    if (ifm != null && ifm) {
                        targets.remove(target);
                    }
                }
                if (targets.size() < size) {
                    String ifmIds = TextUtils.join("_", mTargetUserIsIfmMap.keySet());
                    ImUtils.monitorUT("ImSendForwardTextMsgIfm", commonTrackMap().addMap("IfmFilterIds", ifmIds));
                }
            }
        }
    }

    public boolean isSystemEntry() {
        return false;
    }

    /**
     * Only an ifm seller fetches. The network result is merged into mTargetUserIsIfmMap, and a
     * repeated aliId keeps its latest flag. Until this completes, filterIfmSellerTarget cannot see
     * these targets.
     */
    public void fetchTargetUsersInfo(final String[] aliIds) {
        if (mIsSelfIfmSeller) {
            Async.on(this, new Job<TargetChatInfos>() {
                @Override
                public TargetChatInfos doJob() throws Exception {
                    return BizChat.getInstance().fetchTargetUsersInfo(aliIds);
                }
            }).success(targetChatInfos -> {
                if (targetChatInfos != null && targetChatInfos.object != null && !targetChatInfos.object.isEmpty()) {
                    if (mTargetUserIsIfmMap == null) {
                        mTargetUserIsIfmMap = new HashMap<>();
                    }
                    for (TargetChatInfos.ChatInfo info : targetChatInfos.object) {
                        mTargetUserIsIfmMap.put(info.aliId, info.ifm);
                    }
                }
            }).fireNetworkAsync();
        }
    }

    public boolean isSelfIfmSeller() {
        return mIsSelfIfmSeller;
    }

    /**
     * Same as getCheckedTargets, but it also sets each target's login id and returns an ArrayList,
     * the type placed into the result intent.
     */
    @Deprecated
    public ArrayList<ImTarget> getCheckedImTargets() {
        ArrayList<ImTarget> imTargets = new ArrayList<>(mCheckItems.size());
        for (ForwardCheckedItem item : mCheckItems) {
            ImTarget target = ImTarget.create(mSelfAliId, item.aliId, item.toCId, item.chatToken);
            target.setTargetLoginId(item.loginId);
            imTargets.add(target);
        }
        return imTargets;
    }

    /**
     * Builds a new ImTarget for each checked item, so callers such as filterIfmSellerTarget can
     * remove entries without touching mCheckItems.
     */
    public List<ImTarget> getCheckedTargets() {
        List<ImTarget> targets = new ArrayList<>(mCheckItems.size());
        for (ForwardCheckedItem item : mCheckItems) {
            ImTarget target = ImTarget.create(mSelfAliId, item.aliId, item.toCId, item.chatToken);
            targets.add(target);
        }
        return targets;
    }

    /**
     * Asks each tab contract to reload its data. It does nothing before initRuntimeEnv has built
     * the contracts.
     */
    public void refreshPage() {
        if (mForwardContracts == null || mForwardContracts.isEmpty()) {
            return;
        }
        for (ImForwardContract contract : mForwardContracts) {
            contract.refreshData();
        }
    }

    /**
     * Searches contacts on the default queue and shows the result back on success. A null list
     * becomes an empty list, so showSearchResult always receives a list.
     */
    private void doSearch(String currentKey) {
        Async.on(ForwardActivity.this, () -> {
            List<NContact> list = NewContactManager.getInstance(mSelfAliId).searchContacts(currentKey);
            if (list == null) {
                return new ArrayList<NContact>();
            } else {
                return list;
            }
        }).success(result -> {
            showSearchResult(result, currentKey);
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * An empty key hides the search page. Any other key swaps the tabs for the search container
     * and enables the back callback before the results are handed to the fragment.
     */
    private void showSearchResult(List<NContact> list, String key) {
        if (TextUtils.isEmpty(key)) {
            hideSearchPage();
            return;
        }
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSearchContainer.setVisibility(View.VISIBLE);
        mSearchBackCallback.setEnabled(true);
        ForwardSearchFragment fragment = ensureSearchFragment();
        // A missing fragment is only logged. The empty search container stays visible.
        if (fragment != null) {
            fragment.showSearchResult(list, key);
        } else {
            ImUtils.monitorUT("ForwardSearchFragmentNullMonitor", commonTrackMap());
        }
    }

    /**
     * Reuses the cached fragment while it is still added. Otherwise it looks one up by tag, which
     * covers fragments restored after recreation. Failing that, it adds a new one with
     * commitNowAllowingStateLoss, so the fragment is attached before the caller uses it, even
     * after state has been saved.
     */
    @Nullable
    private ForwardSearchFragment ensureSearchFragment() {
        if (mSearchFragment != null && mSearchFragment.isAdded()) {
            return mSearchFragment;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FORWARD_SEARCH_FRAGMENT);
        if (fragment instanceof ForwardSearchFragment) {
            mSearchFragment = (ForwardSearchFragment) fragment;
            return mSearchFragment;
        } else {
            mSearchFragment = ForwardSearchFragment.newInstance(mInnerShare);
            getSupportFragmentManager().beginTransaction().add(R.id.id_forward_search_container, mSearchFragment,
                    TAG_FORWARD_SEARCH_FRAGMENT).commitNowAllowingStateLoss();
            return mSearchFragment;
        }
    }

    private boolean isSearchShowing() {
        return mSearchContainer != null && mSearchContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: with search visible, the result is "ForwardSearchTab". With tab 1 (TAB_COUNT - 1)
     * selected, it is "ForwardContactTab". Otherwise it is "ForwardRecentTab".
     */
    private String getCurrentForwardActionPage() {
        if (isSearchShowing()) {
            return "ForwardSearchTab";
        } else if (mTabLayout.getSelectedTabPosition() == TAB_COUNT - 1) {
            return "ForwardContactTab";
        } else {
            return "ForwardRecentTab";
        }
    }

    /**
     * Undoes showSearchResult: the tabs come back, the search container is hidden, and back closes
     * the screen again.
     */
    private void hideSearchPage() {
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mSearchContainer.setVisibility(View.GONE);
        mSearchBackCallback.setEnabled(false);
    }

    /**
     * Creates every page fragment and title up front from mForwardContracts, so it must be
     * constructed after initRuntimeEnv has filled that list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            for (ImForwardContract contract : mForwardContracts) {
                mFragments.add(contract.newFragment(mSelfAliId));
                mTitles.add(contract.getTitle(ForwardActivity.this));
            }
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        /**
         * Returning POSITION_NONE makes every page be recreated when the adapter's data set
         * changes.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // forward 只有2个tab，重建整个fragmentPagerAdapter没有性能压力
            // getItemPosition 返回POSITION_NONE，强制刷新整体UI
            return POSITION_NONE;
        }
    }

    /**
     * Holds the latest key set by afterTextChanged. It is posted with a 200 ms delay and runs on
     * the main thread.
     */
    public class QueryRunnable implements Runnable {
        private String searchKey = null;

        private QueryRunnable() {
        }

        @Override
        public void run() {
            // Skips the search once the activity is destroyed, in case a post was still pending.
            if (isDestroyed()) {
                return;
            }
            doSearch(searchKey);
        }

        public void setParam(String key) {
            searchKey = key;
        }
    }
}
