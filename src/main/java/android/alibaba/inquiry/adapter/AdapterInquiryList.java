/*
 * Binds each SubjectInquiry into one inquiry-list row, with two layouts depending on how many
 * sessions the subject holds. ItemViewHolder looks up its views once, and each bind goes through
 * updateItem for the row's position. A single session fills the row from that session: counterpart
 * name and avatar, country flag, latest message, and read, reply, attachment, mobile and pay
 * markers. Several sessions form a group row: joined sender names, a supplier count, a group
 * avatar and markers combined across sessions. notifyRedPointVisible re-applies only the unread
 * dot with the same rules. One StringBuffer field is reused by every group bind, and the status
 * passed to the constructor decides whether a read/unread label prefixes the message text.
 */
package android.alibaba.inquiry.adapter;

import android.alibaba.inquiry.InquiryModel;
import android.alibaba.inquiry.R;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.inquirybase.pojo.Chargement;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

/**
 * Rows are recycled, so every view that one layout changes is set again by the other layout
 * wherever both branches touch it.
 */
public class AdapterInquiryList extends
        RecyclerViewBaseAdapter<SubjectInquiry> {

    /**
     * Instance buffer for the comma-joined sender names of a group row; updateItem empties it with
     * setLength(0) before each use, so text from an earlier bind never leaks into the next one.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Only ever compared with "SEND_LIST"; with the one-argument constructor it stays null, the
     * equals check fails, and no read/unread prefix is added.
     */
    private String mStatus;

    public AdapterInquiryList(Context context, String status) {
        super(context);
        this.mStatus = status;
    }

    /**
     * Leaves mStatus null, so rows built by this adapter never show the read/unread label.
     */
    public AdapterInquiryList(Context context) {
        super(context);
    }

    /**
     * Explicit color integer to six-digit hex string
     */
    public static String getThemeColorHex(int color) {
        // Color.red, green and blue each give a channel from 0 to 255; alpha is dropped, so the
        // result is always #RRGGBB.
        StringBuffer sb = new StringBuffer();
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        // Integer.toHexString has no leading zero, so one-digit channels are padded; for red 0x0A,
        // green 0x80, blue 0xFF the pieces are "a", "80", "ff", which become "#0A80FF" after
        // padding and upper-casing.
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;

        red = red.toUpperCase();
        green = green.toUpperCase();
        blue = blue.toUpperCase();

        sb.append("#");
        sb.append(red);
        sb.append(green);
        sb.append(blue);

        return sb.toString();
    }

    /**
     * Fills the holder's views for the item at position; a null item or a null or empty session
     * list returns without touching any view.
     */
    protected void updateItem(ItemViewHolder holder, int position, View itemView) {
        SubjectInquiry subjectInquiry = getItem(position);
        if (subjectInquiry != null) {
            // The subject is set to "" when empty because a recycled holder would otherwise keep
            // the previous row's subject.
            if (!TextUtils.isEmpty(subjectInquiry.subject)) {
                holder.mItemSubject.setText(subjectInquiry.subject);
            } else {
                holder.mItemSubject.setText("");
            }

            if (subjectInquiry.sessionList != null && !subjectInquiry.sessionList.isEmpty()) {
                if (subjectInquiry.sessionList.size() <= 0) {
                    return;
                }

                // Single-session layout; hasSubject is cleared here and set in the group branch,
                // so it always matches the layout last bound for this item.
                if (subjectInquiry.sessionList.size() == 1) {
                    subjectInquiry.hasSubject = false;

                    // 直接显示列表数据
                    Session session = subjectInquiry.sessionList.get(0);
                    if (session != null) {
                        itemView.setVisibility(View.VISIBLE);
                        // Both start null and are filled by whichever party is not me; the
                        // receiver is checked after the sender, so if neither isMe the receiver's
                        // portrait and name win.
                        String portraitPath = null;
                        String name = null;

                        // 发送人
                        if (session.sender != null) {
                            holder.mItemSenderTV.setVisibility(View.VISIBLE);
                            holder.mItemSenderTV.setText(session.sender.feedbackDisplayName);

                            // 发送人不是自己时，使用发送人的头像和名称
                            if (!session.sender.isMe) {
                                portraitPath = session.sender.portraitPath;
                                name = session.sender.feedbackDisplayName;
                                // Outside the seller style the sender line is meant to carry the
                                // counterpart's name; here that is the sender, and the receiver
                                // block below overwrites it when the receiver is the counterpart.
                                if (!AppTypeHelper
                                        .isSellerAppStyle()) {
                                    holder.mItemSenderTV.setVisibility(View.VISIBLE);
                                    holder.mItemSenderTV
                                            .setText(session.sender.feedbackDisplayName);
                                }
                            }
                        } else {
                            holder.mItemSenderTV.setVisibility(View.GONE);
                        }

                        if (session.receiver != null) {
                            holder.mItemReceiverTV.setVisibility(View.VISIBLE);
                            holder.mItemReceiverTV.setText(getContext().getString(
                                    R.string.messenger_inquiry_to)
                                    + ": " + session.receiver.feedbackDisplayName);
                            if (!session.receiver.isMe) {
                                portraitPath = session.receiver.portraitPath;
                                name = session.receiver.feedbackDisplayName;
                                // Replaces the sender line's text with the receiver's name, so in
                                // non-seller style one line shows whoever is not me.
                                if (!AppTypeHelper
                                        .isSellerAppStyle()) {
                                    holder.mItemSenderTV.setVisibility(View.VISIBLE);
                                    holder.mItemSenderTV
                                            .setText(session.receiver.feedbackDisplayName);
                                }
                            }
                        } else {
                            holder.mItemReceiverTV.setVisibility(View.INVISIBLE);// 如果receiver为空，则设置INVISIBLE，使其占住一行
                        }

                        // Runs after the receiver block on purpose: in non-seller style it
                        // overrides the VISIBLE or INVISIBLE state set above and removes the
                        // receiver line entirely.
                        if (!AppTypeHelper
                                .isSellerAppStyle()) {
                            holder.mItemReceiverTV.setVisibility(View.GONE);
                        }

                        // The supplier count belongs to group rows only, so a recycled group
                        // holder must have it hidden here.
                        holder.mItemCountSupplier.setVisibility(View.GONE);

                        // 显示最新消息时间及内容
                        if (session.latestMessage != null) {
                            // Time and content are only updated when a latest message exists;
                            // without one both views keep whatever they showed before.
                            long timestamp = session.latestMessage.createTimestamp;
                            holder.mItemTime
                                    .setText(TimeUtil.convertSystemListFormat(timestamp,
                                            mContext));
                            String content = session.latestMessage.content;

                            // In send-list mode an HTML font tag with the read or unread label is
                            // prepended; for a read session the text becomes "<font
                            // color='#RRGGBB'>label</font>" followed by the message, colored with
                            // the hex string of the resource color.
                            if ("SEND_LIST".equals(mStatus) && content != null) {
                                String text = "";
                                int color = 0;
                                if (session.isContactRead) {// 已读
                                    text = mContext
                                            .getString(R.string.message_status_readed);
                                    color = mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.color_standard_N2_2);
                                } else {
                                    text = mContext
                                            .getString(R.string.message_status_unread);
                                    color = mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.colorPrimary);
                                }
                                text = String.format("<font color='%s'>%s</font>",
                                        getThemeColorHex(color), text);
                                content = text + content;
                            }

                            // Whitespace-only content counts as empty and hides the view;
                            // otherwise the text goes through Html.fromHtml, so markup in the
                            // message itself is also interpreted here.
                            if (content != null && !TextUtils.isEmpty(content.trim())) {
                                holder.mItemContent.setVisibility(View.VISIBLE);
                                holder.mItemContent.setText(Html.fromHtml(content));
                            } else {
                                holder.mItemContent.setVisibility(View.GONE);
                            }
                        }

                        // 是否已读
                        if (session.alreadyRead) {
                            // The unread dot is shown exactly when the session is not alreadyRead.
                            holder.mItemReadStatus.setVisibility(View.GONE);
                        } else {
                            holder.mItemReadStatus.setVisibility(View.VISIBLE);
                        }

                        // 是否回复
                        if (session.alreadyReply) {
                            holder.mItemReplyStatus.setVisibility(View.VISIBLE);
                        } else {
                            holder.mItemReplyStatus.setVisibility(View.GONE);
                        }

                        // The receiver flag view is hidden in both layouts; any country flag is
                        // shown through mItemSenderLIV.
                        holder.mItemReceiverLIV.setVisibility(View.GONE);

                        if (session.senderIsMe) {// 消息是自己发送的，则不显示国家的信息
                            holder.mItemSenderLIV.setVisibility(View.GONE);
                        } else {
                            // 发送人的信息
                            if (session.sender != null && session.sender.memberContactInfo != null && !session.sender.isMe) {
                                holder.mItemSenderLIV.setVisibility(View.VISIBLE);
                                // A counterpart sender without a country abbreviation gets no flag
                                // rather than an empty image.
                                if (!TextUtils.isEmpty(session.sender.memberContactInfo.countryAbbr)) {
                                    holder.mItemSenderLIV.load(CountryUtils.getCountryFlag(session.sender.memberContactInfo.countryAbbr));
                                } else {
                                    holder.mItemSenderLIV.setVisibility(View.GONE);
                                }
                            } else if (session.receiver != null && session.receiver.memberContactInfo != null && !session.receiver.isMe) {
                                // The receiver's flag is used only when the sender has no usable
                                // contact info; seller style never shows it.
                                if (AppTypeHelper
                                        .isSellerAppStyle()) {
                                    holder.mItemSenderLIV.setVisibility(View.GONE);
                                } else {
                                    holder.mItemSenderLIV.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(session.receiver.memberContactInfo.countryAbbr)) {
                                        holder.mItemSenderLIV.load(CountryUtils.getCountryFlag(session.receiver.memberContactInfo.countryAbbr));
                                    } else {
                                        holder.mItemSenderLIV.setVisibility(View.GONE);
                                    }
                                }
                            } else {// 若为空，则不显示国家信息
                                holder.mItemSenderLIV.setVisibility(View.GONE);
                            }
                        }

                        // 是否包含附件
                        if (session.hasAttachment) {
                            holder.mItemAttachment.setVisibility(View.VISIBLE);
                        } else {
                            holder.mItemAttachment.setVisibility(View.GONE);
                        }

                        // 是否mobile
                        if (!TextUtils.isEmpty(session.appFrom)) {
                            // Any non-empty appFrom shows the mobile marker; its content is not
                            // inspected.
                            holder.mMobileLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.mMobileLayout.setVisibility(View.GONE);
                        }

                        // portraitPath and name are the counterpart's values chosen above, or null
                        // when both parties are me or missing.
                        displayHeadPortrait(holder.mItemCircleIV, portraitPath, name, false);
                        displayPayInfo(holder.mItemTollIV, session.chargement);
                    } else {
                        // A null session hides the whole row; both layouts set itemView VISIBLE
                        // again, so a recycled row reappears when rebound with data.
                        itemView.setVisibility(View.GONE);
                    }
                } else {
                    // Group layout for two or more sessions.
                    subjectInquiry.hasSubject = true;
                    itemView.setVisibility(View.VISIBLE);

                    ArrayList<Session> sessionList = subjectInquiry.sessionList;
                    sb.setLength(0);
                    int length = sessionList.size();
                    // 拼接发送人名称
                    for (int i = 0; i < length; i++) {
                        // Null sessions and sessions without a sender are skipped, and the comma
                        // is written only between names; senders "A", missing, "B" give "A,B".
                        Session item = subjectInquiry.sessionList.get(i);
                        if (item == null || item.sender == null) {
                            continue;
                        }
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(item.sender.feedbackDisplayName);
                    }
                    holder.mItemReceiverTV.setVisibility(View.GONE);
                    holder.mItemSenderTV.setVisibility(View.VISIBLE);
                    holder.mItemSenderTV.setText(sb.toString());

                    // 供应商数量
                    holder.mItemCountSupplier.setVisibility(View.VISIBLE);
                    // The count is the raw list size, null sessions included; three sessions with
                    // one null show a count of 3 but only two names.
                    holder.mItemCountSupplier.setText(mContext.getString(
                            R.string.messenge_str_count_supplier, length));

                    // 任一会话未读则提示红点
                    boolean hasRead = true;
                    // One unread session is enough to show the dot; null sessions are ignored, so
                    // a list of only nulls counts as read.
                    for (int i = 0; i < subjectInquiry.sessionList.size(); i++) {
                        Session session = subjectInquiry.sessionList.get(i);
                        if (session != null && !session.alreadyRead) {
                            hasRead = false;
                            break;
                        }
                    }
                    // The first session stands for the whole group: its latest message supplies
                    // time and content, and it also decides the attachment and pay markers.
                    Session session = subjectInquiry.sessionList.get(0);
                    if (session != null && session.latestMessage != null) {
                        long timestamp = session.latestMessage.createTimestamp;
                        holder.mItemTime
                                .setText(TimeUtil.convertSystemListFormat(timestamp,
                                        mContext));

                        String content = session.latestMessage.content;
                        if (session.latestMessage.content != null && !TextUtils.isEmpty(session.latestMessage.content.trim())) {
                            holder.mItemContent.setVisibility(View.VISIBLE);
                            // Unlike the single-session layout, the content is set as plain text,
                            // with no Html parsing and no status prefix.
                            holder.mItemContent.setText(content);
                        } else {
                            holder.mItemContent.setVisibility(View.GONE);
                        }
                    }

                    // 是否已读
                    if (hasRead) {
                        holder.mItemReadStatus.setVisibility(View.GONE);
                    } else {
                        holder.mItemReadStatus.setVisibility(View.VISIBLE);
                    }

                    // 是否回复
                    boolean hasReply = false;
                    // The reply marker appears if any non-null session has been replied to.
                    for (Session sessionReply : subjectInquiry.sessionList) {
                        if (sessionReply != null && sessionReply.alreadyReply) {
                            hasReply = true;
                            break;
                        }
                    }
                    if (hasReply) {
                        holder.mItemReplyStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.mItemReplyStatus.setVisibility(View.GONE);
                    }

                    holder.mItemReceiverLIV.setVisibility(View.GONE);

                    // 是否有附件
                    if (session != null && session.hasAttachment) {
                        holder.mItemAttachment.setVisibility(View.VISIBLE);
                    } else {
                        holder.mItemAttachment.setVisibility(View.GONE);
                    }

                    // Mobile marker and country flag are not shown for group rows.
                    holder.mMobileLayout.setVisibility(View.GONE);

                    // 国家标志
                    holder.mItemSenderLIV.setVisibility(View.GONE);

                    // Group rows always use the fixed group drawable; the name passed here is not
                    // used on that path.
                    displayHeadPortrait(holder.mItemCircleIV, null,
                            mContext.getResources().getString(R.string.inquiry_group), true);
                    if (session != null) {
                        // When the first session is null, displayPayInfo is skipped and the toll
                        // icon keeps its state from an earlier bind.
                        displayPayInfo(holder.mItemTollIV, session.chargement);
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * For a single party a non-empty portrait path is loaded, else the trimmed name is drawn as
     * letters, else nothing; load(null) runs first in every case so a recycled view drops the
     * previous image.
     */
    private void displayHeadPortrait(CircleImageView iv, String portraitPath, String name,
            boolean isGroup) {
        if (!isGroup) {
            if (!TextUtils.isEmpty(portraitPath)) {
                iv.load(null);
                iv.load(portraitPath);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    iv.load(null);
                    iv.setDrawLetter(name.trim());
                } else {
                    iv.load(null);
                }
            }
        } else {
            iv.setImageResource(R.drawable.ic_group_portrait);
        }
    }

    /**
     * Maps the type from InquiryModel.getChargementType: 4 shows the close icon, 2 the open icon,
     * 1 makes the view INVISIBLE but keeps its space; any other value leaves visibility and image
     * unchanged.
     */
    private void displayPayInfo(ImageView iv, Chargement chargement) {
        int chargementType = InquiryModel.getChargementType(chargement);
        switch (chargementType) {
            case 4:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.ic_inquiry_close);
                break;
            case 2:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.ic_inquiry_open);
                break;
            case 1:
                iv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the layout
        // params still come from viewGroup.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_inquiry_list,
                viewGroup, false));
    }

    /**
     * Caches the row's views so binds do no lookups; the fields stay null until
     * createViewHolderAction assigns them.
     */
    public class ItemViewHolder extends ViewHolder {

        public ImageView mItemReadStatus;

        public ImageView mItemReplyStatus;

        public TextView mItemSenderTV;

        public TextView mItemReceiverTV;

        public TextView mItemCountSupplier;

        public TextView mItemSubject;

        public TextView mItemTime;

        public TextView mItemContent;

        public LoadableImageView mItemSenderLIV;

        public LoadableImageView mItemReceiverLIV;

        public ImageView mItemAttachment;

        public CircleImageView mItemCircleIV;

        public ImageView mItemTollIV;

        public TextView mItemNumTV;

        public LinearLayout mMessageLayoutLL;

        public LinearLayout mMobileLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            // Every view is looked up on the inflated row by id; each cast must match the widget
            // type declared in the item layout.
            mItemReadStatus = (ImageView) parent.findViewById(R.id.id_read_status_item_messages);
            mItemReplyStatus = (ImageView) parent.findViewById(R.id.id_reply_status_item_messages);
            mItemSenderTV = (TextView) parent.findViewById(R.id.item_messages_sender_tv);
            mItemReceiverTV = (TextView) parent.findViewById(R.id.item_messages_receiver_tv);
            mItemCountSupplier = (TextView) parent.findViewById(R.id.id_count_supplier_item_messages);
            mItemSubject = (TextView) parent.findViewById(R.id.id_subject_item_messages);
            mItemTime = (TextView) parent.findViewById(R.id.id_time_item_messages);
            mItemContent = (TextView) parent.findViewById(R.id.id_content_item_messages);
            mItemSenderLIV = (LoadableImageView) parent.findViewById(R.id.id_country_item_messages_receiver_sender);
            mItemReceiverLIV = (LoadableImageView) parent.findViewById(R.id.id_country_item_messages_receiver);
            mItemAttachment = (ImageView) parent.findViewById(R.id.id_attachment_item_messages);
            mItemCircleIV = (CircleImageView) parent.findViewById(R.id.id_icon_item_inquiry_sciv);
            mItemTollIV = (ImageView) parent.findViewById(R.id.id_item_message_toll_iv);
            mItemNumTV = (TextView) parent.findViewById(R.id.id_item_message_number_tv);
            mMessageLayoutLL = (LinearLayout) parent.findViewById(R.id.id_layout_member_info_item_messages);
            mMobileLayout = (LinearLayout) parent.findViewById(R.id.mobile_inquiry_ll_adapter_inquiry_list);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // All binding lives in the outer updateItem, which reads this holder's fields and the
            // row view.
            updateItem(this, position, itemView);
        }

        /**
         * 刷新列表红点显示状态
         */
        public void notifyRedPointVisible() {
            // Recomputes only the unread dot for this row's item through getRealPosition, using
            // the same rules as updateItem, so the dot can be refreshed without rebinding the
            // whole row.
            SubjectInquiry subjectInquiry = getItem(getRealPosition());
            if (subjectInquiry != null && subjectInquiry.sessionList != null && !subjectInquiry.sessionList.isEmpty()) {
                if (subjectInquiry.sessionList.size() <= 0) {
                    return;
                }

                if (subjectInquiry.sessionList.size() == 1) {// 直接显示列表数据
                    // A null single session leaves the dot as it was.
                    Session session = subjectInquiry.sessionList.get(0);
                    if (session != null) {
                        if (session.alreadyRead) {
                            mItemReadStatus.setVisibility(View.GONE);
                        } else {
                            mItemReadStatus.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Same rule as the group bind: any unread non-null session shows the dot, and
                    // null sessions are ignored.
                    boolean hasRead = true;
                    for (int i = 0; i < subjectInquiry.sessionList.size(); i++) {
                        Session session = subjectInquiry.sessionList.get(i);
                        if (session != null && !session.alreadyRead) {
                            hasRead = false;
                            break;
                        }
                    }

                    if (hasRead) {
                        mItemReadStatus.setVisibility(View.GONE);
                    } else {
                        mItemReadStatus.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
}
