/*
 * Customizes an IM chat page through parent-class hooks. The hooks cover message rendering, the
 * reply bar, long-press menus, time display and receive-side translation. getCustomViewType maps
 * each message to one of seven local view ids or to -1, which defers to the parent, and
 * getCustomView turns those ids into views built by BusinessCardViewMgr. getCustomReplyBarItemList
 * reconfigures the SDK-supplied reply bar items, appends its own items and sorts the list by item
 * order. Per-instance state is shared across calls: a once-per-instance transfer-tip check, the
 * tip popup that the transfer item dismisses, and a lazily created file-send presenter.
 * Translation hooks delegate to a ReceiveTranslateManager fetched once at construction or to the
 * factory's default manager.
 */
package com.taobao.qianniu.icbu.im.chat;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.UrlCardManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.interfaces.IFileSelectListener;
import com.alibaba.icbu.richtext.editor.pub.FileSelectHelper;
import com.alibaba.icbu.richtext.editor.pub.FileSelectOption;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomRealTranslateAdvice;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.FileSendPresenter;
import com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar;
import com.alibaba.mobileim.kit.common.TransferReceptionHelper;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.daldafen.icbu.im.chat.card.UrlCardUtil;
import com.taobao.daldafen.icbu.im.chat.card.view.BusinessCardViewMgr;
import com.taobao.qianniu.icbu.im.chat.timezone.TimeZoneMgr;
import com.taobao.daldafen.icbu.im.translate.TranslateManager;
import com.taobao.daldafen.icbu.im.translate.TranslateManagerFactory;
import com.taobao.daldafen.icbu.im.translate.api.TranslateAPI;
import com.taobao.daldafen.icbu.im.translate.model.InputLanguageConfig;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;
import com.taobao.daldafen.icbu.im.translate.pojo.ReceiveTranslatedData;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;
import com.taobao.daldafen.module.im.ui.openim.chat.InquiryTemplateListActivity;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 自定义自己的操作.
 */

public class IcbuIMChattingPageOperateion extends IMChattingPageOperateion implements CustomRealTranslateAdvice {
    /**
     * Log tag, used only by the debug logs in the file selection callbacks.
     */
    private static final String TAG = "IcbuIMChattingPageOpera";
    /**
     * View ids returned by getCustomViewType and dispatched in getCustomView. They must stay
     * within 0 to VIEW_TYPE_COUNT - 1 because getCustomViewTypeCount reports that count.
     */
    private static final int VIEW_TYPE_BUSINESS_CARD = 0;
    private static final int VIEW_TYPE_DYNAMIC_DEFAULT = 1;
    private static final int VIEW_TYPE_DYNAMIC_MIDDLE = 2;
    private static final int VIEW_TYPE_NEW_DOCUMENT_CARD = 3;
    private static final int VIEW_TYPE_FOCUSTYPE = 4;
    private static final int VIEW_TYPE_DYNAMIC_URL_CARD = 5;
    private static final int VIEW_TYPE_TRANSFER_RECEPTION_SYS_TIP = 6;
    /**
     * Equals the number of ids above. A new view type needs a new id below it and a larger count.
     */
    private static final int VIEW_TYPE_COUNT = 7;

    /**
     * Created on the first completed file selection and reused for later sends made through this
     * instance.
     */
    private FileSendPresenter mFileSendPresenter;
    /**
     * Global preference key for the transfer tip. It defaults to true and is written false once
     * the tip is shown, so the tip appears at most once per preference store.
     */
    private static final String SP_SHOW_TRANSFER_RECEPTION_TIP = "show_transfer_reception_tip";
    /**
     * Ids set on the reply bar items that this class adds. Display position comes from itemOrder,
     * not from these ids.
     */
    private static final int REPLY_ITEM_PRODUCT_ID = 1;
    private static final int REPLY_ITEM_TRADE_ASSURANCE_ID = 4;
    private static final int REPLY_ITEM_BUSINESS_CARD_ID = 3;
    private static final int REPLY_ITEM_VOICE_ID = 5;
    private static final int REPLY_ITEM_CLOUD_DRIVE_ID = 5;
    private static final int REPLY_ITEM_TRANSLATE = 6;
    private static final int REPLY_ITEM_TRANSFER_RECEPTION = 7;
    private static final int REPLY_ITEM_SEND_FILE = 8;
    private static final int REPLY_ITEM_CATALOG = 9;
    private static final int REPLY_ITEM_ADDRESS_INQUIRY = 10;
    private static final int REPLAY_ITEM_ADDRESS_REQUEST = 11;

    /**
     * Makes onOpenChatting run the transfer-tip logic once per instance. It is set only when the
     * conversation supports transfer, so an unsupported chat is checked again on the next open.
     */
    private boolean mTransferReceptionTipAlreadyCheck = false;
    /**
     * Created when the transfer tip is shown. The transfer item's click dismisses it and clears it
     * to null.
     */
    private ReplyBarTipPopupWindow mPopupWindow;
    /**
     * Parses the mtop response in the translation success callback.
     */
    private TranslateAPI mTranslateAPI = new TranslateAPI();

    /**
     * Fetched once in the constructor and used by most translation hooks. Some hooks instead query
     * the factory's default manager again on every call.
     */
    private TranslateManager.ReceiveTranslateManager mReceiveTranslateManager;

