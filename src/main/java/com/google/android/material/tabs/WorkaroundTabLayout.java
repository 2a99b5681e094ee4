/*
 * Extends TabLayout so that three styled attributes choose how tabs look: a layout type (0 text, 1
 * tag, 2 icon, 3 picture), whether tabs get an inflated custom view, and whether an internal
 * selection listener restyles them. The constructors run init once after the superclass is set up,
 * so the indicator, ripple and text colors that configTabStyle sets override the superclass
 * values. Each public add*Tab method acts only when its type matches mTabLayoutType. It inflates a
 * fresh template through an update*CustomView method into the shared mTabCustomView fields, fills
 * it in, and passes the tab to the overridden addTab, which fires the optional callback and
 * applies font compatibility. When both flags are on, the listener changes text size and weight on
 * selection, swaps backgrounds for tags and shows or hides strokes for pictures, and records the
 * selected position.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.graphics.RoundImageView;
import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * 集成兼容
 */
public class WorkaroundTabLayout extends TabLayout {
    private final String TAG = "WorkaroundTabLayout";
    private Context mContext;
    /**
     * This flag gates only the error logs in the add*Tab methods, and nothing in this class sets
     * it to false, so those logs are always written.
     */
    private boolean mDebug = true;
    private Resources mResources;

    /**
     * 支持的 Tab 类型：0 文本，1 标签，2 图标，3 图片
     */
    private int mTabLayoutType = 0;

    /**
     * 缓存当前 Tab
     */
    private Tab mCurrentTab;

    /**
     * 缓存当前 Tab Position
     */
    private int mCurrentTabPosition = 0;
    /**
     * 缓存当前 selected listener
     */
    private OnTabSelectedListener mOnTabSelectedListener;
    /**
     * 当动态添加自定义 Tab View 后，允许设置回调
     */
    private OnSetTabCustomViewListener mOnSetTabCustomViewListener;
    /**
     * 是否开启内部 自定义 Tab 绘制
     */
    private boolean enableDPLTabCustomView = false;
    /**
     * 是否开始内部 Tab 选中监听
     */
    private boolean enableDPLTabSelectListener = false;


    /**
     * These views hold the most recently inflated template. Each update*CustomView call replaces
     * them, and a build*Tab method then gives mTabCustomView to its new tab, so every tab owns a
     * distinct view only because each build inflates again.
     */
    @Nullable
    private TextView mTabCustomTextView;
    @Nullable
    private ImageView mTabCustomImageView;
    /**
     * removeOldViews leaves this field alone; only updatePicTabCustomView reassigns it.
     */
    private RoundImageView mTabCustomRoundImageView;
    private View mTabCustomView;


    /**
     * With null attrs, getDefStyle finds no XML values, so the field defaults (type 0, both flags
     * off) stand unless the theme supplies these attributes.
     */
    public WorkaroundTabLayout(Context context) {
        this(context, null);
    }

