package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;

/**
 * Fragment或Activity的生命周期的回调
 * 
 * 
 */
public interface CustomFragmentLifeCycleAdvice {
	/**
	 * 包含了Activity、Intent以及Fragment到Presenter的所有初始化都完成时
	 * 
	 * @param listFragment
	 * @param intent
	 * @param presenter Activity中的该消息聊天界面的业务逻辑对象
	 */
	void onStart(Fragment listFragment, Intent intent , ChattingDetailPresenter presenter);
	
	/**
	 * Activity的oncreate调用后回调时
	 * 
	 * @param savedInstanceState
	 */
	void onActivityCreated(Bundle savedInstanceState, 
						   Fragment listFragment, 
						   YWConversation conversation );
	
	/**
	 * Activity的onNewIntent调用后回调
	 * 
	 * @param listFragment
	 */
	void onNewIntent(Fragment listFragment);
	
	/**
	 * Activity的onActivityResult调用后回调
	 * 
	 * @param listFragment
	 * @param conversation
	 * @param requestCode
	 * @param responseCode
	 * @param data
	 */
	void onActivityResult(Fragment listFragment, YWConversation conversation ,int requestCode, int responseCode, Intent data);
	
	/**
	 * Activity的onResume调用后回调
	 * 
	 * @param listFragment
	 * @param conversation
	 */
	void onResume(Fragment listFragment, YWConversation conversation);
	
	/**
	 * Activity的onStop调用后回调
	 * 
	 * @param listFragment
	 * @param conversation
	 */
	void onStop(Fragment listFragment, YWConversation conversation);
	
	/**
	 * Fragment的onDestroy后回调
	 * 
	 * @param listFragment
	 * @param conversation
	 */
	void onDestroy(Fragment listFragment,  YWConversation conversation);

	/**
	 * 输入框回退问题
	 *
	 * @param listFragment
	 * @return true 处理. false 不处理
	 */
	boolean onBackPressed(Fragment listFragment);

	/**
	 * Marks the start of setup and hands over the IMChattingBizService. It is paired with
	 * onInitFinished, which gets a service of the same type.
	 */
	void onInitStarted(IMChattingBizService imChattingBizService);

	void onInitFinished(IMChattingBizService imChattingBizService);

	/**
	 * Receives only the fragment and conversation. Unlike onStart, it has no Intent or presenter.
	 */
	void init(Fragment listFragment, YWConversation conversation);

	/**
	 * This is a separate method from onDestroy(Fragment, YWConversation), despite the similar
	 * name. Every implementation must provide both, so renaming either one breaks all
	 * implementers.
	 */
	void onDestory();
}
