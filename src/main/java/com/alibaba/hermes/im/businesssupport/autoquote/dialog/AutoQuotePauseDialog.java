/*
 * Shows a centered, title-less modal asking whether to keep auto quote on or turn it off. The
 * constructor inflates the layout and sizes the window, then looks up the views, wires their
 * clicks and fills in their text, in that order, since the last two steps read the fields the
 * lookup sets. Each of the three buttons dismisses the dialog and then reports to the single
 * listener in mActionListener, which callers supply through either show overload or the setter.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class AutoQuotePauseDialog extends Dialog {

    private ImageView mCloseButton;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private Button mKeepOnButton;
    private Button mTurnOffButton;

    /**
     * Read when a button is clicked, not when clicks are wired, so a listener set or replaced
     * after construction is the one called; when it is null, a click only dismisses the dialog.
     */
    private OnDialogActionListener mActionListener;

    public interface OnDialogActionListener {
        void onCloseClick();
        void onKeepOnClick();
        void onTurnOffClick();
    }

    public AutoQuotePauseDialog(Context context) {
        super(context, R.style.AutoQuotePauseDialogStyle);
        initDialog();
    }

    private void initDialog() {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A back press or an outside touch cancels the dialog without calling any listener method,
        // so none of the three callbacks fires in that case.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Inflated with a null parent, so layout parameters on the XML root are ignored and the
        // window layout set below decides the size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_auto_quote_pause, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.AutoQuotePauseDialogAnimation);
        }

        initViews(view);
        setupListeners();
        setupContent();
    }

    private void initViews(View view) {
        mCloseButton = view.findViewById(R.id.dialog_close_button);
        mTitleText = view.findViewById(R.id.dialog_title);
        mDescriptionText = view.findViewById(R.id.dialog_description);
        mKeepOnButton = view.findViewById(R.id.dialog_keep_on_button);
        mTurnOffButton = view.findViewById(R.id.dialog_turn_off_button);
    }

    private void setupContent() {
        // Each view is null-checked because findViewById returns null for an id the layout lacks;
        // that view is then skipped instead of crashing.
        if (mTitleText != null) {
            mTitleText.setText(R.string.messenger_aq_quitFormTitle);
        }
        if (mDescriptionText != null) {
            mDescriptionText.setText(R.string.messenger_aq_quitFormContent);
        }
        if (mKeepOnButton != null) {
            mKeepOnButton.setText(R.string.messenger_aq_quitFormOk);
        }
        if (mTurnOffButton != null) {
            mTurnOffButton.setText(R.string.messenger_aq_quitFormCancel);
        }
    }

    private void setupListeners() {
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(v -> {
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onCloseClick();
                }
            });
        }

        if (mKeepOnButton != null) {
            mKeepOnButton.setOnClickListener(v -> {
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onKeepOnClick();
                }
            });
        }

        if (mTurnOffButton != null) {
            mTurnOffButton.setOnClickListener(v -> {
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onTurnOffClick();
                }
            });
        }
    }

    public void show(OnDialogActionListener listener) {
        setOnDialogActionListener(listener);
        show();
    }

    public static AutoQuotePauseDialog show(Context context, OnDialogActionListener listener) {
        AutoQuotePauseDialog dialog = new AutoQuotePauseDialog(context);
        dialog.show(listener);
        return dialog;
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        mActionListener = listener;
    }
}
