/*
 * Abstract base for one chat message row: it lays out and fills the shared parts around a
 * subclass's message content, including avatar, sender name, read-status text, bot tag,
 * send-failed or cancel flag, progress bar, tag group, time line and a robot loading placeholder.
 * bindToView is the entry point. It stores the holder in mBaseHolder and tags the row container
 * with this item so that delayed callbacks can tell whether the row was recycled. It then decides
 * each part's visibility before layoutContentView hands the content view to the subclass's
 * onBindView. The class also runs the row's message actions (delete, recall, resend, risk report,
 * opening a profile, toggling the time line). Subclasses can override default hooks such as
 * canTapShowTime, needClipCorners, onClickSendCancel and handleUploadStateChanged. Upload-state
 * observers are added and removed through the presenter in matching register/unregister calls.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.model.impl.cloud.CloudDriveFileChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterChatImpl;
import com.alibaba.hermes.im.presenter.UploadStateChangeHandler;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.RiskReportHelper;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.DeletedMsgHolder;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTrace;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUserProfile;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.Locale;
import java.util.Map;

public abstract class ContactsChattingItem extends AbstractChattingItem implements View.OnClickListener {
    /**
     * Pixel size of one dp, computed once when the class loads. The other sizes are multiples of
     * this value rather than separate conversions, so any rounding in DP_1 is scaled with them.
     */
    public final static int DP_1 = DensityUtil.dip2px(SourcingBase.getInstance().getApplicationContext(), 1);
    public final static int DP_4 = 4 * DP_1;
    public final static int DP_8 = 8 * DP_1;
    private final static int DP_20 = 20 * DP_1;
    private final static int DP_52 = 52 * DP_1;
    /**
     * Full height of the time line when shown. layoutTimeView uses either this value or 0, and
     * toggleTime animates between the two.
     */
    private final static int timeHeight = 14 * DP_1;

    /**
     * Marker stored on the flag view under the cancel drawable's id as a tag key. onClick checks
     * it to choose onClickSendCancel instead of the resend dialog.
     */
    private static final String TAG_CANCEL = "Cancel";

    /**
     * Holder from the most recent bindToView call. It is null before the first bind, and in that
     * case showSendFlagCancel and toggleTime do nothing and getAvatar returns null.
     */
    @Nullable
    protected ContactChattingType.ContactsChattingItemViewHolder mBaseHolder;

    /**
     * Created lazily by registerUploadStateObserver and cleared by unregisterUploadStateObserver,
     * so repeated register calls add at most one observer to the presenter.
     */
    private UploadStateChangeHandler.UploadStateObserver mUploadStateObserver;

    /**
     * Read by isNeedShowAvatar on each bind. Changing it through setNeedShowAvatar only affects
     * later binds.
     */
    private boolean mShowAvatar;

    public ContactsChattingItem(Context context, ImMessage message, int messagePosition, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean showAvatar) {
        super(context, message, messagePosition, presenterChat, pageTrackInfo);
        mShowAvatar = showAvatar;

        // In the buyer app, a message from the other side that is newer than the presenter's
        // recorded time moves that time forward. Example: recorded 1000 and incoming 1500 gives
        // 1500, so an own unread message sent at 1200 later counts as read in
        // needShowMsgReadLocal.
        if (ImUtils.buyerApp() && message.getSendTimeInMillisecond() > presenterChat.getLatestSellerSendTime() && !selfMessage()) {
            presenterChat.setLatestSellerSendTime(message.getSendTimeInMillisecond());
        }
    }

    /**
     * Places the avatar on the right when showAsSelfMessage is true and on the left otherwise. The
     * sender name sits at the avatar's top on its inner side, with a 52dp margin on the far side.
     * Margins are reset and each opposite rule is cleared with 0 because recycled layout params
     * keep rules from an earlier bind.
     */
    private void bindAuthorInfo(ContactChattingType.ContactsChattingItemViewHolder holder, boolean showAsSelfMessage) {
        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
        avatarLayoutParams.setMargins(0, 0, 0, 0);
        if (showAsSelfMessage) {
            avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (isNeedShowSenderName()) {
            RelativeLayout.LayoutParams nickNameLayoutParams = (RelativeLayout.LayoutParams) holder.senderName.getLayoutParams();
            nickNameLayoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.avatar.getId());
            nickNameLayoutParams.bottomMargin = DP_4;
            if (showAsSelfMessage) {
                nickNameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.id_avator_item_hermes_chatting);
                nickNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                nickNameLayoutParams.leftMargin = DP_52;
                nickNameLayoutParams.rightMargin = DP_8;
            } else {
                nickNameLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                nickNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_avator_item_hermes_chatting);
                nickNameLayoutParams.leftMargin = DP_8;
                nickNameLayoutParams.rightMargin = DP_52;
            }
            holder.senderName.setVisibility(View.VISIBLE);
        } else {
            holder.senderName.setVisibility(View.GONE);
        }

        // A right-side message that is not the user's own, which happens in chat history, uses the
        // author's profile with the original name instead of the account info.
        if (showAsSelfMessage) {
            if (mSelfMessage) {
                setMyselfProfile(holder);
            } else {
                setOthersProfile(holder, true);
            }
        } else {
            setOthersProfile(holder, false);
        }
    }

    /**
     * Uses the presenter's chat token. Only in chat history, and only when that token is absent,
     * it falls back to the token saved in the message's local extra under "chatToken".
     */
    private String getChatTokenCompatHistory() {
        String chatToken = mPresenterChat.getChatToken();
        if (!ImUtils.hasChatToken(chatToken) && isChatHistory()) {
            chatToken = mMessage.getMessageElement().getLocalExtra().get("chatToken");
        }
        return chatToken;
    }

    /**
     * A null contentView returns before the background, corner clipping and onBindView steps, so
     * the subclass is not asked to bind. The view always goes below the sender name. Right-side
     * content sits left of the avatar, or against the parent's right edge when the avatar is GONE.
     * It keeps a 52dp left margin. Left-side content sits right of the avatar with an 8dp left
     * margin and a 24dp right margin.
     */
    private void layoutContentView(View contentView, ContactChattingType.ContactsChattingItemViewHolder holder, boolean aligned2Right) {
        if (null == contentView) {
            return;
        }

        RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (null == contentViewLayoutParams) {
            contentViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.id_sender_name_item_hermes_chatting);

        if (aligned2Right) {
            contentViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            if (holder.avatar.getVisibility() == View.GONE) {
                contentViewLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                contentViewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.id_avator_item_hermes_chatting);
                contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            contentViewLayoutParams.rightMargin = 0;
            contentViewLayoutParams.leftMargin = DP_52;
        } else {
            contentViewLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            contentViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_avator_item_hermes_chatting);
            contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            contentViewLayoutParams.rightMargin = DP_20 + DP_4;
            contentViewLayoutParams.leftMargin = DP_8;
        }
        contentView.setLayoutParams(contentViewLayoutParams);

        int contentBg = getContentBg(aligned2Right);
        // A negative value from getContentBg leaves the current background unchanged. Note that
        // the background is set on holder.view, not on contentView.
        if (contentBg >= 0) {
            holder.view.setBackgroundResource(contentBg);
        }
        clipCornersIfNeed(holder, aligned2Right);
        // onBindView receives holder.view after the background and clipping are applied, so a
        // subclass can override either of them.
        onBindView(holder.view, mMessage, aligned2Right);
    }

    /**
     * Puts the tag group under the content. It lines up with the content's right edge for
     * right-side rows and its left edge otherwise. The opposite alignment rule is cleared for
     * recycled params.
     */
    private void layoutTagGroup1(View contentView, ContactChattingType.ContactsChattingItemViewHolder holder, boolean aligned2Right) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mLayoutTagGroup1.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, contentView.getId());
        if (aligned2Right) {
            params.addRule(RelativeLayout.ALIGN_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_RIGHT, contentView.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_LEFT, contentView.getId());
        }
    }

    /**
     * With canTapShowTime false, which is the default, the height is set to 0 and no rules are
     * added, so the time line takes no space.
     */
    private void layoutTimeView(View anchorView, ContactChattingType.ContactsChattingItemViewHolder holder, boolean isLeftMessage) {
        RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) holder.time.getLayoutParams();
        if (!canTapShowTime()) {
            timeLayoutParams.height = 0;
            return;
        }
        if (isLeftMessage) {
            timeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            timeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorView.getId());
        } else {
            timeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            timeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorView.getId());
        }
        timeLayoutParams.addRule(RelativeLayout.BELOW, anchorView.getId());

        // The show/hide state is kept in the message's local extra under "time", written by
        // toggleTime, so it survives rebinding a recycled row.
        if ("show".equals(mMessage.getMessageElement().getLocalExtra().get("time"))) {
            timeLayoutParams.height = timeHeight;
            String data = TimeUtil.convertSystemListTime(mMessage.getSendTimeInMillisecond(), mContext);
            holder.time.setText(data);
        } else {
            timeLayoutParams.height = 0;
        }
    }

    /**
     * Does nothing unless the avatar is VISIBLE. The name is firstName, a space, then lastName.
     * Examples: "A" and "B" give "A B", "A" with an empty lastName gives "A " with a trailing
     * space, and an empty firstName gives "" even if lastName is set.
     */
    private void setMyselfProfile(ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (holder.avatar.getVisibility() == View.VISIBLE) {
            AccountInfo profileInfo = HermesBizUtil.getCurrentAccountInfo(mSelfAliId);
            if (profileInfo == null) {
                holder.avatar.loadAvatar(null, null);
                if (holder.senderName.getVisibility() == View.VISIBLE) {
                    holder.senderName.setText(null);
                }
            } else {
                holder.avatar.loadAvatar(profileInfo.portraitPath, profileInfo.firstName);
                if (holder.senderName.getVisibility() == View.VISIBLE) {
                    String displayName = TextUtils.isEmpty(profileInfo.firstName)
                            ? ""
                            : (profileInfo.firstName + " " + (TextUtils.isEmpty(profileInfo.lastName) ? "" : profileInfo.lastName));
                    holder.senderName.setText(displayName);
                }
            }
        }
    }

    /** Whether the row still shows this item: bindToView tags the row's container with the item it binds. */
    private boolean isBoundTo(ContactChattingType.ContactsChattingItemViewHolder holder) {
        // The avatar's view id is used here only as a tag key. The identity check is false once
        // the recycled row has been rebound to another item.
        return holder.mViewContainer.getTag(R.id.id_avator_item_hermes_chatting) == this;
    }

    /**
     * Schedules a check one second later. If the row is still bound and the message is still
     * sending, or it is an own local image message, the spinner is shown left of the container.
     * The -44dp right margin, combined with the 52dp left margin that layoutContentView gives
     * right-side content, leaves an 8dp gap between the spinner and the bubble.
     */
    private void showProgressBar(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (holder == null || holder.progressBar == null) {
            return;
        }
        // Only show the progress bar if the message is still sending after a delay
        holder.progressBar.postDelayed(
                () -> {
                    if (!isBoundTo(holder)) {
                        return;
                    }
                    // Because the status is checked again here, a send that finishes within the
                    // second never shows the bar.
                    if (mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING ||
                            (mSelfMessage && mMessage.isLocalMsg() && mMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE)) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
                        progressParams.addRule(RelativeLayout.RIGHT_OF, 0);
                        progressParams.addRule(RelativeLayout.LEFT_OF, holder.mViewContainer.getId());
                        progressParams.rightMargin = DP_8 - DP_52;
                        holder.progressBar.setLayoutParams(progressParams);
                    }
                },
                1000);
    }

    private void hideProgressBar(ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (holder == null || holder.progressBar == null) {
            return;
        }
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Only the value -1 triggers a resend; any other value leaves the message untouched. In live
     * chat, for a right-side message, the progress bar is scheduled before onClickResend hides the
     * failed flag and sends again.
     */
    private void showReSendDialog(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setTextContent(mContext.getString(R.string.messenger_chat_Resend));
        dialog.setConfirmLabel(mContext.getString(R.string.messenger_chat_option_Resend));
        dialog.setCancelLabel(mContext.getString(R.string.messenger_chat_option_Cancel));
        dialog.setOnDialogClickListener(which -> {
            if (which == -1) {
                if (!isChatHistory() && showAsSendMessage()) {
                    showProgressBar(holder);
                }
                onClickResend(holder);
            }
        });
        dialog.show();
    }

    /**
     * Removes the cancel marker so that a later tap on the flag opens the resend dialog instead of
     * calling onClickSendCancel.
     */
    private void showSendFailed(ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (null == holder || null == holder.sendFailed) {
            return;
        }

        showSendFlag(holder, R.drawable.ic_sent_failure);
        holder.sendFailed.setTag(R.drawable.ic_hermes_chat_item_send_cancel, null);
    }

    /**
     * The flag's plain tag holds the holder so onClick can get it back, and this item becomes the
     * click listener. The -44dp right margin places the flag 8dp left of a right-side bubble, the
     * same way as the progress bar.
     */
    private void showSendFlag(final ContactChattingType.ContactsChattingItemViewHolder holder, @DrawableRes int resId) {
        if (null == holder || null == holder.sendFailed) {
            return;
        }

        holder.sendFailed.setVisibility(View.VISIBLE);
        holder.sendFailed.setImageResource(resId);
        holder.sendFailed.setTag(holder);
        holder.sendFailed.setOnClickListener(this);
        RelativeLayout.LayoutParams blockFailedParams = (RelativeLayout.LayoutParams) holder.sendFailed.getLayoutParams();
        blockFailedParams.addRule(RelativeLayout.RIGHT_OF, 0);
        blockFailedParams.addRule(RelativeLayout.LEFT_OF, holder.mViewContainer.getId());
        blockFailedParams.rightMargin = DP_8 - DP_52;
        holder.sendFailed.setLayoutParams(blockFailedParams);
    }

    /**
     * Takes the tracking type from the element type's enum name. Example: _TYPE_IMAGE becomes
     * "_type_image", which splits into "" and "image", giving "image". Any exception leaves the
     * type empty, and the click event is still sent.
     */
    private void trackRecallEvent() {
        if (null == mPageTrackInfo || null == mMessage.getMessageElement() || null == mMessage.getMessageElement().getType()) {
            return;
        }

        String type = mMessage.getMessageElement().getType().name();
        String trackType = "";
        if (!TextUtils.isEmpty(type)) {
            try {
                String[] stringArray = type.toLowerCase(Locale.ENGLISH).split("_type_");
                if (stringArray.length > 0) {
                    trackType = stringArray[1];
                }
            } catch (Exception e) {
                // ignore
            }
        }
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "Recall", new TrackMap("type", trackType));
    }

    /**
     * Order matters here. The bot tag text depends on whether the read text is visible. The time
     * anchor depends on the tag group's visibility. The avatar's visibility must be set before
     * bindAuthorInfo and layoutContentView, because both read it.
     */
    @Override
    public void bindToView(View convertView) {
        final ContactChattingType.ContactsChattingItemViewHolder holder = (ContactChattingType.ContactsChattingItemViewHolder) convertView.getTag();
        mBaseHolder = holder;
        // This tag lets the delayed progress-bar and robot-loading callbacks detect that the row
        // now shows another item.
        holder.mViewContainer.setTag(R.id.id_avator_item_hermes_chatting, this);

        boolean isLeftMessage = showAsSendMessage();
        boolean needShowSendFailed = isNeedShowSendFailed();
        boolean needShowProgressBarView = isNeedShowProgressBar();

        // The id set is a static field on PresenterChatImpl. Membership marks a robot reply that
        // should first show the loading view.
        boolean isRobotLoadingMessage = PresenterChatImpl.mRobotLoadingMessageIdSet != null
                && getData() != null && PresenterChatImpl.mRobotLoadingMessageIdSet.contains(getData().getId());

        layoutTagGroup1(isRobotLoadingMessage ? holder.robotLoadingView : holder.mViewContainer, holder, isLeftMessage);

        // The bot tag is shown only when the extra info's ext params mark auto reception.
        boolean isBotAssistant = getExtraInfo() != null && getExtraInfo().getBasicMessageInfo().getExtParams().isAutoReception();
        holder.mTvBotTag.setVisibility(isBotAssistant ? View.VISIBLE : View.GONE);

        // The read-status text is shown only in live one-to-one chats that are not official
        // accounts. A failed right-side message hides it as INVISIBLE, keeping its space, and
        // left-side messages hide it as GONE. Otherwise the first matching case wins: placeholder
        // shows "sending", read or locally read shows "read", sending shows "sending", and
        // anything else shows "unread" in the subclass color.
        if (isNeedSowSendReadStatusText()) {
            if (!isLeftMessage || needShowSendFailed) {
                holder.mUnreadImg.setVisibility(isLeftMessage ? View.INVISIBLE : View.GONE);
            } else {
                holder.mUnreadImg.setVisibility(View.VISIBLE);
                if (isLocalSendingPlaceholder()) {
                    holder.mUnreadImg.setText(R.string.chat_text_sending);
                    holder.mUnreadImg.setTextColor(convertView.getResources().getColor(R.color.text_chat_item_secondary));
                } else {
                    if (mMessage.getReadStatus() == ImMessage.ReadStatus._READ || needShowMsgReadLocal(mMessage)) {
                        holder.mUnreadImg.setText(R.string.chat_text_read);
                        holder.mUnreadImg.setTextColor(convertView.getResources().getColor(R.color.text_chat_item_secondary));
                    } else if (mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING) {
                        holder.mUnreadImg.setText(R.string.chat_text_sending);
                        holder.mUnreadImg.setTextColor(convertView.getResources().getColor(R.color.text_chat_item_secondary));
                    } else {
                        holder.mUnreadImg.setText(R.string.chat_text_unread);
                        holder.mUnreadImg.setTextColor(getUnreadStatusTextColor());
                    }
                }
            }
        } else {
            holder.mUnreadImg.setVisibility(View.GONE);
        }

        if (holder.mTvBotTag.getVisibility() == View.VISIBLE) {
            if (holder.mUnreadImg.getVisibility() == View.VISIBLE) {
                // A dot separator is appended only when the read text is visible next to the bot
                // tag.
                holder.mTvBotTag.setText(mContext.getResources().getString(R.string.atm_chat_from_assistant_bot) + " \u00b7");
            } else {
                holder.mTvBotTag.setText(mContext.getResources().getString(R.string.atm_chat_from_assistant_bot));
            }
        }

        // The time line hangs below the tag group when it is visible, otherwise below whichever
        // content view is currently shown.
        View timeAnchor = holder.mLayoutTagGroup1.getVisibility() == View.VISIBLE ? holder.mLayoutTagGroup1 : (isRobotLoadingMessage ? holder.robotLoadingView : holder.mViewContainer);
        layoutTimeView(timeAnchor, holder, isLeftMessage);

        // In chat history both sides get an avatar, VISIBLE or INVISIBLE. In live chat, right-side
        // messages get a GONE avatar so layoutContentView pins them to the parent's right edge.
        // Left-side messages keep INVISIBLE space when avatars are off.
        if (isChatHistory()) {
            if (isNeedShowAvatar()) {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setOnClickListener(this);
            } else {
                holder.avatar.setVisibility(View.INVISIBLE);
                holder.senderName.setVisibility(View.GONE);
            }
            bindAuthorInfo(holder, isLeftMessage);
        } else {
            if (isLeftMessage) {
                holder.avatar.setVisibility(View.GONE);
                holder.senderName.setVisibility(View.GONE);
            } else {
                if (!isNeedShowAvatar()) {
                    holder.avatar.setVisibility(View.INVISIBLE);
                    holder.senderName.setVisibility(View.GONE);
                    bindAuthorInfo(holder, false);
                } else {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.setOnClickListener(this);
                    bindAuthorInfo(holder, false);
                }
            }
        }

        // The flag and progress bar are reset on every bind so that a recycled row does not keep
        // them from a previous message.
        if (needShowSendFailed) {
            showSendFailed(holder);
        } else {
            hideSendFailed(holder);
        }

        if (needShowProgressBarView) {
            showProgressBar(holder);
        } else {
            hideProgressBar(holder);
        }

        // Show the robot loading view first, then switch to the real content after a delay
        if (isRobotLoadingMessage) {
            // Removing the id means a later rebind, for example after scrolling, shows the real
            // content at once. The runnable is posted on a Handler for the current thread's looper
            // and fires after two seconds.
            holder.robotLoadingView.setVisibility(View.VISIBLE);
            holder.mViewContainer.setVisibility(View.GONE);
            PresenterChatImpl.mRobotLoadingMessageIdSet.remove(getData().getId());
            new Handler().postDelayed(() -> {
                // If the row was recycled within the two seconds, the swap is skipped so it cannot
                // change another item's row.
                if (!isBoundTo(holder)) {
                    return;
                }
                holder.robotLoadingView.setVisibility(View.GONE);
                holder.mViewContainer.setVisibility(View.VISIBLE);
                // The layout is redone against the real container. Together with the call below,
                // this means onBindView runs twice for a robot loading message.
                this.layoutContentView(holder.mViewContainer, holder, isLeftMessage);
                this.layoutTagGroup1(holder.mViewContainer, holder, isLeftMessage);

                View viewAnchor = holder.mLayoutTagGroup1.getVisibility() == View.VISIBLE ? holder.mLayoutTagGroup1 : holder.mViewContainer;
                layoutTimeView(viewAnchor, holder, isLeftMessage);
            }, 2000);
        } else {
            holder.robotLoadingView.setVisibility(View.GONE);
            holder.mViewContainer.setVisibility(View.VISIBLE);
        }

        // Runs last because it reads the avatar visibility decided above.
        this.layoutContentView(isRobotLoadingMessage ? holder.robotLoadingView : holder.mViewContainer, holder, isLeftMessage);
        trackMCMessageShow(convertView);
    }

    /**
     * The target is the message author, and the conversation and chat token come from the
     * presenter, with the history fallback.
     */
    @NonNull
    public ChatCoreParam buildOpenProfileParam() {
        return new ChatCoreParam.Builder()
                .selfAliId(mPresenterChat.getSelfAliId())
                .targetAliId(mMessage.getAuthor().getAliId())
                .targetLoginId(mMessage.getAuthor().getLoginId())
                .conversationId(mPresenterChat.getConversationId())
                .chatToken(getChatTokenCompatHistory())
                .fromPage(getFromPageForNextFromChatting())
                .fromBizType("chatAvatar")
                .build();
    }

    /**
     * Does nothing unless needClipCorners is overridden to return true. Each side gets one corner
     * with radius 0: the third argument for right-side rows and the first argument otherwise.
     */
    public void clipCornersIfNeed(ContactChattingType.ContactsChattingItemViewHolder holder, boolean isLeftMessage) {
        if (needClipCorners()) {
            float defaultRadiusInPx = getDefaultCardRadius();
            if (isLeftMessage) {
                holder.mViewContainer.setRadius(defaultRadiusInPx, defaultRadiusInPx, 0, defaultRadiusInPx);
            } else {
                holder.mViewContainer.setRadius(0, defaultRadiusInPx, defaultRadiusInPx, defaultRadiusInPx);
            }
        }
    }

    @Override
    public void deleteMessage() {
        // Outside debug builds, deletion requires supportDelete, meaning a normal chat in the
        // seller app.
        if (!(ImDebug.debug() || supportDelete())) {
            // not support delete
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setCustomTitle(mContext.getString(R.string.aliwx_del_message));
        dialog.setConfirmLabel(mContext.getString(R.string.common_ok));
        dialog.setCancelLabel(mContext.getString(R.string.common_cancel));
        dialog.setOnDialogClickListener(which -> {
            if (which == -1) {
                ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(mMessage, new ImCallback() {
                    @Override
                    public void onSuccess(@Nullable Object result) {
                        // Only on success is the message pushed to the deleted-message holder and
                        // a tracking and monitor event sent with its id and content. onError does
                        // nothing, so a failed delete sends no event.
                        DeletedMsgHolder.getInstance().pushMsg(mMessage);

                        TrackMap map = new TrackMap("msgId", mMessage.getId())
                                .addMap("content", mMessage.getMessageElement().content());

                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"DeleteMessage", map);

                        ImUtils.monitorUT("ImChatDeleteMsgMonitor", map);
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Clears the drawable and the holder tag so a hidden flag keeps no reference to a previous
     * bind.
     */
    public void hideSendFailed(ContactChattingType.ContactsChattingItemViewHolder holder) {
        if (null == holder || null == holder.sendFailed) {
            return;
        }

        holder.sendFailed.setVisibility(View.GONE);
        holder.sendFailed.setImageBitmap(null);
        holder.sendFailed.setTag(null);
    }

    /**
     * Always false in chat history. In live chat it is true only for a right-side message whose
     * send status is sending.
     */
    public boolean isNeedShowProgressBar() {
        if (isChatHistory()) {
            return false;
        }

        return (mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING && showAsSendMessage());
    }

    public void markMsgReadStatus() {
        markMsgReadStatus(mMessage);
    }

    /**
     * Buyer app only. An own message still marked unread counts as read locally when it was sent
     * before the latest message from the other side, as tracked in the constructor.
     */
    public boolean needShowMsgReadLocal(ImMessage message) {
        if (!ImUtils.buyerApp()) {
            return false;
        }
        boolean showReadLocal = false;
        if (mPresenterChat != null && message != null) {
            showReadLocal = message.getReadStatus() == ImMessage.ReadStatus._UNREAD
                    && message.getSendTimeInMillisecond() < mPresenterChat.getLatestSellerSendTime()
                    && mSelfMessage;
        }
        return showReadLocal;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The flag view's tag carries the holder set by showSendFlag, and the cancel marker under
        // the drawable-id key selects between cancel and resend.
        if (viewId == R.id.id_flag_item_hermes_chatting) {
            final ContactChattingType.ContactsChattingItemViewHolder holder = (ContactChattingType.ContactsChattingItemViewHolder) v.getTag();
            if (TAG_CANCEL.equals(v.getTag(R.drawable.ic_hermes_chat_item_send_cancel))) {
                onClickSendCancel();
            } else {
                showReSendDialog(holder);
            }
        } else if (viewId == R.id.id_avator_item_hermes_chatting) {
            // Right-side avatars open the author's profile and track "Selfface". Others track
            // "Face". In the buyer app, a self local card sent as the target opens the
            // conversation's target instead of the author.
            if (showAsSendMessage()) {
                AliSourcingHermesRouteImpl.openImProfile(mContext, buildOpenProfileParam());
                getBusinessTrackInterface().onClickEvent(mPageTrackInfo,"Selfface");
            } else {
                ChatCoreParam chatCoreParam;
                if (!ImUtils.buyerApp() || !HermesAtmUtils.isSelfLocalCardSendAsTarget(mMessage)) {
                    chatCoreParam = buildOpenProfileParam();
                } else {
                    chatCoreParam = new ChatCoreParam.Builder()
                            .targetAliId(mPresenterChat.getTargetAliId())
                            .chatToken(getChatTokenCompatHistory())
                            .targetLoginId(mPresenterChat.getTargetLoginId())
                            .conversationId(mPresenterChat.getConversationId())
                            .fromPage(getFromPageForNextFromChatting())
                            .fromBizType("avatarBySelfLocalCard")
                            .build();
                }
                AliSourcingHermesRouteImpl.openImProfile(mContext, chatCoreParam);
                getBusinessTrackInterface().onClickEvent(mPageTrackInfo,"Face");
            }
        }
    }

    /**
     * Hides the failed flag before resending the same message object through the presenter, with
     * no extra argument and a trace tagged "onClickResend".
     */
    public void onClickResend(final ContactChattingType.ContactsChattingItemViewHolder holder) {
        hideSendFailed(holder);
        mPresenterChat.sendMessage(mMessage, null, ImTrace.createFullTrackFrom("onClickResend"));
    }

    public void recall() {
        if (null == mMessage) {
            return;
        }

        // The recall window is checked again at click time. Outside it only a toast is shown.
        // Inside it the recall is requested with no callback, and the event is tracked at once
        // without waiting for the result.
        if (HermesBizUtil.isOutOfRecallTime(mMessage.getSendTimeInMillisecond())) {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.atm_recall_msg_limit);
        } else {
            ImEngine.withAliId(mSelfAliId).getImMessageService().recallMessage(mMessage, null);
            trackRecallEvent();
        }
    }

    /**
     * Does nothing without a presenter. The observer reads mMessage on each event, so it follows
     * whichever message this item currently holds.
     */
    public void registerUploadStateObserver() {
        if (null == mPresenterChat) {
            return;
        }

        if (null == mUploadStateObserver) {
            mUploadStateObserver =
                    (intent, messageId, clientMsgId, state, progress) -> {
                        ImMessage selfMsg = mMessage;
                        if (null == selfMsg) {
                            return;
                        }

                        String msgId = selfMsg.getId();
                        String clientId = selfMsg.getClientId();

                        // Returns only when both ids differ, so a match on either the server id or
                        // the client id is enough to forward the event.
                        if (!TextUtils.equals(msgId, messageId) && !TextUtils.equals(clientId, clientMsgId)) {
                            return;
                        }

                        // The default handleUploadStateChanged is empty, so only subclasses that
                        // override it react to upload progress.
                        handleUploadStateChanged(intent, messageId, clientMsgId, state, progress);
                    };
            mPresenterChat.addUploadStateObserver(mUploadStateObserver);
        }
    }

    /**
     * Opens the report sheet for this message against the conversation's target and tracks the
     * target, the user's own id, the message id and the current time.
     */
    public void riskReportMessage() {
        RiskReportHelper.showRiskReportBottomFragment(mContext, mSelfAliId, mPresenterChat.getTargetAliId(), mMessage.getId());
        TrackMap trackMap = new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                .addMap("selfAliId", mSelfAliId)
                .addMap("messageId", mMessage.getId())
                .addMap("time", System.currentTimeMillis());
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,"Report", trackMap);
    }

    /**
     * Does nothing unless the avatar is VISIBLE. Right-side use shows the author's original name
     * and left-side use shows the display name. A null author clears both the avatar and the name.
     */
    public void setOthersProfile(ContactChattingType.ContactsChattingItemViewHolder holder, boolean showAsSelfMessage) {
        if (holder.avatar.getVisibility() == View.VISIBLE) {
            if (null != mMessage.getAuthor()) {
                String nickName = showAsSelfMessage ? mMessage.getAuthor().getOriginName() : mMessage.getAuthor().getDisplayName();
                ImUserProfile userProfile = mMessage.getAuthor().getUserProfile();
                holder.avatar.loadAvatar(userProfile.getAvatar(), nickName);
                if (holder.senderName.getVisibility() == View.VISIBLE) {
                    holder.senderName.setText(nickName);
                }
            } else {
                holder.avatar.loadAvatar(null, null);
                if (holder.senderName.getVisibility() == View.VISIBLE) {
                    holder.senderName.setText("");
                }
            }
        }
    }

    /**
     * Decides the right-hand side. Outside chat history, or without a chat context, it is simply
     * the user's own message. In the seller app's history: if self is not the buyer, every
     * non-buyer message goes right; if self is the buyer, the buyer's messages go right. In the
     * buyer app's history, when self is the seller, non-buyer messages go right; otherwise it
     * falls back to mSelfMessage.
     */
    public boolean showAsSendMessage() {
        if (mChatContext != null && isChatHistory()) {
            if (!ImUtils.buyerApp()) {
                String buyerAliId = mChatContext.getBuyerAliId();
                if (!mSelfAliId.equals(buyerAliId)) {
                    return !TextUtils.equals(buyerAliId, mMessage.getAuthor().getAliId());
                } else {
                    return TextUtils.equals(buyerAliId, mMessage.getAuthor().getAliId());
                }
            }
            String sellerAliId = mChatContext.getSellerAliId();
            if (mSelfAliId.equals(sellerAliId)) {
                return !TextUtils.equals(mChatContext.getBuyerAliId(), mMessage.getAuthor().getAliId());
            }
        }
        return mSelfMessage;
    }

    /**
     * Works on the last bound holder. The marker must be set after showSendFlag, and
     * showSendFailed removes it again.
     */
    public void showSendFlagCancel() {
        if (null == mBaseHolder || null == mBaseHolder.sendFailed) {
            return;
        }

        @DrawableRes int resId = R.drawable.ic_hermes_chat_item_send_cancel;
        showSendFlag(mBaseHolder, resId);
        mBaseHolder.sendFailed.setTag(resId, TAG_CANCEL);
    }

    @Override
    public boolean supportDelete() {
        // Deleting is offered only in the seller app, and only for a normal chat.
        if (!isChatNormal()) {
            return false;
        }
        return ImUtils.sellerApp();
    }

    public boolean supportRecall() {
        // Recall requires an own message in a normal chat within the recall window that is neither
        // failed nor sending, and that ImUtils also confirms was sent by this account.
        if (!selfMessage() || mMessage == null || !isChatNormal()) {
            return false;
        }

        if (HermesBizUtil.isOutOfRecallTime(mMessage.getSendTimeInMillisecond())) {
            return false;
        }

        ImMessage.SendStatus sendStatus = mMessage.getSendStatus();
        if (sendStatus == ImMessage.SendStatus._SEND_FAILED || sendStatus == ImMessage.SendStatus._SEND_ING) {
            return false;
        }
        return ImUtils.messageSentByMySelf(mMessage, mSelfAliId);
    }

    public boolean supportRiskReport() {
        // Reporting is offered only in the seller app, for another party's message in a normal
        // chat that is not a tribe.
        return ImUtils.sellerApp() && !selfMessage() && mMessage != null && isChatNormal() && !mIsTribe;
    }

    /**
     * Flips the "time" flag in the local extra and animates the time line's height over 300ms,
     * between 0 and timeHeight, requesting layout on each frame. The text is set only when
     * showing, so hiding collapses the existing text.
     */
    public void toggleTime() {
        if (mBaseHolder == null) {
            return;
        }

        Map<String, String> localExtra = mMessage.getMessageElement().getLocalExtra();
        ValueAnimator animation;
        if ("show".equals(localExtra.get("time"))) {
            localExtra.put("time", "hide");
            animation = ValueAnimator.ofInt(timeHeight, 0);
        } else {
            localExtra.put("time", "show");
            animation = ValueAnimator.ofInt(0, timeHeight);
            String data = TimeUtil.convertSystemListTime(mMessage.getSendTimeInMillisecond(), mContext);
            mBaseHolder.time.setText(data);
        }
        final View timeView = mBaseHolder.time;
        final ViewGroup.LayoutParams lp = timeView.getLayoutParams();
        animation.setDuration(300);
        animation.addUpdateListener(animation1 -> {
            lp.height = (Integer) animation1.getAnimatedValue();
            timeView.requestLayout();
        });
        animation.start();
    }

    /**
     * Removes and clears the observer so a later register call can add a fresh one.
     */
    public void unregisterUploadStateObserver() {
        if (null == mPresenterChat) {
            return;
        }

        if (null != mUploadStateObserver) {
            mPresenterChat.removeUploadStateObserver(mUploadStateObserver);
            mUploadStateObserver = null;
        }
    }

    public void markMsgReadStatus(ImMessage readedMessage) {
        // The read mark is sent for the presenter's conversation with no callback.
        ImEngine.withAliId(mSelfAliId).getImMessageService().markMessageRead(mPresenterChat.getConversationId(), readedMessage, null);
    }

    /**
     * The default does nothing. It is reached only by tapping a flag that carries the cancel
     * marker.
     */
    public void onClickSendCancel() {
    }

    public boolean autoMarkReaded() {
        return true;
    }

    /**
     * Returning false keeps the time line at height 0 in layoutTimeView.
     */
    public boolean canTapShowTime() {
        return false;
    }

    @Nullable
    public View getAvatar() {
        if (mBaseHolder != null) {
            return mBaseHolder.avatar;
        } else {
            return null;
        }
    }

    /**
     * Returns the send background when the argument is true. layoutContentView passes the row's
     * side as that argument and skips negative results.
     */
    @DrawableRes
    public int getContentBg(boolean selfMessage) {
        return selfMessage ? getSendBgRes() : getReceiveBgRes();
    }

    /**
     * Maps the presenter's scene type to a source-page name. Example: 3 gives "chatEva", and 0 or
     * any other unlisted value gives "Chat".
     */
    @NonNull
    public String getFromPageForNextFromChatting() {
        int type = mPresenterChat.getChatSceneType();
        String ret;
        switch (type) {
            case 1:
                ret = "chatHistory";
                break;
            case 2:
                ret = "chatEvidence";
                break;
            case 3:
                ret = "chatEva";
                break;
            case 4:
                ret = "chatPlatform";
                break;
            case 5:
                ret = "ChatAlibabaAccount";
                break;
            default:
                ret = "Chat";
                break;
        }
        return ret;
    }

    public void handleUploadStateChanged(Intent intent, String messageId, String clientMsgId, int state, int progress) {
    }

    public boolean isLocalSendingPlaceholder() {
        // True only for the user's own message that HermesUtils reports as a local image or video
        // placeholder. The read-status text then shows "sending".
        return mSelfMessage && HermesUtils.isLocalImageVideoPlaceholder(mMessage);
    }

    public boolean isNeedShowAvatar() {
        return mShowAvatar;
    }

    public boolean isNeedShowSendFailed() {
        // A failed send shows the flag only on right-side rows.
        return mMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED && showAsSendMessage();
    }

    public boolean isNeedShowSenderName() {
        // The sender name appears only when avatars are shown and the row is in chat history, chat
        // evidence or a tribe.
        return isNeedShowAvatar() && (isChatHistory() || isChatEvidence() || mPresenterChat.tribe());
    }

    public boolean isNeedSowSendReadStatusText() {
        return !isChatHistory() && !mPresenterChat.tribe() && !isOfficialAccount();
    }

    /**
     * The default false makes clipCornersIfNeed do nothing.
     */
    public boolean needClipCorners() {
        return false;
    }

    /**
     * Called from layoutContentView with holder.view, after the background and corner clipping are
     * applied. For robot loading messages it is called a second time after the swap.
     */
    public abstract void onBindView(View contentView, ImMessage messageData, boolean isLeftMessage);

    public final boolean selfMessage() {
        return mSelfMessage;
    }

    public void setNeedShowAvatar(boolean showAvatar) {
        mShowAvatar = showAvatar;
    }

    public boolean supportForward() {
        return !isOfficialAccount() && !isChatHistory();
    }

    public boolean supportMenuTranslate() {
        return !isOfficialAccount();
    }

    /**
     * The check uses the passed item, not this one. Reply is allowed only in a normal chat, and
     * only for the listed item types.
     */
    public boolean supportReply(final ContactsChattingItem item) {
        return isChatNormal() && (item instanceof TextChattingItem || item instanceof ReplyChattingItem || item instanceof ImageChattingItem || item instanceof VideoChattingItem || item instanceof StructChattingItem || item instanceof CloudDriveFileChattingItem);
    }
}
