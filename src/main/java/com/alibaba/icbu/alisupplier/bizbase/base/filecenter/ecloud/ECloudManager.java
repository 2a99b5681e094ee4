package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.QTaskAttachments;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ecloud管理
 * <p/>
 */
public class ECloudManager {

    /**
     * These helpers are created once per manager, and the manager is a process-wide singleton, so
     * every caller shares the same instances.
     */
    ApiUploadToJanGo apiUploadToJanGo = new ApiUploadToJanGo();
    ApiAddFileToMyCloud apiAddFileToMyCloud = new ApiAddFileToMyCloud();
    ApiAddFileToSysCloud apiAddFileToSysCloud = new ApiAddFileToSysCloud();
    ApiGetDownloadUrl apiGetDownloadUrl = new ApiGetDownloadUrl();
    ApiGetSysFileList apiGetSysFileList = new ApiGetSysFileList();
    ApiTransferFile apiTransferFile = new ApiTransferFile();
    ApiGetMyCloudFileList apiGetMyCloudFileList = new ApiGetMyCloudFileList();
    ApiGetFileInfo getFileInfo = new ApiGetFileInfo();
    ApiShareFile apiShareFile = new ApiShareFile();
    ApiMkDir apiMkDir = new ApiMkDir();
    private IAccountBehalf accountManager;
    /**
     * Default directory prefix for uploads when no phone number is given, so a file is added as
     * "/daldafen/<name>".
     */
    public static final String  ECLOUD_DIR_DALDAFEN = "/daldafen";

