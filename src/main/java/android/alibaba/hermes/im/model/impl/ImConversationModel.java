/*
 * Turns one IM conversation into a row model for a conversation list. The constructor takes a
 * snapshot of the latest message: whether it was sent by the user, whether it is a local file,
 * whether it is a URL card, its ext data and its business-card type. It may also ask
 * PresenterBusinessCard to fetch card data that is not yet cached. The getters then build the
 * title, subtitle, preview text with a status-icon prefix, icons, sort order and mute/block marks,
 * reading the conversation live. A click opens the chat and marks it read. A long click opens a
 * context menu whose choices call ConversationPresenter with this model and send tracking events.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.ConversationPlugin;
import android.alibaba.hermes.im.sdk.pojo.ConvsContentWrapper;
import android.alibaba.hermes.im.util.UrlCardUtil;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.im.common.model.card.ExtraData;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardListData;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.factory.WxMessageUtils;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.openatm.openim.model.PaasConversation;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

/**
 * @deprecated This class is deprecated.
 */

@Deprecated
public class ImConversationModel extends AbstractConversationModel {

    /**
     * Read live by every getter, so the draft, pin flag and latest message reflect its current
     * state, while the fields set in the constructor stay as snapshots taken at construction.
     */
    private final ImConversation mImConversation;
    /**
     * Receives pin, unpin, mute, unmute, block, unblock and delete requests, each passed this
     * model as its argument.
     */
    private final ConversationPlugin.ConversationPresenter mConversationPresenter;

    /**
     * A single cached icon span paired with the resource id it was built from; getImageSpan
     * replaces it whenever a different id is asked for.
     */
    private ImageSpan mImageSpan;
    private int mImageSpanResId;
    /**
     * Created lazily on the first draft preview, then reused for every later draft preview.
     */
    private ForegroundColorSpan mDraftSpan;
    /**
     * True for P2P and SHOP conversations. It decides the subtitle, status icons, default and sign
     * icons, the mute/block menu entries and which chat page a click opens.
     */
    private final boolean mSingleChat;
    private final String mTargetLoginId;
    private final String mTargetAliId;
    /**
     * Taken from the latest message at construction; status icons and recall wording depend on it
     * even if a newer message arrives later.
     */
    private final boolean mIsSent;
    private final boolean mLocalFile;
    /**
     * Set only in the constructor, when the latest message matches a URL card; text previews then
     * show a generic label instead of the text.
     */
    private boolean mIsUrlCard;
    /**
     * Only its emptiness is used, as a flag in the click tracking event.
     */
    private String mRightImageUrl;
    /**
     * Stays null when there is no latest message or element, and every reader checks for null
     * first.
     */
    private IcbuExtData mIcbuExtData;

    public ImConversationModel(Context context, PageTrackInfo pageTrackInfo, ImConversation imConversation, ConversationPlugin.ConversationPresenter presenter) {
        super(context, pageTrackInfo);
        mImConversation = imConversation;
        mConversationPresenter = presenter;
        // Any other type, for example a tribe, counts as a group chat.
        mSingleChat = ImConversation.ImConversationType.P2P.equals(imConversation.getConversationType()) ||
                ImConversation.ImConversationType.SHOP.equals(imConversation.getConversationType());
        mTargetLoginId = ImUtils.getLoginIdByConversation(imConversation);
        mTargetAliId = ImUtils.getAliIdByConversation(imConversation);

        ImMessage lastMessage = imConversation.getLatestMessage();
        mIsSent = ImUtils.isMessageSentByMySelf(lastMessage, mSelfLoginId);
        mLocalFile = HermesUtils.isLocalFileMessage(lastMessage);

        // Must run before the preview is built, because the card-style template branch and the
        // video-control check both read mIcbuExtData.
        initIcbuExtData(lastMessage);
        HermesUtils.checkMessageSendStatus(lastMessage);

        if (UrlCardUtil.matchUrl(lastMessage)) {
            mIsUrlCard = true;
        }

        // Runs last because it reads mLocalFile (through needShowIconContent) and mTargetLoginId,
        // both assigned above.
        parseShowIconInfo(lastMessage);
    }

