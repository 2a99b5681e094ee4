/*
 * Contract for the chat screen presenter, covering loading message pages, sending and editing
 * messages, identity and conversation details, and chat actions such as calls and blocking.
 * ImagePreviewPresenter relies on it for the fragment, the loaded messages and the ids used to
 * build image action targets.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.track.base.model.TrackFrom;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.MediaAsset;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;

import java.util.ArrayList;
import java.util.List;

public interface PresenterChat {
    /**
     * 聊天界面加载第一页消息
     */
    boolean firstPageLoad();

    /**
     * 聊天界面加载更多消息
     */
    void loadMoreMessage();

    void loadNewMessages();

    void loadMessage(@Nullable ChatSearchArgs searchArgs, @Nullable TrackFrom trackFrom);

    void setInputStatus(int state);

    void addUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer);

    void removeUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer);

    @NonNull
    ImTarget getImTarget();
    /**
     * May return null; getCurActivity checks for that and falls back to the top activity.
     */
    Fragment getFragment();

    @NonNull
    AIChattingInterface getAIChattingInterface();

    /**
     * Together with getTargetAliId, the two login ids and getChatToken, this feeds the ImTarget
     * that the image action providers receive.
     */
    String getSelfAliId();

    @Nullable
    String getTargetAliId();

    String getSelfLoginId();

    @Nullable
    String getTargetLoginId();

    String getChatToken();

    String getConversationId();

    /**
     * A value of 1 makes image previews open without action providers.
     */
    int getChatSceneType();

    void onDestroy();

    void processCatalog(int catalogCacheId, boolean isAIChat);

    /**
     * Walked in order by getPictureIndex, so this order decides the order of images in the gallery
     * and the index it opens at.
     */
    List<ImMessage> listAllMessages();

    /**
     * 检测是否需要显示名片推荐面板
     */
    void checkShowBusinessCardPanel();

    @Deprecated
    void sendRateSupplierCardByBucket(String buckets);

    void refreshUI();

    void setLatestSellerSendTime(long latestSellerSendTime);

    long getLatestSellerSendTime();

    void sendLocalMessage(ImMessage message, @Nullable ImCallback callback, TrackFrom trackFrom);

    boolean sendMessage(ImMessage message, @Nullable ImCallback sendCallback, TrackFrom trackFrom);

    void unblockTribeOrPerson(String unblockId);

    void refuseTA(long tribeId, String name);

    void unsubscribeLogisticsRecommend();

    void reportOffline(String banId, String name);

    void modifyMessage();

    void replyMessage(ImMessage message, boolean isImage);

    void reEditMessage(ImMessage message);

    boolean tribe();

    void releaseSmartQuestionCountDownIfNeeded();

    void restartSmartQuestionCountDownIfNeeded();

    int getPageIndex();

    void forwardCheckUser(ForwardMessage fm);

    void checkSmartQuestionCountDownStatus(ArrayList<ChattingMultiItem<ImMessage>> tArrayList, int position);

    @Nullable
    String getFromPage();

    @Nullable
    String getProductId();

    void sendImageOrVideo(MediaAsset mediaAsset, boolean fromCamera);

    void startVideoTalk();

    void startVoiceTalk();

    void scheduleVideoTalk();

    void showVideoVoiceTalkMenu();

    void showSecurityAlarmCard(boolean show);

    void hiddenSecurityAlarmCard();

    @Nullable
    Uri getChatUri();
}
