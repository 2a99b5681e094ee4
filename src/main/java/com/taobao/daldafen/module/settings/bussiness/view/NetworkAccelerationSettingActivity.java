/*
 * Shows a single switch for the network library's multi-path setting. It reads the state from
 * NetworkConfigCenter on open and writes it back on each tap.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.os.Bundle;
import android.view.View;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.custom.SwitchItem;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class NetworkAccelerationSettingActivity extends BaseFragmentActivity {

    private SwitchItem mSwitchNetwork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_network_acceleration);

        mSwitchNetwork = (SwitchItem)findViewById(R.id.id_layout_network);
        // The switch is made visible in code, whatever visibility the layout gives it.
        mSwitchNetwork.setVisibility(View.VISIBLE);
        mSwitchNetwork.setChecked(NetworkConfigCenter.isMultiPathOpened());
        mSwitchNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the inverse of the checked state read at click time. The same
                // value goes to the config and to the switch, so the two stay in step.
                boolean bChecked = mSwitchNetwork.isChecked();
                NetworkConfigCenter.setMultiPathOpened(!bChecked);
                mSwitchNetwork.setChecked(!bChecked);
            }
        });

        QnTrackUtil.updatePageName(this, "Page_NetworkAccelerationSetting", "");
    }
}
