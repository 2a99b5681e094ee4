/*
 * A vertical LinearLayout that inflates the translation-open guide layout into itself from every
 * constructor, then lets initText choose one of two looks for it. With true it shows a compact
 * tip: no title, one guide text centred, a tab-style background. With false it shows a bottom tip
 * with a title and start-aligned text on another background. initText looks up its text views in
 * the inflated layout, so it works only after construction.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class TranslateMsgPopView extends LinearLayout {

    public TranslateMsgPopView(Context context) {
        super(context);
        init(context);
    }

    public TranslateMsgPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TranslateMsgPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TranslateMsgPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_translate_open_guide_pop_view, this);
    }

    public void initText(boolean init) {
        TextView tvTitle = (TextView) findViewById(R.id.im_bottom_pop_title);
        TextView tvContent = (TextView) findViewById(R.id.im_bottom_pop_subtitle);
        // paddingSize is 2 dp in pixels; if that is 6 px, the compact tip pads its text 12, 6, 12,
        // 0 and the bottom tip pads the title 24, 24, 24, 6 and the text 24, 0, 24, 0.
        int paddingSize = DensityUtil.dip2px(getContext(), 2);
        if (init) {
            tvTitle.setVisibility(GONE);
            tvContent.setText(R.string.im_translate_open_guide_tips);
            setBackgroundResource(R.drawable.ic_atm_tab_pop_bg);
            tvContent.setPadding(paddingSize * 2, paddingSize, paddingSize * 2, 0);
            ViewGroup.LayoutParams layoutParams = tvContent.getLayoutParams();
            // Gravity is written into the existing params object and only when they are
            // LinearLayout params.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
            }
        } else {
            // Each branch sets visibility, text, padding, background and gravity again, so
            // switching between modes on the same view overwrites everything the other mode set.
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(R.string.im_translate_open_guide_tips_bottom);
            tvContent.setText(R.string.im_translate_open_guide_tips2);

            tvTitle.setPadding(paddingSize * 4, paddingSize * 4, paddingSize * 4, paddingSize);
            tvContent.setPadding(paddingSize * 4, 0, paddingSize * 4, 0);
            setBackgroundResource(R.drawable.im_pop_bottom_bg);
            ViewGroup.LayoutParams layoutParams = tvContent.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.START;
            }
        }
    }
}
