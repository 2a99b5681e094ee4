/*
 * Builds a title bar on top of MaterialToolbar whose left, right and centre elements are chosen by
 * bits in TitleConfig.mElementFlag. The constructor reads styled attributes into TitleConfig for
 * the flagged elements. assembleTitle then builds those views, queues them tagged with their flag
 * bit, re-sorts the queue for right-to-left layouts, and adds each view with a gravity chosen from
 * its tag's bit range. Clicks go through onClick to an OnTitleActionListener as the tapped view's
 * tag. Hint badges are extra TextViews tracked in a TitleHint, and onMeasure and draw fix the
 * bar's size and optional bottom line.
 */
package com.alibaba.intl.android.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.header.shape.ShapeDrawable;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.header.utils.TitleUtils;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener so that every element added through addElements shares this one click
 * handler, which tells elements apart by their tags.
 */
public class TitleLayout extends MaterialToolbar implements View.OnClickListener {

    /**
     * Bar height in pixels, used both as each element's layout height and as the measured height
     * in onMeasure, where immersive bars add the status bar height.
     */
    public static final int DEFAULT_HEIGHT = ScreenUtils.dp2px(54);

    public static final String EXTRA_HEIGHT = "ExtraHeight";
    private static final boolean SUPPORT_STROKE_COLOR = false;
    /**
     * dp2px of 0 gives 0 pixels, so the element paddings built with this value add no space.
     */
    private static final int PADDING = ScreenUtils.dp2px(0);
    /**
     * Left and right padding of the whole toolbar, applied again each time assembleTitle runs.
     */
    private static final int EDGE_PADDING = ScreenUtils.dp2px(20);
    private OnTitleActionListener mOnTitleActionListener;
    private OnTextChangedListener mOnTextChangedListener;
    private SparseIntArray mOffsetMap = new SparseIntArray();
    /**
     * Holds the element flag and every attribute-derived setting; subclasses overriding
     * changeElementFlag can alter mElementFlag before the attribute readers use it.
     */
    protected TitleConfig mTitleConfig;
    private Paint mPaint;
    /**
     * Null until setHint is called with toggle true or a colour setter assigns it; tracks which
     * elements have strong or weak hints.
     */
    private TitleHint mTitleHint;
    /**
     * Queue of built elements awaiting placement, filled by addElementByIndex and emptied at the
     * end of assembleTitle.
     */
    private List<View> views = new ArrayList<>();

