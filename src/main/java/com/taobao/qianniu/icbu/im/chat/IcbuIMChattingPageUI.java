/*
 * Customizes the IM chat page through the SDK's chatting pointcut hooks. It supplies a TitleBarMgr
 * as the title bar, hides input plugin id 0, adds a quick-phrase button, drops the bubble
 * background for business-card and local-file messages, and forwards input-box events to a
 * TranslateDelegate. The delegate is created only in adjustCustomInputViewPlugins, for P2P or SHOP
 * chats that are not the user's own device and whose user passes the translation gray-scale check.
 * Every hook that uses the delegate tests it for null and otherwise keeps default behavior.
 * onInitFinished stores the chat service in a weak reference that the quick-phrase selection and
 * send callbacks read; when it is empty they do nothing.
 */
package com.taobao.qianniu.icbu.im.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.alibaba.member.base.MemberInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingInputViewWideAdvice;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.ui.chat.widget.ITitleBar;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.IcbuImBusinessHelper;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.qianniu.icbu.im.chat.title.TitleBarMgr;
import com.taobao.daldafen.icbu.im.translate.TranslateDelegate;
import com.taobao.daldafen.icbu.im.translate.TranslateManagerFactory;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;
import com.taobao.daldafen.module.im.ui.quickphrase.PersonalQuickPhraseFragment;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.qianniu.module.im.ui.widget.QuickPhraseDialogFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class IcbuIMChattingPageUI extends IMChattingPageUI implements CustomChattingInputViewWideAdvice, CoDialogFragment.OnQuickPhraseSelectedListener, QuickPhraseDialogFragment.OnQuickPhraseSelectedListener {

    /**
     * Starts as an empty reference, so get() returns null rather than throwing before
     * onInitFinished has run.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<IMChattingBizService>(null);
    /**
     * Created on the first tap of the quick-phrase button and reused by later taps.
     */
    private PersonalQuickPhraseFragment wwQuickPhraseFragment;
    /**
     * Stays null unless the translation conditions in adjustCustomInputViewPlugins were met; while
     * null, every input hook falls back to the default result.
     */
    private TranslateDelegate mTranslateDelegate;

    public IcbuIMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public void onInitStarted(IMChattingBizService chattingFragment) {
        super.onInitStarted(chattingFragment);
    }

    @Override
    public void onInitFinished(IMChattingBizService chattingFragment) {
        super.onInitFinished(chattingFragment);
        // Held weakly so this object does not keep the chat fragment reachable after the page goes
        // away.
        mChattingFragmentReference = new WeakReference<>(chattingFragment);


        if (chattingFragment != null && chattingFragment.getConversation() != null) {
            // Data is bound only if the delegate already exists at this point; the binding is
            // keyed by the conversation id.
            if (mTranslateDelegate != null) {
                mTranslateDelegate.initBindData(chattingFragment.getConversation().getConversationId());
            }

        }
    }

    @Override
    public void onStart(Fragment fragment, Intent intent, ChattingDetailPresenter presenter) {
        super.onStart(fragment, intent, presenter);

        if (mTranslateDelegate != null) {
            mTranslateDelegate.onStart();
        }
    }

    @Override
    public void onDestroy(Fragment fragment, YWConversation conversation) {
        super.onDestroy(fragment, conversation);
        // The helper is told the chat closed before the delegate is torn down.
        IcbuImBusinessHelper.getInstance().onChatClose();
        if (mTranslateDelegate != null) {
            mTranslateDelegate.onDestroy();
        }

    }

    @Override
    public ITitleBar getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        // Assumes the fragment passed in implements IMChattingBizService; the cast fails
        // otherwise.
        IMChattingBizService mChattingBizService = (IMChattingBizService) fragment;
        YWIMKit imKit = mChattingBizService.getIMKit();

        // A new TitleBarMgr is built on each call; it both lays out the bar and is returned as the
        // ITitleBar.
        TitleBarMgr mTitleBarMgr = new TitleBarMgr(imKit);

        mTitleBarMgr.initTitleBar(context);

        mTitleBarMgr.bindConversationInfo(fragment, conversation);

        return mTitleBarMgr;
    }

    /**
     * 调整输入框的更多中显示的插件，
     *
     * @param ywInputViewPlugins 默认插件列表
     * @return 最终插件列表
     */
    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment chattingFragment,YWConversation conversation, List<YWInputViewPlugin> ywInputViewPlugins) {

        // With a null conversation, translation setup is skipped, but the plugin changes below
        // still apply.
        if (conversation != null) {
            YWConversationType conversationType = conversation.getConversationType();
            // Only P2P and SHOP count as single chat; for example, Tribe and AMPTribe do not, so
            // they never get a delegate.
            boolean isSingleChat = conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP;
            boolean isMyDevice = false;
            if (chattingFragment instanceof ChattingFragment) {
                // The own-device check runs only for a ChattingFragment; for any other fragment,
                // isMyDevice stays false.
                isMyDevice = IcbuImUtils.isMyDevice(((ChattingFragment) chattingFragment).getIMKit(), conversation);
            }
            if (chattingFragment instanceof ChattingFragment) {
                UserContext userContext = ((ChattingFragment) chattingFragment).getUserContext();
                if (userContext != null && !TextUtils.isEmpty(userContext.getLongUserId())) {
                    if (TranslateManagerFactory.defaultManager().isGrayScale(userContext.getLongUserId())) {
                        if(isSingleChat && ! isMyDevice ){
                            // Each qualifying call replaces any earlier delegate with a new one; a
                            // call that does not qualify leaves an existing delegate in place.
                            mTranslateDelegate = new TranslateDelegate();
                        }
                    }
                }
            }

        }


        for (YWInputViewPlugin plugin : ywInputViewPlugins) {
            // Plugin id 0 is hidden rather than removed, so the list keeps its size.
            if (plugin.getId() == 0) {
                plugin.setNeedHide(true);
            }
        }
        View view = LayoutInflater.from(chattingFragment.getActivity()).inflate(R.layout.ww_chat_fragment_check_short_words, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.setMargins(chattingFragment.getResources().getDimensionPixelOffset(R.dimen.ww_chat_triangle_marging_left), 0, 0, 0);
        view.setLayoutParams(params);

        IMChattingBizService mChattingBizService = (IMChattingBizService) chattingFragment;
        View quickPhraseInputView = getQuickPhraseInputAction(chattingFragment.getActivity(), conversation, mChattingBizService.getIMKit());
        // The quick-phrase button is wrapped as plugin id 4 with index 0 and appended to the
        // incoming list, which is changed in place and also returned.
        YWInputViewPlugin plugin = new YWInputViewPlugin(quickPhraseInputView, 4);
        plugin.setIndex(0);
        ywInputViewPlugins.add(plugin);
        return ywInputViewPlugins;
    }

    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean showDefaultBackground) {
        // Only subtype 0 messages are checked. Business-card and local-file messages get -1
        // instead of the superclass background; everything else falls through to the superclass.
        if (msg.getSubType() == 0) {
            // 名片消息区分比较特殊
            if (BusinessCardUtils.isBusinessCardMessage(msg)) {
                return -1;
            }
            if (BusinessCardUtils.isLocalFileMessage(msg)) {
                return -1;
            }

        }

        return super.getMsgBackgroundResId(conversation, msg, showDefaultBackground);
    }

    @Override
    public void onQuickPhraseSelected(String s) {
        // The delegate gets the first chance at the phrase. If it intercepts, nothing is inserted
        // here. Otherwise the text goes in at the cursor, the reply panel is hidden and the
        // keyboard is shown.
        boolean intercepted = false;
        if (mTranslateDelegate != null) {
            intercepted = mTranslateDelegate.onInterceptInputPersonalQuick(s);
        }
        if (!intercepted) {
            // If the chat service has been released, the selection is dropped.
            IMChattingBizService chattingFragment = mChattingFragmentReference.get();
            if (chattingFragment != null) {
                insertInputText(s, chattingFragment.getChattingReplyBar().getInputEditTextView());
                chattingFragment.getChattingReplyBar().hideReplyFragment();
                chattingFragment.getChattingReplyBar().showKeyboard();
            }
        }

    }

    @Override
    public void onQuickPhraseSend(String s) {
        // The phrase is sent as-is, without passing through the translation delegate.
        IMChattingBizService chattingFragment = mChattingFragmentReference.get();
        if (chattingFragment != null) {
            YWConversation conversation = chattingFragment.getConversation();
            // 创建消息，其中s是消息的文本内容。
            YWMessage message = YWMessageChannel.createTextMessage(s);
            // 发送消息，其中YWConversation通过前面的代码已经获得。
            boolean sendSuccess = CommonImMessageSender.withUser(chattingFragment.getIMKit().getUserContext().getShortUserId()).sendMessage(message, conversation.getConversationId(), null);
            if (!sendSuccess) {
                // Fallback uses the conversation's own sender with 3000L and no callback; its
                // outcome is not checked.
                conversation.getMessageSender().sendMessage(message, 3000L, null);
            }
        }

    }

    private View getQuickPhraseInputAction(final Activity activity, final YWConversation conversation,
                                           final YWIMKit kit) {
        // Builds the button as an ImageView with 4dp horizontal padding, 36dp tall and vertically
        // centered in the input bar.
        ImageView button = new ImageView(activity);
        button.setImageResource(R.drawable.ww_chat_words);
        button.setPadding(Utils.dp2px(4.f), 0, Utils.dp2px(4.f), 0);
        // A freshly created view has no layout params yet, so the fallback branch normally
        // supplies them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(36.f));
        }
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extra UT click is recorded only for AMPTribe chats.
                if (conversation != null && conversation.getConversationType() == YWConversationType.AMPTribe) {
                    UTWrapper.controlClick("", "page_dialog_quickmsg");
                }
                IMChattingBizService chattingFragment = mChattingFragmentReference.get();
                YWConversationType conversationType = conversation.getConversationType();
                // P2P and SHOP share one tracking event and Tribe has another; other types get no
                // QnTrackUtil event.
                if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {  //点击一对一的快捷短语
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-shortcut");
                } else if (conversationType == YWConversationType.Tribe) { //群聊 快捷短语
                    QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-shortcut");
                }

                IcbuImUtils.hideKeyBoard(chattingFragment.getFragment().getActivity());
                // The dialog is created once with this page UI as its listener, so choices arrive
                // in onQuickPhraseSelected and onQuickPhraseSend.
                if (wwQuickPhraseFragment == null) {

                    wwQuickPhraseFragment = PersonalQuickPhraseFragment.newInstance(MemberInterface.getInstance().getCurrentAccountAlid(), kit.getUserContext().getLongUserId());
                    wwQuickPhraseFragment.setSelectedListener(IcbuIMChattingPageUI.this);
                }
                // The isShow check stops a second tap from adding the same fragment again while it
                // is already displayed.
                if (wwQuickPhraseFragment != null && !wwQuickPhraseFragment.isShow()) {
                    FragmentManager fragmentManager = chattingFragment.getFragment().getActivity().getSupportFragmentManager();

                    wwQuickPhraseFragment.show(fragmentManager, "wwQuickPhraseFragment");
                }

            }
        });

        return button;
    }


    private void insertInputText(CharSequence ss, EditText inputTextView) {
        // Null or empty text is ignored, and the input box is left unchanged.
        if (TextUtils.isEmpty(ss)) {
            return;
        }
        // 获取光标的位置
        int start = inputTextView.getSelectionStart();
        int end = inputTextView.getSelectionEnd();
        Editable edit = inputTextView.getText();
        // With no selection the text is inserted at the cursor; for example, "X" into "hello" with
        // the cursor at 2 gives "heXllo".
        if (start == end) {
            edit.insert(start, ss);// 光标所在位置插入文字
        } else {
            // A selection is replaced; for example, range 1..3 of "hello" replaced by "X" gives
            // "hXlo".
            edit.replace(start, end, ss);// 替换掉原来内容
            // The cursor is moved to the selection end, or to 0 when the end is -1.
            inputTextView.setSelection(inputTextView.getSelectionEnd() == -1 ? 0 : inputTextView.getSelectionEnd());
        }
    }


    @Override
    public boolean onCreateInputViewWide(LinearLayout rootView, EditText mInputTextWide, ChattingFragment chattingFragment) {
        if (mTranslateDelegate != null) {
           mTranslateDelegate.onCreateInputViewWide(rootView, mInputTextWide, chattingFragment);
        }
        // Always returns false, whether or not a delegate added its views to the root.
        return false;
    }

    @Override
    public void onClickSendButton(String text) {
        if (mTranslateDelegate != null) {
            mTranslateDelegate.onClickSendButton(text);
        }
    }

    @Override
    public void onClickExpandButton(boolean widerMode) {
        if (mTranslateDelegate != null) {
            mTranslateDelegate.onClickExpandButton(widerMode);
        }
    }

    @Override
    public void onClickFaceView(boolean isShown) {
        if (mTranslateDelegate != null) {
            mTranslateDelegate.onClickFaceView(isShown);
        }
    }

    @Override
    public void onInputTextFocusChange(View view, boolean mFocus) {
        if (mTranslateDelegate != null) {
            mTranslateDelegate.onInputTextFocusChange(view, mFocus);
        }
    }

    @Override
    public boolean onInterceptInputTextRequestFocus() {
        if (mTranslateDelegate != null) {
            // Returns the delegate's decision; without a delegate the focus request is not
            // intercepted.
            return mTranslateDelegate.onInterceptInputTextRequestFocus();
        }
        return false;
    }

    @Override
    public boolean onInterceptInputTextSmilyDelete(KeyEvent event) {
        if (mTranslateDelegate != null) {
            // Without a delegate, smiley deletion is never intercepted.
            return mTranslateDelegate.onInterceptInputTextSmilyDelete(event);
        }
        return false;
    }

    @Override
    public EditText getTranslateInputTextWide() {
        if (mTranslateDelegate != null) {
            // Returns null when no translation delegate exists.
            return mTranslateDelegate.getTranslateInputTextWide();
        }
        return null;
    }
}
