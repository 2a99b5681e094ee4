/*
 * Wraps the cloud-file calls for chat: forwarding files to a group, linking an upload to a group,
 * listing chat or personal-disk files, fetching file detail, preparing a send and saving to the
 * personal disk. Each public method turns its model arguments into JSON with JsonMapper, passes
 * them to the matching call on the single ApiChatDocuments worker, and hands the returned
 * MtopResponseWrapper to getBizResponse. getBizResponse turns a null or failed response into an
 * MtopException and otherwise parses the payload into the requested envelope class. Several
 * methods then return that envelope's result field, or null when parsing yields null.
 */
package com.alibaba.im.common.api;

import androidx.annotation.Nullable;

import com.alibaba.im.common.model.cloud.BaseCloudFile;
import com.alibaba.im.common.model.cloud.BaseCloudFileCard;
import com.alibaba.im.common.model.cloud.BaseCloudFileDetail;
import com.alibaba.im.common.model.cloud.BaseCloudFileList;
import com.alibaba.im.common.model.cloud.BasePrepareInfo;
import com.alibaba.im.common.model.cloud.BaseSaveResult;
import com.alibaba.im.common.model.cloud.CloudFileCard;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.CloudFileList;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.PageQuery;
import com.alibaba.im.common.model.cloud.Scene;
import com.alibaba.im.common.model.cloud.UploadNode;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

public class BizChatDocuments {
    private static final String TAG = "BizChatDocuments";

    /**
     * One worker per instance; because the instance is the shared singleton, every call in the
     * class goes through this same worker.
     */
    private final ApiChatDocuments mApi = new ApiChatDocuments_ApiWorker();

    private BizChatDocuments() {

    }

    /**
     * Builds the extra-params JSON by string concatenation, e.g. needCardUrl=true in the buyer app
     * gives {"needCardUrl":true,"source":"Android_Buyer"}; only buildFileRelationWithGroup sends
     * it, the other calls pass "" or a literal.
     */
    private String buildSendFileRelationParams(boolean needCardUrl) {
        String source;
        if (ImUtils.buyerApp()){
            source = "Android_Buyer";
        } else {
            source = "Android_Seller";
        }
        String params = "{\"needCardUrl\":" + needCardUrl + ",\"source\":\"" + source + "\"" + "}";

        return params;
    }

    public ArrayList<CloudFileCard> batchForwardWithGroup(String selfAliId, List<FileNode> fileNodes,
                                                         Scene scene) throws Exception {

        String fileNodeJsonStr = JsonMapper.getJsonString(fileNodes);
        String sceneJson = JsonMapper.getJsonString(scene);

        // The trailing argument is an empty string here, unlike buildFileRelationWithGroup, which
        // sends the built params JSON in that position.
        MtopResponseWrapper wrapper = mApi.batchForwardWithGroup(selfAliId, fileNodeJsonStr, sceneJson, "");

        BaseCloudFileCard response = getBizResponse(wrapper, BaseCloudFileCard.class);
        // The envelope is null only when parsing yields null; its result field can still be null
        // and is returned as is.
        if (response != null) {
            return response.result;
        }
        return null;
    }


    public BaseCloudFile buildFileRelationWithGroup(String selfAliId, UploadNode uploadNode,
                                                    Scene scene, boolean needCardUrl) throws Exception {
        String uploadNodeJsonStr = JsonMapper.getJsonString(uploadNode);
        String sceneJsonStr = JsonMapper.getJsonString(scene);

        MtopResponseWrapper wrapper = mApi.buildFileRelationWithGroup(selfAliId, uploadNodeJsonStr, sceneJsonStr,
                buildSendFileRelationParams(needCardUrl));

        // Returns the whole parsed envelope rather than unwrapping a result field, so callers read
        // its fields themselves.
        return getBizResponse(wrapper, BaseCloudFile.class);
    }

