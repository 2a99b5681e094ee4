/*
 * Shows a small popup that previews a business card and records how the user dismissed it. The
 * constructor inflates the layout, caches the child views in fields and sizes the window to its
 * content. updateUI then fills those cached views from a BusinessCardInfo. A click on either the
 * OK text or the card area dismisses the window; the card area also opens a member profile. Each
 * such click then writes the current time and a running dismissal count to the app's cached shared
 * preferences under the two public keys.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class BusinessCardTipPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * 同一张名片可弹框的时间间隔
     */
    public static final String SP_PRE_TIME_KEY = "sp_pre_time_key";
    /**
     * 标志名片弹框展示的次数
     */
    public static final String SP_DISPLAY_TIME_KEY = "sp_display_time_key";
    /**
     * 弹框展示的时间长度
     */
    public static final int SHOW_TIME_LENGTH = 6000;
    private BusinessCardTipPopupWindow mPopupWindow;
    private Context mContext;
    private View mBusinessCardView;
    private TextView mOKTV;
    private CircleImageView mCircleHeadImage;
    private TextView mTitleName;
    private TextView mSubTitleName;
    private ImageView mBlueBuyer;
    private View mGoldSupplier;
    private ImageView mGoldYear;
    private LoadableImageView mCountryFlag;
    private TextView mCountryCode;
    private TextView mCardName;

    private String mTargetId;
    private String mSelfId;

    private PageTrackInfo mPageTrackInfo;

    public BusinessCardTipPopupWindow(Context context, String targetId,
                                      String selfId, PageTrackInfo pageTrackInfo) {
        super(context);
        this.mContext = context;
        this.mTargetId = targetId;
        this.mSelfId = selfId;
        this.mPageTrackInfo = pageTrackInfo;
        // The content view must be inflated before setPopupWindowStyle, because the window's width
        // and height are taken from measuring that view.
        View view = onCreateView(mContext);
        setPopupWindowStyle(view);
    }


    /**
     * 设置样式
     */
    private void setPopupWindowStyle(View view) {

        // A non-null background is set so that, together with setOutsideTouchable, a touch outside
        // the window can dismiss it on platform versions that require a background for this.
        setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        setOutsideTouchable(true);
        // 设置动画
        setAnimationStyle(R.style.PopupStyle);
        // 设置弹出窗体的布局
        setContentView(view);
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the view reports its natural
        // wrapped size; the window is then sized to exactly that.
        view.measure(0, 0);
        this.setWidth(view.getMeasuredWidth());
        this.setHeight(view.getMeasuredHeight());
    }

    /**
     * Only the OK text and the card info layout get this window as their click listener, so
     * onClick only ever sees those two ids.
     */
    private View onCreateView(Context context) {
        //添加布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hermes_business_card_pop_window, null);
        mOKTV = (TextView) view.findViewById(R.id.id_business_card_tv);
        mOKTV.setOnClickListener(this);
        mBusinessCardView = view.findViewById(R.id.id_business_card_info_layout);
        mBusinessCardView.setOnClickListener(this);
        mCircleHeadImage = (CircleImageView) view.findViewById(R.id.id_head_circle_image_view);
        mTitleName = (TextView) view.findViewById(R.id.id_title_name);
        mSubTitleName = (TextView) view.findViewById(R.id.id_sub_title_name);
        mBlueBuyer = (ImageView) view.findViewById(R.id.id_card_image_view);
        mGoldSupplier = view.findViewById(R.id.id_layout_gold_supplier);
        mGoldYear = (ImageView) view.findViewById(R.id.id_gold_year_item_card_info);
        mCountryFlag = (LoadableImageView) view.findViewById(R.id.id_country_image_view);
        mCountryCode = (TextView) view.findViewById(R.id.id_country_code_text);
        mCardName = (TextView) view.findViewById(R.id.id_card_name);
        return view;
    }

    /**
     * Views this method does not reach keep whatever an earlier call set. For a null card only the
     * card name is hidden, and with a null template only the card name text changes.
     */
    public void updateUI(BusinessCardInfo card) {
        if (card != null) {
            mCardName.setText(card.getTypeDisplayName());
            if (card.getTemplate() != null) {
                String imageUrl = card.getTemplate().getBigImageUrl();
                // The round head image is shown only for the BusinessCard and Company types and
                // hidden for every other type.
                if ("BusinessCard".equals(card.getType())
                        || "Company".equals(card.getType())) {
                    mCircleHeadImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mCircleHeadImage.load(imageUrl);
                    } else {
                        // An empty URL still calls load with null instead of leaving the view
                        // unchanged.
                        mCircleHeadImage.load(null);
                    }
                } else {
                    mCircleHeadImage.setVisibility(View.GONE);
                }
                String title = card.getTemplate().getTitle();
                mTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(title));
                String subTitle = card.getTemplate().getSubTitle();
                mSubTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(subTitle));
                if (card.getExtraData() != null) {
                    String tag = card.getExtraData().getUserTag();
                    if (!TextUtils.isEmpty(tag)) {
                        //蓝领买家 or 第三方认证买家
                        if (tag.equals("B")) {
                            mBlueBuyer.setImageResource(R.drawable.ic_business_card_blue_user);
                            mBlueBuyer.setVisibility(View.VISIBLE);
                        } else if (tag.equals("A")) {
                            mBlueBuyer.setImageResource(R.drawable.ic_blue_buyer_third_auth);
                            mBlueBuyer.setVisibility(View.VISIBLE);
                        } else {
                            mBlueBuyer.setVisibility(View.GONE);
                        }
                    } else {
                        mBlueBuyer.setVisibility(View.GONE);
                    }
                    if (card.getExtraData().getIsGoldSupplier()) {
                        int joiningYear = card.getExtraData().getJoiningYears();
                        // A year of zero or less hides only the year icon, and the gold supplier
                        // badge stays visible. Years above 20 still get an icon, because
                        // getGoldYearIcon falls back to the year-1 drawable, so 25 shows year 1.
                        if (joiningYear > 0) {
                            mGoldYear.setVisibility(View.VISIBLE);
                            mGoldYear.setImageResource(BusinessCardUtil.getGoldYearIcon(joiningYear));
                        } else {
                            mGoldYear.setVisibility(View.GONE);
                        }
                        mGoldSupplier.setVisibility(View.VISIBLE);
                    } else {
                        mGoldSupplier.setVisibility(View.GONE);
                    }

                    String countryCode = card.getExtraData().getCountrySimplifiedName();
                    if (!TextUtils.isEmpty(countryCode)) {
                        mCountryFlag.setVisibility(View.VISIBLE);
                        mCountryCode.setVisibility(View.VISIBLE);
                        // The flag image and the text come from the same code, so a code of US
                        // fills both views.
                        mCountryFlag.load(CountryUtils.getCountryFlag(countryCode));
                        mCountryCode.setText(countryCode);
                    } else {
                        mCountryFlag.setVisibility(View.GONE);
                        mCountryCode.setVisibility(View.GONE);
                    }
                } else {
                    // Without extra data every badge is hidden, because none of them can be
                    // derived.
                    mBlueBuyer.setVisibility(View.GONE);
                    mGoldSupplier.setVisibility(View.GONE);
                    mCountryFlag.setVisibility(View.GONE);
                    mCountryCode.setVisibility(View.GONE);
                }
            }
        } else {
            mCardName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_business_card_tv) {
            dismiss();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "iknown", "", 0);
        } else if (v.getId() == R.id.id_business_card_info_layout) {
            dismiss();
            // Opens the member profile, passing selfId and then targetId.
            AliSourcingHermesRouteImpl.jumpToPageMemberProfile4Self(mContext, mSelfId, mTargetId);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "popup_preview", "", 0);
        }
        // This runs after either branch. The first dismissal stores a count of 1, because the
        // count reads as 0 when unset.
        long currentTime = System.currentTimeMillis();
        AppCacheSharedPreferences.putCacheLong(mContext, SP_PRE_TIME_KEY, currentTime);
        int dismissTime = AppCacheSharedPreferences.getCacheInteger(mContext, SP_DISPLAY_TIME_KEY, 0);
        ++dismissTime;
        AppCacheSharedPreferences.putCacheInteger(mContext, SP_DISPLAY_TIME_KEY, dismissTime);
    }
}
