/*
 * Extends the attachment grid adapter with its own cell layout, a file-name label and a
 * self-removing delete button. It uses its own ItemViewHolder instead of the parent's and binds
 * the delete click itself rather than through the parent's OnDeleteClickListener. After removing
 * an item from the backing list and refreshing, it reports the removed position through
 * OnAttachmentChangeListener. The thumbnail source follows the same rule as the parent: the local
 * path first, then the info icon path.
 */
package android.alibaba.inquiry.adapter;

import android.alibaba.inquiry.R;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterAttachmentGridViewWithDeleteAndBorder extends AdapterAttachmentGridView {
    private OnAttachmentChangeListener mOnAttachmentChangeListener;
    /**
     * Kept for the dip-to-pixel conversion when cells are created.
     */
    private Context mContext;

    public interface OnAttachmentChangeListener {
        void onChangeDelAttachment(int pos);
    }

    public AdapterAttachmentGridViewWithDeleteAndBorder(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * A separate type from the parent's ItemViewHolder of the same simple name. Only this class's
     * getView stores and reads it in the tag.
     */
    public static class ItemViewHolder {
        public LoadableImageView sItemThumb;
        public TextView fileNameTV;
        public ImageView sItemDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_attachment_grid_with_delete_border, null);

            holder.sItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_thumb_item_message_attachment);
            holder.fileNameTV = (TextView) convertView.findViewById(R.id.file_name_tv_adapter_attacment_item);
            // 80dp converted to pixels caps the thumbnail's requested width and height.
            int parentLayoutWidth = DensityUtil.dip2px(mContext, 80);
            holder.sItemThumb.setMaxRequiredHeight(parentLayoutWidth);
            holder.sItemThumb.setMaxRequiredWidth(parentLayoutWidth);
            holder.sItemDelete = (ImageView) convertView.findViewById(R.id.id_delete_item_message_attachment);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Runs on every bind so the click handler captures the position the recycled cell now
        // shows.
        onDeleteImageAction(holder, position);

        String thumbSrc = null;
        if (!TextUtils.isEmpty(getItem(position).localPath)) {
            thumbSrc = getItem(position).localPath;
        } else if (getItem(position).info != null
                && !TextUtils.isEmpty(getItem(position).info.getIconPath())) {
            thumbSrc = getItem(position).info.getIconPath();
        }

        // An empty source clears the image and cancels the previous item's pending load.
        holder.sItemThumb.load(thumbSrc);
        // The label is the last path segment of localPath, e.g. "/sdcard/Pictures/a.jpg" gives
        // "a.jpg"; a path with no slash gives lastIndexOf -1, so the whole string is used.
        // Otherwise the label is the info display name, or blank so a recycled cell drops its old
        // text.
        String filename = getItem(position).localPath;
        if(!TextUtils.isEmpty(filename)) {
            holder.fileNameTV.setText(filename.substring(filename.lastIndexOf("/")+1));
        } else {
            if (getItem(position).info != null && !TextUtils.isEmpty(getItem(position).info.getDisplayName())){
                holder.fileNameTV.setText(getItem(position).info.getDisplayName());
            } else {
                holder.fileNameTV.setText("");
            }
        }
        return convertView;
    }

    /**
     * Removes the item at the captured position, refreshes the grid, then reports that same
     * position. The listener therefore sees a list that is already one item shorter.
     */
    private void onDeleteImageAction(final ItemViewHolder holder, final int position) {
        holder.sItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getArrayList().remove(position);
                notifyDataSetChanged();
                if (null != mOnAttachmentChangeListener) {
                    mOnAttachmentChangeListener.onChangeDelAttachment(position);
                }
            }
        });
    }

    public OnAttachmentChangeListener getOnAttachmentChangeListener() {
        return mOnAttachmentChangeListener;
    }

    public void setOnAttachmentChangeListener(OnAttachmentChangeListener listener) {
        mOnAttachmentChangeListener = listener;
    }
}
