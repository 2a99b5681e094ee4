/*
 * Binds a directory listing into rows: files get a thumbnail or icon, a size and a checkbox, while
 * folders get only an icon and a name. Every holder shares one selected-items list owned by the
 * adapter and reads it on each bind to restore the checkbox state. Nothing in this file adds to or
 * removes from that list; a caller mutating the instance returned by getSelectedItems from
 * onItemClick is what the holders see on the next bind. Taps go to the single OnItemClickListener
 * with the item and its checked state.
 */
package com.alibaba.hermes.im.ui.filechooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

class FileChooserAdapter extends RecyclerView.Adapter<FileChooserAdapter.ItemHolder> {
    /**
     * Only a field initialiser; the constructor always overwrites it with the caller's value.
     */
    public static final int DEF_SELECT_MAX = 5;
    private OnItemClickListener mOnItemClickListener;
    private List<FileChooserItem> mDataList;
    /**
     * Final, so every holder keeps pointing at the same list for the adapter's whole lifetime.
     */
    private final ArrayList<FileChooserItem> mSelectedItems;
    private int mMaxSelectCount = DEF_SELECT_MAX;

    public FileChooserAdapter(OnItemClickListener listener, int maxSelCount) {
        this.mOnItemClickListener = listener;
        mDataList = new ArrayList<>();
        mSelectedItems = new ArrayList<>();
        this.mMaxSelectCount = maxSelCount;
    }

    /**
     * Keeps the caller's list by reference and redraws everything; a null list shows as zero rows
     * because getItemCount guards it.
     */
    public void setItems(List<FileChooserItem> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        FileChooserItem item = mDataList.get(position);
        if (item.isFile()) {
            holder.bindFile(item);
        } else {
            holder.bindFolder(item);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_hermes_file_chooser_list, parent, false);
        // Each holder gets the same listener, selection list and limit, so a limit change after
        // construction would not reach existing holders.
        return new ItemHolder(view, mOnItemClickListener, mSelectedItems, mMaxSelectCount);
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public ArrayList<FileChooserItem> getSelectedItems() {
        return mSelectedItems;
    }

    public interface OnItemClickListener {
        void onItemClick(FileChooserItem item, boolean isChecked);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckBox;
        private LoadableImageView mIconImage;
        private TextView mNameText;
        private TextView mSizeText;
        private OnItemClickListener mOnItemClickListener;
        private List<FileChooserItem> mSelectedItems;
        private int mMaxSelectCount;

        public ItemHolder(@NonNull View itemView, OnItemClickListener listener,
                          List<FileChooserItem> selectedItems, int maxSelCount) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.file_checkbox);
            mIconImage = itemView.findViewById(R.id.item_icon_imageview);
            mNameText = itemView.findViewById(R.id.item_tv_name);
            mSizeText = itemView.findViewById(R.id.item_tv_size);
            this.mOnItemClickListener = listener;
            this.mSelectedItems = selectedItems;
            this.mMaxSelectCount = maxSelCount;
        }

        /**
         * Recycled holders carry the previous row's checkbox listener, so it is cleared before
         * setChecked restores this item's state; otherwise restoring would report a click on the
         * old item.
         */
        public void bindFile(FileChooserItem fileChooserItem) {
            mCheckBox.setVisibility(View.VISIBLE);
            mIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (fileChooserItem.isImage()) {
                mIconImage.load(fileChooserItem.getPath());
            } else {
                mIconImage.setImageResource(fileChooserItem.getIconRes());
            }
            mNameText.setText(fileChooserItem.getName());
            mSizeText.setVisibility(View.VISIBLE);
            mSizeText.setText(fileChooserItem.getFileSize());
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(mSelectedItems.contains(fileChooserItem));

            mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Compares against the shared list before this item is counted: with a limit of 5
                // and 5 already selected, checking a sixth box immediately unchecks it.
                if (isChecked && mSelectedItems.size() >= mMaxSelectCount) {
                    //已达到最大选择数，取消勾选
                    mCheckBox.setChecked(false);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(fileChooserItem, isChecked);
                }
            });

            // Clicking the row toggles the checkbox, which fires the checked-change listener
            // above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击整行等同于点击选择框
                    mCheckBox.performClick();
                }
            });
        }

        /**
         * A folder row always reports isChecked as false; the listener has to use isFile on the
         * item to tell folder opens apart from file unchecks.
         */
        public void bindFolder(FileChooserItem fileChooserItem) {
            mCheckBox.setVisibility(View.GONE);
            mSizeText.setVisibility(View.GONE);
            mIconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIconImage.setImageResource(fileChooserItem.getIconRes());
            mNameText.setText(fileChooserItem.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(fileChooserItem, false);
                    }
                }
            });
        }
    }
}
