/*
 * Lists contacts with avatar, display name and company, grouped under letter headers, and
 * implements SectionIndexer so an index bar can jump to a letter. A section is the character code
 * of a contact's first sort letter. A row draws its header letter and divider only when it is the
 * first row of its section, which is found by scanning the list from the top. Tapping a row hands
 * its contact to the listener with isOutSide set to true.
 */
package com.alibaba.hermes.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserAdapter extends RecyclerView.Adapter<ChooseUserAdapter.ItemHolder> implements SectionIndexer {

    public interface OnItemClickListener {
        /**
         * The only call in this adapter passes true for isOutSide.
         */
        void onItemClick(ContactDataH item, boolean isOutSide);
    }
    /**
     * SectionIndexer 数据
     */
    private final List<String> mSections = new ArrayList<>();

    /**
     * 数据源列表
     */
    private List<ContactDataH> mDataList;
    private final OnItemClickListener mOnItemClickListener;

    public ChooseUserAdapter(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        mDataList = new ArrayList<>();
    }


    @Override
    public Object[] getSections() {
        // toArray sizes the result itself, so an empty section list gives an empty array.
        return mSections.toArray(new String[]{});
    }

    /**
     * Scans from the first row and returns the first index whose sort letter, upper-cased, has the
     * character code sectionIndex, or -1 when none does; for example 66 matches the first contact
     * whose sort letters start with "B" or "b". Each call walks the list, so binding a row costs
     * time linear in the list size.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        final int size = getItemCount();
        for (int i = 0; i < size; i++) {
            ContactDataH item = mDataList.get(i);
            String letter = item == null ? null : item.getSortLetters();
            if (!TextUtils.isEmpty(letter) && letter.toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the character code of the first sort letter as stored, without upper-casing, and 0
     * for a null entry or empty letters; the position must lie inside the list or get throws.
     */
    @Override
    public int getSectionForPosition(int position) {
        ContactDataH item = mDataList.get(position);
        String letter = item == null ? null : item.getSortLetters();
        if (!TextUtils.isEmpty(letter)) {
            return letter.charAt(0);
        }

        return 0;
    }

    /**
     * Holds the row views found once in item_choose_user_list, so binding does not search the view
     * tree again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView mLatterText;
        private final CircleImageView mAvatarImage;
        private final TextView mNameText;
        private final LoadableImageView mFlagImage;
        private final TextView mCompanyText;
        private final View mLineView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            mLatterText = itemView.findViewById(R.id.tv_user_choose_sort);
            mAvatarImage = itemView.findViewById(R.id.iv_user_choose_avatar);
            mNameText = itemView.findViewById(R.id.iv_user_choose_name);
            mFlagImage = itemView.findViewById(R.id.iv_user_choose_flag);
            mCompanyText = itemView.findViewById(R.id.iv_user_choose_company);
            mLineView = itemView.findViewById(R.id.id_user_choose_line);
        }
    }


    public void setItems(List<ContactDataH> list) {
        // Keeps the given list itself and redraws every row; a null list shows no rows because
        // getItemCount checks for it.
        mDataList = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ChooseUserAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_user_list, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseUserAdapter.ItemHolder holder, int position) {
        // The entry at this position must not be null, since its fields are read directly below.
        final ContactDataH item = mDataList.get(position);
        int section = getSectionForPosition(position);
        holder.mAvatarImage.loadAvatar(item.getContactAvatar(), item.getDrawLetter());
        holder.mNameText.setText(item.getDisplayName());
        holder.mFlagImage.setVisibility(View.GONE);
        String companyName = item.getContactCompany();
        if (TextUtils.isEmpty(companyName)) {
            // INVISIBLE rather than GONE keeps the company line's space, so rows have the same
            // height with or without a company.
            holder.mCompanyText.setVisibility(View.INVISIBLE);
        } else {
            holder.mCompanyText.setVisibility(View.VISIBLE);
            holder.mCompanyText.setText(companyName);
        }
        // With sort letters "A", "A", "B", rows 0 and 2 are first in their sections and show the
        // letter and divider, while row 1 hides both.
        if (position == getPositionForSection(section)) {
            holder.mLineView.setVisibility(View.VISIBLE);
            holder.mLatterText.setVisibility(View.VISIBLE);
            holder.mLatterText.setText(item.getSortLetters());
        } else {
            holder.mLineView.setVisibility(View.GONE);
            holder.mLatterText.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind so it carries the entry this recycled view now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }
}
