/*
 * Card row that shows either a number or a view-detail text next to a fixed icon. initBind finds
 * the child views in the inflated layout, and setCustomAttributes loads the icon into the image
 * view bound there. Callers then switch between the two states with setTTNumber.
 */
package com.alibaba.hermes.im.profile.ui;

import android.alibaba.support.base.view.BaseCustomView;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class BusinessCardTTItemView extends BaseCustomView {
    LinearLayout mNumberLayout;
    LoadableImageView mImageView;
    TextView mNumberTextView;
    TextView mViewDetailTextView;

    public BusinessCardTTItemView(Context context) {
        super(context);
    }

    public BusinessCardTTItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessCardTTItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInnerViewId() {
        return R.layout.view_businesscard_tt_item;
    }

    @Override
    public void initBind(Context context) {
        // The lookups use innerView, so the layout from getInnerViewId must already be inflated.
        // The other methods assume these fields are set.
        mNumberLayout = (LinearLayout) innerView.findViewById(R.id.view_business_card_item_number_layout);
        mImageView = (LoadableImageView) innerView.findViewById(R.id.view_business_card_item_icon_iv);
        mNumberTextView = (TextView) innerView.findViewById(R.id.view_business_card_item_number_tv);
        mViewDetailTextView = (TextView) innerView.findViewById(R.id.view_business_card_item_content_tv);
    }

    @Override
    public void setCustomAttributes(Context context, AttributeSet attrs) {
        // Loads the same remote image whatever attrs holds. It needs initBind to have bound
        // mImageView first.
        String url = "https://gw.alicdn.com/imgextra/i2/O1CN01yKovie1sh56IF7bpU_!!6000000005797-2-tps-107-88.png";
        mImageView.load(url);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A null or empty number hides the number layout and shows the detail text. Any other value
     * shows the number and hides the text.
     */
    public void setTTNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            mViewDetailTextView.setVisibility(View.VISIBLE);
            mNumberLayout.setVisibility(View.GONE);
        } else {
            mViewDetailTextView.setVisibility(View.GONE);
            mNumberLayout.setVisibility(View.VISIBLE);
            mNumberTextView.setText(number);
        }
    }
}
