/*
 * Fetches scene cards for indeed or PaaS business-card messages in tribe conversations, except
 * type 12. request bundles the card type and message params, the sender and conversation or
 * receiver, and the app version code into fetchSceneCard, and returns the first card or null.
 */
package com.alibaba.im.common.card.strategy;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.CardScene;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.card.SceneCardExtParam;
import android.alibaba.im.common.model.card.SceneCardParam;
import android.alibaba.im.common.model.card.SceneCardUserParam;
import com.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImUtils;

/**
 * @Description 场景卡片
 */
public class SceneCardStrategy extends BaseCardStrategy {

    @Override
    public boolean isMe(FetchCardParams cardParams) {
        // Accepts the tribe types that GroupFileStrategy leaves out.
        return (cardParams.isIndeedCard() || BusinessCardUtil.isPaasBusinessCardMessage(cardParams.getMessage())) &&
                ImUtils.isTribe(cardParams.getConversationId()) &&
                BusinessCardUtil.getBusinessCardType(cardParams.getMessage()) != 12;
    }

    @Override
    public FbBizCard request(FetchCardParams cardParams) throws Exception {
        // The card type and the message's card-params map are sent unchanged to the server.
        int cardType = BusinessCardUtil.getBusinessCardType(cardParams.getMessage());

        SceneCardParam sceneCardParam = new SceneCardParam();
        sceneCardParam.cardType = cardType;
        sceneCardParam.paramsMap = PaasMessageUtils.getCardParamsMap(cardParams.getMessage());

        SceneCardUserParam sceneCardUserParam = new SceneCardUserParam();
        sceneCardUserParam.fromUid = cardParams.getCard().getFromAliId();
        // Through isMe only tribes reach here, so cid is set. The toUid branch would send the
        // current user as the receiver of a one-to-one card.
        boolean isTribe = ImUtils.isTribe(cardParams.getConversationId());
        if (isTribe) {
            sceneCardUserParam.cid = cardParams.getConversationId();
        } else {
            sceneCardUserParam.toUid = cardParams.getSelfAliId();
        }

        SceneCardExtParam sceneCardExtParam = new SceneCardExtParam();
        // The running app's version code is sent in the ext param.
        int versionCode = SourcingBase.getInstance().getRuntimeContext().getVersionCode();
        sceneCardExtParam.versionCode = versionCode;
        // The scene follows the same isTribe flag: CardScene.Tribe or CardScene.P2P.
        DynamicBizCard dynamicBizCard = BizBusinessCard.getInstance().fetchSceneCard(cardParams.getSelfAliId(), isTribe ? CardScene.Tribe : CardScene.P2P, sceneCardParam, sceneCardUserParam, sceneCardExtParam, cardParams.getTrackFrom());
        // Unlike the fetch and dynamic strategies, this does not fill in a default layout.
        return dynamicBizCard != null && dynamicBizCard.fbCardList != null&&dynamicBizCard.fbCardList.size()>0 ? dynamicBizCard.fbCardList.get(0) : null;
    }

    public SceneCardStrategy(CardCacheInterface cacheInterface) {
        super(cacheInterface);
    }
}
