package com.alibaba.mobileim.aop.custom;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar;

/**
 * 聊天页面业务服务，会在onInitStarted、onInitFinished中传入，
 * 可以在合适的时机对聊天页面进行功能扩展，如改变聊天背景等
 */
public interface IMChattingBizService {
    /**
     * 获取当前聊天页面的会话对象
     */
    YWConversation getConversation();

    /**
     * 设置聊天背景
     */
    void setChatBackground(Drawable drawable);

    /**
     * 调用聊天页AdapterView的notifyDataSetChanged()方法
     */
    void notifyListViewDataSetChanged();

    /**
     * 获取输入框EditText对象
     */
    EditText getInputEditTextView();

    /**
     * 获取聊天窗口所在页面的Imkit对象
     */
    YWIMKit getIMKit();

    /**
     * 返回聊天界面的Fragment对象
     */
    Fragment getFragment();

    /**
     * 获取顶部标题栏对象
     */
    IMChattingCustomTitleService getCustomTitleService();

    /**
     * 获取聊天回复栏对象
     */
    IYWChattingReplyBar getChattingReplyBar();

    /**
     * 停止语音播放
     */
    void stopAudio();
}
