/*
 * Lets the user browse a chat with one other member, screenshot the visible message area and
 * return the screenshots to the caller as a result. At start it reads the target from intent
 * extras or a URI, stops if the target is the current account, and looks up or creates the
 * conversation through the IM engine. It then attaches a ChattingFragment under the tag
 * "chat_record". Each capture builds a candidate file list and takes a screenshot off the main
 * thread to preview. An accepted preview adds a type 1 entry to allFiles, which the finish button
 * returns as JSON or as image paths.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.RateDialog;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.fragment.ChattingFragment;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.proof.ExtractFileHelper;
import com.alibaba.hermes.im.sdk.pojo.ExtractFile;
import com.alibaba.hermes.im.sdk.pojo.ExtractScreenshotFile;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.hermes.im.util.LoginIdToAliIdUtil;
import android.alibaba.hermes.im.util.ScreenShotUtil;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * Reached through the route scheme host im_record, with MemberSignInBefore listed as the step run
 * before this page for that route.
 */
@RouteScheme(
    scheme_host = "im_record",
    before = {
        MemberSignInBefore.class
    }
)
public class ChattingRecordActivity extends ActivityAtmBase implements View.OnClickListener {
    // Used as the tracking page name, as the fromPage of created conversations and as the tag
    // passed to the login id conversion.
    private static final String PAGE_NAME = "ChatEvidence";
    // onActivityResult closes the activity when a result for this request code arrives with result
    // code 7011.
    private static final int REQUEST_CODE_FINISH = 703;

    private ChattingFragment mChattingFragment;
    private ConfirmDialog mConfirmDialog;
    private String mTargetLoginId;
    private String mTargetAliId;
    private String mTargetLongLoginId;
    private String mConversationId;
    private String mChatToken;
    private String fromPage;

    // Cap on the number of entries when isNeedFile is false, read from "_allow_selected" with
    // default 0; with 0, recordCapture's check 0 <= size always holds, so every capture in that
    // mode is refused.
    private int allowSelectedNum;
    // True by default and only changed through "_need_file"; when true, captures also collect
    // files extracted from visible items and finish returns JSON, and when false only screenshot
    // paths are returned.
    private boolean isNeedFile = true;
    // Count of type 1 entries in allFiles, recounted after each accepted preview and used for
    // tracking and the finish button label.
    private int mCaptureNums = 0;

    private Button mFinishButton;
    private String targetDisplayName = "Chat History";
    // Starts disabled and is enabled once mCaptureNums is above zero, so back shows a confirm
    // dialog only after a screenshot exists.
    private OnBackPressedCallback mCaptureBackCallback;

    // A candidate list must be smaller than this for a capture to go ahead; set in initRuntimeEnv
    // from "_ext_record_left_count".
    private int mLeftFileNums;

