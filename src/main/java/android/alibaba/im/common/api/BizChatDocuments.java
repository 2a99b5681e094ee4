/*
 * Wraps the cloud-file chat requests. Each method turns its model objects into JSON with
 * JsonMapper, sends them through one ApiChatDocuments worker with the fixed first argument
 * "OneChat", and parses a successful response into a wrapper model. The detail, forward and list
 * calls return only the wrapper's result field, while the save, prepare and relation calls return
 * the whole wrapper. A null or unsuccessful response yields null. The class is a lazily created
 * singleton with a private constructor.
 */
package android.alibaba.im.common.api;

import android.alibaba.im.common.model.cloud.BaseCloudFile;
import android.alibaba.im.common.model.cloud.BaseCloudFileCard;
import android.alibaba.im.common.model.cloud.BaseCloudFileDetail;
import android.alibaba.im.common.model.cloud.BaseCloudFileList;
import android.alibaba.im.common.model.cloud.BasePrepareInfo;
import android.alibaba.im.common.model.cloud.BaseSaveResult;
import com.alibaba.im.common.model.cloud.CloudFileCard;
import android.alibaba.im.common.model.cloud.CloudFileDetail;
import android.alibaba.im.common.model.cloud.CloudFileList;
import com.alibaba.im.common.model.cloud.FileNode;
import android.alibaba.im.common.model.cloud.PageQuery;
import com.alibaba.im.common.model.cloud.Scene;
import android.alibaba.im.common.model.cloud.UploadNode;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class BizChatDocuments {
    /**
     * Only the singleton exists, so all calls share this one worker.
     */
    private final ApiChatDocuments mApi = new ApiChatDocuments_ApiWorker();

    private BizChatDocuments() {
    }

    public static BizChatDocuments getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public CloudFileDetail getFileDetail(FileNode node, String customExt) throws Exception {
        MtopResponseWrapper responseWrapper = mApi.getFileDetail("OneChat", JsonMapper.getJsonString(node), customExt);
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            // The wrapper's result field is returned as it was parsed, with no further check.
            BaseCloudFileDetail result = responseWrapper.parseResponseDataAsObject(BaseCloudFileDetail.class);

            return result.result;
        }

        return null;
    }

    public ArrayList<CloudFileCard> sendCloudFiles(List<FileNode> fileNodes, Scene scene) throws Exception {
        // The list of nodes is sent as one JSON array, and the last argument is sent as an empty
        // string.
        MtopResponseWrapper responseWrapper = mApi.batchForwardFile("OneChat", JsonMapper.getJsonString(fileNodes), JsonMapper.getJsonString(scene), "");
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            BaseCloudFileCard result = responseWrapper.parseResponseDataAsObject(BaseCloudFileCard.class);

            return result.result;
        }

        return null;
    }

    public CloudFileList getChatFileList(Scene scene, long lastItemPriority) throws Exception {
        // Always asks for the first page of 20 items, with lastItemPriority as startTime and -1 as
        // endTime. Because the index stays at 1, a later page can come only from passing a
        // different lastItemPriority.
        PageQuery query = new PageQuery();
        query.index = 1;
        query.pageSize = 20;
        query.startTime = lastItemPriority;
        query.endTime = -1;
        MtopResponseWrapper responseWrapper = mApi.getChatFileList("OneChat", JsonMapper.getJsonString(scene), JsonMapper.getJsonString(query), "");
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            BaseCloudFileList cloudFileList = responseWrapper.parseResponseDataAsObject(BaseCloudFileList.class);

            return cloudFileList.result;
        }

        return null;
    }

    public CloudFileList openPersonCloudDisk(long lastItemPriority) throws Exception {
        // Uses the same page query as getChatFileList, but takes no scene.
        PageQuery query = new PageQuery();
        query.index = 1;
        query.pageSize = 20;
        query.startTime = lastItemPriority;
        query.endTime = -1;
        MtopResponseWrapper responseWrapper = mApi.openPersonCloudDisk("OneChat", JsonMapper.getJsonString(query));
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            BaseCloudFileList cloudFileList = responseWrapper.parseResponseDataAsObject(BaseCloudFileList.class);
            return cloudFileList.result;
        }

        return null;
    }

    public BaseSaveResult saveToPersonCloudDisk(long fileId, long targetDirId) throws Exception {
        // Only id and parentId are set on the node, and parentId carries the target directory.
        FileNode fileNode = new FileNode();
        fileNode.parentId = targetDirId;
        fileNode.id = fileId;
        MtopResponseWrapper responseWrapper = mApi.saveToPersonCloudDisk("OneChat", JsonMapper.getJsonString(fileNode));
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            BaseSaveResult saveResult = responseWrapper.parseResponseDataAsObject(BaseSaveResult.class);
            return saveResult;
        }

        return null;
    }

    public BasePrepareInfo prepareSendFile(String fileInfo, Scene scene) throws Exception {
        // fileInfo is passed on as given, not turned into JSON, while the scene is.
        MtopResponseWrapper responseWrapper = mApi.prepareSendFile("OneChat", fileInfo, JsonMapper.getJsonString(scene));
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            BasePrepareInfo prepareInfo = responseWrapper.parseResponseDataAsObject(BasePrepareInfo.class);

            return prepareInfo;
        }

        return null;
    }

    public BaseCloudFile buildSendFileRelation(UploadNode node, Scene scene, boolean withCardUrl) throws Exception {
        MtopResponseWrapper responseWrapper = mApi.buildSendFileRelation("OneChat", JsonMapper.getJsonString(node), JsonMapper.getJsonString(scene),
                "{\"needCardUrl\":" + withCardUrl + ",\"source\":\"Android_Buyer\"}");
        if (responseWrapper != null && responseWrapper.isApiSuccess()) {
            BaseCloudFile file = responseWrapper.parseResponseDataAsObject(BaseCloudFile.class);

            return file;
        }

        return null;
    }

    /**
     * The instance is created on the first getInstance() call, when this holder is loaded.
     */
    private static class SingletonHolder {
        private static final BizChatDocuments INSTANCE = new BizChatDocuments();
    }
}
