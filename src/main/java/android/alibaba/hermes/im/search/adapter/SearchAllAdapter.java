/*
 * Shows a mixed search-result list in a RecyclerView, choosing each row's layout from the runtime
 * class of its item: contacts, message groups, plain strings shown as gap rows, and see-all
 * entries. getItemViewType maps the class to a type constant, and onCreateViewHolder maps that
 * constant to one of four holders; any other class gets the contact type. Contact and message rows
 * highlight the key set through setSearchKey. Message rows show a time only after
 * setFromSubMessage(true).
 */
package android.alibaba.hermes.im.search.adapter;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.search.model.SearchExpandModel;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchAllAdapter extends RecyclerViewBaseAdapter<Object> {
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder. The values only need to be
     * distinct.
     */
    private static final int TYPE_GAP = 0;
    private static final int TYPE_SEE_ALL = 1;
    private static final int TYPE_CONTACT = 2;
    private static final int TYPE_MESSAGE = 3;

    private String mSearchKey = null;
    /**
     * Passed to HermesUtils.highlightText for the title and description of every contact row, so
     * all contact rows use this one list instance.
     */
    private List<ForegroundColorSpan> mColorSpans = new ArrayList<>();
    /**
     * The single orange span handed to HermesUtils.highlightMsg for message rows.
     */
    private ForegroundColorSpan mColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
    /**
     * The pixel width given to highlightMsg when message descriptions are highlighted. It is
     * computed once in the constructor.
     */
    private int mDescTvWidth = 0;
    private boolean mFromSubMessage;

    public SearchAllAdapter(Context context) {
        super(context);
        // The device width minus 84dp in pixels. For example, a 1080px-wide screen at density 3
        // gives 1080 - 252 = 828. The cast requires the context to be an Activity; any other
        // Context throws ClassCastException.
        mDescTvWidth = ScreenSizeUtil.getDeviceWidth((Activity) context) - DensityUtil.dip2px(context, 84);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_CONTACT:
                viewHolder = new ContactViewHolder(getLayoutInflater().inflate(R.layout.item_hermes_search_result, parent, false));
                break;
            case TYPE_SEE_ALL:
                viewHolder = new SeeAllViewHolder(getLayoutInflater().inflate(R.layout.item_hermes_search_see_all, parent, false));
                break;
            case TYPE_GAP:
                viewHolder = new GapViewHolder(getLayoutInflater().inflate(R.layout.item_hermes_search_gap, parent, false));
                break;
            case TYPE_MESSAGE:
                viewHolder = new MessageViewHolder(getLayoutInflater().inflate(R.layout.item_hermes_search_result, parent, false));
                break;
            default:
                viewHolder = new ContactViewHolder(getLayoutInflater().inflate(R.layout.item_hermes_search_result, parent, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks decide the row type. A String item becomes a gap row, and any
        // unrecognised class falls through to the contact type.
        Object data = getItem(position);
        if (data instanceof ContactsInfo) {
            return TYPE_CONTACT;
        } else if (data instanceof SearchMessageModel) {
            return TYPE_MESSAGE;
        } else if (data instanceof String) {
            return TYPE_GAP;
        } else if (data instanceof SearchExpandModel) {
            return TYPE_SEE_ALL;
        } else {
            return TYPE_CONTACT;
        }
    }

    /**
     * Read by both contact and message binders. A contact row with a non-empty company name
     * upper-cases this key, so it must be non-null before such rows bind.
     */
    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public void setFromSubMessage(boolean isFromSubMessage) {
        mFromSubMessage = isFromSubMessage;
    }

    private class ContactViewHolder extends ViewHolder {
        private CircleImageView ivAvatar;
        private TextView tvTitle;
        private TextView tvContactTag;
        private TextView tvDesc;

        ContactViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            ivAvatar = (CircleImageView) view.findViewById(R.id.id_item_hermes_search_msg_avatar);
            tvTitle = (TextView) view.findViewById(R.id.id_item_hermes_search_msg_title);
            tvDesc = (TextView) view.findViewById(R.id.id_item_hermes_search_msg_desc);
            tvContactTag = (TextView) view.findViewById(R.id.id_item_hermes_search_contact_tag);
            // Registers the row view for exposure tracking, using its hash code as the identifier.
            BusinessTrackInterface.getInstance().setViewParam(view, "2020MC_SearchMessages_Contacts_Show",
                    String.valueOf(view.hashCode()), null);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ContactsInfo contactsInfo = (ContactsInfo) getItem(position);

            String memberNeedToShow = contactsInfo.getContactsBaseInfo().getCompactName();
            // A null or empty name becomes "", so the trim calls below always get a non-null
            // string.
            if (TextUtils.isEmpty(memberNeedToShow)) {
                memberNeedToShow = "";
            }

            ivAvatar.setDrawLetter(memberNeedToShow.trim());
            ivAvatar.load(contactsInfo.getContactsBaseInfo().getAvatarUrl());

            memberNeedToShow = memberNeedToShow.trim();
            tvTitle.setText(HermesUtils.highlightText(memberNeedToShow, mSearchKey, mColorSpans));

            String showCompanyOrID = contactsInfo.getContactsBaseInfo().getCompanyName();
            // The company name is shown only if it contains the key, compared case-insensitively
            // with Locale.US so the device locale cannot change the match. Otherwise the row shows
            // the login ID. Example: company "Acme Trading" with key "trad" shows the company;
            // with key "bob" it shows "ID: " plus the login ID.
            if (TextUtils.isEmpty(showCompanyOrID)
                    || !showCompanyOrID.toUpperCase(Locale.US).contains(mSearchKey.toUpperCase(Locale.US))) {
                showCompanyOrID = "ID: " + contactsInfo.getLoginId();
            }
            tvDesc.setText(HermesUtils.highlightText(showCompanyOrID, mSearchKey, mColorSpans));

            String ct = contactsInfo.getMainTag().getDisplayValue();
            // The tag view is hidden when the main tag's display value is empty and shown
            // otherwise.
            if (TextUtils.isEmpty(ct)) {
                tvContactTag.setVisibility(View.GONE);
            } else {
                tvContactTag.setVisibility(View.VISIBLE);
                tvContactTag.setText(ct);
            }
        }
    }

    private class SeeAllViewHolder extends ViewHolder {
        private TextView title;

        SeeAllViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            title = (TextView) view.findViewById(R.id.id_item_hermes_search_text);
            BusinessTrackInterface.getInstance().setViewParam(view, "2020MC_SearchMessages_MoreContacts_Show",
                    String.valueOf(view.hashCode()), null);
        }

        @Override
        public void bindViewHolderAction(int position) {
            SearchExpandModel data = (SearchExpandModel) getItem(position);
            title.setText(data.getText());
        }
    }

    private class GapViewHolder extends ViewHolder {
        private TextView title;

        GapViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            title = (TextView) view.findViewById(R.id.id_item_hermes_search_text);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // For a gap row, the list item is the text itself.
            String text = (String) getItem(position);
            title.setText(text);
        }
    }

    private class MessageViewHolder extends ViewHolder {
        private CircleImageView ivAvatar;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvDesc;
        private View groupTag;

        MessageViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            ivAvatar = (CircleImageView) view.findViewById(R.id.id_item_hermes_search_msg_avatar);
            tvTitle = (TextView) view.findViewById(R.id.id_item_hermes_search_msg_title);
            tvDesc = (TextView) view.findViewById(R.id.id_item_hermes_search_msg_desc);
            tvTime = (TextView) view.findViewById(R.id.id_item_hermes_search_msg_time);
            groupTag = view.findViewById(R.id.id_item_hermes_search_msg_group_tag);
            BusinessTrackInterface.getInstance().setViewParam(view, "2020MC_SearchMessages_History_Show",
                    String.valueOf(view.hashCode()), null);
        }

        @Override
        public void bindViewHolderAction(int position) {
            SearchMessageModel model = (SearchMessageModel) getItem(position);
            if (model == null) {
                return;
            }

            List<SearchMessageModel.MessageModel> messages = model.getMessages();
            // Only the first message of the model is displayed, so the model's message list must
            // be non-empty.
            SearchMessageModel.MessageModel lastModel = messages.get(0);
            // For group chats only the avatar URL is loaded and the group tag is shown. Other
            // chats also get a letter drawn from the trimmed title, and the tag is hidden.
            if (lastModel.isTribe) {
                ivAvatar.load(lastModel.avatarUrl);
                groupTag.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setDrawLetter(lastModel.title.trim());
                ivAvatar.load(lastModel.avatarUrl);
                groupTag.setVisibility(View.GONE);
            }
            tvTitle.setText(lastModel.title);
            // Several matches collapse into a count: {{number}} in the string resource is replaced
            // by the list size, so 3 matches insert "3".
            if (messages.size() > 1) {
                String display = mContext.getString(R.string.im_search_n_related_messages).replace("{{number}}", String.valueOf(messages.size()));
                tvDesc.setText(display);
            } else {
                String content = lastModel.content;
                if (!TextUtils.isEmpty(content)) {
                    // Newlines become spaces before highlightMsg lays the text out against
                    // mDescTvWidth.
                    content = content.replace('\n', ' ');
                }
                SpannableStringBuilder highLightedMessage = HermesUtils.highlightMsg(tvDesc, mDescTvWidth, content, mSearchKey, mColorSpan);
                // SearchMessageModel.MessageModel.getContent receives the message sub-type and the
                // highlighted text, and whatever it returns is displayed.
                tvDesc.setText(SearchMessageModel.MessageModel.getContent(lastModel.subType, highLightedMessage));
            }
            // Without mFromSubMessage, the time is made INVISIBLE rather than GONE, so it still
            // takes up its space in the row.
            if (mFromSubMessage) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(TimeUtil.convertDisplayMessageTime(lastModel.timeStamp));
            } else {
                tvTime.setVisibility(View.INVISIBLE);
            }
        }
    }
}
