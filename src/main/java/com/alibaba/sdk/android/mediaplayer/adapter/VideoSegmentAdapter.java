/*
 * RecyclerView adapter that lists video segments by anchor name, marking the selected one with a
 * play icon, bold text and a narrower start padding. setSelectedIndex sets mSelectedIndex, and
 * onBindViewHolder compares each position against it. onBindViewHolder also hides the divider
 * above the first row and, when the context supports tracking, reports a video_tag_exposure event
 * for each bound row. Paddings are computed from the screen density cached at construction.
 */
package com.alibaba.sdk.android.mediaplayer.adapter;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.VideoSegmentInfo;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoSegmentAdapter extends RecyclerView.Adapter<VideoSegmentAdapter.ViewHolder> {

    @NotNull
    private final List<VideoSegmentInfo> mVideoSegmentInfoList;

    /**
     * Pixels per dp, taken from the display density; for example 3.0 on a density-3 screen.
     */
    private final float mDp1;
    /**
     * -1 means no row is selected.
     */
    private int mSelectedIndex = -1;
    /**
     * The map is held as given, not copied, so later changes by the caller appear in subsequent
     * events; it may be null.
     */
    private final HashMap<String,String> mTrackArgsMap;

    public VideoSegmentAdapter(Context context, @NotNull List<VideoSegmentInfo> videoSegmentInfoList, HashMap<String,String> trackArgsMap) {
        mVideoSegmentInfoList = videoSegmentInfoList;

        mDp1 = context.getResources().getDisplayMetrics().density;
        mTrackArgsMap = trackArgsMap;
    }

    /**
     * This only records the index; the caller must trigger a rebind for rows to restyle.
     */
    public void setSelectedIndex(int selectedIndex){
        if (mSelectedIndex == selectedIndex){
            return;
        }

        mSelectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The first row has no divider above it, so lines only separate neighbouring rows.
        holder.mDivideLine.setVisibility(position == 0?View.GONE:View.VISIBLE);
        // Only the selected row shows the play icon.
        holder.mIvPlay.setVisibility(position == mSelectedIndex?View.VISIBLE:View.GONE);

        holder.mTvInfo.setSelected(position == mSelectedIndex);
        holder.mTvInfo.setTypeface(position == mSelectedIndex? Typeface.DEFAULT_BOLD: Typeface.DEFAULT);

        // The selected row's start padding shrinks to 4dp and other rows use 12dp. At density 3.0
        // that is 12px versus 36px, while top and bottom get 1dp (3px) and the end 12dp (36px).
        int leftRightPadding = (int) (position == mSelectedIndex?4*mDp1:12*mDp1);
        holder.mTvInfo.setPaddingRelative(leftRightPadding, (int) mDp1, (int) (mDp1*12), (int) mDp1);

        VideoSegmentInfo videoSegmentInfo = mVideoSegmentInfoList.get(position);
        holder.mTvInfo.setText(videoSegmentInfo.getAnchorName());

        Context context = holder.itemView.getContext();
        // Exposure fires on every bind when the context implements UTBaseContext, so rows rebound
        // after scrolling report again.
        if (context instanceof UTBaseContext) {
            // A new map per bind keeps anchor_key out of the caller's map.
            final HashMap<String,String> trackMap = new HashMap<>();

            if (mTrackArgsMap != null && !mTrackArgsMap.isEmpty()) {
                trackMap.putAll(mTrackArgsMap);
            }
            trackMap.put("anchor_key", videoSegmentInfo.getAnchorKey());

            BusinessTrackInterface.getInstance().onExpoUTCustomEvent((UTBaseContext) context, "video_tag_exposure", null, trackMap);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_segment_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mVideoSegmentInfoList.size();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View mDivideLine;
        private final View mIvPlay;
        private final TextView mTvInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mDivideLine = itemView.findViewById(R.id.divide_line);
            mIvPlay = itemView.findViewById(R.id.iv_play);
            mTvInfo = itemView.findViewById(R.id.tv_info);
        }

    }

}
