/*
 * Bottom sheet that shows the account's mobile number, or the e-mail when no number is set, and
 * offers to update it or cancel. setContentView does all of the setup and must get a layout
 * holding the content text view and both buttons. Button taps go to the callback given at
 * construction, which may be null.
 */
package com.alibaba.icbu.alisupplier.verify;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CheckInfoBottomDialog extends BottomSheetDialog {

    private TextView mContentTv;

    private Button mToChangeBtn;

    private Button mCancelBtn;

    /**
     * This field may be null, so each click handler checks it before calling.
     */
    private VerifyAccountInfoCallback mVerifyAccountInfoCallback;

    public CheckInfoBottomDialog(Context context, VerifyAccountInfoCallback verifyAccountInfoCallback) {
        super(context);
        mVerifyAccountInfoCallback = verifyAccountInfoCallback;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        mContentTv = findViewById(R.id.verify_account_info_content);
        String template = getContext().getString(R.string.verify_account_info_content);
        // Prefer the mobile number, fall back to the e-mail address
        String contact = MemberInterface.getInstance().getCurrentAccountInfo().mobileNO;
        if (TextUtils.isEmpty(contact)) {
            contact = MemberInterface.getInstance().getCurrentAccountInfo().email;
        }
        // The string resource holds the literal "{{}}" as the placeholder, and it is replaced with
        // the contact.
        String content = template.replace("{{}}", contact);
        mContentTv.setText(content);

        mToChangeBtn = findViewById(R.id.verify_account_info_update);
        // Update only notifies the callback and leaves the sheet open, while cancel also dismisses
        // it.
        mToChangeBtn.setOnClickListener(view -> {
            if (mVerifyAccountInfoCallback != null) {
                mVerifyAccountInfoCallback.verifyUpdate();
            }
        });

        mCancelBtn = findViewById(R.id.verify_account_info_cancel);
        mCancelBtn.setOnClickListener(view -> {
            if (mVerifyAccountInfoCallback != null) {
                mVerifyAccountInfoCallback.verifyCancel();
            }
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the sheet's two button actions. verifyCancel runs before the sheet is dismissed.
     */
    public interface VerifyAccountInfoCallback {

        void verifyCancel();

        void verifyUpdate();

    }
}
