// Written from the program's own callers: the members they use.
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.taobao.qui.cell.CeHeadImageView;

public class CoSingleLineItemView extends LinearLayout {
    /** The height class of a row: BIG rows are taller, for a larger head image. */
    public enum ItemType { NORMAL, BIG }

    public CheckBox mCheckBox;
    public android.widget.FrameLayout mCustomLayout;
    public android.widget.TextView mGroupTitleView;
    private CeHeadImageView mHeadImageView;
    /**
     * NORMAL is the default, but a minimum height is applied only once setType is called.
     */
    private ItemType type = ItemType.NORMAL;
    private boolean checkAble;
    private boolean dividerVisible;
    private String rightText;
    private String titleText;
    private android.widget.TextView mRightIconView;

    /**
     * Both constructors build the child views, so mCheckBox, mHeadImageView, mGroupTitleView and
     * mCustomLayout are non-null after construction.
     */
    public CoSingleLineItemView(Context context) { super(context); initCheckBox(context); }
    public CoSingleLineItemView(Context context, AttributeSet attrs) { super(context, attrs); initCheckBox(context); }

    /** The check box of the row, hidden until showCheckBox(true). */
    private void initCheckBox(Context context) {
        mCheckBox = new CheckBox(context);
        mCheckBox.setVisibility(GONE);
        // The order in which children are added sets their order along the row: check box, head
        // image, group title, then custom layout. The first three start gone.
        addView(mCheckBox);
        mHeadImageView = new CeHeadImageView(context);
        mHeadImageView.setVisibility(GONE);
        addView(mHeadImageView);
        mGroupTitleView = new android.widget.TextView(context);
        mGroupTitleView.setVisibility(GONE);
        addView(mGroupTitleView);
        mCustomLayout = new android.widget.FrameLayout(context);
        addView(mCustomLayout);
    }

    public void addCustomView(ImageView imageView) {}
    /**
     * Fetching the head image also makes it visible, even when a caller only wants to read it.
     */
    public CeHeadImageView getHeadImageView() {
        mHeadImageView.setVisibility(VISIBLE);
        return mHeadImageView;
    }
    public void setHeadImageView(android.graphics.drawable.Drawable drawable) {
        mHeadImageView.setImageDrawable(drawable);
        // A null drawable hides the head image, and a non-null one shows it.
        mHeadImageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }
    /**
     * A disabled box can't be toggled by the user but stays visible.
     */
    public void setCheckAble(boolean checkAble) { this.checkAble = checkAble; mCheckBox.setEnabled(checkAble); }
    public void setDividerVisible(boolean dividerVisible) { this.dividerVisible = dividerVisible; }
    public void setRightText(String rightText) { this.rightText = rightText; }
    public void setTitleText(String titleText) { this.titleText = titleText; }
    /**
     * Shows an icon-font glyph (iconText) at the right end of the row, in the colour resource
     * colorRes.
     */
    public void setRightImageIcon(String iconText, int colorRes) {
        // The right icon view is made on the first call and reused afterwards, so repeated calls
        // never add more views. It is added after the custom layout, which puts it at the row's
        // end.
        if (mRightIconView == null) {
            mRightIconView = new android.widget.TextView(getContext());
            addView(mRightIconView);
        }
        mRightIconView.setText(iconText);
        // Resources.getColor with a theme argument needs API level 23 or higher.
        mRightIconView.setTextColor(getResources().getColor(colorRes, getContext().getTheme()));
        mRightIconView.setVisibility(VISIBLE);
    }
    /**
     * GONE rather than INVISIBLE, so a hidden check box takes no space in the row.
     */
    public void showCheckBox(boolean arg0) { mCheckBox.setVisibility(arg0 ? VISIBLE : GONE); }
    public void showDividerMargin(boolean arg0) {}

    public void setType(ItemType type) {
        this.type = type;
        float density = getResources().getDisplayMetrics().density;
        // The minimum height is set in dp and converted to pixels. At density 2.0, BIG gives 64 dp
        // (128 px) and NORMAL gives 48 dp (96 px). Content can still make the row taller.
        setMinimumHeight(Math.round((type == ItemType.BIG ? 64 : 48) * density));
    }
}
