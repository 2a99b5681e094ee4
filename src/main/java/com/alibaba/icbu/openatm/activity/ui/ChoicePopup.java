package com.alibaba.icbu.openatm.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A menu of choices shown over a screen; a tap on a choice tells the listener its index and
 * closes the menu.
 */
public class ChoicePopup {

    /**
     * Told which choice was tapped.
     */
    public interface Listener {
        void onChoice(int index);
    }

    private CharSequence[] items;
    private boolean cancelable;
    private Listener listener;
    private AlertDialog dialog;
    private int selection = -1;

    public void init(Context context, List<String> choices, boolean cancelable) {
        this.items = choices == null ? new CharSequence[0] : choices.toArray(new CharSequence[0]);
        this.cancelable = cancelable;
        this.dialog = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Marks the choice at index as the current one when the menu is next shown; -1 marks none.
     */
    public void setSelection(int index) {
        if (index != selection) {
            selection = index;
            dialog = null;
        }
    }

    public void show(Activity activity, boolean animate) {
        if (dialog == null) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (selection >= 0) {
                        d.dismiss();
                    }
                    if (listener != null) {
                        listener.onChoice(which);
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
            if (selection >= 0) {
                builder.setSingleChoiceItems(items, selection, onClick);
            } else {
                builder.setItems(items, onClick);
            }
            dialog = builder.create();
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void toggle() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Closes the menu when it is open; true when it was.
     */
    public boolean consumeBackPress() {
        if (isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
