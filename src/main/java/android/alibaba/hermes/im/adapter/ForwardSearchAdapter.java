/*
 * Shows search results for picking forward targets, highlighting the current search key in each
 * row's name and in a second description line. The key is stored through setSearchKey and read at
 * bind time, so callers must trigger a redraw after changing it. One span list, made in the
 * constructor, is passed to every highlight call. setTotal syncs the check flags against the
 * current selection by loginId.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.alibaba.im.common.model.search.SearchKeySpan;
import android.alibaba.im.common.utils.HermesUtils;
import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ForwardSearchAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {
    private String mSearchKey;
    /**
     * Created once in the constructor and handed to HermesUtils on every bind; nothing here clears
     * it.
     */
    private List<ForegroundColorSpan> mColorSpans;

    public ForwardSearchAdapter(Context context) {
        super(context);
        mColorSpans = new ArrayList<>();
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
        private TextView tvDesc;
        private TextView tvTag;

        ContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            ivCheck = itemView.findViewById(R.id.id_check_item_hermes_contacts);
            mAvatar = itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvName = itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvDesc = itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = itemView.findViewById(R.id.id_item_search_contact_contact_tag_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ForwardCheckedItem item = getItem(position);

            if (item == null) {
                return;
            }

            String name = item.name;
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            mAvatar.setDrawLetter(name.trim());
            mAvatar.load(item.avatar);

            // The highlight result carries both the styled text and whether the key matched, and
            // that match flag decides what the description line shows.
            SearchKeySpan searchName = HermesUtils.highlightTextResult(name.trim(), mSearchKey, mColorSpans);
            tvName.setText(searchName.spannableStringBuilder);

            // Holds the company, or an empty string when the company is null, and is reused below
            // for the login-id text.
            String id;
            if (item.company != null) {
                id = item.company;
            } else {
                id = "";
            }

            // When the name matched, the company is shown without styling. Otherwise the company
            // is shown highlighted if it matches. Failing both, the line shows "ID: " plus the
            // loginId, passed through highlightText. Example: with no match in name or company and
            // loginId u1, the text is "ID: u1".
            if (searchName.hasMatch) {
                tvDesc.setText(id);
            } else {
                SearchKeySpan searchCompany = HermesUtils.highlightTextResult(id, mSearchKey, mColorSpans);
                if (searchCompany.hasMatch) {
                    tvDesc.setText(searchCompany.spannableStringBuilder);
                } else {
                    id = "ID: " + item.loginId;
                    tvDesc.setText(HermesUtils.highlightText(id, mSearchKey, mColorSpans));
                }
            }

            // Only null hides the tag; an empty string still leaves the view visible.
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
     * Only stores the key; rows already bound keep their old highlighting until they are rebound.
     */
    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    /**
     * Clears each row's flag, then sets it when any selected item has an equal loginId; rows with
     * a null loginId stay unchecked, and an empty adapter list returns without a redraw.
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
