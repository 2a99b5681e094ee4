/*
 * Shows the details of one delegated task and lets the signed-in user act on it. onCreate binds
 * the views and reads the meta id, task id and entry point from the intent, then asks
 * QTaskController to load the task. The controller answers through bus events handled by the
 * onEventMainThread overloads. The detail event fills the page and starts further loads of
 * attachments, audio and comments, each tagged with an event type so its handler knows which view
 * to fill. mFrom starts from the intent and is refined from sender and receiver identity once the
 * task arrives; it decides which buttons and lists appear and which delete or mark request is
 * sent, and most result events either update the cached task and view or close the page.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.collection.LongSparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ExpandedListView;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnLinkMovementMethod;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.SoundCommonHelper;
import com.taobao.daldafen.common.widget.ExpandableListViewForScrollView;
import com.taobao.daldafen.component.utils.AudioHelper;
import com.taobao.daldafen.controller.qtask.QTaskController;
import com.taobao.daldafen.controller.qtask.event.EventCancelQTaskMeta;
import com.taobao.daldafen.controller.qtask.event.EventCreateComment;
import com.taobao.daldafen.controller.qtask.event.EventFinishQTask;
import com.taobao.daldafen.controller.qtask.event.EventLoadAttachments;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventLoadCommentAttachments;
import com.taobao.daldafen.controller.qtask.event.EventLoadComments;
import com.taobao.daldafen.controller.qtask.event.EventLoadDetailTask;
import com.taobao.daldafen.controller.qtask.event.EventMarkImportant;
import com.taobao.daldafen.controller.qtask.event.EventPromoteQTask;
import com.taobao.daldafen.controller.qtask.event.EventRemoveQTask;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;
import com.taobao.daldafen.controller.qtask.event.EventSetRemindTime;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.QTaskBizType;
import com.taobao.daldafen.domain.QTaskMeta;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 待办任务详情页面
 */
public class QTaskDetailActivity extends BaseFragmentActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, QTaskFinishedStatusAdapter.Callback {

    private static final String sTAG = "QTaskDetailActivity";

    /**
     * Intent extra keys read in getArgs; a missing extra reads as 0, and 0 for both ids is treated
     * as invalid there and in start.
     */
    public static final String KEY_METAID = "task_meta_id";
    public static final String KEY_TASKID = "task_id";

    /**
     * Entry point of the page: set from the "sub_from" extra in getArgs, then possibly rewritten
     * by resetFrom once the task has loaded.
     */
    private FROM mFrom = FROM.UNKNOWN;

    /**
     * TEAM is chosen by resetFrom when the user is neither sender nor receiver of the task.
     */
    enum FROM {
        TODO_LIST,
        DONE_LIST,
        MYARRANGE_LIST,
        ARRANGE_TODO,
        TEAM,
        UNKNOWN
    }

    private AccountManager accountManager = AccountManager.getInstance();

    ActionBar actionBar;
    TextView mTextCreateTime, mTextCreatorNick,tvReceiver;
    LinearLayout layoutAudio;
    ImageView ivAudio;
    TextView tvAudioTime;
    LinearLayout layoutQTaskBiz;
    TextView tvBizType, tvBizId;
    TextView tvContent;
    ExpandableListViewForScrollView mExpandListStatus;
    ExpandedListView mListViewRemark;
    TextView mTextRemindTime;
    TextView btnDelete;
    View dividerDelete;
    TextView btnCancel;
    View dividerCancel;
    TextView btnFinish;
    View dividerFinish;
    TextView btnMarkImportant;
    View dividerMarkImportant;
    TextView btnTransfer;
    View dividerTransfer;
    GridView mAttachmentGrid;
    LinearLayout layoutParentTask;
    LinearLayout layoutParentAudio;
    ImageView ivParentAudio;
    TextView tvParentAudioTime;
    LinearLayout layoutParentQTaskBiz;
    TextView tvParentBizType, tvParentBizId;
    TextView tvParentContent;
    GridView gridParentAttachment;
    TextView txtShowTransferredQtask;
    ExpandedListView listTransferredQtask;

    /**
     * Kept so setSwitchWindowAction can remove the previous overflow menu before adding a rebuilt
     * one.
     */
    private SwitchWindowAction mSwitchWindowAction;
    //数据绑定器
    private AudioAnimationPlayer mAudioPlayer;
    private QTaskCommentListAdapter mCommentListAdapter;
    private AttachmentAdapter mAttachmentAdapter;
    private QTaskDetailListAdapter mQTaskDetailListAdapter;

    //任务相关数据结构
    private QTask mTask;
    private QTask mParentTask;
    /**
     * Maps each subtask receiver uid to that receiver's nick; built from mTaskList by
     * initReceiverList and used for the receiver line and the isReceiver test.
     */
    private LongSparseArray<String> mTransferList;
    /**
     * Subtasks delivered with the detail event; also searched to find parent tasks and to build
     * the transfer chain.
     */
    private List<QTask> mTaskList;
    private List<QTaskComment> mCommentList;
    private QTaskMeta mTaskMeta;

    /**
     * Results of every request made through this controller come back as events to the
     * onEventMainThread methods; getArgs gives it this page's unique id before the first request.
     */
    QTaskController qTaskController = new QTaskController();

    ECloudManager mECloudManager = ECloudManager.getInstance();

    private UniformUriExecutor uniformUriExecutor;

    static {
        ReportUtil.by(1487492239);
        ReportUtil.by(1232873805);
        ReportUtil.by(-631130887);
        ReportUtil.by(-1201612728);
    }

