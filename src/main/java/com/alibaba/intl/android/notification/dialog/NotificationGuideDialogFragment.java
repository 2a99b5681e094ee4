/*
 * Builds a plain two-button alert asking the user to turn notifications on and forwards each
 * button press to a listener set from outside, passing the fragment itself so the listener can
 * dismiss it. The fragment does no tracking or bookkeeping of its own; NotificationGuideProcessor
 * is one listener that does both.
 */
package com.alibaba.intl.android.notification.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alibaba.icbu.app.seller.R;

/**
 * Asks the user to turn notifications on. The show type and whether it is the first time come in
 * the arguments ("dialog_show_type", "dialog_is_first_show"); the listener hears the answer.
 */
public class NotificationGuideDialogFragment extends DialogFragment {

    /**
     * Hears what the user chose in the guide.
     */
    public interface OnGuideClickListener {
        void onOpenClick(DialogFragment dialog);

        void onCloseClick(DialogFragment dialog);
    }

    /**
     * Not kept in saved state, so a fragment the system recreates has no listener, and its buttons
     * then only close the dialog.
     */
    private OnGuideClickListener mClickListener;

    public void setClickListener(OnGuideClickListener listener) {
        mClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
            .setTitle(R.string.notification_guide_title)
            .setMessage(R.string.notification_guide_message)
            .setPositiveButton(R.string.notification_guide_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The null check lets the dialog work without a listener; the AlertDialog
                    // closes itself after the click either way.
                    if (mClickListener != null) {
                        mClickListener.onOpenClick(NotificationGuideDialogFragment.this);
                    }
                }
            })
            .setNegativeButton(R.string.notification_guide_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mClickListener != null) {
                        mClickListener.onCloseClick(NotificationGuideDialogFragment.this);
                    }
                }
            })
            .create();
    }
}
