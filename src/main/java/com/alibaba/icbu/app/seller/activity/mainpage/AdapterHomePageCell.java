/*
 * Builds the seller home page list: each card object from the data list becomes one row, with one
 * extra padding row added after the last card. getItemViewType maps a row to its card type,
 * onCreateViewHolder inflates the matching layout and holder, and each holder's bind step fills
 * views from its card and stores link strings in view tags. Clicks from every holder go to the
 * adapter's single onClick, which switches on the clicked view's id, reads the tag and opens a
 * screen or link. The hosting page must forward onResume, onPause and onDestroy so banner
 * auto-scrolling and the shared progress drawables follow its lifecycle.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.MyDataManagerActivity;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardBanner;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardBannerItem;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardBase;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardBusiness;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardEmployee;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardMarketing;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardMyDataView;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardOneTouch;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardP4P;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardSNSView;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardTypeTitle;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.TradeAssuranceCard;
import com.alibaba.icbu.app.seller.activity.mainpage.view.ScrollBanner;
import com.alibaba.icbu.app.seller.activity.mainpage.view.ScrollListener;
import com.alibaba.icbu.app.seller.activity.sns.SNSPopularizeListActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.business.BusinessManager;
import com.alibaba.icbu.app.seller.business.OceanBusinessManager;
import com.alibaba.icbu.app.seller.listener.ICorePageTrackListener;
import com.alibaba.icbu.app.seller.present.managermission.ManagerMissionListActivity;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.util.TimeUtil;
import com.alibaba.intl.android.graphics.progressview.CircleProgressBarDrawable;
import com.alibaba.intl.android.graphics.progressview.HorizontalProgressBarDrawable;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for HomePage Cell View
 */
public class AdapterHomePageCell extends RecyclerViewBaseAdapter<HomeCardBase> implements View.OnClickListener {
    /**
     * View type for the trailing padding row, returned for the position just past the last card;
     * it falls into the default branch of onCreateViewHolder.
     */
    public static final int _TYPE_EMPTY_PADDING = 100;
    private final String TAG = getClass().getSimpleName();
    private final LayoutInflater mLayoutInflater;
    
    /**
     * One drawable per metric, held by the adapter rather than by a holder, so every data-manager
     * row bound shares these instances; they are created lazily on first bind and read again in
     * onResume and clearAllProgress.
     */
    private HorizontalProgressBarDrawable mProgressBarDrawableShow;
    private HorizontalProgressBarDrawable mProgressBarDrawableVisit;
    private HorizontalProgressBarDrawable mProgressBarDrawableFeedback;
    /**
     * Shared circular progress drawable for the staff-management row, created lazily on first bind
     * with tasks.
     */
    private CircleProgressBarDrawable mCircleProgressDrawable;
    
    /**
     * Height of the padding row. LayoutParams measure in pixels, so the value is converted from dp
     * before it is passed to them.
     */
    private int mDimenHomePaddingDp = 200;
    /**
     * Every banner that has been bound, so onResume, onPause and onDestroy can start or stop
     * auto-scrolling on all of them; onDestroy sets it to null, after which the start and pause
     * helpers skip it.
     */
    private Set<ScrollListener> mItemViewHolderBannerSet = new HashSet<ScrollListener>();

    public AdapterHomePageCell(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }
    
    /**
     * Both values stay null until setCorePageTrack is called; nextPageTrack does nothing until
     * then.
     */
    private ICorePageTrackListener mCorePageTrackListener;
    private String mPageName;
    /**
     * Supplies the listener told about the next page opened from a click, plus a page name that
     * must be non-empty for nextPageTrack to fire.
     */
    public void setCorePageTrack(ICorePageTrackListener corePageTrackListener, String pageName){
        mCorePageTrackListener = corePageTrackListener;
        mPageName = pageName;
    }

    /**
     * Only delegates to the base adapter; the padding row is added by getItemCount, not stored in
     * the list.
     */
    @Override
    public void setArrayList(ArrayList<HomeCardBase> arrayList) {
        super.setArrayList(arrayList);
    }

    /**
     * Ids are simply positions, so a card gets a new id whenever the list shifts.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One row per card plus the padding row: 3 cards give 4 rows. A null list gives 0 rows, with
     * no padding row.
     */
    @Override
    public int getItemCount() {
        return mArrayList ==null?0:mArrayList.size() + 1;
    }

    /**
     * The position equal to the list size is the padding row; with 3 cards, position 3 returns 100
     * and positions 0 to 2 return each card's own type.
     */
    @Override
    public int getItemViewType(int position) {
        return position == mArrayList.size() ? _TYPE_EMPTY_PADDING :
                mArrayList.get(position).getCardType();
    }

    /**
     * Gated on a listener and a non-empty stored page name, but the name sent on is the argument,
     * naming the page about to open, not the stored one.
     */
    private void nextPageTrack(String pageName) {
        if (mCorePageTrackListener != null && !TextUtils.isEmpty(mPageName)) {
            mCorePageTrackListener.onNextPageStartCall(pageName);
        }
    }

