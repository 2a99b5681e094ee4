/*
 * Copies a system or shared cloud file into the user's personal cloud through ECloudManager and
 * rewrites the meta to point at the copy. convert returns the same meta object, updated in place,
 * or null when the parameters are invalid or the transfer fails.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加个人云文件，不处理文件，直接添加
 */
class TaskAddSysOrShareCloudFileToPerson {
    public TaskAddSysOrShareCloudFileToPerson(ECloudManager eCloudManager) {
        this.eCloudManager = eCloudManager;
    }

    private ECloudManager eCloudManager;

    public IsvAttachmentMeta convert(long userId, IsvAttachmentMeta meta, String dir, boolean multiConversation){
        if(meta == null){
            return null;
        }
        int cloudFileType = meta.getCloudFileType();
        // Only cloud file types 0, 1 and 2 are handled; any other value passes through unchanged.
        if((cloudFileType == 0) || (cloudFileType == 1) || (cloudFileType == 2)){

            // Type 0 is returned untouched only when multiConversation is false; otherwise it is
            // transferred like type 1.
            if((cloudFileType == 2) && (TextUtils.isEmpty(meta.getShortLink()))){
                // 参数不合法
                return null;
            }else if((cloudFileType == 0) && (!multiConversation)){
                // 直接返回，对单聊的个人云文件不做处理
                return meta;
            }

            // 转换个人云文件处理
            List<IsvAttachmentMeta> listInput = new ArrayList<IsvAttachmentMeta>();
            listInput.add(meta);

            // 调用转存接口到个人云空间
            ECloudResult<List<RemoteFile>> result;
            // An empty dir falls back to a fixed default directory.
            if(TextUtils.isEmpty(dir)){
                dir = "/daldafen";
            }

            if(cloudFileType == 2){
                // 当type为2时，是直接分享
                result = eCloudManager.transferShareFilesToMyCloudExt(userId, meta.getShortLink(), dir);
            }else{
                result = eCloudManager.transferSysFileFilesToMyCloud(userId, Util.convertIsvAttachmentMetaToCloudFile(listInput), dir);
            }

            // A null, failed or data-less result all yield null, so callers cannot tell these
            // cases apart.
            if((result == null) || (!result.isSuccess()) || (result.getData() == null)){
                // 转存个人云失败
                return null;
            }

            // Only the first transferred file is used, matching the single-item input list.
            RemoteFile remoteFile = (result.getData().size() == 0) ? null : result.getData().get(0);

            if(remoteFile == null){
                return null;
            }

            // 写回转存后的云文件信息
            meta.setFileId(remoteFile.getFileId());
            meta.setSpaceId(remoteFile.getSpaceId());
            // Marking the meta as type 0 with the new ids means a later single-conversation
            // convert returns it unchanged. Example: a type 1 meta with an empty dir is
            // transferred to the default directory and comes back as type 0 with the copy's fileId
            // and spaceId.
            meta.setCloudFileType(0);

            return meta;
        }else{
            // 未知参数，不理他后续处理
            return meta;
        }
    }
}
