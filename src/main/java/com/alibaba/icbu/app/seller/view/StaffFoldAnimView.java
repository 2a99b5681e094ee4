/*
 * Renders one staff member's card in a list: a header with avatar, name, optional rank badge and
 * fold arrow, plus a collapsible panel of work statistics. setDataModel binds the model and
 * matches the panel to the model's checked flag without animation. It then measures the panel's
 * full height and passes the statistics to setExtendDataModel, which formats each value by item
 * id. Tapping the header flips the checked flag and runs expand or collapse, which animate the
 * panel height and turn the arrow 180 degrees. The tap also asks the listener to load statistics
 * that are not yet present and records an analytics event. The open state lives in the model, so
 * it survives rebinding a reused view.
 */
package com.alibaba.icbu.app.seller.view;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.DeviceUtil;
import android.alibaba.support.util.LazyObject;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.IDataManagerCellClickListener;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellModel;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.StaffWorkModel;
import com.alibaba.icbu.app.seller.activity.datamanager.view.DmStaffAddView;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.pnf.dex2jar4;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class StaffFoldAnimView extends FrameLayout implements View.OnClickListener {

    private ImageView mNumberIV;
    private CircleImageView mAvatarCiv;
    private TextView mUserName;
    private ImageView mFoldArrow;
    private RelativeLayout mLayoutRL;
    private LinearLayout mHeadLayoutLL;
    private DmStaffAddView mClkSV;
    private DmStaffAddView mFbSV;
    private DmStaffAddView mMyAlibabaDaysSV;
    private DmStaffAddView mAtmOnlineHoursSV;
    private DmStaffAddView mImpsSV; // 曝光量
    private DmStaffAddView mProdOnlineCntSV; // 在线产品总数
    private DmStaffAddView mNewProdCntSV; // 新发布产品数
    private DmStaffAddView mRfqPassSV;
    private LinearLayout infoContainerView;
    private CardView mCardView;
    private static final int ANIMATOR_CARD_ELEVATION_MAX = 1;
    private static final int ANIMATOR_CARD_ELEVATION_MIN = 1;
    private Context mContext;

    /**
     * Full height of the statistics panel as measured in setDataModel; expand animates the height
     * from 0 up to this value and collapse animates it from this value down to 0.
     */
    private int infoContainerViewMeasureHeight;

    private static final long ANIMATOR_DURATION_MILLIS = 200;

    /**
     * Created on first use and reused for every toggle; expand and collapse end any running turn,
     * point it at the arrow again and set new start and end angles each time.
     */
    private LazyObject<ObjectAnimator> rotationAnimatorLazy = new LazyObject<ObjectAnimator>(new LazyObject.CreationFunc<ObjectAnimator>() {
        @Override
        public ObjectAnimator create() {
            dex2jar4.b(dex2jar4.a() ? 1 : 0);
            ObjectAnimator rotation = new ObjectAnimator();
            rotation.setPropertyName("rotation");
            return rotation;
        }
    });

    /**
     * Drives the panel's layout height upward; each frame writes the animated int into the layout
     * params, and setting the params makes the panel lay out again at that height.
     */
    private LazyObject<ValueAnimator> expandContentAnimatorLazy = new LazyObject<ValueAnimator>(new LazyObject.CreationFunc<ValueAnimator>() {
        @Override
        public ValueAnimator create() {
            dex2jar4.b(dex2jar4.a() ? 1 : 0);
            ValueAnimator result = new ValueAnimator();
            result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dex2jar4.b(dex2jar4.a() ? 1 : 0);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoContainerView.getLayoutParams();
                    lp.height = (Integer) animation.getAnimatedValue();
                    infoContainerView.setLayoutParams(lp);
                }
            });
            result.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dex2jar4.b(dex2jar4.a() ? 1 : 0);
                    super.onAnimationStart(animation);
                    // The panel is GONE while collapsed, so it must be made visible before the
                    // height changes can show.
                    infoContainerView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once open, the container wraps its content again, so content bound later is
                    // not clipped to the animated height.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoContainerView.getLayoutParams();
                    lp.height = LayoutParams.WRAP_CONTENT;
                    infoContainerView.setLayoutParams(lp);
                }
            });
            return result;
        }
    });

    /**
     * Shrinks the panel the same way the expand animator grows it; at the end the panel is set
     * GONE, so the collapsed state is kept in its visibility, which expand and collapse both test.
     */
    private LazyObject<ValueAnimator> collapseContentAnimatorLazy = new LazyObject<ValueAnimator>(new LazyObject.CreationFunc<ValueAnimator>() {
        @Override
        public ValueAnimator create() {
            dex2jar4.b(dex2jar4.a() ? 1 : 0);
            ValueAnimator result = new ValueAnimator();
            result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dex2jar4.b(dex2jar4.a() ? 1 : 0);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoContainerView.getLayoutParams();
                    lp.height = (Integer) animation.getAnimatedValue();
                    infoContainerView.setLayoutParams(lp);
                }
            });
            result.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dex2jar4.b(dex2jar4.a() ? 1 : 0);
                    super.onAnimationStart(animation);
                    infoContainerView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dex2jar4.b(dex2jar4.a() ? 1 : 0);
                    super.onAnimationEnd(animation);
                    infoContainerView.setVisibility(GONE);
                }
            });
            return result;
        }
    });

    /**
     * One interpolator shared by both animation sets, so opening and closing ease in and out
     * alike.
     */
    private LazyObject<TimeInterpolator> animatorInterpolatorLazy = new LazyObject<TimeInterpolator>(new LazyObject.CreationFunc<TimeInterpolator>() {
        @Override
        public TimeInterpolator create() {
            return new AccelerateDecelerateInterpolator();
        }
    });

    /**
     * Bound model whose checked flag records whether this staff member's panel is open.
     */
    private DataManagerCellModel<StaffWorkModel> mSubordinateRemindVM;
    private IDataManagerCellClickListener mListener;
    /**
     * Position passed to the listener when statistics must be loaded; it is set only on binds that
     * carry a model object.
     */
    private int mAdapterPositon;

    public void setListener(IDataManagerCellClickListener listener) {
        this.mListener = listener;
    }

    private PageTrackInfo mPageTrackInfo;
    /**
     * Screen width minus twice the standard side spacing, e.g. a 1080 px screen with 36 px spacing
     * gives 1008 px; also the width limit used when measuring the panel.
     */
    private int cardWidth;

    public StaffFoldAnimView(Context context) {
        super(context);
        initialize();
        // mContext is set only after initialize, so initialize uses getContext; mContext is read
        // later for the day and hour unit labels.
        mContext = context;
    }

    public StaffFoldAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        mContext = context;
    }

    public StaffFoldAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        mContext = context;
    }

    @TargetApi(21)
    public StaffFoldAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
        mContext = context;
    }

    private void initialize() {
        // Inflates the card layout into this frame; every findViewById below depends on it.
        View.inflate(getContext(), R.layout.item_dm_staff, this);
        mCardView = (CardView) findViewById(R.id.id_card_view_item_dm_staff);

        LayoutParams layoutParams = (LayoutParams) mCardView.getLayoutParams();
        cardWidth = DeviceUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s3) * 2;
        // If the layout gave the card no params, a new wrap-height set is made; otherwise only the
        // width is replaced.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width=cardWidth;
        }
        mCardView.setLayoutParams(layoutParams);

        mAvatarCiv = (CircleImageView) findViewById(R.id.item_dm_staff_siv);
        mUserName = (TextView) findViewById(R.id.item_dm_staff_name);
        mFoldArrow = (ImageView) findViewById(R.id.item_dm_staff_arrow_iv);
        infoContainerView = (LinearLayout) findViewById(R.id.item_dm_staff_add_container);
        mClkSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_02_view);
        mFbSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_01_view);
        mMyAlibabaDaysSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_03_view);
        mAtmOnlineHoursSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_04_view);
        mImpsSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_05_view);
        mProdOnlineCntSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_06_view);
        mNewProdCntSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_07_view);
        mRfqPassSV = (DmStaffAddView) findViewById(R.id.item_dm_staff_add_container_custom_08_view);

        mNumberIV = (ImageView) findViewById(R.id.item_dm_staff_num_iv);
        mLayoutRL = (RelativeLayout) findViewById(R.id.item_dm_staff_layout_rl);
        mHeadLayoutLL = (LinearLayout) findViewById(R.id.id_ll_title_item_dm_staff);
    }

    public void setDataModel(DataManagerCellModel<StaffWorkModel> subordinateRemindVM, int adapterPositon) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        mSubordinateRemindVM = subordinateRemindVM;

        StaffWorkModel staffWorkModel = mSubordinateRemindVM.getObj();
        // Without a model object nothing is bound, so the views keep what they showed before and
        // mAdapterPositon keeps its old value.
        if (staffWorkModel == null) {
            return;
        }

        DataItem dateItem = staffWorkModel.getTitleDataItem();
        mAdapterPositon = adapterPositon;
        if (dateItem != null) {
            if (TextUtils.isEmpty(dateItem.getPortraitPath())) {
                mAvatarCiv.load(null);
                mAvatarCiv.setDrawLetter(dateItem.getName());
            } else {
                mAvatarCiv.load(dateItem.getPortraitPath());
            }

            mUserName.setText(dateItem.getName());

            // Child positions 1 to 3 get a rank badge; any other value hides it, so a reused view
            // drops an old badge.
            if (staffWorkModel.getChildPosition() == 1) {
                setDisplayNumber(R.drawable.ic_number_1);
            } else if (staffWorkModel.getChildPosition() == 2) {
                setDisplayNumber(R.drawable.ic_number_2);
            } else if (staffWorkModel.getChildPosition() == 3) {
                setDisplayNumber(R.drawable.ic_number_3);
            } else {
                hideDisplayNumber();
            }

            // Matches the panel to the stored flag without animation; each call acts only when the
            // current visibility differs.
            if (mSubordinateRemindVM.isChecked()) {
                expand(false);
            } else {
                collapse(false);
            }

            // Measures the panel at most cardWidth wide with unbounded height to get its natural
            // height, which becomes the animation target; this works whether the panel is visible
            // or GONE.
            infoContainerView.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            infoContainerViewMeasureHeight = Math.max(infoContainerView.getMeasuredHeight(), 0);

            findViewById(R.id.id_ll_title_item_dm_staff).setOnClickListener(this);
            // Statistics are bound last, after the header and panel state.
            setExtendDataModel(staffWorkModel.getWorkDataItem());
        }
    }

    public void setExtendDataModel(DataListItem item) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);

        if (item == null || item.getItemList() == null) {
            return;
        }

        // Each item goes to its view by id; unknown ids are ignored and a repeated id overwrites
        // the earlier value. Only the day and hour items also get a unit label.
        for (DataItem data : item.getItemList()) {
            if ("clk".equals(data.getItemId())) {
                mClkSV.setInfo(formatNumberInfoI(data.getValue()), data.getName());
            } else if ("fb".equals(data.getItemId())) {
                mFbSV.setInfo(formatNumberInfoI(data.getValue()), data.getName());
            } else if ("myAlibabaDays".equals(data.getItemId())) {
                mMyAlibabaDaysSV.setInfo(formatNumberInfoI(data.getValue()), mContext.getString(R.string.datamanager_days), data.getName());
            } else if ("atmOnlineHours".equals(data.getItemId())) { // 小数
                mAtmOnlineHoursSV.setInfo(formatNumberInfoF(data.getValue()), mContext.getString(R.string.datamanager_hours), data.getName());
            } else if ("imps".equals(data.getItemId())) {
                mImpsSV.setInfo(formatNumberInfoI(data.getValue()), data.getName());
            } else if ("prodOnlineCnt".equals(data.getItemId())) {
                mProdOnlineCntSV.setInfo(formatNumberInfoI(data.getValue()), data.getName());
            } else if ("newProdCnt".equals(data.getItemId())) {
                mNewProdCntSV.setInfo(formatNumberInfoI(data.getValue()), data.getName());
            } else if ("rfqPass".equals(data.getItemId())) {
                mRfqPassSV.setInfo(formatNumberInfoI(data.getValue()), data.getName());
            }
        }
    }

    /**
     * Parses the value as a whole number and returns its plain text, e.g. "042" gives "42"; null,
     * decimals such as "3.5" or other unparsable text leave "-".
     */
    public String formatNumberInfoI(String str) {
        String value = "-";
        try {
            value = Integer.valueOf(str).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Formats an hour value with one decimal, cut and not rounded: "2.37" parses to about
     * 2.3699999, is truncated to 2.3 and gives "2.3"; "12" gives "12.0". Values below 0.1,
     * negatives included, give "0", and null or unparsable text gives "-".
     */
    public String formatNumberInfoF(String str) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        String value = "-";
        try {
            float floatValue = Float.valueOf(str);
            if (floatValue < 0.1) {
                value = "0";
            } else {
                BigDecimal b = new BigDecimal(floatValue);
                floatValue = b.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                value = String.valueOf(floatValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        switch (v.getId()) {
            case R.id.id_ll_title_item_dm_staff:
                // The flag is flipped on the model before animating, so later binds of this model
                // keep the new state.
                mSubordinateRemindVM.setChecked(!mSubordinateRemindVM.isChecked());
                if (mSubordinateRemindVM.isChecked()) {
                    expand(true);

                    StaffWorkModel staffWorkModel = mSubordinateRemindVM.getObj();
                    if (staffWorkModel == null) {
                        // Without a model object the panel still opens, but no load request or
                        // event follows.
                        break;
                    }
                    DataItem titleData = staffWorkModel.getTitleDataItem();
                    Map<String, String> trackParamsMap = new HashMap<String, String>();
                    // Statistics that are not loaded yet are requested from the listener by
                    // position and the title item's id; only in that case is the employee id added
                    // to the tracking parameters.
                    if (titleData != null && staffWorkModel.getWorkDataItem() == null) {
                        if (mListener != null) {
                            mListener.onExpendData(mAdapterPositon, titleData.getItemId());
                        }
                        trackParamsMap.put("employee_id", titleData.getItemId());
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "employee_expand", trackParamsMap, 0);
                } else {
                    collapse(true);
                    AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "employee_collapse", null, 0);
                }
                break;
            default:
                break;
        }
    }


    private void collapse(boolean needAnim) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Acts only when the panel is not GONE, so a second collapse does nothing.
        if (View.GONE != infoContainerView.getVisibility()) {
            ObjectAnimator rotationAnimator = rotationAnimatorLazy.get();

            // Ending a running turn moves the arrow to that turn's end angle, so the new turn
            // starts from a settled angle.
            if (rotationAnimator.isRunning()){
                rotationAnimator.end();
            }
            rotationAnimator.setTarget(mFoldArrow);
            rotationAnimator.setPropertyName("rotation");
            // Expand and collapse both add 180 degrees to the current angle mod 360, so the arrow
            // keeps turning one way: 0 to 180 on expand, 180 to 360 on collapse, then 0 to 180
            // again.
            float curRotation = mFoldArrow.getRotation() % 360;
            rotationAnimator.setFloatValues(curRotation, curRotation + 180);

            if (!needAnim) {
                infoContainerView.setVisibility(GONE);
                // A zero-length run still sets the arrow to its end angle at once.
                rotationAnimator.setDuration(0).start();
                mCardView.setCardElevation(DensityUtil.dip2px(getContext(), ANIMATOR_CARD_ELEVATION_MIN));
            } else {
                rotationAnimator.setDuration(ANIMATOR_DURATION_MILLIS);
                ValueAnimator collapseValueAnimator = collapseContentAnimatorLazy.get();
                // Heights run from the measured full height down to 0; the animator's end listener
                // then hides the panel.
                collapseValueAnimator.setIntValues(infoContainerViewMeasureHeight, 0);

                AnimatorSet animatorSet = new AnimatorSet();
                // The set's duration is applied to both children, so the panel and the arrow
                // finish together.
                animatorSet.setDuration(ANIMATOR_DURATION_MILLIS);
                animatorSet.playTogether(collapseValueAnimator, rotationAnimator);
                animatorSet.setInterpolator(animatorInterpolatorLazy.get());
                animatorSet.start();
            }
        }
    }

    private void expand(boolean needAnim) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Acts only when the panel is not VISIBLE, so a second expand does nothing.
        if (infoContainerView.getVisibility() != VISIBLE) {
            ObjectAnimator rotationAnimator = rotationAnimatorLazy.get();

            if (rotationAnimator.isRunning()){
                rotationAnimator.end();
            }
            rotationAnimator.setTarget(mFoldArrow);

            float curRotation = mFoldArrow.getRotation() % 360;
            rotationAnimator.setFloatValues(curRotation, curRotation + 180);
            if (!needAnim) {
                // Without animation the height goes back to wrap content, replacing any fixed
                // height left by an earlier animation.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoContainerView.getLayoutParams();
                lp.height = LayoutParams.WRAP_CONTENT;
                infoContainerView.setLayoutParams(lp);
                infoContainerView.setVisibility(VISIBLE);
                rotationAnimator.setDuration(0).start();
                mCardView.setCardElevation(DensityUtil.dip2px(getContext(), ANIMATOR_CARD_ELEVATION_MIN));
            } else {
                rotationAnimator.setDuration(ANIMATOR_DURATION_MILLIS);
                ValueAnimator expendValueAnimator = expandContentAnimatorLazy.get();
                // Grows from 0 to the height measured at bind time; the end listener then switches
                // the height back to wrap content.
                expendValueAnimator.setIntValues(0, infoContainerViewMeasureHeight);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(ANIMATOR_DURATION_MILLIS);
                animatorSet.playTogether(expendValueAnimator, rotationAnimator);
                animatorSet.setInterpolator(animatorInterpolatorLazy.get());
                animatorSet.start();
            }
        }
    }

    /**
     * Shows the given drawable as the rank badge and makes the badge visible.
     */
    public void setDisplayNumber(int resid) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        mNumberIV.setImageResource(resid);
        mNumberIV.setVisibility(View.VISIBLE);
    }

    public void hideDisplayNumber() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        mNumberIV.setVisibility(View.GONE);
    }

    /**
     * Creates the page tracking info once with a fixed page name and spm id and returns the same
     * object afterwards; both the expand and the collapse events use it.
     */
    public PageTrackInfo getPageInfo() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("DM_EmployeeStats");
            mPageTrackInfo.setSpmId("a271x.8127137");
        }
        return mPageTrackInfo;
    }
}
