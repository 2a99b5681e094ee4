/*
 * Combines an InputBoxWithIcon showing the chosen site with a list of all sites below it that is
 * shown or hidden on demand. setData fills the list through a SiteAdapter and hands one click
 * listener to both the box and every row, so the owner decides what each click does.
 * showOrHideList and hideList flip the list's visibility and swap the right-hand icon to match,
 * and appearance comes from XML attributes read in the constructor.
 */
package com.ali.user.mobile.allinone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ali.user.mobile.allinone.model.SiteAdapter;
import com.ali.user.mobile.app.constant.SiteDescription;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

/**
 * 站点选择
 *
 */
public class InputBoxWithList extends LinearLayout  {
    protected SiteAdapter mSiteAdapter;

    protected Context mViewContext;

    protected ListViewForScroll mListView;

    /**
     * Tracks whether the list is visible; the toggle methods keep it in step with the list's
     * visibility and the right icon.
     */
    protected boolean showList = false;
    protected InputBoxWithIcon inputBoxWithIcon;
    
    protected float mDefaultTextSize;
    protected int mDefaultRightDrawable;
    protected int mDefaultRightDrawableClick;
    
    private int mLeftIconDrawable;
    private int mRightIconDrawable;
    private int mRightIconDrawableClick;
    private int mInputColor;
    private float mInputSize;

    public InputBoxWithList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewContext = context;
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.aliuser_multi_site_inputbox_history, this, true);
        inputBoxWithIcon = (InputBoxWithIcon)findViewById(R.id.aliuser_site_select);
        mListView = (ListViewForScroll)findViewById(R.id.aliuser_input_list);

        // Read before the attributes so it can serve as their default text size.
        mDefaultTextSize = context.getResources().getDimension(R.dimen.aliuser_default_fontsize);
        
        mDefaultRightDrawable = R.drawable.aliuser_account_arrow_down;
        mDefaultRightDrawableClick = R.drawable.aliuser_account_arrow_up;

        // Without attributes none of the icon, color or size setters run here, and the
        // attribute-backed fields keep their zero values.
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aliuser_input_with_list);
            initViewAttr(a);
            setLeftIconDrawable(mLeftIconDrawable);
            setRightIconDrawable(mRightIconDrawable);
            setInputTextSize(mInputSize);
            setInputTextColor(mInputColor);
            a.recycle();
        }
    }
    
    private void initViewAttr(TypedArray a){
        // A missing left drawable yields 0; the right drawables fall back to the down and up
        // arrows, the color to aliuser_color_ccc and the size to the default font dimension.
        mLeftIconDrawable=a.getResourceId(R.styleable.
                aliuser_input_with_list_sdk_left_image_drawable, 0);
        mRightIconDrawable = a.getResourceId(R.styleable.
                aliuser_input_with_list_sdk_right_image_drawable, mDefaultRightDrawable);
        mRightIconDrawableClick = a.getResourceId(R.styleable.
                aliuser_input_with_list_sdk_right_image_drawable_click, mDefaultRightDrawableClick);
        mInputColor = a.getColor(R.styleable.
                aliuser_input_with_list_sdk_input_text_color, getResources().getColor(R.color.aliuser_color_ccc));
        mInputSize = a.getDimension(R.styleable.
                aliuser_input_with_list_sdk_input_text_size, mDefaultTextSize);
    }

    /**
     * Rebuilds the adapter each time and starts with the list collapsed. The box shows the entry
     * whose site equals currentSite; if several match, the last with a non-empty description wins,
     * and if none matches the box keeps its current text and icon.
     */
    public void setData(List<SiteDescription> data, int currentSite, OnClickListener onClickListener ) {
        mSiteAdapter = new SiteAdapter(mViewContext, data, onClickListener);
        mListView.setAdapter(mSiteAdapter);
        mListView.setVisibility(View.GONE);
        showList = false;
        inputBoxWithIcon.setOnClickListener(onClickListener);
        for (SiteDescription site : data) {
            if (site.site == currentSite) {
                String desc = site.desc;
                if (!TextUtils.isEmpty(desc)) {
                    inputBoxWithIcon.setInput(desc);
                    setLeftIconDrawable(site.iconRes);
                }
            }
        }
    }
    
    /**
     * Opening the list swaps in the click right drawable and closing it restores the normal one;
     * hideList does the same closing step but only when the list is open.
     */
    public void showOrHideList(){
        if(showList){
            mListView.setVisibility(View.GONE);
            showList = false;
            setRightIconDrawable(mRightIconDrawable);
        }else{
            mListView.setVisibility(View.VISIBLE);
            showList = true;
            setRightIconDrawable(mRightIconDrawableClick);
        }
    }
    
    public void hideList(){
        if(showList){
            mListView.setVisibility(View.GONE);
            showList = false;
            setRightIconDrawable(mRightIconDrawable);
        }
    }
    
    public InputBoxWithIcon getInputBoxWithIcon() {
		return inputBoxWithIcon;
	}

    public void setInputTextSize(float size){
        // Zero or negative sizes are ignored, keeping the layout's own size.
        if(size > 0){
            inputBoxWithIcon.setInputTextSize(size);
        }
    }
    
    public void setInputTextColor(int colorId){
        inputBoxWithIcon.setInputColor(colorId);
    }

    public void setLeftIconDrawable(int resourceId){
        inputBoxWithIcon.setLeftIconImage(resourceId);
    }

    public void setRightIconDrawable(int resourceId){
        inputBoxWithIcon.setRightIconImage(resourceId);
    }
}
