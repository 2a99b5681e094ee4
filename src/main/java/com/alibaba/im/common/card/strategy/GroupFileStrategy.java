/*
 * Builds a card locally for a shared group file in tribe conversations. request reads id and
 * parentId from the message's card params and loads the file detail with fetchGroupFile. It then
 * assembles an FbBizCard from the file info: a data JSON, an empty template, a default layout and
 * the current time.
 */
package com.alibaba.im.common.card.strategy;

import com.alibaba.fastjson.JSONObject;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardTemplate;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

/**
 * @Description 群共享文件
 */
public class GroupFileStrategy extends BaseCardStrategy {

    @Override
    public boolean isMe(FetchCardParams cardParams) {
        // Type 12 goes here. SceneCardStrategy takes every other type in tribes, so the two
        // strategies split tribe business cards between them.
        return (cardParams.isIndeedCard() || BusinessCardUtil.isPaasBusinessCardMessage(cardParams.getMessage())) &&
                ImUtils.isTribe(cardParams.getConversationId()) &&
                BusinessCardUtil.getBusinessCardType(cardParams.getMessage()) == 12;
    }

    @Override
    public FbBizCard request(FetchCardParams cardParams) throws Exception {
        // The map is used without a null check, so the message must carry card params.
        Map<String, String> cardParamsMap = PaasMessageUtils.getCardParamsMap(cardParams.getMessage());
        FileNode fileNode = new FileNode();
        fileNode.setId(cardParamsMap.get("id"));
        fileNode.setParentId(cardParamsMap.get("parentId"));
        CloudFileDetail cloudFileDetail = BizBusinessCard.getInstance().fetchGroupFile(cardParams.getSelfAliId(), fileNode, cardParams.getConversationId(), cardParams.getTrackFrom());
        FbBizCard results = null;
        // With no detail or no fileInfo, null is returned, and run reports this as no data.
        if (cloudFileDetail != null && cloudFileDetail.fileInfo != null) {
            results = new FbBizCard();
            results.data = new JSONObject();
            results.data.put("fileName", cloudFileDetail.fileInfo.nodeName);
            results.data.put("bigImageUrl", cloudFileDetail.fileInfo.thumbnailUrl);
            // fileSize is read through a cast, so fileInfo must be a CloudFile at runtime.
            // Otherwise a ClassCastException reaches run's error handler.
            results.data.put("fileSize", ((CloudFile) cloudFileDetail.fileInfo).nodeSize);
            results.data.put("fileType", cloudFileDetail.fileInfo.materialType);

            // id and parentId are copied back into the data so the card holds the same node
            // identity that was requested.
            results.data.put("id", cloudFileDetail.fileInfo.id);
            results.data.put("parentId", cloudFileDetail.fileInfo.parentId);

            results.template = new FbCardTemplate();
            results.layout = new DynamicBizCardSize();
            // The timestamp is the device's wall-clock time when the card is built.
            results.timestamp = System.currentTimeMillis();
        }
        return results;
    }

    public GroupFileStrategy(CardCacheInterface cacheInterface) {
        super(cacheInterface);
    }
}
