/*
 * Copies a file's name, size and checksum, along with its upload settings, into a signed-in upload
 * token request.
 */
package mtopsdk.mtop.upload.service;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.upload.domain.FileBaseInfo;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * The upload service of a signed-in user: builds the upload token request of a file.
 */
public class UploadFileServiceImpl {

    public IMTOPDataObject buildGetUploadTokenRequestDO(UploadFileInfo uploadFileInfo, FileBaseInfo fileBaseInfo) {
        MtopSysGetUploadTokenRequest request = new MtopSysGetUploadTokenRequest();
        request.setSize(fileBaseInfo.fileSize);
        request.setCrc(fileBaseInfo.fileCrc);
        request.setFileName(fileBaseInfo.fileName);
        // A file with no type leaves the request's type unset rather than failing; with VIDEO it
        // is set to "video". A null argument throws NullPointerException at its first use.
        if (uploadFileInfo.getType() != null) {
            request.setType(uploadFileInfo.getType().getUploadType());
        }
        request.setBizCode(uploadFileInfo.getBizCode());
        request.setPrivateData(uploadFileInfo.getPrivateData());
        request.setUserNick(uploadFileInfo.getOwnerNick());
        return request;
    }
}
