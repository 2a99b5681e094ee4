/*
 * Tag chip that inflates a layout holding a text label and a corner subscript image. By its
 * checked flag it swaps the label's border drawable and text colour and shows or hides the
 * subscript. Callers first set colours through the chaining setters, which build the border
 * drawables, then call setChecked, which applies the look. Clicks on the label reach
 * OnTagViewClickListener with the whole view; the flag itself changes only through setChecked.
 */
package com.alibaba.hermes.im.ui.notesinformation.view.tagview;

import android.alibaba.support.util.DensityUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.drawable.CornerStrokeDrawable;
import androidx.core.view.ViewCompat;

/**
 * Description：选中后带下标的view，用于标签选中展示
 */
public class TagCheckableView extends FrameLayout implements View.OnClickListener {

    //所有私有属性
    private boolean isChecked = false;
    private TextView tagTv;
    /**
     * Subscript image, visible only in the checked state and tinted with the checked colour.
     */
    private ImageView tagSubscriptIv;

    //默认颜色使用黑色
    private int normalColor = Color.BLACK;
    /**
     * Built by setNormalColor and null until then, which leaves the label with no background while
     * unchecked.
     */
    private Drawable normalBackgroundDrawable;

    //默认颜色使用黑色
    private int checkedColor = Color.BLACK;
    /**
     * Built by setCheckedColor and null until then, which leaves the label with no background
     * while checked.
     */
    private Drawable checkedBackgroundDrawable;

    //标签点击事件监听
    private OnTagViewClickListener mOnTagViewClickListener;

    public TagCheckableView(Context context) {
        super(context);
        // Every constructor ends in init, so the child views exist before any setter runs.
        init();
    }

    public TagCheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagCheckableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public TagCheckableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_checkable_tag, this);
        View tagRootView = findViewById(R.id.view_checkable_tag_root_view);

        //标签间的间距
        FrameLayout.LayoutParams marginLayoutParams = (LayoutParams) tagRootView.getLayoutParams();
        if( marginLayoutParams == null ){
            marginLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        marginLayoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3);
        marginLayoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3);
        tagRootView.setLayoutParams(marginLayoutParams);

        tagTv = (TextView) findViewById(R.id.view_checkable_tag_tv);
        tagSubscriptIv = (ImageView) findViewById(R.id.view_checkable_tag_subscript_iv);
        // Only the label takes clicks, so taps on the margin area around it do nothing.
        tagTv.setOnClickListener(this);
    }

    /**
     * 重新刷新选中状态的展示
     */
    private void refreshCheckedStatusDisplay(){
        // The drawables are not rebuilt here, so colours set after setChecked show only on the
        // next setChecked call.
        if( isChecked ){
            tagSubscriptIv.setVisibility(View.VISIBLE);
            ViewCompat.setBackground(tagTv, checkedBackgroundDrawable);
            tagTv.setTextColor(checkedColor);
        } else {
            tagSubscriptIv.setVisibility(View.GONE);
            ViewCompat.setBackground(tagTv, normalBackgroundDrawable);
            tagTv.setTextColor(normalColor);
        }
    }

    /**
     * 设置选中后的颜色
     */
    public TagCheckableView setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
        //修改勾选的颜色
        tagSubscriptIv.setColorFilter(checkedColor);
        // Both sizes, 1 dp and 3 dp, go through dip2px so they scale with screen density; the 3 dp
        // value is the corner radius.
        checkedBackgroundDrawable = new CornerStrokeDrawable(DensityUtil.dip2px(getContext(), 1.0F))
                .setBorderColor(checkedColor).setRadius(DensityUtil.dip2px(getContext(), 3.0F));
        return this;
    }

    /**
     * 设置普通状态的颜色
     */
    public TagCheckableView setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        normalBackgroundDrawable = new CornerStrokeDrawable(DensityUtil.dip2px(getContext(), 1.0F))
                .setBorderColor(normalColor).setRadius(DensityUtil.dip2px(getContext(), 3.0F));
        return this;
    }

    @Override
    public void onClick(View v) {
        // v is compared with the label, the only view this class registers itself on.
        if( tagTv == v && null != mOnTagViewClickListener) {
            mOnTagViewClickListener.onTagClick(this);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public TagCheckableView setChecked(boolean checked) {
        isChecked = checked;
        // The display is redrawn on every call, even when the flag does not change.
        refreshCheckedStatusDisplay();
        return this;
    }

    public void setOnTagViewClickListener(OnTagViewClickListener onTagViewClickListener) {
        this.mOnTagViewClickListener = onTagViewClickListener;
    }

    public void setText(String tagText) {
        tagTv.setText(tagText);
    }

    /**
     * 标签点击事件监听器
     */
    public interface OnTagViewClickListener {
        void onTagClick(TagCheckableView childView);
    }

}
