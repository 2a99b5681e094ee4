/*
 * Starts and stops message sync per account identifier, remembering started identifiers in a
 * static set. init registers the ImMessage task factory and rebase handler from the account's user
 * id and target type, registers one process-wide receiver for ACCS connection-info broadcasts when
 * running in the main process, then starts sync and marks the identifier. unInit acts only on
 * marked identifiers. checkSyncSDKReset works apart from these and uses two shared-preference
 * flags so the sync SDK is reset only while either flag is still unset on the device.
 */
package com.taobao.message.launcher.init.sync;

import android.app.Application;
import android.content.IntentFilter;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.launcher.init.sync.datatype.imcmd.CommandTaskFactory;
import com.taobao.message.launcher.init.sync.datatype.imcmd.NewImMessageSyncRebaseHandler;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * sync_sdk header初始
 *
 */
public class NewMessageSyncInit {
    private final static String TAG="MessageSyncFacadeWrapper";
    /**
     * An identifier is added only after sync() has been called, so an init that throws earlier
     * leaves it unmarked and a later init tries again.
     */
    private static Set<String> initIdentifiers=new HashSet<>();
    private static boolean isInitSuccess(String identifier){
        return  initIdentifiers.contains(identifier);
    }
    /**
     * One receiver is shared by all identifiers; unInit leaves it registered.
     */
    private static AccsConnectBroadcastReceiver sAccsReceiver =null;

    public static void unInit(String identifier){
        if(initIdentifiers.contains(identifier)) {
            // The facade is told first and the mark removed afterwards, so a later init for the
            // same identifier registers and syncs again.
            MessageSyncFacade.getInstance().unInit(identifier);
            initIdentifiers.remove(identifier);
        }
    }
    public static void init(String identifier, Application application){
        // Repeated init for an already started identifier does nothing.
        if(isInitSuccess(identifier)){
            return;
        }
        // The account is fetched twice; user id and target type are turned into strings for the
        // handlers.
        registerTaskFactoryAndRebaseHandler(identifier,String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()),
                String.valueOf(AccountContainer.getInstance().getAccount(identifier).getTargetType()));
        MessageLog.i(TAG,"initSync");
        /**
         * acc 重连后断线监听
         */
        if(Env.isMainProgress()){
            if (sAccsReceiver ==null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
                sAccsReceiver = new AccsConnectBroadcastReceiver();
                // The receiver is registered on the application from Env rather than the
                // application argument.
                Env.getApplication().registerReceiver(sAccsReceiver, filter);
            }
        }
        MessageSyncFacade.getInstance().sync(identifier);
        initIdentifiers.add(identifier);
    }

    /**
     * sync 重置相关
     */
    public static void checkSyncSDKReset(String identifier){
        boolean localCc= SharedPreferencesUtil.getBooleanSharedPreference("cc_messagesdk_flag",false);
        boolean localImba= SharedPreferencesUtil.getBooleanSharedPreference("imba_messagesdk_flag",false);
        MessageLog.e(TAG,"localCC = "+localCc+",localImba = "+localImba);
        // Resets when either flag is false: cc true and imba false triggers one reset and sets
        // only the imba flag; once both are true later calls skip the reset.
        if(!localCc||!localImba){//设备内第一次需要reset sync,增量同步，reset sync SDK仅允许调用一次
            MessageSyncFacade.getInstance().syncSDKReset(identifier);
            if(!localCc){
                SharedPreferencesUtil.addBooleanSharedPreference("cc_messagesdk_flag",true);
            }
            if(!localImba){
                SharedPreferencesUtil.addBooleanSharedPreference("imba_messagesdk_flag",true);
            }
        }
    }

    private static void registerTaskFactoryAndRebaseHandler(String identifier,String userId,String targetType){
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, "ImMessage", new CommandTaskFactory(userId));
        // The rebase handler for the imCmd type under ImMessage is wrapped in
        // RetryCountSyncRebaseHandler, and the inner handler is bound to the im_cc key.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, "ImMessage", "imCmd",new RetryCountSyncRebaseHandler(new NewImMessageSyncRebaseHandler(identifier, "im_cc")));
    }
}
