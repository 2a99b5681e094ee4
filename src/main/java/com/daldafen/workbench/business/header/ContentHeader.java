/*
 * Fills the action bar header with the shop name or user nick, the avatar, and the settings and
 * scan buttons, and keeps them current. attach must run first, because it stores the fragment and
 * environment that every later method reads and builds the bar. Shop info comes either from
 * ShopInfoGetter's cache or from a fetch that reInit submits. The GetShopInfoEvent handler applies
 * a result only when it belongs to the current account. Account switches, avatar updates and
 * onResume refresh the avatar, and account switches also refresh the shop text.
 */
package com.daldafen.workbench.business.header;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.daldafen.workbench.business.content.EnvProvider;
import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopInfoGetter;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.settings.WidgetSettingsActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

public class ContentHeader extends Header {
    private static final String TAG = "ContentHeader";

    static {
        ReportUtil.by(-1575777797);
    }

    public ContentHeader() {
        // Registering here lets the onEventMainThread handlers below receive avatar,
        // account-switch and shop-info events from the message bus.
        MsgBus.register(this);
    }

    @Override
    public void reInit() {
        LogUtil.d(TAG, "reInit");
        // Passing the current account asks ShopInfoGetter for that account's shop.
        ShopInfoGetter.submitGetShopInfoTask(false, OpenAccountCompatible.getCurrentAccount());

    }

    @Override
    public void attach(Fragment fragment, ViewGroup rootView, EnvProvider envProvider) {
        // The fragment and environment are set before initActionBar, whose click handlers read
        // them; reInit then requests the shop info.
        this.fragment = fragment;
        this.envProvider = envProvider;
        initActionBar(rootView);
        reInit();
    }

