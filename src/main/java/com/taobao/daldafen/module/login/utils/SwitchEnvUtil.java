/*
 * Debug-time switching between server environments. showSwitchEvnDialog shows an input pre-filled
 * with the JDY text saved for the stored environment. Each of its three buttons calls updateEnv,
 * which saves the chosen index and text and notifies the IM service. updateEnv then schedules a
 * relaunch 500 ms ahead, kills this app's sibling processes and exits. switchEnv reads the saved
 * index back and applies it to a ConfigManager before reloading its properties.
 */
package com.taobao.daldafen.module.login.utils;

import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.List;
import java.util.Random;

/**
 * 切换环境使用
 */
public class SwitchEnvUtil {

    /**
     * Both keys name entries in the global preferences. The JDY key is a prefix followed by the
     * environment's display string, so each environment keeps its own saved text.
     */
    public static final String SWITCH_ENV_KEY = "switch_evn_key";
    public static final String SWITCH_ENV_JDY_KEY = "switch_evn_jdy_key";

    public static final int DAILY = 0;
    public static final int PRERELEASE = 1;
    public static final int PRODUCT = 2;
    public static final int PRODUCT_OLD = 3;

    private static final String TAG = "SwitchEnvUtil";


    /**
     * Indexed by the DAILY, PRERELEASE and PRODUCT values, so valid indices are 0 to 2.
     * PRODUCT_OLD (3) has no entry here.
     */
    private static final int[] envs = {
            R.string.switch_env_daily,
            R.string.switch_env_prerelease,
            R.string.switch_env_online
    };

    /**
     * Failures are caught and logged, so a loop killing several processes goes on past one that
     * cannot be killed.
     */
    public static void killProcessById(int pid) {
        Log.w(TAG, "Kill pid:" + pid);
        try {
            android.os.Process.killProcess(pid);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "Can not kill process !", t);
        }
    }

    public static void showSwitchEvnDialog(final Context context) {
        if (context == null) {
            return;
        }

        View view = View.inflate(context, R.layout.dialog_switch_env, null);
        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        int env = PriviVel.global().getInt(SWITCH_ENV_KEY, -1);
        // The default -1 means no environment was saved yet, so the field starts empty. The upper
        // bound keeps a stored 3 from indexing past the name array.
        if (env >= 0 && env < envs.length) {
            String jdyAuth = PriviVel.global().getString(
                    SWITCH_ENV_JDY_KEY + AppContext.getInstance().getContext().getString(envs[env]), null);
            editText.setText(jdyAuth);
        }

        view.findViewById(R.id.online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int env = PRERELEASE;
                updateEnv(context, env, editText.getText().toString());
            }
        });

        view.findViewById(R.id.daily).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int env = DAILY;
                updateEnv(context, env, editText.getText().toString());
            }
        });

        view.findViewById(R.id.product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int env = PRODUCT;
                updateEnv(context, env, editText.getText().toString());
            }
        });

        // Each button already triggers the restart through updateEnv, so the dialog needs no
        // positive or negative button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LoginDialogTheme)
                .setTitle(AppContext.getInstance().getContext().getString(R.string.switch_env_switch_context))
                .setView(view);
        builder.show();
        ImLog.dLogin(TAG, "showSwitchEvnDialog process：" + ProcessUtils.getCurProcessName(AppContext.getInstance().getContext()));

    }

    public static void switchEnv(Context context, ConfigManager cm) {
        int env = PriviVel.global().getInt(SWITCH_ENV_KEY, -1);
        // A missing (-1) or unmatched index leaves the ConfigManager's environment as it was.
        switch (env) {
            case PRERELEASE:
                if (cm != null) {
                    cm.setEnv(ConfigManager.Environment.PRERELEASE);
                }
                break;
            case PRODUCT_OLD:
                if (cm != null) {
                    cm.setEnv(ConfigManager.Environment.PRODUCT_OLD);
                }
                break;
            case PRODUCT:
                if (cm != null) {
                    cm.setEnv(ConfigManager.Environment.PRODUCT);
                }
                break;
            case DAILY:
                if (cm != null) {
                    cm.setEnv(ConfigManager.Environment.DAILY);
                }
                break;
            default:
                break;
        }
        //load文件，刷新本地缓存
        if (cm != null) {
            // The reload runs even when nothing was saved, and then uses whatever environment the
            // ConfigManager already holds.
            cm.loadProperties(cm.getEnvironment(), true);
        }
        ImLog.d(TAG, "switchEnv：" + env + " process：" + ProcessUtils.getCurProcessName(AppContext.getInstance().getContext()));
    }

    /**
     * Only indices 0 to 2 can be passed here, because the preference key is built from the env
     * display string.
     */
    private static void updateEnv(Context context, int env, String jdy) {
        // Both values are written before any process is killed, because the relaunched app reads
        // them back through switchEnv and the dialog.
        PriviVel.global().putInt(SWITCH_ENV_KEY, env);
        PriviVel.global().putString(
                SWITCH_ENV_JDY_KEY + AppContext.getInstance().getContext().getString(envs[env]), jdy);

        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openImService != null) {
            openImService.switchEnv();
        }

        //1 - collect running processes
        final ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is taken before the alarm and the kills, so it lists the processes
        // running at the time of the switch.
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        //2 - restart app
        Intent mainIntent = UIPageRouter.createIntent(context, "qn_launcher", null);
        // A random request code from 0 to 65533 makes a match with an existing PendingIntent for
        // the same launcher intent unlikely.
        PendingIntent restartIntent = PendingIntent.getActivity(context, new Random().nextInt(65534),
                mainIntent, IntentFlagUtil.wrapImmutableFlag(Intent.FLAG_ACTIVITY_NEW_TASK));

        //3 - schedule alarm
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires 500 ms from now, after this process has exited, and relaunches the
        // launcher page.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);

        //4 - kill all other processes of this app, except the main process
        for (ActivityManager.RunningAppProcessInfo p : procInfos) {
            // The process named exactly after the package is left alone here. Processes whose
            // names merely contain the package name, such as "package:sub", are killed below, and
            // the calling process ends through System.exit.
            if (p.processName.equals(AppContext.getInstance().getContext().getPackageName())) {
                ImLog.e(TAG, ">>>>>>>>>>kill proc (for login)::, but ignore " + p.processName);
                continue;
            }
            if (p.processName.contains(AppContext.getInstance().getContext().getPackageName())) {
                ImLog.e(TAG, ">>>>>>>>>>switch kill proc (for login):: " + p.processName);
                killProcessById(p.pid);
            }
        }
        //5 - kill current process
        System.exit(0);
    }

    /**
     * 返回环境名称：0 daily，1 预发，2 线上
     */
    public static String getEnv(int env) {
        // The argument must be 0, 1 or 2, in the same order as the constants above.
        return AppContext.getInstance().getContext().getString(envs[env]);
    }

}
