/*
 * Shows contacts that can be picked as forward targets, each row with an avatar, a name, optional
 * company and tag lines, and a checkbox icon. Rows come from the base adapter's list. setTotal
 * syncs each row's check flag against the current selection and redraws. Binding then turns that
 * flag into the selected or unselected drawable.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;

public class ForwardContactsAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {
    public ForwardContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = getLayoutInflater().inflate(R.layout.item_hermes_forward_recent_chat, parent, false);
        return new ContactViewHolder(childView);
    }

    private class ContactViewHolder extends ViewHolder {
        private ImageView ivCheck;
        private CircleImageView mAvatar;
        private TextView tvName;
        private TextView tvCompanyName;
        private TextView tvTag;

        ContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            ivCheck = itemView.findViewById(R.id.id_check_item_hermes_contacts);
            mAvatar = itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvName = itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvCompanyName = itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = itemView.findViewById(R.id.id_item_search_contact_contact_tag_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ForwardCheckedItem item = getItem(position);

            // A null entry returns early, leaving the recycled row showing whatever it displayed
            // before.
            if (item == null) {
                return;
            }

            String name = item.name;
            // Null or empty names become an empty string so trim never sees null; the trimmed name
            // feeds both the avatar letter and the name text.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            mAvatar.setDrawLetter(name.trim());
            mAvatar.load(item.avatar);
            tvName.setText(name.trim());

            // The company line collapses when the company is null or empty.
            if (TextUtils.isEmpty(item.company)) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(item.company);
            }

            // Only null hides the tag; an empty tag string keeps the view visible with no text.
            if (item.tag != null) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(item.tag);
            } else {
                tvTag.setVisibility(View.GONE);
            }

            if (item.check) {
                ivCheck.setImageResource(R.drawable.ic_contacts_checkbox_sel);
            } else {
                ivCheck.setImageResource(R.drawable.ic_contacts_checkbox_nor);
            }
        }
    }

    /**
     * Resets every row's check flag, then sets it when any selected item shares its loginId, so
     * rows dropped from the selection are cleared too. Example: rows a, b and one with a null
     * loginId, checked against selection [b], leave only b checked, since the null-id row never
     * matches. An empty adapter list returns early without a redraw.
     */
    public void setTotal(ArrayList<ForwardCheckedItem> forwardItems) {
        ArrayList<ForwardCheckedItem> types = getArrayList();
        if (types == null || types.isEmpty()) {
            return;
        }
        for (ForwardCheckedItem type : types) {
            type.check = false;
            for (ForwardCheckedItem item : forwardItems) {
                if (type.loginId != null && type.loginId.equals(item.loginId)) {
                    type.check = true;
                }
            }
        }
        notifyDataSetChanged();
    }
}