    @Override
    public void initActionBar(ViewGroup parent) {
        // actionBar is the field that every later lookup and click handler uses, so it must be
        // found before anything else here.
        actionBar = (ActionBar) parent.findViewById(R.id.actionbar);

        // The action bar view itself is registered for the ROOT_HOME dynamic background, with
        // actionbar_bg as the configured drawable.
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ViewBackgroundModuleProxy(
                        ModuleCodeInfo.ROOT_HOME, ModuleCodeInfo.ROOT_HOME, actionBar,
                        new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_")));
        // 标题
        ((RelativeLayout) actionBar.findViewById(R.id.title)).setVisibility(View.GONE);

        // 自定义头部
        RelativeLayout layoutCustom = (RelativeLayout) ((ViewStub) actionBar.findViewById(R.id.custom_head)).inflate();
        // 刷新店铺信息
        Shop shop = ShopInfoGetter.getShopFromCache(envProvider.getAccount().getAccountId());
        // Both branches end in updateShopInfo; with no cached shop it receives null and shows just
        // the nick.
        if (shop != null) {
            updateShopInfo(envProvider.getAccount().getNick(), shop);
        } else {
            updateShopInfo(envProvider.getAccount().getNick(), null);
        }

        // layoutCustom comes from inflating the custom_head ViewStub, which can be inflated only
        // once, so initActionBar must not run twice on the same action bar.
        FrameLayout layoutShopAvatar = (FrameLayout)layoutCustom.findViewById(R.id.layout_shop_avatar);
        layoutShopAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting this event with open set to true asks listeners on the default EventBus
                // to open the side menu.
                MainSlideMenuControllerEvent event = new MainSlideMenuControllerEvent();
                event.open = true;

                EventBus.getDefault().post(event);

                // Each click handler logs to both TrackHelper and QnTrackUtil under its own
                // control name.
                TrackHelper.trackLogs(AppModule.HOME, "avatar"+ TrackConstants.ACTION_CLICK_POSTFIX);

                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193","button_icon",null);
            }
        });

        //设置
        TextView btnSetting = (TextView) actionBar.findViewById(R.id.icon_settings);
        // Opens WidgetSettingsActivity for the current workbench user id, which is read at click
        // time, so an account switch after setup is still reflected.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开设置页面
                Utils.startActivity(actionBar.getContext(),
                        WidgetSettingsActivity.class,
                        CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkBenchUserId());

                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193","Btn_More_WorkSetting",null);
            }
        });

        //扫一扫
        TextView text = (TextView) actionBar.findViewById(R.id.button_search);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(AppModule.HOME, "scan"+ TrackConstants.ACTION_CLICK_POSTFIX);
                // The scan page is started from the fragment with request code 1.
                UIPageRouter.startActivityForResult(fragment, "common_scan", 1, null);
                QnTrackUtil.ctrlClickWithParam("Page_NewHome", "a271x.11427193","Btn_More_Scan",null);
            }
        });

        actionBar.useStatusBarPaddingOnKitkatAbove();
    }

    private void updateShopInfo(String nick, Shop shop) {
        // Without an attached activity the default shop name string below cannot be read, so the
        // update is dropped.
        if (fragment.getActivity() == null) {
            return;
        }

        TextView nickText = (TextView) actionBar.findViewById(R.id.text_user_nick);
        TextView jobNameTextView = (TextView)actionBar.findViewById(R.id.text_job_name);

        // The nick is kept in the tag whichever text ends up shown.
        nickText.setTag(nick);
        // Falls back to the nick when there is no shop, no shop name, no shop id, or the name
        // equals the default shop string. For example, a cached shop with an empty name shows the
        // nick at 16sp and hides the second line.
        if (shop==null || StringUtils.isEmpty(shop.getShopName()) || shop.getShopId()==null ||
                StringUtils.equals(shop.getShopName(),this.fragment.getActivity().getString(R.string.hp_shop_default))) {
            nickText.setText(nick);
            jobNameTextView.setVisibility(View.GONE);
            nickText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            // With a real shop, the shop name takes the first line at a smaller 14sp, and the nick
            // moves to the second line.
            nickText.setText(shop.getShopName());
            nickText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The second line is the nick. The job is added in full-width brackets only when
            // the job name is non-blank and the account id passes isCnTaobaoUserId,
            // for example "abc" plus job "x" gives "abc（x）".
            if(jobNameTextView != null) {
                StringBuffer jobBuffer = new StringBuffer(nick);
                if (StringUtils.isNotBlank(envProvider.getAccount().getJobName())) {
                    String job = envProvider.getAccount().getJobName();
                    if (StringUtils.isNotBlank(job) && UserNickHelper.isCnTaobaoUserId(
                            envProvider.getAccount().getAccountId())) {
                        jobBuffer.append("（").append(job).append("）");
                    }
                }
                jobNameTextView.setText(jobBuffer.toString());
                jobNameTextView.setVisibility(View.VISIBLE);
            }


        }


    }

    private void refreshAvatar() {
        // A null current account gives a null URL, and jdy_ww_default_avatar is passed as the
        // default image resource.
        Account account = envProvider.getAccountManager().getCurrentAccount();
        String headUrl = account != null ? account.getAvatar() : null;

        CeHeadImageView actionAvatar = (CeHeadImageView) actionBar.findViewById(R.id.image_shop_avatar);
        // The head type is set again on every refresh, before the image loads.
        actionAvatar.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        ImageLoaderUtils.displayImage(headUrl, actionAvatar, R.drawable.jdy_ww_default_avatar);

    }


    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume ");
        // Re-reading the avatar on each resume picks up any change made while the page was hidden.
        refreshAvatar();
    }


    public void onEventMainThread(UpdateAvatarEvent event) {
        // A posted avatar change reloads the image from the current account.
        refreshAvatar();
    }

    public void onEventMainThread(SwitchAccountEvent event) {
        // A cached shop for the new account is shown right away; otherwise reInit submits a fetch
        // for the current account.
        Shop shop = ShopInfoGetter.getShopFromCache(envProvider.getAccount().getAccountId());
        if (shop != null) {
            updateShopInfo(envProvider.getAccount().getNick(), shop);
        } else {
            reInit();
        }

        // The avatar is refreshed in both cases, because it belongs to the new account.
        refreshAvatar();
    }

    public void onEventMainThread(ShopInfoGetter.GetShopInfoEvent event) {
        if (event == null || event.shop == null) {
            return;
        }
        Shop shop = event.shop;

        // Results are matched on longNick, so a result for any other account is ignored, such as a
        // fetch that finished after a switch.
        if (!StringUtils.equals(event.longNick, envProvider.getAccount().getAccountId())) {
            return;
        }

        // Here the nick comes from the shop object, not from the account as in the other callers.
        updateShopInfo(shop.getNick(), shop);
    }
}
