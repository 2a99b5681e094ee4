/*
 * Fills a RecyclerView with product cards that show an image, a name built from first and last
 * name, three counts, a keyword line and an action label. Clicks go to tracking, to an H5 page or
 * to an item-click listener. The adapter computes, once at construction, a pixel line width that
 * each holder uses to estimate how many lines the joined keywords need. When that estimate is over
 * two lines, tapping the keywords or the arrow animates the whole card's height between a two-line
 * and a thirty-line keyword view. The chosen state is written back to the model's isExpand, so
 * rebinding restores it.
 */
package com.alibaba.icbu.app.seller.activity.product.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.DeviceUtil;
import android.alibaba.support.util.LazyObject;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.EffectiveProductInfo;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.KeywordEffect;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Data - 有效产品RecyclerView适配器
 */
public class EffectiveProductAdapter extends RecyclerViewBaseAdapter<EffectiveProductInfo> {

    /**
     * Page context passed to each click-tracking call; the product-detail click tracks only when
     * it is non-null.
     */
    private PageTrackInfo mPageTrackInfo;
    /**
     * Receives action-area clicks; it is read while a row is binding, so a listener set later
     * reaches that row only after it is bound again.
     */
    private OnRecyclerViewItemClickListener mItemClickListener;
    /**
     * Pixel width used as the keyword line width, both for the line-count estimate during binding
     * and as the AT_MOST width when the keyword view is re-measured.
     */
    private int textViewWidth;

    public EffectiveProductAdapter(Context context, PageTrackInfo pageTrackInfo) {
        super(context);
        this.mPageTrackInfo = pageTrackInfo;
        this.setHasStableIds(true);
        // Screen width minus 248dp in pixels; for example, a 1080px screen where 248dp is 744px
        // leaves 336px.
        this.textViewWidth = DeviceUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 240+8);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_effective_product_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Binds one product card and owns its keyword expand/collapse animation state; the flags are
     * per holder, so they describe whichever item is currently bound.
     */
    class ViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        private View mViewContent;
        private LoadableImageView mLoadableImageView;
        private View mProductInfo;
        private TextView mTvEmployee;
        private TextView mTvDisplay;
        private TextView mTvVisitor;
        private TextView mTvFeedback;
        private TextView mTvKeywords;
        private View mAction;
        private TextView mTvAction;
        private ImageView mIvKeywordsArrow;

        private static final long ANIMATOR_DURATION_MILLIS = 200;
        /**
         * The interpolator and the two height animators are built by the creation functions in the
         * constructor and fetched through get() each time a toggle runs.
         */
        private LazyObject<TimeInterpolator> animatorInterpolatorLazy;

        private LazyObject<ValueAnimator> expandContentAnimatorLazy;

        private LazyObject<ValueAnimator> collapseContentAnimatorLazy;

        /**
         * collapse() and expand() do nothing while their own animation runs; isExped records
         * whether the keywords are shown at thirty lines and decides which of the two a click
         * calls.
         */
        private boolean isColing = false;
        private boolean isExping = false;
        private boolean isExped = false;

        /**
         * Card height measured at the start of the latest toggle; the height animation starts from
         * this value.
         */
        private int infoContainerViewMeasureHeightC;
        /**
         * Screen width in pixels, used as the card's fixed width and as the AT_MOST bound when the
         * card is measured.
         */
        private int cardWidth;

