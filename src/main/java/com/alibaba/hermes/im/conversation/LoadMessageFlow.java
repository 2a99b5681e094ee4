package com.alibaba.hermes.im.conversation;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one conversation's messages. It queues a ParseMessageFlow per unread message inside the
 * window and a single PreDownloadThumbnailFlow for all collected thumbnail URLs.
 */
public class LoadMessageFlow extends AbstractConversationFlow {
    private final ImConversation mConversation;
    private ImUser imUser;

    public LoadMessageFlow(ImConversation imConversation) {
        mConversation = imConversation;
    }

    @Override
    public void handle(IConversationHandleCallback callback) {
        super.handle(callback);
        // The user is needed later for the target ids passed to each ParseMessageFlow.
        imUser = mConversation.getUser();
        if (imUser == null) {
            callback(4);
            return;
        }

        // 处理会话中消息: PAAS 消息加载
        String cId = mConversation.getId();
        if (ImLog.debug()) {
            ImLog.d("PreLoadFlow", "LoadMessageFlow handle cId=" + cId);
        }

        // Only PAAS conversation ids load messages here.
        if (ImUtils.paasConversation(cId)) {
            loadMessagesByChannel(cId);
        }
    }

    private String getSelfAliId() {
        return MemberInterface.getInstance().getCurrentAccountAlid();
    }

    /**
     * 从 Paas 拉消息
     */
    private void loadMessagesByChannel(String cId) {
        String selfAliId = getSelfAliId();

        ImEngine.withAliId(selfAliId).getImMessageService().loadMessageList(cId, null, null, new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onSuccess(ArrayList<ImMessage> messages) {
                if (messages == null || messages.isEmpty()) {
                    if (ImLog.debug()) {
                        ImLog.d("PreLoadFlow", "LoadMessageFlow loadMessagesByChannel msg is empty");
                    }
                    // 本节点执行完毕，无后续流程（消息为空）
                    LoadMessageFlow.this.callback(2);
                    return;
                }

                // 收集图片和视频消息的缩略图地址
                List<String> urls = new ArrayList<>();
                // Counts unread messages seen so far, for the preload window.
                int num = 0;
                int messageSize = messages.size();
                // 从后往前遍历消息
                for (int i = messageSize - 1; i >= 0; --i) {
                    ImMessage message = messages.get(i);
                    // The switch is read per message. Thumbnails are collected only for messages
                    // visited before the window closes.
                    if (ChatPerformanceManager.getInstance().isOpenThumbnailPreLoad()) {
                        ImMessageElement messageElement = message.getMessageElement();
                        if (messageElement != null) {
                            ImMessageElement.MessageType messageType = message.getMessageElement().getType();
                            if (messageType == ImMessageElement.MessageType._TYPE_VIDEO) {
                                urls.add(PaasFacadeUtil.getTestEnvAliCloudUrl(((AtmVideoMessageElement) messageElement).getPreviewUrl()));
                            } else if (messageType == ImMessageElement.MessageType._TYPE_IMAGE) {
                                if (messageElement instanceof AtmImageMessageElement) {
                                    AtmImageMessageElement atmImageMessageElement = (AtmImageMessageElement) messageElement;
                                    urls.add(HermesUtils.formatThumbnail(PaasFacadeUtil.getTestEnvAliCloudUrl(atmImageMessageElement.getImageUrl()),
                                            atmImageMessageElement.getFileSize(), ChatPerformanceManager.getInstance().isEnableThumbnailWebp()));
                                } else {
                                    // Image elements of any other class are reported and not
                                    // downloaded.
                                    ImUtils.monitorUT("PreLoadFlowImageTypeError",
                                            new TrackMap("messageType", messageType.name())
                                                    .addMap("cId", cId)
                                                    .addMap("msgId", message.getId())
                                                    .addMap("elementName", messageElement.getClass().getSimpleName()));
                                }
                            }
                        }
                    }

                    // Read messages never use up the window, but their thumbnails are still
                    // collected above.
                    if (message.getReadStatus() != ImMessage.ReadStatus._READ) {
                        // 对未读消息进行后, 对预置消息加载窗口进行限制
                        if (num++ >= ChatPerformanceManager.getInstance().getPreLoadMsgCount()) {
                            break;
                        }

                        String targetAliId = imUser.getAliId();
                        String targetLoginId = imUser.getLoginId();
                        // Either id is enough to queue parsing. The flow receives both, and one
                        // may be empty.
                        if (!TextUtils.isEmpty(targetAliId) || !TextUtils.isEmpty(targetLoginId)) {
                            // 放到首屏窗口处理（取未读消息）
                            addFlow(new ParseMessageFlow(message, targetAliId, targetLoginId, mConversation));
                        }
                    }
                }

                // 提交下载缩略图的任务
                if (urls.size() > 0) {
                    if (ImLog.debug()) {
                        ImLog.d("PreLoadFlow", "LoadMessageFlow loadMessagesByChannel urls=" + urls.size());
                    }
                    // All URLs go to one flow, which is added only when at least one URL was
                    // found.
                    addFlow(new PreDownloadThumbnailFlow(urls));
                }

                // 触发后续的消息解析等流程的处理
                LoadMessageFlow.this.dispatchFLow();
            }

            @Override
            public void onError(Throwable error, String errorMessage) {
                // 请求消息异常
                LoadMessageFlow.this.callback(4);
            }
        }, new TrackFrom("LoadMessageFlow"));


    }


}
