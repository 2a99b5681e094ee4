/*
 * Opens the tribe contacts page by placing a TbTribeContactsFragment in the container with
 * PAGE_LAYOUT 0. That value reaches the fragment's presenter through the fragment arguments. The
 * page's click event is then logged through UTWrapper.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeContactsActivity extends TbTribeBaseActivity {

    static {
        ReportUtil.by(1045736072);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_contacts_activity);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.container);

        TbTribeContactsFragment fragment = new TbTribeContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_LAYOUT", 0);
        fragment.setArguments(bundle);
        // replace removes whatever fragment already sits in the container, so a recreated activity
        // still shows one list fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        UTWrapper.controlClick("", "page_grouplist_grouplistclick");
    }

}
