/*
 * Bottom-sheet dialog that reports a WebView SSL error. It shows the reason, the failing URL and
 * the certificate's subject, issuer and validity dates, with a toggle that expands or collapses
 * the certificate text. Callers must set the SslError, the WebView version string and both button
 * listeners before the dialog is set up. setupDialog reads these values once to fill the text and
 * wire the Cancel and Continue buttons. The fragment and its dialog are non-cancelable, so the
 * user can leave only through those buttons.
 */
package com.taobao.daldafen.ui.h5;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SSLErrorDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private final String mTAG = SSLErrorDialogFragment.class.getSimpleName();
    private SslError mSSLError;
    /**
     * Version string of the WebView's Chrome engine; only its leading characters are checked.
     */
    private String mChromeVersion;

    // UIs
    private TextView mTxtToggleCertificate;
    private TextView mTxtReason;
    private TextView mTxtCertificate;
    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnContinueClickListener;

    static
    {
        ReportUtil.by(-2135851288);
        ReportUtil.by(-1201612728);
    }

    /**
     * Marks the fragment non-cancelable from construction, so the back key does not dismiss it.
     */
    public SSLErrorDialogFragment() {
        setCancelable(false);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.frag_ssl_error_dialog, null);
        mTxtToggleCertificate = (TextView) contentView.findViewById(R.id.tv_toggle_certificate);
        mTxtToggleCertificate.setOnClickListener(this);
        mTxtReason = (TextView) contentView.findViewById(R.id.tv_reason);
        mTxtReason.setMovementMethod(LinkMovementMethod.getInstance());// 识别URL超链接.
        mTxtCertificate = (TextView) contentView.findViewById(R.id.tv_certificate);

        // Filling needs mTxtReason and mTxtCertificate, which the lookups above must have found
        // first.
        fillCertificateContent();
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // The listener is read at this moment; calling setOnCancelClickListener after setup does
        // not reach this button, and the same holds for Continue.
        btnCancel.setOnClickListener(mOnCancelClickListener);
        Button btnContinue = (Button) contentView.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(mOnContinueClickListener);

        // Blocking outside touches and cancel on the dialog itself, together with the
        // constructor's setting, leaves the two buttons as the only exits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(contentView);
    }

    public SslError getSSLError() {
        return mSSLError;
    }

    /**
     * Returns this so it can be chained with setChromeVersion before the dialog is shown.
     */
    public SSLErrorDialogFragment setSSLError(SslError sSLError) {
        this.mSSLError = sSLError;
        return this;
    }

    public String getChromeVersion() {
        return mChromeVersion;
    }

    public SSLErrorDialogFragment setChromeVersion(String chromeVersion) {
        this.mChromeVersion = chromeVersion;
        return this;
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.mOnCancelClickListener = onClickListener;
    }

    public void setOnContinueClickListener(View.OnClickListener onClickListener) {
        this.mOnContinueClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Handles clicks on the toggle text only, and does nothing if called before setupDialog
        // has found the views.
        if (mTxtCertificate == null || mTxtToggleCertificate == null) {
            return;
        }
        // Decides by current visibility: a hidden certificate is expanded and the toggle switches
        // to the collapse label, and the reverse when it is visible. isShown is also false when an
        // ancestor view is not visible.
        boolean toExpanded = !mTxtCertificate.isShown();
        mTxtToggleCertificate.setText(toExpanded ? R.string.ssl_error_dia_coll_certificate : R.string.ssl_error_dia_exp_certificate);
        mTxtCertificate.setVisibility(toExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * 填充证书内容等内容.
     */
    private void fillCertificateContent() {
        // For versions starting with "53" or "54", e.g. "54.0.2840.85", the reason starts with the
        // too-old notice and a newline. For other versions the layout's own text stays, and later
        // lines are appended to it.
        if (StringUtils.startsWith(mChromeVersion, "53") || StringUtils.startsWith(mChromeVersion, "54")) {
            String msgReason = getContext().getString(R.string.ssl_error_webview_too_old, mChromeVersion) + "\n";
            mTxtReason.setText(msgReason);
        }
        // Without an error or certificate, the error's string form is appended to the reason
        // ("null" for a missing error), and the certificate area shows the no-certificate message.
        if (mSSLError == null || mSSLError.getCertificate() == null) {
            mTxtReason.append(String.valueOf(mSSLError));
            mTxtCertificate.setText(R.string.ssl_no_certificate);
            return;
        }
        try {
            // 错误原因.
            int primaryError = mSSLError.getPrimaryError();
            // The reason line combines the readable description with the numeric primary error
            // code.
            String msgReason = getContext().getString(R.string.ssl_error, getSSLErrorDesc(getContext(), primaryError), primaryError);
            mTxtReason.append(msgReason);
            mTxtReason.append("\n" + getContext().getString(R.string.ssl_error_url, mSSLError.getUrl()));
            SslCertificate certificate = mSSLError.getCertificate();

            // 证书使用者.
            String titleIssueTo = getContext().getString(R.string.cer_issue_to);
            SslCertificate.DName issuedTo = certificate.getIssuedTo();
            // Each name is built from its common name, organisation and organisational unit using
            // one shared format resource.
            String contentIssueTo = getContext().getString(R.string.cer_dname_formate, issuedTo.getCName(), issuedTo.getOName(), issuedTo.getUName());
            // 证书颁发者.
            SslCertificate.DName issuedBy = certificate.getIssuedBy();
            String titleIssueBy = getContext().getString(R.string.cer_issue_by);
            String contentIssueBy = getContext().getString(R.string.cer_dname_formate, issuedBy.getCName(), issuedBy.getOName(), issuedBy.getUName());
            // 证书有效期.
            String sDateStart = DateFormatUtils.format(certificate.getValidNotBeforeDate(), "yyyy-MM-dd HH:mm:ss");
            String contentDateStart = getContext().getString(R.string.cer_start_time, sDateStart);
            String sDateEnd = DateFormatUtils.format(certificate.getValidNotAfterDate(), "yyyy-MM-dd HH:mm:ss");
            String contentDateEnd = getContext().getString(R.string.cer_end_time, sDateEnd);
            // Six lines, each ending in a newline: subject title, subject names, issuer title,
            // issuer names, start time and end time.
            String strCertificate = (titleIssueTo + "\n") + (contentIssueTo + "\n") + (titleIssueBy + "\n") + (contentIssueBy + "\n")  + (contentDateStart + "\n") + (contentDateEnd + "\n");
            mTxtCertificate.setText(strCertificate);
        } catch (Exception e) {
            LogUtil.e(mTAG, "fillCertificateContent failed()!", e);
            mTxtReason.setText(String.valueOf(mSSLError));
            mTxtCertificate.setText(String.valueOf(mSSLError));
        }
    }

    /**
     * 获取证书出错原因描述.
     */
    private String getSSLErrorDesc(Context context, int sslError) {
        int descRes = R.string.ssl_error_reason_999_unknown;
        switch (sslError) {
            case SslError.SSL_NOTYETVALID:
                descRes = R.string.ssl_error_reason_0_not_yet_valid;
                break;
            case SslError.SSL_EXPIRED:
                descRes = R.string.ssl_error_reason_1_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                descRes = R.string.ssl_error_reason_2_idmismatch;
                break;
            case SslError.SSL_UNTRUSTED:
                descRes = R.string.ssl_error_reason_3_untrusted;
                break;
            case SslError.SSL_DATE_INVALID:
                descRes = R.string.ssl_error_reason_4_date_invalid;
                break;
            case SslError.SSL_INVALID:
                descRes = R.string.ssl_error_reason_5_invalid;
                break;
        }
        return context.getString(descRes);
    }

}
