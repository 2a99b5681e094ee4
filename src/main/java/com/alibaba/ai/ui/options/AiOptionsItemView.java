/*
 * Shows one option as a tappable text line with an optional refresh icon, either at once or
 * through a grow-in animation. Callers set the text, displayRefresh and the listeners first, then
 * call displayWithoutAnim or run the Animator from animatorOfShow. Both paths measure against the
 * parent's width and shrink the text when text, icon and spacing would overflow it. The animators
 * drive the float setters by property name, writing layout params until the resize ends and
 * restores wrap_content.
 */
package com.alibaba.ai.ui.options;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.ai.ui.base.AiAnimated;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.Optional;


class AiOptionsItemView extends FrameLayout implements AiAnimated {
    private static final String TAG = "AiOptionsItemView";
    /**
     * Both display paths read this when they run, so set it before calling either.
     */
    boolean displayRefresh = false;
    TextView contentTextView;
    LoadableImageView refreshView;
    AiOptionsView.OnRefreshListener refreshListener;
    View.OnClickListener onContentClickListener;

    public AiOptionsItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * alpha runs 0 to 255 and replaces the alpha of every state in the text's color list.
     */
    public void setTextAlpha(int alpha) {
        contentTextView.setTextColor(contentTextView.getTextColors().withAlpha(alpha));
    }

