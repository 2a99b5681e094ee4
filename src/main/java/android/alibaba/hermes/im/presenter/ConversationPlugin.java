package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import java.util.List;

/**
 * Conversation数据变更插件。本插件的实现类通过提供多重策略实现，实现改变Conversation数据的目的
 *
 */
public interface ConversationPlugin {
    /**
     * 新建presenter。
     *
     * @param viewer            Conversation的实际展示载体
     * @param conversationContext Conversation运行环境
     * @return Conversation插件Presenter
     */
    ConversationPresenter createConversationPresenter(ConversationViewer viewer, ConversationContext conversationContext);

    /**
     * Supplies the Android context and tracking info that plugins pass into the conversation
     * models they build.
     */
    interface ConversationContext {
        /**
         * 获取插件的上下文
         */
        Context getContext();

        /**
         * 获取埋点信息
         */
        PageTrackInfo getPageTrackInfo();
    }

    /**
     * Receives the models a plugin produces. The plugins here always pass a single-element list
     * and call it again on each update.
     */
    interface ConversationViewer {
        /**
         * 展示Conversation数据
         *
         * @param conversationModels 数据
         */
        void showConversation(List<ConversationModel> conversationModels);
    }

    /**
     * Conversation插件Presenter，负责与UI交互，实现Conversation业务变更
     *
     */
    interface ConversationPresenter {

        /**
         * 请求更新数据（如果存在并且重新展示数据）
         */
        void requestUpdate();

        /**
         * 将{@link ConversationModel}设置为置顶Item
         *
         * @param item 需要置顶的Item
         */
        void pin(ConversationModel item);

        /**
         * 将{@link ConversationModel}解除置顶
         *
         * @param item 需要取消置顶的Item
         */
        void unpin(ConversationModel item);

        /**
         * 将{@link ConversationModel}设置为黑名单
         *
         * @param item 需要拉黑的Item
         */
        void block(ConversationModel item);

        /**
         * 将{@link ConversationModel}解除拉黑
         *
         * @param item 需要解除拉黑的Item
         */
        void unblock(ConversationModel item);

        /**
         * 将{@link ConversationModel}设置为免打扰
         *
         * @param item 需要免打扰的Item
         */
        void mute(ConversationModel item);

        /**
         * 将{@link ConversationModel}解除免打扰
         *
         * @param item 需要解除免打扰的Item
         */
        void unmute(ConversationModel item);

        /**
         * 删除{@link ConversationModel}数据
         *
         * @param item 删除的Item
         */
        void deleteConversation(ConversationModel item);

        /**
         * 与接口本身的生命周期进行方法绑定
         */
        void onResume();

        /**
         * 与接口本身的生命周期进行方法绑定
         */
        void onPause();

        /**
         * 与接口本身的生命周期进行方法绑定
         */
        void onDestroy();
    }
}
