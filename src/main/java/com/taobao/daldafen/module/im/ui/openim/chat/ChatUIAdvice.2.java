package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.im.ImScene;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.controller.QnConversationContorller;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseFragment;
import com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity;
import com.taobao.daldafen.module.im.ui.widget.ChatImageDrawable;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as one advice object for many IM SDK chat pointcuts. Chat-specific state comes through
 * mChattingFragmentReference, which is set in onInitStarted. Most UI getters return 0 when that
 * reference is empty or the appid does not match, leaving the SDK default in place.
 */
public class ChatUIAdvice extends BaseAdvice implements
        CustomAudioModeAdvice,
        CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice,
        CustomChattingBubbleStyleAdvice,
        CustomChattingCommonTips, CustomChattingDefaultHeadAdvice,
        CustomChattingMessageItemAdvice,
        CustomChattingReplyBarAdvice,
        CustomChattingReplyBarItemAdvice, CustomChattingReplyBarItemAdvice2,
        CustomChattingSystemTipsLayoutAdvice,
        CustomChattingTextColorAdvice, CustomChattingTitleAdvice,
        CustomFragmentLifeCycleAdvice,
        CustomImagePreviewTitleAdvice,
        CustomMessageAdvice, CustomMessageClickAdvice,
        CustomMessageSendAdvice,
        CustomDaldafenChattingUIAdvice,
        CustomDaldafenMultiImageUIAdvice, CustomTemplateMessageClickAdvice,
        CustomerReplyBarSenderMessageAdvice,
        OnEmailClickAdvice,
        OnEventAdvice,
        OnNumberClickAdvice,
        OnUrlClickChattingAdvice,
        CoDialogFragment.OnQuickPhraseSelectedListener {
    //语音会话设置
    WWSettingController wwSettingController = new WWSettingController();
    private InsertCardData mCardInfo;

    /**
     * Starts as an empty weak reference, so get() returns null until onInitStarted runs. Every
     * reader must null-check it. Holding it weakly means this advice does not keep the chat
     * service alive.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<>(null);

    private Bundle arguments;

    private int argVer = 0;

    private boolean isResume = false;

    private int triangleMarginTop,triangleMarginLeft;//三角形的marginTop，marginLeft
    private int bgRadius;//聊天气泡背景半径

    private View mTopTipsView;//置顶View

    protected IMAvatarDisplay mAvatarDisplay;

    private WWQuickPhraseFragment wwQuickPhraseFragment;

    protected DisplayImageOptions imageMsgOptionsLeft;
    protected DisplayImageOptions imageMsgOptionsRight;


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> ywMessageList) {
        // Only acts while the chat service is still reachable. Whatever happens, the method
        // returns false.
        IMChattingBizService imChattingBizService = mChattingFragmentReference.get();
        if (imChattingBizService != null) {
            // Skipped when the talker id equals the current account, meaning a chat with oneself.
            if (!TextUtils.equals(getTalkerId(imChattingBizService.getConversation()), getAccountId())) {
                // Request codes 4, 3, 10 and 618 all do the same thing. In a P2P conversation they
                // send an inputStop status, since other conversation types are left alone.
                if (requestCode == 4) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                    ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                    }
                } else if (requestCode == 3) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                    ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                    }
                } else if (requestCode == 10) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                    ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                 }
                } else if (requestCode == 618) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                        ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                    }
                }
            }

        }
        return false;
    }



    @Override
    public boolean useInCallMode(Fragment fragment, YWMessage ywMessage) {
        return wwSettingController.readAudioPlayModeSet();
    }

    @Override
    public int getMsgBackgroundResId(YWConversation ywConversation, YWMessage ywMessage, boolean isSelf) {
        //针对千牛平台的Appid，单独配置气泡背景样式，其它平台保持SDK默认的气泡样式
        if (ywMessage instanceof TemplateMessage && ((TemplateMessage) ywMessage).getTmpid() == 20013) {
            // Template messages with id 20013 return 0 before the appid check. They keep the SDK
            // default bubble even under appid 164738.
            return 0;
        }
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                if (isSelf) {
                    return R.drawable.aliwx_comment_qn_r;
                } else {
                    return R.drawable.aliwx_comment_qn_l;
                }

            }
        }

        return 0;
    }


    @Override
    public int getLeftImageMsgBackgroundResId() {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {

            // A reachable service with any other appid still gets image_background. Only a missing
            // service yields 0.
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                return R.drawable.image_background_qn;
            } else {
                return R.drawable.image_background;
            }
        }
        return 0;
    }

    @Override
    public int getRightImageMsgBackgroundResId() {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {

            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                return R.drawable.image_background_qn;
            } else {
                return R.drawable.image_background;
            }
        }
        return 0;
    }

    @Override
    public void configureChattingSystemTipsLayout(final Fragment fragment, BaseAdapter baseAdapter, final YWMessage msg, YWConversation conversation, View view) {
        // The content is matched case-insensitively against the resource string. The link color
        // and the click target cover only the last 4 characters. For example, a 20-character
        // content gets spans at 16 to 20.
        if (fragment.getResources().getString(R.string.aliwx_audio2text_off_des).equalsIgnoreCase(msg.getContent())) {
            //AOP，开启语音转文字开关，点击跳转到设置页面
            SpannableString spannableString = new SpannableString(msg.getContent());
            int len = msg.getContent().length();
            int color = fragment.getResources().getColor(R.color.qui_link_normal);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, len - 4, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(fragment.getActivity(), WxChatSettingActivity.class);
                    fragment.getActivity().startActivity(intent);
                }
                // Drops the underline that ClickableSpan draws by default.
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, len - 4, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = (TextView) view.findViewById(R.id.sysmsg_text);
            // A transparent highlight stops the tapped span from flashing a colored background.
            textView.setHighlightColor(fragment.getResources().getColor(R.color.transparent));
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        } else if ("DiagnoseResponse".equals(msg.getAuthorId())) {
            // Diagnose responses that contain the display string render the text before the first
            // '{' as a link. The end offset comes from the raw content but is applied to the
            // formatted string. This assumes formatJsonString leaves the text before the first '{'
            // unchanged.
            if (msg.getContent().contains(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_ui_display))) {
                SpannableString spannableString = new SpannableString(IMUtil.formatJsonString(msg.getContent()));
                spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dark_blue))
                , 0, msg.getContent().indexOf('{'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the detail page with the raw, unformatted content.
                        UserSettingInfoActivity.start(fragment.getContext(), msg.getContent());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, msg.getContent().indexOf('{'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                TextView textView = (TextView) view.findViewById(R.id.sysmsg_text);
                textView.setHighlightColor(fragment.getResources().getColor(R.color.qn_00000000));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableString);
            } else {
                TextView textView = (TextView) view.findViewById(R.id.sysmsg_text);
                // Any other diagnose response is treated as a JSON object. On a JSONException the
                // text view is not touched at all.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg.getContent());
                    if (jsonObject.has("records")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            if (jsonObject1.has("logtime")) {
                                long time = jsonObject1.getLong("logtime");
                                // Replaces each record's numeric logtime in place with a formatted
                                // time, measured relative to now. Records without logtime are left
                                // as they are.
                                jsonObject1.put("logtime", IMUtil.getFormatTimeWithSecs(time, System.currentTimeMillis()));
                            }
                        }
                    }
                    textView.setText(IMUtil.formatJsonString(jsonObject.toString()));
                } catch (JSONException e) {
                    //empty catch nothing to do
                }

            }
        }


    }

    @Override
    public int getCustomRightTextColorId() {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            // Only appid 164738 gets the custom right-side text color. All others return 0.
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                //针对千牛平台的Appid，单独配置文字颜色，其他平台保持SDK默认的样式
                return R.color.ft_333333;
            }
        }
        return 0;
    }



    @Override
    public int getCustomRightLinkTextColorId() {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                //针对千牛平台的Appid，单独配置链接文字颜色，其他平台保持SDK默认的样式
                return R.color.ft_3089DC;
            }
        }
        return 0;
    }

    @Override
    public int getCustomLeftLinkTextColorId() {
        // Unlike the right side, the left link color is set for every appid, even when no service
        // is reachable.
        return R.color.qui_link_normal;
    }

    @Override
    public void beforeSendMessage(YWConversation conversation, YWMessage message) {
        // 此处注入自定义的额外参数
        IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
        // Nothing is added, and the scene cache is not written, when IcbuService is unavailable or
        // the message is null.
        if (icbuService != null && message != null) {
            Map<String, String> extra = icbuService.getSendMessageExtra();
            if (extra != null && !extra.isEmpty()) {
                for (String field : extra.keySet()) {
                    // Each extra from IcbuService is copied onto every outgoing message. A null or
                    // empty map adds nothing.
                    message.addMsgExInfo(field, extra.get(field));
                }
            }

            // The inquiry scene is cached only when card info with a non-empty tradeId is present.
            if (mCardInfo != null && !TextUtils.isEmpty(mCardInfo.tradeId)) {
                ImScene.putSceneCache("inquiry", mCardInfo.tradeId);
            }
        }
    }



    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> plugins) {
        // Hides plugin id 0 and appends the quick-phrase plugin with id 4. This step is skipped
        // when the list is null or empty.
        if (plugins != null && plugins.size() > 0) {
            for (YWInputViewPlugin ywInputViewPlugin : plugins) {
                // 默认的右侧+号
                if (ywInputViewPlugin.getId() == 0) {
                    ywInputViewPlugin.setNeedHide(true);
                }
            }

            View fl = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.ww_chat_fragment_check_short_words, null);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }
            layoutParams.setMargins(fragment.getResources().getDimensionPixelOffset(R.dimen.ww_chat_triangle_marging_left),0,0,0);
            fl.setLayoutParams(layoutParams);
            // Id 4 is the id the robot branch below hides. Keep the two in step if this id
            // changes.
            YWInputViewPlugin wwQuickPhrasePlugin = new YWInputViewPlugin(getQuickPhraseInputAction(fragment.getActivity(), conversation), 4);
            wwQuickPhrasePlugin.setIndex(0);
            plugins.add(wwQuickPhrasePlugin);
        }


        // 机器人会话，隐藏部分插件
        if (conversation.getConversationId().startsWith("cnbotbot")) {
            for (YWInputViewPlugin ywInputViewPlugin : plugins) {
                if (ywInputViewPlugin.getId() == 2) {
                    ywInputViewPlugin.setNeedHide(true);
                } else if (ywInputViewPlugin.getId() == 3) {
                    ywInputViewPlugin.setNeedHide(true);
                } else if (ywInputViewPlugin.getId() == 0) {
                    ywInputViewPlugin.setNeedHide(true);//隐藏+号
                } else if (ywInputViewPlugin.getId() == 4) {
                    ywInputViewPlugin.setNeedHide(true);//隐藏短语回复
                }
            }
        }
        return plugins;
    }

    /**
     * Builds the quick-phrase button. It is as tall as the SDK expand button, bottom-aligned, and
     * has the reply-bar bottom margin.
     */
    private View getQuickPhraseInputAction(final Activity activity, final YWConversation conversation) {

        FrameLayout flReplyImage = (FrameLayout) LayoutInflater.from(activity).inflate(
                R.layout.reply_bar_image, null);

        int buttonSize = activity.getResources().getDimensionPixelSize(
                R.dimen.aliwx_expand_button_con_size);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                buttonSize);
        layoutParams.bottomMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.reply_bar_item_bottom_margin);
        layoutParams.gravity = Gravity.BOTTOM;
        flReplyImage.setLayoutParams(layoutParams);

        ImageView replyImageBtn = (ImageView) flReplyImage.findViewById(R.id.reply_image_btn);

        replyImageBtn.setImageResource(R.drawable.ww_chat_words);

        replyImageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // AMPTribe is tracked here with its own event. The P2P, SHOP and Tribe events
                // below are separate, and AMPTribe matches none of them.
                if (conversation != null && conversation.getConversationType() == YWConversationType.AMPTribe) {
                    UTWrapper.controlClick("", "page_dialog_quickmsg");
                }

                // Fetched at click time, so the button follows whichever chat service is current,
                // not the one present when the button was built.
                IMChattingBizService bizService = mChattingFragmentReference.get();

                YWConversationType type = conversation.getConversationType();
                if (type == YWConversationType.P2P || type == YWConversationType.SHOP) {
                    QnTrackUtil.ctrlClick("Page_onesession",
                            "a21ah.8227808", "button-shortcut");
                } else if (type == YWConversationType.Tribe) {
                    QnTrackUtil.ctrlClick("Page_trisession",
                            "a21ah.8227809", "button-shortcut");
                }

                hideKeyBoard(bizService.getFragment());
                // 展示短语列表
                if (wwQuickPhraseFragment == null) {
                    wwQuickPhraseFragment = WWQuickPhraseFragment.newInstance(getAccountId());
                    wwQuickPhraseFragment.setSelectedListener(ChatUIAdvice.this);
                }

                // Not shown while the activity is finishing, since showing a dialog fragment then
                // has no visible effect.
                if (wwQuickPhraseFragment != null && !activity.isFinishing()) {
                    FragmentManager fragmentManager = bizService.getFragment().getActivity().getSupportFragmentManager();
                    wwQuickPhraseFragment.show(fragmentManager, "wwQuickPhraseFragment");
                }
            }
        });
        return flReplyImage;
    }

    /**
     * 插入文字
     */
    private void insertInputText(CharSequence sequence, EditText inputView) {
        // Null or empty text leaves the input unchanged.
        if (TextUtils.isEmpty(sequence)) {
            return;
        }
        int selectionStart = inputView.getSelectionStart();
        int selectionEnd = inputView.getSelectionEnd();
        Editable editable = inputView.getText();
        // With no selected range the text is inserted at the cursor. A selected range is replaced
        // instead.
        if (selectionStart == selectionEnd) {
            editable.insert(selectionStart, sequence);
        } else {
            editable.replace(selectionStart, selectionEnd, sequence);
            // After a replace the cursor moves to the selection end. A value of -1, meaning no
            // selection, maps to 0.
            inputView.setSelection(inputView.getSelectionEnd() == -1 ? 0 : inputView.getSelectionEnd());
        }
    }

    /********
     * 生命周期等
     *********/

    @Override
    public void onInitFinished(IMChattingBizService bizService) {
        // onInitStarted has already stored the service reference before this runs.
        mAvatarDisplay = new IMAvatarDisplay();
        initTribeBlockTips(getAccountId(bizService.getFragment()), bizService.getConversation());//初始化群聊的屏蔽提示

        // Arguments are read from the activity's intent extras only while still null. If there are
        // none, the activity is finished and everything below is skipped, including the image
        // display options.
        if (arguments == null && (arguments = bizService.getFragment().getActivity().getIntent().getExtras()) == null) {

            LogUtil.e("ChatUIAdvice", "WWChatFragment arguments is null. try to finish.");
            bizService.getFragment().getActivity().finish();
            return;
        }
        // Bundle.getInt returns 0 when "ver" is absent.
        argVer = arguments.getInt("ver");//版本号

        bizService.getIMKit().showCustomView(mTopTipsView);
        pickArguments(bizService);

        //更新最近会话
        QnConversationContorller.changeWhenConversationReadOrDelete(getAccountId(bizService.getFragment()), bizService.getConversation());

        //图片消息的显示选项，左右两侧分别使用带三角形的气泡图片
        imageMsgOptionsLeft = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new BitmapDisplayer() {
                    // Redraws each loaded image inside a left bubble sized to the target view,
                    // instead of setting the bitmap directly.
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        Drawable drawable = getImageDrawableLeft(AppContext.getInstance().getContext(), bitmap, imageAware.getWidth(), imageAware.getHeight());
                        imageAware.setImageDrawable(drawable);

                    }
                })
            .considerExifParams(true)
            .build();

        // Identical to the left options except for the bubble side.
        imageMsgOptionsRight = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        Drawable drawable = getImageDrawableRight(AppContext.getInstance().getContext(), bitmap, imageAware.getWidth(), imageAware.getHeight());
                        imageAware.setImageDrawable(drawable);
                    }
                })
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onInitStarted(IMChattingBizService bizService) {
        // Replaces any earlier reference, so the advice always follows the most recently started
        // chat.
        mChattingFragmentReference = new WeakReference<>(bizService);
    }

    @Override
    public void onStop(Fragment fragment, YWConversation conversation) {
        // Cleared on stop. It is not set anywhere in this class.
        isResume = false;
    }

    @Override
    public void onNewIntent(Fragment fragment) {
        checkParam(fragment);
    }


    protected Drawable getImageDrawableLeft(Context context, Bitmap bitmap, int width, int height) {
        // Fills the shared triangle and radius fields. The right-side path writes the same fields,
        // so the init must run immediately before each drawable is built.
        initDrawableParamsLeft(context);
        // The fifth argument picks the side: 0 for left here, 1 for right below.
        Drawable drawable = new ChatImageDrawable(context.getResources(), bitmap, triangleMarginTop, triangleMarginLeft, 0, bgRadius, width, height);
        return drawable;
    }

    protected Drawable getImageDrawableRight(Context context, Bitmap bitmap, int width, int height) {
        initDrawableParamsRight(context);
        Drawable drawable = new ChatImageDrawable(context.getResources(),bitmap, triangleMarginTop,triangleMarginLeft, 1, bgRadius, width, height);
        return drawable;
    }

}