    /**
     * Opening the message bus is what lets the onEventMainThread handlers below receive the
     * controller's result events.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
        console.openIoc();
    }

    /**
     * Returns without launching when both ids are 0, matching the check getArgs makes after
     * launch.
     */
    public static void start(Context context, int metaId, int taskId, String subFrom, long userId) {
        if (metaId == 0 && taskId == 0) {
            LogUtil.e(sTAG, "metaId == 0 && taskId == 0, invalid.");
            return;
        }
        Intent intent = getIntent(context, metaId, taskId, subFrom, userId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or the application context.
        if (
                !(context instanceof Activity)) {
            //Note: 凡是非Activity的context借助该api都要打上"FLAG_ACTIVITY_NEW_TASK"标识
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, int metaId, int taskId, String subFrom, long userId) {
        Intent intent = new Intent(context, QTaskDetailActivity.class);
        intent.putExtra(KEY_METAID, metaId);
        intent.putExtra(KEY_TASKID, taskId);
        intent.putExtra("key_user_id", userId);
        intent.putExtra("sub_from", subFrom);
        return intent;
    }


    /**
     * The order matters: views are bound before any method touches them, getArgs sends the load
     * request, and initData creates the comment and attachment adapters that later events fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qtask_detail);

        actionBar = (ActionBar) this.findViewById(R.id.actionbar);
        mTextCreateTime = (TextView) findViewById(R.id.text_create_time);
        mTextCreatorNick = (TextView) findViewById(R.id.text_sender_nick);
        tvReceiver = (TextView) findViewById(R.id.tv_receiver);
        layoutAudio = (LinearLayout) findViewById(R.id.layout_detail_audio);
        ivAudio = (ImageView) findViewById(R.id.iv_detail_audio);
        tvAudioTime = (TextView) findViewById(R.id.tv_detail_audio_time);
        layoutQTaskBiz = (LinearLayout) findViewById(R.id.layout_qtask_biz);
        tvBizType = (TextView) findViewById(R.id.tv_qtask_biz_type);
        tvBizId = (TextView) findViewById(R.id.tv_qtask_biz_id);
        tvContent = (TextView) findViewById(R.id.text_task_content);
        mExpandListStatus = (ExpandableListViewForScrollView) findViewById(R.id.expand_list_qtask_status);
        mListViewRemark = (ExpandedListView) findViewById(R.id.list_view_remark);
        mTextRemindTime = (TextView) findViewById(R.id.text_task_alarm_time);
        btnDelete = (TextView) findViewById(R.id.btn_delete_qtask);
        dividerDelete = findViewById(R.id.divider_delete);
        btnCancel = (TextView) findViewById(R.id.btn_cancel_qtask_meta);
        dividerCancel = findViewById(R.id.divider_cancel);
        btnFinish = (TextView) findViewById(R.id.btn_finish);
        dividerFinish = findViewById(R.id.divider_finish);
        btnMarkImportant = (TextView) findViewById(R.id.btn_mark_important);
        dividerMarkImportant = findViewById(R.id.divider_mark_important);
        btnTransfer = (TextView) findViewById(R.id.btn_transfer);
        dividerTransfer = findViewById(R.id.divider_transfer);
        mAttachmentGrid = (GridView) findViewById(R.id.grid_attachment);
        layoutParentTask = (LinearLayout) findViewById(R.id.layout_parent_qtask);
        layoutParentAudio = (LinearLayout) findViewById(R.id.layout_parent_audio);
        ivParentAudio = (ImageView) findViewById(R.id.iv_parent_audio);
        tvParentAudioTime = (TextView) findViewById(R.id.tv_parent_audio_time);
        layoutParentQTaskBiz = (LinearLayout) findViewById(R.id.layout_parent_qtask_biz);
        tvParentBizType = (TextView) findViewById(R.id.tv_parent_qtask_biz_type);
        tvParentBizId = (TextView) findViewById(R.id.tv_parent_qtask_biz_id);
        tvParentContent = (TextView) findViewById(R.id.tv_parent_content);
        gridParentAttachment = (GridView) findViewById(R.id.grid_parent_attachment);
        txtShowTransferredQtask = (TextView) findViewById(R.id.txt_show_transferred_qtask);
        listTransferredQtask = (ExpandedListView) findViewById(R.id.list_transferred_qtask);

        // All of these clicks go through onClick, which dispatches by view id.
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
        btnMarkImportant.setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        mTextRemindTime.setOnClickListener(this);

        // Used to run the protocol URIs behind business ids and transferred-task actions.
        uniformUriExecutor = UniformUriExecutor.create();

        initActionbar();

        getArgs();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an appear event on every resume, not only on the first display.
        trackLogs(AppModule.QTASK_DETAIL, TrackConstants.ACTION_APPEAR);
    }

    private void initActionbar() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                QTaskDetailActivity.this.finish();
            }
        });
    }

    /**
     * Builds a placeholder task that holds only the two ids; the EventLoadDetailTask handler
     * replaces it with the loaded task.
     */
    private void getArgs() {
        qTaskController.setUniqueId(getUniqueId());
        Intent intent = getIntent();

        mTask = new QTask();

        mTask.setTaskId(intent.getIntExtra(KEY_TASKID, 0));
        mTask.setMetaId(intent.getIntExtra(KEY_METAID, 0));
        String subForm = intent.getStringExtra("sub_from");
        // Only three sub_from values are recognised; for example "done" gives DONE_LIST, while
        // "team" or null gives UNKNOWN.
        if (StringUtils.equals(subForm, "todo")) {
            mFrom = FROM.TODO_LIST;
        } else if (StringUtils.equals(subForm, "done")) {
            mFrom = FROM.DONE_LIST;
        } else if (StringUtils.equals(subForm, "myarrange")) {
            mFrom = FROM.MYARRANGE_LIST;
        } else {
            mFrom = FROM.UNKNOWN;
        }

        // With no usable id the page shows a toast and finishes.
        if (mTask.getMetaId() == 0 && mTask.getTaskId() == 0) {
            //初始化失败
            ToastUtils.showShort(QTaskDetailActivity.this, R.string.qtask_detail_init_failed_tip);
            LogUtil.e(sTAG, "qtask init arg null.");
            this.finish();
        }

        // The last argument is true only for the my-arrange and unknown entry points.
        qTaskController.loadDetailQTask(mTask.getTaskId(), mTask.getMetaId(), this.userId,
                                        mFrom == FROM.MYARRANGE_LIST  || mFrom == FROM.UNKNOWN);
    }

    /**
     * The comment adapter keeps a reference to mCommentList, so the comments handler refills that
     * same list in place and then notifies the adapter.
     */
    private void initData() {
        mAudioPlayer = new AudioAnimationPlayer();
        mCommentList = new ArrayList<QTaskComment>();
        mCommentListAdapter = new QTaskCommentListAdapter(this, userId, mCommentList, new QTaskCommentListAdapter.CommentUpdateListener() {
            @Override
            public void requestAttachments(List<String> keys) {

                // The answer to this request comes back as EventLoadCommentAttachments and is
                // handed to the adapter there.
                qTaskController.loadCommentAttachmentsByKeys(keys, QTaskDetailActivity.this.userId);
            }

            //点击附件时，启动detail页面
            @Override
            public void showAttachmentsDetail(ArrayList<RemoteFile> files, int position) {
                QTaskAttachmentDetailActivity.start(QTaskDetailActivity.this, userId, null, files, position);
            }

        });

        mListViewRemark.setAdapter(mCommentListAdapter);

        mAttachmentAdapter = new AttachmentAdapter(R.layout.item_qtask_detail_attachment, userId);
        mAttachmentGrid.setAdapter(mAttachmentAdapter);
        // A tap opens the attachment viewer with every file in the grid, starting at the tapped
        // position.
        mAttachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QTaskAttachmentDetailActivity.start(QTaskDetailActivity.this, userId, null, mAttachmentAdapter.getRemoteFiles(), position);
            }
        });
    }

    //////////////////////////////Event Handler////////////////////////////////

    public void onEventMainThread(EventLoadDetailTask event) {
        // On failure the placeholder task from getArgs stays in place and nothing else is loaded.
        if (event == null || !event.isSuccess) {
            ToastUtils.showShort(this, R.string.qtask_detail_task_null_tip);
            return;
        }

        mTask = event.qTask;
        mTaskMeta = event.taskMeta;
        mTaskList = event.subTasks;

        // resetFrom must run before initTaskView, because it builds mTransferList and settles
        // mFrom, which every view-setup step reads.
        resetFrom();

        initTaskView();

        // The audio row appears only when the task has a voice key.
        if (!StringUtils.isBlank(mTask.getVoiceKey())) {
            layoutAudio.setVisibility(View.VISIBLE);
            tvAudioTime.setText(getString(R.string.record_time, mTask.getVoiceDuration()));
            layoutAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File audioFile = null;
                    // A local file named after the task is played directly; otherwise the audio is
                    // fetched with event type 1, and the EventLoadAudio handler plays it with this
                    // row's animation.
                    if (!StringUtils.isBlank(mTask.getVoiceFileName())) {
                        audioFile = new File(AudioHelper.getInstance().getAudioFolder(), mTask.getVoiceFileName());
                    }
                    if (audioFile != null && audioFile.exists()) {
                        mAudioPlayer.play(mTask.getTaskId(), audioFile, (AnimationDrawable)ivAudio.getBackground(), QTaskDetailActivity.this);
                    } else {
                        qTaskController.loadAudioForTask(mTask, userId, 1);
                    }

                }
            });
        }

        // Event type 1 tells the attachments handler to fill the current task's grid.
        if (!StringUtils.isBlank(mTask.getAttachments())) {
            qTaskController.loadAttachments(mTask.getAttachments(), this.userId, 1);
        }
        //加载评论
        qTaskController.loadComments(mTask.getTaskId(), this.userId);

        //若当前是我的下达，则在进入详情页时不应该标记已读；
        if (mFrom != FROM.MYARRANGE_LIST && mTask.getReadStatus() != null && mTask.getReadStatus() == 0) {
            qTaskController.markRead(mTask.getTaskId(), userId);
        }

    }

    /**
     * Reuses the map across calls but clears it first, so stale receivers never linger. Entries
     * are keyed by uid, so two subtasks for the same receiver give one entry and the later nick
     * wins; subtasks for uids 7 and 9 give size 2.
     */
    private void initReceiverList() {
        if (mTransferList == null) {
            mTransferList = new LongSparseArray<String>(mTaskList.size());
        }

        mTransferList.clear();
        for (QTask task : mTaskList) {
            mTransferList.put(task.getReceiverUid(), task.getReceiverNick());
        }
    }

    /**
     * 1. 检测当前登陆的用户是否是该任务的接收者，和 2 一起判断是否从待办任务跳过来的
     * 2. 检测当前登陆的用户是否是该任务的发送者，和 1 一起判断是否从 我的下达 跳来的
     * 3. 都不成立时，表明当前登录用户所在的部门与待办任务有关，即从 "团队待办" 入口进来的。
     */
    private void resetFrom() {
        if (mTask != null) {
            initReceiverList();
            int receiverSize = (mTransferList == null ? 0 : mTransferList.size());
            if (mFrom == FROM.UNKNOWN || mFrom == FROM.DONE_LIST) {
                if (isReceiver() && !isSender()) {
                    mFrom = mTask.isDone() ? FROM.DONE_LIST : FROM.TODO_LIST;
                } else if (!isReceiver() && isSender()) {
                    mFrom = FROM.MYARRANGE_LIST;
                } else if (isReceiver() && isSender()) {
                    if (receiverSize == 1) {
                        mFrom = mTask.isDone() ? FROM.DONE_LIST : FROM.TODO_LIST;
                    } else {
                        mFrom = FROM.MYARRANGE_LIST;
                    }
                } else {
                    mFrom = FROM.TEAM;
                }
            }
        }

    }

    /**
     * Compares the signed-in user id with the task's sender uid.
     */
    private boolean isSender() {
        return mTask != null && this.userId == mTask.getSenderUid();
    }

    /**
     * True when the user's uid appears among the subtask receivers collected by initReceiverList.
     */
    private boolean isReceiver() {
        return mTransferList != null && mTransferList.get(userId) != null;
    }



    /**
     * The parent section is built only when the task has a parent id above 0, meaning it was
     * transferred from another task.
     */
    private void initTaskView() {
        setSwitchWindowAction();
        setTaskReceiver();
        setTaskContent(false);
        if (mTask.getParentTaskId() > 0) {
            initTransferredTaskView();
        }
        initFinishedStatusView();
        setRemindTimeView();
        setBottomPanelViews();
    }

    private void initTransferredTaskView() {
        if (mFrom != FROM.TODO_LIST && mFrom != FROM.DONE_LIST) {
            return;
        }
        mParentTask = getParentTask(mTask.getParentTaskId());
        if (mParentTask == null) {
            return;
        }
        layoutParentTask.setVisibility(View.VISIBLE);
        setTaskContent(true);

        // Event type 2 fills the separate parent attachment grid.
        if (!StringUtils.isBlank(mParentTask.getAttachments())) {
            qTaskController.loadAttachments(mParentTask.getAttachments(), this.userId, 2);
        }

        // Same local-or-remote audio rule as the current task, but remote loads use event type 2
        // so the parent's animation is used.
        if (!StringUtils.isBlank(mParentTask.getVoiceKey())) {
            layoutParentAudio.setVisibility(View.VISIBLE);
            tvParentAudioTime.setText(getString(R.string.record_time, mParentTask.getVoiceDuration()));
            layoutParentAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File audioFile = null;
                    if (!StringUtils.isBlank(mParentTask.getVoiceFileName())) {
                        audioFile = new File(AudioHelper.getInstance().getAudioFolder(), mParentTask.getVoiceFileName());
                    }
                    if (audioFile != null && audioFile.exists()) {
                        mAudioPlayer.play(mParentTask.getTaskId(), audioFile, (AnimationDrawable)ivParentAudio.getBackground(), QTaskDetailActivity.this);
                    } else {
                        qTaskController.loadAudioForTask(mParentTask,  userId, 2);
                    }

                }
            });
        }

        // A parent that was itself transferred has an earlier chain, which this link shows and
        // hides.
        if (mParentTask.getParentTaskId() > 0) {
            txtShowTransferredQtask.setVisibility(View.VISIBLE);
            txtShowTransferredQtask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter is built on the first tap only; the chain and its attachments,
                    // event type 3, are loaded once, and later taps only toggle visibility.
                    if (mQTaskDetailListAdapter == null) {
                        QTaskDetailListAdapter.AdapterCallback callback = new QTaskDetailListAdapter.AdapterCallback() {
                            @Override
                            public void onTaskAudioClick(QTask task) {
                                File audioFile = null;
                                if (!StringUtils.isBlank(task.getVoiceFileName())) {
                                    audioFile = new File(AudioHelper.getInstance().getAudioFolder(), task.getVoiceFileName());
                                }
                                if (audioFile != null && audioFile.exists()) {
                                    mAudioPlayer.play(task.getTaskId(), audioFile, mQTaskDetailListAdapter.getAnimation(task.getTaskId()), QTaskDetailActivity.this);
                                } else {
                                    // Event type 8 makes the audio handler take the animation from
                                    // this adapter, keyed by task id.
                                    qTaskController.loadAudioForTask(task,  userId, 8);
                                }
                            }

                            @Override
                            public void onTaskBizClick(QTask task) {
                                uniformUriExecutor.execute(Utils.parseProtocolUri(task.getAction()), QTaskDetailActivity.this, UniformCallerOrigin.QN, userId, null);
                            }

                            //点击附件时，启动detail页面
                            @Override
                            public void onTaskAttachmentClick(ArrayList<RemoteFile> files, int position) {
                                QTaskAttachmentDetailActivity.start(QTaskDetailActivity.this, userId, null, files, position);
                            }
                        };
                        mQTaskDetailListAdapter = new QTaskDetailListAdapter(accountManager.getAccount(userId), callback);
                        mQTaskDetailListAdapter.setAudioPlayer(mAudioPlayer);
                        listTransferredQtask.setAdapter(mQTaskDetailListAdapter);
                        // The chain starts at the parent's parent, since the parent is already
                        // shown above.
                        int taskId = mParentTask.getParentTaskId();
                        List<QTask> transferredQtaskList = getTransferredQtaskList(taskId);
                        mQTaskDetailListAdapter.setData(transferredQtaskList);
                        qTaskController.loadTaskAttachments(transferredQtaskList, userId, 3);
                    }
                    // Flips the list between shown and hidden; the label then reads the new state,
                    // so a visible list offers the hide text.
                    listTransferredQtask.setVisibility(listTransferredQtask.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    txtShowTransferredQtask.setText(listTransferredQtask.getVisibility() == View.GONE ? getString(R.string.label_show_transferred_qtask) : getString(R.string.label_hide_transferred_qtask));
                }
            });
        }
    }

    /**
     * Falls back to the raw sender nick when the child-account part is null or empty.
     */
    private void initFinishedStatusView() {
        String senderNick = UserNickHelper.getChildAccountId(mTask.getSenderNick());
        if (senderNick == null || senderNick.length() == 0) {
            senderNick = mTask.getSenderNick();
        }
        // In the my-arrange view an expandable status list of the subtasks replaces the sender
        // line; group 0 holds unfinished and group 1 finished subtasks, as the expand calls below
        // show, and each group opens only when it has items.
        if (mFrom == FROM.MYARRANGE_LIST) {
            final QTaskFinishedStatusAdapter adapter = new QTaskFinishedStatusAdapter(this, mTaskList, this);
            mExpandListStatus.setAdapter(adapter);
            mExpandListStatus.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                        int groupPosition, int childPosition, long id) {
                    // Tapping a subtask opens a one-to-one chat with its receiver, using the
                    // sender's account as the chat account.
                    QTask task = adapter.getChild(groupPosition, childPosition);
                    String accountId = accountManager.getAccount(task.getSenderUid()).getLongNick();
                    String talker = UserNickHelper.addChatNickPrefix(accountId, task.getReceiverNick());
                    Bundle bundle = new Bundle();
                    bundle.putString("key_account_id", accountId);
                    bundle.putString("talker", talker);
                    bundle.putInt("conv_type", 1);
                    UIPageRouter.startActivity(QTaskDetailActivity.this, "im_chat", bundle);
                    return false;
                }
            });
            if (adapter.getUnfinishedCount() > 0) {
                mExpandListStatus.expandGroup(0);
            }
            if (adapter.getFinishedCount() > 0) {
                mExpandListStatus.expandGroup(1);
            }
            // The header shows the unfinished and finished counts, for example 2 and 3 for five
            // subtasks.
            mTextCreatorNick.setText(getString(R.string.text_qtask_mypost_detail_sender,
                    adapter.getUnfinishedCount(),
                    adapter.getFinishedCount()));
        } else {
            mTextCreatorNick.setText(getString(R.string.text_qtask_sender_nick, senderNick));
        }

        // The creation time is shown only when it is present and positive.
        if (mTask.getCreateTime() != null && mTask.getCreateTime() > 0) {
            mTextCreateTime.setText(Utils.getFormatTime(mTask.getCreateTime()));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete_qtask) {
            onDeleteQTask();
        } else if (v.getId() == R.id.btn_cancel_qtask_meta) {
            // The cancel button skips the delete tracking and goes straight to deleteQTask, which
            // picks cancel or delete from the meta state.
            deleteQTask();
        } else if (v.getId() == R.id.btn_finish) {
            onFinishQTask();
        } else if (v.getId() == R.id.btn_transfer) {
            onTransferQTask();
        } else if (v.getId() == R.id.btn_mark_important) {
            onMarkImportant();
        } else if (v.getId() == R.id.btn_comment) {
            onClickComment();
        } else if (v.getId() == R.id.text_task_alarm_time) {
            onClickAlarmTimeText();
        }
    }

    private void setBottomPanelViews() {


        if (mFrom == FROM.MYARRANGE_LIST) {
            if (mTaskMeta == null || mTaskMeta.getSenderUid() != this.userId) {
                return;
            }
            if (mTaskMeta.isDone()) {
                btnDelete.setVisibility(View.VISIBLE);
                dividerDelete.setVisibility(View.VISIBLE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
                dividerCancel.setVisibility(View.VISIBLE);

                btnMarkImportant.setVisibility(View.VISIBLE);
                // An overhead value above 0 means the meta is marked important, so the button
                // offers to unmark it.
                boolean flag = mTaskMeta.getIsOverhead() != null && mTaskMeta.getIsOverhead() > 0;
                btnMarkImportant.setText(flag ?
                        AppContext.getInstance().getContext().getString(R.string.qtask_detail_unmark) :AppContext.getInstance().getContext().getString(R.string.popup_qtask_detail_mark_important));
                dividerMarkImportant.setVisibility(View.VISIBLE);

            }
        } else {
            if (mTask == null || !isReceiver()) {
                return;
            }
            if (mFrom == FROM.TODO_LIST) {
                if (mTask.isTodo()) {
                    btnFinish.setVisibility(View.VISIBLE);
                    dividerFinish.setVisibility(View.VISIBLE);
                    btnTransfer.setVisibility(View.VISIBLE);
                    dividerTransfer.setVisibility(View.VISIBLE);
                }
            } else {
                if (mTask.isDone()) {
                    btnDelete.setVisibility(View.VISIBLE);
                    dividerDelete.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * Linear search of the loaded subtasks; returns null when the id is not among them.
     */
    private QTask getParentTask(int parentTaskId) {
        for (QTask task : mTaskList) {
            if (task.getTaskId() == parentTaskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Follows parent ids upward until an id is not in mTaskList. For example, with tasks 2→1 and
     * 1→0 and no task 0, starting at 2 gives [2, 1].
     */
    private List<QTask> getTransferredQtaskList(int parentTaskId) {
        List<QTask> transferredQtaskList = new ArrayList<QTask>();
        QTask task = getParentTask(parentTaskId);
        while (task != null) {
            transferredQtaskList.add(task);
            task = getParentTask(task.getParentTaskId());
        }
        return transferredQtaskList;
    }


    private void setSwitchWindowAction() {
        if (mFrom != FROM.TODO_LIST) {
            return;
        }
        int[] itemTitleIdArray = new int[]{ R.string.actionbar_delete,
                mTask.getIsOverhead() != null && mTask.getIsOverhead() > 0 ?  R.string.popup_qtask_detail_unmark_important : R.string.popup_qtask_detail_mark_important};
        // Without this removal, the call made after each mark event would add a second menu.
        if (mSwitchWindowAction != null) {
            actionBar.removeAction(mSwitchWindowAction);
        }
        mSwitchWindowAction = new SwitchWindowAction(this,
                actionBar, R.drawable.btn_qtask_detail_more, itemTitleIdArray);
        mSwitchWindowAction.setOnActionMenuListener(new SwitchWindowAction.SimpleOnActionMenuListener() {
            @Override
            public void onItemClick(int position, int groupId, View view) {
                                            switch (position) {
                    case 0:
                        deleteQTask();
                        break;
                    case 1:
                        markQTask();
                        break;
                }
            }
        });
    }

    private void setTaskReceiver() {
        if (mTransferList == null || mTransferList.size() == 0) {
            tvReceiver.setVisibility(View.GONE);
            return;
        }
        tvReceiver.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.tips_qtask_detail_receiver));
        int index = 0;
        int size = mTransferList.size();
        for (int i =0; i < size; ++i) {
            String nick = mTransferList.valueAt(i);
            nick = UserNickHelper.getChildAccountId(nick);
            if (index++ != 0) {
                builder.append(", ");
            }
            builder.append("@");
            builder.append(nick);
        }
        tvReceiver.setText(builder.toString());
    }

    /**
     * Renders either the current task or, when parent is true, mParentTask, which must then be
     * non-null. A TRADE task shows its content plainly plus a tappable business id that runs the
     * task's bizIdAction URI; any other type hides the business row and prefixes the content with
     * its bracketed type name.
     */
    private void setTaskContent(boolean parent) {

        String contentStr = null;
        if (StringUtils.equals((parent ? mParentTask.getBizType() : mTask.getBizType()), QTaskBizType.TRADE.toString())) {
            contentStr = parent ? mParentTask.getContent() : mTask.getContent();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String idAction = parent ? mParentTask.getBizIdAction() : mTask.getBizIdAction();
                    uniformUriExecutor.execute(Utils.parseProtocolUri(idAction), QTaskDetailActivity.this, UniformCallerOrigin.QN, userId, null);
                }
            };
            if (parent) {
                layoutParentQTaskBiz.setVisibility(View.VISIBLE);
                tvParentBizType.setText(getString(R.string.text_in_bracket, mParentTask.getBizTypeStr()));
                tvParentBizId.setText(mParentTask.getBizId());
                tvParentBizId.setOnClickListener(listener);

            } else {
                layoutQTaskBiz.setVisibility(View.VISIBLE);
                tvBizType.setText(getString(R.string.text_in_bracket, mTask.getBizTypeStr()));
                tvBizId.setText(mTask.getBizId());
                tvBizId.setOnClickListener(listener);
            }
        } else {
            if (parent) {
                layoutParentQTaskBiz.setVisibility(View.GONE);
                contentStr = getString(R.string.text_in_bracket, mParentTask.getBizTypeStr()) + " " + mParentTask.getContent();
            } else {
                layoutQTaskBiz.setVisibility(View.GONE);
                contentStr = getString(R.string.text_in_bracket, mTask.getBizTypeStr()) + " " + mTask.getContent();
            }
        }
        // Linkified content needs this movement method so its links respond to taps.
        if (parent) {
            tvParentContent.setText(Utils.linkifyText(contentStr, accountManager.getAccount(userId)));
            tvParentContent.setMovementMethod(new QnLinkMovementMethod());
        } else {
            tvContent.setText(Utils.linkifyText(contentStr, accountManager.getAccount(userId)));
            tvContent.setMovementMethod(new QnLinkMovementMethod());
        }
    }

    private void setRemindTimeView() {

        //提醒标识为1或3时表示已设置提醒时间
        boolean isSetRemindTime = (mTask.getRemindFlag() != null
                && mTask.getRemindTime() != null
                && (mTask.getRemindFlag() == 1
                || mTask.getRemindFlag() == 3));

        // The reminder line is hidden for done tasks but still updated, so it is correct if shown
        // again.
        mTextRemindTime.setVisibility(mTask.isDone() ? View.GONE : View.VISIBLE);

        // The stored reminder time is epoch milliseconds, shown as "yyyy-MM-dd HH:mm", for example
        // 2 pm on the first of a month as "...-01 14:00".
        if (isSetRemindTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mTask.getRemindTime());
            String formatTime = DateFormatUtils.format(calendar, "yyyy-MM-dd HH:mm");
            mTextRemindTime.setText(getString(R.string.qtask_new_remin_time_format, formatTime));
        } else {
            mTextRemindTime.setText(getString(R.string.qtask_set_remind_time));
        }
    }

    public void onEventMainThread(EventLoadComments event) {
        if (event == null || !event.isSuccess) {
            return;
        }

        // The list is cleared before the null check, and the comments' attachments are then
        // requested with type 5.
        mCommentList.clear();
        if (event.comments != null) {
            mCommentList.addAll(event.comments);
            mCommentListAdapter.notifyDataSetChanged();
            qTaskController.loadCommentAttachments(event.comments, 5, this.userId);
        }
    }

    //事件类型 1: 当前任务, 2: 父任务, 3: 转交任务列表
    public void onEventMainThread(EventLoadAttachments event) {
        if (event == null || !event.isSuccess) {
            return;
        }
        switch (event.getEventType()) {
            case 1: {
                // Files are added to the grid's existing data, and the grid shows only when it
                // holds at least one file.
                mAttachmentAdapter.addRemoteData(event.remoteFiles);
                mAttachmentGrid.setVisibility(mAttachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                break;
            }
            case 2: {
                // A fresh adapter is made for each parent event, so the parent grid shows only the
                // latest result.
                final AttachmentAdapter parentAdapter = new AttachmentAdapter(R.layout.item_qtask_detail_attachment, userId);
                parentAdapter.addRemoteData(event.remoteFiles);
                gridParentAttachment.setAdapter(parentAdapter);
                gridParentAttachment.setVisibility(parentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                gridParentAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        QTaskAttachmentDetailActivity.start(QTaskDetailActivity.this, userId, null, parentAdapter.getRemoteFiles(), position);
                    }
                });
                break;
            }
            case 3: {
                // The adapter exists here because type 3 is requested only from the click handler
                // that creates it.
                mQTaskDetailListAdapter.setAttachmentArray(event.attachmentsByFileId);
                break;
            }
        }
    }

    //事件类型 1: 当前任务, 2: 父任务, 8: 转交任务列表
    public void onEventMainThread(EventLoadAudio event) {
        if (event == null || !event.isSuccess) {
            ToastUtils.showShort(this, R.string.tips_load_audio_failed);
            return;
        }

        // Each case picks the animation that belongs to the view that asked: 1 is the current
        // task, 2 the parent, and 8 the transferred list, whose event.state is used as the same
        // key as the task id passed to getAnimation when playing.
        AnimationDrawable background = null;
        switch (event.getEventType()) {
            case 1:
                background = (AnimationDrawable) ivAudio.getBackground();
                break;
            case 2:
                background = (AnimationDrawable) ivParentAudio.getBackground();
                break;
            case 8:
                background = mQTaskDetailListAdapter.getAnimation(event.state);
                break;
        }
        // A false return from playRemoteAudio shows the same failure toast as a failed load.
        if (!Utils.playRemoteAudio(this,  event.state, event.audioFile, event.voiceSize, background, this, mAudioPlayer, mECloudManager)) {
            ToastUtils.showShort(this, this.getString(R.string.tips_load_audio_failed));
        }
    }

    public void onEventMainThread(EventLoadCommentAttachments event) {
        if (event == null) {
            return;
        }

        // Comment attachments are passed on even when event.isSuccess is false, since only null is
        // checked.
        mCommentListAdapter.addAttachments(event.attachmentsByCommentId);
    }

    /**
     * Logs the click, then runs the same path as the cancel button and the overflow menu.
     */
    void onDeleteQTask() {
        trackLogs(AppModule.QTASK_DETAIL, "delete" + TrackConstants.ACTION_CLICK_POSTFIX);
        deleteQTask();
    }

    private void deleteQTask() {
        // The meta path is taken in the my-arrange view, or in the done view when the user sent
        // the task and the meta loaded. There a done meta is removed with type 3 and an open one
        // is cancelled; otherwise the single task is removed with type 2 if done or type 1 if
        // still open. Each request is sent only after the user confirms a dialog.
        if (mFrom == FROM.MYARRANGE_LIST || (
                //发送者查看已完成任务时
                (mFrom == FROM.DONE_LIST && mTask.getSenderUid() == this.userId && mTaskMeta != null))) {
            if (mTaskMeta.isDone()) {
                new CoAlertDialog.Builder(this)
                        .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks))
                        .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_detail_are_you_sure_you_want_to))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qTaskController.removeQTask(mTaskMeta.getMetaId(), 3, QTaskDetailActivity.this.userId);
                            }
                        })
                        .show();

            } else {
                //撤销
                new CoAlertDialog.Builder(this)
                        .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_undo_tasks))
                        .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_detail_task_uncompleted_are_you_sure_you))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qTaskController.cancelQTaskMeta(mTaskMeta.getMetaId(), QTaskDetailActivity.this.userId);
                            }
                        })
                        .show();
            }

        } else {
            if (mTask.isDone()) {
                //删除
                new CoAlertDialog.Builder(this)
                        .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks) + mTask.getTitle())
                        .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_detail_are_you_sure_you_want_to))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qTaskController.removeQTask(mTask.getTaskId(), 2, QTaskDetailActivity.this.userId);
                            }
                        })
                        .show();
            } else {
                new CoAlertDialog.Builder(this)
                        .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks) + mTask.getTitle())
                        .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_detail_this_task_is_uncompleted_are_you))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qTaskController.removeQTask(mTask.getTaskId(), 1, QTaskDetailActivity.this.userId);
                            }
                        })
                        .show();
            }
        }
    }

    public void onEventMainThread(EventCancelQTaskMeta event) {
        // A successful cancel closes the page; a failure shows the server's message.
        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.qtask_cancel_ok_tips);
            this.finish();
        } else {
            ToastUtils.showShort(this, event.errorMsg);
            LogUtil.e(sTAG, "CancelQTask.Event " + event.errorMsg);
        }
    }

    public void onEventMainThread(EventRemoveQTask event) {
        if (event == null) {
            return;
        }
        // A successful removal closes the page; a failure keeps it open with a toast and a log
        // line.
        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.qtask_delete_ok_tips);
            this.finish();
        } else {
            ToastUtils.showShort(this, R.string.qtask_delete_failed_tips);
            LogUtil.e(sTAG, "remove task failed. id = " + event.id + ".  " + event.errorMsg);
        }
    }

    /**
     * Logs the click, then finishes the task with event type 1, but only when the user is among
     * its receivers.
     */
    void onFinishQTask() {
        trackLogs(AppModule.QTASK_DETAIL, "complete" + TrackConstants.ACTION_CLICK_POSTFIX);
        //当前用户不是该任务的接收者时，不能完成该任务
        if (mTransferList == null || mTransferList.get(this.userId) == null) {
            return;
        }

        qTaskController.finishQTask(mTask.getTaskId(), mTask.getMetaId(), 1, this.userId);
    }

    public void onEventMainThread(EventFinishQTask event) {
        // Ignores finish results for other tasks and for other event types.
        if (event == null || event.taskId != mTask.getTaskId() || event.getEventType() != 1) {
            return;
        }

        if (event.isSuccess) {
            ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.qtask_detail_task_finished));
            // After finishing, the reminder alarms for this user are reset before the page closes.
            MsgBus.postMsg(new EventResetRemindAlarm(this.userId));
            this.finish();
        } else {
            ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.qtask_detail_operation_failed_please_try_again_later));
        }
    }

    void onMarkImportant() {
        trackLogs(AppModule.QTASK_DETAIL, "important" + TrackConstants.ACTION_CLICK_POSTFIX);
        markQTask();
    }

    //类型 5: 任务meta, 4: 任务
    private void markQTask() {
        if (mFrom == FROM.MYARRANGE_LIST) {
            boolean isImportant = mTaskMeta.getIsOverhead() != null && mTaskMeta.getIsOverhead() > 0;

            qTaskController.markImportant(5, mTaskMeta.getMetaId(), !isImportant, this.userId);
        } else {
            boolean isImportant = mTask.getIsOverhead() != null && mTask.getIsOverhead() > 0;

            qTaskController.markImportant(4, mTask.getTaskId(), !isImportant, this.userId);
        }
    }

    //更新任务或者任务关联的meta的是否"置顶"的状态
    public void onEventMainThread(EventMarkImportant event) {
        // Only type 4 and type 5 results belong to this page.
        if (event == null || event.type != 4 && event.type != 5)  {
            return;
        }

        // The cached meta or task flag is updated first so the menu rebuilt by
        // setSwitchWindowAction shows the new mark or unmark title.
        if (event.isSuccess) {
            if (event.type == 5) {
                mTaskMeta.setIsOverhead(event.important ? 1 : 0);
            } else {
                mTask.setIsOverhead(event.important ? 1 : 0);
            }
            setSwitchWindowAction();
            btnMarkImportant.setText(event.important ?
                    AppContext.getInstance().getContext().getString(R.string.qtask_detail_unmark) : AppContext.getInstance().getContext().getString(R.string.popup_qtask_detail_mark_important));
            ToastUtils.showShort(this, event.important ? AppContext.getInstance().getContext().getString(R.string.qtask_detail_marked) : AppContext.getInstance().getContext().getString(R.string.qtask_detail_unmarked));
        } else {
            ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.qtask_detail_operation_failed_please_try_again_later));
        }
    }

    /**
     * Opens the new-task screen to transfer this task, passing the receiver line text and the
     * current task's attachments.
     */
    void onTransferQTask() {
        String receiverStr = tvReceiver.getText() == null ? null : tvReceiver.getText().toString();
        QTaskNewActivity.transferTask(this, this.userId, mTask, receiverStr, mAttachmentAdapter.getRemoteFiles());
    }

    /**
     * Nothing opens while the task id is 0; a successful new comment triggers a reload through
     * EventCreateComment.
     */
    void onClickComment() {
        if (mTask.getTaskId() != 0) {
            QTaskAddCommentActivity.start(this, mTask.getTaskId(),  this.userId);
        }
    }

    void onClickAlarmTimeText() {
        trackLogs(AppModule.QTASK_DETAIL, "text_set_remind" + TrackConstants.ACTION_CLICK_POSTFIX);
        resetRemindTime();
    }

    /**
     * Opens the reminder dialog at the current reminder time, or 0 when none is set. Setting sends
     * flag 1 with the chosen time, and cancelling sends flag 0 with time 0.
     */
    private void resetRemindTime() {
        long oldClickTime = mTask.getRemindTime() == null ? 0 : mTask.getRemindTime();

        RemindTimerAdapter.showRemindDialog(this, oldClickTime, new RemindTimerAdapter.Callback() {
            @Override
            public void onSet(long time) {
                qTaskController.setRemindTime(mTask.getTaskId(), 1, time, QTaskDetailActivity.this.userId);
            }

            @Override
            public void onCancel() {
                qTaskController.setRemindTime(mTask.getTaskId(), 0, 0L, QTaskDetailActivity.this.userId);
            }
        });

    }

    public void onEventMainThread(EventSetRemindTime event) {
        if (event == null) {
            return;
        }

        // The result's flag and time are copied into the cached task, so setRemindTimeView shows
        // the new time, or the prompt text when the flag is 0; the reminder alarms are then reset.
        if (event.isSuccess) {
            mTask.setRemindFlag(event.remindType);
            mTask.setRemindTime(event.remindTime);
            setRemindTimeView();
            MsgBus.postMsg(new EventResetRemindAlarm(this.userId));
        } else {
            ToastUtils.showShort(this, R.string.qtask_set_remind_time_failed_tips);
            LogUtil.e(sTAG, "set remind time task failed. taskId = " + event.taskId + ".  " + event.errorMsg);
        }
    }

    /**
     * Called by the status adapter; the list argument is not used, and the whole meta is promoted
     * with event type 1.
     */
    @Override
    public void remindAgain(List<QTask> unfinishedTasks) {
        qTaskController.promoteQTask(mTaskMeta.getMetaId(), 1, this.userId);
    }

    public void onEventMainThread(EventPromoteQTask event) {
        // Only type 1 results, those sent by remindAgain, are reported here.
        if (event == null || event.getEventType() != 1) {
            return;
        }

        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.qtask_promote_ok_tips);
        } else {
            ToastUtils.showShort(this, R.string.qtask_promote_failed_tips);
        }

    }

    public void onEventMainThread(EventCreateComment event) {
        if (event == null ) {
            return;
        }

        if (event.isSuccess) {
            qTaskController.loadComments(mTask.getTaskId(), this.userId);
        }
    }

    /**
     * When playback ends, status 1 is posted and the player's animation is stopped.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        SoundCommonHelper.postStatus(1);
        mAudioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the page is destroyed.
        mAudioPlayer.release();
    }
}
