/*
 * Static helpers for the file-center tasks. They convert between IsvAttachmentMeta and RemoteFile,
 * carrying only the file id and space id. They also parse a comma-separated list of attachment URI
 * strings, sort attachments into local paths and cloud entries before an upload, and extract a
 * file extension. The list converters return null for null or empty input and keep the input
 * order.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {

    public static List<RemoteFile> convertIsvAttachmentMetaToCloudFile(
            List<IsvAttachmentMeta> cloudIsvAttachmentMetaList) {
        if (cloudIsvAttachmentMetaList == null
                || cloudIsvAttachmentMetaList.size() == 0)
            return null;
        List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
        for (IsvAttachmentMeta IsvAttachmentMetaElement : cloudIsvAttachmentMetaList) {
            // A null element becomes a null entry, so the result has the same size as the input.
            remoteFileList.add(convertIsvAttachmentMetaToCloudFile(IsvAttachmentMetaElement));
        }
        return remoteFileList;
    }

    public static RemoteFile convertIsvAttachmentMetaToCloudFile(
            IsvAttachmentMeta isvAttachmentMeta) {
        if (isvAttachmentMeta == null)
            return null;
        RemoteFile remoteFile = new RemoteFile();
        remoteFile.setFileId(isvAttachmentMeta.getFileId());
        remoteFile.setSpaceId(isvAttachmentMeta.getSpaceId());
        return remoteFile;
    }

    public static List<IsvAttachmentMeta> convertJsonToMetaList(String json) {
        List<IsvAttachmentMeta> IsvAttachmentMetaList = null;
        if (json == null)
            return null;
        try {
            // Commas are the only separator, so "a,b" yields two URI strings; entries that parse
            // to null are dropped, and any exception discards the whole list and returns null.
            String[] IsvAttachmentMetaStringArray = json.split(",");
            int length = IsvAttachmentMetaStringArray.length;
            IsvAttachmentMetaList = new ArrayList<IsvAttachmentMeta>(length);
            for (int n = 0; n < length; n++) {
                IsvAttachmentMeta meta = IsvAttachmentMeta
                        .parseFromUriString(IsvAttachmentMetaStringArray[n]);
                if (meta != null) {
                    IsvAttachmentMetaList.add(meta);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IsvAttachmentMetaList = null;
        }

        return IsvAttachmentMetaList;
    }

    /**
     * 用于将IsvAttachmentMeta转为LOCAL（统一处理，简化转存逻辑）
     *
     * @param resultIsvAttachmentMetaList
     *            待转换的集合
     * @param localPathList
     *            WEBHTTP、LOCALPATH和BIN结果放入这里
     * @param RemoteList
     *            RemoteIsvAttachmentMeta结果放入这里
     * @return 参数为空或无SD卡时返回false
     */
    public static boolean convertIsvAttachmentMetaToRemoteIsvAttachmentMetaOrLocal(
            List<IsvAttachmentMeta> resultIsvAttachmentMetaList,
            List<String> localPathList, List<IsvAttachmentMeta> RemoteList) {
        if (resultIsvAttachmentMetaList == null || localPathList == null
                || RemoteList == null)
            return false;
        for (IsvAttachmentMeta meta : resultIsvAttachmentMetaList) {
            // WEBHTTP and LOCAL contribute their local path, BIN contributes its base64 image data
            // itself, and ECLOUD entries go to RemoteList; any other type is skipped.
            switch (meta.getAttachmentType()) {
                case WEBHTTP:
                    localPathList.add(meta.getLocalPath());
                    break;
                case BIN:
                    // 捕捉无SD卡的异常，返回空
                    if (meta.getBase64ImgData() != null
                            && meta
                            .getBase64ImgData()
                            .equals("IsvAttachmentsManager_no_sdcard"))
                        return false;
                    // Reached only when the no-SD-card marker is absent; on the marker the method
                    // has already returned false, leaving earlier entries in both lists.
                    localPathList.add(meta.getBase64ImgData());
                    break;
                case ECLOUD:
                    RemoteList.add(meta);
                    break;
                case LOCAL:
                    localPathList.add(meta.getLocalPath());
                    break;
            }
        }
        return true;
    }

    public static IsvAttachmentMeta convertRemoteFileToIsvAttachmentMeta(
            RemoteFile remoteFile) {
        if (remoteFile == null)
            return null;
        IsvAttachmentMeta meta = new IsvAttachmentMeta();
        meta.setFileId(remoteFile.getFileId());
        meta.setSpaceId(remoteFile.getSpaceId());
        // The cloud file type is fixed at 0 and the type is set to ECLOUD, so a converted entry
        // would be sorted into RemoteList if passed through the splitter again.
        meta.setCloudFileType(0);
        meta.setAttachmentType(IsvAttachmentMeta.AttachmentType.ECLOUD);
        return meta;
    }

    public static List<IsvAttachmentMeta> convertRemoteFileToIsvAttachmentMeta(
            List<RemoteFile> remoteFileList) {
        if (remoteFileList == null || remoteFileList.size() == 0)
            return null;

        List<IsvAttachmentMeta> IsvAttachmentMetaList = new ArrayList<IsvAttachmentMeta>();
        for (RemoteFile remoteFile : remoteFileList) {
            // Null elements map to null entries here as well, keeping size and order.
            IsvAttachmentMetaList
                    .add(convertRemoteFileToIsvAttachmentMeta(remoteFile));
        }
        return IsvAttachmentMetaList;
    }

    public static String getLocalFileExtension(File file) {
        String name = file.getName();
        String extension = null;

        int i = name.lastIndexOf('.');
        // The dot must be neither first nor last: "Photo.JPG" gives "jpg", while ".hidden",
        // "file." and a name with no dot give null.
        if (i > 0 && i < name.length() - 1) {
            extension = name.substring(i + 1).toLowerCase();
        }
        return extension;
    }
}