    int mLeftOffset;
    int mRightOffset;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        // Passes R.attr.title as the default style attribute, so a theme can supply TitleLayout
        // attributes for every instance.
        this(context, attrs, R.attr.title);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before the attribute reads below, because they all write into the
        // TitleConfig it creates.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout, defStyleAttr, 0);
        // The layout's elements attribute replaces TitleConfig's default flag when present; each
        // bit selects one element.
        mTitleConfig.mElementFlag = typedArray.getInt(R.styleable.TitleLayout_elements, mTitleConfig.mElementFlag);
        //子类可重写这个方法以改变默认元素显示/隐藏情况
        changeElementFlag();
        // Each reader loads only the attributes whose flag bit is set, so the flag as left by
        // changeElementFlag decides what is loaded.
        setCenterConfig(typedArray);
        setLeftConfig(typedArray);
        setRightConfig(typedArray);
        // Safe to recycle here because assembleTitle works only from TitleConfig and never reads
        // the TypedArray.
        typedArray.recycle();
        // 装载标题，将设定的左中右元素加到toolbar上
        assembleTitle();
    }

    //子类提供可重写的方法以改变元素的显示隐藏
    public void changeElementFlag() {}


    private void init() {
        mTitleConfig = new TitleConfig();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // A ViewGroup skips its own draw by default; clearing willNotDraw makes sure the
        // overridden draw, and so the bottom line, runs.
        setWillNotDraw(false);
    }


    /**
     * Reads right-side attributes for bits 0x800 to 0x80000; share beats message and the right
     * view group beats the right image, and an absent drawable stays null, which makes
     * assembleTitle skip that icon.
     */
    private void setRightConfig(TypedArray typedArray) {
        if ((mTitleConfig.mElementFlag & 0x800) != 0) {
            mTitleConfig.menuIcon = typedArray.getDrawable(R.styleable.TitleLayout_menuIcon);
        }
        if ((mTitleConfig.mElementFlag & 0x1000) != 0) {
            mTitleConfig.shareIcon = typedArray.getDrawable(R.styleable.TitleLayout_shareIcon);
        } else if ((mTitleConfig.mElementFlag & 0x4000) != 0) {
            mTitleConfig.messageIcon = typedArray.getDrawable(R.styleable.TitleLayout_messageIcon);
        }
        if ((mTitleConfig.mElementFlag & 0x2000) != 0) {
            mTitleConfig.deleteIcon = typedArray.getDrawable(R.styleable.TitleLayout_deleteIcon);
        }
        if ((mTitleConfig.mElementFlag & 0x40000) != 0) {
            // A missing attribute gives 0, and buildViewGroupLayout then creates an empty
            // FrameLayout in place of an inflated layout.
            mTitleConfig.rightViewGroupId = typedArray.getResourceId(R.styleable.TitleLayout_rightViewGroup, 0);
        } else if ((mTitleConfig.mElementFlag & 0x20000) != 0) {
            mTitleConfig.rightImage = typedArray.getDrawable((R.styleable.TitleLayout_rightImage));
        }
        if ((mTitleConfig.mElementFlag & 0x8000) != 0) {
            mTitleConfig.searchIcon = typedArray.getDrawable(R.styleable.TitleLayout_searchIcon);
        }
        if ((mTitleConfig.mElementFlag & 0x10000) != 0) {
            mTitleConfig.checkBoxIcon = typedArray.getDrawable((R.styleable.TitleLayout_rightCheckIcon));
        }
        if ((mTitleConfig.mElementFlag & 0x80000) != 0) {
            mTitleConfig.rightText = typedArray.getString(R.styleable.TitleLayout_rightText);
            mTitleConfig.rightTextColor = typedArray.getColorStateList(R.styleable.TitleLayout_rightTextColor);
            // Falls back to TitleConfig's existing size when the attribute is absent; the value is
            // in pixels and is later applied with COMPLEX_UNIT_PX.
            mTitleConfig.rightTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleLayout_rightTextSize, mTitleConfig.rightTextSize);
            mTitleConfig.rightTextAppearance = typedArray.getResourceId(R.styleable.TitleLayout_rightTextAppearance, mTitleConfig.rightTextAppearance);
        }
    }

    /**
     * Reads left-side attributes: back, scan and setting are exclusive in that priority, as are
     * close, left image and left view group, while left text is independent of both groups.
     */
    private void setLeftConfig(TypedArray typedArray) {
        if ((mTitleConfig.mElementFlag & 0x10) != 0) {
            mTitleConfig.backIcon = typedArray.getDrawable(R.styleable.TitleLayout_backIcon);
            // Unlike other icons, a flagged back button without a backIcon attribute still gets
            // the library's default back drawable.
            if(mTitleConfig.backIcon == null){
                mTitleConfig.backIcon = getContext().getDrawable(R.drawable.ic_title_back);
            }
        } else if ((mTitleConfig.mElementFlag & 0x20) != 0) {
            mTitleConfig.scanIcon = typedArray.getDrawable(R.styleable.TitleLayout_scanIcon);
        } else if ((mTitleConfig.mElementFlag & 0x40) != 0) {
            mTitleConfig.settingIcon = typedArray.getDrawable(R.styleable.TitleLayout_settingIcon);
        }
        if ((mTitleConfig.mElementFlag & 0x80) != 0) {
            mTitleConfig.closeIcon = typedArray.getDrawable(R.styleable.TitleLayout_closeIcon);
        } else if ((mTitleConfig.mElementFlag & 0x100) != 0) {
            mTitleConfig.leftImage = typedArray.getDrawable(R.styleable.TitleLayout_leftImage);
        } else if ((mTitleConfig.mElementFlag & 0x200) != 0) {
            mTitleConfig.leftViewGroupId = typedArray.getResourceId(R.styleable.TitleLayout_leftViewGroup, 0);
        }
        if ((mTitleConfig.mElementFlag & 0x400) != 0) {
            mTitleConfig.leftText = typedArray.getString(R.styleable.TitleLayout_leftText);
            mTitleConfig.leftTextColor = typedArray.getColorStateList(R.styleable.TitleLayout_leftTextColor);
            mTitleConfig.leftTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleLayout_leftTextSize, mTitleConfig.leftTextSize);
            mTitleConfig.leftTextAppearance = typedArray.getResourceId(R.styleable.TitleLayout_leftTextAppearance, mTitleConfig.leftTextAppearance);
        }
    }

    /**
     * Chooses the centre element: title text beats the search bar, and the centre view group id is
     * read only when neither is flagged and bit 0x200000 is clear; otherwise centerViewGroupId
     * keeps TitleConfig's value.
     */
    private void setCenterConfig(TypedArray typedArray) {
        if ((mTitleConfig.mElementFlag & 0x100000) != 0) {
            mTitleConfig.titleText = typedArray.getString(R.styleable.TitleLayout_titleText);
            mTitleConfig.titleTextColor = typedArray.getColorStateList(R.styleable.TitleLayout_titleTextColor);
            mTitleConfig.titleTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleLayout_titleTextSize, mTitleConfig.titleTextSize);
            mTitleConfig.titleTextAppearance = typedArray.getResourceId(R.styleable.TitleLayout_titleTextAppearance, mTitleConfig.titleTextAppearance);
        } else if ((mTitleConfig.mElementFlag & 0x400000) != 0) {
            mTitleConfig.searchText = typedArray.getString(R.styleable.TitleLayout_searchText);
            mTitleConfig.searchHint = typedArray.getString(R.styleable.TitleLayout_searchHint);
            mTitleConfig.searchTextColor = typedArray.getColorStateList(R.styleable.TitleLayout_searchTextColor);
            mTitleConfig.searchHintColor = typedArray.getColorStateList(R.styleable.TitleLayout_searchHintColor);
            mTitleConfig.searchTextAppearance = typedArray.getResourceId(R.styleable.TitleLayout_searchTextAppearance, mTitleConfig.searchTextAppearance);
            mTitleConfig.searchBackground = typedArray.getDrawable(R.styleable.TitleLayout_searchBackground);
            mTitleConfig.searchEditable = typedArray.getBoolean(R.styleable.TitleLayout_searchEditable, mTitleConfig.searchEditable);
            mTitleConfig.searchTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleLayout_searchTextSize, mTitleConfig.searchTextSize);
            mTitleConfig.searchBarHintIcon = typedArray.getDrawable(R.styleable.TitleLayout_searchBarHintIcon);
            mTitleConfig.searchBarClearIcon = typedArray.getDrawable(R.styleable.TitleLayout_searchBarClearIcon);
        } else if ((mTitleConfig.mElementFlag & 0x200000) == 0 && (mTitleConfig.mElementFlag & 0x800000) != 0) {
            mTitleConfig.centerViewGroupId = typedArray.getResourceId(R.styleable.TitleLayout_centerViewGroup, 0);
        }
        // These four display options are read for every flag combination, not only for a
        // particular centre element.
        mTitleConfig.isImmersive = typedArray.getBoolean(R.styleable.TitleLayout_isImmersive, mTitleConfig.isImmersive);
        mTitleConfig.showBottomLine = typedArray.getBoolean(R.styleable.TitleLayout_showBottomLine, mTitleConfig.showBottomLine);
        mTitleConfig.centerAbsolutely = typedArray.getBoolean(R.styleable.TitleLayout_centerAbsolutely, mTitleConfig.centerAbsolutely);
        mTitleConfig.centerAutoPadding = typedArray.getBoolean(R.styleable.TitleLayout_centerAutoPadding, mTitleConfig.centerAutoPadding);
    }

    /**
     * Builds the centre search field inside a FrameLayout: an EditText with a clear button and
     * text watcher when searchEditable, otherwise a plain TextView; the text view is always the
     * frame's first child, which getSearchView relies on.
     */
    private FrameLayout buildSearchBar() {
        FrameLayout searchFrame = new FrameLayout(getContext());
        final TextView textView = mTitleConfig.searchEditable ? new EditText(getContext()) : new TextView(getContext());
        textView.setText(mTitleConfig.searchText);
        textView.setHint(mTitleConfig.searchHint);
        textView.setTypeface(FontCompat.getRegularTypeface());
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Falls back to a default colour when no searchTextColor attribute was given.
        textView.setTextColor(mTitleConfig.searchTextColor == null ? ColorStateList.valueOf(0xFF333333) :
                mTitleConfig.searchTextColor);
        // A text appearance can replace the colour set above, but the hint colour and pixel size
        // set after it still apply.
        if (mTitleConfig.searchTextAppearance != 0) {
            textView.setTextAppearance(getContext(), mTitleConfig.searchTextAppearance);
        }
        textView.setHintTextColor(mTitleConfig.searchHintColor == null ? ColorStateList.valueOf(0xFF999999) :
                mTitleConfig.searchHintColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleConfig.searchTextSize);
        textView.setCompoundDrawablesWithIntrinsicBounds(mTitleConfig.searchBarHintIcon,null,null,null);
        if (mTitleConfig.searchBackground != null) {
            textView.setBackground(mTitleConfig.searchBackground);
        } else {
            // With no configured background, the field gets a grey rounded rectangle with 4dp
            // corners.
            ShapeDrawable backgroundDrawable = new ShapeDrawable();
            backgroundDrawable.setColor(0xFFE6E6E6);
            backgroundDrawable.setCornerRadius(ScreenUtils.dp2px(4));
            textView.setBackground(backgroundDrawable);
        }
        FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(30));
        searchParams.gravity = Gravity.CENTER_VERTICAL;
        // 左侧只有返回按钮或没有元素时留出左边距
        int leftMargin = (mTitleConfig.mElementFlag & 0x7f0)
                == 0x10 || (mTitleConfig.mElementFlag & 0x7f0) == 0
                ? ScreenUtils.dp2px(10) : 0;
        // 0xff800 covers every right-side bit, so the 10dp right margin applies only when no right
        // element is flagged; for example flags 0x400010 (back and search) give 10dp, while adding
        // 0x800 gives 0.
        int rightMargin = (mTitleConfig.mElementFlag & 0xff800)
                == 0 ? ScreenUtils.dp2px(10) : 0;
        searchParams.setMargins(leftMargin, 0, rightMargin, 0);
        searchFrame.addView(textView, searchParams);
        // A read-only bar keeps 10dp of end padding and returns without a clear button or text
        // watcher.
        if (!mTitleConfig.searchEditable) {
            textView.setPadding(0, 0, ScreenUtils.dp2px(10), 0);
            return searchFrame;
        }
        // 30dp of end padding keeps typed text from running under the clear icon, which sits over
        // the field's end.
        textView.setPadding(0, 0, ScreenUtils.dp2px(30), 0);
        FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(30));
        clearParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Uses the field's right margin so the icon lines up with the field's end edge.
        clearParams.setMargins(0, 0, rightMargin, 0);
        final ImageView clearIcon = buildImageView(mTitleConfig.searchBarClearIcon);
        // onClick parses this tag and forwards it to OnTitleActionListener when the clear icon is
        // tapped.
        clearIcon.setTag(4194320);
        searchFrame.addView(clearIcon, clearParams);
        // The icon starts hidden when there is no initial search text; the watcher below shows it
        // once text appears.
        if (ScreenUtils.isStringEmpty(mTitleConfig.searchText)) {
            clearIcon.setVisibility(GONE);
        }
        // Clearing the text also triggers the watcher, which reports the empty text to
        // mOnTextChangedListener and keeps the icon hidden; onClick then reports the clear icon's
        // tag.
        clearIcon.setOnClickListener(v -> {
            clearIcon.setVisibility(GONE);
            textView.setText("");
            onClick(v);
        });
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
            // The external listener is notified before the clear icon's visibility is updated, for
            // every edit including programmatic ones.
            if (null != mOnTextChangedListener) {
                mOnTextChangedListener.afterTextChanged(s);
              }

                if (s != null && !ScreenUtils.isStringEmpty(s.toString())) {
                    clearIcon.setVisibility(VISIBLE);
                } else {
                    clearIcon.setVisibility(GONE);
                }
            }
        });
        return searchFrame;
    }

    /**
     * A transparent button drawable hides the default check box mark, and the configured icon is
     * drawn as the left compound drawable in its place.
     */
    private CheckBox buildCheckBox(Drawable drawable) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
        checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        checkBox.setPadding(PADDING, ScreenUtils.dp2px(2), PADDING, 0);
        return checkBox;
    }

    /**
     * Inflates the layout without a parent, or makes an empty FrameLayout when the id is 0; the
     * tag argument is only tested for the centre-group bit, which with centerAutoPadding adds
     * PADDING to the empty frame.
     */
    private View buildViewGroupLayout(@LayoutRes int layoutId, int tag) {
        View layout;
        if (layoutId != 0) {
            layout = View.inflate(getContext(), layoutId, null);
        } else {
            layout = new FrameLayout(getContext());
            if ((tag & 0x800000) != 0 && mTitleConfig.centerAutoPadding) {
                layout.setPadding(PADDING, 0, PADDING, 0);
            }
        }
        return layout;
    }

    /**
     * Builds a bold, single-line, end-ellipsized, centred label; textSize is in pixels, a null
     * colour falls back to a default, and a non-zero appearance applied last overrides any of
     * these that its style defines.
     */
    private TextView buildTextView(String text, float textSize, ColorStateList textColor, @StyleRes int appearanceId) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(FontCompat.getBoldTypeface());
        textView.setTextColor(textColor == null ? ColorStateList.valueOf(0xFF666666) : textColor);
        textView.setPadding(PADDING, 0, PADDING, 0);
        if (appearanceId != 0) {
            textView.setTextAppearance(getContext(), appearanceId);
        }
        return textView;
    }

    private ImageView buildImageView(Drawable drawable) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        imageView.setPadding(PADDING, 0, PADDING, 0);
        return imageView;
    }

    /**
     * 将元素加入待添加列表，在assembleTitle中再按顺序（RTL时颠倒顺序）添加到toolbar上
     *
     * @param v   将要添加的元素
     * @param tag 元素标签
     */
    public void addElementByIndex(View v, int tag){
        // Null views are ignored; the tag stored here is later cast to Integer for the RTL sort
        // and reused by addElements, so it must be the element's flag bit.
        if(null!= v && null!= views){
            v.setTag(tag);
            views.add(v);
        }
    }

    /**
     * Adds a view at once with this class as its click listener, full bar height and bottom
     * gravity, and with horizontal placement taken from the tag's bit range: for example 2048
     * falls in 0xff800 and goes to the end, 1048576 falls in 0xf00000 and fills the width, 16
     * falls in 0x7f0 and goes to the start.
     */
    public void addElements(View v, int tag) {
        v.setTag(tag);
        v.setOnClickListener(this);
        Toolbar.LayoutParams defaultParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_HEIGHT);
        defaultParams.gravity = Gravity.BOTTOM;
        if ((tag & 0xff800) != 0) {
            defaultParams.gravity = Gravity.BOTTOM | Gravity.END;
        } else if ((tag & 0xf00000) != 0) {
            defaultParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            defaultParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if ((tag & 0x7f0) != 0) {
            defaultParams.gravity = Gravity.BOTTOM | Gravity.START;
        }
        // Each call appends after existing children, so views added directly rather than through
        // assembleTitle skip the RTL sort.
        super.addView(v, defaultParams);
    }

    /**
     * Rebuilds the bar from TitleConfig: removes all children, including hint badges and
     * caller-added views, queues left, right and centre elements in that order, then adds them.
     * Flagged icons whose drawable is null are skipped, while text and view-group elements are
     * added even when their content is null.
     */
    public void assembleTitle() {
        removeAllViews();
        // Padding is set on each rebuild so the outermost elements sit EDGE_PADDING in from both
        // edges.
        setPadding(EDGE_PADDING, 0, EDGE_PADDING, 0);
        // Within each exclusive group the first flag whose drawable is non-null wins, so a flagged
        // but empty icon lets a lower-priority one show.
        if ((mTitleConfig.mElementFlag & 0x10) != 0 && mTitleConfig.backIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.backIcon), 16);
        } else if ((mTitleConfig.mElementFlag & 0x40) != 0 && mTitleConfig.settingIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.settingIcon), 64);
        } else if ((mTitleConfig.mElementFlag & 0x20) != 0 && mTitleConfig.scanIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.scanIcon), 32);
        }
        if ((mTitleConfig.mElementFlag & 0x80) != 0 && mTitleConfig.closeIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.closeIcon), 128);
        } else if ((mTitleConfig.mElementFlag & 0x100) != 0 && mTitleConfig.leftImage != null) {
            addElementByIndex(buildImageView(mTitleConfig.leftImage), 256);
        } else if ((mTitleConfig.mElementFlag & 0x200) != 0) {
            // Passes the whole flag as the tag argument so buildViewGroupLayout can test the
            // centre-group bit.
            addElementByIndex(buildViewGroupLayout(mTitleConfig.leftViewGroupId, mTitleConfig.mElementFlag), 512);
        }
        if ((mTitleConfig.mElementFlag & 0x400) != 0) {
            addElementByIndex(buildTextView(mTitleConfig.leftText, mTitleConfig.leftTextSize,
                    mTitleConfig.leftTextColor, mTitleConfig.leftTextAppearance), 1024);
        }

        if ((mTitleConfig.mElementFlag & 0x800) != 0 && mTitleConfig.menuIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.menuIcon), 2048);
        }
        if ((mTitleConfig.mElementFlag & 0x1000) != 0 && mTitleConfig.shareIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.shareIcon), 4096);
        } else if ((mTitleConfig.mElementFlag & 0x4000) != 0 && mTitleConfig.messageIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.messageIcon), 16384);
        }
        if ((mTitleConfig.mElementFlag & 0x2000) != 0 && mTitleConfig.deleteIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.deleteIcon), 8192);
        }
        if ((mTitleConfig.mElementFlag & 0x40000) != 0) {
            addElementByIndex(buildViewGroupLayout(mTitleConfig.rightViewGroupId, mTitleConfig.mElementFlag), 262144);
        } else if ((mTitleConfig.mElementFlag & 0x20000) != 0 && mTitleConfig.rightImage != null) {
            addElementByIndex((buildImageView(mTitleConfig.rightImage)), 131072);
        }
        if ((mTitleConfig.mElementFlag & 0x8000) != 0 && mTitleConfig.searchIcon != null) {
            addElementByIndex(buildImageView(mTitleConfig.searchIcon), 32768);
        }
        if ((mTitleConfig.mElementFlag & 0x10000) != 0 && mTitleConfig.checkBoxIcon != null) {
            addElementByIndex(buildCheckBox(mTitleConfig.checkBoxIcon), 65536);
        }
        if ((mTitleConfig.mElementFlag & 0x80000) != 0) {
            addElementByIndex(buildTextView(mTitleConfig.rightText, mTitleConfig.rightTextSize,
                    mTitleConfig.rightTextColor, mTitleConfig.rightTextAppearance), 524288);
        }
        // The centre view group is queued whenever its bit is set, independent of the title or
        // search choice below, so both can be added together.
        if ((mTitleConfig.mElementFlag & 0x800000) != 0) {
            addElementByIndex(buildViewGroupLayout(mTitleConfig.centerViewGroupId, mTitleConfig.mElementFlag),
                    8388608);
        }
        if ((mTitleConfig.mElementFlag & 0x100000) != 0) {
            addElementByIndex(buildTextView(mTitleConfig.titleText, mTitleConfig.titleTextSize,
                    mTitleConfig.titleTextColor, mTitleConfig.titleTextAppearance), 1048576);
        }else if ((mTitleConfig.mElementFlag & 0x400000) != 0) {
            addElementByIndex(buildSearchBar(), 4194304);
        }

        if (null != views){
            try {
                // RTL re-sorts by descending tag rather than reversing the queue; for example left
                // elements 16 and 1024 end up as 1024 then 16. Gravity still comes from each tag,
                // so only the order among views sharing a gravity changes.
                if (TitleUtils.isRtl()) {
                    Collections.sort(views, (v1, v2) -> {
                        // tag2 - tag1 cannot overflow, since every tag queued here is one positive
                        // flag bit no larger than 8388608.
                        int tag1 = (Integer) v1.getTag();
                        int tag2 = (Integer) v2.getTag();
                        // RTL时按标签降序排列
                        return tag2 - tag1;
                    });
                }
            } catch (Throwable e){
                // A failed sort is only logged, and the views are then added in queue order.
                Log.e("'addElementByIndex'", e.toString());
            }

            for(View v : views){
                if (null != v){
                    int tag = (int) v.getTag();
                    addElements(v, tag);
                }
            }
            // Emptied so the next assembleTitle call does not add these views again.
            views.clear();
        }
    }

    /**
     * Finds the search frame by its tag and returns its first child, the field built by
     * buildSearchBar, or null when no search bar is attached.
     */
    public View getSearchView() {
        ViewGroup frameLayout = (FrameLayout) findViewWithTag(4194304);
        if (frameLayout != null && frameLayout.getChildAt(0) != null) {
            return frameLayout.getChildAt(0);
        }
        return null;
    }

    /**
     * Tests the configured flag, not the attached views, so it is true for a flagged icon even if
     * its drawable was null, and for any overlap when several bits are passed.
     */
    public boolean isContainTag(int elements) {
        return (mTitleConfig.mElementFlag & elements) != 0;
    }

    public void setOnTitleActionListener(OnTitleActionListener listener) {
        mOnTitleActionListener = listener;
    }

    public void setonTextChangedListener(OnTextChangedListener listener){
        mOnTextChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tags are Integer objects, so toString then parseInt returns the same value; tapping the
        // back icon passes 16 to the listener.
        int id = Integer.parseInt(v.getTag().toString());
        if (mOnTitleActionListener != null) {
            mOnTitleActionListener.onTitleAction(id);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Passes zero offsets, which only matter for weak hints.
     */
    public void setHint(int what, boolean toggle, String hint) {
        setHint(what, toggle, hint, 0, 0);
    }

    /**
     * Manages the badge for one left or right element: a non-empty hint stores a strong hint and
     * shows a text badge, an empty hint stores a weak hint with the offsets, and toggle false
     * removes both.
     */
    public void setHint(int what, boolean toggle, String hint, int xOffset, int yOffset) {
        // Turning a hint off before any exists returns early, so no TitleHint is created just for
        // that.
        if(mTitleHint==null && !toggle) {
            return;
        }
        // 中间区域的元素不支持提示
        if ((what & 0xf00000) != 0) {
            return;
        }
        if (mTitleHint == null) {
            mTitleHint = new TitleHint();
        }
        // The badge tag is the element flag with its lowest bit set; element flags start at 0x10,
        // so the badge for back (16) is 17 and never equals an element tag.
        int tag = what | 0x00000001;
        if (!toggle) {
            if (mTitleHint.mWeekHintArray.indexOfKey(what) >= 0) {
                mTitleHint.mWeekHintArray.remove(what);
            }
            if (mTitleHint.mStrongHintArray.indexOfKey(what) >= 0) {
                mTitleHint.mStrongHintArray.remove(what);
                // A strong-hint entry is stored while its badge view is created or shown again,
                // but assembleTitle may have removed that badge since.
                View badge = findViewWithTag(tag);
                if (badge != null) {
                    badge.setVisibility(GONE);
                }
            }
        } else {
            if (!ScreenUtils.isStringEmpty(hint)) {
                if (mTitleHint.mWeekHintArray.indexOfKey(what) >= 0) {
                    mTitleHint.mWeekHintArray.remove(what);
                }
                // A strong hint replaces any weak hint stored for the same element.
                mTitleHint.mStrongHintArray.put(what, hint);
                TextView h;
                // Reuses a badge still attached under this tag; after assembleTitle has removed
                // all children, a new badge is created.
                if (findViewWithTag(tag) == null || !(findViewWithTag(tag) instanceof TextView)){
                    h = new TextView(getContext());
                    h.setSingleLine();
                    h.setEllipsize(TextUtils.TruncateAt.END);
                    h.setTag(tag);
                    h.setGravity(Gravity.CENTER);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(mTitleHint.mSolidColor);
                    gradientDrawable.setCornerRadius(100);
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    h.setBackground(gradientDrawable);
                    h.setTypeface(FontCompat.getRegularTypeface());
                    h.setTextSize(mTitleHint.mStrongHintTextSize);
                    h.setTextColor(mTitleHint.mStrokeColor);
                    // A square badge mStrongHintLen dp on each side, lifted mStrongHintHeight dp
                    // above the bar's bottom edge.
                    Toolbar.LayoutParams params =
                            new Toolbar.LayoutParams(ScreenUtils.dp2px(mTitleHint.mStrongHintLen), ScreenUtils.dp2px(mTitleHint.mStrongHintLen));
                    params.setMargins(0,0,0,ScreenUtils.dp2px(mTitleHint.mStrongHintHeight));
                    params.gravity = Gravity.BOTTOM;
                    // Right-side elements align their badge to the end; other badges keep bottom
                    // gravity only.
                    if ((what & 0xff800) != 0) {
                        params.gravity = Gravity.BOTTOM | Gravity.END;
                    }
                    // Added as an ordinary toolbar child, so the next assembleTitle removes it
                    // while the strong-hint entry stays in mStrongHintArray.
                    addView(h, params);
                } else {
                    h = (TextView) findViewWithTag(tag);
                    h.setVisibility(VISIBLE);
                }
                // A one-character hint keeps the square size with no padding; longer text wraps
                // its width with 5dp of padding on each side.
                if (hint.length() == 1) {
                    h.getLayoutParams().width = ScreenUtils.dp2px(mTitleHint.mStrongHintLen);
                    h.setPadding(0, 0, 0, 0);
                }else{
                    h.setPadding(ScreenUtils.dp2px(5),0,ScreenUtils.dp2px(5),0);
                    h.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                h.setText(hint);
            } else {
                // An empty hint turns a strong hint into a weak one and hides that element's
                // badge.
                if (mTitleHint.mStrongHintArray.indexOfKey(what) >= 0) {
                    mTitleHint.mStrongHintArray.remove(what);
                    findViewWithTag(tag).setVisibility(GONE);
                }
                mTitleHint.mWeekHintArray.put(what, mTitleHint.new WeakHintOffset(xOffset, yOffset));
            }
        }
        // Redraws so the changed hint state takes effect on screen.
        invalidate();
    }

    /**
     * Uses white as the badge text colour.
     */
    public void setHintColor(@ColorInt int backgroundColor) {
        setHintColor(backgroundColor, getResources().getColor(R.color.white));
    }

    /**
     * 针对不同的red dot设置不同的drawable
     */
    public void setHintDrawable(GradientDrawable gradientDrawable, @ColorInt int solidColor, @ColorInt int dotColor) {
        // The returned TitleHint replaces the field, then every stored strong hint whose badge is
        // still attached gets the given drawable and text colour.
        mTitleHint = TitleHint.getHintByColor(mTitleHint, solidColor, dotColor);
        if (mTitleHint != null && mTitleHint.mStrongHintArray.size() != 0) {
            for (int i = 0; i < mTitleHint.mStrongHintArray.size(); i++) {
                // Rebuilds the badge tag from the hint key the same way setHint does.
                int j = mTitleHint.mStrongHintArray.keyAt(i) | 0x00000001;
                if (findViewWithTag(j) instanceof TextView) {
                    TextView h = (TextView) findViewWithTag(j);
                    h.setBackground(gradientDrawable);
                    h.setTextColor(dotColor);
                }
            }
        }
    }

    public int getLeftOffset() {
        return mLeftOffset;
    }

    public int getRightOffset() {
        return mRightOffset;
    }

    /**
     * Recolours the existing badge backgrounds in place instead of replacing them; keys without an
     * attached TextView badge are skipped.
     */
    public void setHintColor(@ColorInt int solidColor, @ColorInt int dotColor) {
        mTitleHint = TitleHint.getHintByColor(mTitleHint, solidColor, dotColor);
        if (mTitleHint.mStrongHintArray.size() != 0){
            for (int i = 0; i < mTitleHint.mStrongHintArray.size(); i++) {
                int j = mTitleHint.mStrongHintArray.keyAt(i) | 0x00000001;
                if (findViewWithTag(j) instanceof TextView) {
                    TextView h = (TextView) findViewWithTag(j);
                    ((GradientDrawable)h.getBackground()).setColor(solidColor);
                    h.setTextColor(dotColor);
                }
            }
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The bottom line is drawn after super.draw, so it appears over the background and all
        // children.
        super.draw(canvas);
        onDrawOver(canvas);
    }

    private void onDrawOver(Canvas canvas) {
        if (mTitleConfig.showBottomLine) {
            mPaint.setStrokeWidth(2f);
            mPaint.setColor(0xFFDDDDDD);
            // The line runs at y = getHeight(), the bottom edge, so with a 2px stroke only its
            // upper half falls inside the view.
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After super measures the children, the parent's constraints are overridden: width is
        // always the screen width and height is DEFAULT_HEIGHT, for example 108px when 54dp is
        // converted at density 2.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Immersive bars on API 23 and above add the status bar height; elements use bottom
        // gravity, so the extra height stays above them.
        if (mTitleConfig.isImmersive && Build.VERSION.SDK_INT >= 23) {
            setMeasuredDimension(ScreenUtils.getScreenWidth(), DEFAULT_HEIGHT + ScreenUtils.getStatusBarHeight(getContext()));
        } else {
            setMeasuredDimension(ScreenUtils.getScreenWidth(), DEFAULT_HEIGHT);
        }
    }

    /**
     * Returns the live config; changes to it show only after assembleTitle runs again.
     */
    public TitleConfig getTitleConfig() {
        return mTitleConfig;
    }

    public void setLeftTitleText(String text) {
        // Changes only the attached label, not TitleConfig, so a later assembleTitle restores
        // leftText; does nothing when no left label is attached.
        if (findViewWithTag(1024) != null) {
            ((TextView)findViewWithTag(1024)).setText(text);
        }

    }

    public void setTitleText(String text) {
        // Changes only the attached title label, not TitleConfig, so a later assembleTitle
        // restores titleText.
        if (findViewWithTag(1048576) != null) {
            ((TextView)findViewWithTag(1048576)).setText(text);
        }
    }

    public interface OnTitleActionListener {

        /**
         * Receives the tapped element's tag, for example 16 for the back icon or the clear icon's
         * tag from the search bar.
         */
        void onTitleAction(int id);
    }

    /**
     * Called after each text change of an editable search bar, including the clearing done by its
     * clear icon.
     */
    public interface OnTextChangedListener{
        /**
         * classic method of TextWatcher
         * @param s Editable
         */
        void afterTextChanged(Editable s);

    }
}
