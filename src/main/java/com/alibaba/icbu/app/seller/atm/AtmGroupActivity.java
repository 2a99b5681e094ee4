/*
 * Shows the atm_main_list layout and records the page as atmgroup. onRefresh is empty, so a
 * refresh does nothing.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class AtmGroupActivity extends BaseActivity {

    @Override
    public void onRefresh() {

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("atmgroup");
        setContentView(R.layout.atm_main_list);
    }
}
