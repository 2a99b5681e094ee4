package com.taobao.daldafen.module.im.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;

/**
 * Hosts WWCheckOrderFragment, the order fields that chat shows, for the account of the
 * "long_nick" extra; without it the fragment takes the foreground account.
 */
public class WWCheckOrderActivity extends BaseFragmentActivity {

    public static void start(Context context, String longNick) {
        Intent intent = new Intent(context, WWCheckOrderActivity.class);
        intent.putExtra("long_nick", longNick);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            WWCheckOrderFragment fragment = WWCheckOrderFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("long_nick", getIntent().getStringExtra("long_nick"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