        public ViewHolder(View view) {
            super(view);
            animatorInterpolatorLazy = new LazyObject<>(new LazyObject.CreationFunc<TimeInterpolator>() {
                @Override
                public TimeInterpolator create() {
                    return new AccelerateDecelerateInterpolator();
                }
            });
            expandContentAnimatorLazy = new LazyObject<>(new LazyObject.CreationFunc<ValueAnimator>() {
                @Override
                public ValueAnimator create() {
                    ValueAnimator animator = new ValueAnimator();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the animated value as a fixed pixel height on the
                            // card; binding later resets it to WRAP_CONTENT.
                            ViewGroup.LayoutParams params = mViewContent.getLayoutParams();
                            params.height = (int) animation.getAnimatedValue();
                            mViewContent.setLayoutParams(params);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Reapplies the thirty-line limit that was set before measuring, turns
                            // the arrow up, and clears isExping so a later expand can start.
                            mTvKeywords.setMaxLines(30);
                            mIvKeywordsArrow.setImageResource(R.drawable.ic_arrow_up_grey_login);
                            mIvKeywordsArrow.setVisibility(View.VISIBLE);
                            isExping = false;
                            isExped = true;
                        }
                    });
                    return animator;
                }
            });
            collapseContentAnimatorLazy = new LazyObject<>(new LazyObject.CreationFunc<ValueAnimator>() {
                @Override
                public ValueAnimator create() {
                    ValueAnimator animator = new ValueAnimator();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = mViewContent.getLayoutParams();
                            params.height = (int) animation.getAnimatedValue();
                            mViewContent.setLayoutParams(params);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The two-line limit and the downward arrow mark the collapsed state;
                            // clearing isColing lets a later collapse start.
                            mTvKeywords.setMaxLines(2);
                            mIvKeywordsArrow.setImageResource(R.drawable.ic_arrow_down_grey_login);
                            mIvKeywordsArrow.setVisibility(View.VISIBLE);
                            isColing = false;
                            isExped = false;
                        }
                    });
                    return animator;
                }
            });
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // The item root itself is the card whose height the animators change.
            mViewContent = itemView;
            mProductInfo = itemView.findViewById(R.id.id_ll_product_info_view_effective_product_list_item);
            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.id_liv_product_pic_view_effective_product_list_item);
            mTvEmployee = (TextView) itemView.findViewById(R.id.id_tv_employee_view_effective_product_list_item);
            mTvDisplay = (TextView) itemView.findViewById(R.id.id_tv_display_view_effective_product_list_item);
            mTvVisitor = (TextView) itemView.findViewById(R.id.id_tv_visitor_view_effective_product_list_item);
            mTvFeedback = (TextView) itemView.findViewById(R.id.id_tv_feedback_view_effective_product_list_item);
            mTvKeywords = (TextView) itemView.findViewById(R.id.id_tv_keywords_view_effective_product_list_item);
            mIvKeywordsArrow = (ImageView) itemView.findViewById(R.id.id_iv_keywords_arrow_view_effective_product_list_item);
            mAction = itemView.findViewById(R.id.id_ll_window_action_view_effective_product_list_item);
            mTvAction = (TextView) itemView.findViewById(R.id.id_tv_window_action_view_effective_product_list_item);
            // The card width is forced to the screen width; if inflation left no layout
            // parameters, new ones with wrap-content height are created.
            ViewGroup.LayoutParams layoutParams = mViewContent.getLayoutParams();
            cardWidth = DeviceUtil.getScreenWidth(EffectiveProductAdapter.this.getContext());
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = cardWidth;
            }
            mViewContent.setLayoutParams(layoutParams);
        }

        @Override
        public void bindViewHolderAction(final int position) {
            final EffectiveProductInfo model = EffectiveProductAdapter.this.getItem(position);
            if (model != null) {
                // Resets any fixed height left by an earlier animation on this recycled holder, so
                // the card sizes itself to the new item.
                ViewGroup.LayoutParams itemParams = mViewContent.getLayoutParams();
                itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mViewContent.setLayoutParams(itemParams);
                if (model.imageUrl != null && !TextUtils.isEmpty(model.imageUrl)) {
                    mLoadableImageView.load(model.imageUrl);
                } else {
                    mLoadableImageView.load(null);
                }
                // A null name part shows as the text "null", because Java string concatenation
                // renders null that way.
                mTvEmployee.setText(model.firstName + " " + model.lastName);
                mTvDisplay.setText(String.valueOf(model.sumProdShowNum));
                mTvVisitor.setText(String.valueOf(model.sumProdVisitorCnt));
                mTvFeedback.setText(String.valueOf(model.sumProdFbNum));
                if (model.keywordEffect != null) {
                    // Joins the keywords with the "、" separator between entries only; for three
                    // keywords a, b and c the text is "a、b、c".
                    StringBuilder builder = new StringBuilder();
                    int index = 0;
                    for (KeywordEffect keywordEffect : model.keywordEffect) {
                        index++;
                        builder.append(keywordEffect.keyword);
                        if (index < model.keywordEffect.size()) {
                            builder.append("、");
                        }
                    }
                    // Every bind starts collapsed at two lines; the expanded case below raises the
                    // limit again.
                    mTvKeywords.setMaxLines(2);
                    mTvKeywords.setText(builder.toString());

                    // Estimates the line count by measuring the joined text with a Paint at the
                    // body font size, dividing by textViewWidth and rounding up. For a 700px text
                    // width and a 336px line, 700/336 is 2 with remainder 28, giving 3 lines. The
                    // text is treated as one continuous run split evenly across lines.
                    Paint p = new Paint();
                    p.setTextSize(EffectiveProductAdapter.this.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
                    p.getFontMetrics();
                    int width = (int)p.measureText(builder.toString());
                    int totalLine = width / EffectiveProductAdapter.this.textViewWidth;
                    if (width % EffectiveProductAdapter.this.textViewWidth > 0) {
                        totalLine += 1;
                    }

                    // The arrow and click handlers are cleared first, so a short keyword list on a
                    // recycled holder gets no toggle.
                    mIvKeywordsArrow.setVisibility(View.GONE);
                    mTvKeywords.setOnClickListener(null);
                    mIvKeywordsArrow.setOnClickListener(null);

                    // Only lists estimated at more than two lines get the arrow and the toggle;
                    // exactly two lines stays static.
                    if (totalLine > 2) {
                        mIvKeywordsArrow.setVisibility(View.VISIBLE);
                        mIvKeywordsArrow.setImageResource(R.drawable.ic_arrow_down_grey_login);
                        isExped = false;
                        // model.isExpand carries the user's choice across rebinding and restores
                        // the thirty-line view without animating.
                        if (model.isExpand) {
                            isExped = true;
                            mTvKeywords.setMaxLines(30);
                            mIvKeywordsArrow.setImageResource(R.drawable.ic_arrow_up_grey_login);
                        }

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The model flag is flipped before the animation starts, so the
                                // tracked isOpen value is the new state.
                                if (isExped) {
                                    model.isExpand = false;
                                    collapse();
                                } else {
                                    model.isExpand = true;
                                    expand();
                                }
                                TrackMap trackMap = new TrackMap();
                                trackMap.put("isOpen", String.valueOf(model.isExpand));
                                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "keyword_fold", trackMap);
                            }
                        };
                        mTvKeywords.setOnClickListener(onClickListener);
                        mIvKeywordsArrow.setOnClickListener(onClickListener);
                    }
                } else {
                    mTvKeywords.setText("");
                    mIvKeywordsArrow.setVisibility(View.GONE);
                    mTvKeywords.setOnClickListener(null);
                    mIvKeywordsArrow.setOnClickListener(null);
                }

                // Cleared on every bind, so a row whose item cannot be operated on keeps no click
                // handler from a previous item.
                removeListener();
                if (model.canOper != null) {
                    // If the item is not operable, the reason is shown and no listener is
                    // attached. If it is operable, the label offers removing it from or adding it
                    // to the showcase, depending on model.showcase.
                    if (!model.canOper.canOper) {
                        mTvAction.setText(model.canOper.reason);
                        mTvAction.setTextColor(EffectiveProductAdapter.this.getContext().getResources().getColor(R.color.color_standard_N2_2));
                    } else {
                        mTvAction.setTextColor(EffectiveProductAdapter.this.getContext().getResources().getColor(R.color.color_standard_F4_1));
                        if (model.showcase) {
                            mTvAction.setText(EffectiveProductAdapter.this.getContext().getString(R.string.data_my_product_effect_remove_showcase));
                        } else {
                            mTvAction.setText(EffectiveProductAdapter.this.getContext().getString(R.string.data_my_product_effect_add_showcase));
                        }
                        // The model is put on the action view's tag, beside the listener that
                        // passes this view to onItemWidgetClick.
                        mAction.setTag(model);
                        bindListener(position);
                    }
                } else {
                    mTvAction.setText("");
                }
                // The jump link rides on the view tag and is read back in the click handler. The
                // handler tracks the click when page info exists, then opens the link through
                // AliSupplierRoute.
                mProductInfo.setTag(model.jumpLink);
                mProductInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        if (mPageTrackInfo != null) {
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("productUrl", url);
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "product_detail", trackMap);
                        }
                        AliSupplierRoute.jump2HybridH5(EffectiveProductAdapter.this.getContext(), url);
                    }
                });
            }
        }

        private void removeListener() {
            mAction.setOnClickListener(null);
        }

        /**
         * Captures the position at bind time and sets nothing when no item-click listener has been
         * set.
         */
        private void bindListener(final int position) {
            if (mItemClickListener != null) {
                mAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemWidgetClick(v, position);
                    }
                });
            }
        }

        /**
         * Measures the card at its natural height and reads the keyword height, then re-measures
         * the keywords at two lines. It animates the card from its height down by the difference;
         * for a 520px card whose keywords drop from 200px to 80px, the card goes from 520 to 400.
         */
        private void collapse() {
            if (!isColing) {
                isColing = true;
                mViewContent.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                infoContainerViewMeasureHeightC = Math.max(mViewContent.getMeasuredHeight(), 0);

                // Read after the card's measure pass, while the keyword view still has its current
                // line limit.
                int heightBeforeAnimation = mTvKeywords.getMeasuredHeight();
                heightBeforeAnimation = Math.max(heightBeforeAnimation, 0);

                mTvKeywords.setMaxLines(2);
                mTvKeywords.measure(View.MeasureSpec.makeMeasureSpec(textViewWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int heightAfterAnimation = mTvKeywords.getMeasuredHeight();
                heightAfterAnimation = Math.max(heightAfterAnimation, 0);

                final ValueAnimator animator = collapseContentAnimatorLazy.get();
                animator.setIntValues(infoContainerViewMeasureHeightC, infoContainerViewMeasureHeightC - heightBeforeAnimation + heightAfterAnimation);

                AnimatorSet animatorSet = new AnimatorSet();
                // The set's duration and interpolator apply to the single height animator it
                // plays.
                animatorSet.setDuration(ANIMATOR_DURATION_MILLIS);
                animatorSet.playTogether(animator);
                animatorSet.setInterpolator(animatorInterpolatorLazy.get());
                animatorSet.start();
            }
        }

        /**
         * Works like collapse() with a thirty-line limit; a 400px card whose keywords grow from
         * 80px to 200px animates from 400 to 520.
         */
        private void expand() {
            if (!isExping) {
                isExping = true;

                mViewContent.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                infoContainerViewMeasureHeightC = Math.max(mViewContent.getMeasuredHeight(), 0);

                int heightBeforeAnimation = mTvKeywords.getMeasuredHeight();
                heightBeforeAnimation = Math.max(heightBeforeAnimation, 0);

                mTvKeywords.setMaxLines(30);
                mTvKeywords.measure(View.MeasureSpec.makeMeasureSpec(textViewWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int heightAfterAnimation = mTvKeywords.getMeasuredHeight();
                heightAfterAnimation = Math.max(heightAfterAnimation, 0);

                final ValueAnimator animator = expandContentAnimatorLazy.get();
                animator.setIntValues(infoContainerViewMeasureHeightC, infoContainerViewMeasureHeightC + heightAfterAnimation - heightBeforeAnimation);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(ANIMATOR_DURATION_MILLIS);
                animatorSet.playTogether(animator);
                animatorSet.setInterpolator(animatorInterpolatorLazy.get());
                animatorSet.start();
            }
        }
    }
}
