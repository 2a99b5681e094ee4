/*
 * Shows one checkbox that reflects DataLoader.isEnabled for the data manager feature, with a
 * listener for changes. onCreate sets up the title bar, creates and starts the loader, then binds
 * the checkbox; onDestroy releases the loader.
 */
package com.alibaba.icbu.app.seller.activity.datamanager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

import pnf.this_.object.does.not.Exist;

public class DataManagerSwitchActivity extends BaseActivity {
    @Override
    public void onRefresh() {
        Exist.mark(Exist.check() ? 1 : 0);
    }

    public void initTitleBar() {
        Exist.mark(Exist.check() ? 1 : 0);
        // The left title button uses the backBtnListener from BaseActivity.
        this.findViewById(R.id.title_leftbtn).setOnClickListener(this.backBtnListener);
        // This screen shows no right title button.
        this.findViewById(R.id.title_rightbtn).setVisibility(View.GONE);
        ((TextView)this.findViewById(R.id.title)).setText(R.string.datamanager_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exist.mark(Exist.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        this.createPage("setting_data");
        this.setContentView(R.layout.data_manager_switch);
        this.initTitleBar();
        // The loader has to exist before the checkbox reads isEnabled below.
        this.initLoader();
        this.switchCheckBox = ((CheckBox)this.findViewById(R.id.datamgr_switch));
        // The checked state is set before the listener is attached, so this first setChecked does
        // not trigger CheckedChangeListener.
        this.switchCheckBox.setChecked(this.dataLoader.isEnabled());
        this.switchCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
    }

    @Override
    public void onDestroy() {
        Exist.mark(Exist.check() ? 1 : 0);
        super.onDestroy();
        this.dataLoader.destroy();
    }

    private void initLoader() {
        Exist.mark(Exist.check() ? 1 : 0);
        this.dataLoader = new DataLoader();
        SwitchLoaderCallback callback = new SwitchLoaderCallback(this);
        // The callback is wrapped with this activity in a SwitchCancelable before load starts.
        this.dataLoader.setCallback(new SwitchCancelable(this, callback));
        this.dataLoader.load();
    }

    /**
     * Package-visible so other classes in this package can use the loader and dialog.
     */
    DataLoader dataLoader;
    ProgressDialog progressDialog;
    private CheckBox switchCheckBox;
}
