/*
 * List adapter base that refreshes at once, then debounces follow-up work on a handler: a delayed
 * loadAsyncTask after each refresh, and an optional delayed second refresh. Profile updates are
 * posted to the main thread and take the same refresh path.
 */
package com.alibaba.mobileim.kit.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;

public abstract class AsyncBaseAdapter extends BaseAdapter implements IContactProfileUpdateListener, IWwAsyncBaseAdapter  {
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the adapter.
     */
    private Handler handler = new Handler();
    protected Handler uiHander = new Handler(Looper.getMainLooper());

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        // Removing before posting collapses calls made within 100 ms into one loadAsyncTask run.
        handler.removeCallbacks(loadTaskRunable);
        handler.postDelayed(loadTaskRunable, 100);
    }

    public void setDelayNotify() {
        handler.removeCallbacks(notifyDataTask);
        handler.postDelayed(notifyDataTask, 1500);
    }

    
	public Runnable loadTaskRunable = new Runnable() {
		@Override
		public void run() {
			loadAsyncTask();
			
		}
	};
	
	public Runnable notifyDataTask = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

    public boolean getEnableCallStack() {
        return false;
    }
    
    public void dumpCallStack() {
	
    }

    @Override
    public void onProfileUpdate(String userId, String appKey) {
        uiHander.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChangedWithAsyncLoad();
            }
        });
    }

}
