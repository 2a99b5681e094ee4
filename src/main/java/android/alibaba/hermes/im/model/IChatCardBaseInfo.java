package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * Host callbacks a chat card needs. getSelfId and getTargetId feed the intent extras built by
 * IChatCardInfo.addCardDefaultIntentParam.
 */
public interface IChatCardBaseInfo {
    void  sendCard(CardParam param);

    void onDisplayDialogNeedPermission(String tags);

    String getSelfId();

    String getTargetId();

    // 获取最新的价格
    void onGetLatestPrice();

    boolean isCanSendMyActionHistory();

    /**
     * 表情输入框处理逻辑
     */
    void displayInsertEmojLayout(boolean show);

    /**
     * 快捷回复处理逻辑
     */
    void displayQuickReplyLayout(boolean bShow);


    PageTrackInfo getPageInfo();

    PresenterTranslate getTransparentPresneter();

    String getSelfLoginId();

    String getTargetLoginId();

    String getConversationId();

    /**
     * Who the chat is with, to send messages to.
     */
    ImTarget getImTarget();

    void displayBusinessCardLayout(boolean show);

    void displayTranslateSettingPanel(boolean show);

    void displayAddressChooser(boolean show);

    /**
     * Hides the "new" badge of the card panel entrance.
     */
    void hideNewBadge();

    /**
     * Whether the chat is a tribe (group) chat; cards that don't support tribes are then left out.
     */
    boolean isTribeHost();

    /**
     * Shows or hides the voice input panel.
     */
    void displayVoiceLayout(boolean show);

}
