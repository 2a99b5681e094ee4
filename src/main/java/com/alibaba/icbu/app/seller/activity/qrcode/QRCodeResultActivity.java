/*
 * Shows the scan result passed in the "returnCode" extra, rendered from HTML into a text view
 * whose links can be tapped. A missing or empty extra leaves the view blank.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class QRCodeResultActivity extends BaseActivity {
    /*扫描结果显示界面*/

    private TextView result;

    protected int getLayoutContent() {
        return R.layout.qrcode_result;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        // Registers the page under the name "workbench_twodimensioncode_result".
        createPage("workbench_twodimensioncode_result");
        setActivityNavTitle(this.getResources().getString(R.string.qrcode_result));
        result = (TextView) findViewById(R.id.result);

        String text = getIntent().getStringExtra("returnCode");
        if(!TextUtils.isEmpty(text)){
            // HTML tags in the result are parsed, so markup shows as formatting rather than as raw
            // text.
            result.setText(Html.fromHtml(text));
        }
        // Needed for links in the parsed HTML to respond to taps.
        result.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Nothing to reload; the result comes only from the intent.
     */
    @Override
    public void onRefresh() {

    }

}
