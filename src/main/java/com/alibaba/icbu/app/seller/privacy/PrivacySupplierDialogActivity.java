/*
 * Gives the privacy library's dialog activity a consent dialog that cannot be cancelled. show
 * inflates the content layout and turns the privacy phrase inside the message into a blue link
 * that opens the privacy protocol URL. It then wires the agree and disagree buttons to the
 * library's listener: agreeing dismisses the dialog, and disagreeing ends the process.
 */
package com.alibaba.icbu.app.seller.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.intl.privacy.activity.PrivacyDialogActivity;
import com.alibaba.android.intl.privacy.interfaces.PrivacyDialogActionListener;
import com.alibaba.android.intl.privacy.interfaces.PrivacyDialogInterface;
import com.alibaba.icbu.alisupplier.member.BizMember;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.CoAlertDialog;

public class PrivacySupplierDialogActivity extends PrivacyDialogActivity {

    @Override
    public PrivacyDialogInterface createPrivacyDialog() {
        return new PrivacyDialogInterface() {
            @Override
            public void show(final PrivacyDialogActionListener actionListener) {

                final View dialogView = View.inflate(PrivacySupplierDialogActivity.this, R.layout.login_pricacy_dialog,
                        null);

                TextView infoTV = dialogView.findViewById(R.id.privacy_content_tv);
                String allString = getString(R.string.icbu_seller_privacypopup_line2);
                // The privacy phrase must occur inside the full sentence for these offsets to be
                // valid, since indexOf returns -1 when it does not. For "Read our Privacy Policy"
                // with phrase "Privacy Policy", start is 9 and end is 9 + 14 = 23, with end
                // exclusive.
                int privacyStart = allString.indexOf(getString(R.string.icbu_seller_privacypopup_privacy));
                int privacyEnd = privacyStart +
                        getString(R.string.icbu_seller_privacypopup_privacy).length();

                SpannableString spannableString = new SpannableString(allString);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
                spannableString.setSpan(foregroundColorSpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // Clicking the span opens the URL from BizMember.getPrivacyProtocol with an
                // ACTION_VIEW intent, leaving the choice of handler to the system.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String url = BizMember.getPrivacyProtocol(PrivacySupplierDialogActivity.this);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);

                    }
                }, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent
                // highlight keeps the tapped link from getting a coloured background.
                infoTV.setMovementMethod(LinkMovementMethod.getInstance());
                infoTV.setHighlightColor(getResources().getColor(android.R.color.transparent));
                infoTV.setText(spannableString);

                // Because setCancelable is false, back presses and outside taps cannot close the
                // dialog, so the only way out is one of the two buttons.
                final CoAlertDialog coAlertDialog = new CoAlertDialog.Builder(PrivacySupplierDialogActivity.this)
                        .setView(dialogView)
                        .setCustomTitle(View.inflate(PrivacySupplierDialogActivity.this,
                                R.layout.privacy_dialog_title_view, null))
                        .setCancelable(false)
                        .show();

                Button agreeBtn = dialogView.findViewById(R.id.privacy_agree);
                agreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is notified before the dialog is dismissed. With a null
                        // listener the button just closes the dialog.
                        if(actionListener != null){
                            actionListener.onAgreeAction();
                        }
                        coAlertDialog.dismiss();
                    }
                });

                Button disAgreeBtn = dialogView.findViewById(R.id.privacy_disagree);
                disAgreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionListener != null){
                            actionListener.onDisAgreeAction();
                        }
                        // The process ends right after the disagree callback returns, so that
                        // callback must finish its work synchronously.
                        System.exit(0);
                    }
                });
            }

            @Override
            public void hide() {

            }
        };
    }
}
