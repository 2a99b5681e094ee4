/*
 * Binds ForwardCheckedItem search results, highlighting the current search key in each row's text.
 * setSearchKey stores the key that later binds use. Each row highlights the name first, and the
 * second line falls back from company to login ID depending on which field matched. The same
 * mColorSpans list is handed to every highlight call for all rows.
 */
package com.alibaba.hermes.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.search.SearchKeySpan;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ForwardSearchAdapter extends RecyclerViewBaseAdapter<ForwardCheckedItem> {

    /**
     * Starts empty and is passed unchanged by this class to every HermesUtils highlight call.
     */
    private List<ForegroundColorSpan> mColorSpans = new ArrayList<>();
    private String mSearchKey;

    public ForwardSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<ForwardCheckedItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_hermes_forward_recent_chat, parent, false);
        return new ForwardSearchAdapter.ContactViewHolder(view);
    }

    /**
     * Only stores the key and triggers no refresh, so rows already bound keep their old
     * highlighting until they are bound again.
     */
    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public class ContactViewHolder extends RecyclerViewBaseAdapter<ForwardCheckedItem>.ViewHolder {

        private CircleImageView mAvatar;
        private TextView tvName;
        private TextView tvDesc;
        private TextView tvTag;

        public ContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ForwardCheckedItem data = ForwardSearchAdapter.this.getItem(position);
            // A position with no item leaves the holder's views as they were.
            if (data == null) {
                return;
            }
            String name = data.name;
            // Null or empty names become "", so trim and highlighting never receive null.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            mAvatar.setDrawLetter(name.trim());
            mAvatar.load(data.avatar);
            // keyword matched check
            SearchKeySpan spanResult = HermesUtils.highlightTextResult(name.trim(), mSearchKey, mColorSpans);
            tvName.setText(spanResult.spannableStringBuilder);
            String company = data.company;
            if (company == null) {
                company = "";
            }

            // Second-line choice: if the name matched, the company is shown as plain text.
            // Otherwise a company match is shown highlighted, and if neither matched, "ID: " plus
            // the login ID is highlighted. Example: with key "Annex", name "Bob" and company
            // "Annex Ltd", the name has no match, so the highlighted company is used.
            if (spanResult.hasMatch) {
                tvDesc.setText(company);
            } else {
                SearchKeySpan spanResultForCompany = HermesUtils.highlightTextResult(company, mSearchKey, mColorSpans);
                if (spanResultForCompany.hasMatch) {
                    tvDesc.setText(spanResultForCompany.spannableStringBuilder);
                } else {
                    String loginId = "ID: " + data.loginId;
                    tvDesc.setText(HermesUtils.highlightText(loginId, mSearchKey, mColorSpans));
                }
            }
            // tag
            if (data.tag != null) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(data.tag);
            } else {
                tvTag.setVisibility(View.GONE);
            }
        }

        @Override
        public void createViewHolderAction(View itemView) {
            mAvatar = (CircleImageView) itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvName = (TextView) itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvDesc = (TextView) itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = (TextView) itemView.findViewById(R.id.id_item_search_contact_contact_tag_tv);
        }
    }
}
