/*
 * Builds a speech-bubble tip as a RelativeLayout with two children: a CardView container inflated
 * from a layout resource, whose content frame holds a caller-supplied custom view, and a
 * TipTriangleView pointer. Each constructor first reads styled attributes into fields: dark mode,
 * bubble color, four paddings and a custom view layout. It then runs init, which creates the
 * triangle, inflates the container, places both children by direction and applies colors.
 * setTipColor and setUnderDarkMode change the color state and rerun placement, so both children
 * are detached and re-added each time. A TipManager registered through setTipManager receives
 * clicks on the close image.
 */
package com.alibaba.intl.android.tip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

public class DPLTipLayout extends RelativeLayout {

    private static final String TAG = "DPLTipLayout";

    private final int DP12 = ScreenUtils.dp2px(12.0F);
    private final int DP6  = ScreenUtils.dp2px(6.0F);
    /**
     * DP1 is the 1dp overlap that placement applies as a negative margin, so the triangle and the
     * card overlap instead of leaving a gap.
     */
    private final int DP1  = ScreenUtils.dp2px(1.0F);
    private boolean isDebug = false;
    private TipManager mManager;

    private boolean isUnderDarkMode = false;


    /**
     * Must stay declared after DP6, because field initializers run in order and an earlier one
     * would read 0.
     */
    private int                    DEFAULT_MARGIN = DP6;       // 默认内边距
    /**
     * Opaque white is used for the bubble and triangle in dark mode when no tipColor is set, and
     * to tint the close icon outside dark mode.
     */
    @ColorInt
    private int                    DEFAULT_LIGHT_COLOR = Color.parseColor("#FFFFFFFF");
    /**
     * Black at 0xE6 alpha, about 90%, is the triangle color outside dark mode and the close-icon
     * tint in dark mode.
     */
    @ColorInt
    private int                    DEFAULT_DARK_COLOR = Color.parseColor("#E6000000");
    /**
     * 0 means unset: setTipColor refuses 0, and every color path then falls back to
     * DEFAULT_LIGHT_COLOR.
     */
    private int                    tipColor = 0;           // 气泡背景颜色

    /**
     * Used by every constructor except the one that takes a direction, through init().
     */
    private TipTriangleDirection DEFAULT_DIRECTION = TipTriangleDirection.LEFT_UP;
    private View             mCustomView = null;    // 自定义提示view
    private CardView         mContainerView; // 规定大小的容器(默认与dpl8 spec保持一致)
    private FrameLayout      mContentFrameLayout = null; // 内容区view
    private TipTriangleView  mTipTriangleView;   // 指示方向的三角形
    private ImageView        mIVClose;           //关闭气泡的按钮


    /**
     * Set only by init(direction); it is reused whenever a color change rebuilds placement.
     */
    private TipTriangleDirection mTriangleDirection;

    /**
     * These four paddings go on this outer layout around both children, not on the card; each
     * defaults to DEFAULT_MARGIN.
     */
    private int tipPaddingTop;
    private int tipPaddingBottom;
    private int tipPaddingStart;
    private int tipPaddingEnd;
    /**
     * 当前布局方向是否是从右往左
     */
    private boolean isLayoutDirectionRtl = ViewCompat.getLayoutDirection(this)
                                           == ViewCompat.LAYOUT_DIRECTION_RTL
                                      || getResources().getConfiguration().getLayoutDirection()
                                           == View.LAYOUT_DIRECTION_RTL;


    /**
     * Every constructor reads attributes before init, because init relies on the paddings, colors
     * and custom view those attributes set.
     */
    public DPLTipLayout(Context context) {
        super(context);
        obtainAttrsFromXml(context, null);
        init();
    }

