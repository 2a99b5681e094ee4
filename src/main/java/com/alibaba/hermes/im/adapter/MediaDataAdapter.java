/*
 * Shows cloud media files in a grid where each list entry is a section title, a thumbnail or a
 * footer, chosen by the entry's id. The constructor installs a span-size lookup on the given
 * GridLayoutManager, so thumbnails share a row while titles and footers fill one alone.
 * onCreateViewHolder wires thumbnail rows to shared tap and long-press listeners. onBindViewHolder
 * stores each thumbnail's position in its view tag, which those listeners read to find the
 * CloudFile. Title rows are reported as pinned through isPinnedPosition.
 */
package com.alibaba.hermes.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.cloud.view.PinnedHeaderAdapter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.intl.android.picture.widget.MediaLoadableImageView;

import java.util.List;

public class MediaDataAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_FOOTER = 2;
    /**
     * Single callback that receives both long presses and preview taps; when it is null, taps and
     * long presses do nothing.
     */
    private OnItemLongClickListener mOnItemLongClickListener;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = (Integer) v.getTag();
                mOnItemLongClickListener.onItemLongClick(mDataList.get(position));
            }

        }
    };

    /**
     * Returns true only when a listener exists, so without one the long press is not consumed and
     * stays available to other handlers.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = (Integer) v.getTag();
                mOnItemLongClickListener.onItemLongClick(mDataList.get(position));
                return true;
            }
            return false;
        }
    };

    /**
     * A tap on a thumbnail requests a preview using the tapped file's id and parentId, found
     * through the position stored in the view's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = (Integer) v.getTag();
                mOnItemLongClickListener.onItemClickPreview(mDataList.get(position).id, mDataList.get(position).parentId);
            }

        }
    };


    private List<CloudFile> mDataList;

    public MediaDataAdapter(List<CloudFile> list, final GridLayoutManager layoutManager) {
        this.mDataList = list;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Thumbnails take a quarter of the span count with integer division: a span count
                // of 8 gives 2 each, four thumbnails per row. Titles and footers take the full
                // count, so each sits on a row of its own.
                if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
                    return layoutManager.getSpanCount() / 4;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // An id of -100 marks a title entry and -200 a footer; any other id is a thumbnail. The
        // null checks only cover an absent list, so position must still lie within the list.
        if (mDataList != null && mDataList.get(position).id == -100) {
            return VIEW_TYPE_ITEM_TITLE;
        }

        if (mDataList != null && mDataList.get(position).id == -200) {
            return VIEW_TYPE_ITEM_FOOTER;
        }
        return VIEW_TYPE_ITEM_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Titles show nodeName; footers receive no binding at all.
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.mTextTitle.setText(mDataList.get(position).nodeName);
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.imageView.load(mDataList.get(position).thumbnailUrl);
            // The play icon is set or cleared on every bind, so a recycled holder that showed a
            // video does not keep the icon for an image.
            if (mDataList.get(position).isVideo()) {
                contentHolder.playView.setImageResource(R.drawable.ic_image_video_play);
            } else {
                contentHolder.playView.setImageDrawable(null);
            }
            // The tag is refreshed on every bind, so the click listeners read the holder's current
            // position rather than the one it had when created.
            holder.itemView.setTag(position);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_header, parent, false));
        } else if (viewType == VIEW_TYPE_ITEM_FOOTER) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_file_footer, parent, false));
        } else {
            // Listeners are attached once per holder and only to thumbnail rows; titles and
            // footers get no click handling here.
            RecyclerView.ViewHolder contentHolder = new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_media_list, parent, false));
            contentHolder.itemView.setOnLongClickListener(mLongClickListener);
            contentHolder.itemView.setOnClickListener(itemClickListener);
            return contentHolder;
        }
    }

    /**
     * Replaces the list reference and redraws all rows; a null list makes getItemCount report
     * zero.
     */
    public void setData(List<CloudFile> datas) {
        mDataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_ITEM_TITLE;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * onItemLongClick receives the whole CloudFile on a long press, while onItemClickPreview
     * receives only its id and parentId on a tap.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(CloudFile cloudFile);

        void onItemClickPreview(long id, long parentId);
    }


    public static final class ContentHolder extends RecyclerView.ViewHolder {

        MediaLoadableImageView imageView;

        ImageView playView;

        public ContentHolder(View view) {
            super(view);
            imageView = (MediaLoadableImageView) view.findViewById(R.id.id_media_icon_iv_item);
            playView = (ImageView) view.findViewById(R.id.id_media_video_play);
        }
    }

    public static final class FooterHolder extends RecyclerView.ViewHolder {

        TextView mTextContent;

        public FooterHolder(View view) {
            super(view);
            mTextContent = (TextView) view.findViewById(R.id.id_file_footer_tv_item);
        }
    }

    public static final class TitleHolder extends RecyclerView.ViewHolder {

        TextView mTextTitle;

        public TitleHolder(View view) {
            super(view);
            mTextTitle = (TextView) view.findViewById(R.id.id_header_name_tv_item);
        }
    }

}