    private void initIcbuExtData(ImMessage lastMessage) {
        if (lastMessage != null && lastMessage.getMessageElement() != null) {
            mIcbuExtData = HermesAtmUtils.parseIcbuData(lastMessage);
        }
    }

    private ForegroundColorSpan getDraftSpan() {
        if (this.mDraftSpan == null) {
            mDraftSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_standard_B1_6));
        }
        return mDraftSpan;
    }

    /**
     * The span is rebuilt only when the id changes. For example, asking for the read icon and then
     * the unread icon creates a new span on the second call, and the earlier span object is no
     * longer held here.
     */
    private ImageSpan getImageSpan(int resId) {
        if (this.mImageSpan == null || mImageSpanResId != resId) {
            mImageSpan = new ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE);
            mImageSpanResId = resId;
        }
        return mImageSpan;
    }

    public ImConversation getImConversation() {
        return mImConversation;
    }

    @Override
    public String getId() {
        return mImConversation.getId();
    }

    @Override
    public boolean isTop() {
        return mImConversation.isTop();
    }

    @Override
    public String getConversationTitle() {
        // The conversation with id "sysfrdreq" has no title, subtitle or avatar URL; it uses its
        // own default icon and click route instead.
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return null;
        }

        String fullName = null;
        if (mImConversation.getUser() != null) {
            ImUserProfile imContactProfile = mImConversation.getUser().getUserProfile();
            if (imContactProfile != null) {
                fullName = imContactProfile.getFullName();
            }
        }

        return fullName;
    }

    @Override
    public String getConversationSubtitle() {
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return null;
        }

        // Only single chats have a subtitle, the contact's company name; group chats always return
        // null.
        if (mSingleChat && mImConversation.getUser() != null) {
            ImContactProfile imContactProfile = (ImContactProfile) mImConversation.getUser().getUserProfile();
            if (imContactProfile != null) {
                return imContactProfile.getCompanyName();
            }
        }

        return null;
    }

    @Override
    public CharSequence getConversationContent() {
        // Decides the preview in a fixed order: draft, then missing message or element, card-style
        // template, recall, reply, the "sysfrdreq" conversation, system element, and finally the
        // message type. The first match returns.
        if (mContext == null) {
            return "";
        }

        String draftContent = mImConversation.getDraftContent();
        if (!TextUtils.isEmpty(draftContent)) {
            CharSequence span = EmojiTextView.getSmilySpan(mContext, draftContent);
            // A draft overrides the latest message and is shown with the draft label prefix
            // coloured by the draft span, and without a status icon.
            return HermesUtils.formatConversationContentPrefix(mContext.getString(R.string.atm_chat_message_draft), span, getDraftSpan());
        }

        ImMessage latestMessage = mImConversation.getLatestMessage();
        if (latestMessage == null) {
            return "";
        }

        ImMessageElement element = latestMessage.getMessageElement();
        if (element == null) {
            return "";
        }
        String content = element.content();
        if (content == null) {
            content = "";
        }

        // Card-style messages: the {{name}} placeholder is replaced by the first server param
        if (mIcbuExtData != null && mIcbuExtData.chatEvent != null && mIcbuExtData.chatEvent.isCardStyle() &&
                !TextUtils.isEmpty(mIcbuExtData.contentMcmsKey) && mIcbuExtData.contentMcmsParams != null && !mIcbuExtData.contentMcmsParams.isEmpty()) {
            // Uses the first server param only. For example, a template "Hi {{name}}" with params
            // ["X"] returns "Hi X". A template with no placeholder falls through to the checks
            // below.
            String value = AbsIcbuChattingItem.getResString(mContext, mIcbuExtData.contentMcmsKey);
            int index = value.indexOf("{{name}}");
            if (index >= 0) {
                String serverparam = mIcbuExtData.contentMcmsParams.get(0);
                if (!TextUtils.isEmpty(serverparam)) {
                    return value.replace("{{name}}", serverparam);
                }
                // When the first param is empty, the template is returned with its {{name}}
                // placeholder still in place.
                return value;
            }
        }

        ImMessageElement.MessageType messageType = element.getType();
        if (ImMessageElement.MessageType._TYPE_RECALL.equals(messageType)) {
            // Wording is chosen by mIsSent, which was computed at construction, not from the
            // message read here.
            if (mIsSent) {
                return mContext.getString(R.string.aliyw_chat_my_withdraw_msg);
            } else {
                return mContext.getString(R.string.aliyw_chat_opposite_withdraw_msg);
            }
        }

        if (ReplyUtils.isReplyMsg(latestMessage)) {
            // Reply messages show the reply text with emoji spans and the status prefix, before
            // any check on the element type.
            return handleReadStatus(latestMessage, EmojiTextView.getSmilySpan(mContext, ReplyUtils.getReplyContent(latestMessage)));
        }

        if ("sysfrdreq".equals(mImConversation.getId())) {
            // The raw element content becomes the single format argument of the friend-request
            // string.
            return String.format(mContext.getString(R.string.messenger_chatlist_friendrequest), content);
        }

        if (element instanceof ImSystemMessageElement) {
            ImSystemMessageElement systemMessageElement = (ImSystemMessageElement) element;

            String senderFullName = null;
            ImUser author = latestMessage.getAuthor();
            if (author != null && author.getUserProfile() != null) {
                senderFullName = author.getUserProfile().getFullName();
            }
            // Defaults to an empty string so replace() gets a non-null argument.
            if (senderFullName == null) {
                senderFullName = "";
            }

            switch (systemMessageElement.getSystemMessageType()) {
                case _SYSTEM_TRIBE_QUITE:
                    String quitNotice = mContext.getString(R.string.messenger_tribe_sys_quit);
                    content = quitNotice.replace("{{member}}", senderFullName);
                    break;
                case _SYSTEM_TRIBE_ADD:
                    String addNotice = mContext.getString(R.string.messenger_tribe_sys_add_member);
                    content = addNotice.replace("{{member}}", senderFullName);
                    break;
                case _SYSTEM_TRIBE_DELETE:
                    String removeNotice = mContext.getString(R.string.messenger_tribe_sys_del_member);
                    // Here the element content fills {{member}} and the author's name fills
                    // {{admin}}; in the quit and add cases the author's name fills {{member}}.
                    content = removeNotice.replace("{{member}}", content).replace("{{admin}}", senderFullName);
                    break;
                case _SYSTEM_CONTACT_ADDED_FRIEND:
                    content = mContext.getString(R.string.messenger_chat_friendrequest);
                    break;
                case _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST:
                    content = mContext.getString(R.string.messenger_chat_friendrequestfromother);
                    break;
                default:
                    // System types not listed above are translated by WxSystemMessageUtil from the
                    // raw content.
                    content = WxMessageUtils.WxSystemMessageUtil.getSystemMessageContent(mContext, content);
                    break;
            }
            return handleReadStatus(latestMessage, content);
        } else if (ImMessageElement.MessageType._TYPE_IMAGE.equals(messageType)) {
            // Image, audio and video messages show a fixed label passed through the business-card
            // template, not their content.
            return handleReadStatus(latestMessage, BusinessCardUtil.getBusinessCardTemplate(mContext.getString(R.string.messenger_chatlist_lastwordpic)));
        } else if (ImMessageElement.MessageType._TYPE_AUDIO.equals(messageType)) {
            return handleReadStatus(latestMessage, BusinessCardUtil.getBusinessCardTemplate(mContext.getString(R.string.messenger_chatlist_lastwordaudio)));
        } else if (ImMessageElement.MessageType._TYPE_VIDEO.equals(messageType)) {
            return handleReadStatus(latestMessage, BusinessCardUtil.getBusinessCardTemplate(mContext.getString(R.string.messenger_chatlist_lastwordvideo)));
        } else if (ImMessageElement.MessageType._TYPE_TEXT.equals(messageType)) {
            if (mIsUrlCard) {
                return handleReadStatus(latestMessage, BusinessCardUtil.getBusinessCardTemplate(mContext.getString(R.string.messenger_chatlist_lastdefault)));
            }
            // Business-card text is turned into its display form instead of being shown raw.
            if (BusinessCardUtil.isBusinessCard(latestMessage)) {
                return handleReadStatus(latestMessage, BusinessCardUtil.getBusinessCardDisplayContent(content));
            }

            // Either of these checks makes the preview empty, without a status icon.
            if (HermesUtils.systemMessageCompat(latestMessage, mIsSent)) {
                return "";
            }
            if (HermesUtils.isVideoControlMsg(mIcbuExtData)) {
                return "";
            }

            if (HermesUtils.isOnePageMessage(latestMessage)) {
                // Strips the HTML markup of one-page messages down to plain text before emoji
                // spans are applied.
                content = Html.fromHtml(content).toString();
            }
            // Only doubled newlines are removed: "a\n\nb" becomes "ab", and "a\n\n\nb" becomes
            // "a\nb".
            content = content.replace("\n\n", "");

            return handleReadStatus(latestMessage, EmojiTextView.getSmilySpan(mContext, content));
        } else if (ImMessageElement.MessageType._TYPE_SYSTEM_ACTION.equals(messageType)) {
            // System actions get their own local text and no status icon.
            return HermesAtmUtils.getLocalSystemActionShowContent(mContext, content);
        }

        // Fallback for every other type: raw content with emoji spans and a status prefix.
        return handleReadStatus(latestMessage, EmojiTextView.getSmilySpan(mContext, content));
    }

    private CharSequence handleReadStatus(ImMessage lastMessage, CharSequence contentStr) {
        // Puts the icon in front of the text only when a positive drawable id comes back; 0 means
        // no icon.
        int resId = getReadSendStatusIconRes(lastMessage);
        if (resId > 0) {
            return HermesUtils.formatConversationContentPrefix(contentStr, getImageSpan(resId));
        }

        return contentStr;
    }

    @Override
    public int getReadSendStatusIconRes() {
        ImMessage lastMessage = mImConversation.getLatestMessage();
        return getReadSendStatusIconRes(lastMessage);
    }

    private int getReadSendStatusIconRes(ImMessage lastMessage) {
        // Rules in order: not sent by the user or no message gives 0. A local image, video or file
        // message gives the fail icon unless an OSS upload is still sending; other local messages
        // give 0. Single chats show sending or failed first, then read or unread. Group chats give
        // 0.
        if (!mIsSent || lastMessage == null) {
            return 0;
        }

        if (lastMessage.isLocalMsg()) {
            if (lastMessage.getMessageElement() instanceof AtmVideoMessageElement
                    || lastMessage.getMessageElement() instanceof AtmImageMessageElement
                    || HermesUtils.isLocalFileMessage(lastMessage)) {

                // While an OSS upload of the local message is in progress no icon is shown; once
                // it stops, the local message is marked as failed.
                return AtmFileUtils.isOssLocalSending(lastMessage) ? 0 : R.drawable.ic_send_fail_list;
            }
            return 0;
        }

        if (mSingleChat) {
            ImMessage.SendStatus sendStatus = lastMessage.getSendStatus();
            if (sendStatus == ImMessage.SendStatus._SEND_ING) {
                return R.drawable.ic_sending_list;
            } else if (sendStatus == ImMessage.SendStatus._SEND_FAILED) {
                return R.drawable.ic_send_fail_list;
            }

            // Any read status other than these two falls through to return 0.
            switch (lastMessage.getReadStatus()) {
                case _READ:
                    return R.drawable.ic_read_list;
                case _UNREAD:
                    return R.drawable.ic_unread_list;
            }
        }

        return 0;
    }

    @Override
    public String getConversationIconUrl() {
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return null;
        }

        if (mImConversation.getUser() != null && mImConversation.getUser().getUserProfile() != null) {
            return mImConversation.getUser().getUserProfile().getAvatar();
        }

        return null;
    }

    @Override
    public int getConversationDefaultIconRes() {
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return R.drawable.ic_system_new_contact;
        }
        if (mSingleChat) {
            return 0;
        }

        return R.drawable.chat_group_default_icon;
    }

    @Override
    public int getConversationSignIconRes() {
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return 0;
        }
        if (mSingleChat) {
            return 0;
        }

        return R.drawable.group;
    }

    @Override
    public int getConversationMarkIconRes(boolean receiveState) {
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return 0;
        }
        if (mSingleChat) {
            if (isBlock()) {
                return R.drawable.tribe_block_icon_md;
            }
            if (receiveState) {
                return R.drawable.tribe_mute_icon_md;
            }
        } else if (ImConversation.ImConversationType.Tribe.equals(mImConversation.getConversationType())) {
            ImUser user = mImConversation.getUser();
            if (user != null && user.getReceiveState() == 0) {
                return R.drawable.tribe_block_icon_md;
            }
            if (receiveState) {
                return R.drawable.tribe_mute_icon_md;
            }
        }

        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        return mImConversation.getUnreadNum();
    }

    @Override
    public boolean isMute() {
        // For PaasConversation, a remind type of 1 means muted, and a missing inner conversation
        // means not muted.
        if (mImConversation instanceof PaasConversation) {
            PaasConversation paasConversation = (PaasConversation) mImConversation;
            return paasConversation.getConversation() != null && paasConversation.getConversation().getRemindType() == 1;
        }

        if (mImConversation.getUser() != null) {
            // Any exception from reading the receive state is treated as not muted.
            try {
                int receiveState = mImConversation.getUser().getReceiveState();
                if (mSingleChat) {
                    return receiveState == 1;
                }

                return receiveState == 1;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public long getConversationTime() {
        // A conversation without messages reports time 0.
        if (mImConversation.getLatestMessage() == null) {
            return 0;
        }
        return mImConversation.getLatestMessage().getSendTimeInMillisecond();
    }

    @Override
    public void onConversationItemClicked(int position) {
        // "sysfrdreq" goes to its own page without marking read or tracking. Every other
        // conversation opens a chat and is then marked read and tracked.
        String id = mImConversation.getId();
        if ("sysfrdreq".equals(id)) {
            AliSourcingHermesRouteImpl.jumpToPageSysFrdReq(mContext);
        } else {
            // Empty defaults are passed on to routing and tracking when there is no user or
            // profile.
            String fullName = "";
            String loginId = "";
            String aliid = "";

            ImUser user = mImConversation.getUser();
            if (user != null && user.getUserProfile() != null) {
                fullName = user.getUserProfile().getFullName();
            }

            if (user != null) {
                loginId = user.getLoginId();
            }
            if (user != null) {
                aliid = user.getAliId();
            }

            if (mSingleChat) {
                AliSourcingHermesRouteImpl.jumpToPageChatting(mContext, id, loginId, aliid, fullName, user, "messenger");
            } else {
                // A group conversation without a user opens nothing, yet it is still marked read
                // and tracked below.
                if (user != null) {
                    AliSourcingHermesRouteImpl.jumpToPageContactChatting(mContext, loginId, fullName, user, null);
                }
            }
            ImEngine.with().getImConversationService().markConversationRead(id);

            // Records whether a right image URL was set through setRightImageUrl.
            trackMCConversationClick(id, mSelfLoginId, loginId, position, !TextUtils.isEmpty(mRightImageUrl));
        }
    }

    @Override
    public void onConversationItemLongClicked() {
        showContextMenuDialog();
    }

    @Override
    public long getDisplayOrder() {
        if (mImConversation.isTop()) {
            // Every pinned conversation gets the same maximum value, so pinned ones tie with each
            // other. Unpinned ones use the latest message time, or 0 when there is none.
            return Long.MAX_VALUE;
        } else {
            ImMessage lastMessage = mImConversation.getLatestMessage();
            return lastMessage == null ? 0 : lastMessage.getSendTimeInMillisecond();
        }
    }

    private void showContextMenuDialog() {
        if (mContext == null) {
            return;
        }
        // The menu always holds remove and pin/unpin. Single chats add mute/unmute and
        // block/unblock. A chosen item is matched back by comparing its label with the resource
        // strings, so the labels must differ from one another.
        final ContextMenuDialog menuDialog = new ContextMenuDialog(mContext);
        ArrayList<String> menuArray = new ArrayList<String>();
        menuArray.add(mContext.getString(R.string.im_conversation_remove));
        if (mImConversation.isTop()) {
            menuArray.add(mContext.getString(R.string.messenger_chatlist_unpin));
        } else {
            menuArray.add(mContext.getString(R.string.messenger_chatlist_pin));
        }
        // Block state is read once when the menu opens; the delete flow gets this value even if
        // the state changes while the menu is showing.
        final boolean hasBlock = isBlock();
        if (mSingleChat) {
            if (isMute()) {
                menuArray.add(mContext.getString(R.string.im_conversation_action_unmute));
            } else {
                menuArray.add(mContext.getString(R.string.im_conversation_action_mute));
            }
            if (hasBlock)
                menuArray.add(mContext.getString(R.string.messenger_businesscard_unblock));
            else
                menuArray.add(mContext.getString(R.string.messenger_businesscard_block));
        }
        menuDialog.setMenuArray(menuArray);
        menuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuDialog.dismiss();
                String action = menuDialog.getItem(position);
                if (action.equals(mContext.getString(R.string.im_conversation_remove))) {
                    // Remove confirms directly when the contact is already blocked; otherwise it
                    // offers remove or block first.
                    showDeleteOrBlockDialog(hasBlock);
                    // Add track point for deleting the conversation
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "DeleteBtn");
                } else if (action.equals(mContext.getString(R.string.messenger_chatlist_pin))) {
                    // The pin and unpin events carry "p2p" or "tribe" according to mSingleChat.
                    mConversationPresenter.pin(ImConversationModel.this);
                    if (mSingleChat) {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "pin", new TrackMap("type", "p2p"));
                    } else {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "pin", new TrackMap("type", "tribe"));
                    }
                } else if (action.equals(mContext.getString(R.string.messenger_chatlist_unpin))) {
                    mConversationPresenter.unpin(ImConversationModel.this);
                    if (mSingleChat) {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Unpin", new TrackMap("type", "p2p"));
                    } else {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Unpin", new TrackMap("type", "tribe"));
                    }
                } else if (action.equals(mContext.getString(R.string.messenger_businesscard_block))) {
                    // Blocking asks for confirmation, while unblock, mute and unmute act at once.
                    showBlockConfirmDialog();
                } else if (action.equals(mContext.getString(R.string.messenger_businesscard_unblock))) {
                    mConversationPresenter.unblock(ImConversationModel.this);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "unblock");
                } else if (action.equals(mContext.getString(R.string.im_conversation_action_mute))) {
                    mConversationPresenter.mute(ImConversationModel.this);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Mute", new TrackMap("type", "p2p"));
                } else if (action.equals(mContext.getString(R.string.im_conversation_action_unmute))) {
                    mConversationPresenter.unmute(ImConversationModel.this);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Unmute", new TrackMap("type", "p2p"));
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Reached only when the contact is already blocked. The dialog cannot be cancelled, and only
     * the positive button deletes.
     */
    private void showDeleteConfirmDialog() {
        if (mContext == null) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setTextContent(mContext.getString(R.string.im_conversation_delete_message));
        dialog.setCancelable(false);
        dialog.setCancelLabel(mContext.getString(R.string.common_cancel));
        dialog.setConfirmLabel(mContext.getString(R.string.common_ok));

        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteConversation();
                }
            }
        });
        dialog.show();
    }

    private void showBlockConfirmDialog() {
        // Has no null-context guard; it is reached only through menus that were built with a
        // non-null context.
        String tips = mContext.getString(R.string.messenger_businesscard_tips_addblockedlist);
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        // When the tip string is empty, the dialog shows only its buttons.
        if (!TextUtils.isEmpty(tips))
            confirmDialog.setTextContent(tips);
        confirmDialog.setConfirmLabel(mContext.getString(R.string.messenger_businesscard_tips_confirm));
        confirmDialog.setCancelLabel(mContext.getString(R.string.messenger_businesscard_tips_cancel));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    block();
                }
            }
        });
        confirmDialog.show();
    }

    private void showDeleteOrBlockDialog(boolean hasBlock) {
        // A blocked contact gets a plain delete confirmation. Otherwise a second menu offers
        // remove, which deletes without confirmation, or block, which still asks to confirm.
        if (hasBlock) {
            showDeleteConfirmDialog();
            return;
        }
        final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
        ArrayList<String> menuArray = new ArrayList<String>();
        menuArray.add(mContext.getString(R.string.im_conversation_remove));
        menuArray.add(mContext.getString(R.string.messenger_businesscard_block));
        dialog.setMenuArray(menuArray);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String action = dialog.getItem(position);
                if (action.equals(mContext.getString(R.string.im_conversation_remove))) {
                    deleteConversation();
                } else if (action.equals(mContext.getString(R.string.messenger_businesscard_block))) {
                    showBlockConfirmDialog();
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "DeleteBtnBlock");
                }
            }
        });
        // Dismissing the menu without choosing an item sends its own tracking event.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "DeleteBtnCancel");
            }
        });
        dialog.show();
    }

    private boolean isBlock() {
        // Asks the contact service on every call, keyed by mTargetLoginId.
        return mImConversation != null && ImEngine.with().getImContactService().isBlock(mTargetLoginId);
    }

    private void deleteConversation() {
        // The presenter call comes first, then the tracking event with the conversation id.
        mConversationPresenter.deleteConversation(ImConversationModel.this);
        // Add track point for deleting the conversation
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "DeleteBtnDelete", new TrackMap("id", mImConversation.getId()));
    }

    private void block() {
        mConversationPresenter.block(ImConversationModel.this);
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "block");
    }

    /**
     * Caches the built wrapper for this model. A null result is not cached, so later calls try
     * again once the card request started in the constructor has filled the cache.
     */
    private ConvsContentWrapper mContentWrapper;
    private int mBizCardType;

    @Override
    public ConvsContentWrapper getContentWrapper() {
        if (mContentWrapper != null) {
            return mContentWrapper;
        }
        // Only card types 8, 9, 12 and 2001, or local-file messages, have icon content;
        // mBizCardType stays 0 unless parseShowIconInfo set it.
        if (!needShowIconContent(mBizCardType)) {
            return null;
        }

        ImMessage message = mImConversation.getLatestMessage();
        if (message == null) {
            return null;
        }
        // For local files, the icon comes from HermesUtils and the text is the raw element
        // content.
        if (mLocalFile) {
            mContentWrapper = new ConvsContentWrapper();
            mContentWrapper.showIconRes = HermesUtils.getLocalFileIcon(message);
            mContentWrapper.showText = message.getMessageElement().content();
            return mContentWrapper;
        }

        // The card type picks between two caches, both keyed by the message cache id; if the entry
        // or its data is missing, null is returned.
        if (BusinessCardUtil.useOldBizCard(mBizCardType)) {
            BusinessCardInfo cardInfo = PresenterBusinessCard.getInstance().getCardInfo(message.getCacheId());
            if (cardInfo != null && cardInfo.getExtraData() != null) {
                ExtraData extraData = cardInfo.getExtraData();
                mContentWrapper = new ConvsContentWrapper();
                mContentWrapper.showIcon = extraData.bigImageUrl;
                mContentWrapper.showText = extraData.fileName;
                return mContentWrapper;
            }
        } else {
            FbBizCard cache = PresenterBusinessCard.getInstance().getFbBizCardCache(message.getCacheId());
            if (cache != null && cache.listData != null) {
                FbCardListData extraData = cache.listData;
                mContentWrapper = new ConvsContentWrapper();
                mContentWrapper.showIcon = extraData.icon;
                // Type 9 shows the amount. Other types join price and quantity; with string fields
                // unitPrice "2", priceUnit "USD", count "10" and quantityUnit "pcs", the text is
                // "2USD | 10pcs".
                if (mBizCardType == 9) {
                    mContentWrapper.showText = "Order Amount: " + extraData.amount;
                } else {
                    mContentWrapper.showText = extraData.unitPrice + extraData.priceUnit + " | " + extraData.count + extraData.quantityUnit;
                }
                return mContentWrapper;
            }
        }
        return null;
    }

    private void parseShowIconInfo(ImMessage lastMessage) {
        // Only WxImMessage business cards are handled; any other message leaves mBizCardType at 0.
        if (lastMessage instanceof WxImMessage) {
            if (BusinessCardUtil.isBusinessCard(lastMessage)) {
                PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
                String content = lastMessage.getMessageElement().content();
                mBizCardType = BusinessCardUtil.getBusinessCardType(content);
                // Types without icon content return before any request is made; mBizCardType is
                // still recorded.
                if (!needShowIconContent(mBizCardType)) {
                    return;
                }

                String cacheId = lastMessage.getCacheId();
                if (BusinessCardUtil.useOldBizCard(mBizCardType)) {
                    BusinessCardInfo cardInfo = presenterBusinessCard.getCardInfo(cacheId);
                    if (cardInfo == null) {
                        // A null callback is passed, so the fetched data is only picked up later
                        // through the cache in getContentWrapper.
                        presenterBusinessCard.requestBusinessCard(content, lastMessage.getCacheId(), null);
                    }
                } else {
                    FbBizCard cache = presenterBusinessCard.getFbBizCardCache(cacheId);
                    if (cache == null) {
                        presenterBusinessCard.requestDynamicBizCard(content, lastMessage.getCacheId(), mTargetLoginId, null);
                    }
                }
            }
        }
    }

    private boolean needShowIconContent(int type) {
        // A local-file latest message makes this true whatever the type argument is.
        if (type == 8 ||
                type == 9 ||
                type == 12 ||
                type == 2001 ||
                mLocalFile) {
            return true;
        } else {
            return false;
        }
    }

    public boolean singleChat() {
        return mSingleChat;
    }

    @Override
    public String getTargetLoginId() {
        return mTargetLoginId;
    }

    @Override
    public String getTargetAliId() {
        return mTargetAliId;
    }

    @Override
    public String bizType() {
        // Returns "single" for P2P and SHOP conversations and "group" for every other type.
        return mSingleChat ? "single" : "group";
    }

    @Override
    public void setRightImageUrl(String imageUrl) {
        // Stored only for the click tracking flag.
        this.mRightImageUrl = imageUrl;
    }

    @Override
    public boolean isForceConversationTitleToBeBold() {
        return false;
    }
}
