/*
 * A filter-bar tab made of a title and an indicator icon that shows three looks: menu open, closed
 * with sub-items chosen, and closed with none chosen. Opening always uses the highlight colour.
 * Closing restores the look from the remembered selection flag, which refresh or setSelectedTagPos
 * updates. The tab also holds a type constant, name, key and generic data for its owner.
 */
package android.alibaba.products.searcher.view;

import android.alibaba.products.R;
import android.content.Context;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

public class FilterTab<T> extends LinearLayout {
    /**
     * Values for setType; the tab stores the type but never reads it itself.
     */
    public static final int REFINE_TYPE_LOACTION = 1;
    public static final int REFINE_TYPE_FEATURE = 2;
    public static final int REFINE_TYPE_CATEGORY = 3;

    private TextView mTitleTv;
    private ImageView mIndicatorIv;

    // 标记被选中的Tag(子项）位置
    private Set<Integer> mSelectedTagPos;

    // 是否有子项被选中的标记
    private boolean isHasChildSelected = false;

    public boolean isMenuOpened;
    private int mType;
    public String name;
    public String key;
    private T mData;

    public FilterTab(Context context) {
        super(context);
        init(context);
    }

    public FilterTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The inflated layout must contain both ids looked up next; the title and indicator
        // setters rely on them being found.
        inflate(context, R.layout.layout_refine_filter_tab, this);
        mTitleTv = (TextView) findViewById(R.id.tab_tv_refine_filter);
        mIndicatorIv = (ImageView) findViewById(R.id.tab_iv_refine_filter);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitle(@StringRes int titleResId) {
        mTitleTv.setText(titleResId);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setData(T data) {
        mData = data;
    }

    public T getTabData() {
        return mData;
    }

    // 展开菜单
    public void openMenu() {
        // Does not change isHasChildSelected, so closeMenu can restore the earlier selection look.
        isMenuOpened = true;
        mTitleTv.setTextColor(getResources().getColor(R.color.color_standard_B1_6));
        mIndicatorIv.setImageResource(R.drawable.ic_tab_selected);
    }

    // 关闭菜单
    public void closeMenu() {
        isMenuOpened = false;
        refresh(isHasChildSelected);
    }

    // 更新tab状态
    public void refresh(boolean hasSelectedChild) {
        // Stores the flag as well as repainting, so a later closeMenu keeps the same look.
        isHasChildSelected = hasSelectedChild;
        mTitleTv.setTextColor(getResources().getColor(hasSelectedChild ? R.color.color_standard_B1_6 : R.color.color_value_6));
        mIndicatorIv.setImageResource(hasSelectedChild ? R.drawable.ic_tab_has_child_selected : R.drawable.ic_tab_unselected);
    }

    public Set<Integer> getSelectedTagPos() {
        return mSelectedTagPos;
    }

    public void setSelectedTagPos(Set<Integer> set) {
        mSelectedTagPos = set;
        // Only updates the flag; the view is not redrawn until refresh or closeMenu runs. A null
        // or empty set counts as no selection.
        isHasChildSelected = (mSelectedTagPos != null && mSelectedTagPos.size() > 0);
    }

}
