package com.alibaba.intl.android.attach.adapter;

import android.alibaba.support.base.adapter.ParentBaseAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.attach.base.IAdapterAttachmentGridView;
import com.alibaba.intl.android.attach.pojo.AttachmentInfo;
import com.alibaba.intl.android.attach.util.CloudFilePreviewUtils;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Grid of the attachments a user adds to a form. An item with neither a local path nor an address
 * is the add tile and shows the add-photo picture. Every other item shows its picture (a file
 * that is no picture shows the icon of its type) and a delete button that tells the item action
 * listener; an item whose upload failed (state 3) is sent to the listener again when its picture
 * is tapped. Other taps are left to the grid's own item click listener.
 */
public class AdapterAttachmentInfoGridView extends ParentBaseAdapter<AttachmentInfo>
        implements IAdapterAttachmentGridView<AttachmentInfo> {

    /** State that the upload callbacks give an item whose upload failed. */
    private static final int STATE_UPLOAD_FAILED = 3;

    private OnItemActionListener<AttachmentInfo> mOnItemActionListener;

    private OnAttachmentClickExtendListener mOnAttachmentClickExtendListener;

    static class ItemViewHolder {
        LoadableImageView mItemThumb;
        ImageView mItemDelete;
    }

    public AdapterAttachmentInfoGridView(Context context) {
        super(context);
    }

    @Override
    public void setOnItemActionListener(OnItemActionListener<AttachmentInfo> listener) {
        mOnItemActionListener = listener;
    }

    @Override
    public void setOnAttachmentClickExtendListener(OnAttachmentClickExtendListener listener) {
        mOnAttachmentClickExtendListener = listener;
    }

    @Override
    public void setIdAndToken(String aliId, String accessToken) {
        // This grid downloads nothing itself; its listener does, so it keeps no account.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_suggestion_attachment_image_grid, parent, false);
            holder = new ItemViewHolder();
            holder.mItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_item_attachment_image);
            holder.mItemDelete = (ImageView) convertView.findViewById(R.id.id_item_suggestion_attachment_delete);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final AttachmentInfo item = getItem(position);
        holder.mItemThumb.setOnClickListener(null);
        holder.mItemThumb.setClickable(false);
        if (item == null || TextUtils.isEmpty(item.path) && TextUtils.isEmpty(item.fileUrl)) {
            holder.mItemThumb.setUrl(null);
            holder.mItemThumb.setImageResource(R.drawable.ic_photo_add_new);
            holder.mItemDelete.setVisibility(View.GONE);
            holder.mItemDelete.setOnClickListener(null);
            return convertView;
        }

        if (!TextUtils.isEmpty(item.path)) {
            holder.mItemThumb.load(item.path);
        } else if (item.isPicture) {
            holder.mItemThumb.load(TextUtils.isEmpty(item.safeFileUrl) ? item.fileUrl : item.safeFileUrl);
        } else {
            holder.mItemThumb.setUrl(null);
            holder.mItemThumb.setImageResource(CloudFilePreviewUtils.getResIdByType(
                    CloudFilePreviewUtils.getFileType(getContext(), item.originalFileName)));
        }
        holder.mItemDelete.setVisibility(View.VISIBLE);
        holder.mItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null) {
                    mOnItemActionListener.onItemDelete(AdapterAttachmentInfoGridView.this, item);
                }
            }
        });
        if (item.state == STATE_UPLOAD_FAILED) {
            holder.mItemThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemActionListener != null) {
                        mOnItemActionListener.onItemRefresh(AdapterAttachmentInfoGridView.this, item);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnAttachmentClickExtendListener != null) {
            mOnAttachmentClickExtendListener.onItemClick(getItem(position));
        }
    }
}
