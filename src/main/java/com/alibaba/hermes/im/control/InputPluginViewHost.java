/*
 * Defines what the chat screen must provide to its input plugins. Panels and cards read
 * conversation identifiers and tracking page info from it. They call back into it to edit the
 * input field, send voice, switch panels, reply, translate, open the address chooser and trigger
 * AI actions. The emoji and quick-reply panels use it to insert text, send backspaces, log events
 * against getPageInfo and reopen the quick-reply layout.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.ai.newopportunity.AINewOppoController;
import android.alibaba.hermes.im.control.reply.ReplyControl;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;

public interface InputPluginViewHost {

    Context getContext();

    String getTargetAliId
    ();

    String getTargetLoginId
    ();

    String getSelfLoginId
    ();

    String getConversationId
    ();

    String getSelfAliId
    ();

    String getCompanyId
    ();

    String getFromPage
    ();

    /**
     * Every tracking event from the emoji and quick-reply panels is logged against this page info.
     */
    PageTrackInfo getPageInfo
    ();

    /**
     * 增加设置当前View
     * @param viewKey
     */
    void setCurrentView(@Nullable Class<?> viewKey);

    /**
     * 设置文本控件
     * @param text
     * @param type
     */
    void setTextToInputText(CharSequence text, int type);

    /**
     * 隐藏所有控制View
     */
    void hideAllControl();

    /**
     * real text view
     * @return
     */
    @NonNull
    EditText getResultEditText
    (boolean ignoreTranslate);

    /**
     * original text view
     * @return
     */
    @Deprecated
    EditText getOriginalEditText
    ();

    /**
     * 默认相对原文
     * @return
     */
    EditText getDefaultEditText
    ();

    /**
     * 设置提示文本
     * @param enabled 是否可用
     * @param hintText 提示文本
     */
    void setHint(boolean enabled, CharSequence hintText);

    /**
     * target
     * @return
     */
    @NonNull
    ImTarget getImTarget
    ();

    /**
     * 发送语音
     * @param savePath
     * @param bizType
     * @param seconds
     * @param md5
     */
    void sendVoice(String savePath, int bizType, long seconds, String md5);

    /**
     * 键盘响应回删
     */
    void dispatchEditTextKeyEvent
    ();

    /**
     * 设置是否允许文本输入
     * @param hasContent
     */
    void setInputTextEnabled(boolean hasContent);

    /**
     * 显示quick reply的View
     */
    void displayQuickReplyLayout();

    /**
     * 获取聊天 Presenter
     * @return
     */
    PresenterChat getPresenterChat();

    /**
     * 获取当前可用的翻译语种
     * @return
     */
    @Nullable
    Pair<String, String> getSelectedTranslateLangCodePair();

    /**
     * 显示翻译的Layout
     */
    void showTranslateInputContainer();

    /**
     * 回复消息
     *
     * @param currentReplyMessage
     */
    void replyMessage(ImMessage currentReplyMessage, String cId, boolean onDismiss);

    ReplyControl getReplyControl
    ();

    /**
     * 获取所在 Fragment
     */
    @Nullable
    Fragment getFragmentContext
    ();

    /**
     * 隐藏业务名片
     */
    void hideBusinessCardView
    ();

    void displayAddressChooser
    (int styleType, String name, String address);

    void aiPolish();

    void aiReception();

    /**
     * Overload of aiReception that takes an optional question and an optional awss string.
     */
    void aiReception(@Nullable String question, @Nullable String awss);

    void aiInputHint();

    /** 获取AI商机控制层 */
    AINewOppoController getAiTopicController();
}
