/*
 * RecyclerView adapter that lists video segments by anchor name for seeking, drawing one selected
 * row larger and bold. The selected position lives in mSelectedIndex, which setSelectedIndex sets
 * and getSelectedIndex reads back. onBindViewHolder styles each row against that index. When the
 * context supports tracking, it also reports a video_tag_exposure event for each bound row,
 * merging the caller's tracking arguments with the row's anchor key.
 */
package com.alibaba.sdk.android.mediaplayer.adapter;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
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

public class VideoSeekSegmentAdapter extends RecyclerView.Adapter<VideoSeekSegmentAdapter.ViewHolder> {

    @NotNull
    private final List<VideoSegmentInfo> mVideoSegmentInfoList;
    /**
     * Private copy of the caller's arguments plus isSeek=true; it stays null when none were given,
     * so events then carry only anchor_key.
     */
    private HashMap<String,String> mTrackArgsMap = null;
    /**
     * -1 means no row is selected.
     */
    private int mSelectedIndex = -1;

    public VideoSeekSegmentAdapter(@NotNull List<VideoSegmentInfo> videoSegmentInfoList, HashMap<String, String> trackArgsMap) {
        mVideoSegmentInfoList = videoSegmentInfoList;

        if (trackArgsMap != null && !trackArgsMap.isEmpty()) {
            // Copying keeps the added isSeek flag out of the caller's map.
            mTrackArgsMap = new HashMap<>(trackArgsMap);
            mTrackArgsMap.put("isSeek","true");
        }
    }

    /**
     * This only records the index; rows restyle when next bound, so the caller must trigger a
     * rebind to show the change.
     */
    public void setSelectedIndex(int selectedIndex){
        if (mSelectedIndex == selectedIndex){
            return;
        }

        mSelectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Text sizes are in sp: 16 for the selected row and 11 for the rest.
        final int SIZE_SELECTED = 16;
        final int SIZE_UN_SELECTED = 11;

        holder.mTvInfo.setSelected(position == mSelectedIndex);
        holder.mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == mSelectedIndex?SIZE_SELECTED:SIZE_UN_SELECTED);
        holder.mTvInfo.setTypeface(position == mSelectedIndex? Typeface.DEFAULT_BOLD: Typeface.DEFAULT);

        VideoSegmentInfo videoSegmentInfo = mVideoSegmentInfoList.get(position);
        holder.mTvInfo.setText(videoSegmentInfo.getAnchorName());

        Context context = holder.itemView.getContext();
        // Exposure is sent on every bind, so a row scrolled back into view is reported again.
        if (context instanceof UTBaseContext) {
            // A fresh map per bind keeps anchor_key out of the shared arguments.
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
                .inflate(R.layout.layout_video_seek_segment_item, parent, false);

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

        private final TextView mTvInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvInfo = itemView.findViewById(R.id.tv_info);
        }

    }

}
