/*
 * Runs Task objects near their due time using one shared AlarmManager alarm. addTask stores a task
 * in a Vector, merging it into an equal task if one is already listed, and calls scheduleAlarm.
 * scheduleAlarm sorts the tasks by next and arms the alarm. When the alarm's broadcast arrives,
 * onReceive starts each task that is overdue or due within 30 seconds on its own thread. It then
 * drops one-shot tasks or pushes repeating ones forward, and re-arms the alarm.
 */
package android.taobao.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class TaskManager extends BroadcastReceiver implements Comparator<Task>{

    private static final String TAG = "TaskManager";

    private static TaskManager sInstance;
    
    /**
     * Window after the earliest future task: later tasks due inside it share one alarm, which is
     * set at a midpoint.
     */
    private static final long RANGE = 60*1000;
    
    private static final String ACTION_START_TASK_MSG_PREFIX = "action_start_task_msg";
    /**
     * Per-app broadcast action built from the app key in the constructor; the receiver filter and
     * the PendingIntent both use it.
     */
    private static String ACTION_START_TASK_MSG;
    private AlarmManager mAM;
    private PendingIntent mPI;
    private Vector<Task> mTasks;
    private Context mContext;

    static {
        ReportUtil.by(-1534684193);
        ReportUtil.by(-2099169482);
    }
    
    private TaskManager(Context context) {
        mContext = context;
        ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX+SDKConfig.getInstance().getGlobalAppkey();
        mContext.registerReceiver(this, new IntentFilter(ACTION_START_TASK_MSG));
        mAM = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        mPI = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_START_TASK_MSG), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mTasks = new Vector<Task>();
    }
    
    public static TaskManager getInstance(Context context){
        // Only the context from the first call is used; contexts passed to later calls are
        // ignored.
        if(sInstance == null)
            sInstance = new TaskManager(context);
            
        return sInstance;
    }
    
    public void addTask(Task task, long delay){
        if(task == null) return;
        // If an equal task is already listed (same class, repeat and delay), that task is reused
        // and the passed object is dropped, so only the listed task's timing is refreshed.
        Task match = null ;
        for(Task t : mTasks){
            if(t.equals(task)){
                match = t;
                break;
            }
        }
        if(match == null)
            mTasks.add(task);
        else
            task = match;
        
        // Matching used the identity from before these fields change; the new delay then becomes
        // part of that identity.
        task.next = System.currentTimeMillis() + delay;
        task.delay = delay;
        scheduleAlarm();
    }
    
    public void addTask(Task task, long delay, long repeat){
        if(task == null) return;
        Task match = null ;
        for(Task t : mTasks){
            if(t.equals(task)){
                match = t;
                break;
            }
        }
        if(match == null)
            mTasks.add(task);
        else
            task = match;
        
        task.next = System.currentTimeMillis() + delay;
        task.repeat = repeat;
        task.delay = delay;
        scheduleAlarm();
    }
    
    /**
     * Removes the first entry equal to task; the alarm is cancelled only when the list becomes
     * empty, otherwise it stays set.
     */
    public void removeTask(Task task){
        mTasks.remove(task);
        if(mTasks.size()==0)
            mAM.cancel(mPI);
    }
    
    private void scheduleAlarm(){
        Collections.sort(mTasks, this);
        // hit is the earliest future next, fix is the latest next within RANGE of hit, and expire
        // records whether any task is already due.
        long hit = 0;
        long fix = 0;
        long start = System.currentTimeMillis();
        boolean expire = false;
        for(Task t : mTasks){
            if(t == null) continue;
            if(t.next <= start){
                expire = true;
                continue;
            }else if(hit == 0){
                hit = t.next;
            }else if(t.next < hit+RANGE){
                fix = t.next;
            }else
                break;
        }
        
        // Example: tasks due at now+10s and now+50s set hit and fix, so the alarm goes off at
        // now+30s; the 30 second tolerance in onReceive then runs both tasks.
        if(hit != 0 && !expire){
            if(fix == 0){
                mAM.set(AlarmManager.RTC, hit, mPI);
            }
            else {
                mAM.set(AlarmManager.RTC, (hit+fix)/2, mPI);
            }
        }else if(expire){
            // An overdue task arms the alarm at the absolute time 100 ms, which is long past, so
            // it fires at once and the due work runs.
            mAM.set(AlarmManager.RTC, 100, mPI);
        }
       
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(ACTION_START_TASK_MSG.equals(action)){
        	TaoLog.Logd(TAG, "onReceive "+ACTION_START_TASK_MSG);
        	// Iterates over a snapshot because removeTask changes mTasks inside the loop.
        	Task[] tasks = new Task[mTasks.size()];
        	mTasks.toArray(tasks);
        	for(final Task task : tasks){
        		if(task != null){
        			long now = System.currentTimeMillis();
	        		// Overdue tasks and tasks due in the next 30 seconds run now; the rest wait
	        		// for a later alarm.
	        		if(task.next - now <= 30 * 1000){
	        			new Thread(new Runnable() {
							@Override
							public void run() {
								try{
									task.onTask();
								}catch(Exception e){
									e.printStackTrace();
								}

							}
	        			}).start();
	        	        // A repeat of 0 means one-shot, and the task is removed; otherwise the
	        	        // next run is counted from now, not from the previous due time.
	        	        if(task.repeat == 0){
		        			removeTask(task);
		        		}else {
	 	        			task.next = System.currentTimeMillis() + task.repeat;
		        		}
	        		}	
        		}
        	}
        	scheduleAlarm();
        }
    }

	/**
	 * Orders tasks by next ascending, so scheduleAlarm meets the earliest due task first.
	 */
	@Override
	public int compare(Task object1, Task object2) {
		int res = Long.compare(object1.next, object2.next);
		return res;
	}
}
