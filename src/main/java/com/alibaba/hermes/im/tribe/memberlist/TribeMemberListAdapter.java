/*
 * Binds group member models to list rows that show an avatar, a nickname, and an optional company,
 * country flag and profile tag. setRows replaces the adapter's own copy of the rows and redraws
 * the whole list. Each bind sets every optional view to either visible or gone, because holders
 * are reused for different members. Tapping a row passes the model bound to it to the Listener.
 */
package com.alibaba.hermes.im.tribe.memberlist;

import android.alibaba.support.util.CountryUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.tribe.model.TribeMemberModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.CountryFlagImageView;

import java.util.ArrayList;
import java.util.List;

public class TribeMemberListAdapter extends RecyclerView.Adapter<TribeMemberListAdapter.Holder> {

    public interface Listener {
        void onMemberClick(@NonNull TribeMemberModel row);
    }

    /**
     * The adapter keeps its own list; setRows copies elements in, so later changes to the caller's
     * list are not seen.
     */
    private final List<TribeMemberModel> mRows = new ArrayList<>();
    private final Listener mListener;

    public TribeMemberListAdapter(@NonNull Listener listener) {
        this.mListener = listener;
    }

    /**
     * Full replace followed by a full redraw; an empty list clears the screen.
     */
    public void setRows(@NonNull List<TribeMemberModel> rows) {
        mRows.clear();
        mRows.addAll(rows);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tribe_member_list_row, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TribeMemberModel row = mRows.get(position);
        // A missing nickname is shown as an empty string, so a reused holder never keeps the
        // previous member's name.
        holder.name.setText(TextUtils.isEmpty(row.getNickName()) ? "" : row.getNickName());
        String company = row.getCompanyName();
        // Each optional field is set either to gone when empty or to visible with new content;
        // skipping either branch would leave a recycled row showing stale data.
        if (TextUtils.isEmpty(company)) {
            holder.company.setVisibility(View.GONE);
        } else {
            holder.company.setVisibility(View.VISIBLE);
            holder.company.setText(company);
        }
        String countryCode = row.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            holder.flag.setVisibility(View.GONE);
        } else {
            holder.flag.setVisibility(View.VISIBLE);
            // The flag image is found by CountryUtils from the country code.
            holder.flag.load(CountryUtils.getCountryFlag(countryCode));
        }

        String profile = row.getProfileTag();
        if (TextUtils.isEmpty(profile)) {
            holder.level.setVisibility(View.GONE);
        } else {
            holder.level.setVisibility(View.VISIBLE);
            holder.level.setText(profile);
        }

        // The avatar receives the raw nickname, which may be empty, unlike the name text above.
        ConversationAvatarStyleHelper.bindCircleAvatar(
            holder.avatar,
            holder.avatar.getContext(),
            row.getAvatarUrl(),
            row.getNickName()
        );
        // The listener captures the row from this bind; rebinding the holder replaces it, so a tap
        // always reports the member currently shown.
        holder.itemView.setOnClickListener((View v) -> mListener.onMemberClick(row));
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    /**
     * Looks up each row's views once so binding does not repeat findViewById.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final TextView name;
        final CountryFlagImageView flag;
        final TextView company;
        final TextView level;

        public Holder(@NonNull View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.tribe_member_list_avatar);
            this.name = itemView.findViewById(R.id.tribe_member_list_name);
            this.flag = itemView.findViewById(R.id.tribe_member_list_flag);
            this.company = itemView.findViewById(R.id.tribe_member_list_company);
            this.level = itemView.findViewById(R.id.tribe_member_list_level);
        }
    }
}
