/*
 * A tappable tag chip that inflates a label and a corner mark into a FrameLayout and switches
 * between a normal look and a checked look. Callers set both colours first, which builds the
 * rounded border drawables, and then call setChecked to apply a look. The setters return this so
 * they can be chained. A tap on the label is only forwarded to the listener; the checked state
 * changes only through setChecked.
 */
package android.alibaba.hermes.im.ui.notesinformation.view.tagview;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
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

public class TagCheckableView extends FrameLayout implements View.OnClickListener {
    private TextView tagTv;
    private ImageView tagSubscriptIv;
    /**
     * Starts unchecked, but nothing is drawn for that state until setChecked runs.
     */
    private boolean isChecked = false;

    private Drawable checkedBackgroundDrawable;
    private Drawable normalBackgroundDrawable;
    private int normalColor = 0xFF000000;
    private int checkedColor = 0xFF000000;
    private OnTagViewClickListener mOnTagViewClickListener;

    public void setOnTagViewClickListener(OnTagViewClickListener onTagViewClickListener) {
        mOnTagViewClickListener = onTagViewClickListener;
    }

    public TagCheckableView(Context context) {
        super(context);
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

    public TagCheckableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_checkable_tag, this);
        View tagRootView = findViewById(R.id.view_checkable_tag_root_view);
        // 设置右侧和底部间距，方便换行排列
        ViewGroup.LayoutParams parentLayoutParams = tagRootView.getLayoutParams();
        LayoutParams layoutParams = null;
        if (null != parentLayoutParams) {
            // The root was inflated into this FrameLayout, so its params are FrameLayout params
            // and the cast holds. The fallback covers the case where no params were set.
            layoutParams = (LayoutParams) parentLayoutParams;
        } else {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3);
        layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3);
        tagRootView.setLayoutParams(layoutParams);
        tagTv = findViewById(R.id.view_checkable_tag_tv);
        tagSubscriptIv= findViewById(R.id.view_checkable_tag_subscript_iv);
        // Only the label listens for taps, so touches on the corner mark or in the margins do
        // nothing.
        tagTv.setOnClickListener(this);
    }

    public void setText(String text) {
        tagTv.setText(text);
    }

    public TagCheckableView setChecked(boolean checked) {
        isChecked = checked;
        refreshCheckedStatusDisplay();
        return this;
    }

    public TagCheckableView setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Only stores the colour and the drawable, and the view repaints with them on the next
        // setChecked call. The border is built from 1dp, with a 3dp radius, both converted to
        // pixels.
        normalBackgroundDrawable = new CornerStrokeDrawable(DensityUtil.dip2px(getContext(), 1)).
                setBorderColor(normalColor).setRadius(DensityUtil.dip2px(getContext(),3));
        return this;
    }

    public TagCheckableView setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
        // Tints the corner mark, which is shown only in the checked state.
        tagSubscriptIv.setColorFilter(checkedColor);
        checkedBackgroundDrawable = new CornerStrokeDrawable(DensityUtil.dip2px(getContext(), 1)).
                setBorderColor(checkedColor).setRadius(DensityUtil.dip2px(getContext(), 3));
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    private void refreshCheckedStatusDisplay() {
        if (isChecked) {
            tagSubscriptIv.setVisibility(View.VISIBLE);
            // If the matching colour setter was never called, this drawable is still null and the
            // label is left without a background.
            ViewCompat.setBackground(tagTv, checkedBackgroundDrawable);
            tagTv.setTextColor(checkedColor);
        } else {
            tagSubscriptIv.setVisibility(View.GONE);
            ViewCompat.setBackground(tagTv, normalBackgroundDrawable);
            tagTv.setTextColor(normalColor);
        }
    }

    @Override
    public void onClick(View v) {
        // This check matches the label, which is the only view this listener is registered on.
        if (tagTv == v) {
            if (null != mOnTagViewClickListener) {
                mOnTagViewClickListener.onTagClick(this);
            }
        }
    }

    public interface OnTagViewClickListener {
        void onTagClick(TagCheckableView tagCheckableView);
    }
}
