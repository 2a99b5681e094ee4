/*
 * Lists forward targets with avatar, name, an optional company and an optional tag. Views are
 * looked up once in createViewHolderAction and filled from the ForwardCheckedItem at each bind.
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

public class ForwardContactsAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {

    public ForwardContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater().inflate(R.layout.item_hermes_forward_recent_chat, parent, false);
        return new ContactViewHolder(itemView);
    }

    public class ContactViewHolder extends ViewHolder {

        private CircleImageView mAvatar;
        private TextView tvName;
        private TextView tvCompanyName;
        private TextView tvTag;

        public ContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ForwardCheckedItem contact = getItem(position);
            if (contact == null) {
                // A null entry leaves the recycled row showing its previous contact.
                return;
            }
            String contactName = contact.name;
            // A null or empty name becomes "" so trim and the avatar letter never see null; the
            // trimmed name feeds both the draw letter and the name text.
            if (TextUtils.isEmpty(contactName)) {
                contactName = "";
            }
            mAvatar.setDrawLetter(contactName.trim());
            mAvatar.load(contact.avatar);

            tvName.setText(contactName.trim());

            // GONE removes the company line when there is none, so the row shrinks.
            if (TextUtils.isEmpty(contact.company)) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(contact.company);
            }

            // The tag shows whenever it is non-null, even if empty, unlike the company, which is
            // hidden when empty.
            if (contact.tag != null) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(contact.tag);
            } else {
                tvTag.setVisibility(View.GONE);
            }
        }

        @Override
        public void createViewHolderAction(View itemView) {
            // These views come from item_hermes_forward_recent_chat, inflated in
            // onCreateViewHolder.
            mAvatar = itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvName = itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvCompanyName = itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = itemView.findViewById(R.id.id_item_search_contact_contact_tag_tv);
        }

    }
}
