/*
 * A single tab that shows either an icon above a text label or, in image mode, one larger image,
 * each with a selected and an unselected look. The setters only store values. Nothing appears
 * until refresh creates the needed child views on demand and applies the look for the state.
 * TabLayout reads getState when the tab is added, and calls setState and refresh when tabs are
 * clicked.
 */
package com.taobao.lifeservice.home2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.lifeservice.home2.LifeHomeHelper;
import com.taobao.lifeservice.home2.utils.DensityUtil;

public class TabView extends LinearLayout {
    public static final int TYPE_IMAGE = 0; // 图片类型，只显示图片
    public static final int TYPE_NORMAL = 1; // 普通类型，显示图标和文字

    /**
     * Any value other than STATE_SELECTED is drawn as unselected.
     */
    public static final int STATE_SELECTED = -1;
    public static final int STATE_UNSELECTED = 1;

    /**
     * Sizes in dp, converted with DensityUtil.dip2px when the views are built.
     */
    public static final int ICON_SIZE = 30;
    public static final int IMAGE_SIZE = 52;

    /**
     * Icon names passed to LifeHomeHelper.setImageViewResource; both must be non-empty before
     * either one is applied.
     */
    private String unselectedIcon = "";
    private String selectedIcon = "";

    private int unselectedTextColor;
    private int selectedTextColor;
    private int unselectedBackgroundColor = 0;
    private int selectedBackgroundColor = 0;

    /**
     * Read only when the text view is first created, so it must be set before the first refresh of
     * a normal tab.
     */
    private float textSize = 10;

    private String selectedText = "";
    private String unselectedText = "";

    private int tabType = TYPE_NORMAL;
    private int state = STATE_UNSELECTED;

    /**
     * Created on demand and never removed; after a change of type, the views that are not needed
     * are hidden.
     */
    ImageView iconView = null;
    ImageView imageView = null;
    TextView textView = null;

    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    private void addIconView() {
        // The guard keeps repeated refreshes from adding extra children.
        if (iconView != null) {
            return;
        }
        iconView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                DensityUtil.dip2px(getContext(), ICON_SIZE),
                DensityUtil.dip2px(getContext(), ICON_SIZE));
        iconView.setLayoutParams(layoutParams);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setClickable(false);
        // refresh adds the icon before the text view, so the icon sits above the label in this
        // vertical layout.
        addView(iconView);
    }

    private void addTextView() {
        if (textView != null) {
            return;
        }
        textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(false);
        addView(textView);
    }

    private void addImageView() {
        if (imageView != null) {
            return;
        }
        imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                DensityUtil.dip2px(getContext(), IMAGE_SIZE),
                DensityUtil.dip2px(getContext(), IMAGE_SIZE));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClickable(false);
        addView(imageView);
    }

    /**
     * Uses the stored state; refresh(int) can draw a state without storing it.
     */
    public void refresh() {
        refresh(state);
    }

    public void refresh(int tabState) {
        boolean isSelected = tabState == STATE_SELECTED ? true : false;

        int iconVisibility = View.GONE;
        int textVisibility = View.GONE;
        int imageVisibility = View.GONE;


        // Any type other than TYPE_IMAGE is treated as normal and shows both icon and text.
        if (tabType != TYPE_IMAGE) {
            addIconView();
            addTextView();
            // 类型为图标
            iconVisibility = View.VISIBLE;
            textVisibility = View.VISIBLE;
        } else {
            addImageView();
            // 类型为图片
            imageVisibility = View.VISIBLE;
        }

        // Views left over from an earlier type still exist and are hidden here.
        if (iconView != null) {
            iconView.setVisibility(iconVisibility);
        }

        if (textView != null) {
            textView.setVisibility(textVisibility);
        }

        if (imageView != null) {
            imageView.setVisibility(imageVisibility);
        }

        if (tabType == TYPE_IMAGE) {
            if (!TextUtils.isEmpty(selectedIcon) && !TextUtils.isEmpty(unselectedIcon)) {
                // Restores the 52 dp square if the image's layout params were changed elsewhere.
                if(imageView.getLayoutParams().width != DensityUtil.dip2px(getContext(), IMAGE_SIZE)) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(getContext(), IMAGE_SIZE);
                    layoutParams.height = DensityUtil.dip2px(getContext(), IMAGE_SIZE);
                    imageView.setLayoutParams(layoutParams);
                }
                if(imageView != null) {
                    LifeHomeHelper.setImageViewResource(imageView, isSelected ? selectedIcon : unselectedIcon);
                }
            }
        } else {
            // The icon is left as it is when either name is empty, so a tab never shows an icon
            // for only one of its states.
            if (!TextUtils.isEmpty(selectedIcon) && !TextUtils.isEmpty(unselectedIcon)) {
                if(iconView != null) {
                    LifeHomeHelper.setImageViewResource(iconView, isSelected ? selectedIcon : unselectedIcon);
                }
            }

            if (textView != null) {
                textView.setText(isSelected ? selectedText : unselectedText);
                textView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
            }

            // Background colors apply only to normal tabs; both default to 0, which is fully
            // transparent.
            setBackgroundColor(isSelected ? selectedBackgroundColor : unselectedBackgroundColor);
        }
    }


    public void setUnselectedIcon(String unselectedIcon) {
        this.unselectedIcon = unselectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnselectedBackgroundColor(int unselectedBackgroundColor) {
        this.unselectedBackgroundColor = unselectedBackgroundColor;
    }

    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public void setUnselectedText(String unselectedText) {
        this.unselectedText = unselectedText;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
