/*
 * Binds BrowserPicInfo entries into grid cells whose height is set to a computed cell width. Video
 * entries get an overlay that shows the play time. An entry that carries an ossMessage is resolved
 * asynchronously first: the callback copies the card's bigImageUrl into picUrl, then loads it.
 * Other entries load picUrl at once. Taps are forwarded with their bind-time position to an
 * OnItemClickListener, given in the constructor or replaced later through setClickListener.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.wxlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChattingPicBrowserRecyclerViewAdapter extends RecyclerView.Adapter<ChattingPicBrowserRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> picList;
    /**
     * The default of 80 is always overwritten in the constructor.
     */
    private int width = 80;
    private OnItemClickListener clickListener ;

    /**
     * @param spanCount recyclerview net格式图片每列展示数量
     */
    public ChattingPicBrowserRecyclerViewAdapter(Context context,ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> pic_ids, int spanCount, OnItemClickListener listener) {
        mContext = context ;
        picList = pic_ids ;
        // Screen width minus the divider space, divided by 4. For example, a 1080 px screen with
        // spanCount 4 gives (1080 - 3*10*2)/4 = 1020/4 = 255 px.
        width = (DensityUtil.getScreenWidth() - (spanCount - 1) * DividerGridItemDecoration.dividerWidth * 2)/4 ;
        clickListener = listener ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.aliwx_chatting_pic_browser_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ChattingPicBrowserActivity.BrowserPicInfo info = picList.get(position) ;
        // Only the height is forced to the computed width. The width comes from the layout and
        // grid.
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams() ;
        if(layoutParams != null) {
            layoutParams.height = width ;
            viewHolder.imageView.setLayoutParams(layoutParams) ;
        }
        viewHolder.imageView.setEnable(true) ;
        viewHolder.imageView.setDefaultImageResId(R.drawable.aliwx_default_image);
        viewHolder.imageView.setIMErrorImageResId(R.drawable.aliwx_default_image);
        viewHolder.imageView.setDefaultWidth(width);
        // The captured position is the one bound here and is passed as is to the listener.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null)
                    clickListener.onClick(v, position);
            }
        });
        if(picList.get(position).isVideo) {
            viewHolder.videoTipLayout.setVisibility(View.VISIBLE);
            // A play time of 0 or less hides the duration text but keeps the video overlay
            // visible.
            if (info.playTime  > 0) {
                viewHolder.videoDurationTextView.setVisibility(View.VISIBLE);
                viewHolder.videoDurationTextView
                        .setText(TimeUtils.strToFormatTime(info.playTime, TimeUnit.SECONDS));
            } else {
                viewHolder.videoDurationTextView.setVisibility(View.GONE);
            }
            // Gives the overlay the same width as the image it sits on.
            caculateVideoTipLayoutSize(viewHolder.imageView, viewHolder.videoTipLayout);
        }else {
            viewHolder.videoTipLayout.setVisibility(View.GONE);
        }


        // Entries with an ossMessage need a parse step before any URL is known. The preview loads
        // only from the callback.
        if(info.ossMessage != null) {
            OssMessageLoadTask ossMessageLoadTask = OssMessageLoadHelper.makeOssParseTask(info.ossMessage, info.longUserId, new OssParseCallback() {
                @Override
                public void onParseSuccess(BusinessCardInfo businessCardInfo) {
                    if(businessCardInfo != null && businessCardInfo.extraData != null) {
                        info.picUrl = businessCardInfo.extraData.bigImageUrl;
                        // The holder may have been recycled for another item before parsing
                        // finishes. The new URL is still saved on info, but the view is updated
                        // only if it still shows this position.
                        if (viewHolder.getAdapterPosition() == position) {
                            setupPreviewUrl(viewHolder,  info);
                        }
                    }
                }

                @Override
                public void onParseFailed() {

                }
            });
            // The task is kept on the image view's tag, attached to the view it loads for.
            viewHolder.imageView.setTag(ossMessageLoadTask);
            ossMessageLoadTask.load();
        }else {
            setupPreviewUrl(viewHolder, info);
        }
    }

    private void setupPreviewUrl(ViewHolder viewHolder, ChattingPicBrowserActivity.BrowserPicInfo info) {
        String url = info.picUrl;
        // Loaded with animation enabled, so animated images play in the grid.
        viewHolder.imageView.setImageUrl(new IMImageViewConfig(url).setAnimated(true));
    }

    private void caculateVideoTipLayoutSize(WXNetworkImageView imageView, RelativeLayout videoTipLayout) {
        // Copies the image's layout width directly into the overlay's params, then requests a
        // layout pass so the change applies.
        videoTipLayout.getLayoutParams().width = imageView.getLayoutParams().width;
        videoTipLayout.requestLayout();
    }

    @Override
    public int getItemCount() {
        // Assumes picList is non-null. The activity only builds this adapter after parsing a
        // non-null list.
        return picList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        WXNetworkImageView imageView ;
        RelativeLayout videoTipLayout;
        TextView videoDurationTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image) ;
            videoTipLayout = (RelativeLayout) itemView.findViewById(R.id.video_tip_layout);
            videoDurationTextView = (TextView) itemView.findViewById(R.id.video_duration);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position) ;
    }

    /**
     * Replaces the listener given in the constructor.
     */
    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener ;
    }
}
