/*
 * Customises the shared sound-choice panel with its own layout of three radio buttons:
 * radio_default, radio_dingdong_im and radio_custom. initView binds these buttons and routes their
 * clicks to the panel itself. setSoundModel takes the model's setting, reveals the buttons and
 * redraws.
 */
package com.taobao.daldafen.ui.enterprise.assest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.widget.sound.AbsSoundModel;
import com.taobao.daldafen.common.widget.sound.SoundPanelView;

public class ESoundPanel extends SoundPanelView {
    static {
        ReportUtil.by(1238096432);
    }

    public ESoundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSoundModel(AbsSoundModel customModel) {
        soundModel = customModel;
        // A null model is stored but changes nothing else, so the previous setting and button
        // visibility stay as they were.
        if (customModel != null) {
            setting = soundModel.getSoundSetting();
            sysDefaultButton.setVisibility(View.VISIBLE);
            dingDongIMButton.setVisibility(View.VISIBLE);
            customButton.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        sysDefaultButton = (RadioButton) findViewById(R.id.radio_default);
        dingDongIMButton = (RadioButton) findViewById(R.id.radio_dingdong_im);
        customButton = (RadioButton) findViewById(R.id.radio_custom);
        sysDefaultButton.setOnClickListener(this);
        dingDongIMButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.e_settings_voice_choise;
    }
}
