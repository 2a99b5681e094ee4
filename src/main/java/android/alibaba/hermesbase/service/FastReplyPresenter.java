package android.alibaba.hermesbase.service;

import android.alibaba.hermesbase.pojo.FastReplyModel;

import java.util.List;

/**
 * 聊天快捷回复：读取、添加、修改、删除当前用户的快捷回复，结果交给 {@link FastReplyViewer} 显示
 */
public interface FastReplyPresenter {

    /**
     * 显示快捷回复的视图
     */
    interface FastReplyViewer {
        void showFastReplyMessages(List<FastReplyModel> messages);

        /**
         * 用户选中了一条快捷回复
         */
        void onSelectReplyMessage(String messageContent);
    }

    void setFastReplyView(FastReplyViewer fastReplyViewer);

    void loadFastReplyList();

    void saveFastReply(String content);

    void editFastReply(FastReplyModel fastReplyModel);

    void removeFastReply(FastReplyModel fastReplyModel);

    /**
     * 快捷回复数量是否已达上限
     */
    boolean isCapacityFull();
}
