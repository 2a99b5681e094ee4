/*
 * Stand-in for the UIKit widgets (com.taobao.uikit.extend.component.unify): a plain replacement that lets the
 * program's code run; written from what its callers use. TBMaterialDialog is built on the
 * platform's AlertDialog: title, content or a custom view, positive and negative buttons with their
 * callbacks, cancelable and a key listener.
 */
package com.taobao.uikit.extend.component.unify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class Dialog {

    /** Which button of a dialog was pressed. */
    public enum DialogAction {
        POSITIVE, NEGATIVE
    }

    /** The look of a dialog. */
    public enum Theme {
        LIGHT
    }

    public static class TBMaterialDialog {

        private final AlertDialog mDialog;

        TBMaterialDialog(AlertDialog dialog) {
            mDialog = dialog;
        }

        public void show() {
            mDialog.show();
        }

        public void dismiss() {
            mDialog.dismiss();
        }

        public boolean isShowing() {
            return mDialog.isShowing();
        }

        public interface SingleButtonCallback {
            void onClick(TBMaterialDialog dialog, DialogAction which);
        }

        public static class Builder {
            private final Context mContext;
            private CharSequence mTitle;
            private CharSequence mContent;
            private CharSequence mPositiveText;
            private CharSequence mNegativeText;
            private View mCustomView;
            private boolean mCancelable = true;
            private DialogInterface.OnKeyListener mKeyListener;
            private SingleButtonCallback mOnPositive;
            private SingleButtonCallback mOnNegative;

            public Builder(Context context) {
                mContext = context;
            }

            public Builder title(CharSequence title) {
                mTitle = title;
                return this;
            }

            public Builder content(CharSequence content) {
                mContent = content;
                return this;
            }

            public Builder positiveText(CharSequence text) {
                mPositiveText = text;
                return this;
            }

            public Builder negativeText(CharSequence text) {
                mNegativeText = text;
                return this;
            }

            /** The view shown as the dialog's body; wrapInScrollView is not applied here. */
            public Builder customView(View view, boolean wrapInScrollView) {
                mCustomView = view;
                return this;
            }

            /**
             * The theme argument is ignored in this stub, so the dialog keeps the platform's
             * default AlertDialog look, unlike the material dialog builder, which applies the
             * theme it is given.
             */
            public Builder theme(Theme theme) {
                return this;
            }

            public Builder cancelable(boolean cancelable) {
                mCancelable = cancelable;
                return this;
            }

            public Builder keyListener(DialogInterface.OnKeyListener listener) {
                mKeyListener = listener;
                return this;
            }

            public Builder onPositive(SingleButtonCallback callback) {
                mOnPositive = callback;
                return this;
            }

            public Builder onNegative(SingleButtonCallback callback) {
                mOnNegative = callback;
                return this;
            }

            public TBMaterialDialog build() {
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                if (mTitle != null) {
                    b.setTitle(mTitle);
                }
                if (mCustomView != null) {
                    b.setView(mCustomView);
                } else if (mContent != null) {
                    b.setMessage(mContent);
                }
                b.setCancelable(mCancelable);
                if (mKeyListener != null) {
                    b.setOnKeyListener(mKeyListener);
                }
                final TBMaterialDialog[] holder = new TBMaterialDialog[1];
                if (mPositiveText != null) {
                    b.setPositiveButton(mPositiveText, (d, w) -> {
                        if (mOnPositive != null) {
                            mOnPositive.onClick(holder[0], DialogAction.POSITIVE);
                        }
                    });
                }
                if (mNegativeText != null) {
                    b.setNegativeButton(mNegativeText, (d, w) -> {
                        if (mOnNegative != null) {
                            mOnNegative.onClick(holder[0], DialogAction.NEGATIVE);
                        }
                    });
                }
                holder[0] = new TBMaterialDialog(b.create());
                return holder[0];
            }

            public TBMaterialDialog show() {
                TBMaterialDialog dialog = build();
                dialog.show();
                return dialog;
            }
        }
    }
}
