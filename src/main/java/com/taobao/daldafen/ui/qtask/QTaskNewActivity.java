/*
 * Provides the screen for writing a new task or handing an existing one on to other members. A
 * task here holds receivers, text of at most 200 characters, at most one voice clip, at most five
 * image attachments and an optional reminder time. The static launch helpers pack the account id
 * and other data into intent extras. onCreate binds the views, then getArgs reads the extras and
 * switches to transfer mode when a parent task is given, and initTask fills the task model. Send
 * hands the model to QTaskController, and the result comes back through the onEventMainThread
 * handlers, which close the progress dialog and either finish or allow another send. The model,
 * the receiver list, the voice clip and the saving flag are shared fields that these steps read
 * and change in turn.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.EventCreateQTaskOK;
import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.InputMethodFrameLayout;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.CustomGallery;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.ImageBucketActivity;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.PickImagePopupWindow;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.RecordEntity;
import com.taobao.daldafen.common.sound.SoundCommonHelper;
import com.taobao.daldafen.common.widget.AudioReplayBar;
import com.taobao.daldafen.common.widget.RecordButton;
import com.taobao.daldafen.component.utils.AudioHelper;
import com.taobao.daldafen.controller.qtask.QTaskController;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventSelTeamMember;
import com.taobao.daldafen.controller.qtask.event.EventTransferQTask;
import com.taobao.daldafen.controller.qtask.event.QTaskCreateEvent;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.QTaskBizType;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Besides the activity itself, the class handles the end of audio playback, clicks on its own
 * views and keyboard show and hide reported by the root InputMethodFrameLayout.
 */
public class QTaskNewActivity extends BaseFragmentActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, InputMethodFrameLayout.OnSizeChangedListener {
    private static final String sTAG = "QTaskNewActivity";
    /**
     * Intent extra keys. The launch helpers write them and getArgs and initTask read them back, so
     * both sides must use the same strings. The keys "key_user_id" and "parent_qtask…" are written
     * as literals instead.
     */
    private static final String EXTRA_QTASK = "extra_qtask";
    private static final String EXTRA_QTASK_RECEIVERS = "extra_qtask_receivers";
    private static final String KEY_PRIORITY = "priority";
    private static final String EXTRA_AUDIO_PATH = "extra_audio_path";

    /**
     * 新建任务
     */
    private static final int ACTION_NEW_TASK = 0;
    /**
     * mAction starts as ACTION_NEW_TASK. getArgs switches it to this value only when a
     * "parent_qtask" extra is present, and save then calls transferQTask instead of createQTask.
     */
    private static final int ACTION_TRANSFER_TASK = 1;

    /**
     * 任务描述文案长度限制
     */
    private static final int MAX_INPUT_LEN = 200;
    /**
     * Hard cap on items in the attachment grid. showAttachmentDialog turns it into the number of
     * free slots: with 3 items already attached, 5 - 3 = 2 more may be picked.
     */
    private static final int MAX_ATTACHMENT_COUNT = 5;

    /**
     * View fields are package-private and are bound by findViewById in onCreate. They are null
     * until that point.
     */
    InputMethodFrameLayout inputMethodFrameLayout;
    CoTitleBar actionBar;
    TextView btnAddReceiver;
    TextView tvReceiver;
    EditText mEditContent;
    TextView countContentTv;
    GridView mGridView;
    TextView tvRemindTime;

    LinearLayout layoutAudio;
    LinearLayout layoutNewAudio;
    ImageView ivAudio;
    TextView tvAudioTime;
    TextView addAudioTv;

    ImageView editActionIv;

    /**
     * Created in save and cancelled by the create or transfer result handler, which then set it to
     * null.
     */
    private ProgressDialog progressDialog;
    private Account mAccount;
    private QTask mQTask;
    /**
     * True from addAudio until onDeleteAudio. While true, the recorder stays disabled, save
     * accepts a task with no text, and leaving the screen asks for confirmation.
     */
    private boolean hasAudio;
    /**
     * The recorded or imported clip that save passes to the controller. It is null when the task
     * has no voice.
     */
    private RecordEntity mVoice;
    private int mAction = ACTION_NEW_TASK;
    /**
     * Chosen receivers. The list can stay null until save, which then fills it with the current
     * account alone.
     */
    private List<SubuserEntity> mTransferSubAccounts;
    /**
     * Blocks repeat taps on Send. save sets it to true, and only the failure branches of the
     * result handlers set it back to false. After a successful transfer it stays true.
     */
    private boolean mIsSaving;

    /**
     * 转交任务相关部分
     */
    LinearLayout layoutParentTask;
    TextView tvParentReceivers;
    LinearLayout layoutParentAudio;
    ImageView ivParentAudio;
    TextView tvParentAudioTime;
    LinearLayout layoutParentQTaskBiz;
    TextView tvParentBizType;
    TextView tvParentBizId;
    TextView tvParentContent;
    GridView gridParentAttachment;
    /**
     * Non-null only in transfer mode. Its task id is what transferQTask receives.
     */
    private QTask mParentTask;

    /**
     * One player serves both the parent task's voice and the newly recorded clip. onDestroy
     * releases it.
     */
    private AudioAnimationPlayer mAudioPlayer;

    /**
     * Path of the file the camera app writes into. The capture result intent is not read, so
     * onActivityResult takes the path from here and then clears it.
     */
    private String mPhotoPath;

    private PickImagePopupWindow mPickImagePopupWindow;

    // 录音相关 {{{
    RelativeLayout layoutRecordAudio;
    private AudioReplayBar replayBar;
    TextView showTipsView;
    RecordButton recordButton;
    // }}}

    private boolean isKeyboardShow;

