/*
 * Shows a dialog with a text field and reports the entered text to a listener when the user
 * confirms. All the work happens in the constructor: it inflates the input layout, toggles the
 * soft keyboard, builds an AlertDialog with confirm and cancel buttons and a cancel listener, and
 * shows it at once. Confirm, cancel and dismissal each toggle the keyboard again, and only confirm
 * calls the listener.
 */
package com.taobao.daldafen.ui.common.editeImage.watermark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WatermaskInputHelper {

    private String inputText;

    static {
        ReportUtil.by(2032251257);
    }

    public WatermaskInputHelper(View view, String title, final WatermaskDialogListener wdl) {
        // With no view there is no context to inflate from, so no dialog appears and the listener
        // is never called.
        if (view == null) {
            return;
        }

        final View textEntryView = LayoutInflater.from(view.getContext()).inflate(R.layout.water_mask_input_dialog, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.txt_input_watermask);

        editText.setText("");
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so each exit path below repeats this
        // call to flip it back.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

        AlertDialog.Builder ad = new AlertDialog.Builder(view.getContext());
        // A null title falls back to a string resource; an empty string is shown as given.
        ad.setTitle(title != null ? title : view.getContext().getString(R.string.watermask_info));
        ad.setView(textEntryView);
        ad.setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                // The text is passed exactly as typed, so an empty field reports an empty string.
                wdl.onTextChange(editText.getText().toString());
            }
        });
        ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        });

        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        });
        ad.create().show();
    }

    /**
     * Callback that receives the confirmed text once for each confirm press.
     */
    static interface WatermaskDialogListener {
        void onTextChange(String text);
    }
}
