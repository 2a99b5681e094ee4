/*
 * Adds an IM chat settings entry to the Mine settings page through the setting service. Tapping
 * the entry opens the chat settings activity for the foreground account. The init chain runs it at
 * startup, and SellerLoginStateChangeImpl runs it again after non-easy logins and after a failed
 * account switch.
 */
package com.alibaba.mobileim.init;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.init.action.BaseInitAction;
import com.alibaba.icbu.alisupplier.api.mine.ISettingAction;
import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;

class RegisterSettingsAction extends BaseInitAction {

    @Override
    public void init() {
        ISettingService settingService = ServiceManager.getInstance().getService(ISettingService.class);
        // If the service lookup returns null, no entry is registered and nothing else happens.
        if (settingService != null) {
            Context context = AppContext.getInstance().getContext();
            // The entry is placed under path mine.ww at index 18. Its icon is an icon-font glyph
            // string read from resources, and its label is a string resource id.
            settingService.register(new SettingModule.Builder()
                .setPath("mine.ww")
                .setIndex(18)
                .setIconFont(context.getString(R.string.ic_ww_setting))
                .setNameRes(R.string.label_ww_chat)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule module) {
                        // The activity is started by package and class name instead of a class
                        // reference. The foreground account's user id is the last argument, and it
                        // is read at tap time rather than at registration.
                        Utils.startActivity(context, "com.alibaba.icbu.app.seller",
                            "com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity",
                            CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
                    }
                })
                .build());
        }
    }
}
