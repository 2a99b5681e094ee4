/*
 * Binds a list of shop items to ListView rows, caching a ViewHolder in each row's tag. Each bind
 * settles three things in turn. First is the price layout: recommendation stats when user tracking
 * is on and the item is recommended, otherwise plain price and sales. Second is the recommend
 * toggle, when needRecommend is set. Third is a footprint layout that overrides both for
 * FootprintItem entries. Toggle taps call GoodsSelectController; the row shows a spinner until new
 * data arrives through setDatas or setDatasAndNeedUserTrack.
 */
package com.taobao.daldafen.ui.goods;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.icbu.iwb.extension.util.DateUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.goods.GoodsSelectController;
import com.taobao.daldafen.domain.FootprintItem;
import com.taobao.daldafen.domain.SimpleItem;

import java.util.Date;
import java.util.List;

/**
 * 淘宝店铺宝贝适配器
 *
 */
public class GoodsAdapter extends BaseAdapter {
    static {
        ReportUtil.by(1511752832);
    }

    private Context context;

    /**
     * Holds row positions, not item ids, because getView checks contains(position). It must not be
     * null, and it is not updated when datas is replaced.
     */
    private List<Integer> selectedList;

    private List<? extends SimpleItem> datas;

    private boolean needRecommend;

    /**
     * Only setDatasAndNeedUserTrack changes this; while it is false, the stats layout is never
     * shown.
     */
    private boolean needUserTrack = false;

    private String accountId;

    /**
     * Sends the add and remove recommendation requests made from row taps.
     */
    GoodsSelectController goodsSelectController = new GoodsSelectController();

