/*
 * Renders one directory listing as rows: files get a checkbox and size, folders are shown as plain
 * rows. Taps are reported to the fragment through OnItemClickListener. The selected-items list is
 * created once, and the same instance is handed to every holder and returned by getSelectedItems.
 * So the fragment's additions and removals decide which checkboxes appear checked on each rebind,
 * across directory changes. setItems keeps the previous list, which lets loadPreItems swap back to
 * it.
 */
package com.alibaba.icbu.richtext.editor.core.sourcing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.FileChooserItem;
import com.alibaba.icbu.richtext.editor.core.util.NirvanaFileUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

class FileChooserAdapter extends RecyclerView.Adapter<FileChooserAdapter.ItemHolder> {
    private List<FileChooserItem> mDataList;
    private OnItemClickListener mOnItemClickListener;
    private final ArrayList<FileChooserItem> mSelectedItems;
    /**
     * Equals 52,428,800 bytes; files larger than this cannot be checked.
     */
    static final int DEF_MAX_SINGLE_FILE_SIZE = 50 * 1024 * 1024; // 50M
    static final int DEF_SELECT_MAX = 5;
    /**
     * Holds the list shown before the latest setItems; swapping with it lets the shortcut list be
     * toggled off.
     */
    private List<FileChooserItem> mPreDataList;

    public interface OnItemClickListener {
        void onItemClick(FileChooserItem item, boolean checked);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private LoadableImageView mIconImage;
        private TextView mNameText;
        private TextView mSizeText;
        private CheckBox mCheckBox;
        private OnItemClickListener mOnItemClickListener;
        private List<FileChooserItem> mSelectedItems;

        public ItemHolder(@NonNull View itemView, OnItemClickListener itemClickListener, List<FileChooserItem> selectedItems) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.file_checkbox);
            mIconImage = itemView.findViewById(R.id.item_icon_imageview);
            mNameText = itemView.findViewById(R.id.item_tv_name);
            mSizeText = itemView.findViewById(R.id.item_tv_size);
            mOnItemClickListener = itemClickListener;
            mSelectedItems = selectedItems;
        }

        public void bindFile(FileChooserItem item) {
            // Holders are reused for folders, which hide the checkbox and size, so both are made
            // visible again here.
            mCheckBox.setVisibility(View.VISIBLE);
            mIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item.isImage()) {
                mIconImage.load(item.getPath());
            } else {
                mIconImage.setImageResource(item.getIconRes());
            }
            mNameText.setText(item.getName());
            mSizeText.setVisibility(View.VISIBLE);
            mSizeText.setText(item.getFileSize());
            // The old listener is detached first, so restoring the checked state of a recycled row
            // does not report a click for the item bound before.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(mSelectedItems.contains(item));
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A check is refused when five items are already selected, the file exceeds
                    // the size limit, or its extension is unsupported. Unchecking re-enters this
                    // listener with false, which tells the fragment to remove the item. The outer
                    // call still reports true, so the fragment's matching checks show the refusal
                    // toast without adding it.
                    if (isChecked) {
                        if (mSelectedItems.size() >= DEF_SELECT_MAX) {
                            mCheckBox.setChecked(false);
                        }
                    }
                    if (isChecked) {
                        if (item.getFileLength() > DEF_MAX_SINGLE_FILE_SIZE) {
                            mCheckBox.setChecked(false);
                        }
                    }
                    if (isChecked) {
                        if (!NirvanaFileUtil.isExtSupport(item.getFileExt())) {
                            mCheckBox.setChecked(false);
                        }
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item, isChecked);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row toggles the checkbox, so row taps and box taps share the
                    // listener above.
                    mCheckBox.performClick();
                }
            });
        }
        public void bindFolder(FileChooserItem item) {
            mCheckBox.setVisibility(View.GONE);
            mSizeText.setVisibility(View.GONE);
            mIconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIconImage.setImageResource(item.getIconRes());
            mNameText.setText(item.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Folders always report false; the fragment tests isDirectory before
                        // looking at the flag.
                        mOnItemClickListener.onItemClick(item, false);
                    }
                }
            });
        }
    }

    public FileChooserAdapter(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        mDataList = new ArrayList<>();
        mSelectedItems = new ArrayList<>();
    }
    public void setItems(List<FileChooserItem> fileItems) {
        // The outgoing list becomes the previous one, so calling loadPreItems twice returns to the
        // list currently shown.
        mPreDataList = mDataList;
        mDataList = fileItems;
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
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hermes_file_chooser_list, parent, false);
        return new ItemHolder(itemView, mOnItemClickListener, mSelectedItems);
    }

    @Override
    public int getItemCount() {
        // mDataList is null if loadPreItems runs before any setItems, so it counts as empty.
        return mDataList != null ? mDataList.size() : 0;
    }

    public ArrayList<FileChooserItem> getSelectedItems() {
        return mSelectedItems;
    }

    public void loadPreItems() {
        setItems(mPreDataList);
    }
}
