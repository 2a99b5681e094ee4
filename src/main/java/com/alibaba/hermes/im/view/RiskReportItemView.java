package com.alibaba.hermes.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * One reason on the sheet for reporting a risky message: its label, and the spam type sent with
 * the report when it is the selected reason.
 */
public class RiskReportItemView extends AppCompatTextView {

    private String mSpamType = "";

    public RiskReportItemView(Context context) {
        super(context);
    }

    public RiskReportItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RiskReportItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpamType(String spamType) {
        mSpamType = spamType != null ? spamType : "";
    }

    public String getSpamType() {
        return mSpamType;
    }
}
