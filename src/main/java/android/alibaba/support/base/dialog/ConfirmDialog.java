/*
 * Builds a two-button confirmation dialog on the inherited builder, with chained setters for the
 * title, content, labels and colour. show installs an any-button callback and then hands off to
 * the parent's show. That callback turns the button action into an int code for
 * OnDialogClickListener. POSITIVE gives -1 and every other action gives -2.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class ConfirmDialog extends ParentDialog<ConfirmDialog> {

    /**
     * These values match Android's DialogInterface BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2).
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;

    /**
     * 定义点击确认取消按钮回调
     */
    public interface OnDialogClickListener {
        void onDialogClick(int which);
    }

    private OnDialogClickListener mListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public ConfirmDialog setCustomTitle(String title) {
        // A null or empty title leaves whatever title the builder already has.
        if(!TextUtils.isEmpty(title)) {
            mBuilder.title(title);
        }
        return this;
    }

    public ConfirmDialog setTextContent(CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public ConfirmDialog hideTextContent() {
        mBuilder.content("");
        return this;
    }

    public ConfirmDialog setConfirmLabel(String label) {
        // A null or empty label is passed on as "" instead of null.
        if(TextUtils.isEmpty(label)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(label);
        }
        return this;
    }

    public ConfirmDialog setCancelLabel(String label) {
        if(TextUtils.isEmpty(label)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(label);
        }
        return this;
    }

    public ConfirmDialog setConfirmPositiveColorRes(@ColorRes int colorRes) {
        mBuilder.positiveColorRes(colorRes);
        return this;
    }

    public ConfirmDialog setCustomContent(View view) {
        mBuilder.customView(view, false);
        return this;
    }

    @Override
    public void show() {
        // Each show replaces any onAny callback already set on the builder, so only mListener
        // hears about button presses.
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(BUTTON_POSITIVE);
                        }
                        break;
                    // Negative, neutral and any other action all fall here. Tapping cancel, for
                    // example, calls onDialogClick(-2).
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(BUTTON_NEGATIVE);
                        }
                }
            }
        });
        super.show();
    }
}
