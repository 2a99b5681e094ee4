/*
 * Schedules Task objects with a single AlarmManager alarm and runs them off the main thread.
 * Public calls change mTasks under the object lock and post MSG_WHAT_SCHEDULE to a dedicated
 * looper thread, where doSchedule picks the next alarm time. The alarm broadcast makes onReceive
 * post MSG_WHAT_CALL_TASK, and doCall then hands due tasks to mThreadPage. Each finished call
 * posts MSG_WHAT_TASK_DONE back to the looper, where taskDone sets the outcome state, while the
 * onStop, onResume and onRemove hooks are posted to the main thread. Only pending tasks are
 * scheduled or run.
 */
package android.taobao.taskmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.common.SDKConfig;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskManager extends BroadcastReceiver implements Comparator<Task> {
	private static final String TAG = "TaskManager";
    private static String ACTION_START_TASK_MSG;
	private static final String ACTION_START_TASK_MSG_PREFIX = "action_start_task_msg";
    public static final int TASK_ILLEGAL_ARGUMENT = -1;
    public static final int TASK_OVER_MAX_COUNT = -2;
    public static final int TASK_NOT_EXIST = -3;
    public static final int TASK_ALREADY_EXIST = -4;
    
    public static final int FLAG_UPDATE_CURRENT_TASK = 0x01;
    public static final int FLAG_NEW_TASK = 0x01<<1;

    /**
     * Window after the earliest due task: doSchedule lets an accurate task inside it move the
     * alarm, and doCall runs pending tasks due within it.
     */
    private static final long RANGE = 60*1000;
    private static final int CALL_THREAD_MAX_COUNT = 4;
    /**
     * Cap on listed tasks; addTask checks it before any matching, so at 32 tasks even an update of
     * an existing task returns TASK_OVER_MAX_COUNT.
     */
    private static final int MAX_TASK_COUNT = 32;
    
    private static final int MSG_WHAT_SCHEDULE = 100;
    private static final int MSG_WHAT_CALL_TASK = 101;
    private static final int MSG_WHAT_REMOVE_TASK = 103;
    private static final int MSG_WHAT_STOP_TASK = 104;
    private static final int MSG_WHAT_RESUME_TASK = 105;
    private static final int MSG_WHAT_QUIT = 106;
    private static final int MSG_WHAT_TASK_DONE = 107;

    
    /**
     * Time of the alarm doSchedule last armed, used to skip re-arming for the same time.
     */
    private long mNextTime;
    private Context mContext;
    private AlarmManager mAM;
    private PendingIntent mPI;
    private List<Task> mTasks;
    private ThreadPage mThreadPage;
    /**
     * Set when schedule runs before the looper thread has created mSchedulHandler, so that thread
     * sends the pending schedule itself once the handler exists.
     */
    private AtomicBoolean mInitSchule;
    private Thread mLoopThread;
    private NetworkReceiver mNetworkReceiver;
    /**
     * Created on the looper thread and volatile so other threads see it; null until that thread
     * has set it.
     */
    private volatile Handler mSchedulHandler;
    private Handler mMainHandler;

    static {
        ReportUtil.by(1900656384);
        ReportUtil.by(-2099169482);
    }
    
    private static class TaskManagerHolder{
        static {
            ReportUtil.by(462844272);
        }

    	/**
    	 * Built on the first getInstance call through the holder class; destroy sets it to null
    	 * and the holder is not built again, so getInstance returns null after destroy.
    	 */
    	public static TaskManager sInstance = new TaskManager();
    }
    
    private TaskManager() {
    	mContext = SDKConfig.getInstance().getGlobalContext();
    	// Without an app key, the action gets a random suffix instead.
    	if(TextUtils.isEmpty(SDKConfig.getInstance().getGlobalAppkey())){
    		ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX + ":"+new Random().nextInt();
    	}else{
    		ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX + ":"+SDKConfig.getInstance().getGlobalAppkey();
    	}
        mContext.registerReceiver(this, new IntentFilter(ACTION_START_TASK_MSG));
        mAM = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses one PendingIntent for this action, so each mAM.set replaces
        // the previous alarm.
        mPI = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_START_TASK_MSG), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mTasks = new Vector<Task>();
        mInitSchule = new AtomicBoolean(false);
        mLoopThread = new Thread(new Runnable(){

			@Override
			public void run() {
				Looper.prepare();
				// Scheduling, calling and task-done handling all run on this thread, one message
				// at a time.
				mSchedulHandler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						if(msg.what == MSG_WHAT_SCHEDULE){
                            doSchedule();
                        }else if(msg.what == MSG_WHAT_CALL_TASK)
                            doCall();
                        else if(msg.what == MSG_WHAT_QUIT)
                            Looper.myLooper().quit();
                        else if(msg.what == MSG_WHAT_TASK_DONE){
                        	Object obj = msg.obj;
                        	if(obj != null && obj instanceof Task){
                        		taskDone((Task)msg.obj, msg.arg1>0);
                        	}
                        }
					}
					
				};
                // Picks up a schedule request made before the handler was assigned; compareAndSet
                // ensures that only this thread or schedule sends it.
                if (mInitSchule.compareAndSet(true, false)) {
                    schedule();
                }
				Looper.loop();
			}
			
        }, "task_manager_thread");
        mLoopThread.setPriority(Thread.MIN_PRIORITY);
        mLoopThread.setDaemon(true);
        mLoopThread.start();
        
        // The lifecycle hooks are dispatched here, on the main looper, not on the scheduler
        // thread.
        mMainHandler = new Handler(mContext.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
                if(msg.what == MSG_WHAT_REMOVE_TASK){
                	Object obj = msg.obj;
                	if(obj != null && obj instanceof Task){
                		((Task)msg.obj).onRemove();
                	}
                }else if(msg.what == MSG_WHAT_STOP_TASK){
                	Object obj = msg.obj;
                	if(obj != null && obj instanceof Task){
                		((Task)msg.obj).onStop();
                	}
                }else if(msg.what == MSG_WHAT_RESUME_TASK){
                	Object obj = msg.obj;
                	if(obj != null && obj instanceof Task){
                		((Task)msg.obj).onResume();
                	}
                }
			}
        	
        };
        
        mNetworkReceiver = new NetworkReceiver();
        mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        // Runs the tasks' call methods, with the simultaneous count set to CALL_THREAD_MAX_COUNT.
        mThreadPage = new ThreadPage(1);
        mThreadPage.setSimulTask(CALL_THREAD_MAX_COUNT);
    }
    
    /**获取单列
     * @return 单列
     */
    public static TaskManager getInstance() {
        return TaskManagerHolder.sInstance;
    }

    /**任务将会被排序，从近期的开始执行
     * @param task 要添加或被更新的任务
     * @param delay 延迟此参数时间之后开始执行任务，单位为 ms
     * @return 是否添加成功，为TASK_ILLEGAL_ARGUMENT时表示参数非法；为TASK_ALREADY_EXIST表示任务已经存在；为 TASK_OVER_MAX_COUNT表示超过最大任务数量
     */
    public int addTask(Task task, long delay) {
        return addTask(task, delay, 0, 0);
    }

    /**任务将会被排序，从近期的开始执行
     * @param task 要添加或被更新的任务 delay 延迟此参数时间之后开始执行任务
     * @param repeat 每次执行的间隔时间，为0表示只执行一次，单位为 ms
     * @return 是否添加成功，为TASK_ILLEGAL_ARGUMENT时表示参数非法；为TASK_ALREADY_EXIST表示任务已经存在；为 TASK_OVER_MAX_COUNT表示任务达到最大数量
     */
    public int addTask(Task task, long delay, long repeat) {
        return addTask(task, delay, repeat, 0);
    }
    
    /**任务将会被排序，从近期的开始执行
     * @param task 要添加或被更新的任务
     * @param delay 延迟此参数时间之后开始执行任务
     * @param repeat 每次执行的间隔时间，为0表示只执行一次
     * @param attribut 任务属性
     * @return 是否添加成功，为TASK_ILLEGAL_ARGUMENT时表示参数非法；为TASK_ALREADY_EXIST表示任务已经存在；为 TASK_OVER_MAX_COUNT表示任务达到最大数量
     */
    public int addTask(Task task, long delay, long repeat, int attribut){
    	// Uses FLAG_UPDATE_CURRENT_TASK, so an existing task of the same class is updated instead
    	// of rejected.
    	return addTask(task, delay, repeat, attribut, FLAG_UPDATE_CURRENT_TASK);
    }

    /**任务将会被排序，从近期的开始执行
     * @param task 要添加或被更新的任务
     * @param delay 延迟此参数时间之后开始执行任务
     * @param repeat 每次执行的间隔时间，为0表示只执行一次，单位为 ms
     * @param attribut 任务属性
     * @param type 添加类型，为FLAG_UPDATE_CURRENT_TASK时表示更新已存在的同类任务，为FLAG_NEW_TASK时表示添加任务（任务对象必须全新，否则返回TASK_ALREADY_EXIST）
     * @return 是否添加成功，为TASK_ILLEGAL_ARGUMENT时表示参数非法；为TASK_ALREADY_EXIST表示任务已经存在；为 TASK_OVER_MAX_COUNT表示任务达到最大数量
     */
    public synchronized int addTask(Task task, long delay, long repeat, int attribut, int type){
    	// Checks run in order: illegal argument, then the task limit, then, unless updating, an already listed equal
    	// task, which is any task of the same class. next is computed from now before doAddTask
    	// runs.
    	if(task == null || delay < 0 || repeat < 0 || attribut < 0)
    		return TASK_ILLEGAL_ARGUMENT;
    	
    	if(mTasks.size()>=MAX_TASK_COUNT)
    		return TASK_OVER_MAX_COUNT;
    	
    	if(type != FLAG_UPDATE_CURRENT_TASK && mTasks.contains(task))
    		return TASK_ALREADY_EXIST;
    	
        task.next = System.currentTimeMillis() + delay;
        task.repeat = repeat;
        task.delay = delay;
        task.attribut.set(attribut);
        return doAddTask(task, type);
    }
    
    private int doAddTask(Task task, int type){
    	// By default the passed object itself is added; with FLAG_UPDATE_CURRENT_TASK, an equal
    	// task of the same class that is already listed takes over its settings instead.
    	Task match = task;
        boolean add = true;
    	if(type == FLAG_UPDATE_CURRENT_TASK){
            match = null;
            Task[] tasks = new Task[mTasks.size()];
            mTasks.toArray(tasks);
	    	for (Task t : tasks) {
	            if (t.equals(task)) {
	                match = t;
	                break;
	            }
	        }
	    	if(match != null){
		    	match.next = task.next;
		    	match.delay = task.delay;
		    	match.repeat = task.repeat;
                    // The AtomicInteger itself is assigned, so from here on the listed task and
                    // the passed object share one attribut.
                    match.attribut = task.attribut;
		    	// Resetting state and count makes a finished or stopped task eligible again,
		    	// including a one-shot that has already run.
		    	match.state.set(Task.STATE_PENGDING);
		    	match.count.set(0);
		    	task = match;
                add = false;
	    	}
    	}else if(type == FLAG_NEW_TASK){
    		Task[] tasks = new Task[mTasks.size()];
            mTasks.toArray(tasks);
	    	for(Task t : tasks){
	    		// Identity check: only the very same object is refused here.
	    		if(t == task)
	    			return TASK_ALREADY_EXIST;
	    	}
    	}

        if (add)
            mTasks.add(task);
        
    	// Returns 0 after posting a schedule pass; the alarm is set later, on the looper thread.
    	schedule();
    	return 0;
    }
    
    /**删除给定任务
     * @param task 给定任务
     * @return 是否删除成功，为TASK_ILLEGAL_ARGUMENT时表示参数非法；为TASK_NOT_EXIST表示任务不存在
     */
    public synchronized int removeTask(Task task){
    	// Schedules again only when a task was actually removed.
    	int res = _removeTask(task);
    	if(res == 0)
    		schedule();
    	return res;
    }
    
    /**
     * Matches by identity, not equals. index follows the snapshot, so removal by index assumes
     * mTasks was not changed meanwhile. This is always called under the lock, including from
     * taskDone on the looper thread.
     */
    private int _removeTask(Task task) {
    	if(task == null)
    		return TASK_ILLEGAL_ARGUMENT;
    	
    	Task[] tasks = new Task[mTasks.size()];
        mTasks.toArray(tasks);
        int index = 0;
    	for(Task t : tasks){
    		if(t == task){
    			mTasks.remove(index);
    			task.state.set(Task.STATE_FINISHED);
    			notifyTask(task, MSG_WHAT_REMOVE_TASK);
    			// With no tasks left, the pending alarm is cancelled; doSchedule would otherwise
    			// leave it set, because it arms only when it finds a hit.
    			if (mTasks.size() == 0)
	                mAM.cancel(mPI);
    			return 0;
    		}
    		index++;
    	}
		return TASK_NOT_EXIST;
	}
    
    /**
     * Posts the hook call to the main thread; the task's state has already changed by the time the
     * hook runs.
     */
    void notifyTask(Task task, int what){
    	if(mMainHandler != null){
    		Message msg = Message.obtain();
        	msg.what = what;
        	msg.obj = task;
        	mMainHandler.sendMessage(msg);
    	}
    }
    
    /**恢复任务列表
     * 
     */
    public synchronized void resume(){
    	Task[] tasks = new Task[mTasks.size()];
        mTasks.toArray(tasks);
    	for(Task t : tasks){
    		// Only stopped tasks resume; finished and running tasks are left as they are.
    		if(t.state.get() == Task.STATE_STOP){
	    		t.state.set(Task.STATE_PENGDING);
	    		notifyTask(t, MSG_WHAT_RESUME_TASK);
    		}
    	}
    	schedule();
    }
    
    /**停止普通任务
     * 注意，永久任务并不会被暂停
     */
    public synchronized void stop(){
    	Task[] tasks = new Task[mTasks.size()];
        mTasks.toArray(tasks);
    	for(Task t : tasks){
    		// Permanent tasks are skipped, and only pending tasks become stopped, so a task that
    		// is already running finishes its call.
    		if(t.isPermanent()) continue;
    		if(t.state.get() == Task.STATE_PENGDING){
        		t.state.set(Task.STATE_STOP);
	    		notifyTask(t, MSG_WHAT_STOP_TASK);
    		}
    	}
    	schedule();
    }
    
    /**销毁整个任务管理器，包括永久任务
     * 
     */
    public synchronized void destroy() {
    	// Marks every task finished with onRemove posted, quits the looper, unregisters the
    	// network receiver, tears down the pool and clears the singleton.
    	Task[] tasks = new Task[mTasks.size()];
        mTasks.toArray(tasks);
    	for(Task t : tasks){
    		t.state.set(Task.STATE_FINISHED);
        	notifyTask(t, MSG_WHAT_REMOVE_TASK);
    	}
    	mTasks.clear();
    	if(mSchedulHandler != null)
    		mSchedulHandler.sendEmptyMessage(MSG_WHAT_QUIT);
        mContext.unregisterReceiver(mNetworkReceiver);
        mThreadPage.destroy();
        TaskManagerHolder.sInstance = null;
    }

    //发送调度消息
    private void schedule() {
    	// Normal path: the handler exists, so the request is queued on the looper thread.
    	if (mSchedulHandler != null) {
            TaoLog.Logd(TAG, "send schedule");
            mSchedulHandler.sendEmptyMessage(MSG_WHAT_SCHEDULE);
        } else {
            // Race with the looper thread: the flag is set first and the handler re-read
            // afterwards. Either the looper thread sees the flag after assigning the handler, or
            // this code sees the handler. compareAndSet lets only one of them send, so the request
            // is neither lost nor sent twice.
            mInitSchule.set(true);
            Handler handler = mSchedulHandler;
            if (handler != null && mInitSchule.compareAndSet(true, false))
                handler.sendEmptyMessage(MSG_WHAT_SCHEDULE);
        }
    }

    //执行调度
    private void doSchedule() {
        // sort queue
        TaoLog.Logd(TAG, "doSchedule");
        // Sorted under the lock because addTask and removeTask change mTasks under the same lock;
        // the snapshot below is taken after sorting.
        synchronized (this) {
            Collections.sort(mTasks, this);
        }
        //get first task
        long hit = 0;
        long start = System.currentTimeMillis();

        Task[] tasks = new Task[mTasks.size()];
        mTasks.toArray(tasks);

        for (Task t : tasks) {
            if (t == null)
                continue;

            // Skips stopped, running and finished tasks, one-shots that have already run, and
            // network tasks while offline.
            if (t.state.get() != Task.STATE_PENGDING)
                continue;

            if (t.repeat <= 0 && t.count.get() >= 1)
                continue;

            if(t.isMustNetwork() && !mNetworkReceiver.mIsConnected) continue;

            if (t.next <= start) {
                TaoLog.Logd(TAG, "expire:" + t.next);
                // An overdue eligible task puts the alarm 100 ms from now and ends the search.
                hit = start + 100;//任务执行时间已经过了，可以快速执行掉
                break;
            } else if (hit == 0) {
                // hit starts at the earliest eligible task; if that task is accurate, the alarm
                // stays fixed at its time.
                hit = t.next;
                if(t.isMustAccurate())
                	break;
            } else if (t.next >= hit + RANGE) {
                break;
            } else if (t.isMustAccurate()) {
                // A later accurate task within RANGE moves the alarm to its own time. Example: a
                // plain task at now+10s and an accurate one at now+40s give hit now+40s, and
                // doCall then runs the plain task 30 s late. Without the accurate task the alarm
                // is at now+10s, and doCall runs both tasks, the second 30 s early.
                hit = t.next;
                break;
            }
        }

        // Re-arms only when the time has changed; if no task is eligible, hit stays 0 and any
        // earlier alarm is left as it was.
        if (hit != 0 && mNextTime != hit) {
            Date date = new Date();
            date.setTime(hit);
            TaoLog.Logd(TAG, "next time:" + date.toLocaleString());
            mNextTime = hit;
            mAM.cancel(mPI);
            mAM.set(AlarmManager.RTC, mNextTime, mPI);
        }
    }

    //执行调用任务
    private void doCall() {
        Task[] tasks = new Task[mTasks.size()];
        mTasks.toArray(tasks);
        for(final Task task : tasks){
        	long now = System.currentTimeMillis();
        	// Runs pending tasks due within RANGE from now, including overdue ones.
        	if(task != null && task.state.get() == Task.STATE_PENGDING && task.next - now <= RANGE){
        		if(task.isMustAccurate() && task.next > now) continue;// 时间尚未到，跳过该任务
        		if(task.isMustNetwork() && !mNetworkReceiver.mIsConnected) continue;// 网络未连接
        		// Marked running before submission, so doSchedule and a later doCall skip the task
        		// until taskDone handles it.
        		task.state.set(Task.STATE_RUNNING);
	        	//开始执行任务
        		mThreadPage.execute(new Runnable() {
	
					@Override
					public void run() {
						boolean res = task.call();
						// A one-shot is always treated as successful, so it is not rerun after a
						// failure.
						if(task.repeat <= 0)
							res = true;
						// count lets doSchedule skip one-shots that have already run.
						task.count.getAndIncrement();
						if(mSchedulHandler != null){
							Message msg = Message.obtain();
							msg.what = MSG_WHAT_TASK_DONE;
							msg.obj = task;
							msg.arg1 = res?1:0;
							mSchedulHandler.sendMessage(msg);
						}
					}
				}, 1);
	        }
        }
        schedule();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START_TASK_MSG.equals(action)) {
            TaoLog.Logd(TAG, "onReceive " + ACTION_START_TASK_MSG);
            if(mSchedulHandler != null){
            	// Clearing mNextTime forces the next doSchedule to arm the alarm even if the time
            	// is unchanged.
            	mNextTime = 0;
                mSchedulHandler.sendEmptyMessage(MSG_WHAT_CALL_TASK);
            }
        }
    }

    /**
     * Success finishes the task and removes it when AUTO_REMOVED is set, so a repeating task stops
     * after its first successful call. When a repeating task fails, it goes back to pending with
     * next set to repeat ms from now. Example: with repeat 60000, a call returning false at time t
     * gives next t+60000.
     */
    private void taskDone(Task task, boolean res){
    	if(res){
    		task.state.set(Task.STATE_FINISHED);
            if (task.isAutoRemoved()) {
                synchronized (this) {
                    _removeTask(task);
                }
            }
    	}else{
    		task.state.set(Task.STATE_PENGDING);
    		// A failed one-shot ends up finished, with next cleared.
    		if(task.repeat <= 0){
    			task.state.set(Task.STATE_FINISHED);
    			task.next = 0;
    		}else{
    			task.next = System.currentTimeMillis() + task.repeat;
    			task.state.set(Task.STATE_PENGDING);
    			schedule();
    		}
    	}
    }

    @Override
	public int compare(Task object1, Task object2) {
		// Sorts by ascending next, so doSchedule meets the earliest tasks first.
		int res = Long.compare(object1.next, object2.next);
		return res;
	}
    
    private class NetworkReceiver extends BroadcastReceiver {
        /**
         * Stays false until the first connectivity broadcast arrives, so MUST_NETWORK tasks wait
         * until then.
         */
        boolean mIsConnected = false;

        static {
            ReportUtil.by(770391161);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TaoLog.Logd(TAG,
                    "NetworkChangeListener action:" + intent.getAction() + "---" + intent
                            .getStringExtra("reason"));
            ConnectivityManager connManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null)
                return;
            // Counts as connected when Wi-Fi or mobile reports CONNECTED; other network types are
            // not checked.
            boolean isConnected = false;
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.DetailedState dtWifi = wifiInfo.getDetailedState();
                if (dtWifi == NetworkInfo.DetailedState.CONNECTED) {
                    isConnected = true;
                }
            }
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.DetailedState dt = info.getDetailedState();
                if (dt == NetworkInfo.DetailedState.CONNECTED) {
                    isConnected = true;
                }
            }
            
            //网络已连接，执行调度
            mIsConnected = isConnected;
            // A reconnection triggers a schedule pass, so network tasks skipped while offline are
            // considered again; a disconnect only updates the flag.
            if(isConnected)
            	schedule();
        }

    }
}
