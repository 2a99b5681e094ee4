/*
 * Shows recent conversations as forward targets with the same row layout the contacts list uses:
 * an avatar, a name, optional company and tag lines, and a checkbox. setTotal marks rows whose
 * loginId appears in the current selection and redraws them. Binding expects a non-null item with
 * a non-null name, since it trims the name without a check.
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

public class ForwardRecentAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {
    public ForwardRecentAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = getLayoutInflater().inflate(R.layout.item_hermes_forward_recent_chat, parent, false);
        return new ConversationViewHolder(childView);
    }

    private class ConversationViewHolder extends ViewHolder {
        private ImageView ivCheck;
        private CircleImageView mAvatar;
        private TextView tvContactName;
        private TextView tvCompanyName;
        private TextView tvTag;

        ConversationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            ivCheck = itemView.findViewById(R.id.id_check_item_hermes_contacts);
            mAvatar = itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvContactName = itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvCompanyName = itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = itemView.findViewById(R.id.id_item_search_contact_contact_tag_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ForwardCheckedItem item = getItem(position);
            // Company and tag lines each collapse when their value is null or empty, so an empty
            // tag view is never shown.
            if (TextUtils.isEmpty(item.company)) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(item.company);
            }

            if (TextUtils.isEmpty(item.tag)) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setText(item.tag);
                tvTag.setVisibility(View.VISIBLE);
            }
            // The name must be non-null here; its trimmed value sets both the avatar letter and
            // the displayed name.
            mAvatar.setDrawLetter(item.name.trim());
            mAvatar.load(item.avatar);
            tvContactName.setText(item.name.trim());
            // The check flag written by setTotal picks the selected or unselected checkbox
            // drawable.
            if (item.check) {
                ivCheck.setImageResource(R.drawable.ic_contacts_checkbox_sel);
            } else {
                ivCheck.setImageResource(R.drawable.ic_contacts_checkbox_nor);
            }
        }
    }

    /**
     * Clears all flags first and rechecks by loginId equality, so the result depends only on the
     * given selection and not on earlier calls. Rows with a null loginId stay unchecked. An empty
     * adapter list skips the redraw, and a non-empty one needs a non-null forwardItems list.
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
