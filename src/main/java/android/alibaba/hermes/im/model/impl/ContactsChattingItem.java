/*
 * Lays out one chat message row inside a RelativeLayout view holder and leaves the bubble's inner
 * content to subclasses through onBindView. bindToView takes the holder from the view's tag and
 * decides whether the message sits on the sent side. It then places the time label, read icon,
 * avatar, sender name, failure flag and progress bar around the content container, and lays out
 * the container last. The item stores itself as a tag on the container, so delayed runnables can
 * check that the holder still shows this item before changing it. Clicks on the flag and the
 * avatar return through onClick, and the upload observer must be registered before unregistering
 * has anything to remove.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterChatImpl;
import com.alibaba.hermes.im.presenter.UploadStateChangeHandler;
import android.alibaba.hermes.im.service.ImBizProvider;
import android.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.util.Locale;
import java.util.Map;

public abstract class ContactsChattingItem extends AbstractChattingItem implements View.OnClickListener {
    private static final String TAG_CANCEL = "Cancel";
    /**
     * Pixel sizes are computed once, when the class loads, from the application context. DP_8 and
     * DP_20 are multiples of DP_4, so if DP_4 is 8 px, DP_8 is 16 and DP_20 is 40.
     */
    private static final int DP_4 = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 4);
    private static final int DP_8 = (2 * DP_4);
    private static final int DP_52 = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 52);
    private static final int DP_20 = (5 * DP_4);
    /**
     * Full height of the time label when it is shown; layoutTimeView and toggleTime set the height
     * to 0 to hide it.
     */
    private static final int timeHeight = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 14);

    /**
     * Holder from the latest bindToView call; showSendFlagCancel and toggleTime return early while
     * it is still null.
     */
    protected ContactChattingType.ContactsChattingItemViewHolder mBaseHolder;

    private boolean mShowAvatar;
    /**
     * Parsed once in the constructor; setOthersProfile uses its robot flag to choose a fixed
     * avatar drawable.
     */
    private IcbuExtData mIcbuData;
    /**
     * Created lazily by registerUploadStateObserver and set back to null by
     * unregisterUploadStateObserver, so at most one observer is added to the presenter at a time.
     */
    private UploadStateChangeHandler.UploadStateObserver mUploadStateObserver;

    protected void markMsgReadStatus() {
        markMsgReadStatus(mMessage);
    }

    /**
     * Group (tribe) conversations are skipped, so only one-to-one messages are reported as read,
     * keyed by the presenter's conversation id.
     */
    protected void markMsgReadStatus(ImMessage message) {
        if (!mIsTribe) {
            ImEngine.with().getImMessageService().markMessageRead(mPresenterChat.getConversationId(), message.getId(), null);
        }
    }

    /**
     * In chat history viewed by the seller account in mChatContext, any message whose author is
     * not the buyer counts as sent, so a message from another seller-side account also lands on
     * the right. In every other case the value is mSelfMessage.
     */
    protected boolean isSentMessage() {
        if (mChatContext != null && isChatHistory()) {
            String aliCntLoginId = mChatContext.getSellerLoginId();
            if (mSelfLoginId.equals(aliCntLoginId)) {
                return !TextUtils.equals(mChatContext.getBuyerLoginId(), mMessage.getAuthor().getId());
            }
        }

        return mSelfMessage;
    }

    /**
     * Read and sending indicators appear only outside chat history; isNeedShowProgressBar and the
     * resend dialog use the same check.
     */
    protected boolean isNeedSowSendReadStatusText() {
        return !isChatHistory();
    }

    public ContactsChattingItem(Context context, ImMessage message, int position, PresenterChat presenterChat,
                                PageTrackInfo pageTrackInfo, boolean showAvatar) {
        super(context, message, position, presenterChat, pageTrackInfo);
        mShowAvatar = showAvatar;
        mIcbuData = HermesAtmUtils.parseIcbuData(message);
    }

    /**
     * Called at the end of layoutContentView with holder.view, after the container's layout params
     * and background are set.
     */
    public abstract void onBindView(View contentView, ImMessage message, boolean isSent);

    @Override
    public void bindToView(View view) {
        final ContactChattingType.ContactsChattingItemViewHolder holder = (ContactChattingType.ContactsChattingItemViewHolder)view.getTag();
        mBaseHolder = holder;
        // Later isBoundTo checks compare this tag with the item, so delayed work stops if the
        // holder has since been bound to a different item.
        holder.mViewContainer.setTag(R.id.id_avator_item_hermes_chatting, this);

        boolean selfMessage = isSentMessage();
        boolean showSendFailed = isNeedShowSendFailed();
        boolean showProgressBar = isNeedShowProgressBar();

        // A message id in the presenter's robot-loading set shows the loading view first; the id
        // is removed below, so the animation plays only on the first bind.
        boolean showRobotOutputAnim = PresenterChatImpl.mRobotLoadingMessageIdSet != null
                                        && getData() != null && PresenterChatImpl.mRobotLoadingMessageIdSet.contains(getData().getId());

        // While the loading view is visible, the time label and read icon are anchored to it
        // instead of the real container.
        layoutTimeView(showRobotOutputAnim ? holder.robotLoadingView : holder.mViewContainer, holder, selfMessage);

        if (isNeedSowSendReadStatusText()) {
            layoutUnreadImg(showRobotOutputAnim ? holder.robotLoadingView : holder.mViewContainer, holder);
            // Read icon priority: a local placeholder shows sending, then read status wins, then a
            // sending status, otherwise unread. Failed sends and group chats show no icon.
            if (selfMessage && !mIsTribe && !showSendFailed) {
                holder.mUnreadImg.setVisibility(View.VISIBLE);
                if (isLocalSendingPlaceholder()) {
                    holder.mUnreadImg.setBackgroundResource(R.drawable.ic_sending_chat);
                } else {
                    if (mMessage.getReadStatus() == ImMessage.ReadStatus._READ) {
                        holder.mUnreadImg.setBackgroundResource(R.drawable.ic_read_chat);
                    } else {
                        if (mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING) {
                            holder.mUnreadImg.setBackgroundResource(R.drawable.ic_sending_chat);
                        } else {
                            holder.mUnreadImg.setBackgroundResource(R.drawable.ic_unread_chat);
                        }
                    }
                }
            } else {
                // INVISIBLE on own messages keeps the icon in the layout, so layoutContentView
                // still anchors the bubble to its left and own bubbles keep the same right edge.
                // Others' messages use GONE.
                holder.mUnreadImg.setVisibility(selfMessage ? View.INVISIBLE : View.GONE);
            }
        } else {
            holder.mUnreadImg.setVisibility(View.GONE);
        }

        //chatHistory showAvatar
        if (!isChatHistory()) {
            if (!selfMessage) {
                if (isNeedShowAvatar()) {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.setOnClickListener(this);
                    bindAuthorInfo(holder, false);
                } else {
                    holder.avatar.setVisibility(View.INVISIBLE);
                    holder.senderName.setVisibility(View.GONE);
                    bindAuthorInfo(holder, false);
                }
            } else {
                holder.avatar.setVisibility(View.GONE);
                holder.senderName.setVisibility(View.GONE);
            }
        } else {
            if (isNeedShowAvatar()) {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setOnClickListener(this);
                bindAuthorInfo(holder, selfMessage);
            } else {
                holder.avatar.setVisibility(View.INVISIBLE);
                holder.senderName.setVisibility(View.GONE);
                bindAuthorInfo(holder, selfMessage);
            }
        }

        // Avatar and unread-icon visibility must be settled before layoutContentView, because it
        // reads both to choose the container's anchor rules.
        if (showSendFailed) {
            showSendFailed(holder);
        } else {
            hideSendFailed(holder);
        }

        if (showProgressBar) {
            showProgressBar(holder);
        } else {
            hideProgressBar(holder);
        }

        layoutContentView(showRobotOutputAnim ? holder.robotLoadingView : holder.mViewContainer, holder, selfMessage);

        // After 2000 ms the loading view is swapped for the real container and the content, read
        // icon and time are laid out again against it. The isBoundTo guard skips this if the row
        // was rebound in the meantime.
        if (showRobotOutputAnim) {
            holder.robotLoadingView.setVisibility(View.VISIBLE);
            holder.mViewContainer.setVisibility(View.GONE);
            PresenterChatImpl.mRobotLoadingMessageIdSet.remove(getData().getId());
            new Handler().postDelayed(() -> {
                if (!isBoundTo(holder)) {
                    return;
                }
                holder.robotLoadingView.setVisibility(View.GONE);
                holder.mViewContainer.setVisibility(View.VISIBLE);
                layoutContentView(holder.mViewContainer, holder, selfMessage);
                layoutUnreadImg(holder.mViewContainer, holder);
                layoutTimeView(holder.mViewContainer, holder, selfMessage);
            }, 2000);
        } else {
            holder.robotLoadingView.setVisibility(View.GONE);
            holder.mViewContainer.setVisibility(View.VISIBLE);
        }

        trackMCMessageShow(view);
    }

    private boolean isBoundTo(ContactChattingType.ContactsChattingItemViewHolder holder) {
        return holder.mViewContainer.getTag(R.id.id_avator_item_hermes_chatting) == this;
    }

    /**
     * Layout params are reused across binds, so each rule on one side is cleared with 0 before the
     * opposite rule is added. Group chats push the avatar down by DP_20. In history, a sent-side
     * message from another seller account (selfMessage true, mSelfMessage false) still loads the
     * author's profile.
     */
    private void bindAuthorInfo(ContactChattingType.ContactsChattingItemViewHolder holder, boolean selfMessage) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.avatar.getLayoutParams();
        if (mIsTribe) {
            lp.setMargins(0, DP_20, 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        if (selfMessage) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        if (isNeedShowSenderName()) {
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)holder.senderName.getLayoutParams();
            lp1.addRule(RelativeLayout.ALIGN_TOP, holder.avatar.getId());
            lp1.bottomMargin = DP_4;
            if (selfMessage) {
                lp1.addRule(RelativeLayout.LEFT_OF, R.id.id_avator_item_hermes_chatting);
                lp1.addRule(RelativeLayout.RIGHT_OF, 0);
                lp1.leftMargin = DP_52;
                lp1.rightMargin = DP_8;
            } else {
                lp1.addRule(RelativeLayout.LEFT_OF, 0);
                lp1.addRule(RelativeLayout.RIGHT_OF, R.id.id_avator_item_hermes_chatting);
                lp1.leftMargin = DP_8;
                lp1.rightMargin = DP_52;
            }
            holder.senderName.setVisibility(View.VISIBLE);
        } else {
            holder.senderName.setVisibility(View.GONE);
        }

        //加载用户头像和名称
        if (selfMessage) {
            if (mSelfMessage) {
                setMyselfProfile(holder);
            } else {
                setOthersProfile(holder);
            }
        } else {
            setOthersProfile(holder);
        }
    }

    /**
     * Runs only when the avatar is visible. A null account clears the avatar and the name.
     * Otherwise the name is "first last", or empty when the first name is empty; a first name with
     * no last name leaves a trailing space.
     */
    private void setMyselfProfile(ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (holder.avatar.getVisibility() == View.VISIBLE) {
            AccountInfo user = MemberInterface.getInstance().getCurrentAccountInfo();
            if (user == null) {
                holder.avatar.loadAvatar(null, null);
                if (holder.senderName.getVisibility() == View.VISIBLE) {
                    holder.senderName.setText(null);
                }
            } else {
                holder.avatar.loadAvatar(user.portraitPath, user.firstName);
                if (holder.senderName.getVisibility() == View.VISIBLE) {
                    holder.senderName.setText(TextUtils.isEmpty(user.firstName) ? ""
                                                  : (user.firstName + " " + (TextUtils.isEmpty(user.lastName) ? "" : user.lastName)));
                }
            }
        }
    }

    /**
     * Robot messages load a fixed drawable and do not set the name text. Otherwise the author's
     * profile fills the avatar and name, and a missing profile clears both.
     */
    private void setOthersProfile(ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (holder.avatar.getVisibility() == View.VISIBLE) {
            ImUserProfile userProfile = mMessage.getAuthor().getUserProfile();

            if (mIcbuData != null && mIcbuData.robotMessage) {
                holder.avatar.load(R.drawable.ic_chat_robot_avatar);
            } else {
                if (userProfile != null) {
                    holder.avatar.loadAvatar(userProfile.getAvatar(), userProfile.getFullName());
                    if (holder.senderName.getVisibility() == View.VISIBLE) {
                        holder.senderName.setText(userProfile.getFullName());
                    }
                } else {
                    holder.avatar.loadAvatar(null, null);
                    if (holder.senderName.getVisibility() == View.VISIBLE) {
                        holder.senderName.setText("");
                    }
                }
            }
        }
    }

    /**
     * Keeps the container's existing params, creating match-parent/wrap-content ones only when
     * none are set. For own messages outside history the unread icon decides the right anchor;
     * since that icon is GONE only on others' rows, own bubbles sit left of it.
     */
    private void layoutContentView(View container, ContactChattingType.ContactsChattingItemViewHolder holder, boolean selfMessage) {
        if (container == null) {
            return;
        }

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)container.getLayoutParams();
        if (lp2 == null) {
            lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp2.addRule(RelativeLayout.BELOW, R.id.id_sender_name_item_hermes_chatting);

        if (selfMessage) {
            lp2.addRule(RelativeLayout.RIGHT_OF, 0);
            if (holder.avatar.getVisibility() == View.GONE) {
                lp2.addRule(RelativeLayout.LEFT_OF, 0);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                lp2.addRule(RelativeLayout.LEFT_OF, R.id.id_avator_item_hermes_chatting);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }

            if (!isChatHistory()) {
                if (holder.mUnreadImg.getVisibility() == View.GONE) {
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp2.addRule(RelativeLayout.LEFT_OF, 0);
                } else {
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp2.addRule(RelativeLayout.LEFT_OF, holder.mUnreadImg.getId());
                }
            }

            lp2.rightMargin = 0;
            lp2.leftMargin = DP_52;
        } else {
            lp2.addRule(RelativeLayout.LEFT_OF, 0);
            lp2.addRule(RelativeLayout.RIGHT_OF, R.id.id_avator_item_hermes_chatting);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

            // Others' bubbles keep a DP_24 right gap and start DP_8 after the avatar; own bubbles
            // get a DP_52 left margin, which the flag and progress bar reach into.
            lp2.rightMargin = DP_20 + DP_4;
            lp2.leftMargin = DP_8;
        }
        container.setLayoutParams(lp2);

        // A negative value keeps the view's current background; subclasses can override
        // getContentBg to change or skip it.
        int bg = getContentBg(selfMessage);
        if (bg >= 0) {
            holder.view.setBackgroundResource(bg);
        }

        onBindView(holder.view, mMessage, selfMessage);
    }

    protected void onClickSendCancel() {}

    /**
     * Reuses the failure flag with a cancel drawable. That drawable id also serves as a tag key,
     * and the TAG_CANCEL value there makes onClick call onClickSendCancel instead of the resend
     * dialog.
     */
    protected void showSendFlagCancel() {
        ContactChattingType.ContactsChattingItemViewHolder holder = mBaseHolder;
        if (holder == null) {
            return;
        }
        showSendFlag(holder, R.drawable.ic_hermes_chat_item_send_cancel);
        holder.sendFailed.setTag(R.drawable.ic_hermes_chat_item_send_cancel, TAG_CANCEL);
    }

    /**
     * The plain tag holds the holder, which onClick reads back. The flag sits left of the
     * container with a right margin of DP_8 - DP_52; at density 2 this is 16 - 104 = -88 px,
     * pulling the flag into the bubble's left margin.
     */
    private void showSendFlag(ContactChattingType.ContactsChattingItemViewHolder holder, int imageResId) {
        holder.sendFailed.setVisibility(View.VISIBLE);
        holder.sendFailed.setImageResource(imageResId);
        holder.sendFailed.setTag(holder);
        holder.sendFailed.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.sendFailed.getLayoutParams();
        lp.addRule(RelativeLayout.RIGHT_OF, 0);
        lp.addRule(RelativeLayout.LEFT_OF, holder.mViewContainer.getId());
        lp.rightMargin = DP_8 - DP_52;
        holder.sendFailed.setLayoutParams(lp);
    }

    private void showSendFailed(ContactChattingType.ContactsChattingItemViewHolder holder) {
        showSendFlag(holder, R.drawable.ic_sent_failure);
        // Clearing the keyed cancel tag makes a later click open the resend dialog.
        holder.sendFailed.setTag(R.drawable.ic_hermes_chat_item_send_cancel, null);
    }

    protected void hideSendFailed(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.sendFailed.setVisibility(View.GONE);
        holder.sendFailed.setImageBitmap(null);
        holder.sendFailed.setTag(null);
    }

    /**
     * The bar appears only after 1000 ms, and only if the item is still bound and the message is
     * still sending or is an own local image. A send that has finished by then never shows the
     * bar.
     */
    private void showProgressBar(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.progressBar.postDelayed(new Runnable() {
            public void run() {
                if (!isBoundTo(holder)) {
                    return;
                }
                if (mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING
                        || (mSelfMessage && mMessage.isLocalMsg()
                            && mMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.progressBar.getLayoutParams();
                    lp.addRule(RelativeLayout.RIGHT_OF, 0);
                    lp.addRule(RelativeLayout.LEFT_OF, holder.mViewContainer.getId());
                    lp.rightMargin = DP_8 - DP_52;
                    holder.progressBar.setLayoutParams(lp);
                }
            }
        }, 1000);
    }

    /**
     * Bottom-aligns the read icon with the given container and pins it to the parent's right edge.
     */
    private void layoutUnreadImg(View view, ContactChattingType.ContactsChattingItemViewHolder holder) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.mUnreadImg.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.leftMargin = DP_4;
    }

    /**
     * With canTapShowTime false, the default, the label collapses to zero height and no rules are
     * set. Otherwise the "time" extra-info entry, flipped by toggleTime, decides the height, so
     * the shown or hidden state survives rebinding.
     */
    private void layoutTimeView(View view, ContactChattingType.ContactsChattingItemViewHolder holder, boolean selfMessage) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.time.getLayoutParams();
        if (!canTapShowTime()) {
            lp.height = 0;
            return;
        }
        if (selfMessage) {
            lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
        } else {
            lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
        }
        lp.addRule(RelativeLayout.BELOW, view.getId());

        if ("show".equals(mMessage.getMessageElement().getExtraInfo().get("time"))) {
            lp.height = timeHeight;
            holder.time.setText(TimeUtil.convertSystemListTime(mMessage.getSendTimeInMillisecond(), mContext));
        } else {
            lp.height = 0;
        }
    }

    private void hideProgressBar(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Names are shown only with a visible avatar, and only in group chats, history or evidence
     * views.
     */
    protected boolean isNeedShowSenderName() {
        return isNeedShowAvatar() && (mIsTribe || isChatHistory() || isChatEvidence());
    }

    protected boolean isNeedShowSendFailed() {
        return mMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED && isSentMessage();
    }

    protected boolean isNeedShowProgressBar() {
        return isNeedSowSendReadStatusText()
                   && mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING && isSentMessage();
    }

    public void setNeedShowAvatar(boolean isShowAvatar) {
        mShowAvatar = isShowAvatar;
    }

    public boolean isNeedShowAvatar() {
        return mShowAvatar;
    }

    protected int getContentBg(boolean selfMessage) {
        return selfMessage ? R.drawable.chat_content_blue : R.drawable.chat_content_grey;
    }

    /**
     * Chat type 1 is treated as history and 2 as evidence; recall is allowed only for type 0.
     */
    protected boolean isChatHistory() {
        return mPresenterChat.getChatType() == 1;
    }

    protected boolean isChatEvidence() {
        return mPresenterChat.getChatType() == 2;
    }

    /**
     * Only the positive button acts: it schedules the delayed progress bar when indicators apply,
     * then resends. Other buttons just close the dialog.
     */
    private void showReSendDialog(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setTextContent(mContext.getString(R.string.messenger_chat_Resend));
        dialog.setConfirmLabel(mContext.getString(R.string.messenger_chat_option_Resend));
        dialog.setCancelLabel(mContext.getString(R.string.messenger_chat_option_Cancel));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (isNeedSowSendReadStatusText() && isSentMessage()) {
                        showProgressBar(holder);
                    }
                    onClickResend(holder);
                }
            }
        });
        dialog.show();
    }

    /**
     * Hides the flag first, then sends the same message object again through the presenter.
     */
    protected void onClickResend(ContactChattingType.ContactsChattingItemViewHolder holder) {
        hideSendFailed(holder);
        mPresenterChat.sendMessage(mMessage, null);
    }

    /**
     * Flag clicks read the holder from the plain tag. Avatar clicks do nothing for chat-assistant
     * authors, open the viewer's own profile for sent messages, and otherwise use the chat action
     * service, falling back to the profile route when the service is null.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_flag_item_hermes_chatting) {
            ContactChattingType.ContactsChattingItemViewHolder holder = (ContactChattingType.ContactsChattingItemViewHolder)view.getTag();
            if (TAG_CANCEL.equals(view.getTag(R.drawable.ic_hermes_chat_item_send_cancel))) {
                onClickSendCancel();
            } else {
                showReSendDialog(holder);
            }
        } else if (id == R.id.id_avator_item_hermes_chatting) {
            //在聊天页面点头像跳转到资料页, 去除不相关通道的点击方法
            if (HermesBizUtil.isChatAssistant(mMessage.getAuthor().getId())) {
                return;
            } else {
                if (isSentMessage()) {
                    AliSourcingHermesRouteImpl.jumpToPageMemberProfile4Self(mContext, ImUtils.loginId2EnAliIntLongId(mMessage.getAuthor().getId()), mMessage.getConversationId());
                    getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "Selfface");
                } else {
                    if (ImBizProvider.getInstance().getChatActionService() != null) {
                        ImBizProvider.getInstance().getChatActionService().onChatProfileAction(mPresenterChat.getSelfLoginId(), mPresenterChat.getSelfAliId(), mMessage.getAuthor().getLoginId());
                    } else {
                        AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLoginId(mContext, mMessage.getAuthor().getLoginId());
                    }
                    getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "Face");
                }
            }
        }
    }

    /**
     * Recall needs an own message in chat type 0 that the message service also accepts.
     */
    protected boolean supportRecall() {
        return mSelfMessage && mMessage != null && mPresenterChat.getChatType() == 0
                   && ImEngine.with().getImMessageService().isSupportRecall(mMessage);
    }

    /**
     * The tracked type comes from the enum name: "_TYPE_IMAGE" lowercased splits on "_type_" into
     * ["", "image"], giving "image". A name without that separator gives one element, so arr[1]
     * throws and the catch leaves msgType empty.
     */
    protected void recall() {
        if (mMessage == null) {
            return;
        }
        ImEngine.with().getImMessageService().recallMessage(mMessage, null);
        if (mPageTrackInfo != null && mMessage.getMessageElement() != null
                && mMessage.getMessageElement().getType() != null) {
            String msgType = "";
            String type = mMessage.getMessageElement().getType().name();
            if (!TextUtils.isEmpty(type)) {
                try {
                    String[] arr = type.toLowerCase(Locale.ENGLISH).split("_type_");
                    if (arr.length > 0) {
                        msgType = arr[1];
                    }
                } catch (Exception e) {
                }
            }
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "Recall", new TrackMap("type", msgType));
        }
    }

    protected boolean canTapShowTime() {
        return false;
    }

    /**
     * Flips the "time" extra-info entry and animates the label height between 0 and timeHeight
     * over 300 ms. The text is refreshed only when showing, because a hiding label keeps its
     * current text.
     */
    void toggleTime() {
        final ContactChattingType.ContactsChattingItemViewHolder holder = mBaseHolder;
        if (holder == null) {
            return;
        }

        Map<String, String> extraInfo = mMessage.getMessageElement().getExtraInfo();

        ValueAnimator va;
        if ("show".equals(extraInfo.get("time"))) {
            extraInfo.put("time", "hide");
            va = ValueAnimator.ofInt(timeHeight, 0);
        } else {
            extraInfo.put("time", "show");
            va = ValueAnimator.ofInt(0, timeHeight);
            holder.time.setText(TimeUtil.convertSystemListTime(mMessage.getSendTimeInMillisecond(), mContext));
        }

        final ViewGroup.LayoutParams timeLp = holder.time.getLayoutParams();

        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                timeLp.height = (Integer)animation.getAnimatedValue();
                holder.time.requestLayout();
            }
        });
        va.start();
    }

    boolean isLocalSendingPlaceholder() {
        return mSelfMessage && HermesUtils.isLocalImageVideoPlaceholder(mMessage);
    }

    /**
     * The observer passes on only events whose message id or client id matches the current
     * message, and hands them to handleUploadStateChanged. Calling this again while an observer is
     * held adds nothing.
     */
    protected void registerUploadStateObserver() {
        if (mPresenterChat == null) {
            return;
        }
        if (mUploadStateObserver == null) {
            mUploadStateObserver = (intent, msgId, clientId, state, progress) -> {
                ImMessage msg = mMessage;
                if (msg == null) {
                    return;
                }
                String msgId2 = msg.getId();
                String clientId2 = msg.getClientId();
                if (!TextUtils.equals(msgId2, msgId)
                            && !TextUtils.equals(clientId2, clientId)) {
                    return;
                }
                handleUploadStateChanged(intent, msgId, clientId, state, progress);
            };
            mPresenterChat.addUploadStateObserver(mUploadStateObserver);
        }
    }

    protected void unregisterUploadStateObserver() {
        if (mPresenterChat == null) {
            return;
        }
        if (mUploadStateObserver != null) {
            mPresenterChat.removeUploadStateObserver(mUploadStateObserver);
            mUploadStateObserver = null;
        }
    }

    /**
     * No-op hook that subclasses override to react to upload progress for this message.
     */
    public void handleUploadStateChanged(Intent intent, String msgId, String clientId, int state, int progress) {

    }

    /**
     * Defaults to true; subclasses may override it.
     */
    public boolean autoMarkReaded() {
        return true;
    }
}
