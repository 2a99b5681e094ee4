package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.RecordButton;

import java.util.List;

/**
 * 聊天界面Replybar 自定义
 *
 *
 */
public interface CustomChattingReplyBarAdvice {

	/**
	 * 使用自定义恢复栏
	 * @param listFragment
	 * @param conversation
	 * @return
	 */
	View getCustomReplyBarView(Fragment listFragment, YWConversation conversation);

	/**
	 * 设置恢复栏的高度，该方法会影响聊天记录列表的布局。
	 * @return 高度dp
	 */
	int getCustomChattingReplyBarHeight();

	/**
	 * 设置录区语音按钮背景
	 * @return resid
	 */
	int getVoiceViewBgResId();

	/**
	 * 设置表情按钮背景
	 * @return resid
	 */
	int getFaceViewBgResId();

	/**
	 * 设置键盘按钮背景
	 * @return resid
	 */
	int getKeyboardViewBgResId();

	/**
	 * 设置扩展区按钮展开icon背景
	 * @return resid
	 */
	int getExpandViewUnCheckedBgResId();

	/**
	 * 设置扩展区按钮收缩icon背景
	 * @return resid
	 */
	int getExpandViewCheckedBgResId();

	/**
	 * 重定义发送按钮背景
	 * @return
	 */
	int getSendButtonBgId();

	/**
	 * 重定义自助菜单按钮覆盖遮盖的View。
	 * 例如如下场景，点击自助菜单按钮，底部显示自助菜单区域，就需要把输入框隐藏，即需要显示该返回的view，遮盖住输入框
	 * @return View id
	 */
	int getGoneViewWhenSendBtnVisible();

	/**
	 * 恢复栏左右边距是否对齐下边缘view
	 * @return
	 */
	boolean needAlignReplyBar();

	/**
	 * 是否需要隐藏整个聊天界面的恢复栏（仅仅只需要显示聊天记录列表）
	 *
	 *
	 * @deprecated 废弃。由{@link #needHideChattingReplyBar(YWConversation)}代替。
	 * @return 如果为true，则不显示恢复栏
	 */
	@Deprecated
	boolean needHideChattingReplyBar();

	/**
	 * 是否需要隐藏整个聊天界面的恢复栏（仅仅只需要显示聊天记录列表）
	 *
	 *  @param conversation
	 * @return 如果为true，则不显示恢复栏
	 */
	boolean needHideChattingReplyBar(YWConversation conversation);

	/**
	 * 是否不显示语音按钮
	 *
	 * @return 如果为true，则不显示语音按钮插件
	 * @deprecated 废弃。
	 */
	@Deprecated
	boolean needHideVoiceView();

	/**
	 * 是否不显示表情按钮
	 *
	 * @return 如果为true，则不显示表情按钮插件
	 */
	@Deprecated
	boolean needHideFaceView();

	/**
	 * 是否不显示 自助菜单
	 * @param listFragment
	 * @param conversation
	 * @return
	 */
	boolean needHideSelfHelpMenu(Fragment listFragment, YWConversation conversation);

	/**
	 * 是否不显示扩展区(即replybar上的"+"号按钮)
	 * @param listFragment
	 * @param conversation
	 * @return
	 */
	boolean needHideExpandView(Fragment listFragment, YWConversation conversation);


	/**
	 * 是否只支持发送语音，只有发送语音按钮的界面
	 */
	boolean onlySupportAudio();

	/**
	 * 设置录制录音时界面音量的图标
	 * @param view ImageView
	 * @param resId resId
	 * @param level level
	 */
	void onSetAudioContentImage(ImageView view, int resId, int level);

	/**
	 * 对IMCORE提供的默认输入按钮的编辑或转化操作，增加、删除、替换图标、提示文本或显示隐藏等操作
	 * @param listFragment
	 * @param conversation
	 * @param list
	 * @return
	 */
	List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment listFragment, YWConversation conversation, List<YWInputViewPlugin> list);



	/**
	 * 自定义绘制录音按钮
	 * @param canvas
	 */
	void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton);

	/**
	 * 自定义输入框高度.
     * @return 自定义的输入框高度   <=0 默认值
	 */
	int getCustomChattingInputEditTextHeight();
}
