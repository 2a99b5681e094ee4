/*
 * Lazy holder for the shared OfflineRequestStatistic: on first access the JVM runs this static
 * setup once, restoring saved counts and reporting them if the saved day is not today.
 */
package mtopsdk.mtop.offline;

import android.util.Log;

import mtopsdk.common.util.TBSdkLog;

class OfflineRequestStatisticHolder {

	public static OfflineRequestStatistic instance = new OfflineRequestStatistic();

    static {
        try{
            instance.recoverFromSharedPreferences();
            if(TBSdkLog.isPrintLog()){
                Log.d("mtopsdk.OfflineRequestStatistic", instance.toString());
            }
            if(instance.checkNeedUTCommit()) {
                instance.performUTCommit();
            }
        }catch (Throwable t){
            TBSdkLog.e("mtopsdk.OfflineRequestStatistic", "static initialize failed.", t);
        }

    }
	
	private OfflineRequestStatisticHolder(){
		
	}
}