    public IcbuIMChattingPageOperateion(Pointcut pointcut) {
        super(pointcut);
        // Taking the manager here means requestReceiveRealTranslate and the long-press language
        // detection reuse one instance.
        mReceiveTranslateManager = TranslateManagerFactory.defaultManager().getReceiveTranslateManager();
    }

    /**
     * Checks run in a fixed order and the first match wins: transfer tip, middle card, local file,
     * business card, then URL card. For example, a subType 0 business card whose card type is a
     * document yields 3, and the same message would never reach the URL check.
     */
    @Override
    public int getCustomViewType(final YWMessage message) {
        // -1: 未匹配自定义类型，交给父类处理
        int customViewType = -1;
        // Messages with any non-zero subType skip every local check and keep -1, so the parent
        // classifies them.
        if (message.getSubType() == 0) {
            if (BusinessCardUtils.isTransferReceptionSysTip(message)) {
                customViewType = VIEW_TYPE_TRANSFER_RECEPTION_SYS_TIP;
            } else if (BusinessCardUtils.isIcbuDataMiddleCard(message)) {
                customViewType = VIEW_TYPE_DYNAMIC_MIDDLE;
            } else if (BusinessCardUtils.isLocalFileMessage(message)) {
                // 本地文件消息
                customViewType = VIEW_TYPE_NEW_DOCUMENT_CARD;
            } else if (BusinessCardUtils.isBusinessCardMessage(message.getContent())) {
                // The card type parsed from the content selects one of four views. Types that
                // match none of the three checks fall back to the default dynamic card (1).
                int type = BusinessCardUtils.getBusinessCardType(message.getContent());
                if (BusinessCardUtils.isDocumentCardMessage(type)) {
                    customViewType = VIEW_TYPE_NEW_DOCUMENT_CARD;
                } else if (BusinessCardUtils.isTradeAssuranceCard(type)) {
                    customViewType = VIEW_TYPE_BUSINESS_CARD;
                } else if (BusinessCardUtils.isFocusCardMessage(type)) {
                    customViewType = VIEW_TYPE_FOCUSTYPE;
                } else {
                    customViewType = VIEW_TYPE_DYNAMIC_DEFAULT;
                }
            } else if (needParseToUrlCard(message)) {
                customViewType = VIEW_TYPE_DYNAMIC_URL_CARD;
            }
        }
        // -1 means no local type matched, and the parent's result, whatever it is, is returned
        // unchanged.
        if (customViewType == -1) {
            customViewType = super.getCustomViewType(message);
        }
        return customViewType;
    }


    /**
     * 判断消息是否需要通过url_card解析.
     * 存在异常缓存标记的消息不解析,
     * 最后判断消息内容中是否有url存在.
     */
    private boolean needParseToUrlCard(YWMessage ywMessage) {
        // A null message is never treated as a URL card.
        if (ywMessage == null) {
            return false;
        }
        // 群聊消息不解析链接卡片.
        String conversationID = ywMessage.getConversationId();
        // Conversation ids starting with "tribe" are group chats and get no link card. A null id
        // skips this check and continues.
        if (conversationID != null && conversationID.startsWith("tribe")) {
            return false;
        }

        // A message whose id has a cached parse error stays plain text instead of being classified
        // as a URL card again.
        if (UrlCardManager.getInstance().hasErrorCache(ywMessage.getMsgId())) {
            return false;
        }
        // With every exclusion passed, the result depends only on whether the content matches a
        // URL.
        return UrlCardUtil.matchUrl(ywMessage.getContent());
    }

    /**
     * Dispatches on the id chosen by getCustomViewType and passes convertView so a recycled row
     * can be reused. Ids not handled here, including those the parent assigned, go to the parent.
     */
    @Override
    public View getCustomView(Fragment pointcut, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper mLoadHeadHelper) {
        if (viewType == VIEW_TYPE_BUSINESS_CARD) {
            return BusinessCardViewMgr.getBusinessCardView(pointcut, message, convertView);
        } else if (viewType == VIEW_TYPE_DYNAMIC_DEFAULT) {
            return BusinessCardViewMgr.getDynamicCardDefaultView(pointcut, message, convertView);
        } else if (viewType == VIEW_TYPE_DYNAMIC_MIDDLE) {
            return BusinessCardViewMgr.getDynamicCardMiddleView(pointcut, message, convertView);
        } else if (viewType == VIEW_TYPE_NEW_DOCUMENT_CARD) {
            return BusinessCardViewMgr.getNewDocumentCard(pointcut, message, convertView);
        } else if (viewType == VIEW_TYPE_FOCUSTYPE) {
            return BusinessCardViewMgr.getFocusCard(pointcut, message, convertView);
        } else if (viewType == VIEW_TYPE_DYNAMIC_URL_CARD) {
            return BusinessCardViewMgr.getDynamicUrlCardView(pointcut, message, convertView);
        } else if (viewType == VIEW_TYPE_TRANSFER_RECEPTION_SYS_TIP) {
            return BusinessCardViewMgr.getTransferReceptionTipView(pointcut, message, convertView);
        }

        return super.getCustomView(pointcut, message, convertView, viewType, mLoadHeadHelper);
    }

