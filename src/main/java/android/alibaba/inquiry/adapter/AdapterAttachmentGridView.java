/*
 * Binds reply attachments into image grid cells, recycling each cell's views through an
 * ItemViewHolder kept as the view's tag. The thumbnail source is the item's local path, or else
 * its info icon path. A cell with a source shows the image and a delete icon; a cell without one
 * shows an add-photo placeholder and hides the delete icon. If a delete listener is set, it
 * receives the holder and the item on every bind, before the thumbnail is set.
 */
package android.alibaba.inquiry.adapter;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.sdk.pojo.AdapterInquiryReplyBean;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterAttachmentGridView extends AdapterParentBase<AdapterInquiryReplyBean> {

    /**
     * Null means no callback runs during getView.
     */
    private OnDeleteClickListener mOnDeleteClickListener;
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        mOnDeleteClickListener = onDeleteClickListener;
    }
    /**
     * Called from getView once per bound cell with that cell's holder and item, not only when
     * delete is tapped.
     */
    public interface OnDeleteClickListener{
        void onDeleteImageAction(AdapterAttachmentGridView.ItemViewHolder itemViewHolder, AdapterInquiryReplyBean adapterInquiryReplyBean);
    }
    public static class ItemViewHolder {
        public LoadableImageView sItemThumb;
        public ImageView sItemDelete;
    }

    public AdapterAttachmentGridView(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new cell is inflated only when there is no recycled view. The tag set below is what
        // the else branch reads back.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_suggestion_attachment_image_grid,
                    null);
            holder.sItemThumb = (LoadableImageView)convertView
                    .findViewById(R.id.id_item_attachment_image);
            holder.sItemDelete = (ImageView) convertView.findViewById(R.id.id_item_suggestion_attachment_delete);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        AdapterInquiryReplyBean adapterInquiryReplyBean = getItem(position);
        if(mOnDeleteClickListener!=null){
            mOnDeleteClickListener.onDeleteImageAction(holder, adapterInquiryReplyBean);
        }

        String thumbSrc = null;
        // The local path wins over the info icon path. If neither is non-empty, thumbSrc stays
        // null and the placeholder branch runs.
        if(!TextUtils.isEmpty(adapterInquiryReplyBean.localPath)){
            thumbSrc = adapterInquiryReplyBean.localPath;
        } else if(adapterInquiryReplyBean.info != null
                && !TextUtils.isEmpty(adapterInquiryReplyBean.info.getIconPath())){
            thumbSrc = adapterInquiryReplyBean.info.getIconPath();
        }

        if (!TextUtils.isEmpty(thumbSrc))
        {
            // Passing -1 removes placeholders that a recycled cell may still carry from the
            // add-photo branch below.
            holder.sItemThumb.setDefaultImage(-1);       //清空默认图
            holder.sItemThumb.setBrokenImage(-1);        //清空错误图
            holder.sItemThumb.setEmptyImage(-1);         //清空图片URL是null时显示的图
            holder.sItemThumb.load(thumbSrc);
            holder.sItemThumb.setBackgroundResource(R.color.white);
            holder.sItemDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            // With no source, the add-photo drawable covers the default, broken and empty states,
            // the URL is reset, and the delete icon is hidden, so the placeholder cell cannot be
            // deleted.
            holder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add_new);
            holder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add_new);
            holder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add_new);
            holder.sItemThumb.setUrl(null);
            holder.sItemThumb.load(thumbSrc);
            holder.sItemThumb.setBackgroundResource(R.color.white);
            holder.sItemDelete.setVisibility(View.GONE);

        }
        return convertView;
    }
}
