/*
 * Two-button prompt with an optional icon and message, built on BottomDialog with the
 * dialog_warning layout. Setters only store values; init() copies them into the views and wires
 * both buttons to onClick, so setters called after init() has run do not update the views. A click
 * runs the matching listener and then dismisses. dismiss() drops both listeners, so a dialog
 * reused after dismissal needs setYes and setNo again.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

/**
 * 这是一个两个按钮的对话框，还带提示信息对话框
 */
public class WarningDialog extends BottomDialog implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTextView;
    private TextView mYesTv;
    private TextView mNoTv;
    private OnPassWarningListener mOnPassWarningListener;
    private OnFailedWarningListener mOnFailedWarningListener;

    /**
     * -1 means no icon; init() treats any value not above 0 as no icon.
     */
    @DrawableRes private int mIconRes = -1;
    private String mContentString = null;
    private String mYesString = null;
    private String mNoString = null;

    public interface OnPassWarningListener {
        void work();
    }

    public interface OnFailedWarningListener {
        void work();
    }

    public WarningDialog(Context context) {
        super(context);
    }

    /**
     * Listeners are cleared after the parent dismiss, so the null checks in onClick keep them from
     * firing again for this instance.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mOnPassWarningListener = null;
        mOnFailedWarningListener = null;
    }

    @Override
    public void init() {
        mImageView = (ImageView) findViewById(R.id.warning_iv_dialog_warning);
        // The default -1 and 0 both fall to the else branch and clear the image.
        if (mIconRes > 0) {
            mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), mIconRes));
        } else {
            mImageView.setImageDrawable(null);
        }
        mTextView = (TextView) findViewById(R.id.warning_tv_dialog_warning);
        mTextView.setText(mContentString);

        mYesTv = (TextView) findViewById(R.id.yes_tv_dialog_warning);
        mYesTv.setOnClickListener(this);
        mYesTv.setText(mYesString);

        mNoTv = (TextView) findViewById(R.id.no_tv_dialog_warning);
        mNoTv.setOnClickListener(this);
        mNoTv.setText(mNoString);
    }

    /**
     * Each listener runs before dismiss(), since dismiss() nulls both listener fields.
     */
    @Override
    public void onClick(View v) {
        if (v == mYesTv) {
            if(mOnPassWarningListener != null) {
                mOnPassWarningListener.work();
            }
        } else if (v == mNoTv) {
            if (mOnFailedWarningListener != null) {
                mOnFailedWarningListener.work();
            }
        }
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_warning;
    }

    public void setContent(String content) {
        mContentString = content;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        mIconRes = iconRes;
    }

    public void setNo(String text, OnFailedWarningListener listener) {
        mNoString = text;
        mOnFailedWarningListener = listener;
    }

    public void setYes(String text, OnPassWarningListener listener) {
        mYesString = text;
        mOnPassWarningListener = listener;
    }
}
