/*
 * Builds and binds the list rows that show system messages in a chat screen.
 * createSystemMsgConvertView inflates one row, fills a SysMsgViewHolder with its views, wires the
 * caller's listeners, and registers ViewStub inflate listeners that swap each placeholder field
 * for the view it becomes; the holder is then stored as the row's tag. handleSysMsgView later
 * reads that tag and resets the row (prepareSimpleView). It then draws the time and new-message
 * divider (showMsgTime), picks the left or right side, and calls setVisibility, which tags the
 * views, chooses the bubble background and renders the message text. Binding reads the shared
 * message list by position, calls hooks on the fragment, and keeps unreadFirstMsg across binds so
 * the divider stays on the same message.
 */
package com.alibaba.mobileim.kit;

import android.alibaba.im.common.model.im.IcbuExtData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.DigitalProgressWheel;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Owns no message data of its own: every bind reads the list and the fragment given to the
 * constructor, so a row must be created by createSystemMsgConvertView before handleSysMsgView can
 * bind it.
 */
public class SystemMsgViewManager {
    private static final String TAG = "SystemMsgViewManager";
    private final Context context;
    /**
     * Stored as passed in and indexed by layoutPosition on every bind, so the caller's later
     * changes to this list show up on the next bind.
     */
    private List<YWMessage> list;
    private final UserContext userContext;
    private final View.OnLongClickListener contentLongClickListener;
    private final View.OnClickListener contentClickListener;
    /**
     * Set on the left and right content containers; contentTouchListener is the one set on the
     * text views inside them.
     */
    private View.OnTouchListener touchListener;
    private final View.OnTouchListener contentTouchListener;
    private final View.OnClickListener headClickListener;
    private View.OnLongClickListener headLongClickListener;
    private final View.OnClickListener reSendmsgClickListener;
    /**
     * Attached to the receive-state view only when that stub inflates, and only if it is non-null.
     */
    private View.OnClickListener msgReGetClickListener;
    private final AspectChattingFragment mFragment;
    /**
     * Passed through to each fragment hook so the fragment can decide per conversation.
     */
    private YWConversation mConversation;
    private LayoutInflater inflater;

    /**
     * Supplies the default head image used as both placeholder and error image for both avatars.
     */
    private IMBitmapCache bitmapCache;
    /**
     * Set when the row at the first-unread position is bound; later binds compare each message to
     * it with equals so the new-message divider stays on that message even after the fragment's
     * unread count has been reset to 0.
     */
    private YWMessage unreadFirstMsg;

    /**
     * Keeps references to all listeners and collaborators; the listeners are attached to views per
     * row in createSystemMsgConvertView, not here.
     */
    public SystemMsgViewManager(UserContext userContext, AspectChattingFragment fragment, Context context,
                                List<YWMessage> list, View.OnLongClickListener contentLongClickListener,
                                View.OnClickListener headClickListener, View.OnClickListener reSendmsgClickListener,
                                View.OnClickListener contentClickListener, View.OnLongClickListener headLongClickListener,
                                View.OnTouchListener touchListener, View.OnTouchListener contentTouchListener,
                                View.OnClickListener msgReGetClickListener, YWConversation conversation) {
        super();
        this.userContext = userContext;
        this.list = list;
        this.context = context;
        this.mFragment = fragment;
        this.contentLongClickListener = contentLongClickListener;
        this.contentClickListener = contentClickListener;
        this.headClickListener = headClickListener;
        this.reSendmsgClickListener = reSendmsgClickListener;
        this.headLongClickListener = headLongClickListener;
        this.touchListener = touchListener;
        this.contentTouchListener = contentTouchListener;
        this.msgReGetClickListener = msgReGetClickListener;
        mConversation = conversation;
        // One inflater is built from the context and reused for every row.
        inflater = LayoutInflater.from(context);
        bitmapCache = IMBitmapCache.getInstance(2);
    }

