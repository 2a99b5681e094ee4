/*
 * Shows a confirmation dialog for an emoticon package in one of three modes: purchase,
 * insufficient credits or uninstall. `show` builds the dialog once, wires its buttons and dismiss
 * listener, then fills the text for the current mode. The right button passes the mode to the
 * `onConfirm` hook and closes the dialog, and subclasses react through `onConfirm` and
 * `onDismiss`.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

class EmoticonDialog {

    /**
     * These are the three modes `updateContent` knows. Each picks the message, how it is coloured,
     * and the label of the right button.
     */
    public static final int STATUS_PURCHASE = 0;
    public static final int STATUS_INSUFFICIENT_CREDITS = 1;
    public static final int STATUS_UNINSTALL = 2;

    private Dialog dialog;

    private Activity activity;

    private int status;

    private WWEmoticonPackage wwEmoticonPackage;

    static {
        ReportUtil.by(-1478563896);
    }

    public EmoticonDialog(Activity activity) {
        this.activity = activity;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The text is rebuilt only when the mode actually changes. Because `updateContent` reads views
     * from the dialog, this should be called only while a dialog exists, that is, after `show`.
     */
    public void setStatus(int newStatus) {
        if (this.status != newStatus) {
            this.status = newStatus;
            updateContent();
        }
    }

    public void show(WWEmoticonPackage wwEmoticonPackage, int status) {
        this.wwEmoticonPackage = wwEmoticonPackage;
        this.status = status;
        // The dialog, its title and its button listeners are created only once. Later calls reuse
        // them and only swap the package and mode.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.DaldafenTheme_Dialog);
            dialog.setContentView(R.layout.content_emoticon_purchase_layout);
            setupButtons();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EmoticonDialog.this.onDismiss();
                }
            });
        }
        // For a missing or finishing activity the dialog is discarded rather than shown. A later
        // `show` then builds a new one.
        if (activity == null || activity.isFinishing()) {
            cancel();
        } else {
            updateContent();
            dialog.show();
        }
    }

    /**
     * The reference is cleared even when the dialog was not showing, so the next `show` builds a
     * fresh dialog. Cancelling a showing dialog also fires the dismiss listener and so
     * `onDismiss`.
     */
    public void cancel() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
    }

    private void updateContent() {
        SpannableString tip = null;
        int primaryBtnTextRes = 0;
        String content;
        switch (status) {
            case STATUS_PURCHASE:
                String price = String.valueOf(wwEmoticonPackage.getPrice());
                String priceTip = AppContext.getInstance().getContext().getResources().getString(
                        R.string.emoticon_purchase_dialog_content, price);
                tip = new SpannableString(priceTip);
                // The coloured span runs from the last occurrence of the price to the end of the
                // text. For example, with price "6" and text "Buy for 6 credits", it covers "6
                // credits".
                tip.setSpan(new ForegroundColorSpan(Color.parseColor("#1C86F6")), priceTip.lastIndexOf(price), tip.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                primaryBtnTextRes = R.string.plugin_to_use;
                break;
            case STATUS_INSUFFICIENT_CREDITS:
                content = AppContext.getInstance().getContext().getResources().getString(
                        R.string.emoticon_purchase_dialog_not_enough_credits);
                tip = new SpannableString(content);
                // In this mode the whole message is coloured.
                tip.setSpan(new ForegroundColorSpan(Color.parseColor("#fc5056")), 0, tip.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                primaryBtnTextRes = R.string.emoticon_purchase_dialog_get_credits;
                break;
            case STATUS_UNINSTALL:
                String emoticonTitle = wwEmoticonPackage.getTitle();
                if (TextUtils.isEmpty(emoticonTitle)) {
                    tip = new SpannableString(AppContext.getInstance().getContext().getResources().getString(R.string.emoticon_purchase_dialog_uninstall_emoticon_package));
                } else {
                    tip = new SpannableString(AppContext.getInstance().getContext().getResources().getString(
                            R.string.emoticon_purchase_dialog_uninstall_emoticon_package, emoticonTitle));
                    // The span covers only the last characters, as many as the title has. For
                    // example, a 5-character title in a 20-character message colours 15 to 20,
                    // which assumes the resource places the title at the end.
                    tip.setSpan(new ForegroundColorSpan(Color.parseColor("#1C86F6")), tip.length() - emoticonTitle.length(),
                            tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                primaryBtnTextRes = R.string.emoticon_purchase_dialog_uninstall;
                break;
        }
        ((TextView) dialog.findViewById(R.id.txt_content)).setText(tip);
        ((TextView) dialog.findViewById(R.id.btn_right)).setText(primaryBtnTextRes);
    }

    private void setupButtons() {
        ((TextView) dialog.findViewById(R.id.txt_title)).setText(R.string.emoticon_purchase_dialog_title);
        // One listener serves both buttons. The right button reads `status` at click time, so it
        // confirms whatever mode `setStatus` last set.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_left) {
                    cancel();
                } else if (id == R.id.btn_right) {
                    onConfirm(status);
                    cancel();
                }
            }
        };

        TextView cancelBtn = (TextView) dialog.findViewById(R.id.btn_left);
        cancelBtn.setOnClickListener(onClickListener);
        cancelBtn.setText(R.string.cancel);
        TextView purchaseBtn = ((TextView) dialog.findViewById(R.id.btn_right));
        purchaseBtn.setOnClickListener(onClickListener);
    }

    /**
     * This is a subclass hook, called with the confirmed mode just before the dialog is cancelled.
     */
    protected void onConfirm(int status) {

    }

    /**
     * This is a subclass hook, called each time the dialog is dismissed, whether by a button, by
     * `cancel` or by the user.
     */
    protected void onDismiss() {

    }
}
