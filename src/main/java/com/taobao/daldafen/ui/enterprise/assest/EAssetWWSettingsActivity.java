/*
 * Shows a chat-notification settings screen for one account: a sound switch, a shake switch and a
 * sound-choice panel. On creation it asks the IM service to read the stored settings for userId,
 * and the ReadLocalWWDataEvent handler then sets both switches from the stored notice mode. Each
 * switch tap sends that switch's checked state to the service as a one-key Bundle. The matching
 * save event either shows a failure toast or, for sound, syncs the panel with the switch. A custom
 * sound picked elsewhere comes back through onActivityResult into the panel.
 */
package com.taobao.daldafen.ui.enterprise.assest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pShakeEvent;
import com.alibaba.icbu.alisupplier.api.im.SaveWWP2pSoundEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.widget.sound.P2PSoundModel;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

public class EAssetWWSettingsActivity extends BaseFragmentActivity {

    static {
        ReportUtil.by(663860775);
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openIoc();
    }

    private static final String KEY_SOUND = "wwSound";
    private static final String KEY_SHAKE = "wwShake";

    private IOpenImService openImService;

    ActionBar actionBar;

    private AccountManager accountManager = AccountManager.getInstance();

    CoMenuSwitchView soundSwitch;
    ESoundPanel defaultSoundPanel;
    CoMenuSwitchView shakeSwitch;

    P2PSoundModel p2PSoundModel = new P2PSoundModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_ww_proxy);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        soundSwitch = (CoMenuSwitchView) findViewById(R.id.ww_sound_switch);
        defaultSoundPanel = (ESoundPanel) findViewById(R.id.ww_p2p_sound_choise_panel);

        shakeSwitch = (CoMenuSwitchView) findViewById(R.id.ww_shake_switch);

        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                EAssetWWSettingsActivity.this.finish();
            }
        });
        actionBar.setTitle(R.string.label_ww_msg_chat);
        actionBar.useStatusBarPaddingOnKitkatAbove();
        // Shows the account nick under the title; getAccount must return an account for userId
        // here, or this line throws.
        actionBar.setDesText(accountManager.getAccount(userId).getNick());

        enableStstusBarTintWithPadded();

        soundSwitch.setOnClickListener(listener);
        shakeSwitch.setOnClickListener(listener);
        // The service lookup may yield null; then no stored settings are read and the click
        // listener ignores every tap.
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if(openImService != null){
            openImService.invokeReadLocalWWDataTask(userId);
        }
        // The model is initialised for userId before the panel gets it, so the panel reads this
        // account's sound setting.
        p2PSoundModel.init(userId);
        defaultSoundPanel.setSoundModel(p2PSoundModel);
    }

    /**
     * Shared by both switches and dispatched on view id; each save carries whatever isChecked
     * reports when the click arrives.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(openImService == null){
                return;
            }
            int id = v.getId();
            if(id == R.id.ww_sound_switch){
                openImService.invokeSaveWWP2pSoundTask(genSaveBundle(soundSwitch, KEY_SOUND), userId);
            }else if(id == R.id.ww_shake_switch){
                openImService.invokeSaveWWP2pShake(genSaveBundle(shakeSwitch, KEY_SHAKE), userId);
            }
        }
    };



    /**
     * Wraps one switch state under the given key, e.g. a checked sound switch gives a Bundle
     * holding wwSound=true.
     */
    private Bundle genSaveBundle(CoMenuSwitchView coMenuSwitchView, String key) {
        boolean check = coMenuSwitchView.isChecked();
        Bundle args = new Bundle();
        args.putBoolean(key, check);
        return args;
    }

    /**
     * On success it reads the switch again rather than the event, showing the sound panel and the
     * switch's bottom line only while sound is on. On failure only a toast appears and the switch
     * stays as tapped.
     */
    public void onEventMainThread(final SaveWWP2pSoundEvent saveWWP2pSoundEvent){
        if (!saveWWP2pSoundEvent.mresult){
            ToastUtils.showShort(this,getResources().getString(R.string.ww_settings_save_failed));
        }else{
            boolean soundSwitchChecked = soundSwitch.isChecked();
            soundSwitch.setNeedBottomLine(soundSwitchChecked);
            defaultSoundPanel.setVisibility(soundSwitchChecked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shake has no dependent view, so only a failed save needs handling.
     */
    public void onEventMainThread(final SaveWWP2pShakeEvent saveWWP2pShakeEvent){
        if (!saveWWP2pShakeEvent.mresult){
            ToastUtils.showShort(this,getResources().getString(R.string.ww_settings_save_failed));
        }
    }

    public void onEventMainThread(final ReadLocalWWDataEvent readLocalWWDataEvent) {
        // Ignores events for other accounts and those without a notice mode, so another account's
        // read cannot overwrite this screen.
        if (readLocalWWDataEvent.mWWSettings != null
                && this.userId == readLocalWWDataEvent.userId
                && readLocalWWDataEvent.mWWSettings.getNoticeMode() != null) {
            Integer msgMode = readLocalWWDataEvent.mWWSettings.getNoticeMode();
            boolean soundSwitchChecked = false;
            // Notice mode maps onto the two switches: 0 turns both on, 1 turns on sound only, 2
            // turns on shake only, and any other value turns both off.
            if (msgMode == 0 || msgMode == 1) {
                soundSwitchChecked = true;
            }
            soundSwitch.setChecked(soundSwitchChecked);
            // The panel is only shown here and never hidden, so a sound-off result keeps whatever
            // visibility the panel already had.
            if ( soundSwitchChecked) {
                defaultSoundPanel.setVisibility(View.VISIBLE);
            }
            boolean shakeSwitchChecked = false;
            if (msgMode == 0 || msgMode == 2) {
                shakeSwitchChecked = true;
            }
            shakeSwitch.setChecked(shakeSwitchChecked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after clean() so the panel is released only once.
        if (defaultSoundPanel != null) {
            defaultSoundPanel.clean();
            defaultSoundPanel = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is the IM_P2P ordinal of SoundPlaySetting.BizType, so only that
        // picker's results reach the panel. A returned URI becomes the custom sound; a cancel or
        // an empty result just refreshes the panel from its current setting.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
                defaultSoundPanel.setCustomSound(data.getData());
            }
        } else {
            if (requestCode == SoundPlaySetting.BizType.IM_P2P.ordinal()) {
                defaultSoundPanel.notifyDataSetChanged();
            }
        }
    }
}
