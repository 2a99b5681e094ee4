/*
 * Lists the videos already picked, each with its duration, its cover and a delete button. The
 * adapter never changes its list: drag moves from an ItemTouchHelper-style callback go to
 * VideoPickerActivity.moved, and delete taps go to VideoPickerActivity.delete. When the context is
 * not that activity, both actions are ignored.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickeredAdapter extends RecyclerView.Adapter<VideoPickeredAdapter.VideoPickeredViewHolder> implements ItemTouchHelperInterface {
    /**
     * Held by reference, so changes the activity makes to this list appear once the adapter is
     * notified.
     */
    private List<VideoInfo> mDataSource;
    private Context mContext;
    private LocalImageLoader loader = LocalImageLoader.getInstance();

    public VideoPickeredAdapter(Context context, List<VideoInfo> dataList) {
        mDataSource = dataList;
        mContext = context;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mContext instanceof VideoPickerActivity) {
            ((VideoPickerActivity) mContext).moved(fromPosition, toPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoPickeredViewHolder holder, int position) {
        VideoInfo videoInfo = mDataSource.get(position);
        // Same minute:second format as the picker grid; for example 9,000 ms is shown as " 0:09".
        final long durationMS = videoInfo.getDuration();
        long durationMin = TimeUnit.MILLISECONDS.toMinutes(durationMS);
        long durationSec = TimeUnit.MILLISECONDS.toSeconds(durationMS) - TimeUnit.MINUTES.toSeconds(durationMin);
        String time = String.format("%2d", durationMin) + ":" +
                ((durationSec < 10) ? "0" + durationSec : durationSec);
        holder.mTimeLengthTextView.setText(time);

        if (videoInfo.getThumbnails() != null) {
            holder.mCoverImageView.setImageBitmap(videoInfo.getThumbnails());
        }

        // Reset on each bind; the position is read when the tap happens, so it stays valid after
        // earlier items are deleted or moved.
        holder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).delete(holder.getLayoutPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public VideoPickeredViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for all rows, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_listitem_video_picker_video_picked_thumbnails, parent, false);
        return new VideoPickeredViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class VideoPickeredViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView mCoverImageView;
        TextView mTimeLengthTextView;
        ImageView mDeleteImageView;

        public VideoPickeredViewHolder(@NonNull View itemView) {
            super(itemView);
            mCoverImageView = itemView.findViewById(R.id.iv_thumbnail);
            // The delete button uses the choose-icon id from the row layout.
            mDeleteImageView = itemView.findViewById(R.id.tp_video_choose_imageview);
            mTimeLengthTextView = itemView.findViewById(R.id.tv_video_name);
        }
    }
}