    public DPLTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttrsFromXml(context, attrs);
        init();
    }

    public DPLTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttrsFromXml(context, attrs);
        init();
    }

    public DPLTipLayout(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttrsFromXml(context, attrs);
        // 初始化布局参数
        init();
    }


    /**
     * Same as the one-argument constructor, but the triangle takes the given direction instead of
     * LEFT_UP.
     */
    public DPLTipLayout(Context context, TipTriangleDirection triangleDirection) {
        super(context);
        obtainAttrsFromXml(context, null);
        init(triangleDirection);
    }

    /**
     * Adds each rule verb relative to the view whose id is anchor.
     */
    private void addRulesForLayoutParams(int anchor, LayoutParams hLayoutParams, int... params) {
        for (int param : params) {
            hLayoutParams.addRule(param, anchor);
        }
    }

    /**
     * Adds each verb as a parent-relative rule, such as ALIGN_PARENT_TOP or CENTER_HORIZONTAL.
     */
    private void addRulesForLayoutParams(LayoutParams hLayoutParams, int... params) {
        for (int param : params) {
            hLayoutParams.addRule(param);
        }
    }

    /**
     * 根据方向合并布局, 让三角形指向正确的方向
     */
    private void initAndMergeViewsByDirection(TipTriangleDirection triangleDirection) {

        // hLayoutParams places the triangle and vLayoutParams places the container.
        LayoutParams hLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                      RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams vLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                      RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 根据方向设置它们的位置
        setContainerDrawableColorUnderDarkMode(R.drawable.tip_cardview_bg);

        // Under RTL the start and end rules are swapped, so LEFT and RIGHT keep meaning the
        // physical left and right edges, which matches setMargins, since it takes physical left
        // and right values.
        switch (triangleDirection) {
            // The triangle sits centered on top with the card below it; its -DP1 bottom margin
            // pulls the card up by 1dp.
            case UP:
                addRulesForLayoutParams(hLayoutParams, CENTER_HORIZONTAL, ALIGN_PARENT_TOP);
                if (mTipTriangleView.getId() != View.NO_ID)
                    vLayoutParams.addRule(BELOW, mTipTriangleView.getId());
                else
                    vLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
                hLayoutParams.setMargins(0, 0, 0, -DP1);

                break;

            // The card sits on top with the triangle below it, anchored on the card's id from its
            // layout resource; the -DP1 top margin pulls the triangle up into the card.
            case DOWN:
                addRulesForLayoutParams(vLayoutParams, ALIGN_PARENT_TOP);
                if (mContainerView.getId() != View.NO_ID) {
                    hLayoutParams.addRule(BELOW, mContainerView.getId());
                    addRulesForLayoutParams(hLayoutParams, CENTER_HORIZONTAL);
                } else hLayoutParams.addRule(ALIGN_PARENT_TOP, CENTER_HORIZONTAL);

                hLayoutParams.setMargins(0, -DP1, 0, 0);

                break;

            // The triangle is vertically centered on the left edge and the card is to its right;
            // the -DP1 right margin makes them overlap.
            case LEFT:
                addRulesForLayoutParams(hLayoutParams, CENTER_VERTICAL,
                                        isLayoutDirectionRtl ? ALIGN_PARENT_END : ALIGN_PARENT_START);
                if (mTipTriangleView.getId() != View.NO_ID)
                    vLayoutParams.addRule(isLayoutDirectionRtl ? START_OF : END_OF,
                                          mTipTriangleView.getId());
                else vLayoutParams.addRule(ALIGN_PARENT_END);

                hLayoutParams.setMargins(0, 0, -DP1, 0);


                break;

            // Mirror of LEFT: the triangle is on the right edge and the card to its left, with a
            // -DP1 left margin.
            case RIGHT:
                addRulesForLayoutParams(hLayoutParams, CENTER_VERTICAL,
                                        isLayoutDirectionRtl ? ALIGN_PARENT_START : ALIGN_PARENT_END);
                if (mTipTriangleView.getId() != View.NO_ID)
                    vLayoutParams.addRule(isLayoutDirectionRtl ? END_OF : START_OF,
                                          mTipTriangleView.getId());
                else vLayoutParams.addRule(isLayoutDirectionRtl ? ALIGN_PARENT_END : ALIGN_PARENT_START);

                hLayoutParams.setMargins(-DP1, 0, 0, 0);

                break;

            // The triangle is in the top-left corner with the card below it; the corner cases set
            // no overlap margin.
            case LEFT_UP:

                setContainerDrawableColorUnderDarkMode(R.drawable.tip_cardview_bg_tl);

                addRulesForLayoutParams(hLayoutParams,
                                        isLayoutDirectionRtl ? ALIGN_PARENT_END : ALIGN_PARENT_START,
                                        ALIGN_PARENT_TOP);
                if (mTipTriangleView.getId() != View.NO_ID)
                    vLayoutParams.addRule(BELOW, mTipTriangleView.getId());
                else         vLayoutParams.addRule(ALIGN_PARENT_BOTTOM);


                break;

            // The card is on top, with the triangle below it at the left edge.
            case LEFT_DOWN:

                setContainerDrawableColorUnderDarkMode(R.drawable.tip_cardview_bg_bl);
                addRulesForLayoutParams(vLayoutParams, ALIGN_PARENT_TOP);
                if (mContainerView.getId() != View.NO_ID) {
                    hLayoutParams.addRule(BELOW, mContainerView.getId());
                    addRulesForLayoutParams(hLayoutParams,
                                            // 当为RTL时, 贴在父布局的结束边
                                            isLayoutDirectionRtl ? ALIGN_PARENT_END : ALIGN_PARENT_START);
                }
                else{
                    hLayoutParams.addRule(ALIGN_PARENT_TOP);
                }
                break;

            // The triangle is in the top-right corner with the card below it.
            case RIGHT_UP:

                setContainerDrawableColorUnderDarkMode(R.drawable.tip_cardview_bg_tr);

                addRulesForLayoutParams(hLayoutParams,
                                        isLayoutDirectionRtl ? ALIGN_PARENT_START :  ALIGN_PARENT_END,
                                        ALIGN_PARENT_TOP);
                if (mTipTriangleView.getId() != View.NO_ID)
                    vLayoutParams.addRule(BELOW, mTipTriangleView.getId());
                else         vLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
                break;

            // The card is on top, with the triangle below it at the right edge.
            case RIGHT_DOWN:

                setContainerDrawableColorUnderDarkMode(R.drawable.tip_cardview_bg_br);
                addRulesForLayoutParams(vLayoutParams, ALIGN_PARENT_TOP);
                if (mContainerView.getId() != View.NO_ID) {
                    hLayoutParams.addRule(BELOW, mContainerView.getId());
                    addRulesForLayoutParams(hLayoutParams,isLayoutDirectionRtl ? ALIGN_PARENT_START : ALIGN_PARENT_END);
                } else{
                    hLayoutParams.addRule(ALIGN_PARENT_TOP);
                }
                break;
            default:
                break;
        }


        // Both children are detached first because this method reruns on every color change, and
        // addView throws IllegalStateException for a child that already has a parent.
        if (mTipTriangleView != null && mTipTriangleView.getParent() != null) {
            ((ViewGroup) mTipTriangleView.getParent()).removeView(mTipTriangleView);
        }
        if (mContainerView != null && mContainerView.getParent() != null) {
            ((ViewGroup) mContainerView.getParent()).removeView(mContainerView);
        }
        // The container is added before the triangle, so the triangle is drawn on top where the
        // two overlap.
        addView(mContainerView, vLayoutParams);
        addView(mTipTriangleView, hLayoutParams);
    }

    /**
     * The container is inflated once with attachToRoot false: it gets layout params from this
     * parent but is added later with placement params. The content frame is looked up, and the
     * custom view mounted, only on the first call; any exception there is printed and swallowed.
     */
    private void initContentView() {
        /**
         * 获取设计稿规定大小的气泡view
         */
        if (mContainerView == null) {
            mContainerView = (CardView) LayoutInflater.from(getContext()).inflate(
                    R.layout.tip_dpl8_container,
                    this,
                    false);
        }

        try {
            if (mContentFrameLayout == null && mContainerView != null) {
                mContentFrameLayout = (FrameLayout) mContainerView.findViewById(R.id.fl_content);
                setUpCustomView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 深色模式下通过代码绘制drawable的颜色
     */
    private void setContainerDrawableColorUnderDarkMode(int drawableResId){
        // The resource must be a shape drawable, or this cast fails.
        GradientDrawable drawable =
                (GradientDrawable) getResources().getDrawable(drawableResId);
        // mutate gives this instance its own drawable state, so setColor does not recolor other
        // users of the same resource.
        drawable.mutate();
        // In dark mode the card takes tipColor, or white when none is set; otherwise the resource
        // is used unchanged.
        if(isUnderDarkMode){
            if (tipColor != 0){
                drawable.setColor(tipColor);
            }else {
                drawable.setColor(DEFAULT_LIGHT_COLOR);
            }
            mContainerView.setBackground(drawable);
        }else {
            mContainerView.setBackgroundResource(drawableResId);
        }
    }

    /**
     * 从xml获取属性
     */
    public void obtainAttrsFromXml(Context context, AttributeSet attrs) {
        // attrs may be null, and then every value takes its default. The results reach the view
        // only when init runs, since init reads these fields.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DPLTipLayout);
        try {
            /**
             * 获取是否是暗黑模式, 暗黑模式会改变背景和文字颜色
             */
            isUnderDarkMode = array.getBoolean(R.styleable.DPLTipLayout_isUnderDarkMode, false);
            // tipColor is read only when dark mode is on, so a tipColor attribute on its own has
            // no effect.
            if (isUnderDarkMode) {
                tipColor = array.getColor(R.styleable.DPLTipLayout_tipColor, 0);
            }
            tipPaddingTop = array.getDimensionPixelSize(R.styleable.DPLTipLayout_tipPaddingTop,
                                                        DEFAULT_MARGIN);
            tipPaddingBottom = array.getDimensionPixelSize(R.styleable.DPLTipLayout_tipPaddingBottom,
                                                           DEFAULT_MARGIN);
            tipPaddingStart = array.getDimensionPixelSize(R.styleable.DPLTipLayout_tipPaddingStart,
                                                          DEFAULT_MARGIN);
            tipPaddingEnd = array.getDimensionPixelSize(R.styleable.DPLTipLayout_tipPaddingEnd,
                                                        DEFAULT_MARGIN);
            int customViewIndex = R.styleable.DPLTipLayout_contentCustomView;
            /**
             * 获取自定义提示view
             */
            if (array.hasValue(customViewIndex)) {
                // The view is inflated without a parent, so its root's XML layout params are
                // dropped; setUpCustomView later adds it with WRAP_CONTENT.
                mCustomView = LayoutInflater.from(context)
                                            .inflate(array.getResourceId(customViewIndex,
                                                                         R.layout.tip_dpl8_default_demo),
                                                     null,
                                                     false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally releases the TypedArray even when reading fails.
            array.recycle();
        }
    }

    /**
     * Requires mContentFrameLayout, which initContentView sets. Detaching the view from any
     * earlier parent lets the same view be set again or moved from another container.
     */
    private void setUpCustomView(){
        if (mCustomView != null) {
            //每次设置CustomView之前, 都要先清空内容区
            if(mContentFrameLayout.getChildCount()!=0){
                mContentFrameLayout.removeAllViews();
            }

            if (mCustomView.getParent() != null && mCustomView.getParent() instanceof ViewGroup){
                ((ViewGroup)mCustomView.getParent()).removeView(mCustomView);
            }
            mContentFrameLayout.addView(mCustomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void init(){
        init(DEFAULT_DIRECTION);
    }

    public void setCustomView(int customView){
        if(customView ==-1){
            // -1不是有效的布局id
            return;
        }

        // The view is inflated with a null root, as in obtainAttrsFromXml, and replaces whatever
        // the content frame held.
        mCustomView = LayoutInflater.from(getContext()).inflate(customView, null);
        setUpCustomView();
    }



    public void setTipColor(int color){
        // 0 is refused because it marks no color. Setting a color also turns dark mode on:
        // setTipColor(Color.YELLOW) on a light layout makes the triangle and card yellow and tints
        // the close icon with DEFAULT_DARK_COLOR.
        if ((color == tipColor && isUnderDarkMode) || color == 0) {
            // 不需要重复设置同样的颜色
            return;
        }

        tipColor = color;
        isUnderDarkMode = true;
        setDarkModeColor();
        // Rebuilding placement reapplies the container background, which is how the new color
        // reaches the card.
        initAndMergeViewsByDirection(mTriangleDirection);
    }

    public void setTipManager(TipManager manager){
        // Only the first manager is kept and later calls are ignored. The close image is found by
        // init, which every constructor runs.
        if(mManager==null) {
            mManager = manager;
            getImageViewClose().setOnClickListener(mManager);
        }
    }

    public void setUnderDarkMode(boolean underDarkMode) {
        if ( underDarkMode == isUnderDarkMode) {
            // 不能重复设置
            return;
        }
        // Turning dark mode off keeps tipColor, so turning it back on restores the same custom
        // color.
        isUnderDarkMode = underDarkMode;
        setDarkModeColor();
        initAndMergeViewsByDirection(mTriangleDirection);
    }

    private void setDarkModeColor(){
        // Colors only the triangle and the close icon; the card background comes from
        // setContainerDrawableColorUnderDarkMode. SRC_ATOP keeps the icon's shape and alpha while
        // replacing its color.
        if (isUnderDarkMode) {
            if (tipColor != 0) {
                mTipTriangleView.setColor(tipColor);
                mIVClose.setColorFilter(DEFAULT_DARK_COLOR, PorterDuff.Mode.SRC_ATOP);

            } else {
                mTipTriangleView.setColor(DEFAULT_LIGHT_COLOR);
                mIVClose.setColorFilter(DEFAULT_DARK_COLOR, PorterDuff.Mode.SRC_ATOP);

            }
        } else {
            mTipTriangleView.setColor(DEFAULT_DARK_COLOR);
            mIVClose.setColorFilter(DEFAULT_LIGHT_COLOR, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void init(TipTriangleDirection triangleDirection) {
        mTriangleDirection = triangleDirection;
        //实例化三角形view
        updateTriangleViewByDirection(triangleDirection);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The container must exist before placement, which sets its background and adds it.
        initContentView();
        initAndMergeViewsByDirection(mTriangleDirection);
        setPadding(tipPaddingStart, tipPaddingTop, tipPaddingEnd, tipPaddingBottom);

        // Looked up only after both children are added, because findViewById searches this
        // layout's children; setDarkModeColor needs this view next.
        mIVClose = (ImageView) this.findViewById(R.id.iv_close_tip);
        setDarkModeColor();
    }

    public void updateTriangleViewByDirection(TipTriangleDirection triangleDirection) {

        // The existing triangle is reused. Only its drawn direction changes here;
        // mTriangleDirection and the placement rules stay as init(direction) left them.
        if (mTipTriangleView == null) {
            mTipTriangleView = new TipTriangleView(getContext(), triangleDirection);
        }

        // 三角形view需要id, 以便作为其他view布局规则的锚点
        if (mTipTriangleView.getId() == View.NO_ID) {
            mTipTriangleView.setId(R.id.tip_triangle_view);
        }
        mTipTriangleView.setDirection(triangleDirection);

    }


    /**
     * Returns the card container, not the custom view inside it.
     */
    public View getContentView() {
        return mContainerView;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public ImageView getImageViewClose(){
        return mIVClose;
    }

    public TipTriangleDirection getTriangleDirection() {
        return mTriangleDirection;
    }

    public void setCustomView(View customView){
        // null is ignored, and the current custom view stays.
        if(customView ==null){
            return;
        }

        mCustomView = customView;
        setUpCustomView();
    }
}