    // Holds extracted files and screenshots (type 1) together; recordCapture replaces its
    // contents, onActivityResult appends screenshots, and onClick serializes or filters it.
    private final List<ExtractFile> allFiles = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        ChatUiThemeManager.getInstance().initColorConfig(this);
        super.onCreate(savedInstanceState);
        allFiles.clear();
        // The handler dismisses any open dialog first so that mConfirmDialog refers to only one
        // dialog at a time.
        mCaptureBackCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                dismissConfirmDialog();
                showBackConfirmDialog();
            }
        };
        // Registered with the activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, mCaptureBackCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatUiThemeManager.getInstance().initColorConfig(this);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initRuntimeEnv reads the extras and URI from
        // getIntent().
        setIntent(intent);
        if (mChattingFragment != null) {
            mChattingFragment.prepareForChatReopening();
        }
        // Cleared so initRuntimeEnv does not reuse the previous target's conversation id.
        mConversationId = null;
        initRuntimeEnv();
        initHeadControl();
        replaceFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_im_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Builds the search deep link; only the conversation id is URL-encoded, while the account
        // and target ids are appended as they are.
        if (item.getItemId() == R.id.menu_im_search) {
            BusinessTrackInterface.getInstance().onClickEvent(this.getPageInfo(), "Search");
            String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            String areEncoding = ImUtils.urlEncode(getConversationId());
            StringBuilder builder = new StringBuilder();
            builder.append("enalibaba://imSingleSearchNew");
            builder.append("?selfAliId=");
            builder.append(selfAliId);
            builder.append("&selfLoginId=");
            builder.append(selfLoginId);
            builder.append("&targetAliId=");
            builder.append(this.mTargetAliId);
            builder.append("&conversationId=");
            builder.append(areEncoding);
            builder.append("&fromScene=");
            builder.append("imRecord");
            Router.getInstance().getRouteApi().jumpPage(this, builder.toString());
            return true;
        } else if (item.getItemId() == R.id.menu_im_feedback) {
            RateDialog.openFeedback(this, "chat");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        dismissConfirmDialog();
        super.onDestroy();
        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);
    }

    private void dismissConfirmDialog() {
        // If dismiss throws, the stack trace is printed and mConfirmDialog keeps its old
        // reference.
        try {
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap trackMap = new TrackMap();
        // activity_id is added only when non-empty, so the map may be sent with no entries.
        if (!TextUtils.isEmpty(getActivityId())) {
            trackMap.put("activity_id", getActivityId());
        }
        return trackMap;
    }
    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and cached in the base class field, so every call returns the same
        // ChatEvidence page info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(PAGE_NAME);
        }
        return mPageTrackInfo;
    }

    private String formatTimeByItem(ChattingMultiItem item) {
        return "";
    }

    private String getLastItemTime() {
        // Needs the fragment, its adapter and its layout manager; it reads the first and last
        // fully visible items and formats the first one only when both exist, returning null
        // otherwise.
        if (mChattingFragment != null && mChattingFragment.getAdapter() != null && mChattingFragment.getLayoutManager() != null) {
            LinearLayoutManager linearLayoutManager = mChattingFragment.getLayoutManager();
            int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            ChattingMultiItem<ImMessage> firstItem = mChattingFragment.getAdapter().getItem(firstPosition);
            ChattingMultiItem<ImMessage> lastItem = mChattingFragment.getAdapter().getItem(lastPosition);
            if (firstItem != null && lastItem != null) {
                return formatTimeByItem(firstItem);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once the fragment exists, every key event goes only to the fragment's handler and its
        // return value is used; super is reached only before the fragment is built.
        if (mChattingFragment != null) {
            return mChattingFragment.dispatchViewKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_hermes_im_chatting_record;
    }

    @Override
    public int getToolbarCustomViewLayout(){
        return R.layout.activity_hermes_im_chatting_header_md;
    }

    @Override
    public boolean isNeedToolbarCustomView(){
        return true;
    }

    @Override
    public int getEntireLayout(){
        return R.layout.activity_chatting_entire_layout3;
    }

    // The custom toolbar view wraps its width, fills the toolbar height and sits at the start
    // edge.
    @Override
    public Toolbar.LayoutParams getToolbarCustomViewLayoutParams(){
        return new Toolbar.LayoutParams(
            Toolbar.LayoutParams.WRAP_CONTENT,
            Toolbar.LayoutParams.MATCH_PARENT,
            Gravity.START
        );
    }

    private String getConversationId() {
        return mConversationId;
    }

    // Returns the stored login id if non-empty; otherwise it derives one from the long id when
    // that passes isEnAliIntAccount and caches it, or else returns the stored value as is, which
    // may be null or empty.
    public String getTargetLoginId() {
        if (!TextUtils.isEmpty(mTargetLoginId)) {
            return mTargetLoginId;
        }
        if (ImUtils.isEnAliIntAccount(mTargetLongLoginId)) {
            mTargetLoginId = ImUtils.getLoginIdByLongId(mTargetLongLoginId, PAGE_NAME);
        }
        return mTargetLoginId;
    }

    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();

        Bundle bundle = this.getIntent().getExtras();
        this.getIntent().setExtrasClassLoader(ImUser.class.getClassLoader());

        boolean isStartFromSchema = false;
        // Since && binds tighter than ||, the URI is used when there are no extras, or when the
        // extras lack all three of "_member_id", "_target_id" and "_target_loginId".
        if (bundle == null
            || !bundle.containsKey("_member_id")
            && !bundle.containsKey("_target_id")
            && !bundle.containsKey("_target_loginId")) {
            Uri URI = this.getIntent().getData();
            if (URI != null) {
                isStartFromSchema = true;
                // Falls back from userId to memberId to targetLoginId, keeping the first value
                // accepted by hasLoginId.
                this.mTargetLoginId = URI.getQueryParameter("userId");
                if (!ImUtils.hasLoginId(this.mTargetLoginId)) {
                    this.mTargetLoginId = URI.getQueryParameter("memberId");
                }
                if (!ImUtils.hasLoginId(this.mTargetLoginId)) {
                    this.mTargetLoginId = URI.getQueryParameter("targetLoginId");
                }
                this.mTargetAliId = URI.getQueryParameter("aliId");
                if (!ImUtils.hasAliId(this.mTargetAliId)) {
                    this.mTargetAliId = URI.getQueryParameter("targetAliId");
                }
                this.mTargetLongLoginId = URI.getQueryParameter("targetId");
                // Replaces the default title with targetName, which becomes null when the
                // parameter is absent.
                this.targetDisplayName = URI.getQueryParameter("targetName");
                this.fromPage = URI.getQueryParameter("fromPage");
            }
        } else {
            // Although "_target_loginId" counts as a sign of extras, the login id itself is read
            // from "_member_id"; isNeedFile and allowSelectedNum are only set on this branch.
            this.mTargetLoginId = bundle.getString("_member_id");
            this.mTargetLongLoginId = bundle.getString("_target_id");
            this.mTargetAliId = bundle.getString("_target_aliId");
            this.isNeedFile = bundle.getBoolean("_need_file", true);
            this.allowSelectedNum = bundle.getInt("_allow_selected", 0);
        }
        // The default of 50 applies when the extras lack the count or there are no extras.
        if (bundle != null) {
            mLeftFileNums = bundle.getInt("_ext_record_left_count", 50);
        } else {
            mLeftFileNums = 50;
        }

        String currentLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // Goes ahead only when both the login id and the ali id differ from the current account's;
        // a match on either one shows the toast and finishes.
        if (!TextUtils.equals(currentLoginId, getTargetLoginId()) && !TextUtils.equals(currentAliId, this.mTargetAliId)) {
            // If the id is not a paas conversation id, it is resolved asynchronously and the
            // fragment is built in that callback. Otherwise the fragment is built here and
            // attached later by initBodyControl.
            mConversationId = getConversationId();
            if (!ImUtils.paasConversation(mConversationId)) {
                this.getPaasConversationId();
            } else {
                this.initChattingFragment();
            }
            ImUtils.monitorUT("ImChatRecordCreateMonitor", new TrackMap("schema", getIntent().getDataString()).addMap("startBySchema", isStartFromSchema));
        } else {
            showToastMessage(R.string.messenger_inquiry_cannotchatme, Toast.LENGTH_LONG);
            this.finishActivity();
        }

    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();

        // Shows targetDisplayName for now; onLoadTargetProfile replaces it with the profile's
        // display name once known.
        setActivityNavTitle(targetDisplayName);
    }

    @Override
    public void initBodyControl() {
        // Does nothing while the fragment is still being resolved; the asynchronous path calls
        // replaceFragment itself after building it.
        replaceFragment();
        Button mCaptureBtn = (Button)findViewById(R.id.id_chat_record_capture);
        mFinishButton = (Button)findViewById(R.id.id_chat_record_finish);
        // The finish button stays hidden until the first screenshot is accepted in
        // onActivityResult.
        mFinishButton.setVisibility(View.GONE);
        mCaptureBtn.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
    }

    // With an ali id, the conversation is created directly; with only a login id, the ali id is
    // looked up first on a network thread. With neither, nothing happens and no fragment is ever
    // attached. A null conversation on success also leaves the screen without a fragment.
    private void getPaasConversationId() {
        if (ImUtils.hasAliId(mTargetAliId)) {
            final String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder().selfAliId(currentAliId).targetAliId(mTargetAliId).fromPage(PAGE_NAME).build();
            ImEngine.withAliId(currentAliId).getImConversationService().createConversation(chatCoreParam, new ImCallback<ImConversation>() {
                @Override
                public void onSuccess(@Nullable final ImConversation imConversation) {
                    if (imConversation != null) {
                        mConversationId = imConversation.getId();
                        mChatToken = ChatTokenUtils.getChatTokenByConversation(imConversation);
                        initChattingFragment();
                        replaceFragment();
                    }
                }

                @Override
                public void onError(Throwable throwable, final String data) {
                    ToastUtil.showToastMessage(ChattingRecordActivity.this, R.string.common_failed);
                }
            }, new TrackFrom("ChatRecordGetPaasCid"));
        } else if (ImUtils.hasLoginId(mTargetLoginId)) {
            showDialogLoading(false);
            final ApiTokenParam apiTokenParam = new ApiTokenParam().trackFrom(new TrackFrom(PAGE_NAME));
            // The blocking lookup runs inside Async; an empty result closes the loading dialog and
            // stops, and an error shows the failure toast.
            Async.on(this, () -> LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(mTargetLoginId, apiTokenParam))
            .success(aliId -> {
                dismissDialogLoading();
                if (!TextUtils.isEmpty(aliId)) {
                    mTargetAliId = aliId;
                    final String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
                    final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder().selfAliId(currentAliId).targetAliId(mTargetAliId).fromPage(PAGE_NAME).build();
                    ImEngine.withAliId(currentAliId).getImConversationService().createConversation(chatCoreParam, new ImCallback<ImConversation>() {
                        @Override
                        public void onSuccess(@Nullable final ImConversation imConversation) {
                            if (imConversation != null) {
                                mConversationId = imConversation.getId();
                                mChatToken = ChatTokenUtils.getChatTokenByConversation(imConversation);
                                initChattingFragment();
                                replaceFragment();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, final String data) {
                            ToastUtil.showToastMessage(ChattingRecordActivity.this, R.string.common_failed);
                        }
                    }, new TrackFrom("ChatRecordGetPaasCid2"));
                }
            }).error(e -> {
                dismissDialogLoading();
                ToastUtil.showToastMessage(ChattingRecordActivity.this, R.string.common_failed);
                if (ImLog.debug()) {
                    ImLog.eMsg(ChattingRecordActivity.class.getSimpleName(), "getPaasConversationId error=" + e.getMessage());
                }
            }).fireNetworkAsync();
        }
    }

    private void initChattingFragment() {
        // Only builds the fragment; replaceFragment attaches it. It passes the current account's
        // ids, the conversation id, fromPage, the constant 2, the target ids and null.
        mChattingFragment = ChattingFragment.newInstance(MemberInterface.getInstance().getCurrentAccountLoginId(),
            MemberInterface.getInstance().getCurrentAccountAlid(),
            mConversationId, fromPage, 2, mTargetLoginId, mTargetAliId, null);
    }

    private void onLoadTargetProfile(final ImUser user) {
        // Skipped when the activity is finishing or the user is null, so a late profile response
        // leaves the title unchanged.
        if (isFinishing() || user == null) {
            return;
        }
        targetDisplayName = user.getDisplayName();
        setActivityNavTitle(targetDisplayName);
    }

    private void replaceFragment() {
        if (mChattingFragment == null) {
            return;
        }
        // Removing any existing "chat_record" fragment and adding the current one in the same
        // transaction keeps a single chat fragment in the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("chat_record");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.add(R.id.id_chat_record_fragment, mChattingFragment, "chat_record").commit();
        setOrRequestUserProfile();
    }

    private void setOrRequestUserProfile() {
        String currentAccountAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // Uses the locally known user when there is one; otherwise requests the profile with
        // mChatToken, which stays null when the conversation id did not come from
        // getPaasConversationId.
        ImUser user = ImEngine.withAliId(currentAccountAliId).getImContactService().getUser(mTargetAliId);
        if (user != null) {
            onLoadTargetProfile(user);
        } else {
            ApiTokenParam params = new ApiTokenParam().chatToken(mChatToken).trackFrom(new TrackFrom("ChatEvidence"));
            ImEngine.withAliId(currentAccountAliId).getImContactService()
                .requestUserProfile(mTargetAliId, params, new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(@Nullable final List<ImUser> imUsers) {
                        // An empty list or an error is only reported to monitoring, and the title
                        // keeps its previous value.
                        if (imUsers != null && imUsers.size() > 0) {
                            onLoadTargetProfile(imUsers.get(0));
                        } else {
                            ImUtils.monitorUT("ChatEvidenceRequestProfileResultError", new TrackMap("targetAliId", mTargetAliId).addMap("cId", mConversationId)
                                .addMap("scheme", getIntent().getDataString()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, final String data) {
                        ImUtils.monitorUT("ChatEvidenceEvaRequestProfileError", new TrackMap("targetAliId", mTargetAliId)
                            .addMap("error", data).addMap("cId", mConversationId)
                            .addMap("scheme", getIntent().getDataString()));
                    }
                });
        }
    }

    @Override
    public void onClick(View v) {
        final int resId = v.getId();
        if (resId == R.id.id_chat_record_capture) {
            recordCapture();
        } else if (resId == R.id.id_chat_record_finish) {
            Intent intent = new Intent();
            // Returns all of allFiles as JSON under "evidence"; an empty list or a serialization
            // failure leaves the extra as the empty string.
            if (isNeedFile) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Finish", new TrackMap("file", allFiles.size()).addMap("num", mCaptureNums));
                String ext = "";
                if (allFiles.size() > 0) {
                    try {
                        ext = JsonMapper.getJsonString(allFiles);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("evidence", ext);
            } else {
                // Keeps only type 1 entries and casts them to ExtractScreenshotFile, which matches
                // how onActivityResult creates them.
                ArrayList<String> effectiveList = new ArrayList<>();
                for (int i=0;i<allFiles.size();i++) {
                    ExtractFile file = allFiles.get(i);
                    if (file.type == 1) {
                        effectiveList.add(((ExtractScreenshotFile)file).snapshot);
                    }
                }
                intent.putStringArrayListExtra("_name_image_picked", effectiveList);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    // Builds a candidate list and, if it passes the limits, stores it in allFiles before taking
    // the screenshot. This means files extracted in isNeedFile mode stay even if the preview is
    // cancelled.
    private void recordCapture() {
        if (this.mChattingFragment == null) {
            return;
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Snapshot");
        List<ExtractFile> files = new ArrayList<>();
        if (isNeedFile) {
            // The loading dialog is shown only in isNeedFile mode, but every later branch
            // dismisses it regardless.
            showDialogLoading();
            final List<ExtractFile> nullList = ExtractFileHelper.putPerFiles(mChattingFragment.getAdapter(), ExtractFileHelper.findVisibleItem(mChattingFragment.getLayoutManager()));
            files = ExtractFileHelper.putAllFiles(allFiles, ExtractFileHelper.removeDuplicate(nullList));
        } else {
            files.clear();
            files.addAll(allFiles);
            // Example: with allowSelectedNum 3, two stored screenshots allow a capture, while
            // three show the limit toast and return.
            if (allowSelectedNum <= allFiles.size()) {
                ToastUtil.showToastMessage(this, R.string.chat_report_reach_max_limit,Toast.LENGTH_SHORT);
                return;
            }
        }
        // Example: with the default mLeftFileNums of 50, a candidate list of 49 goes ahead, while
        // 50 logs OverNum and shows the max tip.
        if (files != null && files.size() < mLeftFileNums) {
            allFiles.clear();
            allFiles.addAll(files);
            // Runs on the default queue: it reads the footer's window position, passes its y to
            // ScreenShotUtil and names the file "snapshot(...)" or a yyyyMMddHHmm timestamp.
            Async.on(this, () -> {
                final View chatFooter = findViewById(R.id.id_chat_record_bottom_button_layout);
                int[] location = new int[2];
                chatFooter.getLocationInWindow(location);
                String formatTime = isNeedFile ? "snapshot(" + getLastItemTime() + ")" : TimeUtil.convertLongFormat("yyyyMMddHHmm", System.currentTimeMillis());
                File capturedFile = ScreenShotUtil.getVisibleRectView(ChattingRecordActivity.this, location[1], formatTime);
                return capturedFile;
            }).success(file -> {
                dismissDialogLoading();
                if (file != null) {
                    // The preview is started with request code 9931, which onActivityResult
                    // matches to receive the accepted image path.
                    ScreenshotPreviewActivity.startPreview(ChattingRecordActivity.this, file.getPath(), 9931);
                }
            }).error(e -> {
                dismissDialogLoading();
            }).fire(Queues.obtainDefaultQueue());
        } else {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OverNum");
            dismissDialogLoading();
            ToastUtil.showToastMessage(this, R.string.chat_record_max_tip, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FINISH && resultCode == 7011) {
            finishActivity();
        } else if (requestCode == 9931 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imgPath = data.getStringExtra("image_path");
                if (allFiles != null && !TextUtils.isEmpty(imgPath)) {
                    // An accepted preview is stored as a type 1 screenshot named after its file.
                    ExtractScreenshotFile file = new ExtractScreenshotFile();
                    file.type = 1;
                    file.snapshot = imgPath;
                    file.name = new File(imgPath).getName();
                    allFiles.add(file);
                    ExtractFile extractFile;
                    int num = 0;
                    // Recounts all type 1 entries; for example, four extracted files plus two
                    // earlier screenshots and this one give 3 and the label "(3)".
                    Iterator<ExtractFile> iterator = allFiles.iterator();
                    while (iterator.hasNext()) {
                        extractFile = iterator.next();
                        if (extractFile.type == 1) {
                            num++;
                        }
                    }
                    this.mCaptureNums = num;
                    // Enabling the callback here makes back ask for confirmation from the first
                    // accepted screenshot on.
                    mCaptureBackCallback.setEnabled(mCaptureNums > 0);
                    String reportString = getString(R.string.chat_record_finish) + "(" + mCaptureNums + ")";
                    mFinishButton.setText(reportString);
                    mFinishButton.setEnabled(true);
                    mFinishButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showBackConfirmDialog() {
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setTextContent(getString(R.string.chat_record_back_confirm));
        mConfirmDialog.setCancelLabel(getString(R.string.common_cancel));
        mConfirmDialog.setConfirmLabel(getString(R.string.common_ok));
        mConfirmDialog.setOnDialogClickListener(which -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    mConfirmDialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // The callback is disabled before back is re-dispatched, so the press reaches
                    // the next handler instead of reopening this dialog.
                    mCaptureBackCallback.setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    break;
                default:
                    break;
            }
        });
        mConfirmDialog.show();
    }

    @Override
    public String getActivityNavTitle() {
        return targetDisplayName;
    }

    @Override
    public void onBackTrackEvent() {
        if (allFiles != null) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back", new TrackMap("file", allFiles.size()).addMap("num", mCaptureNums));
        }
    }
}
