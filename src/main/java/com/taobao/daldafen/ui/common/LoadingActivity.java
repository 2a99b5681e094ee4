/*
 * Activity whose only work on creation is building a progress dialog with the common wait-loading
 * message, held in a field for the screen's use.
 */
package com.taobao.daldafen.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LoadingActivity extends BaseFragmentActivity {

    ProgressDialog mWatingDialog;

    static {
        ReportUtil.by(1463091285);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatingDialog = DialogUtil.initProgressDialog(this, R.string.common_wait_loading);
    }
}
