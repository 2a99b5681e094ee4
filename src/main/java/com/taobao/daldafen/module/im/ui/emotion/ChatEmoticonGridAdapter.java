/*
 * Binds one page's slice of emoticons into grid cells, each showing a preview image and its
 * description. The preview comes from a local file path if one is set, otherwise from a URL. Each
 * cell is sized from the measured height of the parent grid: half of the space left after a
 * margin, to fit two rows. That height sets the top padding applied when a cell is bound.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;

import java.util.List;

/**
 * 表情 gridView 适配器
 */
public class ChatEmoticonGridAdapter extends RecyclerView.Adapter<ChatEmoticonGridAdapter.EmoticonViewHolder> {

    /**
     * Both margins are dp values and are converted with Utils.dp2px before use.
     */
    private static final int PARENT_MARGIN = 50; // dp
    private static final int CHILD_MARGIN = 70; // dp

    private List<WWEmoticon> mData;

    /**
     * Set in onCreateViewHolder from the parent's measured height and read in every
     * onBindViewHolder call.
     */
    private float mItemHeight;

    /**
     * One params object with skipCache set, shared by every displayImage call of this adapter.
     */
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(541711665);
    }

    /**
     * Keeps the given list, which the fragment passes as its per-page slice.
     */
    public ChatEmoticonGridAdapter(List<WWEmoticon> data) {
        this.mData = data;
        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.skipCache = true;
    }

    class EmoticonViewHolder extends RecyclerView.ViewHolder {

        ImageView ivEmoticonPreview;
        TextView tvEmoticonName;

        static {
            ReportUtil.by(-132393398);
        }

        public EmoticonViewHolder(View itemView) {
            super(itemView);
            ivEmoticonPreview = (ImageView) itemView.findViewById(R.id.iv_emoticon_preview);
            tvEmoticonName = (TextView) itemView.findViewById(R.id.tv_emoticon_name);
        }
    }

    @Override
    public EmoticonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(AppContext.getInstance().getContext())
                .inflate(R.layout.item_ww_chat_emoticon, parent, false);

        // Example at density 2: a parent measured at 800px minus dp2px(50) = 100px, halved for two
        // rows, gives 350px. An unmeasured parent (height 0) gives a negative value.
        mItemHeight = (parent.getMeasuredHeight() - Utils.dp2px(PARENT_MARGIN)) / 2.0f;

        return new EmoticonViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final EmoticonViewHolder holder, int position) {
        // The position is relative to this page's slice, not to the whole package.
        final WWEmoticon emoticonInfo = mData.get(position);

        // 设置数据
        holder.itemView.setTag(emoticonInfo);

        if (emoticonInfo.getPreviewPath() != null) { // 表情本地图片地址
            String uri = "file://" + emoticonInfo.getPreviewPath();
            ImageLoaderUtils.displayImage(uri, holder.ivEmoticonPreview, mLoadParmas);
        } else if (emoticonInfo.getPreviewUrl() != null) { // 表情线上 URL 入口
            ImageLoaderUtils.displayImage(emoticonInfo.getPreviewUrl(), holder.ivEmoticonPreview, mLoadParmas);
        }

        // The name is only shown when the description is not blank.
        if (StringUtils.isNotBlank(emoticonInfo.getDescription())) {
            holder.tvEmoticonName.setText(emoticonInfo.getDescription());
            holder.tvEmoticonName.setTextColor(Color.GRAY);
        } else {
            // Clears text a recycled holder may still carry.
            holder.tvEmoticonName.setText("");
        }

        // Continuing the example: 350px minus dp2px(70) = 140px leaves a 210px top padding.
        int topOffset = (int) (mItemHeight - Utils.dp2px(CHILD_MARGIN));
        holder.itemView.setPadding(0, topOffset, 0, 0);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns null for any position outside the slice, instead of throwing.
     */
    public WWEmoticon getItem(int pos) {
        if (pos < 0 || pos >= getItemCount()) {
            return null;
        }
        return mData == null ? null : mData.get(pos);
    }
}
