/*
 * Listens for the check-code validate broadcast and hands its intent to the AntiAttackHandler
 * singleton for parsing. The action must be non-blank and match a fixed action string, ignoring
 * case. Parsing is submitted to the SDK thread pool, so it runs off the thread that delivers the
 * broadcast.
 */
package mtopsdk.mtop.antiattack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class CheckCodeValidateReceiver extends BroadcastReceiver {
	private static final String TAG = "mtopsdk.CheckCodeValidateReceiver";
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		if(intent != null){
			String actionName = intent.getAction();
			// Any other action is ignored, as is a null intent, so a stray broadcast never reaches
			// the handler.
			if(!StringUtils.isBlank(actionName) && "mtopsdk.mtop.antiattack.checkcode.validate.broadcast_action".equalsIgnoreCase(actionName)){
				TBSdkLog.i(TAG, "[onReceive]received AntiAttack CheckCode Validate broadcast. actionName=" + actionName);
				parseBroadCast(intent);
			}
		}		
	}

	private void parseBroadCast(final Intent intent) {
		MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
	        public void run() {
	        	AntiAttackHandler antiAttackHandler = AntiAttackHandler.getInstance();
	        	// If the handler singleton is null, the broadcast is dropped without a log.
	        	if(antiAttackHandler != null){
	        		antiAttackHandler.parseCheckCodeValidateBroadcast(intent);
	        	}
	        }
		});
    }

}
