/*
 * Opens the tribe contacts page in its second mode by hosting a TbTribeContactsFragment with
 * PAGE_LAYOUT 1. The caller's CCODE_LIST, VIRTUAL_CCODE and VIRTUAL_NAME intent extras are
 * forwarded as fragment arguments, and the list-open event is then logged.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeJoinContactsActivity extends TbTribeBaseActivity {

    static {
        ReportUtil.by(1572390098);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_contacts_activity);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.container);
        TbTribeContactsFragment fragment = new TbTribeContactsFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("PAGE_LAYOUT", 1);
        // Extras the caller left out are stored in the bundle as null rather than omitted.
        bundle.putStringArrayList("CCODE_LIST", getIntent().getStringArrayListExtra("CCODE_LIST"));
        String ccode = getIntent().getStringExtra("VIRTUAL_CCODE");
        String name = getIntent().getStringExtra("VIRTUAL_NAME");
        bundle.putString("VIRTUAL_CCODE", ccode);
        bundle.putString("VIRTUAL_NAME", name);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        UTWrapper.controlClick("", "page_grouplist_openlist");
    }

}