    /**
     * Non-zero subTypes and business cards get the parent menu at once. For plain text with the
     * real-time translate notice off, the text's language is detected first and the parent menu is
     * shown only from the detection callback.
     */
    @Override
    public void onMessageLongClickForShowMenu(final Fragment pointcut, final YWMessage message, final List<String> menuItemList) {
        if (message.getSubType() != 0) {
            super.onMessageLongClickForShowMenu(pointcut, message, menuItemList);
        } else if (BusinessCardUtils.isBusinessCardMessage(message)) {
            super.onMessageLongClickForShowMenu(pointcut, message, menuItemList);
        } else {
            if (!isRealTransNotice()) {
                // The detected LanguageModel is not read here. Waiting for the callback only
                // delays when the menu appears.
                mReceiveTranslateManager.detectTxtLanguage(message.getContent(), new AFunc1<LanguageModel>() {
                    @Override
                    public void call(LanguageModel languageModel) {
                        // The qualified super call is required inside the anonymous class to reach
                        // the parent implementation instead of this override.
                        IcbuIMChattingPageOperateion.super.onMessageLongClickForShowMenu(pointcut, message, menuItemList);
                    }
                });
            } else {
                super.onMessageLongClickForShowMenu(pointcut, message, menuItemList);
            }
        }
    }

    /**
     * Shares isNoHeadType with needHideName, so avatar and name are hidden for the same three view
     * types.
     */
    @Override
    public boolean needHideHead(int viewType) {
        if (isNoHeadType(viewType)) {
            return true;
        }
        return super.needHideHead(viewType);
    }

    @Override
    public boolean needHideName(int viewType) {
        if (isNoHeadType(viewType)) {
            return true;
        }
        return super.needHideName(viewType);
    }

    /**
     * The middle card, focus card and transfer tip render without avatar or name. Any other id,
     * including the parent's ids, follows the parent's rule.
     */
    private boolean isNoHeadType(int viewType) {
        boolean result = (
                viewType == VIEW_TYPE_DYNAMIC_MIDDLE ||
                        viewType == VIEW_TYPE_FOCUSTYPE || viewType == VIEW_TYPE_TRANSFER_RECEPTION_SYS_TIP);
        return result;
    }

    @Override
    public void onOpenChatting(Fragment pointcut, YWConversation conversation) {
        // Only a ChattingFragment supplies the user context and the reply bar expand view that
        // anchors the popup. Other fragments leave the guard unset.
        if (!mTransferReceptionTipAlreadyCheck && pointcut instanceof ChattingFragment) {
            ChattingFragment fragment = (ChattingFragment) pointcut;
            if (supportTransferReception(conversation, fragment.getUserContext())) {
                // A missing key reads as true, so the tip shows on the first supported open.
                boolean needShowTip = PriviVel.global().getBoolean(SP_SHOW_TRANSFER_RECEPTION_TIP, true);
                if (needShowTip) {
                    // The popup is anchored to the reply bar's expand view, which holds the
                    // transfer item.
                    mPopupWindow = new ReplyBarTipPopupWindow(fragment.getActivity(),
                            R.string.chat_dialog_im_forward_tooltips,
                            fragment.chattingReplyBar.mExpandView);
                    mPopupWindow.show();
                    // Cleared right after showing, so later opens skip the tip even in new
                    // instances.
                    PriviVel.global().putBoolean(SP_SHOW_TRANSFER_RECEPTION_TIP, false);
                    QnTrackUtil.commitCustomUTEvent("Page_onesession", "transfer_reception_popup_tip", 0L, null);
                }
                // Set whether or not the tip was shown, which stops repeated support checks and
                // monitor events on this instance.
                mTransferReceptionTipAlreadyCheck = true;
            }
        }
    }

