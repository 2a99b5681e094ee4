package com.alibaba.icbu.app.seller.activity.plugin;

import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class TodoActivity extends BaseActivity {

    @Override protected int getLayoutContent() {
        return R.layout.todo_page;
    }

    @Override public void onRefresh() {

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
