/*
 * Renders directory entries for the picker and tracks which files are selected. Folders show only
 * an icon and a name, and report clicks with isSelect set to false. Files get a checkbox and size
 * text, plus an image thumbnail when they are images. The adapter creates the selected list and
 * shares it by reference with every ItemHolder, which uses it to draw check states. It also hands
 * the list out through getSelectedItems, so the click listener can add and remove items directly.
 */
package android.alibaba.hermes.im.ui.filechooser;

import android.alibaba.im.common.model.media.FileChooserItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

class FileChooserAdapter extends RecyclerView.Adapter<FileChooserAdapter.ItemHolder> {
    /**
     * Fallback limit, used when the host supplies no count.
     */
    public static final int DEF_SELECT_MAX = 5;

    private List<FileChooserItem> mDataList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Owned by the adapter but changed by the listener; holders only read it to decide check
     * state.
     */
    private final ArrayList<FileChooserItem> mSelectedItems;
    private int mMaxSelectCount = DEF_SELECT_MAX;

    FileChooserAdapter(OnItemClickListener listener, int maxSelectCount) {
        mOnItemClickListener = listener;
        mDataList = new ArrayList<>();
        mSelectedItems = new ArrayList<>();
        mMaxSelectCount = maxSelectCount;
    }

    void setItems(List<FileChooserItem> list) {
        // The list is stored as given, not copied, and every row is redrawn.
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hermes_file_chooser_list, parent, false);
        // Each holder gets the same shared selection list and the limit fixed when the adapter was
        // built.
        return new ItemHolder(view, mOnItemClickListener, mSelectedItems, mMaxSelectCount);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int pos) {
        FileChooserItem item = mDataList.get(pos);
        if (item.isFile()) {
            holder.bindFile(item);
        } else {
            holder.bindFolder(item);
        }
    }

    public ArrayList<FileChooserItem> getSelectedItems() {
        return mSelectedItems;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setItems.
        return (mDataList != null) ? mDataList.size() : 0;
    }

    interface OnItemClickListener {
        void onItemClick(FileChooserItem fsitem, boolean isSelect);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckBox;
        private LoadableImageView mIconImage;
        private TextView mNameText;
        private TextView mSizeText;

        private OnItemClickListener mOnItemClickListener;
        private List<FileChooserItem> mSelectedItems;
        private int mMaxSelectCount;

        ItemHolder(View itemView, OnItemClickListener clickListener, List<FileChooserItem> selectedItems, int maxSelectCount) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.file_checkbox);
            mIconImage = itemView.findViewById(R.id.item_icon_imageview);
            mNameText = itemView.findViewById(R.id.item_tv_name);
            mSizeText = itemView.findViewById(R.id.item_tv_size);
            mOnItemClickListener = clickListener;
            mSelectedItems = selectedItems;
            mMaxSelectCount = maxSelectCount;
        }

        void bindFolder(final FileChooserItem item) {
            mCheckBox.setVisibility(View.GONE);
            mSizeText.setVisibility(View.GONE);

            mIconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIconImage.setImageResource(item.getIconRes());
            mNameText.setText(item.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Folders always report false; the listener tells them apart by
                        // isDirectory and opens them.
                        mOnItemClickListener.onItemClick(item, false);
                    }
                }
            });
        }


        void bindFile(final FileChooserItem item) {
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
            // The listener is detached before restoring the checked state, so rebinding a recycled
            // row does not report a change for the item that row showed before.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(mSelectedItems.contains(item));
            mCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
                // Example with a limit of 5 and 5 already selected: ticking a sixth file gives
                // isChecked true and 5 >= 5, so the box is unticked. That re-enters this listener
                // with false, and removing the absent item leaves the list unchanged. The original
                // call then continues with true, and the fragment refuses it and shows its toast.
                if (isChecked && mSelectedItems.size() >= mMaxSelectCount) {
                    mCheckBox.setChecked(false);
                }

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item, isChecked);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing row taps through the checkbox gives taps one path through the limit
                    // check and the callback.
                    mCheckBox.performClick();
                }
            });
        }
    }
}
