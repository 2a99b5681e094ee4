/*
 * Builds the anonymous form of the get-upload-token request, overriding the parent's builder.
 * Size, CRC and file name come from the already computed FileBaseInfo. Type, biz code, private
 * data and owner nick come from UploadFileInfo. The network class is read from the current XState.
 */
package mtopsdk.mtop.upload.service;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.upload.domain.FileBaseInfo;
import mtopsdk.mtop.upload.domain.MtopSysAnonymousGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.xstate.NetworkClassEnum;
import mtopsdk.xstate.XState;

/**
 * Anonymous file upload Service implement
 *
 */
public class AnonymousUploadFileSeviceImpl extends UploadFileServiceImpl {

    private static final String TAG = "mtopsdk.AnonymousUploadFileSeviceImpl";


    @Override
    public IMTOPDataObject buildGetUploadTokenRequestDO(UploadFileInfo uploadFileInfo, FileBaseInfo fileBaseInfo){
        MtopSysAnonymousGetUploadTokenRequest getUploadTokenRequest = new MtopSysAnonymousGetUploadTokenRequest();
        getUploadTokenRequest.size = fileBaseInfo.fileSize;
        getUploadTokenRequest.crc = fileBaseInfo.fileCrc;
        getUploadTokenRequest.fileName = fileBaseInfo.fileName;

        // When the upload type is null, the request's type stays unset instead of failing on
        // getUploadType.
        if(null != uploadFileInfo.getType()){
            getUploadTokenRequest.type = uploadFileInfo.getType().getUploadType();
        }

         String curNetClass = XState.getNetClass();
        // If XState reports a blank network class (null, empty or whitespace), the request falls
        // back to the 3G class value.
        getUploadTokenRequest.clientNetType = (StringUtils.isBlank(curNetClass) ? NetworkClassEnum.NET_3G.getNetClass() : curNetClass);
        getUploadTokenRequest.bizCode = uploadFileInfo.getBizCode();
        getUploadTokenRequest.privateData = uploadFileInfo.getPrivateData();
        // The owner nick is copied as is into userNick, so a null nick stays null.
        getUploadTokenRequest.userNick = uploadFileInfo.getOwnerNick();
        return getUploadTokenRequest;
    }
}