    /**
     * @param datas       宝贝存储集合
     * @param selectedIds 有选中指定宝贝的标记的数字集合
     */
    GoodsAdapter(Context context, List<SimpleItem> datas, List<Integer> selectedIds, boolean needRecommend, String accountId) {
        this.context = context;
        this.datas = datas;
        this.selectedList = selectedIds;
        this.needRecommend = needRecommend;
        this.accountId = accountId;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (datas != null) {
            // Throws for positions outside the list, as List.get does.
            return datas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up child views only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.daldafen_goods_item_layout,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SimpleItem item = (SimpleItem) getItem(position);


        ImageLoaderUtils.displayImage(item.getPicUrl(), holder.itemPic);

        holder.itemTitle.setText(item.getTitle());

        // Stores the position under its own tag key so the holder tag stays intact.
        convertView.setTag(R.id.item_select_view_tag, position);

        // The checkmark uses INVISIBLE rather than GONE, so the row keeps the same layout whether
        // or not it is checked.
        if (selectedList.contains(position)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(ImageView.INVISIBLE);
        }
        // Every branch below sets the visibility of each view it uses, because a recycled row may
        // still show the previous item's layout.
        if (needUserTrack && item.isRecommend()) {

            holder.recommendPrice.setText("¥" + item.getPrice());
            holder.recommendSaleNum.setText(context.getString(R.string.item_sale_count_text, item.getSoldQuantity()));

            holder.recommendNum.setText(String.valueOf(item.getRecommendCnt()));
            holder.clickNum.setText(String.valueOf(item.getClickCnt()));

            // The rate is scaled and concatenated without rounding, e.g. a buy rate of 0.25 shows
            // as 25.0%.
            holder.buyNum.setText(item.getBuyRate() * 100.0 + "%");
            holder.recommendNumLayout.setVisibility(View.VISIBLE);
            holder.clickNumLayout.setVisibility(View.VISIBLE);
            holder.buyNumLayout.setVisibility(View.VISIBLE);


            holder.recommendPrice.setVisibility(View.VISIBLE);
            holder.recommendSaleNum.setVisibility(View.VISIBLE);
            holder.itemPrice.setVisibility(View.GONE);
            holder.saleNum.setVisibility(View.GONE);
        } else {


            holder.itemPrice.setText("¥" + item.getPrice());
            holder.saleNum.setText(context.getString(R.string.item_sale_count_text, item.getSoldQuantity()));

            holder.recommendNumLayout.setVisibility(View.GONE);
            holder.clickNumLayout.setVisibility(View.GONE);
            holder.buyNumLayout.setVisibility(View.GONE);


            holder.recommendPrice.setVisibility(View.GONE);
            holder.recommendSaleNum.setVisibility(View.GONE);
            holder.itemPrice.setVisibility(View.VISIBLE);
            holder.saleNum.setVisibility(View.VISIBLE);
        }
        // A blue icon marks an item the seller already recommends, and its tap removes it; a black
        // icon marks one that is not recommended, and its tap adds it.
        if (needRecommend) {
            if (item.isSelfRecommend()) {
                holder.recommendedIcon.setBackgroundResource(R.drawable.rec_blue);
                holder.recommendedIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.recLayout.setClickable(true);
                holder.recLayout.setVisibility(View.VISIBLE);
                // A final copy is needed for the anonymous listener. Each bind replaces the
                // listener, so a recycled row acts on its current item.
                final ViewHolder capturedHolder = holder;
                holder.recLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner replaces the icon and the row stops taking taps, so one tap
                        // sends one request; only the next bind restores the icon.
                        capturedHolder.progressView.setVisibility(View.VISIBLE);
                        capturedHolder.recommendedIcon.setVisibility(View.GONE);
                        capturedHolder.recLayout.setClickable(false);
                        goodsSelectController.removeRecommendItem(accountId, String.valueOf(item.getItemId()), 0);
                    }


                });
            } else {
                holder.recommendedIcon.setBackgroundResource(R.drawable.rec_black);
                holder.recommendedIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.recLayout.setClickable(true);
                holder.recLayout.setVisibility(View.VISIBLE);
                final ViewHolder capturedHolder = holder;
                holder.recLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capturedHolder.progressView.setVisibility(View.VISIBLE);
                        capturedHolder.recommendedIcon.setVisibility(View.GONE);
                        capturedHolder.recLayout.setClickable(false);
                        goodsSelectController.addRecommendItem(accountId, String.valueOf(item.getItemId()), 0);
                    }
                });
            }
            holder.recommendedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recommendedIcon.setVisibility(View.GONE);
        }

        // Footprint items get a date label and an optional promotion price, overriding the layout
        // set above.
        if (item instanceof FootprintItem) {
            try {
                holder.recLayout.setVisibility(View.GONE);
                holder.recommendNumLayout.setVisibility(View.GONE);
                holder.recommendedIcon.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                holder.recommendPrice.setVisibility(View.GONE);
                // Shows today for a visit on the current day. Otherwise it shows a month-day date
                // whose pattern comes from the time_btn string with MM and dd filled in.
                if (DateUtils.isSameDay(new Date(((FootprintItem) item).getTime()), new Date())) {
                    holder.dateText.setText(R.string.date_today);
                } else {
                    holder.dateText.setText(DateFormatUtils.format(new Date(((FootprintItem) item).getTime()),
                            AppContext.getInstance().getContext().getString(R.string.time_btn, "MM", "dd")));
                }

                holder.saleNum.setVisibility(View.GONE);
                holder.itemPrice.setVisibility(View.VISIBLE);
                holder.itemPrice.setText("¥" + item.getPrice());
                holder.itemPrice.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_ff6600));

                holder.umpPrice.setVisibility(View.GONE);
                // The promotion price shows only when it is above zero and below the list price.
                // For example, price 99 and ump_price 79 show ¥79 beside a grey, struck-through
                // 99; an ump_price of 0 or 120 leaves only the list price.
                double umpPrice = Double.valueOf(((FootprintItem) item).getUmp_price());
                if (umpPrice > 0 && umpPrice < Double.valueOf(item.getPrice())) {
                    holder.umpPrice.setVisibility(View.VISIBLE);
                    holder.umpPrice.setText("¥" + ((FootprintItem) item).getUmp_price());
                    holder.itemPrice.setTextColor(Color.GRAY);
                    SpannableString ss = new SpannableString("" + item.getPrice());
                    ss.setSpan(new StrikethroughSpan(), 0, ("" + item.getPrice()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.itemPrice.setText(ss);
                }

            } catch (Exception e) {
                // A price that cannot be parsed lands here, and the row keeps whatever state was
                // set before the failure.
                LogUtil.e("GoodsAdapter", e.getMessage(), e);
            }

        } else {
            // Resets the price colour and hides footprint-only views in case this recycled row
            // last showed a footprint item.
            holder.itemPrice.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qn_ff6600));
            holder.dateText.setVisibility(View.GONE);
            holder.umpPrice.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Replaces the list reference and redraws; selected positions and the tracking flag stay as
     * they were.
     */
    public void setDatas(List<? extends SimpleItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setDatasAndNeedUserTrack(List<? extends SimpleItem> datas, boolean needUserTrack) {
        this.needUserTrack = needUserTrack;
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so getView does not search the view tree on every bind.
     */
    static class ViewHolder {
        static {
            ReportUtil.by(772493173);
        }

        ImageView itemPic;
        TextView itemTitle;
        TextView itemPrice;

        TextView recommendPrice;
        TextView recommendSaleNum;
        ImageView checkedIcon;
        ImageView recommendedIcon;
        View progressView;
        View recLayout;

        LinearLayout recommendNumLayout;
        LinearLayout clickNumLayout;
        LinearLayout buyNumLayout;
        TextView recommendNum;
        TextView clickNum;
        TextView buyNum;
        TextView dateText;
        TextView umpPrice;

        TextView saleNum;

        public ViewHolder(View convertView) {
            itemPic = (ImageView) convertView.findViewById(R.id.item_pic);
            itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            itemPrice = (TextView) convertView.findViewById(R.id.item_price);
            saleNum = (TextView) convertView.findViewById(R.id.item_sale_num);
            recommendPrice = (TextView) convertView.findViewById(R.id.item_price2);
            recommendSaleNum = (TextView) convertView.findViewById(R.id.item_sale_num2);
            checkedIcon = (ImageView) convertView.findViewById(R.id.item_checked);
            recommendedIcon = (ImageView) convertView.findViewById(R.id.item_recommended);
            progressView = convertView.findViewById(R.id.image_progress);
            recLayout = convertView.findViewById(R.id.rec_layout);

            recommendNumLayout = (LinearLayout) convertView.findViewById(R.id.recommend_num_layout);
            clickNumLayout = (LinearLayout) convertView.findViewById(R.id.click_num_layout);
            buyNumLayout = (LinearLayout) convertView.findViewById(R.id.buy_num_layout);

            recommendNum = (TextView) convertView.findViewById(R.id.recommend_num);
            clickNum = (TextView) convertView.findViewById(R.id.click_num);
            buyNum = (TextView) convertView.findViewById(R.id.buy_num);

            dateText = (TextView) convertView.findViewById(R.id.item_text_date);
            umpPrice = (TextView) convertView.findViewById(R.id.ump_price);

        }


    }
}
