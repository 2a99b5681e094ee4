/*
 * Bottom pop-up bubble: a horizontal LinearLayout with the tab pop background and the open-guide
 * pop layout inflated into it.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

public class TranslateBottomPopView extends LinearLayout {

    public TranslateBottomPopView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here, so the view looks the same whether it is built from code or
     * inflated from XML.
     */
    private void init(Context context) {
        setBackgroundResource(R.drawable.ic_atm_tab_pop_bg);
        LayoutInflater.from(context).inflate(R.layout.im_translate_open_guide_pop_view, this);
    }

    public TranslateBottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TranslateBottomPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TranslateBottomPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
}
