/*
 * Shows local videos as a three-column grid of fixed-height cells, each with its duration, its
 * thumbnail, a selection icon and a cover overlay. When mScene is non-empty, position 0 uses the
 * banner view type and binding skips it, so the list entry at index 0 is never shown. Every cell
 * click, banner included, goes to VideoPickerActivity.itemclicked with the cell's current layout
 * position. setRatioType sets the ratio that onBindViewHolder compares against each video's ratio
 * type to decide whether the cover is shown.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerAdapterV2 extends RecyclerView.Adapter<VideoPickerAdapterV2.VideoInfoVideoHolder> {

    /**
     * View types returned by getItemViewType and used in onCreateViewHolder to pick the layout;
     * the banner type only ever applies to position 0.
     */
    private static final int VIEW_TYPE_VIDEO_BANK = 0;   //横幅广告
    private static final int VIEW_TYPE_VIDEO_NORMAL = 1;   //视频

    private Context mContext;
    private int radius;
    private String mScene;//首个条目换成了广告,空代表没有广告
    private List<VideoInfo> mDataSource = new ArrayList<>();
    private LocalImageLoader loader = LocalImageLoader.getInstance();
    /**
     * -1 means no ratio has been set, and then no cell shows the cover view.
     */
    private int defaultRatioType = -1;
    public final int ITEM_NUM_COLUMNS = 3;// 每行的个数
    /**
     * Computed once in the constructor and applied by every holder as its fixed height.
     */
    private int itemHeight;


    public VideoPickerAdapterV2(Context context, List<VideoInfo> dataSource, int radius, String scene) {
        this.mContext = context;
        this.mDataSource = dataSource;
        this.radius = radius;
        this.mScene = scene;

        Resources resources = context.getResources();
        // 宫格间距
        int gapSize = resources.getDimensionPixelSize(R.dimen.taopai_video_picker_gap);
        resources.getDimensionPixelSize(R.dimen.taopai_video_picker_decor_size);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Two gaps are taken off the screen width before it is split into three columns; for
        // example a 1080 px screen with a 12 px gap gives (1080 - 24) / 3 = 352 px.
        int itemWidth = (screenWidth - gapSize * 2) / ITEM_NUM_COLUMNS;
        // Height equals the column width, so cells are square.
        this.itemHeight = itemWidth;
    }


    @NonNull
    @Override
    public VideoInfoVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_VIDEO_BANK ? LayoutInflater.from(parent.getContext()).inflate(R.layout.video_picker_bank, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_listitem_video_picker_video_new_thumbnails, parent, false);
        return new VideoInfoVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoInfoVideoHolder holder, int position) {
        // The listener is set before the banner check, so the banner also gets it;
        // getLayoutPosition is read at click time, so the reported position stays right after
        // items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).itemclicked(holder.getLayoutPosition());
                }
            }
        });

        // Same test as getItemViewType, so only the banner layout reaches this early return.
        if (!TextUtils.isEmpty(mScene) && position == 0) {
            //bank banner
            return;
        }

        VideoInfo videoInfo = mDataSource.get(position);
        final long durationMS = videoInfo.getDuration();
        // Minutes and leftover seconds: 65,000 ms gives 1 minute and 65 - 60 = 5 seconds, shown as
        // " 1:05" because %2d pads to two characters with a space and seconds below 10 get a
        // leading zero.
        long durationMin = TimeUnit.MILLISECONDS.toMinutes(durationMS);
        long durationSec = TimeUnit.MILLISECONDS.toSeconds(durationMS) - TimeUnit.MINUTES.toSeconds(durationMin);
        String time = String.format("%2d", durationMin) + ":" +
                ((durationSec < 10) ? "0" + durationSec : durationSec);
        holder.tvTitle.setText(time);

        // Clearing the bitmap when there is no thumbnail keeps a recycled cell from showing the
        // previous video's image.
        if (videoInfo.getThumbnails() != null) {
            holder.ivView.setImageBitmap(videoInfo.getThumbnails());
        } else {
            holder.ivView.setImageBitmap(null);
        }

        // 单片段发布时隐藏选择框
        if (checkClipSingle()) {
            holder.TpVideoChooseView.setVisibility(View.GONE);
        } else {
            holder.TpVideoChooseView.setVisibility(View.VISIBLE);
        }

        if (videoInfo.checked) {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_choose);
        } else {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_normal);
        }
        // The cover appears only when a ratio type has been set and this video's differs; with
        // type 1 set, a video of type 2 is covered and a video of type 1 is not.
        if (videoInfo.getRatioType() == defaultRatioType || defaultRatioType == -1) {
            holder.TpCoverView.setVisibility(View.GONE);
        } else {
            holder.TpCoverView.setVisibility(View.VISIBLE);
        }
    }

    public class VideoInfoVideoHolder extends RecyclerView.ViewHolder {

        ImageView ivView;
        TextView tvTitle;
        ImageView TpVideoChooseView;
        View itemView;
        View TpCoverView;

        public VideoInfoVideoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Width matches the parent and the height is replaced with itemHeight, so every cell
            // is as tall as one column is wide.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.height = itemHeight;
            itemView.setLayoutParams(param);
            ivView = itemView.findViewById(R.id.iv_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_video_name);
            this.TpVideoChooseView = itemView.findViewById(R.id.tp_video_choose_imageview);
            this.TpCoverView = itemView.findViewById(R.id.tp_video_cover_view);
        }
    }


    private boolean checkClipSingle() {
        return true;
    }

    @Override
    public int getItemCount() {
        // The count includes index 0 even when it is shown as the banner.
        return mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(mScene) && position == 0) {
            return VIEW_TYPE_VIDEO_BANK;
        }

        return VIEW_TYPE_VIDEO_NORMAL;
    }

    /**
     * Indexes the list directly, so with a banner, position 0 returns the entry the banner hides.
     */
    public VideoInfo getVideoInfoByPosition(int position) {
        return mDataSource.get(position);
    }

    /**
     * Read only in onBindViewHolder, so cells that are already bound change only when they are
     * bound again.
     */
    public void setRatioType(int type) {
        this.defaultRatioType = type;
    }

}
