/*
 * Shows a full-screen loading screen while the module list is made ready, and cannot be left with
 * Back. onCreate either requests the list or, when it is already ready and a remote fetch was not
 * asked for, posts a successful list event itself. Either way, the event reaches
 * onEventMainThread, which resets the main tab, waits out a minimum display time and calls done.
 * done shows the success tip, then after one more delay resumes the root module group and
 * finishes. Skin data is requested in onCreate when it is not ready.
 */
package com.taobao.daldafen.ui.common;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.privivel.preference.preference.KVPreference;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

@Deprecated
public class ConfigClientModuleActivity extends BaseFragmentActivity {

    private static final String TAG = "ConfigClientModuleActivity";
    /**
     * 表示从远端获取模块包
     **/
    private static final String KEY_FROM_REMOTE = "f_r";
    /**
     * 表示以快速模式显示
     **/
    private static final String KEY_FAST_MODE    = "f_m";

    /**
     * Delays in milliseconds; fast mode uses 300, otherwise 800.
     */
    private static final int    TIME_NORMAL = 800;
    private static final int    TIME_FAST   = 300;

    protected DynamicModuleProxyController dynamicModuleProxyController = DynamicModuleProxyController.getInstance();
    private AccountManager accountManager =  AccountManager.getInstance();
    /**
     * Time onCreate ran, used to decide whether the event arrived too soon.
     */
    private long        showTime;

    TextView  textView;
    ImageView imageView;

    static {
        ReportUtil.by(-687498626);
    }

    /**
     * With no extras, onCreate reads a remote fetch (default true) and normal speed.
     */
    public static void start() {
        Intent intent = new Intent(AppContext.getInstance().getContext().getApplicationContext(), ConfigClientModuleActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    public static void start(boolean isRemote, boolean fast) {
        Intent intent = new Intent(AppContext.getInstance().getContext().getApplicationContext(), ConfigClientModuleActivity.class);
        intent.putExtra(KEY_FAST_MODE, fast);
        intent.putExtra(KEY_FROM_REMOTE, isRemote);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "instance "+ this);
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
        setContentView(R.layout.common_loading_layout);
        textView = (TextView)findViewById(R.id.txt_tip);
        imageView = (ImageView) findViewById(R.id.loading_view);
        textView.setText(R.string.layout_client_module_tip);
        showTime = System.currentTimeMillis();
        // Requests the list when a remote fetch is asked for or the config is not ready. Otherwise
        // it posts a successful event itself, so the same handler runs.
        if (getIntent().getBooleanExtra(KEY_FROM_REMOTE, true) || !DynamicModuleProxyController.getInstance().isModuleConfigReady()) {
            //当前账号的存储
            KVPreference priviVel = PriviVel.account(String.valueOf(accountManager.getForeAccountUserId()));
            //是否切换了环境
            boolean isVersionEntChange = priviVel.getBoolean("domain_chg", false);
            // The account's "domain_chg" flag is passed along with the fore account.
            DynamicModuleProxyController.getInstance().requestModuleList(accountManager.getForeAccount(), isVersionEntChange);
        } else {
            DynamicModuleProxyController.EventReqModuleList eventReqModuleList = new DynamicModuleProxyController.EventReqModuleList();
            eventReqModuleList.isSuc = true;
            MsgBus.postMsg(eventReqModuleList);
        }
        if (!DynamicModuleProxyController.getInstance().isModuleSkinReady()) {
            DynamicModuleProxyController.getInstance().requestModuleSkinData();
        }
    }

    /**
     * If the event comes before the delay has passed since showTime, done waits the full delay,
     * not the rest of it. For example, in normal mode an event at 200 ms runs done at about 1000
     * ms, and the activity finishes about 800 ms after that.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final DynamicModuleProxyController.EventReqModuleList event) {
        MsgBus.postMsg(new ResetMainTabEvent());
        long current = System.currentTimeMillis();
        final int deley = getIntent().getBooleanExtra(KEY_FAST_MODE, false) ? TIME_FAST : TIME_NORMAL;
        if (current - showTime < deley) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override public void run() {
                    done(event.isSuc);
                }
            }, deley);
        } else {
            done(event.isSuc);
        }
    }

    private void done(boolean isSuc) {
        final int deley = getIntent().getBooleanExtra(KEY_FAST_MODE, false) ? TIME_FAST : TIME_NORMAL;
        // Shows the success tip, then after the same fast or normal delay resumes the root module
        // group and closes.
        textView.setText(R.string.layout_client_module_suc_tip);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override public void run() {
                //加载模块
                DynamicModuleProxy.getInstance().onGroupModuleResume(ModuleCodeInfo.ROOT);
                finish();
            }
        }, deley);
    }

    /**
     * Opens the console's IoC and message bus; the bus carries the EventReqModuleList posted in
     * onCreate to onEventMainThread.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc()
                .openMsgBus();
    }

    @Override
    public void onBackPressed() {
        // 不允许用户手动退出
    }

    @Override
    public void finish() {
        super.finish();
        // Only a fade-out exit animation is given; -1 is passed as the enter animation.
        overridePendingTransition(-1, R.anim.alpha_1_0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The loading animation starts again each time the window gains focus.
        if (hasFocus){
            startAni();
        }
    }

    private void startAni(){
        try{
            // Any failure is ignored, e.g. a ClassCastException if the image is not an
            // AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }catch (Exception e) {
        }
    }
}
