package com.taobao.daldafen.module.im.ui.openim.chat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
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
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.taobao.daldafen.module.im.biz.WWMyComputerMsgHelper;
import com.taobao.daldafen.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.domain.WWMyComputerMessage;
import com.taobao.daldafen.module.im.ui.widget.ChatDefaultDrawable;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import com.taobao.qui.component.CoAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatUIAdvice extends  BaseAdvice implements CustomFragmentLifeCycleAdvice,CustomChattingTitleAdvice,CustomChattingBackgroundAdvice
    , CustomChattingBubbleStyleAdvice, CustomChattingMessageItemAdvice, CustomChattingTextColorAdvice, CustomChattingDefaultHeadAdvice
    , CustomChattingCommonTips, CustomChattingSystemTipsLayoutAdvice, OnNumberClickAdvice, OnEmailClickAdvice, CustomImagePreviewTitleAdvice
    , CustomMessageClickAdvice, CustomMessageAdvice, CustomAudioModeAdvice, CustomChattingReplyBarAdvice, CustomChattingReplyBarItemAdvice, CustomChattingReplyBarItemAdvice2
    , CustomTemplateMessageClickAdvice, CustomMessageSendAdvice, CustomerReplyBarSenderMessageAdvice, OnEventAdvice, CustomDaldafenChattingUIAdvice
    ,CustomDaldafenMultiImageUIAdvice, OnUrlClickChattingAdvice, CustomChattingActivityResultAdvice, CoDialogFragment.OnQuickPhraseSelectedListener {

    private int bgRadius;
    private int defaultFillColor;
    protected DisplayImageOptions imageMsgOptionsLeft;
    protected DisplayImageOptions imageMsgOptionsRight;
    protected IMAvatarDisplay mAvatarDisplay;
    private int triangleMarginLeft;
    private int triangleMarginTop;
    OpenIMController openIMController = new OpenIMController();
    ECloudManager eCloudManager = ECloudManager.getInstance();
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<>(null);
    private Handler mHanlder = new Handler(Looper.getMainLooper());
    private UniformUriExecutor uniformUriExecutor;

    @Override
    public boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage message) {
        if (fragment == null) {
            return false;
        }
        if (!CoreApiImpl.getInstance().getAccountBehalfImpl().isOnline(getAccountId())) {
            ToastUtils.showShort(fragment.getContext(), AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_please_login_first_));
        } else {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        openIMController.changeOnlineStatus(getAccountId(), WWOnlineStatus.ONLINE, false);
                    }
                    dialog.dismiss();
                }
            };
            CoAlertDialog coAlertDialog = new CoAlertDialog.Builder(fragment.getContext())
                .setTitle(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_offline_alert))
                .setMessage(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_currently_offline_unable_to_send_messages))
                .setPositiveButton(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_log_in), clickListener)
                .setNegativeButton(AppContext.getInstance().getContext().getString(R.string.cancel), clickListener).create();
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                coAlertDialog.show();
            }
        }
        return true;
    }

    @Override
    public boolean clickTemplateContent(Fragment fragment, String content, boolean b, View view, IWxCallback iWxCallback) {
        Uri uri = Uri.parse(content);
        if (UniformUri.isModuleUri(uri) || UniformUri.isPluginUri(uri) || UniformUri.isProtocolUri(uri)) {
            uniformUriExecutor.execute(uri, UniformCallerOrigin.EXTERNAL, getUserId(), null);
            return true;
        }

        String scheme = uri.getScheme();
        if (StringUtils.equals(scheme, "wangx")) {
            boolean dnameInDaldafen = false;
            String dName = uri.getQueryParameter("domain");
            if (!StringUtils.isBlank(dName)) {
                List<String> dNamelist = JSONArray.parseArray(dName, String.class);
                if (dNamelist != null && dNamelist.contains("daldafen")) {
                    dnameInDaldafen = true;
                }
            } else {
                // no domain restriction
                dnameInDaldafen = true;
            }
            if (dnameInDaldafen) {
                String authority = uri.getAuthority() + uri.getPath();

                switch (authority) {
                    case "qnplugin/protocol":
                        actionProtocol(uri, getUserId(fragment));
                        break;
                    default:
                        return false;
                }
                return true;
            }
            dName = uri.getQueryParameter("dname");
            if (StringUtils.isBlank(dName)) {
                return false;
            }
            List<String> dnameList = JSONArray.parseArray(dName, String.class);
            if (dnameList != null) {
                StringBuilder tips = new StringBuilder(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_please_check));

                for (int i = 0; i < dnameList.size(); i++) {
                    tips.append(dnameList.get(i));
                    if (i == dnameList.size() - 1) {
                        tips.append(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_to_view_this_message));
                    } else {
                        tips.append(", ");
                    }
                }

                ToastUtils.showShort(AppContext.getInstance().getContext(), tips.toString());
                return true;
            }
        } else if (StringUtils.equals(scheme, "wangxs")) {
            return false;
        } else {
            try {
                Map<String, String> urlParams = new ArrayMap<>();
                urlParams.put("needCookie", "1");
                String urlWithCookie = WebUtils.buildGetUrl(content, urlParams, "UTF-8").toString();
                onUrlClick(fragment, null, urlWithCookie, null);
            } catch (Exception e) {
                LogUtil.e("AvatarLeftTempMsgItem", e.getMessage());
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment));
                PluginUtils.openWithWebview(content, UniformCallerOrigin.QN, account.getUserId());
            }
            return true;
        }
        return false;
    }

    private void actionProtocol(Uri uri, long userId) {
        String cmd = uri.getQueryParameter("qnprotocolcmd");
        String param = uri.getQueryParameter("param");
        String from = uri.getQueryParameter("from");
        if (cmd != null && param != null && from != null) {
            Uri protocolUri = UniformUri.buildProtocolUri(cmd, param, from);
            uniformUriExecutor.execute(protocolUri, UniformCallerOrigin.EXTERNAL, userId, null);
        }
    }

    @Override
    public void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage ywMessage, boolean self, int position) {
        final Message message = (Message)ywMessage;
        ImageView imageView = (ImageView)(self ? holder.rightImageView : holder.leftImageView);
        String url = "";
        if (StringUtils.isBlank(url) && DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                WWMyComputerMessage tmpMessage = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                url = tmpMessage.getContentThumb();
                if (StringUtils.isBlank(url)) {
                    url = tmpMessage.getContentUrl();
                }
            } catch (Exception e) {
                LogUtil.e("ChatUIAdvice", "AvatarLeftMyDeviceImageItem, displayMsgContent failed.");
            }
        }
        ImageSize imageSize = getImageViewLps(message);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imageSize.getWidth();
        lp.height = imageSize.getHeight();
        String uri = DaldaFenImageDownload.checkURLSchema(url);
        IMChattingBizService bizService = mChattingFragmentReference.get();
        if (StringUtils.contains(uri, "://") && !StringUtils.startsWith(uri, "file://") && bizService != null) {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(bizService.getFragment()));
            if (account != null) {
                uri = DaldaFenImageDownload.conventToCdnCookieImgUrl(account.getUserId(), uri, imageSize.getWidth(), imageSize.getHeight());
            }
        } else {
            uri = "file://" + uri;
        }
        
        if (self) {
            imageView.setImageDrawable(getDefaultDrawableRight(imageSize.getWidth(), imageSize.getHeight()));
        } else {
            imageView.setImageDrawable(getDefaultDrawableLeft(imageSize.getWidth(), imageSize.getHeight()));
        }
        if (message.getHeight() != 0 && message.getWidth() != 0) {
            ImageLoader.getInstance().displayImage(uri, imageView, self ? imageMsgOptionsRight : imageMsgOptionsLeft);
        } else {
            final ImageView imageView1 = imageView;
            ImageLoader.getInstance().displayImage(uri, imageView,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new BitmapDisplayer() {
                    @Override public void display(Bitmap imageBitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        ViewGroup.LayoutParams lp = imageView1.getLayoutParams();
                        Resources resource = AppContext.getInstance().getContext().getResources();
                        float scale = resource.getDisplayMetrics().density;
                        float leastSize = scale * 10 + 0.5f;
                        int hight;
                        int width;
                        if (imageBitmap == null) {
                            hight = 0;
                        } else {
                            hight = imageBitmap.getHeight();
                        }
                        if (imageBitmap == null) {
                            width = 0;
                        } else {
                            width = imageBitmap.getWidth();
                        }
                        // scale small images up to the least size, never down
                        float scaleSize = hight > 0 ? leastSize / hight : 1;
                        if (scaleSize < 1) {
                            scaleSize = 1;
                        }

                        lp.height = (int)(hight * scaleSize);
                        lp.width = (int)(width * scaleSize);

                        imageView1.setLayoutParams(lp);
                        imageView1.setImageBitmap(imageBitmap);
                        message.setHeight(hight);
                        message.setWidth(width);


                        imageAware.setImageDrawable(self
                            ? getImageDrawableRight(AppContext.getInstance().getContext(), imageBitmap, imageAware.getWidth(), imageAware.getHeight())
                            : getImageDrawableLeft(AppContext.getInstance().getContext(), imageBitmap, imageAware.getWidth(), imageAware.getHeight()));
                    }
                }).build());
        }
    }

    @Override
    public boolean uploadAndSendDeviceImageMessage(final String url, String thumbnailPrefix, final int width, final int height, int length, String extension,
                                                   YWEnum.SendImageResolutionType type) {
        RemoteFile file = new RemoteFile();
        file.setThumbnailPrefix(thumbnailPrefix);
        file.setDownloadUrl(url);
        file.setExtension(extension);
        file.setFileId(-1L);
        file.setSpaceId(-1L);
        file.setDescribe(url);
        file.setFileName(url);
        file.setThumbnailUrl(url);
        file.setLength((long) length);

        final IMChattingBizService bizService = mChattingFragmentReference.get();
        List<String> paths = new ArrayList<>();
        paths.add(url);
        ECloudResult<List<RemoteFile>> result = eCloudManager.uploadLocalFileToJanGoAndMyCloud(getAccountId(bizService.getFragment()), paths, File.separator + AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_my_device),
            "." + extension);
        if (result != null && result.isSuccess() && result.getData() != null && !result.getData().isEmpty() && result.getData().get(0) != null) {
            final Message message = (Message)YWMessageChannel.createCustomMessage(new YWCustomMessageBody());
            message.setWidth(width);
            message.setHeight(height);
            message.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(result.getData().get(0), false));
            message.setCustomMsgSubType(1);
            mHanlder.post(new Runnable() {
                @Override
                public void run() {
                    ((ChattingFragment) bizService.getFragment()).sendMessage(message);
                }
            });
        } else {
            final Message message = (Message)YWMessageChannel.createCustomMessage(new YWCustomMessageBody());
            message.setHeight(height);
            message.setWidth(width);
            message.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(file, false));
            message.setCustomMsgSubType(1);
            mHanlder.post(new Runnable() {
                @Override
                public void run() {
                    bizService.getConversation().addFailedInternalMessageLocally(bizService.getConversation(), message);
                }
            });
        }
        return true;
    }

    @Override
    public boolean handleMyComputerChatUILeftHead(WXNetworkImageView iv, YWMessage message, String team, YWConversation conversation, Fragment fragment) {
        IMChattingBizService bizService = mChattingFragmentReference.get();
        if (bizService != null) {
            com.alibaba.mobileim.lib.presenter.account.Account account = bizService.getIMKit().getIMCore().getWxAccount();
            mAvatarDisplay.showAvatar(iv, WWConversationType.MY_COMPUTER, "", account == null ? false : account.isPCOnline());
        }
        return true;
    }

    @Override
    public boolean handleMyComputerChatUIRightHead(WXNetworkImageView iv, YWMessage message, String team, YWConversation conversation, Fragment fragment) {
        iv.setImageResource(R.drawable.icon_phone);
        return true;
    }

    @Override
    public View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage message, String accountId, YWConversation session, Fragment fragment) {
        return mOnclickListener;
    }

    @Override
    public View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage message, String accountId, YWConversation session, Fragment fragment) {
        return mOnclickListener;
    }

    protected Drawable getDefaultDrawableLeft(int width, int height) {
        initDrawableParamsLeft(AppContext.getInstance().getContext());
        return new ChatDefaultDrawable(getBaseDefaultDrawable(), triangleMarginTop, triangleMarginLeft, 0, bgRadius, defaultFillColor, width, height);
    }

    private void initDrawableParamsLeft(Context context) {
        if (triangleMarginTop <= 0 || triangleMarginLeft <= 0 || bgRadius <= 0 || defaultFillColor ==  0) {
            Resources resources = context.getResources();
            triangleMarginTop = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_top);
            triangleMarginLeft = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_left);
            bgRadius = resources.getDimensionPixelSize(R.dimen.ww_chat_bg_radius);
            defaultFillColor = Color.parseColor("#EFEFF4");
        }
    }
    
    protected Drawable getDefaultDrawableRight(int width, int height) {
        initDrawableParamsRight(AppContext.getInstance().getContext());
        return new ChatDefaultDrawable(getBaseDefaultDrawable(), triangleMarginTop, triangleMarginLeft, 1, bgRadius, defaultFillColor, width, height);
    }

    private void initDrawableParamsRight(Context context) {
        if (triangleMarginTop <= 0 || triangleMarginLeft <= 0 || bgRadius <= 0 || defaultFillColor == 0) {
            Resources resources = context.getResources();
            triangleMarginTop = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_top);
            triangleMarginLeft = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_left);
            bgRadius = resources.getDimensionPixelSize(R.dimen.ww_chat_bg_radius);
            defaultFillColor = Color.parseColor("#0894EC");
        }
    }
}