    @Nullable
    public <T> T getBizResponse(MtopResponseWrapper mtopRW, Class<T> tClass) throws MtopException {
        if (mtopRW == null) {
            throw new MtopException(-1, "MtopResponseWrapper_null");
        }

        if (!mtopRW.isApiSuccess()) {
            String retCode = mtopRW.getRetCode();
            String retMsg = mtopRW.getRetMsg();
            if (retCode == null) {
                retCode = "";
            }
            throw new MtopException(mtopRW.getResponseCode(), retCode + ":" + retMsg);
        }
        return mtopRW.parseResponseDataAsObject(tClass);
    }

    public CloudFileList getChatFileList(String selfAliId, Scene scene, long startTime) throws Exception {
        String category = "OneChat";
        // Always asks for page index 1 with 20 items; startTime is the only paging value the
        // caller controls, and endTime is sent as -1L.
        PageQuery pageQuery = new PageQuery();
        pageQuery.index = 1;
        pageQuery.pageSize = 20;
        pageQuery.startTime = startTime;
        pageQuery.endTime = -1L;

        String sceneJson = JsonMapper.getJsonString(scene);
        String pageQueryJson = JsonMapper.getJsonString(pageQuery);

        MtopResponseWrapper wrapper = mApi.getChatFileList(selfAliId, category, sceneJson, pageQueryJson, "");
        BaseCloudFileList cloudFiles = getBizResponse(wrapper, BaseCloudFileList.class);
        if (cloudFiles == null) {
            return null;
        }
        return cloudFiles.result;
    }

    @Nullable
    public CloudFileDetail getFileDetail(String selfAliId, FileNode fileNode, String imToken) throws Exception {
        String fileNodeJson = JsonMapper.getJsonString(fileNode);

        MtopResponseWrapper wrapper = mApi.getFileDetail(selfAliId, fileNodeJson, imToken);
        BaseCloudFileDetail cloudFileDetail = getBizResponse(wrapper, BaseCloudFileDetail.class);
        if (cloudFileDetail == null) {
            return null;
        }
        return cloudFileDetail.result;
    }

    /**
     * Uses the same fixed first-page query as getChatFileList but sends only the category and page
     * JSON, with no self id or scene.
     */
    public CloudFileList openPersonCloudDisk(long startTime) throws Exception {
        String category = "OneChat";
        PageQuery pageQuery = new PageQuery();
        pageQuery.index = 1;
        pageQuery.pageSize = 20;
        pageQuery.startTime = startTime;
        pageQuery.endTime = -1L;

        MtopResponseWrapper wrapper = mApi.openPersonCloudDisk(category, JsonMapper.getJsonString(pageQuery));
        BaseCloudFileList cloudFileList = getBizResponse(wrapper, BaseCloudFileList.class);
        if (cloudFileList == null) {
            return null;
        }
        return cloudFileList.result;

    }

    /**
     * 准备发送 media 到 group
     */
    public BasePrepareInfo prepareSendFileWithGroup(String selfAliId, String targetGroupId,
                                                    Scene scene) throws Exception {
        // The literal string "true" is sent as the fourth argument of the prepare call.
        String passThroughParam = "true";
        MtopResponseWrapper wrapper = mApi.prepareSendFileWithGroup(
                selfAliId,
                targetGroupId, JsonMapper.getJsonString(scene), passThroughParam);
        return getBizResponse(wrapper, BasePrepareInfo.class);
    }

    public BaseSaveResult saveToPersonCloudDisk(String selfId, long fileId, long parentFileId) throws Exception {
        String category = "OneChat";
        // The guard keeps the string concatenation out of non-debug builds.
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "saveToPersonCloudDisk. id=" + fileId +
                    ",parentId=" + parentFileId + ",selfAliId=" + selfId);
        }
        FileNode fileNode = new FileNode(fileId, parentFileId);

        MtopResponseWrapper wrapper = mApi.saveToPersonCloudDisk(selfId, category, JsonMapper.getJsonString(fileNode));
        return getBizResponse(wrapper, BaseSaveResult.class);
    }

    /**
     * Holder-class idiom: INSTANCE is created when SingletonHolder is first initialized, which the
     * JVM does once and thread-safely, so the first getInstance call builds the object.
     */
    public static BizChatDocuments getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final BizChatDocuments INSTANCE = new BizChatDocuments();

        private SingletonHolder() {
        }
    }
}
