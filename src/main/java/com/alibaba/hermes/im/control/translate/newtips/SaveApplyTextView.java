/*
 * A text view whose constructors all check the runtime app type and, when it equals 1, replace the
 * background with the seller primary flat button drawable.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

public class SaveApplyTextView extends TypefaceTextView {
    public SaveApplyTextView(Context context) {
        super(context);

        initStyle();
    }

    private void initStyle() {
        // seller
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 1) {
            setBackgroundResource(R.drawable.dpl_common_btn_primary_flat_seller);
        }
    }

    public SaveApplyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public SaveApplyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    /**
     * Only enables the view; nothing here disables it again.
     */
    public void setSwitchToggled() {
        setEnabled(true);
    }
}
