/*
 * Binds a list of message categories to subscription-setting rows. The constructor builds one
 * shared image-load setup: a light grey rounded placeholder used while loading and on error, plus
 * a rounded-corner effect. setData replaces the list contents in place, sorts them and redraws.
 * onBindViewHolder then fills each row from its MCCategory and switches its markers on or off:
 * pinned icon, permission notice, recommend tip, unread bubble and dividers. Every row shares one
 * click listener, and the bound category is stored as the row's view tag.
 */
package com.daldafen.mc.bussiness.subscript.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.qui.cell.CeBubble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptAdapter extends RecyclerView.Adapter<SubscriptAdapter.ViewHolder> {

    /**
     * Backing list passed in by the caller. setData calls clear and addAll on it, so it must be
     * non-null and mutable by the time setData runs.
     */
    private List<MCCategory> messageCategories;
    private Context context;
    private View.OnClickListener mListener;
    /**
     * Names of recommended categories, matched against getCategoryName to show the tip icon. May
     * be null, which hides the tip on every row.
     */
    private List<String> mRecommendCategoryNames;
    /**
     * Names of categories with unread content, matched by category name to show the bubble. A null
     * list hides every bubble.
     */
    private List<String> mUnreadMCList;

    /**
     * Built once in the constructor and reused for every image load, so all rows share the same
     * placeholder and corner effect.
     */
    private IImageLoader.LoadParmas mLoadParmas;

    public SubscriptAdapter(Context context, List<MCCategory> messageCategories, View.OnClickListener listener, List<String> recommendCategoryName, List<String> unreadMCList) {
        this.context = context;
        mListener = listener;
        mRecommendCategoryNames = recommendCategoryName;
        this.messageCategories = messageCategories;
        mUnreadMCList = unreadMCList;
        // The corner radius comes from the application context's resources. The same value is used
        // for the placeholder drawable and for the image effect.
        float round_corner = AppContext.getInstance().getContext().getResources().getDimension(R.dimen.share_round_img_angel);
        // The same grey drawable serves as both the default and the error image, so a failed load
        // looks the same as one still loading.
        Drawable drawable = RoundDrawables.generator(Color.parseColor("#f0f0f0"), round_corner);

        int imgCommonSize = (int)context.getResources().getDimension(R.dimen.setting_subscribe_img_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultDrawable = drawable;
        mLoadParmas.errorDrawable = drawable;
        List<IImageEffect> effectList = new ArrayList<IImageEffect>();
        // Rounds a square image whose width and height both come from the subscribe image width,
        // cut down to whole pixels.
        effectList.add(new RoundedCornersImageEffect(imgCommonSize, imgCommonSize, (int)round_corner));
        mLoadParmas.effectList = effectList;
    }

    private boolean isChildRecommend(MCCategory messageCategory) {
        // Returns false when either the name list or the category is null, so unbound or missing
        // data never shows the tip.
        return mRecommendCategoryNames != null && messageCategory != null && mRecommendCategoryNames.contains(messageCategory.getCategoryName());
    }

    /**
     * 设置数据源，并通知刷新列表
     *
     * @param messageCategoryList 数据源
     */
    public void setData(List<MCCategory> messageCategoryList) {
        // The list is cleared in place before the null or empty check. A null or empty argument
        // therefore leaves an empty list.
        messageCategories.clear();
        if (messageCategoryList != null && messageCategoryList.size() > 0) {
            messageCategories.addAll(messageCategoryList);
            // Sorted by MCCategory's natural ordering, so row order does not depend on the order
            // the caller passed in.
            Collections.sort(messageCategories);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MCCategory messageCategory = messageCategories.get(position);
        // The listener set in ViewHolder receives the row view. It can read the bound category
        // back from this tag.
        holder.view.setTag(messageCategory);
        holder.textView.setText(messageCategory.getChineseName());
        if (StringUtils.isBlank(messageCategory.getCategoryDesc())) {
            holder.txtDesc.setVisibility(View.GONE);
        } else {
            holder.txtDesc.setVisibility(View.VISIBLE);
            holder.txtDesc.setText(messageCategory.getCategoryDesc());
        }
        ImageLoaderUtils.displayImage(messageCategory.getPicPath(), holder.imageView, mLoadParmas);

        // A null or non-positive overhead time counts as not pinned. Only a value above zero shows
        // the icon.
        if (messageCategory.getOverHeadTime() != null && messageCategory.getOverHeadTime() > 0) {
            holder.overheadView.setVisibility(View.VISIBLE);
        } else {
            holder.overheadView.setVisibility(View.GONE);
        }

        //权限不足的情况下，提示用户
        holder.tvPromiss.setVisibility(messageCategory.hasPermission() ? View.GONE : View.VISIBLE);

        // Example: with 5 categories, position 4 hides the content divider and shows the bottom
        // divider. Positions 0 to 3 show the content divider only.
        boolean isLastMessageCategory = position == messageCategories.size() - 1;
        holder.imgTip.setVisibility(isChildRecommend(messageCategory) ? View.VISIBLE : View.GONE);
        holder.cDivider.setVisibility(isLastMessageCategory ? View.GONE : View.VISIBLE);
        holder.bDivider.setVisibility(isLastMessageCategory ? View.VISIBLE : View.GONE);
        holder.mBubble.setVisibility(mUnreadMCList != null && mUnreadMCList.contains(messageCategory.getCategoryName()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_mc_category_setting_subscribe, parent, false);
        // Every holder gets the same mListener instance.
        ViewHolder viewHolder = new ViewHolder(view, mListener);
        return viewHolder;
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // Reports zero when the list is null.
        return messageCategories == null ? 0 : messageCategories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageView;
        TextView textView;
        TextView txtDesc;
        ImageView overheadView;
        ImageView imgTip;
        View cDivider;
        View bDivider;
        CeBubble mBubble;
        AppCompatTextView tvPromiss;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            view = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.img_msgcatg_item_icon);
            textView = (TextView) itemView.findViewById(R.id.txt_fm_name);
            txtDesc = (TextView) itemView.findViewById(R.id.txt_fm_desc);
            overheadView = (ImageView) itemView.findViewById(R.id.overhead_icon);
            imgTip = (ImageView) itemView.findViewById(R.id.img_tip);
            cDivider = itemView.findViewById(R.id.content_divider);
            bDivider = itemView.findViewById(R.id.bottom_divider);
            mBubble = itemView.findViewById(R.id.bubble_recommend_unread);
            tvPromiss = itemView.findViewById(R.id.tv_permission);

            // The listener is set on the whole row, so a tap anywhere in the item fires it.
            itemView.setOnClickListener(listener);
        }
    }
}
