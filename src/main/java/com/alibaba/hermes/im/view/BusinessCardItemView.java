/*
 * Shows one labelled row of a business card in one of two layouts. The MD layout has a title,
 * content and an icon; the alternative layout has a title, content, a divider line and an extra
 * info line. initBind looks up the views of view_business_card_item, and every other method uses
 * those references, so they must run after it. Title and content setters write to both layouts, so
 * switching style with setMdStyleAble keeps the text. mIsMDStyle is false until that method is
 * called, and it keeps the divider and info line limited to the alternative layout.
 */
package com.alibaba.hermes.im.view;

import android.alibaba.support.base.view.BaseCustomView;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;

public class BusinessCardItemView extends BaseCustomView {

    private TextView mTitleTV;
    private TextView mContentTV;
    private ImageView mIconIV;

    private LinearLayout mMDLayout;  //MD样式的显示风格
    private LinearLayout mOtherLayout;  // 非MD风格的TV,用于不同风格的切换
    private TextView mTitleOtherTV;
    private TextView mContentOtherTV;
    private TextView mOtherInfoTV;
    private TextView mOtherLineTV;

    private LinearLayout mLayoutLL;

    /**
     * Written only by setMdStyleAble; read by displayOtherLine and setOtherInfo to keep the line
     * and info views hidden in MD style.
     */
    private boolean mIsMDStyle;



    public BusinessCardItemView(Context context) {
        super(context);
    }

    public BusinessCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initBind(Context context) {
        mMDLayout = (LinearLayout)innerView.findViewById(R.id.view_business_card_md_ll);
        mOtherLayout = (LinearLayout)innerView.findViewById(R.id.view_business_card_other_layout_ll);

        mTitleTV = (TextView) innerView.findViewById(R.id.view_business_card_item_title_tv);
        mContentTV = (TextView) innerView.findViewById(R.id.view_business_card_item_content_tv);
        mIconIV = (ImageView) innerView.findViewById(R.id.view_business_card_item_content_icon_iv);

        mTitleOtherTV = (TextView) innerView.findViewById(R.id.view_business_card_item_other_title_tv);
        mContentOtherTV = (TextView) innerView.findViewById(R.id.view_business_card_item_other_content_tv);
        mOtherLineTV = (TextView) innerView.findViewById(R.id.view_business_card_item_other_line);
        mOtherInfoTV = (TextView) innerView.findViewById(R.id.view_business_card_item_other_info_tv);

        mLayoutLL = (LinearLayout) innerView.findViewById(R.id.view_business_card_layout_ll);
    }

    @Override
    public int getInnerViewId() {
        return R.layout.view_business_card_item;
    }

