/*
 * Builds a confirm dialog on the MaterialDialog builder that DialogParent holds. Each fluent
 * setter writes a title, content, button label, colour or custom view into mBuilder and returns
 * this for chaining. show() then installs one callback that reports any button as BUTTON_POSITIVE
 * or BUTTON_NEGATIVE to the listener before handing over to DialogParent.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

/**
 * 确认对话框（旧名称）：标题、内容与确认/取消两个按钮，点击以 BUTTON_POSITIVE 或 BUTTON_NEGATIVE
 * 回调给 OnDialogClickListener。
 */
public class DialogConfirm extends DialogParent<DialogConfirm> {

    /**
     * These values match the Android DialogInterface constants BUTTON_POSITIVE (-1) and
     * BUTTON_NEGATIVE (-2).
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

    public DialogConfirm(Context context) {
        super(context);
    }

    public DialogConfirm setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DialogConfirm setCustomTitle(String title) {
        // A null or empty title is ignored, so the builder keeps any title it already had.
        if(!TextUtils.isEmpty(title)) {
            mBuilder.title(title);
        }
        return this;
    }

    public DialogConfirm setTextContent(CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public DialogConfirm hideTextContent() {
        mBuilder.content("");
        return this;
    }

    public DialogConfirm setConfirmLabel(String label) {
        // A null label is passed on as an empty string, so the builder never receives null.
        if(TextUtils.isEmpty(label)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(label);
        }
        return this;
    }

    public DialogConfirm setCancelLabel(String label) {
        if(TextUtils.isEmpty(label)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(label);
        }
        return this;
    }

    public DialogConfirm setConfirmPositiveColorRes(@ColorRes int colorRes) {
        mBuilder.positiveColorRes(colorRes);
        return this;
    }

    public DialogConfirm setCustomContent(View view) {
        mBuilder.customView(view, false);
        return this;
    }

    @Override
    public void show() {
        // The callback is installed again on every show and replaces any earlier onAny callback;
        // mListener is read only at click time, so a listener set after show still receives
        // clicks.
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(BUTTON_POSITIVE);
                        }
                        break;
                    // Every action other than POSITIVE, including NEUTRAL, is reported as
                    // BUTTON_NEGATIVE.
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
