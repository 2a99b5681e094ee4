/*
 * Feeds the package tab strip: position 0 is a fixed smiley tab, the last position is a "more"
 * tab, and positions in between map to packages shifted by one. Highlighting uses the static
 * lastItemId, which matches the package id returned by getItemId. The instance field lastItemView
 * records which view to un-highlight on the next click. Taps move the highlight, except on the
 * "more" tab, and every tap is forwarded to the listener with its layout position.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.List;

/**
 * 表情包 logo 列表适配器
 */
public class ChatEmoticonPackageListAdapter extends RecyclerView.Adapter<ChatEmoticonPackageListAdapter.EmoticonsLogoViewHolder> {

    /**
     * The view currently highlighted, set in bind and on click so the next click can clear it.
     */
    private View lastItemView; // 记录上个高亮显示的 itemView

    /**
     * Item id for the smiley tab. getItemId also returns it for the "more" tab, since getItem
     * yields null there.
     */
    public static final int ITEM_ID_SMILEY = -1;
    /**
     * Static, so every adapter instance shares it. Bind reads it; the click handler here never
     * changes it.
     */
    public static long lastItemId = ITEM_ID_SMILEY; // 记录上个高亮显示的 itemId

    private List<WWEmoticonPackage> mDatas;
    private static final int PADDING_EMOTICON_LOGO;

    static {
        ReportUtil.by(1807255459);
        // 5dp converted to pixels once, when the class loads.
        PADDING_EMOTICON_LOGO = Utils.dp2px(5f);
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int pos);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Inflated with no parent, so the RecyclerView supplies the item's layout params.
     */
    public EmoticonsLogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(AppContext.getInstance().getContext())
                .inflate(R.layout.item_ww_chat_emoticons_logo, null);
        EmoticonsLogoViewHolder holder = new EmoticonsLogoViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EmoticonsLogoViewHolder holder, final int position) {
        // set selected itemView
        if (position == (getItemCount() - 1) || getItemId(position) != lastItemId) {
            holder.itemView.setSelected(false);
        } else {
            holder.itemView.setSelected(true);
            lastItemView = holder.itemView;
        }

        // set logo
        if (position == 0) { // 笑脸
            // Re-applies the highlight for the smiley tab directly from lastItemId.
            holder.itemView.setSelected((lastItemId == ITEM_ID_SMILEY));
            int padding = PADDING_EMOTICON_LOGO;
            // The built-in icons get 5dp of inner padding; package logos below are reset to 0
            // because holders are recycled.
            holder.ivEmoticonLogo.setPadding(padding, padding, padding, padding);
            holder.ivEmoticonLogo.setImageResource(R.drawable.smiley_logo);

        } else if (position == (getItemCount() - 1)) { // more tab
            int padding = PADDING_EMOTICON_LOGO;
            holder.ivEmoticonLogo.setPadding(padding, padding, padding, padding);
            holder.ivEmoticonLogo.setImageResource(R.drawable.more_emoticon_package);

        } else {
            holder.ivEmoticonLogo.setPadding(0, 0, 0, 0);
            WWEmoticonPackage emoticonPackage = getItem(position);
            if (emoticonPackage != null) {
                // Packages without a logo URL show a bundled placeholder.
                if (emoticonPackage.getLogoUrl() == null) {
                    holder.ivEmoticonLogo.setImageResource(R.drawable.logo_114);
                } else {
                    ImageLoaderUtils.displayImage(emoticonPackage.getLogoUrl(), holder.ivEmoticonLogo);
                }
            }
        }

        // set view click callback
        if (mOnItemClickLitener != null) {
            // The click handler is attached only if a listener was set before this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because the position captured at bind may be stale.
                    int position = holder.getLayoutPosition();
                    // The "more" tab is reported but never takes the highlight.
                    if (position != (getItemCount() - 1)) {
                        // 点击高亮显示
                        if (lastItemView != null) {
                            lastItemView.setSelected(false);
                        }
                        holder.itemView.setSelected(true);
                        lastItemView = holder.itemView;
                    }

                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * Example: 3 packages give 5 items (0 smiley, 1–3 packages, 4 more). A null list still gives
     * the two fixed tabs.
     */
    @Override
    public int getItemCount() {
        // +2 是因为头部和尾部各有一个 emoticon logo，分别用于 "笑脸" 和 "更多"
        return mDatas != null ? mDatas.size() + 2 : 2;
    }

    /**
     * Replaces the list and rebinds every item, which reapplies the lastItemId highlight.
     */
    public void setDatas(List<WWEmoticonPackage> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 使用 emoticonPackageId 作为 itemId
     */
    @Override
    public long getItemId(int position) {
        // The package id serves as the item id; both fixed tabs report ITEM_ID_SMILEY.
        WWEmoticonPackage emoticonPackage = getItem(position);
        return emoticonPackage != null ? emoticonPackage.getPackageId() : ITEM_ID_SMILEY;
    }

    public WWEmoticonPackage getItem(int position) {
        // Positions 0 and count - 1 are the fixed tabs. Any other position reads mDatas at
        // position - 1, so position 1 is mDatas.get(0).
        if (mDatas == null || position == 0 || position >= (getItemCount() - 1)) {
            return null;
        }
        return mDatas.get(position - 1);
    }

    /**
     * Holds the single logo ImageView of each tab.
     */
    static class EmoticonsLogoViewHolder extends RecyclerView.ViewHolder {

        ImageView ivEmoticonLogo;

        static {
            ReportUtil.by(1099241128);
        }

        public EmoticonsLogoViewHolder(View itemView) {
            super(itemView);
            ivEmoticonLogo = (ImageView) itemView.findViewById(R.id.iv_emoticons_logo);
        }
    }
}
