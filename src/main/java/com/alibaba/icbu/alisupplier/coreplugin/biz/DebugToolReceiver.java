/*
 * Connects the app to an external debug tool through two broadcast actions, and does so only in
 * debug builds. The tool sends commands on one action, and replies go out on the other as an
 * integer command code plus a bundle of extras. register builds a receiver tagged with a path and
 * registers it on the app context. onReceive drops a message unless the app is debuggable and the
 * message's path matches. An init request sets the static connected flag and answers with build
 * and foreground-account details. API results go to ProtocolObserver by request id, and a
 * disconnect clears the flag.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DebugToolReceiver extends BroadcastReceiver {
    private static final String TAG = "DebugTool";
    private static final String PATH_MAIN = "main";
    private static final String PATH_PLUGIN = "plugin";
    /**
     * check receiver source
     */
    public static final String KEY_PATH = "myPath";
    /**
     * command
     */
    public static final String KEY_CMD = "cmd";

    /**
     * Incoming commands arrive on ACTION, and debugBroadcast sends replies on TOOL_ACTION.
     */
    private static final String ACTION = "com.taobao.daldafen.DEBUG_QN";
    private static final String TOOL_ACTION = "com.taobao.daldafen.DEBUG_TOOL";

    public static final int CMD_HEART = 1;
    public static final int CMD_HEART_ACK = 2;
    public static final int CMD_REQUEST_INIT = 3;
    /**
     * result:
     * <ul>
     * <li>ttid</li>
     * <li>vn</li>
     * <li>env</li>
     * <li>lnick</li>
     * <li>uid</li>
     * <li>sid</li>
     * <li>ecode</li>
     * </ul>
     */
    public static final int CMD_INIT_ACK = 4;
    public static final int CMD_CALL_API = 5;
    /**
     * data:
     * <ul>
     * <li>boolean success</li>
     * <li>int requestId</li>
     * <li>String result, jsonStr</li>
     * </ul>
     */
    public static final int CMD_API_RESULT = 6;

    public static final int CMD_DISCONNECT = 7;

    private String ttid;
    private String versionName;

    /**
     * Static, so the flag is shared by every registered receiver. A CMD_REQUEST_INIT sets it and a
     * CMD_DISCONNECT clears it.
     */
    public static boolean connected = false;

    /**
     * Set only by register. A receiver made with the public constructor alone keeps this null, and
     * onReceive then rejects every message.
     */
    private String myPath;

    private IAccountBehalf mAccountManager;

    static {
        ReportUtil.by(-634071641);
    }

    /**
     * Each call in a debug build creates and registers a new receiver, and nothing here
     * unregisters it.
     */
    public static void register(String path) {
        if (ConfigManager.isDebug(AppContext.getInstance().getContext())) {
            DebugToolReceiver receiver = new DebugToolReceiver();
            receiver.myPath = path;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION);

            AppContext.getInstance().getContext().registerReceiver(receiver, intentFilter);
        }
    }

    public DebugToolReceiver() {
        mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    /**
     * The bundle's extras are merged after KEY_CMD is set, so a "cmd" key inside the bundle would
     * replace the command code.
     */
    public static void debugBroadcast(int cmd, Bundle bundle) {
        Intent intent = new Intent(TOOL_ACTION);
        intent.putExtra(KEY_CMD, cmd);
        intent.putExtras(bundle);

        AppContext.getInstance().getContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConfigManager.isDebug(context)) {
            LogUtil.i(TAG, "app not debuggable，broadcast ignore.");
            return;
        }
        String path = intent.getStringExtra(KEY_PATH);
        // A message with no path reaches every registered receiver, while a message with a path
        // reaches only the receiver with that same path. For example, a receiver with myPath
        // "main" handles messages with no path or with "main", and ignores messages with "plugin".
        if (TextUtils.isEmpty(myPath) ||
                (!TextUtils.isEmpty(path) && !TextUtils.equals(myPath, path))) {
            LogUtil.d(TAG, "myPath empty or not same, receiver cannot handle message.");
            return;
        }
        // If the extra is missing, cmd is -1 and the message falls to default. CMD_HEART_ACK is
        // not handled here either.
        int cmd = intent.getIntExtra(KEY_CMD, -1);
        switch (cmd) {
            case CMD_HEART:
                // do nothing, decide by myPath.
                break;
            case CMD_REQUEST_INIT:
                ToastUtils.showShort(context, "调试器连接成功");
                connected = true;
                // The ttid and version name are read from config once and then reused. They are
                // read again only while ttid is still empty.
                if (TextUtils.isEmpty(ttid)) {
                    ttid = ConfigManager.getInstance().getString("APP_TTID");
                    versionName = ConfigManager.getInstance().getString("VERSION_NAME");
                }
                Bundle result = new Bundle();
                result.putString("ttid", ttid);
                result.putString("vn", versionName);
                // The environment is sent as its enum ordinal, not its name.
                result.putInt("env", ConfigManager.getInstance().getEnvironment().ordinal());
                IAccount fore = mAccountManager.getForeAccount();
                // The lnick, uid, sid and ecode fields are added only when a foreground account
                // exists, so the tool must cope without them.
                if (fore != null) {
                    result.putString("lnick", fore.getLongNick());
                    result.putLong("uid", fore.getUserId());
                    result.putString("sid", fore.getMtopSid());
                    result.putString("ecode", fore.getEcode());
                }
                debugBroadcast(CMD_INIT_ACK, result);
                break;
            case CMD_API_RESULT:
                // success defaults to true. A missing requestId reads as -1, and the result is
                // posted only when the id is positive and the JSON is non-empty.
                boolean success = intent.getBooleanExtra("success", true);
                int requestId = intent.getIntExtra("requestId", -1);
                String json = intent.getStringExtra("result");
                if (requestId > 0 && !TextUtils.isEmpty(json)) {
                    ProtocolObserver.postResult(success, json, requestId);
                }
                break;
            case CMD_DISCONNECT:
                ToastUtils.showShort(context, "调试器连接已断开");
                connected = false;
            default:
                break;
        }
        // This runs for every message that passes the debug and path checks, including unknown
        // commands.
        LogUtil.w(TAG, myPath + ":: get msg from tool: " + intent.getStringExtra("what"));
    }
}
