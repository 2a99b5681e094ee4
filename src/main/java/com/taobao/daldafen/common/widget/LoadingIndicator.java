/*
 * Vertical, centered layout of a progress bar and a tip text, inflated from
 * widget_loading_indicator into this view. Attributes set the initial tip, whether the bar is
 * indeterminate and its starting progress. show and hide toggle the whole view, while setProgress
 * updates a determinate bar and re-shows it if hideProgressBar hid it.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LoadingIndicator extends LinearLayout {

    protected ProgressBar mPgbLoading;
    protected TextView mTxtTip;

    /**
     * Read from the layout attributes. Progress defaults to 0 and is applied only to a determinate
     * bar.
     */
    private String loadingTip;
    private boolean indeterminate;
    private int progress;

    static {
        ReportUtil.by(2022653479);
    }

    public LoadingIndicator(Context context) {
        this(context, null);
    }

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicator);
        loadingTip = ta.getString(R.styleable.LoadingIndicator_loadingTip);
        indeterminate = ta.getBoolean(R.styleable.LoadingIndicator_indeterminate, true);  //默认不确定进度条
        progress = ta.getInt(R.styleable.LoadingIndicator_progress, 0);
        ta.recycle();

        // Attaches the inflated children to this layout, so the two lookups below must follow it.
        LayoutInflater.from(context).inflate(R.layout.widget_loading_indicator, this, true);

        mTxtTip = findViewById(R.id.tv_tip);
        mPgbLoading = findViewById(R.id.pb_progress);

        setTips(loadingTip);
        mPgbLoading.setIndeterminate(indeterminate);
        if (!indeterminate) {
            mPgbLoading.setProgress(progress);
        }

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    public TextView getTipTextView() {
        return mTxtTip;
    }

    public ProgressBar getProgressBar() {
        return mPgbLoading;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE removes the indicator from layout, unlike INVISIBLE.
        setVisibility(View.GONE);
    }

    public void setTips(@StringRes int resId) {
        setTips(getContext().getString(resId));
    }

    public void setTips(@StringRes int resId, @Nullable Object... formatArgs) {
        setTips(getContext().getString(resId, formatArgs));
    }

    public void setTips(String tip) {
        // A null tip hides the text view, so the tip takes no space.
        mTxtTip.setVisibility(tip != null ? View.VISIBLE : View.GONE);
        mTxtTip.setText(tip);
    }

    public void setProgress(int progress) {
        // Checks the mode read at construction, not the bar's current mode, so changing the mode
        // through getProgressBar does not affect this check.
        if (indeterminate) {
            throw new UnsupportedOperationException("ProgressBar is 'indeterminate' , can not set progress !");
        }
        if (mPgbLoading.getVisibility() != View.VISIBLE) {
            mPgbLoading.setVisibility(View.VISIBLE);
        }
        mPgbLoading.setProgress(progress);
    }

    public void hideProgressBar() {
        mPgbLoading.setVisibility(View.GONE);
    }

}