    /**
     * 系统消息相关的item
     */
    public View createSystemMsgConvertView() {
        // Inflated with a null parent, so no list layout params are applied here; handleSysMsgView
        // sets AbsListView.LayoutParams on the root when it binds.
        View convertView = inflater.inflate(R.layout.aliwx_chatting_detail_sysmsg_item, null);
        // Final so the anonymous inflate listeners below can capture it and write the inflated
        // views back into its fields.
        final SysMsgViewHolder holder = new SysMsgViewHolder();
        holder.msgItemRootLayout = convertView.findViewById(R.id.msg_item_root_layout);
        holder.senderInfoLayout = convertView.findViewById(R.id.sender_info_layout);
        holder.systemMsgAction = (TextView) convertView.findViewById(R.id.tv_sys_msg_action);
        holder.senderNick = (TextView) convertView.findViewById(R.id.sender_name);
        holder.leftView = (RelativeLayout) convertView.findViewById(R.id.left_content_layout);
        if (IMChannel.DEBUG)
            WxLog.v("SystemMsgViewManager@PicPadding", "findview by id paddingLeft = " + holder.leftView.getPaddingLeft());
        // The shared content listeners find their message through the Integer position tag that
        // contentCommonInit puts on this view.
        holder.leftView.setOnTouchListener(touchListener);
        holder.leftView.setOnClickListener(contentClickListener);
        holder.leftView.setOnLongClickListener(contentLongClickListener);
        holder.leftHead = (WXNetworkImageView) convertView.findViewById(R.id.left_head);
        holder.leftHead.setOnClickListener(headClickListener);
        holder.leftHead.setOnLongClickListener(headLongClickListener);
        // The same default head image is used while loading and on load failure.
        holder.leftHead.setDefaultImageResId(bitmapCache.getDefaultHeadImageResId());
        holder.leftHead.setIMErrorImageResId(bitmapCache.getDefaultHeadImageResId());
        holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
        holder.rightName = (TextView) convertView.findViewById(R.id.right_name);
        holder.leftText = (TextView) convertView.findViewById(R.id.left_text);
        holder.leftText.setOnTouchListener(contentTouchListener);
        holder.leftText.setOnClickListener(contentClickListener);
        holder.leftText.setOnLongClickListener(contentLongClickListener);
        // Until it inflates, this field holds the ViewStub itself; the listener swaps in the
        // inflated view so later reads through the holder reach the real view. The cast to
        // ViewStub only works here, before any inflation.
        holder.leftGeo = convertView.findViewById(R.id.left_geo);
        ((ViewStub) holder.leftGeo).setOnInflateListener(new ViewStub.OnInflateListener() {
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftGeo = inflated;
            }
        });
        holder.leftViewFlipper = (FixedViewFlipper) convertView.findViewById(R.id.left_audio);
        holder.leftAudioNotPlaying = (ImageView) convertView.findViewById(R.id.left_audio_notplaying);
        // On inflation the left image gets a BubbleFeature with direction 0; the right image below
        // gets direction 1.
        holder.leftImageView = convertView.findViewById(R.id.left_image);
        ((ViewStub) holder.leftImageView).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftImageView = inflated;
                final BubbleFeature bfFeature = new BubbleFeature(context);
                bfFeature.setBubbleDirection(0);
                ((WXNetworkImageView) holder.leftImageView).addFeature(bfFeature);
            }

        });

        // Same stub pattern: the field starts as the ViewStub and is replaced by the inflated
        // view.
        holder.leftCustomMessage = convertView.findViewById(R.id.left_custom_msg);
        ((ViewStub) holder.leftCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftCustomMessage = inflated;
            }

        });

        // Same stub pattern; prepareSimpleView hides this field on every bind, and setting GONE on
        // a ViewStub does not inflate it.
        holder.leftAudiounread = convertView.findViewById(R.id.audio_unread);
        ((ViewStub) holder.leftAudiounread).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftAudiounread = inflated;
            }

        });

        // A plain view, not a stub; setVisibility shows or hides this system-message bubble and
        // sets its background.
        holder.sysmsgLayout = convertView.findViewById(R.id.sysmsg);

        // Same stub pattern; prepareSimpleView sets it GONE on each bind.
        holder.webviewLayout = convertView.findViewById(R.id.webview_layout);
        ((ViewStub) holder.webviewLayout).setOnInflateListener(new ViewStub.OnInflateListener() {
            public void onInflate(ViewStub stub, View inflated) {
                holder.webviewLayout = inflated;
            }
        });

        // The text inside sysmsgLayout that setVisibility and handleIcbuSystemMsg fill.
        holder.sysmsgText = (TextView) convertView.findViewById(R.id.sysmsg_text);
        holder.rightAudioNotPlaying = (ImageView) convertView.findViewById(R.id.right_audio_notplaying);
        // Same stub pattern for the centered custom message area.
        holder.centerCustomMessage = convertView.findViewById(R.id.center_custom_msg);
        ((ViewStub) holder.centerCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.centerCustomMessage = inflated;
            }

        });

        // Right-side counterpart of leftView, with the same three content listeners.
        holder.rightView = (RelativeLayout) convertView.findViewById(R.id.right_content_layout);
        holder.rightView.setOnTouchListener(touchListener);
        holder.rightView.setOnClickListener(contentClickListener);
        holder.rightView.setOnLongClickListener(contentLongClickListener);
        // Right avatar with the same head listeners and default image as the left one.
        holder.rightHead = (WXNetworkImageView) convertView.findViewById(R.id.right_head);
        holder.rightHead.setOnClickListener(headClickListener);
        holder.rightHead.setOnLongClickListener(headLongClickListener);
        holder.rightHead.setDefaultImageResId(bitmapCache.getDefaultHeadImageResId());
        holder.rightHead.setIMErrorImageResId(bitmapCache.getDefaultHeadImageResId());
        holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
        holder.rightText.setOnTouchListener(contentTouchListener);
        holder.rightText.setOnClickListener(contentClickListener);
        holder.rightText.setOnLongClickListener(contentLongClickListener);
        // Same stub pattern as leftGeo.
        holder.rightGeo = convertView.findViewById(R.id.right_geo);
        ((ViewStub) holder.rightGeo).setOnInflateListener(new ViewStub.OnInflateListener() {
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightGeo = inflated;
            }
        });
        // The right image and its progress view are both stubs that may inflate in either order,
        // so each listener links the progress wheel to the image only if the other one is already
        // inflated.
        holder.rightImageView = convertView.findViewById(R.id.right_image);
        ((ViewStub) holder.rightImageView).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightImageView = inflated;
                final BubbleFeature bfFeature = new BubbleFeature(context);
                bfFeature.setBubbleDirection(1);
                ((WXNetworkImageView) holder.rightImageView).addFeature(bfFeature);
                // The instanceof check tells whether the progress stub has already inflated; while
                // it is still a ViewStub the link is left to the progress listener.
                if (holder.rightImageProgress instanceof DigitalProgressWheel) {
                    ((DigitalProgressWheel) holder.rightImageProgress)
                            .setBubbleImageViewWeakReference((WXNetworkImageView) holder.rightImageView);
                }
            }
        });
        // Pairs with the right image listener above to cover the opposite inflation order.
        holder.rightImageProgress = convertView.findViewById(R.id.right_image_progress);
        ((ViewStub) holder.rightImageProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightImageProgress = inflated;
                // Null while the image field is still a ViewStub, so bfFeature stays null and no
                // link is made.
                WXNetworkImageView imageView = holder.rightImageView instanceof WXNetworkImageView ? (WXNetworkImageView) holder.rightImageView : null;
                BubbleFeature bfFeature = imageView == null ? null : imageView.findIMFeature(BubbleFeature.class);
                // A BubbleFeature is present only after the right image has inflated, because its
                // listener adds it.
                if (bfFeature != null) {
                    ((DigitalProgressWheel) holder.rightImageProgress).setBubbleImageViewWeakReference((WXNetworkImageView) holder.rightImageView);
                }
            }
        });
        // Same stub pattern for the right custom message area.
        holder.rightCustomMessage = convertView.findViewById(R.id.right_custom_msg);
        ((ViewStub) holder.rightCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightCustomMessage = inflated;
            }
        });
        // Time label and new-message divider, both handled by showMsgTime.
        holder.time = (TextView) convertView.findViewById(R.id.show_time_text);
        holder.firstNewMsgNotify = (TextView) convertView.findViewById(R.id.first_new_msg_notify);
        // The resend listener is attached only after inflation and only if non-null;
        // contentCommonInit tags this view with its message so the listener can tell which message
        // to resend.
        holder.sendState = convertView.findViewById(R.id.send_state);
        ((ViewStub) holder.sendState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.sendState = inflated;
                if (reSendmsgClickListener != null)
                    holder.sendState.setOnClickListener(reSendmsgClickListener);
            }
        });

        // Mirrors sendState with the re-get listener; contentCommonInit tags it with the message
        // when it is non-null.
        holder.receiveState = convertView.findViewById(R.id.receive_state);
        ((ViewStub) holder.receiveState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.receiveState = inflated;
                if (msgReGetClickListener != null)
                    holder.receiveState.setOnClickListener(msgReGetClickListener);
            }
        });
        // Plain views; contentCommonInit hides the unread layout and tags it with the message on
        // every bind.
        holder.unReadCount = (TextView) convertView.findViewById(R.id.msg_unread_count);
        holder.unReadLayout = (LinearLayout) convertView.findViewById(R.id.msg_unread_layout);
        holder.centerCustomMsgUnreadCount = (TextView) convertView
                .findViewById(R.id.center_custom_msg_unread_count);
        // When this stub inflates, leftTime is looked up again inside the inflated layout.
        holder.leftAudioLayout = convertView.findViewById(R.id.left_audio_layout);
        ((ViewStub) holder.leftAudioLayout).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftAudioLayout = inflated;
                holder.leftTime = (TextView) inflated.findViewById(R.id.audio_left_time);
            }

        });

        // Same stub pattern for the right audio layout.
        holder.rightAudioLayout = convertView.findViewById(R.id.right_audio_layout);
        ((ViewStub) holder.rightAudioLayout).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightAudioLayout = inflated;
            }
        });
        // This lookup runs on whatever leftAudioLayout holds right now; the listener above assigns
        // leftTime again once the layout inflates.
        holder.leftTime = (TextView) holder.leftAudioLayout.findViewById(R.id.audio_left_time);
        holder.rightTime = (TextView) convertView.findViewById(R.id.audio_right_time);
        holder.rightViewFlipper = (FixedViewFlipper) convertView.findViewById(R.id.right_audio);

        // Same stub pattern; prepareSimpleView hides it on each bind.
        holder.downLoadImageProgress = convertView.findViewById(R.id.download_image_progress);
        ((ViewStub) holder.downLoadImageProgress).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.downLoadImageProgress = inflated;
            }
        });
        // Plain widgets rather than stubs; prepareSimpleView null-checks the progress bars before
        // hiding them.
        holder.downLoadAudioProgerss = (ProgressBar) convertView.findViewById(R.id.download_audio_progress);
        holder.downLoadAudioFail = (ImageView) convertView.findViewById(R.id.download_audio_fail);
        holder.downLoadRightAudioProgerss = (ProgressBar) convertView
                .findViewById(R.id.download_right_audio_progress);
        holder.downLoadRightAudioFail = (ImageView) convertView.findViewById(R.id.download_right_audio_fail);
        // Same stub pattern; contentCommonInit sets it GONE on each bind.
        holder.sendStateProgress = convertView.findViewById(R.id.send_state_progress);
        ((ViewStub) holder.sendStateProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.sendStateProgress = inflated;
            }
        });
        // Same stub pattern; setVisibility hides both time stubs for system messages through
        // setGoneSafely.
        holder.leftMsgTimeStub = convertView.findViewById(R.id.left_msg_time_layout_stub);
        ((ViewStub) holder.leftMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftMsgTimeStub = inflated;
            }
        });
        holder.rightMsgTimeStub = convertView.findViewById(R.id.right_msg_time_layout_stub);
        ((ViewStub) holder.rightMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightMsgTimeStub = inflated;
            }
        });
        // Multi-select checkbox; handleSysMsgView rewrites its alignment rules for the side the
        // message is shown on.
        holder.mSelectBox = (CheckBox) convertView.findViewById(R.id.menu_more_selected);
        // On inflation the goods layouts also resolve their status text and icon from the inflated
        // view.
        holder.leftGoodsLayout = convertView.findViewById(R.id.left_goods_favor_stub);
        ((ViewStub) holder.leftGoodsLayout).setOnInflateListener(
                new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        holder.leftGoodsLayout = inflated;
                        holder.leftGoodsStatus = (TextView) holder.leftGoodsLayout.findViewById(R.id.left_goods_favor_status);
                        holder.leftGoodsIcon = (ImageView) holder.leftGoodsLayout.findViewById(R.id.left_goods_favor_icon);
                    }
                });
        holder.rightGoodsLayout = convertView.findViewById(R.id.right_goods_favor_stub);
        ((ViewStub) holder.rightGoodsLayout).setOnInflateListener(
                new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        holder.rightGoodsLayout = inflated;
                        holder.rightGoodsStatus = (TextView) holder.rightGoodsLayout.findViewById(R.id.right_goods_favor_status);
                        holder.rightGoodsIcon = (ImageView) holder.rightGoodsLayout.findViewById(R.id.right_goods_favor_icon);
                    }
                });

        // Registers the short-video stubs with the same replace-on-inflate pattern.
        findShortVideoViews(convertView, holder);

        // handleSysMsgView reads this tag and skips rows that don't carry a SysMsgViewHolder.
        convertView.setTag(holder);
        if (IMChannel.DEBUG)
            WxLog.v("SystemMsgViewManager@PicPadding", "return inflateview id paddingLeft = " + holder.leftView.getPaddingLeft());
        return convertView;
    }

    /**
     * 系统消息相关的item
     */
    public void handleSysMsgView(View convertView, int layoutPosition, int itemPosition) {
        // Rows not built by createSystemMsgConvertView are left untouched.
        if (!(convertView.getTag() instanceof SysMsgViewHolder)) {
            return;
        }
        SysMsgViewHolder holder = (SysMsgViewHolder) convertView.getTag();
        // Runs before the list check, so the row's message parts are reset to hidden even when the
        // position turns out to be out of range.
        prepareSimpleView(layoutPosition, holder);
        // A null list or a position past the end returns before the root's layout params and
        // visibility are set.
        if (list == null || layoutPosition >= list.size())
            return;
        YWMessage yWMessageseq = list.get(layoutPosition);

        // Reads the same list entry by position, so it depends on the range check above.
        showMsgTime(layoutPosition, holder.firstNewMsgNotify, holder.time);

        // With a null author id the side is never chosen and setVisibility is skipped, so the
        // content parts stay as prepareSimpleView left them while the root is still made visible.
        String uId = yWMessageseq.getAuthorUserId();

        boolean turnRight = true;
        if (uId != null) {
            // The default side comes from whether the current long user id sent the message; the
            // fragment's answer below overrides it when it returns 1 or 2.
            turnRight = UIUtils.isMyselfMsg(yWMessageseq, userContext.getLongUserId());
            int showAtLeftOrRight = mFragment.getMessageShowAtLeftOrRight(mFragment,
                    yWMessageseq, mConversation, userContext.getShortUserId());
            // 1：显示在左边，2：显示在右边，其他值不处理
            if (showAtLeftOrRight == 1) {
                turnRight = false;
            } else if (showAtLeftOrRight == 2) {
                turnRight = true;
            }
            // Binds tags, background and content for the chosen side.
            setVisibility(holder, yWMessageseq, turnRight, layoutPosition, itemPosition);
        }
        // Needed because the row was inflated without a parent and so has no list layout params of
        // its own.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        convertView.setVisibility(View.VISIBLE);
        //先将布局设置一下，无论处理哪一种消息都需要调用一下
        if (uId != null && mFragment != null) {
            if (turnRight) {
                mFragment.modifyRightItemParentViewAfterSetValue(yWMessageseq, holder.rightView, mFragment,
                        mConversation);
                // addRule replaces the anchor already stored for a verb, so a recycled row that
                // switches sides gets the new anchor rather than keeping both. Right-side rows
                // align the checkbox with the right content layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.right_content_layout);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.right_content_layout);
                holder.mSelectBox.setLayoutParams(layoutParams);
            } else {
                mFragment.modifyLeftItemParentViewAfterSetValue(yWMessageseq, holder.leftView, mFragment,
                        mConversation);
                // Left-side rows align the checkbox with the left head instead of the content.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.left_head);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_head);
                holder.mSelectBox.setLayoutParams(layoutParams);
            }
        }
        if (turnRight) { //右侧的消息
            if (holder.mSelectBox.getVisibility() == View.VISIBLE && holder.unReadLayout != null) {//选择模式下，不显示未读view
                if (holder.unReadLayout.getVisibility() == View.VISIBLE) {
                    holder.unReadLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * contentCommonInit runs before the null check, so tags and backgrounds are set even for a
     * null message. Only subtypes 0 and 67 get system-message content; any other subtype shows the
     * unknown-message string.
     */
    private void setVisibility(SysMsgViewHolder holder, YWMessage message, boolean turnRight, int layoutPosition, int itemPosition) {
        contentCommonInit(holder, message, turnRight, layoutPosition);
        if (message == null) {
            return;
        }
        switch (message.getSubType()) {

            case 0:
            case 67:

                // Both time stubs are hidden for system messages; the separate time label is
                // handled by showMsgTime.
                setGoneSafely(holder.leftMsgTimeStub);
                setGoneSafely(holder.rightMsgTimeStub);


                // The raw message content is the fallback text.
                String s = message.getContent();
                holder.sysmsgText.setGravity(Gravity.LEFT);
                // The fragment hook decides the text: null hides the bubble, an empty string keeps
                // the raw content, and any other string replaces it. For example "" shows
                // getContent(), while "x" shows "x".
                String xmlContent = mFragment.getSystemMessageContent(mFragment, mConversation, message);
                if (xmlContent == null) {
                    holder.sysmsgLayout.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(xmlContent)) {
                        s = xmlContent;
                    }
                    holder.sysmsgLayout.setVisibility(View.VISIBLE);
                    // When the ICBU handler has styled the row, break skips the default styling
                    // and the bottom padding step.
                    boolean isIcbuSysMsg = handleIcbuSystemMsg(holder.sysmsgLayout, holder.sysmsgText, holder.systemMsgAction, message);
                    if (isIcbuSysMsg) {
                        break;
                    }
                    // Background and white text color are set again on every bind because the ICBU
                    // path changes both on the same recycled views.
                    holder.sysmsgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.aliwx_sysmsgbg));
                    holder.sysmsgText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.sysmsgText.setText(s);

                }

                // Runs for the hidden case too (a null hook result), so padding and head merging
                // still follow the neighbors.
                handleMsgContentBottomPadding(holder, layoutPosition);
                break;
            default:
                // Unknown subtypes reuse the system bubble to show a fixed localized string.
                holder.sysmsgLayout.setVisibility(View.VISIBLE);
                holder.sysmsgText.setText(context.getString(R.string.aliwx_unknow_msg));
                break;
        }
    }

    /**
     * Returns true only when the message carries icbuData that parses and whose chatEvent.bizType
     * is one of six listed values; the row has then been restyled. Any parse or access failure is
     * printed and returns false, leaving default styling to the caller.
     */
    private boolean handleIcbuSystemMsg(View sysmsgLayout, TextView sysmsgText, TextView systemMsgAction, YWMessage message) {

        if (message.getMsgExInfo() != null && message.getMsgExInfo().containsKey("icbuData")) {
            // The extra info value is a JSON string mapped onto IcbuExtData; a missing chatEvent
            // throws inside the try and ends in the catch.
            String icbuData = message.getMsgExInfo("icbuData");
            try {
                IcbuExtData icbuExtData = JsonMapper.json2pojo(icbuData, IcbuExtData.class);
                int bizType = icbuExtData.chatEvent.bizType;
                // These six bizType values get the restyled row; any other value hides the action
                // link and returns false.
                if (bizType == 9504
                        || bizType == 9505
                        || bizType == 9506
                        || bizType == 9512
                        || bizType == 9515
                        || bizType == 9516) {

                    // The transparent background replaces the default bubble, and the text below
                    // gets a leading icon and gray color instead.
                    sysmsgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_background));
                    // Falls back to the raw content when the lookup gives null or empty, or gives
                    // back the key itself. For example, a key with no matching string resource and
                    // no arguments yields "", so the raw content is used.
                    String content = getMcmsString(context, icbuExtData.contentMcmsKey, icbuExtData.contentMcmsParams);
                    if (TextUtils.isEmpty(content) || content.equals(icbuExtData.contentMcmsKey)) {
                        content = message.getContent();
                    }

                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    spannableString.append("  "); // 此处两个空格，第一个空格是message img，第二个空格是间隔。

                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_catalog_note);
                    // Bounds must be set before an image span can draw the drawable; they are set
                    // to its intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    // The span covers index 0 to 1, so the first of the two spaces is drawn as the
                    // icon and the second stays as the gap before the text.
                    spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.append(content);
                    sysmsgText.setText(spannableString);
                    // Gray text pairs with the transparent background set above.
                    sysmsgText.setTextColor(Color.parseColor("#999999"));

                    // Four of the six types show the action link; 9504 and 9512 hide it.
                    if (bizType == 9515 || bizType == 9506 || bizType == 9505 || bizType == 9516) {

                        systemMsgAction.setText(context.getString(R.string.asc_meeting_change_call_settings_action));
                        systemMsgAction.setVisibility(View.VISIBLE);
                        // On click a JSON {"url": ...} payload is wrapped in an openWebsite
                        // protocol URI and run for the current foreground account with no result
                        // listener; any exception is swallowed, so a failed click does nothing
                        // visible.
                        systemMsgAction.setOnClickListener(v -> {
                            try {

                                JSONObject jsonObject = new JSONObject();

                                String currentLangInfo = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
                                CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(currentLangInfo);

                                String url = "https://onetalk.alibaba.com/setting/meetingSet.htm";
                                // Type 9516 opens a different page from the other three action
                                // types.
                                if (bizType == 9516) {
                                    url = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/reception-guide/index.html";
                                }
                                jsonObject.put("url", url);
                                Uri uri = UniformUri.buildProtocolUri("openWebsite",
                                        jsonObject.toJSONString(), "home_widget");
                                UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN,
                                        CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId(),
                                        (OnProtocolResultListener) null);
                            } catch (Exception ignored) {
                            }
                        });
                    } else {
                        systemMsgAction.setVisibility(View.GONE);
                    }

                    return true;
                } else {
                    systemMsgAction.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Resolves a string resource by key and fills each "{{}}" placeholder in order from arguments.
     * Example: a resource "Hi {{}}, {{}} joined" with ["A", "B"] gives "Hi A, B joined". It
     * returns null for a null context, an empty key or any exception, and "" when no resource
     * matches.
     */
    public static String getMcmsString(Context context, String key, List<String> arguments) {

        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        String value;
        String result = null;
        try {
            value = getResString(context, key);

            // Extra arguments beyond the placeholders change nothing; too few leave the remaining
            // "{{}}" in the text.
            if (arguments != null) {

                for (int i = 0; i < arguments.size(); i++) {
                    // quoteReplacement keeps "$" and "\" in an argument literal; a null argument
                    // throws here and the method returns null.
                    value = value.replaceFirst("\\{\\{\\}\\}", Matcher.quoteReplacement(arguments.get(i)));
                }
            }

            result = value;
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Turns a dotted key into a resource name by replacing dots with underscores, since resource
     * names cannot contain dots. For example "a.b.c" looks up the string resource "a_b_c" in the
     * app's own package.
     */
    private static String getResString(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String playServiceKey = key.replaceAll("\\.", "_");
        int resourceId = context.getResources().getIdentifier(playServiceKey, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, which maps to an empty string
        // here.
        if (resourceId > 0) {
            return context.getString(resourceId);
        } else {
            return "";
        }
    }

    /**
     * Null-tolerant hide used for views that may be absent.
     */
    public void setGoneSafely(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the row root's bottom padding from the neighboring messages, then may hide the repeated
     * name and head through mergeMsgHead. Subtypes -1, -3 and 65360 are treated as a separate
     * group for spacing and merging.
     */
    private void handleMsgContentBottomPadding(SysMsgViewHolder holder, int layoutPosition) {

        YWMessage currentYWMessage = list.get(layoutPosition);

        // Head merging starts from the SDK-wide setting and is then turned off for specific cases
        // below.
        boolean mergeMsgHead = YWAPI.getYWSDKGlobalConfig().enableMergeMsgHead();

        int vMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_sys_msg_v_margin);
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int left = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int right = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        boolean nextNotHeaderNormal = true;

        YWMessage nextYWMessage = null;
        // The last row has no next message; padding is only set below when a next message exists.
        if (layoutPosition < (list.size() - 1)) {
            nextYWMessage = list.get(layoutPosition + 1);
        }

        // Example: current subtype 0 and next subtype 0 use the normal bottom padding; a next
        // subtype of -1 uses the smaller system-message margin instead.
        if (nextYWMessage != null) {
            nextNotHeaderNormal = !(
                    (nextYWMessage.getSubType() == -1) ||
                            (nextYWMessage.getSubType() == -3) ||
                            (nextYWMessage.getSubType() == 65360));
            boolean currentNotHeaderNormal = !(
                    (currentYWMessage.getSubType() == -1) ||
                            (currentYWMessage.getSubType() == -3)
                            || (currentYWMessage.getSubType() == 65360));
            // A current message in the -1/-3/65360 group disables merging.
            if (!currentNotHeaderNormal) {
                mergeMsgHead = false;
            }
            if (nextNotHeaderNormal && currentNotHeaderNormal) {
                holder.msgItemRootLayout.setPadding(left, 0, right, bottom);
            } else {
                holder.msgItemRootLayout.setPadding(left, 0, right, vMargin);
            }
        }

        boolean mergeHead = mergeMsgHead;
        // Template-based messages laid out "center" or "fullscreen" never merge heads.
        if (currentYWMessage instanceof AddDynamicMessage) {
            AddDynamicMessage addDynamicMessage = (AddDynamicMessage) currentYWMessage;
            if (TextUtils.equals("center", addDynamicMessage.mTemplate.getLayout())) {
                mergeHead = false;
            }
            if (TextUtils.equals("fullscreen", addDynamicMessage.mTemplate.getLayout())) {
                mergeHead = false;
            }
        }

        if (currentYWMessage instanceof TemplateMessage) {
            TemplateMessage templateMessage = (TemplateMessage) currentYWMessage;
            if (TextUtils.equals("center", templateMessage.getLayout())) {
                mergeHead = false;
            }
            if (TextUtils.equals("fullscreen", templateMessage.getLayout())) {
                mergeHead = false;
            }
        }


        // The first row has no previous message.
        YWMessage previousYWMessage = null;
        if (layoutPosition > 0) {
            previousYWMessage = list.get(layoutPosition - 1);
        }

        if (!mergeHead) {
            return;
        }
        // At position 0 a null previous message still goes on to mergeMsgHead, which sets the
        // padding and then stops at its own previous check; at a later position a null entry stops
        // here.
        if (previousYWMessage == null) {
            if (layoutPosition > 0) {
                return;
            }
        }
        mergeMsgHead(holder, previousYWMessage, nextYWMessage, currentYWMessage, nextNotHeaderNormal);
    }

    /**
     * Tightens the gap to dimen_8 when the next message continues the same author without a
     * visible time, and hides the current row's name and head when the previous message is by the
     * same author with no visible time. Casts both messages to Message, so list entries must be
     * Message instances.
     */
    private void mergeMsgHead(SysMsgViewHolder holder, YWMessage previousYWMessage, YWMessage nextYWMessage,
                              YWMessage currentYWMessage, boolean nextNotHeaderNormal) {
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int left = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int right = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        int dimen8Padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8);
        // For the last row the normal bottom padding is used.
        if (nextYWMessage == null) {
            holder.msgItemRootLayout.setPadding(left, 0, right, bottom);
        } else {
            // All three conditions must hold for the tighter dimen_8 gap: no time label on the
            // next row, the same author id, and a next message outside the -1/-3/65360 group.
            if (TextUtils.isEmpty(((Message) nextYWMessage).getMessageTimeVisable()) && nextYWMessage.getAuthorId().equals(currentYWMessage.getAuthorId()) && nextNotHeaderNormal) {
                holder.msgItemRootLayout.setPadding(left, 0, right, dimen8Padding);
            } else {
                holder.msgItemRootLayout.setPadding(left, 0, right, bottom);
            }
        }

        //之前是系统消息
        if (previousYWMessage == null || previousYWMessage.getSubType() == -1
                || previousYWMessage.getSubType() == -3
                || previousYWMessage.getSubType() == 65360) {
            return;
        }

        // The side is picked here from the author id alone, compared with the current long user
        // id.
        if (currentYWMessage.getAuthorId().equals(userContext.getLongUserId())) {

            // These values are read first so the else branch can write the same visibility back
            // unchanged.
            int nameVisibility = holder.rightName.getVisibility();
            int headVisibility = holder.rightHead.getVisibility();

            if (TextUtils.isEmpty(((Message) currentYWMessage).getMessageTimeVisable()) && previousYWMessage.getAuthorId().equals(currentYWMessage.getAuthorId())) {
                //隐藏头像
                holder.rightName.setVisibility(View.GONE);
                // INVISIBLE keeps the head's space so consecutive bubbles stay aligned, while GONE
                // on the name removes its line.
                holder.rightHead.setVisibility(View.INVISIBLE);
            } else {
                holder.rightName.setVisibility(nameVisibility);
                holder.rightHead.setVisibility(headVisibility);
            }
        } else {

            int nameVisibility = holder.leftName.getVisibility();
            int headVisibility = holder.leftHead.getVisibility();
            if (TextUtils.isEmpty(((Message) currentYWMessage).getMessageTimeVisable()) && previousYWMessage.getAuthorId().equals(currentYWMessage.getAuthorId())) {
                holder.leftName.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.INVISIBLE);
            } else {
                holder.leftName.setVisibility(nameVisibility);
                holder.leftHead.setVisibility(headVisibility);
            }
        }
    }

    /**
     * Tags views for the shared listeners: content views and heads get the Integer position, state
     * and unread views get the message itself. It also hides the unread badges and picks the
     * bubble background from the fragment.
     */
    private void contentCommonInit(SysMsgViewHolder holder, YWMessage message, boolean turnRight, int layoutPosition) {

        if (holder.receiveState != null) {
            holder.receiveState.setTag(message);
        }
        holder.rightView.setTag(Integer.valueOf(layoutPosition));

        holder.sendState.setTag(message);


        holder.leftView.setTag(Integer.valueOf(layoutPosition));

        holder.rightText.setTag(Integer.valueOf(layoutPosition));
        holder.leftText.setTag(Integer.valueOf(layoutPosition));
        // Heads use the keyed tag R.id.tag_view_holder, leaving their plain tag free.
        holder.leftHead.setTag(R.id.tag_view_holder, Integer.valueOf(layoutPosition));
        holder.rightHead.setTag(R.id.tag_view_holder, Integer.valueOf(layoutPosition));
        if (holder.unReadLayout != null) {
            holder.unReadLayout.setTag(message);
            holder.unReadLayout.setVisibility(View.GONE);
        }
        if (holder.centerCustomMsgUnreadCount != null) {
            holder.centerCustomMsgUnreadCount.setTag(message);
            holder.centerCustomMsgUnreadCount.setVisibility(View.GONE);
        }

        // Hiding a still-uninflated stub does not inflate it.
        holder.sendStateProgress.setVisibility(View.GONE);

        // The fragment returns a background choice: 0 or anything at or below -2 restores both
        // default bubbles, -1 makes only the active side transparent, and any other value is used
        // as a resource on the active side. For example, -5 gives the defaults, while -1 with
        // turnRight clears only the right background.
        int resId = mFragment.getMsgBackgroundResId(mConversation, message, turnRight);
        if (resId == 0 || resId <= -2) {
            holder.leftView.setBackgroundResource(R.drawable.aliwx_comment_l_bg);
            holder.rightView.setBackgroundResource(R.drawable.aliwx_comment_r_bg);
        } else if (resId == -1) {
            if (turnRight) {
                holder.rightView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.leftView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            if (turnRight) {
                holder.rightView.setBackgroundResource(resId);
            } else {
                holder.leftView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Shows or hides the time label and the "first new message" divider for one row. The divider
     * goes on the message at position size minus the fragment's unread count; that message is
     * remembered in unreadFirstMsg and the count is reset to 0, so later binds place the divider
     * by that message instead.
     */
    private void showMsgTime(int layoutPosition, final TextView firstNewMsgNotify, TextView timeText) {

        YWMessage yWMessageseq = list.get(layoutPosition);
        // Messages flagged to animate get no time label.
        if (!shouldShowMsgTime(yWMessageseq)) {
            timeText.setVisibility(View.GONE);
            return;
        }

        String yWMessageseqTime = null;

        int vMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
        int unread = 0;
        // Only a ChattingFragment supplies an unread count; for other fragments unread stays 0, so
        // size - 0 never equals a valid position and the cast at the divider step is never
        // reached.
        if (mFragment instanceof ChattingFragment) {

            unread = ((ChattingFragment) mFragment).getUnreadMsgCount();
        }
        RelativeLayout.LayoutParams firstNewMessageLayoutParams = null;
        RelativeLayout.LayoutParams msgTimeParams = null;
        // Example: 10 messages with 3 unread puts the divider on position 7; the time for that row
        // is then set in the unreadFirstMsg block below.
        if (list.size() - unread == layoutPosition) {
            if (list.size() > 0) {
                firstNewMsgNotify.setVisibility(View.VISIBLE);
                ((ChattingFragment) mFragment).setUnreadMsgCount(0);
                unreadFirstMsg = list.get(layoutPosition);
            }

        } else {
            // The fragment may supply a custom time string, but only when the message already has
            // a visible time.
            yWMessageseqTime = ((Message) yWMessageseq).getMessageTimeVisable();
            String customString = null;
            if (!TextUtils.isEmpty(yWMessageseqTime)) {
                long plantATime = yWMessageseq.getTime();
                customString = mFragment.getCustomTimeString(mFragment, mConversation, plantATime, yWMessageseqTime);
            }

            // With no time to show, the first row keeps an invisible zero-height label whose
            // bottom margin leaves a gap at the top of the list.
            if (TextUtils.isEmpty(yWMessageseqTime) && TextUtils.isEmpty(customString)) {
                timeText.setVisibility(View.GONE);
                if (layoutPosition == 0) {

                    timeText.setVisibility(View.INVISIBLE);
                    msgTimeParams = new RelativeLayout.LayoutParams(timeText.getLayoutParams());

                    msgTimeParams.height = 0;
                    msgTimeParams.bottomMargin = vMargin;
                    msgTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeText.setLayoutParams(msgTimeParams);
                }
            } else {
                // A non-empty custom string takes precedence over the default time text.
                String timeString = yWMessageseqTime;
                if (!TextUtils.isEmpty(customString)) {
                    timeString = customString;
                }

                timeText.setVisibility(View.VISIBLE);
                timeText.setText(timeString);
                // The first row gets a top margin as well; other rows get only a bottom margin.
                if (layoutPosition == 0) {

                    msgTimeParams = new RelativeLayout.LayoutParams(timeText.getLayoutParams());
                    msgTimeParams.topMargin = vMargin;
                    msgTimeParams.bottomMargin = vMargin;
                    msgTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeText.setLayoutParams(msgTimeParams);
                } else {

                    msgTimeParams = new RelativeLayout.LayoutParams(timeText.getLayoutParams());
                    msgTimeParams.topMargin = 0;
                    msgTimeParams.bottomMargin = vMargin;
                    msgTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeText.setLayoutParams(msgTimeParams);
                }
            }

        }

        // Matches by equals against the remembered first-unread message, so the divider follows
        // that message across rebinds while other rows hide it.
        if (list.get(layoutPosition).equals(unreadFirstMsg)) {
            {
                firstNewMsgNotify.setVisibility(View.VISIBLE);

                msgTimeParams = new RelativeLayout.LayoutParams(timeText.getLayoutParams());
                firstNewMessageLayoutParams = new RelativeLayout.LayoutParams(firstNewMsgNotify
                        .getLayoutParams());
                firstNewMessageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                msgTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                yWMessageseqTime = ((Message) yWMessageseq).getMessageTimeVisable();
                // With a time, the label sits below the divider with margins on both sides;
                // without one, it becomes an invisible zero-height view below the divider and the
                // divider takes the bottom margin.
                if (!TextUtils.isEmpty(yWMessageseqTime)) {

                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(yWMessageseqTime);
                    msgTimeParams.addRule(RelativeLayout.BELOW, firstNewMsgNotify.getId());
                    msgTimeParams.topMargin = vMargin;
                    msgTimeParams.bottomMargin = vMargin;
                    // The first row also gets a top margin on the divider.
                    if (layoutPosition == 0) {
                        firstNewMessageLayoutParams.topMargin = vMargin;
                    }
                    timeText.setLayoutParams(msgTimeParams);
                    firstNewMsgNotify.setLayoutParams(firstNewMessageLayoutParams);
                } else {
                    timeText.setVisibility(View.INVISIBLE);
                    msgTimeParams.addRule(RelativeLayout.BELOW, firstNewMsgNotify.getId());
                    msgTimeParams.height = 0;
                    firstNewMessageLayoutParams.bottomMargin = vMargin;
                    if (layoutPosition == 0) {
                        firstNewMessageLayoutParams.topMargin = vMargin;
                    }
                    timeText.setLayoutParams(msgTimeParams);
                    firstNewMsgNotify.setLayoutParams(firstNewMessageLayoutParams);
                }
            }
        } else {
            firstNewMsgNotify.setVisibility(View.GONE);
        }
    }

    /**
     * Non-Message implementations always show the time.
     */
    private boolean shouldShowMsgTime(YWMessage message) {
        if (message instanceof Message) {
            return !((Message) message).isNeedAnimation();
        } else {
            return true;
        }
    }

    /**
     * Resets every per-message part of a recycled row to hidden and clears the top margins so
     * nothing from the previous message carries over. Stubs can be hidden here without being
     * inflated.
     */
    private void prepareSimpleView(int layoutPosition, SysMsgViewHolder holder) {
        holder.leftView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.sendState.setVisibility(View.GONE);
        holder.leftHead.setVisibility(View.GONE);
        holder.rightHead.setVisibility(View.GONE);
        holder.leftName.setVisibility(View.GONE);
        holder.mSelectBox.setVisibility(View.GONE);
        if (holder.senderInfoLayout != null) {
            holder.senderInfoLayout.setVisibility(View.GONE);
        }
        ((RelativeLayout.LayoutParams) holder.leftHead.getLayoutParams()).topMargin = 0;
        ((RelativeLayout.LayoutParams) holder.leftView.getLayoutParams()).topMargin = 0;
        holder.rightName.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) holder.rightView.getLayoutParams()).topMargin = 0;
        // These bars are plain views, so they are null-checked rather than treated as stubs.
        if (holder.downLoadAudioProgerss != null)
            holder.downLoadAudioProgerss.setVisibility(View.GONE);
        if (holder.downLoadRightAudioProgerss != null)
            holder.downLoadRightAudioProgerss.setVisibility(View.GONE);
        holder.leftAudiounread.setVisibility(View.GONE);

        if (holder.leftAudioNotPlaying != null) {
            holder.leftAudioNotPlaying.setVisibility(View.GONE);
        }

        holder.sysmsgLayout.setVisibility(View.GONE);

        holder.webviewLayout.setVisibility(View.GONE);

        if (holder.leftViewFlipper != null) {
            holder.leftViewFlipper.setVisibility(View.GONE);
        }

        holder.downLoadImageProgress.setVisibility(View.GONE);
        holder.receiveState.setVisibility(View.GONE);
        holder.rightGoodsLayout.setVisibility(View.GONE);
        holder.leftGoodsLayout.setVisibility(View.GONE);
    }

    /**
     * Registers the short-video stubs so each field is replaced by its inflated view, as in
     * createSystemMsgConvertView.
     */
    private void findShortVideoViews(View convertView, final SysMsgViewHolder holder) {
        holder.rightVideoPlayBtn = convertView.findViewById(R.id.right_iv_play_button_stub);
        ((ViewStub) holder.rightVideoPlayBtn).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightVideoPlayBtn = inflated;
            }
        });
        holder.rightVideoSizeLayout = convertView.findViewById(R.id.right_iv_size_layout_stub);
        ((ViewStub) holder.rightVideoSizeLayout).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightVideoSizeLayout = inflated;
            }
        });
        holder.rightVideoUploadProgress = convertView.findViewById(R.id.right_video_upload_progress_stub);
        ((ViewStub) holder.rightVideoUploadProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightVideoUploadProgress = inflated;
            }
        });

        holder.rightVideoUploadInitProgress = convertView.findViewById(R.id.right_video_upload_init_progress_stub);
        ((ViewStub) holder.rightVideoUploadInitProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightVideoUploadInitProgress = inflated;
            }
        });

        holder.leftVideoPlayBtn = convertView.findViewById(R.id.left_iv_play_button_stub);
        ((ViewStub) holder.leftVideoPlayBtn).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftVideoPlayBtn = inflated;
            }
        });
        holder.leftVideoSizeLayout = convertView.findViewById(R.id.left_iv_size_layout_stub);
        ((ViewStub) holder.leftVideoSizeLayout).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftVideoSizeLayout = inflated;
            }
        });
        holder.leftVideoDownloadProgress = convertView.findViewById(R.id.left_video_download_progress_stub);
        ((ViewStub) holder.leftVideoDownloadProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftVideoDownloadProgress = inflated;
            }
        });
    }

    /**
     * View references for one row, stored as its tag. Fields typed View may hold either the
     * ViewStub placeholder or, after inflation, the real view, so code checks the type (as the
     * right image and progress listeners do) before casting to a concrete widget.
     */
    public static class SysMsgViewHolder {
        public View centerCustomMessage;
        public TextView centerCustomMsgUnreadCount;
        public TextView content;
        public WXNetworkImageView head;
        public RelativeLayout leftView;
        public WXNetworkImageView leftHead;
        public TextView leftName;
        public TextView rightName;
        public TextView leftText;
        public View leftImageView;
        public View leftCustomMessage;
        public View leftGeo;
        public TextView leftMsgTime;
        public View leftAudiounread;
        public FixedViewFlipper leftViewFlipper;
        public RelativeLayout leftAudioRecordLayout;
        public LinearLayout leftAudioTextLayout;
        public TextView leftAudioText;
        public ImageView leftAudioNotPlaying;
        /**
         * Assigned from the left audio layout, and assigned again when that stub inflates.
         */
        public TextView leftTime;
        public RelativeLayout rightView;
        public WXNetworkImageView rightHead;
        public TextView rightText;
        public View rightImageView;
        /**
         * Linked to the right image's bubble by whichever of the two stubs inflates second.
         */
        public View rightImageProgress;
        public View rightCustomMessage;
        public View rightGeo;
        public TextView rightMsgTime;
        public FixedViewFlipper rightViewFlipper;
        public RelativeLayout rightAudioRecordLayout;
        public LinearLayout rightAudioTextLayout;
        public TextView rightAudioText;
        public ImageView rightAudioNotPlaying;
        public TextView rightTime;
        public TextView title;
        /**
         * Shown above the first unread message by showMsgTime.
         */
        public TextView firstNewMsgNotify;
        public TextView time;
        public TextView name;
        /**
         * Tagged with its message so the resend listener can find it.
         */
        public View sendState;
        public View receiveState;
        public View contentLayout;
        public View rightAudioLayout;
        public View leftAudioLayout;
        public View rightMsgTimeStub;
        public View leftMsgTimeStub;
        public View rightVideoTime;
        public View rightVideoSize;
        public View rightVideoSizeLayout;
        public View rightVideoPlayBtn;
        public View rightVideoUploadProgress;
        public View rightVideoUploadInitProgress;
        public View leftVideoTime;
        public View leftVideoSize;
        public View leftVideoSizeLayout;
        public View leftVideoPlayBtn;
        public View leftVideoDownloadProgress;
        public ProgressBar downLoadAudioProgerss;
        public ProgressBar downLoadRightAudioProgerss;
        public ImageView downLoadAudioFail;
        public ImageView downLoadRightAudioFail;
        public TextView unReadCount;
        public LinearLayout unReadLayout;
        public CircularProgressDrawable mProgressDrawable;
        /**
         * Hidden on each bind; its alignment anchor is rewritten per side in handleSysMsgView.
         */
        public CheckBox mSelectBox;
        public TextView rightGoodsStatus;
        public View rightGoodsLayout;
        public ImageView rightGoodsIcon;
        public TextView leftGoodsStatus;
        public View leftGoodsLayout;
        public ImageView leftGoodsIcon;

        public View sendStateProgress;
        public View downLoadImageProgress;
        /**
         * Target of the bottom padding set by handleMsgContentBottomPadding and mergeMsgHead.
         */
        public View msgItemRootLayout;

        public View senderInfoLayout;
        public TextView senderNick;
        public TextView sysmsgText;
        /**
         * Link shown by handleIcbuSystemMsg for four of its restyled types.
         */
        public TextView systemMsgAction;
        /**
         * Container whose background switches between the default bubble and a transparent one.
         */
        public View sysmsgLayout;
        public View webviewLayout;
    }

}