    /**
     * init is given defStyleAttr 0, so only attrs and the theme feed the three custom attributes
     * here.
     */
    public WorkaroundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WorkaroundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The template must be reinflated before it is filled; otherwise this tab would reuse the view
     * already attached to the previous tab. The tab is returned unattached and the caller adds it.
     */
    private Tab buildIconTab(Drawable iconDrawable, CharSequence title) {
        Tab newTab = newTab();
        /* 更新Item View */
        updateIconTabCustomView();
        if (mTabCustomImageView != null) {
            mTabCustomImageView.setImageDrawable(iconDrawable);
        }
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setText(title);
        }
        newTab.setCustomView(mTabCustomView);
        return newTab;
    }

    /**
     * This overload and the Drawable one below differ only in the image source handed to
     * setRoundImage.
     */
    private Tab buildPicTab(Bitmap iconBitmap, CharSequence title) {
        Tab newTab = newTab();
        /* 更新Item View */
        updatePicTabCustomView();
        if (mTabCustomRoundImageView != null) {
            mTabCustomRoundImageView.setRoundImage(iconBitmap, Integer.MAX_VALUE);
        }
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setText(title);
        }
        newTab.setCustomView(mTabCustomView);
        return newTab;
    }

    private Tab buildPicTab(Drawable iconDrawable, CharSequence title) {
        Tab newTab = newTab();
        /* 更新Item View */
        updatePicTabCustomView();
        if (mTabCustomRoundImageView != null) {
            mTabCustomRoundImageView.setRoundImage(iconDrawable, Integer.MAX_VALUE);
        }
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setText(title);
        }
        newTab.setCustomView(mTabCustomView);
        return newTab;
    }

    /**
     * Unlike the other builders, this one leaves the tab with its default view if no template was
     * inflated.
     */
    private Tab buildTagTab(CharSequence title) {
        Tab newTab = newTab();
        /* 更新Item View */
        updateTagCustomView();
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setText(title);
        }
        if (mTabCustomView != null) {
            newTab.setCustomView(mTabCustomView);
        }
        return newTab;
    }

    private Tab buildTextTab(CharSequence title) {
        Tab newTab = newTab();
        /* 更新Item View */
        updateTextCustomView();
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setText(title);
        }
        newTab.setCustomView(mTabCustomView);
        return newTab;
    }

    /**
     * Only direct children of the tab's view are checked, so a TextView nested inside a custom
     * view group is not reached here.
     */
    private void compatFont(@NonNull Tab tab) {
        if (FontCompat.isEnableFontCompat()) {
            int count = tab.view.getChildCount();
            for (int pos = 0; pos < count; ++pos) {
                View v = tab.view.getChildAt(pos);
                if (v instanceof TextView) {
                    FontCompat.setTextViewTypeface((TextView)v);
                }
            }
        }
    }

    /**
     * The height goes through ScreenUtils.dp2px(2). Setting the indicator full width to false
     * keeps the indicator from following each item's width.
     */
    private void configTabIndicator() {
        setSelectedTabIndicator(mContext.getDrawable(R.drawable.indicator_tablayout));
        setSelectedTabIndicatorColor(mResources.getColor(R.color.L1_2));
        /* 设置Indicator不跟随Item宽度变化 */
        setTabIndicatorFullWidth(false);
        setSelectedTabIndicatorHeight(ScreenUtils.dp2px(2));
    }

    /**
     * A type outside 0 to 3 skips styling entirely, so the superclass indicator and ripple stay as
     * they were.
     */
    private void configTabStyle() {
        /* DPL 内部根据样式分发处理函数 */
        switch (mTabLayoutType) {
            case 0:
                dealTextTabStyle();
                break;
            case 1:
                dealTagTabStyle();
                break;
            case 2:
                dealIconTabStyle();
                break;
            case 3:
                dealPicTabStyle();
                break;
            default:
                break;
        }
    }

    private void dealIconTabStyle() {
        configTabIndicator();
        removeRippleColor();
    }

    private void dealPicTabStyle() {
        configTabIndicator();
        removeRippleColor();
    }

    /**
     * Tag tabs have no indicator; with the select listener on, setTagTabBackground shows selection
     * instead.
     */
    private void dealTagTabStyle() {
        unsetTabIndicator();
        removeRippleColor();
    }

    /**
     * Selected and unselected text get the same color, so text tabs show selection only through
     * the size and bold changes in onTabSelectChange.
     */
    private void dealTextTabStyle() {
        configTabIndicator();
        removeRippleColor();
        setTabTextColors(mResources.getColor(R.color.L1_2), mResources.getColor(R.color.L1_2));
    }

    /**
     * Each field is overwritten only when its attribute is present. recycle runs in finally, so
     * the TypedArray is released even if a getter throws. The method returns true or throws, so
     * init always continues.
     */
    private boolean getDefStyle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.WorkaroundTabLayout, defStyleAttr, 0);

        try {
            if (a.hasValue(R.styleable.WorkaroundTabLayout_tabLayoutType)) {
                mTabLayoutType = a.getInteger(R.styleable.WorkaroundTabLayout_tabLayoutType, 0);
            }

            if (a.hasValue(R.styleable.WorkaroundTabLayout_enableDPLCustomView)) {
                enableDPLTabCustomView = a.getBoolean(R.styleable.WorkaroundTabLayout_enableDPLCustomView, false);
            }

            if (a.hasValue(R.styleable.WorkaroundTabLayout_enableDPLTabSelectListener)) {
                enableDPLTabSelectListener = a.getBoolean(R.styleable.WorkaroundTabLayout_enableDPLTabSelectListener, false);
            }

            return true;
        } finally {
            a.recycle();
        }
    }

    /**
     * Like the other three template getters, this inflates with a null parent, so the layout's
     * root gets no layout params from its parent at inflation time.
     */
    private View getIconTabCustomView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tab_item_icon, null);
    }

    private View getPicTabCustomView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tab_item_pic, null);
    }

    private Drawable getTagNormalDrawable() {
        return mContext.getDrawable(R.drawable.bg_chip_default);
    }

    /**
     * The empty state set matches every state, so the selected look is shown whatever state the
     * view is in. The cast throws ClassCastException if the resource is not a GradientDrawable.
     * The stroke is ScreenUtils.dp2px(2) in color S1_3_FF.
     */
    private Drawable getTagSelectedDrawable() {
        StateListDrawable mStateSelectListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable)mContext.getDrawable(R.drawable.bg_chip_pressed);

        gradientDrawable.setStroke(ScreenUtils.dp2px(2), getResources().getColor(R.color.S1_3_FF));

        mStateSelectListDrawable.addState(new int[] {}, gradientDrawable);
        return mStateSelectListDrawable;
    }

    private View getTagTabCustomView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tab_item_tag, null);
    }

    private View getTextTabCustomView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tab_item_text, null);
    }

    /**
     * mContext and mResources are assigned only inside this branch, and every later helper reads
     * them. The listener needs both flags, because onTabSelectChange relies on the custom view
     * layout.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        /* 从自定义样式中，获取属性 */
        if (getDefStyle(context, attrs, defStyleAttr)) {
            mContext = getContext();
            mResources = getResources();
            /* 根据类型初始化 Tab */
            if (enableDPLTabCustomView) {
                initCustomView();
                setTabLayoutPaddingRelative();
            }
            // 初始化 Tab Style
            configTabStyle();
            /* Tab 选中监听 */
            if (enableDPLTabCustomView && enableDPLTabSelectListener) {
                initTabLayoutSelectListener();
                initFirstSelectedTab();
            }
        }
    }

    /**
     * 根据类型准备自定义 Tab Item View
     */
    private void initCustomView() {
        /* DPL 内部根据类型分发处理函数 */
        switch (mTabLayoutType) {
            // This template is replaced by the next build*Tab call, which inflates its own view
            // before filling it.
            case 0:
                updateTextCustomView();
                break;
            case 1:
                updateTagCustomView();
                break;
            case 2:
                updateIconTabCustomView();
                break;
            case 3:
                updatePicTabCustomView();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化后设置当前选中项的样式
     */
    private void initFirstSelectedTab() {
        // mCurrentTabPosition is still 0 during construction, so when tabs exist this styles tab 0
        // as selected.
        if (getTabCount() > 0) {
            onTabSelectChange(getTabAt(mCurrentTabPosition), true);
        }
    }

    /**
     * 初始化 Tab 选中监听，在这里处理选中状态的样式切换
     */
    private void initTabLayoutSelectListener() {
        // A reselect is styled the same way as a select. The position is recorded on select and
        // reselect but not on unselect, so it always names the last tab chosen.
        mOnTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabReselected(Tab tab) {
                onTabSelectChange(tab, true);
                mCurrentTab = tab;
                if (mCurrentTab != null) {
                    mCurrentTabPosition = mCurrentTab.getPosition();
                }
            }

            @Override
            public void onTabSelected(Tab tab) {
                onTabSelectChange(tab, true);
                mCurrentTab = tab;
                if (mCurrentTab != null) {
                    mCurrentTabPosition = mCurrentTab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                onTabSelectChange(tab, false);
            }
        };
        addOnTabSelectedListener(mOnTabSelectedListener);
    }

    /**
     * Only type 0 changes size, from dimen_tab_unselected to dimen_standard_s4 when selected.
     * Types 1 to 3 keep the unselected size and toggle only bold. Type 1 also swaps the chip
     * background, and type 3 swaps that background and toggles the strokes.
     */
    private void onTabSelectChange(Tab tab, boolean isSelected) {
        /* DPL 内部根据类型分发处理函数 */
        switch (mTabLayoutType) {
            case 0:
                setTabTextSizeAndFace(tab, isSelected ? R.dimen.dimen_standard_s4 : R.dimen.dimen_tab_unselected,
                    isSelected);
                break;
            case 1:
                setTabTextSizeAndFace(tab, R.dimen.dimen_tab_unselected, isSelected);
                setTagTabBackground(tab, isSelected);
                break;
            case 2:
                setTabTextSizeAndFace(tab, R.dimen.dimen_tab_unselected, isSelected);
                break;
            case 3:
                setTabTextSizeAndFace(tab, R.dimen.dimen_tab_unselected, isSelected);
                setPicTabStrokes(tab, isSelected);
                break;
            default:
                break;
        }
    }

    /**
     * With type 0, mTabCustomImageView is kept, and no text template ever sets it.
     */
    private void removeOldViews() {
        mTabCustomView = null;
        mTabCustomTextView = null;
        if (mTabLayoutType != 0) {
            mTabCustomImageView = null;
        }
    }

    private void removeRippleColor() {
        setTabRippleColor(null);
    }

    /**
     * Both stroke views must exist before either is toggled. INVISIBLE, rather than GONE, keeps
     * their layout space, so the tab does not change size between states.
     */
    private void setPicTabStrokes(Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)customView;
            View textView = viewGroup.findViewById(R.id.text1);
            if (textView instanceof TextView) {
                textView.setBackground(isSelected ? getTagSelectedDrawable() : getTagNormalDrawable());
            }

            View outStrokeView = customView.findViewById(R.id.icon_out_stroke);
            View innerStrokeView = customView.findViewById(R.id.icon_inner_stroke);
            if (outStrokeView != null && innerStrokeView != null) {
                // 选中时显示内外边框，未选中时隐藏
                outStrokeView.setVisibility(isSelected ? VISIBLE : INVISIBLE);
                innerStrokeView.setVisibility(isSelected ? VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * The start padding is ScreenUtils.dp2px(8) for text tabs and dp2px(14) for the other types.
     * The other sides are 0, and the relative form puts the padding on the right in right-to-left
     * layouts.
     */
    private void setTabLayoutPaddingRelative() {
        if (mTabLayoutType == 0) {
            setPaddingRelative(ScreenUtils.dp2px(8), 0, 0, 0);
        } else {
            setPaddingRelative(ScreenUtils.dp2px(14), 0, 0, 0);
        }
    }

    /**
     * The method does nothing unless the tab's custom view is a ViewGroup. getDimensionPixelSize
     * already converts to pixels, so the size is set in PX units to avoid scaling it twice: a 16dp
     * dimen at density 2 gives 32, and 32 stays 32px instead of becoming 64. With the custom view
     * flag on, text1 is cast without a null check, so the layout must contain that id.
     */
    private void setTabTextSizeAndFace(Tab tab, int dimenSize, boolean isBold) {
        View customView = tab.getCustomView();
        if (customView instanceof ViewGroup) {
            int textSize = mResources.getDimensionPixelSize(dimenSize);

            if (enableDPLTabCustomView) {
                ViewGroup viewGroup = (ViewGroup)customView;
                TextView textView = (TextView)viewGroup.findViewById(R.id.text1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTypeface(FontCompat.getTextViewTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL));
            } else {
                int count = tab.view.getChildCount();
                for (int pos = 0; pos < count; ++pos) {
                    View v = tab.view.getChildAt(pos);
                    if (v instanceof TextView) {
                        TextView tv = (TextView)v;
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        tv.setTypeface(FontCompat.getTextViewTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL));
                    }
                }
            }
        }
    }

    /**
     * A new drawable is created on each call, so tabs do not share one background instance.
     */
    private void setTagTabBackground(Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)customView;
            View textView = viewGroup.findViewById(R.id.text1);
            if (textView instanceof TextView) {
                textView.setBackground(isSelected ? getTagSelectedDrawable() : getTagNormalDrawable());
            }
        }
    }

    private void unsetTabIndicator() {
        setSelectedTabIndicator(null);
    }

    /**
     * Clearing first, then inflating, keeps the text and image fields pointing into the same new
     * template.
     */
    private void updateIconTabCustomView() {
        removeOldViews();
        mTabCustomView = getIconTabCustomView();
        mTabCustomTextView = mTabCustomView.findViewById(R.id.text1);
        mTabCustomImageView = mTabCustomView.findViewById(R.id.icon);
    }

    private void updatePicTabCustomView() {
        removeOldViews();
        mTabCustomView = getPicTabCustomView();
        mTabCustomTextView = mTabCustomView.findViewById(R.id.text1);
        mTabCustomRoundImageView = mTabCustomView.findViewById(R.id.icon);
    }

    private void updateTagCustomView() {
        removeOldViews();
        mTabCustomView = getTagTabCustomView();
        mTabCustomTextView = mTabCustomView.findViewById(R.id.text1);

        // If getScreenWidth returns 1080, maxWidth is (int)(1080 * 0.9f) = 972; the cast truncates
        // any fraction.
        int screenWidth = ScreenUtils.getScreenWidth();
        /* tag中最大宽度 */
        int maxWidth = (int)(screenWidth * 0.9f);
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setMaxWidth(maxWidth);
        }
    }

    private void updateTextCustomView() {
        removeOldViews();
        mTabCustomView = getTextTabCustomView();
        mTabCustomTextView = mTabCustomView.findViewById(R.id.text1);

        // If getScreenWidth returns 1080, text tabs are capped at (int)(1080 * 0.6f) = 648,
        // narrower than the 972 used for tags.
        int screenWidth = ScreenUtils.getScreenWidth();
        /* 标签中最大宽度 */
        int maxWidth = (int)(screenWidth * 0.6f);
        if (mTabCustomTextView != null) {
            mTabCustomTextView.setMaxWidth(maxWidth);
        }
    }

    /**
     * When the type does not match, no tab is built or added and nothing is thrown; the call only
     * logs. The same holds for the other add*Tab methods.
     */
    public void addIconTab(Drawable iconDrawable, CharSequence text) {
        if (mTabLayoutType == 2) {
            addTab(buildIconTab(iconDrawable, text));
        } else {
            if (mDebug) {
                Log.e(TAG, "Not Supporting func addIconTab when \"TagLayoutType\" is not \"Icon(2)\"");
            }
        }
    }

    public void addPicTab(Bitmap iconBitmap, CharSequence text) {
        if (mTabLayoutType == 3) {
            addTab(buildPicTab(iconBitmap, text));
        } else {
            if (mDebug) {
                Log.e(TAG, "Not Supporting func addPicTab when \"TagLayoutType\" is not \"Pic(3)\"");
            }
        }
    }

    /**
     * 添加 Tab 后回调 {@link OnSetTabCustomViewListener}，并处理字体兼容
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // The superclass runs first, so the tab is already attached and its view holds its
        // children before the callback and the font pass. The callback comes before compatFont, so
        // text views the callback adds directly to the tab's view are also covered.
        super.addTab(tab, position, setSelected);
        if (mOnSetTabCustomViewListener != null) {
            mOnSetTabCustomViewListener.afterSetTabCustomView(tab);
        }
        compatFont(tab);
    }

    public void addPicTab(Drawable iconDrawable, CharSequence text) {
        if (mTabLayoutType == 3) {
            addTab(buildPicTab(iconDrawable, text));
        } else {
            if (mDebug) {
                Log.e(TAG, "Not Supporting func addPicTab when \"TagLayoutType\" is not \"Pic(3)\"");
            }
        }
    }

    public void addTagTab(CharSequence title) {
        if (mTabLayoutType == 1) {
            addTab(buildTagTab(title));
        } else {
            if (mDebug) {
                Log.e(TAG, "Not Supporting func addTagTab when \"TagLayoutType\" is not \"Tag(1)\"");
            }
        }
    }

    public void addTextTab(CharSequence title) {
        if (mTabLayoutType == 0) {
            addTab(buildTextTab(title));
        } else {
            if (mDebug) {
                Log.e(TAG, "Not Supporting func addTextTab when \"TagLayoutType\" is not \"Text(0)\"");
            }
        }
    }

    /**
     * A NullPointerException from the superclass is printed and dropped, so this call, and the
     * three-argument overload below, returns normally. Any work the superclass had not finished is
     * skipped.
     */
    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText,
                                  boolean updateIndicatorPosition) {
        try {
            super.setScrollPosition(position, positionOffset, updateSelectedText, updateIndicatorPosition);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        try {
            super.setScrollPosition(position, positionOffset, updateSelectedText);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*
     * Getter:
     */

    public int getCurrentTabPosition() {
        // This starts at 0 and changes only in the internal select listener, so it stays 0 unless
        // both flags are enabled.
        return mCurrentTabPosition;
    }

    /*
     * Setter:
     */

    /**
     * 设置添加 Tab 后的回调
     *
     * @param listener 回调监听
     */
    public void setOnSetTabCustomViewListener(OnSetTabCustomViewListener listener) {
        // This replaces any earlier listener, and null turns the callback off. Only tabs added
        // after this call get the callback.
        mOnSetTabCustomViewListener = listener;
    }


    /*
     * Define:
     */

    /**
     * 添加 Tab 后的回调接口
     */
    public interface OnSetTabCustomViewListener {
        /**
         * 在 Tab 添加到 TabLayout 后被调用
         *
         * @param tab 已添加的 Tab
         */
        void afterSetTabCustomView(Tab tab);
    }

}
