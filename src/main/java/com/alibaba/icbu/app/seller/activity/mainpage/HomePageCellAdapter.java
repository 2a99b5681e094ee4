/*
 * Renders a list of HomeCardBase cards as RecyclerView rows, picking a layout and holder from each
 * card's numeric type and adding one fixed-height padding row after the last card. Each holder's
 * bind step copies counts, links and permission states from its card into views, stores a link or
 * model as a view tag, and registers the adapter as the click listener. onClick then reads that
 * tag by view id, routes to another screen and fires a click tracking event. Three progress
 * drawables and the set of banner scrollers live at adapter level and are shared by holders; the
 * host drives them through onResume, onPause and onDestroy. Next-page tracking only fires once
 * setCorePageTrack has supplied both a listener and a non-empty page name.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardRecommendCourseItem;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardRecommendRfq;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardRecommendRfqItem;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardSNSView;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardTypeHead;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardTypeTitle;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardVisitorMarketing;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.TradeAssuranceCard;
import com.alibaba.icbu.app.seller.activity.mainpage.view.ScrollBanner;
import com.alibaba.icbu.app.seller.activity.mainpage.view.ScrollListener;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqModel;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQAnnexFiles;
import com.alibaba.icbu.app.seller.activity.sns.SNSPopularizeListActivity;
import com.alibaba.icbu.app.seller.listener.ICorePageTrackListener;
import com.alibaba.icbu.app.seller.present.managermission.ManagerMissionListActivity;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.icbu.app.seller.util.TimeUtil;
import com.alibaba.icbu.app.seller.view.linechart.ChartUtils;
import com.alibaba.intl.android.graphics.progressview.HorizontalProgressBarDrawable;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holders here fill their view references once in createViewHolderAction and refresh them per
 * position in bindViewHolderAction. The adapter itself is the OnClickListener that holders
 * register on their clickable views, so onClick has to tell cells apart purely by view id.
 */
