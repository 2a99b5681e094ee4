package com.alibaba.intl.android.header;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * What a {@link TitleLayout} shows: the element bits (mElementFlag; a back icon at 0x10 and the
 * title text at 0x100000 by default) and the icons, texts and styles of those elements, read from
 * the layout's attributes.
 */
public class TitleConfig {

    public int mElementFlag = 0x10 | 0x100000;

    public Drawable backIcon;
    public Drawable scanIcon;
    public Drawable settingIcon;
    public Drawable closeIcon;
    public Drawable leftImage;
    public int leftViewGroupId;
    public String leftText;
    public ColorStateList leftTextColor;
    public int leftTextSize = ScreenUtils.dp2px(14);
    public int leftTextAppearance;

    public String titleText;
    public ColorStateList titleTextColor;
    public int titleTextSize = ScreenUtils.dp2px(18);
    public int titleTextAppearance;
    public int centerViewGroupId;

    public String searchText;
    public String searchHint;
    public ColorStateList searchTextColor;
    public ColorStateList searchHintColor;
    public int searchTextAppearance;
    public Drawable searchBackground;
    public Drawable searchBarHintIcon;
    public Drawable searchBarClearIcon;
    public boolean searchEditable;
    public int searchTextSize = ScreenUtils.dp2px(14);

    public Drawable menuIcon;
    public Drawable shareIcon;
    public Drawable messageIcon;
    public Drawable deleteIcon;
    public Drawable searchIcon;
    public Drawable checkBoxIcon;
    public Drawable rightImage;
    public int rightViewGroupId;
    public String rightText;
    public ColorStateList rightTextColor;
    public int rightTextSize = ScreenUtils.dp2px(14);
    public int rightTextAppearance;

    public boolean isImmersive;
    public boolean showBottomLine;
    public boolean centerAbsolutely;
    public boolean centerAutoPadding;
}