    @Override
    public void setCustomAttributes(Context context, AttributeSet attrs) {
        // Title and content go to both layouts; colours and the icon only to the MD views.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BusinessCardItemView);
        // getString returns null for a missing attribute, and the isEmpty checks below skip both
        // null and empty, so the layout's own text stays.
        String title = typedArray.getString(R.styleable.BusinessCardItemView_bcivTitle);
        String content = typedArray.getString(R.styleable.BusinessCardItemView_bcivContent);
        int titleColor = typedArray.getColor(R.styleable.BusinessCardItemView_bcivTitleColor, 0);
        int contentColor = typedArray.getColor(R.styleable.BusinessCardItemView_bcivContentColor, 0);
        // A missing icon attribute yields 0, and only ids above 0 are applied, so the layout's
        // default image is kept.
        int icon = typedArray.getResourceId(R.styleable.BusinessCardItemView_bcivIcon, 0);
        if (!TextUtils.isEmpty(title)) {
            mTitleTV.setText(title);
            mTitleOtherTV.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            mContentTV.setText(content);
            mContentOtherTV.setText(content);
        }

        // 颜色为ARGB值，不透明色是负数，只判断是否设置
        if (titleColor != 0){
            mTitleTV.setTextColor(titleColor);
        }

        if (contentColor != 0){
            mContentTV.setTextColor(contentColor);
        }

        if (icon > 0 ){
            mIconIV.setImageResource(icon);
        }

        // The TypedArray must be recycled once all attributes are read, so this runs after every
        // lookup above.
        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {

    }

    public void setIcon(int res) {
        mIconIV.setImageResource(res);
    }

    public void setIconOnClickListener(OnClickListener onClickListener) {
        mIconIV.setOnClickListener(onClickListener);
    }

    /**
     * Has no effect in MD style, where the line stays hidden.
     */
    public void displayOtherLine() {
        if (!this.mIsMDStyle) {
            this.mOtherLineTV.setVisibility(VISIBLE);
        }
    }

    public void displayIcon() {
        this.mIconIV.setVisibility(VISIBLE);
    }

    public void hideIcon() {
        this.mIconIV.setVisibility(GONE);
    }

    /**
     * 是否使用MD样式显示
     * @param mdStyle
     */
    public void setMdStyleAble(boolean mdStyle) {
        this.mIsMDStyle = mdStyle;

        if (mdStyle) {
            this.mMDLayout.setVisibility(VISIBLE);
            this.mOtherLayout.setVisibility(GONE);

            this.mOtherLineTV.setVisibility(GONE);
            this.mOtherInfoTV.setVisibility(GONE);
        } else {
            this.mMDLayout.setVisibility(GONE);
            this.mOtherLayout.setVisibility(VISIBLE);
            this.mOtherLineTV.setVisibility(VISIBLE);

            mLayoutLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, 48)));
        }
    }

    public void hideContent() {
        mContentTV.setVisibility(GONE);
        mContentOtherTV.setVisibility(GONE);
    }

    public void setTilte(String title) {
        mTitleTV.setText(title);
        mTitleOtherTV.setText(title);
    }

    /**
     * Makes both content views visible again, undoing hideContent, then sets the text. An
     * exception from setText does not propagate: it is printed in debug builds and reported as an
     * ImNorErrorMonitor event carrying the content.
     */
    public void setContent(String content) {
        mContentTV.setVisibility(VISIBLE);
        mContentOtherTV.setVisibility(VISIBLE);
        try {
            mContentTV.setText(content);
            mContentOtherTV.setText(content);
        } catch (Exception e) {
            if (ImLog.debug()) {
                e.printStackTrace();
            }

            MonitorTrackInterface.getInstance().sendCustomEvent("ImNorErrorMonitor",
                new TrackMap("case", "BusinessCardItemViewSetContent")
                    .addMap("content", content));
        }
    }


    public void setOtherInfo(String otherInfo) {
        // Null or empty text hides the info view, as MD style does, so callers can clear it by
        // passing an empty string.
        if (mIsMDStyle || TextUtils.isEmpty(otherInfo)) {
            mOtherInfoTV.setVisibility(GONE);
        } else {
            mOtherInfoTV.setVisibility(VISIBLE);
            mOtherInfoTV.setText(otherInfo);
        }

    }

    public void hideOtherInfo() {
        mOtherInfoTV.setVisibility(GONE);
    }

    /**
     * Takes a colour resource id, not an ARGB value; it is resolved through Resources.getColor
     * before both content views are tinted.
     */
    public void setContentColor(int color) {
        mContentTV.setTextColor(getResources().getColor(color));
        mContentOtherTV.setTextColor(getResources().getColor(color));
    }

    public TextView getTitleOther() {
        return mTitleOtherTV;
    }

    /**
     * TextView.getWidth is 0 until the view has been laid out, so callers reading it before layout
     * get 0.
     */
    public int getTitleOtherWidth() {
        return mTitleOtherTV.getWidth();
    }

    public void setTitleOtherWidth(int width) {
        mTitleOtherTV.setWidth(width);
    }

    public void hideOtherLine() {
        mOtherLineTV.setVisibility(GONE);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if (!clickable) {
            setBackground(null);
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_list_item_common));
        }
    }

}
