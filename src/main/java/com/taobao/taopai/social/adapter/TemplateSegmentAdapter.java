/*
 * A RecyclerView adapter that shows one numbered tile per recording guide segment. The tile at
 * mSelectedPosition gets the selected background and text state. A tile shows a thumbnail when the
 * completion map holds a TemplateSegment for its position. Every data setter calls
 * notifyDataSetChanged, so any change redraws all tiles. A tap on a tile's image is forwarded to
 * an AdapterView.OnItemClickListener.
 */
package com.taobao.taopai.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.social.bean.TemplateSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSegmentAdapter extends RecyclerView.Adapter<TemplateSegmentAdapter.SegmentViewHolder> {


    /**
     * Only the size of this list is used; it sets the tile count. Tile content comes from the
     * selection index and mSegmentCompleteMap.
     */
    private List<TaopaiParams.RecordingGuide> mSegments = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Defaults to 0, so the first tile is drawn as selected until setSelectedPosition is called.
     */
    private int mSelectedPosition;

    private Context mContext;

    /**
     * Keyed by 0-based adapter position. It must stay non-null, since onBindViewHolder queries it
     * on every bind.
     */
    private Map<Integer, TemplateSegment> mSegmentCompleteMap = new HashMap<>();


    public TemplateSegmentAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TaopaiParams.RecordingGuide> segments) {
        // A null list keeps the previous one, but the tiles are still redrawn. A non-null list is
        // kept by reference, not copied.
        if (segments != null) {
            mSegments = segments;
        }

        notifyDataSetChanged();
    }


    public void setRecorderSegmentMap(Map<Integer, TemplateSegment> map) {
        mSegmentCompleteMap = map;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Redraws only when the selection actually changes, so repeated calls with the same
        // position cost nothing.
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SegmentViewHolder holder, int position) {
        // Tiles are numbered from 1, so position 0 shows "1".
        int index = position + 1;
        holder.mIndexView.setText(String.valueOf(index));
        if (position == mSelectedPosition) {
            holder.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.taopai_social_segment_selected));
            holder.mIndexView.setSelected(true);
        } else {
            holder.mIndexView.setSelected(false);
            holder.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.taopai_social_segment_unselected));
        }
        if (mSegmentCompleteMap.containsKey(position)) {
            TemplateSegment templateSegment = mSegmentCompleteMap.get(position);
            holder.mImageView.setImageBitmap(templateSegment.thumbnail);
        } else {
            // Holders are recycled, so the bitmap must be cleared for tiles with no recorded
            // segment, or an old thumbnail would show.
            holder.mImageView.setImageBitmap(null);
        }
    }

    @NonNull
    @Override
    public SegmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SegmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_social_segment_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return mSegments.size();
    }

    public class SegmentViewHolder extends RecyclerView.ViewHolder {
        private TextView mIndexView;
        private ImageView mImageView;

        public SegmentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mIndexView = (TextView) itemView.findViewById(R.id.index);
            mImageView = (ImageView) itemView.findViewById(R.id.segment_image);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than bind time so the current position is used.
                    // RecyclerView returns NO_POSITION (-1) here when the holder is no longer
                    // bound, and that value is passed on as is.
                    int position = getAdapterPosition();
                    if (null != mOnItemClickListener) {
                        // There is no AdapterView parent, so null is passed, and the position
                        // doubles as the item id.
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }
}
