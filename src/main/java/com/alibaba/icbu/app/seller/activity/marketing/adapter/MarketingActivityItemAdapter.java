/*
 * Backs a RecyclerView of marketing activity rows that mixes two kinds of card, chosen per row by
 * the item's own type value. getItemViewType reads that value, onCreateViewHolder inflates the
 * matching layout and holder, and each holder's bind method draws an item only after checking its
 * concrete class. Visitor marketing cards show a validity period, a total discount and up to eight
 * coupon slots, and getCouponBg picks each slot's background from its denomination. Clicking a
 * visitor marketing card logs a tracking event and opens the activity detail screen. Each bind
 * resets colours and slot visibility because holders are reused across rows.
 */
package com.alibaba.icbu.app.seller.activity.marketing.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.MarketingActivityDetailActivity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.ActivitiesEffect;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityItem;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorCouponInfo;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorMarketingAct;
import com.alibaba.icbu.app.seller.util.CopyOperateUtil;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;

public class MarketingActivityItemAdapter extends RecyclerViewBaseAdapter<MarketingActivityItem> {
    /**
     * Page tracking context for card clicks; when it is null, a click still opens the detail
     * screen but sends no tracking event.
     */
    private PageTrackInfo trackInfo;

    public MarketingActivityItemAdapter(Context context, PageTrackInfo trackInfo) {
        super(context);
        this.trackInfo = trackInfo;
    }

