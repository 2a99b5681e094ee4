/*
 * Builds an AlertDialog from the arguments that the nested Builder writes, and returns the answer
 * through ResponseDialogFragment.sendResult. FragmentBuilder.get calls newFragment and
 * fillArguments, and onCreateDialog reads the same keys back. For the title, message and button
 * arguments a resource id of 0 means that part is left out. A non-empty text message is used in
 * place of the message resource.
 */
package com.taobao.taopai.business.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A message dialog whose answer comes back as the result code: the DialogInterface button that
 * was pressed (BUTTON_POSITIVE is RESULT_OK), or RESULT_CANCELED when it is cancelled.
 */
public class AlertDialogFragment extends ResponseDialogFragment implements DialogInterface.OnClickListener {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_STRING = "messageString";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceledOnTouchOutside";
    private static final String KEY_WINDOW_FEATURE = "windowFeature";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments every getInt gives 0, so the dialog has no title, message or buttons,
        // and it cancels on an outside touch.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (args.getInt(KEY_TITLE) != 0) {
            builder.setTitle(args.getInt(KEY_TITLE));
        }
        // A non-empty text message wins over the message resource; a null or empty one falls back
        // to the resource id.
        String messageString = args.getString(KEY_MESSAGE_STRING);
        if (!TextUtils.isEmpty(messageString)) {
            builder.setMessage(messageString);
        } else if (args.getInt(KEY_MESSAGE) != 0) {
            builder.setMessage(args.getInt(KEY_MESSAGE));
        }
        if (args.getInt(KEY_POSITIVE) != 0) {
            builder.setPositiveButton(args.getInt(KEY_POSITIVE), this);
        }
        if (args.getInt(KEY_NEGATIVE) != 0) {
            builder.setNegativeButton(args.getInt(KEY_NEGATIVE), this);
        }
        AlertDialog dialog = builder.create();
        // The key is tested with containsKey rather than against 0, because the builder writes it
        // only when a feature was requested and 0 can be a feature id.
        if (args.containsKey(KEY_WINDOW_FEATURE)) {
            dialog.requestWindowFeature(args.getInt(KEY_WINDOW_FEATURE));
        }
        dialog.setCanceledOnTouchOutside(args.getBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, true));
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A negative button gives BUTTON_NEGATIVE, -2, which differs from RESULT_CANCELED, 0, so
        // the host can tell a refusal from a cancel.
        sendResult(which, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The super call keeps DialogFragment's own cancel handling before the result goes out.
        super.onCancel(dialog);
        sendResult(android.app.Activity.RESULT_CANCELED, null);
    }

    /**
     * Every int field defaults to 0, which onCreateDialog reads as "leave this part out".
     */
    public static class Builder extends FragmentBuilder<AlertDialogFragment> {
        private int mTitle;
        private int mMessage;
        private String mMessageString;
        private int mPositive;
        private int mNegative;
        private boolean mCanceledOnTouchOutside = true;
        /**
         * An Integer, so null means no feature; fillArguments then writes no key at all.
         */
        private Integer mWindowFeature;

        @Override
        public AlertDialogFragment newFragment() {
            return new AlertDialogFragment();
        }

        @Override
        public void fillArguments(Bundle arguments) {
            // The super call writes the request code that sendResult reads when there is no target
            // fragment.
            super.fillArguments(arguments);
            arguments.putInt(KEY_TITLE, mTitle);
            arguments.putInt(KEY_MESSAGE, mMessage);
            // A null text is stored as null, read back as null, and so falls through to the
            // message resource.
            arguments.putString(KEY_MESSAGE_STRING, mMessageString);
            arguments.putInt(KEY_POSITIVE, mPositive);
            arguments.putInt(KEY_NEGATIVE, mNegative);
            arguments.putBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, mCanceledOnTouchOutside);
            if (mWindowFeature != null) {
                arguments.putInt(KEY_WINDOW_FEATURE, mWindowFeature);
            }
        }

        public Builder setTitleRes(int title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.mMessage = message;
            return this;
        }

        public Builder setMessageString(String message) {
            this.mMessageString = message;
            return this;
        }

        public Builder setPositiveButton(int text) {
            this.mPositive = text;
            return this;
        }

        public Builder setNegativeButton(int text) {
            this.mNegative = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder requestWindowFeature(int feature) {
            this.mWindowFeature = feature;
            return this;
        }
    }
}