    /**
     * The int switched on here is a value produced by getItemViewType: a card type from 1 to 9, or
     * 100 for padding. Each type gets its own layout and holder class; types 7 and 8 share one.
     */
    @Override
    public RecyclerViewBaseAdapter<HomeCardBase>.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                                               int position) {
        View view;
        switch (position) {
            case 1:
                /* 区分功能 */
                view = mLayoutInflater.inflate(R.layout.layout_view_home_cell_type_title, viewGroup, false);
                return new ItemViewHolderTitle(view);
            case 2:
                /* 数据管家Module行 */
                view = mLayoutInflater.inflate(R.layout.layout_view_data_manager, viewGroup, false);
                return new ItemViewHolderDataManager(view);
            case 3:
                /* 人员管理行 */
                view = mLayoutInflater.inflate(R.layout.layout_view_staff_manage, viewGroup, false);
                return new ItemViewHolderEmployee(view);
            case 4:
                /* 业务机会Module行 */
                view = mLayoutInflater.inflate(R.layout.layout_view_business_opportunity, viewGroup, false);
                return new ItemViewHolderBusiness(view);
            case 5:
                /* P4P推广 */
                view = mLayoutInflater.inflate(R.layout.layout_view_p4p, viewGroup, false);
                return new ItemViewHolderP4P(view);
            case 6:
                /* 运营Banner */
                view = mLayoutInflater.inflate(R.layout.layout_view_banner_main_page, viewGroup, false);
                return new ItemViewHolderBanner(view);
            // Both order cards use the same layout; ItemViewHolderOrder checks the card type again
            // at bind time to pick icon, title, labels and counts.
            case 7:
            case 8:
                /* TA预定 / OneTouch */
                view = mLayoutInflater.inflate(R.layout.layout_view_order_type, viewGroup, false);
                return new ItemViewHolderOrder(view);
            case 9:
                /* 营销 */
                view = mLayoutInflater.inflate(R.layout.layout_view_marketing, viewGroup, false);
                return new ItemViewHolderMarketing(view);
            // Reached by the padding type 100 and by any card type not listed above, so an unknown
            // card type is shown as a blank block rather than failing.
            default:
                TextView emptyPadding = new TextView(getContext());
                emptyPadding.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_standard_N1_3));
                // A clickable view takes the touches on it, so taps on the padding area stop at
                // this row. Its height is the dp value from mDimenHomePaddingDp turned into pixels
                // for the current screen.
                emptyPadding.setClickable(true);
                emptyPadding.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), mDimenHomePaddingDp)));
                return new ItemViewHolderEmptyPadding(emptyPadding);
        }
    }

    /**
     * Holder for the trailing blank row; the view built in onCreateViewHolder is already complete,
     * so binding has nothing to set.
     */
    public final class ItemViewHolderEmptyPadding extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mItemCell = (TextView) itemView;
        }

        @Override
        public void bindViewHolderAction(int position) {

        }

        public TextView mItemCell;

        public ItemViewHolderEmptyPadding(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the scrolling banner row; banner clicks go through jump4Banner instead of the
     * adapter's onClick.
     */
    public final class ItemViewHolderBanner extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mScrollBanner = (ScrollBanner) view.findViewById(R.id
                    .id_banner_layout_view_banner_main_page);
            // The listener is attached once, when the holder is created, and it stays when the
            // holder is rebound to other banner data.
            mScrollBanner.setOnBannerItemClickListener(new ScrollBanner.OnBannerItemClickListener() {
                @Override
                public void onBannerItemClick(HomeCardBannerItem cardBannerItem, int position) {
                    // Ignores clicks when the context is gone, no item came through, or the item
                    // has no action link.
                    if (mContext == null || cardBannerItem == null || StringUtil.isEmptyOrNull(cardBannerItem.action)) {
                        return;
                    }
                    String action = cardBannerItem.action;
                    jump4Banner(action);
                }
            });
            // Auto-scroll starts as soon as the holder exists and starts again in setBannerInfo
            // after new data is set.
            mScrollBanner.startAutoScrollAction();
        }

        @Override
        public void bindViewHolderAction(int position) {
            setBannerInfo((HomeCardBanner) getItem(position));
        }

        /**
         * A null card leaves the banner untouched and keeps it out of the lifecycle set.
         */
        public void setBannerInfo(HomeCardBanner voBanner) {
            if (voBanner != null) {
                // Registered on bind so lifecycle calls reach it; the set holds equal entries
                // once, so rebinding the same banner does not add it twice.
                mItemViewHolderBannerSet.add(mScrollBanner);

                // Passes the banner list, the card's width and height, and the holder's current
                // layout position to the banner view.
                mScrollBanner.setBannerData(voBanner.banners, voBanner.width, voBanner.height, getLayoutPosition());
                mScrollBanner.startAutoScrollAction();
            }
        }

        public ScrollBanner mScrollBanner;

        public ItemViewHolderBanner(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the marketing row: a social-promotion count with a click target, and a
     * paid-promotion block that shows either spend details or an open prompt.
     */
    public final class ItemViewHolderMarketing extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mThis = view;
            mSNSPopularizeCount = (TextView)mThis.findViewById(R.id
                    .id_tv_sns_count_layout_view_marketing);

            mSNSPopularize = mThis.findViewById(R.id
                    .id_ll_sns_popularize_layout_view_marketing);

            mP4PLayout = mThis.findViewById(R.id
                    .id_fl_p4p_layout_view_marketing);
            mP4POpen = (TextView)mThis.findViewById(R.id
                    .id_tv_p4p_open_layout_view_marketing);
            mP4PMoney = (TextView)mThis.findViewById(R.id
                    .id_tv_p4p_money_layout_view_marketing);
            mP4PDate = (TextView)mThis.findViewById(R.id
                    .id_tv_p4p_date_layout_view_marketing);
            mP4PInfoView = mThis.findViewById(R.id
                    .id_ll_p4p_info_layout_view_marketing);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // The cast relies on getItemViewType having sent only cards of type 9 to this holder.
            HomeCardMarketing cardMarketing = (HomeCardMarketing)getItem(position);

            if (cardMarketing != null) {
                HomeCardSNSView homeCardSNSView= cardMarketing.mHomeCardSNSView;
                HomeCardP4P homeCardP4P = cardMarketing.mHomeCardP4P;

                if (homeCardSNSView != null) {
                    // Appending "" turns the product count into its decimal text, whatever numeric
                    // type it has.
                    mSNSPopularizeCount.setText(homeCardSNSView.snsProductNum + "");
                }

                // The promotion click target is wired even when the social card is null, so it
                // still opens the promotion list from onClick.
                mSNSPopularize.setOnClickListener(AdapterHomePageCell.this);

                if (homeCardP4P != null) {
                    // With permission the open prompt is hidden and the spend and date show;
                    // without it only the open prompt shows.
                    if (homeCardP4P.hasPermissions) {
                        mP4POpen.setVisibility(View.GONE);

                        mP4PInfoView.setVisibility(View.VISIBLE);
                        mP4PMoney.setText("\uffe5 " + homeCardP4P.expense);
                        // Month and day are zero-padded to two digits and shown day first: on 7
                        // March this gives "07/03" followed by a space and the cost label.
                        int month = TimeUtil.getMonth();
                        int day = TimeUtil.getDayOfMonth();
                        String monthStr = month<10?("0"+month):(""+month);
                        String dayStr = day<10?("0"+day):(""+day);
                        String postCost = mContext.getResources().getString(R.string.home_p4p_cost);
                        mP4PDate.setText(dayStr + "/" + monthStr + " " + postCost);
                    } else {
                        mP4POpen.setVisibility(View.VISIBLE);
                        mP4PInfoView.setVisibility(View.GONE);
                    }

                    // The tag carries the link that onClick reads for this view id and opens
                    // through jumpByUri; it is set only when the paid-promotion card exists.
                    mP4PLayout.setTag(homeCardP4P.link);
                }

                mP4PLayout.setOnClickListener(AdapterHomePageCell.this);
            }
        }

        public View mThis;

        public TextView mSNSPopularizeCount;
        public View mSNSPopularize;

        public View mP4PLayout;
        public TextView mP4POpen;
        public View mP4PInfoView;
        public TextView mP4PMoney;
        public TextView mP4PDate;


        public ItemViewHolderMarketing(View item) {
            super(item);
        }
    }

    /**
     * One holder for two card kinds, types 7 and 8, sharing an icon, a title, three count and
     * label pairs, and an apply prompt.
     */
    public final class ItemViewHolderOrder extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mViewThis = view.findViewById(R.id.id_rl_ta_view_layout_view_order);
            mOrderIcon = (ImageView) view.findViewById(R.id.id_iv_icon_layout_view_order);
            mOrderTitle = (TextView) view.findViewById(R.id.id_tv_title_layout_view_order);
            mViewDataInfo = view.findViewById(R.id.id_ll_order_data_view_layout_view_order);

            mViewApply = (TextView) view.findViewById(R.id.id_tv_order_apply_layout_view_order);

            mOrderData1 = (TextView) view.findViewById(R.id.id_tv_order_data1_layout_view_order);
            mOrderTitle1 = (TextView) view.findViewById(R.id.id_tv_order_title1_layout_view_order);

            mOrderData2 = (TextView) view.findViewById(R.id.id_tv_order_data2_layout_view_order);
            mOrderTitle2 = (TextView) view.findViewById(R.id.id_tv_order_title2_layout_view_order);

            mOrderData3 = (TextView) view.findViewById(R.id.id_tv_order_data3_layout_view_order);
            mOrderTitle3 = (TextView) view.findViewById(R.id.id_tv_order_title3_layout_view_order);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Any card type other than 7 or 8 leaves every view as it was.
            HomeCardBase cardBase = getItem(position);
            if (cardBase != null) {
                // The icon, title and click tag are written in both branches, so a view last used
                // for the other order card is fully replaced.
                if (cardBase.getCardType() == 7) {
                    /**Trade Assurance**/
                    mOrderIcon.setImageResource(R.drawable.icon_home_page_ta_order);
                    mOrderTitle.setText(R.string.home_tradeassurance);
                    
                    TradeAssuranceCard trade = (TradeAssuranceCard) cardBase;

                    if (trade.hasPermissions) {
                        mViewDataInfo.setVisibility(View.VISIBLE);
                        mViewApply.setVisibility(View.GONE);
                        
                        mOrderTitle1.setText(R.string.home_waiting_to_draft);
                        mOrderTitle2.setText(R.string.home_waiting_to_pay);
                        mOrderTitle3.setText(R.string.home_consignment);
    
                        int data1 = trade.toDo;
                        // Counts over 99 are shown as "99+": 150 gives "99+", 42 gives "42".
                        mOrderData1.setText(data1 > 99 ? "99+" : String.valueOf(data1));
    
                        int data2 = trade.toPay;
                        mOrderData2.setText(data2 > 99 ? "99+" : String.valueOf(data2));
    
                        int data3 = trade.toShip;
                        mOrderData3.setText(data3 > 99 ? "99+" : String.valueOf(data3));
                    } else {
                        mViewDataInfo.setVisibility(View.GONE);
                        mViewApply.setVisibility(View.VISIBLE);
                    }

                    // onClick reads this link for this view id, picks a tracking page name from
                    // its text and opens it through jumpByUri.
                    mViewThis.setTag(trade.link);
                    mViewThis.setOnClickListener(AdapterHomePageCell.this);

                } else if (cardBase.getCardType() == 8) {
                    /**OneTouch**/
                    HomeCardOneTouch oneTouch = (HomeCardOneTouch) cardBase;

                    // Same flow as the other order card, but with the OneTouch icon, labels and
                    // counts.
                    mOrderIcon.setImageResource(R.drawable.ic_home_one_page);
                    mOrderTitle.setText(R.string.home_onetouch);
                    if (oneTouch.hasPermissions) {
                        mViewDataInfo.setVisibility(View.VISIBLE);
                        mViewApply.setVisibility(View.GONE);

                        mOrderTitle1.setText(R.string.home_onetouch_uncleared);
                        mOrderTitle2.setText(R.string.home_onetouch_cleared);
                        mOrderTitle3.setText(R.string.home_onetouch_finished);

                        int data1 = oneTouch.waitCleared;
                        mOrderData1.setText(data1 > 99 ? "99+" : String.valueOf(data1));

                        int data2 = oneTouch.clearedFinish;
                        mOrderData2.setText(data2 > 99 ? "99+" : String.valueOf(data2));

                        int data3 = oneTouch.finished;
                        mOrderData3.setText(data3 > 99 ? "99+" : String.valueOf(data3));
                    } else {
                        mViewDataInfo.setVisibility(View.GONE);
                        mViewApply.setVisibility(View.VISIBLE);
                    }

                    mViewThis.setTag(oneTouch.link);
                    mViewThis.setOnClickListener(AdapterHomePageCell.this);
                }
            }
        }

        public View mViewThis;
        public ImageView mOrderIcon;
        public TextView mOrderTitle;
        public View mViewDataInfo;
        public TextView mViewApply;

        public TextView mOrderData1;
        public TextView mOrderTitle1;

        public TextView mOrderData2;
        public TextView mOrderTitle2;

        public TextView mOrderData3;
        public TextView mOrderTitle3;

        public ItemViewHolderOrder(View item) {
            super(item);
        }
    }

    /**
     * Holder for the standalone paid-promotion row: spend, today's date, and seven-day display and
     * click counts.
     */
    public final class ItemViewHolderP4P extends ViewHolder {

        @Override
        protected void createViewHolderAction(View item) {
            mViewThis = item.findViewById(R.id.id_ll_p4p_view_layout_view_p4p);
            mCost = (TextView) item.findViewById(R.id.id_tv_pop_cost_layout_view_p4p);
            mDate = (TextView) item.findViewById(R.id.id_tv_pop_date_layout_view_p4p);
            mDisplayNum = (TextView) item.findViewById(R.id.id_tv_show_count_layout_view_p4p);
            mClickNum = (TextView) item.findViewById(R.id.id_tv_click_count_layout_view_p4p);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeCardBase cardBase = getItem(position);
            if (cardBase != null) {
                HomeCardP4P p4p = (HomeCardP4P) cardBase;

                // Without permission the whole inner block is hidden, and its tag and listener
                // keep whatever an earlier bind set.
                if (!p4p.hasPermissions) {
                    mViewThis.setVisibility(View.GONE);
                } else {
                    mViewThis.setVisibility(View.VISIBLE);
                    // The escaped character and a space are put in front of the expense text.
                    mCost.setText("\uffe5 " + String.valueOf(p4p.expense));

                    // The date comes from the support library's time helper in "MM/dd" form, for
                    // example "03/07" on 7 March.
                    String dateCurrent = android.alibaba.support.util.TimeUtil.getDateStringByFormat(
                            android.alibaba.support.util.TimeUtil.getDateCurrent(), "MM/dd"); //当前日期

                    String dateTitle = dateCurrent + " " +
                            getContext().getResources().getString(R.string.home_p4p_cost);

                    // Only the date part is coloured: with "03/07" the span runs from 0 to 5, and
                    // the cost label after the space keeps the default colour.
                    SpannableString spannableTotal = getTextColorSpan(dateTitle, 0, dateCurrent.length(), ContextCompat.getColor(mContext, R.color.color_standard_N2_4));
                    mDate.setText(spannableTotal);

                    mDisplayNum.setText(String.valueOf(p4p.sevenDaysExp));
                    mClickNum.setText(String.valueOf(p4p.sevenDaysHits));

                    // onClick reads this tag for this view id, but the holder's view id here does
                    // not match any case there.
                    mViewThis.setTag(p4p.link);
                    mViewThis.setOnClickListener(AdapterHomePageCell.this);
                }
            }
        }

        public View mViewThis;
        public TextView mCost;
        public TextView mDate;
        public TextView mDisplayNum;
        public TextView mClickNum;

        public ItemViewHolderP4P(View item) {
            super(item);
        }
    }

    /**
     * Holder for a section heading row between groups of cards.
     */
    public final class ItemViewHolderTitle extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mThis = view;
            mCardType = (TextView) view.findViewById(R.id
                    .id_cell_type_title_layout_view_home_cell_type_title);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeCardBase cardBase = getItem(position);
            if (cardBase != null) {
                HomeCardTypeTitle title = (HomeCardTypeTitle) cardBase;
                // A heading with text shows it; an empty heading hides the text and keeps the row
                // as a spacer of at least the standard s4 height.
                if (!TextUtils.isEmpty(title.TitleStringValue)) {
                    mCardType.setVisibility(View.VISIBLE);
                    mCardType.setText(title.TitleStringValue);
                } else {
                    mCardType.setVisibility(View.GONE);
                    // The minimum height is set only on this path and never reset, so a reused row
                    // keeps it after later binds with text.
                    mThis.setMinimumHeight(getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_standard_s4));
                }
            }
        }

        public View mThis;
        //区分功能文字提示
        public TextView mCardType;

        public ItemViewHolderTitle(View item) {
            super(item);
        }
    }

    /**
     * Holder for the data-manager row: update time plus three metrics (exposure, visitors,
     * feedback), each with a count, a mobile share and a bar.
     */
    public final class ItemViewHolderDataManager extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mViewThis = view.findViewById(R.id.id_ll_view_layout_view_data_manager);
            mDateTime = (TextView) view.findViewById(R.id
                    .id_tv_update_time_layout_view_data_manager);
            mDateManagerActions = view.findViewById(R.id.id_ll_dm_actions_layout_view_data_manager);
            mNoticeOpenCGS = view.findViewById(R.id.id_ll_open_cgs_layout_view_data_manager);

            //出现次数
            mShowNum = (TextView) view.findViewById(R.id
                    .id_tv_show_count_layout_view_data_manager);
            mShowMobilePercentage = (TextView) view.findViewById(R.id
                    .id_tv_show_count_mobile_percent_layout_view_data_manager);
            mShowProgress = (ImageView) view.findViewById(R.id
                    .id_iv_show_count_percent_layout_view_data_manager);

            //浏览次数
            mVisitorNum = (TextView) view.findViewById(R.id
                    .id_tv_visitor_count_layout_view_data_manager);
            mVisitorMobilePercentage = (TextView) view.findViewById(R.id
                    .id_tv_visitor_count_mobile_percent_layout_view_data_manager);
            mVisitorProgress = (ImageView) view.findViewById(R.id
                    .id_iv_visitor_count_percent_layout_view_data_manager);

            //回复数量
            mFeedbackNum = (TextView) view.findViewById(R.id
                    .id_tv_feedback_count_layout_view_data_manager);
            mFeedbackMobilePercentage = (TextView) view.findViewById(R.id
                    .id_tv_feedback_count_mobile_percent_layout_view_data_manager);
            mFeedbackProgress = (ImageView) view.findViewById(R.id
                    .id_iv_feedback_count_percent_layout_view_data_manager);

        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeCardBase cardBase = getItem(position);

            if (cardBase != null) {
                HomeCardMyDataView cell = (HomeCardMyDataView) cardBase;
                // No permission: the time is blanked and the open-service notice is shown, with
                // the link stored under the no-authorize tag key for onClick.
                if (!cell.hasPermissions) {
                    mDateTime.setText("");
                    setViewOpenCGS(cell.link);
                } else {
                    // Permission but not allowed hides the inner view entirely.
                    if (!cell.isAllowed) {
                        mViewThis.setVisibility(View.GONE);
                        mDateTime.setText("");
                    } else {
                        mViewThis.setVisibility(View.VISIBLE);
                        mDateManagerActions.setVisibility(View.VISIBLE);
                        mNoticeOpenCGS.setVisibility(View.GONE);
    
                        // Allowed but with no homepage data falls back to the open-service notice
                        // instead of the metric block; the no-authorize tag is left unchanged
                        // here.
                        if (cell.homepage == null) {
                            mDateManagerActions.setVisibility(View.GONE);
                            mNoticeOpenCGS.setVisibility(View.VISIBLE);
                        } else {
                            // The update time is the homepage state date followed by the time
                            // zone, joined with one space.
                            String currentTime = cell.homepage.stateDate + " " + cell.timeZone;
                            mDateTime.setText(currentTime);
    
                            // Bar thickness in pixels from the standard s1 dimension, used only
                            // when a drawable is first created.
                            float progressHeight = getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.dimen_standard_s1);
    
                            //出现次数
                            int showNum = cell.homepage.exposure;
                            // Counts over 999 show as "999+": 1500 gives "999+", 820 gives "820".
                            mShowNum.setText(showNum > 999 ? "999+" : String.valueOf(showNum));
    
                            // The rate is multiplied by 100 and cut to a whole number: 0.456
                            // becomes 45.6, then 45, shown after the wireless-rate label as "45%".
                            int showPercent = (int) ((double) cell.homepage.exposureRate * 100);
                            String showText = getContext().getResources().getString(R.string.home_wireless_rate) + " " + showPercent + "%";
                            mShowMobilePercentage.setText(showText);
    
                            // Built once with transparent background and a 500 ms animation; every
                            // later bind reuses the same drawable instance.
                            if (mProgressBarDrawableShow == null) {
                                mProgressBarDrawableShow = new HorizontalProgressBarDrawable((int) progressHeight)
                                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                                        .setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_B2_2))
                                        .setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_B2_6))
                                        .setDuration(500);
                            }
    
                            mShowProgress.setImageDrawable(mProgressBarDrawableShow);
                            // The new percentage is set with animation; onResume later reads it
                            // back to replay the animation.
                            mProgressBarDrawableShow.setProgress(showPercent, true);
    
                            //浏览次数
                            int visitNum = cell.homepage.visitor;
                            mVisitorNum.setText(visitNum > 999 ? "999+" : String.valueOf(visitNum));
    
                            int visitPercent = (int) ((double) cell.homepage.visitorRate * 100);
                            String visitText = getContext().getResources().getString(R.string.home_wireless_rate) + " " + visitPercent + "%";
                            mVisitorMobilePercentage.setText(visitText);
    
                            if (mProgressBarDrawableVisit == null) {
                                mProgressBarDrawableVisit = new HorizontalProgressBarDrawable((int) progressHeight)
                                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                                        .setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_F3_2))
                                        .setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_F3_3))
                                        .setDuration(500);
                            }
    
                            mVisitorProgress.setImageDrawable(mProgressBarDrawableVisit);
                            mProgressBarDrawableVisit.setProgress(visitPercent, true);
    
                            //回复数量
                            int feedbackNum = cell.homepage.feedback;
                            mFeedbackNum.setText(feedbackNum > 999 ? "999+" : String.valueOf(feedbackNum));
    
                            int feedbackPercent = (int) ((double) cell.homepage.feedbackRate * 100);
                            String feedbackText = getContext().getResources().getString(R.string.home_wireless_rate) + " " + feedbackPercent + "%";
                            mFeedbackMobilePercentage.setText(feedbackText);
    
                            if (mProgressBarDrawableFeedback == null) {
                                mProgressBarDrawableFeedback = new HorizontalProgressBarDrawable((int) progressHeight)
                                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                                        .setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_2))
                                        .setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_6))
                                        .setDuration(500);
                            }
    
                            mFeedbackProgress.setImageDrawable(mProgressBarDrawableFeedback);
                            mProgressBarDrawableFeedback.setProgress(feedbackPercent, true);

                            // Clearing the no-authorize tag makes onClick open the data-manager
                            // screen instead of the stored link.
                            mViewThis.setTag(R.id.id_home_cell_data_tag_datamanager_no_authorize, null);
                            if (cell.isAllowed) {
                                mViewThis.setOnClickListener(AdapterHomePageCell.this);
                            } else {
                                mViewThis.setOnClickListener(null);
                            }
                        }
                    }
                }
            }
        }

        private void setViewOpenCGS(String link) {
            mDateManagerActions.setVisibility(View.GONE);
            mNoticeOpenCGS.setVisibility(View.VISIBLE);

            mViewThis.setTag(R.id.id_home_cell_data_tag_datamanager_no_authorize, link);
            mViewThis.setOnClickListener(AdapterHomePageCell.this);
        }

        public TextView mDateTime;
        public View mDateManagerActions;
        public View mNoticeOpenCGS;

        //出现次数
        public TextView mShowNum;
        public TextView mShowMobilePercentage;
        public ImageView mShowProgress;

        //浏览次数
        public TextView mVisitorNum;
        public TextView mVisitorMobilePercentage;
        public ImageView mVisitorProgress;

        //回复数量
        public TextView mFeedbackNum;
        public TextView mFeedbackMobilePercentage;
        public ImageView mFeedbackProgress;

        public View mViewThis;

        public ItemViewHolderDataManager(View item) {
            super(item);
        }

    }

    /**
     * Holder for the staff-management row: a task summary with a coloured number and
     * call-to-action, and a circular progress for the task rate.
     */
    public final class ItemViewHolderEmployee extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mViewWhole = view;
            mViewThis = view.findViewById(R.id.id_ll_view_layout_view_staff_manage);
            mTactics = (TextView) view.findViewById(R.id
                    .id_tv_todo_tactic_layout_view_staff_manage);
            mTodoProgress = (ImageView) view.findViewById(R.id
                    .id_iv_todo_progress_layout_view_staff_manage);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeCardBase cardBase = getItem(position);
            if (cardBase != null) {
                HomeCardEmployee card = (HomeCardEmployee) cardBase;
    
                // Without permission the whole row view is hidden.
                if (!card.hasPermissions) {
                    mViewWhole.setVisibility(View.GONE);
                } else {
                    mViewWhole.setVisibility(View.VISIBLE);
                    mViewThis.setTag(card.link);
                    mViewThis.setOnClickListener(AdapterHomePageCell.this);
    
                    // With at least one task the summary fills in the task count and shows
                    // progress; otherwise a no-tasks text with the call-to-action shows and the
                    // circle is hidden.
                    if (card.totalTask > 0) {
                        String tactics = getContext().getResources().getString(R.string.home_pam_info);
                        String num = String.valueOf(card.task);
                        // The placeholder index is taken before replacing, so it marks where the
                        // number starts in the new text: with task 12, the span covers start to
                        // start plus 2.
                        int start = tactics.indexOf("{TacticsNum}");
                        tactics = tactics.replace("{TacticsNum}", num);
                        int end = start + num.length();
                        String click = getContext().getResources().getString(R.string.home_click_to);
                        // A space and then the call-to-action text are appended; clickStart is the
                        // length after the space, so the span covers just the appended words.
                        tactics = tactics + " ";
                        int clickStart = tactics.length();
                        int clickEnd = clickStart + click.length();
                        tactics += click;
                        SpannableString span1 = new SpannableString(tactics);
                        // The task number is coloured black and the call-to-action in the B2_8
                        // colour; the rest keeps the view's colour.
                        span1.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.black)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span1.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_B2_8)), clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTactics.setText(span1);
    
                        // The rate is scaled and truncated: 0.375 gives 37.5, then 37.
                        int progress = (int) (card.taskRate * 100.0);
    
                        // Built once and reused by every bind.
                        if (mCircleProgressDrawable == null) {
                            mCircleProgressDrawable = new CircleProgressBarDrawable()
                                    .setCircleWidth(DensityUtil.dip2px(getContext(), 4.0F))
                                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_standard_N1_1))
                                    .setTextSize(DensityUtil.dip2px(getContext(), 13.0F))
                                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_standard_F3_3))
                                    .setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_N1_2))
                                    .setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_F3_3))
                                    .setDuration(500);
                        }
                        mTodoProgress.setImageDrawable(mCircleProgressDrawable);
                        mTodoProgress.setVisibility(View.VISIBLE);
                        mCircleProgressDrawable.setProgress(progress, true);
                    } else {
                        // The same call-to-action is appended after a space and coloured through
                        // getTextColorSpan.
                        String text1 = getContext().getResources().getString(R.string.home_no_tactics);
                        String click = getContext().getResources().getString(R.string.home_click_to);
                        String text2 = text1 + " ";
                        int start = text2.length();
                        int end = start + click.length();
                        text2 += click;
                        SpannableString span2 = getTextColorSpan(text2, start, end, getContext().getResources().getColor(R.color.color_standard_B2_8));
                        mTactics.setText(span2);
                        mTodoProgress.setVisibility(View.GONE);
                    }
                }
            }
        }

        public View mViewWhole, mViewThis;
        public TextView mTactics;
        public ImageView mTodoProgress;

        public ItemViewHolderEmployee(View item) {
            super(item);
        }
    }

    /**
     * Holder for the business-opportunity row: inquiry, RFQ and quick-quotation counts, each a
     * click target handled by onClick.
     */
    public final class ItemViewHolderBusiness extends ViewHolder {

        @Override
        protected void createViewHolderAction(View view) {
            mInquiryView = view.findViewById(R.id.id_ll_inquiry_view_layout_view_business_opportunity);
            mRFQView = view.findViewById(R.id.id_ll_rfq_view_layout_view_business_opportunity);
            mFlashQuoteView = view.findViewById(R.id.id_ll_flash_quote_view_layout_view_business_opportunity);

            mInquiryCount = (TextView) view.findViewById(R.id
                    .id_tv_inquiry_count_layout_view_business_opportunity);
            mRFQCount = (TextView) view.findViewById(R.id
                    .id_tv_rfq_count_layout_view_business_opportunity);
            mFlashQuoteCount = (TextView) view.findViewById(R.id
                    .id_tv_flash_quote_count_layout_view_business_opportunity);

            mFlashQuoteHint = (TextView) view.findViewById(R.id.id_tv_flash_quote_hint_layout_view_business_opportunity);
            mFlashQuoteApply = (TextView) view.findViewById(R.id.id_tv_flash_quote_apply_layout_view_business_opportunity);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeCardBase cardBase = getItem(position);
            if (cardBase != null) {
                HomeCardBusiness business = (HomeCardBusiness) cardBase;
    
                int rfqCount = business.rfq;
                int inquiryCount = business.inquirues;
                // Counts over 99 become "99+"; the RFQ count follows the same rule.
                mInquiryCount.setText(inquiryCount > 99 ? "99+" : String.valueOf(inquiryCount));
                mRFQCount.setText(rfqCount > 99 ? "99+" : String.valueOf(rfqCount));
    
                // Each target carries its link as a tag and routes clicks to the adapter; onClick
                // reads the tag only for the quick-quotation id.
                mInquiryView.setTag(business.inquiruesLink);
                mInquiryView.setOnClickListener(AdapterHomePageCell.this);
    
                mRFQView.setTag(business.rfqLink);
                mRFQView.setOnClickListener(AdapterHomePageCell.this);
    
                mFlashQuoteView.setTag(business.quotationLink);
                mFlashQuoteView.setOnClickListener(AdapterHomePageCell.this);
                
                // An active quotation service shows the hint and the count; an inactive one shows
                // only the apply prompt.
                if (business.quotationActive) {
                    mFlashQuoteApply.setVisibility(View.GONE);
                    mFlashQuoteHint.setVisibility(View.VISIBLE);
                    mFlashQuoteCount.setVisibility(View.VISIBLE);
                    int quoteRecount = business.quotation;
                    mFlashQuoteCount.setText(quoteRecount > 99 ? "99+" : String.valueOf(quoteRecount));
                } else {
                    mFlashQuoteApply.setVisibility(View.VISIBLE);
                    mFlashQuoteHint.setVisibility(View.GONE);
                    mFlashQuoteCount.setVisibility(View.GONE);
                }
            }
        }

        public View mInquiryView;
        public TextView mInquiryCount;

        public View mRFQView;
        public TextView mRFQCount;

        public View mFlashQuoteView;
        public TextView mFlashQuoteCount, mFlashQuoteHint, mFlashQuoteApply;

        public ItemViewHolderBusiness(View item) {
            super(item);
        }
    }

    /**
     * Colours the characters from start up to end; with exclusive-exclusive flags, text later
     * inserted at either edge does not take the colour.
     */
    private SpannableString getTextColorSpan(String string, int start, int end, int color) {
        SpannableString span1 = new SpannableString(string);
        span1.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span1;
    }
    
    /**
     * Null or empty links do nothing; any other link is handed to the plugin launcher of the
     * business manager with this adapter's context.
     */
    public void jumpByUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            BusinessManager.getInstance().launchPlugin(mContext, uri);
        }
    }
    
    /**
     * Opens a banner link as a web page and then records a banner click event; null or empty links
     * do nothing and are not counted.
     */
    public void jump4Banner(String uri) {
        if (!TextUtils.isEmpty(uri)) {
          // Links carrying the auto-login flag go through the auto-login jump with a new empty
          // Intent; others open directly.
          if (uri.contains("AliSupplierAutoLogin=true")) {
              Intent intent = new Intent();
              OceanBusinessManager.getInstance().jumpAutoLogin2H5NoNeedFilter(mContext, uri, intent);
          } else {
            OceanBusinessManager.getInstance().jumpH5NoNeedFilter(mContext, uri,null);
          }
            // Logged after either jump, once per non-empty link.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "banner_click", "", 0);
        }
    }

    /**
     * Single click handler for every holder, dispatched on the clicked view's id; each case may
     * report the next page through nextPageTrack and logs one analytics event. Ids that match no
     * case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_ll_inquiry_view_layout_view_business_opportunity:
                nextPageTrack("FeedbackList");
                AliSourcingSellerRouteImpl.getInstance().jump2HermesInquiryMain(getContext());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "inquiry_click", "", 0);
                break;
            case R.id.id_ll_rfq_view_layout_view_business_opportunity:
                nextPageTrack("Page_rfq_alisourcepro_main");
                Intent intent = new Intent(getContext(), RFQMainActivity.class);
                intent.putExtra("extra_tab_index", 0);
                getContext().startActivity(intent);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "rfq_click", "", 0);
                break;
            case R.id.id_ll_flash_quote_view_layout_view_business_opportunity:
                // The tag is cast to String; if the cast fails, the exception is logged and the
                // empty default stays, so jumpByUri ignores it.
                String uri = "";
                try {
                    uri = (String)view.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to flash quote");
                }
                // Only non-web links, those not starting with "http", are reported as the
                // quick-quotation page; web links open without tracking.
                if (!TextUtils.isEmpty(uri) && !uri.startsWith("http")) {
                    nextPageTrack("quick_quotation");
                }

                jumpByUri(uri);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "quickQuotation_click", "", 0);
                break;
            case R.id.id_ll_view_layout_view_data_manager:
                Intent intentDataManager;
                // A non-null no-authorize tag, set by setViewOpenCGS, means the user lacks
                // permission and a link opens instead of the data-manager screen.
                if (view.getTag(R.id.id_home_cell_data_tag_datamanager_no_authorize) != null) {
                    // No Authorized
                    String url = "";
                    try {
                        url = (String) view.getTag(R.id.id_home_cell_data_tag_datamanager_no_authorize);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "jump to data manager get url null", e);
                    }
                    if (!TextUtils.isEmpty(url) && (url.trim().startsWith("http://") || url.trim().startsWith("https://"))) {
                        jumpByUri(url);
                    }
                } else {
                    // The screen start is wrapped so a failure is logged instead of thrown out of
                    // the click handler.
                    try {
                        nextPageTrack("DataHome");
                        intentDataManager = new Intent(getContext(), MyDataManagerActivity.class);
                        getContext().startActivity(intentDataManager);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "jump to data manager get data null", e);
                    }
                }
                // Logged for both the link and the screen paths.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "datacenter_click", "", 0);
                break;
            case R.id.id_ll_sns_popularize_layout_view_marketing:
                Intent popularizeIntent = new Intent(getContext(), SNSPopularizeListActivity.class);
                getContext().startActivity(popularizeIntent);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "sns_click", "", 0);
                break;
            case R.id.id_fl_p4p_layout_view_marketing:
                String p4pUri = "";
                try {
                    p4pUri = (String)view.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to p4p");
                }

                jumpByUri(p4pUri);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "p4p_click", "", 0);
                break;
            // The order row's link decides the tracking: detail, list and main Trade Assurance
            // links get their own page names, with an event for the main page; OneTouch links get
            // only an event.
            case R.id.id_rl_ta_view_layout_view_order:
                String taUri = "";
                try {
                    taUri = (String)view.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to ta");
                }
                // Link text is matched in order, so a link containing both "TradeAssuranceDetail"
                // and "TradeAssuranceOrderList" is tracked as detail.
                if (!TextUtils.isEmpty(taUri)) {
                    if (taUri.contains("TradeAssuranceDetail")) { // TA单详情
                        nextPageTrack("trade_assurance_detail");
                    } else if (taUri.contains("TradeAssuranceOrderList")) { // TA单列表
                        nextPageTrack("trade_assurance_list");
                    } else if (taUri.contains("TradeAssuranceMain")) { // TA首页
                        nextPageTrack("trade_assurance_first");
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "tradeAssurance_click", "", 0);
                    } else if (taUri.contains("oneTouchTodoList")) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "oneTouch_click", "", 0);
                    }
                }

                jumpByUri(taUri);
                break;
            case R.id.id_ll_view_layout_view_staff_manage:
                Intent employeeManagerIntent = new Intent(getContext(), ManagerMissionListActivity.class);
                // The intent is passed through the tracker's spm binding before the screen starts.
                getContext().startActivity(AnalyticsTrackerUtil.getBindSpmIntent(employeeManagerIntent, "a271x.8062800"));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("HomePage", "staffManage_click", "", 0);
                break;
        }
    }


    /**
     * Resets the stored progress of every shared drawable to 0, so a later onResume has nothing to
     * replay.
     */
    public void clearAllProgress(){
        if (mProgressBarDrawableShow != null) {
            mProgressBarDrawableShow.setProgressSetted(0);
        }

        if (mProgressBarDrawableVisit != null) {
            mProgressBarDrawableVisit.setProgressSetted(0);
        }

        if (mProgressBarDrawableFeedback != null) {
            mProgressBarDrawableFeedback.setProgressSetted(0);
        }

        if (mCircleProgressDrawable != null) {
            mCircleProgressDrawable.setProgressSetted(0);
        }
    }

    /**
     * To be called from the host's resume: banners restart, and each drawable with stored progress
     * above 0 replays its animation.
     */
    public void onResume() {
        startScrollBanner();

        if (mProgressBarDrawableShow != null) {
            int showProgress = mProgressBarDrawableShow.getProgressSetted();
            if (showProgress > 0) {
                // Dropping to 0 and then setting the stored value again makes the bar animate from
                // empty: with 45 stored, it goes 0 then back up to 45.
                mProgressBarDrawableShow.setProgress(0, true);
                mProgressBarDrawableShow.setProgress(showProgress, true);
            }
        }

        if (mProgressBarDrawableVisit != null) {
            int visitProgress = mProgressBarDrawableVisit.getProgressSetted();
            if (visitProgress > 0) {
                mProgressBarDrawableVisit.setProgress(0, true);
                mProgressBarDrawableVisit.setProgress(visitProgress, true);
            }
        }

        if (mProgressBarDrawableFeedback != null) {
            int feedbackProgress = mProgressBarDrawableFeedback.getProgressSetted();
            if (feedbackProgress > 0) {
                mProgressBarDrawableFeedback.setProgress(0, true);
                mProgressBarDrawableFeedback.setProgress(feedbackProgress, true);
            }
        }

        if (mCircleProgressDrawable != null) {
            int circleProgress = mCircleProgressDrawable.getProgressSetted();
            if (circleProgress > 0) {
                mCircleProgressDrawable.setProgress(0, true);
                mCircleProgressDrawable.setProgress(circleProgress, true);
            }
        }

    }

    /**
     * Stops auto-scrolling on every registered banner; data and progress stay as they are.
     */
    public void onPause() {
        pauseScrollBanner();
    }

    /**
     * Resets progress, stops every banner, then drops the set; after this, bindings that register
     * a banner would find no set.
     */
    public void onDestroy() {
        clearAllProgress();

        for (ScrollListener scrollView : mItemViewHolderBannerSet) {
            if (scrollView != null) {
                scrollView.pauseAutoScrollAction();
            }
        }
        mItemViewHolderBannerSet.clear();
        // Set to null after clearing, so start and pause calls made after destroy skip the loop
        // through their null checks.
        mItemViewHolderBannerSet = null;
    }

    /**
     * Null entries are skipped.
     */
    public void pauseScrollBanner() {
        if (mItemViewHolderBannerSet != null) {
            for (ScrollListener scrollView : mItemViewHolderBannerSet) {
                if (scrollView != null) {
                    scrollView.pauseAutoScrollAction();
                }
            }
        }
    }

    /**
     * Null entries are skipped; the banners are the ones registered while binding.
     */
    public void startScrollBanner() {
        if (mItemViewHolderBannerSet != null) {
            for (ScrollListener scrollView : mItemViewHolderBannerSet) {
                if (scrollView != null) {
                    scrollView.startAutoScrollAction();
                }
            }
        }
    }

}