    /**
     * Only Holder calls this constructor. The account helper is fetched once here and reused by
     * every later call.
     */
    private ECloudManager() {
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    private static class Holder {
        static ECloudManager instance = new ECloudManager();
    }

    public static ECloudManager getInstance() {
        return Holder.instance;
    }
    /**
     * 查询myCloud文件列表（本地获取）
     *
     * @return
     */
    public List<RemoteFile> queryMyCloudFileList(long dirId, long parentDirId, int pageNumber) {
        return apiGetMyCloudFileList.queryMyCloudFiles(dirId,parentDirId,pageNumber);
    }

    /**
     * 查询myCloud文件列表（接口获取）
     *
     * @param parentDirId 父目录id
     * @param pageNumber  当前页
     * @param pageSize    每页大小
     * @param sortType    排序类型
     * @param account     用户id
     * @return
     */
    public ECloudResult<RemoteFile> requestMyCloudFileList(long dirId, long parentDirId, int pageNumber, int pageSize, int sortType, IAccount account) {
        return apiGetMyCloudFileList.requestMyCloudFiles( dirId,  parentDirId,
                 pageNumber,  pageSize,  sortType,account);
    }

    /**
     * 搜索myCloud文件列表（接口获取）
     *
     * @param fileName 文件名
     * @param pageNumber  当前页
     * @param pageSize    每页大小
     * @param sortType    排序类型
     * @param account     用户id
     * @return
     */
    public ECloudResult<RemoteFile> searchMyCloudFileList(
            String fileName, int pageNumber,
            int pageSize, int sortType, Account account) {
        return apiGetMyCloudFileList.searchFiles(fileName,pageNumber,pageSize,sortType,account);
    }

    /**
     * 本地获取系统目录下文件列表
     *
     * @param qTaskId  任务id
     * @param syncTime 同步时间
     * @return
     */
    public List<QTaskAttachments> querySysFileList(String qTaskId, long syncTime) {
        return apiGetSysFileList.querySysFileList(qTaskId, syncTime);
    }
    /**
     * 接口获取系统目录下文件列表
     *
     * @param endTime  endTime
     * @param attachTitle  附件名称
     * @param pageSize     每页大小
     * @return
     */
    public ECloudResult<QTaskAttachments> requestSysFileList(long endTime, String attachTitle,
                                                             int pageSize, int sysFileId) {
        return apiGetSysFileList.requestSysFileList(endTime,attachTitle,pageSize,sysFileId);
    }

    /**
     * 系统文件转移到千牛
     *
     * @param sysFiles 系统文件
     * @return
     */
    public ECloudResult<List<RemoteFile>> transferSysFileFilesToMyCloud(
            long endTime, List<RemoteFile> sysFiles, String phoneNumber) {
        return apiTransferFile.transferSysFileToMyCloud(endTime,sysFiles,phoneNumber);
    }

    /**
     * 分享文件转移到千牛
     *
     * @param shareId shareId
     * @return RemoteFile
     */
    public ECloudResult<List<RemoteFile>> transferShareFilesToMyCloudExt(
            long accountType, String shareId, String phoneNumber) {
        return apiTransferFile.transferShareFileToMyCloudExt(accountType,shareId,phoneNumber);
    }

    /**
     * 获取文件信息
     *
     * @param accountType     用户系统类型 0-开放平台  1-集团内
     * @param sourceFileId 文件/目录id
     * @return RemoteFile
     */
    public ECloudResult<RemoteFile> getFileInfo(long accountType, long sourceFileId,long dirParentId) {
        return getFileInfo.getMyOrSysCloudFileInfo(accountType,sourceFileId,dirParentId);
    }

    /**
     * 获取共享文件信息
     *
     * @param accountType 用户系统类型
     * @param shareId     shareId @return
     */
    public ECloudResult<RemoteFile> getShareFileInfo(long accountType, String shareId) {
        return getFileInfo.getSharedFileInfo(accountType,shareId);
    }

    /**
     * 获取文件下载地址
     *
     * @param accountType     用户系统类型 0-开放平台  1-集团内部
     * @param sourceFileId 资源id （移动云盘：资源为文件 姜戈云：资源为文件或目录）
     * @param destFileId    服务器type 0:我的接口, 1:系统目录(媒体目录), 2:离线下载目录, 3:回收站目录 -1:搜索接口
     * @return String
     */
    public ECloudResult<String> getFileDownloadUrl(
            long accountType, String sourceFileId, String destFileId) {
        return apiGetDownloadUrl.getMyOrSysFileDownloadUrl(accountType,sourceFileId,destFileId);
    }

    /**
     * 获取共享文件下载地址
     *
     * @param accountType 用户系统类型 0-开放平台  1-集团内部
     * @param shareToken  分享token
     * @return String
     */
    public ECloudResult<String> getShareFileDownloadUrl(long accountType, String shareToken) {
        return apiGetDownloadUrl.getShareFileDownloadUrl(accountType,shareToken);
    }

    /**
     * 分享本地文件
     *
     * @param nk       千牛nk
     * @param filePath 文件路径
     * @return String  返回分享链接
     */
    public ECloudResult<String> shareFile(String nk, String filePath, String toPartition) {
        // A null path returns null, not a failed result, so callers must handle both.
        if (filePath == null){
            return null;
        }
        ECloudResult<String> eCloudResult = new ECloudResult<String>();
        List<String> filePathList = new ArrayList<String>();
        filePathList.add(filePath);
        // toPartition is passed as the phoneNumber argument, so it replaces "/daldafen" as the
        // target directory prefix.
        ECloudResult<List<RemoteFile>> result = uploadLocalFileToJanGoAndMyCloud(nk, filePathList, toPartition);

        // Only the first uploaded file is shared. On failure an empty result is returned, with
        // isSuccess false and the upload's errorMsg not carried over.
        if (result != null && result.isSuccess() && result.getData() != null && result.getData().size() != 0){
            RemoteFile remoteFile = result.getData().get(0);
            // The user id is looked up from the nick on every call.
            return apiShareFile.shareFile(accountManager.getUserIdByLongNick(nk),remoteFile.getFileId(),remoteFile.getSpaceId());
        }
        return eCloudResult;
    }
    /**
     * 分享网盘中的的文件
     *
     * @param accountType  用户系统类型 0-开放平台 1-集团内部
     * @param assetId      资源id
     * @param parentAssetId 父资源id @return String
     */
    public ECloudResult<String> shareFile(
            long accountType, long assetId, long parentAssetId) {
        return apiShareFile.shareFile(accountType,assetId,parentAssetId);
    }

    /**
     * 创建云盘文件夹
     *
     * @param dirId 文件夹id
     * @param createDirName 创建的文件名字
     * @return RemoteFile
     */
    public ECloudResult<RemoteFile> mkDir(long dirId, String createDirName) {
        return apiMkDir.mkDir(dirId,createDirName);
    }

    /**
     * 添加本地语音文件的路径到云盘和系统目录
     *
     * @param longNick  千牛nk
     * @param filePath  本地路径
     * @return String  添加到系统目录时使用的标题
     */
    public ECloudResult<String> addFileToSysClound(String longNick, String filePath) {
        // A blank path returns null rather than a result object.
        if (StringUtils.isBlank(filePath)) {
            return null;
        }
        List<String> filePathList = new ArrayList<String>(1);
        filePathList.add(filePath);
        ECloudResult<String> result = new ECloudResult<String>();
        // No phone number is passed, so the file is added under "/daldafen".
        ECloudResult<List<RemoteFile>> eCloudFileResult = uploadLocalFileToJanGoAndMyCloud(longNick, filePathList, null);
        if (eCloudFileResult != null && (eCloudFileResult.isSuccess) && eCloudFileResult.data != null) {
            // The title is "and_qt_voice_" followed by the current epoch milliseconds. The same
            // string goes into result.data so callers can find the attachment.
            String fileName = "and_qt_voice_" + System.currentTimeMillis();
            IAccount account = accountManager.getAccount(longNick);
            QTaskAttachments attachments = addMyFileToSysCloud(fileName, eCloudFileResult.data, account);
            result.isSuccess = attachments != null;
            result.data = fileName;
            if (result.errorMsg != null && result.errorMsg.contains("ERR_SID_INVALID")) {
                result.errorMsg = AppContext.getInstance().getContext().getResources().getString(R.string.ecloud_sid_invalid);
            }
            return result;
        }
        // An upload failure keeps isSuccess false, the default. ERR_SID_INVALID is replaced by the
        // localized session message.
        result.errorMsg = eCloudFileResult == null ? null : eCloudFileResult.errorMsg;
        if (result.errorMsg != null && result.errorMsg.contains("ERR_SID_INVALID")){
            result.errorMsg = AppContext.getInstance().getContext().getResources().getString(R.string.ecloud_sid_invalid);
        }
        return result;
    }


    /**
     * 添加本地文件和云盘的文件到系统目录
     *
     * @param longNick 千牛nk
     * @param filePathList  本地路径
     * @param resultFileJSONArray  已在云盘中的文件
     * @return String 添加到系统目录时使用的标题
     */
    public ECloudResult<String> addLocalAndMyCloudFilesToSysCloud(String longNick, List<String> filePathList, List<RemoteFile> resultFileJSONArray) {
        ECloudResult<String> result = new ECloudResult<String>();
        // When both inputs are null or empty, no request is made and an unsuccessful result with
        // no data is returned.
        if ((filePathList == null || filePathList.size() == 0) && (resultFileJSONArray == null || resultFileJSONArray.size() == 0)) {
            return result;
        }
        // filePathList may be null. The upload then succeeds with an empty list, so only the
        // existing cloud files are attached.
        ECloudResult<List<RemoteFile>> eCloudFileResult = uploadLocalFileToJanGoAndMyCloud(longNick, filePathList, null);
        if (eCloudFileResult != null && (eCloudFileResult.isSuccess) && eCloudFileResult.data != null) {
            // The upload's own list is extended in place: uploaded files come first, then the
            // existing ones, with null entries skipped.
            List<RemoteFile> fileArray = eCloudFileResult.data; //RemoteFile数组
            if (resultFileJSONArray != null) {
                for (RemoteFile jObj : resultFileJSONArray) {
                    if (jObj == null) {
                        continue;
                    }
                    fileArray.add(jObj);
                }
            }
            String fileName = "and_qt_attachment_" + System.currentTimeMillis();
            IAccount account = accountManager.getAccount(longNick);
            QTaskAttachments qTaskAttachments = addMyFileToSysCloud(fileName, fileArray, account);
            result.isSuccess = qTaskAttachments != null;
            result.data = fileName;
            if (result.errorMsg != null && result.errorMsg.contains("ERR_SID_INVALID")) {
                result.errorMsg = AppContext.getInstance().getContext().getResources().getString(R.string.ecloud_sid_invalid);
            }
            return result;
        }
        result.errorMsg = eCloudFileResult == null ? null : eCloudFileResult.errorMsg;
        if (result.errorMsg != null && result.errorMsg.contains("ERR_SID_INVALID")){
            result.errorMsg = AppContext.getInstance().getContext().getResources().getString(R.string.ecloud_sid_invalid);
        }
        return result;
    }

    /**
     * 添加本地文件目录到附件云盘和华东云盘
     *
     * @param longNick 千牛nk
     * @param filePathList  本地路径
     * @return ECloudResult<List<RemoteFile>> 将本地文件加载到 云盘 和 姜戈云的结果返回
     */
    public ECloudResult<List<RemoteFile>> uploadLocalFileToJanGoAndMyCloud(
            String longNick, List<String> filePathList, String phoneNumber, String fileSuffix) {
        // The result starts as successful with an empty list. The loop sets it to false on the
        // first failure.
        List<RemoteFile> dataFileArray = new ArrayList<RemoteFile>();
        ECloudResult<List<RemoteFile>> ECloudFileArrayResult = new ECloudResult<List<RemoteFile>>();
        ECloudFileArrayResult.isSuccess = true;
        ECloudFileArrayResult.data = dataFileArray;
        // A null list counts as success with no files.
        if (filePathList == null) {
            return ECloudFileArrayResult;
        }

        // Stops at the first failing file. Files added before it stay in data, so a failed result
        // can still carry a partial list.
        for (String filePath : filePathList) {
            // The JanGo upload must succeed with non-blank data. That data is passed to fileAdd as
            // the file's content reference.
            ECloudResult<String> resultFile = apiUploadToJanGo.uploadFile(longNick,filePath,fileSuffix);

            if (resultFile == null || !resultFile.isSuccess
                    || StringUtils.isBlank(resultFile.data)) {
                ECloudFileArrayResult.isSuccess = false;
                ECloudFileArrayResult.errorMsg = resultFile == null ? null : resultFile.errorMsg;
                break;
            }

            File file = new File(filePath);
            String fileName =file.getName();
            // The suffix is appended after the full name, extension included: "a.jpg" with ".png"
            // gives "a.jpg.png". The empty default leaves the name unchanged.
            fileName +=fileSuffix;
            // Remote path is the prefix, the separator and the name, e.g. "/daldafen/a.jpg".
            ECloudResult<RemoteFile> addFileResult = apiAddFileToMyCloud.fileAdd(longNick,-1L,
                    (TextUtils.isEmpty(phoneNumber)?ECLOUD_DIR_DALDAFEN:phoneNumber) +File.separator+ fileName,resultFile.data);

            // A file is accepted only if the cloud returned it with a file id.
            if (addFileResult.isSuccess() && addFileResult.getData()  != null && addFileResult.getData().getFileId() != null) {
                dataFileArray.add(addFileResult.getData());
            } else {
                ECloudFileArrayResult.isSuccess = false;
                ECloudFileArrayResult.errorMsg = addFileResult.errorMsg;
                break;
            }

        }
        return ECloudFileArrayResult;
    }

    /**
     * 添加本地文件目录到附件云盘和华东云盘
     *
     * @param longNick 千牛nk
     * @param filePathList  本地路径
     * @return ECloudResult<List<RemoteFile>> 将本地文件加载到 云盘 和 姜戈云的结果返回
     */
    public ECloudResult<List<RemoteFile>> uploadLocalFileToJanGoAndMyCloud(String longNick, List<String> filePathList, String phoneNumber) {
        // An empty suffix keeps local file names unchanged.
        return uploadLocalFileToJanGoAndMyCloud(longNick, filePathList, phoneNumber, "");
    }


    /**
     * 将云盘文件信息放到系统
     *
     * @param title
     * @param remoteFiles
     * @param account
     * @return
     */
    private QTaskAttachments  addMyFileToSysCloud(String title, List<RemoteFile> remoteFiles, IAccount account) {
        // A null or empty list returns null without sending a request.
        if (remoteFiles == null || remoteFiles.size() == 0) {
            return null;
        }
        return apiAddFileToSysCloud.sysFileAdd(remoteFiles,
                title,account);
    }

}
