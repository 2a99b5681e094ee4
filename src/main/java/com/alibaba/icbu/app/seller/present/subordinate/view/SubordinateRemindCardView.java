/*
 * Renders one subordinate's reminder card: name, avatar, a status-dependent remind button or
 * success label, and a collapsible list of remind-info lines below a header with an arrow.
 * setSubordinateRemindVM has to run before any click, because onClick reads the bound view model;
 * it reuses existing line rows, takes extra rows from an idle stack or builds new ones, measures
 * their total height and applies the view model's checked flag as expanded or collapsed. Tapping
 * the header flips that flag and animates the container's height between 0 and the measured height
 * while the arrow turns 180 degrees. Tapping the remind button hands the view model to the
 * listener.
 */
package com.alibaba.icbu.app.seller.present.subordinate.view;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.DeviceUtil;
import android.alibaba.support.util.LazyObject;
import android.alibaba.support.util.ShapeUtil;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SubordinateRemindCardView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = SubordinateRemindCardView.class.getSimpleName();

    private static final long ANIMATOR_DURATION_MILLIS = 200L;
    private static final int ANIMATOR_CARD_ELEVATION_MIN = 1;
    private static final int ANIMATOR_CARD_ELEVATION_MAX = 1;

    private CardView mCardView;

    private OnSubordinateRemindListener mOnSubordinateRemindListener;

    public interface OnSubordinateRemindListener {
        void onRemindClick(CheckableVM<SubordinateRemind> vm);
    }

    public void setOnSubordinateRemindListener(OnSubordinateRemindListener listener) {
        this.mOnSubordinateRemindListener = listener;
    }

    private ImageView arrowIv;
    private CircleImageView avatarIv;
    private TextView nameTv;
    private TextView remindTv;
    private TextView remindSucceedTv;
    private LinearLayout infoContainerView;

    /**
     * Holds line rows removed on earlier binds so that later binds can reuse them instead of
     * building new views; it is created on first use by ensureSubItemIdleViewCache.
     */
    private Stack<View> subItemIdleViewCache;
    /**
     * Built once by the first createSubItemView call and then shared as the bullet of every line
     * row.
     */
    private GradientDrawable dotDrawable;

    private CheckableVM<SubordinateRemind> mSubordinateRemindVM;

    /**
     * Summed measured height of all line rows from the last bind; it is the end value of the
     * expand animation and the start value of the collapse animation.
     */
    private int infoContainerViewMeasureHeight;

    /**
     * Set once in initialize; it is also the base for the width limit used when measuring line
     * rows.
     */
    private int cardWidth;

    /**
     * Holds the most recent expand or collapse animation so that a header tap can end it before it
     * starts another one.
     */
    private AnimatorSet contentAnimatorSet;

    /**
     * One rotation animator shared by expand and collapse; its target and values are reassigned on
     * every call.
     */
    private LazyObject<ObjectAnimator> rotationAnimatorLazy = new LazyObject<>(new LazyObject.CreationFunc<ObjectAnimator>() {
        @Override
        public ObjectAnimator create() {
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName("rotation");
            return animator;
        }
    });

    private LazyObject<ValueAnimator> expandContentAnimatorLazy = new LazyObject<>(new LazyObject.CreationFunc<ValueAnimator>() {
        @Override
        public ValueAnimator create() {
            ValueAnimator animator = new ValueAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated int straight into the container's height, so
                    // the layout params must be LinearLayout params.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainerView.getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue();
                    infoContainerView.setLayoutParams(layoutParams);
                }
            });
            // The container is made visible when the animation starts, so it grows from height 0
            // instead of staying GONE.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    infoContainerView.setVisibility(View.VISIBLE);
                }
            });
            return animator;
        }
    });
    /**
     * Mirrors the expand animator but hides the container when it finishes; until then the
     * container stays VISIBLE while it shrinks.
     */
    private LazyObject<ValueAnimator> collapseContentAnimatorLazy = new LazyObject<>(new LazyObject.CreationFunc<ValueAnimator>() {
        @Override
        public ValueAnimator create() {
            ValueAnimator animator = new ValueAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainerView.getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue();
                    infoContainerView.setLayoutParams(layoutParams);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    infoContainerView.setVisibility(View.VISIBLE);
                }

                // Setting GONE here is what lets a later expand pass its visibility guard.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    infoContainerView.setVisibility(View.GONE);
                }
            });
            return animator;
        }
    });
    private LazyObject<TimeInterpolator> animatorInterpolatorLazy = new LazyObject<>(new LazyObject.CreationFunc<TimeInterpolator>() {
        @Override
        public TimeInterpolator create() {
            return new AccelerateDecelerateInterpolator();
        }
    });

    public SubordinateRemindCardView(Context context) {
        super(context);
        initialize();
    }

    public SubordinateRemindCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SubordinateRemindCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubordinateRemindCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Must run from every constructor: every other method relies on the child views it looks up.
     */
    private void initialize() {
        View.inflate(getContext(), R.layout.view_subordinate_remind_card, this);
        mCardView = (CardView) findViewById(R.id.view_subordinate_remind_card_view);

        LayoutParams layoutParams = (LayoutParams) mCardView.getLayoutParams();
        // The card spans the screen width minus DensityUtil.dip2px(16), and it keeps the existing
        // layout params object if the inflated card already has one.
        cardWidth = DeviceUtil.getScreenWidth(getContext());
        cardWidth = cardWidth - DensityUtil.dip2px(getContext(), 16f);
        if(layoutParams == null) {
        	layoutParams = new LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT);
        }else {
        	layoutParams.width = cardWidth;
        }

        mCardView.setLayoutParams(layoutParams);
        infoContainerView = (LinearLayout) findViewById(R.id.view_subordinate_remind_card_info_container_view);
        avatarIv = (CircleImageView) findViewById(R.id.view_subordinate_remind_card_avatar_iv);
        remindTv = (TextView) findViewById(R.id.view_subordinate_remind_card_remind_tv);
        remindSucceedTv = (TextView) findViewById(R.id.view_subordinate_remind_card_remind_succeed_tv);
        nameTv = (TextView) findViewById(R.id.view_subordinate_remind_card_name_tv);
        arrowIv = (ImageView) findViewById(R.id.view_subordinate_remind_card_arrow_iv);

        // Only the header and the remind button react to clicks; onClick tells them apart by view
        // id.
        findViewById(R.id.view_subordinate_remind_card_top_view).setOnClickListener(this);
        remindTv.setOnClickListener(this);
        // Starts the line container empty, so the first bind builds every row through
        // obtainSubItemView.
        infoContainerView.removeAllViews();
    }

    /**
     * vm and vm.getObj() must be non-null. If getRemindInfos() is null, the card is bound with no
     * remind-info lines.
     */
    public void setSubordinateRemindVM(CheckableVM<SubordinateRemind> vm) {
        // The view model is kept by reference, so header taps change its checked flag for the
        // caller as well.
        mSubordinateRemindVM = vm;
        SubordinateRemind obj = mSubordinateRemindVM.getObj();
        List<SubordinateRemind.RemindInfo> remindInfos = obj.getRemindInfos();
        if (remindInfos == null) {
            remindInfos = new ArrayList<>();
        }
        if (remindInfos != null) {
            String remindAccountDisplayName = obj.getRemindAccountDisplayName();
            nameTv.setText(remindAccountDisplayName);
            avatarIv.setDrawLetter(remindAccountDisplayName);
            avatarIv.load(obj.getPortraitPic());
            String remindStatus = obj.getStatus();
            // "new" and "portion" show the remind button, "finish" shows the success label, and
            // "ignore" hides both; any other value leaves both visibilities as the previous bind
            // left them.
            switch (remindStatus) {
                case "new":
                case "portion":
                    remindTv.setVisibility(VISIBLE);
                    remindSucceedTv.setVisibility(GONE);
                    break;
                case "finish":
                    remindTv.setVisibility(GONE);
                    remindSucceedTv.setVisibility(VISIBLE);
                    break;
                case "ignore":
                    remindTv.setVisibility(GONE);
                    remindSucceedTv.setVisibility(GONE);
                    break;
            }
            // Runs before the rows are rebuilt: the non-animated paths change only visibility and
            // arrow angle, and the container height is set after measuring further down.
            if (mSubordinateRemindVM.isChecked()) {
                expand(false);
            } else {
                collapse(false);
            }
            // 进行viewcache 实现
            int remindInfoSize = remindInfos.size();
            int childCount = infoContainerView.getChildCount();
            // Reuse example: 3 infos against 5 existing rows rebinds rows 0–2 and moves rows 3 and
            // 4 to the idle stack; 4 infos against 2 rows rebinds rows 0–1 and obtains two more
            // rows.
            int loopSize = Math.max(remindInfoSize, childCount);
            List<View> willRemovedChilds = new ArrayList<>();
            List<View> willAddChilds = new ArrayList<>();
            for (int i = 0; i < loopSize; i++) {
                if (i < remindInfoSize && i < childCount) {
                    bindSubItemView(infoContainerView.getChildAt(i), remindInfos.get(i));
                } else if (i >= remindInfoSize && i < childCount) {
                    // Removal is deferred to after the loop, because removing now would shift the
                    // indices that getChildAt(i) reads for later i.
                    willRemovedChilds.add(infoContainerView.getChildAt(i));
                } else if (i < remindInfoSize && i >= childCount) {
                    // A row from the idle stack was detached when it was pushed, so the parent
                    // check normally passes; a new row is bound before it is attached.
                    View subItemView = obtainSubItemView();
                    if (subItemView.getParent() == null) {
                        willAddChilds.add(subItemView);
                        bindSubItemView(subItemView, remindInfos.get(i));
                    }

                }
            }

            for (View willRemoved: willRemovedChilds) {
                infoContainerView.removeView(willRemoved);
                // Rows leave the container before they go on the stack, so any row the stack hands
                // out has no parent.
                ensureSubItemIdleViewCache().push(willRemoved);
            }

            for (View willAdd: willAddChilds) {
                infoContainerView.addView(willAdd);
            }

            // 处理第一个item 的split线条
            if (infoContainerView.getChildCount() > 0) {
                // bindSubItemView shows every row's divider, so hiding the first one leaves
                // dividers only between rows.
                ViewHolder holder = (ViewHolder) infoContainerView.getChildAt(0).getTag();
                if (holder != null) {
                    holder.divideView.setVisibility(GONE);
                }
            }

            // 测量布局高度
            int allSubItemMeasureHeight = 0;
            for (int i = 0; i < infoContainerView.getChildCount(); i++) {
                View child = infoContainerView.getChildAt(i);
                // Rows are measured against the card width minus a further 16dp with unbounded
                // height, so two-line entries count at full height; three rows of 40px each give
                // 120.
                child.measure(MeasureSpec.makeMeasureSpec(cardWidth - DensityUtil.dip2px(getContext(), 16f), MeasureSpec.AT_MOST)
                        , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                allSubItemMeasureHeight +=  child.getMeasuredHeight();
            }
            infoContainerViewMeasureHeight = Math.max(allSubItemMeasureHeight,  0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainerView.getLayoutParams();
            // Fixing the height here, rather than using WRAP_CONTENT, gives the animators an exact
            // pixel height to run to and from.
            layoutParams.height =  infoContainerViewMeasureHeight;
            infoContainerView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Rows without a ViewHolder tag are skipped; rows built by createSubItemView always carry one.
     */
    private void bindSubItemView(View subItemView, SubordinateRemind.RemindInfo remindInfo) {
        ViewHolder holder = (ViewHolder) subItemView.getTag();
        if (holder != null) {
            holder.divideView.setVisibility(VISIBLE);
            holder.itemView.setText(remindInfo.getDisplayInfo());
        }
    }

    /**
     * Hands out the most recently cached idle row, or builds a new one when the stack is empty.
     */
    public View obtainSubItemView() {
        ensureSubItemIdleViewCache();
        if (subItemIdleViewCache.empty()) {
            return createSubItemView();
        } else {
            return subItemIdleViewCache.pop();
        }
    }

    class ViewHolder {
        public View rootView;
        public View divideView;
        public TextView itemView;
    }

    private View createSubItemView() {
        Context context = getContext();

        if (dotDrawable == null) {
            int size = DensityUtil.dip2px(context, 6f);
            // A corner radius of half the size turns the square drawable into a round dot.
            dotDrawable = ShapeUtil.generateCornerShapeDrawable(0xFF666666, size / 2);
            // setCompoundDrawables draws with the bounds the drawable already has, so they must be
            // set before the drawable is attached.
            dotDrawable.setBounds(0, 0, size, size);
        }

        LinearLayout subItemView = new LinearLayout(context);
        subItemView.setOrientation(LinearLayout.VERTICAL);
        subItemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subItemView.setBackgroundColor(Color.TRANSPARENT);
        View divideView = new View(context);
        divideView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f)));
        divideView.setBackgroundColor(ContextCompat.getColor(context, R.color.md_divider_black));
        subItemView.addView(divideView);

        TextView itemTv = new TextView(context);
        itemTv.setCompoundDrawables(dotDrawable, null, null, null);
        itemTv.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 6f));
        int paddingTopBottom = DensityUtil.dip2px(context, 8f);
        itemTv.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_standard_body1));
        itemTv.setTextColor(ContextCompat.getColor(context, R.color.color_standard_N2_3));
        // Long info text is cut to two lines with a trailing ellipsis, which caps each row's
        // measured height.
        itemTv.setMaxLines(2);
        itemTv.setEllipsize(TextUtils.TruncateAt.END);
        subItemView.addView(itemTv);

        ViewHolder holder = new ViewHolder();
        holder.rootView = subItemView;
        holder.divideView = divideView;
        holder.itemView = itemTv;
        // The tag is how bindSubItemView and the divider step find the row's child views again on
        // reuse.
        subItemView.setTag(holder);

        return subItemView;
    }

    private Stack<View> ensureSubItemIdleViewCache() {
        if (subItemIdleViewCache == null) {
            subItemIdleViewCache = new Stack<>();
        }
        return subItemIdleViewCache;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_subordinate_remind_card_top_view:
                // Ending a running animation jumps it to its final state, so a collapse first
                // reaches GONE and the visibility guards in expand and collapse see the settled
                // state.
                if (contentAnimatorSet != null && contentAnimatorSet.isRunning()) {
                    contentAnimatorSet.end();
                }
                // The flag is flipped before choosing the direction, so the card follows the new
                // value and the adapter's list item keeps it.
                mSubordinateRemindVM.setChecked( ! mSubordinateRemindVM.isChecked());
                if (mSubordinateRemindVM.isChecked()) {
                    expand(true);
                } else {
                    collapse(true);
                }
                break;
            case R.id.view_subordinate_remind_card_remind_tv:
                // Only the view model is passed on; the click does not change the card's status
                // here.
                if (mOnSubordinateRemindListener != null) {
                    mOnSubordinateRemindListener.onRemindClick(mSubordinateRemindVM);
                }

                break;

        }
    }

    private void collapse(boolean withAnimation) {
        // A container that is already GONE counts as collapsed, which makes repeated collapse
        // calls, such as on rebinding, do nothing.
        if (View.GONE == infoContainerView.getVisibility()) {
            return;
        }
        
        ObjectAnimator rotationAnimator = rotationAnimatorLazy.get();
        // The rotation animator is shared, so a running turn is ended first and its end angle
        // becomes the new base.
        if (rotationAnimator.isRunning()) {
            rotationAnimator.end();
        }
        rotationAnimator.setTarget(arrowIv);
        rotationAnimator.setPropertyName("rotation");
        // Taking the angle modulo 360 keeps it bounded: an arrow at 180 turns 180→360, the next
        // call starts from 0 and turns 0→180.
        float baseRotation = arrowIv.getRotation() % 360;
        rotationAnimator.setFloatValues(baseRotation, baseRotation + 180f);
        if ( ! withAnimation) {
            infoContainerView.setVisibility(GONE);
            // A zero-duration start puts the arrow at its end angle at once, with no visible
            // motion.
            rotationAnimator.setDuration(0L).start();
            mCardView.setCardElevation(DensityUtil.dip2px(getContext(), ANIMATOR_CARD_ELEVATION_MIN));
        } else {
        	rotationAnimator.setDuration(200l);
            ValueAnimator animator = collapseContentAnimatorLazy.get();
            // Shrinks from the height measured at the last bind down to 0; the listener hides the
            // container at the end.
            animator.setIntValues(infoContainerViewMeasureHeight, 0);
            AnimatorSet animatorSet = contentAnimatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATOR_DURATION_MILLIS);
            // Height and arrow run together under the set's shared duration and interpolator.
            animatorSet.playTogether(animator, rotationAnimator);
            animatorSet.setInterpolator(animatorInterpolatorLazy.get());
            animatorSet.start();
            // Only the animated path reports a tracking click event, and it runs only from a
            // header tap, so binding a card records nothing.
            BusinessTrackInterface.getInstance().onClickEvent("BossTODOPushHim","cellTapClose",null);
        }
    }

    private void expand(boolean withAnimation) {
        // A VISIBLE container counts as expanded, so expanding again returns at once.
        if (View.VISIBLE == infoContainerView.getVisibility()) {
            return;
        }
        ObjectAnimator rotationAnimator = rotationAnimatorLazy.get();
        if (rotationAnimator.isRunning()) {
            rotationAnimator.end();
        }
        rotationAnimator.setTarget(arrowIv);
        float baseRotation = arrowIv.getRotation() % 360;
        rotationAnimator.setFloatValues(baseRotation, baseRotation + 180f);
        if ( ! withAnimation) {
            infoContainerView.setVisibility(VISIBLE);
            rotationAnimator.setDuration(0L).start();
            mCardView.setCardElevation(DensityUtil.dip2px(getContext(), ANIMATOR_CARD_ELEVATION_MAX));
        } else {
        	rotationAnimator.setDuration(ANIMATOR_DURATION_MILLIS);
            ValueAnimator animator = expandContentAnimatorLazy.get();
            // Grows from 0 to the height measured at the last bind.
            animator.setIntValues(0, infoContainerViewMeasureHeight);
            AnimatorSet animatorSet = contentAnimatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATOR_DURATION_MILLIS);
            animatorSet.playTogether(animator, rotationAnimator);
            animatorSet.setInterpolator(animatorInterpolatorLazy.get());
            animatorSet.start();
            // Reports the open event to the tracking interface, matching the close event sent by
            // an animated collapse.
            BusinessTrackInterface.getInstance().onClickEvent("BossTODOPushHim","cellTapOpen",null);
        }
    }
}
