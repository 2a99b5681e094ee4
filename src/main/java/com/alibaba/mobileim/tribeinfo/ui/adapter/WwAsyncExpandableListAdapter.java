/*
 * Expandable-list adapter base that redraws at once when asked to refresh, then runs the
 * subclass's loadAsyncTask about 100 ms later. Repeated refreshes within that delay cancel the
 * pending run, so a burst of refreshes leads to one load.
 */
package com.alibaba.mobileim.tribeinfo.ui.adapter;

import android.os.Handler;
import android.widget.BaseExpandableListAdapter;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class WwAsyncExpandableListAdapter extends BaseExpandableListAdapter implements IWwAsyncBaseAdapter{
	/**异步加载任务runnable**/
	private Handler handler = new Handler();
    private Runnable loadTaskRunable = new Runnable() {
        public void run() {
            WxLog.d("debug", "loadAsyncTask");
            loadAsyncTask();
        }
    };

    static {
        ReportUtil.by(-1547662399);
        ReportUtil.by(-1988582232);
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad(){
    	notifyDataSetChanged();
        // Removing the pending runnable first means only the last refresh in a burst actually
        // triggers loadAsyncTask.
        handler.removeCallbacks(loadTaskRunable);
        handler.postDelayed(loadTaskRunable,100);
    }

}
