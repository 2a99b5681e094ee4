/*
 * Binds inquiry subjects to message rows in a list. Each row shows the subject and, when sessions
 * exist, either one counterpart's details (name, avatar, country flag, latest message as HTML,
 * read, reply and attachment marks) or, for several sessions, a grouped summary with joined sender
 * names, a supplier count, a group avatar and combined read and reply marks. Both layouts then set
 * a charge icon from the session's charge data and register a one-shot layout listener that caps
 * the address width to leave room for the count and flag. The holder can also refresh just the
 * read mark for its current position.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.inquiry.InquiryModel;
import android.alibaba.inquirybase.pojo.Chargement;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

public class AdapterInquiryList extends RecyclerViewBaseAdapter<SubjectInquiry> {

    /**
     * Scratch buffer shared by every bind to join sender names; it is cleared before each use, so
     * its contents are valid only within one multi-session bind.
     */
    private StringBuffer sb = new StringBuffer();

    public AdapterInquiryList(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.layout_item_messages, viewGroup, false));
    }

    /**
     * Called for each bind through the holder. Because holders are recycled, each branch sets
     * every view it owns; a null item leaves the row untouched. Also writes hasSubject on the
     * item: false for one session, true for several.
     */
    protected void updateItem(ItemViewHolder viewHolder, int position, View itemView) {
        SubjectInquiry subjectInquiry = getItem(position);
        if(subjectInquiry == null){
            return;
        }
        String portraitPath = null;
        String feedbackDisplayName = null;
        itemView.setVisibility(View.VISIBLE);

        // An empty subject clears the subject view.
        if(!TextUtils.isEmpty(subjectInquiry.subject)) {
            viewHolder.mItemSubject.setText(subjectInquiry.subject);
        } else {
            viewHolder.mItemSubject.setText("");
        }
        // Without sessions only the subject is bound and the row is shown; the rest of the row is left as is.
        if(subjectInquiry.sessionList == null || subjectInquiry.sessionList.isEmpty() || subjectInquiry.sessionList.size() <= 0){
            return;
        }
        // One session: the row describes the other party of that session.
        if(subjectInquiry.sessionList.size() == 1) {
            subjectInquiry.hasSubject = false;
            Session session = subjectInquiry.sessionList.get(0);
            if(session == null) {
                itemView.setVisibility(View.GONE);
                return;
            }else {
                itemView.setVisibility(View.VISIBLE);
            }
            // The counterpart is the sender when the sender is not the current user, otherwise the
            // receiver under the same test; if neither qualifies, name and portrait stay null and
            // the avatar is only cleared.
            if(session.sender != null && !session.sender.isMe) {
                viewHolder.mItemAddress.setText(session.sender.feedbackDisplayName);
                feedbackDisplayName =session.sender.feedbackDisplayName;
                portraitPath = session.sender.portraitPath;
            }else if (session.receiver != null && !session.receiver.isMe){
                viewHolder.mItemAddress.setText(session.receiver.feedbackDisplayName);
                feedbackDisplayName = session.receiver.feedbackDisplayName;
                portraitPath = session.receiver.portraitPath;
            }
            viewHolder.mItemCountSupplier.setVisibility(View.GONE);
            String content;
            long sendTime;
            // Only this single-session path renders the message as HTML; empty content still keeps
            // the view visible with empty text.
            if(session.latestMessage != null) {
                sendTime = session.latestMessage.createTimestamp;
                viewHolder.mItemTime.setText(TimeUtil.convertSystemListFormat(sendTime, mContext));
                content = session.latestMessage.content;
                if (!TextUtils.isEmpty(content)) {
                    viewHolder.mItemContent.setVisibility(View.VISIBLE);
                    viewHolder.mItemContent.setText(Html.fromHtml(content));
                } else {
                    viewHolder.mItemContent.setVisibility(View.VISIBLE);
                    viewHolder.mItemContent.setText(content);
                }
            } else {
                viewHolder.mItemTime.setText(null);
                viewHolder.mItemContent.setText(null);
            }
            if(session.alreadyRead) {
                viewHolder.mItemReadStatus.setVisibility(View.GONE);
            }else {
                viewHolder.mItemReadStatus.setVisibility(View.VISIBLE);
            }
            if(session.alreadyReply) {
                viewHolder.mItemReplyStatus.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mItemReplyStatus.setVisibility(View.GONE);
            }
            // The flag follows the same sender-then-receiver choice but also needs contact info; a
            // missing country abbreviation hides it.
            if(session.sender != null && session.sender.memberContactInfo != null && !session.sender.isMe){
                viewHolder.mItemCountry.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(session.sender.memberContactInfo.countryAbbr)){
                    viewHolder.mItemCountry.setVisibility(View.GONE);
                }else{
                    viewHolder.mItemCountry.load(CountryUtils.getCountryFlag(session.sender.memberContactInfo.countryAbbr));
                }
            }else if(session.receiver != null && session.receiver.memberContactInfo != null && !session.receiver.isMe){
                viewHolder.mItemCountry.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(session.receiver.memberContactInfo.countryAbbr)){
                    viewHolder.mItemCountry.setVisibility(View.GONE);
                }else{
                    viewHolder.mItemCountry.load(CountryUtils.getCountryFlag(session.receiver.memberContactInfo.countryAbbr));
                }
            }else{
                viewHolder.mItemCountry.setVisibility(View.GONE);
            }

            if(session.hasAttachment) {
                viewHolder.mItemAttachment.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mItemAttachment.setVisibility(View.GONE);
            }
            displayHeadPortrait(viewHolder.mItemCircleIV, portraitPath, feedbackDisplayName, false);
            displayPayInfo(viewHolder.mItemTollIV, session.chargement);
            measureMessage(viewHolder);
            return;
        }else {
            // Several sessions: the row summarises the whole group.
            subjectInquiry.hasSubject = true;
            String content;
            long sendTime;
            ArrayList<Session> sessions = subjectInquiry.sessionList;
            sb.setLength(0);
            int sessionSize = sessions.size();
            Session session;
            for (int i = 0; i < sessionSize; i++) {
                session = sessions.get(i);
                // Null sessions and sessions without a sender are left out of the names but still
                // counted below: three sessions with one null sender show two names, such as
                // "A,B", and a count of 3.
                if (session == null || session.sender == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(session.sender.feedbackDisplayName);
            }
            viewHolder.mItemAddress.setText(sb.toString());

            viewHolder.mItemCountSupplier.setVisibility(View.VISIBLE);
            viewHolder.mItemCountSupplier.setText(mContext.getString(R.string.messenge_str_count_supplier,sessionSize));

            // unRead stays true only while every non-null session is read; one unread session sets
            // it false, which shows the read-status view below.
            boolean unRead = true;

            for (int i = 0; i < subjectInquiry.sessionList.size(); i++) {
                Session item = subjectInquiry.sessionList.get(i);
                if (item != null) {
                    if (!item.alreadyRead) {
                        unRead = false;
                        break;
                    }
                }
            }
            // Time, content, attachment and charge icon come from the first non-null session only.
            session = null;
            for (Session item : sessions) {
                if (item != null) {
                    session = item;
                    break;
                }
            }
            if (session == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            // Unlike the single-session path, the group row shows raw text and hides the content
            // view when there is no message or no content.
            if (session.latestMessage != null) {
                sendTime = session.latestMessage.createTimestamp;
                viewHolder.mItemTime.setText(TimeUtil.convertSystemListFormat(sendTime, mContext));
                if (!TextUtils.isEmpty(session.latestMessage.content)) {
                    viewHolder.mItemContent.setVisibility(View.VISIBLE);
                    viewHolder.mItemContent.setText(session.latestMessage.content);
                } else {
                    viewHolder.mItemContent.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mItemTime.setText(null);
                viewHolder.mItemContent.setVisibility(View.GONE);
            }
            if (!unRead) {
                viewHolder.mItemReadStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mItemReadStatus.setVisibility(View.GONE);
            }
            // The reply mark is shown when any non-null session has been replied to.
            boolean reply = false;

            for (Session item : subjectInquiry.sessionList) {
                if (item == null){
                    continue;
                }
                if (item.alreadyReply) {
                    reply = true;
                    break;
                }
            }

            if (reply) {
                viewHolder.mItemReplyStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mItemReplyStatus.setVisibility(View.GONE);
            }

            // Flags belong to one counterpart, so the group row always hides it.
            viewHolder.mItemCountry.setVisibility(View.GONE);
            if (session.hasAttachment) {
                viewHolder.mItemAttachment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mItemAttachment.setVisibility(View.GONE);
            }

            // portraitPath is still null here; the group branch of displayHeadPortrait uses a
            // fixed drawable and ignores it.
            displayHeadPortrait(viewHolder.mItemCircleIV, portraitPath, mContext.getResources().getString(R.string.inquiry_group), true);
            displayPayInfo(viewHolder.mItemTollIV, session.chargement);
            measureMessage(viewHolder);
        }

    }

    /**
     * Single rows load the portrait when a path exists, else draw a letter from the trimmed name,
     * else only clear the image; group rows use the fixed group drawable.
     */
    private void displayHeadPortrait(CircleImageView imageView, String portraitPath, String feedbackDisplayName, boolean isGroup) {
        if(!isGroup){
            if(!TextUtils.isEmpty(portraitPath)){
                // Clearing first stops a recycled view from showing the previous row's image while
                // the new one loads.
                imageView.load(null);
                imageView.load(portraitPath);
            }else if(!TextUtils.isEmpty(feedbackDisplayName)){
                imageView.load(null);
                imageView.setDrawLetter(feedbackDisplayName.trim());
            }else{
                imageView.load(null);
            }
        }else{
            imageView.setImageResource(R.drawable.ic_group_portrait);
        }

    }

    /**
     * Looks up the row's views once when created and binds through updateItem with the adapter's
     * current item.
     */
    public class ItemViewHolder extends RecyclerViewBaseAdapter.ViewHolder {
        public TextView mItemSubject;
        public ImageView mItemReadStatus;
        public ImageView mItemReplyStatus;
        public TextView mItemAddress;
        public TextView mItemCountSupplier;
        public TextView mItemTime;
        public TextView mItemContent;
        public LoadableImageView mItemCountry;
        public ImageView mItemAttachment;
        public CircleImageView mItemCircleIV;
        public ImageView mItemTollIV;
        public TextView mItemNumTV;
        public LinearLayout mMessageLayoutLL;


        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemReadStatus = (ImageView) itemView.findViewById(R.id.id_read_status_item_messages);
            mItemReplyStatus = (ImageView) itemView.findViewById(R.id.id_reply_status_item_messages);
            mItemAddress = (TextView) itemView.findViewById(R.id.id_address_item_messages);
            mItemCountSupplier = (TextView) itemView.findViewById(R.id.id_count_supplier_item_messages);
            mItemSubject = (TextView) itemView.findViewById(R.id.id_subject_item_messages);
            mItemTime = (TextView) itemView.findViewById(R.id.id_time_item_messages);
            mItemContent = (TextView) itemView.findViewById(R.id.id_content_item_messages);
            mItemCountry = (LoadableImageView) itemView.findViewById(R.id.id_country_item_messages);
            mItemAttachment = (ImageView) itemView.findViewById(R.id.id_attachment_item_messages);
            mItemCircleIV = (CircleImageView ) itemView.findViewById(R.id.id_icon_item_inquiry_sciv);
            mItemTollIV = (ImageView) itemView.findViewById(R.id.id_item_message_toll_iv);
            mItemNumTV = (TextView) itemView.findViewById(R.id.id_item_message_number_tv);
            mMessageLayoutLL = (LinearLayout)itemView.findViewById(R.id.id_layout_member_info_item_messages);
        }

        @Override
        public void bindViewHolderAction(int position) {
            updateItem(this, position, itemView);
        }

        /**
         *刷新list中的红点
         */
        public void notifyRedPointVisible() {
            // Refreshes only the read-status view for the item at this holder's current adapter
            // position, with the rules of updateItem: for one session it is shown when that
            // session is unread and left unchanged when the session is null; for several it is
            // shown when any non-null session is unread.
            SubjectInquiry subjectInquiry = getItem(getAdapterPosition());
            if(subjectInquiry == null || subjectInquiry.sessionList == null || subjectInquiry.sessionList.isEmpty() || subjectInquiry.sessionList.size() <= 0){
                return;
            }
            Session session;
            if(subjectInquiry.sessionList.size() == 1) {
                session = subjectInquiry.sessionList.get(0);
                if(session != null){
                    if(session.alreadyRead) {
                        mItemReadStatus.setVisibility(View.GONE);
                    }else {
                        mItemReadStatus.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                boolean unRead = true;

                for (int i = 0; i < subjectInquiry.sessionList.size(); i++) {
                    Session item = subjectInquiry.sessionList.get(i);
                    if (item != null) {
                        if (!item.alreadyRead) {
                            unRead = false;
                            break;
                        }
                    }
                }
                if (!unRead) {
                    mItemReadStatus.setVisibility(View.VISIBLE);
                } else {
                    mItemReadStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /***
         * 按收费类型显示收费图标
         *
         * @param imageView
         * @param chargement
         */
        private void displayPayInfo(ImageView imageView,Chargement chargement) {
            // Type 1 hides the icon but keeps its space (INVISIBLE); types 2 and 4 show different
            // icons; any other value leaves the view as it was.
            switch (InquiryModel.getChargementType(chargement)) {
                case 1:
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_inquiry_open);
                    break;
                case 4:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_inquiry_close);
                    break;
            }
        }

    /**
     * Widths are only known after layout, so the cap is computed in a global layout listener;
     * every bind registers a new one.
     */
    public void measureMessage(final ItemViewHolder holder){
        ViewTreeObserver viewTreeObserver = holder.mMessageLayoutLL.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Start from the layout's width and subtract the count text's pixel width plus
                // 12dp when the count shows, and 26dp for a visible flag with a URL. At density 2,
                // 300px minus (80+24) minus 52 gives a 144px cap.
                int width = holder.mMessageLayoutLL.getMeasuredWidth();
                if(holder.mItemCountSupplier.getVisibility() == View.VISIBLE){
                    int length = holder.mItemCountSupplier.getText().length();
                    if(length > 0){
                        Paint paint = new Paint();
                        paint.setTextSize(holder.mItemCountSupplier.getTextSize());
                        Rect bounds = new Rect();
                        paint.getTextBounds(holder.mItemCountSupplier.getText().toString(), 0, length, bounds);
                        width -= bounds.width() + DensityUtil.dip2px(mContext,12);
                    }
                }
                if(holder.mItemCountry.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(holder.mItemCountry.getUrl())){
                    width -= DensityUtil.dip2px(mContext,26);
                }
                //限制地址宽度，为供应商数量和国旗留出空间
                if(width > 0) {
                    // A result of zero or less leaves the earlier max width in place.
                    holder.mItemAddress.setMaxWidth(width);
                }

                // Removing itself after the first pass keeps the measurement from repeating on
                // every later layout.
                holder.mMessageLayoutLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
