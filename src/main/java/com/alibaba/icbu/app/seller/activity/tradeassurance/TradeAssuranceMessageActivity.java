/*
 * Screen that shows one trade-assurance message passed in by Intent. onCreate sets the title,
 * binds three TextViews, then fills them from the "extra_data" bundle. Each value is optional: a
 * missing trade number or time leaves its view unchanged. The content text is shown after URL
 * decoding.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeAssuranceMessageActivity extends BaseActivity {
    private TextView dateView;
    private TextView orderView;
    private TextView infoView;

    @Override
    protected int getLayoutContent() {
        return R.layout.trade_assurance_msg;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        // Must run after initViews, because initData writes into the views that initViews looks
        // up.
        initData(getIntent());
    }

    private void initTitle() {
        String titleName = getResources().getString(R.string.trade_assurance_msg_title);
        setActivityNavTitle(titleName);
    }

    private void initViews() {
        dateView = (TextView) findViewById(R.id.date);
        orderView = (TextView) findViewById(R.id.order_num);
        infoView = (TextView) findViewById(R.id.status_info);
    }

    /**
     * Reads the keys "tradeNo", "updateTime" and "content" from the nested bundle, and does
     * nothing if there is no intent or bundle.
     */
    private void initData(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("extra_data");
            if (bundle != null) {
                String tradeNo = bundle.getString("tradeNo");
                if (!StringUtil.isEmpty(tradeNo)) {
                    orderView.setText(getString(R.string.trade_assurance_number, tradeNo));
                }
                String updateTime = bundle.getString("updateTime");
                // updateTime is read as epoch milliseconds, because Date(long) takes milliseconds.
                long time = 0;
                try {
                    time = Long.valueOf(updateTime);
                } catch (NumberFormatException e) {
                    // A missing or non-numeric time leaves the date view untouched.
                }
                // Zero, a negative value or a failed parse all skip the date. For example,
                // "1500000000000" is shown as a yyyy-MM-dd date.
                if (time > 0) {
                    // Formats with the device's default time zone and locale, so the same
                    // timestamp can show a different day on different devices.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String date = format.format(new Date(time));
                    dateView
                            .setText(getString(R.string.trade_assurance_date, date));
                }
                String status = bundle.getString("content");
                // The content arrives percent-encoded; Uri.decode turns sequences such as "%20"
                // back into characters before display.
                infoView.setText(Uri.decode(status));
            }
        }
    }
}
