/*
 * Custom row view for a business card screen that shows a title and content in one of two layouts:
 * an MD-style layout with an optional icon, or an alternate layout with its own title, content,
 * divider line and extra info text. Title and content setters write to both layouts, so switching
 * with setMdStyleAble keeps the text. initBind looks up the child views from the inner view and
 * must run before setCustomAttributes or any setter, since they all dereference those fields. The
 * chosen style is kept in mIsMDStyle, which controls setOtherInfo and displayOtherLine, so set the
 * style before calling them.
 */
package android.alibaba.hermes.im.view;

import android.alibaba.support.base.view.BaseCustomView;
import android.alibaba.support.util.DensityUtil;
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

public class BusinessCardItemView extends BaseCustomView {

    private TextView mTitleTV;
    private TextView mContentTV;
    private ImageView mIconIV;
    private TextView mContentOtherTV;
    private TextView mTitleOtherTV;
    private TextView mOtherLineTV;
    private TextView mOtherInfoTV;

    private LinearLayout mMDLayout;
    private LinearLayout mOtherLayout;
    private LinearLayout mLayoutLL;

    /**
     * True after setMdStyleAble(true) and false by default, so until a style is chosen
     * setOtherInfo and displayOtherLine act as in the alternate layout.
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
    public int getInnerViewId() {
        // initBind expects every id it looks up to exist in this layout.
        return R.layout.view_business_card_item;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initBind(Context context) {
        mMDLayout = (LinearLayout) innerView.findViewById(R.id.view_business_card_md_ll);
        mOtherLayout= (LinearLayout) innerView.findViewById(R.id.view_business_card_other_layout_ll);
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
    public void setCustomAttributes(Context context, AttributeSet attrs) {
        // Each attribute below is applied only when present, so the views keep their layout
        // defaults otherwise.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.BusinessCardItemView);
        String title = array.getString(R.styleable.BusinessCardItemView_bcivTitle);
        String content = array.getString(R.styleable.BusinessCardItemView_bcivContent);
        int titleColor = array.getColor(R.styleable.BusinessCardItemView_bcivTitleColor, 0);
        int contentColor = array.getColor(R.styleable.BusinessCardItemView_bcivContentColor, 0);
        int iconId = array.getResourceId(R.styleable.BusinessCardItemView_bcivIcon, 0);

        // Text attributes go to both layouts, while the colors below are applied only to the
        // MD-style title and content views.
        if (!TextUtils.isEmpty(title)) {
            mTitleTV.setText(title);
            mTitleOtherTV.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            mContentTV.setText(content);
            mContentOtherTV.setText(content);
        }

        // opaque ARGB colors are negative ints, so compare against the default 0
        if (titleColor != 0) {
            mTitleTV.setTextColor(titleColor);
        }

        if (contentColor != 0) {
            mContentTV.setTextColor(contentColor);
        }

        // getResourceId returns the default 0 when the attribute is absent, and valid resource ids
        // are positive.
        if (iconId > 0) {
            mIconIV.setImageResource(iconId);
        }

        // All values were copied into locals above, so the TypedArray can be recycled here.
        array.recycle();
    }

    public void setTilte(String title) {
        mTitleTV.setText(title);
        mTitleOtherTV.setText(title);
    }

    /**
     * Makes the content visible again in both layouts, undoing hideContent.
     */
    public void setContent(String content) {
        mContentTV.setVisibility(View.VISIBLE);
        mContentTV.setText(content);
        mContentOtherTV.setVisibility(View.VISIBLE);
        mContentOtherTV.setText(content);
    }

    public void hideContent() {
        mContentTV.setVisibility(View.GONE);
        mContentOtherTV.setVisibility(View.GONE);
    }

    public void setIcon(int iconRes) {
        mIconIV.setImageResource(iconRes);
    }

    public void setIconOnClickListener(View.OnClickListener listener) {
        mIconIV.setOnClickListener(listener);
    }

    /**
     * color is a color resource id, not an ARGB value; getResources().getColor resolves it and
     * throws if the id names no color.
     */
    public void setContentColor(int color) {
        mContentTV.setTextColor(getResources().getColor(color));
        mContentOtherTV.setTextColor(getResources().getColor(color));
    }

    public void hideIcon() {
        mIconIV.setVisibility(GONE);
    }

    public void displayIcon() {
        mIconIV.setVisibility(VISIBLE);
    }

    /**
     * Switches between the two layouts and records the choice for later calls to setOtherInfo and
     * displayOtherLine.
     */
    public void setMdStyleAble(boolean MdStyleAble) {
        if(MdStyleAble) {
            mMDLayout.setVisibility(View.VISIBLE);
            mOtherLayout.setVisibility(View.GONE);
            mOtherLineTV.setVisibility(View.GONE);
            // Extra info is hidden here, and setOtherInfo keeps it hidden while MD style is
            // active.
            mOtherInfoTV.setVisibility(View.GONE);
        } else {
            mMDLayout.setVisibility(View.GONE);
            mOtherLayout.setVisibility(View.VISIBLE);
            mOtherLineTV.setVisibility(View.VISIBLE);
            // Fixes the row container at full parent width and a height of
            // DensityUtil.dip2px(mContext, 48) pixels; the MD branch does not touch these params,
            // so they remain after switching back.
            LinearLayout.LayoutParams itemHeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 48));
            mLayoutLL.setLayoutParams(itemHeightParams);
        }
        mIsMDStyle = MdStyleAble;
    }

    public void hideOtherInfo() {
        mOtherInfoTV.setVisibility(GONE);
    }

    public void setOtherInfo(String otherInfo) {
        // Shows the text only in the alternate style and only when it is non-empty; null or empty
        // text, or MD style, hides the view instead.
        if(!mIsMDStyle && !TextUtils.isEmpty(otherInfo)) {
            mOtherInfoTV.setVisibility(VISIBLE);
            mOtherInfoTV.setText(otherInfo);
        } else {
            mOtherInfoTV.setVisibility(GONE);
        }
    }

    public void hideOtherLine() {
        mOtherLineTV.setVisibility(View.GONE);
    }

    public void displayOtherLine() {
        // Ignored in MD style, so the divider cannot reappear there.
        if(!mIsMDStyle) {
            mOtherLineTV.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleOtherWidth(int titleOtherWd){
        // Width is in pixels and applies only to the alternate-style title.
        mTitleOtherTV.setWidth(titleOtherWd);
    }

    public int getTitleOtherWidth(){
        // Returns the measured width, which is 0 before the view has been laid out.
        return mTitleOtherTV.getWidth();
    }

    public TextView getTitleOther(){
       return mTitleOtherTV;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Clickable rows get the common list item background, while non-clickable rows have their
        // background removed entirely, so any background set earlier is lost.
        if (!clickable) {
            setBackground(null);
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_list_item_common));
        }
    }
}
