/*
 * Registers page rules with the APM page monitor: visible-percent thresholds per page class, plus
 * black, canvas and white page lists. Each list is keyed by fully qualified class name, taken from
 * a class reference or written as a literal string. The four methods are independent of one
 * another. A page can appear in several lists: AliUserLoginActivity, for example, gets a threshold
 * and is also a canvas page and a white page.
 */
package com.taobao.qianniu.launcher.apm;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.login.ui.UserTransparentLoginActivity;
import com.alibaba.hermes.im.ChatDocumentsActivity;
import com.alibaba.hermes.im.ChatUserSettingsActivity;
import com.alibaba.icbu.alisupplier.multi.MultiAccountManagerActivity;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.daldafen.launcher.business.splash.InitActivity;
import com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity;
import com.taobao.daldafen.module.login.aliuser.mvp.view.AddAccountLoginFragment;
import com.taobao.daldafen.module.login.aliuser.mvp.view.LogoutDialogActivity;
import com.taobao.qianniu.module.login.aliuser.mvp.view.SmallLoginFragment;
import com.taobao.qianniu.module.login.aliuser.mvp.view.TaobaoLoginFragment;
import com.taobao.taopai.business.TPRecordVideoActivity;

public class PageConfigList {

    /**
     * Pairs clazzList and percentList by index, so both arrays must stay in the same order and
     * length.
     */
    public static void configPageVisiblePercent() {
        // Fragments and activities are mixed here; each is keyed only by its getName() value.
        Class[] clazzList =new Class[] {
                SmallLoginFragment.class,
                TaobaoLoginFragment.class,
                AddAccountLoginFragment.class,
                AliUserLoginActivity.class,
                UserTransparentLoginActivity.class,
                LogoutDialogActivity.class,
                WxChatSettingActivity.class,
                MultiAccountManagerActivity.class,
                TPRecordVideoActivity.class,
                ChatUserSettingsActivity.class,
                ChatDocumentsActivity.class,
                InitActivity.class,
        };

        // Entry i is the threshold for clazzList[i]: SmallLoginFragment gets 0.40,
        // AddAccountLoginFragment 0.60, MultiAccountManagerActivity 0.14 and InitActivity 0.4.
        float[] percentList = new float[]{
                0.40f,
                0.40f,
                0.60f,
                0.40f,
                0.40f,
                0.20f,
                0.37f,
                0.14f,
                0.35f,
                0.5f,
                0.3f,
                0.4f,
        };


        // The loop runs to clazzList.length: a shorter percentList throws
        // ArrayIndexOutOfBoundsException, and extra percents are ignored.
        for (int i=0; i< clazzList.length; i++) {
            PageCalculateThreshold.setPageVisiblePercent(clazzList[i].getName(), null, percentList[i]);
        }
    }


    public static void loadBlackPagesConfig() {
        // Literal names are not checked by the compiler, so renaming the class leaves this entry
        // stale. InitActivity on the next line uses a class reference instead.
        PageList.addBlackPage("com.alibaba.icbu.app.seller.hint.ActivityMarketNotificationDispatcher");
        PageList.addBlackPage(InitActivity.class.getName());
    }


    public static void loadCanvasPagesConfig() {
        // Every canvas entry is a literal string, so each one must match the page's current fully
        // qualified name exactly.
        PageList.addCanvasPage("com.alibaba.hermes.im.ChatUserSettingsActivity");
        PageList.addCanvasPage("com.taobao.qianniu.desktop.msgbox.MessageBoxActivity");
        PageList.addCanvasPage("com.taobao.daldafen.desktop.msgbox.MsgBoxSettingActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.login.ui.UserTransparentLoginActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.login.ui.AliUserEmailLoginActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.register.ui.sms.AliUserRegisterSMSVerificationActivity");
        PageList.addCanvasPage("com.ali.user.mobile.icbu.ui.AliUserVerificationActivity");
        PageList.addCanvasPage("com.alibaba.icbu.alisupplier.multi.MultiAccountManagerActivity");
        PageList.addCanvasPage("com.daldafen.workbench.business.home.HomeBaseFragment");
        PageList.addCanvasPage("com.daldafen.workbench.business.home.HomeDataFragment");
        PageList.addCanvasPage("com.daldafen.workbench.business.home.HomeWidgetFragment");
        PageList.addCanvasPage("com.taobao.daldafen.module.settings.bussiness.view.mine.EquityHomeFragment");
    }

    public static void loadWhitePageConfig() {
        // White pages are also given as literal names; several of them, such as
        // AliUserLoginActivity, appear in other lists too.
        PageList.addWhitePage("com.alibaba.icbu.app.seller.activity.MainActivity");
        PageList.addWhitePage("com.taobao.daldafen.module.login.mutilaccount.SwitchAccountDialogActivity");
        PageList.addWhitePage("com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity");
        PageList.addWhitePage("com.alibaba.hermes.im.ActivityMessenger");
        PageList.addWhitePage("com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity");
        PageList.addWhitePage("com.alibaba.android.intl.teldrassil.activity.LiveRoomActivity");
        PageList.addWhitePage("com.alibaba.icbu.app.seller.accs.ThirdNotifyClickedActivity");
        PageList.addWhitePage("android.alibaba.hermes.im.ShareActivity");
    }

}
