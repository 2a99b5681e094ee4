package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.im.ImScene;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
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
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.biz.WWMyComputerMsgHelper;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.daldafen.module.im.utils.WebviewUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatUIAdvice extends BaseAdvice implements CustomAudioModeAdvice, CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice, CustomChattingBubbleStyleAdvice, CustomChattingCommonTips,
        CustomChattingDefaultHeadAdvice, CustomChattingMessageItemAdvice, CustomChattingReplyBarAdvice,
        CustomChattingReplyBarItemAdvice, CustomChattingReplyBarItemAdvice2, CustomChattingSystemTipsLayoutAdvice,
        CustomChattingTextColorAdvice, CustomChattingTitleAdvice, CustomFragmentLifeCycleAdvice,
        CustomImagePreviewTitleAdvice, CustomMessageAdvice, CustomMessageClickAdvice, CustomMessageSendAdvice,
        CustomDaldafenChattingUIAdvice, CustomDaldafenMultiImageUIAdvice, CustomTemplateMessageClickAdvice,
        CustomerReplyBarSenderMessageAdvice, OnEmailClickAdvice, OnEventAdvice, OnNumberClickAdvice,
        OnUrlClickChattingAdvice, CoDialogFragment.OnQuickPhraseSelectedListener {

    private Bundle arguments;

    private String mAccountId;

    private ProtocolObserver protocolObserver;

    private UniformUriExecutor uniformUriExecutor;

    private void trackCodeLogs(YWConversationType type,String hashcodeKey,String hashcode){
        if(type==null)return;
        HashMap<String,String> param = new HashMap<>(1);
        param.put(hashcodeKey,hashcode);
        if(type==YWConversationType.P2P||type==YWConversationType.SHOP){
            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-code", param);
        }else if(type==YWConversationType.Tribe){
            QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-code", param);
        }
    }


    @Override
    public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
        // The protocol observer gets the first look at every result. If it reports the result as
        // consumed, nothing below runs, not even the tribe refresh for request code 12.
        if (protocolObserver !=null && protocolObserver.onActivityResult(requestCode,resultCode,data)){
            return;
        }
        // Request code 12 is handled before the RESULT_OK check, so the tribe block tip is
        // refreshed even for a cancelled result. A message receive type of 0 is passed to the
        // refresh as true.
        if(requestCode == 12 && conversation != null && conversation.getConversationType() == YWConversationType.Tribe
                && conversation.getConversationBody() instanceof YWTribeConversationBody){
            refreshTribeBlockTips(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getMsgRecType() == 0,conversation.getConversationType());
            return;
        }
        // All the cases below read from data, so they count on a successful result carrying an
        // intent.
        if (resultCode != Activity.RESULT_OK) { return; }

        // The picker view and reply panel close for any successful request code, including codes
        // the switch ignores.
        hidePicSelectedView();
        // The fragment is held only weakly. When get() returns null, the geo and file cases send
        // nothing.
        IMChattingBizService service = mChattingFragmentReference.get();
        if (service != null) {
            service.getChattingReplyBar().hideReplyFragment();
        }

        switch (requestCode) {
            case 16:
                if (service != null) {
                    service.getChattingReplyBar().hideReplyFragment();
                    // A missing latitude or longitude extra falls back to 0.
                    YWMessage msg = YWMessageChannel.createGeoMessage(data.getDoubleExtra("LATITUDE", 0), data.getDoubleExtra("LONGITUDE", 0), data.getStringExtra("CONTENT"));
                    ((ChattingFragment) fragment).sendMessage(msg);
                }
                break;
            case 17:
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            case 15:
                // The "j_r" extra carries the RemoteFile list. If the list or the service is null,
                // the handler returns without sending anything.
                ArrayList<RemoteFile> filelist = data.getParcelableArrayListExtra("j_r");
                if (filelist == null || service == null) {
                    return;
                }
                // Each file goes out as its own custom message with sub type 1, in list order.
                // Null entries are skipped, so an empty list sends nothing.
                for (RemoteFile remoteFile : filelist) {
                    if (remoteFile == null) continue;
                    YWMessage ywMessage = YWMessageChannel.createCustomMessage(new YWCustomMessageBody());
                    ywMessage.setCustomMsgSubType(1);
                    ywMessage.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(remoteFile,false));
                    ((ChattingFragment) fragment).sendMessage(ywMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needHideChattingReplyBar(YWConversation conversation) {
        // The reply bar is hidden only for the one conversation whose id equals this string
        // resource. conversation must not be null.
        if(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_cnbotbot_daldafen_helper).equals(conversation.getConversationId())){
            return true;
        }else {
            return false;
        }
    }
    /**
     * The class simple name plus a UUID, for example "ChatUIAdvice-" followed by the UUID, so each
     * instance gets its own id.
     */
    protected String uniqueId =  getClass().getSimpleName() + "-" +  Utils.getUUID();

    private TextView textTribeBlockTips;
    private View mTopTipsView;
    private TextView textTips;
    private View lytQTask;
    private TextView textTaskContent;

    private ChatFloatCardLayout mChatFloatCardLayout;
    private TextView mTvCardProductDes;// 卡片中间的描述
    private TextView mTvSendBtn;// 卡片右边发送按钮
    private ImageView mIvCardIcon;// 卡片左边的图片
    private ImageView mIvDelBtn;// 卡片右边的删除已插入卡片的按钮
    private InsertCardData mCardInfo;// 已插入卡片的，卡片信息
    private RelativeLayout mRlCardInfo;
    private View.OnClickListener mCardClickListener;

    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    /**
     * Starts as an empty weak reference, so get() returns null rather than failing before any
     * fragment is stored.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<IMChattingBizService>(null);

    /**
     * Bound to the main looper, so posted card sends run on the UI thread.
     */
    private Handler mHanlder = new Handler(Looper.getMainLooper());

    @Override
    public void init(final Fragment fragment2, final YWConversation ywConversation) {
        // The observer is created and registered with the activity only on the first init of this
        // instance. Later init calls reuse it.
        if(protocolObserver==null) {
            protocolObserver = new ProtocolObserver();
            protocolObserver.register(fragment2.getActivity());
            uniformUriExecutor.bind(protocolObserver);
        }

        // A new top tips view is inflated on every init, and all the view fields below point into
        // this latest view.
        mTopTipsView = View.inflate(fragment2.getActivity(), R.layout.ww_chat_fragment_top_tips, null);

        lytQTask =  mTopTipsView.findViewById(R.id.layout_task);

        lytQTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQTaskLayoutClick();
            }
        });

        textTips = (TextView) mTopTipsView.findViewById(R.id.text_tips);
        textTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTips(fragment2.getActivity(), getUserId(fragment2));
            }
        });
        textTribeBlockTips =(TextView) mTopTipsView.findViewById(R.id.text_block_tribe_tip);
        textTaskContent =(TextView) mTopTipsView.findViewById(R.id.text_task_content);

        mCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.card_info_send) {
                    // The send is posted, not run inline, so mCardInfo is read when the runnable
                    // runs rather than at click time.
                    mHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCardInfo != null) {
                                YWMessage ywMessage = YWMessageChannel.createTextMessage(mCardInfo.getCardContent());

                                OpenIMManager openIMManager = OpenIMManager.getInstance();
                                IAccountBehalf mAccountBehalfImp = CoreApiImpl.getInstance().getAccountBehalfImpl();
                                if(openIMManager != null && mAccountBehalfImp != null) {
                                    // The card is sent as a P2P message from mAccountId to this
                                    // conversation's id. The card row is hidden afterwards whether
                                    // or not the send succeeded.
                                    boolean result = openIMManager.sendP2PYWMessage(mAccountId, ywConversation.getConversationId(), ywMessage, true);
                                    hideCardInfo();
                                    WxLog.d("ChatUIAdvice", "Send insert card msg: " + (result?"Success":"Fail"));
                                }
                                // This is tracked whenever card info exists, even when the manager
                                // or account service was null and nothing was sent.
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-send2chat");
                            }
                        }
                    });
                } else if (view.getId() == R.id.card_info_del) {
                    // Delete only hides the row. mCardInfo stays set, so a later send still uses
                    // it.
                    mRlCardInfo.setVisibility(View.GONE);
                }
            }
        };

        mRlCardInfo = (RelativeLayout) mTopTipsView.findViewById(R.id.insert_card_info);
        mIvCardIcon = (ImageView) mTopTipsView.findViewById(R.id.card_info_icon);
        mTvCardProductDes = (TextView) mTopTipsView.findViewById(R.id.card_info_des);
        mTvSendBtn = (TextView) mTopTipsView.findViewById(R.id.card_info_send);
        mTvSendBtn.setOnClickListener(mCardClickListener);
        mIvDelBtn = (ImageView) mTopTipsView.findViewById(R.id.card_info_del);
        mIvDelBtn.setOnClickListener(mCardClickListener);
    }

    /**
     * Requires arguments to be set and the service to have a reply bar.
     */
    private void pickArguments(IMChattingBizService service) {
        // 输入框填充内容
        String inputText = arguments.getString("message_text");

        // Both "message_text" and "text" are inserted into the input box. "message_text" only
        // needs to be non-empty, while "text" must be non-blank, so a whitespace-only
        // "message_text" is inserted but a whitespace-only "text" is not.
        if (StringUtils.isNotEmpty(inputText)
                && service.getChattingReplyBar().getInputEditTextView() != null) {
            insertInputText(inputText, service.getChattingReplyBar().getInputEditTextView());
        }

        // 插入卡卡片数据
        String cardParams = arguments.getString("card_params");
        // If parsing fails, mCardInfo keeps whatever value it had before.
        if(!TextUtils.isEmpty(cardParams)) {
            parseCardInfo(cardParams);
        }

        String tradeId = mCardInfo!=null?mCardInfo.tradeId:null;

        // The "inquiry" scene cache is written on every call, with a null trade id when there is
        // no card.
        ImScene.putSceneCache("inquiry", tradeId);

        if(mCardInfo != null) {
            showCardInfo(service);
        } else {
            hideCardInfo();
        }

        //自动插入文字
        String text = arguments.getString("text");
        if(StringUtils.isNotBlank(text)
                && service.getChattingReplyBar().getInputEditTextView() != null) {
            insertInputText(text, service.getChattingReplyBar().getInputEditTextView());
        }

        //自动插入tradeId信息
        String tradeId2 = arguments.getString("trade_id");
        // An order card for "trade_id" is sent only in P2P or SHOP conversations.
        if(StringUtils.isNotBlank(tradeId2)
                && (service.getConversation().getConversationType() == YWConversationType.P2P
                || service.getConversation().getConversationType() == YWConversationType.SHOP)) {
            sendH5OrderCard(tradeId2);
        }
        // The flag is removed after the dialog opens, so a later pass over the same Bundle does
        // not open it again.
        if (arguments.getBoolean("key_show_h5_card")) {
            getWebViewDialog(service,com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance().getString("URL_JDY_SERVR2")
                    +"/card/preview",arguments);
            arguments.remove("key_show_h5_card");
        }
    }

    /**
     * Returns null when the fragment has no activity. If the activity is finishing, the dialog is
     * returned without being shown and without button listeners.
     */
    public BottomSheetDialog getWebViewDialog(IMChattingBizService service, String url,Bundle cardParam) {
        final Activity activity = service.getFragment().getActivity();
        if (activity == null) {
            return null;
        }
        final BottomSheetDialog resultDialog = new BottomSheetDialog(activity, R.style.DaldafenFullScreenDialog);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_widget_webview, null);

        // The URL is posted into the web view before the finishing check, so the load starts
        // either way.
        setUrl(activity,(WebView) contentView.findViewById(R.id.dialog_webview),url,cardParam);
        if (!activity.isFinishing()) {
            setDialogParams(resultDialog);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setContentView(contentView);
            resultDialog.show();
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    int id = v.getId();
                    // Both buttons end in a dismiss. Confirm first sends the card built from the
                    // arguments field.
                    if (id == R.id.bnt_cancle) {
                        resultDialog.dismiss();
                    } else if (id == R.id.bnt_confirm) {
                        sendH5Card(arguments);
                    }
                    resultDialog.dismiss();
                }
            };
            contentView.findViewById(R.id.bnt_cancle).setOnClickListener(listener);
            contentView.findViewById(R.id.bnt_confirm).setOnClickListener(listener);
        }
        return resultDialog;
    }

    private void setDialogParams(BottomSheetDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the dialog to the bottom edge at full width, with height set by its content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        window.setAttributes(params);
    }

    private void setUrl(Activity activity,WebView webView,String url, Bundle param) {
        IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        IAccount account1 = accountBehalf.getAccount(getAccountId());
        com.alibaba.icbu.alisupplier.config.ConfigManager configManager = com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance();
        // If UTF-8 encoding fails, an empty body is posted.
        byte[] params = new byte[0];
        Map<String,String> keyMap = new HashMap<>();
        // Maps each posted field name to the Bundle key it is read from. For example, "sender"
        // takes the value of "sender_nick".
        keyMap.put("cardCode","card_code");
        keyMap.put("cardParams","card_params");
        keyMap.put("bizIds","biz_ids");
        keyMap.put("bizType","biz_type");
        keyMap.put("appkey","appkey");
        keyMap.put("sender","sender_nick");
        try {
            params = WebviewUtils.getPostData(WebviewUtils.getPostDataMap(activity,"/card/preview", configManager, account1, WebviewUtils.getPostHeadParams(param, keyMap))).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("ChatUIAdvice", e.getMessage(), e);
        }
        webView.postUrl(url, params);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops every link navigation inside the preview from loading.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    public void sendH5OrderCard(String tradeId2) {
        // 卡片入参
        Bundle bundle = new Bundle();
        // bizType 1 goes with the "order_detail" template.
        bundle.putString("cardCode", "order_detail"); // 传订单详情H5模板
        bundle.putString("bizIds", tradeId2);
        bundle.putInt("bizType", 1);
        bundle.putString("appkey", TopClient.getInstance().getTopAppKey(getAccountId()));

        sendH5Card(bundle);
    }

    private void parseCardInfo(String info) {
        try {
            mCardInfo = JSON.parseObject(info, InsertCardData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCardInfo(IMChattingBizService service) {
        // There are two display modes. An inquiry card becomes a float layout above the chat; any
        // other card fills the fixed icon and description row.
        boolean isMcImInquiry = isMcToImInquiry(mCardInfo);
        if(isMcImInquiry) {// 卡片在聊天界面上方
            mRlCardInfo.setVisibility(View.VISIBLE);
            // Old children are cleared first, so repeated calls leave exactly one float card.
            mRlCardInfo.removeAllViews();
            mChatFloatCardLayout = new ChatFloatCardLayout(mRlCardInfo.getContext());
            mChatFloatCardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mChatFloatCardLayout.initFloatLayout(mCardInfo, service);
            mRlCardInfo.addView(mChatFloatCardLayout);
            // Show inquiry notification dialog
            showInquiryNotifyDialog(mRlCardInfo.getContext(), mCardInfo.targetId);

        } else {
            // In the fixed-row mode the card needs content. Without it the row is left as it was.
            if(mCardInfo == null || StringUtils.isEmpty(mCardInfo.getCardContent())) {
                return;
            }

            mRlCardInfo.setVisibility(View.VISIBLE);
            int resourceId = R.drawable.aliwx_default_image;
            // Special icons for rfq(询价单), inquiry(询价聊天) and trade
            String icon = mCardInfo.getIconUrl();
            // The icon URL is matched as a keyword. Any other value keeps the default image.
            switch (icon) {
                case "rfq":
                    resourceId = R.drawable.msg_insert_card_icon_rfq;
                    break;
                case "inquiry":
                    resourceId = R.drawable.msg_insert_card_icon_inquiry;
                    break;
                case "trade":
                    resourceId = R.drawable.msg_insert_card_icon_ta;
                    break;
                default:
                    break;

            }
            mIvCardIcon.setImageResource(resourceId);
            mTvCardProductDes.setText(mCardInfo.getDescription());

            boolean isInquiry = isImInquiry(mCardInfo);

            if (isInquiry) {
                // Show inquiry notification dialog
                showInquiryNotifyDialog(mRlCardInfo.getContext(), mCardInfo.targetId);
            }
        }
    }

    private void hideCardInfo() {
        // Only a visible row is changed. The field is null until init has run.
        if (mRlCardInfo != null && mRlCardInfo.getVisibility() == View.VISIBLE) {
            mRlCardInfo.setVisibility(View.GONE);
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {

        UserContext userContext = openIMManager.getUserContext(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());

        // The picture branch runs only when the user context app id is 164738. The method returns
        // false whatever this branch does.
        if(userContext != null && userContext.getAppid() == 164738){
            CommonHelper.getPicMsgUrl(message);
            // sub type 4: gif, sub type 1: picture
            boolean isGif = message.getSubType() == 4 ?  true : false;
            if (!isGif && message.getSubType() == 1)
                isGif = isGif(((Message) message).getMimeType(), ((Message) message).getContent());
        }

        return false;
    }

    /**
     * A mime type containing "gif" decides at once. Otherwise the image cache is looked up by
     * filePath, and a file missing from the cache or from disk counts as not a GIF.
     */
    private boolean isGif(String mimeType, String filePath) {

        if (mimeType != null && mimeType.contains("gif")) {
            return true;
        }

        File file = ImageLoader.getInstance().getDiskCache().get(filePath);
        if (file == null || !file.exists() || !FileTools.isGif(file.getAbsolutePath())) {
            return false;
        }
        return true;
    }
}