    /**
     * The type comes from the item itself, so both card kinds can share one list;
     * onCreateViewHolder turns these values into layouts.
     */
    @Override
    public int getItemViewType(int position) {
        // 返回每个item的类型
        return mArrayList.get(position).getMarketingActivityItemType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        ViewHolder holder;
        // Type 0 inflates the effect summary card and type 1 the visitor marketing card; any other
        // type yields a null holder.
        switch (itemType) {
            case 0:
                final View effect_layout = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_marketing_effect_card, viewGroup, false);
                holder = new BusinessEffectViewHolder(effect_layout);
                break;
            case 1:
                final View activity_layout = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_visitor_marketing_card, viewGroup, false);
                holder = new MarketActivityViewHolder(activity_layout);
                break;
            default:
                holder = null;
                break;
        }

        return holder;
    }


    /**
     * Holds a visitor marketing card with up to eight coupon slots in two rows of four; three
     * parallel lists index those slots so binding can fill them by position.
     */
    class MarketActivityViewHolder extends ViewHolder {
        private View viewItem;
        private TextView tvValidTime, tvTotalAmount;
        private View couponLayout1, couponLayout2, couponLayout3, couponLayout4, couponLayout5, couponLayout6, couponLayout7, couponLayout8;
        private TextView couponAmount1, couponAmount2, couponAmount3, couponAmount4, couponAmount5, couponAmount6, couponAmount7, couponAmount8;
        private TextView couponCount1, couponCount2, couponCount3, couponCount4, couponCount5, couponCount6, couponCount7, couponCount8;
        private View couponRow2;

        /**
         * Parallel lists: index i in each refers to the same slot, with 0 to 3 in the first row
         * and 4 to 7 in the second, in the order createViewHolderAction adds them.
         */
        private ArrayList<View> arrCouponView;
        private ArrayList<TextView> arrCouponAmount;
        private ArrayList<TextView> arrCouponCount;


        public MarketActivityViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up every view once. Each list is cleared before it is refilled, so a repeated call
         * still leaves exactly eight entries instead of appending more.
         */
        protected void createViewHolderAction(View view) {
            this.viewItem = view;
            tvValidTime = (TextView) view.findViewById(R.id.tv_activity_valid_time_view_visitor_marketing_card);
            tvTotalAmount = (TextView) view.findViewById(R.id.tv_activity_amount_view_visitor_marketing_card);
            couponLayout1 = view.findViewById(R.id.ll_row1_card1_view_visitor_marketing_card);
            couponAmount1 = (TextView) view.findViewById(R.id.tv_amount_row1_card1_view_visitor_marketing_card);
            couponCount1 = (TextView) view.findViewById(R.id.tv_count_row1_card1_view_visitor_marketing_card);
            couponLayout2 = view.findViewById(R.id.ll_row1_card2_view_visitor_marketing_card);
            couponAmount2 = (TextView) view.findViewById(R.id.tv_amount_row1_card2_view_visitor_marketing_card);
            couponCount2 = (TextView) view.findViewById(R.id.tv_count_row1_card2_view_visitor_marketing_card);
            couponLayout3 = view.findViewById(R.id.ll_row1_card3_view_visitor_marketing_card);
            couponAmount3 = (TextView) view.findViewById(R.id.tv_amount_row1_card3_view_visitor_marketing_card);
            couponCount3 = (TextView) view.findViewById(R.id.tv_count_row1_card3_view_visitor_marketing_card);
            couponLayout4 = view.findViewById(R.id.ll_row1_card4_view_visitor_marketing_card);
            couponAmount4 = (TextView) view.findViewById(R.id.tv_amount_row1_card4_view_visitor_marketing_card);
            couponCount4 = (TextView) view.findViewById(R.id.tv_count_row1_card4_view_visitor_marketing_card);
            couponLayout5 = view.findViewById(R.id.ll_row2_card1_view_visitor_marketing_card);
            couponAmount5 = (TextView) view.findViewById(R.id.tv_amount_row2_card1_view_visitor_marketing_card);
            couponCount5 = (TextView) view.findViewById(R.id.tv_count_row2_card1_view_visitor_marketing_card);
            couponLayout6 = view.findViewById(R.id.ll_row2_card2_view_visitor_marketing_card);
            couponAmount6 = (TextView) view.findViewById(R.id.tv_amount_row2_card2_view_visitor_marketing_card);
            couponCount6 = (TextView) view.findViewById(R.id.tv_count_row2_card2_view_visitor_marketing_card);
            couponLayout7 = view.findViewById(R.id.ll_row2_card3_view_visitor_marketing_card);
            couponAmount7 = (TextView) view.findViewById(R.id.tv_amount_row2_card3_view_visitor_marketing_card);
            couponCount7 = (TextView) view.findViewById(R.id.tv_count_row2_card3_view_visitor_marketing_card);
            couponLayout8 = view.findViewById(R.id.ll_row2_card4_view_visitor_marketing_card);
            couponAmount8 = (TextView) view.findViewById(R.id.tv_amount_row2_card4_view_visitor_marketing_card);
            couponCount8 = (TextView) view.findViewById(R.id.tv_count_row2_card4_view_visitor_marketing_card);
            couponRow2 = view.findViewById(R.id.layout_card_row2_view_visitor_marketing_card);
            if (arrCouponView == null) {
                arrCouponView = new ArrayList<View>();
            }
            arrCouponView.clear();
            arrCouponView.add(couponLayout1);
            arrCouponView.add(couponLayout2);
            arrCouponView.add(couponLayout3);
            arrCouponView.add(couponLayout4);
            arrCouponView.add(couponLayout5);
            arrCouponView.add(couponLayout6);
            arrCouponView.add(couponLayout7);
            arrCouponView.add(couponLayout8);

            if (arrCouponAmount == null) {
                arrCouponAmount = new ArrayList<TextView>();
            }
            arrCouponAmount.clear();
            arrCouponAmount.add(couponAmount1);
            arrCouponAmount.add(couponAmount2);
            arrCouponAmount.add(couponAmount3);
            arrCouponAmount.add(couponAmount4);
            arrCouponAmount.add(couponAmount5);
            arrCouponAmount.add(couponAmount6);
            arrCouponAmount.add(couponAmount7);
            arrCouponAmount.add(couponAmount8);

            if (arrCouponCount == null) {
                arrCouponCount = new ArrayList<TextView>();
            }
            arrCouponCount.clear();
            arrCouponCount.add(couponCount1);
            arrCouponCount.add(couponCount2);
            arrCouponCount.add(couponCount3);
            arrCouponCount.add(couponCount4);
            arrCouponCount.add(couponCount5);
            arrCouponCount.add(couponCount6);
            arrCouponCount.add(couponCount7);
            arrCouponCount.add(couponCount8);

        }

        /**
         * Only VisitorMarketingAct items are drawn; for any other item the holder's views keep
         * whatever they last showed.
         */
        public void bindViewHolderAction(int position) {
            MarketingActivityItem item = getItem(position);
            if (item == null) {
                return;
            }
            if (item instanceof VisitorMarketingAct) {
                VisitorMarketingAct MarketActivity = (VisitorMarketingAct) item;
                tvValidTime.setText(MarketActivity.activeTimeBucket);

                String visitor_total_price = getContext().getResources().getString(R.string.marketing_visitorList_total_price);
                // Division binds tighter than concatenation, so the price placeholder becomes "$"
                // followed by totalDiscountAmount / 100; for example, 12345 in an integral field
                // shows as $123. The styled variant built here is used only for active activities,
                // and inactive ones get plain text.
                SpannableStringBuilder replaceBuilder = CopyOperateUtil.replaceValueByMarkAndSetStyle(visitor_total_price, "{{price}}", "$" + MarketActivity.totalDiscountAmount / 100, getContext().getResources().getColor(R.color.color_standard_N2_4));
                if(MarketActivity.active) {
                    tvTotalAmount.setText(replaceBuilder);
                } else {
                    tvTotalAmount.setText(CopyOperateUtil.replaceValueByMark(visitor_total_price, "{{price}}", "$" + MarketActivity.totalDiscountAmount / 100));
                }

                // Inactive activities get a grey background and lighter time text. Both branches
                // set colours, so a recycled holder never keeps the previous card's look.
                if (MarketActivity.active) {
                    viewItem.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    tvValidTime.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
                } else {
                    viewItem.setBackgroundColor(getContext().getResources().getColor(R.color.color_standard_N1_4));
                    tvValidTime.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_2));
                }
                {
                    // Resets every slot before filling. First-row slots become GONE, second-row
                    // slots INVISIBLE, and the second row itself is hidden, so a recycled holder
                    // shows no stale coupons. When the second row is shown later, its unused
                    // INVISIBLE slots still take up their space.
                    for (int i1 = 0; i1 < 8; i1++) {
                        if (i1 > 3) {
                            arrCouponView.get(i1).setVisibility(View.INVISIBLE);
                        } else {
                            arrCouponView.get(i1).setVisibility(View.GONE);
                        }
                    }
                    couponRow2.setVisibility(View.GONE);
                }
                if (MarketActivity.couponList != null) {

                    int couponCount = 0;
                    for (VisitorCouponInfo item1 : MarketActivity.couponList) {
                        // Integer division: a denomination of 5000 becomes 50, which selects the
                        // orange background below.
                        int denomination = item1.denomination / 100;
                        arrCouponView.get(couponCount).setVisibility(View.VISIBLE);
                        arrCouponAmount.get(couponCount).setText("$" + denomination);
                        arrCouponCount.get(couponCount).setText(item1.couponCount + getContext().getResources().getString(R.string.marketing_visitorList_piece));
                        //重新设置绑定
                        if (MarketActivity.active) {
                            arrCouponAmount.get(couponCount).setBackgroundResource(getCouponBg(denomination));
                        } else {
                            arrCouponAmount.get(couponCount).setBackgroundResource(R.drawable.icon_coupon_invalid);
                        }

                        // The counter is both the slot index and the number of coupons shown so
                        // far. Stopping after the eighth coupon keeps the index inside the
                        // eight-slot lists, so any further coupons are not displayed.
                        couponCount++;
                        if (couponCount > 7) {
                            break;
                        }

                    }
                    // The second row appears only with five or more coupons; with exactly four,
                    // all of them fit in the first row.
                    if (couponCount > 4) {
                        couponRow2.setVisibility(View.VISIBLE);
                    }

                }
                viewItem.setTag(item);
                // The listener reads the item back from the view tag set just above, so the cast
                // matches the bound VisitorMarketingAct. A click sends an activity_click event
                // with the activityId when tracking info is present, then opens the detail screen
                // for that activity.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VisitorMarketingAct click_item = (VisitorMarketingAct) v.getTag();
                        if (trackInfo != null) {
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("activityId",String.valueOf(click_item.activityId));
                            BusinessTrackInterface.getInstance().onClickEvent(trackInfo,"activity_click",trackMap);
                        }
                        getContext().startActivity(MarketingActivityDetailActivity.getLaunchIntent(getContext(), click_item.activityId));
                    }
                });
            }

        }


    }

    /**
     * Maps a whole-unit denomination to a coupon background: 5, 10 and 20 are green, 50 is orange,
     * and 100, 200 and every other value, such as 30, are red. Only active activities use it;
     * inactive ones get a separate invalid background.
     */
    private int getCouponBg(int denomination) {
        int resId = R.drawable.icon_coupon_green;
        switch (denomination) {
            case 5:
                resId = R.drawable.icon_coupon_green;
                break;
            case 10:
                resId = R.drawable.icon_coupon_green;
                break;
            case 20:
                resId = R.drawable.icon_coupon_green;
                break;
            case 50:
                resId = R.drawable.icon_coupon_orange;
                break;
            case 100:
                resId = R.drawable.icon_coupon_red;
                break;
            case 200:
                resId = R.drawable.icon_coupon_red;
                break;
            default:
                resId = R.drawable.icon_coupon_red;
                break;
        }
        return resId;
    }

    /**
     * Shows the effect summary card, with the time bucket text and the business opportunity count,
     * drawn only when the item is an ActivitiesEffect.
     */
    class BusinessEffectViewHolder extends ViewHolder {
        private TextView mTvMarketingDate;
        private TextView mTvMarketingOpportunity;

        public BusinessEffectViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            this.mTvMarketingDate = (TextView) view.findViewById(R.id.tv_effect_date_view_marketing_effect_card);
            this.mTvMarketingOpportunity = (TextView) view.findViewById(R.id.tv_amount_value_view_marketing_effect_card);
        }

        @Override
        public void bindViewHolderAction(int position) {
            MarketingActivityItem item = getItem(position);
            if (item == null) {
                return;
            }
            if (item instanceof ActivitiesEffect) {
                ActivitiesEffect effect = (ActivitiesEffect) item;
                mTvMarketingDate.setText(effect.effectTimeBucket);
                mTvMarketingOpportunity.setText(String.valueOf(effect.businessOpportunityCount));
            }
        }
    }
}
