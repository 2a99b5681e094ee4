/*
 * Displays a group announcement passed in the "tribe_bulletin" extra, rendered as HTML, or a
 * placeholder string when the extra is missing or empty.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.StringUtil;

public class AtmTribeBulletinActivity extends BaseActivity {

    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Page_group_announcement");
        
        setContentView(R.layout.atm_tribe_bulletin);
        
        findViewById(R.id.back).setOnClickListener(backBtnListener);
        
        TextView bulletin = (TextView) findViewById(R.id.tribe_bulletin);

        String text = getIntent().getStringExtra("tribe_bulletin");
        // Html.fromHtml is applied to both branches, so the placeholder is also parsed as HTML.
        bulletin.setText(Html.fromHtml(StringUtil.isEmpty(text) ? getString(R.string.atm_tribe_no_bulletin) : text));
    }
    
}