    /**
     * Request codes that onActivityResult switches on. Only select, camera and attachment detail
     * have a case there.
     */
    private static final int REQ_CODE_SELECT_IMG = 10;
    private static final int REQ_CODE_CAMERA = 11;
    private static final int REQ_CODE_ECLOUD = 12;
    private static final int REQ_CODE_ATTACHMENT_DETAIL = 13;

    private InputMethodManager inputMethodManager;

    /**
     * 单次选择图片的最大个数
     */
    private int attachmentCount = MAX_ATTACHMENT_COUNT;

    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * The controller receives this activity's unique id in onCreate before any request is sent.
     */
    QTaskController qTaskController = new QTaskController();
    ECloudManager mECloudManager = ECloudManager.getInstance();

    static {
        // Runs once when the class is loaded, before any instance exists.
        ReportUtil.by(1519643936);
        ReportUtil.by(-921907699);
        ReportUtil.by(-631130887);
        ReportUtil.by(-1201612728);
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openMsgBus();
        uiConsole.openIoc();
    }

    /**
     * 打开创建任务窗口
     */
    public static Intent getIntent(Context context, long accountId, QTask task, ArrayList<SubuserEntity> receivers, int type) {
        Intent intent = new Intent(context, QTaskNewActivity.class);
        intent.putExtra("key_user_id", accountId);
        intent.putExtra(EXTRA_QTASK, task);
        intent.putExtra(EXTRA_QTASK_RECEIVERS, receivers);
        intent.putExtra(KEY_PRIORITY, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 打开创建任务窗口
     */
    public static void start(Context context, long accountId, QTask task, ArrayList<SubuserEntity> receivers, int type) {
        context.startActivity(getIntent(context, accountId, task, receivers, type));
    }

    /**
     * 打开创建任务窗口
     */
    public static void start(Context context, long accountId, ArrayList<SubuserEntity> receivers, int type) {
        Intent intent = new Intent(context, QTaskNewActivity.class);
        intent.putExtra("key_user_id", accountId);
        if (receivers != null) {
            intent.putExtra(EXTRA_QTASK_RECEIVERS, receivers);
        }
        intent.putExtra(KEY_PRIORITY, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开创建任务窗口用于发送语音
     *
     * @param audioPath 语音文件路径
     */
    public static void startForAudio(Context context, long accountId, QTask task, String audioPath) {
        Intent intent = getIntent(context, accountId, task, null, 0);
        intent.putExtra(EXTRA_AUDIO_PATH, audioPath);
        context.startActivity(intent);
    }

    /**
     * 转发任务
     */
    public static void transferTask(Context context, long accountId, QTask task, String receivers, ArrayList<RemoteFile> attachmentUrls) {
        if (task == null) {
            return;
        }
        Intent intent = new Intent(context, QTaskNewActivity.class);
        intent.putExtra("key_user_id", accountId);
        intent.putExtra("parent_qtask", task);
        intent.putExtra("parent_qtask_receivers", receivers);
        intent.putParcelableArrayListExtra("parent_qtask_attachments", attachmentUrls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen slides in from the bottom, and finish plays the matching slide-out so every
        // way of closing animates the same.
        overridePendingTransition(R.anim.translate_bottom_in, -1);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_qtask_new, null);
        setContentView(contentView);

        actionBar = (CoTitleBar) findViewById(R.id.actionbar);
        btnAddReceiver = (TextView) findViewById(R.id.btn_add_receiver);
        tvReceiver = (TextView) findViewById(R.id.tv_receiver);

        layoutAudio = (LinearLayout) findViewById(R.id.layout_audio_area);
        layoutNewAudio = (LinearLayout) findViewById(R.id.layout_new_audio);
        ivAudio = (ImageView) findViewById(R.id.iv_new_audio);
        tvAudioTime = (TextView) findViewById(R.id.tv_new_audio_time);

        mEditContent = (EditText) findViewById(R.id.et_content);
        mGridView = (GridView) findViewById(R.id.grid_attachment);

        layoutParentTask = (LinearLayout) findViewById(R.id.layout_parent_qtask);
        tvParentReceivers = (TextView) findViewById(R.id.tv_parent_receiver);
        layoutParentAudio = (LinearLayout) findViewById(R.id.layout_parent_audio);
        ivParentAudio = (ImageView) findViewById(R.id.iv_parent_audio);
        tvParentAudioTime = (TextView) findViewById(R.id.tv_parent_audio_time);

        layoutParentQTaskBiz = (LinearLayout) findViewById(R.id.layout_parent_qtask_biz);
        tvParentBizType = (TextView) findViewById(R.id.tv_parent_qtask_biz_type);
        tvParentBizId = (TextView) findViewById(R.id.tv_parent_qtask_biz_id);

        tvParentContent = (TextView) findViewById(R.id.tv_parent_content);
        gridParentAttachment = (GridView) findViewById(R.id.grid_parent_attachment);

        tvRemindTime = (TextView) findViewById(R.id.tv_remind_time);

        layoutRecordAudio = (RelativeLayout) findViewById(R.id.layout_record_audio);
        showTipsView = (TextView) findViewById(R.id.tv_tips);
        recordButton = (RecordButton) findViewById(R.id.record_btn);
        addAudioTv = (TextView) findViewById(R.id.btn_add_audio);
        inputMethodFrameLayout = (InputMethodFrameLayout) findViewById(R.id.input_method_ryt_task);

        editActionIv = (ImageView) findViewById(R.id.iv_edit_action);
        countContentTv = (TextView) findViewById(R.id.tv_count_string);

        btnAddReceiver.setOnClickListener(this);
        tvReceiver.setOnClickListener(this);
        mEditContent.setOnClickListener(this);
        tvRemindTime.setOnClickListener(this);
        findViewById(R.id.btn_add_attachment).setOnClickListener(this);
        // 添加语音或切换输入方式
        addAudioTv.setOnClickListener(this);
        // 删除语音
        findViewById(R.id.layout_delete_audio).setOnClickListener(this);

        inputMethodFrameLayout.setOnSizeChangedListener(this);

        // Runs before getArgs and initTask, so the controller has the id before any audio load or
        // save request.
        qTaskController.setUniqueId(getUniqueId());

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAudioPlayer = new AudioAnimationPlayer();

        getArgs();

        // 初始化
        initActionbar();
        initContentEdit();
        initAudioRecord(contentView);

        initTask();
        mIsSaving = false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, R.anim.translate_bottom_out);
    }

    /**
     * Reads the launch extras. When a parent task is present, it also fills the read-only panel
     * that shows the task being transferred.
     */
    private void getArgs() {
        Intent it = getIntent();
        // userId must already be positive. Otherwise onCreate stops with IllegalArgumentException
        // before anything else is set up.
        if (userId <= 0) {
            throw new IllegalArgumentException("userId must one not be null.");
        }
        // May be null when the account is not found. initTask then skips all model setup, and save
        // later reports failure because mQTask stays null.
        mAccount = accountManager.getAccount(userId);
        mParentTask = (QTask) it.getSerializableExtra("parent_qtask");
        if (mParentTask != null) {
            mAction = ACTION_TRANSFER_TASK;
            layoutParentTask.setVisibility(View.VISIBLE);
            actionBar.setTitle(getString(R.string.title_transfer_qtask));
            String receiver = it.getStringExtra("parent_qtask_receivers");
            if (!StringUtils.isBlank(receiver)) {
                tvParentReceivers.setText(receiver);
            }

            // The duration is shown as the bare number returned by getVoiceDuration, with no
            // formatting.
            if (!StringUtils.isBlank(mParentTask.getVoiceKey())) {// 原任务包含语音
                layoutParentAudio.setVisibility(View.VISIBLE);
                tvParentAudioTime.setText(String.valueOf(mParentTask.getVoiceDuration()));
                layoutParentAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the local copy in the audio folder when a file name is known and
                        // the file exists. Otherwise it asks the controller to download the clip
                        // with event type 2, and the EventLoadAudio handler plays it once it
                        // arrives.
                        File file = null;
                        if (!StringUtils.isBlank(mParentTask.getVoiceFileName())) {
                            file = new File(AudioHelper.getInstance().getAudioFolder(), mParentTask.getVoiceFileName());
                        }
                        // 音频文件存在，则播放
                        if (file != null && file.exists()) {
                            mAudioPlayer.play(mParentTask.getTaskId().intValue(), file, (AnimationDrawable) ivParentAudio.getBackground(), QTaskNewActivity.this);
                        } else {
                            // 音频文件不存在，先下载再播放
                            qTaskController.loadAudioForTask(mParentTask, mAccount.getUserId(), 2);
                        }
                    }
                });
            }
            // 任务描述
            String taskContent;
            // For TRADE tasks the text is shown as it is, with a separate row holding the
            // bracketed biz type and a tappable biz id. For any other type the bracketed biz type
            // string is put in front of the text, followed by a space.
            if (StringUtils.equals(mParentTask.getBizType(), QTaskBizType.TRADE.toString())) {
                taskContent = mParentTask.getContent();
                layoutParentQTaskBiz.setVisibility(View.VISIBLE);
                tvParentBizType.setText(getString(R.string.text_in_bracket, mParentTask.getBizTypeStr()));
                tvParentBizId.setText(mParentTask.getBizId());
                tvParentBizId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String protocol = mParentTask.getBizIdAction();
                        // Tapping the biz id runs the parent task's bizIdAction protocol through
                        // the uniform URI executor, on behalf of the current user.
                        UniformUriExecutor.create().execute(Utils.parseProtocolUri(protocol), QTaskNewActivity.this, UniformCallerOrigin.QN, userId, null);
                    }
                });
            } else {
                layoutParentQTaskBiz.setVisibility(View.GONE);
                taskContent = getString(R.string.text_in_bracket, mParentTask.getBizTypeStr()) + " " + mParentTask.getContent();
            }
            tvParentContent.setText(Utils.linkifyText(taskContent, mAccount));
            // 附件
            final ArrayList<RemoteFile> attachmentUrls = it.getParcelableArrayListExtra("parent_qtask_attachments");
            if (attachmentUrls != null) {
                final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(R.layout.item_qtask_detail_attachment, userId);
                attachmentAdapter.addRemoteData(attachmentUrls);
                gridParentAttachment.setAdapter(attachmentAdapter);
                gridParentAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        QTaskAttachmentDetailActivity.start(QTaskNewActivity.this, userId, null, attachmentAdapter.getRemoteFiles(), position);
                    }
                });
            }
        }
    }

    /**
     * Handles the download that the parent voice click requested. On success with type 2,
     * Utils.playRemoteAudio plays the clip on the parent animation, and a false return shows the
     * load-failed toast. A null event or a failure also shows the toast. A successful event of any
     * other type is ignored.
     */
    public void onEventMainThread(EventLoadAudio event) {
        if (event != null && event.isSuccess) {
            if (event.getEventType() == 2) {
                boolean playable = Utils.playRemoteAudio(QTaskNewActivity.this, event.state, event.audioFile, event.voiceSize, (AnimationDrawable) ivParentAudio.getBackground(), this, mAudioPlayer, mECloudManager);
                if (!playable) {
                    ToastUtils.showShort(QTaskNewActivity.this, getString(R.string.tips_load_audio_failed));
                }
            }
        } else {
            ToastUtils.showShort(QTaskNewActivity.this, R.string.tips_load_audio_failed);
        }
    }

    /**
     * Cancel closes the keyboard, the popup and the recorder, then finishes directly, without the
     * quit dialog the back key can show. Send runs save only while no save is in progress.
     */
    private void initActionbar() {
        actionBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExtensionArea();
                finish();
            }
        }));
        TextButtonAction rightAction = new TextButtonAction(R.string.common_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsSaving) {
                    hideExtensionArea();
                    save();
                    trackLogs(AppModule.QTASK_LIST, "commit" + TrackConstants.ACTION_CLICK_POSTFIX);
                }
            }
        });
        actionBar.addRightAction(rightAction);
    }

    /**
     * Applies the 200-character limit and keeps the counter up to date.
     */
    private void initContentEdit() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 提示超长
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Example: a paste brings the text to 230 characters with the cursor at 230. The
                // text is cut to its first 200 characters, and the cursor is clamped to 200.
                if (s.length() > MAX_INPUT_LEN) {
                    int selectionEnd = Selection.getSelectionEnd(s);
                    String tmp = s.toString().substring(0, MAX_INPUT_LEN);
                    // setText calls this watcher again. That nested call sees exactly 200
                    // characters, so it does not cut the text again and only refreshes the
                    // counter.
                    mEditContent.setText(tmp);
                    // The text is read again after setText, so the cursor and the counter use the
                    // cut text and not the old 230-character buffer.
                    s = mEditContent.getText();
                    Selection.setSelection(s, selectionEnd > s.length() ? s.length() : selectionEnd);
                    ToastUtils.showShort(QTaskNewActivity.this, getString(R.string.qtask_max_task_content_tips, MAX_INPUT_LEN));
                }
                countContentTv.setText(getString(R.string.task_content_count, String.valueOf(s.length())));
            }
        };
        mEditContent.addTextChangedListener(textWatcher);
    }

    /**
     * 初始化任务
     */
    private void initTask() {
        if (mAccount != null) {
            Intent intent = getIntent();

            // 任务信息
            QTask qTask = (QTask) intent.getSerializableExtra(EXTRA_QTASK);
            if (qTask != null) {
                mQTask = qTask;
            } else {
                mQTask = new QTask();
            }
            mQTask.setSenderUid(mAccount.getUserId());
            mQTask.setSenderNick(mAccount.getNick());
            mQTask.setTitle(getString(R.string.qtask_new_title, mAccount.getNick()));
            // A missing biz type or sub-type defaults to MEMO. A MEMO task then takes the sender's
            // nick as its biz id.
            if (mQTask.getBizType() == null) {
                mQTask.setBizType(QTaskBizType.MEMO.toString());
            }
            if (mQTask.getBizSubType() == null) {
                mQTask.setBizSubType(QTaskBizType.MEMO.toString());
            }
            if (StringUtils.equals(mQTask.getBizType(), QTaskBizType.MEMO.toString())) {
                mQTask.setBizId(mQTask.getSenderNick());
            }

            // 设置接收人
            ArrayList<SubuserEntity> receivers = (ArrayList<SubuserEntity>) intent.getSerializableExtra(EXTRA_QTASK_RECEIVERS);
            // Receivers are chosen in this order. An explicit list from the launcher wins.
            // Otherwise a new CUSTOM or TRADE task is assigned to the current account. Anything
            // else leaves the list null, so the screen asks the user to pick.
            if (receivers != null) {// 待办事项
                mTransferSubAccounts = receivers;
            } else if (mAction != ACTION_TRANSFER_TASK
                    && (StringUtils.equals(mQTask.getBizType(), QTaskBizType.CUSTOM.toString()) || StringUtils.equals(mQTask.getBizType(),
                            QTaskBizType.TRADE.toString()))) {// 待处理事项 自定义任务 交易任务自动指派给自己
                if (mTransferSubAccounts == null) {
                    mTransferSubAccounts = new ArrayList<SubuserEntity>();
                }
                SubuserEntity subuserEntity = new SubuserEntity();
                subuserEntity.setSubId(mAccount.getUserId());
                subuserEntity.setNick(mAccount.getNick());
                mTransferSubAccounts.add(subuserEntity);
            }
            // With a null or empty list, this only sets the button to its please-select text.
            setReceivers(mTransferSubAccounts);

            // Text preset from the passed-in task is shown with the cursor at its end, so typing
            // continues from there.
            if (StringUtils.isNotBlank(mQTask.getContent())) {
                mEditContent.setText(mQTask.getContent());
                // 光标定位在文本末尾
                mEditContent.setSelection(mEditContent.getText().length());
            }
            // 语音
            String audioPath = intent.getStringExtra(EXTRA_AUDIO_PATH);
            if (StringUtils.isNotBlank(audioPath)) {
                addAudio(new RecordEntity(mQTask.getVoiceDuration(), audioPath));
            }

            // 附件
            initAttachment();
        }
    }

    /**
     * 初始化附件
     */
    private void initAttachment() {
        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(userId);
        attachmentAdapter.setEditable(true);
        if (StringUtils.isNotBlank(mQTask.getAttachments())) {
            attachmentAdapter.addLocalData(mQTask.getAttachments());
        }
        mGridView.setAdapter(attachmentAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentAdapter attachmentAdapter = (AttachmentAdapter) mGridView.getAdapter();
                // Taps are ignored on an empty grid. Otherwise the detail screen gets both the
                // local and the remote lists, and its result replaces them in onActivityResult.
                if (attachmentAdapter.getCount() == 0) {
                    return;
                }
                QTaskAttachmentDetailActivity.startActivityForResult(QTaskNewActivity.this, userId, attachmentAdapter.getLocalImgs(), attachmentAdapter.getRemoteFiles(), REQ_CODE_ATTACHMENT_DETAIL, position);
            }
        });
    }

    private void initAudioRecord(final View contentView) {
        // The recorder bar is tied to the root view and the tips view. init must run before
        // closeRecordView or openRecord call setHoldTip.
        replayBar = new AudioReplayBar(this, contentView, showTipsView, 0, null, 120);
        replayBar.init();
    }

    /**
     * A positive time is shown as "yyyy-MM-dd HH:mm" inside the reminder format string. Zero or a
     * negative value shows the set-reminder prompt.
     */
    private void setRemindTimeView(long time) {
        if (time > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            String timeFormat = DateFormatUtils.format(cal, "yyyy-MM-dd HH:mm");
            tvRemindTime.setText(getString(R.string.qtask_new_remin_time_format, timeFormat));
        } else {
            tvRemindTime.setText(getString(R.string.qtask_set_remind_time));
        }
    }

    /**
     * Builds the receiver line as the to-prefix followed by nicks joined with ", ". Each nick is
     * replaced by its child account id when UserNickHelper finds one. Example: two receivers give
     * "prefix a, b", and the button shows a count of 2. A null or empty list leaves tvReceiver
     * unchanged and sets only the button text.
     */
    private void setReceivers(List<SubuserEntity> receivers) {
        String tipsReceivers;
        StringBuilder receiverBuffer = new StringBuilder(AppContext.getInstance().getContext().getString(R.string.qtask_new_to_));
        int receiverCount = 0;
        if (null != receivers && receivers.size() > 0) {
            receiverCount += receivers.size();
            for (int i = 0; i < receivers.size(); i++) {
                String nick = receivers.get(i).getNick();
                String subId = UserNickHelper.getChildAccountId(nick);
                if (!StringUtils.isEmpty(subId)) {
                    nick = subId;
                }
                if (i != 0) {// 逗号分隔
                    receiverBuffer.append(", ");
                }
                receiverBuffer.append(nick);
            }
            tvReceiver.setVisibility(View.VISIBLE);
            tvReceiver.setText(receiverBuffer.toString());
        }
        tipsReceivers = (receiverCount == 0) ? AppContext.getInstance().getContext().getString(R.string.qtask_new_please_select) : getString(R.string.qtask_choosed_receiver_count, receiverCount);
        btnAddReceiver.setText(tipsReceivers);

    }

    /**
     * The keyboard is hidden first so it does not cover the dialog. The dialog always opens with 0
     * as its initial time.
     */
    private void openRemindTimeSetter() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        RemindTimerAdapter.showRemindDialog(this, 0L, new RemindTimerAdapter.Callback() {
            @Override
            public void onSet(long mills) {
                // Choosing a time sets the remind flag to 1 and stores the time. Cancelling resets
                // both the flag and the time to 0, so an earlier choice is dropped.
                setRemindTimeView(mills);
                if (mQTask != null) {
                    mQTask.setRemindFlag(1);
                    mQTask.setRemindTime(mills);
                }
            }

            @Override
            public void onCancel() {
                setRemindTimeView(0);
                if (mQTask != null) {
                    mQTask.setRemindFlag(0);
                    mQTask.setRemindTime(0L);
                }
            }
        });
    }

    /**
     * Current receivers are passed as an id array so the selector opens with them already marked.
     * A null list sends null instead. Selected members are applied in the EventSelTeamMember
     * handler.
     */
    private void startTransferActivity() {
        if (mTransferSubAccounts != null) {
            long[] receivers = new long[mTransferSubAccounts.size()];
            int i = 0;
            for (SubuserEntity s : mTransferSubAccounts) {
                receivers[i] = s.getSubId();
                i++;
            }
            QTaskTransferActivity.start(this, 1, receivers, userId);
        } else {
            QTaskTransferActivity.start(this, 1, null, userId);
        }
    }

    /**
     * A task needs text that is not blank or a voice clip. Attachments alone are not enough.
     */
    private void save() {
        Editable content = mEditContent.getEditableText();
        if (isContentEmpty() && !hasAudio) {
            ToastUtils.showShort(this, R.string.qtask_new_input_null_tips);
        } else if (mQTask != null) {
            mQTask.setContent(content.toString());
            // With no receivers chosen, the task is sent to the current account only.
            if (mTransferSubAccounts == null) {
                mTransferSubAccounts = new ArrayList<SubuserEntity>();
                SubuserEntity subuserEntity = new SubuserEntity();
                subuserEntity.setNick(mAccount.getNick());
                subuserEntity.setSubId(mAccount.getUserId());
                subuserEntity.setNick(mAccount.getNick());
                mTransferSubAccounts.add(subuserEntity);
            }
            // 显示progress对话框
            mIsSaving = true;
            AttachmentAdapter attachmentAdapter = (AttachmentAdapter) mGridView.getAdapter();
            progressDialog = DialogUtil.initProgressDialog(this, R.string.qtask_task_saving);
            if (null != progressDialog) {
                progressDialog.setCancelable(false);
            }
            // New tasks send image paths after formatImage has given each one a suffix. Transfers
            // send the raw local paths plus the parent task id and the sender's user id.
            if (mAction == ACTION_NEW_TASK) {
                qTaskController.createQTask(mQTask, mTransferSubAccounts, mVoice, formatImage(attachmentAdapter.getLocalImgs()), attachmentAdapter.getRemoteFiles());
            } else {
                qTaskController.transferQTask(mParentTask.getTaskId().intValue(), mTransferSubAccounts, mQTask.getContent(), attachmentAdapter.getLocalImgs(), attachmentAdapter.getRemoteFiles(),
                        mVoice, mAccount.getUserId());
            }
        } else {
            ToastUtils.showShort(QTaskNewActivity.this, mAction == ACTION_NEW_TASK ? R.string.qtask_create_failed_tips : R.string.qtask_transfer_failed_tips);
            LogUtil.e(sTAG, "QTask is null");
        }
    }

    /**
     * 不带后缀的文件带上后缀名
     */
    private List<String> formatImage(List<String> imgPaths) {
        List<String> attachmentPaths = null;
        if (imgPaths != null && imgPaths.size() != 0) {
            attachmentPaths = new ArrayList<String>();
            boolean right;
            for (String path : imgPaths) {
                right = FileTools.hasSuffix(path);
                if (!right) {
                    FileTools.renameFile(path, path + ".png", true);
                }
                attachmentPaths.add(right ? path : (path + ".png"));
            }
        }
        return attachmentPaths;
    }

    /**
     * An empty or null selection resets the receiver labels but leaves mTransferSubAccounts as it
     * was. A non-empty selection replaces the list. If the payload is not a List, the cast throws
     * and the error is only logged.
     */
    public void onEventMainThread(EventSelTeamMember event) {
        if (event == null) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            List<SubuserEntity> transfeeAccounts = (List<SubuserEntity>) event.getObj();
            if (transfeeAccounts == null || transfeeAccounts.size() == 0) {
                setReceivers(null);
                return;
            }
            mTransferSubAccounts = transfeeAccounts;
            setReceivers(mTransferSubAccounts);
        } catch (ClassCastException e) {
            LogUtil.e(sTAG, "EventSelTeamMember obj error. " + e.getMessage());
        }
    }

    /**
     * The progress dialog is closed before the event is checked, so even a null event does not
     * leave it open.
     */
    public void onEventMainThread(QTaskCreateEvent event) {
        if (!isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
        if (event == null) return;
        // On success the screen finishes, then a broadcast tells listeners whether the task is
        // also a to-do for the sender and whether the sender arranged it for others.
        if (event.isSuccess) {
            finish();
            EventCreateQTaskOK createQTaskOK = new EventCreateQTaskOK();
            boolean isToDo = false;
            // 是否是待办事项
            if (mTransferSubAccounts != null && !mTransferSubAccounts.isEmpty()) {
                for (SubuserEntity subAccount : mTransferSubAccounts) {
                    // A null receiver id becomes -1 and a null account id becomes 0, so two
                    // missing ids never count as a match.
                    long taskUserId = subAccount.getSubId() != null ? subAccount.getSubId().longValue() : -1;
                    long accountId = mAccount.getUserId() != null ? mAccount.getUserId().longValue() : 0;
                    if (taskUserId == accountId) {
                        isToDo = true;
                        break;
                    }
                }
            }
            // 是否是 我安排的任务
            createQTaskOK.isMyArrangeTask = (!isToDo || mTransferSubAccounts.size() > 1) ? true : false;
            createQTaskOK.isToDoTask = isToDo;
            EventBus.getDefault().post(createQTaskOK);
        } else {
            // On failure Send is enabled again, and the server message is shown when there is one,
            // otherwise the generic failure text.
            mIsSaving = false;
            ToastUtils.showShort(QTaskNewActivity.this, event.errorMsg != null ? event.errorMsg : getString(R.string.qtask_create_failed_tips));
        }
    }

    /**
     * Result of a transfer. The progress dialog is closed first, as in the create handler.
     */
    public void onEventMainThread(EventTransferQTask event) {
        if (!isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
        if (event != null) {
            if (event.isSuccess) {
                ToastUtils.showShort(QTaskNewActivity.this, R.string.qtask_transfer_ok_tips);
                // CLEAR_TOP with SINGLE_TOP returns to an existing task list instance and closes
                // the activities above it, including this one, instead of adding a new list on
                // top.
                Intent i = new Intent(QTaskNewActivity.this, QTaskListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else {
                ToastUtils.showShort(QTaskNewActivity.this, R.string.qtask_transfer_failed_tips);
                mIsSaving = false;
                LogUtil.e(sTAG, "transfer task failed. taskId = " + event.taskId + ".  " + event.errorMsg);
            }
        }
    }

    /**
     * Shows the image source popup for the free slots. A full grid of 5 only shows a toast.
     */
    private void showAttachmentDialog() {
        hideExtensionArea();
        AttachmentAdapter attachmentAdapter = (AttachmentAdapter) mGridView.getAdapter();
        int count = attachmentAdapter.getCount();
        if (count == MAX_ATTACHMENT_COUNT) {
            ToastUtils.showShort(this, R.string.qtask_attacnment_reach_max);
            return;
        } else {
            attachmentCount = MAX_ATTACHMENT_COUNT - count;
        }

        // The popup is built once and reused. Its limit is set and refreshed on each opening,
        // because the free slots change as images are added.
        if (mPickImagePopupWindow == null) {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // The camera entry doubles as a send button. When thumbnails are selected in
                    // the popup, they are added directly. Otherwise the camera opens.
                    if (id == R.id.tv_camera_select_pic) {// 拍照，选中图片
                        if (mPickImagePopupWindow.getSelectedCount() > 0) {// 发送图片
                            hideExtensionArea();
                            sendQuickSelectedPicture();
                        } else { // 拍照
                            getImgFromCamera();
                        }
                    } else if (id == R.string.ecloud_open_bucket) {// 打开相册
                        pickImgFromBucket();
                    } else if (id == R.string.ecloud_open_ecloud) {// 打开云盘
                        pickImgFromEclound();
                    } else if (id == R.string.cancel) {// 取消
                        hideExtensionArea();
                    } else {
                        LogUtil.e(sTAG, "unknown selected click");
                    }
                }
            };
            mPickImagePopupWindow = new PickImagePopupWindow(QTaskNewActivity.this, listener).add(R.string.ecloud_open_bucket)
                    .add(R.string.ecloud_open_ecloud).add(R.string.cancel).build();

            // 外部调用-选择图片，占位符，更改动作未"action_upload"
            mPickImagePopupWindow.setImageAction("action_upload");
        }

        mPickImagePopupWindow.setLimitCount(attachmentCount);
        mPickImagePopupWindow.refresh();
        try {
            // Any exception from showing the popup is swallowed, so the attachment button does
            // nothing in that case.
            mPickImagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception ignore) {
            // nothing to do
        }
    }

    /**
     * 快速选择的图片
     */
    private void sendQuickSelectedPicture() {
        // Adds the on-device path of each image selected in the popup to the grid. A null
        // selection adds nothing.
        List<CustomGallery> imgList = mPickImagePopupWindow.getSelectedImg();
        if (imgList == null) {
            return;
        }

        String[] paths = new String[imgList.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = imgList.get(i).sdcardPath;
        }
        AttachmentAdapter attachmentAdapter = (AttachmentAdapter) mGridView.getAdapter();
        attachmentAdapter.addLocalData(paths);
    }

    /**
     * 拍照发送
     */
    private void getImgFromCamera() {
        // Needs external storage, a camera feature and the storage, camera and record permissions
        // before it launches the capture intent.
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(QTaskNewActivity.this, R.string.no_sdcard_forbid_op);
            return;
        }

        PackageManager packageManager = this.getPackageManager();
        boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (!hasCamera) {
            ToastUtils.showShort(QTaskNewActivity.this, R.string.no_carmera_forbid_op);
            return;
        }
        RequestPermissionUtil.requestSDCardCameraAndRecordPermission(QTaskNewActivity.this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File file = CameraImageHelper.generateImg("/daldafen/picture", ".jpg");
                if (file == null) {
                    LogUtil.e(sTAG, "拍照发送时，无法创建照片文件");
                    return;
                }
                Uri originUri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    originUri = AppContext.getInstance().getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    originUri = Uri.fromFile(file);
                }
                // The path is kept because the capture result carries no path. onActivityResult
                // adds it to the grid when the result is OK.
                mPhotoPath = file.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
                intent.putExtra("mime_type", "image/jpeg");

                startActivityForResult(intent, REQ_CODE_CAMERA);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e("RequestPermission", errorMessage);
            }
        });
    }

    /**
     * 从相册中选择图片
     */
    private void pickImgFromBucket() {

        // Opens the album picker only with external storage present and read permission granted.
        // The remaining-slot count limits how many images can be picked.
        if (!FileHelper.hasSDCard()) {
            ToastUtils.showShort(QTaskNewActivity.this, R.string.no_sdcard_forbid_op);
            return;
        }
        RequestPermissionUtil.requestReadSdCardPermission(QTaskNewActivity.this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent intent = new Intent(AppContext.getInstance().getContext(), ImageBucketActivity.class);
                intent.putExtra("limit_count", attachmentCount);
                intent.putExtra("confirm_text", getString(R.string.qaplog_content_upload));
                startActivityForResult(intent, REQ_CODE_SELECT_IMG);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e("RequestPermission", errorMessage);
            }
        });
    }

    /**
     * 从千牛云盘中选择图片
     */
    private void pickImgFromEclound() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored, so nothing is added after a cancelled capture or
        // pick.
        if (resultCode != RESULT_OK) return;

        AttachmentAdapter attachmentAdapter = (AttachmentAdapter) mGridView.getAdapter();
        hideExtensionArea();
        switch (requestCode) {
        case REQ_CODE_SELECT_IMG:
            // The album picker returns the chosen paths as the "all_path" string array.
            attachmentAdapter.addLocalData(data.getStringArrayExtra("all_path"));
            break;
        case REQ_CODE_CAMERA:
            attachmentAdapter.addLocalData(mPhotoPath);
            mPhotoPath = null;
            break;
        case REQ_CODE_ATTACHMENT_DETAIL:
            // 从附件详情返回，重新设置附件数据
            attachmentAdapter.setData(data.getStringArrayListExtra("s_d_l"), data.<RemoteFile> getParcelableArrayListExtra("s_r_l"));
            break;
        default:
            break;

        }
    }

    /**
     * Closes the keyboard, the image popup and the recorder panel. Send, Cancel and the attachment
     * flow call it so that nothing stays over the screen.
     */
    private void hideExtensionArea() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (mPickImagePopupWindow != null) {
            if (mPickImagePopupWindow.isShowing()) {
                mPickImagePopupWindow.dismiss();
            }
        }

        if (layoutRecordAudio.getVisibility() == View.VISIBLE) {
            layoutRecordAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Focus must move to the editor before showSoftInput can bring up the keyboard for it. The
     * recorder panel is closed so the two input modes never show together.
     */
    private void showInputMethod() {
        mEditContent.requestFocus();
        inputMethodManager.showSoftInput(mEditContent, 0);
        // 隐藏录音组件
        if (layoutRecordAudio.getVisibility() == View.VISIBLE) {
            layoutRecordAudio.setVisibility(View.GONE);
        }
    }

    /**
     * 展示录音控件
     */
    private void showRecordView() {
        layoutRecordAudio.setVisibility(View.VISIBLE);
        if (hasAudio) {
            closeRecordView();
        } else {
            openRecord();
        }
    }

    /**
     * Start and cancel only change the button background. Any other event type is treated as a
     * finished recording, and its object must be a RecordEntity.
     */
    public void onEventMainThread(AudioReplayBar.RecorderEvent event) {
        if (event == null) return;
        if (event.getType() == AudioReplayBar.RecorderEvent.TYPE_START) {
            recordButton.setBackgroundResource(R.drawable.jdy_record_focus);
        } else if (event.getType() == AudioReplayBar.RecorderEvent.TYPE_CANCEL) {
            recordButton.setBackgroundResource(R.drawable.jdy_record_normal);
        } else {
            addAudio((RecordEntity) event.getObj());
        }
    }

    /**
     * Marks the task as having audio and disables further recording. It then fills the clip's name
     * and size from its file and shows the voice chip, which plays the file with id 0 when tapped.
     */
    private void addAudio(RecordEntity event) {
        hasAudio = true;
        closeRecordView();
        recordButton.setBackgroundResource(R.drawable.jdy_record_normal);
        mVoice = event;
        final String path = mVoice.getPath();
        mVoice.setPath(path);
        mVoice.setName(Utils.getFileName(path));
        mVoice.setSize(Utils.getFileSize(path));
        // 展示语音附件
        layoutAudio.setVisibility(View.VISIBLE);
        tvAudioTime.setText(getString(R.string.record_time, mVoice.getDuration()));
        layoutNewAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                mAudioPlayer.play(0, file, (AnimationDrawable) ivAudio.getBackground(), QTaskNewActivity.this);
            }
        });
    }

    /**
     * Greys out the record button at 40% opacity and shows the cannot-record warning. openRecord
     * reverses every one of these changes.
     */
    private void closeRecordView() {
        recordButton.setEnabled(false);
        replayBar.setHoldTip(getString(R.string.can_not_record_warn));
        recordButton.setAlpha(0.4f);
        showTipsView.setText(R.string.can_not_record_warn);
    }

    private void openRecord() {
        recordButton.setEnabled(true);
        replayBar.setHoldTip(getString(R.string.record_speak_tip));
        recordButton.setAlpha(1f);
        showTipsView.setText(R.string.record_speak_tip);
    }

    @Override
    public void onInputMethodChanged(boolean isShow) {

        isKeyboardShow = isShow;
        if (isShow) {
            addAudioTv.setText(R.string.task_add_audio);
            editActionIv.setBackgroundResource(R.drawable.btn_add_audio);
        } else {
            addAudioTv.setText(R.string.task_add_text);
            editActionIv.setBackgroundResource(R.drawable.btn_input_edit);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        SoundCommonHelper.postStatus(1);
        mAudioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        mAudioPlayer.release();
        if (mPickImagePopupWindow != null) {
            if (mPickImagePopupWindow.isShowing()) {
                mPickImagePopupWindow.dismiss();
            }
            MsgBus.unregister(mPickImagePopupWindow);
            mPickImagePopupWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (needShowCancelDialog())) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提示
     */
    private void showQuitDialog() {
        new CoAlertDialog.Builder(this).setTitle(R.string.aliwx_prompt).setMessage(R.string.task_cancle_tip_msg)
                .setPositiveButton(getString(R.string.app_exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteTempAudioFile();
                        finish();
                    }
                }).setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Content counts as entered when there is audio, text that is not blank, or at least one
     * attachment.
     */
    private boolean needShowCancelDialog() {
        return hasAudio || !isContentEmpty() || hadAddPic();
    }

    /**
     * Text made only of whitespace counts as empty, both here and in save.
     */
    private boolean isContentEmpty() {
        Editable editable = mEditContent.getEditableText();
        return editable == null || StringUtils.isBlank(editable.toString());
    }

    /**
     * Returns false before initAttachment has set an adapter. Otherwise it is true when the grid
     * holds any item.
     */
    private boolean hadAddPic() {
        ListAdapter attachmentAdapter = mGridView.getAdapter();
        if (attachmentAdapter == null) {
            return false;
        }
        return ((AttachmentAdapter) mGridView.getAdapter()).getCount() > 0 ? true : false;
    }

    /** 删除导入的临时音频文件 */
    private void deleteTempAudioFile() {
        if (mVoice == null || mVoice.getPath() == null) return;
        File audioFile = new File(mVoice.getPath());
        if (audioFile.exists()) {
            if (!audioFile.delete()) LogUtil.e(sTAG, "临时语音文件删除失败.");
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        if (hasFocus) {
            mEditContent.post(new Runnable() {
                @Override
                public void run() {
                    if (mPickImagePopupWindow != null && mPickImagePopupWindow.isShowing()) return;
                    showInputMethod();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_receiver) {// 添加收件人
            startTransferActivity();
        } else if (v.getId() == R.id.tv_receiver) {// 收件人
            startTransferActivity();
        } else if (v.getId() == R.id.et_content) {// 文本编辑区域
            if (layoutRecordAudio.getVisibility() == View.VISIBLE) {
                layoutRecordAudio.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tv_remind_time) {// 提醒时间
            openRemindTimeSetter();
        } else if (v.getId() == R.id.btn_add_attachment) {// 添加附件
            showAttachmentDialog();
        } else if (v.getId() == R.id.btn_add_audio) {// 添加语音
            onAddAudio();
        } else if (v.getId() == R.id.layout_delete_audio) {// 删除语音
            onDeleteAudio();
        }
    }

    /**
     * One button switches input mode. With the keyboard up, it closes the keyboard and opens the
     * recorder. Otherwise it returns to text input.
     */
    void onAddAudio() {
        // 判定按钮
        if (isKeyboardShow) {
            hideExtensionArea();
            showRecordView();
        } else {
            showInputMethod();
        }
    }

    /**
     * Removes the file as well as the reference, hides the voice chip and enables recording again,
     * so a new clip can replace the old one.
     */
    void onDeleteAudio() {
        deleteTempAudioFile();
        mVoice = null;
        layoutAudio.setVisibility(View.GONE);
        hasAudio = false;
        openRecord();
    }

}
