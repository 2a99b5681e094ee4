/*
 * Runs task, task-meta, comment, reminder and attachment work for a user off the caller's thread,
 * and reports most outcomes as event objects posted on MsgBus, so callers read results from the
 * bus rather than from return values. Nearly every public method wraps its arguments in a Runnable
 * handed to the base controller's submitJob or submitJobNoCancel; submitMarkReadWithCheck goes to
 * ThreadManager directly. Inside, QTaskManager handles task data and ECloudManager handles file
 * storage. Most jobs treat a userId of 0 as invalid and post a failed event without calling either
 * manager. Sending jobs upload files and voice first and stop with a failure event on a blank key,
 * while loading jobs check file lists locally before asking the remote side.
 */
package com.taobao.daldafen.controller.qtask;

import com.taobao.daldafen.core.account.manager.AccountManager;
import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.QTaskAttachments;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskManager;
import com.taobao.daldafen.common.sound.RecordEntity;
import com.taobao.daldafen.controller.qtask.event.EventCancelQTaskMeta;
import com.taobao.daldafen.controller.qtask.event.EventCreateComment;
import com.taobao.daldafen.controller.qtask.event.EventFinishQTask;
import com.taobao.daldafen.controller.qtask.event.EventLoadAttachments;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventLoadCommentAttachments;
import com.taobao.daldafen.controller.qtask.event.EventLoadComments;
import com.taobao.daldafen.controller.qtask.event.EventLoadDetailTask;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTasksCount;
import com.taobao.daldafen.controller.qtask.event.EventLoadQtask;
import com.taobao.daldafen.controller.qtask.event.EventMarkImportant;
import com.taobao.daldafen.controller.qtask.event.EventPromoteQTask;
import com.taobao.daldafen.controller.qtask.event.EventRemoveQTask;
import com.taobao.daldafen.controller.qtask.event.EventSetRemindTime;
import com.taobao.daldafen.controller.qtask.event.EventTransferQTask;
import com.taobao.daldafen.controller.qtask.event.QTaskCreateEvent;
import com.taobao.daldafen.domain.QTaskMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QTaskController extends BaseController {
    /**
     * Fetched once per controller and used to turn a userId into an IAccount, either for the
     * sender's long nick used in uploads or for the parent account in permission applications.
     */
    private AccountManager accountManager = AccountManager.getInstance();
    private static final String sTAG = "QTaskController";
    /**
     * Passed as the page size to requestTasksOfMeta in loadDetailQTask, together with page 1, so
     * at most that many tasks of one meta are examined there.
     */
    public static final int MAX_COUNT = 200;
    /**
     * One QTaskManager per controller; every task, meta, comment, count and read-status call in
     * this class goes through it.
     */
    QTaskManager qTaskManager = new QTaskManager();
    public static final int PAGE_SIZE = 200;
    /**
     * Shared ECloudManager used both for uploads (local files, remote files, voice) and for
     * looking up the file list behind an attachments key.
     */
    ECloudManager eCloudManager = ECloudManager.getInstance();

    static {
        ReportUtil.by(1755007795);
    }

    /**
     * 本地查询单条任务
     */
    public void loadQTask(final long userId, final int qTaskId) {

        // Reads only through getTask, with no userId check; a null result posts isSuccess false
        // with task left unset, otherwise the found task is attached.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadQtask event = new EventLoadQtask();
                QTask qTask = qTaskManager.getTask(userId, qTaskId);
                if (qTask ==null){
                    //查询失败
                    event.isSuccess = false;
                }else{
                    event.isSuccess = true;
                    event.task = qTask;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 子账号申请权限的任务
     */
    public void createPermissionQTask(long childUserId,String permissionName){
        // If getAccount returns null, buildPermissionQTask returns at once and no event is posted
        // for this request.
        IAccount account = accountManager.getAccount(childUserId);
        buildPermissionQTask(account,permissionName);
    }

    /**
     * Builds a permission application addressed from a sub-account to its parent: the sender is
     * the given account, and the receiver (also the single entry in receivers) is its parent.
     * bizType "subaccount" and bizSubType "SubAccountApply" are exactly the pair createQTask
     * checks before trying to promote an earlier unfinished application instead of creating a new
     * one. No files or voice are attached.
     */
    public void buildPermissionQTask(IAccount account,String permissionName){
        // A null account produces neither a task nor an event, so a caller waiting for
        // QTaskCreateEvent gets nothing.
        if (account == null){
            return;
        }
        List<SubuserEntity> receivers = new ArrayList<>();
        SubuserEntity receiver = new SubuserEntity();
        receiver.setNick(account.getParentNick());
        receiver.setSubId(account.getParentUserId());
        receivers.add(receiver);
        QTask task = new QTask();
        // The title is formatted from tips_apply_permission with the sub-account nick and the
        // permission name; the same text is set as both title and content.
        String title = AppContext.getInstance().getContext().getString(R.string.tips_apply_permission,account.getNick(),permissionName);
        task.setTitle(AppContext.getInstance().getContext().getString(R.string.tips_apply_permission,account.getNick(),permissionName));
        task.setSenderUid(account.getUserId());
        task.setSenderNick(account.getNick());
        task.setReceiverUid(account.getParentUserId());
        task.setReceiverNick(account.getParentNick());
        task.setBizId(account.getNick());
        task.setBizNick(account.getNick());
        task.setBizType("subaccount");
        task.setBizSubType("SubAccountApply");
        task.setContent(title);
        createQTask(task,receivers,null,null,null);
    }
    /**
     * 创建任务；子账号权限申请已有未完成任务时先对该任务催办，催办不成功再创建
     * @param task
     * @param receivers
     * @param voiceRecord
     * @param localFiles
     * @param remoteFiles
     */
    public void createQTask(final QTask task, final List<SubuserEntity> receivers,
                            final RecordEntity voiceRecord, final List<String> localFiles, final List<RemoteFile> remoteFiles) {

        // The whole create flow runs inside this job, and each early return posts its own failure
        // event, so one request yields exactly one QTaskCreateEvent.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                QTaskCreateEvent event = new QTaskCreateEvent();
                long userId = task.getSenderUid();
                String senderLongNick = null;
                // rightcreate becomes true only when an existing unfinished application was
                // promoted with a TRUE result; in that case the creation path below is skipped
                // entirely.
                boolean rightcreate = false;
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitCreateQTask failed. userId = 0.");
                } else {
                    // Only permission applications take the promote path. Example: a sub-account
                    // applies twice for the same permission while the first task is unfinished;
                    // findUnfinishedTask returns the first, promoteTask is called on its id, and a
                    // TRUE result ends the job as a success without creating a duplicate.
                    if(StringUtils.equals(task.getBizType(),"subaccount") && StringUtils.equals(task.getBizSubType(),"SubAccountApply")){
                        QTask unfinishedTask = qTaskManager.findUnfinishedTask(task);
                        if (unfinishedTask!=null){
                            APIResult<Boolean>  taskRapi = qTaskManager.promoteTask(userId,unfinishedTask.getTaskId());
                            boolean iskb = false;
                            // iskb stays false unless the call succeeded and carried a non-null
                            // Boolean, so a missing response counts as a failed promotion.
                            if (taskRapi !=null && taskRapi.isSuccess()&& taskRapi.getResult()!=null){
                                iskb = taskRapi.getResult().booleanValue();
                            }
                            rightcreate = iskb;
                            // When promotion fails, this false is provisional: rightcreate stays
                            // false, the creation path below runs, and isSuccess is set again from
                            // its outcome.
                            event.isSuccess =iskb;
                        }

                    }


                       /*文件发送创建任务*/
                    if (!rightcreate){
                        IAccount senderAccount = accountManager.getAccount(userId);
                        if (senderAccount != null) {
                            senderLongNick = senderAccount.getLongNick();
                        }

                        //如果存在需要上传的本地文件，则上传；或者存在需要从个人开间复制到系统开间的文件
                        String attachments = null;
                        // Uploading happens only if either list is non-empty; with both null or
                        // empty, attachments stays null and the task is created without
                        // attachments.
                        if ((localFiles != null && localFiles.size() != 0)
                                || (remoteFiles != null && remoteFiles.size() != 0)) {
                            ECloudResult<String> addFiles = eCloudManager.addLocalAndMyCloudFilesToSysCloud(
                                    senderLongNick, localFiles, remoteFiles);
                            attachments = addFiles != null ? addFiles.getData() : null;
                            // A blank key from the upload means failure: the event carries the
                            // ECloud error message and the job returns before createTask, so no
                            // task is created with missing files.
                            if (StringUtils.isBlank(attachments)) {
                                event.isSuccess = false;
                                event.errorMsg = addFiles != null ? addFiles.getErrorMsg() : null;
                                MsgBus.postMsg(event);
                                return;
                            }
                        }
                        task.setAttachments(attachments);
                        //如果存在语音留言，则上传到系统开间
                        String voiceKey = null;
                        // Voice size, duration and name are set on the task before the upload; if
                        // the upload then fails, the job returns and those values are never sent.
                        if (voiceRecord != null) {
                            task.setVoiceSize(voiceRecord.getSize());
                            task.setVoiceDuration(voiceRecord.getDuration());
                            task.setVoiceFileName(voiceRecord.getName());
                            ECloudResult<String> addVoice = eCloudManager.addFileToSysClound(senderLongNick, voiceRecord.getPath());
                            voiceKey = addVoice != null ? addVoice.getData() : null;
                            if (com.alibaba.icbu.alisupplier.utils.StringUtils.isBlank(voiceKey)) { //语音留言上传失败时不发送任务
                                event.isSuccess = false;
                                event.errorMsg = addVoice != null ? addVoice.getErrorMsg() : null;
                                MsgBus.postMsg(event);
                                return;
                            }
                        }
                        task.setVoiceKey(voiceKey);
                        //调用接口创建任务
                        BizResult<Integer>  taskRapi = qTaskManager.createTask(userId,task,receivers,true);
                        if (taskRapi !=null && taskRapi.isSuccess())
                        {
                            //主动拉去列表
                            qTaskManager.refreshTasksByMetaId(userId,taskRapi.getResult().intValue(),true, 200, 1, true);
                            event.isSuccess =true;
                        }else{
                            event.isSuccess =false;
                        }

                    }
                }
                // Single post covering the userId 0 case, the promotion outcome and the creation
                // outcome.
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 创建评论
     *
     * @param content
     * @param taskId
     * @param userId
     */
    public void createComment(final String content, final int taskId, final long userId,
                              final List<String> localFiles, final List<RemoteFile> remoteFiles) {
        // Mirrors the attachment half of createQTask, then creates one comment on taskId; every
        // path posts one EventCreateComment.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventCreateComment event = new EventCreateComment();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitCreateQTask failed. userId = 0.");
                } else {
                    String attachments = null;
                    // The sender's long nick is only looked up when there are files to upload,
                    // since it is needed only for the ECloud call.
                    if ((localFiles != null && localFiles.size() != 0)
                            || (remoteFiles != null && remoteFiles.size() != 0)) {
                        IAccount senderAccount = accountManager.getAccount(userId);
                        String senderLongNick = null;
                        if (senderAccount != null) {
                            senderLongNick = senderAccount.getLongNick();
                        }

                        /* 存在需要上传及复制的文件时，将文件上传到系统开间 */
                        ECloudResult<String> addFiles = eCloudManager.addLocalAndMyCloudFilesToSysCloud(senderLongNick, localFiles, remoteFiles);
                        attachments = addFiles != null ? addFiles.getData() : null;
                        // If the upload yields a blank key, the comment is not created; the ECloud
                        // error message is passed on and the job returns after its own post.
                        if (com.alibaba.icbu.alisupplier.utils.StringUtils.isBlank(attachments)) {
                            //附件没有上传成功，就不发送评论
                            event.isSuccess = false;
                            event.errorMsg = addFiles != null ? addFiles.getErrorMsg() : null;
                            MsgBus.postMsg(event);
                            return;
                        }
                    }
                    /*调用接口创建评论*/
                    APIResult<Boolean>  taskRapi = qTaskManager.createTaskComment(userId, taskId, content,attachments);
                    // Success needs a TRUE result; a null or FALSE Boolean is treated as failure
                    // even when isSuccess is true.
                    if (taskRapi !=null && taskRapi.isSuccess() && Boolean.TRUE.equals(taskRapi.getResult()))
                    {
                        event.isSuccess =true;
                    }else{
                        event.isSuccess =false;
                    }

            }
            MsgBus.postMsg(event);
        }
    }

            );
    }

    /**
     * reload评论
     *
     * @param taskId
     * @param userId
     */
    public void loadComments(final int taskId, final long userId) {
        // Fetches the first page of comments for a task and posts them; a userId of 0 posts
        // failure without a request.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadComments event = new EventLoadComments();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitRequestQTaskComment failed. userId = 0.");
                } else {
                    // Requests page 1 with a page size of 100, so only the first page of comments
                    // is ever loaded here.
                    APIResult<List<QTaskComment>>  taskRapi = qTaskManager.requestTaskComments(userId, taskId, 1, 100, true);
                    if (taskRapi !=null && taskRapi.isSuccess())
                    {
                        // The stored comment count is overwritten with the size of this one page,
                        // and only when it is non-empty; an empty or null result leaves the stored
                        // count unchanged.
                        if (taskRapi.getResult() != null && !taskRapi.getResult().isEmpty()) {
                            qTaskManager.updateCommentCount(userId, taskId, taskRapi.getResult().size());
                        }
                        event.isSuccess =true;
                        // On success comments may still be null or empty, so listeners must check
                        // before use.
                        event.comments = taskRapi.getResult();
                    }else{
                        event.isSuccess =false;
                    }
            }
            MsgBus.postMsg(event);
        }
    }

            );
    }

    /**
     * 查询详情消息列表
     *
     * @param taskId
     * @param metaId
     * @param userId
     * @param isSendBoxType
     */
    public void loadDetailQTask(final Integer taskId, final Integer metaId, final long userId, final boolean isSendBoxType) {

        // Combines a local task, the task's meta and the remote list of tasks under that meta,
        // then picks which task to show as the main one.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadDetailTask event = new EventLoadDetailTask();

                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitRequestDetailQTask failed. userId = 0.");
                } else {
                    QTask qTask = null;
                    QTaskMeta taskMeta = null;
                    QTask refreshTask = null;
                    // taskId may be null; the local copy fetched here is used only to decide
                    // whether the refreshed copy should be saved back.
                    if (taskId != null) {
                        qTask = qTaskManager.getTask(userId, taskId);
                    }
                    if (metaId != null) {
                        taskMeta = qTaskManager.getTaskMeta(userId, metaId);
                        // A meta not held locally is refreshed from the remote side; if that also
                        // returns null, taskMeta is posted as null while the event can still
                        // succeed.
                        if (taskMeta == null) {
                            taskMeta = qTaskManager.refreshTaskMeta(userId, metaId);
                        }
                    }

                    // A null metaId is requested as 0; an empty, null or failed response makes the
                    // whole event fail.
                    APIResult<List<QTask>>  taskRapi = qTaskManager.requestTasksOfMeta(userId, metaId == null ? 0 : metaId,
                            true, isSendBoxType, MAX_COUNT, 1, true);
                    if (taskRapi !=null && taskRapi.isSuccess() && taskRapi.getResult() != null && !taskRapi.getResult().isEmpty())
                    {
                    // Picks the main task: with a positive taskId, the entry with that id;
                    // otherwise in the send box, the first task sent by this user with parent id
                    // 0; otherwise, the first task received by this user. Example: taskId null,
                    // isSendBoxType true, and a list of a forwarded copy (parent 7) then the
                    // user's root task (parent 0) selects the second entry.
                    for (QTask task : taskRapi.getResult()) {
                        if (taskId != null&& taskId> 0) {
                            if (task.getTaskId().intValue() ==taskId.intValue()) {
                                refreshTask = task;
                                break;
                            }
                        } else if (isSendBoxType) {
                            if (userId == task.getSenderUid() && task.getParentTaskId() == 0) {
                                refreshTask = task;
                                break;
                            }
                        } else {
                            if (userId == task.getReceiverUid()) {
                                refreshTask = task;
                                break;
                            }
                        }
                    }
                    // Falls back to the first entry when nothing matched; the list is known to be
                    // non-empty because of the check above.
                    if (refreshTask == null) {
                        refreshTask = taskRapi.getResult().get(0);
                    }

                    // Saves the remote copy only when a local task exists with the same id.
                    // Example: taskId 42 found locally and 42 in the list saves it; with taskId
                    // null, qTask is null and nothing is saved.
                    if (qTask != null && qTask.getTaskId().intValue() == refreshTask.getTaskId().intValue()) {
                        qTaskManager.saveTask(refreshTask);
                    }

                    event.qTask = refreshTask;
                    event.taskMeta = taskMeta;
                    // subTasks is the full remote list, including the task chosen as qTask.
                    event.subTasks = taskRapi.getResult();
                    event.isSuccess = true;
                    }else {
                        event.isSuccess = false;
                    }
                }
                MsgBus.postMsg(event);
            }
        });

    }

    /**
     * 结束消息
     *
     * @param userId
     * @param taskId
     * @param status
     * @param eventType
     */
    public void finishQTask(final int taskId, final int status, final int eventType, final long userId) {
        // eventType and taskId are set before the userId check, so listeners can match even a
        // failed event to its request.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventFinishQTask event = new EventFinishQTask();
                event.setEventType(eventType);
                event.taskId = taskId;
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitFinishQTask failed. userId = 0.");
                } else {
                    APIResult<Boolean>  taskRapi = qTaskManager.finishTaskAndRefresh(userId, taskId, status,null);
                    // Success needs a successful response carrying TRUE; a null Boolean counts as
                    // failure.
                    event.isSuccess =  (taskRapi !=null && taskRapi.isSuccess() )?Boolean.TRUE.equals(taskRapi.getResult()):false;
                    // errorMsg is copied whenever a response exists, so it may be set on a
                    // successful event too.
                    event.errorMsg = (taskRapi != null) ? taskRapi.getErrorString() : null;
                    // finishType is always 2 when this method posts after a call to the manager;
                    // it stays unset on the userId 0 path.
                    event.finishType = 2;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 设置提醒事项
     * @param userId
     * @param taskId
     * @param remindType
     * @param remindTime
     */
    public void setRemindTime(final int taskId, final int remindType, final long remindTime, final long userId) {
        // The outcome comes only from updateRemindLocal; the event echoes taskId, type and time so
        // listeners can apply the change.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventSetRemindTime event = new EventSetRemindTime();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitSetRemindTimeTask failed. userId = 0.");
                } else {
                    boolean success = qTaskManager.updateRemindLocal(userId, taskId, remindType, remindTime);
                    event.taskId = taskId;
                    event.remindType = remindType;
                    event.remindTime = remindTime;
                    event.isSuccess = success;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 设置或者取消重要
     * @param resourceType
     * @param id
     * @param important
     * @param userId
     */
    public void markImportant(final int resourceType, final int id, final boolean important, final long userId) {
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventMarkImportant event = new EventMarkImportant();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitSetRemindTimeTask failed. userId = 0.");
                } else {
                    // resourceType 3 or 5 turns the third argument true, any other type passes
                    // false; id, important and type are echoed on the event.
                    boolean taskEntity = qTaskManager.setImportant(userId, id, (resourceType == 3 || resourceType==5), important);
                    event.isSuccess = taskEntity;
                    event.id = id;
                    event.important = important;
                    event.type = resourceType;
                }
                MsgBus.postMsg(event);



            }
        });
    }

    /**
     * 转发消息
     *
     * @param taskId
     * @param receivers
     * @param transferNote
     * @param localFiles
     * @param remoteFiles
     * @param voiceRecord
     * @param userId
     */
    public void transferQTask(final int taskId, final List<SubuserEntity> receivers, final String transferNote,
                              final List<String> localFiles, final List<RemoteFile> remoteFiles,
                              final RecordEntity voiceRecord, final long userId) {

        // Uploads files and voice the same way as createQTask, then hands everything to
        // transferTaskToReceivers; every path posts one event.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventTransferQTask event = new EventTransferQTask();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitTransferQTask failed. userId = 0.");
                } else {
                    IAccount senderAccount = accountManager.getAccount(userId);
                    String senderLongNick = null;
                    if (senderAccount != null) {
                        senderLongNick = senderAccount.getLongNick();
                    }

                    //如果存在需要上传的本地文件，则上传；或者存在需要从个人开间复制到系统开间的文件
                    String attachments = null;
                    if ((localFiles != null && localFiles.size() != 0)
                            || (remoteFiles != null && remoteFiles.size() != 0)) {
                        ECloudResult<String> addFiles = eCloudManager.addLocalAndMyCloudFilesToSysCloud(
                                senderLongNick, localFiles, remoteFiles);
                        attachments = addFiles != null ? addFiles.getData() : null;
                        if (StringUtils.isBlank(attachments)) {
                            event.isSuccess = false;
                            event.errorMsg = addFiles != null ? addFiles.getErrorMsg() : null;
                            MsgBus.postMsg(event);
                            return;
                        }
                    }
                    //如果存在语音留言，则上传到系统开间
                    JSONObject voiceMsgInfo = null;
                    // Unlike createQTask, voice details are not set on a task; they travel as a
                    // JSON object built only after the upload returns a key.
                    if (voiceRecord != null) {
                        ECloudResult<String> ecloudVoice = eCloudManager.addFileToSysClound(senderLongNick, voiceRecord.getPath());
                        String voiceKey = ecloudVoice != null ? ecloudVoice.getData() : null;
                        if (StringUtils.isBlank(voiceKey)) {
                            event.isSuccess = false;
                            event.errorMsg = ecloudVoice != null ? ecloudVoice.getErrorMsg() : null;
                            MsgBus.postMsg(event);
                            return;
                        }
                        // Holds key, size, duration and name of the uploaded voice record.
                        voiceMsgInfo = new JSONObject();
                        try {
                            voiceMsgInfo.put("key", voiceKey);
                            voiceMsgInfo.put("size", voiceRecord.getSize());
                            voiceMsgInfo.put("duration", voiceRecord.getDuration());
                            voiceMsgInfo.put("name", voiceRecord.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // attachments is null without files and voiceMsgInfo is null without a voice
                    // record; success is the boolean this call returns.
                    boolean transferSuccess = qTaskManager.transferTaskToReceivers(userId, taskId, receivers, transferNote,
                            attachments, voiceMsgInfo);

                    event.taskId = taskId;
                    event.isSuccess = transferSuccess;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 任务升级
     *
     * @param metaId
     * @param eventType
     * @param userId
     */
    public void promoteQTask(final int metaId, final int eventType, final long userId) {
        // Promotes a whole meta rather than one task; the event's promoteType field carries the
        // metaId.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventPromoteQTask event = new EventPromoteQTask();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitPromoteQTask failed. userId = 0.");
                } else {

                    APIResult<Boolean> taskRapi = qTaskManager.promoteTaskMeta(userId, metaId);
                    event.promoteType = metaId;
                    // A null Boolean result is treated as false, matching createQTask's handling
                    // of promoteTask.
                    event.isSuccess = (taskRapi != null && taskRapi.isSuccess()&& taskRapi.getResult()!=null ) ? taskRapi.getResult().booleanValue():false;
                    event.setEventType(eventType);

                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 删除任务或者条目
     *
     * @param resourceId
     * @param type
     * @param userId
     */
    public void removeQTask(final int resourceId, final int type, final long userId) {
        // type 3 removes a meta and its tasks, any other type removes one task; local data is only
        // deleted after the remote side confirms.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                APIResult<Boolean> taskRapi = null;
                EventRemoveQTask event = new EventRemoveQTask();
                // taskRapi stays null here, so the shared code below sets isSuccess false and
                // leaves errorMsg unset.
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitPromoteQTask failed. userId = 0.");
                } else {
                    /*type 3 删除条目*/
                    if (type == 3) {
                        // Remote removal comes first; the local meta and its tasks are deleted
                        // only when the result is TRUE, so a failed call leaves local data
                        // unchanged.
                        taskRapi = qTaskManager.removeTaskMeta(userId, resourceId);
                        if (taskRapi != null && taskRapi.isSuccess() && Boolean.TRUE.equals(taskRapi.getResult())) {
                            qTaskManager.deleteTaskMeta(userId, resourceId);
                            qTaskManager.deleteTasksByMeta(userId, resourceId);
                        }
                    } else {
                        // Any type other than 3 removes a single task remotely, passing -1 and 0
                        // as the last two arguments; the local task is deleted only on TRUE.
                        taskRapi = qTaskManager.removeTaskRemote(userId, resourceId, -1, 0);
                        if (taskRapi != null && taskRapi.isSuccess() && Boolean.TRUE.equals(taskRapi.getResult())) {
                            qTaskManager.deleteTask(userId, resourceId);
                        }
                    }
                }

                event.id = resourceId;
                event.type = type;
                // Computed once for both branches, so success always means a successful response
                // carrying TRUE.
                event.isSuccess = taskRapi != null && taskRapi.isSuccess()
                        ? Boolean.TRUE.equals(taskRapi.getResult()) : false;
                if (taskRapi != null) {
                    event.errorMsg = taskRapi.getErrorString();
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 撤销条目
     * @param metaId
     * @param userId
     */
    public void cancelQTaskMeta(final int metaId, final long userId) {
        // Cancels a meta remotely and marks its tasks closed locally; this job posts its failure
        // event itself and returns on userId 0.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                EventCancelQTaskMeta event = new EventCancelQTaskMeta();
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitPromoteQTask failed. userId = 0.");
                    MsgBus.postMsg(event);
                    return;
                }
                APIResult<Boolean> taskRapi = qTaskManager.cancelTaskMeta(userId, metaId);
                if (taskRapi != null && taskRapi.isSuccess()&& Boolean.TRUE.equals(taskRapi.getResult())) {
                    // Tasks of the meta are marked closed only after a confirmed TRUE result.
                    qTaskManager.markMetaTasksClosed(userId,metaId);
                    event.isSuccess = true;
                } else {
                    // isSuccess is not set on failure, so it keeps the event's default; a missing
                    // response gets the localized undo-failed text, otherwise the server's error
                    // string, which may be null.
                    event.errorMsg = (taskRapi == null ?
                            AppContext.getInstance().getContext().getString(R.string.qtask_controller_undo_failed_please_try_again_later)
                            : taskRapi.getErrorString());
                }
                MsgBus.postMsg(event);
            }
        });


    }

    /**
     * 按状态查询任务数
     * @param userId
     * @param priority
     */
    public void loadQTasksCount(final long userId, final long priority,final String status) {
        // No userId check here; the count request is made for any userId, including 0.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadQTasksCount event = new EventLoadQTasksCount();
                // eventType 1 only when status equals exactly "0,1"; any other value, null
                // included, gives 2, letting listeners of the shared count event tell the counts
                // apart.
                if (StringUtils.equals(status, "0,1")) {
                    event.setEventType(1);
                } else {
                    event.setEventType(2); //完成标记
                }
                APIResult<Integer> taskRapi = qTaskManager.requestTaskCount(userId, priority, status, true);
                if (taskRapi !=null && taskRapi.isSuccess())
                {
                    event.isSuccess = true;
                    // count may be null even when the response is successful.
                    event.count = taskRapi.getResult();
                }else {
                    event.isSuccess = false;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 查询条目数
     * @param userId
     * @param status
     */
    public void loadQTasksCountOfType(final long userId, final long status) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadQTasksCount event = new EventLoadQTasksCount();
                // eventType 3 separates meta counts from the two task counts posted on the same
                // event class by loadQTasksCount.
                event.setEventType(3);
                APIResult<Integer> taskRapi = qTaskManager.requestTaskMetaCount(userId, status, true);
                if (taskRapi !=null && taskRapi.isSuccess())
                {
                    event.isSuccess = true;
                    event.count = taskRapi.getResult();
                }else{
                    event.isSuccess = false;
                }

                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * mark 消息已读
     * @param priority
     * @param userId
     */
    public void markRead(final int priority, final long userId) {
        // Posts no event, so callers get no confirmation; a userId of 0 is only logged.
        submitJobNoCancel(new Runnable() {
            @Override
            public void run() {
                if (userId == 0) {
                    LogUtil.e(sTAG, "submitMarkRead failed. userId = 0.");
                } else {

                    // The read status is written as 1 before markTasksRead is called with the
                    // priority value as a string.
                    int priorityStatus = 1;
                    qTaskManager.updateReadStatus(userId,priority, priorityStatus);
                    qTaskManager.markTasksRead(userId, String.valueOf(priority));
                }
            }
        });


    }


    /**
     * Submitted straight to ThreadManager with getUniqueId() and false instead of through
     * submitJob; the value named priority is passed where getTask takes a task id.
     */
    public void submitMarkReadWithCheck(final int priority, final long userId) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (userId == 0) {
                    LogUtil.e(sTAG, "submitMarkReadWithCheck failed. userId = 0.");
                } else {
                    QTask qTask = qTaskManager.getTask(userId, priority);
                    // Acts only when the stored task exists and its read status is 0, so a missing
                    // or already read task causes no calls; no event is posted either way.
                    if (qTask != null && qTask.getReadStatus().intValue() == 0) {
                        qTaskManager.markTasksRead(userId,  String.valueOf(priority));
                        qTaskManager.updateReadStatus(userId, priority,1);
                    }
                }
            }
        };
        ThreadManager.getInstance().submit(command, getUniqueId(), false);
    }

    /**
     * 加载音频文件信息
     * @param task
     * @param userId
     * @param eventType
     */
    public void loadAudioForTask(QTask task, long userId, int eventType) {
        // A null task returns before any job is submitted, so no EventLoadAudio is posted.
        if (task == null) {
            return;
        }
        loadAudio(task.getTaskId().intValue(), task.getVoiceKey(), task.getVoiceSize(), userId, eventType);
    }

    /**
     * 加载音频文件信息
     * @param taskMeta
     * @param userId
     * @param eventType
     */
    public void loadAudioForMeta(QTaskMeta taskMeta, long userId, int eventType) {
        if (taskMeta == null) {
            return;
        }
        // The meta id is passed in the position of the task id, so event.state carries the meta id
        // for this caller.
        loadAudio(taskMeta.getMetaId().intValue(), taskMeta.getVoiceKey(), taskMeta.getVoiceSize(), userId, eventType);
    }

    /**
     * Resolves the voice key to its file entry and posts it; eventType and the id are set first so
     * even failures can be matched.
     */
    private void loadAudio(final int qTaskId, final String key, final long audioSize, final long userId, final int eventType) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadAudio event = new EventLoadAudio();
                event.setEventType(eventType);
                // state holds the task or meta id of the request, not a status.
                event.state = qTaskId;
                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "requestQTaskAudio failed. userId = 0.");
                } else {
                    //如果本地有 就直接获取语音信息
                    List<QTaskAttachments> attachmentsList = eCloudManager.querySysFileList(key, userId);
                    // Local file info is checked first; only a null or empty local list triggers a
                    // remote request for up to 20 entries from offset 0.
                    if (attachmentsList == null || attachmentsList.size() == 0) {
                        //本地没有文件列表时，从远端请求
                        ECloudResult<QTaskAttachments> remoteaAtttachments = eCloudManager.requestSysFileList(userId, key, 0, 20);
                        // Provisional; isSuccess is set again below from whether any file entry
                        // was found.
                        event.isSuccess = remoteaAtttachments!= null && remoteaAtttachments.isSuccess();
                        attachmentsList = remoteaAtttachments != null ? remoteaAtttachments.getData() != null ? remoteaAtttachments.getData().getFiles() : null : null;
                    }
                    // Only the first file entry is used; any further entries under the key are
                    // ignored.
                    if (attachmentsList != null && attachmentsList.size() > 0) {
                        //这里取第一个的
                        QTaskAttachments files = attachmentsList.get(0);
                        RemoteFile tempfile = new RemoteFile();
                        tempfile.setFileType(files.getFileType());
                        tempfile.setSpaceId(files.getSpaceId());
                        tempfile.setFileId(files.getFileId());
                        tempfile.setFileName(files.getFileName());
                        tempfile.setThumbnailPrefix(files.getThumbnailPrefix());
                        tempfile.setExtension(files.getExtension());
                        event.isSuccess = true;
                        event.audioFile = tempfile;
                        // voiceSize comes from the caller's audioSize argument, not from the file
                        // entry.
                        event.voiceSize = audioSize;
                    } else {
                        event.isSuccess = false;
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 加载附件信息
     *
     * @param attachmentsKey
     * @param userId
     * @param eventType
     */
    public void loadAttachments(final String attachmentsKey, final long userId, final int eventType) {
        // isSuccess becomes true only when at least one file is found; otherwise it keeps the
        // event's default and remoteFiles stays unset.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadAttachments event = new EventLoadAttachments();
                event.setEventType(eventType);

                if (userId == 0) {
                    event.isSuccess = false;
                    LogUtil.e(sTAG, "submitRequestAttachmentsInfo failed. userId = 0.");
                } else {
                    List<RemoteFile> files = fetchRemoteFiles(attachmentsKey, userId);
                    if (files != null && files.size() > 0) {
                        event.isSuccess = true;
                        // The cast holds because fetchRemoteFiles builds an ArrayList.
                        event.remoteFiles = (ArrayList<RemoteFile>) files;
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 加载列表的附件信息
     *
     * @param tasks
     * @param userId
     * @param eventType
     */
    public void loadTaskAttachments(final List<QTask> tasks, final long userId, final int eventType) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadAttachments event = new EventLoadAttachments();
                event.setEventType(eventType);
                if (userId == 0) {
                    event.isSuccess = false;
                } else {
                    // Keyed by each task id widened to long; tasks whose lookup finds no files get
                    // no entry.
                    LongSparseArray<List<RemoteFile>> attachmentsById = new LongSparseArray<List<RemoteFile>>();
                    for (QTask task : tasks) {
                        // Tasks without an attachments key are skipped, so no local or remote
                        // lookup is made for them.
                        if (StringUtils.isBlank(task.getAttachments())) {
                            continue;
                        }
                        List<RemoteFile> files = fetchRemoteFiles(task.getAttachments(), userId);
                        if (files != null && files.size() > 0) {
                            attachmentsById.put(task.getTaskId().intValue(), files);
                        }
                    }

                    // When no task yields files, isSuccess and the map are left unset.
                    if (attachmentsById.size() > 0) {
                        event.isSuccess = true;
                        event.attachmentsByFileId = attachmentsById;
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Returns converted files for a key: a non-empty local list is used as is; otherwise a remote
     * request for up to 20 entries is tried. A null local list plus a failed request gives null,
     * while an empty non-null local list plus a failed request gives an empty list.
     */
    private List<RemoteFile> fetchRemoteFiles(String attachmentsKey, long userId) {
        // 如果本地没有文件信息，则请求file id对应的文件信息
        List<QTaskAttachments> attachmentsList = eCloudManager.querySysFileList(attachmentsKey, userId);
        if (attachmentsList == null || attachmentsList.size() == 0) {
            ECloudResult<QTaskAttachments> remoteaAtttachments = eCloudManager.requestSysFileList(userId, attachmentsKey, 0, 20);
            if (remoteaAtttachments != null && remoteaAtttachments.getData() != null) {
                attachmentsList = remoteaAtttachments.getData().getFiles();
            }
        }
        // Each entry copies type, space id, file id, name, thumbnail prefix and extension into a
        // RemoteFile, the same fields loadAudio copies.
        if (attachmentsList != null) {
            List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
            for (QTaskAttachments files : attachmentsList) {
                RemoteFile tempfile = new RemoteFile();
                tempfile.setFileType(files.getFileType());
                tempfile.setSpaceId(files.getSpaceId());
                tempfile.setFileId(files.getFileId());
                tempfile.setFileName(files.getFileName());
                tempfile.setThumbnailPrefix(files.getThumbnailPrefix());
                tempfile.setExtension(files.getExtension());
                remoteFiles.add(tempfile);
            }
            return remoteFiles;
        } else {
            return null;
        }
    }

    /**
     * 加载多个评论的附件，遇到第count个带附件的评论时停止
     *
     * @param comments
     * @param count
     * @param userId
     */
    public void loadCommentAttachments(final List<QTaskComment> comments, final int count, final long userId) {
        // Fetches attachments for comments in order, with count limiting how many comments that
        // have attachments are looked at.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadCommentAttachments event = new EventLoadCommentAttachments();
                // With userId 0 or no comments, an event with a null map is posted at once.
                if (userId == 0 || comments == null || comments.size() == 0) {
                    MsgBus.postMsg(event);
                    return;
                }
                int loadCount = 0;
                for (QTaskComment comment : comments) {
                    String attachmentsKey = comment.getAttachments();
                    if (StringUtils.isBlank(attachmentsKey)) {
                        continue;
                    } else {
                        loadCount++;
                        // The counter rises before the check and the break comes before the fetch,
                        // so only the first count-1 comments with attachments load. Example: count
                        // 3 loads two; count 1 loads none; count 0 or negative never matches, so
                        // all load.
                        if (loadCount == count) {
                            break;
                        }
                        ArrayList<RemoteFile> files = fetchAttachmentFiles(attachmentsKey, userId);
                        if (files != null) {
                            if (event.attachmentsByCommentId == null) {
                                event.attachmentsByCommentId = new HashMap<String, ArrayList<RemoteFile>>();
                            }
                            // The map is keyed by the attachments key, not the comment id, so
                            // comments sharing one key share a single entry.
                            event.attachmentsByCommentId.put(attachmentsKey, files);
                        }
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 根据附件keys加载评论的附件
     *
     * @param keys
     * @param userId
     */
    public void loadCommentAttachmentsByKeys(final List<String> keys, final long userId) {
        // Same as loadCommentAttachments but takes keys directly and has no count limit; blank
        // keys are skipped.
        submitJob(new Runnable() {
            @Override
            public void run() {
                EventLoadCommentAttachments event = new EventLoadCommentAttachments();
                if (userId == 0 || keys == null || keys.size() == 0) {
                    MsgBus.postMsg(event);
                    return;
                }
                for (String key : keys) {
                    if (StringUtils.isBlank(key)) {
                        continue;
                    } else {
                        ArrayList<RemoteFile> files = fetchAttachmentFiles(key, userId);
                        if (files != null) {
                            if (event.attachmentsByCommentId == null) {
                                event.attachmentsByCommentId = new HashMap<String, ArrayList<RemoteFile>>();
                            }
                            event.attachmentsByCommentId.put(key, files);
                        }
                    }
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Same lookup and conversion as fetchRemoteFiles, returning an ArrayList to match the value
     * type of attachmentsByCommentId; null and empty results follow the same rules.
     */
    private ArrayList<RemoteFile> fetchAttachmentFiles(String attachmentsKey, long userId) {
        List<QTaskAttachments> attachmentsList = eCloudManager.querySysFileList(attachmentsKey, userId);
        if (attachmentsList == null || attachmentsList.size() == 0) {
            //本地没有文件列表时，从远端请求
            ECloudResult<QTaskAttachments> remoteaAtttachments = eCloudManager.requestSysFileList(userId, attachmentsKey, 0, 20);
            if (remoteaAtttachments != null && remoteaAtttachments.getData() != null) {
                attachmentsList = remoteaAtttachments.getData().getFiles();
            }
        }

        if (attachmentsList != null) {
            ArrayList<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
            for (QTaskAttachments files : attachmentsList) {
                RemoteFile tempfile = new RemoteFile();
                tempfile.setFileType(files.getFileType());
                tempfile.setFileName(files.getFileName());
                tempfile.setSpaceId(files.getSpaceId());
                tempfile.setFileId(files.getFileId());
                tempfile.setThumbnailPrefix(files.getThumbnailPrefix());
                tempfile.setExtension(files.getExtension());
                remoteFiles.add(tempfile);
            }
            return remoteFiles;
        } else {
            return null;
        }
    }
}