public class HomePageCellAdapter extends RecyclerViewBaseAdapter<HomeCardBase>
    implements View.OnClickListener {

    /**
     * Taken from the runtime class name and used as the log tag in onClick's catch blocks.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * View type of the extra trailing row. It matches none of the card types named in
     * onCreateViewHolder's switch (1 to 14), so it falls to the default branch that builds the
     * padding row.
     */
    public static final int _TYPE_EMPTY_PADDING = 100;

    private final LayoutInflater mLayoutInflater;

    /**
     * Height in dp of the trailing padding row, converted to pixels when that row is created; at a
     * display density of 2.0 the 200 dp become 400 px.
     */
    private int mDimenHomePaddingDp = 200;

    /**
     * One drawable per data-card metric, owned by the adapter rather than by a holder. Each is
     * created on the first bind of a data card that has statistics, reused by later binds,
     * replayed in onResume and zeroed by clearAllProgress.
     */
    private HorizontalProgressBarDrawable mProgressBarDrawableShow;
    private HorizontalProgressBarDrawable mProgressBarDrawableVisit;
    private HorizontalProgressBarDrawable mProgressBarDrawableFeedback;

    /**
     * Set together with mPageName by setCorePageTrack; nextPageTrack does nothing until both are
     * present.
     */
    private ICorePageTrackListener mCorePageTrackListener;
    private String mPageName;

    /**
     * Banner scrollers registered by ItemViewHolderBanner.setBannerInfo, so the lifecycle methods
     * can start or pause all of them. onDestroy empties the set and nulls it, after which
     * startScrollBanner and pauseScrollBanner skip their loops.
     */
    private Set<ScrollListener> mItemViewHolderBannerSet = new HashSet<>();

    /**
     * Side length in pixels of each of the three square attachment thumbnails in RFQ item rows,
     * fixed at construction.
     */
    private int mImageWidth;//rfq主商品图片宽度

    public HomePageCellAdapter(Context context, int imageWidth) {
        super(context);

        // The inflater comes from the same context handed to the base adapter, and every layout in
        // onCreateViewHolder is inflated with it.
        mLayoutInflater = LayoutInflater.from(context);
        mImageWidth = imageWidth;
    }

    public void setCorePageTrack(ICorePageTrackListener listener, String pageName) {
        // nextPageTrack needs both values: it checks the listener for null and the page name for
        // emptiness. onClick also uses the page name as the page of the RFQ detail click event.
        mCorePageTrackListener = listener;
        mPageName = pageName;
    }

    @Override
    public void setArrayList(ArrayList<HomeCardBase> arrayList) {
        // Only delegates to the base class; getItemCount and getItemViewType read the resulting
        // mArrayList directly.
        super.setArrayList(arrayList);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a card that moves to another position is reported under a
        // different id.
        return position;
    }

    @Override
    public int getItemCount() {
        // One more than the card count, for the trailing padding row: 5 cards give 6 rows, an
        // empty list gives only the padding row, and a null list gives no rows.
        return mArrayList == null ? 0 : (mArrayList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last card is the padding row; every other position takes its
        // card's own type. With 5 cards, position 5 yields _TYPE_EMPTY_PADDING and position 4
        // yields the fifth card's getCardType().
        return position == mArrayList.size() ? _TYPE_EMPTY_PADDING : mArrayList.get(position).getCardType();
    }

    private void nextPageTrack(String nextPage) {
        // Skipped silently when setCorePageTrack was never called or got an empty page name. Only
        // the target page name is passed to the listener.
        if (mCorePageTrackListener != null && !TextUtils.isEmpty(mPageName)) {
            mCorePageTrackListener.onNextPageStartCall(nextPage);
        }
    }

    @Override
    public RecyclerViewBaseAdapter<HomeCardBase>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        // Maps card types to layouts and holder classes. Types 7 and 8 share the order layout,
        // whose holder branches on the card type when binding. Any type not listed, including
        // _TYPE_EMPTY_PADDING, produces the padding row, so a new card type needs its own case or
        // it renders as blank padding.
        switch (viewType) {
            case 1:
                View typeTitleView = mLayoutInflater.inflate(R.layout.layout_view_home_cell_type_title, parent, false);
                vh = new ItemViewHolderTitle(typeTitleView);
                break;
            case 14:
                View typeHeadLayoutView = mLayoutInflater.inflate(R.layout.layout_view_home_cell_type_head, parent, false);
                vh = new ItemViewHolderHead(typeHeadLayoutView);
                break;
            case 2:
                View viewMyDataView = mLayoutInflater.inflate(R.layout.layout_view_data_manager, parent, false);
                vh = new ItemViewHolderDataManager(viewMyDataView);
                break;
            case 3:
                View viewEmployee = mLayoutInflater.inflate(R.layout.layout_view_staff_manage, parent, false);
                vh = new ItemViewHolderEmployee(viewEmployee);
                break;
            case 4:
                View viewBusiness = mLayoutInflater.inflate(R.layout.layout_view_business_opportunity, parent, false);
                vh = new ItemViewHolderBusiness(viewBusiness);
                break;
            case 5:
                View viewP4P = mLayoutInflater.inflate(R.layout.layout_view_p4p, parent, false);
                vh = new ItemViewHolderP4P(viewP4P);
                break;
            case 6:
                View viewBanner = mLayoutInflater.inflate(R.layout.layout_view_banner_main_page, parent, false);
                vh = new ItemViewHolderBanner(viewBanner);
                break;
            case 7: //trade assurance
            case 8://one touch
                View viewOrder = mLayoutInflater.inflate(R.layout.layout_view_order_type, parent, false);
                vh = new ItemViewHolderOrder(viewOrder);
                break;
            case 9:
                View viewMarketing = mLayoutInflater.inflate(R.layout.layout_view_marketing, parent, false);
                vh = new ItemViewHolderMarketing(viewMarketing);
                break;
            case 11:
                View viewRecommend = mLayoutInflater.inflate(R.layout.layout_view_recommend, parent, false);
                vh = new ItemViewHolderRecommend(viewRecommend);
                break;
            case 12:
                View viewItem = mLayoutInflater.inflate(R.layout.ui_rfq_listitem, parent, false);
                vh = new ItemViewHolderRecommendRfqItem(viewItem);
                break;
            case 13:
                View courseView = mLayoutInflater.inflate(R.layout.ui_course_listitem, parent, false);
                vh = new ItemViewHolderRecommendCourseItem(courseView);
                break;
            default:
                // The padding row is built in code rather than inflated; marking it clickable
                // makes it handle taps on the empty area below the last card.
                TextView emptyPadding = new TextView(getContext());
                emptyPadding.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_standard_N1_3));
                emptyPadding.setClickable(true);
                // mDimenHomePaddingDp is converted from dp with the display density for the layout params.
                emptyPadding.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        ChartUtils.dp2px(mContext.getResources().getDisplayMetrics().density, mDimenHomePaddingDp)));
                vh = new ItemViewHolderEmptyPadding(emptyPadding);
                break;
        }

        return vh;
    }

    private SpannableString getTextColorSpan(String totalString, int start, int end, int encodeColor) {
        // Colors the characters in [start, end) of the whole string. The exclusive-exclusive flag
        // keeps text later inserted at either edge out of the color. Callers compute start and end
        // from the lengths of the pieces they joined.
        SpannableString spannableString = new SpannableString(totalString);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(encodeColor);
        spannableString.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void jumpByUri(String url) {
        // Null or empty links are ignored, so callers can pass a missing or unreadable tag without
        // checking it first. Other links go to the general router wrapped in a RouteInfo.
        if (!TextUtils.isEmpty(url)) {
            AliSupplierRoute.jump(mContext, new RouteInfo(url), null);
        }
    }

    public void jump4Banner(String url) {
        // Banner links use the hybrid web route instead of the general router, and banner_click is
        // tracked only when a link was actually opened.
        if (!TextUtils.isEmpty(url)) {
            AliSupplierRoute.jump2HybridH5NoNeedFilter(mContext, url);
            BusinessTrackInterface.getInstance().onClickEvent("HomePage", "banner_click", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch keys on the clicked view's id. Views that carry a link in their tag got it
        // from the matching holder's bind step, so the link followed is the one from the most
        // recent bind of that view.
        int id = v.getId();
        switch (id) {
            case R.id.id_ll_inquiry_view_layout_view_business_opportunity:  //inquiry
                // Tracks the next page, then opens the inquiry main screen through the seller
                // router.
                nextPageTrack("FeedbackList");
                AliSourcingSellerRouteImpl.getInstance().jump2HermesInquiryMain(getContext());
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "inquiry_click", null);
                break;
            case R.id.id_ll_rfq_view_layout_view_business_opportunity:
                nextPageTrack("Page_rfq_alisourcepro_main");
                // Tab index 0 is passed to RFQMainActivity here; the recommend-title branch below
                // starts the same activity without this extra.
                Intent intentShop = new Intent(getContext(), RFQMainActivity.class);
                intentShop.putExtra("extra_tab_index", 0);
                getContext().startActivity(intentShop);
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "rfq_click", null);
                break;
            case R.id.id_ll_flash_quote_view_layout_view_business_opportunity:
                String strFlashQuote = "";
                try {
                    // The tag is cast to String. A tag of another type throws ClassCastException,
                    // which is logged and leaves the empty default. A null tag stays null and is
                    // then skipped by both the emptiness check and jumpByUri.
                    strFlashQuote = (String) v.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to flash quote");
                }
                if (!TextUtils.isEmpty(strFlashQuote)) {
                    if (!strFlashQuote.startsWith("http")) {
                        nextPageTrack("quick_quotation");
                    }
                }
                jumpByUri(strFlashQuote);
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "quickQuotation_click", null);
                break;
            case R.id.id_ll_view_layout_view_data_manager:
                // This tag key is set only by setViewOpenCGS, for sellers without the feature, and
                // a full statistics bind clears it. Its presence therefore selects the web-link
                // branch over opening the data screen.
                if (v.getTag(R.id.id_home_cell_data_tag_datamanager_no_authorize) != null) {
                    //未授权设置tag
                    String strDataCenter = "";
                    try {
                        strDataCenter = (String) v.getTag(R.id.id_home_cell_data_tag_datamanager_no_authorize);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "jump to data manager get url null", e);
                    }
                    //only http(s) links are opened
                    if (!TextUtils.isEmpty(strDataCenter)) {
                        if (strDataCenter.trim().startsWith("http://")
                            || strDataCenter.trim().startsWith("https://")) {
                            jumpByUri(strDataCenter);
                        }
                    }
                } else {
                    try {
                        // Starting the data activity is wrapped so that a failure is logged
                        // instead of propagating. The click event after the if/else runs on both
                        // branches.
                        nextPageTrack("DataHome");
                        Intent intentDataManager = new Intent(getContext(), MyDataManagerActivity.class);
                        getContext().startActivity(intentDataManager);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "jump to data manager get data null", e);
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "datacenter_click", null);
                break;
            case R.id.id_rl_home_cell_layout_view_head_layout:
                String strHead = "";
                try {
                    strHead = (String) v.getTag();
                } catch (Exception e) {
                    LogUtil.e(TAG, "jump to data manager get url null", e);
                }
                // Only a MainActivity host is navigated: it sets mInformationNeedPostion to 3 and
                // switches its tab host to tab 2. From any other context the click only records
                // course_head_click.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).mInformationNeedPostion = 3;
                    ((MainActivity) getContext()).mFragmentTabHost.setCurrentTab(2);
                }
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "course_head_click", null);
                break;
            case R.id.id_ll_visitor_marketing_layout_view_marketing:
                String strMarketingVisitor = "";
                try {
                    strMarketingVisitor = (String) v.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to visitorMarketing");
                }
                // Unlike the quick-quote branch, no next-page tracking happens here; with an empty
                // or unreadable tag only the click event remains.
                jumpByUri(strMarketingVisitor);
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "visitorMarketing_click", null);
                break;
            case R.id.id_ll_sns_popularize_layout_view_marketing:
                // This view carries no tag; the destination is always SNSPopularizeListActivity.
                Intent intentMarketingSNS = new Intent(getContext(), SNSPopularizeListActivity.class);
                getContext().startActivity(intentMarketingSNS);
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "sns_click", null);
                break;
            case R.id.id_rl_ta_view_layout_view_order:
                String strOrder = "";
                try {
                    strOrder = (String) v.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to ta");
                }
                // The tag is matched by substring in a fixed order, so a link containing both
                // TradeAssuranceDetail and TradeAssuranceOrderList is tracked as the detail page.
                // The three trade-assurance matches each fire next-page tracking plus the shared
                // tradeAssurance_click event; oneTouchTodoList fires only oneTouch_click; any
                // other link fires neither. jumpByUri below still opens every non-empty tag.
                if (!TextUtils.isEmpty(strOrder)) {
                    if (strOrder.contains("TradeAssuranceDetail")) {
                        nextPageTrack("trade_assurance_detail");
                        BusinessTrackInterface.getInstance().onClickEvent("HomePage", "tradeAssurance_click", null);
                    } else if (strOrder.contains("TradeAssuranceOrderList")) {
                        nextPageTrack("trade_assurance_list");
                        BusinessTrackInterface.getInstance().onClickEvent("HomePage", "tradeAssurance_click", null);
                    } else if (strOrder.contains("TradeAssuranceMain")) {//初始页
                        nextPageTrack("trade_assurance_first");
                        BusinessTrackInterface.getInstance().onClickEvent("HomePage", "tradeAssurance_click", null);
                    } else if (strOrder.contains("oneTouchTodoList")) {//onetouch
                        BusinessTrackInterface.getInstance().onClickEvent("HomePage", "oneTouch_click", null);
                    }
                }

                jumpByUri(strOrder);
                break;
            case R.id.id_ll_p4p_view_layout_view_p4p://p4p
                String strP4P = "";
                try {
                    strP4P = (String) v.getTag();
                } catch (Exception e) {
                    LogUtil.d(TAG, "jump to p4p");
                }
                // ItemViewHolderP4P sets this tag in both permission states, so the card opens its
                // link whether or not the seller has P4P.
                jumpByUri(strP4P);
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "p4p_click", null);
                break;
            case R.id.id_rl_title_layout_view_recommend:
                // Same destination and click event as the RFQ count in the business card, but
                // started without the tab index extra.
                nextPageTrack("Page_rfq_alisourcepro_main");
                Intent rfqIntent = new Intent(getContext(), RFQMainActivity.class);
                getContext().startActivity(rfqIntent);
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "rfq_click", null);
                break;
            case R.id.id_ll_view_layout_view_staff_manage:
                Intent staffIntent = new Intent(getContext(), ManagerMissionListActivity.class);
                // Before starting, the intent goes through AnalyticsTrackerUtil.getBindSpmIntent
                // with a fixed tracking string.
                getContext().startActivity(AnalyticsTrackerUtil.getBindSpmIntent(staffIntent, "a271x.8062800"));
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "staffManage_click", null);
                break;
            case R.id.id_layout_course_left:
            case R.id.id_layout_course_right:
                // Left and right course cells share this branch, each carrying its own course URL
                // as tag. The click event records that URL even when it is empty or not http(s)
                // and was therefore not opened.
                String strCourse = "";
                try {
                    strCourse = (String) v.getTag();
                } catch (Exception e) {
                    LogUtil.e(TAG, "jump to data manager get url null", e);
                }
                //only http(s) links are opened
                if (!TextUtils.isEmpty(strCourse)) {
                    if (strCourse.trim().startsWith("http://")
                        || strCourse.trim().startsWith("https://")) {
                        jumpByUri(strCourse);
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent("HomePage", "course_click",
                    new TrackMap().addMap("url", strCourse));
                break;
            case R.id.id_rl_rfq_item_ui_rfq_listitem:
                // The tag is the CustomizedRfqModel stored by ItemViewHolderRecommendRfqItem. Any
                // other tag, including null, makes the click do nothing. The event is sent under
                // mPageName, so its page depends on setCorePageTrack.
                Object tag = v.getTag();
                if (tag instanceof CustomizedRfqModel) {
                    CustomizedRfqModel item = (CustomizedRfqModel) tag;
                    long id_ = item.id;
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("rfqId", String.valueOf(id_));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageName, "rfq_go_detail", trackMap);
                    if (getContext() != null) {
                        Intent rfqIntent_ = new Intent(getContext(), RFQDetailActivity.class);
                        // The detail screen receives both the numeric id and rfqEncryId taken from
                        // the same model.
                        rfqIntent_.putExtra("rfqId", id_);
                        rfqIntent_.putExtra("rfqEncryId", item.rfqEncryId);
                        getContext().startActivity(rfqIntent_);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * resets the recorded progress of all progress drawables
     */
    public void clearAllProgress() {

        // Zeroing a drawable's recorded value makes the next onResume skip the replay for it.
        // Drawables not yet created by a data-card bind are skipped.
        if (mProgressBarDrawableShow != null) {
            mProgressBarDrawableShow.setProgressSetted(0);
        }

        if (mProgressBarDrawableVisit != null) {
            mProgressBarDrawableVisit.setProgressSetted(0);
        }

        if (mProgressBarDrawableFeedback != null) {
            mProgressBarDrawableFeedback.setProgressSetted(0);
        }
    }

    public void onResume() {
        // Restarts banner scrolling first, then replays each existing progress animation. A
        // drawable whose recorded progress is 45 is set to 0 and back to 45, both animated, so the
        // bar visibly grows again. A recorded value of 0 is left alone.
        startScrollBanner();

        if (mProgressBarDrawableShow != null) {
            int progressSetted = mProgressBarDrawableShow.getProgressSetted();
            if (progressSetted > 0) {
                mProgressBarDrawableShow.setProgress(0, true);
                mProgressBarDrawableShow.setProgress(progressSetted, true);
            }
        }

        if (mProgressBarDrawableVisit != null) {
            int progressSetted = mProgressBarDrawableVisit.getProgressSetted();
            if (progressSetted > 0) {
                mProgressBarDrawableVisit.setProgress(0, true);
                mProgressBarDrawableVisit.setProgress(progressSetted, true);
            }
        }

        if (mProgressBarDrawableFeedback != null) {
            int progressSetted = mProgressBarDrawableFeedback.getProgressSetted();
            if (progressSetted > 0) {
                mProgressBarDrawableFeedback.setProgress(0, true);
                mProgressBarDrawableFeedback.setProgress(progressSetted, true);
            }
        }
    }

    public void onPause() {
        // Only the banners are paused; the progress drawables keep their recorded values for the
        // next onResume.
        pauseScrollBanner();
    }


    public void onDestroy() {

        // Clears the recorded progress, pauses every registered banner, then empties and nulls the
        // set. After this, startScrollBanner and pauseScrollBanner find a null set and do nothing.
        clearAllProgress();

        for (ScrollListener scrollListener : mItemViewHolderBannerSet) {
            if (scrollListener != null) {
                scrollListener.pauseAutoScrollAction();
            }
        }

        mItemViewHolderBannerSet.clear();
        mItemViewHolderBannerSet = null;
    }

    public void pauseScrollBanner() {
        // The null check lets the host call this after onDestroy without effect.
        if (mItemViewHolderBannerSet != null) {
            for (ScrollListener scrollListener : mItemViewHolderBannerSet) {
                if (scrollListener != null) {
                    scrollListener.pauseAutoScrollAction();
                }
            }
        }
    }

    public void startScrollBanner() {
        // Same null guard as pauseScrollBanner. onResume reaches the banners through this method.
        if (mItemViewHolderBannerSet != null) {
            for (ScrollListener scrollListener : mItemViewHolderBannerSet) {
                if (scrollListener != null) {
                    scrollListener.startAutoScrollAction();
                }
            }
        }
    }

    /**
     * Holder for the trailing padding row. Its view is built in onCreateViewHolder and needs no
     * data, so binding never calls getItem; that matters because its position is one past the last
     * card.
     */
    public final class ItemViewHolderEmptyPadding extends ViewHolder {

        public TextView mItemCell;

        public ItemViewHolderEmptyPadding(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemCell = (TextView) itemView;
        }

        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    /**
     * Shows a section title. When the title is empty it hides the label and gives the row the s4
     * standard minimum height instead.
     */
    public final class ItemViewHolderTitle extends ViewHolder {

        public View mThis;
        public TextView mCardType;

        public ItemViewHolderTitle(View itemView) {

            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mThis = itemView;
            mCardType = (TextView) itemView.findViewById(R.id.id_cell_type_title_layout_view_home_cell_type_title);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {
                // The cast relies on onCreateViewHolder having picked this holder for type 1, so
                // the card at this position must be a HomeCardTypeTitle.
                HomeCardTypeTitle info = (HomeCardTypeTitle) baseview;
                String str_display = info.TitleStringValue;
                if (!TextUtils.isEmpty(str_display)) {
                    mCardType.setVisibility(View.VISIBLE);
                    mCardType.setText(str_display);
                } else {
                    mCardType.setVisibility(View.GONE);
                    mThis.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s4));
                }
            }
        }
    }

    /**
     * Same title display as ItemViewHolderTitle, but the whole head layout is clickable and
     * handled by onClick's head branch.
     */
    public final class ItemViewHolderHead extends ViewHolder {

        public View mViewThis;
        public TextView mCardType;

        public ItemViewHolderHead(View itemView) {

            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mViewThis = itemView.findViewById(R.id.id_rl_home_cell_layout_view_head_layout);
            mCardType = (TextView) itemView.findViewById(R.id.id_tv_dm_title_layout_view_head_title);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {
                HomeCardTypeHead info = (HomeCardTypeHead) baseview;
                String str_display = info.TitleStringValue;
                if (!TextUtils.isEmpty(str_display)) {
                    mCardType.setVisibility(View.VISIBLE);
                    mCardType.setText(str_display);
                } else {
                    mCardType.setVisibility(View.GONE);
                    mViewThis.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s4));
                }

                //没有url link
                info.UrlStringValue = "";
                // The card's URL has just been overwritten with an empty string, so the head
                // view's tag never carries a link; the click relies on onClick's tab switch.
                mViewThis.setTag(info.UrlStringValue);
                mViewThis.setOnClickListener(HomePageCellAdapter.this);
            }
        }
    }

    /**
     * Binds the data card in one of three states, chosen by hasPermissions, isAllowed and
     * homepage: a notice with a link, a hidden card, or three metrics, each with a count, a mobile
     * share and an animated bar.
     */
    public final class ItemViewHolderDataManager extends ViewHolder {

        public View mViewThis;
        public TextView mDateTime;
        public View mDateManagerActions;
        public View mNoticeOpenCGS;

        public TextView mShowNum;
        public TextView mShowMobilePercentage;
        public ImageView mShowProgress;

        public TextView mVisitorNum;
        public TextView mVisitorMobilePercentage;
        public ImageView mVisitorProgress;

        public TextView mFeedbackNum;
        public TextView mFeedbackMobilePercentage;
        public ImageView mFeedbackProgress;

        public ItemViewHolderDataManager(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

            mViewThis = itemView.findViewById(R.id.id_ll_view_layout_view_data_manager);
            mDateTime = (TextView) itemView.findViewById(R.id.id_tv_update_time_layout_view_data_manager);
            mDateManagerActions = itemView.findViewById(R.id.id_ll_dm_actions_layout_view_data_manager);
            mNoticeOpenCGS = itemView.findViewById(R.id.id_ll_open_cgs_layout_view_data_manager);
            mShowNum = (TextView) itemView.findViewById(R.id.id_tv_show_count_layout_view_data_manager);
            mShowMobilePercentage = (TextView) itemView.findViewById(R.id.id_tv_show_count_mobile_percent_layout_view_data_manager);
            mShowProgress = (ImageView) itemView.findViewById(R.id.id_iv_show_count_percent_layout_view_data_manager);
            mVisitorNum = (TextView) itemView.findViewById(R.id.id_tv_visitor_count_layout_view_data_manager);
            mVisitorMobilePercentage = (TextView) itemView.findViewById(R.id.id_tv_visitor_count_mobile_percent_layout_view_data_manager);
            mVisitorProgress = (ImageView) itemView.findViewById(R.id.id_iv_visitor_count_percent_layout_view_data_manager);
            mFeedbackNum = (TextView) itemView.findViewById(R.id.id_tv_feedback_count_layout_view_data_manager);
            mFeedbackMobilePercentage = (TextView) itemView.findViewById(R.id.id_tv_feedback_count_mobile_percent_layout_view_data_manager);
            mFeedbackProgress = (ImageView) itemView.findViewById(R.id.id_iv_feedback_count_percent_layout_view_data_manager);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {

                HomeCardMyDataView homeCardEmployee = (HomeCardMyDataView) baseview;

                if (!homeCardEmployee.hasPermissions) {//未开通专业版
                    mDateTime.setText("");
                    // Without the feature, the seller gets the notice plus the link tag that
                    // onClick's data branch opens. The update time is cleared because no
                    // statistics are shown.
                    setViewOpenCGS(homeCardEmployee.link);
                } else {

                    // Permission without isAllowed hides the clickable area and returns early, so
                    // tags and listeners are not touched in this bind.
                    if (!homeCardEmployee.isAllowed) {
                        mViewThis.setVisibility(View.GONE);
                        mDateTime.setText("");
                        return;
                    }

                    mViewThis.setVisibility(View.VISIBLE);
                    mDateManagerActions.setVisibility(View.VISIBLE);
                    mNoticeOpenCGS.setVisibility(View.GONE);

                    // Without homepage statistics the notice replaces the metrics even for allowed
                    // sellers. No tag or listener is set in this case.
                    if (null == homeCardEmployee.homepage) {
                        mDateManagerActions.setVisibility(View.GONE);
                        mNoticeOpenCGS.setVisibility(View.VISIBLE);
                    } else {
                        // The update time is the stateDate string, a space, then the timeZone.
                        String updateTime = homeCardEmployee.homepage.stateDate + " " + homeCardEmployee.timeZone;
                        mDateTime.setText(updateTime);
                        //set content
                        float strokeWidthProgress = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1);

                        int showNum = homeCardEmployee.homepage.exposure;
                        // Counts above 9999 show as "9999+": 12000 gives "9999+", while 9999 shows
                        // as "9999".
                        mShowNum.setText(showNum > 9999 ? "9999+" : String.valueOf(showNum));
                        // The rate is a fraction turned into a truncated whole percentage:
                        // exposureRate 0.456 becomes 45.6, then 45 after the cast. The text shows
                        // 45% after the home_wireless_rate label, and the bar also takes 45.
                        int showWirelessRate = (int) (homeCardEmployee.homepage.exposureRate * 100);
                        String strExposureRate = getContext().getResources().getString(R.string.home_wireless_rate) + " " + showWirelessRate + "%";
                        //无线流量占比
                        mShowMobilePercentage.setText(strExposureRate);
                        //progress
                        if (mProgressBarDrawableShow == null) {
                            // Built once per adapter, then attached to whichever holder binds a
                            // data card. Each bind animates it to that card's rate.
                            mProgressBarDrawableShow = new HorizontalProgressBarDrawable((int) strokeWidthProgress);
                            mProgressBarDrawableShow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                            mProgressBarDrawableShow.setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_B2_2));
                            mProgressBarDrawableShow.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_B2_6));
                            mProgressBarDrawableShow.setDuration(500);
                        }

                        mShowProgress.setImageDrawable(mProgressBarDrawableShow);

                        mProgressBarDrawableShow.setProgress(showWirelessRate, true);

                        //visitor
                        int visit = homeCardEmployee.homepage.visitor;
                        mVisitorNum.setText(visit > 9999 ? "9999+" : String.valueOf(visit));
                        int visitWirelessRate = (int) (homeCardEmployee.homepage.visitorRate * 100);
                        String strVisitRate = getContext().getResources().getString(R.string.home_wireless_rate) + " " + visitWirelessRate + "%";
                        mVisitorMobilePercentage.setText(strVisitRate);
                        //progress
                        if (mProgressBarDrawableVisit == null) {
                            mProgressBarDrawableVisit = new HorizontalProgressBarDrawable((int) strokeWidthProgress);
                            mProgressBarDrawableVisit.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                            mProgressBarDrawableVisit.setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_F3_2));
                            mProgressBarDrawableVisit.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_F3_3));
                            mProgressBarDrawableVisit.setDuration(500);
                        }

                        mVisitorProgress.setImageDrawable(mProgressBarDrawableVisit);

                        mProgressBarDrawableVisit.setProgress(visitWirelessRate, true);

                        //feedback
                        int feedback = homeCardEmployee.homepage.feedback;
                        mFeedbackNum.setText(feedback > 9999 ? "9999+" : String.valueOf(feedback));
                        int feedbackWirelessRate = (int) (homeCardEmployee.homepage.feedbackRate * 100);
                        String strFeedbackRate = getContext().getResources().getString(R.string.home_wireless_rate) + " " + feedbackWirelessRate + "%";
                        mFeedbackMobilePercentage.setText(strFeedbackRate);
                        //progress
                        if (mProgressBarDrawableFeedback == null) {
                            mProgressBarDrawableFeedback = new HorizontalProgressBarDrawable((int) strokeWidthProgress);
                            mProgressBarDrawableFeedback.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                            mProgressBarDrawableFeedback.setSecondColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_2));
                            mProgressBarDrawableFeedback.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_6));
                            mProgressBarDrawableFeedback.setDuration(500);
                        }

                        mFeedbackProgress.setImageDrawable(mProgressBarDrawableFeedback);

                        mProgressBarDrawableFeedback.setProgress(feedbackWirelessRate, true);

                        //click 数据管家
                        mViewThis.setTag(R.id.id_home_cell_data_tag_datamanager_no_authorize, null);//不用再设置这个tag
                        if (homeCardEmployee.isAllowed) {//已授权，可以监听点击事件
                            mViewThis.setOnClickListener(HomePageCellAdapter.this);
                        } else {
                            mViewThis.setOnClickListener(null);
                        }
                    }
                }
            }
        }

        private void setViewOpenCGS(String link) {
            mDateManagerActions.setVisibility(View.GONE);
            mNoticeOpenCGS.setVisibility(View.VISIBLE);

            mViewThis.setTag(R.id.id_home_cell_data_tag_datamanager_no_authorize, link);//设置tag为url
            mViewThis.setOnClickListener(HomePageCellAdapter.this);
        }
    }

    /**
     * Hidden entirely without permission. Otherwise it joins two description strings and colors
     * the second one.
     */
    public final class ItemViewHolderEmployee extends ViewHolder {

        public View mViewWhole;
        public View mViewThis;
        public TextView mTactics;

        public ItemViewHolderEmployee(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mViewWhole = itemView;
            mViewThis = itemView.findViewById(R.id.id_ll_view_layout_view_staff_manage);
            mTactics = (TextView) itemView.findViewById(R.id.id_tv_todo_tactic_layout_view_staff_manage);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {
                HomeCardEmployee homeCardEmployee = (HomeCardEmployee) baseview;

                if (!homeCardEmployee.hasPermissions) {//未开通专业版
                    mViewWhole.setVisibility(View.GONE);
                } else {
                    mViewWhole.setVisibility(View.VISIBLE);

                    // The view is made clickable here; onClick's staff branch opens
                    // ManagerMissionListActivity.
                    mViewThis.setTag(homeCardEmployee.link);
                    mViewThis.setOnClickListener(HomePageCellAdapter.this);

                    String str_employee_to_do = getContext().getResources().getString(R.string.home_admin_employees_description);
                    String str_employee_to_done = getContext().getResources().getString(R.string.home_admin_employees_description_done);
                    String str_total = str_employee_to_do + " " + str_employee_to_done;
                    // start skips the joining space so only the second string is colored: a first
                    // part of 10 characters gives a total of 10 + 1 + n characters, with the
                    // colored range [11, 11 + n).
                    int start = str_employee_to_do.length() + 1;
                    int end = str_total.length();

                    SpannableString spannable = getTextColorSpan(str_total, start, end, getContext().getResources().getColor(R.color.color_standard_B2_8));
                    mTactics.setText(spannable);
                }
            }
        }
    }

    /**
     * Fills the inquiry, RFQ and quick-quote counts. The quick-quote area switches between a count
     * with a hint and an apply notice, depending on quotationActive.
     */
    public final class ItemViewHolderBusiness extends ViewHolder {

        public View mInquiryView;
        public View mRFQView;
        public View mFlashQuoteView;
        public TextView mInquiryCount;
        public TextView mRFQCount;
        public TextView mFlashQuoteCount;
        public TextView mFlashQuoteHint;
        public TextView mFlashQuoteApply;

        public ItemViewHolderBusiness(View itemView) {

            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

            mInquiryView = itemView.findViewById(R.id.id_ll_inquiry_view_layout_view_business_opportunity);
            mRFQView = itemView.findViewById(R.id.id_ll_rfq_view_layout_view_business_opportunity);
            mFlashQuoteView = itemView.findViewById(R.id.id_ll_flash_quote_view_layout_view_business_opportunity);
            mInquiryCount = (TextView) itemView.findViewById(R.id.id_tv_inquiry_count_layout_view_business_opportunity);
            mRFQCount = (TextView) itemView.findViewById(R.id.id_tv_rfq_count_layout_view_business_opportunity);
            mFlashQuoteCount = (TextView) itemView.findViewById(R.id.id_tv_flash_quote_count_layout_view_business_opportunity);
            mFlashQuoteHint = (TextView) itemView.findViewById(R.id.id_tv_flash_quote_hint_layout_view_business_opportunity);
            mFlashQuoteApply = (TextView) itemView.findViewById(R.id.id_tv_flash_quote_apply_layout_view_business_opportunity);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {

                HomeCardBusiness homeCardEmployee = (HomeCardBusiness) baseview;

                int rfq = homeCardEmployee.rfq;
                int inquiry = homeCardEmployee.inquirues;

                // Inquiries are capped lower than the other counts: 150 inquiries show as "99+",
                // while 150 RFQs show as "150".
                mInquiryCount.setText(inquiry > 99 ? "99+" : String.valueOf(inquiry));
                mRFQCount.setText(rfq > 9999 ? "9999+" : String.valueOf(rfq));

                mInquiryView.setTag(homeCardEmployee.inquiruesLink);
                mInquiryView.setOnClickListener(HomePageCellAdapter.this);

                mRFQView.setTag(homeCardEmployee.rfqLink);
                mRFQView.setOnClickListener(HomePageCellAdapter.this);

                // Each of the three views gets a tag and the shared listener. onClick's
                // quick-quote branch reads this tag as the link to open.
                mFlashQuoteView.setTag(homeCardEmployee.quotationLink);
                mFlashQuoteView.setOnClickListener(HomePageCellAdapter.this);

                // Only the visibility of the apply text, the hint and the count changes between
                // the two states; the tag and listener above are set in both.
                if (homeCardEmployee.quotationActive) {//有权限发quick quote
                    mFlashQuoteApply.setVisibility(View.GONE);
                    mFlashQuoteHint.setVisibility(View.VISIBLE);
                    mFlashQuoteCount.setVisibility(View.VISIBLE);
                    int flashQuote = homeCardEmployee.quotation;
                    mFlashQuoteCount.setText(flashQuote > 9999 ? "9999+" : String.valueOf(flashQuote));
                } else {
                    mFlashQuoteApply.setVisibility(View.VISIBLE);
                    mFlashQuoteHint.setVisibility(View.GONE);
                    mFlashQuoteCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows P4P spend and seven-day figures when permitted, or an open notice otherwise. The card
     * stays clickable in both cases.
     */
    public final class ItemViewHolderP4P extends ViewHolder {

        public View mViewThis;

        public View mHasPermission;
        public TextView mCost;
        public TextView mDate;
        public TextView mDisplayNum;
        public TextView mClickNum;

        public TextView mHasNotPermission;

        public ItemViewHolderP4P(View itemView) {

            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

            mViewThis = itemView.findViewById(R.id.id_ll_p4p_view_layout_view_p4p);
            mHasPermission = itemView.findViewById(R.id.id_ll_p4p_info_layout_view_p4p);
            mCost = (TextView) itemView.findViewById(R.id.id_tv_pop_cost_layout_view_p4p);
            mDate = (TextView) itemView.findViewById(R.id.id_tv_pop_date_layout_view_p4p);
            mDisplayNum = (TextView) itemView.findViewById(R.id.id_tv_show_count_layout_view_p4p);
            mClickNum = (TextView) itemView.findViewById(R.id.id_tv_click_count_layout_view_p4p);

            mHasNotPermission = (TextView) itemView.findViewById(R.id.id_tv_p4p_open_layout_view_p4p);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {

                HomeCardP4P homeCardP4P = (HomeCardP4P) baseview;

                if (!homeCardP4P.hasPermissions) {//没有权限
                    mHasNotPermission.setVisibility(View.VISIBLE);
                    mHasPermission.setVisibility(View.GONE);
                } else {

                    mHasNotPermission.setVisibility(View.GONE);
                    mHasPermission.setVisibility(View.VISIBLE);

                    //  \uffe5 is the fullwidth yuan sign
                    mCost.setText("\uffe5 " + String.valueOf(homeCardP4P.expense));

                    // Today's date formatted as MM/dd is put in front of the cost label, and the
                    // span colors exactly those characters. A five-character date gives the range
                    // [0, 5), so the space and the label keep the default color.
                    String today = android.alibaba.support.util.TimeUtil.getDateStringByFormat(
                        android.alibaba.support.util.TimeUtil.getDateCurrent(), "MM/dd");
                    String todayTotal = today + " " + getContext().getResources().getString(R.string.home_p4p_cost);
                    int start = today.length();
                    SpannableString spannableString = getTextColorSpan(todayTotal, 0, start,
                        ContextCompat.getColor(mContext, R.color.color_standard_N2_4));

                    mDate.setText(spannableString);
                    // The seven-day exposure and hit counts are shown without the 9999+ cap used
                    // elsewhere.
                    mDisplayNum.setText(String.valueOf(homeCardP4P.sevenDaysExp));
                    mClickNum.setText(String.valueOf(homeCardP4P.sevenDaysHits));
                }

                // The tag and listener are set after the permission branch, so both states open
                // the same link.
                mViewThis.setTag(homeCardP4P.link);
                mViewThis.setOnClickListener(HomePageCellAdapter.this);
            }
        }
    }

    /**
     * Holds one ScrollBanner and registers it with the adapter, so the lifecycle methods can
     * control its auto scroll.
     */
    public final class ItemViewHolderBanner extends ViewHolder {

        public ScrollBanner mScrollBanner;

        public ItemViewHolderBanner(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

            mScrollBanner = (ScrollBanner) itemView.findViewById(R.id.id_banner_layout_view_banner_main_page);
            // Banner taps bypass the adapter's onClick. They reach jump4Banner only when the item
            // exists and its action is non-empty.
            mScrollBanner.setOnBannerItemClickListener(new ScrollBanner.OnBannerItemClickListener() {
                @Override
                public void onBannerItemClick(HomeCardBannerItem item, int position) {
                    if (mContext != null && item != null) {
                        if (!TextUtils.isEmpty(item.action)) {
                            String url = item.action;
                            jump4Banner(url);
                        }
                    }
                }
            });

            // Auto scroll starts at creation, before any data is set, and again on each bind in
            // setBannerInfo.
            mScrollBanner.startAutoScrollAction();
        }

        @Override
        public void bindViewHolderAction(int position) {


            HomeCardBase baseview = getItem(position);

            if (baseview != null) {
                HomeCardBanner homeCardBanner = (HomeCardBanner) baseview;
                setBannerInfo(homeCardBanner);
            }
        }

        public void setBannerInfo(HomeCardBanner homeCardBanner) {

            if (null != homeCardBanner) {

                // Registers the scroller on every bind; because the set holds a given scroller
                // once, repeated binds add no extra entries. The scroller then gets the banner
                // list, the size values and this holder's layout position, and scrolling restarts.
                mItemViewHolderBannerSet.add(mScrollBanner);

                mScrollBanner.setBannerData(homeCardBanner.banners, homeCardBanner.width, homeCardBanner.height, getLayoutPosition());

                mScrollBanner.startAutoScrollAction();
            }
        }
    }

    /**
     * One holder class serves both card types 7 and 8, so the icon, title and row labels are set
     * on every bind for the type at hand.
     */
    public final class ItemViewHolderOrder extends ViewHolder {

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

        public ItemViewHolderOrder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mViewThis = itemView.findViewById(R.id.id_rl_ta_view_layout_view_order);
            mOrderIcon = (ImageView) itemView.findViewById(R.id.id_iv_icon_layout_view_order);
            mOrderTitle = (TextView) itemView.findViewById(R.id.id_tv_title_layout_view_order);
            mViewDataInfo = itemView.findViewById(R.id.id_ll_order_data_view_layout_view_order);
            mViewApply = (TextView) itemView.findViewById(R.id.id_tv_order_apply_layout_view_order);

            mOrderData1 = (TextView) itemView.findViewById(R.id.id_tv_order_data1_layout_view_order);
            mOrderTitle1 = (TextView) itemView.findViewById(R.id.id_tv_order_title1_layout_view_order);
            mOrderData2 = (TextView) itemView.findViewById(R.id.id_tv_order_data2_layout_view_order);
            mOrderTitle2 = (TextView) itemView.findViewById(R.id.id_tv_order_title2_layout_view_order);
            mOrderData3 = (TextView) itemView.findViewById(R.id.id_tv_order_data3_layout_view_order);
            mOrderTitle3 = (TextView) itemView.findViewById(R.id.id_tv_order_title3_layout_view_order);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {

                if (baseview.getCardType() == 7) {//trade assurance
                    mOrderIcon.setImageResource(R.drawable.icon_home_page_ta_order);
                    mOrderTitle.setText(R.string.home_tradeassurance);

                    TradeAssuranceCard card = (TradeAssuranceCard) baseview;

                    // Without permission the three counters are hidden and an apply text takes
                    // their place. The link tag is set in either case.
                    if (card.hasPermissions) {
                        mViewDataInfo.setVisibility(View.VISIBLE);
                        mViewApply.setVisibility(View.GONE);

                        mOrderTitle1.setText(R.string.home_waiting_to_draft);
                        mOrderTitle2.setText(R.string.home_waiting_to_pay);
                        mOrderTitle3.setText(R.string.home_consignment);

                        int todo = card.toDo;
                        // Each of the three counts is capped at "9999+"; a toShip of 10500 shows
                        // as "9999+".
                        mOrderData1.setText(todo > 9999 ? "9999+" : String.valueOf(todo));
                        int topay = card.toPay;
                        mOrderData2.setText(topay > 9999 ? "9999+" : String.valueOf(topay));
                        int toconsign = card.toShip;
                        mOrderData3.setText(toconsign > 9999 ? "9999+" : String.valueOf(toconsign));

                    } else {
                        mViewDataInfo.setVisibility(View.GONE);
                        mViewApply.setVisibility(View.VISIBLE);
                        mViewApply.setText(getContext().getResources().getString(R.string.home_appy_ta));
                    }

                    mViewThis.setTag(card.link);
                    mViewThis.setOnClickListener(HomePageCellAdapter.this);

                } else if (baseview.getCardType() == 8) {//one touch
                    // The one-touch branch fills the same three counter slots with its own labels
                    // and fields, using the same 9999+ cap.
                    HomeCardOneTouch homeCardOneTouch = (HomeCardOneTouch) baseview;
                    mOrderIcon.setImageResource(R.drawable.ic_home_one_page);
                    mOrderTitle.setText(R.string.home_onetouch);

                    if (homeCardOneTouch.hasPermissions) {
                        mViewDataInfo.setVisibility(View.VISIBLE);
                        mViewApply.setVisibility(View.GONE);

                        mOrderTitle1.setText(R.string.home_onetouch_uncleared);
                        mOrderTitle2.setText(R.string.home_onetouch_cleared);
                        mOrderTitle3.setText(R.string.home_onetouch_finished);

                        int todo = homeCardOneTouch.waitCleared;
                        mOrderData1.setText(todo > 9999 ? "9999+" : String.valueOf(todo));
                        int topay = homeCardOneTouch.clearedFinish;
                        mOrderData2.setText(topay > 9999 ? "9999+" : String.valueOf(topay));
                        int toconsign = homeCardOneTouch.finished;
                        mOrderData3.setText(toconsign > 9999 ? "9999+" : String.valueOf(toconsign));
                    }

                    // This check runs after the hasPermissions block and overrides it. A
                    // non-onetouch user always sees the apply notice, even if hasPermissions is
                    // true. A card without permission also gets the apply notice.
                    if (!homeCardOneTouch.hasPermissions || homeCardOneTouch.onetouchUser == false) {
                        mViewDataInfo.setVisibility(View.GONE);
                        mViewApply.setVisibility(View.VISIBLE);

                        // The notice joins two strings. The first is colored with the N2_4 gray
                        // and the second with the B2_8 accent, with the boundary taken from the
                        // first string's length.
                        String normal_string = getContext().getResources().getString(R.string.home_onetouch_open_notice1);
                        String blue_string = getContext().getResources().getString(R.string.home_onetouch_open_notice2);
                        SpannableStringBuilder builder = new SpannableStringBuilder(normal_string + blue_string);
                        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N2_4)), 0, normal_string.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_B2_8)), normal_string.length(), (normal_string + blue_string).length() - 1, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

                        mViewApply.setText(builder);
                    }

                    // As in the trade-assurance branch, the tag and listener are set in every
                    // permission state.
                    mViewThis.setTag(homeCardOneTouch.link);
                    mViewThis.setOnClickListener(HomePageCellAdapter.this);
                }

            }
        }
    }

    /**
     * The visitor part is filled only when its sub-model exists; when it is null nothing on the
     * visitor view changes. The SNS view is always made clickable, since onClick opens a fixed
     * screen for it.
     */
    public final class ItemViewHolderMarketing extends ViewHolder {

        public View mThis;
        public TextView mVisitorCount;
        public View mVisitor;
        public TextView mSNSPopularizeCount;
        public View mSNSPopularize;

        public ItemViewHolderMarketing(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mThis = itemView;

            mVisitorCount = (TextView) itemView.findViewById(R.id.id_tv_visitor_marketing_layout_view_marketing);
            mVisitor = itemView.findViewById(R.id.id_ll_visitor_marketing_layout_view_marketing);
            mSNSPopularizeCount = (TextView) itemView.findViewById(R.id.id_tv_sns_count_layout_view_marketing);
            mSNSPopularize = itemView.findViewById(R.id.id_ll_sns_popularize_layout_view_marketing);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardBase baseview = getItem(position);

            if (baseview != null) {

                HomeCardMarketing homeCardMarketing = (HomeCardMarketing) baseview;

                HomeCardSNSView homeCardSNSView = homeCardMarketing.mHomeCardSNSView;
                HomeCardVisitorMarketing visitorMarketing = homeCardMarketing.mHomeCardVisitorMarketing;

                if (null != visitorMarketing) {
                    int visitor_num = visitorMarketing.marketableUserCount;
                    mVisitorCount.setText(visitor_num > 9999 ? "9999+" : String.valueOf(visitor_num));
                    mVisitor.setTag(visitorMarketing.link);
                    mVisitor.setOnClickListener(HomePageCellAdapter.this);
                }

                if (null != homeCardSNSView) {
                    // The SNS product count is shown in full, without a cap.
                    mSNSPopularizeCount.setText("" + homeCardSNSView.snsProductNum);
                }

                mSNSPopularize.setOnClickListener(HomePageCellAdapter.this);
            }
        }
    }

    //rfq recommend head
    public final class ItemViewHolderRecommend extends ViewHolder {

        private View mRlTitle;

        public ItemViewHolderRecommend(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mRlTitle = itemView.findViewById(R.id.id_rl_title_layout_view_recommend);
        }

        @Override
        public void bindViewHolderAction(int position) {

            // The header only needs the card to exist. A non-null card makes the title area
            // clickable, and onClick turns that click into opening the RFQ main screen.
            HomeCardRecommendRfq info = (HomeCardRecommendRfq) getItem(position);
            if (info != null) {
                mRlTitle.setOnClickListener(HomePageCellAdapter.this);
            }
        }
    }

    //rfq item
    public final class ItemViewHolderRecommendRfqItem extends ViewHolder {
        /**
         * The whole row carries the RFQ model as its tag, so onClick can open the matching detail
         * screen.
         */
        private View viewItem;
        private TextView rfq_title;
        private TextView rfq_info;//type+quantity
        private TextView rfq_date_received;
        private ImageView rfq_country;
        private TextView rfq_expire_after;
        private ImageView rfqShortCut;
        private ImageView rfqShortCutTwo;
        private ImageView rfqShortCutThree;

        public ItemViewHolderRecommendRfqItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            viewItem = itemView;
            rfq_title = (TextView) itemView.findViewById(R.id.rfq_title);
            rfq_info = (TextView) itemView.findViewById(R.id.rfq_info);
            rfq_date_received = (TextView) itemView.findViewById(R.id.rfq_date_received);
            rfq_country = (ImageView) itemView.findViewById(R.id.rfq_country);
            rfq_expire_after = (TextView) itemView.findViewById(R.id.rfq_expire_after);
            rfqShortCut = (ImageView) itemView.findViewById(R.id.rfq_shortcut);
            rfqShortCutTwo = (ImageView) itemView.findViewById(R.id.rfq_shortcuttwo);
            rfqShortCutThree = (ImageView) itemView.findViewById(R.id.rfq_shortcutthree);

            // Each thumbnail becomes a square of mImageWidth pixels. The casts require the
            // thumbnails to sit inside a LinearLayout.
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) rfqShortCut.getLayoutParams();
            param1.width = mImageWidth;
            param1.height = mImageWidth;
            rfqShortCut.setLayoutParams(param1);

            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) rfqShortCutTwo.getLayoutParams();
            param2.width = mImageWidth;
            param2.height = mImageWidth;
            rfqShortCutTwo.setLayoutParams(param2);

            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) rfqShortCutThree.getLayoutParams();
            param3.width = mImageWidth;
            param3.height = mImageWidth;
            rfqShortCutThree.setLayoutParams(param3);


        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeCardRecommendRfqItem info = (HomeCardRecommendRfqItem) getItem(position);
            if (info != null && info.rfqItem != null) {
                // Null or empty status and subject become empty strings: status "Open" with
                // subject "Pumps" gives "[Open] Pumps", and a missing status gives "[] Pumps".
                String status = TextUtils.isEmpty(info.rfqItem.status) ? "" : info.rfqItem.status;
                String subject = TextUtils.isEmpty(info.rfqItem.subject) ? "" : info.rfqItem.subject;
                rfq_title.setText("[" + status + "] " + subject);
                // A null newbie flag counts as false. New RFQs get the darker title color
                // rgb(51,51,51), and all others the lighter rgb(102,102,102).
                Boolean newTag = info.rfqItem.newbie == null ? false : info.rfqItem.newbie;
                rfq_title.setTextColor(newTag ? Color.rgb(51, 51, 51) : Color.rgb(102, 102, 102));

                String quantityStr = TextUtils.isEmpty(info.rfqItem.quantityUnit) ? "" : info.rfqItem.quantityUnit;
                // Only the unit is guarded against null; quantity is joined as it is, with a space
                // before the unit.
                rfq_info.setText(info.rfqItem.quantity + " " + quantityStr);
                rfq_date_received.setText(TimeUtil.parseTimeNoHour(info.rfqItem.datePost));
                String countryStr = info.rfqItem.countrySimple;
                // The flag image is requested only when the country code is non-empty.
                if (!TextUtils.isEmpty(countryStr)) {
                    ScrawlerManager.requestUrl(CountryUtils.getCountryFlag(countryStr)).into(rfq_country);
                }
                rfq_expire_after.setText(String.valueOf(info.rfqItem.leftCount));

                // Non-image attachments are removed from the model's own list, so the filter
                // changes the RFQ data held by the card and later binds see the shortened list.
                // Null entries are not removed.
                if (info.rfqItem.annexFiles != null && info.rfqItem.annexFiles.size() > 0) {
                    for (Iterator<RFQAnnexFiles> it = info.rfqItem.annexFiles.iterator(); it.hasNext(); ) {
                        RFQAnnexFiles file = it.next();
                        if (file != null && !file.isImage()) {
                            it.remove();
                        }
                    }
                }
                // At most three thumbnails are shown. One image fills only the first slot, two
                // fill two, and three or more fill all three, so with five images the last two
                // stay hidden.
                if (info.rfqItem.annexFiles != null && info.rfqItem.annexFiles.size() > 0) {
                    rfqShortCut.setVisibility(View.VISIBLE);
                    if (info.rfqItem.annexFiles.size() == 1) {
                        rfqShortCutTwo.setVisibility(View.GONE);
                        rfqShortCutThree.setVisibility(View.GONE);
                        ScrawlerManager.requestUrl(info.rfqItem.annexFiles.get(0).getImageUrl()).into(rfqShortCut);
                    } else if (info.rfqItem.annexFiles.size() == 2) {
                        rfqShortCutTwo.setVisibility(View.VISIBLE);
                        rfqShortCutThree.setVisibility(View.GONE);
                        ScrawlerManager.requestUrl(info.rfqItem.annexFiles.get(0).getImageUrl()).into(rfqShortCut);
                        ScrawlerManager.requestUrl(info.rfqItem.annexFiles.get(1).getImageUrl()).into(rfqShortCutTwo);
                    } else {
                        rfqShortCutTwo.setVisibility(View.VISIBLE);
                        rfqShortCutThree.setVisibility(View.VISIBLE);
                        ScrawlerManager.requestUrl(info.rfqItem.annexFiles.get(0).getImageUrl()).into(rfqShortCut);
                        ScrawlerManager.requestUrl(info.rfqItem.annexFiles.get(1).getImageUrl()).into(rfqShortCutTwo);
                        ScrawlerManager.requestUrl(info.rfqItem.annexFiles.get(2).getImageUrl()).into(rfqShortCutThree);
                    }
                } else {
                    // With no image attachments, all three thumbnail slots are hidden.
                    rfqShortCutTwo.setVisibility(View.GONE);
                    rfqShortCutThree.setVisibility(View.GONE);
                    rfqShortCut.setVisibility(View.GONE);
                }

                viewItem.setTag(info.rfqItem);
                viewItem.setOnClickListener(HomePageCellAdapter.this);

            }
        }
    }

    //course item
    public final class ItemViewHolderRecommendCourseItem extends ViewHolder {

        /**
         * Whole row view; its padding is switched between the last-row style and the inflated
         * default on each bind.
         */
        private View viewItem;
        private TextView course_title_left;
        private LoadableImageView course_image_left;
        private TextView course_title_right;
        private LoadableImageView course_image_right;
        public View mViewLeft;
        public View mViewRight;
        public View mCutLine;
        /**
         * Padding of the row as inflated, captured once so that non-last rows can be restored
         * after an earlier last-row bind changed it.
         */
        private int[] mDefaultPadding;


        public ItemViewHolderRecommendCourseItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            viewItem = itemView;
            course_title_left = (TextView) itemView.findViewById(R.id.left_title);
            course_image_left = (LoadableImageView) itemView.findViewById(R.id.left_image);
            course_title_right = (TextView) itemView.findViewById(R.id.right_title);
            course_image_right = (LoadableImageView) itemView.findViewById(R.id.right_image);
            mViewLeft = itemView.findViewById(R.id.id_layout_course_left);
            mViewRight = itemView.findViewById(R.id.id_layout_course_right);
            mCutLine = itemView.findViewById(R.id.cutline);
            mDefaultPadding = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(),
                itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeCardRecommendCourseItem info = (HomeCardRecommendCourseItem) getItem(position);
            if (info != null) {
                // Without a left course the bind stops here and nothing in the row is updated.
                if (info.leftCourse == null) return;
                course_title_left.setText(info.leftCourse.title);
                course_image_left.load(info.leftCourse.logo);
                mViewLeft.setTag(info.leftCourse.url);
                mViewLeft.setOnClickListener(HomePageCellAdapter.this);
                if (info.rightCourse != null) {
                    course_title_right.setText(info.rightCourse.title);
                    course_image_right.load(info.rightCourse.logo);
                    mViewRight.setTag(info.rightCourse.url);
                    mViewRight.setOnClickListener(HomePageCellAdapter.this);
                    mViewRight.setVisibility(View.VISIBLE);
                } else {
                    // Without a right course the right cell keeps its space in the layout but is
                    // hidden and no longer clickable.
                    mViewRight.setClickable(false);
                    mViewRight.setVisibility(View.INVISIBLE);
                }

                // The last course row gets 12 dp of padding at top and bottom, none at the sides,
                // and a visible cut line; at a density of 3.0 that is 36 px.
                if (info.isLastItem) {
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    int padding = ChartUtils.dp2px(scale, 12);
                    viewItem.setPadding(0, padding, 0, padding);
                    mCutLine.setVisibility(View.VISIBLE);
                } else {
                    viewItem.setPadding(mDefaultPadding[0], mDefaultPadding[1], mDefaultPadding[2], mDefaultPadding[3]);
                    mCutLine.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private String getDisplayString(String title) {
        // Returns an empty string for a null or empty title and any other title unchanged.
        return TextUtils.isEmpty(title) ? "" : title;
    }


}
