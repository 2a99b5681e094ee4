/*
 * Builds a MaterialDialog with a text field and OK/Cancel buttons, using chained setters that
 * write into the inherited builder. Each input overload wraps the caller's InputCallback in a
 * MaterialDialog.InputCallback. That wrapper drops the dialog argument and forwards only the typed
 * text. show() then installs one button callback, which turns MaterialDialog actions into
 * DialogInterface button codes for the stored click listener, before the parent builds and shows
 * the dialog. Builder setters belong before show(), since the dialog is built from mBuilder there.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class InputDialog extends ParentDialog<InputDialog> {

    /**
     * Read when a button is clicked, not when show() runs, so a listener set after show() still
     * receives clicks.
     */
    private ConfirmDialog.OnDialogClickListener mListener;

    /**
     * Starts with OK and Cancel labels from string resources; the parent constructor has already
     * applied the theme and button colors.
     */
    public InputDialog(Context context) {
        super(context);
        mBuilder.positiveText(R.string.common_ok);
        mBuilder.negativeText(R.string.common_cancel);
    }

    public InputDialog content(@NonNull CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    /**
     * Caller-side callback that receives only the entered text, without the MaterialDialog.
     */
    public interface InputCallback {

        void onInput(CharSequence input);

    }

    public InputDialog input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
                             boolean allowEmptyInput, @NonNull final InputCallback callback) {
        // The null check keeps a null callback from throwing when text is submitted, even though
        // the parameter is marked non-null.
        mBuilder.input(hint, prefill, allowEmptyInput, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    /**
     * Forwards the length limits unchanged; the annotations document a min of at least 0 and a max
     * of at least 1.
     */
    public InputDialog inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int min,
                                  @IntRange(from = 1, to = Integer.MAX_VALUE) int max) {
        mBuilder.inputRange(min, max);
        return this;
    }

    public InputDialog inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int min,
                                  @IntRange(from = 1, to = Integer.MAX_VALUE) int max,
                                  @ColorInt int errorColor) {
        mBuilder.inputRange(min, max, errorColor);
        return this;
    }

    /**
     * String-resource variant; it passes allowEmptyInput through like the CharSequence variant
     * above.
     */
    public InputDialog input(@StringRes int hint, @StringRes int prefill, boolean allowEmptyInput,
                             final InputCallback callback) {
        mBuilder.input(hint, prefill, allowEmptyInput, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    /**
     * Omits allowEmptyInput and leaves that choice to MaterialDialog's own overload.
     */
    public InputDialog input(@StringRes int hint, @StringRes int prefill,
                             final InputCallback callback) {
        mBuilder.input(hint, prefill, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    public InputDialog input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
                             final InputCallback callback) {
        mBuilder.input(hint, prefill, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    public InputDialog contentColorRes(@ColorRes int colorRes) {
        mBuilder.contentColorRes(colorRes);
        return this;
    }

    public InputDialog editContentColorRes(@ColorRes int colorRes) {
        mBuilder.editContentColorRes(colorRes);
        return this;
    }

    /**
     * Returns null before show() and after dismiss(), because the parent clears mDialog when
     * dismissing.
     */
    public MaterialDialog getMaterialDialog() {
        return mDialog;
    }

    public InputDialog inputRangeRes(@IntRange(from = 0, to = Integer.MAX_VALUE) int min,
                                  @IntRange(from = 1, to = Integer.MAX_VALUE) int max,
                                  @ColorRes int colorError) {
        mBuilder.inputRangeRes(min, max, colorError);
        return this;
    }

    public InputDialog inputType(int type) {
        mBuilder.inputType(type);
        return this;
    }

    public InputDialog setOnDialogClickListener(ConfirmDialog.OnDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        // Set again on every show(), replacing any earlier onAny callback on the same builder.
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_POSITIVE);
                        }
                        break;
                    // Every action other than POSITIVE, including a neutral button if one is
                    // configured, is reported as BUTTON_NEGATIVE.
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                }
            }
        });
        // Comes after onAny so the callback is on the builder when the parent builds the dialog
        // from it.
        super.show();
    }
}
