package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alibaba.icbu.app.seller.R;

/**
 * Service settings: one switch for the product recommendation on the mobile detail page. The
 * switch shows the value read from the server; turning it writes the new value back.
 */
public class ServiceSettingActivity extends ActivityParentSecondary {

    private ServiceSettingPresenter mPresenter;
    private Switch mRecommSwitch;
    /** Set while the switch is moved to the server's value, so that no write goes back. */
    private boolean mUpdatingSwitch;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_service_setting;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.service_setting_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mPresenter = new ServiceSettingPresenter(this);
        mRecommSwitch = (Switch) findViewById(R.id.service_setting_switch);
        mRecommSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mUpdatingSwitch && mPresenter != null) {
                    mPresenter.setMobileDetailRecomm(isChecked);
                }
            }
        });
        mPresenter.getMobileDetailRecomm();
    }

    /**
     * Shows the value the server holds.
     */
    public void switchMobileDetailRecomm(boolean enable) {
        if (mRecommSwitch == null) {
            return;
        }
        mUpdatingSwitch = true;
        mRecommSwitch.setChecked(enable);
        mUpdatingSwitch = false;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }
}
