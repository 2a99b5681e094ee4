/*
 * Settings screen for the sound and vibration of one-to-one chat messages. onCreate binds the
 * switches and the sound panel, gives the panel a P2PSoundModel for the account, and asks
 * IOpenImService to read the stored settings. Those come back as a ReadLocalWWDataEvent, and its
 * notice mode sets both switches. Tapping a switch sends its state to the service; a sound save
 * event then shows a failure toast or refreshes the panel. A picked custom sound comes back
 * through onActivityResult under the IM_P2P request code.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveAmpTribeSoundSettingEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pSoundEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWTribeSoundSettingEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.widget.sound.P2PSoundModel;
import com.taobao.daldafen.common.widget.sound.SoundPanelView;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class SettingIMSoundActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CoTitleBar titleBar;
    private CoMenuSwitchView p2pSoundSwitch;
    private SoundPanelView p2pSoundPanel;
    /**
     * Holds the sound data the panel shows; init(userId) in onCreate fills it before setSoundModel
     * passes it to the panel.
     */
    private P2PSoundModel p2PSoundModel = new P2PSoundModel();
    private CoMenuSwitchView p2pShakeSwitch;
    IOpenImService openImService;
    private static final String KEY_SOUND = "wwSound";
    private static final String KEY_SHAKE = "wwShake";

    /**
     * Wraps one flag under the given key: KEY_SOUND with true gives a bundle holding wwSound=true.
     */
    private Bundle buildParams(String key, boolean checked) {
        Bundle params = new Bundle();
        params.putBoolean(key, checked);
        return params;
    }

    /**
     * The sound panel is visible only while sound is on, and it is refreshed on each call so it
     * shows the model's current data.
     */
    private void setP2PSoundView(boolean checked) {
        p2pSoundSwitch.setChecked(checked);
        p2pSoundPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
        p2pSoundPanel.notifyDataSetChanged();
    }

    /**
     * Launches the screen, with the account id as the long extra key_user_id.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, SettingIMSoundActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick still refreshes the panel for the IM_P2P request code, so the
        // panel is redrawn even when no sound was chosen.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
                p2pSoundPanel.notifyDataSetChanged();
            }
            return;
        }

        // Request codes are BizType ordinals, and only IM_P2P is handled here.
        if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
            p2pSoundPanel.setCustomSound(data.getData());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the save is requested here; the sound panel changes once SaveWWP2pSoundEvent
        // reports success.
        if (id == R.id.item_im_sound_single) {
            //保存用户是否开启P2P消息acs消息声音通知设置
            boolean checked = p2pSoundSwitch.isChecked();
            if (openImService != null) {
                openImService.invokeSaveWWP2pSoundTask(buildParams(KEY_SOUND, checked), userId);
            }
        } else if (id == R.id.item_im_shake_single) {
            //保存用户是否开启P2R消息震动设置设置
            boolean checked = p2pShakeSwitch.isChecked();
            if (openImService != null) {
                openImService.invokeSaveWWP2pShake(buildParams(KEY_SHAKE, checked), userId);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_im_sound);

        titleBar = findViewById(R.id.title_bar);
        p2pSoundSwitch = findViewById(R.id.item_im_sound_single);
        p2pSoundPanel = findViewById(R.id.ww_p2p_sound_panel);
        p2pShakeSwitch = findViewById(R.id.item_im_shake_single);

        // The service may be null, and each call to it in this class is guarded.
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);

        titleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init runs before setSoundModel so the panel receives a filled model.
        p2PSoundModel.init(userId);
        p2pSoundPanel.setSoundModel(p2PSoundModel);
        p2pSoundSwitch.setOnClickListener(this);
        p2pShakeSwitch.setOnClickListener(this);

        // The switches keep their layout state until ReadLocalWWDataEvent arrives.
        if (openImService != null) {
            openImService.invokeReadLocalWWDataTask(userId);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the panel before the base class tears the activity down.
        p2pSoundPanel.clean();
        super.onDestroy();
    }

    public void onEventMainThread(SaveWWP2pSoundEvent event) {
        if (event == null) {
            return;
        }
        // On a failed save the switch keeps its toggled state and only a toast is shown.
        if (!event.mresult) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        } else {
            // On success the panel's visibility follows the switch's current state.
            setP2PSoundView(p2pSoundSwitch.isChecked());
        }
    }

    /**
     * Group sound saves only report failure; a successful save changes nothing on this screen.
     */
    public void onEventMainThread(SaveWWTribeSoundSettingEvent event) {
        if (!event.isSuccess) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        }
    }

    public void onEventMainThread(SaveAmpTribeSoundSettingEvent event) {
        if (!event.isSuccess) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        }
    }

    public void onEventMainThread(ReadLocalWWDataEvent event) {
        if (event == null) {
            return;
        }

        WWSettingsEntity wwSettings = event.mWWSettings;
        // A missing settings entity is reported with the save-failed message, and both switches
        // stay as they are.
        if (wwSettings == null) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
            return;
        }

        WWSettings wwSettingsInstance = new WWSettings(wwSettings);

        // Both default to on when no notice mode is stored.
        boolean isP2pSoundOn = true;
        boolean isP2pShakeOn = true;
        Integer noticeMode = wwSettingsInstance.getNoticeMode();
        if (noticeMode != null) {
            // 0: sound and shake, 1: sound only, 2: shake only
            int typeNotice = wwSettingsInstance.getNoticeMode();
            // Mode 1 turns sound on and shake off; any value other than 0, 1 or 2 turns both off.
            isP2pSoundOn = typeNotice == 0 || typeNotice == 1;
            isP2pShakeOn = typeNotice == 0 || typeNotice == 2;
        }

        setP2PSoundView(isP2pSoundOn);
        p2pShakeSwitch.setChecked(isP2pShakeOn);
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openMsgBus().openIoc();
    }
}
