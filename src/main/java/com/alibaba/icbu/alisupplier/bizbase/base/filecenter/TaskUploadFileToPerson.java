/*
 * Copies a mixed list of attachments into a cloud space for an account. Util first sorts the list
 * into local paths (local files, web entries and inline image data) and entries already in the
 * cloud. The local paths go up in one ECloudManager batch, and each cloud entry is then
 * transferred on its own through TaskAddSysOrShareCloudFileToPerson. The result lists the uploaded
 * local files first, then the transferred cloud files. cancel() only sets a volatile flag, checked
 * between the two phases and before each transfer, so work already running is not interrupted and
 * the caller gets null.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;

import java.util.ArrayList;
import java.util.List;

class TaskUploadFileToPerson {

    private ECloudManager eCloudManager;
    private IAccountBehalf accountManager;
    /**
     * Written by cancel() from any thread and read by upload(); volatile makes the change visible
     * without locking.
     */
    private volatile boolean isCancel;

    public TaskUploadFileToPerson(ECloudManager eCloudManager) {
        this.eCloudManager = eCloudManager;
        this.accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    public void cancel() {
        isCancel = true;
    }

    public List<IsvAttachmentMeta> upload(long accountId,
                                          List<IsvAttachmentMeta> IsvAttachmentMetaList, String spaceId) {
        // null means failure throughout: empty input, an empty result from either phase and
        // cancellation all return null.
        if (IsvAttachmentMetaList == null || IsvAttachmentMetaList.size() == 0) {// 无效参数，返回失败
            return null;
        }

        List<String> localPathList = new ArrayList<String>();// 需要上传的本地路径文件的集合
        List<IsvAttachmentMeta> needConvertsysRemoteIsvAttachmentMetaList = new ArrayList<IsvAttachmentMeta>();// 需要转存到个人云的IsvAttachmentMeta集合

        // 将RemoteIsvAttachmentMeta和LOCALPATH,BIN转化为统一格式，方便后续操作
        Util.convertIsvAttachmentMetaToRemoteIsvAttachmentMetaOrLocal(
                IsvAttachmentMetaList, localPathList,
                needConvertsysRemoteIsvAttachmentMetaList);


        List<IsvAttachmentMeta> resultList = new ArrayList<IsvAttachmentMeta>();
        // 直接上传bin,localpath
        if (localPathList.size() > 0) {
            List<RemoteFile> fileList = uploadLocalFiles(accountId, localPathList, spaceId);

            // If the batch yields nothing, the cloud entries are not attempted at all.
            if (fileList == null || fileList.size() == 0)
                return null;

            List<IsvAttachmentMeta> localCloudFileList = Util.convertRemoteFileToIsvAttachmentMeta(fileList);
            resultList.addAll(localCloudFileList);
        }

        if (isCancel)
            return null;

        // 处理RemoteIsvAttachmentMeta
        if (needConvertsysRemoteIsvAttachmentMetaList.size() > 0) {
            final List<IsvAttachmentMeta> RemoteIsvAttachmentMetaList = uploadRemoteFiles(
                    accountId, needConvertsysRemoteIsvAttachmentMetaList, spaceId);
            // A transfer that returns null is left out, so one success among many still counts;
            // only when every transfer fails does the whole call return null, discarding any local
            // files already uploaded.
            if (RemoteIsvAttachmentMetaList == null
                    || RemoteIsvAttachmentMetaList.size() == 0) {
                return null;
            }
            resultList.addAll(RemoteIsvAttachmentMetaList);
        }

        return resultList;
    }

    /**
     * 上传本地文件到云盘
     * @param accountId 上传所用的账号
     * @param localFilePathList 本地文件路径集合
     * @param spaceId 云空间Id
     * @return 上传后远程文件集合
     */
    private List<RemoteFile> uploadLocalFiles(long accountId,
                                             List<String> localFilePathList, String spaceId) {
        String longnick = null;

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        // When no account is found, the upload is still attempted with a null long nick.
        if (account != null)
            longnick = account.getLongNick();

        ECloudResult<List<RemoteFile>> result = eCloudManager.uploadLocalFileToJanGoAndMyCloud(longnick, localFilePathList, spaceId);
        return result != null ? result.getData() : null;
    }

    private List<IsvAttachmentMeta> uploadRemoteFiles(long accountId,
                                                      List<IsvAttachmentMeta> remoteFiles, String spaceId) {
        List<IsvAttachmentMeta> resutList = new ArrayList<IsvAttachmentMeta>();
        // 遍历,逐个向个人云转移文件
        for (IsvAttachmentMeta IsvAttachmentMeta : remoteFiles) {
            if (isCancel)
                return null;
            TaskAddSysOrShareCloudFileToPerson task = new TaskAddSysOrShareCloudFileToPerson(eCloudManager);
            // A non-empty spaceId switches the transfer into push mode toward that space.
            boolean isPush = !TextUtils.isEmpty(spaceId);
            IsvAttachmentMeta isvAttachmentMeta = task.convert(accountId, IsvAttachmentMeta, spaceId, isPush);
            if (isvAttachmentMeta != null) {
                resutList.add(isvAttachmentMeta);
            }
        }
        return resutList;
    }
}