    /**
     * Returns 0 when the parent is not a View, so the AT_MOST measures below cap the width at
     * zero.
     */
    private int getParentWidth() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            return ((View)parent).getWidth();
        }

        return 0;
    }

    private void initView() {
        // Inflates into this FrameLayout itself, so the two views looked up below must exist in
        // that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_options_view, this, true);
        contentTextView = findViewById(R.id.id_tv_item_options_content);
        refreshView = findViewById(R.id.id_iv_item_options_refresh);
        refreshView.setDefaultImage(R.drawable.ic_ai_options_refresh);
        refreshView.setBrokenImage(R.drawable.ic_ai_options_refresh);
        refreshView.setEmptyImage(R.drawable.ic_ai_options_refresh);
        refreshView.setImageResource(R.drawable.ic_ai_options_refresh);


        // Optional lets clicks arrive before any listener is set without failing.
        contentTextView.setOnClickListener((view) -> Optional.ofNullable(onContentClickListener)
            .ifPresent(l -> l.onClick(view)));
        refreshView.setOnClickListener((v) -> {
            // The refresh listener is told first, with null and 0. The icon is then swapped for an
            // animated asset, and if that load fails the static icon stays.
            Optional.ofNullable(refreshListener).ifPresent(listener -> listener.onRefresh(null, 0));
            // 刷新
            ScrawlerManager.requestUrl(null, ScrawlerManager.wrapAsset("ic_option_refresh.gif"))
                .into(new IImageLoader.DrawableFetchedListener() {
                    @Override
                    public void onSuccess(BasicImageLoaderParams originParams, Drawable drawable) {
                        refreshView.setImageDrawable(drawable);
                        refreshView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onFailed(BasicImageLoaderParams originParams, String errorMsg, Throwable
                        exception) {

                    }
                });
        });
    }

    @Override
    public Animator animatorOfShow() {
        // parentWidth is read once here and reused by the refresh set's end listener, so a parent
        // resize during the animation is not seen.
        int parentWidth = getParentWidth();
        int mewWidthSpec = MeasureSpec.makeMeasureSpec(getParentWidth(), MeasureSpec.AT_MOST);
        int mewHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int refreshViewWidth = refreshView.getLayoutParams().width;
        int refreshViewHeight = refreshView.getLayoutParams().height;

        // A parent-capped width and an unspecified height give the target size that the item's
        // width and height animators grow toward from 0.
        measure(mewWidthSpec, mewHeightSpec);
        // y轴方向锚点在视图下方，x轴方向锚点在视图右边
        setPivotX(getMeasuredWidth());
        setPivotY(getMeasuredHeight());

        int measuredWidth = getMeasuredWidth();
        if (displayRefresh) {
            // Only the text's target width is shortened. For example, a 300 px measure, a 48 px
            // icon and 18 dp = 54 px spacing in a 360 px parent give 402 > 360, so the text
            // animates to 300 - 48 - 54 = 198.
            if (measuredWidth + refreshViewWidth + 18 * getResources().getDimension(R.dimen.dp1) > parentWidth) {
                measuredWidth = (int)(measuredWidth - refreshViewWidth - 18 * getResources().getDimension(R.dimen.dp1));
            }
        }

        Log.e(TAG, "dbg options measured animatorOfShow: " + getMeasuredWidth() + " " + getMeasuredHeight());
        // "width" and "height" resolve to this class's setWidth(float) and setHeight(float), so
        // renaming those setters stops the resize.
        ObjectAnimator widthAnimator = ObjectAnimator.ofFloat(this, "width", 0, getMeasuredWidth());
        ObjectAnimator heightAnimator = ObjectAnimator.ofFloat(this, "height", 0, getMeasuredHeight());

        // ofInt on "width" calls TextView.setWidth(int), fixing the text's width at each step
        // rather than the item's.
        ObjectAnimator contentLayoutWidthChangeAnim = ObjectAnimator.ofInt(contentTextView, "width", 0, measuredWidth);
        ObjectAnimator contentLayoutScaleX = ObjectAnimator.ofFloat(contentTextView, "scaleX", 0f, 1f);
        ObjectAnimator contentLayoutScaleY = ObjectAnimator.ofFloat(contentTextView, "scaleY", 0f, 1f);
        contentTextView.setPivotX(getMeasuredWidth());
        contentTextView.setPivotY(getMeasuredHeight());

        /**
         * 整个options的呈现动画
         */
        AnimatorSet animatorSet4ItemsResize = new AnimatorSet();
        animatorSet4ItemsResize.playTogether(widthAnimator, heightAnimator);
        animatorSet4ItemsResize.setDuration(600);
        animatorSet4ItemsResize.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e(TAG, "dbg onAnimationStart: ");
                // The item stays hidden while its box first grows, and it is made visible when the
                // text set starts 50 ms later.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Going back to wrap_content drops the fixed sizes the animation wrote, so later
                // text changes resize the item normally.
                getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });

        // 单个item的文本呈现高宽度
        AnimatorSet animatorSet4Item = new AnimatorSet();
        animatorSet4Item.playTogether(contentLayoutScaleY, contentLayoutScaleX, contentLayoutWidthChangeAnim);
        animatorSet4Item.setDuration(600);
        animatorSet4Item.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e(TAG, "dbg onAnimationStart2: ");
                setVisibility(VISIBLE);
            }
        });

        // 单个item的刷新图标高宽度
        AnimatorSet animatorSet;
        if (displayRefresh) {
            animatorSet = new AnimatorSet();
            refreshView.setPivotX(refreshViewWidth);
            refreshView.setPivotY(refreshViewHeight);

            // refreshWidth and refreshHeight resolve to setRefreshWidth and setRefreshHeight,
            // growing the icon's layout params from 0 to the sizes read at the start.
            ObjectAnimator refreshPropertyAnimator1 = ObjectAnimator.ofFloat(this, "refreshWidth", 0, refreshViewWidth);
            ObjectAnimator refreshPropertyAnimator2 =
                ObjectAnimator.ofFloat(this, "refreshHeight", 0, refreshViewHeight);
            ObjectAnimator refreshPropertyAnimator3 = ObjectAnimator.ofFloat(refreshView, "scaleX", 0f, 1f);
            ObjectAnimator refreshPropertyAnimator4 = ObjectAnimator.ofFloat(refreshView, "scaleY", 0f, 1f);
            animatorSet.playTogether(refreshPropertyAnimator3,
                refreshPropertyAnimator4, refreshPropertyAnimator1, refreshPropertyAnimator2);
            animatorSet.setDuration(600);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Log.e(TAG, "dbg onAnimationStart2: ");
                    // The icon appears 100 ms into its scale-up, while it is still small.
                    postDelayed(() -> refreshView.setVisibility(VISIBLE), 100);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This check uses the item's full measured width; the same numbers as above
                    // set the text to 198 px once the icon is in place.
                    if (getMeasuredWidth() + refreshViewWidth + 18 * getResources().getDimension(R.dimen.dp1)
                        > parentWidth) {
                        // 放不下的话需要人为缩短一下
                        contentTextView.setWidth((int)(getMeasuredWidth() - refreshViewWidth
                            - 18 * getResources().getDimension(R.dimen.dp1)));
                    }
                }
            });

        } else {
            animatorSet = null;
        }

        // 作用于单个（无刷新图标）或者单个项 的最终动画集合
        AnimatorSet unitAnimator = new AnimatorSet();
        // The resize set starts at time 0, the text set 50 ms later, and the icon set only after
        // the text set ends plus its own 100 ms delay. The whole sequence waits 100 ms before
        // starting.
        unitAnimator.play(animatorSet4ItemsResize);
        unitAnimator.play(animatorSet4Item).after(50);
        unitAnimator.setStartDelay(100);

        if (animatorSet != null) {
            animatorSet.setStartDelay(100);
            unitAnimator.play(animatorSet).after(animatorSet4Item);
        }
        return unitAnimator;
    }

    public void displayWithoutAnim() {
        // The icon's visibility is set directly here, because no animation will reveal it.
        refreshView.setVisibility(displayRefresh ? VISIBLE : GONE);
        int parentWidth = getParentWidth();
        int refreshSpacing = (int)(18 * getResources().getDimension(R.dimen.dp1));

        int mewWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
        int mewHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(mewWidthSpec, mewHeightSpec);
        // y轴方向锚点在视图下方，x轴方向锚点在视图右边
        setPivotX(getMeasuredWidth());
        setPivotY(getMeasuredHeight());

        // The reserve is the 18 dp spacing plus the icon width, and only when the icon shows. For
        // example, parent 360, spacing 54 and icon 48 give 102, so a 300 px measure reaches 402 >=
        // 360 and the text is set to 258.
        int refreshSpace = displayRefresh ? refreshSpacing + refreshView.getLayoutParams().width : 0;
        if (getMeasuredWidth() + refreshSpace >= parentWidth) {
            // 需要把contentTextView的width进行修改
            contentTextView.setWidth(parentWidth - refreshSpace);
        }
        Log.e(TAG, "dbg options measured displayWithoutAnim: " + getMeasuredWidth() + " " + getMeasuredHeight());
    }

    @Override
    public Animator animatorOfHide() {
        // Returns null, so callers get no hide animation to run.
        return null;
    }

    /**
     * The float setters let ObjectAnimator.ofFloat call them by property name. Each writes layout
     * params and requests a new layout.
     */
    public void setHeight(float height) {
        getLayoutParams().height = (int)height;
        requestLayout();
    }

    public void setRefreshHeight(float height) {
        refreshView.getLayoutParams().height = (int)height;
        refreshView.requestLayout();
    }

    public void setRefreshWidth(float width) {
        refreshView.getLayoutParams().width = (int)width;
        refreshView.requestLayout();
    }

    public void setWidth(float width) {
        getLayoutParams().width = (int)width;
        requestLayout();
    }

    @Override
    public Animator animatorOfLoading() {
        return AiAnimated.super.animatorOfLoading();
    }

    public void setContentTextView(String content) {
        contentTextView.setText(content);
    }

    /**
     * Takes effect only on the next displayWithoutAnim or animatorOfShow call and leaves the
     * current layout as it is.
     */
    public void setDisplayRefresh(boolean displayRefresh) {
        this.displayRefresh = displayRefresh;
    }

    public void setOnContentClickListener(View.OnClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public void setRefreshListener(AiOptionsView.OnRefreshListener
        refreshListener) {
        this.refreshListener = refreshListener;
    }

    public AiOptionsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AiOptionsItemView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AiOptionsItemView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
