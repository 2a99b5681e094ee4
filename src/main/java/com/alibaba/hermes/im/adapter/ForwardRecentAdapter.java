/*
 * Binds ForwardCheckedItem entries into rows of the recent-chat forward list, using one row layout
 * for every view type. Each ConversationViewHolder looks up its avatar, name, company and tag
 * views once in createViewHolderAction. It then fills them per position in bindViewHolderAction,
 * which reads the item through the enclosing adapter's getItem.
 */
package com.alibaba.hermes.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import android.alibaba.openatm.model.ImConversation;

public class ForwardRecentAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {


    public ForwardRecentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<ForwardCheckedItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_hermes_forward_recent_chat, parent, false);
        return new ConversationViewHolder(view);
    }

    /**
     * Holds the four row views; these fields stay null until createViewHolderAction has run, so
     * binding relies on that call coming first.
     */
    public class ConversationViewHolder extends RecyclerViewBaseAdapter<ForwardCheckedItem>.ViewHolder {

        private CircleImageView mAvatar;
        private TextView tvContactName;
        private TextView tvCompanyName;
        private TextView tvTag;

        public ConversationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final ForwardCheckedItem checkedItem = ForwardRecentAdapter.this.getItem(position);
            // Company and tag are hidden when null or empty. Each branch sets visibility
            // explicitly, so a recycled holder does not keep the state of the item it showed
            // before.
            if (TextUtils.isEmpty(checkedItem.company)) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(checkedItem.company);
            }
            if (TextUtils.isEmpty(checkedItem.tag)) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setText(checkedItem.tag);
                tvTag.setVisibility(View.VISIBLE);
            }
            // Tribe conversations show a fixed default avatar, and the draw letter is cleared
            // first so a reused holder shows no leftover letter. Other conversations pass the
            // trimmed name as the draw letter and then load the avatar URL.
            if (checkedItem.convType == ImConversation.ImConversationType.Tribe.getValue()) {
                mAvatar.setDrawLetter(null);
                mAvatar.setImageResource(R.drawable.ic_conv_tribe_avatar_default);
            } else {
                mAvatar.setDrawLetter(checkedItem.name.trim());
                mAvatar.load(checkedItem.avatar);
            }
            tvContactName.setText(checkedItem.name.trim());
        }

        @Override
        public void createViewHolderAction(View itemView) {
            mAvatar = (CircleImageView) itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvContactName = (TextView) itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvCompanyName = (TextView) itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = (TextView) itemView.findViewById(R.id.id_item_search_contact_contact_tag_tv);
        }
    }
}