    /**
     * Returns the same list instance after changing it. SDK items are first restyled or hidden by
     * id. Single, non-device chats then get this class's items, and catalog, address request and
     * address inquiry items are added for any ChattingFragment. The list is finally sorted by
     * itemOrder.
     */
    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment pointcut, final YWConversation ywConversation, final List<ReplyBarItem> list) {
        boolean isSingle = false;
        YWConversationType conversationType = ywConversation.getConversationType();
        // P2P and SHOP count as single chats and Tribe as a group. Any other type is neither, so
        // call items stay visible for it unless it is a device chat.
        if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
            isSingle = true;
        }
        boolean isGroup = false;
        if (conversationType == YWConversationType.Tribe) {
            isGroup = true;
        }

        // The fragment is assumed to implement IMChattingBizService. Any other fragment makes this
        // cast throw.
        final IMChattingBizService bizService = (IMChattingBizService) pointcut;
        // A chat with one's own device loses the call and short-video items and gets none of the
        // single-chat items.
        boolean isMyDevice = IcbuImUtils.isMyDevice(bizService.getIMKit(), ywConversation);

        for (ReplyBarItem item : list) {
            switch (item.getItemId()) {
                // Voice call is shown only outside groups and device chats. Each time the list is
                // built with it visible, a shown event is tracked.
                case 6009://语音通话
                    if (!isGroup & !isMyDevice) {//不允许群的语音聊天
                        item.setItemImageRes(R.drawable.ic_mxdc_im_voice_chat);
                        item.setNeedHide(false);
                        BusinessTrackInterface.getInstance().onCustomEvent("2020MC_Calls_CallsICON_Show", null);
                    } else {
                        item.setNeedHide(true);
                    }
                    break;
                // Video call follows the same visibility rule and records the same shown event
                // name as voice call.
                case 6004://视频通话
                    if (!isGroup & !isMyDevice) {//不允许群视频通话
                        item.setItemImageRes(R.drawable.ic_mxdc_im_video_chat);
                        item.setNeedHide(false);
                        BusinessTrackInterface.getInstance().onCustomEvent("2020MC_Calls_CallsICON_Show", null);
                    } else {
                        item.setNeedHide(true);
                    }
                    break;
                case 6003://短视频
                    item.setItemImageRes(R.drawable.ic_chat_reply_short_video);
                    if (isGroup || isMyDevice) {//只支持点对点
                        item.setNeedHide(true);
                    }
                    // Order 9 places short video after the single-chat items, whose orders run
                    // from 2 to 8.
                    item.setItemOrder(9);
                    break;
                case 6001://拍摄
                    item.setItemImageRes(R.drawable.ic_chat_reply_camera);
                    // Camera stays hidden in every conversation, though its icon is still set.
                    item.setNeedHide(true);
                    break;
                case 6002://相册
                    item.setItemImageRes(R.drawable.ic_chat_reply_album);
                    item.setItemOrder(1);
                    break;
                // Every SDK item id not listed above is hidden.
                default://其他的都隐藏
                    item.setNeedHide(true);
                    break;
            }
        }

        // Orders used here: product 2, voice 3, template 4, transfer 4, translate 5, send file 6,
        // minisite 6, trade assurance 7, cloud drive 8. Collections.sort is stable, so ties keep
        // insertion order; for example transfer follows template at 4.
        if (isSingle && !isMyDevice) {

            // Captured once for all click listeners below. A short user id derived from it
            // addresses the product, company and trade cards.
            final String conversationId = bizService.getConversation().getConversationId();
            ReplyBarItem productItem = new ReplyBarItem();
            productItem.setItemImageRes(R.drawable.ic_chat_reply_product);
            productItem.setItemId(REPLY_ITEM_PRODUCT_ID);
            productItem.setItemLabel(pointcut.getString(R.string.messenger_chatlist_lastwordproduct));
            productItem.setItemOrder(2);
            productItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_product");
                    // Sends the product card to the short user id of the current conversation.
                    ReplyUtils.sendProductCard(bizService.getIMKit(), AccountUtils.getShortUserID(conversationId));
                }
            });
            list.add(productItem);

            ReplyBarItem voiceItem = new ReplyBarItem();
            voiceItem.setItemImageRes(R.drawable.ic_chat_reply_voice);
            voiceItem.setItemId(REPLY_ITEM_VOICE_ID);
            voiceItem.setItemOrder(3);
            voiceItem.setItemLabel(pointcut.getString(R.string.chat_reply_voice));
            voiceItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the reply bar is null, the click only records tracking.
                    IYWChattingReplyBar chattingReplyBar = bizService.getChattingReplyBar();
                    if (chattingReplyBar != null) {
                        chattingReplyBar.showRecordWindow();
                        // The reply panel is hidden after the recorder opens, so the record window
                        // is not covered.
                        chattingReplyBar.hideReplyFragment();
                    }
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_voice");
                }
            });
            list.add(voiceItem);


            ReplyBarItem inquiryTemplateItem = new ReplyBarItem();
            inquiryTemplateItem.setItemImageRes(R.drawable.ic_chat_reply_templet);
            inquiryTemplateItem.setItemId(REPLY_ITEM_BUSINESS_CARD_ID);
            inquiryTemplateItem.setItemOrder(4);
            inquiryTemplateItem.setItemLabel(pointcut.getString(R.string.im_chat_reply_template));
            inquiryTemplateItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the template list needs both an activity and a ChattingFragment for
                    // the user id and title. Otherwise only tracking runs.
                    if (pointcut.getActivity() != null) {
                        if (pointcut instanceof ChattingFragment) {
                            ChattingFragment fragment = (ChattingFragment) pointcut;
                            InquiryTemplateListActivity.start(pointcut.getActivity(), fragment.getUserContext().getLongUserId(), conversationId, fragment.getActionBarTitle());
                        }
                    }
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_reply_template");
                }
            });
            list.add(inquiryTemplateItem);


            if (pointcut instanceof ChattingFragment) {//转接方法
                ChattingFragment fragment = (ChattingFragment) pointcut;
                // Added only when supportTransferReception passes, which is the same check that
                // gates the tip in onOpenChatting.
                if (supportTransferReception(ywConversation, fragment.getUserContext())) {
                    final UserContext userContext = fragment.getUserContext();
                    ReplyBarItem transferReception = new ReplyBarItem();
                    transferReception.setItemImageRes(R.drawable.ic_chat_reply_transfer_reception);
                    transferReception.setItemId(REPLY_ITEM_TRANSFER_RECEPTION);
                    transferReception.setItemOrder(4);
                    transferReception.setItemLabel(pointcut.getString(R.string.chat_dialog_im_transfer_btn_tip));
                    transferReception.setOnClicklistener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the item dismisses any tip still on screen and drops the
                            // reference.
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }

                            try {
                                JSONObject params = new JSONObject();
                                params.put("appkey", "YOUR_APP_KEY");
                                // Non-P2P conversations give null. The click then returns inside
                                // the try, before the tracking call below.
                                String targetId = getTargetLongNickFromConversation(ywConversation);
                                if (targetId == null) {
                                    return;
                                }
                                // Removes every occurrence of that fixed substring from the target
                                // id before it goes into the page URL.
                                targetId = targetId.replace("enaliint", "");
                                // A null latest message throws here. The catch below handles it,
                                // so no plugin opens but the click is still tracked.
                                String lastMsgTime = String.valueOf(ywConversation.getLastestMessage().getTime());
                                JSONObject page = new JSONObject();
                                // The plugin page gets the cleaned target id and the last message
                                // time as query parameters.
                                page.put("url", String.format("qap:///index.js?buyerLoginID=%s&lastMsgTime=%s", targetId, lastMsgTime));
                                params.put("page", page);
                                // The params JSON becomes the protocol URI payload for opening a
                                // plugin. It is executed for the current user's AMP SDK id.
                                Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "qn.mobileCommon.0.0");
                                UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, userContext.getUserIdForAMPSdk(), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_transfer_reception");
                        }
                    });
                    list.add(transferReception);

                    QnTrackUtil.commitCustomUTEvent("Page_onesession", "add_transfer_reception_item", 0L, null);
                }
            }

            if (pointcut instanceof ChattingFragment) {
                ChattingFragment fragment = (ChattingFragment) pointcut;
                UserContext userContext = fragment.getUserContext();
                if (userContext != null && !TextUtils.isEmpty(userContext.getLongUserId())) {
                    // The translate settings item appears only for grayscale users and only when
                    // the long user id is non-empty.
                    final boolean isGrayScale = TranslateManagerFactory.defaultManager().isGrayScale(userContext.getLongUserId());
                    if (isGrayScale) {//灰度
                        ReplyBarItem translate = new ReplyBarItem();
                        translate.setItemImageRes(R.drawable.ic_chat_reply_translate);
                        translate.setItemId(REPLY_ITEM_TRANSLATE);
                        translate.setItemOrder(5);
                        translate.setItemLabel(pointcut.getString(R.string.im_trans_settings));
                        translate.setOnClicklistener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TranslateManager.AssistantManager assistantManager = TranslateManagerFactory.defaultManager().getAssistantTranslateManager();
                                if (assistantManager != null) {
                                    // If the assistant manager is unavailable, the click only
                                    // records tracking.
                                    assistantManager.onClickTranslateSetting(true);
                                }
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_translate_setting");
                            }
                        });
                        list.add(translate);
                    }
                }
            }

            // Controlled by an AB experiment that falls back to showing the entrance.
            if (showSendFileEntrance()) {
                ReplyBarItem sendFile = new ReplyBarItem();
                sendFile.setItemImageRes(R.drawable.ic_chat_reply_send_file);
                sendFile.setItemId(REPLY_ITEM_SEND_FILE);
                sendFile.setItemOrder(6);
                sendFile.setItemLabel(pointcut.getString(R.string.im_conversation_alicloud_newdoc));
                sendFile.setOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_file");
                        FileSelectOption option = new FileSelectOption.Builder()
                                .setListener(new IFileSelectListener() {
                                    @Override
                                    public void onSelectDone(List<String> fileMediaIds) {
                                        Log.d(TAG, "onSelectDone: ");
                                        // Created lazily and kept in a field, so later selections
                                        // reuse one presenter.
                                        if (mFileSendPresenter == null) {
                                            mFileSendPresenter = new FileSendPresenter();
                                        }
                                        // Sends the selected media ids from the current user's
                                        // short id into the captured conversation.
                                        mFileSendPresenter.send(fileMediaIds, bizService.getIMKit().getUserContext().getShortUserId(), conversationId);
                                    }

                                    @Override
                                    public void onSelectCancel() {
                                        Log.d(TAG, "onSelectCancel: ");
                                    }
                                })
                                .build();
                        // The selector is started from the application context, not the hosting
                        // activity.
                        FileSelectHelper.selectFile(AppContext.getInstance().getContext(), option);
                    }
                });
                list.add(sendFile);
            }

            ReplyBarItem miniSite = new ReplyBarItem();
            miniSite.setItemImageRes(R.drawable.ic_chat_reply_company);
            miniSite.setItemId(REPLY_ITEM_BUSINESS_CARD_ID);
            miniSite.setItemOrder(6);
            miniSite.setItemLabel(pointcut.getString(R.string.chat_reply_minisite));
            miniSite.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_company");
                    ReplyUtils.sendCompanyCard(bizService.getIMKit(), AccountUtils.getShortUserID(conversationId));
                }
            });
            list.add(miniSite);

            // Only an account type equal to "tp", ignoring case, disables trade assurance. A
            // missing service or empty type keeps it enabled.
            boolean ctfChatEnable = true;//默认开启
            IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
            String curIcbuAccountType;
            if (icbuService != null && !TextUtils.isEmpty(curIcbuAccountType = icbuService.getCurIcbuAccountType()) &&
                    "tp".equalsIgnoreCase(curIcbuAccountType)) {//tp账号不显示
                ctfChatEnable = false;
            }

            if (ctfChatEnable) {
                ReplyBarItem tradeAssurance = new ReplyBarItem();
                tradeAssurance.setItemOrder(7);
                tradeAssurance.setItemImageRes(R.drawable.ic_chat_reply_trade_assurance);
                tradeAssurance.setItemId(REPLY_ITEM_TRADE_ASSURANCE_ID);
                tradeAssurance.setItemLabel(pointcut.getString(R.string.messenger_chatlist_assurance_draft));
                tradeAssurance.setOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //qap 方式
                        QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_trade_assurance");
                        // Opens the trade contract plugin page for the conversation partner's
                        // short user id.
                        ReplyUtils.startPlugin(bizService.getIMKit(), "YOUR_PLUGIN_APP_KEY", AccountUtils.getShortUserID(conversationId), "qap:///trade-contract.js");
                    }
                });
                list.add(tradeAssurance);
            }

            ReplyBarItem cloudDrive = new ReplyBarItem();
            cloudDrive.setItemImageRes(R.drawable.ic_chat_reply_cloud_drive);
            cloudDrive.setItemLabel(pointcut.getString(R.string.im_plugin_cloud_files));
            cloudDrive.setItemId(REPLY_ITEM_CLOUD_DRIVE_ID);
            cloudDrive.setItemOrder(8);
            cloudDrive.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_cloud_driver");
                    Uri uri = Uri.parse("chatdocuments://documents");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("user_context", bizService.getIMKit().getUserContext());
                    intent.putExtra("CHATDOCTYPE", 1);
                    intent.putExtra("CONVERSATIONID", conversationId);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                }
            });
            list.add(cloudDrive);

        }


        //目录入口
        if (pointcut instanceof ChattingFragment) {
            ChattingFragment fragment = (ChattingFragment) pointcut;
            long userId = fragment.getUserContext().getUserIdForAMPSdk();

            boolean b = PriviVel.global().getBoolean(userId + "_showCatalog", false);
            if (b) {
                ReplyBarItem catalog = new ReplyBarItem();
                catalog.setItemImageRes(R.drawable.ic_catalog);
                catalog.setItemLabel(AppContext.getInstance().getContext().getString(R.string.jdy_chat_catelog));
                catalog.setItemId(REPLY_ITEM_CATALOG);
                catalog.setItemOrder(102);

                catalog.setOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
                            // The app's default language is converted to the code the catalog page
                            // expects.
                            String qAPLanguageCode = CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(lang);
                            String toLoginId = getTargetLongNickFromConversation(ywConversation);
                            // Non-P2P conversations have no target, so the click does nothing, not
                            // even tracking.
                            if (toLoginId == null) {
                                return;
                            }
                            // The target login id and language code are appended as query
                            // parameters.
                            jsonObject.put("url", "https://catalog.example/message/catalogSelectList.htm?toLoginId=" + toLoginId + "&globalFeedbackLanguage=" + qAPLanguageCode);
                            Uri uri = UniformUri.buildProtocolUri("openWebsite", jsonObject.toJSONString(), "home_widget");
                            // The page opens for the foreground account's user id, while the key
                            // check above used the fragment's AMP SDK id.
                            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId(), null);
                            // Tracking sits inside the try, so it is skipped whenever an earlier
                            // step throws.
                            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "2020MJ_catalog_entrance");
                        } catch (Exception e) {
                        }
                    }
                });
                list.add(catalog);
            }
        }

        // Added for every ChattingFragment, including group and device chats, since it sits
        // outside the single-chat branch.
        if (pointcut instanceof ChattingFragment) {
            ChattingFragment fragment = (ChattingFragment) pointcut;
            // The target id is read when the list is built and captured by the click lambda.
            final String targetLongNick = fragment.getTargetId();

            ReplyBarItem requestAddr = new ReplyBarItem();
            requestAddr.setItemImageRes(R.drawable.ic_address_request);
            requestAddr.setItemLabel(AppContext.getInstance().getContext().getString(R.string.as_input_plugin_request_addr));
            requestAddr.setItemId(REPLAY_ITEM_ADDRESS_REQUEST);
            requestAddr.setItemOrder(103);

            requestAddr.setOnClicklistener(view -> {
                // The card URL carries the sender's short id and the target id.
                String url = String.format("https://card.example/card?type=2019&from=%s&to=%s&sign=YOUR_SIGN", ((ChattingFragment) pointcut).getIMKit().getUserContext().getShortUserId(), targetLongNick);
                ImTarget target = new ImTarget();
                target.conversationId = ((ChattingFragment) pointcut).getConversation().getConversationId();
                target.loginId = targetLongNick;
                // Sent through ImEngine, not through the YWIMKit used by the other items, with
                // null callbacks, so the outcome is not observed here.
                ImEngine.with().getImMessageService().sendCard(url, target, null, null);
                BusinessTrackInterface.getInstance().onClickEvent("onesession", "shipping_address_request");
            });
            list.add(requestAddr);
        }

        // Like the address request, added for every ChattingFragment whatever the conversation
        // type.
        if (pointcut instanceof ChattingFragment) {
            ChattingFragment fragment = (ChattingFragment) pointcut;
            final String targetLongNick = fragment.getTargetId();

            ReplyBarItem addrInquiry = new ReplyBarItem();
            addrInquiry.setItemImageRes(R.drawable.ic_address_inquiry);
            addrInquiry.setItemLabel(AppContext.getInstance().getContext().getString(R.string.jdy_im_plugin_address_inquiry));
            addrInquiry.setItemId(REPLY_ITEM_ADDRESS_INQUIRY);
            addrInquiry.setItemOrder(104);

            addrInquiry.setOnClicklistener(view -> {
                // Routes to the inquiry page with the target id as the chat login id.
                Router.getInstance().getRouteApi().jumpPage(pointcut.getContext(), "https://express.example/express/solutionApp.htm?chatLoginId=" + targetLongNick);
                BusinessTrackInterface.getInstance().onClickEvent("onesession", "shipping_quotation_click");
            });
            list.add(addrInquiry);
        }

        // Sorts in ascending itemOrder, so catalog (102), address request (103) and address
        // inquiry (104) end up last. Integer.compareTo gives the sign without the overflow that
        // subtracting orders could cause.
        Collections.sort(list, new Comparator<ReplyBarItem>() {
            @Override
            public int compare(ReplyBarItem lhs, ReplyBarItem rhs) {
                return Integer.valueOf(lhs.getItemOrder()).compareTo(Integer.valueOf(rhs.getItemOrder()));
            }
        });

        return list;
    }

    /**
     * A null user context yields false. Otherwise the account must support transfer and the target
     * must be an ICBU account. Each step records a monitor event.
     */
    private boolean supportTransferReception(YWConversation conversation, UserContext userContext) {
        if (userContext == null) {
            IcbuTrack.icbuMonitorTrack("transfer_targetCheck", new TrackMap("userContext", "null"));
            return false;
        }
        // Support is keyed by the current user's long id, so an unsupported account returns before
        // the target is looked up.
        boolean accountSupport = TransferReceptionHelper.getInstance().isAccountSupport(userContext.getLongUserId());
        IcbuTrack.icbuMonitorTrack("transfer_targetCheck", new TrackMap("account", userContext.getLongUserId()).addMap("support", String.valueOf(accountSupport)));
        if (!accountSupport) {
            return false;
        }
        // The target is null for non-P2P conversations and is passed to isIcbuAccount as is.
        String targetId = getTargetLongNickFromConversation(conversation);
        boolean icbuAccount = AccountHelper.isIcbuAccount(targetId);
        IcbuTrack.icbuMonitorTrack("transfer_targetCheck", new TrackMap("targetId", targetId).addMap("support", String.valueOf(icbuAccount)));
        return icbuAccount;
    }

    /**
     * Only a P2PConversation yields its target id. Null input or any other implementation gives
     * null.
     */
    private String getTargetLongNickFromConversation(YWConversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (conversation instanceof P2PConversation) {
            String targetConversationId = ((P2PConversation) conversation).getTargetId();
            return targetConversationId;
        }
        return null;
    }

    /**
     * Returns false, leaving the event unhandled, when there is no conversation or it is not a P2P
     * or SHOP chat with someone else. Otherwise it shows a one-item menu that toggles the time
     * display between my time zone and the contact's, and returns true.
     */
    @Override
    public boolean onTimeMsgLongClick(final Fragment pointcut, final IYWContact contact) {
        IMChattingBizService bizService = (IMChattingBizService) pointcut;
        YWConversation conversation = bizService.getConversation();
        if (conversation == null || !isP2pConversation(bizService.getIMKit(), conversation)) {
            return false;
        }

        // True when the contact's local time is not currently shown, so the menu offers switching
        // to it.
        final boolean isMyLocale = !TimeZoneMgr.getInstance().isCurrentTargetLocaleTime(contact);

        String[] menu = null;
        if (isMyLocale) {
            menu = new String[]{AppContext.getInstance().getContext().getString(R.string.icbu_imchatting_switch_to_buyer_time_zone)};
        } else {
            menu = new String[]{AppContext.getInstance().getContext().getString(R.string.icbu_imchatting_convert_to_my_time_zone)};
        }

        new CoAlertDialog.Builder(pointcut.getContext()).setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isMyLocale) {
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "timezone_change");
                    // Switching to the contact's zone may fail. Success refreshes the message list
                    // and failure shows a toast.
                    TimeZoneMgr.getInstance().switchToTargetLocaleTime(contact, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            ((ChattingFragment) pointcut).notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int code, String info) {
                            ToastUtils.showShort(pointcut.getContext(), AppContext.getInstance().getContext().getString(R.string.icbu_imchatting_unable_to_get_time_zone_of));
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                } else {
                    // Switching back to my zone refreshes on success. Errors are not reported to
                    // the user.
                    TimeZoneMgr.getInstance().switchToMyLocaleTime(contact, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            ((ChattingFragment) pointcut).notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int code, String info) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
            }
        }).setNegativeButton(pointcut.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and leaves the time display unchanged.
                dialog.cancel();
            }
        }).create().show();
        return true;
    }

    /**
     * For P2P chats, builds a minimal contact whose user id and app key both come from the
     * conversation id. Other chats pass a null contact. defaultString is not used; TimeZoneMgr
     * always formats the result.
     */
    @Override
    public String getCustomTimeString(Fragment pointcut, YWConversation conversation, long sinceTime, String defaultString) {
        IYWContact contact = null;
        if (conversation != null && isP2pConversation(((IMChattingBizService) pointcut).getIMKit(), conversation)) {
            final String conversationId = conversation.getConversationId();
            contact = new IYWContact() {
                @Override
                public String getUserId() {
                    return AccountUtils.getShortUserID(conversationId);
                }

                @Override
                public String getAppKey() {
                    return AccountUtils.getPrefixFromUserId(conversationId);
                }

                @Override
                public String getAvatarPath() {
                    return null;
                }

                @Override
                public String getShowName() {
                    return null;
                }
            };
        }
        return TimeZoneMgr.getInstance().formatTimePoint(contact, sinceTime);
    }

    /**
     * Must cover every id that getCustomViewType returns locally (0 to 6).
     */
    @Override
    public int getCustomViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * The device check runs first, so a device chat is rejected whatever its type. Otherwise only
     * P2P and SHOP pass.
     */
    private boolean isP2pConversation(YWIMKit imKit, YWConversation conversation) {

        if (IcbuImUtils.isMyDevice(imKit, conversation)) {//我的设备
            return false;
        }

        if (conversation.getConversationType() != YWConversationType.P2P && conversation.getConversationType() != YWConversationType.SHOP) {
            return false;
        }


        return true;
    }


    //接收方翻译管理类
    @Override
    public boolean isReceiveTranslationEnable() {
        // Reads the factory's default manager on every call, keyed by the current target account
        // info.
        return TranslateManagerFactory.defaultManager().getReceiveTranslateManager().isReceiveTranslationEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo());
    }

    @Override
    public void setReceiveTranslationEnable(boolean enable) {
        // Writes the setting for the current target account, matching the key that the getter
        // reads.
        TranslateManagerFactory.defaultManager().getReceiveTranslateManager().setReceiveTranslationEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), enable);
    }

    /**
     * Returns without calling the listener when the text is empty, the listener or manager is
     * null, or no target language is configured. Otherwise every outcome calls
     * onTranslateFinished, passing the original text on failure.
     */
    @Override
    public void requestReceiveRealTranslate(String conversationId, final long msgId, final String trans, boolean detected, final RequestTransListener callbackListener) {
        if (TextUtils.isEmpty(trans)) {
            return;
        }

        if (callbackListener == null) {
            return;
        }
        if (mReceiveTranslateManager == null) {
            return;
        }


        // The target language configured for this conversation decides the translation's
        // destination language.
        InputLanguageConfig config = mReceiveTranslateManager.getSingleTranslateReceiveTargetLang(conversationId, null);
        if (config == null) {
            return;
        }

        final String to = config.to.getLanguageCode();
        mReceiveTranslateManager.requestReceiveTranslateTxt(to, trans, detected, msgId, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // The original text is reported as finished before the error, so the message still
                // shows something.
                callbackListener.onTranslateFinished(msgId, trans);
                callbackListener.onError(msgId, "requestTranslateText onSystemError", i);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                ReceiveTranslatedData receiveTranslatedData = mTranslateAPI.parseResponse(mtopResponse, ReceiveTranslatedData.class);
                // Only the first translated item is used. A null result or an empty list falls
                // through to the original text.
                if (receiveTranslatedData != null && receiveTranslatedData.getTranslatedItems() != null && receiveTranslatedData.getTranslatedItems().size() > 0) {
                    ReceiveTranslatedData.TranslatedItemsBean bean = receiveTranslatedData.getTranslatedItems().get(0);
                    if (bean.isSuccess()) {
                        // Only a successful first item delivers translated text, then
                        // onTranslateSuccess and a monitor event with the conversation and
                        // language.
                        callbackListener.onTranslateFinished(msgId, bean.getTranslateText());
                        callbackListener.onTranslateSuccess();
                        IcbuTrack.icbuMonitorTrack("RecTranslateSuccess", new TrackMap("conversationId", conversationId).addMap("to", to));
                        return;
                    }
                }
                // A missing or failed item ends with the original text and no onError call.
                callbackListener.onTranslateFinished(msgId, trans);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Same fallback as a system error: original text first, then the error code.
                callbackListener.onTranslateFinished(msgId, trans);
                callbackListener.onError(msgId, "requestTranslateText onError", i);
            }
        });
    }

    @Override
    public boolean isSingleTranslateEnable() {
        // Delegates to the manager cached at construction.
        return mReceiveTranslateManager.isSingleTranslateEnable();
    }


    @Override
    public void setTranslateMsgDB(long msgId, String translation) {
        // Stores the translation for the message id; getTranslateMsg reads it back by the same id.
        mReceiveTranslateManager.setTranslateMsg(msgId, translation);
    }

    @Override
    public String getTranslateMsg(long msgId) {
        return mReceiveTranslateManager.getTranslatedMsg(msgId);
    }

    @Override
    public boolean checkIfMsgNeedTranslate(long msgId) {
        // The manager decides from the message id whether translation is still needed.
        return mReceiveTranslateManager.checkIfMsgNeedTranslate(msgId);
    }

    @Override
    public void onSingleRealTranslateSuccess() {
        mReceiveTranslateManager.onSingleTransSuccess();
    }

    @Override
    public boolean isRealTransNotice() {
        // When this is true, the long-press menu opens without first detecting the text's
        // language.
        return TranslateManagerFactory.defaultManager().isTransReceiveNotice(TranslateManagerFactory.defaultManager().getTargetAccountInfo());
    }

    /**
     * AB实验控制开关,未命中实验时默认展示
     */
    private boolean showSendFileEntrance() {
        // A missing variation or a missing value both count as true, so users outside the
        // experiment see the entrance.
        Variation variation = UTABTest.activate("AndroidFileSend", "entranceControl").getVariation("showEntrance");
        if (variation != null) {
            return variation.getValueAsBoolean(true);
        } else {
            return true;
        }
    }

}
